/*
 * Lets a user pick a class and a date, then shows that class's lessons in a dialog or opens a
 * photo of the day's agenda. onCreate fills the class spinner in one of two ways. When an admin or
 * teacher preference exists, the fillspinner task posts the username to the server and loads the
 * returned "codes" array. Otherwise the classes come from locally stored student preferences. Each
 * network task takes a MyTaskParams, reads one response line in doInBackground, and parses it as
 * JSON in onPostExecute on the UI thread. The buttons read the spinner selection and the
 * selected-date label.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.CalendarView;
import android.widget.ListView;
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
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterAgenda extends AppCompatActivity {


    /**
     * Fetches the class codes available to the user and puts them in the spinner; the spinner is
     * touched only in onPostExecute, after result has been filled off the UI thread.
     */
    public class fillspinner extends AsyncTask<MyTaskParams, Void, Void> {
        /**
         * Starts as text that is not JSON, so if the request throws before a line is read, parsing
         * fails and the error toast is shown.
         */
        String result = "not executed";
        /**
         * Looked up when the task is constructed, which onCreate does after setContentView, so the
         * view already exists.
         */
        Spinner adminspinner=findViewById(R.id.spinner1);
        ListView listView;

        protected void onPreExecute() {
        }

        protected Void doInBackground(MyTaskParams... params) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL("https://www.schoolportal.example/fillclass.php");
                connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                // Only the username is sent, form-encoded in the POST body; the other MyTaskParams
                // fields are ignored by this task.
                Uri.Builder builder = new Uri.Builder().appendQueryParameter("username", params[0].username);

                String query = builder.build().getEncodedQuery();
                OutputStream os = connection.getOutputStream();
                BufferedWriter buffer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                buffer.write(query);
                buffer.flush();
                os.close();
                InputStream is = connection.getInputStream();
                BufferedReader bf = new BufferedReader(new InputStreamReader(is));
                // Only the first line of the reply is kept, so the server must answer with a
                // single-line JSON object.
                result = bf.readLine();


                bf.close();
                connection.connect();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and failure alike, releasing the connection once the line has
                // been read or the read has thrown.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }


        protected void onPostExecute(Void v) {
            try {
                // A null line, as from an empty reply, becomes an empty string so it fails as a
                // JSONException caught below.
                JSONObject responseobject = new JSONObject(result == null ? "" : result);
                JSONArray myclasses = responseobject.getJSONArray("codes");
                // Uses the platform's simple spinner row, with text1 as the text view, and adds
                // the codes as strings in the order the server sent them.
                ArrayAdapter adapter = new ArrayAdapter(FilterAgenda.this, android.R.layout.simple_spinner_item, android.R.id.text1);

                for(int j=0;j<myclasses.length();j++){

                    adapter.add(myclasses.getString(j));

                }
                adapter.notifyDataSetChanged();
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // Replaces whatever adapter the spinner had, so the server list is the only one
                // shown for admin and teacher accounts.
                adminspinner.setAdapter(adapter);
            }
            catch (final JSONException e) {
                // Shown for any parse failure: no reply, a reply that is not JSON, or a reply
                // without a "codes" array.
                Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }
    /**
     * Posts class, username and date, then lists the non-blank assignments per subject in a
     * dialog. The date is taken from the attacurl field of MyTaskParams.
     */
    public class getagenda extends AsyncTask<MyTaskParams, Void, Void> {
        String result = "not executed";
        TextView myagenda = (TextView) findViewById(R.id.textView3);
        /**
         * Created with the activity as context when the task is built; shown in onPreExecute and
         * dismissed first thing in onPostExecute.
         */
        ProgressDialog Dialog=new ProgressDialog(FilterAgenda.this);

        protected void onPreExecute() {
            Dialog.setMessage("Loading Agenda");
            Dialog.show();
        }

        protected Void doInBackground(MyTaskParams... params) {
            try {
                URL url = new URL("https://www.schoolportal.example/createagenda2019.php");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(100000000);
                connection.setConnectTimeout(150000000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder().appendQueryParameter("myclass", params[0].msg)
                        .appendQueryParameter("username",params[0].username)
                        .appendQueryParameter("mydate",params[0].attacurl);

                String query = builder.build().getEncodedQuery();
                OutputStream os = connection.getOutputStream();
                BufferedWriter buffer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                buffer.write(query);
                buffer.flush();
                os.close();
                InputStream is = connection.getInputStream();
                BufferedReader bf = new BufferedReader(new InputStreamReader(is));
                result = bf.readLine();


                bf.close();
                connection.connect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }


        protected void onPostExecute(Void v) {
            try {
                Dialog.dismiss();
                // "agenda" and "subject" are parallel arrays, with subject h heading agenda entry
                // h. If subject is shorter, getString throws and the "NO Agenda" toast replaces
                // the dialog.
                JSONObject myagendaobject= new JSONObject(result);
                JSONArray myagenda=myagendaobject.getJSONArray("agenda");
                JSONArray mysubjects=myagendaobject.getJSONArray("subject");
                String fullagenda="";
                for(int h=0;h<myagenda.length();h++){
                    // Skips entries that are empty or only a dash with up to two leading spaces.
                    // For example "  -" is dropped, while an entry "Read chapter 3" under subject
                    // "Math" adds a dashed Math header line, the text and a blank line.
                    if(!myagenda.getString(h).equals("") && !myagenda.getString(h).equals("-")
                            && !myagenda.getString(h).equals(" -") && !myagenda.getString(h).equals("  -")
                             && !myagenda.getString(h).equals("  -")){
                    fullagenda=fullagenda+"-----------------------"+mysubjects.getString(h)+"-----------------------"+"\n";
                    fullagenda=fullagenda+myagenda.getString(h)+"\n\n";}
                }
                // The dialog shows even when every entry was filtered out, in which case its
                // message is empty.
                AlertDialog.Builder builder = new AlertDialog.Builder(FilterAgenda.this);

                builder.setTitle("Your Have the following Assignments: ");
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.setMessage(fullagenda);
                builder.show();

            }
            catch (final JSONException e) {
                Toast.makeText(getApplicationContext(), "NO Agenda", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }
    /**
     * Same request pattern as the agenda task but with no date: it sends class and username and
     * lists every lesson with its subject, with no blank-entry filtering.
     */
    public class getlessons extends AsyncTask<MyTaskParams, Void, Void> {
        String result = "not executed";
        TextView myagenda = (TextView) findViewById(R.id.textView3);
        ProgressDialog Dialog=new ProgressDialog(FilterAgenda.this);

        protected void onPreExecute() {
            Dialog.setMessage("Loading Agenda");
            Dialog.show();
        }

        protected Void doInBackground(MyTaskParams... params) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL("https://www.schoolportal.example/studentlessons2020.php");
                connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder().appendQueryParameter("myclass", params[0].msg)
                        .appendQueryParameter("username",params[0].username);

                String query = builder.build().getEncodedQuery();
                OutputStream os = connection.getOutputStream();
                BufferedWriter buffer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                buffer.write(query);
                buffer.flush();
                os.close();
                InputStream is = connection.getInputStream();
                BufferedReader bf = new BufferedReader(new InputStreamReader(is));
                result = bf.readLine();


                bf.close();
                connection.connect();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }


        protected void onPostExecute(Void v) {
            try {
                Dialog.dismiss();
                // Same null guard as in fillspinner, so an empty reply ends in the catch block
                // with the progress dialog already dismissed.
                JSONObject myagendaobject= new JSONObject(result == null ? "" : result);
                JSONArray myagenda=myagendaobject.getJSONArray("lesson");
                JSONArray mysubjects=myagendaobject.getJSONArray("subject");
                String fullagenda="";
                // "lesson" and "subject" are read pairwise by index, so a shorter subject array
                // raises JSONException partway through and no dialog is shown.
                for(int h=0;h<myagenda.length();h++){

                    fullagenda=fullagenda+"-----------------------"+mysubjects.getString(h)+"-----------------------"+"\n";
                    fullagenda=fullagenda+myagenda.getString(h)+"\n\n";
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(FilterAgenda.this);

                builder.setTitle("Your Have the following Lessons: ");
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.setMessage(fullagenda);
                builder.show();

            }
            catch (final JSONException e) {
                // Shows the exception text itself rather than a fixed message.
                Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_LONG).show();

                e.printStackTrace();
            }
        }
    }
    /**
     * Positional holder for task arguments. The tasks in this file read only msg, username and
     * attacurl. The constructor stores whatever it is given, including null, over the empty-string
     * defaults.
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


        MyTaskParams(String msg, String username,String attacurl,String filetype,String receiveclass,String mydate,String studentid,String tname,String sname) {
            this.msg = msg;
            this.username = username;
            this.attacurl = attacurl;
            this.filetype = filetype;
            this.receiveclass = receiveclass;
            this.mydate = mydate;
            this.studentid = studentid;
            this.tname=tname;
            this.sname=sname;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_agenda);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTitle("Agenda");
        final Spinner adminspinner=findViewById(R.id.spinner1);
        Button myaddon=findViewById(R.id.button16);
        Button myfilter=findViewById(R.id.button33);
        final TextView selecteddate=findViewById(R.id.textView9);
        Button photoagenda=findViewById(R.id.button31);
        final CalendarView cldr =  findViewById(R.id.calendarView);
        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);
        // Months and days are not zero-padded, so this initial label has the same shape as the one
        // the calendar listener builds.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d", new Locale("en"));
        String formattedDate = df.format(c);

        selecteddate.setText(formattedDate);
        cldr.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {

                // CalendarView months are zero-based, hence the +1.
                selecteddate.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
            }
        });
        SharedPreferences prefs = getSharedPreferences("Initialized", MODE_PRIVATE);
        // Null when no username was stored; it is passed unchanged into every request built below.
        final String username = prefs.getString("username", null);
        final String state = prefs.getString("state", null);


        SharedPreferences adminprefs = getApplicationContext().getSharedPreferences("adminpref", MODE_PRIVATE);
        SharedPreferences teacherprefs = getApplicationContext().getSharedPreferences("teacher1pref", MODE_PRIVATE);
        // Used only on the student path; on the admin and teacher paths the spinner gets its
        // adapter from fillspinner instead.
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, android.R.id.text1);

        SharedPreferences studentprefs = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
        studentpreferences student = new studentpreferences();

        // The admin preference is checked first, then teacher. Either one triggers the server
        // lookup, so a user with both still gets a single request.
        if(adminprefs.contains("admin")){
            MyTaskParams t6 = new MyTaskParams("", username, "", "", "", "", "",  "",  "");
            new fillspinner().execute(t6);
        }
        else {
            if(teacherprefs.contains("teacher1")){
            MyTaskParams t6 = new MyTaskParams("", username, "", "", "", "", "",  "",  "");
            new fillspinner().execute(t6);
            }
            else {
                if(studentprefs.contains("student1")) {
                    // The first student's class is read from the "class" key of the Initialized
                    // preferences, not from student1pref.
                    adapter.add(prefs.getString("class", null));
                }
                // Students 2 to 6 are stored as Gson JSON of studentpreferences. Each key present
                // adds its studentclass, so the spinner lists one entry per stored student in key
                // order, including duplicates.
                if(studentprefs.contains("student2")){
                    Gson gson=new Gson();
                    String studentjson=studentprefs.getString("student2","");
                    student=gson.fromJson(studentjson,studentpreferences.class);

                    adapter.add(student.studentclass);
                }
                if(studentprefs.contains("student3")){
                    Gson gson=new Gson();
                    String studentjson=studentprefs.getString("student3","");
                    student=gson.fromJson(studentjson,studentpreferences.class);

                    adapter.add(student.studentclass);
                }
                if(studentprefs.contains("student4")){
                    Gson gson=new Gson();
                    String studentjson=studentprefs.getString("student4","");
                    student=gson.fromJson(studentjson,studentpreferences.class);

                    adapter.add(student.studentclass);
                }
                if(studentprefs.contains("student5")){
                    Gson gson=new Gson();
                    String studentjson=studentprefs.getString("student5","");
                    student=gson.fromJson(studentjson,studentpreferences.class);

                    adapter.add(student.studentclass);
                }
                if(studentprefs.contains("student6")){
                    Gson gson=new Gson();
                    String studentjson=studentprefs.getString("student6","");
                    student=gson.fromJson(studentjson,studentpreferences.class);

                    adapter.add(student.studentclass);
                }
                adapter.notifyDataSetChanged();
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // Attached only after all stored students have been added; with no student keys
                // the spinner is empty and both buttons below do nothing.
                adminspinner.setAdapter(adapter);

            }
        }




        myaddon.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ExpandedAgenda without passing the selected class or date.
                Intent intent = new Intent(FilterAgenda.this, ExpandedAgenda.class);
                startActivity(intent);
            }
        });
        myfilter.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // The spinner has no selection until its classes load, so a click before then, or
                // with no classes, is ignored.
                if (adminspinner.getSelectedItem() == null) {
                    return;
                }
                // The selected class goes in msg, the field getlessons sends as "myclass".
                MyTaskParams t6 = new MyTaskParams(adminspinner.getSelectedItem().toString(), username,"", "", "", "", "", "","");
                new getlessons().execute(t6);
            }
        });
        photoagenda.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                final CalendarView cldr =  (CalendarView) findViewById(R.id.calendarView);
                long date = cldr.getDate();
                //generate the name of the image: date-class
                String imagename=selecteddate.getText().toString();
                // Checked before building the name, so the photo screen is never opened without a
                // class.
                if (adminspinner.getSelectedItem() == null) {
                    return;
                }
                // The name is the selected-date label, a dash, then the class; for a class 7B it
                // is the label followed by "-7B". FullAgendaPhoto turns this into the image file
                // name.
                imagename=imagename+"-"+adminspinner.getSelectedItem().toString();
                //startintent to go to the new screen

                Intent intent = new Intent(FilterAgenda.this, FullAgendaPhoto.class);
                // Passed under the "agenda" key, which FullAgendaPhoto reads in onCreate.
                intent.putExtra("agenda",imagename);
                startActivity(intent);
            }
        });
    }
}
