/*
 * Lets a teacher or coordinator choose a class, a subject taught in it and a file, optionally
 * narrow the receivers to chosen students, then upload the file over FTP and register it with a
 * form post. On start, one post fills the class spinner and the parallel code and subject lists.
 * Choosing a class refilters the subjects and clears any picked students. The student dialog
 * rebuilds the parallel usernames, names and checked arrays, which showchosen and the send button
 * both read by index. Sending runs the upload and the registration in one background task, so the
 * form is posted only after the file is stored.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The teacher (or coordinator) sends a document of a subject to a class, or to students of it picked
 * with a check box each (none picked: the whole class). The file is uploaded over FTP with the school
 * settings of social.php (host, user, pass, into the folder sd, served under fd) and registered by
 * sendattachment.php; the class then finds it in StudentAttachment, the teacher in the outbox.
 */
public class TeacherAttachment extends AppCompatActivity {
    /**
     * Parallel lists: index i holds a class code and one subject taught in that class. Both must
     * stay the same length for adapter to filter subjects by class.
     */
    ArrayList<String> allcodes = new ArrayList<>(), allsubjects = new ArrayList<>();
    /**
     * Parallel arrays by student index, where checked holds the text "true" or "false". They start
     * empty, so showchosen and the send loop run over nothing until the dialog has loaded
     * students.
     */
    String[] usernames = new String[0], names = new String[0], checked = new String[0];
    /**
     * The picked document. It is null until onActivityResult receives one, and the send button
     * refuses to run while it is null.
     */
    Uri file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_attachment);
        setTitle("Send Document");
        // Besides the username, these preferences hold the FTP host, user and pass and the folders
        // sd and fd, which are read only when a file is sent.
        final SharedPreferences prefs = getSharedPreferences("Initialized", MODE_PRIVATE);
        final String username = prefs.getString("username", null);
        final Spinner classes = (Spinner) findViewById(R.id.spinner2);
        final Spinner subjects = (Spinner) findViewById(R.id.spinner3);
        // The presence of the teacher1 key picks the page that lists the classes:
        // fillteacherclass.php when it is set, fillcoordinatorclass.php otherwise.
        boolean teacher = getSharedPreferences("teacher1pref", MODE_PRIVATE).contains("teacher1");
        // the classes, and the (class, subject) pairs this user may send documents for
        new post() {
            @Override
            protected void onPostExecute(String result) {
                // A failed request leaves the result as "not executed", which is not JSON, so it
                // lands in the catch and shows the connection toast.
                try {
                    JSONObject o = new JSONObject(result);
                    // allsubjects is read at the same index as allcodes, so the answer must give
                    // the subject array at least the length of the code array, or the loop ends in
                    // the catch.
                    for (int i = 0; i < o.getJSONArray("allcodes").length(); i++) {
                        allcodes.add(o.getJSONArray("allcodes").getString(i));
                        allsubjects.add(o.getJSONArray("allsubjects").getString(i));
                    }
                    // With no class given, adapter takes every code. The spinner then selects its
                    // first item, which runs the listener below and fills the subjects.
                    classes.setAdapter(adapter(o.getJSONArray("codes"), null));
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();
                }
            }
        }.execute("https://www.schoolportal.example/" + (teacher ? "fillteacherclass.php" : "fillcoordinatorclass.php"), "username", username);

        classes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps subject i only where allcodes[i] is the chosen class. For example, codes
                // [5A, 5A, 6B] with subjects [Math, Science, Art] give Math and Science for 5A.
                subjects.setAdapter(adapter(new JSONArray(allsubjects), classes.getSelectedItem().toString()));
                // Picked students belong to the previous class, so the picks are dropped.
                // usernames is left as it was, but every loop that reads picks stops at
                // checked.length, which is now zero.
                checked = new String[0];
                showchosen();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), 1);
            }
        });

        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the class list has loaded there is no class to ask about.
                if (classes.getSelectedItem() == null) return;
                new post() {
                    @Override
                    protected void onPostExecute(String result) {
                        try {
                            JSONObject o = new JSONObject(result);
                            // The three arrays are rebuilt on every opening, so earlier picks are
                            // lost and every student starts unchecked.
                            usernames = new String[o.getJSONArray("usernames").length()];
                            names = new String[usernames.length];
                            checked = new String[usernames.length];
                            for (int i = 0; i < usernames.length; i++) {
                                usernames[i] = o.getJSONArray("usernames").getString(i);
                                names[i] = o.getJSONArray("names").getString(i);
                                checked[i] = "false";
                            }
                            ListView list = new ListView(TeacherAttachment.this);
                            // The list adapter is handed the same checked array that showchosen
                            // reads once OK is pressed.
                            list.setAdapter(new CustomListAdaptorSelectedStudents(TeacherAttachment.this, usernames, names, checked));
                            new AlertDialog.Builder(TeacherAttachment.this).setTitle("Students").setView(list)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            showchosen();
                                        }
                                    }).show();
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();
                        }
                    }
                }.execute("https://www.schoolportal.example/selectstudentsnotification2019.php", "myclass", classes.getSelectedItem().toString(), "username", username);
            }
        });

        findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No subject is selected when no class has loaded, or when the chosen class has no
                // entry in allcodes.
                if (file == null || subjects.getSelectedItem() == null) {
                    Toast.makeText(getApplicationContext(), "Choose a class, a subject and a file", Toast.LENGTH_LONG).show();
                    return;
                }
                // The extension is first taken from the URI text. Content URIs often carry none,
                // so the MIME type reported by the content resolver is turned into an extension
                // instead.
                String type = MimeTypeMap.getFileExtensionFromUrl(file.toString());
                if (type.isEmpty()) type = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(file));
                // With no extension found, filetype is empty and the name has no suffix. Otherwise
                // the name is the current milliseconds, then the username, then the dotted
                // extension: 1234 and teacher1 with pdf give 1234teacher1.pdf.
                final String filetype = type == null || type.isEmpty() ? "" : "." + type, name = System.currentTimeMillis() + username + filetype;
                final String title = ((EditText) findViewById(R.id.editText)).getText().toString();
                final String remark = ((EditText) findViewById(R.id.editText2)).getText().toString();
                final String receiver = classes.getSelectedItem().toString(), subject = subjects.getSelectedItem().toString();
                StringBuilder students = new StringBuilder();
                // Joins the checked usernames with commas and no trailing comma. checked [true,
                // false, true] over [a, b, c] gives "a,c"; nothing checked gives an empty string.
                for (int i = 0; i < checked.length; i++)
                    if (checked[i].equals("true")) students.append(students.length() > 0 ? "," : "").append(usernames[i]);
                final String studentid = students.toString();
                // The form fields below reach super.doInBackground only after the upload.
                // attachment is fd followed by the stored name, and mydate is formatted with an
                // English locale so its digits stay ASCII on any device language.
                new post() {
                    @Override
                    protected String doInBackground(String... params) {
                        FTPClient ftp = new FTPClient();
                        try {
                            // Connects on port 21, the FTP default, to the host taken from the
                            // preferences.
                            ftp.connect(prefs.getString("host", null), FTP.DEFAULT_PORT);
                            boolean stored = false;
                            // A refused login skips the transfer and leaves stored false, so the
                            // method returns "not executed" and no form is posted.
                            if (ftp.login(prefs.getString("user", null), prefs.getString("pass", null))) {
                                ftp.changeWorkingDirectory(prefs.getString("sd", null));
                                // Passive mode has the client open the data connection to the
                                // server, rather than the server connecting back to the device.
                                ftp.enterLocalPassiveMode();
                                // Binary mode stores the bytes unchanged; the ASCII default would
                                // rewrite line endings and damage documents and images.
                                ftp.setFileType(FTP.BINARY_FILE_TYPE);
                                InputStream in = getContentResolver().openInputStream(file);
                                try {
                                    stored = ftp.storeFile(name, in);
                                } finally {
                                    in.close();
                                }
                                ftp.logout();
                            }
                            ftp.disconnect();
                            // Only a stored file lets the registration post go ahead. Otherwise
                            // onPostExecute gets "not executed", fails to parse it, and shows the
                            // connection toast.
                            if (!stored) return "not executed";
                        } catch (IOException e) {
                            e.printStackTrace();
                            // disconnect is tried only on an open connection, and its own failure
                            // is ignored so the task still returns a result.
                            if (ftp.isConnected()) {
                                try {
                                    ftp.disconnect();
                                } catch (IOException ignored) {
                                }
                            }
                            return "not executed";
                        }
                        // params are the execute arguments, so this posts the form to
                        // sendattachment.php with the uploaded file's name.
                        return super.doInBackground(params);
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        try {
                            Toast.makeText(getApplicationContext(), new JSONObject(result).getString("type"), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();
                        }
                    }
                }.execute("https://www.school.example/sendattachment.php", "title", title, "username", username,
                        "attachment", prefs.getString("fd", null) + name, "filetype", filetype, "receiver", receiver,
                        "mydate", new SimpleDateFormat("yyyy-MM-dd", new Locale("en")).format(new Date()),
                        "studentid", studentid, "subject", subject, "remark", remark);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code keeps any file chosen before.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            file = data.getData();
            ((TextView) findViewById(R.id.textView3)).setText(file.getLastPathSegment());
        }
    }

    /** Spinner items: the values, or only the subjects taught in that class when a class is given. */
    ArrayAdapter<String> adapter(JSONArray values, String theclass) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
        for (int i = 0; i < values.length(); i++)
            if (theclass == null || allcodes.get(i).equals(theclass)) adapter.add(values.optString(i));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /** Lists the students picked in the dialog. */
    void showchosen() {
        // Rebuilt from checked on each call, keeping only the entries that read "true" together
        // with the username and name at the same index.
        ArrayList<String> u = new ArrayList<>(), n = new ArrayList<>();
        for (int i = 0; i < checked.length; i++)
            if (checked[i].equals("true")) {
                u.add(usernames[i]);
                n.add(names[i]);
            }
        ((ListView) findViewById(R.id.ListView2)).setAdapter(new CustomListAdaptorSelectedTeachers(this, u.toArray(new String[0]), n.toArray(new String[0])));
    }

    /** Posts the form fields (name, value, ...) to the page given first; gives the first line of the answer. */
    public class post extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // The default stands when the request throws or gives null. It is not JSON, so every
            // onPostExecute here treats it as a connection error.
            String result = "not executed";
            try {
                Uri.Builder builder = new Uri.Builder();
                // Arguments after the URL are taken as name and value pairs. ["url", "username",
                // "t1", "myclass"] sends username=t1 and drops the unpaired myclass.
                for (int i = 1; i + 1 < params.length; i += 2) builder.appendQueryParameter(params[i], params[i + 1]);
                result = ExpandedAgenda.post(params[0], builder);
                if (result == null) result = "not executed";
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
