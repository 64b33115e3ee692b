/*
 * Builds a MoveEventView in code for the EventDate whose id arrives in the "event_date_id"
 * argument.
 */
package com.zalnevan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.greendao.dbmodel.EventDate;
import com.view.MoveEventView;

public class MoveEventFragment extends Fragment {
    private final String TAG = "MoveEventFragment";
    EventDate eventDate;
    MoveEventView moveEventView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be set before the fragment is shown; getLong returns 0 when the key is
        // absent.
        long eventId = getArguments().getLong("event_date_id");
        eventDate = EventDate.findByID(eventId);
        moveEventView = new MoveEventView(getActivity());
        moveEventView.setEventDate(eventDate);
        return moveEventView;
    }

}
