/*
 * Lists the stored draft term plans and routes each choice to the host activity's term plan form.
 * onCreateView loads the drafts once into termPlanDrafts, and the inner adapter, the row click
 * handler and the row count all read that same list. Tapping a row opens the form with that draft,
 * and the create button opens it with null. Each row draws the plan's name in its stage colour;
 * when the colour lookup fails, the stored colour is lowercased and saved back.
 */
package com.zalnevan;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.greendao.dbmodel.TermPlan;
import com.evneto.tacoachpremium.MainActivity;
import com.evneto.tacoachpremium.R;
import com.utils.AppSwitchUtils;
import com.utils.TACoachApplication;
import com.utils.UIUtils;

import java.util.List;

public class TermPlanBuilderFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView planLv;
    private PlanAdapter planAdapter;
    private List<TermPlan> termPlanDrafts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_term_plan_builder, container, false);
        // The bar title depends on the app flavour: the term plan builder string for HotShot and
        // the session builder string otherwise.
        UIUtils.setupNavigationBar(view, AppSwitchUtils.isTAHotShot(getActivity()) ?
                TACoachApplication.getAppContext().getResources().getString(R.string.term_plan_builder) :
                TACoachApplication.getAppContext().getResources().getString(R.string.session_builder), false, false);

        TextView titleTV = view.findViewById(R.id.tv_title);
        // The Cardio flavour replaces the text of the in-layout title view with the session in
        // progress string.
        if (AppSwitchUtils.isCardio(getActivity())) {
            titleTV.setText(TACoachApplication.getAppContext().getResources().getText(R.string.session_in_progress));
        }
        planLv = view.findViewById(R.id.lv_plans);
        planLv.setOnItemClickListener(this);
        // This must be assigned before PlanAdapter is built, because its constructor hands the
        // termPlanDrafts field to ArrayAdapter. The list is read once per view creation, so drafts
        // added while the view lives show only after the view is recreated.
        termPlanDrafts = TermPlan.filterByDraft(TermPlan.getAll(), true);
        planAdapter = new PlanAdapter(getActivity());
        planLv.setAdapter(planAdapter);
        // The create button passes null instead of a draft to the same form method that row taps
        // use.
        view.findViewById(R.id.bt_create_new).setOnClickListener(
                (View v) -> {
                    ((MainActivity) getActivity()).showTermPlanBuilderFormFragment(null);
                });
        return view;
    }

    private void onAutoFillClick(View v) {
        ((MainActivity) getActivity()).showAutoFillTermPlanActivity();
    }

    /**
     * ArrayAdapter's getItemId returns the row position, so id is the tapped index; tapping the
     * third row gives id 2 and opens termPlanDrafts.get(2).
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((MainActivity) getActivity()).showTermPlanBuilderFormFragment(
                termPlanDrafts.get((int) id));
    }

    /**
     * Inner class: getView and getCount read the fragment's termPlanDrafts field directly rather
     * than the adapter's own item accessors.
     */
    class PlanAdapter extends ArrayAdapter<TermPlan> {

        public PlanAdapter(@NonNull Context context) {
            super(context, R.layout.item_term_plan_builder, termPlanDrafts);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A new row is an empty RelativeLayout with the item layout inflated into it (attach
            // true), so the findViewById calls below search that wrapper. Recycled rows skip this
            // and are only rebound.
            if (convertView == null) {
                convertView = new RelativeLayout(getContext());
                ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                        inflate(R.layout.item_term_plan_builder, (ViewGroup) convertView, true);
            }
            TermPlan plan = termPlanDrafts.get(position);
            TextView name = convertView.findViewById(R.id.tv_term_plan_name);
            TextView time = convertView.findViewById(R.id.tv_term_plan_length);
            TextView lessons = convertView.findViewById(R.id.tv_term_plan_lesson);

            name.setText(plan.getName());
            try {
                Log.d("TermPlan", "color: " + plan.getColorStringValue());
                // COLOR_MAP.get returns null for a key it lacks, and unboxing that null for
                // setTextColor(int) throws a NullPointerException, which sends control to the
                // catch block. A stored "Blue", for example, fails here.
                name.setTextColor(TermPlan.COLOR_MAP.get(plan.getColorStringValue()));
            } catch (Exception e) {
                // Stored color may not match the map's lowercase keys; normalise and persist it
                plan.setColor(plan.getColorStringValue().toLowerCase());
                plan.update();
                // A color the map lacks even in lowercase is drawn black.
                name.setTextColor(plan.getColorIntValue());
                e.printStackTrace();
            }

            // A plan of 60 minutes shows "Length: 60 minutes"; the lesson line shows the size of
            // getLessons().
            time.setText("Length: " + Integer.toString(plan.getTimeLength()) + " minutes");
            lessons.setText("Lessons: " + Integer.toString(plan.getLessons().size()));


            return convertView;
        }

        /**
         * The count follows the fragment's list, the same one getView indexes.
         */
        @Override
        public int getCount() {
            return termPlanDrafts.size();
        }
    }
}
