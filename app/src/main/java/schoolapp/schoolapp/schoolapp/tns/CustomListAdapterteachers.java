/*
 * Array adapter for a teacher's list of attachments. Each row takes one position from eight
 * parallel arrays, and date is given to the superclass, so its length sets the row count. Each row
 * shows the attachment's fields, picks an icon from its file type, and has a switch for whether
 * the attachment is hidden. Turning the switch records the new state in the hidden array and
 * starts an updatehidden task. That task posts the attachment id, the saved username and the flag,
 * then shows a toast saying whether the reply parsed as JSON.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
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

public class CustomListAdapterteachers extends ArrayAdapter<String> {
    private Context mContext;
    private int layoutResourceId;
    private final Activity context;
    private final String[] date;
    private final String[] attachment;
    private final String[] classcode;
    private final String[] type;
    private final String[] id;
    private final String[] filepath;
    private final String[] remark;
    /**
     * Holds "no" for visible rows and any other value for hidden ones. The switch listener writes
     * into this array, which is the caller's own array reference, so the caller sees the change
     * too.
     */
    private final String[] hidden;

    public CustomListAdapterteachers(Activity context, String[] date, String[] attachment, String[] classcode, String[] type, String[] id, String[] filepath, String[] remark, String[] hidden) {
        super(context, R.layout.attachment_teacher_list, date);
        this.context = context;
        this.date = date;
        this.attachment = attachment;
        this.classcode = classcode;
        this.type = type;
        this.id = id;
        this.filepath = filepath;
        this.remark = remark;
        this.hidden = hidden;

    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();

        // A fresh row is inflated on every call; the recycled view argument is ignored.
        View rowView = inflater.inflate(R.layout.attachment_teacher_list, null, true);

        TextView txtdate = (TextView) rowView.findViewById(R.id.date);

        TextView txtattachment = (TextView) rowView.findViewById(R.id.attachment);

        TextView txtclassname = (TextView) rowView.findViewById(R.id.classcode);

        TextView txttype = (TextView) rowView.findViewById(R.id.type);

        TextView txtid= (TextView) rowView.findViewById(R.id.id);
        TextView txtfilepath = (TextView) rowView.findViewById(R.id.filepath);
        ImageView imageView = (ImageView)rowView.findViewById(R.id.imageicon);
        final TextView txtremark = (TextView)rowView.findViewById(R.id.remark);
        final Switch theswitch = (Switch)rowView.findViewById(R.id.switch3);
        txtdate.setText(date[position]);
        txtattachment.setText(attachment[position]);
        txtclassname.setText(classcode[position]);
        txttype.setText(type[position]);
        txtid.setText(id[position]);
        txtfilepath.setText(filepath[position]);
        txtremark.setText(remark[position]);


        // Only the type texts ".pdf", ".doc" and ".jpg" get their own icons; any other value, such
        // as ".docx", gets the video icon.
        if(txttype.getText().equals(".pdf"))
        {
            imageView.setBackgroundResource(R.drawable.pdf);
        }
        else if(txttype.getText().equals(".doc"))
        {
            imageView.setBackgroundResource(R.drawable.word);
        }
        else if (txttype.getText().equals(".jpg"))
        {
            imageView.setBackgroundResource(R.drawable.image);
        }
        else
        {
            imageView.setBackgroundResource(R.drawable.ic_video_box);
        }
        // Only the exact value "no" counts as visible; any other value, such as "yes" or "No",
        // shows the row as hidden.
        if(hidden[position].equals("no"))
        {
            theswitch.setChecked(true);
            theswitch.setText("On");
        }
        else
        {
            theswitch.setChecked(false);
            theswitch.setText("Hidden");
        }
        // The listener is attached after the initial setChecked, so restoring the saved state
        // sends no request; only a user toggle does.
        theswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if(theswitch.isChecked()){
                    theswitch.setText("On");
                    String ishidden = "no";
                    // Writing back into hidden keeps the new state when the row is rebuilt on
                    // scroll, because getView reads this array. The local change happens before
                    // the server answers and is kept whatever the answer is.
                    hidden[position] = ishidden;
                    String username;
                    SharedPreferences pref1 = context.getSharedPreferences("Initialized", Context.MODE_PRIVATE);
                    username = pref1.getString("username", null);
                    // Fields map to the posted form as msg to "theid", username to "username",
                    // attacurl to "thetitle" and filetype to "theremark". The flag therefore
                    // travels under "thetitle", and "theremark" is sent empty.
                    MyTaskParams myTaskParams = new MyTaskParams(id[position],username, ishidden,"","","","" );
                    new updatehidden()
                            .execute(myTaskParams);
                }else{
                    theswitch.setText("Hidden");
                    // Same request as above, with the flag "yes".
                    String ishidden = "yes";
                    hidden[position] = ishidden;
                    String username;
                    SharedPreferences pref1 = context.getSharedPreferences("Initialized", Context.MODE_PRIVATE);
                    username = pref1.getString("username", null);
                    MyTaskParams myTaskParams = new MyTaskParams(id[position],username, ishidden,"","","","" );
                    new updatehidden()
                            .execute(myTaskParams);
                }


            }
        });
        return rowView;
    }

    static class ViewHolder {
        TextView titleTextView;
        ImageView imageView;
    }

    /**
     * Parameter holder for updatehidden. Only msg, username, attacurl and filetype are sent, and
     * the other three fields stay empty.
     */
    public  class MyTaskParams {
        String msg = "" ;
        String username = "";
        String attacurl = "";
        String filetype = "";
        String receiveclass = "";
        String mydate = "";
        String studentid = "";

        MyTaskParams(String msg, String username, String attacurl, String filetype, String receiveclass, String mydate, String studentid) {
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
     * Posts one hidden-flag change and reports the outcome in a toast. A separate task is started
     * for every toggle.
     */
    public class updatehidden extends AsyncTask<MyTaskParams, Void, Void> {
        String result = "not executed";
        ListView listView;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(MyTaskParams... params) {
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = null;
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
// Now Formating date
                String eventdate = formatter.format(date);

                url = new URL("https://www.school-portal.example/updatedocumenthidden.php");

                httpURLConnection = (HttpURLConnection) url.openConnection();

                // These values are in milliseconds and amount to 15 seconds each.
                httpURLConnection.setReadTimeout(15000); /* milliseconds */
                httpURLConnection.setConnectTimeout(15000); /* milliseconds */

                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);


                // Example body for id "12", username "u1" and the switch turned off:
                // theid=12&username=u1&thetitle=yes&theremark=.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("theid", params[0].msg)
                        .appendQueryParameter("username", params[0].username)
                        .appendQueryParameter("thetitle", params[0].attacurl)
                        .appendQueryParameter("theremark", params[0].filetype);
                String query = builder.build().getEncodedQuery();

                OutputStream os = httpURLConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);

                writer.flush();
                os.close();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));

                // readLine returns null for an empty body; onPostExecute turns that into an empty
                // string before parsing.
                result = bufferedReader.readLine();
                bufferedReader.close();

                httpURLConnection.connect();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {

                // Success means only that the first line of the reply parsed as a JSON object; its
                // contents are not checked. An empty body, a failed request (result still "not
                // executed") or any text that is not an object lands in the catch.
                JSONObject jsonObject = new JSONObject(result == null ? "" : result);
                Toast.makeText(context, "Success :)", Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                Toast.makeText(context, "Fail :(", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }
}
