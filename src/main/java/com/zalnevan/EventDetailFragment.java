/*
 * Shows one event date in a detail view built in code, looking the date up from the event_date_id
 * argument.
 */
package com.zalnevan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.greendao.dbmodel.Event;
import com.greendao.dbmodel.EventDate;
import com.view.EventDetailView;

public class EventDetailFragment extends Fragment{

    private final String TAG = "EventDetailFragment";
    Event event;
    EventDate eventDate;
    EventDetailView rootLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must carry event_date_id; getLong returns 0 when the key is absent, and
        // getArguments is null if none were set.
        eventDate = EventDate.findByID(getArguments().getLong("event_date_id"));
        event = Event.findByID(eventDate.getEventID());

        // The view is built in code rather than inflated, so no layout resource is involved.
        rootLayout = new EventDetailView(getActivity());

        rootLayout.setEventDate(eventDate);



        return rootLayout;
    }
}
