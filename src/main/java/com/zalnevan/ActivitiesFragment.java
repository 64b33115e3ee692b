/*
 * Shows non-draft warm-up activities as a sectioned grid that can be narrowed by an activity
 * spinner, by skill and tactic spinners and by a text search. Two modes are chosen through
 * AppSwitchUtils.isTAHotShot. One offers stage, source and rating filters and uses the skill and
 * tactic spinners; the other offers activity-type filters and ignores them. Each filter path
 * replaces listActivity and then rebuilds the grid. The grid build splits the list into titled
 * groups and computes each title's row so that headers span the full width. currentActivityType
 * remembers the last activity filter, so onResume and pull-to-refresh apply it again.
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

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.adapter.ActivitiesAdapter;
import com.api.ApiHelper;
import com.greendao.dbmodel.History;
import com.greendao.dbmodel.WarmUpActivity;
import com.evneto.tacoachpremium.R;
import com.utils.AppSwitchUtils;
import com.utils.TACoachApplication;
import com.utils.Utilities;
import com.privotra.support.ZApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitiesFragment extends Fragment
								implements AdapterView.OnItemSelectedListener,
										   View.OnClickListener {
	private static final String TAG = "ActivitiesFragment";
	/**
	 * Maps each spinner's view id to its last selected position. The map is created once in
	 * initData, so it keeps the positions across view recreation for as long as this fragment
	 * instance lives.
	 */
	public HashMap<Integer, Integer> mapCurrentPositionSpinner;
	private RecyclerView listActivityView;

	private static final String BLUE_STAGE = "Blue Stage";
	private static final String RED_STAGE = "Red Stage";
	private static final String ORANGE_STAGE = "Orange Stage";
	private static final String GREEN_STAGE = "Green Stage";
	private static final String TENNIS_AUSTRALIA_ACTIVITIES = "Tennis Australia Activites";
	private static final String MY_ACTIVITIES = "My Activites";
	private static final String FAVOURITES = "Favourites";
	private static final String RECENT_CHANGED = "Recent Content Changes";
	private static final String TOP_RATED = "Top Rated";
	private static final String ALL_ACTIVITY = "All Activites";
	private static final String ALL_SKILLS = "All skills";
	private static final String ALL_TACTICS = "All tactics";
	public static final String WARM_UP_COOL_DOWN = "Warm Up/Cool Down";
	public static final String PLAY_BASED = "Play Based";
	public static final String DRILL_BASED = "Drill Based";

	/**
	 * Holds one of the activity filter labels. It stays null until filterBy or
	 * filterByActivityType runs.
	 */
	public String currentActivityType;
	/**
	 * While true, the done button is shown. The shown code only clears it, in onClick.
	 */
	public boolean isDeleteMode = false;

	private TextView btSearchDone;
	private TextView btSearchAction;
	private RelativeLayout layoutSearch;
	private SearchView searchView;
	private TextView btnDone;
	private LinearLayout layoutFilter;
	private TextView tvTitleActivities;
	private TextView tvTitleSkill;
	private TextView tvTitleTactic;
	private ActivitiesAdapter activitiesAdapter;
	private List<WarmUpActivity> listActivity;
	private List<String> listTacticFilter;
	private List<String> listSkillFilter;
	private List<String> listActivityFilter;

	private ArrayAdapter<String> activitySpinnerAdapter;
	private Spinner spinnerActivity;
	private Spinner spinnerTactic;
	private Spinner spinnerSkill;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Read once in onCreateView. updateActivitySpinner and the refresh listener ask AppSwitchUtils
	 * again instead of using this field.
	 */
	private boolean isHotShot = true;

	/**
	 * A one-shot flag: while set, the next updateViewByCurrentApp skips the reload and clears the
	 * flag.
	 */
	public boolean willNotReload = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		Log.i(TAG, "Create fragment");
		Log.i(TAG, "AppName " + AppSwitchUtils.getCurrentAppName(ZApplication.getAppContext()));
		isHotShot = AppSwitchUtils.isTAHotShot(getActivity());

		// initData must run before the setDataForFilter calls below, which read the three filter
		// lists it fills.
		initData();
		View view = inflater
							.inflate(R.layout.fragment_activities, container, false);
		tvTitleActivities = view.findViewById(R.id.tv_title_activities);
		tvTitleSkill = view.findViewById(R.id.tv_title_skill);
		tvTitleTactic = view.findViewById(R.id.tv_title_tactic);
		tvTitleActivities.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));
		tvTitleSkill.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));
		tvTitleTactic.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));

		btSearchDone = view.findViewById(R.id.bt_done_search);
		btSearchAction = view.findViewById(R.id.bt_action_search);
		btnDone = view.findViewById(R.id.btn_done);

		btnDone.setOnClickListener(this);
		btSearchDone.setOnClickListener(this);
		btSearchAction.setOnClickListener(this);

		layoutSearch = view.findViewById(R.id.layout_search);
		layoutFilter = view.findViewById(R.id.layout_filter);
		searchView = view.findViewById(R.id.search_view);
		searchView.setIconifiedByDefault(false);

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				// Each change filters all non-draft activities by the text, not the current stage
				// or type. In hot-shot mode the grid build still applies the skill and tactic
				// spinners, which showSearchLayout(true) resets to their "all" entries.
				listActivity = WarmUpActivity
									.filterByText(WarmUpActivity.getAllNotDraft(), s);
				setDataForGridViewActivities(0);
				return false;
			}
		});

		spinnerActivity =  view.findViewById(R.id.spinner_acticity);
		spinnerTactic =  view.findViewById(R.id.spinner_tactic);
		spinnerSkill =  view.findViewById(R.id.spinner_skill);
		listActivityView = view.findViewById(R.id.list_activities);

		// Only the activity adapter is kept. updateViewByCurrentApp refills listActivityFilter in
		// place and notifies this adapter, while the skill and tactic lists are replaced by new
		// ones and get new adapters.
		activitySpinnerAdapter = setDataForFilter(listActivityFilter, spinnerActivity);
		setDataForFilter(listTacticFilter, spinnerTactic);
		setDataForFilter(listSkillFilter, spinnerSkill);

		// Listeners after the adapters: a selection reported at once would read a spinner that
		// has none yet.
		spinnerActivity.setOnItemSelectedListener(this);
		spinnerTactic.setOnItemSelectedListener(this);
		spinnerSkill.setOnItemSelectedListener(this);

		refreshLayout = view.findViewById(R.id.swipeRefresh);
		// The grid is reloaded only when the fetch callback reports no error. The update is posted
		// to the UI thread and delayed 500 ms before the spinner stops; on an error the spinner
		// just stops. Which server is fetched depends on the current app. The host is taken at the
		// pull, as the answer may come after the fragment has left; onResume reloads it then.
		refreshLayout.setOnRefreshListener(() -> {
			Activity host = getActivity();
			ApiHelper.HelperCallback callback = e -> {
				if (e == null) {
					host.runOnUiThread(() ->
					refreshLayout.postDelayed(() -> {
						if (getActivity() != null) updateViewByCurrentApp();
						refreshLayout.setRefreshing(false);
					}, 500));
				} else {
					refreshLayout.post(() -> refreshLayout.setRefreshing(false));
				}
			};

			ApiHelper apiHelper = new ApiHelper();
			if (AppSwitchUtils.isTAHotShot(getActivity())) {
				apiHelper.fetchChangesHotShotServerData(callback);
			} else {
				apiHelper.fetchChangesCardioServerData(callback);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateBtnDoneVisible();
		updateViewByCurrentApp();
	}

	/**
	 * The map is only created when absent, so a second view creation keeps the saved spinner
	 * positions. The skill and tactic lists use the same empty colour that the all-activities
	 * filter uses.
	 */
	private void initData() {
		if (mapCurrentPositionSpinner == null) {
			mapCurrentPositionSpinner = new HashMap<>();
			mapCurrentPositionSpinner.put(R.id.spinner_acticity, 0);
			mapCurrentPositionSpinner.put(R.id.spinner_tactic, 0);
			mapCurrentPositionSpinner.put(R.id.spinner_skill, 0);
		}
		// Set Activities Default
		listActivity = WarmUpActivity.getAllNotDraft();

		// Set Data for filter
		updateActivitySpinner();
		listSkillFilter = WarmUpActivity.skillListByColor("");
		listTacticFilter = WarmUpActivity.tacticListByColor("");
	}

	/**
	 * Refills the same list object, so the adapter built on it in onCreateView sees the new
	 * entries after notifyDataSetChanged. Hot-shot mode gives 10 entries and the other mode 7,
	 * each starting with the "all" entry.
	 */
	private void updateActivitySpinner() {
		if (listActivityFilter == null) {
			listActivityFilter = new ArrayList<>();
		}

		listActivityFilter.clear();
		listActivityFilter.add(ALL_ACTIVITY);
		if (AppSwitchUtils.isTAHotShot(getActivity())) {
			listActivityFilter.add(BLUE_STAGE);
			listActivityFilter.add(RED_STAGE);
			listActivityFilter.add(ORANGE_STAGE);
			listActivityFilter.add(GREEN_STAGE);
			listActivityFilter.add(TENNIS_AUSTRALIA_ACTIVITIES);
			listActivityFilter.add(MY_ACTIVITIES);
			listActivityFilter.add(FAVOURITES);
			listActivityFilter.add(RECENT_CHANGED);
			listActivityFilter.add(TOP_RATED);
		} else {
			listActivityFilter.add(WARM_UP_COOL_DOWN);
			listActivityFilter.add(PLAY_BASED);
			listActivityFilter.add(DRILL_BASED);
			listActivityFilter.add(TENNIS_AUSTRALIA_ACTIVITIES);
			listActivityFilter.add(FAVOURITES);
			listActivityFilter.add(MY_ACTIVITIES);
		}
	}

	/**
	 * Called from onResume and after a successful refresh. The activity spinner is refilled first,
	 * so its entries follow the current app before the grid reloads.
	 */
	public void updateViewByCurrentApp() {
		// Set up the list for activity button
		updateActivitySpinner();
		activitySpinnerAdapter.notifyDataSetChanged();

		// Reload the activities unless a reload was suppressed once; the selected stage or type
		// stays applied.
		if (!willNotReload) {
			if (currentActivityType == null) {
				listActivity = WarmUpActivity.getAllNotDraft();
				setDataForGridViewActivities(0);
			} else if (isHotShot) {
				filterBy(currentActivityType, 0, false);
			} else {
				filterByActivityType(currentActivityType, 0);
			}
		} else {
			willNotReload= false;
		}
	}

	/**
	 * Each group takes one title row followed by its items, so group i+1 starts at group i's start
	 * plus its size plus one. For groups of sizes 3 and 2 this gives [0, 4]. The last group's size
	 * is never needed, which is why the loop stops one early. Only the first key of each map is
	 * read, and an empty group list still yields [0].
	 */
	public List<Integer> calculatePositionOfTitle(List<Map<String, List<WarmUpActivity>>> listActivity) {
		List<Integer> listPositionTitle = new ArrayList<>();
		listPositionTitle.add(0);

		for(int i = 0; i < listActivity.size() - 1; i++) {
			String key = new ArrayList<>(listActivity.get(i).keySet()).get(0);
			List<WarmUpActivity> activities = listActivity.get(i).get(key);
			Log.i(TAG, " size activities " + activities.size());
			listPositionTitle.add(listPositionTitle.get(i) + activities.size() + 1);
			Log.i(TAG, " position " + i + " position title " + listPositionTitle.get(i + 1));
		}

		return listPositionTitle;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_done:
				isDeleteMode = false;
				updateBtnDoneVisible();
				activitiesAdapter.notifyDataSetChanged();
				break;
			case R.id.bt_done_search:
				showSearchLayout(false);
				break;
			case R.id.bt_action_search:
				// Only hides the keyboard, because the filtering already happens in
				// onQueryTextChange.
				Utilities.hideKeyBoard(getActivity(), btSearchAction.getWindowToken());
				break;
		}
	}

	public void showSearchLayout(Boolean isSearch) {
		Log.i(TAG, " spinnerSkill " + spinnerSkill);
		if(isSearch) {
			// With all three spinners at position 0, the grid build reads empty skill and tactic
			// values, so the search results are not narrowed by them.
			spinnerSkill.setSelection(0);
			spinnerTactic.setSelection(0);
			spinnerActivity.setSelection(0);

			layoutSearch.setVisibility(View.VISIBLE);
			layoutFilter.setVisibility(View.GONE);
			searchView.requestFocus();
			Utilities.showKeyBoard(getActivity());
			// listActivity is left as it is here, so the grid keeps the current list until text is
			// typed.
			setDataForGridViewActivities(0);
		}
		else{
			// Leaving search restores every non-draft activity, which matches the activity
			// spinner's "all" entry selected when the search opened.
			listActivity = WarmUpActivity.getAllNotDraft();
			setDataForGridViewActivities(0);

			layoutSearch.setVisibility(View.GONE);
			layoutFilter.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Mutates the list it is given by inserting the "all" entry at index 0, but only when that
	 * entry is not already there, so calling it again adds no duplicate. Returns the new adapter.
	 */
	private ArrayAdapter<String> setDataForFilter(List<String> listData, Spinner spinnerFilter){
		if(spinnerFilter.getId() == R.id.spinner_skill) {
			if (!listData.get(0).equals(ALL_SKILLS))
				listData.add(0, ALL_SKILLS);
		}
		if (spinnerFilter.getId() == R.id.spinner_tactic) {
			if (!listData.get(0).equals(ALL_TACTICS))
				listData.add(0, ALL_TACTICS);
		}

		// The value chosen on the list being replaced, if any.
		Object chosen = spinnerFilter.getSelectedItem();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, listData) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView v = (TextView) super.getView(position, convertView,
						parent);
				// This styles only the closed spinner's view. The drop-down rows use the separate
				// layout set below, because getDropDownView is not overridden.
				v.setTextSize(TypedValue.COMPLEX_UNIT_PX, TACoachApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.bottom_bar_text_size));
				v.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Bold));
				return v;
			}
		};
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_list);
		spinnerFilter.setAdapter(adapter);

		int idResource = spinnerFilter.getId();

		// Only the three spinner ids from initData are in the map; any other id gives null here
		// and fails on unboxing. A new spinner gets the position saved in onItemSelected; a rebuilt
		// list keeps the chosen value, or its "all" entry where the new list lacks it.
		int curPositionSpinner = chosen == null ? mapCurrentPositionSpinner.get(idResource) : Math.max(0, listData.indexOf(chosen));
		spinnerFilter.setSelection(curPositionSpinner);
		return adapter;
	}

	/**
	 * previousPosition is the adapter row to scroll to after the rebuild. Non-hot-shot mode
	 * delegates to the cardio variant.
	 */
	public void setDataForGridViewActivities(int previousPosition){
		if (!isHotShot) {
			setDataForGridViewActivitiesInCardio(previousPosition);
			return;
		}

		// Position 0 is the "all" entry, and it maps to an empty string so that field does not
		// narrow the split.
		String currentSkill = spinnerSkill.getSelectedItemPosition() == 0 ? "" : spinnerSkill.getSelectedItem().toString();
		String currentTactic = spinnerTactic.getSelectedItemPosition() == 0 ? "" : spinnerTactic.getSelectedItem().toString();
		List<Map<String, List<WarmUpActivity>>> listActivitiesByColor = WarmUpActivity
											.splitActivities(listActivity, currentSkill, currentTactic, true);
		// The title positions come from the same groups given to the adapter, so the full-width
		// rows line up with the adapter's header rows.
		List<Integer> listPositionTitle = calculatePositionOfTitle(listActivitiesByColor);

		int columns = Utilities.getColumNumber();
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), columns);
		// For example, with 3 columns and titles at [0, 4], row 0 fills a whole line, rows 1–3
		// share one line, and row 4 fills the next.
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				if(listPositionTitle.contains(position))
					return columns;
				else
					return 1;
			}
		});

		listActivityView.setLayoutManager(gridLayoutManager);
		// Each call creates a new adapter, so onClick's notifyDataSetChanged always reaches the
		// latest one.
		activitiesAdapter = new ActivitiesAdapter(getActivity(), listActivitiesByColor, listPositionTitle, this);
		listActivityView.setAdapter(activitiesAdapter);
		listActivityView.scrollToPosition(previousPosition);
	}

	/**
	 * Ignores the skill and tactic spinners by passing empty values. isHotShot is false on every
	 * shown path that reaches this method.
	 */
	private void setDataForGridViewActivitiesInCardio(int previousPosition){
		List<Map<String, List<WarmUpActivity>>> listActivitiesByColor = WarmUpActivity
				.splitActivities(listActivity, "", "", isHotShot);
		List<Integer> listPositionTitle = calculatePositionOfTitle(listActivitiesByColor);

		int columns = Utilities.getColumNumber();
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), columns);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				if(listPositionTitle.contains(position))
					return columns;
				else
					return 1;
			}
		});

		listActivityView.setLayoutManager(gridLayoutManager);
		activitiesAdapter = new ActivitiesAdapter(getActivity(), listActivitiesByColor, listPositionTitle, this);
		listActivityView.setAdapter(activitiesAdapter);
		listActivityView.scrollToPosition(previousPosition);
	}

	/**
	 * Stores the label first so later reloads reapply it. isUpdateFilter is true from a spinner
	 * selection and false from reloads, so a reload keeps the current skill and tactic lists. A
	 * label that matches no case leaves listActivity unchanged.
	 */
	public void filterBy(String selectedActivity, int currentScroll, boolean isUpdateFilter) {
		currentActivityType = selectedActivity;
 		switch(selectedActivity) {
			case ALL_ACTIVITY:
				listActivity = WarmUpActivity.getAllNotDraft();
				Log.d("DevLog", "list activity: " + listActivity.size());
				if(isUpdateFilter) {
					listSkillFilter = WarmUpActivity.skillListByColor("");
					listTacticFilter = WarmUpActivity.tacticListByColor("");
				}
				break;
			case BLUE_STAGE:
				filterByColor("blue", isUpdateFilter);
				break;
			case RED_STAGE:
				filterByColor("red", isUpdateFilter);
				break;
			case ORANGE_STAGE:
				filterByColor("orange", isUpdateFilter);
				break;
			case GREEN_STAGE:
				filterByColor("green", isUpdateFilter);
				break;
			case TENNIS_AUSTRALIA_ACTIVITIES:
				listActivity = WarmUpActivity.filterByEvneTo(WarmUpActivity.getAllNotDraft());
				if(isUpdateFilter) {
					listSkillFilter = WarmUpActivity.skillListByColor("");
					listTacticFilter = WarmUpActivity.tacticListByColor("");
				}
				break;
			case MY_ACTIVITIES:
				listActivity = WarmUpActivity.filterByUserActivities(WarmUpActivity.getAllNotDraft());
				if(isUpdateFilter) {
					listSkillFilter = WarmUpActivity.skillListByColor("");
					listTacticFilter = WarmUpActivity.tacticListByColor("");
				}
				break;
			case FAVOURITES:
				listActivity = WarmUpActivity.filterByFavouriteActivities(WarmUpActivity.getAllNotDraft());
				if(isUpdateFilter) {
					listSkillFilter = WarmUpActivity.skillListByColor("");
					listTacticFilter = WarmUpActivity.tacticListByColor("");
				}
				break;

			case RECENT_CHANGED:
				// The added or updated activities of the stored change history, newest first.
				listActivity = new ArrayList<>();
				for (History history : History.filterByAddOrUpdate(History.getAll(true))) {
					// Histories whose id finds no activity are skipped. An activity that appears
					// in several histories is kept only at its first place.
					WarmUpActivity changed = WarmUpActivity.findByActivityID((int) history.getItemIdAsLong());
					if (changed != null && !listActivity.contains(changed)) listActivity.add(changed);
				}
				if(isUpdateFilter) {
					listSkillFilter = WarmUpActivity.skillListByColor("");
					listTacticFilter = WarmUpActivity.tacticListByColor("");
				}
				break;

			case TOP_RATED:
				listActivity = WarmUpActivity.filterByTopRatedActivities(WarmUpActivity.getAllNotDraft());
				if(isUpdateFilter) {
					listSkillFilter = WarmUpActivity.skillListByColor("");
					listTacticFilter = WarmUpActivity.tacticListByColor("");
				}
				break;
		}

		// The spinners are rebuilt only after the lists are replaced. setDataForFilter keeps each
		// chosen value, or falls back to its "all" entry when the new list lacks that value.
		if(isUpdateFilter) {
			setDataForFilter(listTacticFilter, spinnerTactic);
			setDataForFilter(listSkillFilter, spinnerSkill);
		}
		setDataForGridViewActivities(currentScroll);
	}

	/**
	 * The cardio counterpart of filterBy. It never touches the skill and tactic lists, and a label
	 * with no case here, such as a stage label, leaves listActivity unchanged.
	 */
	public void filterByActivityType(String selectedActivity, int currentScroll) {
		currentActivityType = selectedActivity;
		switch(selectedActivity) {
			case ALL_ACTIVITY:
				listActivity = WarmUpActivity.getAllNotDraft();
				Log.d("DevLog", "list activity: " + listActivity.size());
				break;
			case WARM_UP_COOL_DOWN:
				listActivity = WarmUpActivity
									.filterByActivityType(WarmUpActivity.getAllNotDraft(), "warmup");
				break;
			case PLAY_BASED:
				listActivity = WarmUpActivity
									.filterByActivityType(WarmUpActivity.getAllNotDraft(), "playbased");
				break;
			case DRILL_BASED:
				listActivity = WarmUpActivity
									.filterByActivityType(WarmUpActivity.getAllNotDraft(), "drillbased");
				break;
			case TENNIS_AUSTRALIA_ACTIVITIES:
				listActivity = WarmUpActivity.filterByEvneTo(WarmUpActivity.getAllNotDraft());
				break;
			case MY_ACTIVITIES:
				listActivity = WarmUpActivity.filterByUserActivities(WarmUpActivity.getAllNotDraft());
				break;
			case FAVOURITES:
				listActivity = WarmUpActivity.filterByFavouriteActivities(WarmUpActivity.getAllNotDraft());
				break;
		}
		setDataForGridViewActivitiesInCardio(currentScroll);
	}

	/**
	 * The colour keys are lower-case ("blue", "red", "orange", "green"), and the same key selects
	 * both the filter lists and the activities.
	 */
	private void filterByColor(String value, boolean isUpdateFilter) {
		if(isUpdateFilter) {
			listSkillFilter = WarmUpActivity.skillListByColor(value);
			listTacticFilter = WarmUpActivity.tacticListByColor(value);
		}
		listActivity = WarmUpActivity.filterByColor(WarmUpActivity.getAllNotDraft(), value);
	}

	public void updateBtnDoneVisible(){
		if(isDeleteMode)
			btnDone.setVisibility(View.VISIBLE);
		else
			btnDone.setVisibility(View.GONE);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The position is saved before filtering, so a spinner rebuilt with nothing selected can
		// restore it.
		mapCurrentPositionSpinner.put(parent.getId(), position);
		switch (parent.getId()) {
			case R.id.spinner_acticity:
			// The position indexes listActivityFilter, the same list that backs this spinner's
			// adapter.
			String activityName = listActivityFilter.get(position);
			if (isHotShot) {
				filterBy(activityName, 0, true);
			} else {
				filterByActivityType(activityName, 0);
			}
			break;

			case R.id.spinner_skill:
			// A skill or tactic change keeps listActivity and only rebuilds the grid, which
			// narrows the activities during the split.
			setDataForGridViewActivities(0);
			break;

			case R.id.spinner_tactic:
			setDataForGridViewActivities(0);
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
