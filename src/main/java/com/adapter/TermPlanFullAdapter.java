/*
 * Shows term plans grouped into sections, each a header row followed by one row per plan; tapping
 * a plan opens TermPlanLessonsActivity for its id. Each map in listData is one section, and only
 * its first key and that key's list are used. listPositionTitle gives the adapter position of
 * every header. Those positions and the section sizes counted by getItemCount must agree for rows
 * to line up. When AppSwitchUtils.isTAHotShot is true, headers are coloured and show an age range,
 * and plan rows show an extra info line.
 */
package com.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnevan.TermPlanFragment;
import com.greendao.dbmodel.TermPlan;
import com.evneto.tacoachpremium.R;
import com.evneto.tacoachpremium.TermPlanLessonsActivity;
import com.utils.AppSwitchUtils;
import com.utils.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TermPlanFullAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int TYPE_TITLE = 0;
    private final int TYPE_CONTENT = 1;
    private final String TAG = TermPlanFullAdapter.class.getSimpleName();

    private Activity activity;
    private List<Map<String, List<TermPlan>>> listData;
    private List<Integer> listPositionTitle;
    private List<TermPlanFragment.TermPlanModel> termPlanModels;

    public TermPlanFullAdapter(Activity activity,
                               List<TermPlanFragment.TermPlanModel> termPlanModelList,
                               List<Map<String, List<TermPlan>>> listData, List<Integer> listPositionTitle) {
        this.activity = activity;
        this.listData = listData;
        this.listPositionTitle = listPositionTitle;
        this.termPlanModels = termPlanModelList;
    }

    @Override
    public int getItemViewType(int position) {
        return listPositionTitle.contains(position)?TYPE_TITLE:TYPE_CONTENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.term_plan_item_title, parent, false);
            viewHolder = new ViewHolderTitle(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.term_plan_item_content, parent, false);
            viewHolder = new TermPlanViewHolderContent(view);
        }
        return  viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Maps the flat position to a section index and an offset within that section's plans by
        // walking the header positions, which must be ascending with the first at 0. With headers
        // at 0, 3 and 7, position 5 stops at i = 2 and gives section 1, offset 5 - 4 = 1. Position
        // 8 passes every header and falls into the last section with offset 0, and position 0
        // stops at once with section 0.
        int positionInSubList = 0, positionList = 0, relativePositionTitle;
        for (int i = 0; i < listPositionTitle.size(); i++) {
            if (position == 0) {
                break;
            }
            if (position < listPositionTitle.get(i)) {
                positionList = i-1;
                // For a header position the offset comes out as -1, but header rows never read it.
                positionInSubList = position - (listPositionTitle.get(i-1) + 1);
                break;
            } else {
                if (i == listPositionTitle.size() - 1) {
                    positionList = i;
                    positionInSubList = position - (listPositionTitle.get(i) + 1);
                }
            }
        }

        Map<String, List<TermPlan>> subData = listData.get(positionList);
        List<String> keys = new ArrayList<>(subData.keySet());

        // Each section map needs at least one key; the first key in the map's iteration order
        // names the section.
        String firstKey = keys.get(0);

        if (listPositionTitle.contains(position)) {
            int color = Color.BLACK;
            if (TermPlan.COLOR_MAP.containsKey(firstKey)) {
                color = TermPlan.COLOR_MAP.get(firstKey);
            }

            // The header text is the key plus its age range text, upper-cased and drawn in the
            // section's colour, or in black when the key has no colour.
            if (AppSwitchUtils.isTAHotShot(activity)) {
                String title = firstKey + " " + TermPlan.getAgeRangeText(firstKey);
                ViewHolderTitle viewHolderTitle = (ViewHolderTitle) viewHolder;
                viewHolderTitle.tvAge.setText(title.toUpperCase());
                viewHolderTitle.tvAge.setTextColor(color);
            } else {
                ViewHolderTitle viewHolderTitle = (ViewHolderTitle) viewHolder;
                viewHolderTitle.tvAge.setText(firstKey);
                viewHolderTitle.tvAge.setTextColor(Color.BLACK);
            }
        } else {
            final TermPlan termPlan = subData.get(firstKey).get(positionInSubList);
            TermPlanViewHolderContent termPlanViewHolderContent = (TermPlanViewHolderContent) viewHolder;
            // Every occurrence of "Session" in the name becomes "Session Plan".
            termPlanViewHolderContent.tvName.setText(termPlan.getName().replace("Session", "Session Plan"));
            termPlanViewHolderContent.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The plan is passed to the next screen by its database id under
                    // "TERM_PLAN_ID", not as an object.
                    Intent intent = new Intent(activity, TermPlanLessonsActivity.class);
                    intent.putExtra("TERM_PLAN_ID", termPlan.getId());
                    activity.startActivity(intent);
                }
            });

            if (AppSwitchUtils.isTAHotShot(activity)) {
                // The info line shows the lesson count as weeks and the colour name, drawn in that
                // colour or in black when the name is unknown.
                String info = "Lessons: " + termPlan.getLessons().size() + " weeks / Color: " + termPlan.getColorStringValue();
                termPlanViewHolderContent.tvInfo.setText(info);
                Integer infoColor = TermPlan.COLOR_MAP.get(termPlan.getColorStringValue());
                termPlanViewHolderContent.tvInfo.setTextColor(infoColor != null ? infoColor : Color.BLACK);
            }
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;

        for (int i = 0; i < listData.size(); i++) {
            Map<String, List<TermPlan>> subData = listData.get(i);
            List<String> keys = new ArrayList<>(subData.keySet());

            String firstKey =keys.get(0);
            // Each section counts its plans plus one header row. Sections of 2 and 3 plans give 7
            // rows, which matches headers at positions 0 and 3.
            count += subData.get(firstKey).size() + 1; //plus 1 for title
        }
        Log.i(TAG, "item Count " + count);
        return count;
    }

    public class ViewHolderTitle extends RecyclerView.ViewHolder {

        public TextView tvAge;

        public ViewHolderTitle(View view) {
            super(view);

            tvAge = (TextView) view.findViewById(R.id.tv_age);
            tvAge.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Medium));
        }
    }

    public class TermPlanViewHolderContent extends RecyclerView.ViewHolder {
        public TextView tvName;
        public TextView tvInfo;
        public View view;

        public TermPlanViewHolderContent(View parentView) {
            super(parentView);

            view = parentView;

            tvName = (TextView) parentView.findViewById(R.id.tv_term_plan_name);
            tvInfo = (TextView) parentView.findViewById(R.id.tv_term_plan_info);
            tvName.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));

            // When the switch is off, the info line is hidden at creation, and binding never fills
            // it.
            if(AppSwitchUtils.isTAHotShot(activity)) {
                tvInfo.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));
            } else {
                tvInfo.setVisibility(View.GONE);
            }
        }
    }
}
