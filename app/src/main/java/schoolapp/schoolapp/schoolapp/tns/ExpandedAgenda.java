/*
 * Loads the agenda of every class the user follows and shows it grouped by date in an expandable
 * list. classes works out those classes from stored students or, failing that, from the staff
 * class lists on the server; agenda fetches one class's entries; both go through post, which sends
 * one form and reads one line back. These static helpers are also used by Calendars, GradesFilter
 * and LiveAttendance, and fillagenda chains them off the main thread: classes first, then agenda
 * once per class, then the list is built.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The agenda by day (ExpandableListAdapter): the entries the teachers posted for the classes of the
 * linked children, or for a teacher's or coordinator's classes, whose responses staff may open.
 */
public class ExpandedAgenda extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expanded_agenda);
        setTitle("Agenda");
        new fillagenda().execute();
    }

    /** Posts a form to a page and returns the first line of its answer. */
    static String post(String page, Uri.Builder builder) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(page).openConnection();
        // Both timeouts are 15 seconds; a slower server makes the call throw an IOException.
        conn.setReadTimeout(15000);
        conn.setConnectTimeout(15000);
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);
        try {
            OutputStream os = conn.getOutputStream();
            try {
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // The body is the builder's encoded query, name=value pairs joined by & with the
                // values percent-encoded.
                writer.write(builder.build().getEncodedQuery());
                writer.flush();
            } finally {
                os.close();
            }
            // getInputStream throws an IOException for an HTTP error status, so such replies never
            // reach readLine.
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            try {
                // Only the first line is returned, and null when the body is empty, so the JSON
                // answer must fit on one line.
                return in.readLine();
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * The classes whose agenda a user sees, one {class code, student name, student username} each:
     * the linked children's, else a teacher's or coordinator's classes ("-" for the student), whose
     * (class, subject) pairs that may open the answers go to allowed[0] and allowed[1].
     */
    static List<String[]> classes(Context context, String[][] allowed) throws IOException, JSONException {
        List<String[]> classes = new ArrayList<String[]>();
        // Reset first, so that when students are stored both arrays are empty rather than left
        // over from an earlier call.
        allowed[0] = new String[0];
        allowed[1] = new String[0];
        SharedPreferences students = context.getSharedPreferences("student1pref", MODE_PRIVATE);
        // Up to six stored students under keys student1 to student6; missing keys are skipped, so
        // gaps are allowed.
        for (int i = 1; i <= 6; i++) {
            if (students.contains("student" + i)) {
                studentpreferences s = new Gson().fromJson(students.getString("student" + i, ""), studentpreferences.class);
                classes.add(new String[]{s.studentclass, s.name, s.username});
            }
        }
        // The staff lookup runs only when no student is stored; a stored teacher1 entry picks the
        // teacher page, otherwise the coordinator page is used.
        if (classes.isEmpty()) {
            String username = context.getSharedPreferences("Initialized", MODE_PRIVATE).getString("username", null);
            String page = "https://www.agenda-server.example/" + (context.getSharedPreferences("teacher1pref", MODE_PRIVATE).contains("teacher1") ? "fillteacherclass.php" : "fillcoordinatorclass.php");
            String reply = post(page, new Uri.Builder().appendQueryParameter("username", username));
            // A null reply becomes an empty string, which the JSONObject constructor rejects with
            // a JSONException.
            JSONObject json = new JSONObject(reply == null ? "" : reply);
            JSONArray codes = json.getJSONArray("codes");
            // allcodes and allsubjects are read by the same index, so allsubjects must be at least
            // as long; allcodes [A, B] with allsubjects [x, y] gives the pairs (A, x) and (B, y).
            allowed[0] = new String[json.getJSONArray("allcodes").length()];
            allowed[1] = new String[allowed[0].length];
            for (int i = 0; i < allowed[0].length; i++) {
                allowed[0][i] = json.getJSONArray("allcodes").getString(i);
                allowed[1][i] = json.getJSONArray("allsubjects").getString(i);
            }
            for (int i = 0; i < codes.length(); i++) {
                classes.add(new String[]{codes.getString(i), "-", "-"});
            }
        }
        return classes;
    }

    /** The agenda entries of one of those classes, by date: subject, agenda, etype, etime, response, attach, attach2, thedate, theusername. */
    static JSONObject agenda(Context context, String[] c) throws IOException, JSONException {
        String username = context.getSharedPreferences("Initialized", MODE_PRIVATE).getString("username", null);
        // Staff rows hold "-" as username, so the logged-in user's name is sent in its place.
        String reply = post("https://www.agenda-server.example/studentagenda.php", new Uri.Builder()
                .appendQueryParameter("myclass", c[0])
                .appendQueryParameter("username", c[2].equals("-") ? username : c[2]));
        return new JSONObject(reply == null ? "" : reply);
    }

    public class fillagenda extends AsyncTask<Void, Void, Void> {
        List<String> headers = new ArrayList<String>();
        HashMap<String, List<String>> children = new HashMap<String, List<String>>();
        String[] allcodes = new String[0];
        String[] allsubjects = new String[0];
        String error = null;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String[][] allowed = new String[2][];
                List<String[]> classes = classes(ExpandedAgenda.this, allowed);
                allcodes = allowed[0];
                allsubjects = allowed[1];
                for (String[] c : classes) {
                    JSONObject json = agenda(ExpandedAgenda.this, c);
                    JSONArray dates = json.getJSONArray("thedate");
                    for (int i = 0; i < dates.length(); i++) {
                        String day = dates.getString(i);
                        // The first entry of a date creates its group, so headers holds each date
                        // once.
                        if (!children.containsKey(day)) {
                            headers.add(day);
                            children.put(day, new ArrayList<String>());
                        }
                        // Twelve fields joined by "////" in a fixed order: subject, agenda, etype,
                        // date, response, attach, etime, attach2, date again, student name, class
                        // code, student username; any code splitting these strings relies on those
                        // positions.
                        children.get(day).add(json.getJSONArray("subject").getString(i) + "////" + json.getJSONArray("agenda").getString(i)
                                + "////" + json.getJSONArray("etype").getString(i) + "////" + day + "////" + json.getJSONArray("response").getString(i)
                                + "////" + json.getJSONArray("attach").getString(i) + "////" + json.getJSONArray("etime").getString(i)
                                + "////" + json.getJSONArray("attach2").getString(i) + "////" + day + "////" + c[1] + "////" + c[0] + "////" + c[2]);
                    }
                }
                // The sort is by text, which is chronological only when every date uses the same
                // zero-padded, year-first form.
                Collections.sort(headers);
            } catch (IOException | JSONException e) {
                // One failing class ends the loop, and onPostExecute then shows nothing of what
                // was gathered.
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
            // The language is read from langpref, en by default, and passed to the adapter.
            String lang = getSharedPreferences("langpref", MODE_PRIVATE).getString("lang", "en");
            ExpandableListView listView = (ExpandableListView) findViewById(R.id.lvExp);
            listView.setAdapter(new ExpandableListAdapter(ExpandedAgenda.this, headers, children, lang, allcodes, allsubjects));
            for (int i = 0; i < headers.size(); i++) {
                // Every date group starts expanded.
                listView.expandGroup(i);
            }
        }
    }
}
