/*
 * Installs and edits a custom view in an AppCompat activity's support action bar. There are two
 * layouts: a single bar whose root id is zaction_bar, and a split bar holding left_view and
 * right_view panes that each carry their own title, back button and right button. setup or
 * setupSplitBar must run first. Every other method reads the current view through getCustomView.
 * Where both layouts are supported, a method branches on the root id and treats any id other than
 * zaction_bar as the split layout.
 */
package com.privotra.support;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ZActionBarUtils {
    private static final String TAG = "ZActionBarUtils";
    /**
     * Only setup applies this value, so changing it through setDefaultNavigationBackground affects
     * bars created afterwards, not the one already shown.
     */
    private static int defaultNavigationBackgroundID = R.drawable.top_bar_background;

    public static void setup(AppCompatActivity context, String newTitle, String rightTitle, View.OnClickListener backListener, View.OnClickListener rightListener) {
        View customBarView = View.inflate(context, R.layout.zaction_bar, null);
        customBarView.setBackgroundResource(defaultNavigationBackgroundID);
        setupView(context, customBarView, newTitle, rightTitle, backListener, rightListener);
        setCustomViewToBar(context, customBarView);
    }

    /**
     * Installs the split layout without titles, buttons or background; setupLeftView and
     * setupRightView fill in each pane afterwards.
     */
    public static void setupSplitBar(AppCompatActivity context) {
        View customBarView = View.inflate(context, R.layout.zaction_bar_split, null);
        setCustomViewToBar(context, customBarView);
    }

    public static void setupLeftView(AppCompatActivity context, String newTitle, String rightTitle, View.OnClickListener backListener, View.OnClickListener rightListener) {
        // When no custom view exists yet, this falls back to a single-bar setup, so the pane
        // arguments configure the whole bar.
        View bar = ZActionBarUtils.getCustomView(context);
        if (bar == null) {
            ZActionBarUtils.setup(context, newTitle, rightTitle, backListener, rightListener);
            return;
        }
        if (bar.getId() == R.id.zaction_bar) {
            setupView(context, bar, newTitle, rightTitle, backListener, rightListener);
        } else {
            View left = bar.findViewById(R.id.left_view);
            setupView(context, left, newTitle, rightTitle, backListener, rightListener);
            // Both the right button and the left layout of the left pane get the same pixel width,
            // taken from the expand-width dimension.
            int width = context.getResources().getDimensionPixelSize(R.dimen.zaction_bar_expand_width);
            left.findViewById(R.id.right_btn).getLayoutParams().width = width;
            left.findViewById(R.id.left_layout).getLayoutParams().width = width;
        }
    }

    public static void setupRightView(AppCompatActivity context, String newTitle, String rightTitle, View.OnClickListener backListener, View.OnClickListener rightListener, boolean isExpand) {
        View bar = ZActionBarUtils.getCustomView(context);
        if (bar == null) {
            ZActionBarUtils.setup(context, newTitle, rightTitle, backListener, rightListener);
            return;
        }
        if (bar.getId() == R.id.zaction_bar) {
            setupView(context, bar, newTitle, rightTitle, backListener, rightListener);
        } else {
            View right = bar.findViewById(R.id.right_view);
            setupView(context, right, newTitle, rightTitle, backListener, rightListener);

            ImageView expandImage = right.findViewById(R.id.expand_btn);
            // Tints the expand arrow white; setContentColor does not touch this image.
            expandImage.setColorFilter(context.getResources().getColor(android.R.color.white));

            View backLayout = right.findViewById(R.id.back_btn_layout);
            Button back = right.findViewById(R.id.back_btn);

            // This overrides the back wiring from setupView. When expanded, the back listener
            // moves to the expand arrow and the back layout is hidden but keeps its space.
            // Otherwise the back button gets the listener and the arrow is hidden. Clearing the
            // unused listener leaves only one of the two controls active.
            if (isExpand) {
                expandImage.setOnClickListener(backListener);
                back.setOnClickListener(null);
                expandImage.setVisibility(View.VISIBLE);
                backLayout.setVisibility(View.INVISIBLE);
            } else {
                expandImage.setOnClickListener(null);
                back.setOnClickListener(backListener);
                expandImage.setVisibility(View.INVISIBLE);
                backLayout.setVisibility(View.VISIBLE);
            }
            right.requestLayout();
        }
    }

    /**
     * Fills one bar or pane. A null backListener makes the back layout INVISIBLE, so it keeps its
     * space. A non-null rightListener shows the right button and removes the logo, while a null
     * rightTitle leaves the button's existing text. With no rightListener the right button is GONE
     * and the logo's visibility is left as it was.
     */
    private static void setupView(AppCompatActivity context, View bar, String newTitle, String rightTitle, View.OnClickListener backListener, View.OnClickListener rightListener) {
        TextView title = bar.findViewById(R.id.title);
        title.setText(newTitle);

        if (backListener != null) {
            Button back = bar.findViewById(R.id.back_btn);
            back.setOnClickListener(backListener);
            bar.findViewById(R.id.back_btn_layout).setVisibility(View.VISIBLE);
        } else {
            bar.findViewById(R.id.back_btn_layout).setVisibility(View.INVISIBLE);
        }

        Button rightButton = bar.findViewById(R.id.right_btn);
        if (rightListener != null) {
            if (rightTitle != null) {
                rightButton.setText(rightTitle);
            }

            rightButton.setOnClickListener(rightListener);
            rightButton.setVisibility(View.VISIBLE);
            bar.findViewById(R.id.logo).setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    /**
     * Requires the activity to have a support action bar. Hides the home icon and the default
     * title so only the custom view shows, stretched to match the bar.
     */
    private static void setCustomViewToBar(AppCompatActivity context, View customView) {
        ActionBar bar = context.getSupportActionBar();
        bar.show();
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        bar.setCustomView(customView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

        // Zero content insets let the custom view reach both edges of the Toolbar; the cast
        // expects the custom view's parent to be a Toolbar.
        Toolbar parent = ((Toolbar) customView.getParent());
        parent.setContentInsetsAbsolute(0, 0);

        if (ZUIUtils.isTablet(context)) {
            parent.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Works on the split layout only: right_view, expand_btn, left_view and divider are used
     * without null checks. Gives the right pane weight 5, slides it back to x 0, and hides the
     * left pane and divider as INVISIBLE.
     */
    public static void collapseLeftView(AppCompatActivity context) {
        View bar = ZActionBarUtils.getCustomView(context);
        View right = bar.findViewById(R.id.right_view);
        ImageView expand = right.findViewById(R.id.expand_btn);
        expand.setImageResource(R.drawable.zicon_back);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) right.getLayoutParams();
        params.weight = 5f;
        right.setLayoutParams(params);
        right.animate().x(0).y(0);

        bar.findViewById(R.id.left_view).setVisibility(View.INVISIBLE);
        bar.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
    }

    /**
     * Reverse of collapseLeftView with a caller-chosen weight and horizontal offset. For example,
     * weight 2 and shift 300 set the right pane's weight to 2 and animate its x to 300 pixels,
     * while showing the left pane and divider.
     */
    public static void expandLeftView(AppCompatActivity context, int weight, float shift) {
        View bar = ZActionBarUtils.getCustomView(context);
        View right = bar.findViewById(R.id.right_view);
        ImageView expand = right.findViewById(R.id.expand_btn);
        expand.setImageResource(R.drawable.zexpand_arrow);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) right.getLayoutParams();
        params.weight = weight;
        right.setLayoutParams(params);
        right.animate().x(shift).y(0);

        bar.findViewById(R.id.left_view).setVisibility(View.VISIBLE);
        bar.findViewById(R.id.divider).setVisibility(View.VISIBLE);
    }

    /**
     * On the split layout this writes to whichever title view findViewById returns first under the
     * custom view.
     */
    public static void setTitle(AppCompatActivity context, String title) {
        // Get TextView from custom action bar view and set your text
        ActionBar actionBar = context.getSupportActionBar();
        View customView = actionBar.getCustomView();
        TextView textView = customView.findViewById(R.id.title);
        textView.setText(title);
    }

    public static void setBackTitle(AppCompatActivity context, String title) {
        // A null or empty title restores the zback string resource as the label.
        if (title == null || title.isEmpty()) {
            getBackButton(context).setText(context.getResources().getString(R.string.zback));
        } else {
            getBackButton(context).setText(title);
        }
    }

    /**
     * Always resets the label to the zback string; a null listener keeps whatever click listener
     * the back button already has.
     */
    public static void showBackButton(AppCompatActivity context, final View.OnClickListener listener) {
        View bar = getCustomView(context);
        bar.findViewById(R.id.back_btn_layout).setVisibility(View.VISIBLE);
        getBackButton(context).setText(context.getResources().getString(R.string.zback));
        if (listener != null) {
            bar.findViewById(R.id.back_btn).setOnClickListener(listener);
        }
    }

    /**
     * Unlike the other overload, the label comes from newTitle through setBackTitle. The listener
     * is also put on the back image, so tapping the arrow acts like tapping the button.
     */
    public static void showBackButton(AppCompatActivity context, final View.OnClickListener listener, String newTitle) {
        View bar = ZActionBarUtils.getCustomView(context);
        View layout = bar.findViewById(R.id.back_btn_layout);
        layout.setVisibility(View.VISIBLE);
        setBackTitle(context, newTitle);

        if (listener != null) {
            bar.findViewById(R.id.back_btn).setOnClickListener(listener);
            bar.findViewById(R.id.back_image).setOnClickListener(listener);
        }
    }

    public static void hideBackButton(AppCompatActivity context) {
        View bar = getCustomView(context);
        // INVISIBLE rather than GONE, so the back area keeps its width.
        bar.findViewById(R.id.back_btn_layout).setVisibility(View.INVISIBLE);
    }

    /**
     * The right button and the logo share a slot: showing one sets the other to GONE. A null title
     * or listener keeps the button's current text or listener.
     */
    public static void showRightButton(AppCompatActivity context, String title, final View.OnClickListener listener) {
        Log.d(TAG, "Show right button");
        View bar = getCustomView(context);
        Button rightButton = bar.findViewById(R.id.right_btn);
        rightButton.setVisibility(View.VISIBLE);
        bar.findViewById(R.id.logo).setVisibility(View.GONE);

        if (title != null) {
            rightButton.setText(title);
        }

        if (listener != null) {
            rightButton.setOnClickListener(listener);
        }
    }

    public static void setBackgroundResource( AppCompatActivity activity , int resID){
        View bar = getCustomView(activity);
        bar.setBackgroundResource(resID);
    }

    public static void setBackgroundColor( AppCompatActivity activity , int color){
        View bar = ZActionBarUtils.getCustomView(activity);
        // The single bar takes the color directly; the split bar colors its root and both panes.
        if (bar.getId() == R.id.zaction_bar) {
            getCustomView(activity).setBackgroundColor(color);
        } else {
            bar.setBackgroundColor(color);
            bar.findViewById(R.id.left_view).setBackgroundColor(color);
            bar.findViewById(R.id.right_view).setBackgroundColor(color);
        }
    }

    public static void  setContentColor(AppCompatActivity context, int color){
        View navigationBar = getCustomView(context);
        if (navigationBar.getId() == R.id.zaction_bar) {
            setContentColor(context,navigationBar, color);
        } else {
            View left = navigationBar.findViewById(R.id.left_view);
            setContentColor(context,left, color);
            View right = navigationBar.findViewById(R.id.right_view);
            setContentColor(context,right, color);

        }

    }


    private static void setContentColor(AppCompatActivity context, View bar, int color){
        TextView titleView = bar.findViewById(R.id.title);
        Button left  = bar.findViewById(R.id.back_btn);
        Button right = bar.findViewById(R.id.right_btn);

        ImageView backImage = bar.findViewById(R.id.back_image);

        titleView.setTextColor(color);
        left.setTextColor(color);
        right.setTextColor(color);

        // mutate gives this image its own drawable state, so the filter does not change other
        // views that share the same drawable resource. MULTIPLY scales each channel by the color:
        // a white arrow becomes exactly the color, and a black one stays black.
        Drawable arrow = backImage.getDrawable().mutate();
        arrow.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }


    public static void hideRightButton(AppCompatActivity context) {
        Log.d(TAG, "Hide right button");
        View bar = getCustomView(context);
        bar.findViewById(R.id.right_btn).setVisibility(View.GONE);
        bar.findViewById(R.id.logo).setVisibility(View.VISIBLE);
    }

    public static TextView getTitleView(AppCompatActivity context) {
        return getCustomView(context).findViewById(R.id.title);
    }

    public static Button getBackButton(AppCompatActivity context) {
        return getCustomView(context).findViewById(R.id.back_btn);
    }

    public static Button getRightButton(AppCompatActivity context) {
        return getCustomView(context).findViewById(R.id.right_btn);
    }

    public static ImageView getLogo(AppCompatActivity context) {
        return getCustomView(context).findViewById(R.id.logo);
    }

    /**
     * Returns null before setup or setupSplitBar has run; only setupLeftView and setupRightView
     * check for that.
     */
    public static View getCustomView(AppCompatActivity context) {
        ActionBar actionBar = context.getSupportActionBar();
        return actionBar.getCustomView();
    }

    public static void setDefaultNavigationBackground(int resID) {
        defaultNavigationBackgroundID = resID;
    }

    /**
     * Resolves the theme's actionBarSize through the application context set in
     * ZApplication.onCreate and converts it to pixels; for example, 56dp at density 2.0 gives 112.
     * Returns 0 when the attribute does not resolve.
     */
    public static float getHeight() {
        Context context = ZApplication.getAppContext();
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }


}
