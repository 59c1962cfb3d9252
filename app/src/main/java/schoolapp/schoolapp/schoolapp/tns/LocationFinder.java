/*
 * Gets the device's GPS position for an Activity as soon as it is constructed: it applies the last
 * known fix at once and asks for one fresh fix, whose callback overwrites the coordinates.
 * canGetLocation turns true only once a fix has been stored; until then latitude and longitude
 * stay 0.0.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

/**
 * Reads the device position from GPS: the last known fix, refreshed by one new fix when it arrives.
 * Asks for the location permissions (request code 1) when they are not granted yet.
 */
public class LocationFinder implements LocationListener {

    private final Activity context;
    private boolean canGetLocation = false;
    private double latitude;
    private double longitude;

    public LocationFinder(Activity context) {
        this.context = context;
        getLocation();
    }

    /**
     * Runs only from the constructor, so after the permission dialog or after GPS is switched on,
     * a new LocationFinder is needed to try again.
     */
    private void getLocation() {
        // Only the fine permission is checked; the request asks for both, and the answer goes to
        // the Activity's onRequestPermissionsResult with request code 1.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off nothing is requested and canGetLocation stays false; showSettingsAlert
        // offers the location settings in that case.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return;
        }
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            onLocationChanged(location);
        }
        // A null looper delivers the callback on the calling thread's looper, so this must run on
        // a thread that has one, such as the main thread.
        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, null);
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    // offers the location settings when GPS is off
    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle("GPS settings")
                .setMessage("GPS is not enabled. Do you want to go to the settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Called directly for the cached fix and by the system for the fresh one; the later call
        // overwrites the earlier values.
        canGetLocation = true;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
