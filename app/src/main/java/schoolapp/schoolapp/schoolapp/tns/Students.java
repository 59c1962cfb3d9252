/*
 * Lets a user pick one of the student records stored on the device and a school term, then opens
 * StudentGrades for that pair. onCreate reads up to six student records into the student spinner
 * and keeps their usernames in an array indexed by spinner position. It then starts
 * fillspinnerterms, which posts the logged-in username and loads the returned terms into the term
 * spinner. The button passes the chosen student's username and term to StudentGrades as the extras
 * "username" and "theterm".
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Students extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_students);
        setTitle("Student List");
        // Parallel arrays indexed by spinner position: entry x holds the preference key, username
        // and display name of the x-th student found. Ten slots exist, and the six checks below
        // fill at most six of them.
        final String[] stu=new String[10];
        final String[] stuusername=new String[10];
        final String[] stuname=new String[10];

        final Spinner spinner3=(Spinner)findViewById(R.id.spinner3);
        final Spinner spinner2=(Spinner)findViewById(R.id.spinner2);
        final studentpreferences mylist=new studentpreferences();
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(Students.this,
                android.R.layout.simple_spinner_item,android.R.id.text1);
        // x counts the students found so far and is the next free slot, so the arrays have no
        // gaps. With only student2 and student4 stored, student2 lands at 0 and student4 at 1,
        // matching their spinner positions.
        int x=0;
        // Every block reads the same "student1pref" file. Each key student1 to student6 holds one
        // student serialised by Gson as studentpreferences, and a missing key is skipped.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
        if (prefs.contains("student1")) {
            Gson gson = new Gson();
            String json = prefs.getString("student1", "");
            studentpreferences obj = gson.fromJson(json, studentpreferences.class);
            stu[x]="student1";
            stuusername[x]=obj.username;
            stuname[x]=obj.name;
            // The spinner shows names, so two students with the same name appear as identical
            // entries told apart only by position.
            adapter.add(obj.name);
            x=x+1;
        }
        SharedPreferences prefs2 = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
        if (prefs2.contains("student2")) {
            Gson gson = new Gson();
            String json = prefs2.getString("student2", "");
            studentpreferences obj = gson.fromJson(json, studentpreferences.class);
            stu[x]="student2";
            stuusername[x]=obj.username;
            stuname[x]=obj.name;
            adapter.add(obj.name);
            x=x+1;
        }
        SharedPreferences prefs3 = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
        if (prefs3.contains("student3")) {
            Gson gson = new Gson();
            String json = prefs3.getString("student3", "");
            studentpreferences obj = gson.fromJson(json, studentpreferences.class);
            stu[x]="student3";
            stuusername[x]=obj.username;
            stuname[x]=obj.name;
            adapter.add(obj.name);
            x=x+1;
        }
        SharedPreferences prefs4 = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
        if (prefs4.contains("student4")) {
            Gson gson = new Gson();
            String json = prefs4.getString("student4", "");
            studentpreferences obj = gson.fromJson(json, studentpreferences.class);
            stu[x]="student4";
            stuusername[x]=obj.username;
            stuname[x]=obj.name;
            adapter.add(obj.name);
            x=x+1;
        }
        SharedPreferences prefs5 = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
        if (prefs5.contains("student5")) {
            Gson gson = new Gson();
            String json = prefs5.getString("student5", "");
            studentpreferences obj = gson.fromJson(json, studentpreferences.class);
            stu[x]="student5";
            stuusername[x]=obj.username;
            stuname[x]=obj.name;
            adapter.add(obj.name);
            x=x+1;
        }
        SharedPreferences prefs6 = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
        if (prefs6.contains("student6")) {
            Gson gson = new Gson();
            String json = prefs6.getString("student6", "");
            studentpreferences obj = gson.fromJson(json, studentpreferences.class);
            stu[x]="student6";
            stuusername[x]=obj.username;
            stuname[x]=obj.name;
            adapter.add(obj.name);
            x=x+1;
        }


        // The student spinner is filled here before onCreate returns, while the term spinner stays
        // empty until fillspinnerterms finishes.
        adapter.notifyDataSetChanged();
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(adapter);
        SharedPreferences mypref = getSharedPreferences("Initialized", MODE_PRIVATE);
        // getString returns null when no username was stored under "Initialized".
        final String username = mypref.getString("username",null);
        MyTaskParams params = new MyTaskParams("", username, "", "", "", "", "", "","");
        new fillspinnerterms().execute(params);

        final Button click=(Button)findViewById(R.id.button28);
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A position of -1 means the student spinner is empty because no records were
                // stored. Returning here keeps that value out of the array index below.
                if (spinner2.getSelectedItemPosition() < 0 || spinner3.getSelectedItem() == null) {
                    return;
                }
                Intent i = new Intent(Students.this,StudentGrades.class);
                // The spinner position indexes stuusername directly, which holds because both were
                // filled in the same order.
                i.putExtra("username",stuusername[spinner2.getSelectedItemPosition()]);
                // getSelectedItem is null before the terms arrive or when none are returned, and
                // the check above returns early in that case.
                i.putExtra("theterm",spinner3.getSelectedItem().toString());

                startActivity(i);
            }
        });

    }

    /**
     * Passes request values to fillspinnerterms as one AsyncTask argument; it reads only username,
     * and onCreate passes empty strings for the rest.
     */
    public class MyTaskParams {
        String msg = "";
        String username = "";
        String attacurl = "";
        String filetype = "";
        String receiveclass = "";
        String mydate = "";
        String studentid = "";
        String tname = "";
        String sname = "";


        MyTaskParams(String msg, String username, String attacurl, String filetype,
                     String receiverclass, String mydate, String studentid,String tname,String sname) {
            this.msg = msg;
            this.username = username;
            this.attacurl = attacurl;
            this.filetype = filetype;
            this.receiveclass = receiverclass;
            this.mydate = mydate;
            this.studentid = studentid;
            this.tname=tname;
            this.sname=sname;
        }
    }

    /**
     * Loads the terms for the logged-in user into spinner3.
     */
    public class fillspinnerterms extends AsyncTask<MyTaskParams, Void, Void> {
        String result = "not executed";
        /**
         * Looked up when the task is constructed in onCreate, on the UI thread.
         */
        Spinner spinner=(Spinner)findViewById(R.id.spinner3);
        ListView listView;
        // onPreExecute is executed first before conducting background process
        @Override
        protected void onPreExecute() {
        }
        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(Void result) {
            try {
                // result is never null here: doInBackground turns a null line into "", and a
                // request that throws leaves "not executed". Both fail to parse and show the
                // toast.
                JSONObject jsonObject = new JSONObject(this.result);
                // Expects an object with a "terms" string array, e.g. {"terms":["Term 1","Term
                // 2"]} gives two spinner entries in the order sent.
                JSONArray termcodes = jsonObject.getJSONArray("terms");
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(Students.this,
                        android.R.layout.simple_spinner_item,android.R.id.text1);
                for (int i = 0; i < termcodes.length(); i++) {
                    adapter.add(termcodes.getString(i));
                }
                adapter.notifyDataSetChanged();
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // A non-empty adapter selects its first term, which the button sends unless the
                // user picks another.
                spinner.setAdapter(adapter);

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
                // Posts the username as a form-encoded body and keeps only the first reply line in
                // result.
                URL url = new URL("https://www.school-portal.example/selectterm2019.php");
                conn = (HttpURLConnection) url.openConnection();

                // These timeouts are 10 seconds for reading and 15 seconds for connecting.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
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
                result = reader.readLine();
                // readLine returns null on an empty body; storing "" keeps result non-null for
                // onPostExecute.
                if (result == null) {
                    result = "";
                }
                reader.close();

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
