/*
 * Each row is the platform's one-line list item, inflated in onCreateViewHolder. The holder keeps
 * that row's text view. onBindViewHolder fills it with a venue name and attaches the tap handler.
 * The adapter keeps the list it was given by reference and reads it on every bind and count, so
 * the list must stay in step with its notify calls.
 */
package com.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evneto.tacoachpremium.R;
import com.greendao.dbmodel.Venue;

import java.util.List;

/**
 * The venue list of the add event screen. A tap on a venue writes its name into the location
 * field (tv_location) of that screen and hides the list (list_location) again.
 */
public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {

    /**
     * Read at every bind and count, so its size is the number of rows.
     */
    private final List<Venue> venues;
    private final RelativeLayout layoutAddEvent;

    public LocationAdapter(List<Venue> venues, RelativeLayout layoutAddEvent) {
        this.venues = venues;
        this.layoutAddEvent = layoutAddEvent;
    }

    @NonNull
    @Override
    public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        return new LocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LocationViewHolder holder, int position) {
        final Venue venue = venues.get(position);
        holder.tvName.setText(venue.getName());
        // The handler captures the venue of this bind. A recycled row gets a new handler when it
        // is rebound, so a tap always uses the venue the row shows.
        holder.itemView.setOnClickListener(v -> {
            ((TextView) layoutAddEvent.findViewById(R.id.tv_location)).setText(venue.getName());
            layoutAddEvent.findViewById(R.id.list_location).setVisibility(View.GONE);
        });
    }

    @Override
    public int getItemCount() {
        return venues.size();
    }

    static class LocationViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;

        LocationViewHolder(View itemView) {
            super(itemView);
            // text1 is the single TextView inside simple_list_item_1.
            tvName = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
