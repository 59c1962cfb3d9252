/*
 * Login screen and the entry point that skips it. onCreate reads "state" from the "Initialized"
 * preferences, and a stored role sends the user straight to HomeBase or Driver after the saved
 * language is applied. Otherwise the sign-in button saves the language chosen in the spinner and
 * starts postdata, which posts the credentials off the main thread. postdata.onPostExecute reads
 * the one-line JSON reply and acts on its "type": it stores a Gson-serialized profile and the
 * "Initialized" session values, starts registertoken to send this device's Firebase token for the
 * user, and opens that role's screen. The "Initialized" values written here decide where later
 * launches go.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Filled in onCreate. Both AsyncTasks read them again in onPostExecute, so the form must stay
     * in the layout.
     */
    EditText usernametxt,passwordtext;
    Button signin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        this.setTitle("Madrsti App Login");
        // "Initialized" holds the session that postdata.onPostExecute writes. A null "state" means
        // no login has completed, so only the form below is shown.
        SharedPreferences prefss = getSharedPreferences("Initialized", MODE_PRIVATE);
        String statet = prefss.getString("state", null);
        if(statet!=null){
            // teacher, student, admin and coor all share HomeBase, and only driver goes to Driver.
            // Any other stored value falls through to the login form.
            if(statet.equals("teacher") || statet.equals("student") || statet.equals("admin") || statet.equals("coor")){
                SharedPreferences prefs = getSharedPreferences("langpref", MODE_PRIVATE);
                String loca = prefs.getString("lang", null);
                // The language is applied before startActivity so the next screen resolves its
                // strings in that language.
                setLocale(loca);
                Intent myIntent = new Intent(MainActivity.this,HomeBase.class);
                // No finish follows, so execution goes on to set up the form and this activity
                // stays under the one just started.
                startActivity(myIntent);}
            else if(statet.equals("driver")){
                SharedPreferences prefs = getSharedPreferences("langpref", MODE_PRIVATE);
                String loca = prefs.getString("lang", null);
                setLocale(loca);
                Intent myIntent = new Intent(MainActivity.this,Driver.class);
                startActivity(myIntent);
            }
        }
        usernametxt=(EditText)findViewById(R.id.username);

        passwordtext=(EditText)findViewById(R.id.password);

        signin=(Button)findViewById(R.id.button);


        // The click saves the language first and then sends the login, so setLocale has already
        // run by the time the result screen opens.
        signin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The editor is committed once after both checks. If the spinner shows neither
                // label, no "lang" is written and any earlier value is kept.
                SharedPreferences.Editor edit1 = getApplicationContext().getSharedPreferences("langpref", MODE_PRIVATE).edit();
                Spinner spinner = (Spinner) findViewById(R.id.spinner4);
                if(spinner.getSelectedItem().toString().equals("English")){
                    edit1.putString("lang","en");
                    setLocale("en");
                }
                if(spinner.getSelectedItem().toString().equals("العربية")){
                    edit1.putString("lang","ar");
                    setLocale("ar");
                }
                edit1.commit();
                // The username is lowercased before sending and the password is sent as typed.
                // "android" fills the os field that the server receives.
                MyTaskParams params = new MyTaskParams(usernametxt.getText().toString().toLowerCase(),passwordtext.getText().toString(),"android");
                // execute runs doInBackground on a worker thread and onPostExecute back on the UI
                // thread, which is why the views are touched only there.
                new postdata().execute(params);
            }
        });
    }
    /**
     * Builds a Locale from a language code such as "en" or "ar" and writes it into the shared
     * Resources configuration. Views already on screen are not rebuilt here, so only resources
     * loaded afterwards use the new language.
     */
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

    }
    /**
     * The back press is swallowed, so the login screen cannot be left this way.
     */
    @Override
    public void onBackPressed() {
        // disable going back
        return;
    }

    /**
     * Carries the single argument passed to both AsyncTasks. Each task reads only params[0].
     */
    public class MyTaskParams {
        String usernameparam = "";
        String passwordparam = "";
        String osparam = "";
        MyTaskParams(String username, String password,String os) {
            this.usernameparam = username;
            this.passwordparam=password;
            this.osparam=os;
        }
    }
    /**
     * Sends the logged-in username together with this device's Firebase token under "member" and
     * the os value. It is started from each successful branch of postdata.onPostExecute.
     */
    public class registertoken extends AsyncTask<MyTaskParams, Void, Void> {
        String result = "not executed";
        String decodedString = "";
        /**
         * The token is read when the task object is built on the UI thread, not in doInBackground.
         */
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(MyTaskParams... params) {

            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://www.school-portal.example/registertoken.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // The values go in a form-encoded POST body. Uri.Builder percent-encodes each one,
                // and getEncodedQuery returns the pairs without a leading '?'; for example a name
                // of "a b" becomes "name=a%20b&member=...&os=android".
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("name", params[0].usernameparam)
                        .appendQueryParameter("member", refreshedToken)
                        .appendQueryParameter("os", params[0].osparam);


                String query = builder.build().getEncodedQuery();

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();

                // Only the first line of the reply is kept. If there is no line or an IOException
                // occurs, result stays "not executed".
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line = in.readLine();
                if (line != null) {
                    result = line;
                }
                in.close();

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
        protected void onPostExecute(Void result) {
            try {
                // A result of "not executed" is not valid JSON, so this throws and the catch below
                // handles it; the reply is only checked for a "type" key.
                JSONObject jsonObject = new JSONObject(this.result);
                jsonObject.getString("type");
            }catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Sends the login request, then on the UI thread routes by the reply's "type". It keeps the
     * progress dialog up from onPreExecute until the reply is handled.
     */
    public class postdata extends AsyncTask<MyTaskParams, Void, Void> {
        String result = "not executed";
        String decodedString = "";
         /**
          * Shown in onPreExecute and dismissed both on the normal path and in the JSONException
          * handler.
          */
         ProgressDialog Dialog = new ProgressDialog(MainActivity.this);
        @Override
        protected void onPreExecute() {
            Dialog.setMessage("Logging in...");
            Dialog.show();
        }

        @Override
        protected Void doInBackground(MyTaskParams... params) {

            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://www.school-portal.example/createteam2019.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("name", params[0].usernameparam)
                        .appendQueryParameter("member", params[0].passwordparam)
                        .appendQueryParameter("os", params[0].osparam);


                String query = builder.build().getEncodedQuery();

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();

                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line = in.readLine();
                if (line != null) {
                    result = line;
                }
                in.close();

                conn.connect();
            } catch (IOException e) {
                // After a network failure result is still "not executed", and onPostExecute
                // reports it through the JSONException toast.
                e.printStackTrace();

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                JSONObject jsonObject = new JSONObject(this.result);
                // The reply must be one JSON object with "type". The role branches also read
                // "name", "class" and "school", and any missing key throws a JSONException, which
                // ends in the failure toast.
                String type = jsonObject.getString("type");
                // These are separate ifs, but a given type matches at most one of them, and "coor"
                // and "admin" share the last one.
                if (type.equals("student") ) {
                    String name = jsonObject.getString("name");
                    List<studentpreferences> Lp1 = new ArrayList();
                    studentpreferences p1 = new studentpreferences();
                    p1.name = jsonObject.getString("name");
                    p1.username = usernametxt.getText().toString().toLowerCase();
                    p1.studentclass = jsonObject.getString("class");
                    p1.school = jsonObject.getString("school");
                    p1.password = passwordtext.getText().toString().toLowerCase();
                    Lp1.add(p1);
                    Gson gson = new Gson();
                    String Plan1 = gson.toJson(p1);
                    // Each role keeps its profile JSON in its own preference file and key:
                    // student1pref/student1, driver1pref/driver1, teacher1pref/teacher1,
                    // coor1pref/coor1, or adminpref/admin.
                    SharedPreferences.Editor edit = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE).edit();
                    edit.putString("student1", Plan1);
                    edit.commit();
                    // registertoken sends only the name and os values, so the literal "null" just
                    // fills the password slot.
                    MyTaskParams params = new MyTaskParams(usernametxt.getText().toString().toLowerCase(),"null","android");
                    new registertoken().execute(params);
                    // These values are what onCreate and MyFirebaseMessagingService later read
                    // through "state".
                    SharedPreferences.Editor editd = getSharedPreferences("Initialized",MODE_PRIVATE).edit();
                    editd.putString("state","student");
                    editd.putString("username",p1.username.trim());
                    editd.putString("password",passwordtext.getText().toString());
                    editd.putString("name",p1.name);
                    editd.putString("class",p1.studentclass);
                    editd.commit();
                    Intent myIntent = new Intent(MainActivity.this,HomeBase.class);
                    startActivity(myIntent);
                }
                if (type.equals("driver") ) {
                    String name1 = jsonObject.getString("type");

                    List<driverpreferences> Lp1 = new ArrayList();
                    driverpreferences p1 = new driverpreferences();
                    p1.name = jsonObject.getString("name");
                    p1.username = usernametxt.getText().toString().toLowerCase();
                    p1.school = jsonObject.getString("school");
                    // For a driver, the reply's "class" field is stored as the bus.
                    p1.bus = jsonObject.getString("class");
                    Lp1.add(p1);
                    Gson gson = new Gson();
                    String Plan1 = gson.toJson(p1);
                    SharedPreferences.Editor edit = getApplicationContext().getSharedPreferences("driver1pref", MODE_PRIVATE).edit();
                    edit.putString("driver1", Plan1);
                    edit.commit();
                    MyTaskParams params = new MyTaskParams(usernametxt.getText().toString().toLowerCase(),"null","android");
                    new registertoken().execute(params);
                    SharedPreferences.Editor editd = getSharedPreferences("Initialized",MODE_PRIVATE).edit();
                    editd.putString("state","driver");
                    editd.putString("username",p1.username.trim());
                    editd.putString("name",p1.name);
                    editd.putString("bus",p1.bus);
                    editd.commit();
                    Intent myIntent = new Intent(MainActivity.this,Driver.class);
                    startActivity(myIntent);
                }
                if (type.equals("teacher") ) {
                    List<teacherpreferences> Lp1 = new ArrayList();
                    teacherpreferences p1 = new teacherpreferences();
                    p1.name = jsonObject.getString("name");
                    // The teacher username is trimmed before it goes into the profile, while the
                    // student profile keeps the untrimmed lowercase text.
                    p1.username = usernametxt.getText().toString().toLowerCase().trim();
                    p1.teacherclass = jsonObject.getString("class");
                    p1.school = jsonObject.getString("school");
                    Lp1.add(p1);
                    Gson gson = new Gson();
                    String Plan1 = gson.toJson(p1);
                    SharedPreferences.Editor edit = getApplicationContext().getSharedPreferences("teacher1pref", MODE_PRIVATE).edit();
                    edit.putString("teacher1", Plan1);
                    edit.commit();
                    MyTaskParams params = new MyTaskParams(usernametxt.getText().toString().toLowerCase(),"null","android");
                    new registertoken().execute(params);
                    SharedPreferences.Editor editd = getSharedPreferences("Initialized",MODE_PRIVATE).edit();
                    editd.putString("state","teacher");
                    editd.putString("username",p1.username.trim());
                    editd.putString("password",passwordtext.getText().toString());
                    editd.putString("name",p1.name);
                    editd.commit();
                    Intent myIntent = new Intent(MainActivity.this,HomeBase.class);
                    startActivity(myIntent);
                }
                // coor and admin reuse the teacherpreferences shape. The ternaries pick the file
                // and key, and "state" stores the type itself, so onCreate routes both roles to
                // HomeBase.
                if (type.equals("coor") || type.equals("admin")) {
                    List<teacherpreferences> Lp1 = new ArrayList();
                    teacherpreferences p1 = new teacherpreferences();
                    p1.name = jsonObject.getString("name");
                    p1.username = usernametxt.getText().toString().toLowerCase().trim();
                    p1.teacherclass = jsonObject.getString("class");
                    p1.school = jsonObject.getString("school");
                    Lp1.add(p1);
                    Gson gson = new Gson();
                    String Plan1 = gson.toJson(p1);
                    SharedPreferences.Editor edit = getApplicationContext().getSharedPreferences(type.equals("coor") ? "coor1pref" : "adminpref", MODE_PRIVATE).edit();
                    edit.putString(type.equals("coor") ? "coor1" : "admin", Plan1);
                    edit.commit();
                    MyTaskParams params = new MyTaskParams(usernametxt.getText().toString().toLowerCase(),"null","android");
                    new registertoken().execute(params);
                    SharedPreferences.Editor editd = getSharedPreferences("Initialized",MODE_PRIVATE).edit();
                    editd.putString("state",type);
                    editd.putString("username",p1.username.trim());
                    editd.putString("password",passwordtext.getText().toString());
                    editd.putString("name",p1.name);
                    editd.commit();
                    Intent myIntent = new Intent(MainActivity.this,HomeBase.class);
                    startActivity(myIntent);
                }

                // Runs after whichever branch matched, including for a type that matches none,
                // where nothing else happens unless it is "error".
                Dialog.dismiss();
                // For "error" the hidden message view is revealed and the typed values stay in the
                // form for another try.
                if(type.equals("error")){
                    TextView err = (TextView)findViewById(R.id.textView18);
                    err.setVisibility(View.VISIBLE);
                }

            }catch (JSONException e) {
                e.printStackTrace();
                Dialog.dismiss();
                // One toast covers both a failed request (result still "not executed") and a reply
                // that lacks an expected field.
                Toast.makeText(MainActivity.this, "Login failed. Please check your connection and try again.", Toast.LENGTH_LONG).show();
            }

        }
    }
}
