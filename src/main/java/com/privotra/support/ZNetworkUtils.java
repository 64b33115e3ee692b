/*
 * Reports whether the ConnectivityManager's active network is connected, optionally telling the
 * user with a dialog when it is not.
 */
package com.privotra.support;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ZNetworkUtils {

    /** True when a network is connected (needs ACCESS_NETWORK_STATE). */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the system service there is no way to check, so it counts as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** As isNetworkAvailable; when there is none, also tells the user so. */
    public static boolean isNetworkAvailableWithAlert(Context context) {
        if (isNetworkAvailable(context)) {
            return true;
        }
        // The dialog does not wait for the user: false comes back at once, and the caller must
        // stop its network work itself.
        new AlertDialog.Builder(context)
                .setTitle("No connection")
                .setMessage("No network connection is available. Please connect and try again.")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
        return false;
    }
}
