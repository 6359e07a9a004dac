// Stand-in for uCrop's crop screen (not served): no UI. It decodes the source image, crops its
// centre to the requested aspect ratio, scales it down to fit the max size, writes it to the output
// Uri with the options' format and quality (JPEG, 90 when not given), and finishes with RESULT_OK
// and the output Uri (getData() and UCrop.EXTRA_OUTPUT_URI, with UCrop.EXTRA_OUTPUT_IMAGE_WIDTH and
// _HEIGHT). It finishes with RESULT_CANCELED when the source can't be read or the output can't be
// written. The toolbar and status bar colours are not used: there is no screen to colour.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    private static final String TAG = "UCropActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri source = uriExtra(request, UCrop.EXTRA_INPUT_URI);
        Uri output = uriExtra(request, UCrop.EXTRA_OUTPUT_URI);

        Bitmap image = source == null ? null : decode(source);
        // On failure this stub finishes with RESULT_CANCELED and no error extra, whereas uCrop's
        // own screen returns UCrop.RESULT_ERROR with the Throwable under EXTRA_ERROR.
        if (image == null || output == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        Bitmap cropped = cropCentre(image,
                request.getIntExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0),
                request.getIntExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0));
        Bitmap result = scaleDownToFit(cropped,
                request.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0),
                request.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));

        String formatName = request.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT_NAME);
        Bitmap.CompressFormat format = formatName == null
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(formatName);
        int quality = request.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 90);

        if (!write(result, output, format, quality)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The result holds no crop aspect ratio or offsets, unlike uCrop's, which also returns
        // EXTRA_OUTPUT_CROP_ASPECT_RATIO and the X and Y offsets.
        setResult(RESULT_OK, new Intent()
                .setData(output)
                .putExtra(UCrop.EXTRA_OUTPUT_URI, output)
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, result.getWidth())
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, result.getHeight()));
        finish();
    }

    @SuppressWarnings("deprecation") // getParcelableExtra(String, Class) needs API 33
    private static Uri uriExtra(Intent intent, String name) {
        return intent.getParcelableExtra(name);
    }

    private Bitmap decode(Uri source) {
        try (InputStream in = getContentResolver().openInputStream(source)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "cannot read " + source, e);
            return null;
        }
    }

    /** The largest centred part of the image with the ratio x:y (the whole image when none is given). */
    static Bitmap cropCentre(Bitmap image, int x, int y) {
        int width = image.getWidth();
        int height = image.getHeight();
        if (x <= 0 || y <= 0) return image;
        int cropWidth = width;
        int cropHeight = height;
        if ((long) width * y > (long) height * x) {
            cropWidth = (int) Math.max(1, (long) height * x / y);   // too wide: cut the sides
        } else {
            cropHeight = (int) Math.max(1, (long) width * y / x);   // too tall: cut top and bottom
        }
        if (cropWidth == width && cropHeight == height) return image;
        return Bitmap.createBitmap(image, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }

    /** The image scaled down, keeping its shape, to fit maxWidth x maxHeight (never scaled up). */
    static Bitmap scaleDownToFit(Bitmap image, int maxWidth, int maxHeight) {
        int width = image.getWidth();
        int height = image.getHeight();
        if (maxWidth <= 0 || maxHeight <= 0 || (width <= maxWidth && height <= maxHeight)) return image;
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        int newWidth = Math.max(1, Math.min(maxWidth, Math.round(width * scale)));
        int newHeight = Math.max(1, Math.min(maxHeight, Math.round(height * scale)));
        return Bitmap.createScaledBitmap(image, newWidth, newHeight, true);
    }

    private boolean write(Bitmap image, Uri output, Bitmap.CompressFormat format, int quality) {
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            return out != null && image.compress(format, quality, out);
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "cannot write " + output, e);
            return false;
        }
    }
}
