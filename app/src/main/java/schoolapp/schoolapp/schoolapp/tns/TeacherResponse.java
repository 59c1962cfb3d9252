/*
 * Lists the students' responses to one teacher item and lets the teacher rate and comment on each
 * response. onCreate copies the code, subject, username and date extras into one-slot arrays and
 * starts fillliststatup. That task posts those values to the server and, back on the UI thread,
 * turns the parallel JSON arrays in the reply into a TeacherResponseAdaptor list. Tapping a row
 * opens a dialog pre-filled from that row, and its Update button runs updaterate to post the new
 * rate and comment. If updaterate's reply parses, it reruns fillliststatup from the saved arrays
 * to refresh the list. MyTaskParams carries every request's values by constructor position, not by
 * field meaning.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherResponse extends AppCompatActivity {
    /**
     * Each one-slot array keeps an intent extra from onCreate, so that updaterate's onPostExecute
     * can rebuild the same list request after a rating is saved.
     */
    String[] thecodearray = new String[1];
    String[] thesubjectarray = new String[1];
    String[] thedateaarray = new String[1];
    String[] theusernamearray = new String[1];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_response);
        // ADJUST_RESIZE makes the window shrink when the soft keyboard appears, instead of letting
        // the keyboard cover the content.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setTitle("Response List");
        Intent intent_twa= getIntent();

        final String thecode = intent_twa.getStringExtra("code");


        final String thesubject= intent_twa.getStringExtra("subject");
        final String username = intent_twa.getStringExtra("username");
        final String thedate= intent_twa.getStringExtra("date");
        thecodearray[0]=thecode;
        thesubjectarray[0]=thesubject;
        thedateaarray[0]=thedate;
        theusernamearray[0]=username;

        String saction="";
        // Arguments fill MyTaskParams by position: msg holds the username and the field named
        // username holds the code, which fillliststatup then posts as "username" and "code". The
        // trailing empty strings and saction are not sent.
        MyTaskParams params = new MyTaskParams(username,thecode,thesubject,thedate,"","","","","","",saction);
        fillliststatup myupdateOperation = new fillliststatup();
        // The request runs in the background, so the list is empty until onPostExecute sets the
        // adapter.
        myupdateOperation.execute(params);


        final ListView listView_rescheduleTime=(ListView)findViewById(R.id.listView3) ;

        listView_rescheduleTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                AlertDialog.Builder dialog= new AlertDialog.Builder(view.getContext());

                LayoutInflater inflater=getLayoutInflater();
                final View dialogview=inflater.inflate(R.layout.teacher_rate_comment_list,null);
                // These four lookups search the tapped row view, so they read that row's current
                // values; the three lookups after them search the inflated dialog view instead.
                final TextView studentusername = (TextView)view.findViewById(R.id.textView31);

                final TextView comment=(TextView)view.findViewById(R.id.textView25);
                final TextView rate=(TextView)view.findViewById(R.id.textView22);
                final TextView studentcomment=(TextView)view.findViewById(R.id.textView30);

                final TextView studentcommentfinal=(TextView)dialogview.findViewById(R.id.studentcomment);
                final TextView ratefinal=(TextView)dialogview.findViewById(R.id.rate);
                final TextView commentfinal=(TextView)dialogview.findViewById(R.id.comment);


                // The rate and comment are copied only when the row's text does not equal an empty
                // string; otherwise the dialog keeps whatever text its layout defines.
                if(!rate.getText().equals("")){
                    ratefinal.setText(rate.getText());
                }
                if(!comment.getText().equals("")){
                    commentfinal.setText(comment.getText());
                }

                studentcommentfinal.setText(studentcomment.getText());


                // Nothing is sent unless the teacher presses Update; dismissing the dialog
                // discards any edits.
                dialog.setView(dialogview).setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The interface passed in is the shown dialog, so casting it lets
                        // findViewById reach the edited rate and comment fields.
                        Dialog f = (Dialog) dialog;
                        TextView ratevalue=f.findViewById(R.id.rate);
                        TextView commentvalue=f.findViewById(R.id.comment);

                        String saction ="";
                        // Positions map to the POST values code, username, subject, date, rate and
                        // comment. The student username is read from the tapped row's TextView at
                        // the moment Update is pressed.
                        MyTaskParams params = new MyTaskParams(thecode,studentusername.getText().toString(),thesubject,thedate,ratevalue.getText().toString(),commentvalue.getText().toString(),"","","","",saction);
                        updaterate myupdateresponse = new updaterate();
                        myupdateresponse.execute(params);
                    }
                });


                dialog.show();


            }
        });



    }

    /**
     * Holds eleven strings filled strictly in constructor order. Each task reads the first four or
     * six fields and sends them under its own POST names, so a field's name does not say what it
     * carries. The constructor's last parameter goes into remark, even though remark is declared
     * before attach7 and attach8.
     */
    public class MyTaskParams {
        String msg="";
        String username="";
        String attacurl="";
        String filetype="";
        String receiveclass="";
        String mydate="";
        String studentid="";
        String subject="";
        String remark="";
        String attach7="";
        String attach8="";

        MyTaskParams(String msg,String username,String attacurl, String filetype,String receiveclass, String mydate,String studentid,String subject,String attach7, String attach8, String remark )
        {
            this.msg = msg;
            this.username=username;
            this.attacurl=attacurl;
            this.filetype=filetype;
            this.receiveclass=receiveclass;
            this.mydate=mydate;
            this.studentid=studentid;
            this.subject=subject;
            this.remark=remark;
            this.attach7=attach7;
            this.attach8=attach8;
        }
    }



    /**
     * Posts the item's username, code, subject and date, and on return either fills the list with
     * one row per responding student or hides the list.
     */
    class fillliststatup extends AsyncTask<MyTaskParams,Void,Void> {

        /**
         * Keeps this initial text if the request fails before a line is read; that text is not
         * JSON, so parsing fails and the list is hidden.
         */
        String result ="not executed";
        ListView listView;
        @Override
        protected void onPreExecute() {
             // The list is made visible while loading, and onPostExecute hides it again for an
             // empty or unparsable reply.
             listView=(ListView)findViewById(R.id.listView3);
            listView.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(MyTaskParams... myparam )

        {
            //php file to be called
            String urlmessage="https://www.school-portal.example/fillresponseteacher.php";
            URL url;
            //URL url object
            HttpURLConnection conn = null;


            try
            {
                url = new URL(urlmessage);
                //setup connection

                conn = (HttpURLConnection) url.openConnection();
                // Timeouts are in milliseconds: 10 seconds to read and 15 seconds to connect.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                //method
                conn.setRequestMethod("POST");
                //connection will setup input and output
                conn.setDoInput(true);
                conn.setDoOutput(true);

                //append to post request and encode
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("username", myparam[0].msg)
                        .appendQueryParameter("code", myparam[0].username)
                        .appendQueryParameter("subject", myparam[0].attacurl)
                        .appendQueryParameter("date", myparam[0].filetype);


                // getEncodedQuery joins the percent-encoded pairs with '&', in the form
                // username=...&code=...&subject=...&date=..., which is written as the form-style
                // POST body.
                String query=builder.build().getEncodedQuery();
                //write the encoded query as the request body
                OutputStream os = conn.getOutputStream();
                // The body is written as UTF-8, so non-ASCII values reach the server unchanged
                // after percent-encoding.
                BufferedWriter bw= new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
                bw.write(query);
                bw.flush();
                os.close();

                //get response from server
                BufferedReader br= new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // Only the first line of the reply is kept, so the server's JSON must arrive on a
                // single line to parse.
                result= br.readLine();
                br.close();

                conn.connect();

            }catch(IOException e)
            {
                e.printStackTrace();
            }finally
            {
                // The disconnect runs whether or not the request threw, so the connection is
                // released on every path.
                if (conn != null) conn.disconnect();
            }

            return null;
        }


        /**
         * Runs on the UI thread after doInBackground, which is why it may touch the ListView and
         * TextView directly.
         */
        protected void onPostExecute(Void uselesshere){




            try {
                SharedPreferences settings = getSharedPreferences("langpref", MODE_PRIVATE);
                String lang = settings.getString("lang", null);

                // A null reply is turned into an empty string, which makes the JSONObject
                // constructor throw, and the catch block then hides the list.
                JSONObject mjsonobject = new JSONObject(result == null ? "" : result);
                // Every one of these keys must be present as an array, or getJSONArray throws and
                // the whole list is hidden.
                JSONArray mjsonarrayname = mjsonobject.getJSONArray("studentname");
                JSONArray mjsonarrayusername = mjsonobject.getJSONArray("studentusername");
                JSONArray mjsonarrayattach1 = mjsonobject.getJSONArray("attach1");
                JSONArray mjsonarrayattach2 = mjsonobject.getJSONArray("attach2");
                JSONArray mjsonarrayattachcommnet = mjsonobject.getJSONArray("studentcomment");
                JSONArray mjsonarrayattachcommnetteacher = mjsonobject.getJSONArray("teachercomment");

                JSONArray mjsonarrayrate = mjsonobject.getJSONArray("rate");
                JSONArray mjsonarrayattach3 = mjsonobject.getJSONArray("attach3");
                JSONArray mjsonarrayattach4 = mjsonobject.getJSONArray("attach4");
                JSONArray mjsonarrayattach5 = mjsonobject.getJSONArray("attach5");
                JSONArray mjsonarrayattach6 = mjsonobject.getJSONArray("attach6");
                JSONArray mjsonarrayattach7 = mjsonobject.getJSONArray("attach7");
                JSONArray mjsonarrayattach8 = mjsonobject.getJSONArray("attach8");
                JSONArray mjsonarraytotalclass = mjsonobject.getJSONArray("totalclass");


                String[] thestudentname;
                String[] thestudentusername;
                String[] thestudentattach1;
                String[] thestudentattach2;
                String[] thestudentcomment;
                String[] theteachercomment;

                String[] thestudentrate;
                String[] thestudentattach3;
                String[] thestudentattach4;
                String[] thestudentattach5;
                String[] thestudentattach6;
                String[] thestudentattach7;
                String[] thestudentattach8;
                String[] thetotalclass;


                // Every per-student array is sized from studentname. Each parallel JSON array must
                // therefore have at least that many entries, or getString throws inside the loop
                // below.
                thestudentname= new String[mjsonarrayname.length()];
                thestudentusername= new String[mjsonarrayname.length()];
                thestudentattach1= new String[mjsonarrayname.length()];
                thestudentattach2= new String[mjsonarrayname.length()];
                thestudentcomment= new String[mjsonarrayname.length()];
                theteachercomment= new String[mjsonarrayname.length()];
                thestudentrate= new String[mjsonarrayname.length()];
                thestudentattach3= new String[mjsonarrayname.length()];
                thestudentattach4= new String[mjsonarrayname.length()];
                thestudentattach5= new String[mjsonarrayname.length()];
                thestudentattach6= new String[mjsonarrayname.length()];
                thestudentattach7= new String[mjsonarrayname.length()];
                thestudentattach8= new String[mjsonarrayname.length()];

                // totalclass is sized independently because only its first entry is shown, as the
                // class size.
                thetotalclass=new String[mjsonarraytotalclass.length()];


                for (int i=0;i<mjsonarrayname.length();i++){
                    thestudentname[i]=mjsonarrayname.getString(i);
                    thestudentusername[i]=mjsonarrayusername.getString(i);
                    thestudentattach1[i]=mjsonarrayattach1.getString(i);
                    thestudentattach2[i]=mjsonarrayattach2.getString(i);
                    thestudentcomment[i]=mjsonarrayattachcommnet.getString(i);
                    theteachercomment[i]=mjsonarrayattachcommnetteacher.getString(i);
                    thestudentrate[i]=mjsonarrayrate.getString(i);

                    thestudentattach3[i]=mjsonarrayattach3.getString(i);
                    thestudentattach4[i]=mjsonarrayattach4.getString(i);
                    thestudentattach5[i]=mjsonarrayattach5.getString(i);
                    thestudentattach6[i]=mjsonarrayattach6.getString(i);
                    thestudentattach7[i]=mjsonarrayattach7.getString(i);
                    thestudentattach8[i]=mjsonarrayattach8.getString(i);
                }



                for (int i=0;i<mjsonarraytotalclass.length();i++){
                    thetotalclass[i]=mjsonarraytotalclass.getString(i);
                }


                // A first username of "nodata" marks an empty result. The list is hidden, no
                // adapter is set, and the count text keeps whatever the layout gives it.
                if(thestudentusername[0].equals("nodata")){
                    ListView listView=(ListView)findViewById(R.id.listView3);
                    listView.setVisibility(View.GONE);
                }else {

                    TeacherResponseAdaptor responseadaptor = new TeacherResponseAdaptor(
                            TeacherResponse.this,
                            thestudentname,
                            thestudentusername,
                            thestudentattach1,
                            thestudentattach2,
                            thestudentrate,
                            thestudentcomment,
                            theteachercomment,
                            thestudentattach3,
                            thestudentattach4,
                            thestudentattach5,
                            thestudentattach6,
                            thestudentattach7,
                            thestudentattach8,
                            lang
                    );
                    //How many students send and how many must send
                    TextView displaysstudentoutof = (TextView) findViewById(R.id.textView94);
                    // With one name and a totalclass of ["25"] this shows "1 Student out of 25";
                    // with three names it shows "3 Students out of 25".
                    if (mjsonarrayname.length() == 1) {
                        displaysstudentoutof.setText(mjsonarrayname.length() + " Student out of " + thetotalclass[0]);
                    } else {
                        displaysstudentoutof.setText(mjsonarrayname.length() + " Students out of " + thetotalclass[0]);
                    }


                    ListView listView = (ListView) findViewById(R.id.listView3);
                    listView.setVisibility(View.VISIBLE);
                    listView.setAdapter(responseadaptor);
                    // setItemsCanFocus(false) keeps the rows' child views from taking focus, so
                    // taps on a row still reach the item click listener set in onCreate.
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    listView.setItemsCanFocus(false);


                }


            }catch(JSONException e)
            {
                // Any parse failure, including a missing key or a short parallel array, hides the
                // list rather than showing partial rows.
                ListView listView=(ListView)findViewById(R.id.listView3);
                listView.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }

    }



    /**
     * Posts one rating and comment for a student's response, then reloads the list so the row
     * shows the saved values.
     */
    public class updaterate extends AsyncTask<MyTaskParams,Void,Void>
    {
        String result ="not executed";
        ListView listView;
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(MyTaskParams... myparam )

        {
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");

            Date data= new Date();
            String today=sdf.format(data);

            //php file to be called
            String urlmessage="https://www.school-portal.example/teacherresponserate.php";
            URL url;
            //URL url object
            HttpURLConnection conn = null;


            try
            {
                url = new URL(urlmessage);
                //setup connection

                conn = (HttpURLConnection) url.openConnection();
                // Same timeouts as fillliststatup.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                //method
                conn.setRequestMethod("POST");
                //connection will setup input and output
                conn.setDoInput(true);
                conn.setDoOutput(true);

                //append to post request and encode
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("code", myparam[0].msg)
                        .appendQueryParameter("username", myparam[0].username)
                        .appendQueryParameter("subject", myparam[0].attacurl)
                        .appendQueryParameter("date", myparam[0].filetype)
                        .appendQueryParameter("rate", myparam[0].receiveclass)
                        .appendQueryParameter("comment", myparam[0].mydate);



                // The six pairs are code, username, subject, date, rate and comment. Rate comes
                // from receiveclass and comment from mydate, matching the order used when the task
                // was built in the Update handler.
                String query=builder.build().getEncodedQuery();
                //write the encoded query as the request body
                OutputStream os = conn.getOutputStream();
                BufferedWriter bw= new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
                bw.write(query);
                bw.flush();
                os.close();

                //get response from server
                BufferedReader br= new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // As in fillliststatup, only the first line of the server reply is read.
                result= br.readLine();
                br.close();

                conn.connect();

            }catch(IOException e)
            {
                e.printStackTrace();
            }finally
            {
                if (conn != null) conn.disconnect();
            }

            return null;
        }


        protected void onPostExecute(Void uselesshere){
            try {

                JSONObject mjsonobject = new JSONObject(result == null ? "" : result);
                // getString throws when "type" is missing, so the reload below runs only for a
                // JSON reply that has this key.
                String type = mjsonobject.getString("type");

                String skills="";
                String aboutus="";
                String types="";
                String exam="";
                String action="";
                String gradereceived="";
                String evaluationremark="";
                // Rebuilds the same request that onCreate sent, putting the username first and the
                // code second as fillliststatup expects. The extra empty strings are never posted.
                MyTaskParams params = new MyTaskParams(theusernamearray[0],thecodearray[0],thesubjectarray[0],thedateaarray[0],gradereceived,evaluationremark,exam,types,skills,aboutus,action);
                fillliststatup myupdateOperation = new fillliststatup();
                // A fresh task is created because an AsyncTask instance can be executed only once.
                myupdateOperation.execute(params);

            }catch(JSONException e)
            {
                e.printStackTrace();
            }
        }

    }



}
