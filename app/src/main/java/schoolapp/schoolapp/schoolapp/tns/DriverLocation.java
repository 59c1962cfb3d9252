/*
 * Reports the device's position for a driver on request. onCreate takes the driver username from
 * the second comma-separated part of the "text" extra and asks LocationFinder for coordinates.
 * When coordinates are available it posts them through SendPublicMessage; otherwise it shows
 * LocationFinder's settings prompt. The static active flag, kept by onStart and onStop, lets the
 * task close the screen after a successful reply only while the screen is visible.
 * MyLocationListener builds the same kind of report from a Location update, reading the username
 * from textView65's text, and also looks up the locality through Geocoder.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverLocation extends AppCompatActivity {
    /**
     * Static, so every DriverLocation instance shares it; it is true between onStart and onStop.
     */
    static boolean active = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_location);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final TextView mytxt=(TextView)findViewById(R.id.textView65);
        Intent mainintent = getIntent();
        mytxt.setText("G.P.S Response");
        final Button button8 = (Button)findViewById(R.id.button10);
        String message = mainintent.getStringExtra("text");


        // The extra must hold at least two comma-separated parts; for example "x,driver7" gives
        // username "driver7", and the part at index 0 is ignored.
        String[] parts = message.split(",");
        String driverusername = parts[1];


        double lat;
        double lon;
        LocationFinder myloc = new LocationFinder(DriverLocation.this);
        // check if GPS online is available
        if(myloc.canGetLocation()){
            //here is the location
            lat = myloc.getLatitude();
            // lat and lon are read only when canGetLocation() returned true; otherwise the
            // settings alert is shown and nothing is sent.
            lon = myloc.getLongitude();

            String latti=Double.toString(lat);
            // Double.toString keeps every printed digit, so lat 12.5 and lon -3.25 become "12.5"
            // and "-3.25", and the message reads "gpr,12.5,-3.25".
            String longi=Double.toString(lon);

            Long tsLong = Calendar.getInstance().getTimeInMillis();
            // Epoch milliseconds as text go in the attacurl slot and are sent as the
            // notificationid field.
            String timeStamp = tsLong.toString();

            // send to server
            final MyTaskParams myTaskParams = new MyTaskParams("gpr,"+latti+","+longi,driverusername,timeStamp,"","","","","","");
            new SendPublicMessage().execute(myTaskParams);

        } else{
            //cannot get location
            myloc.showSettingsAlert();
        }

    }//create end

    @Override
    public void onStart()
    {
        super.onStart();
        active = true;
    }
    @Override
    public void onStop()
    {
        super.onStop();

        active = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[]permissions, int[] grantResults) {
        // Only request code 1 is handled, and it reads two permission results; the granted branch
        // takes no action, so the outcome is reported only when a grant is missing.
        switch (requestCode) {
            case 1:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                } else {

                    // permission denied
                    Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                }
                return;
            }



        }
    }




    /**
     * Same shape as the bundle in Driver, but a separate inner class; SendPublicMessage reads only
     * msg, username and attacurl.
     */
    public class MyTaskParams {
        String msg="";
        String username="";
        String attacurl="";
        String filetype="";
        String receiveclass="";
        String mydate="";
        String studentid = "";
        String subject = "";
        String remark = "";
        MyTaskParams(String msg,String username,String attcurl,String myfiletype,String receiveclass,String mydate,String studentid,String subject,String remark){
            this.msg=msg;
            this.username=username;
            this.attacurl=attcurl;
            this.filetype=myfiletype;
            this.receiveclass=receiveclass;
            this.mydate=mydate;
            this.studentid = studentid;
            this.subject = subject;
            this.remark = remark;
        }
    }

    /**
     * Posts the location message, driver username, today's date and the timestamp id to the GPS
     * notifier endpoint, then reports the outcome with a toast.
     */
    public class SendPublicMessage extends AsyncTask<MyTaskParams ,Void,Void> {
        String result = "not executed";
        String decodedString = "";

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        //Runs in UI before background thread is called
        @Override
        protected void onPreExecute() {
        }

        //This is run in a background thread
        @Override
        protected Void doInBackground(MyTaskParams... params) {
            URL url = null;
            HttpURLConnection urlConnection = null;

            try {

                url = new URL("https://www.school-portal.example/gpsnotifyer.php");
                urlConnection = (HttpURLConnection) url.openConnection();
                // Both timeouts are 15 seconds; when either expires an IOException is thrown and
                // caught below.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);

                urlConnection.setDoOutput(true);

                final Calendar mycal = Calendar.getInstance();
                final SimpleDateFormat mydf = new SimpleDateFormat("yyyy-MM-dd");
                String mydate = mydf.format(mycal.getTime());

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("msg", params[0].msg)
                        .appendQueryParameter("username", params[0].username)

                        .appendQueryParameter("mydate", mydate)
                        .appendQueryParameter("notificationid", params[0].attacurl);
                String query = builder.build().getEncodedQuery();

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);writer.flush();os.close();

                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                result = reader.readLine();

                reader.close();
                // On failure result stays "not executed", which does not parse as JSON, so the
                // no-connection toast is shown.
                urlConnection.connect();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void v) {
            try{
                JSONObject reader = new JSONObject(result == null ? "" : result);
                // The status key must exist, but its value is not inspected.
                String status=reader.getString("status");

                Toast.makeText(getApplicationContext(),"Tracker request sent",Toast.LENGTH_SHORT).show();
                // Finishes only while the activity is between onStart and onStop; if the driver
                // has already left the screen, the reply produces only the toast.
                if(active){
                    finish();
                }

            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(),"error//no connection",Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        }
    }



    /**
     * Turns each location update into a "gpr" report for the driver and looks up the city name for
     * the new coordinates.
     */
    private class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location loc) {

            Toast.makeText( getBaseContext(),"Location changed: Lat: " + loc.getLatitude()+ " Lng: " + loc.getLongitude() , Toast.LENGTH_SHORT).show();
            // Unlike in onCreate, the coordinates here carry text prefixes, so the msg reads for
            // example "gpr,Latitude: 12.5,Longitude: -3.25".
            String longitude = "Longitude: "+loc.getLongitude();

            String latitude = "Latitude: "+loc.getLatitude();
            final TextView mytxt=(TextView)findViewById(R.id.textView65);
            //method add to server url and send data here
            String drivermydata=mytxt.getText().toString();
            String[] parts = drivermydata.split(",");

            // The username is the second comma-separated part of textView65's current text, so
            // that text must contain a comma when an update arrives.
            String driverusername = parts[1];


            Long tsLong = Calendar.getInstance().getTimeInMillis();
            String timeStamp = tsLong.toString();

            final MyTaskParams myTaskParams = new MyTaskParams("gpr,"+latitude+","+longitude,driverusername,timeStamp,"","","","","","");
            new SendPublicMessage().execute(myTaskParams);

            /*------- To get city name from coordinates -------- */
            String cityName=null;
            Geocoder gcd = new Geocoder(getBaseContext(), Locale.getDefault());
            List<Address> addresses;
            try {
                // At most one address is requested; if the geocoder cannot be reached it throws
                // IOException and cityName stays null, as it also does when no address is found.
                addresses = gcd.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                if (addresses.size() > 0) {
                    System.out.println(addresses.get(0).getLocality());
                    cityName=addresses.get(0).getLocality();
                }

            }
            catch (IOException e) {
                e.printStackTrace();
            }
            String s = longitude+"\n"+latitude+"\n\nMy Current City is: "+cityName;

        }


        public void onProviderDisabled(String provider){
        }
        public void onProviderEnabled(String provider){
        }
        public void onStatusChanged(String component, int status, Bundle b) {
        }

    }


}
