/*
 * Home screen showing a splash background with tap areas whose positions are read from
 * cardio_splash.plist, separately for portrait and landscape. onCreateView loads both sets of
 * areas and builds one click listener per entry of buttonTitles; each listener forwards its index
 * to onButtonClicked. onResume and configuration changes call setupSplashScreen, which waits until
 * the view has a size and then hands images, areas, titles and listeners to ZSplashScreenView.
 * Clicks call into the host HomeScreenActivity, which onActivityCreated stores.
 */
package com.zalnevan;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * This fragment is displayed as home screen for Cardio
 */

public class CardioHomeFragment extends Fragment {

    /**
     * Four portrait and four landscape images are passed to the splash view together.
     */
    private static final int[] portraitBackgroundResIds = new int[]{
            R.drawable.cardio_splash_1_3,
            R.drawable.cardio_splash_1_5,
            R.drawable.cardio_splash_1_6,
            R.drawable.cardio_splash_1_7,
    };

    private static final int[] landscapeBackgroundResIds = new int[]{
            R.drawable.cardio_splash_landscape_1_3,
            R.drawable.cardio_splash_landscape_1_5,
            R.drawable.cardio_splash_landscape_1_6,
            R.drawable.cardio_splash_landscape_1_7,
    };

    /**
     * Only the length of this array matters here: its five entries produce five listeners, indices
     * 0–4, matching the cases in onButtonClicked.
     */
    private static final String[] buttonTitles = new String[]{
            "",
            "",
            "",
            "",
            "",
    };

    /**
     * Static, so all instances share one list; it is cleared and refilled each time a view is
     * created.
     */
    private static final ArrayList<View.OnClickListener> listeners = new ArrayList<>();

    private ZPercentButtonPosition[] landscapeButtonRects;
    private ZPercentButtonPosition[] portraitButtonRects;

    private HomeScreenActivity activity;
    private ZSplashScreenView splashScreenView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        splashScreenView = (ZSplashScreenView) inflater.inflate(R.layout.fragment_cardio_hotshot_home_screen, container, false);

        //-----------------Calculate tap areas
        portraitButtonRects = ZPlists.getButtonRects(getActivity(), "cardio_splash.plist", ZImageUtils.RATIO, true);
        // The last argument chooses the orientation: true gives the portrait areas, false the
        // landscape ones.
        landscapeButtonRects = ZPlists.getButtonRects(getActivity(), "cardio_splash.plist", ZImageUtils.RATIO, false);

        // The list is static: a new fragment (a later home screen) replaces the old one's listeners.
        listeners.clear();
        for (int iter = 0; iter < buttonTitles.length; iter++) {
            // Copies the loop counter into an effectively final local so each lambda keeps its own
            // index.
            final int index = iter;
            listeners.add(view -> {
                onButtonClicked(index);
            });
        }

        return splashScreenView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if the host is not a HomeScreenActivity, and
        // onButtonClicked depends on this field being set.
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
        // Polls every 100 ms on the calling thread's looper until the view has been laid out with
        // a non-zero size, because the splash view needs real dimensions to place its images and
        // tap areas. There is no cap on the number of retries.
        new Handler().postDelayed(() -> {
            if(splashScreenView.getHeight() == 0 || splashScreenView.getWidth() == 0) {
                setupSplashScreen();
            } else {
                splashScreenView.setUpLayout(getActivity(), portraitBackgroundResIds, landscapeBackgroundResIds, portraitButtonRects, landscapeButtonRects, true, buttonTitles, 0, listeners);
            }
        }, 100);
    }

    /**
     * Indices 0 and 1 are passed to openActivity unchanged; any index outside 0–4 is ignored.
     */
    private void onButtonClicked(int index) {
        Log.d("SplashScreen", "Cardio index: " + index);

        // 0,1: open activity, 2: settings, 3: help, 4: return home
        switch (index) {
            case 0:
            case 1:
                activity.openActivity(index);
                break;
            case 2:
                startActivity(new Intent(activity, SettingsActivity.class));
                break;
            case 3:
                activity.openHelpPDF();
                break;
            case 4:
                activity.returnHomeButtonClicked();
                break;
        }
    }
}
