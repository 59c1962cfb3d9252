/*
 * Shows a teacher the students of one class, subject and term, passed in through the launching
 * Intent, and lets the teacher edit each student's grade and remark. onCreate starts
 * fillliststartup, which posts the class, subject, term and username to the server. It parses a
 * one-line JSON reply made of parallel arrays, binds them to the list through
 * CustomListAdaptorGrades and keeps the maximum grade in gradeoverarray. Tapping a row opens an
 * edit dialog whose Update button checks the grade against that maximum and starts submitgrades.
 * When the reply parses, submitgrades starts filllist, which reloads the list and scrolls back to
 * the row saved in currentpostion. The one-element arrays are the state that onCreate, the
 * listeners and the tasks share.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherGrades extends AppCompatActivity {
    /**
     * Holds the "gradeover" value from the latest list reply and is the upper bound used to check
     * a typed grade. It stays null until a list has loaded, so parseInt fails and the dialog shows
     * its error toast instead of submitting.
     */
    String[] gradeoverarray= new String[1];
    /**
     * The class, subject and term extras are kept in arrays so submitgrades can rebuild the reload
     * request after onCreate has returned.
     */
    String[] theclassarray= new String[1];
    String[] thesubjectarray= new String[1];
    String[] thetermarray= new String[1];
    /**
     * Index of the row whose grade was last submitted; filllist scrolls back to it once the list
     * is rebuilt.
     */
    int[] currentpostion= new int[1];
    /**
     * Sets up the screen, wires the row-edit dialog and starts the first list load; the list stays
     * empty until fillliststartup's reply arrives.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_grades);
        // Resizing the window when the keyboard opens keeps the dialog's grade and remark fields
        // visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setTitle(R.string.adminfiltergradestitle);

        LinearLayout layout =  findViewById (R.id.layout1);
        // Only the stored value "ar" switches the layout and the list to right-to-left; a missing
        // (null) or any other value keeps the default direction, and the constant-first equals
        // call makes null safe.
        SharedPreferences prefs = getSharedPreferences("langpref", MODE_PRIVATE);
        String mylang = prefs.getString("lang", null);
        ListView listView = (ListView) findViewById(R.id.ListView2);
        currentpostion[0]=0;
        if ("ar".equals(mylang)) {
            layout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            listView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        }
        // The three extras pick which student list is requested and are sent again with every
        // grade submission; a missing extra arrives as null.
        Intent in = getIntent();
        final String theclass = in.getStringExtra("theclass");
        final String thesubject = in.getStringExtra("thesubject");
        final String theterm = in.getStringExtra("theterm");

        theclassarray[0]=theclass;
        thesubjectarray[0]=thesubject;
        thetermarray[0]=theterm;

        // Username and display name come from the "Initialized" preferences and are null if they
        // were never stored.
        SharedPreferences preferences = getSharedPreferences("Initialized", MODE_PRIVATE);
        final String username=preferences.getString("username",null);
        final String teachername=preferences.getString("name",null);

        final Button button2 = (Button) findViewById(R.id.button8);
        // Each tap builds a new dialog from the tapped row's view, which stays captured as view so
        // the positive button can read the student id and name from it later.
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener (){
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int i, long l) {
                 AlertDialog.Builder updatedia = new AlertDialog.Builder(view.getContext(),R.style.DialogeTheme);
                @SuppressLint("InflateParams") View mylayout = getLayoutInflater().inflate(R.layout.grades_list_new_entry, null);
                // The row's name, grade and remark texts are copied into the dialog, so the
                // teacher starts from the values currently shown.
                final TextView namelabelthis =view.findViewById(R.id.textView21);
                final TextView namelabeldia =mylayout.findViewById(R.id.textView21);
                namelabeldia.setText(namelabelthis.getText());
                final TextView gradelabelthis =view.findViewById(R.id.textView8);
                final EditText gradelabeldia =mylayout.findViewById(R.id.edititext8);
                 gradelabeldia.setText(gradelabelthis.getText());
                final TextView remarklabelthis =view.findViewById(R.id.textView80);
                final EditText remarklabeldia =mylayout.findViewById(R.id.editText6);
                 remarklabeldia.setText(remarklabelthis.getText());
                // Selecting all text on focus lets a newly typed grade replace the old one instead
                // of being appended to it.
                gradelabeldia.setSelectAllOnFocus(true);
                // Asks for the soft keyboard whenever the grade field gains focus, alongside the
                // delayed and immediate requests below.
                gradelabeldia.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                });
                // focus the grade field and show the keyboard once the dialog is laid out
                gradelabeldia.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(gradelabeldia,0);
                        gradelabeldia.requestFocus();
                        // callOnClick fires the field's click handling after focus so the keyboard
                        // request is also made through the normal tap path.
                        gradelabeldia.callOnClick();
                    }
                }, 100);
                ((InputMethodManager) mylayout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(gradelabeldia,0);
                // The spinner offers ready-made remarks; any selection overwrites whatever is in
                // the remark field with the chosen item's text.
                Spinner  spiner3 =mylayout.findViewById(R.id.spinner3);
                spiner3.setSelection(0,false);
                spiner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        String mytext=spiner3.getSelectedItem().toString();
                        remarklabeldia.setText(mytext);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // Only the positive button is set, so closing the dialog any other way leaves the
                // grade unchanged and sends nothing.
                updatedia.setView(mylayout)
                        .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The edited grade and remark are read from the dialog's
                                        // own view, while the student id and name come from the
                                        // list row that was tapped.
                                        Dialog f = (Dialog) dialog;
                                        final EditText grade = (EditText) f.findViewById(R.id.edititext8);
                                        final TextView studentid = (TextView) view.findViewById(R.id.textView20);
                                        final TextView studentname = (TextView) view.findViewById(R.id.textView21);
                                        final EditText remark = (EditText) f.findViewById(R.id.editText6);
                                        // The English locale keeps the digits in ASCII for the
                                        // four-digit-year, month, day text; submitgrades formats
                                        // and sends its own date, so this value only travels in
                                        // the params.
                                        Locale locale = new Locale("en");
                                        String pattern = "yyyy-MM-dd";
                                        SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
                                        String mydate = sdf.format(new Date());
                                        // gradeover is looked up but not read; the comparison uses
                                        // the stored gradeoverarray value instead.
                                        final TextView gradeover = (TextView) findViewById(R.id.textView19);
                                        try {
                                            // Both texts are parsed as integers, and a grade above
                                            // the maximum only shows the limit toast. For example,
                                            // with a maximum of "20", typing "25" shows the toast
                                            // and "15" submits. A blank or non-numeric grade
                                            // throws NumberFormatException, which lands in the
                                            // catch below.
                                            if (Integer.parseInt(grade.getText().toString()) > Integer.parseInt(gradeoverarray[0]) || grade.getText().toString()== " " || grade.getText().toString()==null || grade.getText().toString()=="") {
                                                Toast toast = Toast.makeText(getApplicationContext(), R.string.gradeovermax, Toast.LENGTH_LONG);
                                                toast.show();
                                            } else {
                                                // Field mapping for submitgrades: subject in msg,
                                                // grade in attacurl, term in filetype, class in
                                                // receiveclass, then date, student id, teacher name,
                                                // student name and remark.
                                                MyTaskParams myTaskParams = new MyTaskParams(thesubject, username, grade.getText().toString(), theterm, theclass, mydate, studentid.getText().toString(), teachername, studentname.getText().toString(), remark.getText().toString());
                                                new submitgrades().execute(myTaskParams);
                                                // This runs on the UI thread before the task's
                                                // onPostExecute can, so the reload triggered by the
                                                // submission sees the new index.
                                                currentpostion[0]=i;
                                            }
                                        } catch (Exception e) {
                                            // Catches parse failures of either the typed grade or
                                            // the stored maximum, so a bad entry never starts a
                                            // request.
                                            Toast toast = Toast.makeText(getApplicationContext(), " ERROR IN DATA", Toast.LENGTH_LONG);
                                            toast.show();
                                        }
                                    }
                                });
                updatedia.show();
            }
        });
        Spinner spinner = (Spinner) findViewById(R.id.spinner1);
        ArrayAdapter<CharSequence> adapterthis = new ArrayAdapter<CharSequence>(this,
                android.R.layout.simple_spinner_item,
                android.R.id.text1);
        Spinner spinner2=(Spinner) findViewById(R.id.spinner2);
        button2.setText("Ready");
        listView.setEnabled(true);
                // For the list tasks the class goes in msg, the subject in attacurl and the term
                // in filetype, matching the keys those tasks post; the last six fields are unused
                // there.
                MyTaskParams myTaskParams = new MyTaskParams(theclass, username, thesubject, theterm, "", "", "", "", "","");
                new fillliststartup().execute(myTaskParams);
    }


    /**
     * Returns the row view for an adapter position: the live child when the position is on screen,
     * otherwise a view built by the adapter. For example, with the first visible position 10 and
     * five children, positions 10 to 14 are on screen, so position 12 maps to child 2 and position
     * 3 goes to the adapter.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, listView.getChildAt(pos), listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * One parameter holder shared by every task, with field meanings that depend on the task: the
     * list tasks read msg as class, attacurl as subject and filetype as term, while submitgrades
     * reads the mapping set in the dialog. The constructor overwrites every default, so null
     * arguments stay null.
     */
    public class MyTaskParams {
        String msg = "";
        String username = "";
        String attacurl = "";
        String filetype= "";
        String receiveclass= "";
        String mydate= "";
        String studentid= "";
        String tname= "";
        String sname= "";
        String remark= "";

        MyTaskParams(String msg, String username, String attacurl, String filetype, String receiveclass, String mydate, String studentid, String tname, String sname, String remark ) {
            this.msg = msg;
            this.username = username;
            this.attacurl = attacurl;
            this.filetype = filetype;
            this.receiveclass = receiveclass;
            this.mydate = mydate;
            this.studentid = studentid;
            this.tname = tname;
            this.sname = sname;
            this.remark = remark;
        }

    }

    /**
     * Fetches the same student list as the other list tasks and shows a summary dialog. If any
     * grade parses to zero, the dialog lists only those students under a zero-grade title;
     * otherwise it lists every student under a success title. Both buttons reset button8 to
     * "Ready".
     */
    public class filllistchecker extends AsyncTask<MyTaskParams, Void,Void> {
        String result = "not executed";
        ListView listView;

        /**
         * The arrays have 100 slots, but only slot 0 is used, as a growing newline-joined text.
         */
        final String [] Listchechername= new String[100];
        final String [] Listchechergrade= new String[100];
        final String [] Listchechernamezero= new String[100];
        final String [] Listchechergradezero= new String[100];

        /**
         * No progress bar is shown for this task.
         */
        protected void onPreExecute() {    }
        @Override
        protected Void doInBackground(MyTaskParams... params) {
            try {
                URL url = new URL("https://www.school-portal.example/selectstudents2019.php");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setReadTimeout(100000000);
                httpURLConnection.setConnectTimeout(150000000);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // The form body is built with Uri.Builder so each value is URL-encoded before
                // being written as UTF-8.
                String data = (new Uri.Builder()
                        .appendQueryParameter("mysubject",params[0].attacurl)
                        .appendQueryParameter("myclass",params[0].msg)
                        .appendQueryParameter("username",params[0].username)
                        .appendQueryParameter("theterm",params[0].filetype)
                ).build().getEncodedQuery();
                bufferedWriter.write(data);
                bufferedWriter.flush();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                // Only the first line of the response is read, so the server's JSON must arrive on
                // a single line.
                result = bufferedReader.readLine();
                bufferedReader.close();

                httpURLConnection.connect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        protected void onPostExecute(Void aVoid){
            try {
                JSONObject JO = new JSONObject(result);
                JSONArray myname = JO.getJSONArray("names");
                JSONArray myusername = JO.getJSONArray("usernames");
                JSONArray mygradeover = JO.getJSONArray("gradeover");
                JSONArray mygrade = JO.getJSONArray("grade");
                String[] nameArray = new String[myname.length()];
                String[] usernameArray = new String[myusername.length()];
                String[] grades = new String[mygrade.length()];
                String[] gradeover = new String[mygradeover.length()];
                // Slot 0 of each array begins with a heading, or with a single space for the
                // zero-grade lists, and every student appends "\n" plus a value. For example,
                // names A and B with grades 0 and 7 give "Name\nA\nB" and "Grade\n0\n7", and the
                // zero lists become " \nA" and " \n0".
                Listchechername[0]="Name";
                Listchechergrade[0]="Grade";
                Listchechernamezero[0]=" ";
                Listchechergradezero[0]=" ";
                for (int i = 0; i < myname.length(); i++) {
                    Listchechername[0]=Listchechername[0]+"\n"+myname.getString(i);
                    Listchechergrade[0]=Listchechergrade[0]+"\n"+mygrade.getString(i);
                    if (Integer.parseInt(mygrade.getString(i))==0){
                        Listchechernamezero[0]=Listchechernamezero[0]+"\n"+myname.getString(i);
                        Listchechergradezero[0]=Listchechergradezero[0]+"\n"+mygrade.getString(i);
                    }
                }
                // The branch depends on whether any zero-grade row replaced the initial
                // single-space string; with no zero grades the same literal remains and the full
                // list is shown instead.
                if (Listchechernamezero[0] != " ") {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TeacherGrades.this);
                    LayoutInflater inflater = getLayoutInflater();
                    @SuppressLint("InflateParams") View mylayout = inflater.inflate(R.layout.list_grades_checker, null);
                   builder.setView(mylayout );
                   final TextView gradecheckerET=mylayout .findViewById(R.id.textView46);
                   final TextView mynameET=mylayout .findViewById(R.id.textView47);

                        gradecheckerET.setText(Listchechergradezero[0]);
                        mynameET.setText(Listchechernamezero[0]);
                   builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                              ((Button) findViewById(R.id.button8)).setText("Ready");
                        }
                    });
                    builder.setTitle("You have students with ZERO grades ");
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TeacherGrades.this);
                    LayoutInflater inflater = getLayoutInflater();
                    @SuppressLint("InflateParams") View mylayout = inflater.inflate(R.layout.list_grades_checker, null);
                    builder.setView(mylayout );
                    final TextView gradecheckerET=mylayout .findViewById(R.id.textView46);
                    final TextView mynameET=mylayout .findViewById(R.id.textView47);
                    gradecheckerET.setText(Listchechergrade[0]);
                    mynameET.setText(Listchechername[0]);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ((Button) findViewById(R.id.button8)).setText("Ready");
                        }
                    });
                    builder.setTitle("Grades Successfully posted ");
                    builder.show();

                }

            } catch (JSONException e) {
                Toast toast = Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG);
                toast.show();
                e.printStackTrace();
            }
        }
    }
    /**
     * Runs the first list load from onCreate. It shows the progress bar, posts the list query and
     * fills the list from the reply, or hides the bar and shows a toast when the reply can't be
     * used.
     */
    public class fillliststartup extends AsyncTask<MyTaskParams, Void,Void> {
        String result = "not executed";
        ListView listView;
        /**
         * The bar is looked up when the task object is created on the UI thread, before any of its
         * callbacks run.
         */
        ProgressBar mybar=   findViewById(R.id.progressBar222);

        protected void onPreExecute() {
            mybar.setVisibility(View.VISIBLE);
            mybar.animate();

        }
        @Override
        protected Void doInBackground(MyTaskParams... params) {
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL("https://www.school-portal.example/selectstudents2019.php");
                httpURLConnection = (HttpURLConnection) url.openConnection();
                // Timeouts are in milliseconds: ten seconds to read and fifteen to connect, after
                // which an IOException leaves result unchanged.
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                String data = (new Uri.Builder()
                        .appendQueryParameter("mysubject",params[0].attacurl)
                        .appendQueryParameter("myclass",params[0].msg)
                        .appendQueryParameter("username",params[0].username)
                        .appendQueryParameter("theterm",params[0].filetype)
                        ).build().getEncodedQuery();
                bufferedWriter.write(data);
                bufferedWriter.flush();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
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
        protected void onPostExecute(Void aVoid){
            try {


                // A null reply is swapped for an empty string, so it fails as a JSONException and
                // takes the toast path instead of failing outside this catch.
                JSONObject JO = new JSONObject(result == null ? "" : result);
                JSONArray myname = JO.getJSONArray("names");
                JSONArray myusername = JO.getJSONArray("usernames");
                JSONArray mygradeover = JO.getJSONArray("gradeover");
                JSONArray mygrade = JO.getJSONArray("grade");
                // All five arrays are read by index up to the length of names; if any other array
                // is shorter, getString throws a JSONException and the list is not shown.
                JSONArray myremark = JO.getJSONArray("remark");
                String[] nameArray = new String[myname.length()];
                String[] usernameArray = new String[myusername.length()];
                String[] grades = new String[mygrade.length()];
                String[] gradeover = new String[mygradeover.length()];
                String[] remark = new String[myremark.length()];
                for (int i = 0; i < myname.length(); i++) {
                    nameArray[i] = myname.getString(i);
                    usernameArray[i] = myusername.getString(i);
                    gradeover[i] = mygradeover.getString(i);
                    grades[i] = mygrade.getString(i);
                    remark[i] = myremark.getString(i);
                    // Every iteration overwrites the shared maximum, so it ends holding the last
                    // student's value; an empty list leaves the previous value, or null, in place.
                    gradeoverarray[0]=mygradeover.getString(i);
                }
                listView = (ListView) findViewById(R.id.ListView2);
                // The adapter gets the usernames, names, grades and remarks as parallel arrays in
                // the server's order, so position i in the list is student i of the reply.
                CustomListAdaptorGrades adaptor = new CustomListAdaptorGrades(TeacherGrades.this, usernameArray, nameArray, grades, remark);
                listView.setAdapter(adaptor);
                final TextView gradeoverview =findViewById(R.id.textView19);
                // The header shows the first student's maximum; the guard keeps an empty reply
                // from indexing an empty array.
                if (gradeover.length > 0) {
                    gradeoverview.setText(gradeover[0]);
                }
                mybar.setVisibility(View.GONE);


            } catch (JSONException e) {
                // The bar is hidden on failure too, so it never keeps spinning after a failed
                // load.
                mybar.setVisibility(View.GONE);
                Toast toast = Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG);
                toast.show();
                e.printStackTrace();
            }
        }
    }


    /**
     * Reload started by submitgrades after a grade is saved. It parses the reply the same way as
     * fillliststartup and then scrolls back to the row that was edited.
     */
    public class filllist extends AsyncTask<MyTaskParams, Void,Void> {
        String result = "not executed";
        ListView listView;
         /**
          * This task's bar is the same view submitgrades left visible, so the spinner keeps
          * showing from submission through reload.
          */
         ProgressBar mybar= findViewById(R.id.progressBar222);

        protected void onPreExecute() {
             mybar.setVisibility(View.VISIBLE);
           mybar.animate();

        }
        @Override
        protected Void doInBackground(MyTaskParams... params) {
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL("https://www.school-portal.example/selectstudents2019.php");
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                String data = (new Uri.Builder()
                        .appendQueryParameter("mysubject",params[0].attacurl)
                        .appendQueryParameter("myclass",params[0].msg)
                        .appendQueryParameter("username",params[0].username)
                        .appendQueryParameter("theterm",params[0].filetype)
                        ).build().getEncodedQuery();
                bufferedWriter.write(data);
                bufferedWriter.flush();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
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
        protected void onPostExecute(Void aVoid){
            try {
                // An empty or missing reply fails here and goes to the catch, which hides the bar
                // and leaves the old adapter in place.
                JSONObject JO = new JSONObject(result == null ? "" : result);
                JSONArray myname = JO.getJSONArray("names");
                JSONArray myusername = JO.getJSONArray("usernames");
                JSONArray mygradeover = JO.getJSONArray("gradeover");
                JSONArray mygrade = JO.getJSONArray("grade");
                JSONArray myremark = JO.getJSONArray("remark");
                String[] nameArray = new String[myname.length()];
                String[] usernameArray = new String[myusername.length()];
                String[] grades = new String[mygrade.length()];
                String[] gradeover = new String[mygradeover.length()];
                String[] remark = new String[myremark.length()];
                for (int i = 0; i < myname.length(); i++) {
                    nameArray[i] = myname.getString(i);
                    usernameArray[i] = myusername.getString(i);
                    gradeover[i] = mygradeover.getString(i);
                    grades[i] = mygrade.getString(i);
                    remark[i] = myremark.getString(i);
                    // The stored maximum is refreshed from the new reply, so later edits are
                    // checked against the current server value.
                    gradeoverarray[0]=mygradeover.getString(i);
                }
                listView = (ListView) findViewById(R.id.ListView2);
                CustomListAdaptorGrades adaptor = new CustomListAdaptorGrades(TeacherGrades.this, usernameArray, nameArray, grades, remark);
                listView.setAdapter(adaptor);

                final TextView gradeoverview =findViewById(R.id.textView19);
                if (gradeover.length > 0) {
                    gradeoverview.setText(gradeover[0]);
                }

                mybar.setVisibility(View.GONE);
                // The scroll runs after the new adapter is set, so the row index refers to the
                // reloaded data rather than the old list.
                listView.setSelection(currentpostion[0]);

            } catch (JSONException e) {
                mybar.setVisibility(View.GONE);
                Toast toast = Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG);
                toast.show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts one student's grade and remark to the server, then starts filllist to show the stored
     * values. The bar appears in onPreExecute and is hidden either by filllist or by this task's
     * own failure path.
     */
    public class submitgrades extends AsyncTask<MyTaskParams, Void,Void> {
        String result = "not executed";
        ProgressBar mybar=   findViewById(R.id.progressBar222);

        ListView listView;
        protected void onPreExecute() {
            mybar.setVisibility(View.VISIBLE);
            mybar.animate();
        }
        @Override
        protected Void doInBackground(MyTaskParams... params) {
            HttpURLConnection httpURLConnection = null;
            try {
                // The date is formatted here, in English digits, and sent instead of the mydate
                // carried in the params.
                String pattern = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
                String mydate = sdf.format(new Date());
                URL url = new URL("https://www.school-portal.example/teachergrades2019temp.php");
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // Keys sent: title is the subject, grade is the typed grade, myclass is the class
                // and gradeover carries the term from filetype. The request also sends the student
                // id, the teacher and student names, the remark and today's date.
                String data = (new Uri.Builder()
                        .appendQueryParameter("title",params[0].msg)
                        .appendQueryParameter("username",params[0].username)
                        .appendQueryParameter("grade",params[0].attacurl)
                        .appendQueryParameter("myclass",params[0].receiveclass)
                        .appendQueryParameter("gradeover",params[0].filetype)
                        .appendQueryParameter("studentid",params[0].studentid)
                        .appendQueryParameter("mydate",mydate)
                        .appendQueryParameter("tname",params[0].tname)
                        .appendQueryParameter("sname",params[0].sname)
                        .appendQueryParameter("remark",params[0].remark)
                        ).build().getEncodedQuery();
                bufferedWriter.write(data);
                bufferedWriter.flush();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                // A single-line JSON object is expected; any other reply fails in onPostExecute.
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
        protected void onPostExecute(Void aVoid){
            try {
                JSONObject JO = new JSONObject(result == null ? "" : result);
                // The reply only has to parse and contain a "type" entry; its value isn't checked
                // further, and any such reply leads to a reload.
                String myType = JO.getString("type");
                // The username is read again from preferences because this task can't reach the
                // local variable from onCreate.
                SharedPreferences preferences = getSharedPreferences("Initialized", MODE_PRIVATE);
                final String username=preferences.getString("username",null);


            // The reload request is rebuilt from the shared arrays in the list-task layout: class
            // in msg, subject in attacurl, term in filetype.
            MyTaskParams myTaskParams = new MyTaskParams(theclassarray[0], username,thesubjectarray[0], thetermarray[0], "", "", "", "", "","");
                new filllist().execute(myTaskParams);

            } catch (JSONException e) {
                // On failure no reload starts, so the bar is hidden here and the list keeps its
                // previous values.
                mybar.setVisibility(View.GONE);
                Toast toast = Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG);
                toast.show();
                e.printStackTrace();
            }
        }
    }




}
