/*
 * Lets a user pick a class and a date and fetch that day's agenda. On creation, fillspinner posts
 * the stored username and fills the class spinner from the "codes" array of the reply. The first
 * button runs getagenda with the selected class, the username and a year/month/day date. It shows
 * the returned "agenda" text both in a text view and in a dialog. The second button builds a
 * year-month-day-class key and hands it to FullAgendaPhoto. Both buttons do nothing until the
 * spinner has a selection, which needs fillspinner to have succeeded.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class agenda extends AppCompatActivity {
    Button getagendabutton, getphotoagenda;

    /**
     * Shared argument bundle in which msg carries the class and osparam the date; fillspinner
     * sends only username.
     */
    public class MyTaskParams {

        String msg = "";
        String username = "";
        String osparam = "";

        MyTaskParams(String msg, String username, String osparam) {
            this.msg = msg;
            this.username = username;
            this.osparam = osparam;
        }
    }

    public class fillspinner extends AsyncTask<MyTaskParams, Void, Void> {


        ListView listView;

        String result = "not executed";
        /**
         * Looked up when the task object is built, so the task must be created after
         * setContentView, as the end of onCreate does.
         */
        Spinner spinner = (Spinner) findViewById(R.id.spinner);

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(MyTaskParams... params) {
            HttpURLConnection conn = null;
            try {

                URL url = new URL("https://www.schoolportal.example/fillclass.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("username", params[0].username);


                String query = builder.build().getEncodedQuery();

                // The body is written before getInputStream, which sends the request; only the
                // first reply line is kept, and an IOException leaves result as "not executed".
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(

                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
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

                // Null, "" and "not executed" are not JSON objects, so any failed request reaches
                // the catch and its toast. A reply without a "codes" array fails the same way.
                JSONObject myjson = new JSONObject(result == null ? "" : result);


                JSONArray jarray = myjson.getJSONArray("codes");
                // Items appear in array order; for example, {"codes":["5A","6B"]} gives a spinner
                // listing 5A then 6B.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(agenda.this, android.R.layout.simple_spinner_item, android.R.id.text1);
                for (int i = 0; i < jarray.length(); i++) {
                    String thetitle = jarray.getString(i);
                    adapter.add(thetitle);
                }


                adapter.notifyDataSetChanged();

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                spinner.setAdapter(adapter);


            } catch (JSONException e) {
                Context context = getApplicationContext();
                CharSequence text = "error//no connection";
                int duration = Toast.LENGTH_LONG;
                Toast toast = Toast.makeText(context, text, duration);
                toast.show();

                e.printStackTrace();


            }

        }

    }


    public class getagenda extends AsyncTask<MyTaskParams, Void, Void> {
        /**
         * The progress dialog and the text view are both bound when the task is constructed, so
         * each click's new task brings its own dialog.
         */
        ProgressDialog Dialog = new ProgressDialog(agenda.this);
        String result = "not executed";

        TextView myagenda = (TextView) findViewById(R.id.textView3);

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the request starts and kept up until onPostExecute.
            Dialog.setMessage("Loading Agenda");
            Dialog.show();

        }

        @Override
        protected Void doInBackground(MyTaskParams... params) {
            HttpURLConnection conn = null;
            try {

                URL url = new URL("https://www.schoolportal.example/createagenda.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Sends the selected class as myclass and the picker date as mydate, along with
                // username.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("myclass", params[0].msg)
                        .appendQueryParameter("username", params[0].username)
                        .appendQueryParameter("mydate", params[0].osparam);


                String query = builder.build().getEncodedQuery();

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(

                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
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


                // Dismissed before parsing so the dialog closes on both success and failure.
                Dialog.dismiss();
                JSONObject myjson = new JSONObject(result == null ? "" : result);


                // getString throws if "agenda" is missing, which leaves the text view unchanged
                // and shows the toast instead.
                final String thead = myjson.getString("agenda");
                myagenda.setText(thead);


                // The same agenda text is also shown in a dialog whose single OK button dismisses
                // it.
                AlertDialog.Builder adb = new AlertDialog.Builder(agenda.this);
                adb.setTitle("Your Have the following Assignments: ");
                adb.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                adb.setMessage(thead);

                adb.show();
            } catch (JSONException e) {
                Context context = getApplicationContext();
                CharSequence text = "error//no connection";
                int duration = Toast.LENGTH_LONG;
                Toast toast = Toast.makeText(context, text, duration);
                toast.show();

                e.printStackTrace();


            }

        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        setContentView(R.layout.activity_agenda);
        final Spinner spinner = (Spinner) findViewById(R.id.spinner);

        getagendabutton = (Button) findViewById(R.id.button7);

        getphotoagenda = (Button) findViewById(R.id.button8);

        getagendabutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DatePicker da= (DatePicker) findViewById(R.id.datePicker);
                // DatePicker months start at 0, so one is added; parts are not zero-padded, e.g.
                // month index 2 and day 5 give year/3/5.
                int month = da.getMonth()+1;
                int the_day = da.getDayOfMonth();

                String myday = da.getYear() + "/" + (month) + "/" + (the_day);
                SharedPreferences addressbook = getSharedPreferences("Initialized", MODE_PRIVATE);
                String username = addressbook.getString("username", null);

                // Returns without a request while the spinner is empty, which is the case before
                // fillspinner finishes or after it fails.
                if (spinner.getSelectedItem() == null) {
                    return;
                }
                MyTaskParams params = new MyTaskParams(spinner.getSelectedItem().toString(), username, myday);
                getagenda getagendax = new getagenda();
                getagendax.execute(params);
            }
        });


        getphotoagenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DatePicker da= (DatePicker) findViewById(R.id.datePicker);
                int month = da.getMonth()+1;
                int the_day = da.getDayOfMonth();

                String myday = da.getYear() + "-" + (month) + "-" + (the_day);


               if (spinner.getSelectedItem() == null) {
                   return;
               }
               // Same date parts joined with hyphens plus the class, e.g. year-3-5-5A, passed on
               // as the "agenda" extra.
               String wholeagenda = myday + "-" + spinner.getSelectedItem().toString();



                    final Intent getfullagenda = new Intent(agenda.this, FullAgendaPhoto.class);

                    getfullagenda.putExtra("agenda", wholeagenda);

                    startActivity(getfullagenda);
                }


        });


        // Loads the class list last, after the views exist, since the task looks up the spinner
        // when constructed; only the username field is sent.
        SharedPreferences addressbook = getSharedPreferences("Initialized", MODE_PRIVATE);
        String username = addressbook.getString("username", null);

        final MyTaskParams params = new MyTaskParams("", username, "");
        fillspinner spinnerfiller = new fillspinner();
        spinnerfiller.execute(params);


    }
}
