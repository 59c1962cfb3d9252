/*
 * Lets a user submit a link for a live session identified by the "sessionid" intent extra. A
 * button click takes the first token starting with "http" from the text box. If the text has no
 * "http", it uses a fixed schedule link instead. That link, the session id and the stored username
 * go into MyTaskParams for the updatelive task. The task posts them as a form body on a background
 * thread, keeps the first reply line, and on the UI thread opens LiveClasses only if that line
 * parses as a JSON object; otherwise it shows "Update failed".
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateLiveSession extends AppCompatActivity {
    /**
     * The constructor takes all nine values by position, so callers must keep the order msg,
     * username, attacurl, filetype, receiveclass, mydate, studentid, subject, remark.
     */
    public class MyTaskParams {



        String msg = "";
        String username = "";
        String attacurl = "";
        String filetype = "";
        String receiveclass = "";
        String mydate = "";
        String studentid = "";
        String subject = "";
        String remark = "";

        MyTaskParams(String msg, String username, String attacurl, String filetype, String receiveclass, String mydate,String studentid,String subject,String remark) {
            this.msg = msg;
            this.username = username;
            this.attacurl = attacurl;
            this.filetype = filetype;
            this.receiveclass = receiveclass;
            this.mydate = mydate;
            this.studentid = studentid;
            this.subject = subject;
            this.remark = remark;
        }
    }


public class updatelive extends AsyncTask<MyTaskParams, Void, Void> {
        /**
         * Stays "not executed" if the request throws; that text is not a JSON object, so
         * onPostExecute then reports failure.
         */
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


                URL url = new URL("https://www.schoolportal.example/updatelive.php");
                conn = (HttpURLConnection) url.openConnection();
                // Both timeouts are 15 000 ms, so a stalled server ends the request with an
                // IOException that is only logged.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate = df.format(c.getTime());


                // Only msg, username and attacurl are sent, as theid, username and thelink;
                // Uri.Builder percent-encodes each value and getEncodedQuery joins them as a form
                // body.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("theid", params[0].msg)
                        .appendQueryParameter("username", params[0].username)
                        .appendQueryParameter("thelink", params[0].attacurl);

                String query = builder.build().getEncodedQuery();

                // The body must be written before getInputStream, because reading the response is
                // what sends the request and waits for the reply.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(

                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();


                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                // Only the first line is kept, so the server's JSON must fit on one line to parse;
                // an empty body gives null.
                result = reader.readLine();
                reader.close();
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


            try {

                // Null becomes "", which JSONObject rejects, so an empty body, a failed request or
                // any non-object text all end in the toast; the object's contents are never read,
                // so any valid JSON object counts as success.
                JSONObject myjson = new JSONObject(result == null ? "" : result);

                final Intent choose = new Intent(UpdateLiveSession.this, LiveClasses.class);
                startActivity(choose);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Update failed", Toast.LENGTH_LONG).show();


            }

        }

    }




























    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_live_session);

        final Intent comingintent = getIntent();
        // Sent unchanged as theid; null when the launching intent carries no such extra.
        final String sessionid = comingintent.getStringExtra("sessionid");


        Button videopost = (Button) findViewById(R.id.button17);
        final EditText thelinkbox = (EditText) findViewById(R.id.edititext8);

        videopost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rawlink = thelinkbox.getText().toString();
                // Text with "http" anywhere is treated as a pasted link; anything else, including
                // an empty box, takes the else branch.
                if(rawlink.contains("http")){


                    // Everything before the first "http" is dropped, line breaks become spaces,
                    // and the text is cut at the first space. For example, "see httpX\nthen"
                    // becomes "httpX then" and then "httpX".
                    rawlink = rawlink.substring(rawlink.indexOf("http"));
                    rawlink = rawlink.replaceAll("\n", " ");
                    if(!rawlink.equals(" ")&&!rawlink.equals("")){

                        rawlink = rawlink.trim();
                        if(rawlink.contains(" ")){
                            rawlink = rawlink.substring(0,rawlink.indexOf(" "));

                        }

                    }
                    if(rawlink.equals("")||rawlink.equals(" ")) Toast.makeText(getApplicationContext(),"Bad Link",Toast.LENGTH_LONG).show();

                    else {
                        Locale locale = new Locale("en");
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", locale);


                        String thelink = rawlink.replaceAll(" ", "");
                        thelink = thelink.replaceAll("\n", "");

                        thelink = thelink.trim();

                        // Username from the "Initialized" preferences file; null when nothing has
                        // been stored there.
                        SharedPreferences addressbook = getApplicationContext().getSharedPreferences("Initialized", MODE_PRIVATE);
                        String username = addressbook.getString("username", null);

                        // sessionid fills msg, which the task sends as theid; the blank fields
                        // after filetype are not sent.
                        MyTaskParams params = new MyTaskParams(sessionid, username, thelink, "43254", "", "","","","");
                        // A fresh task is built on every click because an AsyncTask instance can
                        // be executed only once.
                        updatelive update= new updatelive();
                        update.execute(params);

                    }



                }else{

                    // Same request as above, with the fixed default link in place of user text.
                    Locale locale = new Locale("en");
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", locale);


                    SharedPreferences addressbook = getApplicationContext().getSharedPreferences("Initialized", MODE_PRIVATE);
                    String username = addressbook.getString("username", null);

                    MyTaskParams params = new MyTaskParams(sessionid, username, "http://www.appsite.example/schedule.html", "43254", "", "","","","");
                    updatelive update= new updatelive();
                    update.execute(params);

                }

            }
        });

    }
}
