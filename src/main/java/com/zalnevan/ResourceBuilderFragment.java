package com.zalnevan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evneto.tacoachpremium.MainActivity;
import com.evneto.tacoachpremium.R;
import com.utils.AppSwitchUtils;
import com.utils.TACoachApplication;
import com.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists two builder types and opens the matching builder in MainActivity when one is tapped.
 */
public class ResourceBuilderFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListView builderTypeLv;
    private BuilderTypeAdapter builderTypeAdapter;
    private List<String> builderTypes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_resource_builder, container, false);
        TextView title = (TextView) v.findViewById(R.id.tv_title);
        title.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));
        builderTypeLv = (ListView) v.findViewById(R.id.lv_builder_types);
        builderTypeLv.setOnItemClickListener(this);
        builderTypes = new ArrayList<>();
        // List order is the navigation contract. Position 0 opens the term plan builder, whichever
        // label is shown; position 1 opens the activities builder. HotShot only changes the first
        // label.
        builderTypes.add(AppSwitchUtils.isTAHotShot(getActivity()) ? TACoachApplication.getAppContext().getResources().getString(R.string.title_term_plan) : TACoachApplication.getAppContext().getResources().getString(R.string.title_session));
        builderTypes.add(TACoachApplication.getAppContext().getResources().getString(R.string.title_activity));
        // builderTypes must already be filled at this point, because the adapter is built over
        // that list.
        builderTypeAdapter = new BuilderTypeAdapter(getActivity());
        builderTypeLv.setAdapter(builderTypeAdapter);
        updateViewByCurrentApp();
        return v;
    }

    public void updateViewByCurrentApp() {
    }

    /**
     * Callback method to be invoked when an item in this AdapterView has
     * been clicked.
     * <p>
     * Implementers can call getItemAtPosition(position) if they need
     * to access the data associated with the selected item.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The host must be a MainActivity. Positions other than 0 and 1 are ignored.
        if(position == 0) {
            ((MainActivity)getActivity()).showTermPlanBuilderFragment();
        }else if(position == 1){
            ((MainActivity)getActivity()).showActivitiesBuilderFragment();
        }
    }

    class BuilderTypeAdapter extends ArrayAdapter<String> {

        public BuilderTypeAdapter(Context context) {
            super(context, R.layout.item_builder_type, R.id.builder_type, builderTypes);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast only works if the root of item_builder_type is a TextView, because
            // ArrayAdapter.getView returns the whole row view.
            TextView tvTitle = (TextView) super.getView(position, convertView, parent);
            tvTitle.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Medium));
            tvTitle.setText(builderTypes.get(position));
            return tvTitle;
        }
    }
}
