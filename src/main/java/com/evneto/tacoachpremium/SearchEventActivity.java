/*
 * Shows the calendar event search screen. The SearchEventFragment is declared in the layout and
 * only looked up here, not created in code.
 */
package com.evneto.tacoachpremium;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zalnevan.SearchEventFragment;
import com.utils.AppSwitchUtils;

/**
 * this activity is used to search the event on the calendar
 */
public class SearchEventActivity extends BaseActivity {

    /**
     * Request code callers pass when starting this activity for a search result.
     */
    public static final int REQUEST_SEARCH_EVENT = 100;
    private SearchEventFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSwitchUtils.setActivityThemeOnCreate(this);
        setContentView(R.layout.activity_search_event);
        // The fragment comes from the layout inflated just above, so it can only be found after
        // setContentView.
        fragment = (SearchEventFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_search_event);
    }

}
