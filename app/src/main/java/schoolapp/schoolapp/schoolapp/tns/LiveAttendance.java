/*
 * Fetches the attendance of one live session and fills two lists: the students who joined with
 * their join times, and the absent students with their usernames. onCreate passes the session id,
 * class and subject from the intent to getattendance, which posts them in the background and
 * parses the reply on the main thread.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Who attended one live session (sessionid) of a class and subject, with the time they joined (the
 * rows registerliveattend2021.php stored), and which students of the class were absent.
 */
public class LiveAttendance extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_attendance);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("theclass") + " " + intent.getStringExtra("thesubject"));
        // The argument order sets the params: session id, then class code, then subject.
        new getattendance().execute(intent.getStringExtra("sessionid"), intent.getStringExtra("theclass"), intent.getStringExtra("thesubject"));
    }

    public class getattendance extends AsyncTask<String, Void, Void> {
        /**
         * Left as "not executed" if the post throws; parsing that text then fails and shows the
         * toast.
         */
        String result = "not executed";

        @Override
        protected Void doInBackground(String... params) {
            try {
                result = ExpandedAgenda.post("https://www.backend.example/liveattendance.php", new Uri.Builder()
                        .appendQueryParameter("sessionid", params[0])
                        .appendQueryParameter("code", params[1])
                        .appendQueryParameter("subject", params[2]));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result2) {
            try {
                JSONObject json = new JSONObject(result == null ? "" : result);
                ListView attended = (ListView) findViewById(R.id.ListView2);
                ListView absent = (ListView) findViewById(R.id.ListView3);
                // names and mytime are parallel, as are absentnames and absentusernames; a missing
                // key throws before any later list is set.
                attended.setAdapter(new CustomListAdaptorLiveAttendance(LiveAttendance.this, strings(json, "names"), strings(json, "mytime")));
                absent.setAdapter(new CustomListAdaptorLiveabs(LiveAttendance.this, strings(json, "absentnames"), strings(json, "absentusernames")));
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "No Connection", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies a JSON array into a String[] of the same length; an empty array gives an empty
     * result, and a missing name throws a JSONException.
     */
    static String[] strings(JSONObject json, String name) throws JSONException {
        JSONArray array = json.getJSONArray(name);
        String[] values = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            values[i] = array.getString(i);
        }
        return values;
    }
}
