/*
 * A form for moving one scheduled occurrence of an event to a new date and start time.
 * setEventDate has to be called before the user taps anything, because it loads the event and its
 * term plan and copies the occurrence's start and end into two Calendars. The date and time
 * pickers edit those Calendars in place, and picking a start time recomputes the end from the
 * plan's lesson length. The move button passes the new start to Event.shiftCurrentEventDate,
 * closes the form through the cancel button, then reloads the fragment of the host activity.
 */
package com.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zalnevan.CalendarFragment;
import com.greendao.dbmodel.Event;
import com.greendao.dbmodel.EventDate;
import com.greendao.dbmodel.TermPlan;
import com.evneto.tacoachpremium.MainActivity;
import com.evneto.tacoachpremium.R;
import com.evneto.tacoachpremium.ScheduleActivity;

import java.util.Calendar;

public class MoveEventView extends LinearLayout implements View.OnClickListener {

    private View moveBtn;
    private View cancelBtn;
    private TextView tvEventDate;
    private TextView tvEventTimeStart;
    private TextView tvEventTimeEnd;
    private RadioButton radioAllLession;
    private RadioButton radioCurrentLesson;
    /**
     * When set, cancel dismisses this popover; otherwise cancel falls back to the activity's back
     * press.
     */
    public PopoverView popoverViewContainer;
    private Calendar eventStartTime;
    private Calendar eventEndTime;
    /**
     * Assigned only when the inflating context is an Activity and stays null otherwise, yet the
     * pickers and the default cancel handler use it.
     */
    public Activity activity;
    private Event event;
    private EventDate eventDate;

    private TermPlan termPlan;

    public MoveEventView(Context context) {
        super(context);
        init(context);
    }

    public MoveEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MoveEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        inflate(context, R.layout.view_move_event, this);
        moveBtn = findViewById(R.id.bt_move);
        cancelBtn = findViewById(R.id.bt_cancel_event);
        tvEventDate = (TextView) findViewById(R.id.tv_event_date);
        tvEventTimeStart = (TextView) findViewById(R.id.tv_event_time_start);
        tvEventTimeEnd = (TextView) findViewById(R.id.tv_event_time_end);
        radioAllLession = (RadioButton) findViewById(R.id.radio_all_lesson);
        radioCurrentLesson = (RadioButton) findViewById(R.id.radio_current_lesson);
        tvEventDate.setOnClickListener(this);
        // The end-time label gets no listener: the end only ever follows the chosen start.
        tvEventTimeStart.setOnClickListener(this);
        moveBtn.setOnClickListener(this);
        // These hold the current time only until setEventDate overwrites them.
        eventStartTime = Calendar.getInstance();
        eventEndTime = Calendar.getInstance();
        // This is only the default handler: setOnCancelListener replaces it, and the move button
        // runs whichever handler is set through performClick.
        cancelBtn.setOnClickListener(view -> {
            if (popoverViewContainer != null) {
                popoverViewContainer.dissmissPopover(true);
            }
            else {
                activity.onBackPressed();
            }
        });
    }

    /**
     * The Event for this occurrence and that event's TermPlan must both be found, since each is
     * dereferenced straight away. The stored end time is copied as it is, not recomputed from the
     * plan.
     */
    public void setEventDate(EventDate eventDate) {
        this.eventDate = eventDate;
        this.event = Event.findByID(eventDate.getEventID());
        termPlan = TermPlan.findByID(event.getTermPlanID());
        tvEventDate.setText(CalendarFragment.DATE_FORMAT.format(eventDate.getStartTime().getTime()));
        eventStartTime.setTime(eventDate.getStartTime());
        eventEndTime.setTime(eventDate.getEndTime());
        setTimeEvent();
    }

    public void setTimeEvent() {
        tvEventTimeStart.setText(CalendarFragment.TIME_FORMAT.format(eventStartTime.getTime()));
        tvEventTimeEnd.setText(CalendarFragment.TIME_FORMAT.format(eventEndTime.getTime()));
    }

    /**
     * Replacing this also changes what happens after a move, because the move branch clicks the
     * cancel button.
     */
    public void setOnCancelListener(View.OnClickListener listener) {
        cancelBtn.setOnClickListener(listener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_event_date:
                // The picker opens on the current start date. Only the year, month and day of both
                // Calendars change, so the start and end times of day are kept; the month is
                // zero-based, as Calendar expects.
                new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        eventStartTime.set(Calendar.YEAR, year);
                        eventStartTime.set(Calendar.MONTH, monthOfYear);
                        eventStartTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        eventEndTime.set(Calendar.YEAR, year);
                        eventEndTime.set(Calendar.MONTH, monthOfYear);
                        eventEndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        tvEventDate.setText(CalendarFragment.DATE_FORMAT.format(eventStartTime.getTime()));
                    }
                }, eventStartTime.get(Calendar.YEAR), eventStartTime.get(Calendar.MONTH), eventStartTime.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.tv_event_time_start:
                // Opens as a 12-hour clock on the current start. The end is set to the chosen
                // start and then moved forward by the plan's length in minutes: 9:30 with a
                // 45-minute length gives 10:15. Calendar.add carries into the next day past
                // midnight.
                new TimePickerDialog(activity, 0, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        eventStartTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        eventStartTime.set(Calendar.MINUTE, minute);
                        eventEndTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        eventEndTime.set(Calendar.MINUTE, minute);
                        eventEndTime.add(Calendar.MINUTE, termPlan.getTimeLength());
                        setTimeEvent();
                    }
                }, eventStartTime.get(Calendar.HOUR_OF_DAY), eventStartTime.get(Calendar.MINUTE), false).show();
                break;
            case R.id.bt_move:
                // Only the new start is passed. The flag is true when the all-lessons radio is
                // checked and false otherwise.
                if (radioAllLession.isChecked())
                    Event.shiftCurrentEventDate(eventDate, eventStartTime.getTime(), true);
                else
                    Event.shiftCurrentEventDate(eventDate, eventStartTime.getTime(), false);

                // The form closes first. Only MainActivity and ScheduleActivity hosts are
                // reloaded; any other host gets no refresh.
                cancelBtn.performClick();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).reloadFragment();
                } else if (activity instanceof ScheduleActivity) {
                    ((ScheduleActivity) activity).reloadFragment();
                }
                break;
        }
    }
}
