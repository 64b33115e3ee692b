/*
 * Shows a splash background chosen by screen shape, with transparent, clickable text buttons laid
 * over regions given in image-pixel coordinates. Subclasses supply the protected fields: image
 * ids, one flat list of rectangles, titles, listeners and the orientation flag. These must hold
 * values before this onCreate reads them. ZBackgroundScreenController sets the background, and the
 * same image index then picks one group of rectangles. Each rectangle in that group is scaled to
 * the display and placed as a TextView in an AbsoluteLayout.
 */
package com.privotra.support.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.privotra.support.R;

import java.util.ArrayList;

public class ZSplashScreenActivity extends Activity {
    public static final String EXTRA_BACKGROUND_RES_ID = "EXTRA_BACKGROUND_RES_ID";
    public static final String EXTRA_BACKGROUND_RES_ID_PORTRAIT = "EXTRA_BACKGROUND_RES_ID_PORTRAIT";
    public static final String EXTRA_BACKGROUND_RES_ID_LANDSCAPE = "EXTRA_BACKGROUND_RES_ID_LANDSCAPE";
    public static final String EXTRA_BUTTON_RECT = "EXTRA_BUTTON_RECT";
    public static final String EXTRA_BUTTON_TITLE = "EXTRA_BUTTON_TITLE";
    public static final String EXTRA_BUTTON_PIVOT_WIDTH = "EXTRA_BUTTON_PIVOT_WIDTH";
    public static final String EXTRA_BUTTON_PIVOT_HEIGHT = "EXTRA_BUTTON_PIVOT_HEIGHT";
    public static final String EXTRA_BUTTON_LISTENER = "EXTRA_BUTTON_LISTENER";
    public static final String EXTRA_HAS_ORIENTATION = "EXTRA_HAS_ORIENTATION";

    /**
     * Used only to count groups of rectangles; when hasOrientation is false, the subclass must set
     * this and tempButtonRects directly.
     */
    protected int[] backgroundResIds;
    protected int[] portraitBackgroundResIds;
    protected int[] landscapeBackgroundResIds;
    private int backgroundResId;
    /**
     * Indexed as [image][button]; built in onCreate from tempButtonRects.
     */
    private RectF[][] buttonRects;
    private int screenWidth;
    private int screenHeight;
    private float screenAspectRatio;
    private int selectedIndex;
    private AbsoluteLayout rootLayout;
    protected String[] titles;
    protected boolean hasOrientation;
    protected ArrayList<View.OnClickListener> listeners;
    protected RectF[] tempButtonRects;
    protected RectF[] tempPortraitButtonRects;
    protected RectF[] tempLandscapeButtonRects;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        getWindow().setBackgroundDrawable(null);

        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        rootLayout = (AbsoluteLayout) findViewById(R.id.root_layout);

        // Passes both orientation arrays; the controller picks by the current orientation and
        // sizes the background to the display.
        ZImageInfo[] zImageInfos = ZBackgroundScreenController.setupBackgroundImageView(this, rootLayout, portraitBackgroundResIds, landscapeBackgroundResIds);
        // Recomputed with the same display size, so it matches the image the controller just
        // chose.
        selectedIndex = ZBackgroundScreenController.getImageInfoIndex(zImageInfos, screenWidth, screenHeight);

        if (hasOrientation) {
            if (ZBackgroundScreenController.getScreenOrientation(this) == Configuration.ORIENTATION_LANDSCAPE) {
                tempButtonRects = tempLandscapeButtonRects;
                backgroundResIds = landscapeBackgroundResIds;
            } else {
                tempButtonRects = tempPortraitButtonRects;
                backgroundResIds = portraitBackgroundResIds;
            }
        }

        // Split the flat rectangle list into one group per background image
        int numberOfButton = (tempButtonRects.length / backgroundResIds.length);
        int outerIndex = -1;
        buttonRects = new RectF[backgroundResIds.length][];
        for (int i = 0; i < tempButtonRects.length; i++) {
            int innerIndex = i % numberOfButton;
            if (innerIndex == 0) {
                buttonRects[++outerIndex] = new RectF[numberOfButton];
            }
            this.buttonRects[outerIndex][innerIndex] = tempButtonRects[i];
        }

        // Scale the button rectangles from image size to screen size
        float wF = (float) screenWidth / zImageInfos[selectedIndex].getWidth();
        float hF = (float) screenHeight / zImageInfos[selectedIndex].getHeight();
        RectF[] selectedButtonRects = buttonRects[selectedIndex];
        int statusBarHeight = getStatusBarHeight(this);
        for (int i = 0; i < selectedButtonRects.length; i++) {
            // Scaled in place, so the subclass's own RectF objects are changed.
            RectF rect = selectedButtonRects[i];
            rect.left *= wF;
            // Only the top edge moves up by the status bar height, so each button grows that much
            // taller.
            rect.top = (rect.top * hF) - statusBarHeight;
            rect.right *= wF;
            rect.bottom *= hF;

            TextView button = new TextView(this);
            if (titles != null) {
                // Titles and listeners are indexed by the button's position within its group, so
                // each list needs at least numberOfButton entries when present.
                button.setText(titles[i]);
            }

            button.setBackgroundColor(Color.TRANSPARENT);
            button.setTextColor(Color.WHITE);
            button.setGravity(Gravity.CENTER);
            if (listeners != null)
                button.setOnClickListener(listeners.get(i));

            AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams((int) rect.width(), (int) rect.height(), (int) rect.left, (int) rect.top);
            button.setLayoutParams(layoutParams);

            rootLayout.addView(button);
        }
    }

    /**
     * Looks up the platform dimen by name and returns 0 when it is not found.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        Log.d("ROBIN", "Status Bar Height: " + result);

        return result;
    }
}
