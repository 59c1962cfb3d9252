/*
 * Shows the class, subject and term passed in by the launching Intent, fetches the lesson text the
 * school server holds for them, and lets the user edit it and post it back. onCreate reads the
 * three extras and the username saved under "Initialized" in SharedPreferences, packs them into a
 * MyTaskParams and starts loadlesson at once. The save button builds a fresh MyTaskParams from the
 * current EditText text and starts submitlesson. Both tasks POST the same five form fields on a
 * background thread, keep the first line of the reply in their result field, and parse it as JSON
 * back on the UI thread.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Droos extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_droos);
        // Hides the status bar so the activity fills the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTitle(R.string.droostitle);

        // thelesson and the three extras below are final because the save button's listener reads
        // them later, each time it is pressed.
        final TextView theterm=(TextView)findViewById(R.id.textView40);
        TextView thesubject = (TextView) findViewById(R.id.textView41);
        TextView theclass =(TextView) findViewById(R.id.textView42);
        final EditText thelesson=(EditText)findViewById(R.id.editText5);
        Intent theintent = getIntent();
        // The launching Intent supplies the extras "theclass", "thesubject" and "theterm"; they
        // are shown in the three labels and reused as request fields.
        final String theclassc = theintent.getStringExtra("theclass");
        final String thesubjectc= theintent.getStringExtra("thesubject");
        final String termc = theintent.getStringExtra("theterm");
        theclass.setText(theclassc);
        thesubject.setText(thesubjectc);
        theterm.setText(termc);
        Button savelesson=(Button)findViewById(R.id.button32);

        // load the stored lesson for this term, class and subject
        String lesson = thelesson.getText().toString();
        SharedPreferences sharedpreferences = getSharedPreferences("Initialized", Context.MODE_PRIVATE);
        // The username is null if none was stored under "Initialized"; it is sent as the username
        // form field.
        String username = sharedpreferences.getString("username", null);
        // Argument order maps onto the request: the term goes into msg (sent as term), the class
        // into attacurl (sent as code), the subject into filetype (sent as subject) and the lesson
        // into receiveclass (sent as lesson). Neither task sends the last four slots, so they are
        // left empty.
        Droos.MyTaskParams params = new Droos.MyTaskParams(termc, username, theclassc, thesubjectc, lesson, "", "", "", "");
        new Droos.loadlesson().execute(params);
        savelesson.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The text is read at click time, so each press posts what is currently in the
                // field. Each press creates a new submitlesson because an AsyncTask instance can
                // only be executed once.
                String lesson = thelesson.getText().toString();
                SharedPreferences sharedpreferences = getSharedPreferences("Initialized", Context.MODE_PRIVATE);
                String username = sharedpreferences.getString("username", null);
                Droos.MyTaskParams params = new Droos.MyTaskParams(termc, username, theclassc, thesubjectc, lesson, "", "", "", "");
                new Droos.submitlesson().execute(params);
            }
        });

    }

/*====================================server connection =============*/
    public class MyTaskParams {

        /**
         * Carries one request's values as the single task parameter; both tasks read only
         * params[0] and only its first five fields.
         */
        String msg = "";
        String username = "";
        String attacurl = "";
        String filetype = "";
        String receiveclass = "";
        String mydate = "";
        String studentid = "";
        String tname = "";
        String sname = "";

        /**
         * Copies the nine arguments into the fields in declaration order, without checks, so a
         * null argument stays null.
         */
        MyTaskParams(String msg, String username, String attacurl, String filetype, String receiveclass, String mydate, String studentid, String tname, String sname) {

            this.msg = msg;
            this.username = username;
            this.attacurl = attacurl;
            this.filetype = filetype;
            this.receiveclass = receiveclass;
            this.mydate = mydate;
            this.studentid = studentid;
            this.tname = tname;
            this.sname = sname;

        }
    }
/*====================================server connection =============*/
public class loadlesson extends AsyncTask<Droos.MyTaskParams, Void, Void> {
    ListView listView;
    /**
     * Keeps "not executed" if the request fails before a line is read. That text is not JSON, so
     * onPostExecute then shows the error toast.
     */
    String result = "not executed";
    /**
     * The dialog is created when the task object is created and is tied to the enclosing Droos
     * instance.
     */
    ProgressDialog Dialog = new ProgressDialog(Droos.this);

    /**
     * Runs on the UI thread before doInBackground, so the dialog stays up for the whole request.
     */
    protected void onPreExecute() {
        Dialog.setMessage("Posting lesson");
        Dialog.show();

    }


    /**
     * Runs on a background thread; it only fills result and returns null, leaving all view work to
     * onPostExecute.
     */
    protected Void doInBackground(Droos.MyTaskParams... params) {
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String cdate = df.format(new Date());

            String stringUrl = "https://www.school-portal.example/getlesson2019.php";
            URL url = new URL(stringUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            try {
            // Waits at most 15 seconds to connect and 10 seconds for data; a timeout surfaces as
            // an IOException caught below.
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("term", params[0].msg)
                    .appendQueryParameter("username", params[0].username)
                    .appendQueryParameter("code", params[0].attacurl)
                    .appendQueryParameter("subject", params[0].filetype)
                    .appendQueryParameter("lesson", params[0].receiveclass);
            // Produces a form-encoded body such as
            // term=T1&username=u&code=...&subject=...&lesson=..., which is written as the POST
            // payload.
            String theurl = builder.build().getEncodedQuery();
            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(theurl);
            writer.flush();
            os.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            // Only the first line of the reply is kept; readLine returns null for an empty body,
            // and onPostExecute turns that into an empty JSON text.
            result = reader.readLine();
            reader.close();
            urlConnection.connect();
            } finally {
                // Runs whether or not the exchange threw, releasing the connection.
                urlConnection.disconnect();
            }

        } catch (IOException e1) {
            e1.printStackTrace();

        }


        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        try {
            // Dismissed before parsing, so the dialog closes on success and on a parse failure
            // alike.
            Dialog.dismiss();
            // An empty or non-JSON result throws JSONException, so a failed request ends in the
            // toast instead of a crash. A reply like {"lesson":"..."} replaces the field's text.
            JSONObject jsonObject = new JSONObject(result == null ? "" : result);
            String chaine = jsonObject.getString("lesson");
            EditText editText5 = (EditText) findViewById(R.id.editText5);
            editText5.setText(chaine);
        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

}
    /**
     * Posts the edited lesson to a different server script, using the same five fields and
     * timeouts as loadlesson. It differs only in the URL and in how the reply is shown.
     */
    public class submitlesson extends AsyncTask<Droos.MyTaskParams, Void, Void> {
        ListView listView;
        String result = "not executed";
        ProgressDialog Dialog = new ProgressDialog(Droos.this);

        protected void onPreExecute() {
            Dialog.setMessage("Posting lesson");
            Dialog.show();

        }


        protected Void doInBackground(Droos.MyTaskParams... params) {
            try {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String cdate = df.format(new Date());

                String stringUrl = "https://www.school-portal.example/lesson2019.php";
                URL url = new URL(stringUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {
                // Same limits as loadlesson: 10 seconds for reading, 15 for connecting.
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("term", params[0].msg)
                        .appendQueryParameter("username", params[0].username)
                        .appendQueryParameter("code", params[0].attacurl)
                        .appendQueryParameter("subject", params[0].filetype)
                        .appendQueryParameter("lesson", params[0].receiveclass);
                String theurl = builder.build().getEncodedQuery();
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(theurl);
                writer.flush();
                os.close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                // As in loadlesson, only the first reply line is kept for parsing.
                result = reader.readLine();
                reader.close();
                urlConnection.connect();
                } finally {
                    urlConnection.disconnect();
                }

            } catch (IOException e1) {
                e1.printStackTrace();

            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                Dialog.dismiss();
                JSONObject jsonObject = new JSONObject(result == null ? "" : result);
                // The reply's "type" string is shown as-is in a toast. A reply without that key
                // throws JSONException and shows the error toast instead.
                String chaine = jsonObject.getString("type");
                Toast.makeText(getApplicationContext(), chaine, Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }

    }

}
