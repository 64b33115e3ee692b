/*
 * Form screen that creates or edits a venue, with a searchable list of preset venues that can fill
 * the form. The preset list is copied into a mutable list that backs the list view adapter. Each
 * text change refills that list from the presets and filters it in place. Tapping a preset copies
 * its name, suburb and street into the fields, with the name and street recapitalized. Saving
 * requires all three fields and either returns them as extras or updates the existing venue.
 */
package com.evneto.tacoachpremium;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.greendao.dbmodel.Venue;
import com.utils.AppSwitchUtils;
import com.utils.DataManager;
import com.utils.UIUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AddVenueActivity extends BaseActivity {

    public final static String VENUE_ID = "ID";
    public final static String VENUE_NAME = "VENUE_NAME";
    /**
     * Use the constant rather than a literal, since its value differs from its name.
     */
    public final static String SUBURB = "SURBURB";
    public final static String STREET_NAME = "STREET_NAME";

    private Venue venue = null;
    /**
     * Mutable copy of the presets. The adapter holds this same list, so filtering it and calling
     * notifyDataSetChanged updates the view.
     */
    private List<Venue> venues;
    private ArrayAdapter<Venue> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSwitchUtils.setActivityThemeOnCreate(this);
        setContentView(R.layout.activity_add_venue);

        venue = Venue.findByID(getIntent().getLongExtra(VENUE_ID, 0L));

        if (venue == null) {
            ((TextView) findViewById(R.id.title_view)).setText("Add Venue");
        } else {
            ((TextView) findViewById(R.id.title_view)).setText("Update Venue");
            ((EditText) findViewById(R.id.add_venue_name)).setText(capitalizeWord(venue.getName().toLowerCase()));
            ((EditText) findViewById(R.id.add_venue_suburb)).setText(venue.getSuburb());
            ((EditText) findViewById(R.id.add_venue_street_name)).setText(capitalizeWord(venue.getStreetName().toLowerCase()));
        }

        venues = new LinkedList<>(DataManager.getPresetVenues(this));

        adapter = new ArrayAdapter<>(this, R.layout.textview_settings_list_item, venues);

        ListView venueChooserListView = (ListView) findViewById(R.id.venue_chooser);
        venueChooserListView.setAdapter(adapter);
        venueChooserListView.setOnItemClickListener((parent, view, position, id) -> onItemSelected(position));

        final EditText searchEditText = findViewById(R.id.search_edittext);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refills from the presets before filtering, so deleting characters brings back
                // venues that an earlier query removed.
                venues.clear();
                venues.addAll(DataManager.getPresetVenues(AddVenueActivity.this));

                // Removal goes through the iterator, which avoids a
                // ConcurrentModificationException while walking the list.
                for (Iterator<Venue> venueIterator = venues.iterator(); venueIterator.hasNext();) {
                    String text = venueIterator.next().toString();

                    // Case-insensitive substring test on each venue's toString text: the query
                    // "park" keeps "North Park", and an empty query matches at index 0, so all
                    // presets stay.
                    if (text.toLowerCase().indexOf(s.toString().toLowerCase()) < 0) {
                        venueIterator.remove();
                    }
                }

                adapter.notifyDataSetChanged();
            }
        });

        UIUtils.setUpSmartScrollingForChildListView(venueChooserListView);
    }

    public void backButtonClicked(View view) {
        super.onBackPressed();
    }

    public void onSaveButtonClicked(View view) {
        Intent data = new Intent();

        String name = ((EditText) findViewById(R.id.add_venue_name)).getText().toString().trim();
        String suburb = ((EditText) findViewById(R.id.add_venue_suburb)).getText().toString().trim();
        String streetName = ((EditText) findViewById(R.id.add_venue_street_name)).getText().toString().trim();

        // All three fields are required; the first failure shows a toast and returns with no
        // result set.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(suburb) || TextUtils.isEmpty(streetName)) {
            Toast.makeText(this, R.string.alert_mantatory_all, Toast.LENGTH_SHORT).show();
            return;
        }

        if (venue == null) {
            data.putExtra(VENUE_NAME, name);
            data.putExtra(SUBURB, suburb);
            data.putExtra(STREET_NAME, streetName);
        } else {
            venue.setName(name);
            venue.setSuburb(suburb);
            venue.setStreetName(streetName);
            venue.update();
        }

        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The local venue shadows the field, so picking a preset only fills the form. Save still
     * updates the venue found in onCreate, or returns extras if none was found.
     */
    private void onItemSelected(int position) {
        Venue venue = adapter.getItem(position);

        ((EditText) findViewById(R.id.add_venue_name)).setText(capitalizeWord(venue.getName().toLowerCase()));
        ((EditText) findViewById(R.id.add_venue_suburb)).setText(venue.getSuburb());
        ((EditText) findViewById(R.id.add_venue_street_name)).setText(capitalizeWord(venue.getStreetName().toLowerCase()));
    }

    /**
     * Uppercases the first letter of each space-separated word and appends a space after every
     * word, so "main  st" becomes "Main St ". Callers lowercase first, so "MAIN ST" also ends as
     * "Main St ", and save trims the trailing space.
     */
    private String capitalizeWord(String str) {
        String words[] = str.trim().split(" ");
        String capitalizeWord = "";

        for(String w : words){
            // repeated or missing spaces leave empty words
            if (w.isEmpty()) {
                continue;
            }
            String first = String.valueOf(w.charAt(0));
            String afterFirst = w.substring(1, w.length());
            capitalizeWord += first.toUpperCase() + afterFirst + " ";
        }

        return capitalizeWord;
    }
}
