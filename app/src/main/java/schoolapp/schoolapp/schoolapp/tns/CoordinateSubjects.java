/*
 * Shows the subjects of one class, with their teachers, in a two-column grid; the class is picked
 * from a spinner. When a coordinator or teacher preference exists, fillspinner posts the saved
 * username to the server and fills the spinner from the "codes" array of its reply. Otherwise the
 * spinner is filled at once from up to six stored student records. Each selection runs
 * fillsubjects, which posts the class and username and turns the "subject" and "teachername"
 * arrays of the reply into grid rows. The latestSubjects field is only touched on the main thread,
 * and it lets just the newest fillsubjects task update the grid.
 */
package schoolapp.schoolapp.schoolapp.tns;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoordinateSubjects extends AppCompatActivity {
    private ProgressBar bar;
    RecycleviewStudentsubjectsadaptor adapter;
    /**
     * Set by each fillsubjects task in its onPreExecute, so it names the most recently executed
     * task; onPostExecute compares against it to drop replies from older tasks.
     */
    private fillsubjects latestSubjects;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_subjects);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTitle(R.string.studentsubjecttitle);

        final Spinner spinner = (Spinner) findViewById(R.id.spinner2);
        // Login preferences: they hold the username sent with every request and, for the first
        // student, the class name read further down.
        final SharedPreferences prefs = getSharedPreferences("Initialized", MODE_PRIVATE);
        String username = prefs.getString("username", null);

        SharedPreferences coorpref = getApplicationContext().getSharedPreferences("coor1pref", MODE_PRIVATE);
        SharedPreferences teacherpref = getApplicationContext().getSharedPreferences("teacher1pref", MODE_PRIVATE);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(CoordinateSubjects.this, android.R.layout.simple_spinner_item, android.R.id.text1);
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
        Gson gson = new Gson();
        studentpreferences studentpref = new studentpreferences();
        // The preference file that holds an entry decides where the spinner's items come from.
        // coor1 is checked first, then teacher1, and the student entries are used only when
        // neither exists.
        if (coorpref.contains("coor1")) {

            // Only username is filled, and the server returns the classes for it. Until that reply
            // arrives the spinner has no adapter and no items, so no selection can start a subject
            // request.
            MyTaskParams myTaskParams = new MyTaskParams("",username,"",
                    "","","","","","");
            new fillspinner()
                    .execute(myTaskParams);
        }
        else if (teacherpref.contains("teacher1")) {

            // Same request as the coordinator branch, sent to the same endpoint with the teacher's
            // username.
            MyTaskParams myTaskParams = new MyTaskParams("",username,"",
                    "","","","","","");
            new fillspinner()
                    .execute(myTaskParams);
        }
        else {

            // The first student's class comes from the "class" key of the login preferences, not
            // from a JSON entry in student1pref; the student1 key only has to exist.
            if (sharedPref.contains("student1")) {
                String student1c = prefs.getString("class", null);
                adapter2.add(student1c);
            }
            if (sharedPref.contains("student2")) {
                // Entries student2 to student6 are Gson-serialized studentpreferences objects, and
                // only their studentclass is shown. Checking the keys in numeric order fixes the
                // spinner order, and a missing key is skipped without adding an item.
                String json = sharedPref.getString("student2", "");
                studentpreferences mystudentsecondclass = gson.fromJson(json, studentpreferences.class);
                adapter2.add(mystudentsecondclass.studentclass);
            }
            if (sharedPref.contains("student3")) {
                String json = sharedPref.getString("student3", "");
                studentpreferences mystudentsecondclass = gson.fromJson(json, studentpreferences.class);
                adapter2.add(mystudentsecondclass.studentclass);
            }
            if (sharedPref.contains("student4")) {
                String json = sharedPref.getString("student4", "");
                studentpreferences mystudentsecondclass = gson.fromJson(json, studentpreferences.class);
                adapter2.add(mystudentsecondclass.studentclass);
            }
            if (sharedPref.contains("student5")) {
                String json = sharedPref.getString("student5", "");
                studentpreferences mystudentsecondclass = gson.fromJson(json, studentpreferences.class);
                adapter2.add(mystudentsecondclass.studentclass);
            }
            if (sharedPref.contains("student6")) {
                String json = sharedPref.getString("student6", "");
                studentpreferences mystudentsecondclass = gson.fromJson(json, studentpreferences.class);
                adapter2.add(mystudentsecondclass.studentclass);
            }
            adapter2.notifyDataSetChanged();

            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

// Apply the adapter to the spinner
            spinner.setAdapter(adapter2);
        }
        // Every selection, including the automatic first one, starts a new fillsubjects task.
        // Only the most recently started task updates the grid, so replies to earlier requests
        // are ignored.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // getSelectedItem is the item at the new position, so the request carries the
                // class just chosen. fillsubjects reads only msg and username, so the other seven
                // fields stay empty.
                MyTaskParams myTaskParams = new MyTaskParams(spinner.getSelectedItem().toString(),username,
                        "","","","","","","");
                new fillsubjects()
                        .execute(myTaskParams);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
    }

    /**
     * Parameter holder passed to both tasks. Of its nine fields, fillsubjects reads msg (sent as
     * the class) and username, and fillspinner reads only username.
     */
    public  class MyTaskParams {
        String msg = "" ;
        String username = "";
        String attacurl = "";
        String filetype = "";
        String receiveclass = "";
        String mydate = "";
        String studentid = "";
        String subject = "";
        String remark = "";

        MyTaskParams(String msg, String username, String attacurl, String filetype, String receiveclass, String mydate, String studentid, String subject, String remark) {
            this.msg = msg;
            this.username = username;
            this.attacurl = attacurl;
            this.filetype = filetype;
            this.receiveclass = receiveclass;
            this.mydate = mydate;
            this.studentid = studentid;
            this.subject = subject;
            this.remark = remark;

        }
    }

    /**
     * Fetches the subject list for one class. Its field initializers look up views when the task
     * is constructed, which happens on the main thread, either in the selection listener or in
     * fillspinner.onPostExecute.
     */
    public class fillsubjects extends AsyncTask<MyTaskParams, Void, Void> {
        /**
         * Stays "not executed" when the request throws before a line is read; that text is not a
         * JSON object, so onPostExecute reports no subjects.
         */
        String result = "not executed";
        TextView myagenda = (TextView) findViewById(R.id.textView3);
        final Spinner spinner = (Spinner) findViewById(R.id.spinner2);
        ProgressBar mybar = (ProgressBar)findViewById(R.id.progressBar3);
        @Override
        protected void onPreExecute() {
            // onPreExecute runs synchronously inside execute() on the main thread, so the order of
            // execute calls decides which task is latest, whatever order the replies arrive in.
            latestSubjects = this;
            mybar.setVisibility(View.VISIBLE);
            mybar.animate();
        }

        @Override
        protected Void doInBackground(MyTaskParams... params) {

            HttpURLConnection httpURLConnection = null;
            try {
                URL url = null;
                url = new URL("https://www.school-portal.example/coorsubjects.php");
                httpURLConnection = (HttpURLConnection) url.openConnection();

                // Both timeouts are in milliseconds: 10 seconds to read and 15 seconds to connect.
                httpURLConnection.setReadTimeout(10000); /* milliseconds */
                httpURLConnection.setConnectTimeout(15000); /* milliseconds */

                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);


                // The body is form-encoded like a query string. For class "7 B" and username "u1"
                // it is myclass=7%20B&username=u1.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("myclass", params[0].msg)
                        .appendQueryParameter("username", params[0].username);
                String query = builder.build().getEncodedQuery();

                OutputStream os = httpURLConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);

                writer.flush();
                os.close();
                // An HTTP error status makes getInputStream throw IOException, so result keeps its
                // initial value and parsing later fails.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));

                // Only the first line of the reply is kept, so the JSON object must be on a single
                // line. An empty body gives null, which is turned into an empty string so the
                // parse throws JSONException instead of receiving null.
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
            // A superseded task returns here without touching the grid or the progress bar; the
            // newest task hides the bar.
            if (this != latestSubjects) {
                return;
            }
            try {
                ArrayList<String> mylist2 = new ArrayList<>();
                ArrayList<String> mylist3 = new ArrayList<>();
                ArrayList<String> mylist4 = new ArrayList<>();
                RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recycle);
                recyclerView.setLayoutManager(new LinearLayoutManager(CoordinateSubjects.this));

                // The bar is hidden before parsing, so it also disappears when the reply is empty
                // or malformed.
                mybar.setVisibility(View.GONE);
                JSONObject jsonObject = new JSONObject(result);
                // "subject" and "teachername" are parallel arrays, and index i in each describes
                // the same row. If "teachername" is shorter, getString throws JSONException, the
                // toast below shows and no new adapter is set.
                JSONArray codes = jsonObject.getJSONArray("subject");
                JSONArray teachername = jsonObject.getJSONArray("teachername");

                for (int i = 0; i < codes.length(); i++) {

                    mylist2.add(codes.getString(i));

                    mylist3.add(teachername.getString(i));
                    // Every row repeats the class that is selected when the reply arrives, which
                    // is the class requested by this latest task.
                    mylist4.add(spinner.getSelectedItem().toString());
                }
                // The three lists have one entry per subject. With two subjects the adapter gets
                // two subjects, two teacher names and the selected class twice, and the grid
                // manager then lays the rows out two per line.
                adapter = new RecycleviewStudentsubjectsadaptor(CoordinateSubjects.this, mylist2, mylist3, mylist4);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new GridLayoutManager(CoordinateSubjects.this, 2));

            } catch (JSONException e) {
                        // Shown for a failed request, an empty body, or a reply without both
                        // arrays.
                        Toast.makeText(getApplicationContext(), "NO Subjects", Toast.LENGTH_LONG).show();

                e.printStackTrace();
            }
        }
    }
    //region spinner class
    public class fillspinner extends AsyncTask<MyTaskParams, Void, Void> {
        /**
         * Loads the list of class codes for the signed-in coordinator or teacher and then requests
         * the subjects of the first code.
         */
        String result = "not executed";
        ListView listView;
        /**
         * Like those in fillsubjects, these initializers run when the task is built on the main
         * thread in onCreate. username is read again here, and this copy is the one used for the
         * follow-up subject request.
         */
        Spinner spinner = (Spinner) findViewById(R.id.spinner2);

        SharedPreferences prefs = getSharedPreferences("Initialized", MODE_PRIVATE);
        final String username = prefs.getString("username", null);
        @Override
        protected void onPreExecute() {


        }

        @Override
        protected Void doInBackground(MyTaskParams... params) {

            HttpURLConnection httpURLConnection = null;
            try {
                URL url = null;
                url = new URL("https://www.school-portal.example/fillcoordinatorclass.php");
                httpURLConnection = (HttpURLConnection) url.openConnection();

                httpURLConnection.setReadTimeout(10000); /* milliseconds */
                httpURLConnection.setConnectTimeout(15000); /* milliseconds */

                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);


                // Only the username is sent. The reply is expected as a one-line JSON object with
                // a "codes" array, and each entry becomes one spinner item in array order.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("username", params[0].username);
                String query = builder.build().getEncodedQuery();

                OutputStream os = httpURLConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);

                writer.flush();
                os.close();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));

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

                // A failed request leaves result as "not executed" and an empty body leaves an
                // empty string; both make this throw and show the connection error toast.
                JSONObject jsonObject = new JSONObject(result);
                JSONArray codes = jsonObject.getJSONArray("codes");
                // A new adapter is built from the reply and replaces the spinner's adapter, which
                // also selects the first code.
                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(CoordinateSubjects.this, android.R.layout.simple_spinner_item, android.R.id.text1);

                for (int i = 0; i < codes.length(); i++) {
                    adapter1.add(codes.getString(i));
                }
                adapter1.notifyDataSetChanged();
                adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter1);
                // An empty "codes" array leaves nothing selected, so no subjects are requested.
                // setAdapter also triggers onItemSelected, so subjects may be requested
                // twice.
                if (spinner.getSelectedItem() != null) {
                // Uses the username this task read from the login preferences, not the one in
                // params.
                MyTaskParams myTaskParams = new MyTaskParams(spinner.getSelectedItem().toString(),username,"","","","","","","");
                new fillsubjects()
                        .execute(myTaskParams);
                }
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }
    //endregion


}
