/*
 * Lists school events fetched from the server and lets an admin delete one. onCreate reads the
 * username and login state from the "Initialized" preferences and starts filllist. filllist POSTs
 * a fixed class code and the username, parses parallel JSON arrays into a CustomListAdapter, and
 * wires a click handler that opens FullEvent with the tapped row's title, text and picture. A long
 * press, honoured only when the saved state is "admin", passes through two dialogs before starting
 * deletetask, whose success restarts the activity so that onCreate fetches the list again.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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

public class Events extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_events);
        setTitle(R.string.eventstitle);

        ListView listView = (ListView) findViewById(R.id.listView3);
        Button addevent=(Button)findViewById(R.id.button8);
        EditText myeventclass=(EditText)findViewById(R.id.editText2);
        SharedPreferences sharedpreferences = getSharedPreferences("Initialized", Context.MODE_PRIVATE);
        final String username = sharedpreferences.getString("username", null);
        // The saved "state" value decides, on each long press, whether the delete menu appears.
        final String logintype = sharedpreferences.getString("state", null);
        /*filling the list*/
        final Events.MyTaskParams params = new Events.MyTaskParams("1A", username,"");
        new Events.filllist().execute(params);
        // Set before the list has any rows; it looks up the pressed row's own views when fired, so
        // it works once filllist installs the adapter.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // For any other state the dialogs are skipped but true is still returned, so the
                // long press is consumed either way.
                if(logintype.equals("admin") ) {
                    // The pressed row's textView7 text becomes msg for deletetask and reaches the
                    // server under the form field photourl.
                    final TextView phototitle = (TextView) view.findViewById(R.id.textView7);
                    final CharSequence[] theanswer = {"Delete Event", "Cancel"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(Events.this);
                    builder.setItems(theanswer, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position
                            // of the selected item
                            if (which == 0) {
                                final CharSequence[] theanswer = {"Yes", "No"};
                                AlertDialog.Builder builder = new AlertDialog.Builder(Events.this);
                                builder.setTitle("Are u Sure to Delete this Event");
                                builder.setItems(theanswer, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The 'which' argument contains the index position
                                        // of the selected item
                                        if (which == 0) {
                                            Toast.makeText(getApplicationContext(), "Deleting...", Toast.LENGTH_LONG).show();
                                            final Events.MyTaskParams params = new Events.MyTaskParams(phototitle.getText().toString(), username,"");
                                            new Events.deletetask().execute(params);
                                        }
                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.show();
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
/*####################################### server connection######################################*/
public class MyTaskParams {

    /**
     * One request's values: filllist sends msg as myclass along with username, deletetask sends
     * msg as photourl along with username, and neither sends osparam.
     */
    String msg = "";
    String username = "";
    String osparam = "";

    MyTaskParams(String msg, String username,String osparam ) {
        this.msg = msg;
        this.username = username;
        this.osparam = osparam;
    }
}
    /*===================================================filling list===================================*/
    public class filllist extends AsyncTask<Events.MyTaskParams, Void, Void> {
        ListView listView;
        /**
         * Stays "not executed" when the request fails before a line is read; that text makes the
         * JSON parse below fail and show the toast.
         */
        String result="not executed";

        /**
         * Runs on the UI thread before the request; no progress indicator is shown while the list
         * loads.
         */
        protected void onPreExecute() {
        }


        protected Void doInBackground(Events.MyTaskParams... params) {
            // Declared outside the try so the finally block can close whatever was opened, even
            // after an exception part-way through.
            HttpURLConnection urlConnection = null;
            BufferedWriter writer = null;
            BufferedReader reader = null;
            try {
                String stringUrl="https://www.school-portal.example/events.php";
                URL url = new URL(stringUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Waits at most 15 seconds each for connecting and reading; a timeout is an
                // IOException and leaves result unchanged.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("myclass", params[0].msg)
                        .appendQueryParameter("username", params[0].username);
                // Builds a form-encoded body such as myclass=1A&username=u.
                String theurl = builder.build().getEncodedQuery();
                OutputStream os = urlConnection.getOutputStream();
                writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(theurl);
                writer.flush();
                os.close();
                reader =new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                // Only the first line of the reply is kept, so the server's JSON has to fit on
                // that line.
                result=reader.readLine();
                reader.close();
                urlConnection.connect();

            } catch (IOException e1) {
                e1.printStackTrace();

            } finally {
                try {
                    // Each close has its own try, so a failure closing the writer still lets the
                    // reader close and the connection disconnect.
                    if (writer != null) writer.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                try {
                    if (reader != null) reader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                if (urlConnection != null) urlConnection.disconnect();
            }


            return null;
        }

        /**
         * Runs on the UI thread after doInBackground, which is why it can look up views and show
         * toasts.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                /*Parsing the database attributes into Json format*/
                JSONObject jsonObject = new JSONObject(result == null ? "" : result);
                JSONArray idarr=jsonObject.getJSONArray("id");
                JSONArray titlearr=jsonObject.getJSONArray("title");
                JSONArray chanearr=jsonObject.getJSONArray("text");
                JSONArray datearr=jsonObject.getJSONArray("date");
                JSONArray photourlarr=jsonObject.getJSONArray("photo");
                /*extracting parsed elements*/
                String[] idtable = new String[idarr.length()];
                String[] titletable = new String[idarr.length()];
                String[] textetable = new String[idarr.length()];
                String[] eventdatetable = new String[idarr.length()];
                String[] photourltable=new String[idarr.length()];
                for(int i=0;i<idarr.length();i++){
                    idtable[i]=idarr.getString(i);
                    titletable[i]=titlearr.getString(i);
                    textetable[i]=chanearr.getString(i);
                    eventdatetable[i]=datearr.getString(i);
                    photourltable[i]=photourlarr.getString(i);
                }

                listView = (ListView)findViewById( R.id.listView3 );
                CustomListAdapter customListAdapter = new CustomListAdapter(Events.this, titletable, photourltable, textetable, eventdatetable, idtable);
                // Items are made unfocusable so that taps on a row reach the item click listener
                // below.
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                listView.setAdapter(customListAdapter);
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE );
                listView.setItemsCanFocus(false);


                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // ListView Clicked item value
                                    String  itemValue    = (String) parent.getItemAtPosition(position);

                                TextView eventtitle = (TextView) view.findViewById(R.id.item);
                                ImageView eventphoto= (ImageView) view.findViewById(R.id.icon);
                                TextView eventtext= (TextView) view.findViewById(R.id.textView1);
                                // The icon's drawable is cast to BitmapDrawable, so the row's
                                // image must be a bitmap when it is tapped.
                                Drawable drawable = eventphoto.getDrawable();

                                // pass the event and its picture as PNG bytes to the full view
                                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                 Intent passintent = new Intent(Events.this, FullEvent.class);
                                 ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                 // PNG is lossless, so the quality argument 0 is ignored and the
                                 // full image is passed on. The bytes travel as the "byteArray"
                                 // extra beside "title" and "text" for FullEvent to read.
                                 bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
                                passintent.putExtra("title",eventtitle.getText());
                                passintent.putExtra("text",eventtext.getText());
                                passintent.putExtra("byteArray", stream.toByteArray());
                                startActivity(passintent);
                    }

                });
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(),"error//no connection",Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }

    }
    public class deletetask extends AsyncTask<Events.MyTaskParams, Void, Void> {
        ListView listView;
        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        String result="not executed";

        /**
         * Runs on the UI thread; the "Deleting..." toast shown before execute is the only
         * feedback.
         */
        protected void onPreExecute() {
        }


        /**
         * Same request pattern as filllist, against the delete script, with its own connection and
         * streams closed in finally.
         */
        protected Void doInBackground(Events.MyTaskParams... params) {
            HttpURLConnection urlConnection = null;
            BufferedWriter writer = null;
            BufferedReader reader = null;
            try {
                String stringUrl="https://www.school-portal.example/deleteevents.php";
                URL url = new URL(stringUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("username", params[0].username)
                        .appendQueryParameter("photourl", params[0].msg);
                String theurl = builder.build().getEncodedQuery();
                OutputStream os = urlConnection.getOutputStream();
                writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(theurl);
                writer.flush();
                os.close();
                reader =new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                result=reader.readLine();
                reader.close();
                urlConnection.connect();

            } catch (IOException e1) {
                e1.printStackTrace();

            } finally {
                try {
                    if (writer != null) writer.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                try {
                    if (reader != null) reader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                if (urlConnection != null) urlConnection.disconnect();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                JSONObject jsonObject = new JSONObject(result == null ? "" : result);
                // Parsing a "type" key acts as the success check: if the reply lacks it or is not
                // JSON, the error toast shows and the current list stays.
                String chaine=jsonObject.getString("type");

                // restart the activity to reload the event list
                Intent refresh = getIntent();
                // Calling finish and then startActivity with the same Intent creates a fresh
                // Events, whose onCreate runs filllist again.
                finish();
                startActivity(refresh);

            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(),"error//no connection",Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }

    }
}
