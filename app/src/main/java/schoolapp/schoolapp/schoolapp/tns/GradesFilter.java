/*
 * Lets a teacher pick a class, subject and term from three spinners, each filled by its own
 * fillspinner task that posts the stored username to a different page, and then opens
 * TeacherGrades or Droos with the three choices as extras. The tasks run independently, so the
 * spinners fill in any order, and a button pressed before they finish passes whatever is selected
 * at that moment.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The teacher picks class, subject and term, then enters the grades in TeacherGrades or the lesson text in Droos. */
public class GradesFilter extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grades_filter);
        setTitle("Grades");
        final Spinner classes = (Spinner) findViewById(R.id.spinner1);
        final Spinner subjects = (Spinner) findViewById(R.id.spinner2);
        final Spinner terms = (Spinner) findViewById(R.id.spinner3);
        SharedPreferences preferences = getSharedPreferences("Initialized", MODE_PRIVATE);
        String username = preferences.getString("username", null);
        // Each task reads its own JSON key from its page's answer: codes, subjects or terms.
        new fillspinner(classes, "codes").execute("https://www.school-portal.example/fillclass.php", username);
        new fillspinner(subjects, "subjects").execute("https://www.school-portal.example/fillteachersubject.php", username);
        new fillspinner(terms, "terms").execute("https://www.school-portal.example/selectterm2019.php", username);
        View.OnClickListener show = new View.OnClickListener() {
            public void onClick(View v) {
                // Both buttons share this listener and are told apart by id: button opens
                // TeacherGrades, button2 opens Droos.
                Intent grades = new Intent(GradesFilter.this, v.getId() == R.id.button ? TeacherGrades.class : Droos.class);
                // getSelectedItem is null for a spinner that is still empty, and String.valueOf
                // then yields the text "null".
                grades.putExtra("theclass", String.valueOf(classes.getSelectedItem()));
                grades.putExtra("thesubject", String.valueOf(subjects.getSelectedItem()));
                grades.putExtra("theterm", String.valueOf(terms.getSelectedItem()));
                startActivity(grades);
            }
        };
        findViewById(R.id.button).setOnClickListener(show);
        findViewById(R.id.button2).setOnClickListener(show);
    }

    /** Posts the username to a page and fills the spinner with the array its answer holds under key. */
    public class fillspinner extends AsyncTask<String, Void, Void> {
        /**
         * Stays "not executed" when the post fails; that text is not a JSON object, so
         * onPostExecute reports an error.
         */
        String result = "not executed";
        Spinner spinner;
        String key;

        fillspinner(Spinner spinner, String key) {
            this.spinner = spinner;
            this.key = key;
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                result = ExpandedAgenda.post(params[0], new Uri.Builder().appendQueryParameter("username", params[1]));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // A null reply is replaced by an empty string, which also throws here, as does a
                // missing key.
                JSONArray items = new JSONObject(result == null ? "" : result).getJSONArray(key);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(GradesFilter.this,
                        android.R.layout.simple_spinner_item, android.R.id.text1);
                for (int i = 0; i < items.length(); i++) {
                    adapter.add(items.getString(i));
                }
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
            } catch (JSONException e) {
                // Only parse failures reach this point, and the spinner keeps whatever adapter it
                // had before.
                Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }
}
