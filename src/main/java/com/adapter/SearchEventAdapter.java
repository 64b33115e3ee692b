/*
 * Lists search results as a flat sequence of date header rows and event rows, with each entry of
 * the model list saying which it is through isTitle. getItemViewType, onCreateViewHolder and
 * onBindViewHolder all read that same flag. A header entry therefore always gets a ViewHolderTitle
 * and an event entry a ViewHolderContent, which keeps the casts in onBindViewHolder valid. Header
 * rows show the date of their event; event rows show its start and end times, its name and a
 * colour strip.
 */
package com.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnevan.CalendarFragment;
import com.zalnevan.SearchEventFragment;
import com.greendao.dbmodel.EventDate;
import com.greendao.dbmodel.TermPlan;
import com.evneto.tacoachpremium.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class SearchEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int TYPE_TITLE = 0;
    private final int TYPE_CONTENT = 1;
    private final String TAG = TermPlanFullAdapter.class.getSimpleName();

    private Activity activity;
    private List<SearchEventFragment.EventModel> eventModelList;
    private SimpleDateFormat dateFormat;

    public SearchEventAdapter(Activity activity, List<SearchEventFragment.EventModel> eventDateList) {
        this.activity = activity;
        this.eventModelList = eventDateList;

        // The pattern is a month abbreviation, a two-digit day and a four-digit year. No locale is
        // given, so month names follow the device's default locale.
        dateFormat = new SimpleDateFormat("MMM dd, yyyy");
    }

    @Override
    public int getItemViewType(int position) {
        return eventModelList.get(position).isTitle() ? TYPE_TITLE : TYPE_CONTENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_event_item_title, parent, false);
            viewHolder = new ViewHolderTitle(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_event_item_content, parent, false);
            viewHolder = new ViewHolderContent(view);
        }
        return  viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        SearchEventFragment.EventModel model = eventModelList.get(position);
        EventDate eventDate = model.getEventDate();

        if (model.isTitle()) {
            ViewHolderTitle viewHolderTitle = (ViewHolderTitle)viewHolder;
            // A header entry still carries an EventDate, and only the calendar day of its start
            // time is shown.
            viewHolderTitle.tvDate.setText(dateFormat.format(eventDate.getStartTime().getTime()));
        } else {
            ViewHolderContent viewHolderContent = (ViewHolderContent)viewHolder;
            // Start and end both use the shared CalendarFragment.TIME_FORMAT. The end time is read
            // from the event date itself, not derived from a length.
            viewHolderContent.tvStartTime.setText(CalendarFragment.TIME_FORMAT.format(eventDate.getStartTime().getTime()));
            viewHolderContent.tvEndTime.setText(CalendarFragment.TIME_FORMAT.format(eventDate.getEndTime().getTime()));
            viewHolderContent.tvEventName.setText(eventDate.getEvent().getName());

            // The strip colour is looked up by the term plan's colour name in COLOR_MAP, and a
            // name with no entry gives a black strip. The event and its term plan must be present,
            // since both are dereferenced here.
            Integer color = TermPlan.COLOR_MAP.get(eventDate.getEvent().getTermPlan().getColorStringValue());
            if (color != null) {
                viewHolderContent.line.setBackgroundColor(color);
            } else {
                viewHolderContent.line.setBackgroundColor(Color.BLACK);
            }
        }
    }

    @Override
    public int getItemCount() {
        return eventModelList.size();
    }

    public class ViewHolderTitle extends RecyclerView.ViewHolder {

        public TextView tvDate;
        public ViewHolderTitle(View view) {
            super(view);

            tvDate = view.findViewById(R.id.tv_event_date);
        }
    }

    public class ViewHolderContent extends RecyclerView.ViewHolder {

        public View line;
        public TextView tvStartTime;
        public TextView tvEndTime;
        public TextView tvEventName;
        public ViewHolderContent(View view) {
            super(view);

            line = view.findViewById(R.id.line);
            tvStartTime = view.findViewById(R.id.tv_event_time_start);
            tvEndTime = view.findViewById(R.id.tv_event_time_end);
            tvEventName = view.findViewById(R.id.tv_event_name);
        }
    }
}
