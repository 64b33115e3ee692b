/*
 * Signs a user in on a background task, then creates the account, records the outcome in shared
 * preferences, fetches whichever modules the login enables, and opens the home screen. The
 * preference flag SHARED_PREFS_SUCCESS_BEFORE ties these steps together: it lets a later login
 * skip the empty-field check, decides whether the first-login dialog appears, and is reset on
 * every failure. Failures show a dialog in which the support contact details are bolded, and a
 * successful login schedules a token-refresh service.
 */
package com.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.api.ApiHelper;
import com.api.LoginImplementor;
import com.greendao.dbmodel.TermPlan;
import com.greendao.dbmodel.WarmUpActivity;
import com.services.TokenRefreshingService;
import com.evneto.tacoachpremium.HomeScreenActivity;
import com.evneto.tacoachpremium.R;
import com.privotra.support.ZApplication;
import com.privotra.support.ZNetworkUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class LoginUtils {

    /**
     * Matched in failure messages so these contact details can be bolded.
     */
    public static final String SUPPORT_PHONE_NUMBER = "1800 555 010";
    public static final String SUPPORT_EMAIL = "help@support.example";

    public static void login(final Activity activity, final String username, final String password,
            boolean isFromRegister) {

        // With no network the attempt ends before any dialog or task is created.
        if (!ZNetworkUtils.isNetworkAvailableWithAlert(activity)) {
            return;
        }

        final SharedPreferences preferences = Utilities.getSharedPreferences();
        final SharedPreferences.Editor sharedPreferencesEditor = preferences.edit();

        // validate input info
        if (preferences.getBoolean("SHARED_PREFS_SUCCESS_BEFORE", false) ||
                !username.isEmpty() && !password.isEmpty()) {
            // Reached when an earlier login succeeded or both fields are filled. Because && binds
            // tighter than ||, even empty fields go to the server once the flag is set.
            final LoginImplementor loginImplementor = new LoginImplementor();

            // Shown before the task starts and dismissed on every path below, either directly or
            // through the success handler.
            final ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Signing in ...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            @SuppressLint("StaticFieldLeak")
            AsyncTask<Void, Void, Void> loginTask = new AsyncTask<Void, Void, Void>() {
                protected Void doInBackground(Void... voids) {
                    try {
                        // Runs off the main thread. Parse and I/O errors are only logged, and the
                        // result is read afterwards from isLoginSuccess.
                        loginImplementor.loginS3(activity.getApplicationContext(), username,
                                password);

                    } catch (XmlPullParserException ex) {
                        ex.printStackTrace();
                        Log.e("error 1", String.valueOf(ex.getLocalizedMessage()));
                    } catch (IOException ex2) {
                        ex2.printStackTrace();
                        Log.e("error 2", String.valueOf(ex2.getLocalizedMessage()));
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    if (loginImplementor.isLoginSuccess()) {
                        // If the network is lost here, the method only closes the progress dialog;
                        // there is no failure dialog and no preference change.
                        if (!ZNetworkUtils.isNetworkAvailableWithAlert(activity)) {
                            progressDialog.dismiss();
                            return;
                        }
                        loginImplementor.createAccount(activity.getApplicationContext(),
                                () -> activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        progressDialog.dismiss();
                                        // Success is read again here, after the account step, and
                                        // it decides between the two outcomes.
                                        if (loginImplementor.isLoginSuccess()) {
                                            // clean up hot shot data on manual login
                                            if (!(password.isEmpty())) {
                                                // An empty password means the login came through the
                                                // stored flag rather than typed details. Only a
                                                // typed login resets fetch time and clears warm-up
                                                // and plan data.
                                                ApiHelper apiHelper = new ApiHelper();
                                                apiHelper.resetFetchTime();
                                                WarmUpActivity.cleanUpAtManualLogin();
                                                // clean up plan
                                                TermPlan.cleanUpAtManualLogin();
                                            }

                                            // Stored only on success. A failure while online
                                            // clears it along with every other preference.
                                            sharedPreferencesEditor.putString(
                                                    "UserID",
                                                    username);
                                            sharedPreferencesEditor.apply();
                                            LoginUtils.onLoginSuccess(activity,
                                                    loginImplementor.isShowingCardio(),
                                                    loginImplementor.isShowingHotshots(),
                                                    loginImplementor.getErrorMessage(),
                                                    loginImplementor.getErrorTitle());

                                        } else {
                                            if (ZNetworkUtils
                                                    .isNetworkAvailable(activity)) {
                                                // clear removes every key in this preferences file,
                                                // not just login data. Offline failures keep the
                                                // keys, though onLoginFailure still resets the
                                                // success flag.
                                                sharedPreferencesEditor.clear();
                                                sharedPreferencesEditor.apply();
                                            }
                                            LoginUtils.onLoginFailure(activity,
                                                    loginImplementor.getErrorTitle(),
                                                    loginImplementor.getErrorMessage());
                                        }
                                    }
                                }));
                    } else {
                        // The login itself failed, so the progress dialog is closed and
                        // preferences are cleared the same way as after a failed account step.
                        progressDialog.dismiss();
                        if (ZNetworkUtils.isNetworkAvailable(activity)) {
                            sharedPreferencesEditor.clear();
                            sharedPreferencesEditor.apply();
                        }
                        LoginUtils.onLoginFailure(activity, loginImplementor.getErrorTitle(),
                                loginImplementor.getErrorMessage());
                    }
                }
            };
            loginTask.execute();
        } else {
            // A call from registration with an empty field ends silently, without the error
            // dialog.
            if (isFromRegister) {
                return;
            }

            // display error messages
            String errorString = "";
            // When both fields are empty the message has two lines joined by a newline; one empty
            // field gives one line.
            if (username.isEmpty()) {
                errorString += "My Tennis ID must not be empty";
            }

            if (password.isEmpty()) {
                if (!errorString.isEmpty()) {
                    errorString += "\n";
                }
                errorString += "Password must not be empty";
            }

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setTitle("Login Error");
            alertDialog.setMessage(errorString);
            alertDialog.setCancelable(true);
            alertDialog.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

            AlertDialog dialog = alertDialog.create();
            dialog.show();
        }
    }

    /**
     * Resets the success flag, so the next attempt needs both fields again, then shows the error
     * in a dialog with a custom text view.
     */
    private static void onLoginFailure(Activity activity, String errorTitle,
            String errorMessage) {

        final SharedPreferences preferences = Utilities.getSharedPreferences();
        final SharedPreferences.Editor sharedPreferencesEditor = preferences.edit();
        sharedPreferencesEditor.putBoolean("SHARED_PREFS_SUCCESS_BEFORE", false);
        sharedPreferencesEditor.apply();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(errorTitle);
        builder.setCancelable(true);
        builder.setPositiveButton("OK", null);

        // Bold support's phone number and e-mail
        // A null message throws NullPointerException here; only the first occurrence of each
        // support string is made bold.
        final SpannableString finalMultiLineMessageString = new SpannableString(errorMessage);
        // indexOf cannot return -1 here because contains was checked first. The span runs from the
        // start to start plus length; for example, a 12-character string starting at 10 spans 10
        // to 22.
        if (errorMessage.contains(SUPPORT_PHONE_NUMBER)) {
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

            int phoneNumberStartIndex = errorMessage
                    .indexOf(SUPPORT_PHONE_NUMBER);
            int lengthOfPhoneNumber = SUPPORT_PHONE_NUMBER.length();
            finalMultiLineMessageString.setSpan(boldSpan, phoneNumberStartIndex,
                    phoneNumberStartIndex + lengthOfPhoneNumber,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        if (errorMessage.contains(SUPPORT_EMAIL)) {
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

            int emailIdStartIndex = errorMessage.indexOf(SUPPORT_EMAIL);
            int lengthOfEmailId = SUPPORT_EMAIL.length();
            finalMultiLineMessageString.setSpan(boldSpan, emailIdStartIndex,
                    emailIdStartIndex + lengthOfEmailId,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // LinkMovementMethod, with the view set clickable, lets any link spans in the text respond
        // to taps inside the dialog.
        TextView view = (TextView) View.inflate(activity,
                R.layout.alert_dialog_text_view, null);
        view.setText(finalMultiLineMessageString);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setClickable(true);
        view.setLinksClickable(true);

        builder.setView(view);
        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Starts only the requested fetches; each callback marks its part done, and the handler
     * continues once every requested part is done (at once when neither module is shown).
     */
    private static void onLoginSuccess(final Activity activity, final boolean isShowingCardio,
            final boolean isShowingHotshots, final String message, final String title) {
        // Stays up until onDoneLoading cancels it, on either its early-return path or its final
        // path.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading ...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // A fresh helper is built for the fetches; the one made during login was used only to
        // reset fetch time.
        ApiHelper apiHelper = new ApiHelper();
        // The release date is the first sync's start point (a failed login clears it with the
        // other preferences).
        apiHelper.prepare();
        // Both callbacks share one handler instance, so each sees the other's done flag.
        final OnDoneLoadingHandler handler = new OnDoneLoadingHandler();
        if (isShowingHotshots) {
            apiHelper.fetchChangesHotShotServerData(e -> {
                handler.isDoneHotshot = true;
                handler.onDoneLoading(activity, isShowingCardio, isShowingHotshots, title,
                        message, progressDialog);
            });
        }
        if (isShowingCardio) {
            apiHelper.fetchChangesCardioServerData(e -> {
                handler.isDoneCardio = true;
                handler.onDoneLoading(activity, isShowingCardio, isShowingHotshots, title,
                        message, progressDialog);
            });
        }
        // With neither module requested no callback will fire, so the handler is called directly
        // to move on.
        if (!isShowingHotshots && !isShowingCardio) {
            handler.onDoneLoading(activity, isShowingCardio, isShowingHotshots, title, message,
                    progressDialog);
        }

        // Created on the UI thread inside the login callback, so the delayed runnable runs on the
        // main looper.
        Handler startTokenRefreshTimerHandler = new Handler();

        // DELAY_IN_MILLIS is 3,300,000 ms. Nothing here removes the callback, so it runs even after
        // the activity has finished.
        startTokenRefreshTimerHandler.postDelayed(new Runnable() {
            // This will start service after 55 minutes from login
            @Override
            public void run() {
                // The intent uses the application context, but the start goes through the activity
                // captured when login succeeded.
                Intent startServiceIntent = new Intent(ZApplication.getAppContext(),
                        TokenRefreshingService.class);
                activity.startService(startServiceIntent);
            }
        }, TokenRefreshingService.DELAY_IN_MILLIS); // 55 minutes
    }

    /**
     * Tracks completion of the two optional fetches. The flags are set by the fetch callbacks and
     * read only inside the posted runnable.
     */
    private static class OnDoneLoadingHandler {
        boolean isDoneHotshot = false;
        boolean isDoneCardio = false;

        void onDoneLoading(final Activity activity, final boolean isShowingCardio,
                final boolean isShowingHotshots, final String title, final String message,
                final ProgressDialog progressDialog) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If a requested fetch is still pending, this cancels the progress dialog and
                    // waits for the next call. With both requested and hotshots finishing first,
                    // the first call returns here and the cardio call goes on.
                    if (isShowingHotshots && !isDoneHotshot || isShowingCardio && !isDoneCardio){
                        progressDialog.cancel();
                        return;
                    }
                    final SharedPreferences preferences = Utilities.getSharedPreferences();
                    // Show a dialog only on the first successful login
                    boolean succeededBefore = preferences.getBoolean("SHARED_PREFS_SUCCESS_BEFORE", false);
                    // Later successful logins go straight home. Only the first one sets the flag
                    // and shows the returned title and message in a dialog that can only be closed
                    // with OK.
                    if (succeededBefore) {
                        progressDialog.cancel();
                        toHomeScreen(activity, isShowingCardio, isShowingHotshots);
                    } else {
                        SharedPreferences.Editor editor = preferences.edit();
                        // The flag is written before the dialog appears, so it is already set if
                        // the user leaves without pressing OK.
                        editor.putBoolean("SHARED_PREFS_SUCCESS_BEFORE", true);
                        editor.apply();

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                        alertDialog.setTitle(title);
                        alertDialog.setMessage(message);
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                toHomeScreen(activity, isShowingCardio, isShowingHotshots);
                            }
                        });

                        progressDialog.cancel();
                        AlertDialog alert = alertDialog.create();
                        alert.show();
                    }
                }
            });
        }
    }

    public static void toHomeScreen(Activity activity, boolean isShowingCardio, boolean isShowingHotshots) {
        // The module flags travel as extras. CLEAR_TOP with NEW_TASK opens the home screen, and
        // finish() removes the calling screen so Back does not return to it.
        Intent i = new Intent(activity, HomeScreenActivity.class);
        i.putExtra("EXTRA_IS_SHOWING_HOTSHOTS", isShowingHotshots);
        i.putExtra("EXTRA_IS_SHOWING_CARDIO", isShowingCardio);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(i);
        activity.finish();
    }
}
