/*
 * Tracks the device position as latitude and longitude strings, guarded by latlongLock.
 * LocationServiceInitialize stores the activity and seeds the position from the ATSControl record
 * in the application database. If both strings are still empty, it falls back to the GPS
 * provider's last known fix, then registers a listener for GPS updates every 5 seconds with no
 * minimum distance. The listener overwrites both strings and marks them valid on each fix.
 * Initialization, the last-known lookup and disconnect do nothing when useLocationService is
 * false.
 */
package com.ats.etrackecmlink;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class BaseLocationServiceAdapter {
    private LocationManager locationManager;
    private LocationListener locationListener;
    protected MainActivity mainActivity;
    private String LOG_TAG = "BaseLocSrvcAdptr";
    protected boolean useLocationService = true;
    /**
     * Minimum interval between GPS updates, in milliseconds. A locationMinDistance of 0 means
     * updates are not held back by the distance moved.
     */
    private long locationMinTime = 5000;
    /**
     * Every write to the position fields below takes this lock, so latitude and longitude are
     * updated as a pair.
     */
    protected final Object latlongLock = new Object();
    protected String locationLatitude = "";
    protected String locationLongitude = "";
    /**
     * Set only by a GPS fix, either last known or live. Values loaded from ATSControl do not set
     * it.
     */
    protected boolean locationLatLongIsValid = false;
    private float locationMinDistance = 0;


    public BaseLocationServiceAdapter() {

    }

    /**
     * Any failure is only printed, including the SecurityException that requestLocationUpdates
     * throws without location permission, so the adapter continues without live updates.
     */
    protected void LocationServiceInitialize(MainActivity pMainActivity) {
        try {
            mainActivity = pMainActivity;
            if (useLocationService) {
                InitializeLatLongFromATSControl(ETrackECMLinkApplication.getDatabase());
                if (locationManager == null) {
                    locationManager = (LocationManager) mainActivity.getSystemService(Context.LOCATION_SERVICE);
                }
                // Each call stores a new listener in the field, and LocationServiceDisconnect
                // removes only the one stored last.
                locationListener = new defaultLocationListener();
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, locationMinTime, locationMinDistance, locationListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When ReadRecord returns true, both strings are copied from the record under the lock, even
     * if they are empty.
     */
    protected void InitializeLatLongFromATSControl(SQLiteDatabase pDB) {
        ATSControlRecord atsControlRecord = null;
        try {
            atsControlRecord = new ATSControlRecord();
            if (atsControlRecord.ReadRecord(pDB)) {
                synchronized (latlongLock) {
                    locationLatitude = atsControlRecord.getLatitude();
                    locationLongitude = atsControlRecord.getLongitude();
                    Log.d(LOG_TAG, "Lat/Long from ATSControl = " + locationLatitude + ", " + locationLongitude);
                }
            }
            // If both strings are empty, whether the record was missing or held no position, the
            // last-known lookup runs.
            if (locationLatitude.length() == 0 && locationLongitude.length() == 0) {
                FetchLastKnownLocation();  // try to get a fix ASAP
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the emptiness check, so it does nothing once a position is known. A null last-known
     * fix leaves the strings empty.
     */
    protected void FetchLastKnownLocation() {
        if (useLocationService) {
            if (locationLatitude.length() == 0 && locationLongitude.length() == 0) {  // if we do not have last values from ATSControl, attempt to initialize last saved values ASAP for immediate record updating..
                if (locationManager == null) {
                    locationManager = (LocationManager) mainActivity.getBaseContext().getSystemService(Context.LOCATION_SERVICE);
                }
                Location fastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (fastLocation != null) {
                    synchronized (latlongLock) {
                        locationLatitude = Double.toString(fastLocation.getLatitude());
                        locationLongitude = Double.toString(fastLocation.getLongitude());
                        Log.d(LOG_TAG, "Lat/Long from LastKnown = " + locationLatitude + ", " + locationLongitude);
                        locationLatLongIsValid = true;
                    }
                }
            }
        }
    }

    /**
     * Removes updates while holding latlongLock, so removal never overlaps a listener write. If no
     * manager was obtained yet, it is fetched first.
     */
    public void LocationServiceDisconnect() {
        if (useLocationService) {
            synchronized (latlongLock) {
                if (locationManager != null) {
                    locationManager.removeUpdates(locationListener);
                } else {
                    locationManager = (LocationManager) mainActivity.getBaseContext().getSystemService(Context.LOCATION_SERVICE);
                    locationManager.removeUpdates(locationListener);
                }
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MainActivity.MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION:
                // Only the fine location request restarts updates; it assumes locationManager was
                // already obtained.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, locationMinTime, locationMinDistance, locationListener);
                }
                break;
            default:
                break;
        }
    }

    public String getLocationLongitude() {
        return locationLongitude;
    }

    public String getLocationLatitude() {
        return locationLatitude;
    }

    protected void WriteLogCat(String pText) {
        Log.d(LOG_TAG, pText);
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    /**
     * An inner class, so it can write the outer adapter's position fields. The status and provider
     * callbacks do nothing.
     */
    protected class defaultLocationListener implements LocationListener {
        public void onLocationChanged(Location location) {
            synchronized (latlongLock) {
                locationLatitude = Double.toString(location.getLatitude());
                locationLongitude = Double.toString(location.getLongitude());
                locationLatLongIsValid = true;
            }
        }

        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        public void onProviderEnabled(String s) {
        }

        public void onProviderDisabled(String s) {
        }
    }
}
