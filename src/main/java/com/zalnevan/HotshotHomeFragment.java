/*
 * Shows a splash-style home screen whose background images and tap areas come from drawables and a
 * plist, and routes taps on its five areas to screens and actions of the host activity.
 * onCreateView inflates the ZSplashScreenView, reads the button rectangles for both orientations
 * and rebuilds one click listener per title. onActivityCreated caches the host that the click
 * handler calls into. onResume and each configuration change call setupSplashScreen, which waits
 * until the view has a non-zero size before handing images, rectangles, titles and listeners to
 * the view.
 */
package com.zalnevan;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evneto.tacoachpremium.HomeScreenActivity;
import com.evneto.tacoachpremium.R;
import com.evneto.tacoachpremium.SettingsActivity;
import com.privotra.support.ZImageUtils;
import com.privotra.support.ZPercentButtonPosition;
import com.privotra.support.ZPlists;
import com.privotra.support.view.ZSplashScreenView;

import java.util.ArrayList;

public class HotshotHomeFragment extends Fragment {
    private ZPercentButtonPosition portraitButtonRects[];
    private ZPercentButtonPosition landscapeButtonRects[];
    private ZSplashScreenView splashScreenView;
    private static final ArrayList<OnClickListener> listeners = new ArrayList<>();
    /**
     * Five empty titles; the length of this array sets how many listeners are built, so indices 0
     * to 4 line up with the cases in onButtonClicked.
     */
    private static final String[] buttonTitles = {"", "", "", "", ""};
    private HomeScreenActivity activity;

    /**
     * Four portrait drawables, passed together with the four landscape ones below to setUpLayout.
     */
    private final int[] portraitBackgroundResIds = {
            R.drawable.tahotshot_splash_1_3,
            R.drawable.tahotshot_splash_1_5,
            R.drawable.tahotshot_splash_1_6,
            R.drawable.tahotshot_splash_1_7
    };

    private final int[] landscapeBackgroundResIds = {
            R.drawable.tahotshot_splash_landscape_1_3,
            R.drawable.tahotshot_splash_landscape_1_5,
            R.drawable.tahotshot_splash_landscape_1_6,
            R.drawable.tahotshot_splash_landscape_1_7
    };


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        splashScreenView = (ZSplashScreenView) inflater.inflate(R.layout.fragment_cardio_hotshot_home_screen, container, false);

        // Button rectangles for both orientations
        portraitButtonRects     = ZPlists.getButtonRects(getActivity(), "hotshot_splash.plist", ZImageUtils.RATIO, true);
        landscapeButtonRects    = ZPlists.getButtonRects(getActivity(), "hotshot_splash.plist", ZImageUtils.RATIO, false);
        // The list is static: a new fragment (a later home screen) replaces the old one's listeners.
        listeners.clear();
        for (int i = 0; i < buttonTitles.length; ++i) {
            final int index = i;
            // Each lambda captures its own final copy of the loop index, so button i always
            // reports i.
            listeners.add(view -> onButtonClicked(index));
        }
        return splashScreenView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The click handler relies on this field, which stays null until this callback runs; the
        // host must be a HomeScreenActivity or the cast throws.
        activity = (HomeScreenActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        setupSplashScreen();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupSplashScreen();
    }

    public void setupSplashScreen() {
        // The Handler binds to the calling thread's looper and the check runs 100 ms later; while
        // width or height is still 0 it posts itself again, so each call keeps retrying every 100
        // ms until layout, and two calls (resume, then rotation) run two separate chains.
        new Handler().postDelayed(() -> {
            if (splashScreenView.getHeight() == 0 || splashScreenView.getWidth() == 0) {
                // View not laid out yet, try again later
                setupSplashScreen();
            } else {
                splashScreenView.setUpLayout(getActivity(), portraitBackgroundResIds, landscapeBackgroundResIds, portraitButtonRects, landscapeButtonRects, true, buttonTitles, 0, listeners);
            }
        }, 100);
    }

    private void onButtonClicked(int buttonIndex) {
        Log.d("SplashScreen", "Hotshot index: " + buttonIndex);
        // Indices 0 and 1 go straight to openActivity, 2 starts SettingsActivity, 3 opens the
        // resource screen and 4 triggers the host's return-home action; any other index does
        // nothing.
        switch (buttonIndex){
            case 0:
            case 1:
                activity.openActivity(buttonIndex);
                break;
            case 2:
                Intent intent = new Intent(activity, SettingsActivity.class);
                startActivity(intent);
                break;
            case 3:
                activity.openResourceActivity();
                break;
            case 4:
                activity.returnHomeButtonClicked();
                break;
        }

    }


}
