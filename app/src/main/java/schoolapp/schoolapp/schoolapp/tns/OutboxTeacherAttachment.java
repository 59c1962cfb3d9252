/*
 * Shows the logged-in user's sent documents in a list and lets the user open, edit or delete each
 * row through a pop-up menu. onCreate reads the username from the "Initialized" preferences and
 * starts filllist. filllist POSTs the username and turns the one-line JSON reply of parallel
 * arrays into list rows. The edit and delete choices send the row's id to other endpoints through
 * updaterate and deletetask; after a reply with a "type" message, the list is fetched again or the
 * activity is restarted so the rows match the server. Every task takes a MyTaskParams, whose seven
 * string slots mean different things for each endpoint; downloadtask copies a file to external
 * storage and opens it in a viewer chosen by its extension.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutboxTeacherAttachment extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the layout is drawn without the
        // status bar from the first frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_outbox_teacher_attachment);
        setTitle("Documents OutBox");
        // The returned boolean is not checked, so the list still loads while the permission
        // request is pending or denied.
        isStoragePermissionGranted();
       SharedPreferences sharedio = OutboxTeacherAttachment.this.getSharedPreferences("Initialized", MODE_PRIVATE);
        // The username is null when nothing has stored it under this key. It is the only per-user
        // input that filllist sends.
        String username=sharedio.getString("username",null);
        // filllist reads only the username slot, so the other six slots are left empty.
        OutboxTeacherAttachment.MyTaskParams param = new OutboxTeacherAttachment.MyTaskParams("", username, "", "", "","","");
        new OutboxTeacherAttachment.filllist().execute(param);

        ListView listView=(ListView)findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
               final SharedPreferences preferences = OutboxTeacherAttachment.this.getSharedPreferences("Initialized", Context.MODE_PRIVATE);
                final String username=preferences.getString("username",null);
                // These views come from the row layout the adapter inflates. The "attachment" view
                // holds the title shown in the dialog, the "id" view holds the server id sent by
                // edit and delete, and the "filepath" view holds the address that "open" hands to
                // a viewer.
                final TextView filePathView = (TextView) view.findViewById(R.id.attachment);
                final TextView filerate = (TextView) view.findViewById(R.id.id);
                final TextView filetype = (TextView) view.findViewById(R.id.type);
                final TextView filepath = (TextView) view.findViewById(R.id.filepath);


                // The dialog reports the index of the tapped entry. The checks below rely on
                // open=0, Edit=1 and Delete=2, so reordering this array means changing those
                // checks too.
                final CharSequence[] items = {"open", "Edit", "Delete"};

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        OutboxTeacherAttachment.this);
                builder.setTitle("Document:"+filePathView.getText().toString());
                builder.setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int item) {


                        // The row's filepath text is parsed as a Uri and offered to any app that
                        // handles ACTION_VIEW. startActivity throws ActivityNotFoundException when
                        // no installed app accepts it.
                        if (item == 0) {
                            Intent i = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(
                                            filepath.getText().toString()
                                    )
                            );
                            startActivity(i);
                        }
                        if (item == 1) {
                           // The support-library builder is fully qualified because the name
                           // AlertDialog already refers to the framework class imported above.
                           android.support.v7.app.AlertDialog.Builder builder =  new android.support.v7.app.AlertDialog.Builder(view.getContext());
                            LayoutInflater inflater = getLayoutInflater();
                            View alerts = inflater.inflate(R.layout.edit_document_list, null);
                            // These finals shadow the outer ones but point at the same views of
                            // the tapped row.
                            final TextView filePathView = (TextView) view.findViewById(R.id.attachment);
                            final TextView filerate = (TextView) view.findViewById(R.id.id);
                          final   TextView rate = (TextView) alerts.findViewById(R.id.rate);
                            final TextView comment = (TextView) alerts.findViewById(R.id.comment);
                                // The field named rate is prefilled with the document's current
                                // title. Its text is later sent as the new title.
                                rate.setText(filePathView.getText().toString());
                            builder.setView(alerts)

                                    .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                              // The button callback gets only the DialogInterface,
                                              // so it is cast to Dialog to look up the inflated
                                              // fields again and read what the user typed.
                                              Dialog dial=(Dialog)dialog;
                                            TextView rate = (TextView)dial.findViewById(R.id.rate);
                                            TextView comment = (TextView)dial.findViewById(R.id.comment);
                                            // Slot mapping for updaterate: msg=row id becomes
                                            // "theid", attacurl=rate text becomes "thetitle",
                                            // filetype=comment text becomes "theremark". For
                                            // example, id 7 with title "Maths" and remark "v2"
                                            // posts theid=7, thetitle=Maths, theremark=v2.
                                            MyTaskParams param = new MyTaskParams( filerate.getText().toString(),username,rate.getText().toString(), comment.getText().toString(), "", "","");
                                            new updaterate().execute(param);
                                        }
                                    });
                            builder.show();
                        }
                        if (item == 2) {
                            // Delete runs at once, with no confirmation step. The row id rides in
                            // msg and is posted as "id".
                            MyTaskParams param = new MyTaskParams( filerate.getText().toString(),username, "", "", "", "","");
                            new deletetask().execute(param);
                        }
                    }
                });

                AlertDialog alert = builder.create();

                alert.show();

            }

        });
    }



    /**
     * Returns true when the write permission is already held or the device is below API 23.
     * Otherwise it starts an asynchronous request with code 1 and returns false at once; the
     * user's answer arrives later in onRequestPermissionsResult.
     */
    public  boolean isStoragePermissionGranted() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);


                // The toast appears while the system permission dialog is still open, before the
                // user has answered.
                Toast.makeText(getApplicationContext(),"Permission is revoked",Toast.LENGTH_LONG).show();
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }
    /**
     * Asks the media scanner to index a file. Below KitKat it broadcasts MEDIA_MOUNTED for the
     * whole external storage root; from KitKat on it scans only the given Uri.
     */
    public void refreshAndroidGallery(Uri fileUri)
    {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        } else {
            // Android 4.4 and newer.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(fileUri);                          //file path
            this.sendBroadcast(mediaScanIntent);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults array, which the platform delivers when the request is
        // interrupted, is treated as denied.
        int grant=grantResults.length>0?grantResults[0]:PackageManager.PERMISSION_DENIED;
    }
    /**
     * A positional holder for task inputs, filled only through the seven-argument constructor. msg
     * carries a document id for update and delete. attacurl carries a title, or a URL for
     * download. filetype carries a remark, or a file extension such as ".pdf" for download.
     */
    public class MyTaskParams {
        String msg="";
        String username="";
        String attacurl="";
        String filetype="";
        String receiveclass="";
        String mydate="";
        String studentid="";

        MyTaskParams(String msg, String username,String attacurl,String filetype, String receiveclass,String mydate,String studentid) {
            this.msg = msg;
            this.username = username;
            this.attacurl = attacurl;
            this.filetype = filetype;
            this.receiveclass = receiveclass;
            this.mydate = mydate;
            this.studentid = studentid;
        }
    }
    /**
     * Fetches the user's outbox on a background thread and binds it to the list on the UI thread.
     * A task instance can run only once, so every refresh creates a new filllist.
     */
    public class filllist extends AsyncTask<OutboxTeacherAttachment.MyTaskParams, Void, Void>
    {
        /**
         * If the request fails, result keeps this placeholder or becomes null. Neither parses as a
         * JSON object, so onPostExecute shows the error toast and leaves the list as it was.
         */
        String result="not executed";
        ListView listView;

        /**
         * The progress dialog is built when the task is constructed, so the task must be created
         * on the UI thread, as every caller here does.
         */
        ProgressDialog Dialog = new ProgressDialog(OutboxTeacherAttachment.this);
        protected void onPreExecute(){
            Dialog.setMessage("Loading ...");
            Dialog.show();
        }
        @Override
        protected Void doInBackground(OutboxTeacherAttachment.MyTaskParams ... params) {
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL("https://www.school.example/attachoutbox.php");

                httpURLConnection = (HttpURLConnection)url.openConnection();
                // The read timeout is 10 s and the connect timeout is 15 s. When either expires,
                // an IOException is thrown and caught below, and result stays at the placeholder.
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();

                //put the data to be send in this Builder
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("username",params[0].username);

                // The body is form-encoded by Uri.Builder. A username "x y" is sent as
                // "username=x%20y".
                String data = builder.build().getEncodedQuery();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream,"UTF-8"));
                bufferedWriter.write(data);
                bufferedWriter.flush();
                outputStream.close();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                // Only the first line of the reply is kept, so the server must send the whole JSON
                // object on one line.
                result=bufferedReader.readLine();
                bufferedReader.close();
                httpURLConnection.connect();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The connection is released in finally, so it is freed on both the success and
                // IOException paths.
                if (httpURLConnection != null) httpURLConnection.disconnect();
            }

            return null;
        }



        @Override
        protected void onPostExecute(Void aVoid) {
            // The loading dialog is dismissed before parsing, so it closes even when parsing
            // fails.
            Dialog.dismiss();
            try
            {
                // Create a JSONObject object with your data and get your individual data
                JSONObject obj = new JSONObject(result == null ? "" : result);
                // The reply must hold eight parallel arrays, one per key. If any key is missing,
                // getJSONArray throws and the whole list update is skipped.
                JSONArray type1= obj.getJSONArray("title");
                JSONArray type2= obj.getJSONArray("date");
                JSONArray type3= obj.getJSONArray("attachment");
                JSONArray type4= obj.getJSONArray("id");
                JSONArray type5= obj.getJSONArray("receiver");
                JSONArray type6= obj.getJSONArray("filetype");
                JSONArray type7= obj.getJSONArray("remark");
                JSONArray type8= obj.getJSONArray("hidden");

                // Every array is sized from the title array. If another array is shorter,
                // getString throws a JSONException partway through and nothing is bound; extra
                // entries in longer arrays are ignored.
                String atype[]=new String[type1.length()];
                String dtype[]=new String[type1.length()];
                String itype[]=new String[type1.length()];
                String rtype[]=new String[type1.length()];
                String aatype[]=new String[type1.length()];
                String ddtype[]=new String[type1.length()];
                String dddtype[]=new String[type1.length()];
                String ssstype[]=new String[type1.length()];


                for(int loop= 0 ; loop < type1.length();loop++ ){
                    atype[loop]=type1.getString(loop);
                    dtype[loop]=type2.getString(loop);
                    // The letter names do not follow the keys: rtype holds "attachment" and itype
                    // holds "id".
                    rtype[loop]=type3.getString(loop);
                    itype[loop]=type4.getString(loop);
                    aatype[loop]=type5.getString(loop);
                    ddtype[loop]=type6.getString(loop);
                    dddtype[loop]=type7.getString(loop);
                    ssstype[loop]=type8.getString(loop);
                }


                listView = (ListView) findViewById(R.id.listView);

                // Creating a custom adapter object and passing the arrays of titles and details to it along with the context.

                CustomListAdapterteachers customAdapter = new CustomListAdapterteachers(OutboxTeacherAttachment.this,dtype,atype,aatype,ddtype,itype,rtype,dddtype,ssstype);

                // Assigning the customadapter to the listview.
                listView.setAdapter(customAdapter);
                // Multiple-choice mode lets several rows be checked. Taps still go to the item
                // click listener set in onCreate.
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            }
            catch(JSONException e){
                // Network failures and malformed replies both reach this toast, because both end
                // as a JSONException.
                Toast.makeText(getApplicationContext(), "error//no connection" , Toast.LENGTH_LONG).show();
                e.printStackTrace();
                return;
            }

        }
    }
    /**
     * Posts the same four fields as updaterate (id, username, title, remark) to a different
     * endpoint. After a reply, it shows the server's message and reloads the list.
     */
    public class updatehidden extends AsyncTask<OutboxTeacherAttachment.MyTaskParams, Void, Void>
    {
        String result="not executed";
        ListView listView;


        protected void onPreExecute(){

        }
        @Override
        protected Void doInBackground(OutboxTeacherAttachment.MyTaskParams ... params) {
            try {
                //date will now hold the current date
                String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                // As in the other tasks, an IOException leaves result at "not executed", and the
                // parse below then fails.
                URL url = new URL("https://www.school.example/updatedocumenthidden.php");

                HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                //put the data to be send in this Builder
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("theid",params[0].msg)
                        .appendQueryParameter("username",params[0].username)
                        .appendQueryParameter("thetitle",params[0].attacurl)
                        .appendQueryParameter("theremark",params[0].filetype);

                String data = builder.build().getEncodedQuery();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream,"UTF-8"));
                bufferedWriter.write(data);
                bufferedWriter.flush();
                outputStream.close();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                result=bufferedReader.readLine();
                bufferedReader.close();
                httpURLConnection.connect();

            } catch (IOException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try
            {
                // Create a JSONObject object with your data and get your individual data
                JSONObject obj = new JSONObject(result);

                // The server's "type" value is shown to the user as a toast, whatever its content.
                String message = obj.getString("type");



                Toast.makeText(getApplicationContext(), message , Toast.LENGTH_LONG).show();
                SharedPreferences sharedio = OutboxTeacherAttachment.this.getSharedPreferences("Initialized", MODE_PRIVATE);
                String username=sharedio.getString("username",null);
                OutboxTeacherAttachment.MyTaskParams param = new OutboxTeacherAttachment.MyTaskParams("", username, "", "", "","","");
                // A new filllist is created for the refresh because an AsyncTask instance can
                // execute only once.
                new OutboxTeacherAttachment.filllist().execute(param);


            }
            catch(JSONException e){
                e.printStackTrace();
                return;
            }

        }
    }

        /**
         * Sends an edited title and remark for one document. On a parsable reply, it shows the
         * server's message and starts a fresh filllist so the edited row appears.
         */
        public class updaterate extends AsyncTask<OutboxTeacherAttachment.MyTaskParams, Void, Void>
    {
        String result="not executed";
        ListView listView;


        protected void onPreExecute(){

        }
        @Override
        protected Void doInBackground(OutboxTeacherAttachment.MyTaskParams ... params) {
            HttpURLConnection httpURLConnection = null;
            try {
                //date will now hold the current date
                String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                URL url = new URL("https://www.school.example/updatedocument.php");

                httpURLConnection = (HttpURLConnection)url.openConnection();
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                //put the data to be send in this Builder
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("theid",params[0].msg)
                        .appendQueryParameter("username",params[0].username)
                        .appendQueryParameter("thetitle",params[0].attacurl)
                        .appendQueryParameter("theremark",params[0].filetype);

                String data = builder.build().getEncodedQuery();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream,"UTF-8"));
                bufferedWriter.write(data);
                bufferedWriter.flush();
                outputStream.close();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                result=bufferedReader.readLine();
                bufferedReader.close();
                httpURLConnection.connect();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Disconnecting in finally frees the connection even after a timeout or a server
                // error.
                if (httpURLConnection != null) httpURLConnection.disconnect();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try
            {
                // Create a JSONObject object with your data and get your individual data
                JSONObject obj = new JSONObject(result == null ? "" : result);

                String message = obj.getString("type");



                Toast.makeText(getApplicationContext(), message , Toast.LENGTH_LONG).show();
                SharedPreferences sharedio = OutboxTeacherAttachment.this.getSharedPreferences("Initialized", MODE_PRIVATE);
                String username=sharedio.getString("username",null);
                OutboxTeacherAttachment.MyTaskParams param = new OutboxTeacherAttachment.MyTaskParams("", username, "", "", "","","");
                new OutboxTeacherAttachment.filllist().execute(param);


            }
            catch(JSONException e){
                // This covers both a failed request and a reply without a "type" key.
                Toast.makeText(getApplicationContext(), "error//no connection" , Toast.LENGTH_LONG).show();
                e.printStackTrace();
                return;
            }

        }
    }
    /**
     * Deletes one document by id for the current user. Afterwards it restarts the activity instead
     * of only reloading the list.
     */
    public class deletetask extends AsyncTask<OutboxTeacherAttachment.MyTaskParams, Void, Void>
    {
        String result="not executed";
        ListView listView;


        protected void onPreExecute(){

        }
        @Override
        protected Void doInBackground(OutboxTeacherAttachment.MyTaskParams ... params) {
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL("https://www.school.example/deleteattac.php");

                httpURLConnection = (HttpURLConnection)url.openConnection();
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                //put the data to be send in this Builder
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("username",params[0].username)
                        .appendQueryParameter("id",params[0].msg);
                // The body is "username=...&id=...", with the id taken from the msg slot.
                String data = builder.build().getEncodedQuery();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream,"UTF-8"));
                bufferedWriter.write(data);
                bufferedWriter.flush();
                outputStream.close();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                result=bufferedReader.readLine();
                bufferedReader.close();
                httpURLConnection.connect();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (httpURLConnection != null) httpURLConnection.disconnect();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try
            {
                // Create a JSONObject object with your data and get your individual data
                JSONObject obj = new JSONObject(result == null ? "" : result);

                String message = obj.getString("type");



                Toast.makeText(getApplicationContext(), message , Toast.LENGTH_LONG).show();
                // Finishing and restarting with the same intent runs onCreate again, which starts
                // a fresh filllist and rebuilds the list listener.
                Intent newIntent=getIntent();
                finish();
                startActivity(newIntent);

            }
            catch(JSONException e){
                Toast.makeText(getApplicationContext(), "error//no connection" , Toast.LENGTH_LONG).show();
                e.printStackTrace();
                return;
            }

        }
    }

/**
 * Downloads one attachment into the schoolapp folder on external storage, then opens it with a
 * viewer chosen by extension. The downloaded flag links the background copy to the UI step.
 */
public  class downloadtask extends AsyncTask<OutboxTeacherAttachment.MyTaskParams, Void, Void> {
    String filepathdatabase;
    String Localfilename = "not got";
    String filetype = "";
    /**
     * Built at construction, like filllist's dialog, so the task has to be created on the UI
     * thread.
     */
    ProgressDialog Dialog = new ProgressDialog(OutboxTeacherAttachment.this);
    FTPClient ftp = null;
    File destination = null;
    /**
     * Set only after the whole file has been written and closed. onPostExecute uses it to choose
     * between opening the file and showing the error toast.
     */
    boolean downloaded = false;
    @Override
    protected void onPreExecute() {
        Dialog.setMessage("Downloading please wait");
        Dialog.show();
    }
    @Override
    protected Void doInBackground(OutboxTeacherAttachment.MyTaskParams... params) {
        {
            InputStream is = null;
            FileOutputStream fos = null;
            try {

                filepathdatabase = params[0].attacurl;
                // The local name is the current epoch milliseconds plus the extension, so 12345
                // and ".pdf" give "12345.pdf". Downloads made in different milliseconds therefore
                // get different files.
                Localfilename = System.currentTimeMillis() + params[0].filetype;
                filetype = params[0].filetype;
                // connect to Ftp Server
                ftp = new FTPClient();
                ftp.setConnectTimeout(5000);
                SharedPreferences sharedio = OutboxTeacherAttachment.this.getSharedPreferences("Initialized", MODE_PRIVATE);
                // The host, user and password come from the same preferences file as the username.
                // FTP.DEFAULT_PORT is the standard port 21.
                ftp.connect(sharedio.getString("host", null), FTP.DEFAULT_PORT);
                Log.d("log", "Connected. Reply: " + ftp.getReplyString());
                ftp.login(sharedio.getString("user", null), sharedio.getString("pass", null));
                Log.d("status", "Logged in");
                // Binary mode and passive mode apply to transfers on this FTP session.
                ftp.setFileType(FTP.BINARY_FILE_TYPE);
                Log.d("status", "Downloading");


                ftp.enterLocalPassiveMode();

                // the file itself is fetched over its URL, not through the FTP session
                URL url = new URL(params[0].attacurl);
                is = url.openStream();
                DataInputStream dataInputStream = new DataInputStream(is);

                byte[] buffer = new byte[1024];
                int length;

                // mkdir creates only the last folder level and its result is not checked. If the
                // folder still doesn't exist, the FileOutputStream constructor throws, the catch
                // handles it, and downloaded stays false.
                File direct = new File(Environment.getExternalStorageDirectory() + "/schoolapp/");

                if(!direct.exists()) {
                    direct.mkdir();
                }
                fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory() + "/schoolapp/" + Localfilename));

                // read returns -1 at end of stream, which ends the loop. Each pass writes only the
                // bytes actually read into the 1024-byte buffer.
                while((length = dataInputStream.read(buffer)) > 0) {
                    fos.write(buffer, 0, length);
                }
                fos.flush();
                fos.close();
                downloaded = true;


                // The FTP session is logged out only on the success path. After a failure, the
                // finally block still disconnects it if it is connected.
                if (ftp != null) {
                    ftp.logout();
                    ftp.disconnect();
                }
            } catch (IOException ioe) {
                Log.e("SYNC getUpdate", "io error", ioe);
            } catch (SecurityException se) {
                Log.e("SYNC getUpdate", "security error", se);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // These closes run on every path. Closing a stream that was already closed above
                // has no effect on a FileOutputStream.
                try { if (is != null) is.close(); } catch (IOException e) { e.printStackTrace(); }
                try { if (fos != null) fos.close(); } catch (IOException e) { e.printStackTrace(); }
                if (ftp != null && ftp.isConnected()) {
                    try { ftp.disconnect(); } catch (IOException e) { e.printStackTrace(); }
                }
            }
        }

        return null;
    }



    @Override
    protected void onPostExecute(Void aVoid) {
        // The dialog is cancelled first so it closes on both the success and failure paths.
        Dialog.cancel();
        if (!downloaded) {
            Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();
            return;
        }
        // On success the toast shows the source address the file was copied from.
        Toast.makeText(getApplicationContext(), filepathdatabase, Toast.LENGTH_LONG).show();
        // The extension is matched exactly and case-sensitively. For example, ".PDF" or ".png"
        // matches no branch, and the file is saved but not opened.
        if (filetype.equals(".pdf")) {
            File file=new File(Environment.getExternalStorageDirectory() + "/schoolapp/" + Localfilename);
            // setAction and setDataAndType below replace the action and type set earlier, so the
            // intent ends as ACTION_VIEW with a file Uri and a PDF type.
            Intent intent = new Intent("com.adobe.reader");
            intent.setType("application/pdf");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");

            startActivity(intent);

        }
        if (filetype.equals(".jpg")) {
            File file=new File(Environment.getExternalStorageDirectory() + "/schoolapp/" + Localfilename);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri pics = Uri.fromFile(file);

            // The image is shared through a FileProvider with authority packageName+".provider". A
            // provider with that authority must be declared, and the read-grant flag lets the
            // viewer open the file.
            Uri uri = FileProvider.getUriForFile(
                    OutboxTeacherAttachment.this,
                    getApplicationContext()
                            .getPackageName() + ".provider", file);


            intent.setDataAndType(uri,"image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(intent);
            Toast.makeText(getApplicationContext(), "type: jpg" + file , Toast.LENGTH_LONG).show();


        }
        // Both Word extensions are opened with the same "application/msword" type, from a plain
        // file Uri.
        if (filetype.equals(".doc") || filetype.equals(".docx")) {
            File file=new File(Environment.getExternalStorageDirectory() + "/schoolapp/" + Localfilename);
            Intent intent = new Intent();
            intent.setType("application/msword");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/msword");
            startActivity(intent);

        }


    }
    }
}
