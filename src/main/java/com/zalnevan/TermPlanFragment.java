/*
 * Shows the stored, non-removed term plans through a spinner filter whose options depend on the
 * app flavour. filterTermPlanBy rebuilds three lists in place: a flat termPlanModels list with
 * title markers, the grouped listData, and listPositionTitle with each group heading's row index.
 * These lists are the ones handed to TermPlanFullAdapter, and each rebuild ends with a notify.
 * Choosing a spinner option, the first view setup and a successful pull-to-refresh all run the
 * filter for the currently selected label.
 */
package com.zalnevan;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.adapter.TermPlanFullAdapter;
import com.api.ApiHelper;
import com.greendao.dbmodel.TermPlan;
import com.evneto.tacoachpremium.R;
import com.utils.AppSwitchUtils;
import com.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class TermPlanFragment extends Fragment {

    /**
     * These display labels also serve as the case labels in filterTermPlanBy. A string switch
     * matches with equals, so an option's text must equal its case constant exactly.
     */
    private final String ALL_TERM_PLANS = "All Term Plans";
    private final String BLUE_STAGE = "Blue Stage";
    private final String RED_STAGE = "Red Stage";
    private final String ORANGE_STAGE = "Orange Stage";
    private final String GREEN_STAGE = "Green Stage";

    private final String TENNIS_AUSTRALIA_TERM_PLANS = "Tennis Australia Term Plans";
    private final String MY_TERM_PLANS = "My Term Plans";
    private final String FAVOURITES = "Favourites";

    private final String ALL_SESSIONS = "All Sessions";
    private final String TENNIS_AUSTRALIA_SESSIONS = "Tennis Australia Sessions";
    private final String MY_SESSIONS = "My Sessions";
    private final String FAVOURITE_SESSIONS = "Favourites Sessions";
    /**
     * filterTermPlanBy clears and refills these same list objects instead of assigning new ones,
     * and it finishes by notifying the adapter that was given them.
     */
    private List<Map<String, List<TermPlan>>> listData;
    private List<Integer> listPositionTitle;
    private List<TermPlanModel> termPlanModels;
    private Spinner termPlanFilter;
    private RecyclerView listTermPlanView;
    private TermPlanFullAdapter adapter;
    private ArrayAdapter<String> filterAdapter;
    private List<String> listTermPlanFilter;
    private TextView titleView, filterLabel;
    private SwipeRefreshLayout refreshLayout;

    public TermPlanFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_term_plan, container, false);

        // HotShot gets eight options: all plans, four colour stages, Tennis Australia, own plans
        // and favourites. Other flavours get the four session options.
        if (AppSwitchUtils.isTAHotShot(getActivity())) {
            listTermPlanFilter = Arrays.asList(ALL_TERM_PLANS, BLUE_STAGE, RED_STAGE, ORANGE_STAGE, GREEN_STAGE,
                    TENNIS_AUSTRALIA_TERM_PLANS, MY_TERM_PLANS, FAVOURITES);
        } else {
            listTermPlanFilter = Arrays.asList(ALL_SESSIONS, TENNIS_AUSTRALIA_SESSIONS, MY_SESSIONS, FAVOURITE_SESSIONS);
        }

        titleView = view.findViewById(R.id.tv_title_term_plan);
        titleView.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Bold));

        filterLabel = view.findViewById(R.id.lbl_filter);
        filterLabel.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Bold));

        termPlanFilter = view.findViewById(R.id.spinner_term_plan_type);
        // Anonymous adapter that restyles only the closed spinner view; the open list uses the
        // spinner_dropdown_list layout. setTextSize unit 0 is TypedValue.COMPLEX_UNIT_PX, so the
        // dimension's pixel size is applied as is.
        filterAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, listTermPlanFilter) {

            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.bottom_bar_text_size));
                v.setGravity(Gravity.CENTER_VERTICAL);
                v.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Bold));
                v.setAllCaps(true);
                return v;
            }
        };
        filterAdapter.setDropDownViewResource(R.layout.spinner_dropdown_list);
        termPlanFilter.setAdapter(filterAdapter);
        termPlanFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                filterTermPlanBy(listTermPlanFilter.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // This first fill uses every non-removed plan, drafts included. The first filterTermPlanBy
        // call replaces it.
        termPlanModels = new ArrayList<>();
        termPlanModels.addAll(filterModels(TermPlan.getAllNotRemoved()));

        // This initial grouping, and the heading positions below, are also cleared and rebuilt by
        // the first filter pass.
        listData = TermPlan.splitTermplan(TermPlan.getAllNotRemoved(), AppSwitchUtils.isTAHotShot(getContext()));
        listPositionTitle = calculatePositionOfTitle(listData);

        adapter = new TermPlanFullAdapter(getActivity(), termPlanModels, listData, listPositionTitle);

        listTermPlanView = view.findViewById(R.id.list_term_plan);
        listTermPlanView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listTermPlanView.setAdapter(adapter);

        // Selects the first option, the "All" label for either flavour.
        termPlanFilter.setSelection(0);

        refreshLayout = view.findViewById(R.id.swipeRefresh);
        refreshLayout.setOnRefreshListener(() -> {
            // The result is posted to the UI thread before any view is touched; the spinner stops
            // on an error too. The host is taken at the pull: the answer may come after a detach.
            Activity host = getActivity();
            // A null error counts as success and triggers a reload. The spinner is stopped either
            // way.
            ApiHelper.HelperCallback callback = (error) -> host.runOnUiThread(() -> {
                if (error == null) updateViewByCurrentApp();
                refreshLayout.setRefreshing(false);
            });
            ApiHelper apiHelper = new ApiHelper();
            // The flavour decides which server data is fetched.
            if (AppSwitchUtils.isTAHotShot(getActivity())) {
                apiHelper.fetchChangesHotShotServerData(callback);
            } else {
                apiHelper.fetchChangesCardioServerData(callback);
            }
        });

        // Filters right away, so the list matches the selected label without waiting for the
        // spinner's selection callback.
        updateViewByCurrentApp();

        return view;
    }

    /**
     * Re-reads the stored plans through the selected filter.
     */
    public void updateViewByCurrentApp() {
        // getSelectedItemPosition gives -1 when nothing is selected; the clamp turns that into 0,
        // the "All" option.
        filterTermPlanBy(listTermPlanFilter.get(Math.max(termPlanFilter.getSelectedItemPosition(), 0)));
        filterAdapter.notifyDataSetChanged();
    }

    private void filterTermPlanBy(String s) {
        // Clearing first makes each call replace the list. A label that matches no case leaves the
        // list and the groups empty.
        termPlanModels.clear();
        switch (s) {
            case ALL_SESSIONS:
            case ALL_TERM_PLANS:
                // Unlike the initial fill, the "All" option leaves out drafts.
                termPlanModels.addAll(filterModels(TermPlan.filterByDraft(TermPlan.getAllNotRemoved(), false)));
                break;
            case BLUE_STAGE:
                termPlanModels.addAll(filterModels(TermPlan.getByColor("blue", false)));
                break;
            case RED_STAGE:
                termPlanModels.addAll(filterModels(TermPlan.getByColor("red", false)));
                break;
            case ORANGE_STAGE:
                termPlanModels.addAll(filterModels(TermPlan.getByColor("orange", false)));
                break;
            case GREEN_STAGE:
                termPlanModels.addAll(filterModels(TermPlan.getByColor("green", false)));
                break;
            case TENNIS_AUSTRALIA_TERM_PLANS:
            case TENNIS_AUSTRALIA_SESSIONS:
                termPlanModels.addAll(filterModels(TermPlan.getByIsDefault(true)));
                break;
            case MY_TERM_PLANS:
            case MY_SESSIONS:
                termPlanModels.addAll(filterModels(TermPlan.getByIsDefault(false)));
                break;
            case FAVOURITES:
            case FAVOURITE_SESSIONS:
                termPlanModels.addAll(filterModels(TermPlan.getFavouriteTermPlans()));
                break;
        }
        // The grouped list the adapter shows holds the filtered plans.
        List<TermPlan> shown = new ArrayList<>();
        for (TermPlanModel model : termPlanModels) {
            if (!model.isTitle() && model.getTermPlan() != null) shown.add(model.getTermPlan());
        }
        // Both lists must be emptied before the rebuild, because calculatePositionOfTitle reads
        // only the new listData.
        listData.clear();
        listPositionTitle.clear();
        for (Map<String, List<TermPlan>> group : TermPlan.splitTermplan(shown, AppSwitchUtils.isTAHotShot(getContext()))) {
            // Only the groups that hold plans get a heading.
            if (!group.values().iterator().next().isEmpty()) listData.add(group);
        }
        listPositionTitle.addAll(calculatePositionOfTitle(listData));
        adapter.notifyDataSetChanged();
    }

    /**
     * HotShot groups models under colour titles; other flavours get one title over a flat list.
     */
    private List<TermPlanModel> filterModels(List<TermPlan> models) {
        if (AppSwitchUtils.isTAHotShot(getActivity())) {
            return filterTermPlanToGroupByColor(models);
        } else {
            return filterSessions(models);
        }
    }

    /**
     * A single title with a null plan comes first, followed by every plan in input order. An empty
     * input still yields that one title.
     */
    private List<TermPlanModel> filterSessions(List<TermPlan> models) {
        List<TermPlanModel> result = new ArrayList<>();
        result.add(new TermPlanModel(null, true));
        for (TermPlan plan : models)
            result.add(new TermPlanModel(plan, false));
        return result;
    }

    /**
     * Colours are walked in ALL_COLORS_ARRAY order, and a colour gets a title only if at least one
     * plan matches. For two blue plans and one red, with blue listed first: [title(blue1), blue1,
     * blue2, title(red1), red1]. A plan whose colour string equals no entry, compared
     * case-sensitively, is left out.
     */
    private List<TermPlanModel> filterTermPlanToGroupByColor(List<TermPlan> models) {
        List<TermPlanModel> result = new ArrayList<>();
        List<TermPlanModel> tmp = new ArrayList<>();

        for (String color : TermPlan.ALL_COLORS_ARRAY) {
            // tmp is reused for each colour. addAll has already copied its elements into result,
            // so clearing it does not touch earlier groups.
            tmp.clear();
            for (TermPlan model : models) {
                if (model.getColorStringValue().equals(color)) {
                    tmp.add(new TermPlanModel(model, false));
                }
            }
            if (tmp.size() > 0) {
                result.add(new TermPlanModel(tmp.get(0).getTermPlan(), true)); // title
                result.addAll(tmp);
            }
        }

        return result;
    }

    /**
     * Each heading's index is the previous index plus one for that heading plus the previous
     * group's size. Groups of 3, 2 and 4 give [0, 4, 7], and the last group's size is never used.
     * An empty list still returns [0].
     */
    public List<Integer> calculatePositionOfTitle(List<Map<String, List<TermPlan>>> list) {
        List<Integer> temp = new ArrayList<>();
        temp.add(0);

        // Each title sits after the previous title and its items
        for (int i = 0; i < list.size() - 1; i++) {
            // Takes the map's first key, treating each group as a single entry from its name to
            // its plans.
            String key = new ArrayList<>(list.get(i).keySet()).get(0);
            List<TermPlan> value = list.get(i).get(key);
            temp.add(temp.get(i) + 1 + value.size());
        }

        return temp;
    }


    /**
     * One row of the flat list: either a title marker or a plan entry. A colour title also carries
     * a plan, while a session title's plan is null.
     */
    public class TermPlanModel {
        private TermPlan termPlan;
        private boolean isTitle;

        public boolean isTitle() {
            return isTitle;
        }

        public void setIsTitle(boolean title) {
            this.isTitle = title;
        }

        public TermPlan getTermPlan() {
            return termPlan;
        }

        public void setTermPlan(TermPlan termPlan) {
            this.termPlan = termPlan;
        }

        public TermPlanModel(TermPlan termPlan, boolean isTitle) {
            this.isTitle = isTitle;
            this.termPlan = termPlan;
        }
    }

}
