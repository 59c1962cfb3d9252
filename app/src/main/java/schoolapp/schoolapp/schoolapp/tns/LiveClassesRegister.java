/*
 * Provides a screen for viewing and posting live class sessions: a class spinner filled from the
 * server, a strip of three consecutive day headers that pages three days at a time, and a list of
 * sessions for the chosen class and day. Each lookup and post runs in an AsyncTask that sends a
 * form-encoded POST, reads one line of reply and updates views on the UI thread. The highlighted
 * day is kept in formatedDates[0] and the class in the spinner; header taps, page steps, class
 * changes and finished uploads all read both and reload the list. Tapping a list row opens a
 * dialog prefilled from that row; posting it builds the session date, a time range, a 24-hour
 * date-time and the same slot one, two and three weeks later, uploads them and then refreshes the
 * list. Whether the teacher1pref preferences hold the key teacher1 decides which of two server
 * script pairs fills the spinner and the list.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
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

import java.io.BufferedInputStream;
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

/**
 * Activity keeping the screen's date state in fields so the listeners created in onCreate and the
 * inner AsyncTask classes can all read and change it. The task classes are inner (non-static),
 * which is how they reach findViewById, getApplicationContext and these fields directly.
 */
public class LiveClassesRegister extends AppCompatActivity {
    Button picktime, uploadagenda, getagendabutton;
    /**
     * The three days shown in the headers. Whenever dates[0] changes, dates[1] and dates[2] are
     * rebuilt as dates[0] plus one and plus two days, so the three stay consecutive.
     */
    Date[] dates = new Date[3];
    /**
     * Filled only when a session is posted: the highlighted day plus 7, 14 and 21 days, sent as
     * the repeat dates.
     */
    Date[] newdates = new Date[3];
    /**
     * One slot holding the day whose header is highlighted. It starts as today, is set by a header
     * tap and is reset to dates[0] on every page step; every list reload and every upload formats
     * it as the day sent to the server.
     */
    Date[] formatedDates = new Date[1];
    /**
     * Fixed English locale, so the day strings sent to the server don't depend on the device's
     * locale.
     */
    final Locale localee = new Locale("en");

    String[] passeddoc = new String[50];
    /**
     * Shared year-month-day formatter, used directly by the second and third header listeners; the
     * other handlers build their own local formatter with the same pattern and locale.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", localee);

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags go in before setContentView so the layout is laid out full screen from the
        // start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_live_classes_register);
        setTitle("Live Classes Session");
        SharedPreferences prefs = getSharedPreferences("Initialized", Context.MODE_PRIVATE);
        // Username saved under the Initialized preferences; null if it was never stored. It is
        // sent as the username field of every request on this screen.
        final String username = prefs.getString("username", null);
        // The class spinner. Its selection is the class sent with every list reload and upload; it
        // has no selection until fillspinner or fillspinner2 has filled it.
        final Spinner spinner = (Spinner) findViewById(R.id.spinner2);
        final TextView dateheader1 = (TextView) findViewById(R.id.textView53);
        final TextView dateheader2 = (TextView) findViewById(R.id.textView54);
        final TextView dateheader3 = (TextView) findViewById(R.id.textView55);

        // One Calendar captured by the page buttons as well. Each use starts with setTime, because
        // after the last step it still holds the third header's day.
        final Calendar cal = Calendar.getInstance();

        dates[0] = new Date();
        dates[1] = new Date();
        dates[2] = new Date();
        cal.setTime(dates[0]);

        // Example: started on day D, the two adds give D+1 and D+2, so the headers show three
        // consecutive days starting today.
        cal.add(Calendar.DAY_OF_YEAR, +1);
        dates[1] = cal.getTime();
        cal.add(Calendar.DAY_OF_YEAR, +1);
        dates[2] = cal.getTime();


        SimpleDateFormat df1 = new SimpleDateFormat(" MMM d");
        SimpleDateFormat df2 = new SimpleDateFormat(" MMM d");
        SimpleDateFormat dayOfTheWeek = new SimpleDateFormat("EEE");
        SimpleDateFormat dateOfTheDay = new SimpleDateFormat("d");


        // Each header shows day-of-month over the short weekday name, e.g. "5" above "Mon". These
        // formatters take no locale, so the weekday follows the device locale, unlike df.
        dateheader1.setText(dateOfTheDay.format(dates[0]) + "\n" + dayOfTheWeek.format(dates[0]));
        dateheader2.setText(dateOfTheDay.format(dates[1]) + "\n" + dayOfTheWeek.format(dates[1]));
        dateheader3.setText(dateOfTheDay.format(dates[2]) + "\n" + dayOfTheWeek.format(dates[2]));

        // The first header starts highlighted to match formatedDates[0] being set to dates[0] just
        // below; the other two get the plain background.
        dateheader1.setBackgroundColor(Color.parseColor("#FF41B8EF"));
        dateheader3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        dateheader2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        formatedDates[0] = dates[0];
        // Tapping a header moves the highlight to it, makes its day the selected day and reloads
        // the list. When the spinner has no selection yet (class list not loaded, failed or
        // empty), it returns after the highlight and day change and loads nothing.
        dateheader1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dateheader1.setBackgroundColor(Color.parseColor("#FF41B8EF"));
                dateheader3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                dateheader2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                formatedDates[0] = dates[0];
                if (spinner.getSelectedItem() == null) {
                    return;
                }
                // Local locale and formatter shadow the fields with the same pattern, so the
                // result matches what the other handlers send.
                final Locale localee = new Locale("en");
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", localee);

                SharedPreferences teacherpref = getApplicationContext().getSharedPreferences("teacher1pref", Context.MODE_PRIVATE);

                // Only the presence of the teacher1 key counts, not its value. Both branches build
                // the same parameters and differ only in which list task runs.
                if (teacherpref.contains("teacher1")) {
                    // Parameter slots as filllist reads them: msg is the class, username the user,
                    // attacurl the day as yyyy-MM-dd; the remaining fourteen are empty and unused
                    // by the list tasks.
                    MyTaskParams taskParams = new MyTaskParams(spinner.getSelectedItem().toString(), username, "" + df.format(formatedDates[0]), "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                    new filllist().execute(taskParams);
                } else {
                    MyTaskParams taskParams = new MyTaskParams(spinner.getSelectedItem().toString(), username, "" + df.format(formatedDates[0]), "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                    new filllist2().execute(taskParams);
                }
            }
        });

        // Same flow as the first header but for dates[1]; it uses the activity's df field instead
        // of a local formatter.
        dateheader2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dateheader2.setBackgroundColor(Color.parseColor("#FF41B8EF"));
                dateheader3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                dateheader1.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                formatedDates[0] = dates[1];
                if (spinner.getSelectedItem() == null) {
                    return;
                }
                SharedPreferences teacherpref = getApplicationContext().getSharedPreferences("teacher1pref", Context.MODE_PRIVATE);

                if (teacherpref.contains("teacher1")) {
                    MyTaskParams taskParams = new MyTaskParams(spinner.getSelectedItem().toString(), username, "" + df.format(formatedDates[0]), "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                    new filllist().execute(taskParams);
                } else {
                    MyTaskParams taskParams = new MyTaskParams(spinner.getSelectedItem().toString(), username, "" + df.format(formatedDates[0]), "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                    new filllist2().execute(taskParams);
                }
            }
        });

        // Same flow for the third header, dates[2].
        dateheader3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dateheader3.setBackgroundColor(Color.parseColor("#FF41B8EF"));
                dateheader2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                dateheader1.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                formatedDates[0] = dates[2];
                if (spinner.getSelectedItem() == null) {
                    return;
                }
                SharedPreferences teacherpref = getApplicationContext().getSharedPreferences("teacher1pref", Context.MODE_PRIVATE);

                if (teacherpref.contains("teacher1")) {
                    MyTaskParams taskParams = new MyTaskParams(spinner.getSelectedItem().toString(), username, "" + df.format(formatedDates[0]), "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                    new filllist().execute(taskParams);
                } else {
                    MyTaskParams taskParams = new MyTaskParams(spinner.getSelectedItem().toString(), username, "" + df.format(formatedDates[0]), "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                    new filllist2().execute(taskParams);
                }
            }
        });

        ImageButton butbac = (ImageButton) findViewById(R.id.imageButton3);
        ImageButton butforw = (ImageButton) findViewById(R.id.imageButton4);
        // Pages back by a whole window. Example: headers D, D+1, D+2 become D-3, D-2, D-1, so no
        // day is shown twice across pages. The first header is always highlighted afterwards and
        // the list reloads for it.
        butbac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset to the first header's day before stepping; without setTime the -3 would
                // count from the day of the previous use and shift the window wrongly.
                cal.setTime(dates[0]);
                cal.add(Calendar.DAY_OF_YEAR, -3);
                dates[0] = cal.getTime();

                // Rebuild the second and third days from the new first day so the three stay
                // consecutive.
                cal.setTime(dates[0]);
                cal.add(Calendar.DAY_OF_YEAR, +1);
                dates[1] = cal.getTime();
                cal.add(Calendar.DAY_OF_YEAR, +1);
                dates[2] = cal.getTime();

                SimpleDateFormat df1 = new SimpleDateFormat(" MMM d");
                SimpleDateFormat df2 = new SimpleDateFormat(" MMM d ");
                SimpleDateFormat dayOfTheWeek = new SimpleDateFormat("EEE");
                SimpleDateFormat dateOfTheDay = new SimpleDateFormat("d");


                dateheader1.setText(dateOfTheDay.format(dates[0]) + "\n" + dayOfTheWeek.format(dates[0]));
                dateheader2.setText(dateOfTheDay.format(dates[1]) + "\n" + dayOfTheWeek.format(dates[1]));
                dateheader3.setText(dateOfTheDay.format(dates[2]) + "\n" + dayOfTheWeek.format(dates[2]));
                // Paging always selects the first header, so the highlight and formatedDates[0]
                // stay in step with the new window.
                dateheader1.setBackgroundColor(Color.parseColor("#FF41B8EF"));
                dateheader3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                dateheader2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                formatedDates[0] = dates[0];
                // Without a class selection the headers and highlight still update, but no list is
                // requested.
                if (spinner.getSelectedItem() == null) {
                    return;
                }
                final Locale localee = new Locale("en");
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", localee);

                SharedPreferences teacherpref = getApplicationContext().getSharedPreferences("teacher1pref", Context.MODE_PRIVATE);

                if (teacherpref.contains("teacher1")) {
                    MyTaskParams taskParams = new MyTaskParams(spinner.getSelectedItem().toString(), username, "" + df.format(formatedDates[0]), "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                    new filllist().execute(taskParams);
                } else {
                    MyTaskParams taskParams = new MyTaskParams(spinner.getSelectedItem().toString(), username, "" + df.format(formatedDates[0]), "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                    new filllist2().execute(taskParams);
                }
            }
        });

        // Pages forward by three days; example: D, D+1, D+2 become D+3, D+4, D+5, with the first
        // header selected.
        butforw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in the back button, the Calendar is reset to dates[0] first since it still
                // holds the third day from its last use.
                cal.setTime(dates[0]);
                cal.add(Calendar.DAY_OF_YEAR, +3);
                dates[0] = cal.getTime();

                cal.setTime(dates[0]);
                cal.add(Calendar.DAY_OF_YEAR, +1);
                dates[1] = cal.getTime();
                cal.add(Calendar.DAY_OF_YEAR, +1);
                dates[2] = cal.getTime();

                SimpleDateFormat df1 = new SimpleDateFormat(" MMM d");
                SimpleDateFormat df2 = new SimpleDateFormat(" MMM d ");
                SimpleDateFormat dayOfTheWeek = new SimpleDateFormat("EEE");
                SimpleDateFormat dateOfTheDay = new SimpleDateFormat("d");


                dateheader1.setText(dateOfTheDay.format(dates[0]) + "\n" + dayOfTheWeek.format(dates[0]));
                dateheader2.setText(dateOfTheDay.format(dates[1]) + "\n" + dayOfTheWeek.format(dates[1]));
                dateheader3.setText(dateOfTheDay.format(dates[2]) + "\n" + dayOfTheWeek.format(dates[2]));

                dateheader1.setBackgroundColor(Color.parseColor("#FF41B8EF"));
                dateheader3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                dateheader2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                formatedDates[0] = dates[0];
                if (spinner.getSelectedItem() == null) {
                    return;
                }
                final Locale localee = new Locale("en");
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", localee);
                SharedPreferences teacherpref = getApplicationContext().getSharedPreferences("teacher1pref", Context.MODE_PRIVATE);

                if (teacherpref.contains("teacher1")) {
                    MyTaskParams taskParams = new MyTaskParams(spinner.getSelectedItem().toString(), username, "" + df.format(formatedDates[0]), "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                    new filllist().execute(taskParams);
                } else {
                    MyTaskParams taskParams = new MyTaskParams(spinner.getSelectedItem().toString(), username, "" + df.format(formatedDates[0]), "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                    new filllist2().execute(taskParams);
                }

            }
        });


        String theDate = getIntent().getStringExtra("thedate");
        // The first request on the screen fills the class spinner. Only the username slot is read
        // by the spinner tasks, so every other parameter is empty.
        SharedPreferences teacherpref = getApplicationContext().getSharedPreferences("teacher1pref", Context.MODE_PRIVATE);

        if (teacherpref.contains("teacher1")) {
            MyTaskParams taskParams = new MyTaskParams("", username, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
            new fillspinner().execute(taskParams);
        } else {
            MyTaskParams taskParams = new MyTaskParams("", username, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
            new fillspinner2().execute(taskParams);
        }

        // Tapping a session row opens a dialog prefilled from that row, from which the session is
        // posted with a time, link, title and repeat dates.
        final ListView listView = (ListView) this.findViewById((R.id.ListView2));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The builder uses the app's DialogeTheme style and the context of the tapped row.
                final AlertDialog.Builder alert2 = new AlertDialog.Builder((view.getContext()), R.style.DialogeTheme);
                // A fresh copy of the entry layout is inflated for every tap, so values from an
                // earlier dialog never carry over; only what is copied below is prefilled.
                View view2 = getLayoutInflater().inflate(R.layout.live_class_register_entry_list, null);

                // view is the tapped row and view2 the dialog content; the subject text moves from
                // the row's textView21 to the dialog's textView21, and is later read back from the
                // dialog when posting.
                TextView textViewSubject = (TextView) view.findViewById(R.id.textView21);
                TextView textViewSubj = (TextView) view2.findViewById(R.id.textView21);
                textViewSubj.setText(textViewSubject.getText());

                // Row fields used for prefill: textView18 holds the type text, textView66 the
                // on/off flag and textView78 the difficulty text.
                TextView textView0 = (TextView) view.findViewById(R.id.textView18);
                TextView textView00 = (TextView) view.findViewById(R.id.textView81);
                TextView textView1 = (TextView) view.findViewById(R.id.textView66);
                TextView textView2 = (TextView) view.findViewById(R.id.textView78);

                Spinner spin1 = (Spinner) view2.findViewById(R.id.spinner2);
                Spinner spin3 = (Spinner) view2.findViewById(R.id.spinner3);
                Spinner spin5 = (Spinner) view.findViewById(R.id.spinner5);
                Spinner spin4 = (Spinner) view2.findViewById(R.id.spinner4);
                Spinner spin66 = (Spinner) view.findViewById(R.id.spinner6);
                ToggleButton toggle = (ToggleButton) view2.findViewById(R.id.toggleButton);
                final Spinner Spinnertype = (Spinner) view2.findViewById(R.id.spinner1);
                // Type text maps to the dialog's type spinner: "Homework" (with or without a
                // leading space) selects item 0, "Exam" selects item 1; any other text leaves the
                // layout's default selection.
                if (textView0.getText().equals("Homework") || textView0.getText().equals(" Homework")) {
                    Spinnertype.setSelection(0);

                }
                if (textView0.getText().equals(" Exam") || textView0.getText().equals("Exam")) {
                    Spinnertype.setSelection(1);
                }

                if (textView0.getText().equals(" Exam") || textView0.getText().equals("Exam")) {
                    Spinnertype.setSelection(1);
                }

                // The toggle is checked for any text other than exactly "off", including an empty
                // field.
                if (textView1.getText().equals("off")) {
                    toggle.setChecked(false);
                } else {
                    toggle.setChecked(true);
                }
                // Only the exact text "Hard" moves the dialog's spinner2 to item 1; anything else
                // keeps its default.
                if (textView2.getText().equals("Hard")) {
                    spin1.setSelection(1);
                }
                // Two adapters built in step: both start with "none" at index 0, then item i of
                // the row's spinner5 and item i of its spinner6 are added together. Position k
                // therefore names matching entries in both lists, and spinner6 must hold at least
                // as many items as spinner5.
                ArrayAdapter dataAdapter = new ArrayAdapter<String>((view2.getContext()), android.R.layout.simple_spinner_item, android.R.id.text1);
                ArrayAdapter dataAdapterr = new ArrayAdapter<String>(view2.getContext(), android.R.layout.simple_spinner_item, android.R.id.text1);
                dataAdapter.add("none");
                dataAdapterr.add("none");

                for (int i = 0; i < spin5.getCount(); i++) {
                    dataAdapter.add(spin5.getItemAtPosition(i).toString());
                    dataAdapterr.add(spin66.getItemAtPosition(i).toString());
                }
                dataAdapter.notifyDataSetChanged();
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // spinner3 in the dialog shows the spinner5 list and spinner4 the spinner6 list;
                // posting reads spinner4's entry at spinner3's selected position, relying on the
                // matching indexes above.
                spin3.setAdapter(dataAdapter);

                dataAdapterr.notifyDataSetChanged();
                dataAdapterr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spin4.setAdapter(dataAdapterr);


                final TextView trnum2 = (TextView) view.findViewById(R.id.textView64);
                final EditText myeditText2 = (EditText) view2.findViewById((R.id.edititext64));

                final EditText myeditText22 = (EditText) view2.findViewById((R.id.edititext65));

                final TextView trnum7 = (TextView) view.findViewById(R.id.textView8);
                final EditText myeditText7 = (EditText) view2.findViewById(R.id.edititext8);

                // The positive button does all checking and uploading; on bad input it only shows
                // a toast.
                alert2.setView(view2).setPositiveButton("Post Session", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog2, int which) {
                        // Recurring sessions: the same slot one, two and three weeks later
                        final Calendar cal = Calendar.getInstance();
                        // Counts from the highlighted day, not from the first header, and each add
                        // builds on the last. Example: highlighted day D gives newdates D+7, D+14,
                        // D+21.
                        cal.setTime(formatedDates[0]);
                        cal.add(Calendar.DAY_OF_YEAR, +7);
                        newdates[0] = cal.getTime();

                        cal.add(Calendar.DAY_OF_YEAR, +7);
                        newdates[1] = cal.getTime();
                        cal.add(Calendar.DAY_OF_YEAR, +7);
                        newdates[2] = cal.getTime();


                        // Views are looked up through the dialog itself so the values read are the
                        // ones on screen when the button is pressed.
                        final EditText myagendalink = (EditText) ((Dialog) dialog2).findViewById(R.id.edititext8);
                        String editTextClass = ((TextView) ((Dialog) dialog2).findViewById((R.id.textView21))).getText().toString();

                        final EditText myeditTextHH = (EditText) ((Dialog) dialog2).findViewById((R.id.edititext64));
                        final EditText myeditTextMin = (EditText) ((Dialog) dialog2).findViewById((R.id.edititext65));
                        final EditText myeditTextHH2 = (EditText) ((Dialog) dialog2).findViewById((R.id.edititext644));
                        final EditText myeditTextMin2 = (EditText) ((Dialog) dialog2).findViewById((R.id.edititext655));
                        final EditText myeditAgendaTitle = (EditText) ((Dialog) dialog2).findViewById((R.id.edititext88));
                        Spinner spinner9 = (Spinner) ((Dialog) dialog2).findViewById(R.id.spinner5);
                        // A blank or single-space hour or minute is written back into its field as
                        // "00", so the parse calls and the time strings below see a number.
                        if (myeditTextHH.getText().toString().equals("") || myeditTextHH.getText().toString().equals(" ")) {
                            myeditTextHH.setText("00");
                        }

                        if (myeditTextMin.getText().toString().equals("") || myeditTextMin.getText().toString().equals(" ")) {
                            myeditTextMin.setText("00");
                        }

                        if (myeditTextHH2.getText().toString().equals("") || myeditTextHH2.getText().toString().equals(" ")) {
                            myeditTextHH2.setText("00");
                        }

                        if (myeditTextMin2.getText().toString().equals("") || myeditTextMin2.getText().toString().equals(" ")) {
                            myeditTextMin2.setText("00");
                        }

                        // Local names differ from the ids: spin2 is the dialog's spinner3 (the
                        // "none" plus spinner5 list) and spin3 is spinner4 (the "none" plus
                        // spinner6 list).
                        Spinner spin2 = (Spinner) ((Dialog) dialog2).findViewById(R.id.spinner3);
                        Spinner spin3 = (Spinner) ((Dialog) dialog2).findViewById(R.id.spinner4);
                        Spinner spin1 = (Spinner) ((Dialog) dialog2).findViewById(R.id.spinner2);

                        // spinner10 holds AM/PM for the start time and spinner11 for the end time.
                        Spinner spinAMPM = (Spinner) ((Dialog) dialog2).findViewById(R.id.spinner10);
                        Spinner spinAMPM2 = (Spinner) ((Dialog) dialog2).findViewById(R.id.spinner11);
                        ToggleButton mytoggle = (ToggleButton) ((Dialog) dialog2).findViewById(R.id.toggleButton);


                        Boolean recc = mytoggle.isChecked();
                        String agndaLink = myagendalink.getText().toString();
                        // Link path: only text containing "http" is taken as a link. Whatever
                        // comes before the first "http" is dropped.
                        if (agndaLink.contains("http")) {
                            // Keep only the first link found in the text
                            int position = agndaLink.indexOf("http");
                            agndaLink = agndaLink.substring(position);
                            // Newlines become spaces so the cut below also ends the link at a line
                            // break.
                            agndaLink = agndaLink.replaceAll("\n", " ");
                            if (agndaLink.equals(" ") || agndaLink.equals("")) {
                            } else {
                                agndaLink = agndaLink.trim();
                                // Keeps the text up to the first space. Example: "<link> tomorrow
                                // at nine" becomes "<link>", so only the first link survives.
                                if (agndaLink.contains(" ")) {
                                    int posi = agndaLink.indexOf(" ");
                                    agndaLink = agndaLink.substring(0, posi);
                                }

                            }
                            // A link that ends up empty shows "Bad Link" and nothing is uploaded.
                            if (agndaLink.equals("") || agndaLink.equals(" ")) {
                                Toast.makeText(getApplicationContext(), "Bad Link", Toast.LENGTH_LONG).show();
                            } else {
                                final Locale localee = new Locale("en");
                                SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd", localee);
                                // Removes any remaining spaces and newlines before sending.
                                agndaLink = agndaLink.replaceAll(" ", "");
                                agndaLink = agndaLink.replaceAll("\n", "");
                                agndaLink = agndaLink.trim();
                                // Default date-times use the hour exactly as typed. Example: day
                                // D, hour "9", minute "30", AM gives "D 9:30"; the three repeats
                                // use D+7, D+14 and D+21 with the same time.
                                String mydatetime = df2.format(formatedDates[0]) + " " + myeditTextHH.getText().toString() + ":" + myeditTextMin.getText().toString();
                                String myd2 = df2.format(newdates[0]) + " " + myeditTextHH.getText().toString() + ":" + myeditTextMin.getText().toString();
                                String myd3 = df2.format(newdates[1]) + " " + myeditTextHH.getText().toString() + ":" + myeditTextMin.getText().toString();
                                String myd4 = df2.format(newdates[2]) + " " + myeditTextHH.getText().toString() + ":" + myeditTextMin.getText().toString();

                                // Moves to a 24-hour hour when the period is PM or the hour is 12.
                                // Traces: 3 PM gives 3%12+12 = 15, 12 AM gives 0+0 = 0, 12 PM
                                // gives 0+12 = 12. The minute text is kept as typed.
                                if (spinAMPM.getSelectedItem().toString().equals("PM") || Integer.parseInt(myeditTextHH.getText().toString()) == 12) {
                                    int timeNum = Integer.parseInt(myeditTextHH.getText().toString()) % 12 + (spinAMPM.getSelectedItem().toString().equals("PM") ? 12 : 0);
                                    if (timeNum == 24) {
                                        timeNum = 12;
                                    }
                                    mydatetime = df2.format(formatedDates[0]) + " " + timeNum + ":" + myeditTextMin.getText().toString();
                                    myd2 = df2.format(newdates[0]) + " " + timeNum + ":" + myeditTextMin.getText().toString();
                                    myd3 = df2.format(newdates[1]) + " " + timeNum + ":" + myeditTextMin.getText().toString();
                                    myd4 = df2.format(newdates[2]) + " " + timeNum + ":" + myeditTextMin.getText().toString();
                                }

                                // The start hour must be 0 to 12; this is checked after the
                                // strings are built, and a failure only shows a toast. Minutes and
                                // the end time are not checked here.
                                int success = 0;
                                if (Integer.parseInt(myeditTextHH.getText().toString()) > 12 || Integer.parseInt(myeditTextHH.getText().toString()) < 0) {
                                    success = 0;
                                } else {
                                    success = 1;

                                }

                                if (success == 1) {
                                    String title = myeditAgendaTitle.getText().toString();
                                    // A title that is empty after trimming is sent as "..", so the
                                    // server never gets a blank title.
                                    if (myeditAgendaTitle.getText().toString().trim().equals("")) {
                                        title = "..";
                                    }
                                    // Slots by position: class, username, day, link, subject,
                                    // type, time range such as "9:30AM - 10:30 AM", 24-hour
                                    // date-time, title, the spinner4 entry matching spinner3's
                                    // position, the three repeat days, their three date-times,
                                    // then the dialog's spinner5 selection.
                                    MyTaskParams taskParams = new MyTaskParams(spinner.getSelectedItem().toString(), username, df2.format(formatedDates[0]), agndaLink, "" + ((TextView) ((Dialog) dialog2).findViewById((R.id.textView21))).getText().toString(), Spinnertype.getSelectedItem().toString(), myeditTextHH.getText().toString()
                                            + ":" + myeditTextMin.getText().toString() + spinAMPM.getSelectedItem().toString() + " - " + myeditTextHH2.getText().toString() + ":" + myeditTextMin2.getText().toString() + " " + spinAMPM2.getSelectedItem().toString(), mydatetime, title, spin3.getItemAtPosition(spin2.getSelectedItemPosition()).toString(), df2.format(newdates[0]), df2.format(newdates[1]), df2.format(newdates[2]), myd2, myd3, myd4, spinner9.getSelectedItem().toString());
                                    // The list is refreshed by uploadagenda itself once the reply
                                    // arrives, not here.
                                    new uploadagenda().execute(taskParams);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Please check the Time !!!!", Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {

                            // Text without "http" is accepted only when empty or a single space;
                            // then the same checks and upload run with a fixed default link. Any
                            // other text shows "Bad Link".
                            if (myagendalink.getText().toString().equals("") || myagendalink.getText().toString().equals(" ")) {

                                final Locale localee = new Locale("en");
                                SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd", localee);
                                String mydatetime = df2.format(formatedDates[0]) + " " + myeditTextHH.getText().toString() + ":" + myeditTextMin.getText().toString();
                                String myd2 = df2.format(newdates[0]) + " " + myeditTextHH.getText().toString() + ":" + myeditTextMin.getText().toString();
                                String myd3 = df2.format(newdates[1]) + " " + myeditTextHH.getText().toString() + ":" + myeditTextMin.getText().toString();
                                String myd4 = df2.format(newdates[2]) + " " + myeditTextHH.getText().toString() + ":" + myeditTextMin.getText().toString();
                                if (spinAMPM.getSelectedItem().toString().equals("PM") || Integer.parseInt(myeditTextHH.getText().toString()) == 12) {
                                    int timeNum = Integer.parseInt(myeditTextHH.getText().toString()) % 12 + (spinAMPM.getSelectedItem().toString().equals("PM") ? 12 : 0);
                                    if (timeNum == 24) {
                                        timeNum = 12;
                                    }
                                    mydatetime = df2.format(formatedDates[0]) + " " + timeNum + ":" + myeditTextMin.getText().toString();
                                    myd2 = df2.format(newdates[0]) + " " + timeNum + ":" + myeditTextMin.getText().toString();
                                    myd3 = df2.format(newdates[1]) + " " + timeNum + ":" + myeditTextMin.getText().toString();
                                    myd4 = df2.format(newdates[2]) + " " + timeNum + ":" + myeditTextMin.getText().toString();
                                }

                                int success = 0;
                                if (Integer.parseInt(myeditTextHH.getText().toString()) > 12 || Integer.parseInt(myeditTextHH.getText().toString()) < 0) {
                                    success = 0;
                                } else {
                                    success = 1;

                                }

                                if (success == 1) {
                                    String title = myeditAgendaTitle.getText().toString();
                                    if (myeditAgendaTitle.getText().toString().trim().equals("")) {
                                        title = "..";
                                    }
                                    // Same parameters as the link path, except the fourth slot
                                    // holds the fixed default link.
                                    MyTaskParams taskParams = new MyTaskParams(spinner.getSelectedItem().toString(), username, df2.format(formatedDates[0]), "http://www.class-planner.example/schedule.html", "" + ((TextView) ((Dialog) dialog2).findViewById((R.id.textView21))).getText().toString(), Spinnertype.getSelectedItem().toString(), myeditTextHH.getText().toString()
                                            + ":" + myeditTextMin.getText().toString() + spinAMPM.getSelectedItem().toString() + " - " + myeditTextHH2.getText().toString() + ":" + myeditTextMin2.getText().toString() + " " + spinAMPM2.getSelectedItem().toString(), mydatetime, title, spin3.getItemAtPosition(spin2.getSelectedItemPosition()).toString(), df2.format(newdates[0]), df2.format(newdates[1]), df2.format(newdates[2]), myd2, myd3, myd4, spinner9.getSelectedItem().toString());
                                    new uploadagenda().execute(taskParams);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Please check the Time !!!!", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Bad Link", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
                // Only a positive button is set; AlertDialog dismisses itself after the button's
                // handler runs.
                alert2.show();
            }
        });


        // Picking another class reloads the list for the highlighted day. Setting a non-empty
        // adapter on the spinner also reports its first item as selected, which is how the list is
        // first loaded after the class list arrives.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same locale and pattern as the field formatter, so the day string matches the
                // other reloads.
                final Locale localee = new Locale("en");
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", localee);
                SharedPreferences teacherpref = getApplicationContext().getSharedPreferences("teacher1pref", Context.MODE_PRIVATE);

                if (teacherpref.contains("teacher1")) {
                    MyTaskParams taskParams = new MyTaskParams(spinner.getSelectedItem().toString(), username, "" + df.format(formatedDates[0]), "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                    new filllist().execute(taskParams);
                } else {
                    MyTaskParams taskParams = new MyTaskParams(spinner.getSelectedItem().toString(), username, "" + df.format(formatedDates[0]), "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                    new filllist2().execute(taskParams);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });

    }

    /**
     * Inflates the shared main menu into the action bar; returning true lets it show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();
        // The settings item is consumed with no further action; every other item goes to the
        // superclass.
        if (id == R.id.action_settings) {


            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates the time picker fragment, stores the view that was clicked in its hourbox field and
     * shows it under the tag timePicker.
     */
    public void showTimePickerDialog(View v) {
        TimePickerFragment newFragment = new TimePickerFragment();
        newFragment.hourbox = v;
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }


    /**
     * One positional bag of seventeen strings passed to every task. The field names do not
     * describe the contents for each task: the spinner tasks read only username, the list tasks
     * read msg, username and attacurl, and uploadagenda reads all seventeen under its own server
     * names.
     */
    public class MyTaskParams {
        String msg = "", username = "", attacurl = "", filetype = "", receiveclass = "", mydate = "", studentid = "", tname = "", sname = "", attachments = "", ex1 = "", ex2 = "", ex3 = "", ex4 = "", ex5 = "", ex6 = "", ex7 = "";

        MyTaskParams(String msg, String username, String attacurl, String filetype, String receiveclass, String mydate, String studentid, String tname, String sname, String attachments, String ex1, String ex2, String ex3, String ex4, String ex5, String ex6, String ex7) {
            this.msg = msg;
            this.username = username;
            this.attacurl = attacurl;
            this.filetype = filetype;
            this.receiveclass = receiveclass;
            this.mydate = mydate;
            this.studentid = studentid;
            this.tname = tname;
            this.sname = sname;
            this.attachments = attachments;
            this.ex1 = ex1;
            this.ex2 = ex2;
            this.ex3 = ex3;
            this.ex4 = ex4;
            this.ex5 = ex5;
            this.ex6 = ex6;
            this.ex7 = ex7;
        }


    }

    /**
     * Posts one session and its three repeat dates, then reloads the list for the current class
     * and highlighted day.
     */
    public class uploadagenda extends AsyncTask<MyTaskParams, Void, Void> {

        /**
         * Holds the first line of the reply; keeps this marker when the request fails before a
         * line is read, which onPostExecute uses to report no connection.
         */
        String result = "not executed";
        /**
         * Field initializers run when the task is constructed on the UI thread, so the progress
         * bar is found in the activity's layout.
         */
        ProgressBar mybar = (ProgressBar) findViewById((R.id.progressBar222));

        @Override
        protected void onPreExecute() {
            mybar.setVisibility(View.VISIBLE);
            mybar.animate();
        }

        @Override
        protected Void doInBackground(MyTaskParams... params) {
            URL url = null;
            HttpURLConnection conn = null;
            try {
                url = new URL("https://www.school-server.example/liveclassregister2.php");
                conn = (HttpURLConnection) url.openConnection();
                // Both connect and read give up after 15 seconds (the values are milliseconds) and
                // raise an IOException.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Server name to slot: myclass=msg, mydate=attacurl, myagenda=filetype (link),
                // mysubject=receiveclass, mytype=mydate, mytime=studentid (time range), response
                // and mydatetime both=tname, diff=sname (title), attach=attachments,
                // mydate2..4=ex1..ex3, mydatetime2..4=ex4..ex6, recc=ex7.
                Uri.Builder builder2 = new Uri.Builder()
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
                        .appendQueryParameter("mydatetime", params[0].tname)
                        .appendQueryParameter("mydate2", params[0].ex1)
                        .appendQueryParameter("mydate3", params[0].ex2)
                        .appendQueryParameter("mydate4", params[0].ex3)
                        .appendQueryParameter("mydatetime2", params[0].ex4)
                        .appendQueryParameter("mydatetime3", params[0].ex5)
                        .appendQueryParameter("mydatetime4", params[0].ex6)
                        .appendQueryParameter("recc", params[0].ex7);

                // The encoded query is sent as the request body in form-encoded key=value pairs
                // joined by &.
                String query2 = builder2.build().getEncodedQuery();
                OutputStream os2 = conn.getOutputStream();
                BufferedWriter writer2 = new BufferedWriter(new OutputStreamWriter(os2, "UTF-8"));
                writer2.write(query2);
                writer2.flush();
                // Closing the output stream ends the body; the reply is read from the same
                // connection next.
                os2.close();


                // Only the first line of the reply is kept; readLine gives null for an empty
                // reply, and null is not the marker, so no toast follows.
                InputStream response = new BufferedInputStream(conn.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(response));
                result = reader.readLine();
                reader.close();

                conn.connect();


            } catch (IOException e) {
                // On any IOException the result keeps its initial marker and the finally block
                // still closes the connection.
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result2) {
            // A failed request still falls through to the list reload below.
            if ("not executed".equals(result)) {
                Toast.makeText(getApplicationContext(), "No Connection", Toast.LENGTH_LONG).show();
            }
            // Reads the spinner and username again because the task cannot see onCreate's local
            // variables; the spinner must have a selection, which posting already needed.
            Spinner spinner = (Spinner) findViewById(R.id.spinner2);
            SharedPreferences prefs = getSharedPreferences("Initialized", Context.MODE_PRIVATE);
            String username = prefs.getString("username", null);
            final Locale localee = new Locale("en");
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", localee);
            SharedPreferences teacherpref = getApplicationContext().getSharedPreferences("teacher1pref", Context.MODE_PRIVATE);

            if (teacherpref.contains("teacher1")) {
                MyTaskParams taskParams = new MyTaskParams(spinner.getSelectedItem().toString(), username, "" + df.format(formatedDates[0]), "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                new filllist().execute(taskParams);
            } else {
                MyTaskParams taskParams = new MyTaskParams(spinner.getSelectedItem().toString(), username, "" + df.format(formatedDates[0]), "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                new filllist2().execute(taskParams);
            }

            // The progress bar hides once the reload has been started, not when it finishes; the
            // list task shows its own loading dialog.
            mybar.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the row view for a list position. Example: first visible 5 with 4 children gives
     * last 8; position 7 returns child 7-5 = 2, while position 10 asks the adapter to build a
     * view.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, listView.getChildAt(pos), listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }


    /**
     * Fills the class spinner from the server for the current username when the teacher1 key is
     * present.
     */
    public class fillspinner extends AsyncTask<MyTaskParams, Void, Void> {
        String result = "not executed";
        Spinner spinner = (Spinner) findViewById(R.id.spinner2);
        ListView listView;
        /**
         * Shown in onPreExecute and dismissed on both the success and the JSON error path.
         */
        ProgressDialog Dialog = new ProgressDialog(LiveClassesRegister.this);

        @Override
        protected void onPreExecute() {
            Dialog.setMessage("Loading ...");
            Dialog.show();
        }


        @Override
        protected Void doInBackground(MyTaskParams... params) {
            URL url = null;
            HttpURLConnection conn = null;
            try {
                url = new URL("https://www.school-server.example/fillteacherclassagenda2019.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Only the username is sent; the other parameter slots are ignored here.
                Uri.Builder builder = new Uri.Builder().appendQueryParameter("username", params[0].username);
                String query = builder.build().getEncodedQuery();


                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();

                InputStream response = new BufferedInputStream(conn.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(response));
                // Only the first line of the reply is read; the JSON is expected on it.
                result = reader.readLine();
                reader.close();
                conn.connect();


            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result2) {
            try {
                // A null reply becomes "" and, like the initial marker left after a failed
                // request, fails to parse, taking the error path.
                JSONObject json = new JSONObject(result == null ? "" : result);
                // The reply must hold a "codes" array; each entry becomes a spinner item in order.
                JSONArray jArray = json.getJSONArray("codes");


                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(LiveClassesRegister.this, android.R.layout.simple_spinner_item, android.R.id.text1);


                for (int i = 0; i < jArray.length(); i++) {

                    dataAdapter.add(jArray.getString(i));
                }
                dataAdapter.notifyDataSetChanged();
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Setting the adapter on the spinner triggers its selection listener, which loads
                // the session list.
                spinner.setAdapter(dataAdapter);
                Dialog.dismiss();

            } catch (JSONException e) {
                // Dismisses the loading dialog and shows a toast; the spinner keeps whatever
                // adapter it had.
                Dialog.dismiss();
                Toast.makeText(getApplicationContext(), "okkk", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as fillspinner with a different server script, used when the teacher1 key is
     * absent; its error toast reads "No Connection".
     */
    public class fillspinner2 extends AsyncTask<MyTaskParams, Void, Void> {
        String result = "not executed";
        Spinner spinner = (Spinner) findViewById(R.id.spinner2);
        ListView listView;
        ProgressDialog Dialog = new ProgressDialog(LiveClassesRegister.this);

        @Override
        protected void onPreExecute() {
            Dialog.setMessage("Loading ...");
            Dialog.show();
        }


        @Override
        protected Void doInBackground(MyTaskParams... params) {
            URL url = null;
            HttpURLConnection conn = null;
            try {
                url = new URL("https://www.school-server.example/fillcoordinatorclass.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Only the username is sent.
                Uri.Builder builder = new Uri.Builder().appendQueryParameter("username", params[0].username);
                String query = builder.build().getEncodedQuery();


                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();

                InputStream response = new BufferedInputStream(conn.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(response));
                result = reader.readLine();
                reader.close();
                conn.connect();


            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result2) {
            try {
                // Null or marker text fails to parse and goes to the error path.
                JSONObject json = new JSONObject(result == null ? "" : result);
                JSONArray jArray = json.getJSONArray("codes");


                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(LiveClassesRegister.this, android.R.layout.simple_spinner_item, android.R.id.text1);


                for (int i = 0; i < jArray.length(); i++) {

                    dataAdapter.add(jArray.getString(i));

                }
                dataAdapter.notifyDataSetChanged();
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(dataAdapter);
                Dialog.dismiss();


            } catch (JSONException e) {
                Dialog.dismiss();
                Toast.makeText(getApplicationContext(), "No Connection", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the sessions for one class and day into the list when the teacher1 key is present.
     */
    public class filllist extends AsyncTask<MyTaskParams, Void, Void> {
        String result = "not executed";
        ListView listView;
        ProgressDialog Dialog = new ProgressDialog(LiveClassesRegister.this);

        @Override
        protected void onPreExecute() {
            Dialog.setMessage("Loading...");
            Dialog.show();

        }

        @Override
        protected Void doInBackground(MyTaskParams... param) {
            URL url;
            HttpURLConnection conn = null;
            try {
                url = new URL("https://www.school-server.example/fillteacherliveclass.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Sends the day as mydate (attacurl), the class as myclass (msg) and the username.
                Uri.Builder builder1 = new Uri.Builder().appendQueryParameter("mydate", param[0].attacurl).appendQueryParameter("myclass", param[0].msg).appendQueryParameter("username", param[0].username);
                String query = builder1.build().getEncodedQuery();


                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();

                InputStream response = new BufferedInputStream(conn.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(response));
                result = reader.readLine();
                reader.close();
                conn.connect();


            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result2) {
            try {
                // A null reply or the initial marker fails to parse and hides the list below.
                JSONObject json = new JSONObject(result == null ? "" : result);
                // All ten arrays must be present; a missing key throws JSONException and the list
                // is hidden.
                JSONArray jArray1 = json.getJSONArray("names");
                JSONArray jArray2 = json.getJSONArray("agenda");
                JSONArray jArray15 = json.getJSONArray("etype");
                JSONArray jArray16 = json.getJSONArray("etime");
                JSONArray jArray17 = json.getJSONArray("response");
                JSONArray jArray18 = json.getJSONArray("attach");
                JSONArray jArray19 = json.getJSONArray("difficulty");
                JSONArray jArray20 = json.getJSONArray("title");
                JSONArray jArray21 = json.getJSONArray("attachments");
                JSONArray jArray22 = json.getJSONArray("agendasubject");


                // Each array is sized by its own JSON length.
                String[] Pnamesarray = new String[jArray1.length()];
                String[] Sagendaarray = new String[jArray2.length()];
                String[] etypearray = new String[jArray15.length()];
                String[] etimearray = new String[jArray16.length()];
                String[] responsearray = new String[jArray17.length()];
                String[] atacharray = new String[jArray18.length()];
                String[] difficultyarray = new String[jArray19.length()];
                String[] titlearray = new String[jArray20.length()];
                String[] attachmentarray = new String[jArray21.length()];
                String[] subjectarray = new String[jArray22.length()];

                // Names are filled over their own length, independent of the other arrays.
                for (int i = 0; i < jArray1.length(); i++) {

                    Pnamesarray[i] = jArray1.getString(i);
                }

                // The agenda length drives seven arrays, so etype, etime, response, attach,
                // difficulty and agendasubject must each hold at least that many entries; a
                // shorter one throws JSONException from getString and the whole list is hidden.
                for (int i = 0; i < jArray2.length(); i++) {
                    Sagendaarray[i] = jArray2.getString(i);
                    etypearray[i] = jArray15.getString(i);
                    etimearray[i] = jArray16.getString(i);
                    responsearray[i] = jArray17.getString(i);
                    atacharray[i] = jArray18.getString(i);
                    difficultyarray[i] = jArray19.getString(i);
                    subjectarray[i] = jArray22.getString(i);
                }

                // The title length drives both title and attachments, so attachments needs at
                // least as many entries as title.
                for (int i = 0; i < jArray20.length(); i++) {
                    titlearray[i] = jArray20.getString(i);
                    attachmentarray[i] = jArray21.getString(i);
                }

                listView = (ListView) findViewById((R.id.ListView2));
                listView.setVisibility(View.VISIBLE);
                // The ten arrays go to the adapter in this order: names, agenda, etype, etime,
                // response, attach, difficulty, title, attachments, agendasubject.
                CustomListLiveClassAdaptor adatper = new CustomListLiveClassAdaptor(LiveClassesRegister.this, Pnamesarray, Sagendaarray, etypearray, etimearray, responsearray, atacharray, difficultyarray, titlearray, attachmentarray, subjectarray);
                listView.setAdapter(adatper);

                Dialog.dismiss();

            } catch (JSONException e) {
                // On failure the list is hidden rather than cleared, so rows from an earlier class
                // or day are not left in view.
                listView = (ListView) findViewById((R.id.ListView2));
                listView.setVisibility(View.INVISIBLE);
                Dialog.dismiss();
                Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Same request and parsing as filllist against a different server script, used when the
     * teacher1 key is absent.
     */
    public class filllist2 extends AsyncTask<MyTaskParams, Void, Void> {
        ProgressDialog Dialog = new ProgressDialog(LiveClassesRegister.this);
        String result = "not executed";
        ListView listView;

        @Override
        protected void onPreExecute() {
            Dialog.setMessage("Loading...");
            Dialog.show();

        }

        @Override
        protected Void doInBackground(MyTaskParams... param) {
            URL url;
            HttpURLConnection conn = null;
            try {
                url = new URL("https://www.school-server.example/fillcoordinatorliveclass.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Same three fields as filllist: the day, the class and the username.
                Uri.Builder builder1 = new Uri.Builder().appendQueryParameter("mydate", param[0].attacurl).appendQueryParameter("myclass", param[0].msg).appendQueryParameter("username", param[0].username);
                String query = builder1.build().getEncodedQuery();


                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();

                InputStream response = new BufferedInputStream(conn.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(response));
                result = reader.readLine();
                reader.close();
                conn.connect();


            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result2) {
            try {
                // Null or marker text fails to parse and hides the list.
                JSONObject json = new JSONObject(result == null ? "" : result);
                JSONArray jArray1 = json.getJSONArray("names");
                JSONArray jArray2 = json.getJSONArray("agenda");
                JSONArray jArray15 = json.getJSONArray("etype");
                JSONArray jArray16 = json.getJSONArray("etime");
                JSONArray jArray17 = json.getJSONArray("response");
                JSONArray jArray18 = json.getJSONArray("attach");
                JSONArray jArray19 = json.getJSONArray("difficulty");
                JSONArray jArray20 = json.getJSONArray("title");
                JSONArray jArray21 = json.getJSONArray("attachments");
                JSONArray jArray22 = json.getJSONArray("agendasubject");


                String[] Pnamesarray = new String[jArray1.length()];
                String[] Sagendaarray = new String[jArray2.length()];
                String[] etypearray = new String[jArray15.length()];
                String[] etimearray = new String[jArray16.length()];
                String[] responsearray = new String[jArray17.length()];
                String[] atacharray = new String[jArray18.length()];
                String[] difficultyarray = new String[jArray19.length()];
                String[] titlearray = new String[jArray20.length()];
                String[] attachmentarray = new String[jArray21.length()];
                String[] subjectarray = new String[jArray22.length()];

                for (int i = 0; i < jArray1.length(); i++) {

                    Pnamesarray[i] = jArray1.getString(i);
                }

                // As in filllist, each of the seven arrays read here must hold at least as many
                // entries as agenda.
                for (int i = 0; i < jArray2.length(); i++) {
                    Sagendaarray[i] = jArray2.getString(i);
                    etypearray[i] = jArray15.getString(i);
                    etimearray[i] = jArray16.getString(i);
                    responsearray[i] = jArray17.getString(i);
                    atacharray[i] = jArray18.getString(i);
                    difficultyarray[i] = jArray19.getString(i);
                    subjectarray[i] = jArray22.getString(i);
                }

                // Title and attachments are filled together over the title length.
                for (int i = 0; i < jArray20.length(); i++) {
                    titlearray[i] = jArray20.getString(i);
                    attachmentarray[i] = jArray21.getString(i);
                }

                listView = (ListView) findViewById((R.id.ListView2));
                listView.setVisibility(View.VISIBLE);
                CustomListLiveClassAdaptor adatper = new CustomListLiveClassAdaptor(LiveClassesRegister.this, Pnamesarray, Sagendaarray, etypearray, etimearray, responsearray, atacharray, difficultyarray, titlearray, attachmentarray, subjectarray);
                listView.setAdapter(adatper);

                Dialog.dismiss();

            } catch (JSONException e) {
                // Hides the list, closes the loading dialog and shows an error toast; nothing is
                // retried.
                listView = (ListView) findViewById((R.id.ListView2));
                listView.setVisibility(View.INVISIBLE);
                Dialog.dismiss();
                Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

}
