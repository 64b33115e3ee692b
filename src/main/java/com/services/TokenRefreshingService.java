package com.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.Nullable;

import com.api.LoginImplementor;
import com.utils.Utilities;
import com.privotra.support.ZApplication;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Each run logs in again with the stored UserID, broadcasts the result with action SERVICE_NAME,
 * and reschedules itself on success; a run that gets no answer broadcasts nothing and reschedules.
 */
public class TokenRefreshingService extends IntentService {

    // 55 minutes between automatic re-logins
    public static final long DELAY_IN_MILLIS = 60 * 55 * 1000;
    public static final String SERVICE_NAME = TokenRefreshingService.class.getName();
    // Declared in the manifest with a signature protection level; receivers of SERVICE_NAME require it.
    public static final String BROADCAST_PERMISSION = "com.evneto.tacoachpremium.permission.TOKEN_REFRESH";
    public static final String EXTRA_LOGIN_SUCCESS = "EXTRA_LOGIN_SUCCESS";
    public static final String EXTRA_IS_CARDIO = "EXTRA_IS_CARDIO";
    public static final String EXTRA_ERROR_TITLE = "EXTRA_ERROR_TITLE";
    public static final String EXTRA_ERROR_MESSAGE = "EXTRA_ERROR_MESSAGE";

    Timer timer;

    public TokenRefreshingService() {
        super(SERVICE_NAME);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Log.e(SERVICE_NAME, "Start service to notify token refreshing");
        // A fresh timer is made for each run. Its task cancels it after restarting the service, and
        // a failed login cancels it at once, so each run leaves at most one pending restart.
        timer = new Timer();
        autoLogin();
    }


    private void autoLogin() {
        Log.e(SERVICE_NAME, "Auto Login");
        Context context = ZApplication.getAppContext();
        SharedPreferences sharedPreferences = Utilities.getSharedPreferences();
        String email = sharedPreferences.getString("UserID", "");
        // With no stored UserID, nothing is broadcast and nothing is rescheduled, which ends the
        // refresh cycle.
        if (email != null && !email.isEmpty()) {
            LoginImplementor loginImplementor = new LoginImplementor();
            try {
                // A parse error is only logged, and the outcome is then decided by isLoginSuccess.
                // A network error is no refusal: the session stays and the next run is scheduled.
                loginImplementor.loginS3(context, email, "");
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                Log.e("error 1" , e.getLocalizedMessage());
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("error 2" , e.getLocalizedMessage());
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ZApplication.getAppContext().startService(new Intent(ZApplication.getAppContext(), TokenRefreshingService.class));
                        timer.cancel();
                    }
                }, DELAY_IN_MILLIS);
                return;
            }

            SharedPreferences.Editor editor = sharedPreferences.edit();
            Intent intent = new Intent();
            intent.setAction(SERVICE_NAME);
            if (loginImplementor.isLoginSuccess()) {
                loginImplementor.createAccount(context, () -> {
                    //If auto re-login fails, clear the stored preferences
                    if (!loginImplementor.isLoginSuccess()) {
                        // clear removes every stored preference, including UserID, so the next run
                        // stops at the email check.
                        editor.clear();
                        editor.apply();
                        timer.cancel();
                    } else {
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(ZApplication.getAppContext(), TokenRefreshingService.class);
                                ZApplication.getAppContext().startService(intent);
                                timer.cancel();
                            }
                        };
                        // Restarts the service after DELAY_IN_MILLIS: 60 * 55 * 1000 = 3,300,000
                        // ms, which is 55 minutes.
                        timer.schedule(timerTask, DELAY_IN_MILLIS);
                    }
                    intent.putExtra(EXTRA_LOGIN_SUCCESS, loginImplementor.isLoginSuccess());
                    intent.putExtra(EXTRA_IS_CARDIO, loginImplementor.isShowingCardio());
                    intent.putExtra(EXTRA_ERROR_TITLE, loginImplementor.getErrorTitle());
                    intent.putExtra(EXTRA_ERROR_MESSAGE, loginImplementor.getErrorMessage());
                    sendBroadcast(intent);
                });
            } else {
                // A failed login clears all preferences and broadcasts the failure with its error
                // title and message.
                editor.clear();
                editor.apply();
                timer.cancel();
                intent.putExtra(EXTRA_LOGIN_SUCCESS, loginImplementor.isLoginSuccess());
                intent.putExtra(EXTRA_IS_CARDIO, loginImplementor.isShowingCardio());
                intent.putExtra(EXTRA_ERROR_TITLE, loginImplementor.getErrorTitle());
                intent.putExtra(EXTRA_ERROR_MESSAGE, loginImplementor.getErrorMessage());
                sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.e(SERVICE_NAME, "Finish this service iteration");
        super.onDestroy();
    }
}
