/*
 * Shows one saved student's attendance records, with the student picked from a spinner. onCreate
 * builds the spinner from up to six Gson-encoded entries in the "student1pref" preferences file.
 * Alongside it, onCreate keeps a username array whose slots match the spinner positions. Each
 * selection starts a fillliststatup task that posts that username to the attendance endpoint on a
 * background thread and keeps the first reply line. On the UI thread, that line is parsed as
 * parallel JSON arrays into an AttendanceRegistryAdaptor for listView3, or the list is hidden when
 * parsing fails.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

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

public class StudentAttendance extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_attendance);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setTitle(R.string.attendance);
        // Fixed at ten slots while at most six students are loaded below. Slot k holds the student
        // shown at spinner position k, because every block writes the arrays and adds to the
        // adapter at the same index i.
        final String[] Keys= new String[10];
        final String[] Usernames=new String[10];
        final String[] Names=new String[10];

        studentpreferences Mypref=new studentpreferences();
        // Starts empty; each block below adds one display name per saved student, in the same
        // order the Usernames slots are filled.
        ArrayAdapter<String> adaptor=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item
                ,android.R.id.text1);
        // Next free slot, shared by all six blocks: with only student2 and student5 saved,
        // student2 takes slot 0 and student5 slot 1.
        int i=0;
        final Spinner spinner = (Spinner) findViewById(R.id.spinner1);

        // All six blocks read the same "student1pref" file, each checking its own key. A missing
        // key skips that student without using a slot.
        SharedPreferences mPrefs = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
        Gson gson = new Gson();
        if (mPrefs.contains("student1")) {
            String json = mPrefs.getString("student1", "");
            // The stored value is a JSON string deserialized into studentpreferences; only its
            // username and name are used on this screen.
            Mypref = gson.fromJson(json, studentpreferences.class);
            Keys[i]="student1";
            Usernames[i]=Mypref.username;
            adaptor.add(Mypref.name);
            Names[i]=Mypref.name;
            i++;
        }

        SharedPreferences mPrefs2 = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
        Gson gson2 = new Gson();
        if (mPrefs2.contains("student2")) {
            String json2 = mPrefs2.getString("student2","");
            Mypref = gson2.fromJson(json2,studentpreferences.class);
            Keys[i]="student2";
            Usernames[i]=Mypref.username;
            Names[i]=Mypref.name;
            adaptor.add(Mypref.name);
            i++;
        }

        SharedPreferences mPrefs3 = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
        Gson gson3 = new Gson();
        if (mPrefs3.contains("student3")) {
            String json3 = mPrefs3.getString("student3","");
            Mypref = gson3.fromJson(json3, studentpreferences.class);
            Keys[i]="student3";
            Usernames[i]=Mypref.username;
            Names[i]=Mypref.name;
            adaptor.add(Mypref.name);
            i++;
        }

        SharedPreferences mPrefs4 = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
        Gson gson4 = new Gson();
        if (mPrefs4.contains("student4")) {
            String json4 = mPrefs4.getString("student4","");
            Mypref = gson4.fromJson(json4, studentpreferences.class);
            Keys[i]="student4";
            Usernames[i]=Mypref.username;
            Names[i]=Mypref.name;
            adaptor.add(Mypref.name);
            i++;
        }

        SharedPreferences mPrefs5 = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
        Gson gson5 = new Gson();
        if (mPrefs5.contains("student5")) {
            String json5 = mPrefs5.getString("student5","");
            Mypref = gson5.fromJson(json5, studentpreferences.class);
            Keys[i]="student5";
            Usernames[i]=Mypref.username;
            Names[i]=Mypref.name;
            adaptor.add(Mypref.name);
            i++;
        }

        SharedPreferences mPrefs6 = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
        Gson gson6 = new Gson();
        // The last block has no i++ because no later step reads the counter.
        if (mPrefs6.contains("student6")) {
            String json6 = mPrefs6.getString("student6","");
            Mypref = gson6.fromJson(json6,studentpreferences.class);
            Keys[i]="student6";
            Usernames[i]=Mypref.username;
            Names[i]=Mypref.name;
            adaptor.add(Mypref.name);
        }
        adaptor.notifyDataSetChanged();
        adaptor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // With no saved student the adapter is empty, nothing gets selected and no request is
        // sent.
        spinner.setAdapter(adaptor);
        // A Spinner reports its first item as selected once the adapter is attached and laid out,
        // so the first saved student's records load without a tap. Each later change starts a
        // fresh task.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the username is filled, so myrole, mydate and mytype go out empty. The
                // selected position indexes Usernames, which relies on the slot-to-position match
                // built above.
                MyTaskParams params3 = new MyTaskParams("",Usernames[spinner.getSelectedItemPosition()],"","","","","","","");
                // An AsyncTask instance can run only once, so each selection makes a new one.
                fillliststatup task3 = new fillliststatup();
                task3.execute(params3);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        Intent i3=getIntent();
        i3.getStringExtra("studentid");
        // The "name" extra becomes the text of textView25; when the extra is absent getStringExtra
        // gives null and the TextView shows no text.
        final String mystart=i3.getStringExtra("name");
        TextView registtitle=(TextView)findViewById(R.id.textView25);
        registtitle.setText(mystart);
    }
    /**
     * Argument bundle for fillliststatup, in constructor order msg, username, attacurl, filetype,
     * receiveclass, mydate, studentid, subject, remark. Only the first four are put into the
     * request.
     */
    public class MyTaskParams {
        String msg="";
        String username="";
        String attacurl="";
        String filetype="";
        String receiveclass="";
        String mydate="";
        String studentid="";
        String subject="";
        String remark="";

        MyTaskParams(String msg,String username,String attacurl, String filetype,String receiveclass, String mydate, String studentid,String subject,String remark) {
            this.msg = msg;
            this.username = username;
            this.attacurl = attacurl;
            this.filetype =filetype;
            this.receiveclass = receiveclass;
            this.mydate=mydate;
            this.studentid=studentid;
            this.subject=subject;
            this.remark=remark;
        }
    }
    /**
     * Fetches one student's attendance rows. result carries the raw reply from doInBackground to
     * onPostExecute. It keeps "not executed" when the request fails or the reply is blank, which
     * then fails JSON parsing and hides the list.
     */
    class fillliststatup extends AsyncTask<MyTaskParams,Void,Void> {
        ListView listView;
        String result="not executed";
        @Override
        protected Void doInBackground(MyTaskParams... params) {
            HttpURLConnection httpUrlConnection = null;
            try {
                URL url = new URL("https://www.schoolhub.example/studentattend.php");
                httpUrlConnection = (HttpURLConnection) url.openConnection();
                // Both timeouts are in milliseconds.
                httpUrlConnection.setReadTimeout(15000);
                httpUrlConnection.setConnectTimeout(15000);
                httpUrlConnection.setRequestMethod("POST");
                httpUrlConnection.setDoInput(true);
                httpUrlConnection.setDoOutput(true);
                // Builds a form body: for username alice this gives
                // "myrole=&username=alice&mydate=&mytype=", with values percent-encoded by
                // Uri.Builder. attacurl is sent as mydate and filetype as mytype.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("myrole", params[0].msg)
                        .appendQueryParameter("username", params[0].username)
                        .appendQueryParameter("mydate", params[0].attacurl)
                        .appendQueryParameter("mytype", params[0].filetype);
                String query = builder.build().getEncodedQuery();
                OutputStream os = httpUrlConnection.getOutputStream();
                // The body is written as UTF-8 and flushed before the stream is closed, so the
                // whole request is sent before the reply is read.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();
                BufferedReader br = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
                try {
                    // Only the first line is kept, so the JSON reply must arrive on a single line.
                    // An empty reply leaves the default in place.
                    String line = br.readLine();
                    if (line != null) {
                        this.result = line;
                    }
                } finally {
                    br.close();
                }
                httpUrlConnection.connect();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including after an exception, so the connection is released.
                if (httpUrlConnection != null) httpUrlConnection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // language is null when no "lang" value was saved, and is passed on to the adaptor as
            // is.
            SharedPreferences langPrefs = getSharedPreferences("langpref", MODE_PRIVATE);
            String language=langPrefs.getString("lang",null);




            try {
                // Expects one object holding nine arrays. A reply that is not an object or lacks
                // any key throws JSONException and goes to the catch below.
                JSONObject json = new JSONObject(result);
                JSONArray names = json.getJSONArray("names");
                JSONArray usernames = json.getJSONArray("usernames");
                JSONArray dates = json.getJSONArray("date");
                JSONArray codes = json.getJSONArray("code");
                JSONArray types = json.getJSONArray("type");
                JSONArray remarks = json.getJSONArray("remark");
                JSONArray status = json.getJSONArray("status");
                JSONArray roles = json.getJSONArray("role");
                JSONArray ids = json.getJSONArray("id");
                // Every output array is sized from names, so names sets the row count. If a
                // companion array is shorter, getString throws at the missing index and the whole
                // list is hidden.
                String [] final_names = new String[names.length()];
                String [] final_usernames = new String[names.length()];
                String [] final_dates = new String[names.length()];
                String [] final_codes = new String[names.length()];
                String [] final_types = new String[names.length()];
                String [] final_remarks = new String[names.length()];
                String [] final_status = new String[names.length()];
                String [] final_roles = new String[names.length()];
                String [] final_id = new String[names.length()];

                for(int i = 0; i<names.length(); i++) {
                    final_names[i] = names.getString(i);
                    final_usernames[i] = usernames.getString(i);
                    final_dates[i] = dates.getString(i);
                    final_codes[i] = codes.getString(i);
                    final_types[i] = types.getString(i);
                    final_remarks[i] = remarks.getString(i);
                    final_status[i] = status.getString(i);
                    final_roles[i] = roles.getString(i);
                    final_id[i] = ids.getString(i);
                }
                // Types are passed before codes here, the reverse of the order they were read in;
                // keep this argument order in step with the adaptor's constructor.
                AttendanceRegistryAdaptor adap = new AttendanceRegistryAdaptor(StudentAttendance.this,final_names, final_usernames, final_dates, final_types ,final_codes , final_remarks,final_status,final_roles,final_id,language);
                listView = (ListView) findViewById(R.id.listView3);
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(adap);
                // Rows are checkable in multiple-choice mode, and setItemsCanFocus(false) keeps
                // focus on the list rather than on views inside rows.
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                listView.setItemsCanFocus(false);

            } catch (JSONException e) {
                // Any parse failure, including one caused by a failed request, hides listView3, so
                // rows from an earlier selection do not stay on screen.
                listView = (ListView) findViewById(R.id.listView3);
                listView.setVisibility(View.GONE);
                e.printStackTrace();
            }


        }
    }
}
