/*
 * Lists resource activities in a grid. onCreateView reads the active rows from the local database
 * and, when there are none, seeds it from a bundled CSV file before reading again.
 * onActivityCreated then requests resource activities through ActivityImplementor, passing the
 * last successful fetch time, and once the callback fires it reloads the active rows from the
 * database into the list the grid shows.
 */
package com.zalnevan;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ResourceAdapter;
import com.api.ActivityImplementor;
import com.greendao.dbmodel.ResourceActivity;
import com.evneto.tacoachpremium.R;
import com.utils.AppSwitchUtils;
import com.utils.Converter;
import com.utils.Utilities;
import com.privotra.support.ZApplication;

import java.util.List;

public class ResourceFragment extends Fragment {
    private static final String RESOURCES_CSV_FILE = "ta_coach_premium_resources.csv";

    private static final String TAG = "ResourceFragment";

    private ResourceAdapter activitiesAdapter;
    private RecyclerView listActivityView;
    private List<ResourceActivity> resourceList;
    private boolean isHotShot = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "Create fragment");
        Log.i(TAG, "AppName " + AppSwitchUtils.getCurrentAppName(ZApplication.getAppContext()));

        isHotShot = AppSwitchUtils.isTAHotShot(getActivity());
        resourceList = ResourceActivity.getAllActiveActivities();
        // Seeding happens only on an empty result, so later launches reuse the stored rows; CSV
        // rows are numbered from 1 in parse order (the third parsed row gets 3), with an empty
        // string in the fourth argument and true in the last.
        if (resourceList.isEmpty()) {
            resourceList = Converter.parseResourcesData(RESOURCES_CSV_FILE);
            for (int i = 0; i < resourceList.size(); i++) {
                ResourceActivity dbResource = resourceList.get(i);
                ResourceActivity.insert(i + 1, dbResource.getName(), dbResource.getVideoLink(), "", true);
            }
            // Re-reading replaces the parsed objects with the rows the database now holds, so the
            // list matches what getAllActiveActivities returns later.
            resourceList = ResourceActivity.getAllActiveActivities();
        }
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_resource, container, false);

        listActivityView = (RecyclerView) v.findViewById(R.id.list_activities);
        // The column count from Utilities fixes how many cells each grid row holds.
        int columNumber = Utilities.getColumNumber();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), columNumber);
        activitiesAdapter = new ResourceAdapter(getActivity(), resourceList, this);
        listActivityView.setLayoutManager(gridLayoutManager);
        listActivityView.setAdapter(activitiesAdapter);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Activity activity = getActivity();
        // No request is made if the fragment has no activity at this point.
        if (activity != null) {
            SharedPreferences sp = Utilities.getSharedPreferences();
            // With no stored value the default 0 is used, so the first request sends the string
            // "0".
            String lastSyncTime = sp.getLong("resource_activity_previous_fetch_time", 0) + "";
            SharedPreferences.Editor editor = sp.edit();
            // The time the request is sent becomes the previous fetch time once it has answered
            // without an error; after a failure the next fetch starts from the same time again.
            long fetchTime = System.currentTimeMillis();
            ActivityImplementor activityImplementor = new ActivityImplementor();
            // The callback ignores the result and reloads active rows from the database on the UI
            // thread. The list is refilled in place before the adapter is notified.
            activityImplementor.getResourceActivities(getContext(), lastSyncTime, (jsonObjects, throwable) -> {
                if (throwable == null) {
                    editor.putLong("resource_activity_previous_fetch_time", fetchTime);
                    editor.apply();
                }
                activity.runOnUiThread(() -> {
                    resourceList.clear();
                    resourceList.addAll(ResourceActivity.getAllActiveActivities());
                    activitiesAdapter.notifyDataSetChanged();
                });
                return null;
            });
        }
    }

}
