/*
 * Runs the home screen of a school app: a grid of image buttons, each of which opens another
 * screen, a browser page or a choice dialog depending on the user's role. The role comes from
 * getroles, which checks which profile keys exist in shared preferences, and it is read again on
 * every tap, so it always reflects the stored state at that moment. On creation the screen starts
 * filllist, which posts the stored username, saves the returned school settings into the
 * Initialized preferences and shows an update notice when the version text differs. For the
 * student role, filllist then chains checkblock; a block answer chains delregist, wipes the stored
 * profiles and returns to MainActivity. MyTaskParams carries the strings these background tasks
 * read, each task using different slots.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the home grid; the ImageButton fields below are bound once in onCreate, and each
 * gets its own click listener there, so all navigation logic lives inside onCreate.
 */
public class HomeBase extends AppCompatActivity {

    ImageButton honor;
    ImageButton events;
    ImageButton behave;
    ImageButton attend;
    ImageButton agenda;
    ImageButton accounts;
    ImageButton notification;
    ImageButton liveclass;
    ImageButton fees;
    ImageButton grades;
    ImageButton documents;
    ImageButton classwall;
    ImageButton channel;
    ImageButton facebook;
    ImageButton calendar;
    ImageButton language;
    ImageButton teacher;
    ImageButton tracker;
    private TextView mTextMessage;

    /**
     * One-element array whose only slot onCreate sets to loaded; as an array it can be written
     * from the anonymous classes below without being reassigned.
     */
    String[] state = new String[1];
    int PERMISSION_ALL = 1;
    String[] PERMISSIONS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.CALL_PHONE,
    };


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is applied before setContentView, so the layout is inflated into a
        // window that already has no status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home_base);
        state[0] = "loaded";
        SharedPreferences prefs;
        // Initialized holds the logged-in account's values (username, name, password) and the
        // school settings that filllist writes; several click handlers reread this store when
        // tapped instead of using these locals, so they see values saved after onCreate ran.
        prefs = getSharedPreferences("Initialized", Context.MODE_PRIVATE);
        final String theuser = prefs.getString("username", null);
        final String thename = prefs.getString("name", null);
        setTitle("مدارس الواحة                  ");
        // On Android 6.0 and later this may fire a runtime permission request; the user's answer
        // arrives asynchronously in onRequestPermissionsResult while the rest of onCreate keeps
        // going.
        isStoragePermissionGranted();
        // Buttons are bound by layout id, and the ids follow no visual order: for example
        // imageButton10 is honor and imageButton7 is language, so changing the layout means
        // updating these lookups.
        honor = (ImageButton) findViewById(R.id.imageButton10);
        events = (ImageButton) findViewById(R.id.imageButton16);
        behave = (ImageButton) findViewById(R.id.imageButton8);
        attend = (ImageButton) findViewById(R.id.imageButton9);
        agenda = (ImageButton) findViewById(R.id.imageButton11);
        accounts = (ImageButton) findViewById(R.id.imageButton14);
        notification = (ImageButton) findViewById(R.id.imageButton13);
        liveclass = (ImageButton) findViewById(R.id.imageButton15);
        fees = (ImageButton) findViewById(R.id.imageButton17);
        grades = (ImageButton) findViewById(R.id.imageButton18);
        documents = (ImageButton) findViewById(R.id.imageButton19);
        classwall = (ImageButton) findViewById(R.id.imageButton22);
        channel = (ImageButton) findViewById(R.id.imageButton21);
        facebook = (ImageButton) findViewById(R.id.imageButton20);
        calendar = (ImageButton) findViewById(R.id.imageButton12);
        language = (ImageButton) findViewById(R.id.imageButton7);
        teacher = (ImageButton) findViewById(R.id.imageButton26);
        tracker = (ImageButton) findViewById(R.id.imageButton27);
        TextView version=(TextView)findViewById(R.id.textView72);
        TextView versionapp=(TextView)findViewById(R.id.textView48);
        SharedPreferences langpref;
        langpref = getSharedPreferences("langpref", Context.MODE_PRIVATE);
        final String thelang = langpref.getString("lang", null);
        SharedPreferences schoolphone;
        schoolphone = getSharedPreferences("Initialized", Context.MODE_PRIVATE);

        final String ph = schoolphone.getString("schoolphone", null);


        // filllist reads the username slot, so the logged-in username goes in the middle argument
        // and the other two stay empty; checkblock and delregist read msg instead, so argument
        // order differs between the calls.
        MyTaskParams myTaskParams2 = new MyTaskParams("",theuser,"");
        filllist performBackgroundTask2 = new filllist();
        // The request runs off the main thread; its onPostExecute later touches views and
        // preferences of this activity, so the reply is handled only after onCreate has returned
        // and the layout exists.
        performBackgroundTask2.execute(myTaskParams2);


        // Three-way branch on getroles: a student goes straight to StudentSubjects, a teacher
        // picks from documentsarray, and any other value, coor or the empty string when no profile
        // is stored, picks from documentsarraycoor.
        documents.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getroles().equals("student")) {
                    Intent student = new Intent(HomeBase.this, StudentSubjects.class);
                    startActivity(student);
                } else if (getroles().equals("teacher")) {
                    // Positions map to screens by index: 0 TeacherAttachment, 1
                    // OutboxTeacherAttachment, 2 StudentSubjects, so the order of the string array
                    // resource must match these checks; an extra item at index 3 would do nothing.
                    String[] theitems = getResources().getStringArray(R.array.documentsarray);
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeBase.this);
                    builder.setItems(theitems, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position of the selected item
                            if (which == 0)
                            {
                                Intent student = new Intent(HomeBase.this, TeacherAttachment.class);
                                startActivity(student);
                            }
                            if (which == 1)
                            {
                                Intent student = new Intent(HomeBase.this, OutboxTeacherAttachment.class);
                                startActivity(student);
                            }
                            if (which == 2) {
                                Intent student = new Intent(HomeBase.this, StudentSubjects.class);
                                startActivity(student);
                            }
                        }
                    });
                    // The dialog dismisses itself after an item tap, so the listener only has to
                    // start the matching activity.
                    builder.create().show();
                }
                else {
                    // Same first two targets as the teacher dialog; only index 2 differs, opening
                    // CoordinateSubjects instead of StudentSubjects.
                    String[] theitems = getResources().getStringArray(R.array.documentsarraycoor);
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeBase.this);
                    builder.setItems(theitems, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position of the selected item
                            if (which == 0)
                            {
                                Intent student = new Intent(HomeBase.this, TeacherAttachment.class);
                                startActivity(student);
                            }
                            if (which == 1)
                            {
                                Intent student = new Intent(HomeBase.this, OutboxTeacherAttachment.class);
                                startActivity(student);
                            }
                            if (which == 2) {
                                Intent student = new Intent(HomeBase.this, CoordinateSubjects.class);
                                startActivity(student);
                            }
                        }
                    });
                    builder.create().show();

                }

            }
        });




        // Index 0 of the lang array selects English and index 1 Arabic; the choice is saved under
        // lang in langpref and also applied at once to the running resources.
        language.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String[] theitems = getResources().getStringArray(R.array.lang);
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeBase.this);
                builder.setItems(theitems, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position of the selected item
                        SharedPreferences prefs = getApplicationContext().getSharedPreferences("langpref", Context.MODE_PRIVATE);
                        // A fresh editor is taken on each tap, so nothing is written unless one of
                        // the two indexes below matches.
                        SharedPreferences.Editor ed = prefs.edit();
                        if (which == 0) {
                            ed.putString("lang", "en");
                            // setLocale only changes the configuration used by later resource
                            // lookups; views already on screen keep their current text, and the
                            // toast then asks the user to log out.
                            setLocale("en");
                            // commit writes synchronously on the UI thread, so the new lang value
                            // is stored before the toast appears.
                            ed.commit();

                            Toast.makeText(getApplicationContext(), R.string.pleaselogout, Toast.LENGTH_LONG).show();

                        }
                        if (which == 1) {

                            ed.putString("lang", "ar");
                            setLocale("ar");
                            ed.commit();
                            Toast.makeText(getApplicationContext(), R.string.pleaselogout, Toast.LENGTH_LONG).show();

                        }
                    }
                });
                builder.create().show();

            }
        });
        // The presence of an admin key in adminpref, whatever its value, sends the user to
        // SelectedStudentEvent; with no such key StudentFees opens.
        fees.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences adminpref;
                adminpref = getApplicationContext().getSharedPreferences("adminpref", Context.MODE_PRIVATE);

                if (adminpref.contains("admin")) {
                    Intent student = new Intent(HomeBase.this, SelectedStudentEvent.class);
                    startActivity(student);
                } else {
                    Intent student = new Intent(HomeBase.this, StudentFees.class);
                    startActivity(student);
                }
            }
        });
        // Only the student role opens Students; teacher, coor and the empty role all go to
        // GradesFilter.
        grades.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getroles().equals("student")) {
                    Intent student = new Intent(HomeBase.this, Students.class);
                    startActivity(student);
                }else{
                    Intent student = new Intent(HomeBase.this, GradesFilter.class);
                    startActivity(student);
                }
            }
        });
        calendar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent student = new Intent(HomeBase.this, Calendars.class);
                startActivity(student);

            }
        });


        // The page name comes from the facebook value that filllist stores in Initialized; if that
        // value has not been saved yet, getString returns null and the string concatenation
        // appends the four characters null.
        facebook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                SharedPreferences prefs;
                prefs = getSharedPreferences("Initialized", Context.MODE_PRIVATE);
                final String theuser = prefs.getString("username", null);
                final String thefacebook = prefs.getString("facebook", null);

                    Intent student = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.facebook.com/"+thefacebook));
                startActivity(student);
            }
        });

        // Students choose one stored child and open that child's dropbox page in the browser;
        // every other role opens the school login page for the account stored in Initialized.
        classwall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getroles().equals("student")) {
                    SharedPreferences prefs;
                    prefs = getSharedPreferences("Initialized", Context.MODE_PRIVATE);
                    final String theuser = prefs.getString("username", null);
                    studentpreferences studentpreferences = new studentpreferences();
                    SharedPreferences prefs2;
                    // student1pref holds up to six child profiles as Gson JSON under keys student1
                    // to student6; any key may be missing, so the stored slots can have gaps.
                    prefs2 = getApplicationContext().getSharedPreferences("student1pref", Context.MODE_PRIVATE);
                    Gson gson = new Gson();
                    String achievejson = "";
                    studentpreferences mystudent = new studentpreferences();
                    final String[] options = new String[6];
                    final String[] theusername = new String[6];
                    final String[] thepassword = new String[6];
                    final String[] studentclass = new String[6];
                    int numberofoptions = 0;
                    // Each present key appends one entry at numberofoptions, so the arrays stay
                    // packed and the counter equals the number of stored children: with only
                    // student2 and student5 stored, options[0] and options[1] hold their names and
                    // numberofoptions ends at 2.
                    if (prefs2.contains("student1")) {
                        achievejson = prefs2.getString("student1", "");
                        // gson.fromJson maps the stored JSON onto a studentpreferences object
                        // whose name, username, password and studentclass fields are read below.
                        mystudent = gson.fromJson(achievejson, studentpreferences.class);
                        options[numberofoptions] = mystudent.name;
                        // For the first slot the username recorded is the logged-in one from
                        // Initialized, while every later slot takes the profile's own username.
                        theusername[numberofoptions] = theuser;
                        thepassword[numberofoptions] = mystudent.password;
                        studentclass[numberofoptions] = mystudent.studentclass;
                        numberofoptions = numberofoptions + 1;
                    }
                    if (prefs2.contains("student2")) {
                        achievejson = prefs2.getString("student2", "");
                        mystudent = gson.fromJson(achievejson, studentpreferences.class);
                        options[numberofoptions] = mystudent.name;
                        theusername[numberofoptions] = mystudent.username;
                        thepassword[numberofoptions] = mystudent.password;
                        studentclass[numberofoptions] = mystudent.studentclass;
                        numberofoptions = numberofoptions + 1;
                    }

                    if (prefs2.contains("student3")) {
                        achievejson = prefs2.getString("student3", "");
                        mystudent = gson.fromJson(achievejson, studentpreferences.class);
                        options[numberofoptions] = mystudent.name;
                        theusername[numberofoptions] = mystudent.username;
                        thepassword[numberofoptions] = mystudent.password;
                        studentclass[numberofoptions] = mystudent.studentclass;
                        numberofoptions = numberofoptions + 1;
                    }
                    if (prefs2.contains("student4")) {
                        achievejson = prefs2.getString("student4", "");
                        mystudent = gson.fromJson(achievejson, studentpreferences.class);
                        options[numberofoptions] = mystudent.name;
                        theusername[numberofoptions] = mystudent.username;
                        thepassword[numberofoptions] = mystudent.password;
                        studentclass[numberofoptions] = mystudent.studentclass;
                        numberofoptions = numberofoptions + 1;
                    }
                    if (prefs2.contains("student5")) {
                        achievejson = prefs2.getString("student5", "");
                        mystudent = gson.fromJson(achievejson, studentpreferences.class);
                        options[numberofoptions] = mystudent.name;
                        theusername[numberofoptions] = mystudent.username;
                        thepassword[numberofoptions] = mystudent.password;
                        studentclass[numberofoptions] = mystudent.studentclass;
                        numberofoptions = numberofoptions + 1;
                    }
                    if (prefs2.contains("student6")) {
                        achievejson = prefs2.getString("student6", "");
                        mystudent = gson.fromJson(achievejson, studentpreferences.class);
                        options[numberofoptions] = mystudent.name;
                        theusername[numberofoptions] = mystudent.username;
                        thepassword[numberofoptions] = mystudent.password;
                        studentclass[numberofoptions] = mystudent.studentclass;
                        numberofoptions = numberofoptions + 1;
                    }
                    // Copies only the filled entries so the dialog shows no blank rows; with no
                    // stored children the list is empty and the dialog opens without items.
                    String[] theitems = new String[numberofoptions];
                    for (int i = 0; i < numberofoptions; i++) {
                        theitems[i] = options[i];
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeBase.this);
                    builder.setItems(theitems, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position of the selected item
                            // the list holds only the stored children: map it to that child's slot
                            for (int k = 0, n = -1; k < 6; k++) if (prefs2.contains("student" + (k + 1)) && ++n == which) { which = k; break; }
                            // Each branch reloads its profile by slot key rather than using the
                            // arrays built above, then puts that child's username and class code
                            // into the page query as stored, without URL encoding.
                            if (which == 0)
                            {
                                SharedPreferences prefs2;
                                prefs2 = getApplicationContext().getSharedPreferences("student1pref", Context.MODE_PRIVATE);
                                Gson gson = new Gson();
                                String achievejson = "";
                                studentpreferences mystudent = new studentpreferences();
                                achievejson = prefs2.getString("student1", "");
                                mystudent = gson.fromJson(achievejson, studentpreferences.class);
                                final String URL = "https://www.schoolportal.example/thedropbox.aspx?theuser="+mystudent.username+"&code="+mystudent.studentclass;
                                Intent browser = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(URL));
                                startActivity(browser);

                            }
                            if (which == 1)
                            {

                                SharedPreferences prefs2;
                                prefs2 = getApplicationContext().getSharedPreferences("student1pref", Context.MODE_PRIVATE);
                                Gson gson = new Gson();
                                String achievejson = "";
                                studentpreferences mystudent = new studentpreferences();
                                achievejson = prefs2.getString("student2", "");
                                mystudent = gson.fromJson(achievejson, studentpreferences.class);
                                final String URL = "https://www.schoolportal.example/thedropbox.aspx?theuser="+mystudent.username+"&code="+mystudent.studentclass;
                                Intent browser = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(URL));
                                startActivity(browser);

                            }
                            if (which == 2) {
                                SharedPreferences prefs2;
                                prefs2 = getApplicationContext().getSharedPreferences("student1pref", Context.MODE_PRIVATE);
                                Gson gson = new Gson();
                                String achievejson = "";
                                studentpreferences mystudent = new studentpreferences();
                                achievejson = prefs2.getString("student3", "");
                                mystudent = gson.fromJson(achievejson, studentpreferences.class);
                                final String URL = "https://www.schoolportal.example/thedropbox.aspx?theuser="+mystudent.username+"&code="+mystudent.studentclass;
                                Intent browser = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(URL));
                                startActivity(browser);

                            }
                            if (which == 3) {
                                SharedPreferences prefs2;
                                prefs2 = getApplicationContext().getSharedPreferences("student1pref", Context.MODE_PRIVATE);
                                Gson gson = new Gson();
                                String achievejson = "";
                                studentpreferences mystudent = new studentpreferences();
                                achievejson = prefs2.getString("student4", "");
                                mystudent = gson.fromJson(achievejson, studentpreferences.class);
                                final String URL = "https://www.schoolportal.example/thedropbox.aspx?theuser="+mystudent.username+"&code="+mystudent.studentclass;
                                Intent browser = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(URL));
                                startActivity(browser);

                            }
                            if (which == 4) {
                                SharedPreferences prefs2;
                                prefs2 = getApplicationContext().getSharedPreferences("student1pref", Context.MODE_PRIVATE);
                                Gson gson = new Gson();
                                String achievejson = "";
                                studentpreferences mystudent = new studentpreferences();
                                achievejson = prefs2.getString("student5", "");
                                mystudent = gson.fromJson(achievejson, studentpreferences.class);
                                final String URL = "https://www.schoolportal.example/thedropbox.aspx?theuser="+mystudent.username+"&code="+mystudent.studentclass;
                                Intent browser = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(URL));
                                startActivity(browser);

                            }
                            if (which == 5) {
                                SharedPreferences prefs2;
                                prefs2 = getApplicationContext().getSharedPreferences("student1pref", Context.MODE_PRIVATE);
                                Gson gson = new Gson();
                                String achievejson = "";
                                studentpreferences mystudent = new studentpreferences();
                                achievejson = prefs2.getString("student6", "");
                                mystudent = gson.fromJson(achievejson, studentpreferences.class);
                                final String URL = "https://www.schoolportal.example/thedropbox.aspx?theuser="+mystudent.username+"&code="+mystudent.studentclass;
                                Intent browser = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(URL));
                                startActivity(browser);

                            }

                        }
                    });
                    builder.create().show();
                }else{

                    // The non-student path uses the account saved in Initialized; only the
                    // password goes through Uri.encode, so characters such as spaces or an
                    // ampersand in it stay inside the thepass parameter.
                    SharedPreferences prefs;
                    prefs = getSharedPreferences("Initialized", Context.MODE_PRIVATE);
                    final String theuser = prefs.getString("username", null);
                    final String thepass = prefs.getString("password", null);
                    final String theinsta = prefs.getString("insta", null);

                        final String URL = "https://www.schoolportal.example/schoollogin.aspx?theuser="+theuser+"&thepass="+Uri.encode(thepass);
                        Intent browser = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(URL));
                        startActivity(browser);

                }
            }
        });
        // Same child-selection flow as classwall, but each choice opens the school login page with
        // that child's stored username and encoded password instead of the dropbox page.
        channel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getroles().equals("student")) {
                    SharedPreferences prefs;
                    prefs = getSharedPreferences("Initialized", Context.MODE_PRIVATE);
                    final String theuser = prefs.getString("username", null);
                    studentpreferences studentpreferences = new studentpreferences();
                    SharedPreferences prefs2;
                    prefs2 = getApplicationContext().getSharedPreferences("student1pref", Context.MODE_PRIVATE);
                    Gson gson = new Gson();
                    String achievejson = "";
                    studentpreferences mystudent = new studentpreferences();
                    // These arrays are filled the same way as in classwall; only options is passed
                    // on to the dialog.
                    final String[] options = new String[6];
                    final String[] theusername = new String[6];
                    final String[] thepassword = new String[6];
                    final String[] studentclass = new String[6];
                    int numberofoptions = 0;
                    if (prefs2.contains("student1")) {
                        achievejson = prefs2.getString("student1", "");
                        mystudent = gson.fromJson(achievejson, studentpreferences.class);
                        options[numberofoptions] = mystudent.name;
                        theusername[numberofoptions] = theuser;
                        thepassword[numberofoptions] = mystudent.password;
                        studentclass[numberofoptions] = mystudent.studentclass;
                        numberofoptions = numberofoptions + 1;
                    }
                    if (prefs2.contains("student2")) {
                        achievejson = prefs2.getString("student2", "");
                        mystudent = gson.fromJson(achievejson, studentpreferences.class);
                        options[numberofoptions] = mystudent.name;
                        theusername[numberofoptions] = mystudent.username;
                        thepassword[numberofoptions] = mystudent.password;
                        studentclass[numberofoptions] = mystudent.studentclass;
                        numberofoptions = numberofoptions + 1;
                    }

                    if (prefs2.contains("student3")) {
                        achievejson = prefs2.getString("student3", "");
                        mystudent = gson.fromJson(achievejson, studentpreferences.class);
                        options[numberofoptions] = mystudent.name;
                        theusername[numberofoptions] = mystudent.username;
                        thepassword[numberofoptions] = mystudent.password;
                        studentclass[numberofoptions] = mystudent.studentclass;
                        numberofoptions = numberofoptions + 1;
                    }
                    if (prefs2.contains("student4")) {
                        achievejson = prefs2.getString("student4", "");
                        mystudent = gson.fromJson(achievejson, studentpreferences.class);
                        options[numberofoptions] = mystudent.name;
                        theusername[numberofoptions] = mystudent.username;
                        thepassword[numberofoptions] = mystudent.password;
                        studentclass[numberofoptions] = mystudent.studentclass;
                        numberofoptions = numberofoptions + 1;
                    }
                    if (prefs2.contains("student5")) {
                        achievejson = prefs2.getString("student5", "");
                        mystudent = gson.fromJson(achievejson, studentpreferences.class);
                        options[numberofoptions] = mystudent.name;
                        theusername[numberofoptions] = mystudent.username;
                        thepassword[numberofoptions] = mystudent.password;
                        studentclass[numberofoptions] = mystudent.studentclass;
                        numberofoptions = numberofoptions + 1;
                    }
                    if (prefs2.contains("student6")) {
                        achievejson = prefs2.getString("student6", "");
                        mystudent = gson.fromJson(achievejson, studentpreferences.class);
                        options[numberofoptions] = mystudent.name;
                        theusername[numberofoptions] = mystudent.username;
                        thepassword[numberofoptions] = mystudent.password;
                        studentclass[numberofoptions] = mystudent.studentclass;
                        numberofoptions = numberofoptions + 1;
                    }
                    String[] theitems = new String[numberofoptions];
                    for (int i = 0; i < numberofoptions; i++) {
                        theitems[i] = options[i];
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeBase.this);
                    builder.setItems(theitems, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position of the selected item
                            // the list holds only the stored children: map it to that child's slot
                            for (int k = 0, n = -1; k < 6; k++) if (prefs2.contains("student" + (k + 1)) && ++n == which) { which = k; break; }
                            if (which == 0)
                            {
                                SharedPreferences prefs2;
                                prefs2 = getApplicationContext().getSharedPreferences("student1pref", Context.MODE_PRIVATE);
                                Gson gson = new Gson();
                                String achievejson = "";
                                studentpreferences mystudent = new studentpreferences();
                                achievejson = prefs2.getString("student1", "");
                                mystudent = gson.fromJson(achievejson, studentpreferences.class);
                                // The child's password goes through Uri.encode while the username
                                // is inserted exactly as stored in the profile.
                                final String URL = "https://www.schoolportal.example/schoollogin.aspx?theuser="+mystudent.username+"&thepass="+Uri.encode(mystudent.password);
                                Intent browser = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(URL));
                                startActivity(browser);

                            }
                            if (which == 1)
                            {

                                SharedPreferences prefs2;
                                prefs2 = getApplicationContext().getSharedPreferences("student1pref", Context.MODE_PRIVATE);
                                Gson gson = new Gson();
                                String achievejson = "";
                                studentpreferences mystudent = new studentpreferences();
                                achievejson = prefs2.getString("student2", "");
                                mystudent = gson.fromJson(achievejson, studentpreferences.class);
                                final String URL = "https://www.schoolportal.example/schoollogin.aspx?theuser="+mystudent.username+"&thepass="+Uri.encode(mystudent.password);
                                Intent browser = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(URL));
                                startActivity(browser);

                            }
                            if (which == 2) {
                                SharedPreferences prefs2;
                                prefs2 = getApplicationContext().getSharedPreferences("student1pref", Context.MODE_PRIVATE);
                                Gson gson = new Gson();
                                String achievejson = "";
                                studentpreferences mystudent = new studentpreferences();
                                achievejson = prefs2.getString("student3", "");
                                mystudent = gson.fromJson(achievejson, studentpreferences.class);
                                final String URL = "https://www.schoolportal.example/schoollogin.aspx?theuser="+mystudent.username+"&thepass="+Uri.encode(mystudent.password);
                                Intent browser = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(URL));
                                startActivity(browser);

                            }
                            if (which == 3) {
                                SharedPreferences prefs2;
                                prefs2 = getApplicationContext().getSharedPreferences("student1pref", Context.MODE_PRIVATE);
                                Gson gson = new Gson();
                                String achievejson = "";
                                studentpreferences mystudent = new studentpreferences();
                                achievejson = prefs2.getString("student4", "");
                                mystudent = gson.fromJson(achievejson, studentpreferences.class);
                                final String URL = "https://www.schoolportal.example/schoollogin.aspx?theuser="+mystudent.username+"&thepass="+Uri.encode(mystudent.password);
                                Intent browser = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(URL));
                                startActivity(browser);

                            }
                            if (which == 4) {
                                SharedPreferences prefs2;
                                prefs2 = getApplicationContext().getSharedPreferences("student1pref", Context.MODE_PRIVATE);
                                Gson gson = new Gson();
                                String achievejson = "";
                                studentpreferences mystudent = new studentpreferences();
                                achievejson = prefs2.getString("student5", "");
                                mystudent = gson.fromJson(achievejson, studentpreferences.class);
                                final String URL = "https://www.schoolportal.example/schoollogin.aspx?theuser="+mystudent.username+"&thepass="+Uri.encode(mystudent.password);
                                Intent browser = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(URL));
                                startActivity(browser);

                            }
                            if (which == 5) {
                                SharedPreferences prefs2;
                                prefs2 = getApplicationContext().getSharedPreferences("student1pref", Context.MODE_PRIVATE);
                                Gson gson = new Gson();
                                String achievejson = "";
                                studentpreferences mystudent = new studentpreferences();
                                achievejson = prefs2.getString("student6", "");
                                mystudent = gson.fromJson(achievejson, studentpreferences.class);
                                final String URL = "https://www.schoolportal.example/schoollogin.aspx?theuser="+mystudent.username+"&thepass="+Uri.encode(mystudent.password);
                                Intent browser = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(URL));
                                startActivity(browser);

                            }

                        }
                    });
                    builder.create().show();
                }else{

                    // Teacher, coor and the empty role all log in with the account saved in
                    // Initialized rather than with a child profile.
                    SharedPreferences prefs;
                    prefs = getSharedPreferences("Initialized", Context.MODE_PRIVATE);
                    final String theuser = prefs.getString("username", null);
                    final String thepass = prefs.getString("password", null);
                    final String theinsta = prefs.getString("insta", null);

                    final String URL = "https://www.schoolportal.example/schoollogin.aspx?theuser="+theuser+"&thepass="+Uri.encode(thepass);
                    Intent browser = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(URL));
                    startActivity(browser);

                }


            }
        });


        honor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent student = new Intent(HomeBase.this, StudentHonor.class);
                startActivity(student);

            }
        });
        // Only the teacher or coor role navigates; for a student or when no profile is stored the
        // tap does nothing.
        teacher.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getroles().equals("teacher") || getroles().equals("coor")) {
                    Intent student = new Intent(HomeBase.this, TeacherHomeBase.class);
                    startActivity(student);
                }
            }
        });
        tracker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent student = new Intent(HomeBase.this, Tracker.class);
                startActivity(student);

            }
        });
        events.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent student = new Intent(HomeBase.this, Events.class);
              startActivity(student);

            }
        });
        behave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent student = new Intent(HomeBase.this, StudentEvent.class);
                startActivity(student);

            }
        });

        attend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent student = new Intent(HomeBase.this, StudentAttendance.class);
                startActivity(student);

            }
        });
        // Students go straight to ExpandedAgenda; every other role picks from agendaarraymix,
        // whose four positions map to TeacherAgenda, ExpandedAgenda, AgendaPhoto and FilterAgenda
        // in that order.
        agenda.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (getroles().equals("student")) {
                    Intent student = new Intent(HomeBase.this, ExpandedAgenda.class);
                    startActivity(student);
                } else {
                    String[] theitems = getResources().getStringArray(R.array.agendaarraymix);
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeBase.this);
                    builder.setItems(theitems, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position of the selected item
                            if (which == 0)
                            {
                                Intent student = new Intent(HomeBase.this, TeacherAgenda.class);
                                startActivity(student);
                            }
                            if (which == 1)
                            {
                                Intent student = new Intent(HomeBase.this, ExpandedAgenda.class);
                                startActivity(student);
                            }
                            if (which == 2) {
                                Intent student = new Intent(HomeBase.this, AgendaPhoto.class);
                                startActivity(student);
                            }
                            if (which == 3) {
                                Intent student = new Intent(HomeBase.this, FilterAgenda.class);
                                startActivity(student);
                            }

                        }
                    });
                    builder.create().show();





                }

            }
        });
        accounts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent student = new Intent(HomeBase.this, Account.class);
                startActivity(student);

            }
        });
        notification.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent student = new Intent(HomeBase.this, NotificationMain.class);
                startActivity(student);

            }
        });

        // Students open LiveClasses directly; other roles pick from livearray, where 0 opens
        // LiveClassesRegister, 1 LiveClasses and 2 StudentSubjects.
        liveclass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getroles().equals("student")) {
                    Intent student = new Intent(HomeBase.this, LiveClasses.class);
                    startActivity(student);
                }else {
                    String[] theitems = getResources().getStringArray(R.array.livearray);
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeBase.this);
                    builder.setItems(theitems, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position of the selected item
                            if (which == 0)
                            {
                                Intent student = new Intent(HomeBase.this, LiveClassesRegister.class);
                                startActivity(student);
                            }
                            if (which == 1)
                            {
                                Intent student = new Intent(HomeBase.this, LiveClasses.class);
                                startActivity(student);
                            }
                            if (which == 2) {
                                Intent student = new Intent(HomeBase.this, StudentSubjects.class);
                                startActivity(student);
                            }
                        }
                    });
                    builder.create().show();
                }


            }
        });

    }
    /**
     * Returns true when write access to external storage is already held or the platform is below
     * API 23, where permissions are granted at install; otherwise it fires a request with code 1
     * and returns false at once, before the user has answered.
     */
    public boolean isStoragePermissionGranted() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                return true;
            } else {

                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation

            return true;
        }
    }
    /**
     * Receives the answer to the request made by isStoragePermissionGranted; it forwards to the
     * superclass first and reads only the first result, after the length guard, because indexing
     * an empty array would throw.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The results are empty when the request was interrupted
        if (grantResults.length > 0) {
            int grant= grantResults[0];
        }
    }
    /**
     * Back sends the whole task to the background instead of finishing this activity, so the home
     * screen stays alive and returning to the app resumes it rather than showing the previous
     * screen.
     */
    public void onBackPressed() {
        moveTaskToBack(true);
    }
    /**
     * Background task that posts the username to the settings endpoint and reads one reply line;
     * on the main thread it saves the returned school settings, checks the app version and, for
     * students, starts checkblock.
     */
    public class filllist extends AsyncTask<MyTaskParams,Void,Void> {
        /**
         * Keeps this initial text when the request fails before a line is read; the text is not
         * JSON, so onPostExecute then falls into the JSONException branch and shows the
         * no-connection toast.
         */
        String result="not executed";
        protected void onPreExecute(){}
        ListView listView;
        protected Void doInBackground(MyTaskParams... params) {
            // Reads the username slot of the parameters; with the onCreate call that is the
            // logged-in username, which is null when none has been stored.
            String username = params[0].username;

            HttpURLConnection connection = null;
            try {
                URL url = new URL("https://www.schoolserver.example/social.php");
                connection = (HttpURLConnection)url.openConnection();
                // Timeouts are in milliseconds: 15 s to connect and 10 s for each read; exceeding
                // either raises an IOException that the catch below logs.
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                // Builds a form-encoded body of the shape username=value with percent-escaping,
                // which is written as the POST payload.
                Uri.Builder builder = new Uri.Builder().appendQueryParameter("username",username);
                String query = builder.build().getEncodedQuery();

                OutputStream os= connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                // Closing the output stream ends the request body; getInputStream on the next step
                // then sends the request and waits for the reply.
                os.close();

                BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(connection.getInputStream()));
                // Only the first line of the reply is kept, so the server's JSON must arrive on a
                // single line; a reply with no body yields null.
                result=bufferedReader.readLine();
                bufferedReader.close();

                connection.connect();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not the request succeeded, releasing the connection in both
                // cases.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }
        /**
         * Runs on the main thread after doInBackground; a null line from an empty reply is
         * replaced by an empty string so parsing fails through JSONException, which the catch
         * below handles with a toast.
         */
        protected void onPostExecute(Void aVoid) {
            try {
                JSONObject jsonObject = new JSONObject(result == null ? "" : result);
                // Each of the seventeen keys must be present as a JSON array; a single missing key
                // throws JSONException and nothing is saved to preferences.
                JSONArray jsonArray0 = jsonObject.getJSONArray("schoolphone");
                JSONArray jsonArray1 = jsonObject.getJSONArray("aboutus");
                JSONArray jsonArray2 = jsonObject.getJSONArray("facebook");
                JSONArray jsonArray3 = jsonObject.getJSONArray("address");
                JSONArray jsonArray4 = jsonObject.getJSONArray("email");
                JSONArray jsonArray5 = jsonObject.getJSONArray("insta");
                JSONArray jsonArray6 = jsonObject.getJSONArray("sr");
                JSONArray jsonArray7 = jsonObject.getJSONArray("sd");
                JSONArray jsonArray8 = jsonObject.getJSONArray("fr");
                JSONArray jsonArray9 = jsonObject.getJSONArray("fd");
                JSONArray jsonArray10 = jsonObject.getJSONArray("host");
                JSONArray jsonArray11 = jsonObject.getJSONArray("user");
                JSONArray jsonArray12 = jsonObject.getJSONArray("pass");
                JSONArray jsonArray13 = jsonObject.getJSONArray("dresponse");
                JSONArray jsonArray14 = jsonObject.getJSONArray("ddocument");
                JSONArray jsonArray15 = jsonObject.getJSONArray("android");
                JSONArray jsonArray16 = jsonObject.getJSONArray("apple");


                // Every array here is sized by the schoolphone array, so each of the other sixteen
                // arrays must hold at least as many elements, or getString inside the loop throws
                // JSONException.
                String[] schoolphone=new String[jsonArray0.length()];
                String[] aboutus=new String[jsonArray0.length()];
                String[] facebook=new String[jsonArray0.length()];
                String[] address=new String[jsonArray0.length()];
                String[] email=new String[jsonArray0.length()];
                String[] insta=new String[jsonArray0.length()];
                String[] sr=new String[jsonArray0.length()];
                String[] sd=new String[jsonArray0.length()];
                String[] fr=new String[jsonArray0.length()];
                String[] fd=new String[jsonArray0.length()];
                String[] host=new String[jsonArray0.length()];
                String[] user=new String[jsonArray0.length()];
                String[] pass=new String[jsonArray0.length()];
                String[] dresponse=new String[jsonArray0.length()];
                String[] ddocument=new String[jsonArray0.length()];
                String[] android=new String[jsonArray0.length()];
                String[] apple=new String[jsonArray0.length()];


                for(int i=0;i<jsonArray0.length();i++) {
                    schoolphone[i] = jsonArray0.getString(i);
                    aboutus[i] = jsonArray1.getString(i);
                    facebook[i] = jsonArray2.getString(i);
                    address[i] = jsonArray3.getString(i);
                    email[i] = jsonArray4.getString(i);
                    insta[i] = jsonArray5.getString(i);
                    sr[i] = jsonArray6.getString(i);
                    sd[i] = jsonArray7.getString(i);
                    fr[i] = jsonArray8.getString(i);
                    fd[i] = jsonArray9.getString(i);
                    host[i] = jsonArray10.getString(i);
                    user[i] = jsonArray11.getString(i);
                    pass[i] = jsonArray12.getString(i);
                    dresponse[i] = jsonArray13.getString(i);
                    ddocument[i] = jsonArray14.getString(i);
                    android[i] = jsonArray15.getString(i);
                    apple[i] = jsonArray16.getString(i);

                }
                SharedPreferences prefs;
                SharedPreferences.Editor editor;
                // Only element 0 of each array is stored; the values overwrite the same keys in
                // Initialized that the facebook button and other screens read later.
                prefs = getSharedPreferences("Initialized",MODE_PRIVATE);    //creates prefs
                editor = prefs.edit();
                editor.putString("schoolphone",schoolphone[0] );
                editor.putString("aboutus",aboutus[0] );
                editor.putString("facebook",facebook[0] );
                editor.putString("address",address[0] );
                editor.putString("email",email[0] );
                editor.putString("insta",insta[0] );
                editor.putString("sr",sr[0] );
                editor.putString("sd",sd[0] );
                editor.putString("fr",fr[0] );
                editor.putString("fd",fd[0] );
                editor.putString("host",host[0] );
                editor.putString("user",user[0] );
                editor.putString("pass",pass[0] );
                editor.putString("dresponse",dresponse[0] );
                editor.putString("ddocument",ddocument[0] );
                editor.putString("android",android[0] );
                editor.putString("apple",apple[0] );
               // commit writes synchronously, so the settings are stored before the version check
               // and the block check below run.
               editor.commit();

                // Compares the text shown in textView100 with the android value from the server;
                // any difference, whether the local text is older or newer, shows the update
                // dialog, and equal text shows nothing.
                TextView version=(TextView)findViewById(R.id.textView100);
                if (!version.getText().equals(android[0])) {
                    AlertDialog.Builder d = new AlertDialog.Builder(HomeBase.this);
                    d.setTitle("Application Update Message !! ");
                    d.setNegativeButton("OK", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    d.setMessage("Please update your app");
                    d.show();
                }
                // The block check runs only for the student role and only when the settings reply
                // parsed; any failure earlier in this method skips it.
                if (getroles().equals("student")) {
                    prefs = getSharedPreferences("Initialized", Context.MODE_PRIVATE);
                    final String theuser = prefs.getString("username", null);
                    // checkblock reads msg, so the username goes in the first argument here,
                    // unlike the filllist call in onCreate.
                    MyTaskParams myTaskParams = new MyTaskParams(theuser, "", "");
                    checkblock performBackgroundTask = new checkblock();
                    performBackgroundTask.execute(myTaskParams);
                }
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();

                e.printStackTrace();
            }
        }
    }
    /**
     * Holder for three strings handed to the background tasks; each task reads different slots:
     * filllist reads username, checkblock reads msg, and delregist reads msg and osparam.
     */
    public class MyTaskParams {
        String msg = "";
        String username = "";
        String osparam = "";
        MyTaskParams(String msg, String username, String osparam) {
            this.msg = msg;
            this.username = username;
            this.osparam = osparam;

        }
    };
    /**
     * Posts a username to the block-check endpoint and, when the first entry of the returned codes
     * array is block, unregisters this device and clears the stored profiles.
     */
    public class checkblock extends AsyncTask<MyTaskParams,Void,Void> {
        String result="not executed";
        protected void onPreExecute(){}
        ListView listView;
        protected Void doInBackground(MyTaskParams... params) {
            // The value comes from the msg slot, which the filllist caller fills with the
            // logged-in username.
            String username = params[0].msg;

            HttpURLConnection connection = null;
            try {
                URL url = new URL("https://www.schoolserver.example/checkblock.php");
                connection = (HttpURLConnection)url.openConnection();
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                // Same form-encoded POST body and one-line reply handling as filllist, with the
                // same timeouts.
                Uri.Builder builder = new Uri.Builder().appendQueryParameter("username",username);
                String query = builder.build().getEncodedQuery();

                OutputStream os= connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();

                BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(connection.getInputStream()));
                result=bufferedReader.readLine();
                bufferedReader.close();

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
        protected void onPostExecute(Void aVoid) {
            try {
                // As in filllist, a null reply line becomes an empty string so a missing body ends
                // in the JSONException branch and its toast.
                JSONObject jsonObject = new JSONObject(result == null ? "" : result);
                JSONArray jsonArray0 = jsonObject.getJSONArray("codes");
                String[] codes=new String[jsonArray0.length()];
                for(int i=0;i<jsonArray0.length();i++) {
                    codes[i] = jsonArray0.getString(i);
                }
                // Only codes[0] is inspected, and the comparison is exact and case-sensitive; any
                // other value leaves the stored session untouched.
                if (codes[0].equals("block")) {
                    SharedPreferences prefs;
                    prefs = getSharedPreferences("Initialized", Context.MODE_PRIVATE);
                    final String theuser = prefs.getString("username", null);
                    // The Firebase token is read here and passed in the username slot, while
                    // delregist sends its own token field in the request.
                    String token = FirebaseInstanceId.getInstance().getToken();

                    // The osparam value all is sent as the type parameter of the unregister
                    // request.
                    MyTaskParams myTaskParams = new MyTaskParams(theuser,token,"all");
                    delregist performBackgroundTask = new delregist();
                    // delregist runs in the background while the clearing below goes on; its
                    // onPostExecute later finishes this activity.
                    performBackgroundTask.execute(myTaskParams);
                    SharedPreferences prefs2;
                    // Clears the admin, student and teacher profile stores, so getroles afterwards
                    // returns coor if a coordinator profile remains and the empty string
                    // otherwise.
                    prefs2 = getApplicationContext().getSharedPreferences("adminpref", Context.MODE_PRIVATE);
                    prefs2.edit().clear().commit();

                    SharedPreferences prefs3;
                    prefs3 = getApplicationContext().getSharedPreferences("student1pref", Context.MODE_PRIVATE);
                    prefs3.edit().clear().commit();

                    SharedPreferences prefs4;
                    prefs4 = getApplicationContext().getSharedPreferences("teacher1pref", Context.MODE_PRIVATE);
                    prefs4.edit().clear().commit();
                    SharedPreferences prefs5;
                    SharedPreferences.Editor editor5;
                    prefs5 = getSharedPreferences("Initialized", Context.MODE_PRIVATE);
                    editor5 = prefs5.edit();
                    // state is set to no and name emptied; the other Initialized keys, including
                    // username and the school settings, are kept.
                    editor5.putString("state","no");
                    editor5.putString("name","");

                    editor5.commit();
                    Toast.makeText(getApplicationContext(), "Blocked Account", Toast.LENGTH_LONG).show();

                    // MainActivity is started on top of this screen; this activity itself is
                    // closed later by delregist, not here.
                    Intent student = new Intent(HomeBase.this, MainActivity.class);
                    startActivity(student);
                }
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();

                e.printStackTrace();
            }
        }
    }
    /**
     * Posts the username, this device's messaging token and a type to the unregister endpoint,
     * then shows the returned type text and finishes the activity.
     */
    public class delregist extends AsyncTask<MyTaskParams,Void,Void> {

        String result="not executed";
        protected void onPreExecute(){}
        String decodedString="";

        /**
         * Field initializer runs when the task object is created, on the thread that calls new,
         * which in checkblock is the main thread.
         */
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        protected Void doInBackground(MyTaskParams... params) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL("https://www.schoolserver.example/delregistry.php");
                connection = (HttpURLConnection)url.openConnection();
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                // The username comes from msg and the type from osparam; the token is this
                // object's own field, not the username slot of the parameters.
                Uri.Builder builder = new Uri.Builder().appendQueryParameter("username",params[0].msg).appendQueryParameter("token",refreshedToken).appendQueryParameter("type",params[0].osparam);
                String query = builder.build().getEncodedQuery();

                OutputStream os= connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();

                BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(connection.getInputStream()));
                // As in the other tasks, only the first reply line is kept and it must hold the
                // whole JSON object.
                result=bufferedReader.readLine();
                bufferedReader.close();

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

        /**
         * finish runs only when the reply parses and has a type string; on a failed or malformed
         * reply the exception is only logged and this screen stays open behind MainActivity.
         */
        protected void onPostExecute(Void aVoid) {
            try {
                JSONObject jsonObject = new JSONObject(result == null ? "" : result);
                // getString throws JSONException when type is missing, which skips both the toast
                // and finish.
                String type=jsonObject.getString("type");
                Toast.makeText(getApplicationContext(), type, Toast.LENGTH_LONG).show();
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns false at the first permission not granted; below API 23, or with a null context or
     * null list, it returns true without checking anything. Example: READ_CONTACTS granted and
     * CALL_PHONE denied gives false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * Builds a Locale from the language code alone, en or ar from the language dialog, and writes
     * it into the app's Resources configuration; only later lookups use it, and text already
     * inflated is not refreshed.
     */
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    /**
     * Derives the role from which profile keys exist; the checks run in order and later matches
     * overwrite earlier ones, so coor outranks teacher and teacher outranks student. Example:
     * student2 and teacher1 both stored gives teacher; nothing stored gives the empty string,
     * which every caller treats as a non-student role.
     */
    public String getroles (){
        String role="";
        // Any one of the six student slots is enough for the student role; their values are not
        // read, only their presence.
        if (
                getApplicationContext().getSharedPreferences("student1pref", Context.MODE_PRIVATE).contains("student1")||
                getApplicationContext().getSharedPreferences("student1pref", Context.MODE_PRIVATE).contains("student2")||
                getApplicationContext().getSharedPreferences("student1pref", Context.MODE_PRIVATE).contains("student3")||
                getApplicationContext().getSharedPreferences("student1pref", Context.MODE_PRIVATE).contains("student4")||
                getApplicationContext().getSharedPreferences("student1pref", Context.MODE_PRIVATE).contains("student5")||
                getApplicationContext().getSharedPreferences("student1pref", Context.MODE_PRIVATE).contains("student6")

                ){
            role="student";

        }

        if (        getApplicationContext().getSharedPreferences("teacher1pref", Context.MODE_PRIVATE).contains("teacher1")
                ){
            role="teacher";

        }
        // coor1pref is checked last, so it decides the role whenever its coor1 key exists,
        // whatever the other stores hold.
        if (        getApplicationContext().getSharedPreferences("coor1pref", Context.MODE_PRIVATE).contains("coor1")


                ){
            role="coor";

        }

        return role;
    }

}
