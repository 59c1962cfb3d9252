/*
 * Lists the documents for one subject and class. onCreate takes the subject and class from the
 * launching intent and the username from preferences, then runs fillcycle. fillcycle shows a
 * progress dialog and POSTs class, username and subject in the background. It then fills a
 * RecyclerView from five parallel reply arrays: title, date, filetype, remark and attachment.
 * Connection errors and unusable replies each end in a toast, and the dialog is dismissed on every
 * path.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentAttachment extends AppCompatActivity {
    /**
     * Only index 0 of either array is read or written.
     */
    String[] subject = new String[2];
    String[] theclass = new String[2];

    CycleViewAttshmentAdaptor adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These defaults are replaced below by the intent extras, which are null when an extra is
        // absent.
        subject[0] = "Math" ;
        theclass[0] = "Grade 11 LS A" ;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_student_attachment);
        setTitle(" Documents");

        Intent intent = getIntent();
        // Keys match the extras put by RecycleviewStudentsubjectsadaptor.
        subject[0] = intent.getStringExtra("thesubject");
        theclass[0] = intent.getStringExtra("theclass");

        final Spinner spinner =  findViewById(R.id.spinner2);
        SharedPreferences settings;
        settings = getSharedPreferences("Initialized", Context.MODE_PRIVATE);
        String theusername = settings.getString("username", null);


        // Arguments are positional: the class goes in msg and the subject in attacurl, and the
        // rest stay empty. doInBackground sends attacurl as mysubject.
        MyTaskParams taskParams = new MyTaskParams(theclass[0],theusername, subject[0] ,"","","","","","");
        new fillcycle().execute(taskParams);

    }

    public class fillcycle extends AsyncTask<MyTaskParams, Void, Void> {


        String result = "not executed";
        /**
         * Set only by an IOException. It makes onPostExecute skip parsing.
         */
        boolean failed = false;






        /**
         * Created along with the task, shown in onPreExecute, and dismissed in both onPostExecute
         * branches.
         */
        ProgressDialog Dialog = new ProgressDialog(
                StudentAttachment.this);
        protected void onPreExecute() {
            Dialog.setMessage("Loading");
            Dialog.show();

        }

        protected Void doInBackground(MyTaskParams... params) {



            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL("https://www.schoolportal.example/studentattash2020.php").openConnection();

                // Reading may wait 10 s after a 15 s connect allowance.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");

                // setDoInput and setDoOutput method depict handling of both send and receive
                conn.setDoInput(true);
                conn.setDoOutput(true);






                // Form-encoded request body
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("myclass", params[0].msg)
                        .appendQueryParameter("username", params[0].username)
                        .appendQueryParameter("mysubject", params[0].attacurl);
                // The body carries myclass, username and mysubject, percent-encoded, e.g.
                // myclass=A%20B&username=u&mysubject=Math.
                String query = builder.build().getEncodedQuery();

                // Open connection for sending data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();


                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                // Only the first line is read, so the reply must be one-line JSON.
                result = in.readLine();
                in.close();

                conn.connect();
            } catch (IOException e) {
                failed = true;
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }




            return null;
        }

        protected void onPostExecute(Void param) {
            // On a network failure the RecyclerView is left without an adapter.
            if (failed) {
                Dialog.dismiss();
                Toast.makeText(getApplicationContext(),"Connection error",Toast.LENGTH_LONG).show();
                return;
            }

            // One list per reply array, kept index-aligned for the adapter.
            ArrayList<String> alist= new ArrayList<>();
            ArrayList<String> alist2= new ArrayList<>();
            ArrayList<String> alist3= new ArrayList<>();
            ArrayList<String> alist4= new ArrayList<>();
            ArrayList<String> alist5= new ArrayList<>();

            RecyclerView recyclerView = findViewById(R.id.recycleattash);
            // A manager is set before parsing so the view has one even if parsing fails. On
            // success it is replaced by the one-column grid below.
            recyclerView.setLayoutManager(new LinearLayoutManager(StudentAttachment.this));

            try {
                // Dismissed before parsing so the JSONException path does not leave the dialog
                // showing.
                Dialog.dismiss();
                // A null line becomes "", so it throws and shows the "NO Subjects" toast.
                JSONObject jObject1 = new JSONObject(result == null ? "" : result);
                JSONArray jArray1 = jObject1.getJSONArray("title");
                JSONArray jArray2 = jObject1.getJSONArray("date");
                JSONArray jArray3 = jObject1.getJSONArray("filetype");
                JSONArray jArray4 = jObject1.getJSONArray("remark");
                JSONArray jArray5 = jObject1.getJSONArray("attachment");

                // title's length drives the loop. Any shorter array throws JSONException and
                // reaches the toast.
                for (int i = 0; i < jArray1.length(); i++) {
                    alist.add(jArray1.getString(i));
                    alist2.add(jArray2.getString(i));
                    alist3.add(jArray3.getString(i));
                    alist4.add(jArray4.getString(i));
                    alist5.add(jArray5.getString(i));

                }

                // set up the RecyclerView
                adapter = new CycleViewAttshmentAdaptor(StudentAttachment.this,alist,alist2,alist3,alist4,alist5,subject[0]);
                // subject[0] is handed to the adapter together with the five lists.
                recyclerView.setAdapter(adapter);
                // A grid with span count 1 lays the rows out in a single column.
                recyclerView.setLayoutManager(new GridLayoutManager(StudentAttachment.this, 1));
                recyclerView.setVisibility(View.VISIBLE);

                // A first title of "loading" hides the list. An empty title array makes
                // getString(0) throw, so the toast shows after the empty adapter is set.
                if (jArray1.getString(0).equals("loading")) {
                    recyclerView.setVisibility(View.INVISIBLE);
                }



            } catch (JSONException e1) {
                Toast.makeText(getApplicationContext(),"NO Subjects",Toast.LENGTH_LONG).show();

                e1.printStackTrace();
            }



        }
    }

    /**
     * Only msg, username and attacurl are read by fillcycle. The remaining fields keep what the
     * constructor was given.
     */
    public class MyTaskParams {
        String msg = "";
        String username="";
        String attacurl = "";
        String filetype = "";
        String receiveclass ="";
        String mydate = "";
        String studentid = "";
        String subject = "";
        String remark = "";

        MyTaskParams(String msg,String username,String attacurl,String filetype,String receiveclass,String mydate,String studentid,String subject,String remark){
            this.msg = msg;
            this.username=username;
            this.attacurl = attacurl;
            this.filetype = filetype;
            this.receiveclass = receiveclass;
            this.mydate = mydate;
            this.studentid = studentid;
            this.subject = subject;
            this.remark = remark;
        }

    }
}
