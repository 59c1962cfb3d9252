/*
 * An activity that lists events for a class code chosen from a spinner, opens one in full on tap,
 * and lets admins delete one on long press. onCreate fills the spinner in one of two ways: from
 * the server through fillspinner for a teacher or admin, or from the class of each locally stored
 * student record. Choosing a code starts filllist, which posts the code and username and builds
 * the list from the reply. Every task here posts a form-encoded body, keeps only the first reply
 * line and parses it as JSON on the UI thread. The username and login state come from the
 * "Initialized" preferences, which several steps re-read.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentHonor extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list and spinner are looked up by id, so this layout must contain listView3 and
        // spinner2.
        setContentView(R.layout.activity_class_event);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTitle(R.string.adminclasseventhead);
        final ListView listView = (ListView) findViewById(R.id.listView3);
        // Both values come from the "Initialized" preferences. The "state" value decides which
        // branches an admin gets here and on long press.
        SharedPreferences prefs = getSharedPreferences("Initialized", android.content.Context.MODE_PRIVATE);
        final String username = prefs.getString("username", null);
        final String logintype= prefs.getString("state", null);
        final Spinner spinner=(Spinner) findViewById(R.id.spinner2);
        SharedPreferences myPrefs =getApplicationContext().getSharedPreferences("teacher1pref", MODE_PRIVATE);


        // A stored teacher record or an admin login means the class codes come from the server.
        // Any other login builds them from the student records saved on the device.
        if(myPrefs.contains("teacher1") || logintype.equals("admin")){
            // The parameters are positional. fillspinner reads only username, so every other slot
            // is left empty.
            MyTaskParams params=new MyTaskParams("",username,"","","","","","","");
            new fillspinner().execute(params);

        }
        else {
            String []codes = new String[10];
            // The adapter starts empty and gains one entry per stored student record. With no
            // records the spinner has no items, so no list is ever loaded.
            final ArrayAdapter<java.lang.String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
            studentpreferences child=new studentpreferences();
            SharedPreferences myPrefs1=getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
            // The counter i advances only when a slot is present, so codes stays packed. For
            // example, if only student1 and student3 exist, their classes land in codes[0] and
            // codes[1].
            int i=0;
            // Each record is a studentpreferences object stored as Gson JSON, and only its
            // studentclass field is used. Two children in the same class add the same code twice.
            if(myPrefs1.contains("student1")){
                Gson gson = new Gson();
                String json = myPrefs1.getString("student1", "");
                child = gson.fromJson(json, studentpreferences.class);
                codes[i] = child.studentclass;
                adapter.add(child.studentclass);
                i++;
            }
            if(myPrefs1.contains("student2")){
                Gson gson = new Gson();
                String json = myPrefs1.getString("student2", "");
                child = gson.fromJson(json, studentpreferences.class);
                codes[i] = child.studentclass;
                adapter.add(child.studentclass);
                i++;
            }
            if(myPrefs1.contains("student3")){
                Gson gson = new Gson();
                String json = myPrefs1.getString("student3", "");
                child = gson.fromJson(json, studentpreferences.class);
                codes[i] = child.studentclass;
                adapter.add(child.studentclass);
                i++;
            }
            if(myPrefs1.contains("student4")){
                Gson gson = new Gson();
                String json = myPrefs1.getString("student4", "");
                child = gson.fromJson(json, studentpreferences.class);
                codes[i] = child.studentclass;
                adapter.add(child.studentclass);
                i++;
            }
            if(myPrefs1.contains("student5")){
                Gson gson = new Gson();
                String json = myPrefs1.getString("student5", "");
                child = gson.fromJson(json, studentpreferences.class);
                codes[i] = child.studentclass;
                adapter.add(child.studentclass);
                i++;
            }
            // As the last of the six fixed keys, this block does not advance i.
            if(myPrefs1.contains("student6")) {
                Gson gson = new Gson();
                String json = myPrefs1.getString("student6", "");
                child = gson.fromJson(json, studentpreferences.class);
                codes[i] = child.studentclass;
                adapter.add(child.studentclass);
            }

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // In this branch the adapter is ready at once. In the server branch the spinner gets
            // its adapter later, in fillspinner.onPostExecute.
            spinner.setAdapter(adapter);
        }
        // Loading the list is driven only by this listener. It also runs when the spinner first
        // gets items, so the first code's events load without a tap.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // After a 100 ms delay, the code is read with getSelectedItem rather than from
                // position, so the selection current at run time is sent. The username is read
                // again from preferences.
                new Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                SharedPreferences prefs = getSharedPreferences("Initialized", android.content.Context.MODE_PRIVATE);
                                String username = prefs.getString("username", null);
                                MyTaskParams params = new MyTaskParams(spinner.getSelectedItem().toString(), username, "", "", "", "", "", "", "");
                                new filllist().execute(params);
                            }
                        }, 100);


            }

            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(getApplicationContext(),"do nothing",Toast.LENGTH_LONG).show();
            }
        });
        // Only an admin gets the menu. true is returned for every login type, which marks the long
        // press as consumed.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view, int position, long id) {
                if(logintype.equals("admin")){
                    // The text of textView7 in the pressed row is what deletetask sends as
                    // "photourl", so that view must hold the value the server matches on.
                    final TextView phototitle = (TextView)view.findViewById(R.id.textView7);

                    // Index 0 starts the delete confirmation. "Cancel" at index 1 has no branch
                    // and just closes the dialog.
                    final CharSequence[] items = {"Delete Event", "Cancel"};



                    AlertDialog.Builder builder = new AlertDialog.Builder(StudentHonor.this);

                    builder.setItems(items, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int item) {

                            if (item == 0) {
                                final CharSequence[] items1 = {"Yes", "No"};

                                AlertDialog.Builder builder1 = new AlertDialog.Builder(StudentHonor.this);
                                builder1.setTitle("Are u Sure to Delete this Event");
                                builder1.setItems(items1, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Only "Yes" (index 0) deletes. The deletion itself runs
                                        // in deletetask, which reloads the screen when it
                                        // finishes.
                                        if (i == 0) {
                                            Toast.makeText(getApplicationContext(),"Deleting...",Toast.LENGTH_LONG).show();
                                            MyTaskParams params = new MyTaskParams(phototitle.getText().toString(), username, "", "", "", "", "", "", "");
                                            new deletetask().execute(params);
                                        }
                                    }
                                });
                                AlertDialog alert_dialog = builder1.create();
                                alert_dialog.show();

                            }

                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }

                return true;
            }
        });


    }



    /**
     * Fetches the class codes for the logged-in user and installs them as the spinner's adapter.
     */
    public class fillspinner extends AsyncTask<MyTaskParams, Void, Void> {
        ListView listView;
        /**
         * If the request fails, this default stays in place. Parsing it as JSON then throws, and
         * onPostExecute shows the error toast.
         */
        String result="not executed";
        /**
         * Field initializers run when the task is created in onCreate, on the UI thread and after
         * setContentView, so the view and preferences lookups succeed there.
         */
        Spinner myspinner=(Spinner) findViewById(R.id.spinner2);
        SharedPreferences prefs = getSharedPreferences("Initialized", android.content.Context.MODE_PRIVATE);
        final String username = prefs.getString("username", null);
        protected void onPreExecute() {
        }

        /**
         * Posts the username to the class-code endpoint and stores the first response line in
         * result for onPostExecute.
         */
        protected Void doInBackground(MyTaskParams... params) {
            HttpURLConnection conn = null;
            try{

                URL url = new URL("https://www.school-portal.example/fillclass.php");
                conn = (HttpURLConnection) url.openConnection();
                // The read timeout is 10 s and the connect timeout is 15 s. A timeout surfaces as
                // an IOException and leaves result at its default.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                //Create your data
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("username", params[0].username);
                // Uri.Builder percent-encodes the value, so a username of "jo smith" is sent as
                // "username=jo%20smith".
                String query = builder.build().getEncodedQuery();

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                // Only the first line is kept, so the server must return its JSON on a single
                // line.
                String line=br.readLine();
                if(line!=null) result=line;
                br.close();
                conn.connect();
            }catch(IOException e){
                e.printStackTrace();
            }finally{
                // This runs on success and on failure, so the connection is released either way.
                if(conn!=null) conn.disconnect();
            }


            return null;
        }

        /**
         * Runs on the UI thread and expects a reply shaped like {"codes":[...]}. Each string in
         * the array becomes one spinner entry, in order.
         */
        protected void onPostExecute(Void result1) {

            try{

                JSONObject object = new JSONObject(result);
                JSONArray codesarray = object.getJSONArray("codes");


                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(StudentHonor.this, android.R.layout.simple_spinner_item, android.R.id.text1);
                for(int i=0; i<codesarray.length(); i++){
                    adapter.add(codesarray.getString(i));
                }

                adapter.notifyDataSetChanged();
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // Replacing the adapter makes the spinner report a selection, which triggers the
                // delayed filllist load.
                myspinner.setAdapter(adapter);
            }catch(JSONException e){
                // The same toast covers a network failure and a malformed reply, because both end
                // in a JSONException here.
                Toast.makeText(getApplicationContext(),"error//no connection",Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        }
    }
    /**
     * Sends a delete request for one list entry and reloads the activity if the server's reply
     * parses.
     */
    public class deletetask extends AsyncTask<MyTaskParams, Void, Void> {
        ListView listView;
        String result="not executed";
        Spinner myspinner=(Spinner) findViewById(R.id.spinner);
        protected void onPreExecute() {
        }

        /**
         * Posts the username plus msg under the "photourl" key. The caller puts the pressed row's
         * textView7 text in msg.
         */
        protected Void doInBackground(MyTaskParams... params) {
            HttpURLConnection conn = null;
            try{

                URL url = new URL("https://www.school-portal.example/deletespecial.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                //Create your data
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("username", params[0].username)
                        .appendQueryParameter("photourl",params[0].msg);
                String query = builder.build().getEncodedQuery();

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                String line=br.readLine();
                if(line!=null) result=line;
                br.close();
                conn.connect();
            }catch(IOException e){
                e.printStackTrace();
            }finally{
                if(conn!=null) conn.disconnect();
            }


            return null;
        }

        protected void onPostExecute(Void result1) {

            try{

                // Any single-line JSON object with a "type" key counts as done, whatever the value
                // of type. A missing key or an unparseable reply shows the error toast and leaves
                // the screen as it is.
                JSONObject object = new JSONObject(result);
                String type = object.getString("type");

                    // The intent is read before finish, and the same intent is started again. This
                    // rebuilds the activity from onCreate, so the spinner and list reload without
                    // the deleted entry.
                    Intent intent=getIntent();
                    finish();
                    startActivity(intent);

            }catch(JSONException e){
                Toast.makeText(getApplicationContext(),"error//no connection",Toast.LENGTH_LONG).show();
                e.printStackTrace();;
            }

        }
    }
    /**
     * Fetches the events for one class code and binds them to listView3 through
     * CustomListAdapterhonor.
     */
    public class filllist extends AsyncTask<MyTaskParams, Void, Void> {
        ListView listView;
        String result="not executed";
        protected void onPreExecute() {
        }

        /**
         * Posts msg as "code" together with the username. msg holds the spinner text chosen when
         * the delay ended.
         */
        protected Void doInBackground(MyTaskParams... params) {
            HttpURLConnection conn = null;
            try{

                URL url = new URL("https://www.school-portal.example/getclasseventshonor.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                //Create your data
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("code", params[0].msg)
                        .appendQueryParameter("username", params[0].username);
                String query = builder.build().getEncodedQuery();

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                String line=br.readLine();
                if(line!=null) result=line;
                br.close();
                conn.connect();
            }catch(IOException e){
                e.printStackTrace();
            }finally{
                if(conn!=null) conn.disconnect();
            }


            return null;
        }

        protected void onPostExecute(Void result1) {

            try{

                // The reply must hold six parallel arrays. Their length is taken from "id", so a
                // shorter array throws. For example, with three ids and two photos,
                // photo.getString(2) fails, the toast appears and the list stays as it was.
                JSONObject object = new JSONObject(result);
                JSONArray id = object.getJSONArray("id");
                JSONArray title = object.getJSONArray("title");
                JSONArray text = object.getJSONArray("text");
                JSONArray date = object.getJSONArray("date");
                JSONArray photo = object.getJSONArray("photo");
                JSONArray eventtype = object.getJSONArray("etype");

                String [] securityid =new String[id.length()];
                String [] securitytitle =new String[id.length()];
                String [] securitytext =new String[id.length()];
                String [] securitydate =new String[id.length()];
                String [] securityphoto =new String[id.length()];
                String [] securityetype =new String[id.length()];

                for(int i=0;i<id.length();i++){
                    securityid[i]=id.getString(i);
                    securitytitle[i]=title.getString(i);
                    securitytext[i]=text.getString(i);
                    securitydate[i]=date.getString(i);
                    securityphoto[i]=photo.getString(i);
                    securityetype[i]=eventtype.getString(i);
                }
                listView = (ListView) findViewById(R.id.listView3);

                // The constructor arguments are positional, so this order must match the
                // constructor. securityid fills two of its slots.
                final CustomListAdapterhonor adapter= new CustomListAdapterhonor(StudentHonor.this, securitytitle, securityphoto, securitytext,securitydate,securityid,securityid,securityetype);
                // setItemsCanFocus(false) below keeps focus off the child views, so a row tap
                // still reaches the item click listener.
                listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                listView.setAdapter( adapter );
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                listView.setItemsCanFocus(false);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, final View view,
                                            int position, long id) {


                        final String item = (String) parent.getItemAtPosition(position);

                        TextView title =(TextView)view.findViewById(R.id.item);
                        ImageView photo= (ImageView) view.findViewById(R.id.icon);
                        TextView text=(TextView) view.findViewById(R.id.textView1);
                        // The cast assumes the adapter put a bitmap into the icon view. Any other
                        // drawable type would fail this cast.
                        BitmapDrawable drawable = (BitmapDrawable) photo.getDrawable();
                        Bitmap bitmap = drawable.getBitmap();
                        Intent intent = new Intent(StudentHonor.this,FullEvent.class);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG compression is lossless and ignores the quality argument, so 0 does
                        // not reduce image quality.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
                        // The row's title, its text and the PNG bytes go out under the keys
                        // "title", "text" and "byteArray" for FullEvent to read.
                        intent.putExtra("title",title.getText());
                        intent.putExtra("text",text.getText());
                        intent.putExtra("byteArray", stream.toByteArray());

                        StudentHonor.this.startActivity(intent);


                    }

                });
            }catch(JSONException e){
                Toast.makeText(getApplicationContext(),"error//no connection",Toast.LENGTH_LONG).show();
                e.printStackTrace();;
            }

        }
    }
    /**
     * A single argument holder shared by every task in this activity. Only msg and username are
     * read here: msg carries the class code for filllist and the row text for deletetask, and
     * fillspinner reads only username.
     */
    public class MyTaskParams {
        String msg = "";
        String username = "";
        String attacurl="";
        String filetype="";
        String receiveclass="";
        String mydate="";
        String studentid="";
        String subject="";
        String remark="";

        /**
         * The nine arguments must come in field order. Callers pass "" for the slots a task does
         * not read.
         */
        MyTaskParams(String msg,String username,String attacurl,String filetype,String receiveclass,String mydate,String studentid,String subject,String remark){
            this.msg=msg;
            this.username=username;
            this.attacurl=attacurl;
            this.filetype=filetype;
            this.receiveclass=receiveclass;
            this.mydate=mydate;
            this.studentid=studentid;
            this.subject=subject;
            this.remark=remark;
        }
    }
}
