package com.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.annotation.ColorInt;
import androidx.core.app.NotificationCompat;

import com.evneto.tacoachpremium.R;

public class GeneralViewUtils {

    /**
     * Zero means not yet computed; once set it is reused for every later call, whichever activity
     * is passed.
     */
    private static int statusBarHeight;

    /** Get the system status bar height */
    public static int getStatusBarHeight(Activity activity) {
        // A null activity returns the cached value, which may still be 0. The height is the top of
        // the window's visible frame; it is 0 before the window is laid out, and then measured again.
        if (activity != null && statusBarHeight == 0) {
            Rect rectangle = new Rect();
            Window window = activity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            statusBarHeight = rectangle.top;
            return statusBarHeight;
        }
        return statusBarHeight;
    }

    /**
     * Return screen orientation for screen-lock purpose.
     */
    private static int getScreenOrientation(Activity a) {

        // Stays UNSPECIFIED when the configuration is neither landscape nor portrait.
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        int rot = a.getWindowManager().getDefaultDisplay()
                .getRotation();
        int orientation = a.getResources().getConfiguration().orientation;

        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                // Landscape at rotation 0 or 90 is the normal landscape side; 180 or 270 means the
                // device is turned the other way, so reverse landscape is used.
                if (rot == Surface.ROTATION_0 || rot == Surface.ROTATION_90)
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                else
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;

            case Configuration.ORIENTATION_PORTRAIT:
                // Portrait at rotation 0 or 270 maps to normal portrait; 90 or 180 map to reverse
                // portrait.
                if (rot == Surface.ROTATION_0 || rot == Surface.ROTATION_270)
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                else
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
        }
        return screenOrientation;
    }

    /**
     * Lock orientation to the current screen orientation
     */
    public static void lockOrientation(Activity activity) {
        // Pins the orientation currently shown so rotating the device does not change it; the
        // dialogs below undo this through unlockOrientation.
        activity.setRequestedOrientation(getScreenOrientation(activity));
    }

    /**
     * Unlock orientation and return to the sensor behaviour
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public static void unlockOrientation(Activity activity) {
        // SENSOR lets the device choose among all four orientations from the sensor.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public static boolean isPortrait(Activity activity) {
        // Compares raw display size, so a square display is not treated as portrait.
        return activity.getWindowManager().getDefaultDisplay().getWidth() <
                activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    /** Display an alert dialog to show message from message source
     * This dialog will unlock orientation (if possible) after OK clicked */
    @SuppressLint("SetTextI18n")
    public static AlertDialog.Builder showAlertDialog(final Context context, String message) {
        // The builder is returned, not shown; callers must create and show the dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        //noinspection ConstantConditions
        alertDialogBuilder
                .setMessage(message)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (context instanceof Activity) {
                            unlockOrientation((Activity) context);
                        }
                    }
                });
        return alertDialogBuilder;
    }

    /** Display a dialog as confirm, with specific action each option
     * This dialog will unlock orientation (if possible) after buttons clicked */
    public static AlertDialog.Builder showConfirmDialog(final Context context,
            String message, final Command action) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        //noinspection ConstantConditions
        alertDialogBuilder
                .setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    // The action runs before dismiss, and orientation is unlocked only when an
                    // action was given.
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (action != null) {
                            action.perform();
                            dialog.dismiss();
                            if (context instanceof Activity) {
                                unlockOrientation((Activity) context);
                            }
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (context instanceof Activity) {
                            unlockOrientation((Activity) context);
                        }
                    }
                });
        return alertDialogBuilder;
    }

    /** Display a dialog as show a warning to user, with specific action OK
     * This dialog will unlock orientation (if possible) after OK clicked */
    @SuppressLint("SetTextI18n")
    public static AlertDialog.Builder showWarningDialog(final Context context,
            String message, final Command action) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        //noinspection ConstantConditions
        alertDialogBuilder
                .setTitle("WARNING")
                .setMessage(message)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Orientation is unlocked only when an action was given; dismiss runs in
                        // both cases.
                        if (action != null) {
                            action.perform();
                            if (context instanceof Activity) {
                                unlockOrientation((Activity) context);
                            }
                        }

                        dialog.dismiss();
                    }
                });
        return alertDialogBuilder;
    }

    /** Setup important information such as size for actitivy to appear like a dialog */
    public static void toDialogActivity(final Activity activity, int id, int width, int height) {
        // Only xlarge screens are resized; on other screens the activity keeps its normal layout.
        if (!isTablet(activity)) {
            return;
        }
        // Disable touch outside to hide dialog
        activity.setFinishOnTouchOutside(false);

        //noinspection ConstantConditions,deprecation
        activity.getWindow().getDecorView().findViewById(android.R.id.content)
                .getLayoutParams().width = width;
        // Sizes are written into the content view's existing params, so setContentView must
        // already have run.
        activity.getWindow().getDecorView().findViewById(android.R.id.content)
                .getLayoutParams().height = height;
    }

    /** Setup important information such as size for actitivy to appear like a dialog */
    public static void toDialogActivity(final Activity activity, int id) {
        // MATCH_PARENT in both directions makes the dialog fill the window.
        toDialogActivity(activity, id, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Calculate width for each button across spaces and set corresponding layout params
     * Should be called adter setContentView
     * */
    public static void calculateHorizontalBarButtonsWidth(Activity activity,
            ImageButton... buttons) {
        //noinspection deprecation
        int width = activity.getWindowManager().getDefaultDisplay().getWidth() / buttons.length;
        // Integer division drops the remainder, e.g. 1080 px over 7 buttons gives 154 each with 2
        // px left over; zero buttons throws ArithmeticException.
        for (View button : buttons) {
            button.getLayoutParams().width = width;
        }
    }

    /** Calculate width for each button across spaces and set corresponding layout params
     * Should be called adter setContentView
     * */
    public static void calculateHorizontalBarButtonsWidth(int width, ImageButton... buttons) {
        // Same split from a given width; zero buttons throws ArithmeticException.
        width /= buttons.length;
        for (View button : buttons) {
            button.getLayoutParams().width = width;
        }
    }

    /** Calculate width for each button across spaces and set corresponding layout params
     * Should be called adter setContentView
     * */
    public static void calculateHorizontalBarButtonsWidth(Activity activity, ViewGroup bar) {
        if (bar == null)
            return;
        // A bar with no children divides by zero and throws ArithmeticException.
        int itemCount = bar.getChildCount();
        //noinspection deprecation
        int width = activity.getWindowManager().getDefaultDisplay().getWidth() / itemCount;
        for (int i = 0; i < itemCount; i++) {
            View button = bar.getChildAt(i);
            button.getLayoutParams().width = width;
        }
    }

    /** Add divider between btns in bottom bar */
    public static void addDividerToBottomBar(Activity activity, TableLayout tableLayout) {
        // Dividers are added only when the properties turn them on.
        if (!PropertiesLoader.isBottomBarHasDivider())
            return;

        // The first child must be a TableRow, or the cast throws ClassCastException.
        TableRow firstRow = (TableRow) tableLayout.getChildAt(0);
        if (firstRow != null) {
            addDividerToBottomBar(activity, firstRow);
        } else {
            TableLayout.LayoutParams params = new TableLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
            // add dividers evenly between buttons
            for (int i = 1; i < tableLayout.getChildCount(); i = i + 2) {
                View divider = new View(activity);
                divider.setBackgroundColor(Color.GRAY);
                tableLayout.addView(divider, i, params);
            }
        }

    }

    @SuppressWarnings("ResourceType")
    public static void addDividerToBottomBar(Activity activity, TableRow tableRow) {
        addDividerToBottomBar(activity, tableRow, Color.GRAY);
    }

    @SuppressWarnings("ResourceType")
    public static void addDividerToBottomBar(Activity activity, TableRow tableRow,
            @ColorInt int dividerColor) {
        TableRow.LayoutParams params = new TableRow.LayoutParams(1, LayoutParams.MATCH_PARENT);
        // add dividers evenly between buttons
        for (int i = 1; i < tableRow.getChildCount(); i = i + 2) {
            View divider = new View(activity);
            divider.setBackgroundColor(dividerColor);
            tableRow.addView(divider, i, params);
        }
    }

    public static void hideStatusBar(Activity activity) {
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static boolean isTablet(Context context) {
        // Only SCREENLAYOUT_SIZE_XLARGE counts as a tablet; large screens do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static NotificationCompat.Builder createNotificationBuilder(Activity activity,
            String title, String content) {
        // Ongoing, so the user cannot swipe the notification away.
        return new NotificationCompat.Builder(activity)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.app_icon)
                .setOngoing(true);
    }

    public static void inflateViewGroup(Context context, ViewGroup root, int layout) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the inflated views to root directly.
        inflater.inflate(layout, root, true);
    }

    /** Convert a RGB string to color */
    public static int toColor(String rgb) {
        // Expects six hex digits with no '#'. Subtracting 0x1000000 sets alpha to FF, e.g.
        // "FF0000" gives 0xFFFF0000, opaque red; bad input throws NumberFormatException.
        int value = Integer.parseInt(rgb, 16);
        return value - 0x1000000;
    }

    @SuppressWarnings("unused")
    public static void showKeyboard(Window window, EditText inputField) {
        inputField.requestFocus();
        // Focus is requested first so the keyboard opens for this field when the window applies
        // ALWAYS_VISIBLE.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

}
