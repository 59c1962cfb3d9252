/*
 * Shows one row per entry of three parallel string lists (code, name, username) and, on a row tap,
 * asks whether to notify that row's user. A tap first goes to the optional ItemClickListener. It
 * then opens a two-choice dialog. Picking "Notify" packs the message, the row's username and a
 * fixed id into MyTaskParams and runs SendPublicMessage. That task POSTs them with today's date as
 * a form body on a background thread. Back on the UI thread it shows a toast only when the reply
 * cannot be read as JSON with a status field.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecycleViewDriveradaptor extends
        RecyclerView.Adapter<RecycleViewDriveradaptor.ViewHolder> {

    /**
     * Codes shown in mycode. This list's size sets the row count, so mData2 and mData3 must be at
     * least as long or onBindViewHolder throws IndexOutOfBoundsException.
     */
    private List<String> mData;
    private List<String> mData2;
    private List<String> mData3;
    /**
     * Built from the constructor's context. Its context is also reused for the failure toast in
     * SendPublicMessage.
     */
    private LayoutInflater mInflater;
    /**
     * Null until setClickListener is called. Row taps still open the dialog without it.
     */
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    RecycleViewDriveradaptor(Context context, List<String> data, List<String> data2,List<String> data3) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mData2 = data2;
        this.mData3 = data3;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // lets the XML layout params apply.
        View view = mInflater.inflate(R.layout.recycle_driver_list, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // One position indexes all three lists in parallel: row 2 shows mData2[2] as name,
        // mData[2] as code and mData3[2] as username.
        holder.mystudentname.setText(mData2.get(position));
        holder.mycode.setText(mData.get(position));
        holder.mystudentusername.setText(mData3.get(position));
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // convenience method for getting data at click position
    String getItem(int id) {
        // Returns only the code entry. Name and username must be read from mData2 and mData3 at
        // the same index.
        return mData.get(id);
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // implemented by whoever wants to respond to row clicks
    public interface ItemClickListener {
        void onItemClick(View view, int position);

    }





    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mystudentname;
        TextView mycode;
        TextView mystudentusername;

        ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder. This id-to-field mapping must stay in step with
            // the list each field gets in onBindViewHolder.
            mycode = itemView.findViewById(R.id.textView56);
            mystudentname = itemView.findViewById(R.id.textView58);
            mystudentusername = itemView.findViewById(R.id.textView57);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row is no longer
            // bound, and the listener receives that value as is.
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());

            // Index 0 is Notify and 1 is Cancel. The handler below acts only on 0, so Cancel just
            // closes the list.
            final CharSequence[] items = {"Notify","Cancel"};
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

            builder.setItems(items, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which==0){


                        // The username is read from the row's TextView at pick time, not from
                        // mData3. The fixed third value travels as notificationid.
                        MyTaskParams taskParams = new MyTaskParams("Bus Alert !!!!!!!", mystudentusername.getText().toString(), "343434343");
                        new SendPublicMessage().execute(taskParams);

                    }
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }




    /**
     * Carries the three strings SendPublicMessage posts. Each field defaults to empty.
     */
    public class MyTaskParams {

        String msg = "";
        String username="";
        String osparam = "";

        MyTaskParams(String msg, String username,String osparam) {
            this.msg = msg;
            this.username = username;
            this.osparam=osparam;

        }
    }

    /**
     * Does the POST off the UI thread and reports in onPostExecute. Like any AsyncTask, each
     * instance can be executed only once.
     */
    public class SendPublicMessage extends AsyncTask<RecycleViewDriveradaptor.MyTaskParams, Void, Void> {
        /**
         * Stays "not executed" when the request throws before a line is read. That text is not
         * JSON, so onPostExecute then shows the failure toast.
         */
        String result = "not executed";
        String decodedString = "";


        String refreshedToken = FirebaseInstanceId.getInstance().getToken();



        protected void onPreExecute() {
        }

        protected Void doInBackground(RecycleViewDriveradaptor.MyTaskParams... params) {


            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL("https://www.schoolportal.example/sendselectedstudents.php").openConnection();

                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");

                // setDoInput and setDoOutput method depict handling of both send and receive
                conn.setDoInput(true);
                conn.setDoOutput(true);


                Calendar c = Calendar.getInstance();
                // mydate is the device's local date: four-digit year, two-digit month and day,
                // joined by dashes.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate = df.format(c.getTime());


                // Form-encoded request body
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("msg", params[0].msg)
                        .appendQueryParameter("username",params[0].username)
                        .appendQueryParameter("mydate",formattedDate)
                        .appendQueryParameter("notificationid",params[0].osparam);
                // Gives the body as key=value pairs joined by &, with values percent-encoded. For
                // example, username "a b" becomes username=a%20b.
                String query = builder.build().getEncodedQuery();

                // Open connection for sending data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();


                // Only the first line is read, so the server's reply must be JSON on one line.
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                result = in.readLine();

                in.close();

                conn.connect();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and failure alike, so the connection is released either way.
                if (conn != null) conn.disconnect();
            }





            return null;
        }

        protected void onPostExecute(Void param) {

            JSONObject object = null;
            String message = "";

            try {
                // A null line becomes "", so an empty reply also ends in JSONException and the
                // toast rather than a NullPointerException.
                object = new JSONObject(result == null ? "" : result);
                // A reply without "status" also throws, so the toast covers both unparseable
                // replies and a missing key. Any status value, whatever it says, shows nothing.
                message = object.getString("status");

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(mInflater.getContext(), "Notification could not be sent", Toast.LENGTH_LONG).show();
            }



        }
    }


}
