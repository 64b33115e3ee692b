/*
 * LocationService calls updateCoordinates on the main thread for each last-known fix it reports,
 * with the reverse-geocoded country name, which is empty when lookup finds no address or fails.
 */
package com.model.location;

import android.location.Location;

public interface LocationHandler {
	public void updateCoordinates( Location location, String country );
}
