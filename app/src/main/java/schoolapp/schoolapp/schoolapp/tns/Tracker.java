/*
 * Shows the school bus assigned to one of the signed-in user's students, sends a GPS notification
 * request to the driver, and uploads a phone location for the selected student. onCreate fills a
 * spinner from stored student records while keeping studentusernames aligned with spinner
 * positions; picking an entry runs fillspinner, which posts the student and account usernames and
 * writes the bus, driver name, phone, driver username and location into the screen. The two
 * buttons then use the selected position and the driver username shown on screen to start
 * SendPublicMessage or updatelocationrequest. Each AsyncTask posts a form-encoded query to its own
 * fixed HTTPS endpoint, reads only the first response line into result, and parses it as JSON on
 * the UI thread in onPostExecute.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each AsyncTask here is a non-static inner class, so its onPostExecute can call findViewById and
 * getApplicationContext on this activity.
 */
public class Tracker extends AppCompatActivity {
    Button btnShowLocation;
    Button updatelocationbutton;
    /**
     * Student usernames by spinner position; the size of six matches the six preference keys
     * student1 to student6 that onCreate checks.
     */
    String [] studentusernames=new String[6];
    String[] Tempdata=new String[2];
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracker);
        // Full-screen flag is set right after the content view and before any views are looked up.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTitle("Bus Tracking");
        // The request code 1 must match the case in onRequestPermissionsResult, otherwise the
        // grant result would be ignored.
        int MY_PERMISSIONS_REQUEST_FINE_LOCATION=1;
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},MY_PERMISSIONS_REQUEST_FINE_LOCATION);
        }
        else{
            FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            Task<Location>mlocationTask =mFusedLocationClient.getLastLocation();
        }

        btnShowLocation =(Button) findViewById(R.id.btnShowLocation);
        updatelocationbutton =(Button) findViewById(R.id.button12);
        final TextView driveruser =(TextView) findViewById(R.id.driveruser);
        final Spinner spinner1= (Spinner) findViewById(R.id.spinner3);
        // The "Initialized" preferences hold the signed-in account; its username is sent with
        // every driver lookup.
        SharedPreferences pref =getSharedPreferences("Initialized",Activity.MODE_PRIVATE );
        final String username=pref.getString("username",null);
        // The adapter starts empty, so the first count read below is 0.
        final ArrayAdapter<String> adapter =new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,android.R.id.text1);
        int n=adapter.getCount();
        SharedPreferences studentdata = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);

        studentpreferences studentpref =new studentpreferences();
        // The first student slot is only a presence flag in student1pref; its name and username
        // are read from the "Initialized" preferences rather than from a JSON record.
        if(studentdata.contains("student1"))
        {
            adapter.add(pref.getString("name", null));
            studentusernames[n]=pref.getString("username", null);
        }
         // n is re-read before each slot, so each username lands at the index its name receives in
         // the spinner. For example, with only student2 and student4 stored, student2 gets index 0
         // and student4 index 1, with no gaps.
         n=adapter.getCount();
        // Slots 2 to 6 are JSON strings deserialised with Gson into studentpreferences objects;
        // the "" default is never used because the key is checked first.
        if(studentdata.contains("student2")) {
            Gson gson = new Gson();
            String json = studentdata.getString("student2", "");
            studentpreferences obj = gson.fromJson(json, studentpreferences.class);

            adapter.add(obj.name);
            studentusernames[n]=obj.username;
        }
         n=adapter.getCount();
        if(studentdata.contains("student3")) {
            Gson gson = new Gson();
            String json = studentdata.getString("student3", "");
            studentpreferences obj = gson.fromJson(json, studentpreferences.class);

            adapter.add(obj.name);
            studentusernames[n]=obj.username;
        }
         n=adapter.getCount();
        if(studentdata.contains("student4")) {
            Gson gson = new Gson();
            String json = studentdata.getString("student4", "");
            studentpreferences obj = gson.fromJson(json, studentpreferences.class);

            adapter.add(obj.name);
            studentusernames[n]=obj.username;
        }
         n=adapter.getCount();
        if(studentdata.contains("student5")) {
            Gson gson = new Gson();
            String json = studentdata.getString("student5", "");
            studentpreferences obj = gson.fromJson(json, studentpreferences.class);

            adapter.add(obj.name);
            studentusernames[n]=obj.username;
        }
        n=adapter.getCount();
        if(studentdata.contains("student6")) {
            Gson gson = new Gson();
            String json = studentdata.getString("student6", "");
            studentpreferences obj = gson.fromJson(json, studentpreferences.class);

            adapter.add(obj.name);
            studentusernames[n]=obj.username;
        }
        adapter.notifyDataSetChanged();
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Once the adapter is set, the spinner selects position 0 when it has items, and that
        // selection fires onItemSelected, so a driver lookup for the first student runs without
        // any user action.
        spinner1.setAdapter(adapter);
        final TextView mylocation =(TextView) findViewById(R.id.mylocation);
        spinner1.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(
                            AdapterView<?> parentView, View selectedItemView, int position, long id){
                        // msg carries the student username and username carries the signed-in
                        // account; fillspinner sends them as studentusername and username.
                        Tracker.MyTaskParams params3 = new Tracker.MyTaskParams(studentusernames[spinner1.getSelectedItemPosition()],username,"","","","","","","");
                        fillspinner sendPostRequest4 = new fillspinner();
                        sendPostRequest4.execute(params3);
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }
                });
        btnShowLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Current time in milliseconds as a decimal string; it travels in the attacurl
                // slot and is sent as notificationid.
                Long tsLong = Calendar.getInstance().getTimeInMillis();
                String talatime = Long.toString(tsLong);
                // An empty spinner reports position -1 (INVALID_POSITION), and indexing
                // studentusernames with it would throw, so nothing is sent.
                if (spinner1.getSelectedItemPosition() < 0) {
                    return;
                }
                // msg is built as "gps,<student username>,<driver username>", and the driver
                // username is whatever the driveruser view currently shows, which fillspinner
                // fills after a lookup.
                Tracker.MyTaskParams params2 = new Tracker.MyTaskParams("gps,"+studentusernames[spinner1.getSelectedItemPosition()]+","+driveruser.getText().toString(),driveruser.getText().toString(),talatime,"","","","","","");
                Tracker.SendPublicMessage sendPublicMessageRequest = new Tracker.SendPublicMessage();
                sendPublicMessageRequest.execute(params2);

            }
        });
        updatelocationbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // create class object
                LocationFinder gps = new LocationFinder(Tracker.this);

                // check if GPS enabled
                if(gps.canGetLocation()){

                    double latitude = gps.getLatitude();
                    double longitude = gps.getLongitude();
                    String latitudetemp=Double.toString(latitude);
                    String longitudetemp=Double.toString(longitude);
                    // Coordinates are joined as "latitude,longitude" using Double.toString; for
                    // example 24.5 and 46.25 give "24.5,46.25".
                    String temploc=latitudetemp+","+longitudetemp;
                    // Same empty-spinner guard as the GPS button, reached only after the location
                    // has been read.
                    if (spinner1.getSelectedItemPosition() < 0) {
                        return;
                    }
                    // Here msg holds the coordinate string and username holds the selected
                    // student's username, which updatelocationrequest posts as location and
                    // username.
                    Tracker.MyTaskParams params3 = new Tracker.MyTaskParams(temploc,studentusernames[spinner1.getSelectedItemPosition()],"","","","","","","");
                    Tracker.updatelocationrequest sendPostRequest2 = new Tracker.updatelocationrequest();
                    sendPostRequest2.execute(params3);
                }else{
                    // can't get location
                    // GPS or Network is not enabled
                    // Ask user to enable GPS/network in settings
                    gps.showSettingsAlert();
                }

            }
        });

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Matches the request code used in onCreate; a cancelled request gives an empty
            // grantResults array, so the length check comes before reading index 0.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
                    Task<Location> mlocationTask =mFusedLocationClient.getLastLocation();
                }
                return;
            }
        }
    }
    /*
         the params class i created to be sent as a paramaters in the HTTP requests
         */
    public class MyTaskParams {
        String msg="";
        String username="";
        String attacurl="";
        String filetype="";
        String receiveclass="";
        String mydate="";
        String studentid="";
        String tname="";
        String sname="";
        /**
         * Nine strings, but each task reads only some of them: fillspinner reads msg and username,
         * SendPublicMessage reads msg, username and attacurl, and updatelocationrequest reads msg
         * and username.
         */
        MyTaskParams(String msg,String username,String attacurl,String filetype,String receiveclass,String mydate,String studentid,String tname,String sname) {
            this.msg=msg;
            this.username=username;
            this.attacurl=attacurl;
            this.filetype=filetype;
            this.receiveclass=receiveclass;
            this.mydate=mydate;
            this.studentid=studentid;
            this.tname=tname;
            this.sname=sname;
        }
    }
    /**
     * Driver lookup for one student. doInBackground stores the raw reply in result, and
     * onPostExecute fills the bus panel and keeps the shown location in preferences.
     */
    public class fillspinner extends AsyncTask<MyTaskParams,Void,Void> {
        String result = "not executed";
        Spinner spinner1= (Spinner) findViewById(R.id.spinner1);
        ListView listView;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(MyTaskParams... params) {

            // Any IOException leaves result as "not executed", which is not JSON, so onPostExecute
            // ends up in its JSONException branch and shows the error toast.
            try {
                //url of my php code for fetching the data trough HTTP request
                URL url = new URL("https://www.school-portal.example/filldriver.php");
                HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();
                //specifing the timeout
                urlConnection.setReadTimeout(15000);
                // Connect and read timeouts are 15000 ms each; when either runs out, an
                // IOException is thrown and handled by the catch below.
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                //here are the paramteres i'm sending to the php code
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("username", params[0].username).appendQueryParameter("studentusername", params[0].msg);

                // The query is sent form-encoded in the POST body rather than in the URL.
                String query = builder.build().getEncodedQuery();

                // The body must be written and the output stream closed before getInputStream is
                // called, because reading the reply is what sends the request and waits for the
                // response.
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();
                try {
                    BufferedReader streamReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));


                    try {
                        // Only the first line of the reply is read, so the JSON must fit on one
                        // line; readLine returns null for an empty body.
                        result = streamReader.readLine();
                    } finally {
                        streamReader.close();
                    }

                    urlConnection.connect();
                } finally {
                    urlConnection.disconnect();
                }


            }
            catch (IOException e){
                e.printStackTrace();

            }

            return null;
        }
        @Override
        protected void onPostExecute(Void v) {
            try {

                // A null reply becomes "", and both that and any other text that is not a JSON
                // object throw JSONException, so the error toast covers network failure, an empty
                // body and malformed replies alike.
                JSONObject obj=new JSONObject(result == null ? "" : result);
                JSONArray bus=obj.getJSONArray("bus");
                JSONArray name=obj.getJSONArray("name");
                JSONArray tel=obj.getJSONArray("tel");
                JSONArray driveruser=obj.getJSONArray("driveruser");
                JSONArray location=obj.getJSONArray("location");
                TextView buslabel = (TextView) findViewById(R.id.buslabel);
                TextView nametxt = (TextView) findViewById(R.id.name);
                TextView teltxt = (TextView) findViewById(R.id.tel);
                TextView driverusertxt = (TextView) findViewById(R.id.driveruser);
                TextView mylocation1 = (TextView) findViewById(R.id.mylocation);

                // The five arrays are read with the same index, so name, tel, driveruser and
                // location must each have at least as many entries as bus; with several entries
                // each pass overwrites the views, leaving the last one shown, and an empty bus
                // array leaves the views unchanged.
                for (int i=0;i<bus.length(); i++)
                {
                    buslabel.setText( bus.getString(i));
                    nametxt.setText(name.getString(i));
                    teltxt.setText(tel.getString(i));
                    driverusertxt.setText(driveruser.getString(i));
                    mylocation1.setText(location.getString(i));

                }
                // The saved value is the text shown on screen after the loop, so with an empty bus
                // array it is whatever mylocation held before.
                SharedPreferences locationpref = getApplicationContext().getSharedPreferences("locationpref", MODE_PRIVATE);
                SharedPreferences.Editor editor = locationpref.edit();
                editor.putString("mylocation",mylocation1.getText().toString());
                editor.commit();
            } catch (JSONException e) {
                // Shown for any failure to parse or read the expected keys, including a reply that
                // lacks one of the five arrays.
                Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        }
    }

    /**
     * Posts the GPS notification request built by the show-location button and reports success
     * with a fixed toast once the reply parses.
     */
    public class SendPublicMessage extends AsyncTask<MyTaskParams,Void,Void> {
        String result = "not executed";
        String decodedString="";
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(MyTaskParams... params) {

            HttpURLConnection urlConnection = null;
            try {

                URL url = new URL("https://www.school-portal.example/gpsnotifyer.php");
                urlConnection = (HttpURLConnection) url
                        .openConnection();

                // Same 15-second connect and read limits as the driver lookup; a timeout goes to
                // the IOException branch, and the finally block disconnects on every path.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // Today's date in yyyy-MM-dd, formatted with the default locale, is sent as
                // mydate; MyTaskParams.mydate is not read here.
                String time =simpleDateFormat.format(calendar.getTime());
                // attacurl from MyTaskParams is sent as notificationid, which for the GPS button
                // is the millisecond timestamp.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("msg", params[0].msg)
                        .appendQueryParameter("username",params[0].username)
                        .appendQueryParameter("mydate",time)
                        .appendQueryParameter("notificationid",params[0].attacurl);
                String query = builder.build().getEncodedQuery();

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();
                BufferedReader streamReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                result = streamReader.readLine();
                streamReader.close();

                urlConnection.connect();

            }
            catch (IOException e){
                e.printStackTrace();

            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void v) {
            try {

                JSONObject obj=new JSONObject(result == null ? "" : result);
                // The reply must contain a "status" key for the success toast to appear; a missing
                // key throws JSONException and shows the error toast instead.
                String msg=obj.getString("status");
                Toast.makeText(getApplicationContext(), "Tracker request sent", Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        }
    }
    /**
     * Uploads a "latitude,longitude" string for the selected student and shows the "type" value
     * from the reply as a toast.
     */
    public class updatelocationrequest extends AsyncTask<MyTaskParams,Void,Void> {
        String result = "not executed";
        String decodedString="";
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(MyTaskParams... params) {

            HttpURLConnection urlConnection = null;
            try {

                URL url = new URL("https://www.school-portal.example/updatelocation.php");
                urlConnection = (HttpURLConnection) url
                        .openConnection();

                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String time =simpleDateFormat.format(calendar.getTime());
                // Only location and username are posted; the date formatted above is not part of
                // this request.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("location", params[0].msg)
                        .appendQueryParameter("username",params[0].username);
                String query = builder.build().getEncodedQuery();

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();
                BufferedReader streamReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                result = streamReader.readLine();
                streamReader.close();

                urlConnection.connect();

            }
            catch (IOException e){
                e.printStackTrace();

            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void v) {
            try {

                JSONObject obj=new JSONObject(result == null ? "" : result);
                // The server's "type" string is shown as the toast text, so the message the user
                // sees comes directly from the reply.
                String msg=obj.getString("type");
                Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        }
    }

}
