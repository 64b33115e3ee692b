/*
 * Lists the current app's draft warm-up activities and opens the builder form for them.
 * onCreateView loads the drafts into activityDrafts and then builds the inner adapter, which hands
 * that list to its superclass and reads the field again for its row count and for each row's data.
 * Tapping a row's name passes that draft to MainActivity.showActivitiesBuilderFormFragment, and
 * the create button passes null there instead.
 */
package com.zalnevan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.greendao.dbmodel.WarmUpActivity;
import com.evneto.tacoachpremium.MainActivity;
import com.evneto.tacoachpremium.R;
import com.utils.TACoachApplication;
import com.utils.UIUtils;

import java.util.List;

public class ActivitiesBuilderFragment extends Fragment {
	private ListView lvWarmUpDrafts;
	private ActivitiesAdapter activitiesAdapter;
	private List<WarmUpActivity> activityDrafts;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			                 ViewGroup container, 
			                 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_activities_builder,
									 container,
									 false);

		UIUtils.setupNavigationBar((RelativeLayout) view.findViewById(R.id.navigation_bar),
								    TACoachApplication
								    .getAppContext()
								    .getResources()
								    .getString(R.string.activity_builder),
								    false,
								    false);

		// This must run before the adapter is built on the next line. The adapter constructor
		// hands this list to its superclass, and getCount and getView read the field.
		activityDrafts = WarmUpActivity.filterByDraft(WarmUpActivity.getAllForCurrentApp(), true);
		activitiesAdapter = new ActivitiesAdapter(getActivity());
		lvWarmUpDrafts = view.findViewById(R.id.lv_activities);
		lvWarmUpDrafts.setAdapter(activitiesAdapter);
		
		// Passes null where a row click passes its draft, so the form gets no activity to load.
		view.findViewById(R.id.bt_create_new).setOnClickListener(v -> ((MainActivity) getActivity()).showActivitiesBuilderFormFragment(null));

		return	view;
	}

	class ActivitiesAdapter extends ArrayAdapter<WarmUpActivity> {
		public ActivitiesAdapter(Context context) {
			super(context,
				  R.layout.item_activities_builder,
				  activityDrafts);
		}

		@Override
		public View getView(final int position,
							View convertView,
							ViewGroup parent) {
			LinearLayout itemDraftLayout;
			// A recycled row is reused as it is. A new row wraps the item layout in a
			// LinearLayout, which matches the cast used for recycled rows.
			if (convertView == null) {
				itemDraftLayout = new LinearLayout(getContext());
				LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				li.inflate(R.layout.item_activities_builder, itemDraftLayout, true);
			} else {
				itemDraftLayout = (LinearLayout) convertView;
			}

			TextView tvPlayerBuilder = itemDraftLayout.findViewById(R.id.tv_activties_name);
			// The listener is set again on every bind. It reads the list at click time by the
			// captured position, so a recycled view opens the draft it currently shows.
			tvPlayerBuilder.setOnClickListener(v -> {	
				WarmUpActivity warmUpActivity = activityDrafts.get(position);
				((MainActivity) getActivity()).showActivitiesBuilderFormFragment(warmUpActivity);
			});

			WarmUpActivity activity = activityDrafts.get(position);
			// For example, a draft with colour "red" gives "red - " followed by
			// getNameWithoutHash() and then " - Activity".
			String text = activity.getColor() + " - " + activity.getNameWithoutHash() + " - Activity";
			tvPlayerBuilder.setText(text);

			return itemDraftLayout;
		}

		@Override
		public int getCount() {
			// Reads the field directly, so the count follows whatever list activityDrafts holds
			// now.
			return activityDrafts.size();
		}
	}
}
