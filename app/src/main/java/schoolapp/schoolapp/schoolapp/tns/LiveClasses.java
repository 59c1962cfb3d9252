/*
 * Shows a three-day window of scheduled live classes, one list per day, for the signed-in teacher,
 * coordinator or student. onCreate reads the display language and login state from shared
 * preferences and fills the three day headers. It then picks a role from which preference key
 * exists. Teachers and coordinators load their class codes through fillspinner or fillspinner2,
 * which fill the class spinner and then start getagenda. Students fill three parallel spinners
 * from stored profiles and start getagenda directly. The arrow buttons and the spinner selections
 * change the window or the class and fetch again. getagenda posts the class, the username and the
 * first day, then splits the returned rows by date into three RecyclerViews. All of these share
 * the dates, enterrole, allcodes and allsubjects fields.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields are read and written by onCreate, the click and selection listeners and
 * the three AsyncTask inner classes, all on the UI thread.
 */
public class LiveClasses extends AppCompatActivity {
    private ProgressBar bar;
    /**
     * Three consecutive days with index 0 the earliest. The arrow buttons replace all three
     * together. getagenda reads them only when its result arrives, so rows are split by the window
     * current at that moment, not the one the request was sent for.
     */
    Date[] dates=new Date[3];
    /**
     * Holds "student", "teacher" or "coor". It is set in onCreate and read by the arrow buttons
     * and getagenda to decide which spinners supply the class, name and username.
     */
    String enterrole[]=new String[1];
    /**
     * allcodes is parallel with allsubjects: slot i of one pairs with slot i of the other. The
     * fill tasks resize both to the server's count, and both are handed to every
     * MyRecycleLiveViewAdaptor. In the student path nothing here fills them, so they keep their
     * initial 100 null slots.
     */
    String[] allcodes= new String[100];
    String[] allsubjects=new String[100];

    /**
     * getagenda reassigns this three times per result, once per day list, so afterwards it refers
     * to the third day's adapter. onCreate declares a local named adapter that hides this field.
     */
    MyRecycleLiveViewAdaptor adapter;

    /**
     * Order matters here. Views and dates are set up first, the role is picked and the first fetch
     * starts, and only then are listeners attached. Those listeners capture final locals such as
     * the spinners, cal, username and locale1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_classes);
        // Hides the status bar for the whole activity window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTitle("Live Classes");
        // This is the default; the teacher and coordinator branches below overwrite it.
        enterrole[0]="student";
        LinearLayout namelayout=findViewById(R.id.namelayout);
        LinearLayout classlayout=findViewById(R.id.classlayout);
        ImageButton b3= findViewById(R.id.imageButton3);
        ImageButton b4= findViewById(R.id.imageButton4);
        LinearLayout lay1=findViewById(R.id.layout1);
        LinearLayout lay2=findViewById(R.id.layout2);
        SharedPreferences settings0;
        //retrieve language from shared preferences
        settings0 = getSharedPreferences("langpref", Context.MODE_PRIVATE);
        // The language preference drives every displayed date through locale1. "ar" also mirrors
        // the two header rows and swaps the arrow images so they match right-to-left reading.
        final String lange= settings0.getString("lang", null);
        Locale locale1 = new Locale(lange);
        if (lange.equals("ar")) {
            b3.setImageResource(R.drawable.right);
            b4.setImageResource(R.drawable.left);
            lay1.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
            lay2.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);

        }
        final Spinner spinner =(Spinner) findViewById(R.id.spinner1);
        final Spinner spinner2 =(Spinner) findViewById(R.id.spinner2);
        final Spinner spinner3 =(Spinner) findViewById(R.id.spinner3);
        final TextView selecteddate=(TextView)findViewById(R.id.textView51);
        final TextView dateheader1=(TextView)findViewById(R.id.textView53);
        final TextView dateheader2=(TextView)findViewById(R.id.textView54);
        final TextView dateheader3=(TextView)findViewById(R.id.textView55);

        // One Calendar is shared by onCreate and both arrow listeners. Each use calls setTime
        // first, so whatever state it was left in does not carry over.
        final Calendar cal = Calendar.getInstance();
        dates[0]=new Date();
        dates[1]=new Date();
        dates[2]=new Date();

        // For a current day D this yields dates = {D, D+1, D+2}. Calendar.add rolls over month and
        // year ends.
        cal.setTime(dates[0]);
        cal.add(Calendar.DATE, 1);
        dates[1] = cal.getTime();
        cal.add(Calendar.DATE, 1);
        dates[2] = cal.getTime();
        // The pattern starts with a space. The range label is the first day, two spaces, a dash,
        // two spaces and the third day, each as abbreviated month then day number.
        SimpleDateFormat dateFormat1 = new SimpleDateFormat(" MMM d", locale1);
        SimpleDateFormat dateFormat2 = new SimpleDateFormat(" MMM d", locale1);
        String formattedDate1 = dateFormat1.format(dates[0]);
        String formattedDate2 = dateFormat2.format(dates[2]);
        selecteddate.setText(formattedDate1+"  "+"-"+"  "+formattedDate2);

        // Each day header shows the day-of-month on the first line and the abbreviated weekday, in
        // locale1, on the second.
        SimpleDateFormat dateFormatday = new SimpleDateFormat("EEE", locale1);
        SimpleDateFormat dateFormatnum = new SimpleDateFormat("d", locale1);
        String formattedDateday = dateFormatday.format(dates[0]);
        String formattedDatenum = dateFormatnum.format(dates[0]);
        dateheader1.setText(formattedDatenum+"\n"+formattedDateday);
        formattedDateday = dateFormatday.format(dates[1]);
        formattedDatenum = dateFormatnum.format(dates[1]);
        dateheader2.setText(formattedDatenum+"\n"+formattedDateday);
        formattedDateday = dateFormatday.format(dates[2]);
        formattedDatenum = dateFormatnum.format(dates[2]);
        dateheader3.setText(formattedDatenum+"\n"+formattedDateday);
        // Initialized holds the signed-in account's username, name and class. The three role files
        // below are only checked for whether a key exists; their values are not read here.
        SharedPreferences settings5 = getSharedPreferences("Initialized", Context.MODE_PRIVATE);
        final String username = settings5.getString("username", null);
        final String state= settings5.getString("state", null);
        SharedPreferences settings = getApplicationContext().getSharedPreferences("teacher1pref", Context.MODE_PRIVATE);
        SharedPreferences settings1 = getApplicationContext().getSharedPreferences("coor1pref", Context.MODE_PRIVATE);
        SharedPreferences settings3 = getApplicationContext().getSharedPreferences("student1pref", Context.MODE_PRIVATE);

        // Student spinners: spinner gets classes, spinner2 names and spinner3 usernames. Every
        // profile adds to all three, so position i in each refers to the same profile.
        final ArrayAdapter adapter;
        final ArrayAdapter adapter2;
        final ArrayAdapter adapter3;
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
        adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
        adapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
        new studentpreferences();

        // The teacher key is checked first, so it wins if the coordinator key is also present. In
        // both staff branches the class list arrives later, and the fill task starts getagenda
        // itself. Only the username is set in the params.
        if(settings.contains("teacher1")){
            MyTaskParams params = new MyTaskParams("",username,"", ""	 ,"",""	,"" ,"","" );
            new fillspinner().execute(params);

            classlayout.setVisibility(View.VISIBLE);
            namelayout.setVisibility(View.GONE);
            enterrole[0]="teacher";
        }else if(settings1.contains("coor1")){

            MyTaskParams params = new MyTaskParams("",username,"", ""	 ,"",""	,"","","");
            new fillspinner2().execute(params);
            classlayout.setVisibility(View.VISIBLE);
            namelayout.setVisibility(View.GONE);
            enterrole[0]="coor";
        }
        else {
            // student1 is built from the Initialized values. student2 to student6 are JSON strings
            // decoded by Gson into studentpreferences, whose studentclass, name and username
            // fields are read. That allows at most six profiles, added in key order, with absent
            // keys skipped.
            if(settings3.contains("student1")){
                adapter.add(settings5.getString("class",null));
                adapter2.add(settings5.getString("name",null));
                adapter3.add(settings5.getString("username",null));
            }

            if(settings3.contains("student2")) {
                Gson gson = new Gson();
                String json = settings3.getString("student2", "");
                studentpreferences obj = gson.fromJson(json, studentpreferences.class);
                adapter.add(obj.studentclass);
                adapter2.add(obj.name);
                adapter3.add(obj.username);
            }
            if(settings3.contains("student3")) {
                Gson gson1 = new Gson();
                String json = settings3.getString("student3", "");
                studentpreferences obj = gson1.fromJson(json, studentpreferences.class);
                adapter.add(obj.studentclass);
                adapter2.add(obj.name);
                adapter3.add(obj.username);
            }
            if(settings3.contains("student4")) {
                Gson gson2 = new Gson();
                String json = settings3.getString("student4", "");
                studentpreferences obj = gson2.fromJson(json, studentpreferences.class);
                adapter.add(obj.studentclass);
                adapter2.add(obj.name);
                adapter3.add(obj.username);
            }
            if(settings3.contains("student5")) {
                Gson gson3 = new Gson();
                String json = settings3.getString("student5", "");
                studentpreferences obj = gson3.fromJson(json, studentpreferences.class);
                adapter.add(obj.studentclass);
                adapter2.add(obj.name);
                adapter3.add(obj.username);
            }
            if(settings3.contains("student6")) {
                Gson gson4 = new Gson();
                String json = settings3.getString("student6", "");
                studentpreferences obj = gson4.fromJson(json, studentpreferences.class);
                adapter.add(obj.studentclass);
                adapter2.add(obj.name);
                adapter3.add(obj.username);
            }
            // Each adapter gets the dropdown layout before it is attached to its spinner.
            adapter.notifyDataSetChanged();
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            adapter2.notifyDataSetChanged();
            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner2.setAdapter(adapter2);
            adapter3.notifyDataSetChanged();
            adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner3.setAdapter(adapter3);

            // The server date always uses an English locale, so its text does not depend on the
            // display language. It must match the thedate strings compared in getagenda.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
            // The first fetch sends the selected class, the account username and the first day of
            // the window. It is built the same way the fill tasks build theirs.
            MyTaskParams params = new MyTaskParams(spinner.getSelectedItem().toString(),username,dateFormat.format(dates[0]), "date1"	 ,"",""	,"","","" );
            new getagenda().execute(params);
        }


        // Moves the window back three days and redraws the headers, then fetches again. For
        // example, a window of D..D+2 becomes D-3..D-1, which sits directly before it with no gap
        // or overlap.
        b3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cal.setTime(dates[0]);
                cal.add(Calendar.DATE, -3);
                dates[0] = cal.getTime();
                cal.setTime(dates[0]);
                cal.add(Calendar.DATE, 1);
                dates[1] = cal.getTime();
                cal.add(Calendar.DATE, 1);
                dates[2] = cal.getTime();
                SimpleDateFormat dateFormat1 = new SimpleDateFormat(" MMM d", locale1);
                SimpleDateFormat dateFormat2 = new SimpleDateFormat(" MMM d ", locale1);
                String formattedDate1 = dateFormat1.format(dates[0]);
                String formattedDate2 = dateFormat2.format(dates[2]);
                selecteddate.setText(formattedDate1+"  "+"-"+"  "+formattedDate2);

                SimpleDateFormat dateFormatday = new SimpleDateFormat("EEE", locale1);
                SimpleDateFormat dateFormatnum = new SimpleDateFormat("d", locale1);
                String formattedDateday = dateFormatday.format(dates[0]);
                String formattedDatenum = dateFormatnum.format(dates[0]);
                dateheader1.setText(formattedDatenum+"\n"+formattedDateday);
                formattedDateday = dateFormatday.format(dates[1]);
                formattedDatenum = dateFormatnum.format(dates[1]);
                dateheader2.setText(formattedDatenum+"\n"+formattedDateday);
                formattedDateday = dateFormatday.format(dates[2]);
                formattedDatenum = dateFormatnum.format(dates[2]);
                dateheader3.setText(formattedDatenum+"\n"+formattedDateday);

                Locale locale = new Locale( "en" );
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",locale);
                SharedPreferences settings5;
                settings5 = getSharedPreferences("Initialized", Context.MODE_PRIVATE);
                final String username = settings5.getString("username", null);
                final String state= settings5.getString("state", null);
                // For students the class is read from spinner at spinner2's position, so the
                // chosen child's name picks the matching class. Staff need a non-null selection
                // because their class list may still be loading or may be empty.
                if(enterrole[0].equals("student")){
                    MyTaskParams params = new MyTaskParams(spinner.getItemAtPosition(spinner2.getSelectedItemPosition()).toString(),username,dateFormat.format(dates[0]),"date1"	 ,"",""	,"" ,"" ,"");
                    new getagenda().execute(params);
                }else if (spinner.getSelectedItem() != null) {
                    MyTaskParams params = new MyTaskParams(spinner.getSelectedItem().toString(),username,dateFormat.format(dates[0]),"date1"	 ,"",""	,"" ,"" ,"");
                    new getagenda().execute(params);
                }
            }
        });
        // Mirror of the back button. The window moves forward three days, so D..D+2 becomes
        // D+3..D+5, and the same header formats and fetch rules follow.
        b4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cal.setTime(dates[0]);
                cal.add(Calendar.DATE, 3);
                dates[0] = cal.getTime();
                cal.setTime(dates[0]);
                cal.add(Calendar.DATE, 1);
                dates[1] = cal.getTime();
                cal.add(Calendar.DATE, 1);
                dates[2] = cal.getTime();
                SimpleDateFormat dateFormat1 = new SimpleDateFormat(" MMM d", locale1);
                SimpleDateFormat dateFormat2 = new SimpleDateFormat(" MMM d ", locale1);
                String formattedDate1 = dateFormat1.format(dates[0]);
                String formattedDate2 = dateFormat2.format(dates[2]);
                selecteddate.setText(formattedDate1+"  "+"-"+"  "+formattedDate2);

                SimpleDateFormat dateFormatday = new SimpleDateFormat("EEE", locale1);
                SimpleDateFormat dateFormatnum = new SimpleDateFormat("d", locale1);
                String formattedDateday = dateFormatday.format(dates[0]);
                String formattedDatenum = dateFormatnum.format(dates[0]);
                dateheader1.setText(formattedDatenum+"\n"+formattedDateday);
                formattedDateday = dateFormatday.format(dates[1]);
                formattedDatenum = dateFormatnum.format(dates[1]);
                dateheader2.setText(formattedDatenum+"\n"+formattedDateday);
                formattedDateday = dateFormatday.format(dates[2]);
                formattedDatenum = dateFormatnum.format(dates[2]);
                dateheader3.setText(formattedDatenum+"\n"+formattedDateday);
                Locale locale = new Locale( "en" );
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",locale);
                SharedPreferences settings5;
                settings5 = getSharedPreferences("Initialized", Context.MODE_PRIVATE);
                final String username = settings5.getString("username", null);
                final String state= settings5.getString("state", null);
                if(enterrole[0].equals("student")){
                    MyTaskParams params = new MyTaskParams(spinner.getItemAtPosition(spinner2.getSelectedItemPosition()).toString(),username,dateFormat.format(dates[0]),"date1"	 ,"",""	,"" ,"" ,"");
                    new getagenda().execute(params);
                }else if (spinner.getSelectedItem() != null) {
                    MyTaskParams params = new MyTaskParams(spinner.getSelectedItem().toString(),username,dateFormat.format(dates[0]),"date1"	 ,"",""	,"" ,"" ,"");
                    new getagenda().execute(params);
                }
            }
        });
        // Fetches the current window again for the newly chosen class. Android also reports the
        // initial selection once an adapter is attached, so this can run without a tap.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Locale locale = new Locale( "en" );
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",locale);
                MyTaskParams params = new MyTaskParams(spinner.getSelectedItem().toString(),username,dateFormat.format(dates[0]),""	 ,"",""	,"" ,"" ,"");
                new getagenda().execute(params);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // Selecting a name fetches for the class at the same position in spinner, keeping the
        // parallel spinners aligned. spinner3 has no listener and only follows through position.
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Locale locale = new Locale( "en" );
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",locale);
                MyTaskParams params = new MyTaskParams(spinner.getItemAtPosition(spinner2.getSelectedItemPosition()).toString(),username,dateFormat.format(dates[0]),""	 ,"",""	,"" ,"" ,"");
                new getagenda().execute(params);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }
    /**
     * Ends the activity directly instead of using the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
    /**
     * Swallows IOException so cleanup in a finally block cannot replace an earlier exception. It
     * does nothing on null, which covers streams that were never opened.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
    //parameters passed to the background tasks
    public class MyTaskParams {
        /**
         * Only msg, username and attacurl are read by the tasks in this class. Callers put the
         * class in msg and the yyyy-MM-dd first day in attacurl.
         */
        String msg="";
        String username="";
        String attacurl="";
        String filetype	="";
        String receiveclass="";
        String mydate="";
        String studentid	="";
        String tname="";
        String sname="";

        /**
         * Copies the nine arguments in order. Note that the seventh, studentname, is stored in
         * studentid, the eighth in tname and the ninth in sname.
         */
        MyTaskParams(String thetext, String un, String urlatt, String thetypefile, String theclass, String thedate,String studentname, String teachername, String subjectname) {
            msg=thetext;
            username=un;
            attacurl=urlatt;
            filetype=thetypefile;
            receiveclass=theclass;
            mydate=thedate;
            studentid=studentname;
            tname=teachername;
            sname=subjectname;

        }
    }
    /**
     * Posts one class, username and date, then fills the three day lists from the JSON reply. Each
     * instance runs once, so every fetch creates a new task. The network work runs in
     * doInBackground, and all view updates happen in onPostExecute on the UI thread.
     */
    public class getagenda extends AsyncTask<MyTaskParams,Void,Void> {
        /**
         * Created when the task is constructed, which happens on the UI thread here. Each task
         * shows and dismisses its own dialog.
         */
        ProgressDialog Dialog = new ProgressDialog(LiveClasses.this);

        /**
         * Keeps this placeholder if the request fails before readLine. The placeholder is not
         * JSON, so parsing fails and the error toast appears.
         */
        String result="not executed";
        TextView myagenda=(TextView)findViewById(R.id.textView3);
        @Override
        protected void onPreExecute() {
            Dialog.setMessage("Loading Classes");
            Dialog.show();
        }
        /**
         * Only params[0] is read. The form fields are myclass from msg, username, and mydate from
         * attacurl, so the server receives just the first day of the window.
         */
        protected Void doInBackground(MyTaskParams... params) {

            HttpURLConnection httpURLConnection = null;
            BufferedWriter bufferedWriter = null;
            BufferedReader reader = null;
            try {
                URL url = new URL("https://www.schoolportal.example/createliveclasses.php");
                httpURLConnection = (HttpURLConnection) url.openConnection();
                // Both timeouts are in milliseconds.
                httpURLConnection.setReadTimeout(15000);
                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                // Uri.Builder percent-encodes each value, and getEncodedQuery returns the
                // key=value&key=value text used as the POST body.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("myclass", params[0].msg)
                        .appendQueryParameter("username", params[0].username)
                        .appendQueryParameter("mydate", params[0].attacurl);
                String query = builder.build().getEncodedQuery();

                // The body is written as UTF-8 and flushed before the response is requested.
                OutputStream os = httpURLConnection.getOutputStream();
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                bufferedWriter.write(query);
                bufferedWriter.flush();
                os.close();

                // Only the first line of the response is kept, so the reply must be a single-line
                // JSON object.
                reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                result = reader.readLine();
                reader.close();
                httpURLConnection.connect();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(bufferedWriter);
                closeQuietly(reader);
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            // The reply is passed to onPostExecute through the result field, not through the
            // return value.
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground.
         */
        protected void onPostExecute(Void result2) {
            try {
                Locale locale = new Locale( "en" );
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",locale);
                // Twenty-seven lists, nine per day in the same order: subject, agenda, type, time,
                // username, id, diff, date and datetime. sub..sub8 belong to the first day,
                // sub9..subh to the second and subi..subq to the third.
                ArrayList<String> sub = new ArrayList<String>();
                ArrayList<String> sub1 = new ArrayList<String>();
                ArrayList<String> sub2 = new ArrayList<String>();
                ArrayList<String> sub3 = new ArrayList<String>();
                ArrayList<String> sub4 = new ArrayList<String>();
                ArrayList<String> sub5 = new ArrayList<String>();
                ArrayList<String> sub6 = new ArrayList<String>();
                ArrayList<String> sub7 = new ArrayList<String>();
                ArrayList<String> sub8 = new ArrayList<String>();
                ArrayList<String> sub9 = new ArrayList<String>();
                ArrayList<String> suba = new ArrayList<String>();
                ArrayList<String> subb = new ArrayList<String>();
                ArrayList<String> subc = new ArrayList<String>();
                ArrayList<String> subd = new ArrayList<String>();
                ArrayList<String> sube = new ArrayList<String>();
                ArrayList<String> subf = new ArrayList<String>();
                ArrayList<String> subg = new ArrayList<String>();
                ArrayList<String> subh = new ArrayList<String>();
                ArrayList<String> subi = new ArrayList<String>();
                ArrayList<String> subj = new ArrayList<String>();
                ArrayList<String> subk = new ArrayList<String>();
                ArrayList<String> subl = new ArrayList<String>();
                ArrayList<String> subm = new ArrayList<String>();
                ArrayList<String> subn = new ArrayList<String>();
                ArrayList<String> subo = new ArrayList<String>();
                ArrayList<String> subp = new ArrayList<String>();
                ArrayList<String> subq = new ArrayList<String>();

                // Each result sets a fresh LinearLayoutManager on all three lists before new
                // adapters replace the old ones.
                RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recycle1);
                recyclerView.setLayoutManager(new LinearLayoutManager(LiveClasses.this));
                RecyclerView recyclerView2= (RecyclerView)findViewById(R.id.recycle2);
                recyclerView2.setLayoutManager(new LinearLayoutManager(LiveClasses.this));
                RecyclerView recyclerView3 = (RecyclerView)findViewById(R.id.recycle3);
                recyclerView3.setLayoutManager(new LinearLayoutManager(LiveClasses.this));
                // A null reply becomes "", which JSONObject rejects, sending control to the catch
                // block.
                JSONObject jsonObject = new JSONObject(result == null ? "" : result);
                // Nine parallel arrays where index i across all of them forms one row. Every array
                // needs at least as many entries as agenda, otherwise getString throws
                // JSONException and the whole result goes to the error toast.
                JSONArray jsonArray = jsonObject.getJSONArray("agenda");
                JSONArray jsonArray1 = jsonObject.getJSONArray("subject");
                JSONArray jsonArray2 = jsonObject.getJSONArray("type");
                JSONArray jsonArray3 = jsonObject.getJSONArray("time");
                JSONArray jsonArray4 = jsonObject.getJSONArray("thedate");
                JSONArray jsonArray5 = jsonObject.getJSONArray("theusername");
                JSONArray jsonArray6 = jsonObject.getJSONArray("theid");
                JSONArray jsonArray7 = jsonObject.getJSONArray("diff");
                JSONArray jsonArray8 = jsonObject.getJSONArray("mydatetime");

                // Rows are kept in server order within each day.
                for(int i=0;i<jsonArray.length();i++){
                    // Skips rows whose agenda text is empty, one of the dash placeholders, or
                    // "noagenda".
                    if (!jsonArray.getString(i).equals("") &&!jsonArray.getString(i).equals("-") &&!jsonArray.getString(i).equals(" -")&&!jsonArray.getString(i).equals("  -")&&!jsonArray.getString(i).equals("  -")&&!jsonArray.getString(i).equals("noagenda")){
                        // Exact string match of the row's thedate against the three window days,
                        // formatted the same way as the request date. Rows on any other date are
                        // dropped.
                        if(jsonArray4.getString(i).equals(dateFormat.format(dates[0]))) {
                            sub.add(jsonArray1.getString(i));
                            sub1.add(jsonArray.getString(i));
                            sub2.add(jsonArray2.getString(i));
                            sub3.add(jsonArray3.getString(i));
                            sub4.add(jsonArray5.getString(i));
                            sub5.add(jsonArray6.getString(i));
                            sub6.add(jsonArray7.getString(i));
                            sub7.add(jsonArray4.getString(i));
                            sub8.add(jsonArray8.getString(i));
                        }else if(jsonArray4.getString(i).equals(dateFormat.format(dates[1]))) {
                            sub9.add(jsonArray1.getString(i));
                            suba.add(jsonArray.getString(i));
                            subb.add(jsonArray2.getString(i));
                            subc.add(jsonArray3.getString(i));
                            subd.add(jsonArray5.getString(i));
                            sube.add(jsonArray6.getString(i));
                            subf.add(jsonArray7.getString(i));
                            subg.add(jsonArray4.getString(i));
                            subh.add(jsonArray8.getString(i));
                        }else if(jsonArray4.getString(i).equals(dateFormat.format(dates[2]))) {
                            subi.add(jsonArray1.getString(i));
                            subj.add(jsonArray.getString(i));
                            subk.add(jsonArray2.getString(i));
                            subl.add(jsonArray3.getString(i));
                            subm.add(jsonArray5.getString(i));
                            subn.add(jsonArray6.getString(i));
                            subo.add(jsonArray7.getString(i));
                            subp.add(jsonArray4.getString(i));
                            subq.add(jsonArray8.getString(i));
                        }
                    }
                }
                Spinner spinner =(Spinner) findViewById(R.id.spinner1);
                Spinner spinner2 =(Spinner) findViewById(R.id.spinner2);
                Spinner spinner3 =(Spinner) findViewById(R.id.spinner3);
                // Students: the class comes from spinner at spinner2's position, the name from
                // spinner2 and the username from spinner3 at that same position. All three day
                // adapters get identical context arguments.
                if(enterrole[0].equals("student")) {
                    String selectedStudent= spinner.getItemAtPosition(spinner2.getSelectedItemPosition()).toString();
                    // Arguments in order: the day's subject, agenda, type, time, username and id
                    // lists, then class, display name and username, then diff, date, allcodes,
                    // allsubjects and datetime.
                    adapter = new MyRecycleLiveViewAdaptor(LiveClasses.this, sub, sub1, sub2, sub3, sub4, sub5, selectedStudent,spinner2.getSelectedItem().toString(), spinner3.getItemAtPosition(spinner2.getSelectedItemPosition()).toString(),sub6,sub7,allcodes,allsubjects,sub8);
                    recyclerView.setAdapter(adapter);
                    adapter = new MyRecycleLiveViewAdaptor(LiveClasses.this, sub9, suba, subb, subc, subd, sube,selectedStudent,spinner2.getSelectedItem().toString(), spinner3.getItemAtPosition(spinner2.getSelectedItemPosition()).toString(),subf,subg,allcodes,allsubjects,subh);
                    recyclerView2.setAdapter(adapter);
                    adapter = new MyRecycleLiveViewAdaptor(LiveClasses.this, subi, subj, subk, subl, subm, subn,selectedStudent,spinner2.getSelectedItem().toString(), spinner3.getItemAtPosition(spinner2.getSelectedItemPosition()).toString(),subo,subp,allcodes,allsubjects,subq);
                    recyclerView3.setAdapter(adapter);
                }else{
                    SharedPreferences settings5 = getSharedPreferences("Initialized", Context.MODE_PRIVATE);
                    String studentname= settings5.getString("name", null);
                    String studentid= settings5.getString("username", null);
                    String thestudentclass= spinner.getSelectedItem().toString();
                    adapter = new MyRecycleLiveViewAdaptor(LiveClasses.this, sub, sub1, sub2, sub3, sub4, sub5, thestudentclass,"Attended:"+studentname , studentid,sub6,sub7,allcodes,allsubjects,sub8);
                    recyclerView.setAdapter(adapter);
                    adapter = new MyRecycleLiveViewAdaptor(LiveClasses.this, sub9, suba, subb, subc, subd, sube,thestudentclass,"Attended:"+studentname , studentid,subf,subg,allcodes,allsubjects,subh);
                    recyclerView2.setAdapter(adapter);
                    adapter = new MyRecycleLiveViewAdaptor(LiveClasses.this, subi, subj, subk, subl, subm, subn,thestudentclass,"Attended:"+studentname , studentid,subo,subp,allcodes,allsubjects,subq);
                    recyclerView3.setAdapter(adapter);
                }

                // Reached only after parsing succeeds; the error path dismisses after its toast.
                Dialog.dismiss();

            } catch (JSONException e) {
                // Any missing key, short array or non-JSON reply ends here, and the lists keep
                // whatever they showed before.
                Toast.makeText(getApplicationContext(),"Error",Toast.LENGTH_LONG).show();
                Dialog.dismiss();
                e.printStackTrace();
            }
        }
    }
    /**
     * Loads the coordinator's class codes, fills the class spinner and then starts the first
     * getagenda. It follows the same request and parse steps as fillspinner but posts to a
     * different server script.
     */
    public class fillspinner2 extends AsyncTask<MyTaskParams,Void,Void> {
        ProgressDialog Dialog = new ProgressDialog(LiveClasses.this);

        String result="not executed";
        /**
         * Looked up when the task is constructed on the UI thread; onPostExecute later replaces
         * this spinner's adapter.
         */
        Spinner spinner =(Spinner) findViewById(R.id.spinner1);
        ListView listView;
        @Override
        protected void onPreExecute() {
            Dialog.setMessage("Loading Classes");
            Dialog.show();
        }
        /**
         * Sends only the username field, percent-encoded. As in getagenda, only the first response
         * line is kept.
         */
        protected Void doInBackground(MyTaskParams... params) {
            HttpURLConnection httpURLConnection = null;
            BufferedWriter bufferedWriter = null;
            BufferedReader reader = null;
            try {
                URL url = new URL("https://www.schoolportal.example/fillcoordinatorclass.php");
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setReadTimeout(15000);
                httpURLConnection.setConnectTimeout(15000);

                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("username", params[0].username);
                String query = builder.build().getEncodedQuery();
                OutputStream os = httpURLConnection.getOutputStream();
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                bufferedWriter.write(query);
                bufferedWriter.flush();
                os.close();
                reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                result = reader.readLine();
                reader.close();
                httpURLConnection.connect();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(bufferedWriter);
                closeQuietly(reader);
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            return null;
        }
        protected void onPostExecute(Void result2) {
            try {
                JSONObject jsonObject = new JSONObject(result == null ? "" : result);
                // codes fills the class spinner. allcodes and allsubjects are parallel lists that
                // refill the activity fields of the same names.
                JSONArray jsonArray = jsonObject.getJSONArray("codes");
                JSONArray jsonArrayall = jsonObject.getJSONArray("allcodes");
                JSONArray jsonArrayallsubjects = jsonObject.getJSONArray("allsubjects");


                final ArrayAdapter adapter;
                adapter = new ArrayAdapter<String>(LiveClasses.this, android.R.layout.simple_spinner_item, android.R.id.text1);
                for(int i=0;i<jsonArray.length();i++){
                    adapter.add(jsonArray.getString(i));
                }
                // Arrays.copyOf resizes both arrays to the allcodes count. If the server sends 12
                // codes, the length-100 arrays become length 12, and the loop then overwrites
                // every slot. If allsubjects has fewer entries than allcodes, getString throws,
                // the toast shows and the spinner keeps its old adapter.
                allcodes= Arrays.copyOf(allcodes, jsonArrayall.length());
                allsubjects= Arrays.copyOf(allsubjects, jsonArrayall.length());
                for(int i=0;i<jsonArrayall.length();i++){
                    allcodes[i]=jsonArrayall.getString(i);
                    allsubjects[i]=jsonArrayallsubjects.getString(i);

                }
                adapter.notifyDataSetChanged();
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Attaching the adapter also makes the spinner's selection listener report its
                // first item.
                spinner.setAdapter(adapter);

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
                SharedPreferences settings5;
                settings5 = getSharedPreferences("Initialized", Context.MODE_PRIVATE);
                final String username = settings5.getString("username", null);
                final String state= settings5.getString("state", null);
                // The agenda fetch is chained only when at least one class arrived; an empty codes
                // array leaves the lists untouched.
                if (spinner.getSelectedItem() != null) {
                    MyTaskParams params = new MyTaskParams(spinner.getSelectedItem().toString(),username,dateFormat.format(dates[0]), "date1"	 ,"",""	,"","","" );
                    new getagenda().execute(params);
                }

                Dialog.dismiss();
            } catch (JSONException e) {
                // Reached for a null reply, the placeholder text or any missing key; the dialog is
                // still dismissed.
                Toast.makeText(getApplicationContext(),"error//no connection",Toast.LENGTH_LONG).show();
                Dialog.dismiss();
                e.printStackTrace();
            }
        }
    }

    /**
     * Teacher counterpart of fillspinner2. It posts the username to the teacher class script,
     * fills the class spinner and allcodes/allsubjects the same way, and then starts getagenda for
     * the first class.
     */
    public class fillspinner extends AsyncTask<MyTaskParams,Void,Void> {
        ProgressDialog Dialog = new ProgressDialog(LiveClasses.this);

        String result="not executed";
        Spinner spinner =(Spinner) findViewById(R.id.spinner1);
        ListView listView;
        @Override
        protected void onPreExecute() {
            Dialog.setMessage("Loading Classes");
            Dialog.show();
        }
        /**
         * Same connection setup, form body and single-line read as the coordinator task.
         */
        protected Void doInBackground(MyTaskParams... params) {
            HttpURLConnection httpURLConnection = null;
            BufferedWriter bufferedWriter = null;
            BufferedReader reader = null;
            try {
                URL url = new URL("https://www.schoolportal.example/fillteacherclass.php");
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setReadTimeout(15000);
                httpURLConnection.setConnectTimeout(15000);

                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("username", params[0].username);
                String query = builder.build().getEncodedQuery();
                OutputStream os = httpURLConnection.getOutputStream();
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                bufferedWriter.write(query);
                bufferedWriter.flush();
                os.close();
                reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                result = reader.readLine();
                reader.close();
                httpURLConnection.connect();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(bufferedWriter);
                closeQuietly(reader);
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            return null;
        }
        protected void onPostExecute(Void result2) {
            try {
                JSONObject jsonObject = new JSONObject(result == null ? "" : result);
                JSONArray jsonArray = jsonObject.getJSONArray("codes");
                JSONArray jsonArrayall = jsonObject.getJSONArray("allcodes");

                JSONArray jsonArrayallsubjects = jsonObject.getJSONArray("allsubjects");
                final ArrayAdapter adapter;
                adapter = new ArrayAdapter<String>(LiveClasses.this, android.R.layout.simple_spinner_item, android.R.id.text1);
                for(int i=0;i<jsonArray.length();i++){
                    adapter.add(jsonArray.getString(i));
                }
                // Same resize-and-fill rule as the coordinator task: the array length follows
                // allcodes, and a shorter allsubjects array ends in the error toast.
                allcodes= Arrays.copyOf(allcodes, jsonArrayall.length());
                allsubjects= Arrays.copyOf(allsubjects, jsonArrayall.length());
                for(int i=0;i<jsonArrayall.length();i++){
                    allcodes[i]=jsonArrayall.getString(i);
                    allsubjects[i]=jsonArrayallsubjects.getString(i);

                }
                adapter.notifyDataSetChanged();
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
                SharedPreferences settings5;
                settings5 = getSharedPreferences("Initialized", Context.MODE_PRIVATE);
                final String username = settings5.getString("username", null);
                final String state= settings5.getString("state", null);
                // Skipped when the teacher has no classes, so no agenda request is sent.
                if (spinner.getSelectedItem() != null) {
                    MyTaskParams params = new MyTaskParams(spinner.getSelectedItem().toString(),username,dateFormat.format(dates[0]), "date1"	 ,"",""	,"","","" );
                    new getagenda().execute(params);
                }

                Dialog.dismiss();
            } catch (JSONException e) {
                // Shown for any parse failure, including a request that never completed.
                Toast.makeText(getApplicationContext(),"error//no connection",Toast.LENGTH_LONG).show();
                Dialog.dismiss();
                e.printStackTrace();
            }
        }
    }
}
