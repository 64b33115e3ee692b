/*
 * Shows a grid of active holiday program activities, grouped under title rows, that the user
 * narrows with a category spinner or a text search. Every filter path replaces listActivity and
 * then calls setDataForGridViewActivities. That method splits the list into titled groups, works
 * out which grid positions are titles, and installs a fresh layout manager and adapter. Spinner
 * choices pass through invalidateCurrentFilter, which stores the index so that onResume and each
 * finished server fetch can reapply the same category after the list is reloaded. initData must
 * run before the spinner adapter is built, because it seeds the filter labels and the saved
 * spinner position.
 */
package com.zalnevan;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.adapter.AoActivitiesAdapter;
import com.api.ActivityImplementor;
import com.greendao.dbmodel.HolidayProgramActivity;
import com.evneto.tacoachpremium.R;
import com.utils.AppSwitchUtils;
import com.utils.TACoachApplication;
import com.utils.Utilities;
import com.privotra.support.ZApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for the category spinner and for the three buttons wired in
 * onActivityCreated.
 */
public class AoFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    private static final String TAG = "AoFragment";

    /**
     * Each label is both the text shown in the spinner and the key that filterByActivityType
     * switches on, so an entry in listActivityFilter must match one of these constants exactly to
     * be recognised.
     */
    private static final String ALL_ACTIVITY = "All Activites";
    /**
     * The same text is passed to HolidayProgramActivity.filterByActivityType as the category to
     * keep.
     */
    public static final String PLAYER_VIDEOS = "AO Player Videos";
    public static final String HOME_COURT_TENNIS = "Home Court Tennis";
    public static final String AO_BALLKIDS_ACTIVITIES = "AO Ballkids Activities";

    private TextView tvTitleActivities;
    private Spinner spinnerActivity;
    private RecyclerView listActivityView;
    private List<String> listActivityFilter;
    private List<HolidayProgramActivity> listActivity;
    private AoActivitiesAdapter activitiesAdapter;
    private ArrayAdapter<String> activitySpinnerAdapter;
    /**
     * Maps a spinner's view id to its selected position. It is created only when null, so the
     * saved position survives a rebuilt view on the same fragment instance. setDataForFilter
     * unboxes the stored value, which is why initData seeds an entry for spinner_acticity.
     */
    public HashMap<Integer, Integer> mapCurrentPositionSpinner;

    /**
     * The adapter receives this fragment as a reference. The Done button is shown only while this
     * flag is true, and onClick resets it to false.
     */
    public boolean isDeleteMode = false;//is holding down to delete activity

    public boolean willNotReload = false;

    //search function
    private RelativeLayout layoutSearch;
    private LinearLayout layoutFilter;
    private TextView btnDone;
    private TextView btSearchDone;
    private TextView btSearchAction;
    private SearchView searchView;

    //refresh layout
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "Create fragment");
        Log.i(TAG, "AppName " + AppSwitchUtils.getCurrentAppName(ZApplication.getAppContext()));
        // Passing false leaves attaching the view to the fragment manager; the layout is only
        // inflated here.
        return inflater.inflate(R.layout.fragment_ao, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so getView below returns the inflated layout. initData comes
        // first because setDataForFilter needs both listActivityFilter and
        // mapCurrentPositionSpinner.
        super.onActivityCreated(savedInstanceState);

        //get data from holiday program
        initData();

        View view = getView();

        //initialize views
        tvTitleActivities = view.findViewById(R.id.tv_title_activities);
        tvTitleActivities.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));

        btSearchDone = view.findViewById(R.id.bt_done_search);
        btSearchAction = view.findViewById(R.id.bt_action_search);

        //search button
        btnDone = view.findViewById(R.id.btn_done);
        btnDone.setOnClickListener(this);
        btSearchDone.setOnClickListener(this);
        btSearchAction.setOnClickListener(this);

        //search and filter layout
        layoutSearch = view.findViewById(R.id.layout_search);
        layoutFilter = view.findViewById(R.id.layout_filter);

        //search input
        searchView = view.findViewById(R.id.search_view);
        // Keeps the query field expanded instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; filtering already
                // happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                //filter by text name
                listActivity = HolidayProgramActivity.filterByText(HolidayProgramActivity.getAllActiveActivities(), query);
                // The search always starts from all active activities and ignores the chosen
                // category. Each keystroke rebuilds the whole grid and returns it to the top.
                setDataForGridViewActivities(0);
                return false;
            }
        });

        //filters
        spinnerActivity = view.findViewById(R.id.spinner_acticity);
        listActivityView = view.findViewById(R.id.list_activities);

        //register spinner listener
        spinnerActivity.setOnItemSelectedListener(this);

        // Builds the spinner adapter over listActivityFilter and restores the saved selection.
        // updateViewByCurrentApp later refreshes the spinner through this reference.
        activitySpinnerAdapter = setDataForFilter(listActivityFilter, spinnerActivity);

        //init swipe refresh layout
        refreshLayout = view.findViewById(R.id.swipeRefresh);
        // Once the fetch answers, the grid is redrawn on the UI thread, and only then is the
        // refresh indicator stopped. The host is captured at the pull, as for the initial load
        // below.
        refreshLayout.setOnRefreshListener(() -> {
            // The fetch callback runs on another thread, so the host is kept here to post the
            // redraw back to the UI thread.
            Activity host = getActivity();
            // The callback must return a value, hence the null below. Neither result nor error is
            // read: the grid is rebuilt from locally stored activities either way.
            new ActivityImplementor().getHolidayProgramActivities(host, "0", (result, e) -> {
                host.runOnUiThread(() -> {
                    // updateViewByCurrentApp resets the grid to every active activity, then
                    // invalidateCurrentFilter reapplies the stored category, so the user's choice
                    // outlasts the reload.
                    updateViewByCurrentApp();
                    invalidateCurrentFilter(currentFilterIndex);
                    refreshLayout.setRefreshing(false);
                });
                return null;
            });
        });

        //initial load of activities
        Activity activity = getActivity();
        // Without a host there is no thread to post the redraw to, so the initial fetch is
        // skipped.
        if (activity != null) {
            new ActivityImplementor().getHolidayProgramActivities(activity, "0", (result, error) -> {
                activity.runOnUiThread(()->{
                    updateViewByCurrentApp();
                    invalidateCurrentFilter(currentFilterIndex);
                });
                return null;
            });
        }
    }

    @Override
    public void onResume() {
        // Resuming redraws from stored data and reapplies the saved category, so a search result
        // that was showing is replaced by the category's list.
        super.onResume();
        updateBtnDoneVisible();
        updateViewByCurrentApp();
        invalidateCurrentFilter(currentFilterIndex);
    }

    /**
     * Prepares the state the views need: a saved spinner position of 0 on first use, the
     * unfiltered activity list, and the four filter labels.
     */
    private void initData() {
        //get filter index
        if (mapCurrentPositionSpinner == null){
            mapCurrentPositionSpinner = new HashMap<>();
            mapCurrentPositionSpinner.put(R.id.spinner_acticity, 0);
        }

        //get data for grid view
        listActivity = HolidayProgramActivity.getAllActiveActivities();

        //get data for filter
        updateActivitySpinner();
    }

    /**
     * Refills the existing list in place rather than replacing it, because activitySpinnerAdapter
     * was built over this same list object. The order fixes the spinner positions: 0 is all
     * activities, then the three categories.
     */
    private void updateActivitySpinner() {
        if (listActivityFilter == null)
            listActivityFilter = new ArrayList<>();
        listActivityFilter.clear();
        listActivityFilter.add(ALL_ACTIVITY);
        listActivityFilter.add(PLAYER_VIDEOS);
        listActivityFilter.add(HOME_COURT_TENNIS);
        listActivityFilter.add(AO_BALLKIDS_ACTIVITIES);
    }

    /**
     * Resets the grid to every active activity at position 0 and rewrites the spinner labels. It
     * needs activitySpinnerAdapter, so it is valid only after onActivityCreated has built it.
     */
    public void updateViewByCurrentApp(){
        // filter all activity for current app
        listActivity = HolidayProgramActivity.getAllActiveActivities();
        //Refill data to list main activity
        setDataForGridViewActivities(0);
        //update spinner
        updateActivitySpinner();
        activitySpinnerAdapter.notifyDataSetChanged();
    }

    //calculate position of title for seperating in grid view
    public List<Integer> calculatePositionOfTitle(List<Map<String, List<HolidayProgramActivity>>> listByTitle) {
        // Each group contributes one title row followed by its activities, so the next title sits
        // one past the current title plus the group size. Example: groups of sizes 3, 5 and 2 give
        // titles at [0, 4, 10]. The last group is skipped because no title follows it. An empty
        // list still yields [0].
        List<Integer> listPositionTitle = new ArrayList<>();
        listPositionTitle.add(0);//position 0 is title

        for (int i = 0; i < listByTitle.size()-1; i++) {
            ArrayList<String> arrTitle = new ArrayList<>(listByTitle.get(i).keySet());
            // Only the first key of each map is read, so every map must hold at least one key, or
            // get(0) throws.
            String title = arrTitle.get(0);//1 title per hashmap
            List<HolidayProgramActivity> listActivity = listByTitle.get(i).get(title);

            Log.i(TAG, " size activities "+ listActivity.size());

            // Index i of listPositionTitle is the title position of group i, filled in by the
            // previous iteration.
            int currentIndex = listPositionTitle.get(i);

            int preTitleIndex = currentIndex + listActivity.size() + 1;// +1 is title position

            listPositionTitle.add(preTitleIndex);

            Log.i(TAG, " position "+ i +" position title "+ listPositionTitle.get(i+1));
        }

        return listPositionTitle;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_done_search:
                // Leaving search restores the full activity list and shows the filter row again.
                showSearchLayout(false);
                break;
            case R.id.btn_done:
                // Leaves delete mode: the Done button is hidden and every item is rebound, so the
                // adapter sees isDeleteMode as false.
                isDeleteMode = false;
                updateBtnDoneVisible();
                activitiesAdapter.notifyDataSetChanged();
                break;
            case R.id.bt_action_search:
                //hide keyboard on action
                Utilities.hideKeyBoard(getActivity(), btSearchAction.getWindowToken());
                break;
        }
    }

    /**
     * Takes a boxed Boolean, so a null argument throws when it is unboxed in the if.
     */
    public void showSearchLayout(Boolean isShow){
        if (isShow) {
            // Resets the category spinner to its first entry, all activities, before the filter
            // row is hidden.
            spinnerActivity.setSelection(0);
            layoutSearch.setVisibility(View.VISIBLE);
            layoutFilter.setVisibility(View.GONE);
            searchView.requestFocus();
            Utilities.showKeyBoard(getActivity());
            // Redraws with whatever listActivity holds at this moment; the search listener
            // replaces it once text changes.
            setDataForGridViewActivities(0);
        }else {
            //show all data
            listActivity = HolidayProgramActivity.getAllActiveActivities();
            setDataForGridViewActivities(0);
            layoutSearch.setVisibility(View.GONE);
            layoutFilter.setVisibility(View.VISIBLE);
        }
    }

    //Data for filter
    private ArrayAdapter<String> setDataForFilter(List<String> listFilter, Spinner spinner) {
        // Only the closed spinner view is restyled here; drop-down rows use spinner_dropdown_list
        // and are left as inflated. The cast needs spinner_item's root to be a TextView.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, listFilter) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView tvName = ((TextView) v);
                // getDimensionPixelSize already returns pixels, so the size is applied as raw
                // pixels to avoid scaling it a second time.
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        TACoachApplication.getAppContext().getResources()
                                .getDimensionPixelSize(R.dimen.bottom_bar_text_size));
                tvName.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Bold));
                return v;
            }
        };
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_list);
        spinner.setAdapter(adapter);

        //set position previous
        spinner.setSelection(mapCurrentPositionSpinner.get(spinner.getId()));

        return adapter;
    }

    //Data for grid view
    public void setDataForGridViewActivities(int currentPos) {
        // Does nothing once detached, which matters because fetch callbacks can arrive after the
        // fragment has left its activity.
        final FragmentActivity c = getActivity();
        if (c == null){
            return;
        }
        List<Map<String, List<HolidayProgramActivity>>> listByTitle = HolidayProgramActivity.splitActivities(listActivity);
        // The title positions drive both the span lookup below and the adapter, so both see the
        // same layout.
        final List<Integer> listPositionTitle = calculatePositionOfTitle(listByTitle);

        final int columNum = Utilities.getColumNumber();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(c, columNum);
        //set span size
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Title rows span every column so each group starts on its own full-width header;
                // activities take one cell each. contains is a linear scan over the titles for
                // each position.
                if (listPositionTitle.contains(position)){
                    return  columNum; //span for title in all screens
                }else{
                    return 1;
                }
            }
        });

        //setup recycler view
        listActivityView.setLayoutManager(gridLayoutManager);

        // A new adapter is built on every call. onClick uses the field, so it always acts on the
        // adapter currently shown.
        activitiesAdapter = new AoActivitiesAdapter(c, listByTitle, listPositionTitle, this);

        listActivityView.setAdapter(activitiesAdapter);

        // Within this file every caller ends up passing 0, so a rebuild returns the grid to the
        // top.
        listActivityView.scrollToPosition(currentPos);

    }

    /**
     * First maps the spinner label to a filter key, with all activities becoming the empty string.
     * A label that matches none of the constants leaves the key null, keeps the current
     * listActivity and still redraws. A null activityType throws at the switch.
     */
    public void filterByActivityType(String activityType, int currentPos){
        // Stored before matching, so it holds the raw label even when the label is not recognised.
        this.currentActivityType = activityType;
        String activity = null;

        switch (activityType){
            case ALL_ACTIVITY:
                activity = "";
                break;
            case PLAYER_VIDEOS:
                activity = PLAYER_VIDEOS;
                break;
            case HOME_COURT_TENNIS:
                activity = HOME_COURT_TENNIS;
                break;
            case AO_BALLKIDS_ACTIVITIES:
                activity = AO_BALLKIDS_ACTIVITIES;
                break;
        }

        // unknown types keep the current list
        if (activity != null) {
            switch (activity){
                case "":
                    // The empty key means no category filter.
                    listActivity = HolidayProgramActivity.getAllActiveActivities();
                    Log.d("Alex", "list activity: "+listActivity.size());
                    break;
                case PLAYER_VIDEOS:
                    // Every category starts again from all active activities, so filters do not
                    // stack.
                    listActivity = HolidayProgramActivity.filterByActivityType(HolidayProgramActivity.getAllActiveActivities(), PLAYER_VIDEOS);
                    break;
                case HOME_COURT_TENNIS:
                    listActivity = HolidayProgramActivity.filterByActivityType(HolidayProgramActivity.getAllActiveActivities(), HOME_COURT_TENNIS);
                    break;
                case AO_BALLKIDS_ACTIVITIES:
                    listActivity = HolidayProgramActivity.filterByActivityType(HolidayProgramActivity.getAllActiveActivities(), AO_BALLKIDS_ACTIVITIES);
                    break;
            }
        }
        setDataForGridViewActivities(currentPos);
    }

    public String currentActivityType;

    //show hide btn done
    public void updateBtnDoneVisible(){
        if (isDeleteMode){
            btnDone.setVisibility(View.VISIBLE);
        }else{
            btnDone.setVisibility(View.GONE);
        }
    }

    /**
     * The last applied spinner position. It starts at 0 (all activities) and is reapplied after
     * each fetch and on resume.
     */
    private int currentFilterIndex = 0;
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Spinner positions follow the order of listActivityFilter, so the position is passed on
        // unchanged.
        invalidateCurrentFilter(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Records the choice in both currentFilterIndex and the per-spinner map, then filters from the
     * top. The position must be within 0–3 or listActivityFilter.get throws.
     */
    private void invalidateCurrentFilter(int position) {
        currentFilterIndex = position;
        mapCurrentPositionSpinner.put(spinnerActivity.getId(), position);
        String activityType = listActivityFilter.get(position);
        filterByActivityType(activityType, 0);
    }
}
