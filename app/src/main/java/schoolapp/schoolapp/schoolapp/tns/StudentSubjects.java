/*
 * Shows the subjects and teachers of a chosen class. onCreate fills the class spinner: for a
 * stored admin or teacher login it starts fillspinner, which posts the username and loads the
 * returned class codes; otherwise it lists the classes of the student records kept on the device.
 * Choosing a class starts fillsubjects, and so does fillspinner once its codes arrive.
 * fillsubjects posts the class and username and shows the returned subject and teacher pairs in a
 * two-column grid. Each task reads one line of JSON from its response, and a reply that does not
 * parse ends in a toast instead of an update.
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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentSubjects extends AppCompatActivity   {
    private ProgressBar bar;
    /**
     * Holds the grid adapter most recently built by fillsubjects. Inside onCreate a local adapter
     * of the same name, used for the class spinner, hides this field.
     */
    RecycleviewStudentsubjectsadaptor adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_subjects);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTitle(R.string.studentsubjecttitle);
        Spinner spinner2=(Spinner)findViewById(R.id.spinner2);
        // getString returns null when no username was stored under "Initialized"; this value goes
        // into the requests this screen sends.
        SharedPreferences mypref = getSharedPreferences("Initialized", MODE_PRIVATE);
        final String username = mypref.getString("username",null);
        SharedPreferences pref = getApplicationContext().getSharedPreferences("adminpref", MODE_PRIVATE);
        SharedPreferences pref2 = getApplicationContext().getSharedPreferences("teacher1pref", MODE_PRIVATE);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(StudentSubjects.this,
                android.R.layout.simple_spinner_item,android.R.id.text1);
        SharedPreferences pref_Students = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
        Gson gson_Students=new Gson();
        final studentpreferences mylist=new studentpreferences();
        // Admin is checked before teacher, so a device holding both flags takes the admin branch;
        // both branches send the same request.
        if (pref.contains("admin")) {
            MyTaskParams params = new MyTaskParams("", username, "", "", "", "", "", "","");
            new fillspinner().execute(params);
        }else if (pref2.contains("teacher1")) {
            MyTaskParams params = new MyTaskParams("", username, "", "", "", "", "", "","");
            new fillspinner().execute(params);
        }else {
            // Student path: the first student's class is read from the "Initialized" preferences,
            // not from a JSON record.
            if (pref_Students.contains("student1")) {
                adapter.add(mypref.getString("class", null));                        }
            if (pref_Students.contains("student2")) {
                // Students two to six are stored as Gson JSON under keys student2 to student6 of
                // "student1pref", and each adds its studentclass. Missing keys are skipped, so
                // with only student1 and student3 stored the spinner lists two classes in that
                // order.
                String json = pref_Students.getString("student2", "");
                adapter.add(gson_Students.fromJson(json, studentpreferences.class).studentclass);
                            }
            if (pref_Students.contains("student3")) {
                String json = pref_Students.getString("student3", "");
                adapter.add(gson_Students.fromJson(json, studentpreferences.class).studentclass);
                            }
            if (pref_Students.contains("student4")) {
                String json = pref_Students.getString("student4", "");
                adapter.add(gson_Students.fromJson(json, studentpreferences.class).studentclass);
                            }
            if (pref_Students.contains("student5")) {
                String json = pref_Students.getString("student5", "");
                adapter.add(gson_Students.fromJson(json, studentpreferences.class).studentclass);
                            }
            if (pref_Students.contains("student6")) {
                String json = pref_Students.getString("student6", "");
                adapter.add(gson_Students.fromJson(json, studentpreferences.class).studentclass);
                            }

            adapter.notifyDataSetChanged();
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Only the student path sets the adapter here; in the admin and teacher paths
            // fillspinner sets one once the codes arrive.
            spinner2.setAdapter(adapter);
        }

        // Every selection starts a new fillsubjects request with the chosen class as msg. Requests
        // already running keep going, and each one that finishes rebuilds the grid.
        spinner2.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        MyTaskParams params = new MyTaskParams(spinner2.getSelectedItem().toString(), username, "", "", "", "", "", "","");
                        new fillsubjects().execute(params);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                }
        );

    }
    /**
     * Passes request values to a task as a single AsyncTask argument. In this file only msg, the
     * class for fillsubjects, and username are read, and the other fields are passed as empty
     * strings.
     */
    public class MyTaskParams {
        String msg = "";
        String username = "";
        String attacurl = "";
        String filetype = "";
        String receiveclass = "";
        String mydate = "";
        String studentid = "";
        String subject = "";
        String remark="";


        MyTaskParams(String msg, String username, String attacurl, String filetype,
                     String receiverclass, String mydate, String studentid,String subject,String remark) {
            this.msg = msg;
            this.username = username;
            this.attacurl = attacurl;
            this.filetype = filetype;
            this.receiveclass = receiverclass;
            this.mydate = mydate;
            this.studentid = studentid;
            this.subject=subject;
            this.remark=remark;
        }
    }

    /**
     * Loads the class codes for an admin or teacher login into spinner2, then requests the
     * subjects of the first code.
     */
    public class fillspinner extends AsyncTask<MyTaskParams, Void, Void> {
        /**
         * Stays "not executed" when the request throws. That is not JSON, so onPostExecute then
         * shows the error toast instead of filling the spinner.
         */
        String result = "not executed";
        /**
         * These fields are set when the task is constructed on the UI thread, so the view lookup
         * and preference read never run on the worker thread.
         */
        Spinner spinner2=(Spinner)findViewById(R.id.spinner2);
        ListView listView;
        SharedPreferences mypref = getSharedPreferences("Initialized", MODE_PRIVATE);
        final String username = mypref.getString("username",null);
        @Override
        protected void onPreExecute() {

        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(Void result) {
            try {
                // A null line, meaning an empty body, becomes "", which also fails to parse and
                // lands in the catch. The reply must be an object with a "codes" string array,
                // e.g. {"codes":["7A","7B"]} gives two entries.
                JSONObject jsonObject = new JSONObject(this.result == null ? "" : this.result);
                JSONArray classcodes = jsonObject.getJSONArray("codes");
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(StudentSubjects.this,
                        android.R.layout.simple_spinner_item,android.R.id.text1);
                for (int i = 0; i < classcodes.length(); i++) {
                    adapter.add(classcodes.getString(i));
                }
                adapter.notifyDataSetChanged();
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Setting a non-empty adapter selects its first item, so the check below sees the
                // first code.
                spinner2.setAdapter(adapter);
                // getSelectedItem returns null when the server sends an empty "codes" array, so
                // subjects are only fetched when there is at least one code.
                if (spinner2.getSelectedItem() != null) {
                    // The follow-up uses this task's own username field, read from the same
                    // preference as onCreate's, not the parameters it was given.
                    MyTaskParams params = new MyTaskParams(spinner2.getSelectedItem().toString(), username, "", "", "", "", "", "","");
                    new fillsubjects().execute(params);
                }
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(),"error//no connection",Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
        // doInBackground methods runs on a worker thread
        @Override
        protected Void doInBackground(MyTaskParams... myTaskParams) {

            HttpURLConnection conn = null;
            try {
                // Posts the username as a form-encoded body and keeps the first line of the reply
                // in result for onPostExecute.
                URL url = new URL("https://www.school-portal.example/fillclass.php");
                conn = (HttpURLConnection) url.openConnection();
                // Timeouts are in milliseconds: 10 seconds to read and 15 seconds to connect.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Uri.Builder percent-encodes the value, and getEncodedQuery returns the body as
                // username=<value> without a leading question mark.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("username", myTaskParams[0].username);
                String query = builder.build().getEncodedQuery();

// Open connection for sending data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();

// Read data sent from server

                InputStream input = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                try {
                    // Only the first line is kept, so a reply spread over several lines is cut
                    // short and fails to parse.
                    result = reader.readLine();
                } finally {
                    reader.close();
                }

                conn.connect();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return null;
        }

    }


    /**
     * Fetches the subjects of the class given in msg and fills R.id.recycle, showing progressBar3
     * while the request runs.
     */
    public class fillsubjects extends AsyncTask<MyTaskParams, Void, Void> {
        String result = "not executed";
        TextView myagenda=(TextView)findViewById(R.id.textView3);
        final Spinner spinner2=(Spinner)findViewById(R.id.spinner2);
        ProgressBar mybar =(ProgressBar)findViewById(R.id.progressBar3);
        @Override
        protected void onPreExecute() {
            mybar.setVisibility(View.VISIBLE);
            mybar.animate();
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(Void result) {
            try {
                final ArrayList<String> ourSubjects = new ArrayList<String>();
                final ArrayList<String> ourTeachers = new ArrayList<String>();
                final ArrayList<String> ourClass = new ArrayList<String>();

                RecyclerView myrecycle = (RecyclerView) findViewById(R.id.recycle);
                myrecycle.setLayoutManager(new LinearLayoutManager(StudentSubjects.this));
                // The bar is hidden before parsing, so it also disappears when the reply is
                // missing or malformed and the catch shows "NO Subjects".
                mybar.setVisibility(View.GONE);
                // The reply must hold parallel arrays "subject" and "teachername", where entry i
                // of each describes one subject. With
                // {"subject":["Math","Art"],"teachername":["T1","T2"]} the loop builds two rows.
                JSONObject jsonObject = new JSONObject(this.result == null ? "" : this.result);
                JSONArray subjects = jsonObject.getJSONArray("subject");
                JSONArray teachernames = jsonObject.getJSONArray("teachername");

                // Extract data from json and store into the ArrayLists
                for (int i = 0; i < subjects.length(); i++) {
                    ourSubjects.add(subjects.getString(i));
                    // If teachername is shorter than subject, getString throws JSONException at
                    // the first missing index and no grid is shown for this reply; extra teacher
                    // names are ignored.
                    ourTeachers.add(teachernames.getString(i));
                    // The class for every row is the spinner's selection at the moment the reply
                    // is handled, the same string on each row.
                    ourClass.add(spinner2.getSelectedItem().toString());
                }
                 adapter = new RecycleviewStudentsubjectsadaptor(StudentSubjects.this, ourSubjects,ourTeachers,ourClass);
                myrecycle.setAdapter(adapter);
                // This replaces the linear manager set above, so the rows are laid out as a
                // two-column grid.
                myrecycle.setLayoutManager(new GridLayoutManager(StudentSubjects.this, 2));

            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(),"NO Subjects",Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
        // doInBackground methods runs on a worker thread
        @Override
        protected Void doInBackground(MyTaskParams... myTaskParams) {

            HttpURLConnection conn = null;
            try {
                // Sends myclass=<class>&username=<user> as a form body; result keeps the first
                // reply line, or stays "not executed" if the request throws.
                URL url = new URL("https://www.school-portal.example/studentsubject2020.php");
                conn = (HttpURLConnection) url.openConnection();
                // The same timeouts as in fillspinner.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("myclass", myTaskParams[0].msg)
                        .appendQueryParameter("username", myTaskParams[0].username);
                String query = builder.build().getEncodedQuery();
// Open connection for sending data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();
// Read data sent from server

                InputStream input = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                try {
                    result = reader.readLine();
                } finally {
                    reader.close();
                }

                conn.connect();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

    }

}
