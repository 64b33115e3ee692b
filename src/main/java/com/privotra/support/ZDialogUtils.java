package com.privotra.support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ZDialogUtils {

    /** Shows a warning with an OK button; onDismiss runs however the dialog goes away. */
    public static AlertDialog makeWarningDialog(Context context, String message,
                                                DialogInterface.OnDismissListener onDismiss) {
        return new AlertDialog.Builder(context)
                .setTitle("Warning")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .setOnDismissListener(onDismiss)
                .show();
    }
}
