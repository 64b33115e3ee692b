/*
 * Lets the user create a calendar event or edit an existing one, using a form with a name, a date,
 * start and end times, a venue and a term plan picked from a filtered list. When the arguments
 * carry an event_date_id, the form loads that EventDate, its Event and its TermPlan, and saving
 * edits that event; without arguments it starts at 16:00 today and saving inserts new events. The
 * filter buttons refill listTermPlan in place and reset TermPlanAdapter's static
 * positionCheckedItem, which the done button then uses as an index into that same list. The end
 * time follows the start time plus the selected plan's length. Plans whose application id is the
 * cardio id can be saved as 1 to 30 weekly occurrences, after which the hosting activity is
 * finished with RESULT_OK.
 */
package com.zalnevan;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.LocationAdapter;
import com.adapter.TermPlanAdapter;
import com.greendao.dbmodel.Event;
import com.greendao.dbmodel.EventDate;
import com.greendao.dbmodel.TermPlan;
import com.greendao.dbmodel.Venue;
import com.evneto.tacoachpremium.R;
import com.utils.AppSwitchUtils;
import com.utils.TACoachApplication;
import com.utils.UIUtils;
import com.utils.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Serves as the click listener for the done and cancel buttons and for every view wired through
 * setupView, so onClick dispatches purely on view id.
 */
public class AddEventFragment extends Fragment implements View.OnClickListener {

    /**
     * Filter buttons over the term plan list; which colour buttons or the My button show depends
     * on the current app id.
     */
    private Button btTermPlanBlue;
    private Button btTermPlanRed;
    private Button btTermPlanAll;
    private Button btTermPlanFav;
    private Button btTermPlanMy;
    private Button btTermPlanGreen;
    private Button btTermPlanOrange;

    private TextView tvEventDate;
    private TextView tvEventTimeStart;
    private TextView tvEventTimeEnd;
    private EditText etEventName;
    private RelativeLayout layoutAddEvent;
    /**
     * Both calendars are also passed to TermPlanAdapter. Pickers and setTimeEvent change them in
     * place rather than assigning new ones, and saveOrUpdateEvent reads them at save time.
     */
    private Calendar eventStartTime;
    private Calendar eventEndTime;

    private TermPlanAdapter termPlanAdapter;
    private RecyclerView listTermPlanView;
    private RecyclerView listLocation;
    private TextView tvLocation;
    private List<TermPlan> listTermPlan;
    private Activity activity;

    public AddEventFragment() {
    }

    private final String TAG = "AddEventFragment";

    /**
     * A non-null event switches saving into edit mode. termPlan, when set, is searched for again
     * in every refilled list to restore the selection.
     */
    private Event event = null;
    private EventDate eventDate = null;
    private TermPlan termPlan = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Cached because later click handlers and dialogs show on, and finish, this activity.
        activity = getActivity();
        layoutAddEvent = (RelativeLayout) inflater.inflate(R.layout.fragment_add_event, container, false);

        layoutAddEvent.findViewById(R.id.bt_done_event).setOnClickListener(this);
        layoutAddEvent.findViewById(R.id.bt_cancel_event).setOnClickListener(this);
        btTermPlanBlue = (Button) setupView(R.id.bt_term_plan_blue);
        btTermPlanRed = (Button) setupView(R.id.bt_term_plan_red);
        btTermPlanOrange = (Button) setupView(R.id.bt_term_plan_orange);
        btTermPlanGreen = (Button) setupView(R.id.bt_term_plan_green);
        btTermPlanFav = (Button) setupView(R.id.bt_term_plan_fav);
        btTermPlanMy = (Button) setupView(R.id.bt_term_plan_my);
        btTermPlanAll = (Button) setupView(R.id.bt_term_plan_all);
        tvEventDate = (TextView) setupView(R.id.tv_event_date);
        tvEventTimeStart = (TextView) setupView(R.id.tv_event_time_start);
        // The end time label gets no click listener, so this class offers no direct way to pick
        // the end; it is derived from the start.
        tvEventTimeEnd = (TextView) layoutAddEvent.findViewById(R.id.tv_event_time_end);
        etEventName = (EditText) layoutAddEvent.findViewById(R.id.et_event_name);
        listTermPlanView = (RecyclerView) layoutAddEvent.findViewById(R.id.list_term_plan);
        listLocation = (RecyclerView) layoutAddEvent.findViewById(R.id.list_location);
        tvLocation = (TextView) setupView(R.id.tv_location);

        return layoutAddEvent;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // An event_date_id argument means editing. The EventDate is loaded first because it links
        // to the Event, which in turn links to the TermPlan, so the three lookups must run in this
        // order.
        if (getArguments() != null) {
            long id = getArguments().getLong("event_date_id");
            eventDate = EventDate.findByID(id);
            event = Event.findByID(eventDate.getEventID());
            termPlan = TermPlan.findByID(event.getTermPlanID());

            eventStartTime = Calendar.getInstance();
            eventStartTime.setTime(eventDate.getStartTime());
            // Cloning first keeps the start calendar's settings; setTime then replaces only the
            // instant with the stored end.
            eventEndTime = (Calendar) eventStartTime.clone();
            eventEndTime.setTime(eventDate.getEndTime());

            etEventName.setText(event.getName());
            tvLocation.setText(event.getLocation());
            tvEventDate.setText(CalendarFragment.DATE_FORMAT.format(eventDate.getStartTime()));
        } else {
            // New event: today at 16:00:00 with a 30 minute default, e.g. 16:00 to 16:30, until a
            // plan length replaces the end.
            eventStartTime = Calendar.getInstance();
            eventStartTime.set(Calendar.SECOND, 0);
            eventStartTime.set(Calendar.HOUR_OF_DAY, 16);
            eventStartTime.set(Calendar.MINUTE, 0);
            eventEndTime = (Calendar) eventStartTime.clone();
            eventEndTime.add(Calendar.MINUTE, 30);

            etEventName.setText("");
            etEventName.setHint("New Event");
            tvEventDate.setText(CalendarFragment.DATE_FORMAT.format(Calendar.getInstance().getTime()));
        }

        // Created before the adapter and initUIBaseOnTarget because both use it. The adapter is
        // given this very object, which is why the filters clear and refill it instead of
        // assigning a new list.
        listTermPlan = new ArrayList<TermPlan>();
        listLocation.setLayoutManager(new LinearLayoutManager(getActivity()));
        listLocation.setAdapter(new LocationAdapter(Venue.getAll(), layoutAddEvent));

        listTermPlanView.setHasFixedSize(true);
        listTermPlanView.setLayoutManager(new LinearLayoutManager(getActivity()));
        termPlanAdapter
                = new TermPlanAdapter(getActivity(), listTermPlan, tvEventTimeStart, tvEventTimeEnd, etEventName, eventStartTime, eventEndTime);
        listTermPlanView.setAdapter(termPlanAdapter);
        // Sets button visibility for the current app; the list it fills is replaced straight away
        // by the All filter below.
        initUIBaseOnTarget();
        // The adapter's selection is static: a new form starts with none, an edited event's plan
        // is selected again.
        pressOnTermPlanButton(R.id.bt_term_plan_all);
        // Runs after the plan is selected again, so an edited event's end is recomputed from the
        // plan length rather than kept from storage; with no selection the stored or default end
        // is shown.
        setTimeEvent();
    }

    /**
     * Needs layoutAddEvent to be inflated already; returns the view so the caller can cast and
     * keep it.
     */
    private View setupView(int id) {
        View view = layoutAddEvent.findViewById(id);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * Cardio shows the My button and hides the four colour buttons; other apps get the reverse.
     * Fav and All are left as the layout has them, and the list is filled from the same sources
     * the All filter uses for each app.
     */
    public void initUIBaseOnTarget() {
        btTermPlanAll.setBackgroundColor(Color.BLUE);
        if (AppSwitchUtils.getCurrentAppId(activity) == AppSwitchUtils.APP_ID_CARDIO) {
            btTermPlanBlue.setVisibility(View.GONE);
            btTermPlanRed.setVisibility(View.GONE);
            btTermPlanGreen.setVisibility(View.GONE);
            btTermPlanOrange.setVisibility(View.GONE);
            btTermPlanMy.setVisibility(View.VISIBLE);
            listTermPlan.addAll(TermPlan.getAllSession());
            listTermPlan.addAll(TermPlan.getFavouriteTermPlans());
        } else {
            btTermPlanBlue.setVisibility(View.VISIBLE);
            btTermPlanRed.setVisibility(View.VISIBLE);
            btTermPlanGreen.setVisibility(View.VISIBLE);
            btTermPlanOrange.setVisibility(View.VISIBLE);
            btTermPlanMy.setVisibility(View.GONE);
            listTermPlan.addAll(TermPlan.getByColor("blue"));
            listTermPlan.addAll(TermPlan.getByColor("red"));
            listTermPlan.addAll(TermPlan.getByColor("orange"));
            listTermPlan.addAll(TermPlan.getByColor("green"));
            listTermPlan.addAll(TermPlan.getFavouriteTermPlans());
        }
    }

    @Override
    public void onClick(View view) {

        final int id = view.getId();
        switch (id) {
            // Only hour and minute change; the date stays, and setTimeEvent then moves the end so
            // the plan length is kept.
            case R.id.tv_event_time_start:
                // The dialog opens at the current start, and the final false asks for a 12-hour
                // clock.
                TimePickerDialog timepicker = new TimePickerDialog(getActivity(), 0, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        eventStartTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        eventStartTime.set(Calendar.MINUTE, minute);

                        setTimeEvent();
                    }
                }, eventStartTime.get(Calendar.HOUR_OF_DAY),
                        eventStartTime.get(Calendar.MINUTE), false);
                timepicker.show();
                break;
            // Both calendars get the same year, month and day so the event stays within one day.
            // The picker's month is zero-based like Calendar.MONTH, so it is stored as given.
            case R.id.tv_event_date:
                DatePickerDialog datepicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        eventStartTime.set(Calendar.YEAR, year);
                        eventStartTime.set(Calendar.MONTH, monthOfYear);
                        eventStartTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        eventEndTime.set(Calendar.YEAR, year);
                        eventEndTime.set(Calendar.MONTH, monthOfYear);
                        eventEndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Only the date label changes here, because the time labels show no date.
                        tvEventDate.setText(CalendarFragment.DATE_FORMAT.format(eventStartTime.getTime()));
                    }
                }, eventStartTime.get(Calendar.YEAR), eventStartTime.get(Calendar.MONTH),
                        eventStartTime.get(Calendar.DAY_OF_MONTH));
                datepicker.show();
                break;
            case R.id.bt_done_event:
                Log.i(TAG, "positionCheckedItem " + TermPlanAdapter.positionCheckedItem);
                // positionCheckedItem is static on the adapter and indexes the currently filtered
                // listTermPlan. The unknown value means nothing is chosen, and nothing is saved.
                if (TermPlanAdapter.positionCheckedItem == TermPlanAdapter.POSITION_UNKNOWN) {
                    // The alert text depends on the app variant.
                    if (AppSwitchUtils.isTAHotShot(getActivity())) {
                        UIUtils.showAlertDialog(activity, TACoachApplication.getAppContext().getResources().getString(R.string.alert_select_term_plan));
                    } else {
                        UIUtils.showAlertDialog(activity, TACoachApplication.getAppContext().getResources().getString(R.string.alert_select_cardion));
                    }
                } else {
                    // Overwrites any plan loaded for an edited event with the row chosen in the
                    // current filter.
                    termPlan = listTermPlan.get(TermPlanAdapter.positionCheckedItem);
                    // Only plans whose application id is the cardio id offer weekly repeats; any
                    // other plan saves a single occurrence.
                    if (termPlan.getApplicationId().intValue() == AppSwitchUtils.APP_ID_CARDIO) {
                        showConfirmDialogRepeatTime();
                    } else {
                        saveOrUpdateEvent(1);
                    }
                }
                break;
            case R.id.bt_cancel_event:
                // Confirming finishes the activity without setting a result, so the caller gets
                // the default RESULT_CANCELED and nothing is written.
                UIUtils.showConfirmDialog(activity, "", TACoachApplication.getAppContext().getResources().getString(R.string.confirm_cancel),
                        clickedView -> activity.finish());
                break;
            case R.id.tv_location:
                // With no venues the list stays hidden; the early return also skips the filter
                // check below, which does not apply to this id anyway.
                if (Venue.getAll().size() == 0) {
                    return;
                }
                listLocation.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Filter buttons are handled after the switch because none of them has a case there.
        if (id == R.id.bt_term_plan_blue || id == R.id.bt_term_plan_red || id == R.id.bt_term_plan_green
                || id == R.id.bt_term_plan_orange || id == R.id.bt_term_plan_all || id == R.id.bt_term_plan_fav
                || id == R.id.bt_term_plan_my) {
            pressOnTermPlanButton(id);
        }

    }

    /**
     * Clears the shared selection and paints every filter button unselected (blue text on white),
     * then inverts the pressed one and refills the list from the matching query. An id outside the
     * seven buttons leaves the list contents unchanged.
     */
    private void pressOnTermPlanButton(int id) {
        TermPlanAdapter.positionCheckedItem = TermPlanAdapter.POSITION_UNKNOWN;
        btTermPlanBlue.setTextColor(Color.BLUE);
        btTermPlanRed.setTextColor(Color.BLUE);
        btTermPlanGreen.setTextColor(Color.BLUE);
        btTermPlanOrange.setTextColor(Color.BLUE);
        btTermPlanFav.setTextColor(Color.BLUE);
        btTermPlanMy.setTextColor(Color.BLUE);
        btTermPlanAll.setTextColor(Color.BLUE);
        btTermPlanBlue.setBackgroundColor(Color.WHITE);
        btTermPlanRed.setBackgroundColor(Color.WHITE);
        btTermPlanGreen.setBackgroundColor(Color.WHITE);
        btTermPlanOrange.setBackgroundColor(Color.WHITE);
        btTermPlanFav.setBackgroundColor(Color.WHITE);
        btTermPlanMy.setBackgroundColor(Color.WHITE);
        btTermPlanAll.setBackgroundColor(Color.WHITE);
        switch (id) {
            case R.id.bt_term_plan_blue:
                btTermPlanBlue.setTextColor(Color.WHITE);
                btTermPlanBlue.setBackgroundColor(Color.BLUE);
                listTermPlan.clear();
                listTermPlan.addAll(TermPlan.getByColor("blue"));
                break;
            case R.id.bt_term_plan_red:
                btTermPlanRed.setTextColor(Color.WHITE);
                btTermPlanRed.setBackgroundColor(Color.BLUE);
                listTermPlan.clear();
                listTermPlan.addAll(TermPlan.getByColor("red"));
                break;
            case R.id.bt_term_plan_orange:
                btTermPlanOrange.setTextColor(Color.WHITE);
                btTermPlanOrange.setBackgroundColor(Color.BLUE);
                listTermPlan.clear();
                listTermPlan.addAll(TermPlan.getByColor("orange"));
                break;
            case R.id.bt_term_plan_green:
                btTermPlanGreen.setTextColor(Color.WHITE);
                btTermPlanGreen.setBackgroundColor(Color.BLUE);
                listTermPlan.clear();
                listTermPlan.addAll(TermPlan.getByColor("green"));
                break;
            case R.id.bt_term_plan_fav:
                btTermPlanFav.setTextColor(Color.WHITE);
                btTermPlanFav.setBackgroundColor(Color.BLUE);
                listTermPlan.clear();
                listTermPlan.addAll(TermPlan.getFavouriteTermPlans());
                break;
            case R.id.bt_term_plan_my:
                btTermPlanMy.setTextColor(Color.WHITE);
                btTermPlanMy.setBackgroundColor(Color.BLUE);
                listTermPlan.clear();
                listTermPlan.addAll(TermPlan.getAllSession());
                break;
            case R.id.bt_term_plan_all:
                btTermPlanAll.setTextColor(Color.WHITE);
                btTermPlanAll.setBackgroundColor(Color.BLUE);
                listTermPlan.clear();
                // All depends on the app: cardio gets sessions then favourites, while other apps
                // get the four colour groups in a fixed order then favourites. A plan that is also
                // a favourite therefore appears twice.
                if (AppSwitchUtils.getCurrentAppId(activity) == AppSwitchUtils.APP_ID_CARDIO) {
                    listTermPlan.addAll(TermPlan.getAllSession());
                    listTermPlan.addAll(TermPlan.getFavouriteTermPlans());
                } else {
                    listTermPlan.addAll(TermPlan.getByColor("blue"));
                    listTermPlan.addAll(TermPlan.getByColor("red"));
                    listTermPlan.addAll(TermPlan.getByColor("orange"));
                    listTermPlan.addAll(TermPlan.getByColor("green"));
                    listTermPlan.addAll(TermPlan.getFavouriteTermPlans());
                }
                break;
            default:
                break;
        }
        // Restores the remembered plan by id. The loop does not stop at the first hit, so the last
        // match wins: with blue plans [A, B] and favourites [B] under All, B sits at indexes 1 and
        // 3 and the selection becomes 3. A plan absent from the filtered list leaves the selection
        // unknown.
        if (termPlan != null) {
            for (int i = 0; i < listTermPlan.size(); i++) {
                if (listTermPlan.get(i).getId().equals(termPlan.getId())) {
                    TermPlanAdapter.positionCheckedItem = i;
                }
            }
        }
        // The adapter was built with listTermPlan, so this redraw picks up the new contents and
        // selection.
        termPlanAdapter.notifyDataSetChanged();
    }

    /**
     * With a plan selected, the end gets the start's hour, and the start's minute plus the plan
     * length. Calendar's lenient fields roll the overflow: 16:30 plus 45 minutes sets MINUTE to
     * 75, which reads back as 17:15. The end keeps its own date fields, which the date picker
     * keeps equal to the start's.
     */
    private void setTimeEvent() {
        if (listTermPlan.size() > 0 && TermPlanAdapter.positionCheckedItem != TermPlanAdapter.POSITION_UNKNOWN) {
            eventEndTime.set(Calendar.HOUR_OF_DAY, eventStartTime.get(Calendar.HOUR_OF_DAY));
            eventEndTime.set(Calendar.MINUTE, eventStartTime.get(Calendar.MINUTE)
                    + listTermPlan.get(TermPlanAdapter.positionCheckedItem).getTimeLength().intValue());
        }
        tvEventTimeStart.setText(CalendarFragment.TIME_FORMAT.format(eventStartTime.getTime()));
        tvEventTimeEnd.setText(CalendarFragment.TIME_FORMAT.format(eventEndTime.getTime()));
    }

    /**
     * Not cancelable, so one of the two buttons must be pressed. The positive slot carries the No
     * label and saves one occurrence; the negative slot carries Yes and opens the repeat count
     * dialog.
     */
    private void showConfirmDialogRepeatTime() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.alert_repeat_time).setCancelable(false)
                .setPositiveButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        saveOrUpdateEvent(1);
                    }
                })
                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        showDialogRepeatTime();
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows a dialog half the screen high listing the counts 1 to 30; tapping a row saves that
     * many weekly occurrences and closes the dialog.
     */
    private void showDialogRepeatTime() {
        Point point = Utilities.getScreenSize(activity);

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_number);
        // Back cannot dismiss this dialog, so the shown code closes it only on a row tap.
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, point.y / 2);

        // Row position p holds p + 1, so tapping the fourth row (position 3) saves 4 weekly
        // events.
        final List<Integer> numbers = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            numbers.add(i + 1);
        }

        final String[] numbersToDisplay = new String[30];
        for (int i = 0; i < numbersToDisplay.length; i++) {
            numbersToDisplay[i] = Integer.toString(i + 1);
        }
        final NumberPicker numberPicker = (NumberPicker) dialog.findViewById(R.id.number_picker);
        // The range 1 to 30 matches the 30 labels, which NumberPicker requires once displayed
        // values are set.
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(numbersToDisplay.length);
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setDisplayedValues(numbersToDisplay);
        numberPicker.setValue(1);

        final ListView listNumber = (ListView) dialog.findViewById(R.id.list_view);
        listNumber.setAdapter(new ArrayAdapter<Integer>(getActivity(),
                R.layout.item_dialog_number, numbers));

        listNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int number = numbers.get(position);
                Log.i(TAG, "Repeat time " + number);
                saveOrUpdateEvent(number);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * termPlan must already be set, which the done handler does before calling here. Dates are
     * shifted through a separate Calendar, so eventStartTime and eventEndTime stay unchanged
     * between iterations.
     */
    private void saveOrUpdateEvent(int numberRepeat) {
        if (termPlan.getApplicationId().intValue() == AppSwitchUtils.APP_ID_CARDIO) {

            // one event per week, repeated numberRepeat times
            for (int i = 0; i < numberRepeat; i++) {
                // Offset of i * 7 days: with numberRepeat 3 and a start on a Monday at 16:00,
                // events land on that Monday and the two following Mondays at 16:00.
                int numberDate = i * 7;
                // This local hides the eventDate field and only carries the shifted times; this
                // method does not store it.
                EventDate eventDate = new EventDate();
                Date start = eventStartTime.getTime();
                Date end = eventEndTime.getTime();
                Calendar calendarTemp = Calendar.getInstance();
                calendarTemp.setTime(start);
                calendarTemp.add(Calendar.DATE, numberDate);
                eventDate.setStartTime(calendarTemp.getTime());
                calendarTemp.setTime(end);
                calendarTemp.add(Calendar.DATE, numberDate);
                eventDate.setEndTime(calendarTemp.getTime());
                if (event != null) { // edit
                    event.edit(etEventName.getText().toString(),
                            tvLocation.getText().toString(),
                            termPlan.getId(),
                            eventDate.getStartTime(), eventDate.getEndTime());
                    // One event holds the edited dates: the repeat count only applies to new ones.
                    break;
                } else { // create
                    saveLocation(Event
                            .insert(null, etEventName.getText().toString(), termPlan,
                                    eventDate.getStartTime(), eventDate.getEndTime()));
                }
            }
        } else {
            // Non-cardio plans save exactly one occurrence with the times as shown on the form.
            if (event != null) { // edit
                event.edit(etEventName.getText().toString(),
                        tvLocation.getText().toString(),
                        termPlan.getId(),
                        eventStartTime.getTime(), eventEndTime.getTime());
            } else { // create
                saveLocation(Event
                        .insert(null, etEventName.getText().toString(), termPlan,
                                eventStartTime.getTime(), eventEndTime.getTime()));
            }
        }
        // RESULT_OK with an empty intent tells the caller that something was saved; it carries no
        // ids.
        Intent intent = new Intent();
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /** Event.insert stores no location: the chosen venue is set on the new event. */
    private void saveLocation(Event newEvent) {
        newEvent.setLocation(tvLocation.getText().toString());
        // setLocation only changes the object in memory; update() writes it back to the database.
        newEvent.update();
    }
}
