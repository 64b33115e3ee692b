/*
 * Reads only the pixel size of an image resource, without decoding its pixels, and keeps that size
 * with an aspect ratio taken as long side over short side. Portrait and landscape images of the
 * same shape therefore get equal ratios.
 */
package com.privotra.support.activities;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

public class ZImageInfo {
    BitmapFactory.Options options;
    int imageResId;
    float aspectRatio;

    public ZImageInfo(int imageResId, Context context) {
        this.imageResId = imageResId;
        options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource fills outWidth and outHeight and returns no
        // bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), imageResId, options);

        // Example: 1080×1920 gives 1920/1080 ≈ 1.78.
        if (options.outHeight > options.outWidth)
            aspectRatio = ((float) options.outHeight / options.outWidth);
        else
            aspectRatio = ((float) options.outWidth / options.outHeight);

        Log.d("ROBIN", "Image: " + options.outWidth + " - " + options.outHeight + " - Ratio Aspect: " + aspectRatio);
    }

    public int getWidth() {
        return options.outWidth;
    }

    public int getHeight() {
        return options.outHeight;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }
}
