/*
 * Shows the splash screen before login and, when a network is available, tries to log back in a
 * user who has logged in before. onCreate starts the location service with a handler. onResume
 * lays out the splash view and runs the login check until that check has got past its network test
 * once. A configuration change lays the view out again for the new orientation, and the layout
 * step retries every 300 ms until the view has a size.
 */
package com.evneto.tacoachpremium;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.model.location.LocationHandler;
import com.model.location.LocationService;
import com.utils.LoginUtils;
import com.utils.Utilities;
import com.privotra.support.ZNetworkUtils;
import com.privotra.support.ZPercentButtonPosition;
import com.privotra.support.view.ZSplashScreenView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class SplashBeforeLoginActivity extends Activity {

    private ZSplashScreenView splashScreenView;

    private static final String TAG = "SplashScreen";

    /**
     * Portrait and landscape backgrounds are in matching order. The button position and title
     * arrays passed with them are empty.
     */
    private static final int[] portraitBackgroundResIds = new int[]{ R.drawable.splash_tennis_coach_1_3, R.drawable.splash_tennis_coach_1_5, R.drawable.splash_tennis_coach_1_7, R.drawable.splash_tennis_coach_2_1};
    private static final int[] landscapeBackgroundResIds = new int[]{ R.drawable.splash_tennis_coach_landscape_1_3, R.drawable.splash_tennis_coach_landscape_1_5, R.drawable.splash_tennis_coach_landscape_1_7, R.drawable.splash_tennis_coach_landscape_2_1};
    private static final ZPercentButtonPosition[] portraitButtonRects = new ZPercentButtonPosition[]{};
    private static final ZPercentButtonPosition[] landscapeButtonRects = new ZPercentButtonPosition[]{};
    private static final String[] buttonTitles = new String[]{};

    private LocationService locationService;
    /**
     * Set only after the network check passes. Each resume retries the login until a network is
     * found, and a check that got past that point is not repeated on later resumes.
     */
    private boolean didCheckLogin;

    private static final int REQUEST_PERMISSION = 100;
    private static final String[] requiredPermissions = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen2);
        splashScreenView = (ZSplashScreenView)findViewById(R.id.splash_view);
        locationService = LocationService.getInstance();
        locationService.initLocationService(this, this, locationHandler);
        didCheckLogin = false;
    }

    /**
     * Logs the location and country name that the location service reports.
     */
    private LocationHandler locationHandler = (location, countryName) -> {
        Log.d(TAG, "country name: " + countryName + " , location: " + location);

        // COUNTRY LIST
        HashSet<String> approvedCountryList = new HashSet<>(Arrays.asList("AUSTRALIA", "AUS", "AU", "NEW ZEALAND", "NZ"));
    };

    @Override
    protected void onResume() {
        super.onResume();
        setupSplashScreen();
        if (!didCheckLogin) {
            checkLoginSession();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setupSplashScreen();
    }

    private void setupSplashScreen() {
        // retry until the splash view has been laid out
        new Handler().postDelayed(() -> {
            // A zero width or height means layout has not happened yet, so another attempt is
            // posted 300 ms later instead of setting up a view with no size.
            if ((splashScreenView.getHeight() == 0) || (splashScreenView.getWidth() == 0)) {
                setupSplashScreen();
                return;
            }

            splashScreenView.setUpLayout(this, portraitBackgroundResIds, landscapeBackgroundResIds, portraitButtonRects, landscapeButtonRects, true, buttonTitles, 0, new ArrayList<>());
        }, 300);
    }

    /**
     * Returns false at the first required permission that is not granted, and true only when every
     * one is granted.
     */
    private boolean isAllPermissionsGranted() {
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    /**
     * If the network check fails, ZNetworkUtils shows its alert and the check is not marked done,
     * so the next onResume tries again. Otherwise LoginUtils.login runs only when the stored
     * success flag is true, using the user id saved in preferences.
     */
    private void checkLoginSession() {
        if (!ZNetworkUtils.isNetworkAvailableWithAlert(this)) {
            return;
        }
        didCheckLogin = true;

        SharedPreferences sharedPreferences = Utilities.getSharedPreferences();
        Boolean sharedPrefsLoginSuccessedBefore = sharedPreferences.getBoolean("SHARED_PREFS_SUCCESS_BEFORE", false);
        String savedUserID = sharedPreferences.getString("UserID", "");
        String savedPassword = "";

        if (sharedPrefsLoginSuccessedBefore) {
            LoginUtils.login(this, savedUserID, savedPassword, false);
        }
    }

    /**
     * Opens the login screen with CLEAR_TOP and NEW_TASK and then finishes this splash, so going
     * back from login does not return here.
     */
    public void loginButtonClicked(View view) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        this.finish();
    }
}
