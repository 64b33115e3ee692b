/*
 * Shows a list of activities, hosted in a fragment, under a navigation bar with history and search
 * buttons, and returns the chosen activity's id to the caller. The search button opens the
 * fragment's search layout. selectActivity puts the id into a result intent before closing.
 */
package com.evneto.tacoachpremium;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalnevan.ActivitiesFragment;
import com.utils.AppSwitchUtils;
import com.utils.UIUtils;
import com.view.CusImageButton;

public class ActivityListActivity extends BaseActivity {

    /**
     * Request code that selectActivity passes to finishActivity, which closes any activity this
     * one started with it.
     */
    public final static int REQUEST_ACTIVITY = 2346;

    private ActivitiesFragment activitiesFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSwitchUtils.setActivityThemeOnCreate(this);
        setContentView(R.layout.activity_activiy_list);

        // Drops the window background so only the layout paints behind the content.
        getWindow().setBackgroundDrawable(null);

        RelativeLayout navigationBar = findViewById(R.id.navigation_bar);
        UIUtils.setupNavigationBar(navigationBar,
                getResources().getString(R.string.title_activities), false, false);

        // Kept in a field because the search click listener calls into it after onCreate returns.
        activitiesFragment = (ActivitiesFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_activities);
        final Button historyButton = navigationBar.findViewById(R.id.btn_history);

        if (historyButton != null) {
            historyButton.setVisibility(View.VISIBLE);

            historyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ActivityListActivity.this, HistoryViewActivity.class));
                }
            });
        }

        final CusImageButton searchButton = navigationBar.findViewById(R.id.btn_search);
        searchButton.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchButton.getLayoutParams();
        // Pins the search button to the right edge of the relative navigation bar.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        searchButton.setOnClickListener(v -> {
            activitiesFragment.showSearchLayout(true);
        });
    }

    /**
     * The result is set before finish() so it goes back with RESULT_OK and the id under
     * WARM_UP_ACTIVITY_ID.
     */
    public void selectActivity(long activityId) {
        Intent data = new Intent();
        data.putExtra("WARM_UP_ACTIVITY_ID", activityId);
        setResult(RESULT_OK, data);

        finishActivity(REQUEST_ACTIVITY);
        finish();
    }

    public void backButtonClicked(View view) {
        finish();
    }
}
