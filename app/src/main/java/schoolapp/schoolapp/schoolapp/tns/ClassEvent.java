/*
 * Shows a class's events in a list and lets admins delete them. The class chooser is filled from
 * the server for teachers and admins, or from up to six student records saved on the device
 * otherwise. Choosing a class starts filllist, which posts the class and the username to the
 * server and binds the returned events to the list. Tapping an event opens FullEvent with its
 * title, text and picture. A confirmed admin long-press starts deletetask, and a valid reply
 * restarts this activity so the list reloads.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.app.AlertDialog;
import android.content.Context;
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

/**
 * Flow runs from onCreate through three AsyncTask subclasses that share the MyTaskParams holder.
 * Each task posts form fields, keeps the first response line and updates the views in
 * onPostExecute on the UI thread.
 */
public class ClassEvent extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_event);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTitle(R.string.adminclasseventhead);
        ListView listView = (ListView) findViewById(R.id.listView3);

        // The "Initialized" preferences give the logged-in username and role. The role is compared
        // with "admin" below, so a stored "state" is needed unless the teacher1 key exists.
        SharedPreferences prefs = getSharedPreferences("Initialized", Context.MODE_PRIVATE);
        final String username = prefs.getString("username",null);
        final String logintype = prefs.getString("state",null);
        final Spinner spinner = (Spinner) findViewById(R.id.spinner2);

        // Teachers and admins get their class codes from the server, so the spinner stays empty
        // until fillspinner's reply arrives. Other users get classes from locally saved student
        // records.
        if (getApplicationContext().getSharedPreferences("teacher1pref", MODE_PRIVATE).contains("teacher1") || logintype.equals("admin")){
            MyTaskParams params = new MyTaskParams("",username,"","","","","","","");
            new fillspinner().execute(params);
        }
        else {
            // Up to six fixed keys, student1 to student6, are checked in order. The count moves
            // only when a key exists, so entries stay packed. For example, if only student1 and
            // student3 are saved, the adapter holds two classes and the count ends at 2.
            String Dropdown[] = new String[10];
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
            int nubofstudents =0;
            studentpreferences studentpref = new studentpreferences();
            SharedPreferences appPrefs = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);

            Gson gson1 = new Gson();
            // Each saved value is JSON that Gson turns into a studentpreferences object, and only
            // its studentclass is shown. Two students in the same class give the same class twice
            // in the spinner.
            if (appPrefs.contains("student1")) {
                String json = appPrefs.getString("student1", "");
                studentpreferences obj = gson1.fromJson(json, studentpreferences.class);
                Dropdown[nubofstudents] = obj.studentclass;
                spinnerArrayAdapter.add(obj.studentclass);
                nubofstudents++;
            }
            Gson gson2 = new Gson();
            if (appPrefs.contains("student2")) {
                String json = appPrefs.getString("student2", "");
                studentpreferences obj = gson2.fromJson(json, studentpreferences.class);
                Dropdown[nubofstudents] = obj.studentclass;
                spinnerArrayAdapter.add(obj.studentclass);
                nubofstudents++;
            }
            Gson gson3 = new Gson();
            if (appPrefs.contains("student3")) {
                String json = appPrefs.getString("student3", "");
                studentpreferences obj = gson3.fromJson(json, studentpreferences.class);
                Dropdown[nubofstudents] = obj.studentclass;
                spinnerArrayAdapter.add(obj.studentclass);
                nubofstudents++;
            }
            Gson gson4 = new Gson();
            if (appPrefs.contains("student4")) {
                String json = appPrefs.getString("student4", "");
                studentpreferences obj = gson4.fromJson(json, studentpreferences.class);
                Dropdown[nubofstudents] = obj.studentclass;
                spinnerArrayAdapter.add(obj.studentclass);
                nubofstudents++;
            }
            Gson gson5 = new Gson();
            if (appPrefs.contains("student5")) {
                String json = appPrefs.getString("student5", "");
                studentpreferences obj = gson5.fromJson(json, studentpreferences.class);
                Dropdown[nubofstudents] = obj.studentclass;
                spinnerArrayAdapter.add(obj.studentclass);
                nubofstudents++;
            }
            Gson gson6 = new Gson();
            if (appPrefs.contains("student6")) {
                String json = appPrefs.getString("student6", "");
                studentpreferences obj = gson6.fromJson(json, studentpreferences.class);
                Dropdown[nubofstudents] = obj.studentclass;
                spinnerArrayAdapter.add(obj.studentclass);
                nubofstudents++;
            }

        // The adapter is built only in the student branch. In the teacher/admin branch,
        // fillspinner installs its own adapter when its reply arrives.
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);}
        // This listener is set in both branches, after the closing brace of the else. Any adapter
        // placed on the spinner later, including fillspinner's, uses it.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The Handler is created on the UI thread, so the delayed Runnable also runs
                // there. It reads the spinner's current selection about 100 ms after the event.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        SharedPreferences prefs = getSharedPreferences("Initialized", Context.MODE_PRIVATE);
                        final String username = prefs.getString("username",null);
                        // The selected class goes in msg and the username in username. These are
                        // the only two fields filllist reads.
                        MyTaskParams params = new MyTaskParams(spinner.getSelectedItem().toString(),username,"","","","","","","");
                        new filllist().execute(params);

                    }
                }, 100);

            }
            public void onNothingSelected(AdapterView<?> arg0) {
                Toast.makeText(getApplicationContext(), "do nothing", Toast.LENGTH_LONG).show();
            }
        });

        // Long-press deletion is limited to the admin role. For other roles the press is still
        // consumed and nothing happens.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (logintype.equals("admin")){
                    // Text from this row view is later sent as the photourl field of the delete
                    // request.
                    TextView phototitle = (TextView) view.findViewById(R.id.textView7);
                    final CharSequence[] items = {"Delete Event","Cancel"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(ClassEvent.this);

                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            // Only index 0, "Delete Event", opens the confirmation. "Cancel" just
                            // closes the dialog.
                            if (item == 0) {
                                final CharSequence[] items = {"Yes","No"};
                                AlertDialog.Builder builder = new AlertDialog.Builder(ClassEvent.this);
                                builder.setTitle("Are u Sure to Delete this Event");
                                builder.setItems(items, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int item) {
                                        // Only "Yes" (index 0) starts the deletion. "No" closes
                                        // the dialog without a request.
                                        if (item == 0) {
                                            Toast.makeText(getApplicationContext(), "Deleting...", Toast.LENGTH_LONG).show();

                                            MyTaskParams params = new MyTaskParams(phototitle.getText().toString(),username,"","","","","","","");
                                            new deletetask().execute(params);

                                        }
                                    }
                                });
                                AlertDialog options = builder.create();
                                options.show();

                            }
                        }
                    });
                    AlertDialog optionss = builder.create();
                    optionss.show();

                }

                // Returning true marks the long press as handled, so the row does not also get a
                // normal click.
                return true;
            }
        });
    }

    /**
     * Deletes one event through a network call off the UI thread, then reloads the screen. It
     * reads msg as the event key and username from its params.
     */
    public class deletetask extends AsyncTask<MyTaskParams,Void,Void> {
        /**
         * Stays "not executed" if the request throws IOException, which is not valid JSON.
         * onPostExecute then takes the error path.
         */
        String result = "not executed";
        ListView listView;
        Spinner spinner = (Spinner) findViewById(R.id.spinner);

        @Override
        protected void onPreExecute() {}

        /**
         * Runs on a background thread. It posts username and photourl as a UTF-8 form body with
         * 15-second connect and read timeouts, and keeps only the first line of the reply.
         */
        @Override
        protected Void doInBackground(MyTaskParams... param) {
            HttpURLConnection conn = null;
            try {
                final String username = param[0].username;
                final String photourl = param[0].msg;
                URL url = new URL("https://www.schoolportal.example/deletespecial.php");
                conn = (HttpURLConnection)url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);


                // Uri.Builder percent-encodes each value. getEncodedQuery then gives a body like
                // "username=a&photourl=b" without the leading question mark.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("username", username)
                        .appendQueryParameter("photourl", photourl);
                String query = builder.build().getEncodedQuery();

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();
                // getInputStream sends the request and waits for the reply. Only one line is read,
                // so the server's JSON must fit on one line.
                BufferedReader r = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                result = r.readLine();
                r.close();
                conn.connect();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void param) {
            try {
                // A null reply (empty stream) becomes "", which JSONObject rejects. Both a missing
                // reply and a failed request end in the toast below.
                JSONObject result = new JSONObject(this.result == null ? "" : this.result);
                // The reply must have a "type" key, or JSONException goes to the toast. Its value
                // is not checked, so any reply with "type" counts as success.
                String type = result.getString("type");
                // Finishing and then starting the same intent rebuilds the activity. onCreate runs
                // again, refetches the class list and reloads the events.
                Intent i = getIntent();

                //closing the current intent
                finish();
                //restarting the current intent by using the previous intent
                startActivity(i);
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }


    }

    /**
     * Carries nine strings into the tasks' execute calls. Every call here fills only msg and
     * username and passes empty strings for the rest. As an inner class, it needs an enclosing
     * ClassEvent instance.
     */
    public class MyTaskParams {
        String msg = "";
        String username = "";
        String attacurl ="";
        String filetype = "";
        String receiveclass = "";
        String mydate = "";
        String studentid = "";
        String subject = "";
        String remark = "";


        /**
         * Arguments are stored in declaration order with no checks. A null passed here reaches the
         * Uri.Builder query unchanged.
         */
        MyTaskParams(String msg, String username, String attacurl,String filetype,String receiveclass,
                     String mydate,String studentid,String subject,String remark) {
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

    /**
     * Loads the class codes for the user in params.username and installs them as the adapter of
     * spinner2. This triggers the selection listener that loads events.
     */
    public class fillspinner extends AsyncTask<MyTaskParams,Void,Void> {
        String result = "not executed";
        ListView listView;
        /**
         * Field initializers run when the task is built in onCreate, after setContentView, so
         * spinner2 is already in the layout.
         */
        Spinner spinner = (Spinner) findViewById(R.id.spinner2);
        SharedPreferences prefs = getSharedPreferences("Initialized", Context.MODE_PRIVATE);
        final String username = prefs.getString("username",null);

        @Override
        protected void onPreExecute() {}

        @Override
        protected Void doInBackground(MyTaskParams... param) {
            HttpURLConnection conn = null;
            try {
                final String username = param[0].username;
                URL url = new URL("https://www.schoolportal.example/fillclass.php");
                conn = (HttpURLConnection)url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);


                // Only the username is sent. The server's reply decides which classes appear.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("username", username);
                String query = builder.build().getEncodedQuery();

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();
                BufferedReader r = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                result = r.readLine();
                r.close();
                conn.connect();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void param) {
            try {
                // Like deletetask, a failed or empty reply fails JSON parsing and shows the
                // connection toast.
                JSONObject result = new JSONObject(this.result == null ? "" : this.result);
                // The expected reply looks like {"codes":["7A","8B"]}. That gives two spinner
                // entries in the order of the array.
                JSONArray codes = result.getJSONArray("codes");
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(ClassEvent.this,
                        android.R.layout.simple_spinner_item,android.R.id.text1);

                for (int i = 0; i <codes.length() ; i++) {
                    spinnerArrayAdapter.add(codes.getString(i));
                }
                spinnerArrayAdapter.notifyDataSetChanged();
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Each call installs a new adapter, replacing any earlier one instead of adding to
                // it.
                spinner.setAdapter(spinnerArrayAdapter);


            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }


    }

    /**
     * Fetches the events of one class, given as msg, for the user and binds them to listView3. It
     * also sets the tap action that opens an event in FullEvent.
     */
    public class filllist extends AsyncTask<MyTaskParams,Void,Void> {
        String result = "not executed";
        ListView listView;

        @Override
        protected void onPreExecute() {}

        @Override
        protected Void doInBackground(MyTaskParams... param) {
            HttpURLConnection conn = null;
            try {
                final String code = param[0].msg;
                final String username = param[0].username;

                URL url = new URL("https://www.schoolportal.example/getclassevents.php");
                conn = (HttpURLConnection)url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);


                // The class code and username go as form fields in the same UTF-8 POST pattern the
                // other tasks use.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("code", code)
                        .appendQueryParameter("username", username);
                String query = builder.build().getEncodedQuery();

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();
                BufferedReader r = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                result = r.readLine();
                r.close();
                conn.connect();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void param) {
            try {
                // The reply must hold five parallel arrays: id, title, text, date and photo.
                JSONObject result = new JSONObject(this.result == null ? "" : this.result);
                JSONArray id = result.getJSONArray("id");
                JSONArray title = result.getJSONArray("title");
                JSONArray text = result.getJSONArray("text");
                JSONArray date = result.getJSONArray("date");
                JSONArray photo = result.getJSONArray("photo");

                // All five arrays take their size from id. If any other array is shorter,
                // getString throws JSONException and the toast appears. For example, three ids
                // with two titles fails at i = 2.
                String ids[] = new String[id.length()];
                String titles[] = new String[id.length()];
                String texts[] = new String[id.length()];
                String date1[] = new String[id.length()];
                String photo1[] = new String[id.length()];
                for (int i = 0; i < id.length(); i++) {
                    ids[i] = id.getString(i);
                    titles[i] = title.getString(i);
                    texts[i] = text.getString(i);
                    date1[i] = date.getString(i);
                    photo1[i] = photo.getString(i);
                }
                listView = (ListView) findViewById(R.id.listView3);

                // The arrays are passed in the order titles, photos, texts, dates, ids. Each index
                // i describes the same event in all of them.
                CustomListAdapter adapter = new CustomListAdapter(ClassEvent.this, titles,photo1,texts,date1,ids);
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                listView.setAdapter(adapter);
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                listView.setItemsCanFocus(false);
                // The click listener is set again each time a class is loaded. It reads the shown
                // row's views rather than the arrays, so it sends what the row displays.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                        String selectedItem = (String) l.getItemAtPosition(position);
                        TextView titlee = (TextView) v.findViewById(R.id.item);
                        ImageView click_show = (ImageView) v.findViewById(R.id.icon);
                        TextView aboutt = (TextView) v.findViewById(R.id.textView1);

                        // The row's icon drawable must be a BitmapDrawable, or this cast throws.
                        Bitmap bmp = ((BitmapDrawable) click_show.getDrawable()).getBitmap();

                        Intent i = new Intent(ClassEvent.this, FullEvent.class);

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality argument of 0 does not reduce the image.
                        // The whole bitmap goes as a byte array extra.
                        bmp.compress(Bitmap.CompressFormat.PNG, 0 , stream);

                        // FullEvent gets the extras "title", "text" and "byteArray". Renaming any
                        // of them means changing the reading side too.
                        i.putExtra("title", titlee.getText());
                        i.putExtra("text",aboutt.getText());
                        i.putExtra("byteArray", stream.toByteArray());
                        startActivity(i);

                    }
                });

            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }


    }
}
