package com.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evneto.tacoachpremium.R;
import com.evneto.tacoachpremium.VideoPlayerActivity;
import com.evneto.tacoachpremium.WebViewPlayerActivity;
import com.privotra.support.ZUIUtils;
import com.view.PopoverView;

import java.io.File;

/**
 * Screen helpers: the in-layout navigation bar, dialogs, popovers and the video players.
 *
 * A navigation bar (R.id.navigation_bar in a screen's layout) may hold: tv_title (the title),
 * btn_back, btn_save, btn_finish, btn_share and btn_favourite. Each is looked up only inside the
 * bar passed in, and a bar without one of them simply lacks that control.
 */
public class UIUtils {

    /**
     * Sets the title and shows btn_save and btn_finish as asked. btn_back, when the layout gives it
     * no onClick of its own, goes back like the system back key.
     */
    public static void setupNavigationBar(View navigationBar, String title,
                                          boolean showSaveButton, boolean showFinishButton) {
        setupTitleAndBack(navigationBar, title);
        setVisible(navigationBar.findViewById(R.id.btn_save), showSaveButton);
        setVisible(navigationBar.findViewById(R.id.btn_finish), showFinishButton);
    }

    /**
     * Sets the title and wires btn_share and btn_favourite; a null listener hides its button.
     */
    public static void setupNavigationBarWithActionOptions(RelativeLayout navigationBar, String title,
                                                           View.OnClickListener shareListener,
                                                           View.OnClickListener favouriteListener) {
        setupTitleAndBack(navigationBar, title);
        setupAction(navigationBar.findViewById(R.id.btn_share), shareListener);
        setupAction(navigationBar.findViewById(R.id.btn_favourite), favouriteListener);
    }

    private static void setupTitleAndBack(View navigationBar, String title) {
        TextView titleView = navigationBar.findViewById(R.id.tv_title);
        if (titleView != null) {
            titleView.setText(title);
        }
        View back = navigationBar.findViewById(R.id.btn_back);
        if (back != null && !back.hasOnClickListeners()) {
            final Activity activity = findActivity(navigationBar.getContext());
            if (activity != null) {
                back.setOnClickListener(v -> activity.onBackPressed());
            }
        }
    }

    private static void setupAction(View button, View.OnClickListener listener) {
        if (button == null) {
            return;
        }
        button.setVisibility(listener != null ? View.VISIBLE : View.GONE);
        button.setOnClickListener(listener);
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** A Yes / No question; No only closes it. */
    public static AlertDialog showConfirmDialog(Context context, String title, String message,
                                                View.OnClickListener yesListener) {
        return showConfirmDialog(context, title, message, yesListener, null);
    }

    /**
     * A Yes / No question. Each listener gets the button that was tapped; a null one only closes
     * the dialog. An empty title shows none.
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String message,
                                                final View.OnClickListener yesListener,
                                                final View.OnClickListener noListener) {
        final AlertDialog[] shown = new AlertDialog[1];
        AlertDialog.Builder builder = GeneralViewUtils.showConfirmDialog(context, message,
                () -> click(yesListener, shown[0], DialogInterface.BUTTON_POSITIVE));
        builder.setNegativeButton("No", (dialog, which) -> {
            dialog.dismiss();
            click(noListener, shown[0], which);
        });
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        shown[0] = builder.show();
        return shown[0];
    }

    private static void click(View.OnClickListener listener, AlertDialog dialog, int which) {
        if (listener != null) {
            listener.onClick(dialog.getButton(which));
        }
    }

    /** A message with an OK button. */
    public static AlertDialog showAlertDialog(Context context, String message) {
        return GeneralViewUtils.showAlertDialog(context, message).show();
    }

    public static int dpToPx(int dp) {
        return ZUIUtils.dpToPx(dp);
    }

    /** Opens a popover with layoutId's content, sized size, pointing at anchorView. */
    public static PopoverView setupPopoverView(Activity activity, int layoutId, ViewGroup rootLayout,
                                               View anchorView, PopoverView.PopoverViewDelegate delegate,
                                               Point size) {
        PopoverView popoverView = new PopoverView(activity, layoutId);
        popoverView.setDelegate(delegate);
        popoverView.setContentSizeForViewInPopover(size);
        popoverView.showPopoverFromRectInViewGroup(rootLayout, PopoverView.getFrameForView(anchorView),
                15, true);
        return popoverView;
    }

    /**
     * A YouTube link plays in WebViewPlayerActivity; anything else (a file path, a file, content
     * or http URI) in VideoPlayerActivity. Without a uri there is nothing to play.
     */
    public static void openVideoActivityForUri(Activity activity, String uri) {
        if (uri == null || uri.trim().isEmpty()) {
            return;
        }
        Intent intent;
        if (uri.contains("youtube.com") || uri.contains("youtu.be")) {
            intent = new Intent(activity, WebViewPlayerActivity.class);
            intent.putExtra("EXTRA_YOUTUBE_URL", uri);
        } else {
            intent = new Intent(activity, VideoPlayerActivity.class);
            String videoUri = uri.startsWith("/") ? Uri.fromFile(new File(uri)).toString() : uri;
            intent.putExtra(VideoPlayerActivity.EXTRA_VIDEO_URI, videoUri);
        }
        activity.startActivity(intent);
    }

    /**
     * A list inside a scroll view: while a finger is on the list its parents do not take the
     * touch, so the list itself scrolls.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void setUpSmartScrollingForChildListView(ListView listView) {
        listView.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            boolean inList = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            v.getParent().requestDisallowInterceptTouchEvent(inList);
            return false;
        });
    }
}
