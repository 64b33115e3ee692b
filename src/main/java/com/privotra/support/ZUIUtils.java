/*
 * Static helpers for Android UI work: reading the EXIF rotation of images and applying a rotation
 * to ImageViews, pinning and releasing the activity's screen orientation, building border and
 * rounded-corner backgrounds, measuring the screen, status bar and action bar, converting between
 * dp and px, and showing or hiding the soft keyboard. Apart from the log tag the class has no
 * fields, so calls share no state. Several helpers defer their work through the view's message
 * queue or tree observer, because a view has no size until layout has run. getActivityRootView
 * supplies the view that the keyboard and popover helpers work against.
 */
package com.privotra.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privotra.support.view.BorderDrawable;
import com.view.PopoverView;

import java.io.IOException;
import java.util.List;

public class ZUIUtils {
    private static final String TAG = "ZUIUtils";

    /**
     * Converts the EXIF orientation tag into clockwise degrees. The tag is read with -1 as its
     * default, so a null exif, a missing tag, the normal value and any mirrored value all return
     * 0.
     */
    public static int getOrientationDegree(ExifInterface exif) {
        int orientation = 0;
        if (exif != null) {
            // We only recognize a subset of orientation tag values.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
            }
        }
        return orientation;
    }

    /**
     * Opens the file's EXIF data and delegates to the overload above; an IOException is swallowed
     * and gives 0, the same result as an unrotated image.
     */
    public static int getOrientationDegree(String filepath) {
        int defaultValue = 0;
        try {
            ExifInterface exif = new ExifInterface(filepath);
            defaultValue = getOrientationDegree(exif);
        } catch (IOException e) {
        }
        return defaultValue;
    }

    /**
     * Combines the configuration orientation with the display rotation to get a fixed ActivityInfo
     * value. For example, landscape at ROTATION_270 gives REVERSE_LANDSCAPE, portrait at
     * ROTATION_270 still gives PORTRAIT, and a configuration that is neither gives UNSPECIFIED.
     */
    private static int getScreenOrientation(Activity activity){
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        int orientation = activity.getResources().getConfiguration().orientation;
        int screenOrientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT){
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270) {
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else {
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            }
        }
        else if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else {
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
        }
        else {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
        return screenOrientation;
    }

    /**
     * Pins the activity to the orientation it shows now; unlockOrientation hands control back to
     * the sensor.
     */
    public static void lockOrientation(Activity activity){
        activity.setRequestedOrientation(getScreenOrientation(activity));
    }

    public static void unlockOrientation(Activity activity){
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Compares the raw display width and height, so a square display reports false.
     */
    public static boolean isPortrait(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getWidth() < activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * Fits the image through its own matrix, recomputed on every layout pass, since the view's
     * size is only known after layout. For 90: a 400x200 drawable in a view 300 wide and 150 high
     * is fitted into a 150x300 box centred on the origin at scale 0.375, giving 150x75. It is then
     * rotated to 75x150 and moved to the view centre at (150, 75).
     */
    public static void setListViewImageRotation(ImageView imageView, final int rotation) {
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        final Drawable drawable = imageView.getDrawable();
        ViewTreeObserver vto = imageView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            private Matrix matrix = imageView.getMatrix();
            private RectF rectF1 = new RectF(0, 0, 0, 0);
            private RectF rectF2 = new RectF(0, 0, 0, 0);
            private int height = drawable.getIntrinsicHeight();
            private int width = drawable.getIntrinsicWidth();

            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // A recycled row's view shows another drawable now: this listener is done with it.
                if (imageView.getDrawable() != drawable) {
                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    return;
                }
                // iv_height holds the view width and iv_width the view height. For 0 and 180 the
                // target box is therefore the view's own width by height; for 90 and 270 it is the
                // swapped box, which covers the view once rotated.
                int iv_height = imageView.getWidth();
                int iv_width = imageView.getHeight();
                Matrix matrix = new Matrix();
                switch (rotation) {
                    case 0:
                    case 180:
                        rectF1.set(0, 0, width, height);
                        rectF2.set(0, 0, iv_height, iv_width);
                        matrix.setRectToRect(rectF1, rectF2, Matrix.ScaleToFit.CENTER);
                        break;
                    case 90:
                    case 270:
                        rectF1.set(0, 0, width, height);
                        rectF2.set(-iv_width / 2, -iv_height / 2, iv_width / 2, iv_height / 2);
                        matrix.setRectToRect(rectF1, rectF2, Matrix.ScaleToFit.CENTER);
                        // The rotation and the translation are post-applied, so the fitted image
                        // turns about the origin before it is shifted to the view centre.
                        matrix.postRotate(rotation);
                        matrix.postTranslate(imageView.getWidth() / 2, imageView.getHeight() / 2);
                        break;
                }
                imageView.setImageMatrix(matrix);
            }
        });
    }

    /**
     * Rotates the whole view about its centre instead of changing its image matrix. The pre-draw
     * listener applies the rotation once before the first frame and then removes itself. The
     * layout listener stays attached and resets the pivot after each layout, so a resized view
     * still turns about its new centre.
     */
    @SuppressLint("NewApi")
    public static void setImageViewRotation(ImageView imageView, final int rotation) {
        ViewTreeObserver vto = imageView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            private boolean isRotationSet = false;
            @Override
            public boolean onPreDraw() {
                if (!isRotationSet) {
                    imageView.setPivotX(imageView.getWidth()/2);
                    imageView.setPivotY(imageView.getHeight()/2);
                    imageView.setRotation(rotation);
                    isRotationSet = true;
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });
        vto.addOnGlobalLayoutListener(() -> {
            imageView.setPivotX(imageView.getWidth()/2);
            imageView.setPivotY(imageView.getHeight()/2);
            imageView.setRotation(rotation);
        });
    }

    /**
     * Builds one BorderDrawable with a border for each listed side, all with the same width and
     * colour, and replaces the view's background with it. A repeated side just sets that border
     * again, and an empty list still replaces the background.
     */
    public static void setBorderForView(View view, int borderWidthPx, int colorRes, List<BorderPosition> positions) {
        BorderDrawable border = new BorderDrawable();

        for (BorderPosition position : positions){
            switch (position){
                case LEFT:
                    border.setLeftBorder(borderWidthPx, view.getResources().getColor(colorRes));
                    break;
                case TOP:
                    border.setTopBorder(borderWidthPx, view.getResources().getColor(colorRes));
                    break;
                case RIGHT:
                    border.setRightBorder(borderWidthPx, view.getResources().getColor(colorRes));
                    break;
                case BOTTOM:
                    border.setBottomBorder(borderWidthPx, view.getResources().getColor(colorRes));
                    break;
            }
        }
        view.setBackground(border);
    }

    public enum BorderPosition {
        LEFT, TOP, RIGHT, BOTTOM
    }

    /**
     * mutate() gives this drawable its own state, so setting its colour doesn't recolour other
     * drawables loaded from the same resource. The cast throws ClassCastException when the
     * resource is not a GradientDrawable.
     */
    public static GradientDrawable createRoundCornerDrawable(Context context, int color, int drawableRes) {
        GradientDrawable drawable  = (GradientDrawable) context.getResources().getDrawable(drawableRes).mutate();
        drawable.setColor(color);
        return drawable;
    }

    public static GradientDrawable createDefaultRoundCornerDrawable(Context context, int color) {
        return createRoundCornerDrawable(context, color, R.drawable.round_corner);
    }

    /**
     * Returns the drawable so the caller can change its colour later without fetching the
     * background again.
     */
    public static GradientDrawable makeRoundCorner(Context context, View view, int color) {
        GradientDrawable drawable = ZUIUtils.createDefaultRoundCornerDrawable(context, color);
        view.setBackground(drawable);
        return drawable;
    }

    /**
     * Looks up the platform dimension by name; getIdentifier returns 0 when the name is not found,
     * and the height then stays 0.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        Log.i(TAG, " statusBarHeight "+statusBarHeight);
        return statusBarHeight;
    }

    /**
     * Resolves the theme's actionBarSize attribute and converts its complex dimension to pixels
     * with the activity's display metrics; returns 0 when the theme doesn't resolve it.
     */
    public static int getActionBarHeight(Activity activity) {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,activity.getResources().getDisplayMetrics());
        }
        Log.i(TAG, " actionBarHeight "+actionBarHeight);
        return actionBarHeight;
    }

    /**
     * Divides the long side by the short side, so the result is at least 1 in either orientation:
     * 1080x1920 gives about 1.78 whichever way up the device is held.
     */
    public static double getScreenRatio(Activity activity) {
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        Log.i("Test", "screen width " + width + " height " + height);
        if (width>height) {
            return width/(double)height;
        }
        else {
            return height/(double)width;
        }
    }

    /**
     * Masks the size bits out of screenLayout before comparing them; LARGE and XLARGE both count
     * here, while the next method requires XLARGE.
     */
    public static boolean isTablet(Context ctx) {
        return (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isXLagreTablet(Context ctx) {
        return (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static Point getScreenSize(Activity activity) {
        Point p = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(p);
        return p;
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Uses the system density rather than an activity's and truncates: 3 dp at density 2.625 is
     * 7.875 px, returned as 7.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * displayMetrics.density);
    }

    /**
     * Truncates as well: 100 px at density 2.625 is about 38.1, returned as 38.
     */
    public static int pxToDp(int px) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (px / displayMetrics.density);
    }

    /**
     * Returns at once when there is no input method service or when no view is accepting text.
     * Otherwise it hides the keyboard from the focused view's window; with no focused view, only
     * the posted attempt below can hide it.
     */
    public static void hideKeyBoard(Activity activity) {

        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null || imm.isAcceptingText() == false) return;

        if (activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);

        // Hide again once the pending focus changes have been processed
        final View v = getActivityRootView(activity);
        v.postDelayed(() -> {
            if (activity.getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);

        }, 1);
    }

    /**
     * Toggles the soft input for the whole window instead of requesting it for a view, so no
     * focused EditText is needed.
     */
    public static void showKeyBoard(Context activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Requests the keyboard for the given EditText with SHOW_IMPLICIT, unlike the toggling
     * overload above.
     */
    public static void showKeyBoard(Context activity, EditText edittext) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Counts the keyboard as visible when the decor view is taller than the visible display frame
     * by more than 200 dp. At density 2.625 that threshold is 525 px, so a 2000 px decor with a
     * 1200 px visible frame differs by 800 and returns true.
     */
    public static boolean isKeyboardVisible(Activity activity) {
        View contentView = activity.getWindow().getDecorView();
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (contentView.getHeight() - r.height()) > Math.round(ZUIUtils.dpToPx(200));
    }

    /**
     * Sets the delegate and the content size before showing the popover, then shows it inside the
     * activity's root view, anchored at the target view's frame.
     */
    public static PopoverView setupPopoverView(Activity activity,
                                               int layoutId,
                                               View targetView,
                                               PopoverView.PopoverViewDelegate delegate,
                                               Point size) {

        PopoverView popoverView = new PopoverView(activity, layoutId);
        popoverView.setDelegate(delegate);

        popoverView.setContentSizeForViewInPopover(size);

        popoverView.showPopoverFromRectInViewGroup(
                (ViewGroup) getActivityRootView(activity),
                PopoverView.getFrameForView(targetView),
                15, true);

        return popoverView;
    }

    /**
     * Returns the first child of the android.R.id.content frame, which is the top view of the
     * layout set as the activity's content. setupPopoverView casts it to ViewGroup, and
     * hideKeyBoard posts its delayed hide through it.
     */
    public static View getActivityRootView(Activity activity) {
        FrameLayout frameLayout = (FrameLayout) activity.getWindow().getDecorView().getRootView()
                .findViewById(android.R.id.content);
        return frameLayout.getChildAt(0);
    }
    /**
     * Sets a background drawable chosen by the view's height/width ratio.
     *
     * @param view          the view to set the background on
     * @param imageRatioIds four drawable ids for ratios up to 1.4, 1.4-1.55, 1.55-1.7 and from 1.7
     */
    public static void setBackgroundWithRatio(View view, int[] imageRatioIds) {
        // Posting runs the choice after the pending layout pass, when the view normally has a
        // size; a view that is still unmeasured falls back to the sizes in its layout params.
        view.post(new Runnable() {
            @Override
            public void run() {
                int width = view.getWidth();
                int height = view.getHeight();
                if (width <= 0 || height <= 0) {
                    width = view.getLayoutParams().width;
                    height = view.getLayoutParams().height;
                }
                // The ratio is height over width: a 1080x1920 view gives about 1.78 and takes
                // imageRatioIds[3], while 1080x1600 gives about 1.48 and takes imageRatioIds[1].
                float realRatio = (float) height / (float) width;
                if (realRatio <= 1.4) {
                    view.setBackground(view.getResources().getDrawable(imageRatioIds[0]));
                } else if (1.4 < realRatio && realRatio < 1.55) {
                    view.setBackground(view.getResources().getDrawable(imageRatioIds[1]));
                } else if (1.55 < realRatio && realRatio < 1.7) {
                    view.setBackground(view.getResources().getDrawable(imageRatioIds[2]));
                } else if (realRatio >= 1.7) {
                    view.setBackground(view.getResources().getDrawable(imageRatioIds[3]));
                }
            }
        });
    }
}
