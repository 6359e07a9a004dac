// Stand-in for the Umeng share SDK (not served): open() sends the text, the subject and an image or
// a file to the system share sheet (an ACTION_SEND chooser). Images and files go through the app's
// FileProvider (authority "<package>.fileprovider"); a bitmap is first written as a PNG to
// cacheDir/share/. An image given by URL is added to the text. The display list and the callback
// are kept only: the system sheet lists its own targets and gives no result back.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;

public final class ShareAction {

    private static final String TAG = "ShareAction";

    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMImage image;
    private String text;
    private String subject;
    private File file;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public ShareAction withFile(File file) {
        this.file = file;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The config argument is not read here, while Umeng's open(config) uses it to lay out and
     * style its own share board.
     */
    public void open(ShareBoardConfig config) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");

        String fullText = text;
        if (image != null && image.url() != null) {
            fullText = isEmpty(fullText) ? image.url() : fullText + "\n" + image.url();
        }
        if (fullText != null) send.putExtra(Intent.EXTRA_TEXT, fullText);
        if (subject != null) send.putExtra(Intent.EXTRA_SUBJECT, subject);

        File stream = file;
        String streamType = null;
        if (stream != null) {
            streamType = URLConnection.guessContentTypeFromName(stream.getName());
            if (streamType == null) streamType = "application/octet-stream";
        } else if (image != null && image.bitmap() != null) {
            stream = writePng(image.bitmap());
            streamType = "image/png";
        }
        if (stream != null) {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", stream);
            send.setType(streamType);
            send.putExtra(Intent.EXTRA_STREAM, uri);
            send.setClipData(ClipData.newRawUri(null, uri));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        activity.startActivity(Intent.createChooser(send, isEmpty(subject) ? null : subject));
    }

    /** The bitmap as a PNG in cacheDir/share/, or null when it can't be written. */
    private File writePng(Bitmap bitmap) {
        File dir = new File(activity.getCacheDir(), "share");
        File png = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
            return null;
        }
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return png;
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + png, e);
            return null;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
