/*
 * Lets the user search calendar events by text, color and weekday and shows the matches as a list
 * grouped under date headers. The three filters live in currentTextSearch, currentColor and
 * currentWeekDate; typing in the SearchView or tapping a filter button updates one of them and
 * calls getListEventDateModel, which queries EventDate.findBy with all three and regroups the
 * result. eventModelList, the list given to the adapter, is cleared and refilled in place before
 * the adapter is notified. The Done button hides the keyboard and finishes the host activity.
 */
package com.zalnevan;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.SearchEventAdapter;
import com.greendao.dbmodel.EventDate;
import com.greendao.dbmodel.TermPlan;
import com.evneto.tacoachpremium.R;
import com.utils.Utilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchEventFragment extends Fragment implements View.OnClickListener {
    private final String TAG = "SearchEventFragment";
    private SearchView searchView;
    private RecyclerView listEventView;
    private SearchEventAdapter adapter;
    private List<EventModel> eventModelList;
    private Button btColorAll,btCardio,btBlue,btRed,btGreen,btOrange;
    private Button btDateAll,btSun,btMon,btTue,btWed,btThu,btFri,btSat;
    /**
     * Both filters are null until onCreateView presses the All buttons, which set them to "All"
     * before any query uses them.
     */
    private String currentColor;
    private String currentWeekDate;
    /**
     * Starts empty to match the empty text passed to the first findBy call.
     */
    private String currentTextSearch = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_search_event, container, false);
        Button btDone = (Button) view.findViewById(R.id.bt_done_event);
        btDone.setOnClickListener(this);
        searchView = (SearchView) view.findViewById(R.id.search_view);
        // Shows the search field expanded instead of collapsed into an icon.
        searchView.setIconifiedByDefault(false);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false lets the SearchView run its default submit action; results
                // already follow each keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each change, including clearing the field, reruns the query with the other two
                // filters unchanged.
                currentTextSearch = s;
                getListEventDateModel();
                return false;
            }
        });

        // The first load uses "All" for color and weekday and no search text, the same values the
        // All buttons and the empty query field produce.
        List<EventDate> eventDateList = EventDate.findBy("All","All","");
        eventModelList = new ArrayList<>(addEventDateToGroup(eventDateList));
        adapter = new SearchEventAdapter(getActivity(),eventModelList);
        listEventView = (RecyclerView) view.findViewById(R.id.list_event_view);
        listEventView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listEventView.setAdapter(adapter);

        btColorAll = (Button) view.findViewById(R.id.bt_color_all);
        btCardio = (Button) view.findViewById(R.id.bt_cardio);
        btBlue = (Button) view.findViewById(R.id.bt_blue);
        btRed = (Button) view.findViewById(R.id.bt_red);
        btGreen = (Button) view.findViewById(R.id.bt_green);
        btOrange = (Button) view.findViewById(R.id.bt_orange);

        btDateAll = (Button) view.findViewById(R.id.bt_date_all);
        btSun = (Button) view.findViewById(R.id.bt_sun);
        btMon = (Button) view.findViewById(R.id.bt_mon);
        btTue = (Button) view.findViewById(R.id.bt_tue);
        btWed = (Button) view.findViewById(R.id.bt_wed);
        btThu = (Button) view.findViewById(R.id.bt_thu);
        btFri = (Button) view.findViewById(R.id.bt_fri);
        btSat = (Button) view.findViewById(R.id.bt_sat);

        // The fragment is the listener for all fourteen filter buttons and Done; onClick sorts
        // them by view id.
        btColorAll.setOnClickListener(this);
        btCardio.setOnClickListener(this);
        btBlue.setOnClickListener(this);
        btRed.setOnClickListener(this);
        btGreen.setOnClickListener(this);
        btOrange.setOnClickListener(this);
        btDateAll.setOnClickListener(this);
        btSun.setOnClickListener(this);
        btMon.setOnClickListener(this);
        btTue.setOnClickListener(this);
        btWed.setOnClickListener(this);
        btThu.setOnClickListener(this);
        btFri.setOnClickListener(this);
        btSat.setOnClickListener(this);
        // Pressing both All buttons here sets the initial highlight and gives currentColor and
        // currentWeekDate their starting values.
        pressOnColorButton(R.id.bt_color_all);
        pressOnDateButton(R.id.bt_date_all);
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bt_done_event) {
            Activity activity = getActivity();
            // The keyboard is hidden through the search field's window token before the activity
            // closes.
            Utilities.hideKeyBoard(activity, searchView.getWindowToken());
            activity.finish();
        }
        if (id == R.id.bt_color_all || id == R.id.bt_cardio || id == R.id.bt_blue || id == R.id.bt_green || id == R.id.bt_orange || id == R.id.bt_red) {
            pressOnColorButton(view.getId());
        }
        if (id == R.id.bt_date_all || id == R.id.bt_sun || id == R.id.bt_mon || id == R.id.bt_tue || id == R.id.bt_wed || id == R.id.bt_thu || id == R.id.bt_fri || id == R.id.bt_sat) {
            pressOnDateButton(view.getId());
        }
        // Runs after every click, Done included, so the list is queried again with the filters as
        // they now stand.
        getListEventDateModel();
    }

    /**
     * Resets all six color buttons to the outline style, then highlights the pressed one and
     * stores its filter value. Cardio maps to NO_COLOR_NAME. An unknown id leaves currentColor
     * unchanged and no button highlighted.
     */
    private void pressOnColorButton(int id){
        btColorAll.setTextColor(Color.BLUE);
        btCardio.setTextColor(Color.BLUE);
        btRed.setTextColor(Color.BLUE);
        btBlue.setTextColor(Color.BLUE);
        btOrange.setTextColor(Color.BLUE);
        btGreen.setTextColor(Color.BLUE);

        btColorAll.setBackgroundResource(R.drawable.border_blue_button);
        btCardio.setBackgroundResource(R.drawable.border_blue_button);
        btRed.setBackgroundResource(R.drawable.border_blue_button);
        btBlue.setBackgroundResource(R.drawable.border_blue_button);
        btOrange.setBackgroundResource(R.drawable.border_blue_button);
        btGreen.setBackgroundResource(R.drawable.border_blue_button);
        // The highlight replaces the border drawable with a plain blue fill and white text; the
        // reset above restores the border on the next press.
        switch (id){
            case R.id.bt_blue:
                btBlue.setTextColor(Color.WHITE);
                btBlue.setBackgroundColor(Color.BLUE);
                currentColor = "blue";
                break;
            case R.id.bt_cardio:
                btCardio.setTextColor(Color.WHITE);
                btCardio.setBackgroundColor(Color.BLUE);
                currentColor = TermPlan.NO_COLOR_NAME;
                break;
            case R.id.bt_color_all:
                btColorAll.setTextColor(Color.WHITE);
                btColorAll.setBackgroundColor(Color.BLUE);
                currentColor = "All";
                break;
            case R.id.bt_green:
                btGreen.setTextColor(Color.WHITE);
                btGreen.setBackgroundColor(Color.BLUE);
                currentColor = "green";
                break;
            case R.id.bt_orange:
                btOrange.setTextColor(Color.WHITE);
                btOrange.setBackgroundColor(Color.BLUE);
                currentColor = "orange";
                break;
            case R.id.bt_red:
                btRed.setTextColor(Color.WHITE);
                btRed.setBackgroundColor(Color.BLUE);
                currentColor = "red";
                break;
        }
    }

    /**
     * Resets all eight day buttons to the outline style before highlighting the pressed one; an
     * unknown id leaves currentWeekDate as it was and no day highlighted.
     */
    private void pressOnDateButton(int id){
        btDateAll.setTextColor(Color.BLUE);
        btSun.setTextColor(Color.BLUE);
        btMon.setTextColor(Color.BLUE);
        btTue.setTextColor(Color.BLUE);
        btWed.setTextColor(Color.BLUE);
        btThu.setTextColor(Color.BLUE);
        btFri.setTextColor(Color.BLUE);
        btSat.setTextColor(Color.BLUE);

        btDateAll.setBackgroundResource(R.drawable.border_blue_button);
        btSun.setBackgroundResource(R.drawable.border_blue_button);
        btMon.setBackgroundResource(R.drawable.border_blue_button);
        btTue.setBackgroundResource(R.drawable.border_blue_button);
        btWed.setBackgroundResource(R.drawable.border_blue_button);
        btThu.setBackgroundResource(R.drawable.border_blue_button);
        btFri.setBackgroundResource(R.drawable.border_blue_button);
        btSat.setBackgroundResource(R.drawable.border_blue_button);
        // Weekdays map to EventDate.WeekDays from Sunday at index 0 to Saturday at 6, so Friday
        // reads index 5; the All button stores the plain string "All" instead of a list entry.
        switch (id){
            case R.id.bt_date_all:
                btDateAll.setTextColor(Color.WHITE);
                btDateAll.setBackgroundColor(Color.BLUE);
                currentWeekDate = "All";
                break;
            case R.id.bt_fri:
                btFri.setTextColor(Color.WHITE);
                btFri.setBackgroundColor(Color.BLUE);
                currentWeekDate = EventDate.WeekDays.get(5);
                break;
            case R.id.bt_mon:
                btMon.setTextColor(Color.WHITE);
                btMon.setBackgroundColor(Color.BLUE);
                currentWeekDate = EventDate.WeekDays.get(1);
                break;
            case R.id.bt_sat:
                btSat.setTextColor(Color.WHITE);
                btSat.setBackgroundColor(Color.BLUE);
                currentWeekDate = EventDate.WeekDays.get(6);
                break;
            case R.id.bt_sun:
                btSun.setTextColor(Color.WHITE);
                btSun.setBackgroundColor(Color.BLUE);
                currentWeekDate = EventDate.WeekDays.get(0);
                break;
            case R.id.bt_thu:
                btThu.setTextColor(Color.WHITE);
                btThu.setBackgroundColor(Color.BLUE);
                currentWeekDate = EventDate.WeekDays.get(4);
                break;
            case R.id.bt_tue:
                btTue.setTextColor(Color.WHITE);
                btTue.setBackgroundColor(Color.BLUE);
                currentWeekDate = EventDate.WeekDays.get(2);
                break;
            case R.id.bt_wed:
                btWed.setTextColor(Color.WHITE);
                btWed.setBackgroundColor(Color.BLUE);
                currentWeekDate = EventDate.WeekDays.get(3);
                break;
        }
    }

    private void getListEventDateModel(){
        // The list is emptied first so stale rows never mix with the new result.
        eventModelList.clear();
        Log.d("DevTag","current week date: " + currentWeekDate);
        List<EventDate> eventDateList = EventDate.findBy(currentColor, currentWeekDate,currentTextSearch);
        eventModelList.addAll(addEventDateToGroup(eventDateList));
        for(EventModel eventModel : eventModelList){
            // Logs the formatted start date of every row, title rows included, which repeat the
            // date of the event that follows them.
            Log.d(TAG,CalendarFragment.DATE_FORMAT.format(eventModel.getEventDate().getStartTime().getTime()));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Walks events in the order findBy returned them, adding a title row before the first event of
     * each distinct formatted start date and then one row per event. For events A and B on date X
     * and C on date Y it yields title A, A, B, title C, C. The set tracks every date seen so far,
     * not just the previous one, so for the order X, Y, X the last event gets no second X title
     * and follows Y's rows.
     */
    private List<EventModel> addEventDateToGroup(List<EventDate> eventDateList){
        Log.i(TAG,"addEventDateToGroup");

        List<EventModel> result = new ArrayList<>();
        Set<String> tempSet = new HashSet<>();
        for(int i = 0 ; i < eventDateList.size() ; i++){
            EventDate eventDate = eventDateList.get(i);
            // Two events fall in the same group only when DATE_FORMAT turns their start times into
            // identical strings.
            String startTime = CalendarFragment.DATE_FORMAT.format(eventDate.getStartTime().getTime());
            if(!tempSet.contains(startTime)){
                tempSet.add(startTime);
                result.add(new EventModel(eventDate,true));
            }
            result.add(new EventModel(eventDate,false));
        }
        return result;
    }


    /**
     * One list row: a title row carries the event whose date it heads, a plain row carries the
     * event itself, and the same EventDate instance backs both.
     */
    public class EventModel {
        private boolean isTitle;
        private EventDate eventDate;

        public EventModel(EventDate eventDate, boolean isTitle) {
            this.isTitle = isTitle;
            this.eventDate = eventDate;
        }

        public boolean isTitle() {
            return isTitle;
        }

        public void setIsTitle(boolean isTitle) {
            this.isTitle = isTitle;
        }

        public EventDate getEventDate() {
            return eventDate;
        }

        public void setEventDate(EventDate eventDate) {
            this.eventDate = eventDate;
        }
    }
}
