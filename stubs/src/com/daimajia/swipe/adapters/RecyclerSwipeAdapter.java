// Stand-in for the AndroidSwipeLayout library (com.daimajia.swipe), which no registry serves:
// only the members this app calls, written from its callers.
package com.daimajia.swipe.adapters;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;

import java.util.List;

/**
 * A RecyclerView adapter whose rows hold a SwipeLayout (found by getSwipeLayoutResourceId).
 * A row is bound closed, so a recycled or rebound row never shows the bottom view of the item
 * it showed before (e.g. after a delete and notifyDataSetChanged).
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** The id of the SwipeLayout in the row at position. */
    public abstract int getSwipeLayoutResourceId(int position);

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        View swipeLayout = holder.itemView.findViewById(getSwipeLayoutResourceId(position));
        if (swipeLayout instanceof SwipeLayout) {
            ((SwipeLayout) swipeLayout).close();
        }
        super.onBindViewHolder(holder, position, payloads);
    }
}
