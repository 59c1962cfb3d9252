package schoolapp.schoolapp.schoolapp.tns;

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

    /** Posts a form to the backend and returns the first line of its answer. */
    static String post(String page, Uri.Builder builder) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://www.agenda-server.example/" + page).openConnection();
        conn.setReadTimeout(100000000);
        conn.setConnectTimeout(150000000);
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);
        OutputStream os = conn.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(builder.build().getEncodedQuery());
        writer.flush();
        os.close();
        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String result = in.readLine();
        in.close();
        return result;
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
                // one entry per class: {class code, student name, student username}
                List<String[]> classes = new ArrayList<String[]>();
                SharedPreferences students = getSharedPreferences("student1pref", MODE_PRIVATE);
                for (int i = 1; i <= 6; i++) {
                    if (students.contains("student" + i)) {
                        studentpreferences s = new Gson().fromJson(students.getString("student" + i, ""), studentpreferences.class);
                        classes.add(new String[]{s.studentclass, s.name, s.username});
                    }
                }
                String username = getSharedPreferences("Initialized", MODE_PRIVATE).getString("username", null);
                if (classes.isEmpty()) {
                    String page = getSharedPreferences("teacher1pref", MODE_PRIVATE).contains("teacher1") ? "fillteacherclass.php" : "fillcoordinatorclass.php";
                    JSONObject json = new JSONObject(post(page, new Uri.Builder().appendQueryParameter("username", username)));
                    JSONArray codes = json.getJSONArray("codes");
                    allcodes = new String[json.getJSONArray("allcodes").length()];
                    allsubjects = new String[allcodes.length];
                    for (int i = 0; i < allcodes.length; i++) {
                        allcodes[i] = json.getJSONArray("allcodes").getString(i);
                        allsubjects[i] = json.getJSONArray("allsubjects").getString(i);
                    }
                    for (int i = 0; i < codes.length(); i++) {
                        classes.add(new String[]{codes.getString(i), "-", "-"});
                    }
                }
                for (String[] c : classes) {
                    JSONObject json = new JSONObject(post("studentagenda.php", new Uri.Builder()
                            .appendQueryParameter("myclass", c[0])
                            .appendQueryParameter("username", c[2].equals("-") ? username : c[2])));
                    JSONArray dates = json.getJSONArray("thedate");
                    for (int i = 0; i < dates.length(); i++) {
                        String day = dates.getString(i);
                        if (!children.containsKey(day)) {
                            headers.add(day);
                            children.put(day, new ArrayList<String>());
                        }
                        children.get(day).add(json.getJSONArray("subject").getString(i) + "////" + json.getJSONArray("agenda").getString(i)
                                + "////" + json.getJSONArray("etype").getString(i) + "////" + day + "////" + json.getJSONArray("response").getString(i)
                                + "////" + json.getJSONArray("attach").getString(i) + "////" + json.getJSONArray("etime").getString(i)
                                + "////" + json.getJSONArray("attach2").getString(i) + "////" + day + "////" + c[1] + "////" + c[0] + "////" + c[2]);
                    }
                }
                Collections.sort(headers);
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
            String lang = getSharedPreferences("langpref", MODE_PRIVATE).getString("lang", "en");
            ExpandableListView listView = (ExpandableListView) findViewById(R.id.lvExp);
            listView.setAdapter(new ExpandableListAdapter(ExpandedAgenda.this, headers, children, lang, allcodes, allsubjects));
            for (int i = 0; i < headers.size(); i++) {
                listView.expandGroup(i);
            }
        }
    }
}
