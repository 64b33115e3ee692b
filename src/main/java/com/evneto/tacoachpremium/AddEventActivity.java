/*
 * Hosts the add-event fragment and passes it an optional event date id from the launch intent as
 * arguments.
 */
package com.evneto.tacoachpremium;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zalnevan.AddEventFragment;
import com.utils.AppSwitchUtils;

public class AddEventActivity extends BaseActivity {

    public static final int REQUEST_ADD_EVENT = 200;
    public final static int REQUEST_EDIT_EVENT = 201;

    private AddEventFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSwitchUtils.setActivityThemeOnCreate(this);
        setContentView(R.layout.activity_add_event);

        fragment = (AddEventFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_add_event);

        // An absent extra yields -1, and only positive ids are forwarded, so 0 and negatives leave
        // the fragment without arguments.
        long eventDateId = getIntent().getLongExtra("event_date_id", -1);

        if (eventDateId > 0) {
            Bundle args = new Bundle();

            // Stored under the same key name it was read from.
            args.putLong("event_date_id", eventDateId);

            fragment.setArguments(args);
        }
    }
}
