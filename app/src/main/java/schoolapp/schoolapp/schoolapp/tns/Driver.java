/*
 * Shows a bus driver's screen. On creation it reads the saved language, bus, username and display
 * name from shared preferences. It then runs filldriver, which posts the bus and username to the
 * server and fills a two-column RecyclerView with the students it returns. The sign-off button
 * asks for confirmation; on Yes it starts delregist to drop this device's token registration for
 * all account types, clears the role preference files, marks the app as not initialized and opens
 * MainActivity. Each background task takes a MyTaskParams bundle, posts form-encoded fields on a
 * worker thread, keeps the first response line in its result field and parses that as JSON in
 * onPostExecute on the UI thread.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Driver extends AppCompatActivity {
    /**
     * Assigned only in filldriver.onPostExecute after the three student lists are parsed, so it is
     * null until the first successful load.
     */
    RecycleViewDriveradaptor adapter;
    private ProgressBar bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // change lang
        SharedPreferences mylangpref = getSharedPreferences("langpref", MODE_PRIVATE);
        // Language code saved under "lang" in the langpref file; it decides the layout direction a
        // few lines below.
        final String mylang=mylangpref.getString("lang", null);
        Locale mylocale = new Locale(mylang);



        LinearLayout layout = (LinearLayout) findViewById(R.id.layout2);
        // Only Arabic flips layout2 to right-to-left; every other language keeps the default
        // direction.
        if(mylang.equals("ar")){
            layout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        final Button button8 = (Button)findViewById(R.id.button10);


        Intent intent = getIntent();
        // Whatever the starting screen put under the "text" extra is shown unchanged in
        // textView65.
        String message = intent.getStringExtra("text");
        final TextView mytxt=(TextView)findViewById(R.id.textView65);
        mytxt.setText(message);
        // The Initialized file holds the signed-in identity: username, assigned bus and display
        // name, each read with a null default.
        SharedPreferences preferences= getSharedPreferences("Initialized", MODE_PRIVATE);
        final String username=preferences.getString("username",null);
        final String bus=preferences.getString("bus",null);
        String myname=preferences.getString("name",null);
        final TextView bustext=(TextView)findViewById(R.id.textView63);
        // The bus value heads the list, for example bus "12" gives "12: Students List".
        bustext.setText(bus+": Students List");
        // filldriver reads only msg, which carries the bus here, and username; the other seven
        // constructor slots stay empty.
        MyTaskParams myTaskParams = new MyTaskParams(bus,username,"","","","","","","");
        new filldriver().execute(myTaskParams);

        setTitle(" Welcome: " + myname);
        button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is "Yes"; choosing "No" closes the list dialog without any further
                // action.
                final CharSequence[] items = { "Yes","No" };

                AlertDialog.Builder builder = new AlertDialog.Builder(Driver.this);
                builder.setTitle("Sign off all acounts");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            //clear refgistreation
                            final SharedPreferences preferences= getSharedPreferences("Initialized", MODE_PRIVATE);
                            final String username=preferences.getString("username",null);
                            // The device's current messaging token tells the server which
                            // registration to drop, and "all" goes in the attacurl slot, which
                            // delregist sends as the "type" field.
                            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                            MyTaskParams myTaskParams= new MyTaskParams(username,refreshedToken,"all","","","","","","");
                            // The request runs asynchronously, so the clearing below and the move
                            // to MainActivity go ahead without waiting for the server's reply.
                            new delregist().execute(myTaskParams);

                            // commit() writes synchronously, so all four role preference files are
                            // already empty before MainActivity is started.
                            getApplicationContext().getSharedPreferences("adminpref", MODE_PRIVATE).edit().clear().commit();
                            getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE).edit().clear().commit();
                            getApplicationContext().getSharedPreferences("teacher1pref", MODE_PRIVATE).edit().clear().commit();
                            getApplicationContext().getSharedPreferences("driver1pref", MODE_PRIVATE).edit().clear().commit();
                            // Setting state to "no" and blanking the name marks the app as signed
                            // out; the username and bus keys in this file are left as they are.
                            SharedPreferences.Editor mypref = getSharedPreferences("Initialized", MODE_PRIVATE).edit();
                            mypref.putString("state","no");
                            mypref.putString("name","");
                            mypref.commit();
                            Intent nextscreen = new Intent(Driver.this, MainActivity.class);
                            startActivity(nextscreen);
                            Toast.makeText(getApplicationContext(),"Accounts deleted",Toast.LENGTH_LONG).show();
                        }

                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

            }
        });

    }//oncreate ends


    @Override
    public void onBackPressed() {
       // Back moves the whole task to the background rather than finishing this activity or
       // returning to an earlier screen, so the driver screen stays alive.
       moveTaskToBack(true);
    }
    /**
     * Shared parameter bundle for the three tasks; values are assigned by constructor position,
     * the third argument is stored as attacurl, and each task reads only the fields it needs.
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
     * Posts a message, username, today's date and a notification id to the GPS notifier endpoint,
     * then shows a toast once the reply parses as JSON with a status key.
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
            HttpURLConnection urlConnection=null;

            try {

                url = new URL("https://www.school-portal.example/gpsnotifyer.php");
                urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(100000000);
                urlConnection.setConnectTimeout(150000000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);

                urlConnection.setDoOutput(true);

                final Calendar mycal = Calendar.getInstance();
                // The date is formatted on the device as zero-padded year-month-day in the default
                // time zone and sent as mydate; params[0].mydate is not what gets sent.
                final SimpleDateFormat mydf = new SimpleDateFormat("yyyy-MM-dd");
                String mydate = mydf.format(mycal.getTime());

                // attacurl travels as notificationid; appendQueryParameter percent-encodes each
                // value and getEncodedQuery joins the pairs with "&", producing the form body
                // written below.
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

                // Only the first line of the response is kept; an empty body makes readLine return
                // null.
                result = reader.readLine();

                reader.close();
                urlConnection.connect();

            } catch (IOException e) {
                // On a network failure result keeps "not executed", which is not JSON, so
                // onPostExecute shows the no-connection toast.
                e.printStackTrace();
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void v) {
            try{
                JSONObject reader = new JSONObject(result);
                // The status key must be present, but its value is not checked; any JSON object
                // that has it counts as sent.
                String status=reader.getString("status");

                Toast.makeText(getApplicationContext(),"Tracker request sent",Toast.LENGTH_LONG).show();

            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(),"error//no connection",Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        }
    }

    /**
     * Asks the server to remove a token registration and, when the reply is JSON, toasts its
     * "type" field and finishes this activity.
     */
    public class delregist extends AsyncTask<MyTaskParams ,Void,Void> {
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
            HttpURLConnection urlConnection=null;

            try {

                url = new URL("https://www.school-portal.example/delregistry.php");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);

                urlConnection.setDoOutput(true);
                // The username arrives in msg and the registration type in attacurl, matching how
                // the sign-off dialog fills MyTaskParams; the token is the one fetched when this
                // task object was created.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("username", params[0].msg)
                        .appendQueryParameter("token", refreshedToken)
                        .appendQueryParameter("type", params[0].attacurl);
                String query = builder.build().getEncodedQuery();

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);writer.flush();os.close();

                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                result = reader.readLine();

                reader.close();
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
                // A null reply is parsed as an empty string, and a failed request leaves "not
                // executed"; both throw JSONException, so nothing is shown and the activity is not
                // finished.
                JSONObject reader = new JSONObject(result == null ? "" : result);

                String type=reader.getString("type");
                Toast.makeText(getApplicationContext(),type,Toast.LENGTH_LONG).show();
                // Closing Driver here takes it out of the back stack behind the MainActivity that
                // the dialog started.
                finish();



            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Loads the students on this bus: it shows progressBar3, posts bus and username, then on the
     * UI thread builds three parallel lists from the JSON arrays and hands them to
     * RecycleViewDriveradaptor.
     */
    public class filldriver extends AsyncTask<MyTaskParams ,Void,Void> {
        String result = "not executed";
        TextView myagenda = (TextView)findViewById(R.id.textView3);
        final Spinner containerspinner = (Spinner) findViewById(R.id.spinner2);
        /**
         * These views are looked up when the task object is created, so the task must be
         * constructed after setContentView, as onCreate does; before that findViewById returns
         * null.
         */
        ProgressBar mybar = (ProgressBar)findViewById(R.id.progressBar3);
        /**
         * Set only when an IOException occurs, so onPostExecute can tell a network failure apart
         * from a bad or empty reply.
         */
        boolean connectionFailed = false;
        //Runs in UI before background thread is called
        @Override
        protected void onPreExecute() {
            // display a progress bar
            mybar.setVisibility(View.VISIBLE);
            mybar.animate();
        }

        //This is run in a background thread
        @Override
        protected Void doInBackground(MyTaskParams... params) {
            URL url = null;
            HttpURLConnection urlConnection = null;
            // Declared outside the try so the finally block can close it even when reading fails;
            // closing a BufferedReader that is already closed has no effect.
            BufferedReader reader = null;
            try {

                url = new URL("https://www.school-portal.example/driverstudents.php");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);

                urlConnection.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("bus", params[0].msg)
                        .appendQueryParameter("username", params[0].username);
                String query = builder.build().getEncodedQuery();

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);writer.flush();os.close();

                reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                result = reader.readLine();

                reader.close();
                urlConnection.connect();

            } catch (IOException e) {
                connectionFailed = true;
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void v) {
            try{
                final ArrayList<String> codelist=new ArrayList<String>();
                final  ArrayList<String> studentnamelist=new ArrayList<String>();
                final  ArrayList<String> studentusernamelist=new ArrayList<String>();
                final RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recycle);
                recyclerView.setLayoutManager(new LinearLayoutManager(Driver.this));

                // The progress bar is hidden before the failure check, so it disappears on both
                // success and failure.
                mybar.setVisibility(View.GONE);
                if (connectionFailed) {
                    Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();
                    return;
                }

                // A null reply is parsed as an empty string, which throws JSONException and lands
                // in the catch below.
                JSONObject json_data = new JSONObject(result == null ? "" : result);
                JSONArray codes = json_data.getJSONArray("code");
                JSONArray studentnames = json_data.getJSONArray("studentname");
                JSONArray studentusernames =json_data.getJSONArray("studentusername");
                // The three arrays are read in step by index, so code, name and username at
                // position i describe one student; for example
                // {"code":["a1","b2"],"studentname":["X","Y"],"studentusername":["x","y"]} yields
                // two entries, while a names or usernames array shorter than codes throws
                // JSONException.
                for (int i = 0; i < codes.length(); i++) {
                    codelist.add(codes.getString(i));
                    studentnamelist.add(studentnames.getString(i));
                    studentusernamelist.add(studentusernames.getString(i));


                }
                adapter = new RecycleViewDriveradaptor(Driver.this, codelist,studentnamelist,studentusernamelist);
                recyclerView.setAdapter(adapter);


                // The grid manager replaces the linear one set above, so students appear in two
                // columns.
                recyclerView.setLayoutManager(new GridLayoutManager(Driver.this, 2));

            } catch (JSONException e) {
                // Any parse failure, including a reply that lacks one of the three arrays, shows
                // this toast and leaves the RecyclerView without an adapter.
                Toast.makeText(getApplicationContext(), "NO Subjects", Toast.LENGTH_LONG).show();
                e.printStackTrace();

            }

        }


    }
}
