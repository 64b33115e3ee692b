/*
 * Lets the user pick one term plan from a list while creating an event, and fills the event form
 * it was handed. Tapping a row marks it with a check image, copies the plan's name into the name
 * field, and sets the end time from the start time plus the plan's length. The selected position
 * is a static field, so it is shared by every instance and outlives the adapter; POSITION_UNKNOWN
 * means nothing is selected. Every holder's check image is collected when the holder is created,
 * so a tap can hide all checks before showing its own.
 */
package com.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnevan.CalendarFragment;
import com.greendao.dbmodel.TermPlan;
import com.evneto.tacoachpremium.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TermPlanAdapter extends RecyclerView.Adapter<TermPlanAdapter.TermPlanAdapterViewHolder> {

    private final String TAG = TermPlanAdapter.class.getSimpleName();

    private Activity activity;
    private List<TermPlan> listTermPlan;
    public static int POSITION_UNKNOWN = 99999;
    /**
     * Nothing in this class resets it, so a selection made earlier stays until a caller changes
     * it.
     */
    public static int positionCheckedItem = POSITION_UNKNOWN;

    TermPlan termPlan = null;
    private List<ImageView> listImCheck = new ArrayList<>();
    TextView tvStartTime, tvEndTime;
    EditText etEventName;
    Calendar eventStartTime, eventEndTime;

    public TermPlanAdapter(Activity activity, List<TermPlan> listData,
                           TextView tvStartTime, TextView tvEndTime, EditText etEventName,
                           Calendar eventStartTime, Calendar eventEndTime) {
        this.activity = activity;
        this.listTermPlan = listData;
        this.tvStartTime = tvStartTime;
        this.tvEndTime = tvEndTime;
        this.etEventName = etEventName;
        this.eventStartTime = eventStartTime;
        this.eventEndTime = eventEndTime;
    }

    @NonNull
    @Override
    public TermPlanAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.term_plan_adapter, viewGroup, false);
        TermPlanAdapterViewHolder holder = new TermPlanAdapterViewHolder(view);
        // Holders are only ever added here, never removed, so the list holds every check image
        // this adapter has created, whether bound or not.
        listImCheck.add(holder.imCheck);
        return holder;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull TermPlanAdapterViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onBindViewHolder(final TermPlanAdapterViewHolder viewHolder, final int position) {
        Log.i(TAG, "Position " + position);
        final TermPlan termPlan = listTermPlan.get(position);
        String color = termPlan.getColorStringValue();

        // Each bind shows or hides a recycled holder's check from the stored position, so the
        // check follows the item rather than the view.
        if (position == positionCheckedItem) {
            viewHolder.imCheck.setAlpha(1f);
            Log.i(TAG, "Position checked" + position);
        } else {
            viewHolder.imCheck.setAlpha(0f);
        }


        // An empty colour name, or one missing from COLOR_MAP, gives black.
        if (color.length() > 0) {
            Integer colorValue = TermPlan.COLOR_MAP.get(color);
            if (colorValue != null) {
                viewHolder.colorView.setBackgroundColor(colorValue);
            } else {
                viewHolder.colorView.setBackgroundColor(Color.BLACK);
            }
        } else {
            viewHolder.colorView.setBackgroundColor(Color.BLACK);
        }

        // The lesson count is shown as the week count, so a plan with 8 lessons reads "length: 8
        // weeks".
        viewHolder.tvTitle.setText(termPlan.getName() + ", length: " + termPlan.getLessons().size() + " weeks");

        viewHolder.parentView.setTag(position);
        viewHolder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row that is already selected returns at once, leaving any edits in
                // the name field untouched.
                if (positionCheckedItem == position) {
                    return;
                }

                for (int i = 0; i < listImCheck.size(); i++) {
                    ImageView imageView = listImCheck.get(i);
                    imageView.setAlpha(0f);
                }

                viewHolder.imCheck.setAlpha(1f);
                etEventName.setText(listTermPlan.get(position).getName());
                // The position must be stored before setTimeEvent is called, because setTimeEvent
                // reads the selected plan through it.
                positionCheckedItem = position;
                setTimeEvent();
                Log.i(TAG, "positionCheckedItem " + positionCheckedItem);
            }
        });
    }

    private void setTimeEvent() {
        // Only the hour and minute are copied from the start; the end keeps its own date. The plan
        // length is added as minutes and Calendar normalises the overflow. For example, a 9:50
        // start with a 30-minute plan sets minute 80, which reads back as 10:20.
        eventEndTime.set(Calendar.HOUR_OF_DAY, eventStartTime.get(Calendar.HOUR_OF_DAY));
        eventEndTime.set(Calendar.MINUTE, eventStartTime.get(Calendar.MINUTE) + listTermPlan.get(positionCheckedItem).getTimeLength());

        tvStartTime.setText(CalendarFragment.TIME_FORMAT.format(eventStartTime.getTime()));
        tvEndTime.setText(CalendarFragment.TIME_FORMAT.format(eventEndTime.getTime()));
    }

    @Override
    public int getItemCount() {
        return listTermPlan.size();
    }

    public class TermPlanAdapterViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle;
        public View parentView;
        public View colorView;
        public ImageView imCheck;

        public TermPlanAdapterViewHolder(View parentVw) {
            super(parentVw);

            parentView = parentVw;

            tvTitle = (TextView) parentVw.findViewById(R.id.tv_title);
            colorView = parentVw.findViewById(R.id.color_term_plan);
            imCheck = (ImageView) parentVw.findViewById(R.id.im_check);
        }
    }
}
