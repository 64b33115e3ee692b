/*
 * Base for the app's activities: for as long as each activity exists, it listens for the
 * token-refresh service's broadcast. When that broadcast reports a failed login, the activity
 * opens SplashBeforeLoginActivity and closes itself.
 */
package com.evneto.tacoachpremium;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.services.TokenRefreshingService;

public class BaseActivity extends AppCompatActivity {

    protected TokenRefreshingBroadcastReceiver tokenRefreshingBroadcastReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tokenRefreshingBroadcastReceiver = new TokenRefreshingBroadcastReceiver();

        // A failed registration is only logged, and the activity still opens.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(TokenRefreshingService.SERVICE_NAME);
            // The sender must hold the app's own signature permission, so no other app can log the user out.
            registerReceiver(tokenRefreshingBroadcastReceiver, intentFilter, TokenRefreshingService.BROADCAST_PERMISSION, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Wrapped because unregistering a receiver that was never registered throws
            // IllegalArgumentException, for example when registration failed in onCreate.
            unregisterReceiver(tokenRefreshingBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    class TokenRefreshingBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean loginSuccess = intent.getBooleanExtra("EXTRA_LOGIN_SUCCESS", false);
            intent.getBooleanExtra("EXTRA_IS_CARDIO", false);
            String title = intent.getStringExtra("EXTRA_ERROR_TITLE");
            String message = intent.getStringExtra("EXTRA_ERROR_MESSAGE");

            Log.e(TokenRefreshingBroadcastReceiver.class.getSimpleName(),
                    "onReceive: " + loginSuccess + " - Title: " + title + " - Message: " + message);

            // A missing EXTRA_LOGIN_SUCCESS counts as a failure and also sends the user back to
            // the splash screen.
            if (!loginSuccess) {
                Intent returnIntent = new Intent(BaseActivity.this.getApplicationContext(), SplashBeforeLoginActivity.class);
                // CLEAR_TOP removes activities above an existing splash instance; NEW_TASK lets
                // the start go through the application context.
                returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseActivity.this.startActivity(returnIntent);
                BaseActivity.this.finish();
            }
        }
    }

}
