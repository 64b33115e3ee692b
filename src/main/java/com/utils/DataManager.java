/*
 * Builds the list of preset venues from a bundled CSV the first time it is requested, then keeps
 * it in a static field for every later caller.
 */
package com.utils;

import android.content.Context;

import com.greendao.dbmodel.Venue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class handles data-related issues, including preset venue etc.
 */
@SuppressWarnings("ConstantConditions")
public class DataManager {

    /** Venues file name */
    private static final String CSV_VENUES = "Venues.csv";

    /**
     * Column positions in each CSV row. Column 0 is never read, and a row with fewer than four
     * cells throws ArrayIndexOutOfBoundsException, which the catch below does not handle.
     */
    private static final int VENUE_KEY_STREET = 1;
    private static final int VENUE_KEY_NAME = 2;
    private static final int VENUE_KEY_SUBURB = 3;

    private static List<Venue> venues;

    /** Get preset venues from Venues.csv */
    public static List<Venue> getPresetVenues(Context context) {
        // The list is assigned before the read starts, so a failed or partial read is cached as it
        // is and never retried.
        if (venues == null) {
            venues = new ArrayList<>();
            List<String[]> data;
            try {
                data = CSVFile.readAll(context, CSV_VENUES);
                for (String[] row : data) {
                    String venueName = row[VENUE_KEY_NAME];
                    Venue venue = ModelCreation.createNewVenue(venueName);
                    // fill up address info
                    venue.setSuburb(row[VENUE_KEY_SUBURB]);
                    venue.setStreetName(row[VENUE_KEY_STREET]);
                    // add to list
                    venues.add(venue);
                }
            } catch (IOException ignored) {
            }

        }
        return venues;
    }
}
