/*
 * Lists school notifications for the current user, fetched from a server, and opens one in full
 * when tapped. onCreate picks the role only from whether the "teacher1pref" preferences contain
 * the key "teacher1". A teacher's list is requested at once. For a student, three spinners are
 * first filled in step with the class, name and username of each stored student, and the logged-in
 * student's list is requested. Choosing a name in the second spinner requests that student's list,
 * using the username at the same position. sendfeedback posts the username and role and reads
 * parallel "notification", "date" and "notid" arrays into ListView2 through
 * NotificationFeedBackAdaptor.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationMain extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_notification_main);
        setTitle(R.string.notificationmenutitle);


        SharedPreferences sh = getSharedPreferences("Initialized",MODE_PRIVATE);
        // Declared final because the anonymous listeners below capture it; it is null when no
        // username is stored.
        final String username = (sh.getString("username",null));
        String status = (sh.getString("state",null));


        final Spinner s = (Spinner) findViewById(R.id.spinner1);
        final Spinner s2 = (Spinner) findViewById(R.id.spinner2);
        final Spinner spinnerusers = (Spinner) findViewById(R.id.spinner3);


        // Only the key's presence is checked, not its value; any device holding "teacher1" is
        // treated as a teacher, and the student spinners are left without adapters.
        if(getApplicationContext().getSharedPreferences("teacher1pref",MODE_PRIVATE).contains("teacher1")) {
                //teacher

             studentpreferences pref2 = new studentpreferences();
             SharedPreferences shared = getApplicationContext().getSharedPreferences("teacher1pref", MODE_PRIVATE);
             Gson gson = new Gson();

             // Of the six values only msg and username are posted by sendfeedback.
             MyTaskParams task = new MyTaskParams("teacher",username,"","","","");
             new sendfeedback().execute(task);
        }
        else {
            //student

            SharedPreferences shared = sh;
            SharedPreferences shared2 = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
            studentpreferences pref2 = new studentpreferences();
            Gson gson = new Gson();


            // The three adapters stay index-aligned: each block below adds one entry to all three
            // together, so position i means the same student in the class, name and username
            // spinners.
            ArrayAdapter<String> adp = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item,
                    android.R.id.text1);
            ArrayAdapter<String> adp2 = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item,
                    android.R.id.text1);
            ArrayAdapter<String> adp3 = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item,
                    android.R.id.text1);


        // The first student's values come from the "Initialized" preferences; the "student1" key
        // in student1pref only signals that this student exists.
        if(shared2.contains("student1"))
        {
                String myclass = shared.getString("class", null);
                adp.add(myclass);

                String name = shared.getString("name", null);
                adp2.add(name);

                String username22 = shared.getString("username", null);
                adp3.add(username22);
        }
            // Students 2 to 6 are stored as Gson JSON mapped onto studentpreferences. Absent keys
            // are skipped, so positions close up: with only student1 and student3 stored, position
            // 1 holds student3.
            if(shared2.contains("student2"))
            {
                    String jsonstudent = shared2.getString("student2","");
                    pref2 =gson.fromJson(jsonstudent,studentpreferences.class);
                    String myclass = pref2.studentclass;
                    adp.add(myclass);
                    adp2.add(pref2.name);
                    adp3.add(pref2.username);



            }
            if(shared2.contains("student3"))
            {
                String jsonstudent = shared2.getString("student3","");
                pref2 =gson.fromJson(jsonstudent,studentpreferences.class);
                String myclass = pref2.studentclass;
                adp.add(myclass);
                adp2.add(pref2.name);
                adp3.add(pref2.username);


            }
            if(shared2.contains("student4"))
            {
                String jsonstudent = shared2.getString("student4","");
                pref2 =gson.fromJson(jsonstudent,studentpreferences.class);
                String myclass = pref2.studentclass;
                adp.add(myclass);
                adp2.add(pref2.name);
                adp3.add(pref2.username);


            }
            if(shared2.contains("student5"))
            {
                String jsonstudent = shared2.getString("student5","");
                pref2 =gson.fromJson(jsonstudent,studentpreferences.class);
                String myclass = pref2.studentclass;
                adp.add(myclass);
                adp2.add(pref2.name);
                adp3.add(pref2.username);


            }
            if(shared2.contains("student6"))
            {
                String jsonstudent = shared2.getString("student6","");
                pref2 =gson.fromJson(jsonstudent,studentpreferences.class);
                String myclass = pref2.studentclass;
                adp.add(myclass);
                adp2.add(pref2.name);
                adp3.add(pref2.username);

            }

         // The dropdown layout is set before each adapter is attached to its spinner.
         adp.notifyDataSetChanged();
         adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         s.setAdapter(adp);

         adp2.notifyDataSetChanged();
         adp2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         s2.setAdapter(adp2);

         adp3.notifyDataSetChanged();
         adp3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         spinnerusers.setAdapter(adp3);

         // The first student request uses the logged-in username, not a spinner value.
         MyTaskParams task = new MyTaskParams("student",username,"","","","");
         new sendfeedback().execute(task);
         }
        // The listener is registered for both roles, but it relies on the name and username
        // spinners sharing positions.
        s2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The username comes from spinnerusers at the position picked in the name spinner.
                // For example, picking the second name sends the username at position 1.
                MyTaskParams task = new MyTaskParams("student", spinnerusers.getItemAtPosition(s2.getSelectedItemPosition()).toString(), "", "", "", "");
                new sendfeedback().execute(task);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ListView lv = (ListView) findViewById(R.id.ListView2);

        // The detail screen gets whatever the tapped row's textView2 and textView3 display, passed
        // as CharSequence extras under "date" and "text".
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                TextView tv = (TextView) view.findViewById(R.id.textView2);
                TextView tv2 = (TextView) view.findViewById(R.id.textView3);

                Intent intent = new Intent(NotificationMain.this,FullNotification.class);

                intent.putExtra("date", tv.getText());
                intent.putExtra("text", tv2.getText());


                startActivity(intent);
            }
        });
    }
    /**
     * Carries request values to the background task; sendfeedback reads only msg (the role) and
     * username.
     */
    public class MyTaskParams {
        String msg = "";
        String username = "";
        String osparam = "";
        String type = "";
        String name = "";
        String studentclass = "";

        MyTaskParams(String msg1,String username1,String osparam1,String type1,String name1,String studentclass1) {
            this.msg = msg1;
            this.username = username1;
            this.osparam = osparam1;
            this.type = type1;
            this.name = name1;
            this.studentclass = studentclass1;

        }
    }
    public class sendfeedback extends AsyncTask<MyTaskParams, Void, Void> {
        String result;
        ListView listView;


        @Override
        protected void onPreExecute() {

            // Sentinel: a failed request leaves this non-JSON text, so onPostExecute ends in the
            // toast branch.
            result = "not executed";

        }
        private static final String addressstudent="https://www.schoolserver.example/notificationmain.php";


        @Override
        protected Void doInBackground(MyTaskParams... params) {

            try {

                URL adress;

                adress = new URL(addressstudent);

                HttpURLConnection connection = null;
                try {

                    connection = (HttpURLConnection) adress
                            .openConnection();
                    // Both values are in milliseconds (15 s to connect, 10 s per read); an expired
                    // timeout is an IOException caught below.
                    connection.setReadTimeout(10000);
                    connection.setConnectTimeout(15000);
                    connection.setRequestMethod("POST");

                    connection.setDoInput(true);
                    connection.setDoOutput(true);

                    // Builds a form-encoded body such as username=...&msg=student, written as
                    // UTF-8.
                    Uri.Builder builder = new Uri.Builder()
                            .appendQueryParameter("username", params[0].username)
                            .appendQueryParameter("msg", params[0].msg);

                    String query = builder.build().getEncodedQuery();

                    OutputStream os = connection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(query);
                    writer.flush();

                    os.close();

                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(connection.getInputStream()));

                    // Only the first line is kept, so the JSON must arrive on one line.
                    result = reader.readLine();
                    reader.close();
                    connection.connect();

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Releases the connection on success and after an IOException alike.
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
                // A null response becomes "", which throws and goes to the toast branch.
                JSONObject jobj = new JSONObject(result == null ? "" : result);


                // The three arrays are parallel, and the notification array sets the length. If
                // notification has 3 entries and date has 2, date.getString(2) throws, the toast
                // is shown and the adapter is not replaced.
                JSONArray notification = jobj.getJSONArray("notification");
                JSONArray date = jobj.getJSONArray("date");
                JSONArray notid = jobj.getJSONArray("notid");

                String[] notification1 = new String[notification.length()];
                String[] date1 = new String[notification.length()];
                String[] notid1 = new String[notification.length()];


                for (int x = 0;x <notification.length();x++)
                {
                    notification1[x] = notification.getString(x);
                    date1[x] = date.getString(x);
                    notid1[x] = notid.getString(x);

                }




                listView = (ListView) findViewById(R.id.ListView2);

                // Each row gets the notification text, its date and its id at the same index.
                NotificationFeedBackAdaptor adaptor = new NotificationFeedBackAdaptor(NotificationMain.this, notification1, date1, notid1);

                listView.setAdapter(adaptor);
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            } catch (JSONException e) {
                // Shown for any parse failure, including failed requests; the list keeps whatever
                // adapter it already had.
                Toast.makeText(getApplicationContext(), "No Data or no connection", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        }

    }
}
