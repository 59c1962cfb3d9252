/*
 * Sends one notification request to the school server as soon as the screen opens, and reports the
 * server's reply in a toast. onCreate reads the stored username and packs three values into
 * MyTaskParams: a message of the form gps,<username>, a fixed username field, and the current time
 * in milliseconds. It then runs SendPublicMessage, whose background step posts those values as a
 * form-encoded body and keeps the first response line. onPostExecute, back on the UI thread, reads
 * that line as JSON and toasts its status field.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Bus extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus);
        setTitle(R.string.bustitle);

        SharedPreferences prefsl = getSharedPreferences("langpref", MODE_PRIVATE);
        String lan=prefsl.getString("lang", null);
        Locale locale = new Locale(lan);
        if(lan.equals("ar")){
        }

        SharedPreferences prefs = getSharedPreferences("Initialized", MODE_PRIVATE);
        String username = prefs.getString("username", null);
        String s=Long.toString(Calendar.getInstance().getTimeInMillis());
        // The millisecond timestamp is passed as osparam and sent as notificationid, so each
        // opening of the screen sends a different id.
        MyTaskParams commandParams = new MyTaskParams("gps,"+username,"bususer01",s);
        SendPublicMessage cmd = new SendPublicMessage();
        cmd.execute(commandParams);
    }


    /**
     * Carries the three values for one request; SendPublicMessage reads only the first element of
     * its params array.
     */
    public class MyTaskParams {
        String msg="";
        String username="";
        String osparam="";

        MyTaskParams(String msg, String username, String osparam) {
            this.msg = msg;
            this.username = username;
            this.osparam=osparam;

        }
    }



    public class SendPublicMessage extends AsyncTask<MyTaskParams, Void, Void>
{


    /**
     * Written by doInBackground and read by onPostExecute. It becomes null if the response has no
     * line, and keeps its initial text if the request throws before the read.
     */
    String result = "not executed";
    String decodedString="";
    String refreshedToken = FirebaseInstanceId.getInstance().getToken();
    @Override
    protected void onPreExecute() {}
    @Override
    protected Void doInBackground(MyTaskParams... params) {
        HttpURLConnection connection = null;
        try {



             URL url = new URL("https://www.school-server.example/sendselectedstudents.php");
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);


            //params:

            Calendar cdd=Calendar.getInstance();
            // The date uses the device's default locale at the moment of sending, e.g. 2020-03-05.
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
            String myDate=sdf.format(cdd.getTime());

            Uri.Builder builder=new Uri.Builder().appendQueryParameter("msg", params[0].msg).appendQueryParameter("username", params[0].username).appendQueryParameter("mydate", myDate).appendQueryParameter("notificationid",params[0].osparam);
            String query = builder.build().getEncodedQuery();
            OutputStream os = connection.getOutputStream();

            BufferedWriter w= new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            //write data to the output stream
            w.write(query);

            w.flush();
            os.close();
            BufferedReader br= new BufferedReader(new InputStreamReader(connection.getInputStream()));
            // Only the first line of the response body is kept, so a multi-line JSON reply reaches
            // onPostExecute cut short.
            result=br.readLine();
            br.close();
            connection.connect();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    // onPostExecute displays the results of the AsyncTask.
    @Override
    protected void onPostExecute(Void result1)
    {

        try {
            // A null result becomes an empty string, so JSONObject throws JSONException; that
            // lands in the error toast, as does the unparsed initial text left when the server is
            // unreachable.
            JSONObject jobj= new JSONObject(result == null ? "" : result);
            String myres= jobj.getString("status");
            Toast.makeText(Bus.this.getApplicationContext(), myres, Toast.LENGTH_LONG).show();
            final CharSequence[] items = {"Send Notification", "Notification Feedback"};

        } catch (JSONException e) {
             Toast.makeText(Bus.this.getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();     e.printStackTrace();
        }



    }
}
}
