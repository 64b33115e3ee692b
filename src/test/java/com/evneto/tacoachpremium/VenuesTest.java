/*
 * Adds a preset venue through the settings screen's venue form. The preset list is counted under
 * several search texts. The first filtered preset fills the form, and saving must add exactly one
 * venue with the same fields.
 */
package com.evneto.tacoachpremium;

import android.widget.ListView;

import com.greendao.dbmodel.Venue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evneto.tacoachpremium.CoachesTest.openForResult;
import static com.evneto.tacoachpremium.CoachesTest.row;
import static com.evneto.tacoachpremium.CoachesTest.saveAndReturn;
import static com.evneto.tacoachpremium.SettingsProfileTest.click;
import static com.evneto.tacoachpremium.SettingsProfileTest.text;
import static com.evneto.tacoachpremium.SettingsProfileTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Venues of SettingsActivity: a preset venue from Venues.csv, found by the search box, saved. */
@RunWith(RobolectricTestRunner.class)
public class VenuesTest {

    @Test
    public void presetVenuePickedAndSaved() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        int before = Venue.getAll().size();
        click(settings, "Add venue");
        AddVenueActivity add = openForResult(settings);
        ListView presets = add.findViewById(R.id.venue_chooser);
        // Five presets show unfiltered. Upper-case "BAYSIDE" leaves one, so the search ignores
        // case, and an empty search restores all five.
        assertEquals(5, presets.getAdapter().getCount());

        type(add, R.id.search_edittext, "BAYSIDE");
        assertEquals(1, presets.getAdapter().getCount());
        type(add, R.id.search_edittext, "");
        assertEquals(5, presets.getAdapter().getCount());
        type(add, R.id.search_edittext, "bay");
        // A null view with position 0 picks the first row of the list as filtered by "bay".
        presets.performItemClick(null, 0, 0);
        // The form's name and street are compared trimmed, yet the saved venue must hold the exact
        // text.
        assertEquals("Bayside Courts", text(add, R.id.add_venue_name).trim());
        assertEquals("Brighton", text(add, R.id.add_venue_suburb));
        assertEquals("45 Beach Street", text(add, R.id.add_venue_street_name).trim());

        saveAndReturn(settings, add);
        assertEquals(before + 1, Venue.getAll().size());
        // The new venue is expected first in the order getAll returns.
        Venue saved = Venue.getAll().get(0);
        assertEquals("Bayside Courts", saved.getName());
        assertEquals("Brighton", saved.getSuburb());
        assertEquals("45 Beach Street", saved.getStreetName());
        assertNotNull(row(settings, "Bayside Courts"));
    }
}
