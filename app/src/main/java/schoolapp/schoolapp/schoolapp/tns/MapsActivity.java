/*
 * Shows how far a bus is from the location saved on the device and puts a bus marker on a map.
 * onCreate reads "mylocation" from "locationpref" as "lat,lng" and the "text" extra as a
 * comma-separated message with latitude at index 1 and longitude at index 2, for example
 * "gpr…,12.5,40.25". It shows the straight-line distance in a text view and prepares the marker
 * options before requesting the map. onMapReady then adds the marker and animates the camera to
 * it, which only works because place1 is set before getMapAsync is called.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    private Polyline currentPolyline;
    /**
     * place1 is the bus marker built from the message coordinates and added in onMapReady.
     */
    private MarkerOptions place1, place2;
    Button getDirection;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setTitle("Bus Tracker Map");
        TextView km = (TextView)findViewById(R.id.textView50);
        SharedPreferences pref = getSharedPreferences("locationpref", MODE_PRIVATE);
        String loca = pref.getString("mylocation",null);


        // Expects "lat,lng": index 0 is the latitude and index 1 the longitude.
        String[] split = loca.split(",");
        Intent thisIntent = getIntent();
        String messages=thisIntent.getStringExtra("text");
        // Index 0 is the prefix part of the message, which is why the coordinates start at index
        // 1.
        String[] mess= messages.split(",");
        Location locationA = new Location("school");
        // Coordinates are parsed as float, so they keep only about seven significant digits before
        // being widened to double.
        locationA.setLatitude(Float.parseFloat(split[0]));
        locationA.setLongitude(Float.parseFloat(split[1]));

        Location locationB = new Location("bus");
        locationB.setLatitude(Float.parseFloat(mess[1]));
        locationB.setLongitude(Float.parseFloat(mess[2]));
        // distanceTo returns meters.
        float distance = locationA.distanceTo(locationB);
        String str = Float.toString(distance);
        // The value is shown in meters and in kilometers to two decimals; for example 1234.5 gives
        // "   1234.50 m (1.23) Km's".
        km.setText("   "+ String.format("%.2f",distance) + " m" + " (" + String.format("%.2f",(distance/1000)) + ") "+ "Km's");
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.bus);
        BitmapDescriptorFactory.fromResource(R.drawable.maphome);
        place2 = new MarkerOptions().position(new LatLng(33.8359786, 35.5061398)).title("Location 2");
        place1 = new MarkerOptions().position(new LatLng(Float.parseFloat(mess[1]), Float.parseFloat(mess[2]))).title("Location 1");
        place1.icon(icon);
        // Get the SupportMapFragment and request notification
        // when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called back on the main thread once the map can be used.
        mapFragment.getMapAsync(this);




    }


    /**
     * Manipulates the map once available.
     * Adds the bus marker and animates the camera to it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        Log.d("mylog", "Added Markers");
        mMap.addMarker(place1);

        // The camera centers on the bus at zoom 16 with a 45-degree tilt and north up, and the
        // move is animated over 5000 ms.
        CameraPosition googlePlex = CameraPosition.builder()
                .target(new LatLng(place1.getPosition().latitude,place1.getPosition().longitude))
                .zoom(16)
                .bearing(0)
                .tilt(45)
                .build();

        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(googlePlex), 5000, null);
    }



    /**
     * Builds a Directions web-service URL such as
     * ".../directions/json?origin=1.0,2.0&destination=3.0,4.0&mode=driving&key=…". The key is read
     * from the google_maps_key string resource.
     */
    private String getUrl(LatLng origin, LatLng dest, String directionMode) {
        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        // Mode
        String mode = "mode=" + directionMode;
        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + mode;
        // Output format
        String output = "json";

        // Building the url to the web service
        return "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters + "&key=" + getString(R.string.google_maps_key);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //This code is only for getting requestcode 1
        if (requestCode == 1) {
            // The grant is acted on only when exactly one permission was requested under request
            // code 1 and it was granted.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
                mFusedLocationClient.getLastLocation();

            }
        }
    }
}
