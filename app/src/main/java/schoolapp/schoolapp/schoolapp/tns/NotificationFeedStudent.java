/*
 * Shows which students of a chosen class appear in the feedback for one notification. onCreate
 * takes the notification id from the launching intent and starts fillspinner, which posts the
 * stored username and fills the spinner with the class codes the server returns. Each spinner
 * selection hides the list and, 100 ms later, starts filllist with the selected class, the
 * username and the notification id. filllist's reply fills the list through
 * NotificationFeedStudentAdaptor and makes it visible again. The two tasks share no state beyond
 * the views found by id.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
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

public class NotificationFeedStudent extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setTitle("Notification FeedBack");
        setContentView(R.layout.activity_notification_feed_student);

        Intent intent = getIntent();
        // Null when the launching intent has no "notid" extra. This value is sent as notid on
        // every list request.
        final String mynotid = intent.getStringExtra("notid");

        final ListView listView = (ListView) findViewById(R.id.listView2);

        final Spinner spinner = (Spinner) findViewById(R.id.spinner);

        SharedPreferences sharedPreferences = getSharedPreferences("Initialized", Context.MODE_PRIVATE);
        String username = sharedPreferences.getString("username", null);

        // fillspinner reads only username; msg and osparam stay empty.
        MyTaskParams myTaskParam1 = new MyTaskParams("", username,"");
        new fillspinner().execute(myTaskParam1);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The Handler is created on the UI thread, so the delayed runnable also runs there
                // and can touch the views and start the AsyncTask.
                Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    public void run() {
                        // The username is read again from preferences at each selection rather
                        // than taken from onCreate.
                        SharedPreferences sharedPreferences = getSharedPreferences("Initialized", Context.MODE_PRIVATE);
                        String  username = sharedPreferences.getString("username", null);
                        // The list stays hidden until filllist parses a reply. If parsing fails,
                        // it remains hidden.
                        listView.setVisibility(View.INVISIBLE);
                        // The selected class code goes in msg and the notification id in osparam.
                        // filllist sends them as myclass and notid.
                        MyTaskParams myTaskParam = new MyTaskParams(spinner.getSelectedItem().toString(), username,mynotid);
                        new filllist().execute(myTaskParam);
                    }
                }, 100);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(getApplicationContext(), "do nothing", Toast.LENGTH_LONG).show();
            }
        });



    }

    /**
     * Argument bundle shared by both tasks: msg carries the class code and osparam the
     * notification id.
     */
    public class MyTaskParams {

        String msg = "";
        String username = "";
        String osparam = "";


        MyTaskParams(String msg, String username, String osparam) {
            this.msg = msg;
            this.username = username;
            this.osparam = osparam;

        }
    }

    public class fillspinner extends AsyncTask<MyTaskParams, Void, Void> {
        /**
         * First line of the server reply. It stays "not executed" after an IOException, and
         * parsing that text fails into the toast.
         */
        String result = "not executed";
        ListView listView;
        /**
         * Looked up when the task object is built, which happens on the UI thread after
         * setContentView in onCreate.
         */
        Spinner spinner = (Spinner) findViewById(R.id.spinner);

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(MyTaskParams... myTaskParams) {

            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL("https://www.school-portal.example/fillclass.php");
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // The body is username=<value>, form-encoded.
                String data = new Uri.Builder().appendQueryParameter("username", myTaskParams[0].username).build().getEncodedQuery();

                bufferedWriter.write(data);
                bufferedWriter.flush();
                outputStream.close();

                // get the response from the server to your device
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                result = bufferedReader.readLine();
                // An empty body becomes the empty string, which JSONObject rejects, so it leads to
                // the toast.
                if (result == null) {
                    result = "";
                }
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
                JSONObject jObject = new JSONObject(result);
                JSONArray codes = jObject.getJSONArray("codes");

                // The adapter starts empty, and codes are added in reply order, so the first code
                // becomes the spinner's first entry.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(NotificationFeedStudent.this, android.R.layout.simple_spinner_item, android.R.id.text1);

                for (int i = 0; i < codes.length(); i++) {
                    adapter.add(codes.getString(i));
                }
                adapter.notifyDataSetChanged();
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);

            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }


    public class filllist extends AsyncTask<MyTaskParams, Void, Void> {
        String result = "not executed";
        ListView listView;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(MyTaskParams... myTaskParams) {

            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL("https://www.school-portal.example/notfeedbackstudent.php");
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // Three form fields: myclass from msg, username, and notid from osparam.
                String data = new Uri.Builder().appendQueryParameter("myclass", myTaskParams[0].msg)
                        .appendQueryParameter("username", myTaskParams[0].username)
                        .appendQueryParameter("notid", myTaskParams[0].osparam).build().getEncodedQuery();

                bufferedWriter.write(data);
                bufferedWriter.flush();
                outputStream.close();

                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                // Only the first line is read, so the JSON reply must be on one line.
                result = bufferedReader.readLine();
                if (result == null) {
                    result = "";
                }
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
                JSONObject jObject = new JSONObject(result);




                JSONArray names = jObject.getJSONArray("names");
                JSONArray usernames = jObject.getJSONArray("usernames");


                // Both arrays are sized by names. A shorter usernames array throws JSONException
                // and leaves the list hidden.
                String[] fnames = new String[names.length()];
                String[] fusernames = new String[names.length()];

                for (int i = 0; i < names.length(); i++) {
                    fnames[i] = names.getString(i);
                    fusernames[i] = usernames.getString(i);

                }


                listView = (ListView) findViewById(R.id.listView2);


                // Usernames go first because the adaptor uses them as its backing list and row
                // count.
                NotificationFeedStudentAdaptor adapter = new NotificationFeedStudentAdaptor(NotificationFeedStudent.this, fusernames, fnames);
                listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                listView.setAdapter(adapter);
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                listView.setItemsCanFocus(false);
                // The list becomes visible again only after a successful parse, undoing the hide
                // done at selection.
                listView.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }
}
