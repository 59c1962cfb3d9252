/*
 * Shows the list of users tied to one notification, as returned by a server endpoint. onCreate
 * takes the notification id from the launching intent and the stored username from the
 * "Initialized" preferences. It packs them with the fixed role "teacher" into a MyTaskParams and
 * starts the filllist task. filllist posts these values on a background thread and keeps the first
 * line of the response. Back on the UI thread it parses that line as JSON holding parallel "names"
 * and "usernames" arrays and binds them to listView2; any parse failure shows a toast instead.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFeedTeacher extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTitle("Teacher's Notification FeedBack ");
        setContentView(R.layout.activity_notification_feed_teacher);


        Intent intent = getIntent();
        // getStringExtra gives null when the intent has no "notid" extra, and the value is passed
        // on unchecked as the notid form field.
        String notid = intent.getStringExtra("notid");
        ListView list = (ListView) findViewById(R.id.listView2);


        SharedPreferences shared = getSharedPreferences("Initialized", MODE_PRIVATE);
        // Null when no username has been stored under this preferences file.
        String username = (shared.getString("username", null));

        // The role travels in msg and the notification id in osparam; doInBackground posts them as
        // the myclass and notid fields.
        MyTaskParams task = new MyTaskParams("teacher",username,notid);

        new filllist().execute(task);

    }



    /**
     * Carries the three request values from onCreate to the background thread, since AsyncTask
     * takes a single params type.
     */
    public class MyTaskParams {
        String msg = "";
        String username = "";
        String osparam = "";

        MyTaskParams(String msg1,String username1,String osparam1) {
            this.msg = msg1;
            this.username = username1;
            this.osparam = osparam1;

        }
    }
    public class filllist extends AsyncTask<MyTaskParams, Void, Void> {
        String result;
        ListView view;


        @Override
        protected void onPreExecute() {

            // Sentinel: if the request fails, result keeps this text, which is not a JSON object,
            // so the parse in onPostExecute throws and the toast is shown.
            result = "not executed";

        }
        private static final String addressstudent="https://www.schoolserver.example/notfeedteacher.php";


        @Override
        protected Void doInBackground(MyTaskParams... params) {

                try {

                    URL adress;

                    adress = new URL(addressstudent);

                    HttpURLConnection connection = null;
                    try {

                        connection = (HttpURLConnection) adress
                                .openConnection();
                        // Both values are in milliseconds (15 s to connect, 10 s per read); an
                        // expired timeout is an IOException and is caught below.
                        connection.setReadTimeout(10000);
                        connection.setConnectTimeout(15000);
                        connection.setRequestMethod("POST");

                        connection.setDoInput(true);
                        connection.setDoOutput(true);

                        // Builds a form-encoded body such as
                        // myclass=teacher&username=...&notid=..., written as UTF-8 to the POST
                        // stream.
                        Uri.Builder builder = new Uri.Builder()
                                .appendQueryParameter("myclass", params[0].msg)
                                .appendQueryParameter("username", params[0].username)
                                .appendQueryParameter("notid", params[0].osparam);
                        String query = builder.build().getEncodedQuery();

                        OutputStream os = connection.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(
                                new OutputStreamWriter(os, "UTF-8"));
                        writer.write(query);
                        writer.flush();

                        os.close();

                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(connection.getInputStream()));

                        // Only the first line is kept, so the server must send the whole JSON
                        // object on a single line.
                        result = reader.readLine();
                        reader.close();
                        connection.connect();

                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs after both success and IOException, so the connection is always
                        // released once it has been opened.
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }


                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                return null;
            }


        @Override
        protected void onPostExecute(Void v)
        {



            try {
                // A null line (empty response) is turned into "", which also fails to parse and
                // falls into the same toast branch.
                JSONObject jobj = new JSONObject(result == null ? "" : result);

                JSONArray names = jobj.getJSONArray("names");
                JSONArray usernames = jobj.getJSONArray("usernames");

                // The names array sets the length; usernames must have at least as many entries.
                // For example, with 4 names and 3 usernames, getString(3) throws and the toast is
                // shown; extra usernames are ignored.
                String[] name = new String[names.length()];
                String[] username = new String[names.length()];

                for (int x = 0;x <names.length();x++)
                {
                    name[x] = names.getString(x);
                    username[x] = usernames.getString(x);
                }


                view = (ListView) findViewById(R.id.listView2);

                // The adaptor takes the usernames array before the names array.
                NotificationFeedStudentAdaptor adaptor = new NotificationFeedStudentAdaptor(NotificationFeedTeacher.this,username,name);

                view.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                view.setAdapter(adaptor);
                view.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                view.setItemsCanFocus(false);



            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        }

    }

}
