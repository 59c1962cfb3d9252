/*
 * Shows three consecutive days, a class spinner and a list of agenda entries loaded from a server
 * for the chosen class and day. At startup the spinner is filled by fillspinner or fillspinner2.
 * Whether the teacher1pref preferences hold a teacher1 key picks that task, and the same test
 * picks filllist or filllist2 for each list load. Header taps, three-day paging and class changes
 * all write formatedDates[0] and then reload the list. Confirming the row edit dialog runs
 * uploadagenda, which reloads the list and then starts SendPublicMessage, passing the subject
 * through passedsubject[0].
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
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

public class TeacherAgenda extends AppCompatActivity {
    Button getagendabutton;
    Button uploadagenda;
    /**
     * Days shown by the three headers, left to right. onCreate and both paging handlers recompute
     * dates[1] and dates[2] from dates[0], so they are always one and two days after it.
     */
    Date[] dates = new Date[3];
    /**
     * The day currently selected, kept in a one-element array. Each header tap and page turn
     * rewrites it. Every list load and the edit dialog send it formatted as yyyy-MM-dd, and the
     * list adapters receive it as well.
     */
    Date[] formatedDates= new Date[1];
    /**
     * Only index 0 is used here. The edit dialog and uploadagenda.doInBackground write the entry's
     * subject into it, and uploadagenda.onPostExecute and SendPublicMessage read it back. That is
     * how the last uploaded subject reaches the notification request.
     */
    String[] passedsubject= new String[50];
    /**
     * The English locale keeps digits and separators in the server's year-month-day form whatever
     * the device language. SimpleDateFormat is not thread-safe. Every use of df below runs on the
     * main thread, in click handlers and onPostExecute, and SendPublicMessage's background work
     * builds its own local formatter instead.
     */
    final Locale localee = new Locale("en");
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd",localee);
    /**
     * Builds the screen: computes the three header days from today, highlights the first, wires
     * the header, paging, row and spinner listeners, and starts the class load. No list request
     * goes out before the spinner holds a selection.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_admin_agenda);
        setTitle("Teacher's Agenda");
        // username is null if the Initialized preferences never stored one. The listeners below
        // capture it, and it is sent with every request.
        SharedPreferences settings = getSharedPreferences("Initialized", MODE_PRIVATE);
        final String  username = settings.getString("username", null);
        final Spinner spinner = (Spinner) findViewById(R.id.spinner2);
        final TextView dateheader1= (TextView) findViewById(R.id.textView53);
        final TextView dateheader2= (TextView) findViewById(R.id.textView54);
        final TextView dateheader3= (TextView) findViewById(R.id.textView55);
        // One Calendar is shared by onCreate and both paging handlers, so each computation resets
        // it with setTime before adding days.
        final Calendar cal = Calendar.getInstance();
        dates[0]= new Date();
        dates[1]= new Date();
        dates[2]= new Date();
        // Two successive one-day steps from today give tomorrow and the day after. Calendar rolls
        // over month ends, so from the 31st of a month the strip reads 31, 1, 2.
        cal.setTime(dates[0]);
        cal.add(Calendar.DATE, 1);
        dates[1]= cal.getTime();
        cal.add(Calendar.DATE, 1);
        dates[2]= cal.getTime();
        final java.text.SimpleDateFormat sdf1 = new java.text.SimpleDateFormat(" MMM d");
        final java.text.SimpleDateFormat sdf2 = new java.text.SimpleDateFormat(" MMM d");
        final java.text.SimpleDateFormat sdf3 = new java.text.SimpleDateFormat("EEE");
        final java.text.SimpleDateFormat sdf4 = new java.text.SimpleDateFormat("d");
        // Each header shows the day of month above the short weekday name, for example 9 above
        // Mon. Unlike df, these formatters use the device's default locale.
        dateheader1.setText(sdf4.format(dates[0])+"\n"+sdf3.format(dates[0]));
        dateheader2.setText(sdf4.format(dates[1])+"\n"+sdf3.format(dates[1]));
        dateheader3.setText(sdf4.format(dates[2])+"\n"+sdf3.format(dates[2]));
        // The first header starts highlighted and the other two white, which matches
        // formatedDates[0] being set to dates[0] just below.
        dateheader1.setBackgroundColor(Color.parseColor("#FFE9DB5B"));
        dateheader3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        dateheader2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        formatedDates[0]=dates[0];

        // The highlight and formatedDates[0] change before the class check. A tap made while no
        // class is selected still fixes the day used once the spinner fills and triggers
        // onItemSelected.
        dateheader1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dateheader1.setBackgroundColor(Color.parseColor("#FFE9DB5B"));
                dateheader3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                dateheader2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                formatedDates[0]=dates[0];
                if (spinner.getSelectedItem() == null) return;
                final Locale locale = new Locale("en");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",locale);
                // Only the presence of the teacher1 key matters, not its value. It decides which
                // list task runs, and both tasks receive identical params.
                SharedPreferences settings2 = getApplicationContext().getSharedPreferences("teacher1pref", MODE_PRIVATE);
                if (settings2.contains("teacher1"))
                {
                    // For list loads, msg carries the class name and attacurl the yyyy-MM-dd date.
                    // filllist and filllist2 read only these two slots plus username.
                    MyTaskParams params = new TeacherAgenda.MyTaskParams(spinner.getSelectedItem().toString(),username,dateFormat.format(formatedDates[0]),"","","","","","","","");
                    new TeacherAgenda.filllist().execute(params);
                }
                else{
                    MyTaskParams params = new TeacherAgenda.MyTaskParams(spinner.getSelectedItem().toString(),username,dateFormat.format(formatedDates[0]),"","","","","","","","");
                    new TeacherAgenda.filllist2().execute(params);
                }


            }
        });
        // Same steps as the first header but selects dates[1]. It formats with the shared df
        // instead of a local formatter, which gives the same text.
        dateheader2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dateheader2.setBackgroundColor(Color.parseColor("#FFE9DB5B"));
                dateheader3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                dateheader1.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                formatedDates[0]=dates[1];
                if (spinner.getSelectedItem() == null) return;
                SharedPreferences settings2 = getApplicationContext().getSharedPreferences("teacher1pref", MODE_PRIVATE);
                if (settings2.contains("teacher1"))
                {
                    MyTaskParams params = new TeacherAgenda.MyTaskParams(spinner.getSelectedItem().toString(),username,df.format(formatedDates[0]),"","","","","","","","");
                    new TeacherAgenda.filllist().execute(params);
                }
                else{
                    MyTaskParams params = new TeacherAgenda.MyTaskParams(spinner.getSelectedItem().toString(),username,df.format(formatedDates[0]),"","","","","","","","");
                    new TeacherAgenda.filllist2().execute(params);
                }


            }
        });
        // Selects dates[2]; otherwise identical to the second header's handler.
        dateheader3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dateheader3.setBackgroundColor(Color.parseColor("#FFE9DB5B"));
                dateheader2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                dateheader1.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                formatedDates[0]=dates[2];
                if (spinner.getSelectedItem() == null) return;
                SharedPreferences settings2 = getApplicationContext().getSharedPreferences("teacher1pref", MODE_PRIVATE);
                if (settings2.contains("teacher1"))
                {
                    MyTaskParams params = new TeacherAgenda.MyTaskParams(spinner.getSelectedItem().toString(),username,df.format(formatedDates[0]),"","","","","","","","");
                    new TeacherAgenda.filllist().execute(params);
                }
                else{
                    MyTaskParams params = new TeacherAgenda.MyTaskParams(spinner.getSelectedItem().toString(),username,df.format(formatedDates[0]),"","","","","","","","");
                    new TeacherAgenda.filllist2().execute(params);
                }


            }
        });

        ImageButton mybackward= findViewById(R.id.imageButton3);
        ImageButton myforward= findViewById(R.id.imageButton4);
        // Pages back by a whole strip: dates[0] moves three days earlier, so days 10, 11, 12
        // become 7, 8, 9 with no overlap. The selection then returns to the first header.
        mybackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cal still holds the last day it computed, dates[2]. It must be reset to dates[0]
                // before shifting, or the three-day jump would start two days too late.
                cal.setTime(dates[0]);
                cal.add(Calendar.DATE, -3);
                dates[0]= cal.getTime();
                cal.setTime(dates[0]);
                cal.add(Calendar.DATE, +1);
                dates[1]= cal.getTime();
                cal.add(Calendar.DATE, +1);
                dates[2]= cal.getTime();
                final java.text.SimpleDateFormat sdf1 = new java.text.SimpleDateFormat(" MMM d");
                final java.text.SimpleDateFormat sdf2 = new java.text.SimpleDateFormat(" MMM d ");
                final java.text.SimpleDateFormat sdf3 = new java.text.SimpleDateFormat("EEE");
                final java.text.SimpleDateFormat sdf4 = new java.text.SimpleDateFormat("d");
                // Headers are relabelled and the first one highlighted again. The list reloads for
                // the new dates[0] only if a class is selected.
                dateheader1.setText(sdf4.format(dates[0])+"\n"+sdf3.format(dates[0]));
                dateheader2.setText(sdf4.format(dates[1])+"\n"+sdf3.format(dates[1]));
                dateheader3.setText(sdf4.format(dates[2])+"\n"+sdf3.format(dates[2]));
                dateheader1.setBackgroundColor(Color.parseColor("#FFE9DB5B"));
                dateheader3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                dateheader2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                formatedDates[0]=dates[0];
                if (spinner.getSelectedItem() == null) return;
                final Locale locale = new Locale("en");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",locale);
                SharedPreferences settings2 = getApplicationContext().getSharedPreferences("teacher1pref", MODE_PRIVATE);
                if (settings2.contains("teacher1"))
                {
                    MyTaskParams params = new TeacherAgenda.MyTaskParams(spinner.getSelectedItem().toString(),username,dateFormat.format(formatedDates[0]),"","","","","","","","");
                    new TeacherAgenda.filllist().execute(params);
                }
                else{
                    MyTaskParams params = new TeacherAgenda.MyTaskParams(spinner.getSelectedItem().toString(),username,dateFormat.format(formatedDates[0]),"","","","","","","","");
                    new TeacherAgenda.filllist2().execute(params);
                }


            }
        });
        // Pages forward by a whole strip, so days 10, 11, 12 become 13, 14, 15. In a 31-day month,
        // 27, 28, 29 become 30, 31, 1 through Calendar's rollover.
        myforward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset before adding, for the same reason as in the backward handler.
                cal.setTime(dates[0]);
                cal.add(Calendar.DATE, +3);
                dates[0]= cal.getTime();
                cal.setTime(dates[0]);
                cal.add(Calendar.DATE, +1);
                dates[1]= cal.getTime();
                cal.add(Calendar.DATE, +1);
                dates[2]= cal.getTime();
                final java.text.SimpleDateFormat sdf1 = new java.text.SimpleDateFormat(" MMM d");
                final java.text.SimpleDateFormat sdf2 = new java.text.SimpleDateFormat(" MMM d ");
                final java.text.SimpleDateFormat sdf3 = new java.text.SimpleDateFormat("EEE");
                final java.text.SimpleDateFormat sdf4 = new java.text.SimpleDateFormat("d");
                dateheader1.setText(sdf4.format(dates[0])+"\n"+sdf3.format(dates[0]));
                dateheader2.setText(sdf4.format(dates[1])+"\n"+sdf3.format(dates[1]));
                dateheader3.setText(sdf4.format(dates[2])+"\n"+sdf3.format(dates[2]));
                dateheader1.setBackgroundColor(Color.parseColor("#FFE9DB5B"));
                dateheader3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                dateheader2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                formatedDates[0]=dates[0];
                if (spinner.getSelectedItem() == null) return;
                final Locale locale = new Locale("en");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",locale);
                SharedPreferences settings2 = getApplicationContext().getSharedPreferences("teacher1pref", MODE_PRIVATE);
                if (settings2.contains("teacher1"))
                {
                    MyTaskParams params = new TeacherAgenda.MyTaskParams(spinner.getSelectedItem().toString(),username,dateFormat.format(formatedDates[0]),"","","","","","","","");
                    new TeacherAgenda.filllist().execute(params);
                }
                else{
                    MyTaskParams params = new TeacherAgenda.MyTaskParams(spinner.getSelectedItem().toString(),username,dateFormat.format(formatedDates[0]),"","","","","","","","");
                    new TeacherAgenda.filllist2().execute(params);
                }


            }
        });
        final Intent intent = getIntent();
        String thedatee=  intent.getStringExtra("thedate");

        // Teachers get their own classes, everyone else the coordinator's classes
        SharedPreferences settings2 = getApplicationContext().getSharedPreferences("teacher1pref", MODE_PRIVATE);
        if (settings2.contains("teacher1")) {
            // fillspinner and fillspinner2 read only username from these params.
            MyTaskParams params = new MyTaskParams("", username, "", "", "", "", "", "", "", "","");
            new fillspinner().execute(params);
        }
        else{
            MyTaskParams params = new MyTaskParams("", username, "", "", "", "", "", "", "", "","");
            new fillspinner2().execute(params);
        }

        final ListView listView = (ListView) findViewById(R.id.ListView2);
        // Tapping a row opens an edit dialog prefilled from that row's views. The row is searched
        // by id, so the row layout must contain every id read here.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, int i, long l) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext(),R.style.DialogeTheme);
                LayoutInflater inflater = getLayoutInflater();
                // Inflated without a parent; AlertDialog.Builder.setView attaches it when the
                // dialog is created.
                final View dialogLayout = inflater.inflate(R.layout.agenda_list_new_entry, null);
                // The row's subject header is copied into the dialog's header, and the confirm
                // handler later sends that text as the subject.
                TextView texttypeholder= view.findViewById(R.id.textView21);
                TextView texttypeholder1= dialogLayout.findViewById(R.id.textView21);
                texttypeholder1.setText(texttypeholder.getText());
                TextView textsubject1= view.findViewById(R.id.textView18);
                TextView mysubject1= view.findViewById(R.id.textView64);
                TextView mylevel1= view.findViewById(R.id.textView81);
                TextView grades1= view.findViewById(R.id.textView66);
                TextView attachcount1= view.findViewById(R.id.textView78);
                EditText mysubject= dialogLayout.findViewById(R.id.edititext64);
                Spinner mylevel2= dialogLayout.findViewById(R.id.spinner2);
                Spinner grades= dialogLayout.findViewById(R.id.spinner3);
                Spinner grades2= dialogLayout.findViewById(R.id.spinner33);
                Spinner mylevel3= view.findViewById(R.id.spinner5);
                Spinner grades3= dialogLayout.findViewById(R.id.spinner4);
                Spinner grades4= dialogLayout.findViewById(R.id.spinner44);
                Spinner grades5= view.findViewById(R.id.spinner6);
                ToggleButton turnon= dialogLayout.findViewById(R.id.toggleButton);
                Spinner Spinnertype=dialogLayout.findViewById(R.id.spinner1);
                // The row's type label, with or without a leading space, selects type position 0
                // to 5; for example " Quiz" selects 2. A label matching none of these leaves the
                // spinner at its default position.
                if (textsubject1.getText().equals("Homework") || textsubject1.getText().equals(" Homework")) {
                    Spinnertype.setSelection(0);
                }
                if (textsubject1.getText().equals(" Exam")|| textsubject1.getText().equals("Exam")) {
                    Spinnertype.setSelection(1);
                }
                if (textsubject1.getText().equals(" Quiz")|| textsubject1.getText().equals("Quiz") ) {
                    Spinnertype.setSelection(2);
                }
                if (textsubject1.getText().equals(" Project") || textsubject1.getText().equals("Project")) {
                    Spinnertype.setSelection(3);
                }
                if (textsubject1.getText().equals(" Material")|| textsubject1.getText().equals("Material") ) {
                    Spinnertype.setSelection(4);
                }
                if (textsubject1.getText().equals(" Daily Objectives and Activities")|| textsubject1.getText().equals("Daily Objectives and Activities")) {
                    Spinnertype.setSelection(5);
                }
                // Any grades text other than off, with or without a leading space, turns the
                // toggle on. An empty text counts as on as well.
                if (grades1.getText().equals("off")||grades1.getText().equals(" off")){
                    turnon.setChecked(false);
                }
                else{turnon.setChecked(true);}
                // Difficulty is matched exactly, with no leading-space variants: average 0, Easy
                // 1, Difficult 2, Extra Difficult 3. Any other text keeps the default position.
                if (mylevel1.getText().equals("average")){mylevel2.setSelection(0);}
                if (mylevel1.getText().equals("Easy")){mylevel2.setSelection(1);}
                if (mylevel1.getText().equals("Difficult")){mylevel2.setSelection(2);}
                if (mylevel1.getText().equals("Extra Difficult")){mylevel2.setSelection(3);}
                mysubject.setText(mysubject1.getText());
                // Two parallel lists are copied from the row's own spinners. adapter takes the
                // labels from spinner5, and adapter2 takes the entries at the same positions from
                // spinner6, so position j names the same item in both.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(dialogLayout.getContext(),android.R.layout.simple_spinner_item,
                    android.R.id.text1);

                ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(dialogLayout.getContext(),android.R.layout.simple_spinner_item,
                        android.R.id.text1);
                // The loop runs over spinner5's count and reads spinner6 at the same index, so
                // spinner6 must hold at least as many items.
                for (int j=0;j<mylevel3.getCount();j++){
                    adapter2.add(grades5.getItemAtPosition(j).toString());
                    adapter.add(mylevel3.getItemAtPosition(j).toString());
                }
                adapter.notifyDataSetChanged();
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Each list backs two dialog spinners: spinner3 and spinner33 show the labels,
                // while spinner4 and spinner44 hold the matching entries read on confirm.
                grades.setAdapter(adapter);
                grades2.setAdapter(adapter);
                adapter2.notifyDataSetChanged();
                adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                grades3.setAdapter(adapter2);
                grades4.setAdapter(adapter2);
                TextView mytitle= view.findViewById(R.id.textView64);
                EditText mytitleupdate= dialogLayout.findViewById(R.id.edititext64);
                mytitleupdate.setText(mytitle.getText());
                // A row title of 0 is treated as no title and shown as an empty field.
                if (mytitle.getText().equals("0")){
                    mytitleupdate.setText("");
                }
                TextView agenda= view.findViewById(R.id.textView8);
                EditText agendaupdate= dialogLayout.findViewById(R.id.edititext8);
                agendaupdate.setText(agenda.getText());

                // The confirm button rebuilds the whole entry from the dialog and uploads it.
                // AlertDialog closes itself once this callback returns.
                alertDialogBuilder.setView(dialogLayout).setPositiveButton("Update Agenda", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Views are found through the dialog passed in, which contains the
                        // inflated layout.
                        Dialog dialog = (Dialog) dialogInterface;
                        EditText enternewagenda = dialog.findViewById(R.id.edititext8);
                        TextView chosensubject= dialog.findViewById(R.id.textView21);
                        EditText subjectdescription= dialog.findViewById(R.id.edititext64);
                        Spinner spinner99= dialog.findViewById(R.id.spinner3);
                        Spinner spinner98= dialog.findViewById(R.id.spinner33);
                        Spinner spinner97= dialog.findViewById(R.id.spinner4);
                        Spinner spinner96= dialog.findViewById(R.id.spinner44);
                        Spinner spinner95= dialog.findViewById(R.id.spinner2);
                        ToggleButton turnonnn= dialog.findViewById(R.id.toggleButton);
                        // The toggle becomes the status text: checked sends on, unchecked sends
                        // off.
                        String thestatus="on";
                        if (turnonnn.isChecked()){
                            thestatus="on";
                        }
                        else{thestatus="off";}
                        final Locale localeee = new Locale("en");
                        SimpleDateFormat dfff = new SimpleDateFormat("yyyy-MM-dd",localeee);
                        // Without a selected class nothing is uploaded and the dialog just closes.
                        if (spinner.getSelectedItem() == null) return;
                        // The subject is stored for the later notification. uploadagenda writes
                        // the same value again from receiveclass.
                        passedsubject[0]=chosensubject.getText().toString();
                        // Slots for uploadagenda: msg class, attacurl date, filetype agenda text,
                        // receiveclass subject, mydate type, studentid title, tname status, sname
                        // difficulty. attachments and attachments2 take the spinner4 and spinner44
                        // entries at the positions chosen in spinner3 and spinner33. Picking the
                        // third label in spinner3 sends spinner4's third entry.
                        MyTaskParams params = new TeacherAgenda.MyTaskParams(spinner.getSelectedItem().toString(),username,dfff.format(formatedDates[0]),enternewagenda.getText().toString(),chosensubject.getText().toString(),Spinnertype.getSelectedItem().toString(),subjectdescription.getText().toString(),thestatus,spinner95.getSelectedItem().toString(),spinner97.getItemAtPosition(spinner99.getSelectedItemPosition()).toString(),spinner96.getItemAtPosition(spinner98.getSelectedItemPosition()).toString());
                        new TeacherAgenda.uploadagenda().execute(params);



                    }
                });
                AlertDialog alert2 = alertDialogBuilder.create();
                alert2.show();

            }
        });

        // Changing the class reloads the list for the selected day. A Spinner also reports its
        // first item after an adapter is set, and that is how the first list load follows
        // fillspinner or fillspinner2.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                final Locale locale = new Locale("en");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",locale);
                SharedPreferences settings2 = getApplicationContext().getSharedPreferences("teacher1pref", MODE_PRIVATE);
                if (settings2.contains("teacher1"))
                {
                    MyTaskParams params = new TeacherAgenda.MyTaskParams(spinner.getSelectedItem().toString(),username,dateFormat.format(formatedDates[0]),"","","","","","","","");
                    new TeacherAgenda.filllist().execute(params);
                }
                else{
                    MyTaskParams params = new TeacherAgenda.MyTaskParams(spinner.getSelectedItem().toString(),username,dateFormat.format(formatedDates[0]),"","","","","","","","");
                    new TeacherAgenda.filllist2().execute(params);
                }

            }
            // With nothing selected, the list keeps whatever it last showed.
            @Override public void onNothingSelected(AdapterView<?> parent) { } });
    }
    /**
     * Returns the view for adapter position pos. Visible rows come from the ListView's children,
     * offset by the first visible position: with rows 5 to 8 on screen, pos 7 gives child 2. Other
     * positions get a view built by the adapter, which is not attached to the list.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        // Children cover only on-screen rows, so the last visible position is the first plus the
        // child count minus one.
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, listView.getChildAt(pos), listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
    /**
     * Posts a notification request for an uploaded entry. onPostExecute parses the reply's status
     * field, but the screen does not change either way.
     */
    public class SendPublicMessage extends AsyncTask<MyTaskParams, Void, Void> {
        String result = "not executed";
        String decodedString = "";
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        @Override
        protected void onPreExecute() {

        }


        @Override
        protected Void doInBackground(MyTaskParams... params) {
            HttpURLConnection conn = null;
            try {

                // Sends a form-encoded POST and reads the reply, with 15-second connect and read
                // timeouts.
                URL url = new URL("https://www.agenda-server.example/agendaanotify2.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                Uri.Builder builder;
                // The date sent is the current day at sending time, not the day selected in the
                // header strip.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", localee);
                String formattedDate = df.format(c.getTime());

                // Only msg, username and receiveclass are read from the params. The notification
                // id comes from passedsubject[0], which uploadagenda sets before starting this
                // task.
                builder = new Uri.Builder()
                        .appendQueryParameter("msg", params[0].msg)
                        .appendQueryParameter("username", params[0].username)
                        .appendQueryParameter("mydate", formattedDate)
                        .appendQueryParameter("notificationid", passedsubject[0])
                        .appendQueryParameter("myclass", params[0].receiveclass);

                // getEncodedQuery yields the name=value pairs joined by ampersands, and that
                // string is written as the UTF-8 request body.
                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                // Only the first line of the reply is kept, so the answer has to fit on one line.
                // After an IOException, result keeps its initial text.
                result = in.readLine();
                in.close();
                conn.connect();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // disconnect in finally releases the connection whether the exchange succeeded or
                // failed.
                if (conn != null) conn.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            JSONObject json1 = null;
            try {
                // A null reply becomes an empty string, which the JSONObject constructor rejects
                // with JSONException. That case, and the initial "not executed" text left by a
                // network failure, both end in the catch, which only logs.
                json1 = new JSONObject(result == null ? "" : result);
                String status = json1.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes one entry on the server and then reloads the list. Class, date, agenda, subject and
     * type sit in the same slots uploadagenda uses.
     */
    public class deleteagenda extends AsyncTask<MyTaskParams, Void, Void> {
        String result = "not executed";
        ProgressBar mybar;

        protected void onPreExecute() {
            // The shared progress bar is shown on the main thread before the request starts.
            mybar = (ProgressBar)findViewById(R.id.progressBar222);
            mybar.setVisibility(View.VISIBLE);
            mybar.animate();
        }


        @Override
        protected Void doInBackground(MyTaskParams... params) {
            try {

                URL url = new URL("https://www.agenda-server.example/deleteagenda.php");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(100000000);
                conn.setConnectTimeout(150000000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("myclass", params[0].msg)
                        .appendQueryParameter("username", params[0].username)
                        .appendQueryParameter("mydate", params[0].attacurl)
                        .appendQueryParameter("myagenda", params[0].filetype)
                        .appendQueryParameter("mysubject", params[0].receiveclass)
                        .appendQueryParameter("mytype", params[0].mydate);
                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                result = in.readLine();
                in.close();
                conn.connect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The reload runs even after a failed request, and it uses filllist without the
         * teacher1pref check the other reloads make.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            // The spinner and username are looked up again because onCreate's locals are out of
            // reach here. The spinner must hold a selection at this point.
            final Spinner spinner = (Spinner) findViewById(R.id.spinner2);
            SharedPreferences settings = getSharedPreferences("Initialized", MODE_PRIVATE);
            final String  username = settings.getString("username", null);
            MyTaskParams params = new MyTaskParams(spinner.getSelectedItem().toString(),username,df.format(formatedDates[0]),"","","","","","","","");
            new TeacherAgenda.filllist().execute(params);
            mybar.setVisibility(View.GONE);
        }

    }
    /**
     * Uploads the edited entry. On success it reloads the list and sends the notification; on
     * failure it only shows a toast.
     */
    public class uploadagenda extends AsyncTask<MyTaskParams, Void, Void> {
        String result = "not executed";
        boolean failed = false;
        ProgressBar mybar;

        protected void onPreExecute() {
            mybar = (ProgressBar)findViewById(R.id.progressBar222);
            mybar.setVisibility(View.VISIBLE);
            mybar.animate();
        }


        @Override
        protected Void doInBackground(MyTaskParams... params) {
            // The subject is copied before the request. AsyncTask runs onPostExecute after
            // doInBackground completes, so the main thread sees this value when it builds the
            // notification.
            passedsubject[0]=params[0].receiveclass;
            HttpURLConnection conn = null;
            try {

                URL url = new URL("https://www.agenda-server.example/uploadagenda2020temp2.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Server field names differ from the slot names; the edit dialog's confirm handler
                // lists what each slot holds.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("myclass", params[0].msg)
                        .appendQueryParameter("username", params[0].username)
                        .appendQueryParameter("mydate", params[0].attacurl)
                        .appendQueryParameter("myagenda", params[0].filetype)
                        .appendQueryParameter("mysubject", params[0].receiveclass)
                        .appendQueryParameter("mytype", params[0].mydate)
                        .appendQueryParameter("mytime", params[0].studentid)
                        .appendQueryParameter("response", params[0].tname)
                        .appendQueryParameter("diff", params[0].sname)
                        .appendQueryParameter("attach", params[0].attachments)
                        .appendQueryParameter("attach2", params[0].attachments2);
                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                result = in.readLine();
                in.close();
                conn.connect();
            } catch (IOException e) {
                // Only an IOException sets failed. The reply text is never examined, so any
                // exchange that completes counts as success.
                failed = true;
                e.printStackTrace();
            } finally {
                if (conn != null) conn.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // After a failure the reload and notification are skipped and the progress bar is
            // hidden.
            if (failed) {
                Toast.makeText(getApplicationContext(), "No Connection", Toast.LENGTH_LONG).show();
                mybar.setVisibility(View.GONE);
                return;
            }
            final Spinner spinner = (Spinner) findViewById(R.id.spinner2);
            SharedPreferences settings = getSharedPreferences("Initialized", MODE_PRIVATE);
            final String  username = settings.getString("username", null);
            SharedPreferences settings2 = getApplicationContext().getSharedPreferences("teacher1pref", MODE_PRIVATE);
            if (settings2.contains("teacher1"))
            {
                MyTaskParams params = new MyTaskParams(spinner.getSelectedItem().toString(),username,df.format(formatedDates[0]),"","","","","","","","");
                new TeacherAgenda.filllist().execute(params);
            }
            else{
                MyTaskParams params = new MyTaskParams(spinner.getSelectedItem().toString(),username,df.format(formatedDates[0]),"","","","","","","","");
                new TeacherAgenda.filllist2().execute(params);
            }
            // Notification params: msg is the fixed 999 and receiveclass the selected class.
            // SendPublicMessage takes its id from passedsubject[0], not from these slots.
            MyTaskParams params2 = new MyTaskParams("999",username,passedsubject[0],"43254",spinner.getSelectedItem().toString(),"","","","","","");
            new SendPublicMessage().execute(params2);
            mybar.setVisibility(View.GONE);
        }

    }
    /**
     * Loads class names into the spinner. Its fields are built when the task is constructed in
     * onCreate on the main thread, after setContentView, so findViewById finds the spinner.
     */
    public class fillspinner extends AsyncTask<TeacherAgenda.MyTaskParams, Void, Void> {
        String result = "not executed";
        ListView listView;
        Spinner spinner = (Spinner) findViewById(R.id.spinner2);
        ProgressDialog Dialog = new ProgressDialog(TeacherAgenda.this);
        @Override
        protected void onPreExecute()
        {
            // A modal progress dialog stays up until onPostExecute dismisses it.
            Dialog.setMessage("Loading ...");
            Dialog.show();
        }


        @Override
        protected Void doInBackground(TeacherAgenda.MyTaskParams... params) {

            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://www.agenda-server.example/fillteacherclassagenda2019.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                Uri.Builder builder;

                // Only username is sent.
                builder = new Uri.Builder()
                        .appendQueryParameter("username", params[0].username)
                ;

                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                result = in.readLine();
                in.close();
                conn.connect();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) conn.disconnect();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void unused) {
            JSONObject json;
            try {
                // The reply must be an object whose codes array lists class names, and each
                // becomes a spinner entry in the same order.
                json = new JSONObject(result == null ? "" : result);
                JSONArray jarray = json.getJSONArray("codes");
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(TeacherAgenda.this,
                        android.R.layout.simple_spinner_item, android.R.id.text1);
                for (int i = 0; i < jarray.length(); i++) {
                    adapter.add(jarray.getString(i));
                }
                adapter.notifyDataSetChanged();  // notify the adapter to update the spinner.
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Setting the adapter leads to onItemSelected for the first class, which loads its
                // list. An empty codes array leaves no selection, so header taps and paging send
                // nothing.
                spinner.setAdapter(adapter);
            } catch (JSONException e) {
                // Any parse failure, including a missing reply, is reported as No Connection.
                Toast.makeText(getApplicationContext(), "No Connection", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
            // Dismissed outside the try, so the dialog closes on success and on failure.
            Dialog.dismiss();

        }

    }
    /**
     * Same as fillspinner but for the case without a teacher1 key: a different server script and a
     * different message, with the same reply format and spinner handling.
     */
    public class fillspinner2 extends AsyncTask<TeacherAgenda.MyTaskParams, Void, Void> {
        String result = "not executed";
        ListView listView;
        Spinner spinner = (Spinner) findViewById(R.id.spinner2);
        ProgressDialog Dialog = new ProgressDialog(TeacherAgenda.this);
        @Override
        protected void onPreExecute()
        {
            Dialog.setMessage("Loading Classes");
            Dialog.show();
        }


        @Override
        protected Void doInBackground(TeacherAgenda.MyTaskParams... params) {

            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://www.agenda-server.example/fillcoordinatorclass.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                Uri.Builder builder;

                builder = new Uri.Builder()
                        .appendQueryParameter("username", params[0].username)
                ;

                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                result = in.readLine();
                in.close();
                conn.connect();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) conn.disconnect();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void unused) {
            JSONObject json;
            try {
                json = new JSONObject(result == null ? "" : result);
                JSONArray jarray = json.getJSONArray("codes");
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(TeacherAgenda.this,
                        android.R.layout.simple_spinner_item, android.R.id.text1);
                for (int i = 0; i < jarray.length(); i++) {
                    adapter.add(jarray.getString(i));
                }
                adapter.notifyDataSetChanged();  // notify the adapter to update the spinner.
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "No Connection", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
            Dialog.dismiss();

        }

    }
    /**
     * Fetches documents: code, username and subject come from msg, username and attacurl. The
     * reply holds parallel title and attachment arrays. The loop follows title's length, so a
     * shorter attachment array throws JSONException and ends in the toast.
     */
    public class filldocuments extends AsyncTask<TeacherAgenda.MyTaskParams, Void, Void> {
        String result = "not executed";
        ListView listView;
        @Override
        protected void onPreExecute()
        {
        }


        @Override
        protected Void doInBackground(TeacherAgenda.MyTaskParams... params) {

            try {
                URL url = new URL("https://www.agenda-server.example/agendadocuments.php");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(100000000);
                conn.setConnectTimeout(150000000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                Uri.Builder builder;

                builder = new Uri.Builder()
                        .appendQueryParameter("code", params[0].msg)
                        .appendQueryParameter("username", params[0].username)
                .appendQueryParameter("subject", params[0].attacurl);

                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                result = in.readLine();
                in.close();
                conn.connect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void unused) {
            JSONObject json;
            try {
                json = new JSONObject(result);

                JSONArray title = json.getJSONArray("title");
                JSONArray attachment = json.getJSONArray("attachment");
                String[] animalname = new String[title.length()];
                String[] lastmessage = new String[title.length()];

                for (int i = 0; i < title.length(); i++) {
                    animalname[i] = title.getString(i);
                    lastmessage[i] = attachment.getString(i);

                }
                Spinner spinner = (Spinner) findViewById(R.id.spinner3);
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        }
    }
    /**
     * Loads the agenda rows for the selected class and day when teacher1pref has no teacher1 key.
     * It differs from filllist only in the server script.
     */
    public class filllist2 extends AsyncTask<MyTaskParams, Void, Void> {
        String result = "not executed";
        ListView listView;
        ProgressBar mybar;

        protected void onPreExecute() {
            mybar = (ProgressBar)findViewById(R.id.progressBar222);
            mybar.setVisibility(View.VISIBLE);
            mybar.animate();
        }


        @Override
        protected Void doInBackground(MyTaskParams... params) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://www.agenda-server.example/fillcoordinateagendatemp.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                Uri.Builder builder;

                // Only attacurl as the date, msg as the class and username are sent.
                builder = new Uri.Builder()
                        .appendQueryParameter("mydate", params[0].attacurl)
                        .appendQueryParameter("myclass", params[0].msg)
                        .appendQueryParameter("username", params[0].username)
                        ;

                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                result = in.readLine();
                in.close();
                conn.connect();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) conn.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            JSONObject json;
            try {
                // The reply is one JSON object holding eleven arrays; if any of them is missing,
                // JSONException leads to the catch.
                json = new JSONObject(result == null ? "" : result);

                JSONArray names = json.getJSONArray("names");
                JSONArray agenda = json.getJSONArray("agenda");
                JSONArray etype = json.getJSONArray("etype");
                JSONArray etime = json.getJSONArray("etime");
                JSONArray response = json.getJSONArray("response");
                JSONArray attach = json.getJSONArray("attach");
                JSONArray difficulty = json.getJSONArray("difficulty");
                JSONArray title = json.getJSONArray("title");
                JSONArray attachments = json.getJSONArray("attachments");
                JSONArray subject = json.getJSONArray("subject");
                JSONArray attach2 = json.getJSONArray("attach2");
                // The arrays fall into two groups read by index. The first group, eight arrays
                // including attach2, follows names' length. The second group, title, attachments
                // and subject, follows title's length.
                String[] lastmessage = new String[names.length()];
                String[] agenda2 = new String[agenda.length()];
                String[] etype2= new String[etype.length()];
                String[] etime2 = new String[etime.length()];
                String[] response2 = new String[response.length()];
                String[] attach3 = new String[attach.length()];
                String[] difficulty3 = new String[difficulty.length()];
                String[] title3 = new String[title.length()];
                String[] attachments3 = new String[attachments.length()];
                String[] subject3= new String[subject.length()];
                String[] attach4 = new String[attach2.length()];

                // Each first-group array must be at least as long as names. With names of length 3
                // and agenda of length 2, agenda.getString(2) throws JSONException and the catch
                // hides the list. A longer array leaves null entries at the end of its copy.
                for (int i = 0; i < names.length(); i++) {
                    lastmessage[i] = names.getString(i);
                    agenda2[i] = agenda.getString(i);
                    etype2[i] = etype.getString(i);
                    etime2[i] = etime.getString(i);
                    response2[i] = response.getString(i);
                    attach3[i] = attach.getString(i);
                    difficulty3[i] = difficulty.getString(i);
                    attach4[i] = attach2.getString(i);
                }
                // The second group works the same way against title's length, and the two groups
                // may differ in size.
                for (int i = 0; i < title.length(); i++) {
                    title3[i] = title.getString(i);
                    attachments3[i] = attachments.getString(i);
                    subject3[i] = subject.getString(i);
                }
                Spinner spinner = (Spinner) findViewById(R.id.spinner2);
                listView= (ListView) findViewById(R.id.ListView2);
                listView.setVisibility(View.VISIBLE);
                Locale locale = new Locale("en");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",locale);
                // The adapter also receives the selected class and formatedDates[0] as read now,
                // when the reply arrives. They therefore reflect the spinner and header at this
                // moment.
                CustomListAgendaAdaptor adaptor= new CustomListAgendaAdaptor(TeacherAgenda.this,lastmessage,agenda2,etype2,etime2,response2,attach3,difficulty3,title3,attachments3,subject3,spinner.getSelectedItem().toString(),dateFormat.format(formatedDates[0]),attach4);
                listView.setAdapter(adaptor);
                mybar.setVisibility(View.GONE);
            } catch (JSONException e) {
                listView = (ListView) findViewById(R.id.ListView2);
                listView.setVisibility(View.INVISIBLE);
                mybar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Counterpart of filllist2 for the case with a teacher1 key: same request fields, reply format
     * and list handling, but another server script.
     */
    public class filllist extends AsyncTask<MyTaskParams, Void, Void> {
        String result = "not executed";
        ListView listView;
        ProgressBar mybar;

        protected void onPreExecute(){mybar = (ProgressBar)findViewById(R.id.progressBar222);
            mybar.setVisibility(View.VISIBLE);
            mybar.animate();
        }


        @Override
        protected Void doInBackground(MyTaskParams... params) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://www.agenda-server.example/fillteacheragendatemp.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                Uri.Builder builder;

                builder = new Uri.Builder()
                        .appendQueryParameter("mydate", params[0].attacurl)
                        .appendQueryParameter("myclass", params[0].msg)
                        .appendQueryParameter("username", params[0].username)
                        ;

                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                result = in.readLine();
                in.close();
                conn.connect();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) conn.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            JSONObject json;
            try {
                json = new JSONObject(result == null ? "" : result);

                JSONArray names = json.getJSONArray("names");
                JSONArray agenda = json.getJSONArray("agenda");
                JSONArray etype = json.getJSONArray("etype");
                JSONArray etime = json.getJSONArray("etime");
                JSONArray response = json.getJSONArray("response");
                JSONArray attach = json.getJSONArray("attach");
                JSONArray difficulty = json.getJSONArray("difficulty");
                JSONArray title = json.getJSONArray("title");
                JSONArray attachments = json.getJSONArray("attachments");
                JSONArray subject = json.getJSONArray("subject");
                JSONArray attach2 = json.getJSONArray("attach2");
                String[] lastmessage = new String[names.length()];
                String[] agenda2 = new String[agenda.length()];
                String[] etype2= new String[etype.length()];
                String[] etime2 = new String[etime.length()];
                String[] response2 = new String[response.length()];
                String[] attach3 = new String[attach.length()];
                String[] difficulty3 = new String[difficulty.length()];
                String[] title3 = new String[title.length()];
                String[] attachments3 = new String[attachments.length()];
                String[] subject3= new String[subject.length()];
                String[] attach4 = new String[attach2.length()];

                for (int i = 0; i < names.length(); i++) {
                    lastmessage[i] = names.getString(i);
                    agenda2[i] = agenda.getString(i);
                    etype2[i] = etype.getString(i);
                    etime2[i] = etime.getString(i);
                    response2[i] = response.getString(i);
                    attach3[i] = attach.getString(i);
                    difficulty3[i] = difficulty.getString(i);
                    attach4[i] = attach2.getString(i);
                }
                for (int i = 0; i < title.length(); i++) {
                    title3[i] = title.getString(i);
                    attachments3[i] = attachments.getString(i);
                    subject3[i] = subject.getString(i);
                }
                Spinner spinner = (Spinner) findViewById(R.id.spinner2);
                listView= (ListView) findViewById(R.id.ListView2);
                listView.setVisibility(View.VISIBLE);
                Locale locale = new Locale("en");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",locale);
                CustomListAgendaAdaptor adaptor= new CustomListAgendaAdaptor(TeacherAgenda.this,lastmessage,agenda2,etype2,etime2,response2,attach3,difficulty3,title3,attachments3,subject3,spinner.getSelectedItem().toString(),dateFormat.format(formatedDates[0]),attach4);
                listView.setAdapter(adaptor);
                mybar.setVisibility(View.GONE);
            } catch (JSONException e) {
                listView = (ListView) findViewById(R.id.ListView2);
                listView.setVisibility(View.INVISIBLE);
                mybar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }
    /**
     * Argument holder shared by every task. Each task reads fixed slots whatever their names: list
     * loads put the class in msg and the date in attacurl, and uploadagenda reads all eleven.
     */
    public class MyTaskParams {
        String msg = "";
        String username = "";
        String attacurl = "";
        String filetype = "";
        String receiveclass = "";
        String mydate = "";
        String studentid="";
        String tname="";
        String sname="";
        String attachments="";
        String attachments2="";

        /**
         * Arguments are assigned to the fields in declaration order, so a caller's position in the
         * argument list decides which slot a value lands in.
         */
        MyTaskParams(String msg, String username, String attacurl, String filetype, String receiveclass, String mydate, String studentid, String tname, String sname, String attachments, String attachments2) {
            this.msg = msg;
            this.username = username;
            this.attacurl = attacurl;
            this.filetype = filetype;
            this.receiveclass = receiveclass;
            this.mydate = mydate;
            this.studentid = studentid;
            this.tname = tname;
            this.sname = sname;
            this.attachments=attachments;
            this.attachments2=attachments2;
        }
    }

}
