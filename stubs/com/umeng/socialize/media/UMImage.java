// Stand-in for the Umeng share SDK (not served): an image to share, either a bitmap or a URL.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public final class UMImage {

    private final Bitmap bitmap;
    private final String url;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.bitmap = null;
        this.url = url;
    }

    /** The bitmap, or null for an image given by URL. */
    public Bitmap bitmap() {
        return bitmap;
    }

    /** The URL, or null for an image given as a bitmap. */
    public String url() {
        return url;
    }
}
