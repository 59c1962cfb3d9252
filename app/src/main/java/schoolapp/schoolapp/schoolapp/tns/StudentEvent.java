/*
 * Shows one saved student's behaviour records, with the student picked from a spinner. onCreate
 * fills the spinner from up to six Gson-encoded entries in the "student1pref" preferences file,
 * keeping a username array indexed like the spinner. It then moves the selection to the student
 * whose username arrives in the "studentid" extra. Each selection runs a fillliststatup task that
 * posts the username to the behaviour endpoint in the background and stores the first reply line.
 * onPostExecute parses that line as ten parallel JSON arrays into a BehaviourRegistryAdaptor on
 * listView3, or hides the list when parsing fails.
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

public class StudentEvent extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_event);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setTitle(R.string.studentwalltitle);
        // Ten slots for at most six students. Slot k always pairs with spinner position k, since
        // each block writes index i and adds to the adapter together.
        final String[] Keys= new String[10];
        final String[] Usernames=new String[10];
        final String[] Names=new String[10];

        studentpreferences Mypref=new studentpreferences();
        // Filled below in the same order as Usernames, which is what lets a spinner position
        // double as an array index.
        ArrayAdapter<String> adaptor=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item
                ,android.R.id.text1);
        // Next free slot. Absent keys are skipped, so with student1 and student4 saved they occupy
        // slots 0 and 1.
        int i=0;
        final Spinner spinner = (Spinner) findViewById(R.id.spinner1);

        // Every block reads the same "student1pref" file under its own key, from student1 to
        // student6.
        SharedPreferences mPrefs = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
        Gson gson = new Gson();
        if (mPrefs.contains("student1")) {
            String json = mPrefs.getString("student1", "");
            // Each saved value is JSON for a studentpreferences object; its username drives the
            // request and its name is what the spinner shows.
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
        // No i++ after the sixth block, because nothing later reads the counter.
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
        // An empty adapter, when no student is saved, selects nothing, so no request is made.
        spinner.setAdapter(adaptor);
        // The listener fires for the initial selection after layout and again for each change,
        // including the programmatic setSelection below.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the username is set, so the request carries empty myrole, mydate and
                // mytype. Indexing Usernames by position depends on the matching fill order above.
                MyTaskParams params3 = new MyTaskParams("",Usernames[spinner.getSelectedItemPosition()],"","","","","","","");
                // A new AsyncTask each time, since one instance cannot be executed twice.
                fillliststatup task3 = new fillliststatup();
                task3.execute(params3);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The "studentid" extra (a username, from StudentEventList) selects that student; "name"
        // sets the title text.
        Intent i3=getIntent();
        String chosen=i3.getStringExtra("studentid");
        // Selects the spinner position whose username equals the extra. A null or unknown extra
        // matches nothing and leaves the first student selected. With duplicate usernames the last
        // match wins. The bound getCount keeps the loop to filled slots.
        for (int k=0;k<adaptor.getCount();k++) if (Usernames[k].equals(chosen)) spinner.setSelection(k);
        final String mystart=i3.getStringExtra("name");
        // A missing "name" extra gives null, which leaves textView25 empty.
        TextView registtitle=(TextView)findViewById(R.id.textView25);
        registtitle.setText(mystart);
    }
    /**
     * Bundle passed to fillliststatup. Of its nine fields, only msg, username, attacurl and
     * filetype are written into the request, as myrole, username, mydate and mytype.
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
     * Loads one student's behaviour rows. result hands the raw reply from the background thread to
     * onPostExecute. It stays "not executed" when an exception stops the request before the reply
     * is read.
     */
    class fillliststatup extends AsyncTask<MyTaskParams,Void,Void> {
        ListView listView;
        String result="not executed";
        @Override
        protected Void doInBackground(MyTaskParams... params) {
            HttpURLConnection httpUrlConnection = null;
            try {
                URL url = new URL("https://www.schoolhub.example/studentbehave.php");
                httpUrlConnection = (HttpURLConnection) url.openConnection();
                // Timeouts are milliseconds; a stalled server ends the task after these expire.
                httpUrlConnection.setReadTimeout(10000);
                httpUrlConnection.setConnectTimeout(15000);
                httpUrlConnection.setRequestMethod("POST");
                httpUrlConnection.setDoInput(true);
                httpUrlConnection.setDoOutput(true);
                // Form body for username alice: "myrole=&username=alice&mydate=&mytype=", each
                // value percent-encoded by Uri.Builder.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("myrole", params[0].msg)
                        .appendQueryParameter("username", params[0].username)
                        .appendQueryParameter("mydate", params[0].attacurl)
                        .appendQueryParameter("mytype", params[0].filetype);
                String query = builder.build().getEncodedQuery();
                OutputStream os = httpUrlConnection.getOutputStream();
                // Written as UTF-8 and flushed before the output stream closes, so the request is
                // complete before the reply is read.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();
                BufferedReader br = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
                // Stores whatever readLine returns, so an empty reply makes result null. Only the
                // first line is read, so the JSON must come on one line.
                this.result = br.readLine();
                br.close();
                httpUrlConnection.connect();
            } catch (IOException e) {
                // Failures are only logged; onPostExecute still runs with whatever result holds.
                e.printStackTrace();
            } finally {
                // Runs on every path so the connection is always released.
                if (httpUrlConnection != null) httpUrlConnection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            SharedPreferences langPrefs = getSharedPreferences("langpref", MODE_PRIVATE);
            // language is null if no "lang" value was ever saved; it goes to the adaptor
            // unchanged.
            String language=langPrefs.getString("lang",null);




            try {
                // A null result becomes "", and a failed request leaves "not executed"; either
                // throws JSONException and hides the list.
                JSONObject json = new JSONObject(result == null ? "" : result);
                // Ten arrays are required, subject included, and a missing key throws
                // JSONException.
                JSONArray names = json.getJSONArray("names");
                JSONArray usernames = json.getJSONArray("usernames");
                JSONArray dates = json.getJSONArray("date");
                JSONArray codes = json.getJSONArray("code");
                JSONArray behave = json.getJSONArray("behave");
                JSONArray remarks = json.getJSONArray("remark");
                JSONArray status = json.getJSONArray("status");
                JSONArray roles = json.getJSONArray("role");
                JSONArray ids = json.getJSONArray("id");
                JSONArray subs = json.getJSONArray("subject");
                // names.length() sizes every array and bounds the loop. A shorter companion array
                // makes getString throw at its first missing index, hiding the whole list.
                String [] final_names = new String[names.length()];
                String [] final_usernames = new String[names.length()];
                String [] final_dates = new String[names.length()];
                String [] final_codes = new String[names.length()];
                String [] final_behave = new String[names.length()];
                String [] final_remarks = new String[names.length()];
                String [] final_status = new String[names.length()];
                String [] final_roles = new String[names.length()];
                String [] final_id = new String[names.length()];
                String [] final_sub = new String[names.length()];

                for(int i = 0; i<names.length(); i++) {
                    final_names[i] = names.getString(i);
                    final_usernames[i] = usernames.getString(i);
                    final_dates[i] = dates.getString(i);
                    final_codes[i] = codes.getString(i);
                    final_behave[i] = behave.getString(i);
                    final_remarks[i] = remarks.getString(i);
                    final_status[i] = status.getString(i);
                    final_roles[i] = roles.getString(i);
                    final_id[i] = ids.getString(i);
                    final_sub[i]= subs.getString(i);
                }
                // Behave comes before codes and subjects after ids in this call; keep the order in
                // step with BehaviourRegistryAdaptor's constructor.
                BehaviourRegistryAdaptor adap = new BehaviourRegistryAdaptor
                        (StudentEvent.this,final_names, final_usernames, final_dates, final_behave ,final_codes , final_remarks,final_status,final_roles,final_id,final_sub,language);
                listView = (ListView) findViewById(R.id.listView3);
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(adap);
                // Multiple-choice mode makes rows checkable; setItemsCanFocus(false) keeps focus
                // on the list instead of on views inside rows.
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                listView.setItemsCanFocus(false);

            } catch (JSONException e) {
                // Hiding the list on any parse failure keeps an earlier student's rows from
                // staying visible after a failed load.
                listView = (ListView) findViewById(R.id.listView3);
                listView.setVisibility(View.GONE);
                e.printStackTrace();
            }


        }
    }
}
