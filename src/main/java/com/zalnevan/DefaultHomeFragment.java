/*
 * Home screen that draws a splash background with no tap areas of its own: the button areas,
 * titles and listener list are all empty, and separate image buttons sit over it. The hotshot and
 * cardio buttons follow public flags that are read once in onActivityCreated, so they must be set
 * before then. The AO button follows a settings value fetched on every resume and is shown only
 * when that value is "on", ignoring case. setupSplashScreen waits until the splash view has a
 * size, sizes a top spacer for the current orientation, and then sets up the background.
 */
package com.zalnevan;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.api.SettingsImplementor;
import com.evneto.tacoachpremium.R;
import com.utils.TACoachApplication;
import com.utils.Utilities;
import com.privotra.support.ZPercentButtonPosition;
import com.privotra.support.view.ZSplashScreenView;

import java.util.ArrayList;

/**
 * This fragment is displayed as home screen for TA Coach
 */

public class DefaultHomeFragment extends Fragment {

    private static final int[] portraitBackgroundResIds = new int[]{
            R.drawable.splash_tennis_coach_1_3,
            R.drawable.splash_tennis_coach_1_5,
            R.drawable.splash_tennis_coach_1_7,
            R.drawable.splash_tennis_coach_2_1,
    };

    private static final int[] landscapeBackgroundResIds = new int[]{
            R.drawable.splash_tennis_coach_landscape_1_3,
            R.drawable.splash_tennis_coach_landscape_1_5,
            R.drawable.splash_tennis_coach_landscape_1_7,
            R.drawable.splash_tennis_coach_landscape_2_1,
    };

    /**
     * Empty area and title arrays mean the splash view receives no tap areas; the image buttons
     * provide the interaction.
     */
    private static final ZPercentButtonPosition[] portraitButtonRects = new ZPercentButtonPosition[]{};

    private static final ZPercentButtonPosition[] landscapeButtonRects = new ZPercentButtonPosition[]{};

    private ImageButton hotshotButton;
    private ImageButton cardioButton;
    private ImageButton aoButton;


    private static final String[] buttonTitles = new String[]{};

    private RelativeLayout layout;
    private ZSplashScreenView splashScreenView;

    /**
     * Read only in onActivityCreated, so a later change takes effect only when the view is created
     * again.
     */
    public boolean isShowingHotShots = false;
    public boolean isShowingCardio = false;

    private View topMarginView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        layout = (RelativeLayout) inflater.inflate(R.layout.fragment_home_screen, container, false);
        splashScreenView = (ZSplashScreenView) layout.findViewById(R.id.splash_view);
        topMarginView = layout.findViewById(R.id.top_margin_view);
        hotshotButton = (ImageButton) layout.findViewById(R.id.hotshot_button);
        cardioButton = (ImageButton) layout.findViewById(R.id.cardio_button);
        aoButton = (ImageButton) layout.findViewById(R.id.ao_button);
        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isShowingHotShots) {
            hotshotButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the layout, whereas the AO button below uses
            // GONE and gives up its space.
            hotshotButton.setVisibility(View.INVISIBLE);
        }

        if (isShowingCardio) {
            cardioButton.setVisibility(View.VISIBLE);
        } else {
            cardioButton.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        if (activity != null) {
            SettingsImplementor settingsImplementor = new SettingsImplementor();
            // The settings callback arrives off the UI thread, so the visibility change is posted
            // back to it. It is fetched on every resume, so a changed setting appears when the
            // user returns.
            settingsImplementor.getSettings(activity, (result, error) -> {
                activity.runOnUiThread(() -> {
                    aoButton.setVisibility(result.equalsIgnoreCase("on") ?
                                    View.VISIBLE: View.GONE);
                });
                return null;
            });
        }
        setupSplashScreen();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupSplashScreen();
    }

    public void setupSplashScreen() {
        new Handler().postDelayed(() -> {
            // Retries every 100 ms until the splash view has a non-zero size, as in
            // setupSplashScreen of the cardio home screen; the return stops this attempt from
            // using zero sizes.
            if(splashScreenView.getHeight() == 0 || splashScreenView.getWidth() == 0) {
                setupSplashScreen();
                return;
            }

            // Update margin top for view
            topMarginView.getLayoutParams().height = TACoachApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.splash_button_height);
            if(Utilities.isPortrait())
                ((LinearLayout.LayoutParams)topMarginView.getLayoutParams()).weight = 0.7F;
            else
                ((LinearLayout.LayoutParams)topMarginView.getLayoutParams()).weight = 0.8F;
            // Changing the existing layout params in place does not trigger a new layout by
            // itself, so one is requested here.
            topMarginView.requestLayout();

            // A new empty listener list goes with the empty title array, so no click handlers are
            // registered on the splash view.
            splashScreenView.setUpLayout(getActivity(), portraitBackgroundResIds, landscapeBackgroundResIds, portraitButtonRects, landscapeButtonRects, true, buttonTitles, 0, new ArrayList<>());
        }, 100);
    }

}
