/*
 * Shows one scheduled occurrence of an event and routes the user to edit, run, share, move, assign
 * or delete it. After construction inflates the layout and wires fonts and click listeners, a
 * caller must pass an EventDate (or its id) to setEventDate, which loads the Event and TermPlan
 * and fills the info fields. The loaded eventDate and event are shared with onClick, so
 * setEventDate must run before any action button is pressed. The host Activity decides whether
 * each action opens a fragment, starts an activity or is ignored.
 */
package com.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.privotra.support.ZApplication;
import com.zalnevan.AddEventFragment;
import com.zalnevan.CalendarFragment;
import com.zalnevan.MoveEventFragment;
import com.greendao.dbmodel.Event;
import com.greendao.dbmodel.EventDate;
import com.greendao.dbmodel.TermPlan;
import com.model.json.JSONUtil;
import com.evneto.tacoachpremium.AddEventActivity;
import com.evneto.tacoachpremium.AssignActivity;
import com.evneto.tacoachpremium.MainActivity;
import com.evneto.tacoachpremium.R;
import com.evneto.tacoachpremium.RunEventActivity;
import com.evneto.tacoachpremium.ScheduleActivity;
import com.utils.AppSwitchUtils;
import com.utils.UIUtils;
import com.utils.Utilities;

import java.io.File;

public class EventDetailView extends RelativeLayout implements View.OnClickListener {
    private final String TAG = "EventDetailBodyFragment";
    /**
     * Set only when the construction context is an Activity; it is left null otherwise, and every
     * action below goes through it.
     */
    public Activity activity;

    /**
     * Set by the host when this view sits inside a popover; when non-null, the Done button and
     * every action button dismiss it first.
     */
    public PopoverView popoverViewContainer;

    /**
     * On tablets the move action shows this view in place instead of opening a fragment, so it
     * must be assigned beforehand to take that path.
     */
    public MoveEventView moveEventView;

    /**
     * Both are filled by setEventDate; event is the Event that eventDate points to by id.
     */
    private EventDate eventDate;
    private Event event;

    private TextView termPlanTitleTv, termPlanTv, termPlanColorTv, lengthTv, dateTv, timeTv;

    private RelativeLayout topBar;


    public EventDetailView(Context context) {
        super(context);
        init(context);
    }

    public EventDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EventDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // The medium face is used for the static field labels and the book face for the values and
        // buttons.
        Typeface font = Utilities.getFontFromAsset(R.string.GothamRnd_Medium);
        Typeface txtFont = Utilities.getFontFromAsset(R.string.GothamRnd_Book);

        // Inflating into this view must happen before any findViewById call below, or they would
        // return null.
        inflate(context, R.layout.view_event_detail, this);

        topBar = (RelativeLayout)findViewById(R.id.top_bar_edit_event);

        // Closes the popover when hosted in one; otherwise it acts like the system back key on the
        // host Activity.
        findViewById(R.id.bt_done_event_detail).setOnClickListener(v -> {
            if (popoverViewContainer != null) {
                popoverViewContainer.dissmissPopover(true);
            } else {
                activity.onBackPressed();
            }
        });

        setupTextView(R.id.tv_title_term_plan, font);
        setupTextView(R.id.tv_title_colour, font);
        setupTextView(R.id.tv_title_length, font);
        setupTextView(R.id.tv_title_date, font);
        setupTextView(R.id.tv_title_time, font);

        termPlanTitleTv = setupTextView(R.id.tv_title_event_detail, txtFont);
        termPlanTv = setupTextView(R.id.tv_title_term_plan_info, txtFont);
        termPlanColorTv = setupTextView(R.id.tv_title_colour_info, txtFont);
        lengthTv = setupTextView(R.id.tv_title_length_info, txtFont);
        dateTv = setupTextView(R.id.tv_title_date_info, txtFont);
        timeTv = setupTextView(R.id.tv_title_time_info, txtFont);

        setupButton(R.id.bt_edit_event, txtFont);
        setupButton(R.id.bt_run_event, txtFont);
        setupButton(R.id.bt_share_event, txtFont);
        setupButton(R.id.bt_move_event, txtFont);
        setupButton(R.id.bt_assign_coach_event, txtFont);
        setupButton(R.id.bt_assign_students, txtFont);
        setupButton(R.id.bt_delete_event, txtFont);

    }

    /**
     * Looks up a TextView inside the inflated layout, applies the typeface and returns it so the
     * caller can keep a reference.
     */
    private TextView setupTextView(int id, Typeface typeface) {
        TextView tv = (TextView) findViewById(id);
        tv.setTypeface(typeface);
        return tv;
    }

    /**
     * Registers this view as the click listener, so every button set up here is handled by the
     * switch in onClick.
     */
    private Button setupButton(int id, Typeface typeface) {
        Button bt = (Button) findViewById(id);
        bt.setOnClickListener(this);
        bt.setTypeface(typeface);
        return bt;
    }

    /**
     * Expects a non-null EventDate whose event and term plan exist, because both lookups are used
     * without null checks. The event name fills both the title and the term plan field.
     */
    public void setEventDate(EventDate eventDate) {
        this.eventDate = eventDate;
        event = Event.findByID(eventDate.getEventID());
        TermPlan tp = TermPlan.findByID(event.getTermPlanID());
        termPlanTitleTv.setText(event.getName());
        termPlanTv.setText(event.getName());
        termPlanColorTv.setText(tp.getColorStringValue());

        // Only the app whose id matches this switch constant shows the term plan colour in that
        // colour; every other app uses black text.
        if (tp.getApplicationId() == AppSwitchUtils.APP_ID_HOTSHOTS) {
            termPlanColorTv.setTextColor(tp.getColorIntValue());
        } else {
            termPlanColorTv
                    .setTextColor(Color.BLACK);
        }
        // The length counts lessons as weeks, so a plan with 12 lessons reads "12 weeks".
        lengthTv.setText(tp.getLessons().size() + " weeks");
        dateTv.setText(CalendarFragment.DATE_FORMAT.format(eventDate.getStartTime()));
        // Shows the start and end times joined by " - ", both formatted with the calendar's shared
        // time format.
        timeTv.setText(CalendarFragment.TIME_FORMAT.format(eventDate.getStartTime()) + " - "
                + CalendarFragment.TIME_FORMAT.format(eventDate.getEndTime()));
    }

    /**
     * Looks the EventDate up by id and delegates; an unknown id passes the lookup result straight
     * through.
     */
    public void setEventDate(int eventDateId) {
        EventDate eventDate = EventDate.findByID(eventDateId);
        setEventDate(eventDate);
    }


    /**
     * The top bar holds the Done button; hosts toggle it depending on whether the view has its own
     * header.
     */
    public void showTopBar() {
        topBar.setVisibility(VISIBLE);
    }
    public void hideTopBar() {
        topBar.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Any button press closes the popover before its action runs.
        if (popoverViewContainer != null) {
            popoverViewContainer.dissmissPopover(true);
        }
        int id = v.getId();
        Intent intent;
        // A single Bundle is shared by the edit branch; the move branch creates its own.
        Bundle b = new Bundle();
        switch (id) {
            // In MainActivity editing opens as a sub-fragment; in ScheduleActivity it starts an
            // activity for a result so the schedule can react. Other hosts do nothing.
            case R.id.bt_edit_event:
                if (activity instanceof MainActivity) {
                    b.putLong("event_date_id", eventDate.getId());
                    AddEventFragment eventFragment = new AddEventFragment();
                    eventFragment.setArguments(b);
                    ((MainActivity) activity).showSubFragmentContainer(eventFragment);
                } else if (activity instanceof ScheduleActivity) {
                    intent = new Intent(activity, AddEventActivity.class);
                    intent.putExtra("event_date_id", eventDate.getId());
                    activity.startActivityForResult(intent, ScheduleActivity.REQUEST_EDIT_EVENT);
                }

                break;

            case R.id.bt_share_event:
                // Stops without sharing when the write storage permission check fails; the check
                // is passed a request code of 0.
                if (!Utilities.checkWriteStoragePermission(activity, 0)) {
                    return;
                }

                // A null path means the JSON file could not be written, which shows an error toast
                // instead of sharing.
                String eventFile = JSONUtil.writeJSONFile(event);

                if (eventFile == null) {
                    Toast.makeText(activity, getResources().getString(R.string.alert_error_sharing_event), Toast.LENGTH_LONG).show();
                } else {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("vnd.android.cursor.dir/email");
                    // The file is exposed through the FileProvider authority from ZApplication,
                    // and the read-grant flag lets the receiving app open that content URI.
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
                            ZApplication.getAuthorityProvider(), new File(eventFile)));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.pdf_email_event_subject));
                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.pdf_email_event_content));

                    // Wrapping the send intent in a chooser lets the user pick the receiving app
                    // each time.
                    activity.startActivity(Intent.createChooser(intent, "Send email..."));
                }
                break;

            case R.id.bt_delete_event:
                // The delete only runs if the user confirms in the dialog; cancelling leaves the
                // event untouched.
                UIUtils.showConfirmDialog(activity, "",
                        activity.getResources().getString(R.string.message_delete_event),
                        v1 -> {

                            // Deletes the whole Event, not only this single EventDate occurrence.
                            event.deleteEvent();

                            if (popoverViewContainer != null) {
                                popoverViewContainer.dissmissPopover(true);
                            }
                            // The calendar still shows the deleted event until it is rebuilt.
                            if (activity instanceof ScheduleActivity) {
                                ((ScheduleActivity) activity).reloadFragment();
                            }
                        });

                break;

            case R.id.bt_assign_coach_event:
                intent = new Intent(activity, AssignActivity.class);
                intent.putExtra("EXTRA_EVENT_DATE_ID", eventDate.getId());
                // Both assign buttons open the same activity with the event date id; the action
                // string selects coach or student assignment.
                intent.putExtra("EXTRA_ACTION", "ACTION_ASSIGN_COACH");
                activity.startActivity(intent);
                break;

            case R.id.bt_assign_students:
                intent = new Intent(activity, AssignActivity.class);
                intent.putExtra("EXTRA_EVENT_DATE_ID", eventDate.getId());
                intent.putExtra("EXTRA_ACTION", "ACTION_ASSIGN_STUDENT");
                activity.startActivity(intent);
                break;

            case R.id.bt_move_event:

                // On a tablet with a move view available, this view hides itself and the move view
                // takes its place; otherwise a MoveEventFragment is opened.
                if (Utilities.isTablet() && moveEventView != null) {
                    moveEventView.setVisibility(VISIBLE);
                    setVisibility(GONE);
                } else {

                    b = new Bundle();
                    b.putLong("event_date_id", eventDate.getId());
                    MoveEventFragment moveEventFragment = new MoveEventFragment();
                    moveEventFragment.setArguments(b);

                    // Hosts other than these two activities ignore the move fragment.
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).showSubFragmentContainer(moveEventFragment);
                    } else if (activity instanceof ScheduleActivity) {
                        ((ScheduleActivity) activity).showSubFragmentContainer(moveEventFragment);
                    }
                }
                break;
            // Running passes only the event date id; the started activity loads the rest itself.
            case R.id.bt_run_event:
                intent = new Intent(activity, RunEventActivity.class);
                intent.putExtra("event_date_id", eventDate.getId());
                activity.startActivity(intent);
                break;
        }

    }

}
