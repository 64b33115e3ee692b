package com.privotra.support.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Picks, from a list of background images, the one whose aspect ratio best fits a target size, and
 * sets it as a view background decoded at a reduced size.
 */
public class ZBackgroundScreenController {
    public static final String TAG = "ZBackgroundScreen";

    /**
     * Setup a View background with best ratio image, sized to the default display
     *
     * @param activity        activity that owns the view
     * @param backgroundView  view that receives the background
     * @param portraitImages  array of image for portrait, can not null
     * @param landscapeImages array of image for landscape, can not null
     * @return array of image info
     */
    public static ZImageInfo[] setupBackgroundImageView(final Activity activity,
                                                        final View backgroundView, int[] portraitImages, int[] landscapeImages) {
        // Uses the full default display size, so system bars count toward the ratio. The
        // ...WithBars variant measures the view instead.
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        return setImageBackground(activity, backgroundView, portraitImages, landscapeImages, screenWidth, screenHeight);
    }

    /**
     * Setup a View background with best ratio image, sized to the view itself
     *
     * @param activity        activity that owns the view
     * @param backgroundView  view that receives the background
     * @param portraitImages  array of image for portrait, can not null
     * @param landscapeImages array of image for landscape, can not null
     * @return array of image info
     */
    public static ZImageInfo[] setupBackgroundImageViewWithBars(final Activity activity,
                                                                final View backgroundView, int[] portraitImages, int[] landscapeImages) {
        // The view must already be laid out. Before layout both sizes are 0, the ratio becomes
        // NaN, and getImageInfoIndex then always picks the last image.
        int screenWidth = backgroundView.getWidth();
        int screenHeight = backgroundView.getHeight();
        return setImageBackground(activity, backgroundView, portraitImages, landscapeImages, screenWidth, screenHeight);
    }

    private static ZImageInfo[] setImageBackground(Activity activity,
                                                   View backgroundView, int[] portraitImages, int[] landscapeImages, int screenWidth, int screenHeight) {
        // The same array is returned, so callers can map selectedIndex back to image sizes.
        ZImageInfo[] zImageInfos = getImageInfos(activity, portraitImages, landscapeImages);
        int selectedIndex = getImageInfoIndex(zImageInfos, screenWidth, screenHeight);
        backgroundView.setBackground(resizeImageBitmap(activity, zImageInfos[selectedIndex], screenWidth, screenHeight));
        return zImageInfos;
    }

    /**
     * If both arrays are non-empty, the current orientation decides which one is used. If one is
     * empty, the other is used in any orientation. Entry order is kept, and getImageInfoIndex
     * assumes ascending aspect ratio.
     */
    public static ZImageInfo[] getImageInfos(Activity activity, int[] portraitImages, int[] landscapeImages) {
        ZImageInfo[] zImageInfos = null;
        if (portraitImages.length > 0 && landscapeImages.length > 0)
            zImageInfos = new ZImageInfo[getScreenOrientation(activity) == Configuration.ORIENTATION_PORTRAIT ? portraitImages.length : landscapeImages.length];
        else if (portraitImages.length == 0)
            zImageInfos = new ZImageInfo[landscapeImages.length];
        else if (landscapeImages.length == 0)
            zImageInfos = new ZImageInfo[portraitImages.length];

        // Each ZImageInfo decodes only the image bounds, so this reads headers, not pixels.
        for (int i = 0; i < zImageInfos.length; i++) {
            if (portraitImages.length > 0 && landscapeImages.length > 0)
                zImageInfos[i] = new ZImageInfo(getScreenOrientation(activity) == Configuration.ORIENTATION_PORTRAIT ? portraitImages[i] : landscapeImages[i], activity);
            else if (portraitImages.length == 0)
                zImageInfos[i] = new ZImageInfo(landscapeImages[i], activity);
            else if (landscapeImages.length == 0)
                zImageInfos[i] = new ZImageInfo(portraitImages[i], activity);
        }

        return zImageInfos;
    }

    /**
     * The ratio is always long side over short side (at least 1), so portrait and landscape sizes
     * compare alike. Example: ratios 1.5, 1.78, 2.0 and a 1920x1080 screen (1.778). Index 0 fails
     * (1.778 > 1.5). Index 1 fails against midpoint 1.64. Index 2 passes against midpoint 1.89, so
     * index 1 is chosen.
     */
    public static int getImageInfoIndex(ZImageInfo[] zImageInfos, int screenWidth, int screenHeight) {
        int selectedIndex = -1;
        float screenAspectRatio;
        if (screenHeight > screenWidth)
            screenAspectRatio = ((float) screenHeight / screenWidth);
        else
            screenAspectRatio = ((float) screenWidth / screenHeight);

        // Get image match with aspect ratio
        for (int i = 0; i < zImageInfos.length; i++) {
            if (i >= 1) {
                // Compare against the midpoint between this and the previous image's ratio
                if (screenAspectRatio <= ((zImageInfos[i].getAspectRatio() + zImageInfos[i - 1].getAspectRatio()) / 2f)) {
                    selectedIndex = i - 1;
                    break;
                }
            } else {
                // The first image is chosen only when the screen is no longer-sided than that
                // image.
                if (screenAspectRatio <= zImageInfos[i].getAspectRatio()) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        // No match found, fall back to the last image
        if (selectedIndex == -1) {
            // With an empty array this leaves -1.
            selectedIndex = zImageInfos.length - 1;
        }

        Log.d(TAG, "screenAspectRatio " + screenAspectRatio);
        return selectedIndex;
    }

    public static int getScreenOrientation(Context mContext) {
        return mContext.getResources().getConfiguration().orientation;
    }

    /**
     * Builds an android.resource URI from the resource id so the image can be opened as a stream
     * and decoded with options.
     */
    public static BitmapDrawable resizeImageBitmap(Context mContext, ZImageInfo imageInfo, int screenWidth, int screenHeight) {
        Uri imageUri = Uri.parse("android.resource://" + mContext.getResources().getResourcePackageName(imageInfo.imageResId)
                + '/' + mContext.getResources().getResourceTypeName(imageInfo.imageResId) + '/'
                + mContext.getResources().getResourceEntryName(imageInfo.imageResId));

        // Portrait compares heights and landscape compares widths. Example: image height 3840 on a
        // 1920 screen gives factor 2, so the image decodes at half size.
        double factor = 0.0f;
        if (getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            factor = (imageInfo.getHeight() * 1.0) / screenHeight;
        } else {
            factor = (imageInfo.getWidth() * 1.0) / screenWidth;
        }

        // Values below 1 floor to 0, which the decoder treats like 1 (no reduction). The decoder
        // also rounds non-powers of two down, so 3 acts as 2.
        factor = Math.floor(factor);
        Bitmap bm = null;
        try (InputStream in = mContext.getContentResolver().openInputStream(imageUri)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = (int) factor;
            bm = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new BitmapDrawable(mContext.getResources(), bm);
    }
}
