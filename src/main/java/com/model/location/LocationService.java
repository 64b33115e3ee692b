package com.model.location;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Singleton. Coordinates come only from the last known locations read in initLocationService; the
 * updates it requests end at their first fix (onLocationChanged).
 */
public class LocationService implements LocationListener
{
	 public static final int MY_PERMISSION_REQUEST_LOCATION = 1000;
		
	 public Location location;
     public double latitude;
     public double longitude;
     private LocationManager locationManager;
     /**
      * Created lazily without synchronization, so getInstance must be called from one
      * thread.
      */
     private static LocationService instance;

     // provider status flags
     boolean isNetworkEnabled = false;
     boolean isGPSEnabled = false;
     
    // flag for location service availability
    boolean locationServiceAvailable = false;
     
  // The minimum distance to change Updates in meters
     private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;
     // The minimum time between updates in milliseconds
     private static final long MIN_TIME_BW_UPDATES=0;
     
     private static final boolean forceNetwork = false;

     private LocationService() 
     {
         Log.d("LocationService", "LocationService created");
     }


     public static LocationService getInstance() 
     {
         if (instance == null) {
             instance = new LocationService();
         }

         return instance;
     }

     @TargetApi(23)
     public void initLocationService(final Context context, Activity activity, LocationHandler handler) 
     {
         // Register the listener with the Location Manager to receive location updates

		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) 
		 {
		     // If neither fine nor coarse location is granted, this asks the user and returns
		     // without initializing. The caller must call again after the result for request code
		     // 1000 arrives.
		     if( ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
						ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
		     {
		        ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, MY_PERMISSION_REQUEST_LOCATION);
		        return;
		     }
		 }
		 


      try {
	           	this.longitude = 0; // default value
	            this.latitude = 0; // default value
	                

	            locationManager = (LocationManager) context.getSystemService(Activity.LOCATION_SERVICE);
	            
	            this.isGPSEnabled = locationManager   .isProviderEnabled(LocationManager.GPS_PROVIDER);
	            this.isNetworkEnabled = locationManager  .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

	            if (!isNetworkEnabled && !isGPSEnabled) 
	            {
	                // This fires when NO provider is enabled. You will need to handle this case.
	                this.locationServiceAvailable = false;
	            }
	            else
	            	this.locationServiceAvailable = true;
	            
	     	// The network fix is handled first, then GPS. When both have a fix the handler is
	     	// called twice, and the GPS fix overwrites latitude, longitude and location.
	     	if( isNetworkEnabled )
	     	{
	 			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                MIN_TIME_BW_UPDATES,
                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
	
		        	
		            if (locationManager != null  ) 
					{
		                // getLastKnownLocation can return null: then there is nothing to report yet.
		                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		                if (location != null)
		                    updateCoordinates( context, handler );

		            }
			}

            if (isGPSEnabled) 
			{
                	 locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                  MIN_TIME_BW_UPDATES,
                  MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                	 
                    if (locationManager != null  ) 
                    {
                        // A missing GPS fix keeps the network one.
                        Location gpsLocation = locationManager .getLastKnownLocation(LocationManager.GPS_PROVIDER);

                        if (gpsLocation != null) {
                            location = gpsLocation;
                            updateCoordinates( context, handler );
                        }
                    }
            }

        } catch (Exception ex) 
		{
        	 // Any failure, including a SecurityException or NullPointerException, is only logged.
        	 // The handler is not called.
        	 Log.d("LocationService", "Error creating location service: " + ex.getMessage() );
        }
    }

     /**
      * Requires the field location to be non-null.
      */
     private void updateCoordinates( final Context context, final LocationHandler handler )
	 {
    	 longitude = location.getLongitude();
         latitude = location.getLatitude();
		 
		 final Geocoder geoCoder = new Geocoder(context, Locale.getDefault());
		 
		 // Resolve the country name off the main thread
		 new AsyncTask<Location, Void, String>() 
		 {
			 @Override
			 protected String doInBackground(Location... params) {
				 Location loc = params[0];
				 String countryName = "";

				 try {
					// Blocking network lookup, so it runs in the background. Asks for at most one
					// address; the list may be empty.
					List<Address> addresses = geoCoder.getFromLocation( loc.getLatitude(), loc.getLongitude(), 1 );

					if( addresses.size() > 0)
					{
						Address address = addresses.get(0);
						countryName = address.getCountryName();		
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				return countryName;
			 }

			 @Override
			 protected void onPostExecute(String countryName) {
				 super.onPostExecute(countryName);

				 // Reads the field, not loc. If a later fix replaced the field before this ran,
				 // the country may not match the location passed.
				 handler.updateCoordinates(location, countryName);
			 }
		 }.execute( location );
     }

    /**
     * The fix itself is not used, so latitude and longitude never change after
     * initLocationService; the first fix ends the zero-interval updates.
     */
    @Override
    public void onLocationChanged(Location location) 
    {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onProviderDisabled(String provider) 
    {
        
    }



    @Override
    public void onProviderEnabled(String provider) 
    {
        
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) 
    {
        
    }

    

}
