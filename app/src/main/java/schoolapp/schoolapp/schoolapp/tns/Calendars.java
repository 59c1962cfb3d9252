/*
 * Shows a calendar, a spinner of the user's classes and a list of agenda entries for the picked
 * day. onCreate stores today's date and starts fillclasses, which loads the classes through
 * ExpandedAgenda.classes and fills the spinner. Picking a spinner item or a date then runs
 * fillday, which fetches that class's whole agenda and keeps only the entries dated day[0].
 * classes, allowed and day are shared by the listeners and both tasks, and spinner positions must
 * stay aligned with the indexes of classes.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CalendarView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The school calendar, opened from HomeBase and by the agenda push message, whose text it shows:
 * the agenda entries (MyRecyclerViewAdapter) of the day picked, for a child or class of the user.
 */
public class Calendars extends AppCompatActivity {
    /**
     * One {class code, student name, student username} per spinner item, in the same order;
     * fillday finds the selected row by spinner position.
     */
    List<String[]> classes = new ArrayList<String[]>();
    /**
     * Filled by ExpandedAgenda.classes: allowed[0] holds class codes and allowed[1] subjects as
     * parallel arrays, both empty when students are stored.
     */
    String[][] allowed = new String[2][];
    /**
     * The selected day as yyyy-MM-dd, written by the date listener and compared as text with each
     * entry's thedate in fillday.
     */
    String[] day = new String[1];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendars);
        setTitle("Calendar");
        TextView text = (TextView) findViewById(R.id.calendartext);
        text.setText(getIntent().getStringExtra("text"));
        // The English locale keeps the digits ASCII, the same as the String.format in the date
        // listener.
        day[0] = new SimpleDateFormat("yyyy-MM-dd", new Locale("en")).format(new Date());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle1);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        CalendarView calendar = (CalendarView) findViewById(R.id.calendarView);
        calendar.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView months are zero-based, so month 0 with dayOfMonth 5 gives the
                // suffix -01-05.
                day[0] = String.format(new Locale("en"), "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                // Before fillclasses has filled the spinner there is no selection (position -1),
                // and fillday could not index classes, so only the day is stored.
                if (((Spinner) findViewById(R.id.spinner1)).getSelectedItemPosition() < 0) {
                    return;
                }
                new fillday().execute();
            }
        });
        Spinner spinner = (Spinner) findViewById(R.id.spinner1);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                new fillday().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The first fillday is started by the spinner's listener once the adapter is set and an
        // item is selected, not by this call.
        new fillclasses().execute();
    }

    public class fillclasses extends AsyncTask<Void, Void, Void> {
        String error = null;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                classes = ExpandedAgenda.classes(Calendars.this, allowed);
            } catch (IOException | JSONException e) {
                error = e.toString();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            if (error != null) {
                Toast.makeText(getApplicationContext(), "No Connection", Toast.LENGTH_LONG).show();
                return;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(Calendars.this, android.R.layout.simple_spinner_item, android.R.id.text1);
            for (String[] c : classes) {
                // Staff rows carry "-" as student name, so they are labelled by class code.
                adapter.add(c[1].equals("-") ? c[0] : c[1]);
            }
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ((Spinner) findViewById(R.id.spinner1)).setAdapter(adapter);
        }
    }

    public class fillday extends AsyncTask<Void, Void, Void> {
        String[] c;
        List<String> subject = new ArrayList<String>(), agenda = new ArrayList<String>(), type = new ArrayList<String>(), time = new ArrayList<String>(),
                date = new ArrayList<String>(), teacher = new ArrayList<String>(), response = new ArrayList<String>();
        String error = null;

        @Override
        protected void onPreExecute() {
            // The spinner is read here, on the main thread, before the network call; c stays fixed
            // for this task even if another class is picked meanwhile.
            c = classes.get(((Spinner) findViewById(R.id.spinner1)).getSelectedItemPosition());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                JSONObject json = ExpandedAgenda.agenda(Calendars.this, c);
                JSONArray dates = json.getJSONArray("thedate");
                for (int i = 0; i < dates.length(); i++) {
                    // Entries come as parallel arrays, so index i of each array belongs to one
                    // entry; a day with no match leaves every list empty and the list shows no
                    // rows.
                    if (dates.getString(i).equals(day[0])) {
                        subject.add(json.getJSONArray("subject").getString(i));
                        agenda.add(json.getJSONArray("agenda").getString(i));
                        type.add(json.getJSONArray("etype").getString(i));
                        time.add(json.getJSONArray("etime").getString(i));
                        date.add(day[0]);
                        teacher.add(json.getJSONArray("theusername").getString(i));
                        response.add(json.getJSONArray("response").getString(i));
                    }
                }
            } catch (IOException | JSONException e) {
                error = e.toString();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Any network or parse failure, an empty reply included, leaves the previous list in
            // place.
            if (error != null) {
                Toast.makeText(getApplicationContext(), "No Connection", Toast.LENGTH_LONG).show();
                return;
            }
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle1);
            // c[0], c[1] and c[2] are the class code, student name and student username of the
            // selected row.
            recyclerView.setAdapter(new MyRecyclerViewAdapter(Calendars.this, subject, agenda, type, time, date, c[0], teacher, response, c[1], c[2], allowed[0], allowed[1]));
        }
    }
}
