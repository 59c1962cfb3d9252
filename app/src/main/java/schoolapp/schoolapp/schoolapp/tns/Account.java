/*
 * Keeps accounts on this device: up to six student records stored as JSON under keys student1 to
 * student6 in the student1pref preferences, plus a teacher or coordinator record shown in slot
 * one. onCreate reads them to label and highlight six image buttons, and buttons two to six either
 * sign a filled slot off through delregist or open a sign-in dialog for an empty one. Sign-in runs
 * the slot's postdata task, which POSTs the credentials, saves a student reply under that slot's
 * key and runs registertoken. Each network task posts form fields, reads one reply line and parses
 * it as JSON with a type field.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Slot n pairs imageButtonN, the label textViewN and the preference key studentN; a slot counts as
 * filled when onCreate has put a stored name into its label. The six buttons stay enabled only
 * when getroles returns exactly student.
 */
public class Account extends AppCompatActivity {

    Button signout, homes;
    ImageButton imagebutton1, imagebutton2, imagebutton3,
    imagebutton4, imagebutton5, imagebutton6;
    /**
     * One entry per slot, each set to no in onCreate.
     */
    String[] users = new String[6];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen is requested before setContentView, so the window is shown without the
        // status bar from the first frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_account);

        users[0] = "no";
        users[1] = "no";
        users[2] = "no";
        users[3] = "no";
        users[4] = "no";
        users[5] = "no";


        // The labels are final because the click listeners below read them on each tap; their
        // text, filled at the end of onCreate from the stored records, decides whether a tap signs
        // a slot off or opens sign-in.
        final TextView userlab1 = (TextView) findViewById(R.id.textView1);
        final TextView userlab2 = (TextView) findViewById(R.id.textView2);
        final TextView userlab3 = (TextView) findViewById(R.id.textView3);
        final TextView userlab4 = (TextView) findViewById(R.id.textView4);
        final TextView userlab5 = (TextView) findViewById(R.id.textView5);
        final TextView userlab6 = (TextView) findViewById(R.id.textView6);

        /*
        preference for english or arabic
         */
        SharedPreferences sharepreference = getSharedPreferences("langpref", MODE_PRIVATE);
        String lang = sharepreference.getString("lang", null);
        lang.equals("ar");
        // The title comes from string resources, so it follows whatever locale the resources
        // currently use.
        setTitle(R.string.accounttitle);

        imagebutton1 =  (ImageButton) findViewById(R.id.imageButton1);
        imagebutton2 =  (ImageButton) findViewById(R.id.imageButton2);
        imagebutton3 =  (ImageButton) findViewById(R.id.imageButton3);
        imagebutton4 =  (ImageButton) findViewById(R.id.imageButton4);
        imagebutton5 =  (ImageButton) findViewById(R.id.imageButton5);
        imagebutton6 =  (ImageButton) findViewById(R.id.imageButton6);

        // getroles returns student only when at least one studentN key exists and teacher1 does
        // not; for teacher, mix or an empty result all six buttons are disabled. Example: student2
        // and teacher1 both stored give mix, so no slot can be tapped; with nothing stored the
        // result is the empty string and the buttons are disabled as well.
        if(!getroles().equals("student")){

            imagebutton1.setEnabled(false);
            imagebutton2.setEnabled(false);
            imagebutton3.setEnabled(false);
            imagebutton4.setEnabled(false);
            imagebutton5.setEnabled(false);
            imagebutton6.setEnabled(false);

        }

        signout =  (Button) findViewById(R.id.button23);
        homes =  (Button) findViewById(R.id.button24);

        // Runs postdata at each creation with empty name and member fields and os android.
        // postdata stores something only when the reply's type is student, in which case it saves
        // the record under student2 and then runs registertoken; any other reply leaves the
        // preferences as they are.
        MyTaskParams paramsdefault = new MyTaskParams("",
                "",
                "android");
        new postdata().execute(paramsdefault);

        // Slot two. This listener and the four after it differ only in the label they read, the
        // studentN key they use and the postdataN task they start.
        imagebutton2.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // A non-empty label means onCreate found a record under student2, so the tap
                // offers sign-off; an empty label opens the sign-in dialog instead.
                if(!userlab2.getText().equals(""))
                {
                    // The yesno array supplies the list items; the choice handler below treats the
                    // item at index 0 as the confirmation.
                    String[] items1 = getResources().getStringArray(R.array.yesno);

                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Account.this) ;
                    builder.setTitle(R.string.accountbuttonsignoff);
                    builder.setItems(items1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // Only the first item acts; picking any other item dismisses the list
                            // and changes nothing.
                            if(i == 0) {
                                SharedPreferences sharefriend = getSharedPreferences("Initialized", MODE_PRIVATE);
                                final String username = sharefriend.getString("username", null).toLowerCase();

                                // The application context is used so this reads the same
                                // student1pref file that onCreate, getroles and the postdata tasks
                                // use.
                                final SharedPreferences sharestudents = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
                                /*
                                to log out
                                 */
                                String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                                // messaging and registry
                                studentpreferences stud1 = new studentpreferences();
                                // The slot's stored JSON is parsed again to recover the lowercased
                                // username the record was saved with, which is the value delregist
                                // sends to unregister this slot.
                                Gson gson2 = new Gson();
                                String json2 = sharestudents.getString("student2", "");
                                stud1 = gson2.fromJson(json2, studentpreferences.class);
                                // delregist reads only usernameparam and osparam and sends its own
                                // token field; the empty os value becomes an empty type field,
                                // where the full sign-out button sends all.
                                MyTaskParams paramslogout = new MyTaskParams(stud1.username.toLowerCase(),
                                        refreshedToken,
                                        "");
                                new delregist().execute(paramslogout);

                                // Only this slot's key is removed, and commit writes
                                // synchronously, so the onCreate of the restarted screen no longer
                                // finds student2 and shows slot two empty.
                                sharestudents.edit().remove("student2").commit();

                                // Finishing and restarting with the same intent re-runs onCreate,
                                // the only place labels and button images are filled, so the
                                // screen redraws from the updated preferences.
                                Intent intent = getIntent();
                                finish();
                                startActivity(intent);
                            }

                        }
                    });
                    // The framework list dialog is used for the yes or no choice, while sign-in
                    // below uses the support-library builder with the app's dialog theme.
                    AlertDialog dialog = builder.create();
                    dialog.show();



                }
                else {

                    // The sign-in form uses the support-library builder with DialogeTheme and the
                    // dialog_signin layout; its fields are looked up only when the positive button
                    // is pressed.
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Account.this, R.style.DialogeTheme);
                    // Get the layout inflater
                    LayoutInflater inflater = Account.this.getLayoutInflater();

                    // Inflate and set the layout for the dialog
                    // Pass null as the parent view because its going in the dialog layout
                    builder.setView(inflater.inflate(R.layout.dialog_signin,null))
                            // Add action buttons
                            .setPositiveButton(R.string.signin, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                    // The button callback receives only a DialogInterface; casting
                                    // it to Dialog gives access to findViewById on the inflated
                                    // dialog_signin views.
                                    Dialog f = (Dialog) dialog;
                                    final EditText username = (EditText) f.findViewById(R.id.username);
                                    final EditText password = (EditText) f.findViewById(R.id.password);
                                    // The username is lowercased before the duplicate check
                                    // because saved records hold lowercased usernames. Example:
                                    // typing Ab12 compares as ab12 and matches a record stored as
                                    // ab12.
                                    final String myusername = username.getText().toString().toLowerCase();
                                    // The password is passed on as typed; the postdata task
                                    // lowercases it only when building the stored record.
                                    final String mypassword = password.getText().toString();

                                    /*
                                    to put student preferences
                                     */
                                    studentpreferences mystudent = new studentpreferences();

                                    // Same student1pref file the rest of the screen reads, so the
                                    // check sees every slot saved so far.
                                    SharedPreferences sharestudents = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);

                                    Gson gson = new Gson();
                                    /*
                                    check that the user is not already stored
                                     */
                                    String temp = "yes";
                                    // Each of the six keys is checked in turn with no early exit,
                                    // and any match sets temp to no. Example: with ab12 stored
                                    // under student4, typing ab12 here in slot two sends no
                                    // request and the dialog simply closes.
                                    if(sharestudents.contains("student1")){
                                        mystudent = gson.fromJson(sharestudents.getString("student1", ""), studentpreferences.class);
                                        if(mystudent.username.equals(myusername)){
                                            temp="no";

                                        }
                                    }

                                    if(sharestudents.contains("student2")){
                                        mystudent = gson.fromJson(sharestudents.getString("student2", ""), studentpreferences.class);
                                        if(mystudent.username.equals(myusername)){
                                            temp="no";
                                        }
                                    }

                                    if(sharestudents.contains("student3")){
                                        mystudent = gson.fromJson(sharestudents.getString("student3", ""), studentpreferences.class);
                                        if(mystudent.username.equals(myusername)){
                                            temp="no";
                                        }
                                    }

                                    if(sharestudents.contains("student4")){
                                        mystudent = gson.fromJson(sharestudents.getString("student4", ""), studentpreferences.class);
                                        if(mystudent.username.equals(myusername)){
                                            temp="no";
                                        }
                                    }
                                    if(sharestudents.contains("student5")){
                                        mystudent = gson.fromJson(sharestudents.getString("student5", ""), studentpreferences.class);
                                        if(mystudent.username.equals(myusername)){
                                            temp="no";
                                        }
                                    }

                                    if(sharestudents.contains("student6")){
                                        mystudent = gson.fromJson(sharestudents.getString("student6", ""), studentpreferences.class);
                                        if(mystudent.username.equals(myusername)){
                                            temp="no";
                                        }
                                    }


                                    // Only a username found in no slot is sent; postdata2 saves a
                                    // student reply under student2, this button's slot.
                                    if(temp.equals("yes")){
                                    MyTaskParams params = new MyTaskParams(myusername.toLowerCase(),
                                            mypassword,
                                            "android");
                                    new postdata2().execute(params);

                                    }







                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                // Cancel has no action of its own; the builder's button dismisses
                                // the dialog.
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    builder.show();

                }



            }

        });

        // Slot three mirrors the slot-two listener, working on student3 and starting postdata3,
        // which posts to a different endpoint from postdata2 with the same form fields.
        imagebutton3.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The label filled from student3 at the end of onCreate decides between sign-off
                // and sign-in.
                if(!userlab3.getText().equals(""))
                {
                    String[] items1 = getResources().getStringArray(R.array.yesno);

                    final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Account.this) ;
                    builder.setTitle(R.string.accountbuttonsignoff);
                    builder.setItems(items1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // Index 0 of yesno confirms the sign-off; every other item closes the
                            // list without changes.
                            if(i == 0) {
                                SharedPreferences sharefriend = getSharedPreferences("Initialized", MODE_PRIVATE);
                                final String username = sharefriend.getString("username", null);
                                final SharedPreferences sharestudents = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
                                /*
                                to log out
                                 */
                                String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                                // messaging and registry
                                studentpreferences stud1 = new studentpreferences();
                                Gson gson2 = new Gson();
                                // student3's JSON is parsed to get the lowercased username that
                                // delregist sends to unregister just this slot.
                                String json2 = sharestudents.getString("student3", "");
                                stud1 = gson2.fromJson(json2, studentpreferences.class);
                                MyTaskParams paramslogout = new MyTaskParams(stud1.username.toLowerCase(),
                                        refreshedToken,
                                        "");
                                new delregist().execute(paramslogout);
                                // Removing student3 with a synchronous commit before the restart
                                // means the new onCreate shows slot three empty.
                                sharestudents.edit().remove("student3").commit();
                                // Restarting with the same intent re-runs onCreate, which repaints
                                // every slot from the preferences.
                                Intent intent = getIntent();
                                finish();
                                startActivity(intent);
                            }

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();

                }
                else {

                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Account.this, R.style.DialogeTheme);
                    // Get the layout inflater
                    LayoutInflater inflater = Account.this.getLayoutInflater();

                    // Inflate and set the layout for the dialog
                    // Pass null as the parent view because its going in the dialog layout
                    builder.setView(inflater.inflate(R.layout.dialog_signin,null))
                            // Add action buttons
                            .setPositiveButton(R.string.signin, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                    // The form fields are read from the inflated sign-in layout
                                    // exactly as in slot two.
                                    Dialog f = (Dialog) dialog;
                                    final EditText username = (EditText) f.findViewById(R.id.username);
                                    final EditText password = (EditText) f.findViewById(R.id.password);
                                    // Lowercased so the comparison with stored usernames ignores
                                    // the case the user typed.
                                    final String myusername = username.getText().toString().toLowerCase();
                                    final String mypassword = password.getText().toString();

                                    /*
                                    to put student preferences
                                     */
                                    studentpreferences mystudent = new studentpreferences();

                                    SharedPreferences sharestudents = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);

                                    Gson gson = new Gson();
                                    /*
                                    check that the user is not already stored
                                     */
                                    String temp = "yes";
                                    // All six keys are scanned, so a username already held by any
                                    // slot, not only slot three, blocks the request.
                                    if(sharestudents.contains("student1")){
                                        mystudent = gson.fromJson(sharestudents.getString("student1", ""), studentpreferences.class);
                                        if(mystudent.username.equals(myusername)){
                                            temp="no";
                                        }
                                    }

                                    if(sharestudents.contains("student2")){
                                        mystudent = gson.fromJson(sharestudents.getString("student2", ""), studentpreferences.class);
                                        if(mystudent.username.equals(myusername)){
                                            temp="no";
                                        }
                                    }

                                    if(sharestudents.contains("student3")){
                                        mystudent = gson.fromJson(sharestudents.getString("student3", ""), studentpreferences.class);
                                        if(mystudent.username.equals(myusername)){
                                            temp="no";
                                        }
                                    }

                                    if(sharestudents.contains("student4")){
                                        mystudent = gson.fromJson(sharestudents.getString("student4", ""), studentpreferences.class);
                                        if(mystudent.username.equals(myusername)){
                                            temp="no";
                                        }
                                    }
                                    if(sharestudents.contains("student5")){
                                        mystudent = gson.fromJson(sharestudents.getString("student5", ""), studentpreferences.class);
                                        if(mystudent.username.equals(myusername)){
                                            temp="no";
                                        }
                                    }

                                    if(sharestudents.contains("student6")){
                                        mystudent = gson.fromJson(sharestudents.getString("student6", ""), studentpreferences.class);
                                        if(mystudent.username.equals(myusername)){
                                            temp="no";
                                        }
                                    }


                                    // postdata3 runs only for a new username and saves a student
                                    // reply under student3.
                                    if(temp.equals("yes")){
                                        MyTaskParams params = new MyTaskParams(myusername.toLowerCase(),
                                                mypassword,
                                                "android");
                                        new postdata3().execute(params);

                                    }



                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    builder.show();

                }


            }

        });

        // Slot four follows the same flow, working on student4 and starting postdata4.
        imagebutton4.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Label four is non-empty only when onCreate loaded a record from student4.
                if(!userlab4.getText().equals(""))
                {
                    String[] items1 = getResources().getStringArray(R.array.yesno);

                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Account.this) ;
                    builder.setTitle(R.string.accountbuttonsignoff);
                    builder.setItems(items1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // Only the first list item confirms the sign-off.
                            if(i == 0) {
                                SharedPreferences sharefriend = getSharedPreferences("Initialized", MODE_PRIVATE);
                                final String username = sharefriend.getString("username", null);

                                final SharedPreferences sharestudents = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
                                /*
                                to log out
                                 */
                                String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                                // messaging and registry
                                studentpreferences stud1 = new studentpreferences();
                                Gson gson2 = new Gson();
                                // The student4 record supplies the username sent to delregist for
                                // this slot.
                                String json2 = sharestudents.getString("student4", "");
                                stud1 = gson2.fromJson(json2, studentpreferences.class);
                                MyTaskParams paramslogout = new MyTaskParams(stud1.username.toLowerCase(),
                                        refreshedToken,
                                        "");
                                new delregist().execute(paramslogout);
                                // student4 is removed synchronously before the restart, so the
                                // redrawn screen shows the slot empty.
                                sharestudents.edit().remove("student4").commit();

                                // Restarting re-runs onCreate, which rebuilds labels and icons
                                // from the preferences.
                                Intent intent = getIntent();
                                finish();
                                startActivity(intent);

                            }

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();

                }
                else {

                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Account.this, R.style.DialogeTheme);
                    // Get the layout inflater
                    LayoutInflater inflater = Account.this.getLayoutInflater();

                    // Inflate and set the layout for the dialog
                    // Pass null as the parent view because its going in the dialog layout
                    builder.setView(inflater.inflate(R.layout.dialog_signin,null))
                            // Add action buttons
                            .setPositiveButton(R.string.signin, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                    // Reading the typed values from the dialog's own views, since
                                    // the callback has no other reference to them.
                                    Dialog f = (Dialog) dialog;
                                    final EditText username = (EditText) f.findViewById(R.id.username);
                                    final EditText password = (EditText) f.findViewById(R.id.password);
                                    // Lowercased to match how usernames are stored.
                                    final String myusername = username.getText().toString().toLowerCase();
                                    final String mypassword = password.getText().toString();

                                    /*
                                    to put student preferences
                                     */
                                    studentpreferences mystudent = new studentpreferences();

                                    SharedPreferences sharestudents = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);

                                    Gson gson = new Gson();
                                    /*
                                    check that the user is not already stored
                                     */
                                    String temp = "yes";
                                    // Duplicate scan over all six keys; any hit sets temp to no
                                    // and suppresses the request.
                                    if(sharestudents.contains("student1")){
                                        mystudent = gson.fromJson(sharestudents.getString("student1", ""), studentpreferences.class);
                                        if(mystudent.username.equals(myusername)){
                                            temp="no";
                                        }
                                    }

                                    if(sharestudents.contains("student2")){
                                        mystudent = gson.fromJson(sharestudents.getString("student2", ""), studentpreferences.class);
                                        if(mystudent.username.equals(myusername)){
                                            temp="no";
                                        }
                                    }

                                    if(sharestudents.contains("student3")){
                                        mystudent = gson.fromJson(sharestudents.getString("student3", ""), studentpreferences.class);
                                        if(mystudent.username.equals(myusername)){
                                            temp="no";
                                        }
                                    }

                                    if(sharestudents.contains("student4")){
                                        mystudent = gson.fromJson(sharestudents.getString("student4", ""), studentpreferences.class);
                                        if(mystudent.username.equals(myusername)){
                                            temp="no";
                                        }
                                    }
                                    if(sharestudents.contains("student5")){
                                        mystudent = gson.fromJson(sharestudents.getString("student5", ""), studentpreferences.class);
                                        if(mystudent.username.equals(myusername)){
                                            temp="no";
                                        }
                                    }

                                    if(sharestudents.contains("student6")){
                                        mystudent = gson.fromJson(sharestudents.getString("student6", ""), studentpreferences.class);
                                        if(mystudent.username.equals(myusername)){
                                            temp="no";
                                        }
                                    }


                                    // postdata4 stores a successful student reply under student4.
                                    if(temp.equals("yes")){
                                        MyTaskParams params = new MyTaskParams(myusername.toLowerCase(),
                                                mypassword,
                                                "android");
                                        new postdata4().execute(params);

                                    }



                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    builder.show();

                }


            }

        });

        // Slot five follows the same flow, working on student5 and starting postdata5.
        imagebutton5.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Label five is filled only when student5 was present while onCreate ran.
                if(!userlab5.getText().equals(""))
                {
                    String[] items1 = getResources().getStringArray(R.array.yesno);

                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Account.this) ;
                    builder.setTitle(R.string.accountbuttonsignoff);
                    builder.setItems(items1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // Only index 0 of the yesno list acts.
                            if(i == 0) {
                                SharedPreferences sharefriend = getSharedPreferences("Initialized", MODE_PRIVATE);
                                final String username = sharefriend.getString("username", null);
                                final SharedPreferences sharestudents = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
                                /*
                                to log out
                                 */
                                String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                                // messaging and registry
                                studentpreferences stud1 = new studentpreferences();
                                Gson gson2 = new Gson();
                                // student5's stored JSON gives the username for the delregist
                                // request.
                                String json2 = sharestudents.getString("student5", "");
                                stud1 = gson2.fromJson(json2, studentpreferences.class);
                                MyTaskParams paramslogout = new MyTaskParams(stud1.username.toLowerCase(),
                                        refreshedToken,
                                        "");
                                new delregist().execute(paramslogout);
                                // The key is removed with a synchronous commit, so the restart
                                // that follows no longer sees slot five.
                                sharestudents.edit().remove("student5").commit();
                                // Restarting re-runs onCreate so slot five is drawn as empty.
                                Intent intent = getIntent();
                                finish();
                                startActivity(intent);
                            }

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();

                }
                else {

                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Account.this, R.style.DialogeTheme);
                    // Get the layout inflater
                    LayoutInflater inflater = Account.this.getLayoutInflater();

                    // Inflate and set the layout for the dialog
                    // Pass null as the parent view because its going in the dialog layout
                    builder.setView(inflater.inflate(R.layout.dialog_signin,null))
                            // Add action buttons
                            .setPositiveButton(R.string.signin, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                    // Looking up the username and password fields inside the
                                    // dialog that was pressed.
                                    Dialog f = (Dialog) dialog;
                                    final EditText username = (EditText) f.findViewById(R.id.username);
                                    final EditText password = (EditText) f.findViewById(R.id.password);
                                    // Lowercased for comparison with the stored, already
                                    // lowercased usernames.
                                    final String myusername = username.getText().toString().toLowerCase();
                                    final String mypassword = password.getText().toString();

                                    /*
                                    to put student preferences
                                     */
                                    studentpreferences mystudent = new studentpreferences();

                                    SharedPreferences sharestudents = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);

                                    Gson gson = new Gson();
                                    /*
                                    check that the user is not already stored
                                     */
                                    String temp = "yes";
                                    // All six slots are checked; a match in any of them sets temp
                                    // to no.
                                    if(sharestudents.contains("student1")){
                                        mystudent = gson.fromJson(sharestudents.getString("student1", ""), studentpreferences.class);
                                        if(mystudent.username.equals(myusername)){
                                            temp="no";
                                        }
                                    }

                                    if(sharestudents.contains("student2")){
                                        mystudent = gson.fromJson(sharestudents.getString("student2", ""), studentpreferences.class);
                                        if(mystudent.username.equals(myusername)){
                                            temp="no";
                                        }
                                    }

                                    if(sharestudents.contains("student3")){
                                        mystudent = gson.fromJson(sharestudents.getString("student3", ""), studentpreferences.class);
                                        if(mystudent.username.equals(myusername)){
                                            temp="no";
                                        }
                                    }

                                    if(sharestudents.contains("student4")){
                                        mystudent = gson.fromJson(sharestudents.getString("student4", ""), studentpreferences.class);
                                        if(mystudent.username.equals(myusername)){
                                            temp="no";
                                        }
                                    }
                                    if(sharestudents.contains("student5")){
                                        mystudent = gson.fromJson(sharestudents.getString("student5", ""), studentpreferences.class);
                                        if(mystudent.username.equals(myusername)){
                                            temp="no";
                                        }
                                    }

                                    if(sharestudents.contains("student6")){
                                        mystudent = gson.fromJson(sharestudents.getString("student6", ""), studentpreferences.class);
                                        if(mystudent.username.equals(myusername)){
                                            temp="no";
                                        }
                                    }


                                    // postdata5 runs only for a username not held by any slot and
                                    // saves a student reply under student5.
                                    if(temp.equals("yes")){
                                        MyTaskParams params = new MyTaskParams(myusername.toLowerCase(),
                                                mypassword,
                                                "android");
                                        new postdata5().execute(params);

                                    }



                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    builder.show();

                }


            }

        });

        // Slot six, the last student slot, follows the same flow with student6 and postdata6.
        imagebutton6.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Label six is non-empty only when student6 was loaded by onCreate.
                if(!userlab6.getText().equals(""))
                {
                    String[] items1 = getResources().getStringArray(R.array.yesno);

                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Account.this) ;
                    builder.setTitle(R.string.accountbuttonsignoff);
                    builder.setItems(items1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // Only the first yesno item triggers the sign-off.
                            if(i == 0) {
                                SharedPreferences sharefriend = getSharedPreferences("Initialized", MODE_PRIVATE);
                                final String username = sharefriend.getString("username", null);
                                final SharedPreferences sharestudents = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
                                /*
                                to log out
                                 */
                                String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                                // messaging and registry
                                studentpreferences stud1 = new studentpreferences();
                                Gson gson2 = new Gson();
                                // The student6 record's username is what delregist sends for this
                                // slot.
                                String json2 = sharestudents.getString("student6", "");
                                stud1 = gson2.fromJson(json2, studentpreferences.class);
                                MyTaskParams paramslogout = new MyTaskParams(stud1.username.toLowerCase(),
                                        refreshedToken,
                                        "");
                                new delregist().execute(paramslogout);
                                // Removing student6 synchronously ensures the restarted screen
                                // shows slot six empty.
                                sharestudents.edit().remove("student6").commit();
                                // Restarting re-runs onCreate to redraw the six slots.
                                Intent intent = getIntent();
                                finish();
                                startActivity(intent);
                            }

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();

                }
                else {

                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Account.this, R.style.DialogeTheme);
                    // Get the layout inflater
                    LayoutInflater inflater = Account.this.getLayoutInflater();

                    // Inflate and set the layout for the dialog
                    // Pass null as the parent view because its going in the dialog layout
                    builder.setView(inflater.inflate(R.layout.dialog_signin,null))
                            // Add action buttons
                            .setPositiveButton(R.string.signin, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                    // The sign-in views are found through the Dialog the callback
                                    // was given.
                                    Dialog f = (Dialog) dialog;
                                    final EditText username = (EditText) f.findViewById(R.id.username);
                                    final EditText password = (EditText) f.findViewById(R.id.password);
                                    // Lowercased so that a username typed in any case is compared
                                    // against the stored lowercase form.
                                    final String myusername = username.getText().toString().toLowerCase();
                                    final String mypassword = password.getText().toString();

                                    /*
                                    to put student preferences
                                     */
                                    studentpreferences mystudent = new studentpreferences();

                                    SharedPreferences sharestudents = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);

                                    Gson gson = new Gson();
                                    /*
                                    check that the user is not already stored
                                     */
                                    String temp = "yes";
                                    // Scanning every slot key; any existing record with the same
                                    // username sets temp to no.
                                    if(sharestudents.contains("student1")){
                                        mystudent = gson.fromJson(sharestudents.getString("student1", ""), studentpreferences.class);
                                        if(mystudent.username.equals(myusername)){
                                            temp="no";
                                        }
                                    }

                                    if(sharestudents.contains("student2")){
                                        mystudent = gson.fromJson(sharestudents.getString("student2", ""), studentpreferences.class);
                                        if(mystudent.username.equals(myusername)){
                                            temp="no";
                                        }
                                    }

                                    if(sharestudents.contains("student3")){
                                        mystudent = gson.fromJson(sharestudents.getString("student3", ""), studentpreferences.class);
                                        if(mystudent.username.equals(myusername)){
                                            temp="no";
                                        }
                                    }

                                    if(sharestudents.contains("student4")){
                                        mystudent = gson.fromJson(sharestudents.getString("student4", ""), studentpreferences.class);
                                        if(mystudent.username.equals(myusername)){
                                            temp="no";
                                        }
                                    }
                                    if(sharestudents.contains("student5")){
                                        mystudent = gson.fromJson(sharestudents.getString("student5", ""), studentpreferences.class);
                                        if(mystudent.username.equals(myusername)){
                                            temp="no";
                                        }
                                    }

                                    if(sharestudents.contains("student6")){
                                        mystudent = gson.fromJson(sharestudents.getString("student6", ""), studentpreferences.class);
                                        if(mystudent.username.equals(myusername)){
                                            temp="no";
                                        }
                                    }


                                    // postdata6 is started only when the username is new and
                                    // stores a student reply under student6.
                                    if(temp.equals("yes")){
                                        MyTaskParams params = new MyTaskParams(myusername.toLowerCase(),
                                                mypassword,
                                                "android");
                                        new postdata6().execute(params);

                                    }

                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    builder.show();

                }


            }

        });


        // Full sign-out: after the first yesno item is chosen, it sends one delregist request with
        // type all for the stored username, clears all four account preference files and marks the
        // app as not initialised before opening MainActivity.
        signout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                String[] items1 = getResources().getStringArray(R.array.yesno);

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Account.this) ;
                builder.setTitle(R.string.accountbuttonsignoff);
                builder.setItems(items1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Index 0 confirms; any other item closes the list and keeps every
                        // account.
                        if(i == 0) {
                            SharedPreferences sharefriend = getSharedPreferences("Initialized" , MODE_PRIVATE);
                            // The username kept in Initialized is used rather than a slot's
                            // record, since this sign-out covers every slot at once.
                            String username = sharefriend.getString("username", null);
                            /*
                            to log out
                             */
                            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                            // messaging and registry
                            MyTaskParams paramslogout = new MyTaskParams(username,
                                    refreshedToken,
                                    "all");
                                    // The type all differs from the empty type that single-slot
                                    // sign-off sends, and is the only difference between the two
                                    // requests.
                                    new delregist().execute(paramslogout);
                            // adminpref, student1pref, teacher1pref and coor1pref are each cleared
                            // with a synchronous commit, so no student, teacher or coordinator
                            // record remains for the next onCreate.
                            SharedPreferences sharestudents2 = getApplicationContext().getSharedPreferences("adminpref", MODE_PRIVATE);
                            sharestudents2.edit().clear().commit();
                            final SharedPreferences sharestudents3 = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
                            sharestudents3.edit().clear().commit();
                            SharedPreferences teacher1pref= getApplicationContext().getSharedPreferences("teacher1pref", MODE_PRIVATE);
                            teacher1pref.edit().clear().commit();
                            SharedPreferences teacher2pref= getApplicationContext().getSharedPreferences("coor1pref", MODE_PRIVATE);
                            teacher2pref.edit().clear().commit();
                            // state no and an empty name are written to Initialized; other keys in
                            // that file, such as username, are left as they are.
                            SharedPreferences.Editor edits = getSharedPreferences("Initialized" , MODE_PRIVATE).edit();
                            edits.putString("state", "no");
                            edits.putString("name", "");
                            edits.commit();
                            // MainActivity opens once the local data is cleared; the delregist
                            // request may still be running at this point.
                            Intent intent = new Intent(Account.this, MainActivity.class);
                            startActivity(intent);
                        }

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

            }

        });

        /*
        for the next activity on home button in toolbar
         */
        homes.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The toolbar home button opens HomeBase on top of this screen.
                Intent myIntent = new Intent(Account.this, HomeBase.class);
                Account.this.startActivity(myIntent);

            }

        });

        // index counts loaded records and is the next free position in keysRaw and valsRaw; six
        // student keys plus the teacher and coordinator entries give at most 8, within the arrays'
        // size of 10.
        int index=0;
        String[] keysRaw = new String[10];
        String[] valsRaw = new String[10];

        /*
        to put student preferences
         */
        studentpreferences mystudent =new studentpreferences();

        // Records are loaded after all listeners are registered; the labels they fill are what
        // each listener tests when tapped.
        SharedPreferences sharestudents = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);

        Gson gson = new Gson();
        /*
        each student with his properties
         */
        if(sharestudents.contains("student1")){
            // Each present key is parsed, its name recorded at position index, shown in the
            // matching label and marked with the useron image; absent keys leave the layout's
            // default text and image.
            mystudent = gson.fromJson(sharestudents.getString("student1", ""), studentpreferences.class);
            keysRaw[index] = "student1";
            valsRaw[index] = mystudent.name;
            index++;
            imagebutton1.setImageResource(R.drawable.useron);
            userlab1.setText(mystudent.name);
        }


        // index advances only for keys that exist, so the raw arrays stay packed. Example: with
        // only student2 and student5 stored, they land at positions 0 and 1 and index ends at 2.
        if(sharestudents.contains("student2")){
            mystudent = gson.fromJson(sharestudents.getString("student2", ""), studentpreferences.class);
            keysRaw[index] = "student2";
            valsRaw[index] = mystudent.name;
            index++;
            imagebutton2.setImageResource(R.drawable.useron);
            userlab2.setText(mystudent.name);
        }

        // Slot three sets the label before the image, unlike slots one and two, with the same
        // result.
        if(sharestudents.contains("student3")){
            mystudent = gson.fromJson(sharestudents.getString("student3", ""), studentpreferences.class);
            keysRaw[index] = "student3";
            valsRaw[index] = mystudent.name;
            index++;
            userlab3.setText(mystudent.name);
            imagebutton3.setImageResource(R.drawable.useron);

        }

        if(sharestudents.contains("student4")){
            mystudent = gson.fromJson(sharestudents.getString("student4", ""), studentpreferences.class);
            keysRaw[index] = "student4";
            valsRaw[index] = mystudent.name;
            index++;
            userlab4.setText(mystudent.name);
            imagebutton4.setImageResource(R.drawable.useron);

        }
        if(sharestudents.contains("student5")){
            mystudent = gson.fromJson(sharestudents.getString("student5", ""), studentpreferences.class);
            keysRaw[index] = "student5";
            valsRaw[index] = mystudent.name;
            index++;
            userlab5.setText(mystudent.name);
            imagebutton5.setImageResource(R.drawable.useron);

        }

        // Slot six is the last student key, so index is at most 6 once this block has run.
        if(sharestudents.contains("student6")){
            mystudent = gson.fromJson(sharestudents.getString("student6", ""), studentpreferences.class);
            keysRaw[index] = "student6";
            valsRaw[index] = mystudent.name;
            index++;
            userlab6.setText(mystudent.name);
            imagebutton6.setImageResource(R.drawable.useron);

        }

        // Teacher and coordinator records share slot one with student1; since they load later,
        // their names overwrite a student1 label in that slot.
        teacherpreferences teacher = new teacherpreferences();

        SharedPreferences teacher1pref= getApplicationContext().getSharedPreferences("teacher1pref", MODE_PRIVATE);

        Gson gson1 = new Gson();
        /*
        each teacher with his properties
         */
        if(teacher1pref.contains("teacher1")){
            // For the teacher entry valsRaw receives the school rather than the name, while the
            // label still shows the name.
            teacher = gson1.fromJson(teacher1pref.getString("teacher1", ""), teacherpreferences.class);
            keysRaw[index] = "teacher1";
            valsRaw[index] = teacher.school;
            index++;
            userlab1.setText(teacher.name);
            imagebutton1.setImageResource(R.drawable.useron);

        }

        // The coordinator record from coor1pref also shows in slot one and, loading last, takes
        // precedence. Example: with student1, teacher1 and coor1 all stored, label one shows the
        // coordinator's name and index ends at 3.
        SharedPreferences teacher2pref= getApplicationContext().getSharedPreferences("coor1pref", MODE_PRIVATE);

        Gson gson2 = new Gson();
        /*
        each teacher with his properties
         */
        if(teacher2pref.contains("coor1")){
            teacher = gson2.fromJson(teacher2pref.getString("coor1", ""), teacherpreferences.class);
            keysRaw[index] = "teacher1";
            valsRaw[index] = teacher.school;
            index++;
            userlab1.setText(teacher.name);
            imagebutton1.setImageResource(R.drawable.useron);

        }

        // keysTemp and valsTemp get exactly index entries, dropping the unused tail of the raw
        // arrays. Example: index 3 copies positions 0, 1 and 2 and leaves the rest behind.
        String [] keysTemp = new String[index];
        String [] valsTemp = new String[index];

        for(int i=0; i< index;i++){
            keysTemp[i] = keysRaw[i];
            valsTemp[i] = valsRaw[i];
        }

    }

    /**
     * Builds a Locale from the language code, writes it into the resources' configuration and
     * applies it with the current display metrics; resources loaded afterwards follow it, while
     * text already on screen stays until the views are rebuilt, for example by restarting the
     * activity.
     */
    public void setLocale(String lang) {
        Locale locale = new Locale(lang);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, displayMetrics);
    }

    /**
     * Derives the role from stored keys: the empty string when nothing is stored, student when any
     * of student1 to student6 exists, teacher when only teacher1 exists, and mix when both kinds
     * exist. coor1pref is not read, so a coordinator record alone yields the empty string.
     */
    public String getroles(){
        String roles = "";

        SharedPreferences sharestudents = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
        if((sharestudents.contains("student1"))||(sharestudents.contains("student2"))||
                (sharestudents.contains("student3"))||(sharestudents.contains("student4"))||
                (sharestudents.contains("student5"))||(sharestudents.contains("student6"))){
            roles = "student";
        }

        SharedPreferences teacher1pref= getApplicationContext().getSharedPreferences("teacher1pref", MODE_PRIVATE);


        if(teacher1pref.contains("teacher1")){
            if(roles.equals("student")){
                roles = "mix";
            }
            else{
                roles = "teacher";
            }
        }

        return roles;

    }

    /*
    to register android users
     */
    public class registertoken extends AsyncTask<MyTaskParams, Void, Void> {

        /**
         * result keeps its initial text when the request fails before a line is read; that text is
         * not JSON, so the parse in onPostExecute fails and is only logged.
         */
        String result = "not executed";
        String decodedString = "";

        /**
         * The Firebase token is fetched when the task object is created on the UI thread and is
         * sent as the member field in place of any MyTaskParams value.
         */
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        protected void onPreExecute() {

        }

        /**
         * Runs on a background thread: POSTs name, member and os as a URL-encoded form body and
         * keeps only the first line of the reply for onPostExecute.
         */
        protected Void doInBackground(MyTaskParams... params) {

            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL("https://www.schoolportal.example/registertoken.php");
                urlConnection = (HttpURLConnection) url.openConnection();

                // Reads give up after 10 seconds and connecting after 15; either timeout arrives
                // as an IOException and is caught below.
                urlConnection.setReadTimeout(10000 /* milliseconds */);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");

                urlConnection.setDoInput(true);
                // Output must be enabled before getOutputStream is called, otherwise the form body
                // cannot be written.
                urlConnection.setDoOutput(true);

                // Uri.Builder percent-encodes each value. Example: for name ab12 and os android
                // the body reads name=ab12&member= followed by the encoded token and then
                // &os=android.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("name", params[0].usernameparam)
                        .appendQueryParameter("member", refreshedToken)
                        .appendQueryParameter("os", params[0].osparam);

                String query = builder.build().getEncodedQuery();

                OutputStream os = urlConnection.getOutputStream();
                // The body is written as UTF-8 and flushed before the stream closes, so the whole
                // form is sent before the response is read.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();

                BufferedReader in = new BufferedReader(
                        new
                                InputStreamReader(urlConnection.getInputStream())
                );
                // Only the first line is kept; readLine returns null on an empty reply, which
                // onPostExecute turns into an empty string before parsing.
                result = in.readLine();
                in.close();

                // The connection was already opened by getOutputStream, so this call has no
                // further effect.
                urlConnection.connect();

            } catch (IOException e) {
                // Network errors are logged and leave result at its initial text.
                e.printStackTrace();
            } finally {
                // disconnect runs on success and on failure, releasing the connection either way.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return null;

        }

        /**
         * Runs on the UI thread after the request: shows the reply's type field as a toast and
         * restarts the activity so onCreate loads the newly stored slot. A reply that does not
         * parse, or lacks type, skips both steps.
         */
        protected void onPostExecute(Void v) {

            try {
                /*
                the server reply is a json object
                 */
                JSONObject jObject = new JSONObject(result == null ? "" : result);
                String type = jObject.getString("type");
                Toast.makeText(getApplicationContext(),
                        type,
                        Toast.LENGTH_LONG
                ).show();

                Intent intent = getIntent();
                finish();
                startActivity(intent);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }



        }

    }

    /*
    unregister an android by specifying which student
     */
    public class delregist extends AsyncTask<MyTaskParams, Void, Void> {

        /**
         * As in registertoken, a failed request leaves this initial text, which then fails JSON
         * parsing.
         */
        String result = "not executed";
        String decodedString = "";
        /**
         * The token is captured at construction; the request sends this field, not the
         * passwordparam that the callers fill with the same token.
         */
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        protected void onPreExecute() {

        }

        /**
         * POSTs username, token and type, where type carries osparam: empty for a single slot, all
         * from the sign-out button; the first reply line is kept.
         */
        protected Void doInBackground(MyTaskParams... params) {

            HttpURLConnection urlConnection = null;
            try {

                URL url = new URL("https://www.schoolportal.example/delregistry.php");
                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setReadTimeout(10000 /* milliseconds */);
                // Same 15-second connect and 10-second read limits as the other tasks.
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");

                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("username", params[0].usernameparam)
                        .appendQueryParameter("token", refreshedToken)
                        .appendQueryParameter("type", params[0].osparam);

                String query = builder.build().getEncodedQuery();

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();

                BufferedReader in = new BufferedReader(
                        new
                                InputStreamReader(urlConnection.getInputStream())
                );
                // Only the first line of the reply is read.
                result = in.readLine();
                in.close();

                urlConnection.connect();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return null;

        }

        /**
         * On a JSON reply with a type field it shows that value and finishes the activity; when
         * parsing fails nothing is shown and the activity stays open.
         */
        protected void onPostExecute(Void v) {

            try {
                JSONObject jObject = new JSONObject(result == null ? "" : result);
                String type2 = jObject.getString("type");
                Toast.makeText(getApplicationContext(),
                        type2,
                        Toast.LENGTH_LONG
                ).show();

                finish();

            } catch (JSONException e1) {
                e1.printStackTrace();
            }


        }

    }

    //username, password, type
    public class MyTaskParams {
        /**
         * Parameter holder shared by every task here. The postdata tasks read all three fields;
         * registertoken and delregist read only usernameparam and osparam. Callers put a password,
         * a token or the text null in passwordparam depending on the task.
         */
        String usernameparam = "";
        String passwordparam= "";
        String osparam="";

        /**
         * Stores the three values as given, with no null checks or lowercasing.
         */
        MyTaskParams(String username, String password, String os) {
            this.usernameparam = username;
            this.passwordparam = password;
            this.osparam = os;
        }
    }
    //for each user
    public class postdata extends AsyncTask<MyTaskParams, Void, Void> {

        /**
         * Initial text kept when the request fails; it then fails JSON parsing in onPostExecute.
         */
        String result = "not executed";
        String decodedString = "";
        /**
         * The progress dialog is built with Account as its context when the task is constructed,
         * so the task must be created on the UI thread; it is dismissed after a student reply is
         * stored.
         */
        final ProgressDialog Dialog = new ProgressDialog(
                Account.this);
        /**
         * Filled in doInBackground and read in onPostExecute; AsyncTask makes the background
         * writes visible on the UI thread.
         */
        String myusername = "";
        String mypassword = "";

        protected void onPreExecute() {

            Dialog.setMessage("Logging in...");

        }

        /**
         * POSTs the username as name, the password as member and os, then reads one reply line;
         * postdata2 to postdata6 use the same request shape.
         */
        protected Void doInBackground(MyTaskParams... params) {

            HttpURLConnection urlConnection = null;
            try {

                // Copied before the network call so onPostExecute, which receives no parameters,
                // can still build the record.
                myusername = params[0].usernameparam;
                mypassword = params[0].passwordparam;
                // postdata and postdata2 post to one endpoint and postdata3 to postdata6 to
                // another; the form fields are the same for both.
                URL url = new URL("https://www.schoolportal.example/createteam2019.php");
                urlConnection = (HttpURLConnection) url
                        .openConnection();

                // Same 10-second read and 15-second connect timeouts as the other tasks.
                urlConnection.setReadTimeout(10000 /* milliseconds */);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");

                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // The password travels in the member field of the form body.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("name", params[0].usernameparam)
                        .appendQueryParameter("member", params[0].passwordparam)
                        .appendQueryParameter("os", params[0].osparam);

                String query = builder.build().getEncodedQuery();

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();

                BufferedReader in = new BufferedReader(
                        new
                                InputStreamReader(urlConnection.getInputStream())
                );
                result = in.readLine();
                in.close();

                urlConnection.connect();

            } catch (IOException e) {
                // A failed request leaves result unchanged.
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return null;

        }

        /**
         * On the UI thread, parses the reply and acts only when type is student: builds a
         * studentpreferences record from the reply's name, class and school and the entered
         * credentials, saves it under student2 and registers the token. Other types and parse
         * failures change nothing.
         */
        @Override
        protected void onPostExecute(Void v) {

            try {
                JSONObject jObject = new JSONObject(result == null ? "" : result);
                String type = jObject.getString("type");
                if(type.equals("student")){

                    String name = jObject.getString("name");

                    ArrayList<studentpreferences> students = new ArrayList<studentpreferences>();
                    studentpreferences student = new studentpreferences();
                    // name, class and school must all be present; a missing key throws
                    // JSONException before anything is stored.
                    student.name = jObject.getString("name");
                    // Both the username and the password are stored lowercased, so later duplicate
                    // checks compare against lowercase usernames.
                    student.username = myusername.toLowerCase();
                    student.studentclass = jObject.getString("class");
                    student.school = jObject.getString("school");
                    student.password = mypassword.toLowerCase();

                    /*
                    to store in students array
                     */
                    students.add(student);
                    /*
                    json to get the students
                     */
                    Gson gson = new Gson();
                    // Gson turns the record's fields into the JSON that onCreate and the slot
                    // handlers read back with fromJson.
                    String json = gson.toJson(student);
                    /*
                    store the json
                     */
                    SharedPreferences shareStudents = getApplicationContext().
                            getSharedPreferences("student1pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = shareStudents.edit();
                    // Key student2 decides which slot shows this record on the next onCreate;
                    // commit writes synchronously.
                    editor.putString("student2", json);
                    editor.commit();

                    // registertoken sends its own Firebase token, so the text null in
                    // passwordparam is never sent.
                    MyTaskParams paramsdefault = new MyTaskParams(myusername.toLowerCase(),
                            "null",
                            "android");
                    // Token registration ends with registertoken restarting the activity, which
                    // shows the new slot.
                    new registertoken().execute(paramsdefault);

                    // Dismissed only on the student path.
                    Dialog.dismiss();


                }


            } catch (JSONException e1) {
                e1.printStackTrace();
            }



        }

    }

    //for each user
    public class postdata2 extends AsyncTask<MyTaskParams, Void, Void> {

        /**
         * Same fields as postdata except that there is no progress dialog; result's initial text
         * fails JSON parsing if the request never returns a line.
         */
        String result = "not executed";
        String decodedString = "";
        String myusername = "";
        String mypassword = "";

        protected void onPreExecute() {

        }

        /**
         * Same request as postdata, with the values typed into the slot-two sign-in form.
         */
        protected Void doInBackground(MyTaskParams... params) {

            HttpURLConnection urlConnection = null;
            try {

                myusername = params[0].usernameparam;
                mypassword = params[0].passwordparam;
                URL url = new URL("https://www.schoolportal.example/createteam2019.php");
                urlConnection = (HttpURLConnection) url
                        .openConnection();

                urlConnection.setReadTimeout(10000 /* milliseconds */);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");

                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("name", params[0].usernameparam)
                        .appendQueryParameter("member", params[0].passwordparam)
                        .appendQueryParameter("os", params[0].osparam);

                String query = builder.build().getEncodedQuery();

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();

                BufferedReader in = new BufferedReader(
                        new
                                InputStreamReader(urlConnection.getInputStream())
                );
                // The inner try closes the reader even when readLine throws; the IOException is
                // then caught below and result stays unchanged.
                try {
                    result = in.readLine();
                } finally {
                    in.close();
                }

                urlConnection.connect();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return null;

        }

        /**
         * A student reply is stored under student2 and followed by registertoken; any other type
         * shows Error Login.
         */
        @Override
        protected void onPostExecute(Void v) {

            try {
                JSONObject jObject = new JSONObject(result == null ? "" : result);
                String type = jObject.getString("type");
                if(type.equals("student")){

                    String name = jObject.getString("name");

                    ArrayList<studentpreferences> students = new ArrayList<studentpreferences>();
                    studentpreferences student = new studentpreferences();
                    student.name = jObject.getString("name");
                    student.username = myusername.toLowerCase();
                    student.studentclass = jObject.getString("class");
                    student.school = jObject.getString("school");
                    student.password = mypassword.toLowerCase();

                    /*
                    to store in students array
                     */
                    students.add(student);
                    /*
                    json to get the students
                     */
                    Gson gson = new Gson();
                    String json = gson.toJson(student);
                    /*
                    store the json
                     */
                    SharedPreferences shareStudents = getApplicationContext().
                            getSharedPreferences("student1pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = shareStudents.edit();
                    // Slot two's key; onCreate labels slot two from it after registertoken
                    // restarts the screen.
                    editor.putString("student2", json);
                    editor.commit();

                    MyTaskParams paramsdefault = new MyTaskParams(myusername.toLowerCase(),
                            "null",
                            "android");
                    new registertoken().execute(paramsdefault);

                }
                else{
                    // Shown when the server answers with a type other than student.
                    Toast.makeText(getApplicationContext(),
                            "Error Login",
                            Toast.LENGTH_LONG
                    ).show();
                }


            } catch (JSONException e1) {
                e1.printStackTrace();
                // Also shown when no JSON arrived, including a failed request whose result kept
                // its initial text or was null.
                Toast.makeText(getApplicationContext(),
                        "Error Login",
                        Toast.LENGTH_LONG
                ).show();
            }



        }

    }
    //for each user
    public class postdata3 extends AsyncTask<MyTaskParams, Void, Void> {

        String result = "not executed";
        String decodedString = "";
        String myusername = "";
        String mypassword = "";

        protected void onPreExecute() {

        }

        /**
         * Same request as postdata2 but to the endpoint shared with postdata4 to postdata6.
         */
        protected Void doInBackground(MyTaskParams... params) {

            HttpURLConnection urlConnection = null;
            try {

                myusername = params[0].usernameparam;
                mypassword = params[0].passwordparam;
                URL url = new URL("https://www.schoolportal.example/createteam.php");
                urlConnection = (HttpURLConnection) url
                        .openConnection();

                urlConnection.setReadTimeout(10000 /* milliseconds */);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");

                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("name", params[0].usernameparam)
                        .appendQueryParameter("member", params[0].passwordparam)
                        .appendQueryParameter("os", params[0].osparam);

                String query = builder.build().getEncodedQuery();

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();

                BufferedReader in = new BufferedReader(
                        new
                                InputStreamReader(urlConnection.getInputStream())
                );
                result = in.readLine();
                in.close();

                urlConnection.connect();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return null;

        }

        /**
         * Stores a student reply under student3 and then registers the token; other replies show
         * Error Login.
         */
        @Override
        protected void onPostExecute(Void v) {

            try {
                JSONObject jObject = new JSONObject(result == null ? "" : result);
                String type = jObject.getString("type");
                if(type.equals("student")){

                    String name = jObject.getString("name");

                    ArrayList<studentpreferences> students = new ArrayList<studentpreferences>();
                    studentpreferences student = new studentpreferences();
                    student.name = jObject.getString("name");
                    student.username = myusername.toLowerCase();
                    student.studentclass = jObject.getString("class");
                    student.school = jObject.getString("school");
                    student.password = mypassword.toLowerCase();

                    /*
                    to store in students array
                     */
                    students.add(student);
                    /*
                    json to get the students
                     */
                    Gson gson = new Gson();
                    String json = gson.toJson(student);
                    /*
                    store the json
                     */
                    SharedPreferences shareStudents = getApplicationContext().
                            getSharedPreferences("student1pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = shareStudents.edit();
                    // student3 ties this record to slot three and its button.
                    editor.putString("student3", json);
                    editor.commit();

                    MyTaskParams paramsdefault = new MyTaskParams(myusername.toLowerCase(),
                            "null",
                            "android");
                    new registertoken().execute(paramsdefault);

                }
                else{
                    // A non-student type gives the error toast and stores nothing.
                    Toast.makeText(getApplicationContext(),
                            "Error Login",
                            Toast.LENGTH_LONG
                    ).show();
                }


            } catch (JSONException e1) {
                e1.printStackTrace();
                // Parse failures, including failed requests, give the same toast.
                Toast.makeText(getApplicationContext(),
                        "Error Login",
                        Toast.LENGTH_LONG
                ).show();
            }



        }

    }
    //for each user
    public class postdata4 extends AsyncTask<MyTaskParams, Void, Void> {

        String result = "not executed";
        String decodedString = "";
        String myusername = "";
        String mypassword = "";

        protected void onPreExecute() {

        }

        /**
         * Request for slot four's sign-in, with the same fields and timeouts as the other postdata
         * tasks.
         */
        protected Void doInBackground(MyTaskParams... params) {

            HttpURLConnection urlConnection = null;
            try {

                myusername = params[0].usernameparam;
                mypassword = params[0].passwordparam;

                URL url = new URL("https://www.schoolportal.example/createteam.php");
                urlConnection = (HttpURLConnection) url
                        .openConnection();

                urlConnection.setReadTimeout(10000 /* milliseconds */);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");

                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("name", params[0].usernameparam)
                        .appendQueryParameter("member", params[0].passwordparam)
                        .appendQueryParameter("os", params[0].osparam);

                String query = builder.build().getEncodedQuery();

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();

                BufferedReader in = new BufferedReader(
                        new
                                InputStreamReader(urlConnection.getInputStream())
                );
                result = in.readLine();
                in.close();

                urlConnection.connect();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return null;

        }

        /**
         * Student replies go to student4, followed by registertoken; anything else shows Error
         * Login.
         */
        @Override
        protected void onPostExecute(Void v) {

            try {
                JSONObject jObject = new JSONObject(result == null ? "" : result);
                String type = jObject.getString("type");
                if(type.equals("student")){

                    String name = jObject.getString("name");

                    ArrayList<studentpreferences> students = new ArrayList<studentpreferences>();
                    studentpreferences student = new studentpreferences();
                    student.name = jObject.getString("name");
                    student.username = myusername.toLowerCase();
                    student.studentclass = jObject.getString("class");
                    student.school = jObject.getString("school");
                    student.password = mypassword.toLowerCase();

                    /*
                    to store in students array
                     */
                    students.add(student);
                    /*
                    json to get the students
                     */
                    Gson gson = new Gson();
                    String json = gson.toJson(student);
                    /*
                    store the json
                     */
                    SharedPreferences shareStudents = getApplicationContext().
                            getSharedPreferences("student1pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = shareStudents.edit();
                    // Slot four's key, read back by onCreate and by slot four's sign-off.
                    editor.putString("student4", json);
                    editor.commit();

                    MyTaskParams paramsdefault = new MyTaskParams(myusername.toLowerCase(),
                            "null",
                            "android");
                    new registertoken().execute(paramsdefault);

                }
                else{
                    Toast.makeText(getApplicationContext(),
                            "Error Login",
                            Toast.LENGTH_LONG
                    ).show();
                }


            } catch (JSONException e1) {
                // A reply that fails to parse, including the initial text after a failed request,
                // ends here.
                e1.printStackTrace();
                Toast.makeText(getApplicationContext(),
                        "Error Login",
                        Toast.LENGTH_LONG
                ).show();
            }



        }

    }

    //for each user
    public class postdata5 extends AsyncTask<MyTaskParams, Void, Void> {

        String result = "not executed";
        String decodedString = "";
        String myusername = "";
        String mypassword = "";

        protected void onPreExecute() {

        }

        /**
         * Request for slot five's sign-in, posting to the same endpoint as postdata3.
         */
        protected Void doInBackground(MyTaskParams... params) {

            HttpURLConnection urlConnection = null;
            try {

                myusername = params[0].usernameparam;
                mypassword = params[0].passwordparam;
                URL url = new URL("https://www.schoolportal.example/createteam.php");
                urlConnection = (HttpURLConnection) url
                        .openConnection();

                urlConnection.setReadTimeout(10000 /* milliseconds */);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");

                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("name", params[0].usernameparam)
                        .appendQueryParameter("member", params[0].passwordparam)
                        .appendQueryParameter("os", params[0].osparam);

                String query = builder.build().getEncodedQuery();

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();

                BufferedReader in = new BufferedReader(
                        new
                                InputStreamReader(urlConnection.getInputStream())
                );
                result = in.readLine();
                in.close();

                urlConnection.connect();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return null;

        }

        /**
         * Student replies go to student5 and trigger registertoken; other types show Error Login.
         */
        @Override
        protected void onPostExecute(Void v) {

            try {
                JSONObject jObject = new JSONObject(result == null ? "" : result);
                String type = jObject.getString("type");
                if(type.equals("student")){


                    String name = jObject.getString("name");

                    ArrayList<studentpreferences> students = new ArrayList<studentpreferences>();
                    studentpreferences student = new studentpreferences();
                    student.name = jObject.getString("name");
                    student.username = myusername.toLowerCase();
                    student.studentclass = jObject.getString("class");
                    student.school = jObject.getString("school");
                    student.password = mypassword.toLowerCase();

                    /*
                    to store in students array
                     */
                    students.add(student);
                    /*
                    json to get the students
                     */
                    Gson gson = new Gson();
                    String json = gson.toJson(student);
                    /*
                    store the json
                     */
                    SharedPreferences shareStudents = getApplicationContext().
                            getSharedPreferences("student1pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = shareStudents.edit();
                    // Slot five's key, read back by onCreate and by slot five's sign-off.
                    editor.putString("student5", json);
                    editor.commit();

                    MyTaskParams paramsdefault = new MyTaskParams(myusername.toLowerCase(),
                            "null",
                            "android");
                    new registertoken().execute(paramsdefault);

                }
                else{
                    Toast.makeText(getApplicationContext(),
                            "Error Login",
                            Toast.LENGTH_LONG
                    ).show();
                }


            } catch (JSONException e1) {
                e1.printStackTrace();
                Toast.makeText(getApplicationContext(),
                        "Error Login",
                        Toast.LENGTH_LONG
                ).show();
            }



        }

    }
    //for each user
    public class postdata6 extends AsyncTask<MyTaskParams, Void, Void> {

        String result = "not executed";
        String decodedString = "";
        String myusername = "";
        String mypassword ="";

        protected void onPreExecute() {

        }

        /**
         * Request for slot six's sign-in, same fields and endpoint as postdata3 to postdata5.
         */
        protected Void doInBackground(MyTaskParams... params) {

            HttpURLConnection urlConnection = null;
            try {

                myusername = params[0].usernameparam;
                mypassword = params[0].passwordparam;
                URL url = new URL("https://www.schoolportal.example/createteam.php");
                urlConnection = (HttpURLConnection) url
                        .openConnection();

                urlConnection.setReadTimeout(10000 /* milliseconds */);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");

                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("name", params[0].usernameparam)
                        .appendQueryParameter("member", params[0].passwordparam)
                        .appendQueryParameter("os", params[0].osparam);

                String query = builder.build().getEncodedQuery();

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();

                BufferedReader in = new BufferedReader(
                        new
                                InputStreamReader(urlConnection.getInputStream())
                );
                result = in.readLine();
                in.close();

                urlConnection.connect();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return null;

        }

        /**
         * Student replies go to student6 and trigger registertoken; other types show Error Login.
         */
        @Override
        protected void onPostExecute(Void v) {

            try {
                JSONObject jObject = new JSONObject(result == null ? "" : result);
                String type = jObject.getString("type");
                if(type.equals("student")){


                    String name = jObject.getString("name");

                    ArrayList<studentpreferences> students = new ArrayList<studentpreferences>();
                    studentpreferences student = new studentpreferences();
                    student.name = jObject.getString("name");
                    student.username = myusername.toLowerCase();
                    student.studentclass = jObject.getString("class");
                    student.school = jObject.getString("school");
                    student.password = mypassword.toLowerCase();

                    /*
                    to store in students array
                     */
                    students.add(student);
                    /*
                    json to get the students
                     */
                    Gson gson = new Gson();
                    String json = gson.toJson(student);
                    /*
                    store the json
                     */
                    SharedPreferences shareStudents = getApplicationContext().
                            getSharedPreferences("student1pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = shareStudents.edit();
                    // Slot six's key, read back by onCreate and by slot six's sign-off.
                    editor.putString("student6", json);
                    editor.commit();

                    MyTaskParams paramsdefault = new MyTaskParams(myusername.toLowerCase(),
                            "null",
                            "android");
                    new registertoken().execute(paramsdefault);

                }
                else{
                    Toast.makeText(getApplicationContext(),
                            "Error Login",
                            Toast.LENGTH_LONG
                    ).show();
                }


            } catch (JSONException e1) {
                // No JSON, or missing fields, ends here with the error toast and nothing stored.
                e1.printStackTrace();
                Toast.makeText(getApplicationContext(),
                        "Error Login",
                        Toast.LENGTH_LONG
                ).show();
            }



        }

    }



}
