// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
// registry serves: only the members this app calls, written from its callers.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * The outcome of initialising a player.
 */
public enum YouTubeInitializationResult {
    SUCCESS(false),
    /** The player view is not inside a YouTubeBaseActivity, which the player needs. */
    INTERNAL_ERROR(false);

    private final boolean userRecoverable;

    YouTubeInitializationResult(boolean userRecoverable) {
        this.userRecoverable = userRecoverable;
    }

    public boolean isUserRecoverableError() {
        return userRecoverable;
    }

    /**
     * A dialog naming this result. Once it is closed, a YouTubeBaseActivity gets
     * onActivityResult(requestCode, RESULT_CANCELED, null), as after a recovery screen.
     */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(toString())
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnDismissListener(d -> {
            if (activity instanceof YouTubeBaseActivity) {
                ((YouTubeBaseActivity) activity).onRecoveryDialogClosed(requestCode);
            }
        });
        return dialog;
    }
}
