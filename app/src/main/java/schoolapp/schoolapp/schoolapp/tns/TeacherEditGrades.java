/*
 * Lets a teacher load, edit and resubmit one class's grades for one subject. onCreate reads the
 * signed-in username and name from the "Initialized" preferences and starts two background
 * requests that fill the class spinner (spinner2) and the subject spinner (spinner3). "Show" runs
 * filllist, which posts the chosen class and subject and shows the returned students and grades in
 * ListView2. "Update" is two-step: the first press locks the list; the second sends one
 * deletegrades request, then one submitgrades request per row, and opens TeacherHomeBases. All
 * tasks share the volatile deleteFailed flag, and MyTaskParams carries each task's form fields.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherEditGrades extends AppCompatActivity {
    /**
     * Set in deletegrades.doInBackground and read in submitgrades.doInBackground, both off the UI
     * thread; volatile makes the write visible to whichever worker thread runs the next task. It
     * starts false and changes only when a delete request finishes.
     */
    private volatile boolean deleteFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        //fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_teacher_edit_grades);

        final Button showgrades = (Button) findViewById(R.id.button8);
        final Button updategrades = (Button) findViewById(R.id.button7);
        final ListView listView=(ListView) findViewById(R.id.ListView2);
        final Spinner mySpinner = (Spinner) findViewById(R.id.spinner2);
        final Spinner sspinner = (Spinner) findViewById(R.id.spinner3);
        final ArrayAdapter spinnerAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, android.R.id.text1);

        // The username and name were stored under "Initialized" elsewhere; if either is missing it
        // is null, and Uri.Builder then posts it as an empty or null field.
        SharedPreferences sharedPrefsname = getSharedPreferences("Initialized",MODE_PRIVATE);
        final String username = sharedPrefsname.getString("username", null);
        final String teachername = sharedPrefsname.getString("name", null);

        // Only the username slot matters here: both spinner tasks post just "username".
        final MyTaskParams myParams=new MyTaskParams("",username,"","","","","","","");
        fillspinner myFillSpinner=new fillspinner();
        // AsyncTask.execute uses the default serial executor, so the class request finishes before
        // the subject request starts.
        myFillSpinner.execute(myParams);
        fillspinnersubject myFillSpinnerSubject=new fillspinnersubject();
        myFillSpinnerSubject.execute(myParams);

        // Returning false lets the button go on handling the event, so the click listener below
        // still fires after the colour change.
        showgrades.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN) {
                    showgrades.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                }
                else if (event.getAction()==MotionEvent.ACTION_UP){
                    showgrades.setBackgroundColor(getResources().getColor(R.color.moov));


                }
                return false;
            }
        });


        showgrades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either spinner can be empty until its fill task returns, or if the server sent
                // no entries; pressing then does nothing.
                if (mySpinner.getSelectedItem() == null || sspinner.getSelectedItem() == null) {
                    return;
                }
                // Resets the update button to its first stage, so the next update press only locks
                // the list and a second press submits.
                updategrades.setText("Ready");

                final ListView listView=(ListView) findViewById(R.id.ListView2);
                listView.setEnabled(true);
                // The list stays hidden until filllist.onPostExecute sets the new adapter and
                // shows it, so old rows are not seen during the request.
                listView.setVisibility(View.INVISIBLE);

                // Slot order matters: filllist posts msg as teachername, attacurl as myclass (the
                // class spinner) and filetype as title (the subject spinner).
                MyTaskParams myParams=new MyTaskParams(teachername,username,mySpinner.getSelectedItem().toString(),sspinner.getSelectedItem().toString(),"","","","","");
                filllist myFillTask=new filllist();
                myFillTask.execute(myParams);
            }
        });


        //VISUALS : the pressed button changes color
        updategrades.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN) {
                    updategrades.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                }
                else if (event.getAction()==MotionEvent.ACTION_UP){
                    updategrades.setBackgroundColor(getResources().getColor(R.color.moov));


                }
                return false;
            }
        });

        updategrades.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // First stage: scrolls the list back to its first row and disables it, so the
                // grades read on the next press come from a list that can no longer be scrolled or
                // clicked.
                if(updategrades.getText().equals("Ready")) {
                    listView.setSelectionAfterHeaderView();
                    updategrades.setText("Submit grades");
                    listView.setEnabled(false);

                }
                else {
                    Toast.makeText(getApplicationContext(), "button clicked", Toast.LENGTH_LONG).show();


                        // Row count comes from the adapter filllist set; if "Show" was never
                        // pressed there is no adapter and the count is 0.
                        final int cc = listView.getCount();

                        final String title = sspinner.getSelectedItem().toString();
                        // textView11 holds the "grade over" value that filllist copied from the
                        // first record; it is sent unchanged with every row.
                        final TextView ts = (TextView) findViewById(R.id.textView11);


                        try {
                            // Pauses the UI thread for 2200 ms before any delete or submit request
                            // is queued.
                            Thread.sleep(2200);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // With no rows nothing is sent and the screen stays open.
                        if (cc > 0) {
                            // The delete request needs only the subject title (msg), username and
                            // class (receiveclass).
                            final MyTaskParams myDeleteParams = new MyTaskParams(title, username, "", "", mySpinner.getSelectedItem().toString(), "", "", "", "");

                            deletegrades myDeletetask = new deletegrades();
                            // Queued before the submit tasks on the same serial executor, so its
                            // doInBackground sets deleteFailed before any submit checks it.
                            myDeletetask.execute(myDeleteParams);
                            Toast.makeText(getApplicationContext(), "Deleting Previous grades....", Toast.LENGTH_LONG).show();


                            for (int i = 0; i < cc; i++) {
                                // Rows may be off screen; getViewByPosition then returns a view
                                // built by the adapter instead of a live child.
                                View view = getViewByPosition(i, listView);

                                EditText grade = (EditText) view.findViewById(R.id.editText8);
                                String gg = grade.getText().toString();

                                TextView myid = (TextView) view.findViewById(R.id.textView20);
                                String sid = myid.getText().toString();

                                TextView studentname = (TextView) view.findViewById(R.id.textView21);
                                String sname = studentname.getText().toString();

                                String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

                                // Slots for submitgrades: msg is the title, attacurl the typed
                                // grade, filetype the "grade over" value, receiveclass the class;
                                // mydate is filled here but submitgrades posts a date it formats
                                // itself.
                                MyTaskParams myParams = new MyTaskParams(title, username, gg, ts.getText().toString(),
                                        mySpinner.getSelectedItem().toString(), currentDate, sid, teachername, sname);


                                submitgrades myPosttask = new submitgrades();
                                // One request per student; each task shows and dismisses its own
                                // progress dialog.
                                myPosttask.execute(myParams);
                            }

                            ListView listView = (ListView) findViewById(R.id.ListView2);
                            listView.setEnabled(true);
                            // The home screen opens as soon as all requests are queued; they keep
                            // running in the background and their results still show as toasts.
                            Intent teacherhomepage = new Intent(TeacherEditGrades.this, TeacherHomeBases.class);
                            startActivity(teacherhomepage);
                        }


                    }
            }

        });



    }
    /**
     * Returns the row view for an adapter position. If the position is on screen it maps to a
     * child index, e.g. with the first visible position 3 and 5 children the last is 7, so
     * position 5 returns child 2. Outside that range, e.g. position 9, it asks the adapter for a
     * new view with no view to reuse, so that view holds the adapter's data and not an on-screen
     * row.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Nine string slots passed to every task; their meaning depends on the task, as noted where
     * each task builds its form. Unused slots are empty strings.
     */
    public class MyTaskParams {


        String msg="";
        String username="";


        String attacurl="";
        String filetype="";
        String receiveclass="";
        String mydate="";
        String studentid="";
        String tname="";
        String sname="";

        MyTaskParams(String msg,String username,String attacurl,String filetype, String receiveclass,String mydate,String studentid,String tname,String sname){
            this.msg=msg;
            this.username=username;

            this.attacurl=attacurl;
            this.filetype=filetype;
            this.receiveclass=receiveclass;
            this.mydate=mydate;
            this.studentid=studentid;
            this.tname=tname;
            this.sname=sname;


        }



    }

    /**
     * Posts the username, class and title to the delete endpoint and records in deleteFailed
     * whether the reply parsed. Its doInBackground must finish before the submit tasks run, which
     * the serial executor ensures when it is queued first.
     */
    public class deletegrades extends AsyncTask<MyTaskParams, Void, Void> {
        String result = "not executed";

        @Override
        protected Void doInBackground(MyTaskParams... params) {

            String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

            HttpURLConnection con = null;
            try {
                URL url = new URL("https://www.school-portal.example/deletegradestemp.php");
                con = (HttpURLConnection) url.openConnection();
                // Reading stops after 10 seconds of silence and connecting after 15; either
                // timeout raises an IOException, which leaves result at its previous value.
                con.setReadTimeout(10000);
                con.setConnectTimeout(15000);
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);

                String data = "";
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("username",params[0].username).
                                appendQueryParameter("myclass",params[0].receiveclass).appendQueryParameter("title",params[0].msg);

                // Builds a form-encoded body such as username=...&myclass=...&title=..., with each
                // value percent-encoded by Uri.Builder.
                data = builder.build().getEncodedQuery();

                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(data);
                writer.flush();
                os.close();
                final BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                // Only the first line of the reply is kept, so the server's JSON must fit on one
                // line.
                result = reader.readLine();
                reader.close();

                con.connect();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
            try {
                // Success means the line is a JSON object with a string "type". A null result,
                // "not executed" after an IOException, or any other text throws, and deleteFailed
                // becomes true, which makes every following submit skip its request.
                new JSONObject(result).getString("type");
                deleteFailed = false;
            } catch (Exception e) {
                deleteFailed = true;
            }


            return null;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Void vo) {


            try{
                // A null result becomes "", which JSONObject rejects, so a missing reply reaches
                // the toast as a JSONException too.
                JSONObject obj=new JSONObject(result == null ? "" : result);
                final String mytype=obj.getString("type");

            }catch(JSONException e){
                Toast.makeText(getApplicationContext(),"error//no connection",Toast.LENGTH_LONG).show();




                e.printStackTrace();
            }


        }

    }
    /**
     * Posts one student's grade. It is skipped when the preceding delete failed, so no new grades
     * are sent on top of old ones that were not removed.
     */
    public class submitgrades extends AsyncTask<MyTaskParams, Void, Void> {


        String result = "not executed";
        /**
         * Built when the task is constructed, on the UI thread in the click handler, so the dialog
         * is tied to this activity.
         */
        ProgressDialog Dialog=new ProgressDialog(TeacherEditGrades.this);


        @Override
        protected void onPreExecute() {
            Dialog.setMessage("Posting Grades");
            Dialog.show();
        }

        @Override
        protected Void doInBackground(MyTaskParams... params) {


            // The posted mydate comes from here, formatted yyyy-MM-dd with English digits, not
            // from the mydate slot of the params.
            String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());


            if (deleteFailed) {
                // result stays "not executed", which is not JSON, so onPostExecute dismisses the
                // dialog and shows the error toast for every skipped row.
                return null;
            }

            HttpURLConnection con = null;
            try {


                URL url = new URL("https://www.school-portal.example/teachergradestemp.php");
                con = (HttpURLConnection) url.openConnection();
                con.setReadTimeout(10000);
                con.setConnectTimeout(15000);
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);

                String data = "";
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("title",params[0].msg)
                        .appendQueryParameter("username",params[0].username)
                        .appendQueryParameter("grade",params[0].attacurl)
                        .appendQueryParameter("myclass",params[0].receiveclass)
                        .appendQueryParameter("gradeover",params[0].filetype).appendQueryParameter("studentid",params[0].studentid).appendQueryParameter("mydate",currentDate).appendQueryParameter("tname",params[0].tname).appendQueryParameter("sname",params[0].sname);

                // Sends title, username, grade, myclass, gradeover, studentid, mydate, tname and
                // sname as one form-encoded body.
                data = builder.build().getEncodedQuery();

                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(data);
                writer.flush();
                os.close();
                final BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                result = reader.readLine();
                reader.close();

                con.connect();


            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }

            return null;

        }


        @Override
        protected void onPostExecute(Void vo) {

            try{
                // Dismissed before parsing, so the dialog closes even when the reply is not valid
                // JSON.
                Dialog.dismiss();
                JSONObject obj=new JSONObject(result == null ? "" : result);
                final String mytype=obj.getString("type");

            }catch(JSONException e){
                Toast.makeText(getApplicationContext(),"error//no connection",Toast.LENGTH_LONG).show();



                e.printStackTrace();
            }


        }

    }

    /**
     * Fetches the students and current grades for the chosen class and subject, then fills
     * ListView2 and the two header text views from the reply.
     */
    public class filllist extends AsyncTask<MyTaskParams, Void, Void> {


        String result = "not executed";
        ListView listView;




        @Override
        protected Void doInBackground(MyTaskParams... params) {

            HttpURLConnection con = null;
            try {
                URL url = new URL("https://www.school-portal.example/selectstudentgradestemp.php");
                con = (HttpURLConnection) url.openConnection();
                con.setReadTimeout(10000);
                con.setConnectTimeout(15000);
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);

                String data = "";
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("myclass",params[0].attacurl).appendQueryParameter("username",params[0].username).appendQueryParameter("teachername",params[0].msg).appendQueryParameter("title",params[0].filetype);

                data = builder.build().getEncodedQuery();

                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(data);
                writer.flush();
                os.close();
                final BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                result = reader.readLine();
                reader.close();

                con.connect();


            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }

            return null;

        }


        @Override
        protected void onPostExecute(Void vo) {


            try{
                JSONObject obj=new JSONObject(result == null ? "" : result);
                // The reply must hold six parallel arrays: name, sid, grade, gradeover, tid and
                // title. A missing key throws JSONException and shows "structural error".
                JSONArray name=obj.getJSONArray("name");
                JSONArray sid=obj.getJSONArray("sid");
                JSONArray grade=obj.getJSONArray("grade");
                JSONArray gradeover=obj.getJSONArray("gradeover");
                JSONArray tid=obj.getJSONArray("tid");
                JSONArray titles=obj.getJSONArray("title");


                // Every array is sized by name; if another array is shorter, getString at the
                // missing index throws JSONException and nothing is shown. For example, names of
                // length 3 with sid of length 2 fail at x = 2.
                String[] studname=new String[name.length()];
                String[] stuid=new String[name.length()];
                String[] stgrades=new String[name.length()];
                String[] compgrade=new String[name.length()];
                String[] tid1=new String[name.length()];
                String[] titlearray =new String[name.length()];


                for(int x=0;x<name.length();x++){
                    compgrade[x]=gradeover.getString(x);
                    stgrades[x]=grade.getString(x);
                    stuid[x]=sid.getString(x);
                    studname[x]=name.getString(x);
                    tid1[x]=tid.getString(x);
                    titlearray[x]=titles.getString(x);

                }

                TextView fgradetv=(TextView) findViewById(R.id.textView11);
                final TextView titleView=(TextView) findViewById(R.id.textView16);
                // Only the first record sets the "grade over" and title views; with zero students
                // they keep their old text and the list becomes empty.
                if (name.length() > 0) {
                    fgradetv.setText(compgrade[0]);
                    titleView.setText(titlearray[0]);
                }




                listView=(ListView) findViewById(R.id.ListView2);
                // The adapter receives the ids, names and grades in matching order; the update
                // click later reads them back from textView20, textView21 and editText8 in each
                // row.
                CustomListAdaptorAdminGrades listAdaptor=new CustomListAdaptorAdminGrades(TeacherEditGrades.this,stuid,studname,stgrades);
                listView.setAdapter(listAdaptor);
                // Undoes the INVISIBLE set by the "Show" click.
                listView.setVisibility(View.VISIBLE);

            }catch(JSONException e){
                Toast.makeText(getApplicationContext(),"structural error",Toast.LENGTH_LONG).show();



                e.printStackTrace();
            }


        }

    }
    /**
     * Fetches the teacher's classes from the "codes" array of the reply and fills spinner2, the
     * class chooser.
     */
    public class fillspinner extends AsyncTask<MyTaskParams, Void, Void> {
        String result = "not executed";
        ListView listView;
        /**
         * Looked up when the task is constructed, in onCreate after setContentView, so the view
         * already exists.
         */
        Spinner mySpinner = (Spinner) findViewById(R.id.spinner2);




        @Override
        protected Void doInBackground(MyTaskParams... params) {

            HttpURLConnection con = null;
            try {
                URL url = new URL("https://www.school-portal.example/fillteacherclass.php");
                con = (HttpURLConnection) url.openConnection();
                con.setReadTimeout(10000);
                con.setConnectTimeout(15000);
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);

                String data = "";
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("username",params[0].username);

                data = builder.build().getEncodedQuery();

                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(data);
                writer.flush();
                os.close();
                final BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                result = reader.readLine();
                reader.close();

                con.connect();


            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }

            return null;

        }


        protected void onPreExecute() {


        }

        @Override
        protected void onPostExecute(Void vo) {


            try{




                JSONObject obj=new JSONObject(result == null ? "" : result);
                JSONArray subjects=obj.getJSONArray("codes");


                final ArrayAdapter spinnerAdapter = new ArrayAdapter(TeacherEditGrades.this,
                        android.R.layout.simple_spinner_item, android.R.id.text1);

                // Entries are added in the server's order; an empty array leaves the spinner with
                // no selection, which the "Show" click guard then stops on.
                for(int s=0;s<subjects.length();s++){

                    spinnerAdapter.add(subjects.getString(s));

                }

                spinnerAdapter.notifyDataSetChanged();
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // A new adapter replaces any earlier one, so running the task again does not
                // duplicate entries.
                mySpinner.setAdapter(spinnerAdapter);


            }catch(JSONException e){
                Toast.makeText(getApplicationContext(),"error//no connection",Toast.LENGTH_LONG).show();



                e.printStackTrace();
            }


        }

    }
    /**
     * Same flow as fillspinner, but it reads the "subjects" array and fills spinner3, the subject
     * chooser.
     */
    public class fillspinnersubject extends AsyncTask<MyTaskParams, Void, Void> {
        String result = "not executed";
        ListView listView;
        Spinner mySpinner = (Spinner) findViewById(R.id.spinner3);




        @Override
        protected Void doInBackground(MyTaskParams... params) {

            HttpURLConnection con = null;
            try {
                // Posts only the username, like the class request.
                URL url = new URL("https://www.school-portal.example/fillteachersubject.php");
                con = (HttpURLConnection) url.openConnection();
                con.setReadTimeout(10000);
                con.setConnectTimeout(15000);
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);

                String data = "";
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("username",params[0].username);

                data = builder.build().getEncodedQuery();

                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(data);
                writer.flush();
                os.close();
                final BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                result = reader.readLine();
                reader.close();

                con.connect();


            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }

            return null;

        }


        protected void onPreExecute() {


        }

        @Override
        protected void onPostExecute(Void vo) {


            try{




                JSONObject obj=new JSONObject(result == null ? "" : result);
                JSONArray subjects=obj.getJSONArray("subjects");


                final ArrayAdapter spinnerAdapter = new ArrayAdapter(TeacherEditGrades.this,
                        android.R.layout.simple_spinner_item, android.R.id.text1);

                for(int s=0;s<subjects.length();s++){

                    spinnerAdapter.add(subjects.getString(s));

                }

                spinnerAdapter.notifyDataSetChanged();
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // The selected subject becomes the title sent by filllist, deletegrades and
                // submitgrades.
                mySpinner.setAdapter(spinnerAdapter);


            }catch(JSONException e){
                Toast.makeText(getApplicationContext(),"error//no connection",Toast.LENGTH_LONG).show();



                e.printStackTrace();
            }


        }

    }
}
