/*
 * Lists notification feedback entries for the signed-in user and opens a detail screen for the one
 * tapped. onCreate reads the username from the "Initialized" preferences and starts filllist.
 * filllist posts the username to the server in the background, then, back on the UI thread, turns
 * the JSON reply into three parallel arrays for NotificationFeedBackAdaptor. A row tap reads the
 * notification id from the row's own view and passes it to StudTeachNotFeed.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFeedBack extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_notification_feed_back);
        this.setTitle("Notification FeedBack");



        final ListView listView = (ListView) findViewById(R.id.ListView2);


        SharedPreferences sharedPreferences = getSharedPreferences("Initialized", Context.MODE_PRIVATE);
        String username = sharedPreferences.getString("username", null);

        // filllist reads only the username field; the other parameters stay empty.
        final MyTaskParams myTaskParam = new MyTaskParams("", username, "", "", "", "","");
        new filllist().execute(myTaskParam);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
                final String itemValue = (String) av.getItemAtPosition(arg2);
                // The id comes from the tapped row's textView4, which the adaptor fills from the
                // notid array. The adapter item would not do, because it is the date entry.
                TextView notidview=(TextView)v.findViewById(R.id.textView4);
                Intent teachernotfeed = new Intent(NotificationFeedBack.this, StudTeachNotFeed.class);
                teachernotfeed.putExtra("notid", notidview.getText());
                startActivity(teachernotfeed);

            }});


    }

    /**
     * Argument bundle for filllist. Of its seven fields, only username is read here.
     */
    public class MyTaskParams {

        String msg = "";
        String username = "";
        String attacurl = "";
        String filetype = "";
        String receiveclass = "";
        String mydate = "";
        String studentid = "";


        MyTaskParams(String msg, String username, String attacurl, String filetype, String receiveclass, String mydate, String studentid) {
            this.msg = msg;
            this.username = username;
            this.attacurl = attacurl;
            this.filetype = filetype;
            this.receiveclass = receiveclass;
            this.mydate = mydate;
            this.studentid = studentid;

        }
    }

    public class filllist extends AsyncTask<MyTaskParams, Void, Void> {
        /**
         * Holds the server's first response line. It stays "not executed" if the request throws
         * IOException, and that text then fails JSON parsing in onPostExecute.
         */
        String result = "not executed";
        ListView listView;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(MyTaskParams... myTaskParams) {

            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL("https://www.school-portal.example/notfeedback.php");
                httpURLConnection = (HttpURLConnection) url.openConnection();
                // Reading waits up to 10 s and connecting up to 15 s before an IOException.
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // The request body is form-encoded as username=<value>.
                String data = new Uri.Builder().appendQueryParameter("username", myTaskParams[0].username).build().getEncodedQuery();

                bufferedWriter.write(data);
                bufferedWriter.flush();
                outputStream.close();

                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                // Only the first line is read, so the whole JSON reply must sit on one line. An
                // empty body yields null.
                result = bufferedReader.readLine();
                bufferedReader.close();
                httpURLConnection.connect();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                // A null reply becomes the empty string, which JSONObject rejects. So no reply and
                // a failed request both end in the toast.
                JSONObject jObject = new JSONObject(result == null ? "" : result);




                JSONArray notification = jObject.getJSONArray("notification");
                JSONArray date = jObject.getJSONArray("date");
                JSONArray notid = jObject.getJSONArray("notid");


                // All three arrays are sized by the notification array. A shorter date or notid
                // array makes getString throw JSONException, and the list is not filled.
                String[] fnotification = new String[notification.length()];
                String[] fdate = new String[notification.length()];
                String[] fnotid = new String[notification.length()];

                for (int i = 0; i < notification.length(); i++) {
                    fnotification[i] = notification.getString(i);
                    fdate[i] = date.getString(i);
                    fnotid[i] = notid.getString(i);

                }


                listView = (ListView) findViewById(R.id.ListView2);
                NotificationFeedBackAdaptor adapter = new NotificationFeedBackAdaptor(NotificationFeedBack.this, fnotification, fdate, fnotid);

                listView.setAdapter(adapter);

                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }
}
