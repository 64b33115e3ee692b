/*
 * Shows the login screen: a splash background chosen from four portrait and four landscape
 * drawables, plus username and password fields. The login button checks that both fields are
 * non-empty and then hands them to LoginUtils.login. The splash layout is rebuilt on every resume
 * and configuration change, once the view has a non-zero size.
 */
package com.evneto.tacoachpremium;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.utils.LoginUtils;
import com.privotra.support.ZPercentButtonPosition;
import com.privotra.support.view.ZSplashScreenView;

import java.util.ArrayList;

public class LoginActivity extends Activity {

    /**
     * Each orientation has four background drawables, listed in the same order for portrait and
     * landscape.
     */
    private static final int[] portraitBackgroundResIds = new int[]{
            R.drawable.login_default_1_3,
            R.drawable.login_default_1_5,
            R.drawable.login_default_1_7,
            R.drawable.login_default_2_1
    };

    private static final int[] landscapeBackgroundResIds = new int[]{
            R.drawable.login_default_landscape_1_3,
            R.drawable.login_default_landscape_1_5,
            R.drawable.login_default_landscape_1_7,
            R.drawable.login_default_landscape_2_1
    };

    /**
     * The button position and title arrays are empty, so setUpLayout receives no button rectangles
     * or titles.
     */
    private static final ZPercentButtonPosition[] portraitButtonRects = new ZPercentButtonPosition[]{
    };
    private static final ZPercentButtonPosition[] landscapeButtonRects = new ZPercentButtonPosition[]{
    };
    private static final String[] buttonTitles = new String[]{
    };

    private ZSplashScreenView splashScreenView;

    private EditText usernameField;
    private EditText passwordField;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        splashScreenView = (ZSplashScreenView) findViewById(R.id.splash_view);
        usernameField = (EditText) findViewById(R.id.et_username);
        passwordField = (EditText) findViewById(R.id.et_password);

    }

    @Override
    protected void onResume() {
        super.onResume();
        setupSplashScreen();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupSplashScreen();
    }

    /**
     * Each attempt waits 300 ms and reschedules itself while the view's width or height is still
     * 0. For example, a view laid out after 500 ms is set up on the second attempt, at 600 ms. new
     * Handler() posts to the looper of the calling thread, which here is the main thread.
     */
    private void setupSplashScreen() {
        // Retry until the view has been laid out
        new Handler().postDelayed(() -> {
            if (splashScreenView.getHeight() == 0 || splashScreenView.getWidth() == 0) {
                setupSplashScreen();

            } else {
                splashScreenView.setUpLayout(this,
                        portraitBackgroundResIds,
                        landscapeBackgroundResIds,
                        portraitButtonRects,
                        landscapeButtonRects,
                        true,
                        buttonTitles,
                        0,
                        new ArrayList<>());
            }
        }, 300);
    }

    public void loginButtonClicked(View v) {
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();

        // The fields are not trimmed, so whitespace-only input passes this check; an empty field
        // shows a dialog that can be dismissed and never calls login.
        if(username.isEmpty() || password.isEmpty()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Login Error");
            alert.setMessage("You must enter both username and password");
            alert.setCancelable(true);
            alert.setPositiveButton("OK", (dialogInterface, i) -> {dialogInterface.cancel();});
            AlertDialog dialog = alert.create();
            dialog.show();

        } else {
            LoginUtils.login(this, username, password, false);
        }
    }

}
