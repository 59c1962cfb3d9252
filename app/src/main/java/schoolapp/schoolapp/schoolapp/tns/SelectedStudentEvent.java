/*
 * Lets a user pick a class and see its students, then open one student's fees. onCreate reads the
 * saved username and runs fillspinner, which POSTs it and fills the spinner from the reply's
 * "codes" array. Choosing a spinner entry, including the first one selected once the adapter is
 * set, schedules filllist after 100 ms with the chosen class. filllist fills the ListView from the
 * parallel "names" and "usernames" arrays. Tapping a row starts StudentFees with that row's
 * textView20 text as studentid. MyTaskParams is shared by both tasks, and its msg field carries
 * the class only for filllist.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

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

public class SelectedStudentEvent extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selected_student_event);

        // Fullscreen is set after setContentView on the activity window.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setTitle(R.string.studentlist);


        final ListView list = findViewById(R.id.listView2);

        final Spinner spinner =  findViewById(R.id.spinner);

        SharedPreferences settings;
        // The username is stored in the private "Initialized" preferences and is null when none
        // has been saved.
        settings = getSharedPreferences("Initialized", Context.MODE_PRIVATE);
        String theusername = settings.getString("username", null);


        // fillspinner reads only username, so msg and osparam stay empty.
        MyTaskParams taskParams = new MyTaskParams("",theusername,"");
        new SelectedStudentEvent.fillspinner().execute(taskParams);


        // Fires when fillspinner's adapter gives the spinner its first selection, and again on
        // every later pick. It is what fills the list.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long reloadspiner) {


                // Runs 100 ms later. The runnable reads getSelectedItem when it runs rather than
                // pos, so a selection changed during the delay uses the newer item.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        SharedPreferences settings;
                        settings = getSharedPreferences("Initialized", Context.MODE_PRIVATE);
                        String theusername = settings.getString("username", null);

                        /******************************************************************************************************************
                         SEND REQUEST TO SERVER
                         ******************************************************************************************************************/

                        MyTaskParams taskParams = new MyTaskParams(spinner.getSelectedItem().toString(),theusername,"");
                        // The selected class goes in msg, which filllist sends as myclass.
                        new SelectedStudentEvent.filllist().execute(taskParams);



                    }
                }, 100);

            }

            // Does nothing, so the list keeps whatever it last showed.
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });



        // The student id is read from the tapped row's view, not from the adapter's data.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                final TextView stname = view.findViewById(R.id.textView20);
                TextView class_id = view.findViewById(R.id.textView21);




                Intent cal = new Intent(SelectedStudentEvent.this, StudentFees.class);
                // putExtra stores the TextView's text as a CharSequence under studentid for
                // StudentFees.
                cal.putExtra("studentid",stname.getText());

                startActivity(cal);




            }
        });

    }

    /**
     * Parameter holder for both tasks. filllist uses msg (class) and username, while fillspinner
     * uses only username.
     */
    public class MyTaskParams {

        String msg ="";
        String username="";
        String osparam ="";

        MyTaskParams(String msg,String username,String osparam){
            this.msg = msg;
            this.username=username;
            this.osparam=osparam;

        }



    }
    /**
     * POSTs the class and username, then replaces the ListView adapter with the returned students.
     */
    public class filllist extends AsyncTask<SelectedStudentEvent.MyTaskParams, Void, Void> {
        String result = "not executed";

        /**
         * Assigned only in onPostExecute after a successful parse.
         */
        ListView listView;

        protected void onPreExecute() {

        }

        protected Void doInBackground(SelectedStudentEvent.MyTaskParams... params) {



            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL("https://www.schoolportal.example/selectstudentsnotification2019.php").openConnection();

                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");

                // setDoInput and setDoOutput method depict handling of both send and receive
                conn.setDoInput(true);
                conn.setDoOutput(true);


                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("myclass", params[0].msg)
                        .appendQueryParameter("username", params[0].username);
                // For example, class "A B" and user "u" give myclass=A%20B&username=u.
                String query = builder.build().getEncodedQuery();

                // Open connection for sending data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();


                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                // Only the first line is read, so the reply must be JSON on one line. On
                // IOException, result stays "not executed" and parsing then fails.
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

        protected void onPostExecute(Void param) {

            JSONObject object = null;

            try {
                // A null line becomes "". Any parse failure leaves the list showing its previous
                // adapter.
                object = new JSONObject(result == null ? "" : result);
                JSONArray jArray = object.getJSONArray("names");
                JSONArray jArray22 = object.getJSONArray("usernames");
                String[] mylist;
                String[] mylist2;

                // Both arrays are sized by names. If usernames is shorter, getString throws
                // JSONException and the list is left unchanged; extra usernames are ignored.
                mylist = new String[jArray.length()];
                mylist2 = new String[jArray.length()];
                for (int i = 0; i < jArray.length(); i++) {
                    mylist[i] = jArray.getString(i);
                    mylist2[i] = jArray22.getString(i);
                }




                // Usernames are passed before names.
                CustomListAdaptorSelectedStudentsnocheck adapter=new CustomListAdaptorSelectedStudentsnocheck(SelectedStudentEvent.this,mylist2,mylist);

                listView = findViewById(R.id.listView2);
                listView.setAdapter(adapter);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }


        }
    }

    public class fillspinner extends AsyncTask<SelectedStudentEvent.MyTaskParams, Void, Void> {
        String result = "not executed";
        /**
         * Looked up when the task is constructed in onCreate, after setContentView, so the view
         * already exists.
         */
        final Spinner spinner =  findViewById(R.id.spinner);
        ListView listView;

        protected void onPreExecute() {

        }

        protected Void doInBackground(SelectedStudentEvent.MyTaskParams... params) {



            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL("https://www.schoolportal.example/fillclass.php").openConnection();

                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");

                // setDoInput and setDoOutput method depict handling of both send and receive
                conn.setDoInput(true);
                conn.setDoOutput(true);


                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("username", params[0].username);
                // Only the username is sent, e.g. username=u.
                String query = builder.build().getEncodedQuery();

                // Open connection for sending data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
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

        protected void onPostExecute(Void param) {

            JSONObject object = null;

            try {
                object = new JSONObject(result == null ? "" : result);
                // Each "codes" entry becomes one spinner item, in reply order.
                JSONArray jArray = object.getJSONArray("codes");


                // Items are bound to the platform text1 view of simple_spinner_item.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(SelectedStudentEvent.this, android.R.layout.simple_spinner_item, android.R.id.text1);
                for (int i = 0; i< jArray.length(); i++) {
                    adapter.add(jArray.getString(i));
                }
                adapter.notifyDataSetChanged();
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Setting the adapter leads to the first entry being selected, which starts the
                // filllist chain. With an empty codes array nothing can be selected, so the list
                // is never filled.
                spinner.setAdapter(adapter);




            } catch (JSONException e1) {
                // After a parse failure the spinner gets no adapter, and the list stays empty as
                // well.
                e1.printStackTrace();
            }


        }
    }
}
