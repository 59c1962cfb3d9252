/*
 * Drives an Android screen where a student answers one dated subject item with a comment and up to
 * eight images, and can view, update or delete an answer already sent. onCreate copies the intent
 * extras into passedparams and starts fillmyresponse, whose result sets existflag,
 * loadingattachemtsurl and the buttons, then calls checkdates. onActivityResult fills image slots
 * and marks them in submitted. The upload button posts each marked image, and the sixth slot's
 * AsyncUploaderfinal then starts registerevent with attachemtsurl, which refetches the answer on a
 * parsable reply. Each AsyncTask posts form-encoded data to a path under BASE_URL and reads one
 * reply line.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State shared between callbacks is kept in String-array fields holding "yes", "no" or "none"
 * sentinels, and every test on them is an equals() against those literals. Click handlers,
 * onActivityResult and every onPreExecute and onPostExecute run on the UI thread. Each
 * doInBackground writes only fields of its own task object, apart from posting an error dialog.
 */
public class StudentResponse extends AppCompatActivity {

    /**
     * Index i holds the URL reported to the server for slot i+1: allfr[0] followed by the
     * generated file name when that slot was uploaded, otherwise "none". The upload handler
     * rewrites all eight entries before AsyncUploaderfinal reads them, and deletemyresponse resets
     * them.
     */
    String[] attachemtsurl = new String[8];
    /**
     * Attachment URLs of the answer already on the server, copied from row 0 of each attach array
     * by fillmyresponse. While existflag is "yes", a tap on slot i+1 opens entry i unless it is
     * "none". Entries stay null until a fetch returns at least one row.
     */
    String[] loadingattachemtsurl = new String[8];
    String[] passedparams = new String[4];
    /**
     * Absolute path of the file most recently made by createImageFile. Every camera result
     * (request codes 11 to 18) decodes this one path, so a later camera launch replaces the file
     * that an earlier launch's result would be read from.
     */
    String mCurrentPhotoPath;
    /**
     * "yes" when slot i+1 holds an image chosen or captured on this device. It is set in
     * onActivityResult and cleared by the Delete option and by deletemyresponse. The upload
     * handler sends only slots marked "yes", apart from the sixth slot's placeholder post.
     */
    String[] submitted = new String[8];
    /**
     * "yes" only while the fetched answer has at least one attachment that is not "none". It
     * decides whether image taps open the picker or the stored file, and whether the comment
     * button updates the comment or registers a new answer.
     */
    String[] existflag = new String[1];
    String[] postclicked = new String[1];

    String[] allsr = new String[1];
    String[] allsd = new String[1];
    /**
     * Filled from the "fr" preference. Its value is the prefix to which each generated upload file
     * name is appended when building attachemtsurl entries.
     */
    String[] allfr = new String[1];
    String[] allfd = new String[1];
    String[] allhost = new String[1];
    String[] alluser = new String[1];
    String[] allpass = new String[1];
    String[] alldresponse = new String[1];
    String[] allddocument = new String[1];
    String[] errorlist = new String[1];




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_response);



        // Hides the status bar for this window only.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTitle("Student Response");

        // Every slot starts empty: nothing picked, nothing to send, and no stored answer until
        // fillmyresponse reports one.
        postclicked[0] = "no";
        errorlist[0] = "no";
        submitted[0] = "no";
        submitted[1] = "no";
        submitted[2] = "no";
        submitted[3] = "no";
        submitted[4] = "no";
        submitted[5] = "no";
        submitted[6] = "no";
        submitted[7] = "no";
        attachemtsurl[0] = "none";
        attachemtsurl[1] = "none";
        attachemtsurl[2] = "none";
        attachemtsurl[3] = "none";
        attachemtsurl[4] = "none";
        attachemtsurl[5] = "none";
        attachemtsurl[6] = "none";
        attachemtsurl[7] = "none";
        existflag[0] = "no";





        // These extras identify the item being answered (code, date, subject) and the student
        // (user, name). resp controls the initial button state, and every server request below is
        // keyed from these values.
        Intent intent = getIntent();
        final String thecode = intent.getStringExtra("thecode");
        final String thedate = intent.getStringExtra("thedate");
        final String subject = intent.getStringExtra("subject");
        String theuser = intent.getStringExtra("theuser");
        String thename = intent.getStringExtra("thename");
        final String resp = intent.getStringExtra("resp");


        // The layout used throughout is: 0 item code, 1 subject, 2 date as yyyy-MM-dd (parsed by
        // checkdates), 3 student user, 4 student name.
        passedparams = new String[5];
        passedparams[0] = thecode;
        passedparams[1] = subject;
        passedparams[2] = thedate;
        passedparams[3] = theuser;
        passedparams[4] = thename;

        final TextView viewURL = (TextView) findViewById(R.id.textView100);
        final EditText studentcomm = (EditText) findViewById(R.id.editText3);
        // textView100 only displays the subject. The comment box editText3 is what every send
        // reads.
        viewURL.setText(subject);



        final Spinner spinner = (Spinner) findViewById(R.id.spinner2);
        // The "username" preference, not passedparams[3], is what the upload handler puts into
        // generated image file names.
        SharedPreferences SR = StudentResponse.this.getSharedPreferences("Initialized", MODE_PRIVATE);
        final String username = SR.getString("username", null);

        // Server-side settings saved under the same "Initialized" preferences; any key not yet
        // stored reads as null.
        SharedPreferences preferences = this.getSharedPreferences("Initialized", MODE_PRIVATE);
        allsr[0] = preferences.getString("sr", null);
        allsd[0] = preferences.getString("sd", null);
        allfr[0] = preferences.getString("fr", null);
        allfd[0] = preferences.getString("fd", null);
        allhost[0] = preferences.getString("host", null);
        alluser[0] = preferences.getString("user", null);
        allpass[0] = preferences.getString("pass", null);
        alldresponse[0] = preferences.getString("dresponse", null);
        allddocument[0] = preferences.getString("ddocument", null);


        Locale locale = new Locale("en");
        Calendar c = Calendar.getInstance();
        final SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd",locale);
        final String theday = dateformat1.format(c.getTime());
        // Loads any stored answer. fillmyresponse reads only the first four MyTaskParams
        // positions, sent as username, code, subject and date, so the other twelve are left empty.
        getstudentinfo(passedparams[0]);
        StudentResponse.MyTaskParams params7 = new StudentResponse.MyTaskParams(passedparams[3], thecode, subject, thedate, "", "", "", "", "", "", "", "", "", "", "", "");
        new fillmyresponse().execute(params7);


        Button buttonsend = (Button) findViewById(R.id.button13);
        Button buttonsent = (Button) findViewById(R.id.button11);
        Button buttondelete = (Button) findViewById(R.id.button12);


        // A resp of "no" hides delete and upload at the start. fillmyresponse may make delete
        // visible again when stored attachments exist, and checkdates may hide every button
        // afterwards.
        if (resp.equals("no"))
        {
            buttondelete.setVisibility(View.GONE);
            buttonsent.setVisibility(View.GONE);
        }






        // Deletion sends the same four keys as the fetch. deletemyresponse then clears the slots
        // locally whatever the server replied.
        buttondelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getstudentinfo(passedparams[0]);
                StudentResponse.MyTaskParams params7 = new StudentResponse.MyTaskParams(passedparams[3], thecode, subject, thedate, "", "", "", "", "", "", "", "", "", "", "", "");
                new deletemyresponse().execute(params7);
            }
        });






        // Opens HomeBase on top of this activity without finishing it.
        Button register2 = (Button)findViewById(R.id.button19);
        register2.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(StudentResponse.this, HomeBase.class);
                startActivity(i);
            }

        });





        // The comment button never uploads images. With a stored answer it only updates the
        // comment text; otherwise it registers an answer whose eight attachments are all "none".
        buttonsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                getstudentinfo(passedparams[0]);

                if (existflag[0].equals("yes"))
                {
                    // A comment update leaves the stored attachments alone. updatemycomment sends
                    // the text from the fifth position as studentcomment.
                    StudentResponse.MyTaskParams params4 = new StudentResponse.MyTaskParams(passedparams[3], thecode, subject, thedate, studentcomm.getText().toString(), "", "", "", "", "", "", "", "", "", "", "");
                    new updatemycomment().execute(params4);
                }
                else
                {
                    final Spinner spinner = (Spinner) findViewById(R.id.spinner2);
                    SharedPreferences SR = StudentResponse.this.getSharedPreferences("Initialized", MODE_PRIVATE);
                    final String username = SR.getString("username", null);
                    Locale locale = new Locale("en");
                    Calendar c = Calendar.getInstance();
                    final SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd",locale);
                    final String theday = dateformat1.format(c.getTime());
                    final EditText viewURL = (EditText) findViewById(R.id.editText3);
                    // Order matters because registerevent sends positions by index: user, subject,
                    // date, code, attach1, attach2, comment, empty teacher comment, empty rate,
                    // student name, then attach3 to attach8.
                    StudentResponse.MyTaskParams params = new StudentResponse.MyTaskParams(passedparams[3], passedparams[1], passedparams[2], passedparams[0], "none", "none", viewURL.getText().toString(), "", "", passedparams[4], "none", "none", "none", "none", "none", "none");

                    new registerevent().execute(params);
                }

            }
        });



        // Uploads every slot marked in submitted and records the resulting URLs in attachemtsurl.
        // The answer itself is registered later by AsyncUploaderfinal, not in this handler.
        buttonsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ImageView viewimg1 = (ImageView) findViewById(R.id.imageView1);
                final ImageView viewimg2= (ImageView) findViewById(R.id.imageView2);
                final ImageView viewimg3 = (ImageView) findViewById(R.id.imageView3);
                final ImageView viewimg4 = (ImageView) findViewById(R.id.imageView4);
                final ImageView viewimg5 = (ImageView) findViewById(R.id.imageView5);
                final ImageView viewimg6 = (ImageView) findViewById(R.id.imageView6);
                final ImageView viewimg7 = (ImageView) findViewById(R.id.imageView7);
                final ImageView viewimg8 = (ImageView) findViewById(R.id.imageView8);
                // Fixed name under which the sixth view's current picture is posted when that slot
                // has nothing new, so that the final uploader still runs.
                String randomname = "none6.jpg";




                // A name joins the current milliseconds, the trimmed username and the slot digit.
                // With 1700000000000 and " stu01 ", slot 1 gives 1700000000000stu011.jpg, and
                // attachemtsurl[0] becomes allfr[0] followed by that name. Each slot reads the
                // clock separately, so names in one batch can differ in the time part.
                if (submitted[0].equals("yes"))
                {
                    final String ImageName = System.currentTimeMillis() + username.trim() + "1.jpg";
                    attachemtsurl[0] = allfr[0] + ImageName;
                    Bitmap bitmap = ((BitmapDrawable)viewimg1.getDrawable()).getBitmap();
                    uploadImage(bitmap, ImageName);
                }
                else
                {
                    attachemtsurl[0] = "none";
                }

                if (submitted[1].equals("yes"))
                {
                    final String ImageName = System.currentTimeMillis() + username.trim() + "2.jpg";
                    attachemtsurl[1] = allfr[0] + ImageName;
                    Bitmap bitmap = ((BitmapDrawable)viewimg2.getDrawable()).getBitmap();
                    uploadImage(bitmap, ImageName);
                }
                else
                {
                    attachemtsurl[1] = "none";
                }

                if (submitted[2].equals("yes"))
                {
                    final String ImageName = System.currentTimeMillis() + username.trim() + "3.jpg";
                    attachemtsurl[2] = allfr[0] + ImageName;
                    Bitmap bitmap = ((BitmapDrawable)viewimg3.getDrawable()).getBitmap();
                    uploadImage(bitmap, ImageName);
                }
                else
                {
                    attachemtsurl[2] = "none";
                }

                if (submitted[3].equals("yes"))
                {
                    final String ImageName = System.currentTimeMillis() + username.trim() + "4.jpg";
                    attachemtsurl[3] = allfr[0] + ImageName;
                    Bitmap bitmap = ((BitmapDrawable)viewimg4.getDrawable()).getBitmap();
                    uploadImage(bitmap, ImageName);
                }
                else
                {
                    attachemtsurl[3] = "none";
                }

                if (submitted[4].equals("yes"))
                {
                    final String ImageName = System.currentTimeMillis() + username.trim() + "5.jpg";
                    attachemtsurl[4] = allfr[0] + ImageName;
                    Bitmap bitmap = ((BitmapDrawable)viewimg5.getDrawable()).getBitmap();
                    uploadImage(bitmap, ImageName);
                }
                else
                {
                    attachemtsurl[4] = "none";
                }

                // the sixth image always goes through the final uploader, which registers the response when done
                if (submitted[5].equals("yes"))
                {
                    final String ImageName = System.currentTimeMillis() + username.trim() + "6.jpg";
                    attachemtsurl[5] = allfr[0] + ImageName;
                    Bitmap bitmap = ((BitmapDrawable)viewimg6.getDrawable()).getBitmap();
                    uploadImagefinal(bitmap, ImageName);
                }
                else
                {
                    // With no new sixth image, whatever the sixth view shows is posted as
                    // none6.jpg while attachemtsurl[5] stays "none". AsyncUploaderfinal therefore
                    // still fires and registers the answer.
                    attachemtsurl[5] = "none";
                    final String ImageName = randomname;
                    Bitmap bitmap = ((BitmapDrawable)viewimg6.getDrawable()).getBitmap();
                    uploadImagefinal(bitmap, ImageName);
                }

                // Slots 7 and 8 are assigned after uploadImagefinal has started.
                // AsyncUploaderfinal's onPostExecute runs on the UI thread only after this handler
                // returns, so it still sees these URLs.
                if (submitted[6].equals("yes"))
                {
                    final String ImageName = System.currentTimeMillis() + username.trim() + "7.jpg";
                    attachemtsurl[6] = allfr[0] + ImageName;
                    Bitmap bitmap = ((BitmapDrawable)viewimg7.getDrawable()).getBitmap();
                    uploadImage(bitmap, ImageName);
                }
                else
                {
                    attachemtsurl[6] = "none";
                }


                if (submitted[7].equals("yes"))
                {
                    final String ImageName = System.currentTimeMillis() + username.trim() + "8.jpg";
                    attachemtsurl[7] = allfr[0] + ImageName;
                    Bitmap bitmap = ((BitmapDrawable)viewimg8.getDrawable()).getBitmap();
                    uploadImage(bitmap, ImageName);
                }
                else
                {
                    attachemtsurl[7] = "none";
                }

            }
        });





        // Each slot view has two modes: a picker dialog while existflag is "no", and a viewer for
        // the stored file while it is "yes".
        final ImageView viewimg1 = (ImageView) findViewById(R.id.imageView1);
        final ImageView viewimg2= (ImageView) findViewById(R.id.imageView2);
        final ImageView viewimg3 = (ImageView) findViewById(R.id.imageView3);
        final ImageView viewimg4 = (ImageView) findViewById(R.id.imageView4);
        final ImageView viewimg5 = (ImageView) findViewById(R.id.imageView5);
        final ImageView viewimg6 = (ImageView) findViewById(R.id.imageView6);
        final ImageView viewimg7 = (ImageView) findViewById(R.id.imageView7);
        final ImageView viewimg8 = (ImageView) findViewById(R.id.imageView8);



        // Slot 1 uses gallery request code 1 and camera code 11. Slots 2 to 8 follow the same
        // pattern with N and 10+N, which onActivityResult maps back to the view and the submitted
        // index.
        viewimg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (existflag[0].equals("no"))
                {
                    // Choice index 0 is the gallery, 1 the camera and 2 delete; the which checks
                    // below depend on this order.
                    final CharSequence[] op = {"Gallery Image", "Camera", "Delete"};
                    AlertDialog.Builder adb = new AlertDialog.Builder(StudentResponse.this);
                    adb.setItems(op, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                Intent i = new Intent(Intent.ACTION_PICK);
                                i.setType("image/*");
                                startActivityForResult(i, 1);
                            }

                            if (which == 1) {
                                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera is launched only when some app can handle image
                                // capture; otherwise choosing Camera does nothing.
                                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                    File photoFile = null;
                                    // If the file cannot be created, the exception is dropped and
                                    // photoFile stays null, so no camera is started.
                                    try {
                                        photoFile = createImageFile();
                                    } catch (IOException ex) {
                                    }
                                    if (photoFile != null) {
                                        // The camera writes the full picture into this file
                                        // through the content URI, so the camera result is read
                                        // from mCurrentPhotoPath rather than from the returned
                                        // intent. getUriForFile throws IllegalArgumentException
                                        // unless a provider with this authority is declared and
                                        // covers the directory.
                                        Uri photoURI = FileProvider.getUriForFile(StudentResponse.this, "com.example.android.fileprovidertns", photoFile);
                                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                        startActivityForResult(takePictureIntent, 11);
                                    }
                                }
                            }

                            // Delete only resets the slot on this device; nothing is sent to the
                            // server.
                            if (which == 2) {
                                viewimg1.setImageResource(R.drawable.backimage);
                                submitted[0] = "no";
                            }
                        }
                    });
                    adb.create().show();
                }
                else {
                    // With a stored answer, a tap hands the attachment URL to any app that handles
                    // ACTION_VIEW. A slot whose URL is "none" ignores the tap.
                    if (!loadingattachemtsurl[0].equals("none")) {
                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                        Uri aduri = Uri.parse(loadingattachemtsurl[0]);
                        pdfIntent.setData(aduri);
                        startActivity(pdfIntent);
                    }
                }
            }
        });






        // Slot 2: gallery code 2, camera code 12, flag submitted[1], stored URL
        // loadingattachemtsurl[1].
        viewimg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (existflag[0].equals("no")) {
                    final CharSequence[] op = {"Gallery Image", "Camera", "Delete"};
                    AlertDialog.Builder adb = new AlertDialog.Builder(StudentResponse.this);
                    adb.setItems(op, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                Intent i = new Intent(Intent.ACTION_PICK);
                                i.setType("image/*");
                                startActivityForResult(i, 2);
                            }

                            if (which == 1) {
                                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                    File photoFile = null;
                                    try {
                                        photoFile = createImageFile();
                                    } catch (IOException ex) {
                                    }
                                    if (photoFile != null) {
                                        Uri photoURI = FileProvider.getUriForFile(StudentResponse.this, "com.example.android.fileprovidertns", photoFile);
                                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                        startActivityForResult(takePictureIntent, 12);
                                    }
                                }
                            }

                            if (which == 2) {
                                viewimg2.setImageResource(R.drawable.backimage);
                                submitted[1] = "no";
                            }
                        }
                    });
                    adb.create().show();
                }
                else {
                    if (!loadingattachemtsurl[1].equals("none")) {
                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                        Uri aduri = Uri.parse(loadingattachemtsurl[1]);
                        pdfIntent.setData(aduri);
                        startActivity(pdfIntent);
                    }
                }
            }
        });






        // Slot 3: gallery code 3, camera code 13, flag submitted[2], stored URL
        // loadingattachemtsurl[2].
        viewimg3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (existflag[0].equals("no")) {
                    final CharSequence[] op = {"Gallery Image", "Camera", "Delete"};
                    AlertDialog.Builder adb = new AlertDialog.Builder(StudentResponse.this);
                    adb.setItems(op, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                Intent i = new Intent(Intent.ACTION_PICK);
                                i.setType("image/*");
                                startActivityForResult(i, 3);
                            }

                            if (which == 1) {
                                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                    File photoFile = null;
                                    try {
                                        photoFile = createImageFile();
                                    } catch (IOException ex) {
                                    }
                                    if (photoFile != null) {
                                        Uri photoURI = FileProvider.getUriForFile(StudentResponse.this, "com.example.android.fileprovidertns", photoFile);
                                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                        startActivityForResult(takePictureIntent, 13);
                                    }
                                }
                            }

                            if (which == 2) {
                                viewimg3.setImageResource(R.drawable.backimage);
                                submitted[2] = "no";
                            }
                        }
                    });
                    adb.create().show();
                }
                else {
                    if (!loadingattachemtsurl[2].equals("none")) {
                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                        Uri aduri = Uri.parse(loadingattachemtsurl[2]);
                        pdfIntent.setData(aduri);
                        startActivity(pdfIntent);
                    }
                }
            }
        });






        // Slot 4: gallery code 4, camera code 14, flag submitted[3], stored URL
        // loadingattachemtsurl[3].
        viewimg4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (existflag[0].equals("no")) {
                    final CharSequence[] op = {"Gallery Image", "Camera", "Delete"};
                    AlertDialog.Builder adb = new AlertDialog.Builder(StudentResponse.this);
                    adb.setItems(op, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                Intent i = new Intent(Intent.ACTION_PICK);
                                i.setType("image/*");
                                startActivityForResult(i, 4);
                            }

                            if (which == 1) {
                                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                    File photoFile = null;
                                    try {
                                        photoFile = createImageFile();
                                    } catch (IOException ex) {
                                    }
                                    if (photoFile != null) {
                                        Uri photoURI = FileProvider.getUriForFile(StudentResponse.this, "com.example.android.fileprovidertns", photoFile);
                                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                        startActivityForResult(takePictureIntent, 14);
                                    }
                                }
                            }

                            if (which == 2) {
                                viewimg4.setImageResource(R.drawable.backimage);
                                submitted[3] = "no";
                            }
                        }
                    });
                    adb.create().show();
                }
                else {
                    if (!loadingattachemtsurl[3].equals("none")) {
                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                        Uri aduri = Uri.parse(loadingattachemtsurl[3]);
                        pdfIntent.setData(aduri);
                        startActivity(pdfIntent);
                    }
                }
            }
        });


        // Slot 5: gallery code 5, camera code 15, flag submitted[4], stored URL
        // loadingattachemtsurl[4].
        viewimg5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (existflag[0].equals("no")) {
                    final CharSequence[] op = {"Gallery Image", "Camera", "Delete"};
                    AlertDialog.Builder adb = new AlertDialog.Builder(StudentResponse.this);
                    adb.setItems(op, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                Intent i = new Intent(Intent.ACTION_PICK);
                                i.setType("image/*");
                                startActivityForResult(i, 5);
                            }

                            if (which == 1) {
                                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                    File photoFile = null;
                                    try {
                                        photoFile = createImageFile();
                                    } catch (IOException ex) {
                                    }
                                    if (photoFile != null) {
                                        Uri photoURI = FileProvider.getUriForFile(StudentResponse.this, "com.example.android.fileprovidertns", photoFile);
                                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                        startActivityForResult(takePictureIntent, 15);
                                    }
                                }
                            }

                            if (which == 2) {
                                viewimg5.setImageResource(R.drawable.backimage);
                                submitted[4] = "no";
                            }
                        }
                    });
                    adb.create().show();
                }
                else {
                    if (!loadingattachemtsurl[4].equals("none")) {
                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                        Uri aduri = Uri.parse(loadingattachemtsurl[4]);
                        pdfIntent.setData(aduri);
                        startActivity(pdfIntent);
                    }
                }
            }
        });


        // Slot 6: gallery code 6, camera code 16, flag submitted[5], stored URL
        // loadingattachemtsurl[5]. Its picture is also the one AsyncUploaderfinal posts when
        // nothing new was chosen.
        viewimg6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (existflag[0].equals("no")) {
                    final CharSequence[] op = {"Gallery Image", "Camera", "Delete"};
                    AlertDialog.Builder adb = new AlertDialog.Builder(StudentResponse.this);
                    adb.setItems(op, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                Intent i = new Intent(Intent.ACTION_PICK);
                                i.setType("image/*");
                                startActivityForResult(i, 6);
                            }

                            if (which == 1) {
                                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                    File photoFile = null;
                                    try {
                                        photoFile = createImageFile();
                                    } catch (IOException ex) {
                                    }
                                    if (photoFile != null) {
                                        Uri photoURI = FileProvider.getUriForFile(StudentResponse.this, "com.example.android.fileprovidertns", photoFile);
                                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                        startActivityForResult(takePictureIntent, 16);
                                    }
                                }
                            }

                            if (which == 2) {
                                viewimg6.setImageResource(R.drawable.backimage);
                                submitted[5] = "no";
                            }
                        }
                    });
                    adb.create().show();
                }
                else {
                    if (!loadingattachemtsurl[5].equals("none")) {
                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                        Uri aduri = Uri.parse(loadingattachemtsurl[5]);
                        pdfIntent.setData(aduri);
                        startActivity(pdfIntent);
                    }
                }
            }
        });



        // Slot 7: gallery code 7, camera code 17, flag submitted[6], stored URL
        // loadingattachemtsurl[6].
        viewimg7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (existflag[0].equals("no")) {
                    final CharSequence[] op = {"Gallery Image", "Camera", "Delete"};
                    AlertDialog.Builder adb = new AlertDialog.Builder(StudentResponse.this);
                    adb.setItems(op, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                Intent i = new Intent(Intent.ACTION_PICK);
                                i.setType("image/*");
                                startActivityForResult(i, 7);
                            }

                            if (which == 1) {
                                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                    File photoFile = null;
                                    try {
                                        photoFile = createImageFile();
                                    } catch (IOException ex) {
                                    }
                                    if (photoFile != null) {
                                        Uri photoURI = FileProvider.getUriForFile(StudentResponse.this, "com.example.android.fileprovidertns", photoFile);
                                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                        startActivityForResult(takePictureIntent, 17);
                                    }
                                }
                            }

                            if (which == 2) {
                                viewimg7.setImageResource(R.drawable.backimage);
                                submitted[6] = "no";
                            }
                        }
                    });
                    adb.create().show();
                }
                else {
                    if (!loadingattachemtsurl[6].equals("none")) {
                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                        Uri aduri = Uri.parse(loadingattachemtsurl[6]);
                        pdfIntent.setData(aduri);
                        startActivity(pdfIntent);
                    }
                }
            }
        });


        // Slot 8: gallery code 8, camera code 18, flag submitted[7], stored URL
        // loadingattachemtsurl[7].
        viewimg8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (existflag[0].equals("no")) {
                    final CharSequence[] op = {"Gallery Image", "Camera", "Delete"};
                    AlertDialog.Builder adb = new AlertDialog.Builder(StudentResponse.this);
                    adb.setItems(op, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                Intent i = new Intent(Intent.ACTION_PICK);
                                i.setType("image/*");
                                startActivityForResult(i, 8);
                            }

                            if (which == 1) {
                                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                    File photoFile = null;
                                    try {
                                        photoFile = createImageFile();
                                    } catch (IOException ex) {
                                    }
                                    if (photoFile != null) {
                                        Uri photoURI = FileProvider.getUriForFile(StudentResponse.this, "com.example.android.fileprovidertns", photoFile);
                                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                        startActivityForResult(takePictureIntent, 18);
                                    }
                                }
                            }

                            if (which == 2) {
                                viewimg8.setImageResource(R.drawable.backimage);
                                submitted[7] = "no";
                            }
                        }
                    });
                    adb.create().show();
                }
                else {
                    if (!loadingattachemtsurl[7].equals("none")) {
                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                        Uri aduri = Uri.parse(loadingattachemtsurl[7]);
                        pdfIntent.setData(aduri);
                        startActivity(pdfIntent);
                    }
                }
            }
        });

    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1 to 8 are gallery picks for slots 1 to 8, and 11 to 18 are camera
        // captures for the same slots. Any other code, or a result other than RESULT_OK, changes
        // nothing.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    try {
                        ImageView imageView = (ImageView) findViewById(R.id.imageView1);
                        // The gallery returns a content URI. The stream is decoded at full size
                        // and closed, and only then is the slot marked for upload. A
                        // FileNotFoundException leaves both the view and submitted unchanged.
                        final Uri imageUri = data.getData();
                        final InputStream imageStream = getContentResolver().openInputStream(imageUri);
                        final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                        closeStream(imageStream);

                        submitted[0] = "yes";
                        imageView.setImageBitmap(selectedImage);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Cases 2 to 8 repeat case 1 for views 2 to 8 and submitted[1] to submitted[7].
            case 2:
                if (resultCode == RESULT_OK) {
                    try {
                        ImageView imageView = (ImageView) findViewById(R.id.imageView2);
                        final Uri imageUri = data.getData();
                        final InputStream imageStream = getContentResolver().openInputStream(imageUri);
                        final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                        closeStream(imageStream);

                        submitted[1] = "yes";
                        imageView.setImageBitmap(selectedImage);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 3:
                if (resultCode == RESULT_OK) {
                    try {
                        ImageView imageView = (ImageView) findViewById(R.id.imageView3);
                        final Uri imageUri = data.getData();
                        final InputStream imageStream = getContentResolver().openInputStream(imageUri);
                        final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                        closeStream(imageStream);

                        submitted[2] = "yes";
                        imageView.setImageBitmap(selectedImage);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 4:
                if (resultCode == RESULT_OK) {
                    try {
                        ImageView imageView = (ImageView) findViewById(R.id.imageView4);
                        final Uri imageUri = data.getData();
                        final InputStream imageStream = getContentResolver().openInputStream(imageUri);
                        final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                        closeStream(imageStream);

                        submitted[3] = "yes";
                        imageView.setImageBitmap(selectedImage);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 5:
                if (resultCode == RESULT_OK) {
                    try {
                        ImageView imageView = (ImageView) findViewById(R.id.imageView5);
                        final Uri imageUri = data.getData();
                        final InputStream imageStream = getContentResolver().openInputStream(imageUri);
                        final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                        closeStream(imageStream);

                        submitted[4] = "yes";
                        imageView.setImageBitmap(selectedImage);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 6:
                if (resultCode == RESULT_OK) {
                    try {
                        ImageView imageView = (ImageView) findViewById(R.id.imageView6);
                        final Uri imageUri = data.getData();
                        final InputStream imageStream = getContentResolver().openInputStream(imageUri);
                        final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                        closeStream(imageStream);

                        submitted[5] = "yes";
                        imageView.setImageBitmap(selectedImage);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;


            case 7:
                if (resultCode == RESULT_OK) {
                    try {
                        ImageView imageView = (ImageView) findViewById(R.id.imageView7);
                        final Uri imageUri = data.getData();
                        final InputStream imageStream = getContentResolver().openInputStream(imageUri);
                        final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                        closeStream(imageStream);
                        submitted[6] = "yes";
                        imageView.setImageBitmap(selectedImage);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 8:
                if (resultCode == RESULT_OK) {
                    try {
                        ImageView imageView = (ImageView) findViewById(R.id.imageView8);
                        final Uri imageUri = data.getData();
                        final InputStream imageStream = getContentResolver().openInputStream(imageUri);
                        final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                        closeStream(imageStream);
                        submitted[7] = "yes";
                        imageView.setImageBitmap(selectedImage);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;






            // A camera result carries no image data to read. The picture is the file whose path
            // createImageFile stored, decoded here at full resolution.
            case 11:
                if (resultCode == RESULT_OK) {
                    ImageView imageView = (ImageView) findViewById(R.id.imageView1);


                    Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, null);
                    BitmapDrawable ob = new BitmapDrawable(getResources(), bitmap);
                    submitted[0] = "yes";
                    imageView.setImageBitmap(bitmap);


                }
                break;

            // Cases 12 to 18 repeat case 11 for views 2 to 8, all reading the same
            // mCurrentPhotoPath.
            case 12:
                if (resultCode == RESULT_OK) {
                    ImageView imageView = (ImageView) findViewById(R.id.imageView2);


                    Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, null);
                    BitmapDrawable ob = new BitmapDrawable(getResources(), bitmap);
                    submitted[1] = "yes";
                    imageView.setImageBitmap(bitmap);


                }
                break;

            case 13:
                if (resultCode == RESULT_OK) {
                    ImageView imageView = (ImageView) findViewById(R.id.imageView3);


                    Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, null);
                    BitmapDrawable ob = new BitmapDrawable(getResources(), bitmap);
                    submitted[2] = "yes";
                    imageView.setImageBitmap(bitmap);


                }
                break;


            case 14:
                if (resultCode == RESULT_OK) {
                    ImageView imageView = (ImageView) findViewById(R.id.imageView4);


                    Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, null);
                    BitmapDrawable ob = new BitmapDrawable(getResources(), bitmap);
                    submitted[3] = "yes";
                    imageView.setImageBitmap(bitmap);


                }
                break;

            case 15:
                if (resultCode == RESULT_OK) {
                    ImageView imageView = (ImageView) findViewById(R.id.imageView5);


                    Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, null);
                    BitmapDrawable ob = new BitmapDrawable(getResources(), bitmap);
                    submitted[4] = "yes";
                    imageView.setImageBitmap(bitmap);


                }
                break;


            case 16:
                if (resultCode == RESULT_OK) {
                    ImageView imageView = (ImageView) findViewById(R.id.imageView6);


                    Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, null);
                    BitmapDrawable ob = new BitmapDrawable(getResources(), bitmap);
                    submitted[5] = "yes";
                    imageView.setImageBitmap(bitmap);


                }
                break;




            case 17:
                if (resultCode == RESULT_OK) {
                    ImageView imageView = (ImageView) findViewById(R.id.imageView7);


                    Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, null);
                    BitmapDrawable ob = new BitmapDrawable(getResources(), bitmap);
                    submitted[6] = "yes";
                    imageView.setImageBitmap(bitmap);


                }
                break;


            case 18:
                if (resultCode == RESULT_OK) {
                    ImageView imageView = (ImageView) findViewById(R.id.imageView8);


                    Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, null);
                    BitmapDrawable ob = new BitmapDrawable(getResources(), bitmap);
                    submitted[7] = "yes";
                    imageView.setImageBitmap(bitmap);


                }
                break;
        }
    }

    /**
     * Resolves a content URI to a file path by querying its DATA column and reading the first row.
     * The cursor is closed in finally whether or not the lookup throws. getColumnIndexOrThrow
     * throws IllegalArgumentException when the provider lacks that column.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Closes a stream opened for decoding. A null stream is skipped, and a close failure is only
     * logged.
     */
    private void closeStream(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks for the stored student whose studentclass equals thecode and returns {username, name};
     * when nothing matches, both entries stay null. Each record is a JSON string in the
     * "student1pref" preferences, decoded with Gson into studentpreferences.
     */
    public String[] getstudentinfo(String thecode) {
        String username = "";
        String[] resultlist = new String[2];
        String name = "";
        studentpreferences s1pref = new studentpreferences();
        SharedPreferences aduser = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
        // The else-if chain decodes only the lowest-numbered key present. If student1 exists but
        // belongs to another class, student2 to student6 are never examined and both result
        // entries stay null.
        if (aduser.contains("student1"))
        {
            Gson gson = new Gson();
            String json = aduser.getString("student1","");
            s1pref = gson.fromJson(json, studentpreferences.class);
            if (s1pref.studentclass.equals(thecode))
            {
                username = s1pref.username;
                name = s1pref.name;
                resultlist[0] = username;
                resultlist[1] = name;
            }
        }
        else if (aduser.contains("student2"))
        {
            Gson gson = new Gson();
            String json = aduser.getString("student2","");
            s1pref = gson.fromJson(json, studentpreferences.class);
            if (s1pref.studentclass.equals(thecode))
            {
                username = s1pref.username;
                name = s1pref.name;
                resultlist[0] = username;
                resultlist[1] = name;
            }
        }
        else if (aduser.contains("student3"))
        {
            Gson gson = new Gson();
            String json = aduser.getString("student3","");
            s1pref = gson.fromJson(json, studentpreferences.class);
            if (s1pref.studentclass.equals(thecode))
            {
                username = s1pref.username;
                name = s1pref.name;
                resultlist[0] = username;
                resultlist[1] = name;
            }
        }
        else if (aduser.contains("student4"))
        {
            Gson gson = new Gson();
            String json = aduser.getString("student4","");
            s1pref = gson.fromJson(json, studentpreferences.class);
            if (s1pref.studentclass.equals(thecode))
            {
                username = s1pref.username;
                name = s1pref.name;
                resultlist[0] = username;
                resultlist[1] = name;
            }
        }
        else if (aduser.contains("student5"))
        {
            Gson gson = new Gson();
            String json = aduser.getString("student5","");
            s1pref = gson.fromJson(json, studentpreferences.class);
            if (s1pref.studentclass.equals(thecode))
            {
                username = s1pref.username;
                name = s1pref.name;
                resultlist[0] = username;
                resultlist[1] = name;
            }
        }
        else if (aduser.contains("student6"))
        {
            Gson gson = new Gson();
            String json = aduser.getString("student6","");
            s1pref = gson.fromJson(json, studentpreferences.class);
            if (s1pref.studentclass.equals(thecode))
            {
                username = s1pref.username;
                name = s1pref.name;
                resultlist[0] = username;
                resultlist[1] = name;
            }
        }
        return resultlist;
    }




    /**
     * Creates a new empty .jpg in the app's pictures directory and records its path in
     * mCurrentPhotoPath for the camera result. The name is JPEG_, a yyyyMMdd_HHmmss stamp and an
     * underscore, followed by createTempFile's own unique part and .jpg.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // getExternalFilesDir is app-specific storage. It can return null when external storage is
        // unavailable, and createTempFile then falls back to the system temporary directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }







    /**
     * Decodes a file downsampled by a power of two: a first pass reads only the bounds, then scale
     * keeps doubling while both sides divided by twice the scale stay at least 450. For 2000x1500,
     * scale 2 is taken (1000 and 750) and scale 4 is refused (1500/2/2 is 375), so the image
     * decodes at about 1000x750. A missing file returns null.
     */
    private Bitmap decodeFile(File f) {
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            int scale = 1;
            // inJustDecodeBounds fills outWidth and outHeight without allocating pixels, so only
            // the second decode costs memory.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);

            // halve the sample size while both sides stay at or above 450 pixels
            while (o.outWidth / scale / 2 >= 450 && o.outHeight / scale / 2 >= 450) {
                scale *= 2;
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // An inSampleSize of N keeps every Nth pixel in each direction, so scale 2 yields a
            // quarter of the pixels.
            return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);

        } catch (FileNotFoundException e) {
            return null;
        }
    }






    /**
     * Writes the bitmap to the fixed file Pic/resized.im on external storage, creating the folder
     * when absent and deleting any previous copy first, so only the latest result is kept.
     */
    private void ImageResizer(Bitmap bmOriginal) {

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/Pic");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        final File file = new File(myDir, "resized.im");
        if (file.exists()) {
            file.delete();
            SaveResized(file,bmOriginal);
        } else {
            SaveResized(file,bmOriginal);
        }

    }




    /**
     * Compresses at JPEG quality 90 into the given file. Any failure, including a missing
     * directory, is only logged.
     */
    private void SaveResized(File fileI,Bitmap bmI)
    {
        try {
            FileOutputStream out = new FileOutputStream(fileI);

            bmI.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Root for every request on this screen: uploadserverandroid.php for images, and
     * getmyresponse.php, studentresponse.php, updatecomment.php and deleteresponse.php for the
     * answer record.
     */
    static final String BASE_URL = "https://www.school-server.example/";

    /**
     * Sends one image without touching the answer record. The bitmap becomes a quality-25 JPEG,
     * then Base64 text, then an image/fname form body posted by AsyncUploader. fname is the same
     * name already placed in attachemtsurl, so the stored URL and the uploaded file agree.
     */
    private void uploadImage(Bitmap bitmap, String fname     ) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The low quality keeps the Base64 text small, since the whole image travels inside a
        // single form field.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 25, stream);
        byte[] imageBytes = stream.toByteArray();
        // Base64.DEFAULT wraps lines with newlines. getQuery percent-encodes those along with +, /
        // and =, so the body stays a valid form value.
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        List<Pair<String, String>> parameters = new ArrayList<>();
        parameters.add(new Pair<>("image", encodedImage));
        parameters.add (new Pair<>("fname", fname));

        try {
            // UnsupportedEncodingException can only come from getQuery's UTF-8 lookup, which every
            // Java platform provides. If it were thrown, nothing would be sent.
            new AsyncUploader().execute(BASE_URL + "uploadserverandroid.php", getQuery(parameters));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }


    /**
     * Same encoding as uploadImage, but AsyncUploaderfinal registers the whole answer once its
     * post succeeds. The upload handler calls this exactly once per click, for slot 6.
     */
    private void uploadImagefinal(Bitmap bitmap, String fname) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 25, stream);
        byte[] imageBytes = stream.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        List<Pair<String, String>> parameters = new ArrayList<>();
        parameters.add(new Pair<>("image", encodedImage));
        parameters.add (new Pair<>("fname", fname));

        try {
            new AsyncUploaderfinal().execute(BASE_URL + "uploadserverandroid.php", getQuery(parameters));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }


    @NonNull
    private String getQuery(List<Pair<String, String>> parameters) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Pair<String, String> item : parameters) {
            if (first)
                first = false;
            else
                sb.append("&");
            sb.append(URLEncoder.encode(item.first, "UTF-8"));
            sb.append("=");
            sb.append(URLEncoder.encode(item.second, "UTF-8"));
        }
        return sb.toString();
    }


    /**
     * Last upload of a batch. It shows a progress dialog and posts the sixth slot's image. Only if
     * the post threw no IOException does it start registerevent with every attachemtsurl entry.
     */
    private class AsyncUploaderfinal extends AsyncTask<String, Integer, String> {
        ProgressDialog Dialog = new ProgressDialog(StudentResponse.this);
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background step completes, so the flag written there is the one seen.
         */
        boolean uploadfailed = false;



        @Override
        protected void onPreExecute() {
            Dialog.setMessage("Uploading please wait");
            Dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the full URL and params[1] the already encoded form body from getQuery.
            String urlString = params[0]; // URL to call
            String data = params[1];
            HttpURLConnection urlConnection = null; //to connect to URL
            try {
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.connect();
                // OutputStreamWriter without a charset uses the platform default. The body is
                // plain ASCII after URL encoding, so that choice does not change the bytes.
                OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
                out.write(data); //Write data
                out.flush();
                //Read response
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"), 8);
                // Only the first reply line is returned, and onPostExecute does not inspect it. A
                // reply of any content, or none, counts as success.
                return in.readLine();

            } catch (IOException e) {
                e.printStackTrace();
                // Marks the failure so that onPostExecute only closes the progress dialog and
                // registers nothing.
                uploadfailed = true;

                // dialogs can only be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final AlertDialog.Builder runtimedialog = new AlertDialog.Builder(StudentResponse.this);
                        runtimedialog.setTitle("Connection Error !! ");
                        runtimedialog.setNegativeButton("OK",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        runtimedialog.setMessage("حدث خطا في التحميل الرجاء المحاولة لاحقا ");
                        runtimedialog.show();
                    }
                });


            } finally {
                // disconnect runs on every path, including the early return of the reply line.
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
            return null;
        }


        @Override
        protected void onPostExecute(final String data) {
            // On failure no answer is registered. attachemtsurl keeps the URLs just assigned until
            // the next upload click rewrites them.
            if (uploadfailed) {
                Dialog.cancel();
                return;
            }



            final Spinner spinner = (Spinner) findViewById(R.id.spinner2);
            SharedPreferences SR = StudentResponse.this.getSharedPreferences("Initialized", MODE_PRIVATE);
            final String username = SR.getString("username", null);
            Locale locale = new Locale("en");
            Calendar c = Calendar.getInstance();
            final SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd", locale);
            final String theday = dateformat1.format(c.getTime());
            getstudentinfo(passedparams[0]);
            final EditText viewURL = (EditText) findViewById(R.id.editText3);
            // The registerevent positions are built from passedparams and the comment box at this
            // moment, so text edited during the upload is what gets sent. attach1 and attach2 take
            // positions 5 and 6, and attach3 to attach8 take positions 11 to 16.
            StudentResponse.MyTaskParams params = new StudentResponse.MyTaskParams(passedparams[3], passedparams[1], passedparams[2], passedparams[0], attachemtsurl[0], attachemtsurl[1], viewURL.getText().toString(), "", "", passedparams[4], attachemtsurl[2], attachemtsurl[3], attachemtsurl[4], attachemtsurl[5], attachemtsurl[6], attachemtsurl[7]);

            new registerevent().execute(params);

            // registerevent runs asynchronously, so the progress dialog closes before the server
            // confirms the answer.
            Dialog.cancel();

        }


    }





    /**
     * Posts one non-final image with its own progress dialog. Nothing waits for it, so
     * registration by AsyncUploaderfinal does not depend on these posts finishing. Success and
     * failure differ only in the error dialog.
     */
    private class AsyncUploader extends AsyncTask<String, Integer, String> {
        ProgressDialog Dialog = new ProgressDialog(StudentResponse.this);



        @Override
        protected void onPreExecute() {
            Dialog.setMessage("Uploading please wait");
            Dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String urlString = params[0]; // URL to call
            String data = params[1];
            HttpURLConnection urlConnection = null; //to connect to URL
            try {
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.connect();
                OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
                out.write(data); //Write data
                out.flush();
                //Read response
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"), 8);
                return in.readLine();
            } catch (IOException e) {
                e.printStackTrace();

                // dialogs can only be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final AlertDialog.Builder runtimedialog = new AlertDialog.Builder(StudentResponse.this);
                        runtimedialog.setTitle("Connection Error !! ");
                        runtimedialog.setNegativeButton("OK",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        runtimedialog.setMessage("حدث خطا في التحميل الرجاء المحاولة لاحقا ");
                        runtimedialog.show();
                    }
                });


            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
            return null;
        }


        @Override
        protected void onPostExecute(final String data) {
            // Closes the dialog whatever happened; the reply line passed in is ignored.
            Dialog.cancel();

        }
    }




    /**
     * Positional carrier of sixteen strings shared by the four answer tasks. Field names do not
     * match the contents: each task decides the form key for each position. fillmyresponse sends
     * msg as username, username as code, attacurl as subject and filetype as date, while
     * registerevent uses all sixteen. Callers must fill positions in the order the consuming task
     * reads them.
     */
    public class MyTaskParams {
        String msg = "";
        String username = "";
        String attacurl = "";
        String filetype = "";
        String receiveclass = "";
        String mydate = "";
        String studentid = "";
        String subject = "";
        String remark = "";
        String prefinal = "";
        String prefinal2 = "";
        String prefinal3 = "";
        String prefinal4 = "";
        String prefinal5 = "";
        String prefinal6 = "";
        String prefinal7 = "";





        MyTaskParams(String msg, String username, String attacurl, String filetype, String receiveclass, String mydate, String studentid, String subject, String remark, String prefinal, String prefinal2, String prefinal3, String prefinal4, String prefinal5, String prefinal6, String prefinal7) {
            this.msg = msg;
            this.username = username;
            this.attacurl = attacurl;
            this.filetype = filetype;
            this.receiveclass = receiveclass;
            this.mydate = mydate;
            this.studentid = studentid;
            this.subject = subject;
            this.remark = remark;
            this.prefinal = prefinal;
            this.prefinal2 = prefinal2;
            this.prefinal3 = prefinal3;
            this.prefinal4 = prefinal4;
            this.prefinal5 = prefinal5;
            this.prefinal6 = prefinal6;
            this.prefinal7 = prefinal7;




        }
    }

    /**
     * Fetches the stored answer for user, code, subject and date. It then fills in the comment,
     * teacher comment and rate, marks slots that have files, records their URLs, sets existflag
     * and button visibility, and finally applies checkdates. A missing or unparsable reply only
     * shows a toast.
     */
    class fillmyresponse extends AsyncTask<StudentResponse.MyTaskParams, Void, Void> {
        String result = "not executed";
        ListView lv1;
        /**
         * Shown for the whole fetch and dismissed on both parse outcomes.
         */
        ProgressDialog Dialog = new ProgressDialog(StudentResponse.this);



        protected void onPreExecute() {
            Dialog.setMessage("Loading ...");
            Dialog.show();
        }

        @Override
        protected Void doInBackground(StudentResponse.MyTaskParams... params) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(BASE_URL + "getmyresponse.php");
                conn = (HttpURLConnection) url.openConnection();
                // Reads wait at most 10 seconds and connecting at most 15. A timeout is an
                // IOException, which leaves result at "not executed".
                conn.setReadTimeout(10000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Uri.Builder only assembles the percent-encoded query string here. It is written
                // as the POST body, not appended to the URL.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("username", params[0].msg)
                        .appendQueryParameter("code", params[0].username)
                        .appendQueryParameter("subject", params[0].attacurl)
                        .appendQueryParameter("date", params[0].filetype);


                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                bw.write(query);
                bw.flush();
                os.close();
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // The reply is expected as a single JSON line; anything after the first line break
                // is not read.
                result = in.readLine();
                in.close();
                conn.connect();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) conn.disconnect();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            SharedPreferences lpref = StudentResponse.this.getSharedPreferences("langpref", MODE_PRIVATE);
            String thechosen = lpref.getString("lang", null);


            try {

                // A null reply becomes "". Both that and the untouched "not executed" fail to
                // parse and land in the JSONException branch with its toast.
                JSONObject object = new JSONObject(result == null ? "" : result);
                // All thirteen arrays must be present; a missing key throws JSONException before
                // any view changes.
                JSONArray names = object.getJSONArray("studentname");
                JSONArray ids = object.getJSONArray("studentusername");
                JSONArray attach1 = object.getJSONArray("attach1");
                JSONArray attach2 = object.getJSONArray("attach2");
                JSONArray studentcomme = object.getJSONArray("studentcomment");
                JSONArray teachercomme = object.getJSONArray("teachercomment");
                JSONArray ratee = object.getJSONArray("rate");
                JSONArray attach3 = object.getJSONArray("attach3");
                JSONArray attach4 = object.getJSONArray("attach4");
                JSONArray attach5 = object.getJSONArray("attach5");
                JSONArray attach6 = object.getJSONArray("attach6");
                JSONArray attach7 = object.getJSONArray("attach7");
                JSONArray attach8 = object.getJSONArray("attach8");




                // Every list is sized by studentname, so each other array must be at least as long
                // or getString throws.
                String[] idlist = new String[names.length()];
                String[] namelist = new String[names.length()];
                String[] attach1list = new String[names.length()];
                String[] attach2list = new String[names.length()];
                String[] commentlist = new String[names.length()];
                String[] teachercommentlist = new String[names.length()];
                String[] ratelist = new String[names.length()];
                String[] attach3list = new String[names.length()];
                String[] attach4list = new String[names.length()];
                String[] attach5list = new String[names.length()];
                String[] attach6list = new String[names.length()];
                String[] attach7list = new String[names.length()];
                String[] attach8list = new String[names.length()];





                for (int i = 0; i < names.length(); i++) {

                    namelist[i] = names.getString(i);
                    idlist[i] = ids.getString(i);
                    attach1list[i] = attach1.getString(i);
                    attach2list[i] = attach2.getString(i);
                    commentlist[i] = studentcomme.getString(i);
                    teachercommentlist[i] = teachercomme.getString(i);
                    ratelist[i] = ratee.getString(i);
                    attach3list[i] = attach3.getString(i);
                    attach4list[i] = attach4.getString(i);
                    attach5list[i] = attach5.getString(i);
                    attach6list[i] = attach6.getString(i);
                    attach7list[i] = attach7.getString(i);
                    attach8list[i] = attach8.getString(i);



                    // These copy row 0 on every pass, so the result is the first row's attachments
                    // whatever the row count.
                    loadingattachemtsurl[0] = attach1list[0];
                    loadingattachemtsurl[1] = attach2list[0];
                    loadingattachemtsurl[2] = attach3list[0];
                    loadingattachemtsurl[3] = attach4list[0];
                    loadingattachemtsurl[4] = attach5list[0];
                    loadingattachemtsurl[5] = attach6list[0];
                    loadingattachemtsurl[6] = attach7list[0];
                    loadingattachemtsurl[7] = attach8list[0];


                }


                // The views are looked up again because the task holds no references from
                // onCreate.
                final EditText studentcomm = (EditText) findViewById(R.id.editText3);
                final TextView teachercomm = (TextView) findViewById(R.id.textView87);
                final TextView rate = (TextView) findViewById(R.id.textView88);

                final ImageView viewimg1 = (ImageView) findViewById(R.id.imageView1);
                final ImageView viewimg2= (ImageView) findViewById(R.id.imageView2);
                final ImageView viewimg3 = (ImageView) findViewById(R.id.imageView3);
                final ImageView viewimg4 = (ImageView) findViewById(R.id.imageView4);
                final ImageView viewimg5 = (ImageView) findViewById(R.id.imageView5);
                final ImageView viewimg6 = (ImageView) findViewById(R.id.imageView6);
                final ImageView viewimg7 = (ImageView) findViewById(R.id.imageView7);
                final ImageView viewimg8 = (ImageView) findViewById(R.id.imageView8);

                // Reset before deciding, so a refetch after deletion or registration reflects only
                // this reply.
                existflag[0] = "no";


                // A first name of "nodata" is treated as no stored answer. The comment, teacher
                // comment, rate and image views then keep their current content.
                if (!namelist[0].equals("nodata")) {
                    existflag[0] = "yes";
                    studentcomm.setText(commentlist[0]);
                    rate.setText(ratelist[0]);
                    teachercomm.setText(teachercommentlist[0]);


                    // A stored attachment shows the correct drawable in its slot instead of the
                    // picture. The file itself is opened only on tap, through
                    // loadingattachemtsurl.
                    if (!attach1list[0].equals("none"))
                    {
                        final ImageView imave1 = (ImageView) findViewById(R.id.imageView1);
                        imave1.setImageResource(R.drawable.correct);
                    }


                    if (!attach2list[0].equals("none"))
                    {
                        final ImageView imave1 = (ImageView) findViewById(R.id.imageView2);
                        imave1.setImageResource(R.drawable.correct);
                    }

                    if (!attach3list[0].equals("none"))
                    {
                        final ImageView imave1 = (ImageView) findViewById(R.id.imageView3);
                        imave1.setImageResource(R.drawable.correct);
                    }

                    if (!attach4list[0].equals("none"))
                    {
                        final ImageView imave1 = (ImageView) findViewById(R.id.imageView4);
                        imave1.setImageResource(R.drawable.correct);
                    }

                    if (!attach5list[0].equals("none"))
                    {
                        final ImageView imave1 = (ImageView) findViewById(R.id.imageView5);
                        imave1.setImageResource(R.drawable.correct);
                    }

                    if (!attach6list[0].equals("none"))
                    {
                        final ImageView imave1 = (ImageView) findViewById(R.id.imageView6);
                        imave1.setImageResource(R.drawable.correct);
                    }

                    if (!attach7list[0].equals("none"))
                    {
                        final ImageView imave1 = (ImageView) findViewById(R.id.imageView7);
                        imave1.setImageResource(R.drawable.correct);
                    }

                    if (!attach8list[0].equals("none"))
                    {
                        final ImageView imave1 = (ImageView) findViewById(R.id.imageView8);
                        imave1.setImageResource(R.drawable.correct);
                    }






                // button11 is the image upload button, button12 delete and button13 the comment
                // send button, as wired in onCreate.
                Button buttonsent = (Button) findViewById(R.id.button11);
                Button buttondelete = (Button) findViewById(R.id.button12);
                Button buttonsend = (Button) findViewById(R.id.button13);
                    // An answer with only a comment counts as not existing: existflag returns to
                    // "no", so taps pick images again and the comment button registers anew. With
                    // any attachment, delete is shown and upload stays hidden until deletion.
                    if (attach1list[0].equals("none")&&attach2list[0].equals("none")&&attach3list[0].equals("none")&&attach4list[0].equals("none")&&attach5list[0].equals("none")&&attach6list[0].equals("none")&&attach7list[0].equals("none")&&attach8list[0].equals("none"))
                    {
                        existflag[0] = "no";
                        buttonsend.setVisibility(View.VISIBLE);
                    }
                    else {
                        buttondelete.setVisibility(View.VISIBLE);
                        buttonsent.setVisibility(View.GONE);
                        buttonsend.setVisibility(View.VISIBLE);
                    }
                }

                // Runs after the visibility changes above, so a past item date hides the buttons
                // last and wins.
                checkdates();

                Dialog.dismiss();
            } catch (JSONException e) {
                // On a parse failure, neither existflag nor the buttons change, and checkdates is
                // skipped.
                Dialog.dismiss();
                Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }




        }




    }




    /**
     * Posts the whole answer (comment, eight attachment URLs, student name) and toasts the
     * server's "type" field. It then refetches with fillmyresponse so the screen shows what was
     * stored. It has no progress dialog of its own.
     */
    public class registerevent extends AsyncTask<StudentResponse.MyTaskParams, Void, Void> {
        String result = "not executed";


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(StudentResponse.MyTaskParams... params) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(BASE_URL + "studentresponse.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(10000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Positions 8 and 9 go out as teachercomment and rate; both callers in this class
                // pass them empty.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("username", params[0].msg)
                        .appendQueryParameter("mysubject", params[0].username)
                        .appendQueryParameter("mydate", params[0].attacurl)
                        .appendQueryParameter("code", params[0].filetype)
                        .appendQueryParameter("attach1", params[0].receiveclass)
                        .appendQueryParameter("attach2", params[0].mydate)
                        .appendQueryParameter("studentcomment", params[0].studentid)
                        .appendQueryParameter("teachercomment", params[0].subject)
                        .appendQueryParameter("rate", params[0].remark)
                        .appendQueryParameter("studentname", params[0].prefinal)
                        .appendQueryParameter("attach3", params[0].prefinal2)
                        .appendQueryParameter("attach4", params[0].prefinal3)
                        .appendQueryParameter("attach5", params[0].prefinal4)
                        .appendQueryParameter("attach6", params[0].prefinal5)
                        .appendQueryParameter("attach7", params[0].prefinal6)
                        .appendQueryParameter("attach8", params[0].prefinal7);




                // getEncodedQuery yields key=value pairs joined by &, already percent-encoded,
                // ready to be the POST body.
                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                bw.write(query);
                bw.flush();
                os.close();
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                result = in.readLine();
                in.close();
                conn.connect();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) conn.disconnect();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                // Only the "type" string is read, and it is shown as-is. Its value does not change
                // the flow, since any reply with that key triggers the refetch.
                JSONObject object = new JSONObject(result == null ? "" : result);
                String status = object.getString("type");
                Toast.makeText(getApplicationContext(), status, Toast.LENGTH_LONG).show();
                getstudentinfo(passedparams[0]);
                // The refetch takes user, code, subject and date straight from the launching
                // intent, the same values passedparams holds.
                Intent intent = getIntent();
                final String thecode = intent.getStringExtra("thecode");
                final String thedate = intent.getStringExtra("thedate");
                final String subject = intent.getStringExtra("subject");
                String theuser = intent.getStringExtra("theuser");
                StudentResponse.MyTaskParams params7 = new StudentResponse.MyTaskParams(theuser, thecode, subject, thedate, "", "", "", "", "", "", "", "", "", "", "", "");
                new fillmyresponse().execute(params7);

            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        }
    }






    /**
     * Sends only the comment text for an existing answer, keyed by user, code, subject and date;
     * attachments are untouched.
     */
    class updatemycomment extends AsyncTask<StudentResponse.MyTaskParams, Void, Void> {
        String result = "not executed";
        ListView lv1;






        @Override
        protected Void doInBackground(StudentResponse.MyTaskParams... params)
        {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(BASE_URL + "updatecomment.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(10000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("username", params[0].msg)
                        .appendQueryParameter("code", params[0].username)
                        .appendQueryParameter("subject", params[0].attacurl)
                        .appendQueryParameter("date", params[0].filetype)
                        .appendQueryParameter("studentcomment", params[0].receiveclass);


                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                bw.write(query);
                bw.flush();
                os.close();
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                result = in.readLine();
                in.close();
                conn.connect();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) conn.disconnect();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            SharedPreferences lpref = StudentResponse.this.getSharedPreferences("langpref", MODE_PRIVATE);
            String thechosen = lpref.getString("lang", null);

            try {
                // The reply must be JSON with a "type" key for the success toast. Its value is
                // ignored, and the screen is not refetched.
                new JSONObject(result == null ? "" : result).getString("type");
                Toast.makeText(getApplicationContext(), "Comment Updated", Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "error//no connection", Toast.LENGTH_LONG).show();
            }


        }
    }






    /**
     * Asks the server to delete the answer for user, code, subject and date. The reply is read
     * into result but never parsed.
     */
    class deletemyresponse extends AsyncTask<StudentResponse.MyTaskParams, Void, Void> {
        String result = "not executed";
        ListView lv1;






        @Override
        protected Void doInBackground(StudentResponse.MyTaskParams... params)
        {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(BASE_URL + "deleteresponse.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(10000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("username", params[0].msg)
                        .appendQueryParameter("code", params[0].username)
                        .appendQueryParameter("subject", params[0].attacurl)
                        .appendQueryParameter("date", params[0].filetype);


                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                bw.write(query);
                bw.flush();
                os.close();
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                result = in.readLine();
                in.close();
                conn.connect();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) conn.disconnect();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            SharedPreferences lpref = StudentResponse.this.getSharedPreferences("langpref", MODE_PRIVATE);
            String thechosen = lpref.getString("lang", null);

            // Runs even if the request failed, so the screen always returns to its empty state.
            // Upload is relabelled and shown, delete is hidden, and every slot is cleared to the
            // background image and marked unsent.
            Button buttonsent = (Button) findViewById(R.id.button11);
            Button buttondelete = (Button) findViewById(R.id.button12);
            buttonsent.setText("Resend Homework");
           buttonsent.setVisibility(View.VISIBLE);
            buttondelete.setVisibility(View.GONE);


            submitted[0] = "no";
                    submitted[1] = "no";
                    submitted[2] = "no";
                    submitted[3] = "no";
                    submitted[4] = "no";
                    submitted[5] = "no";
                    submitted[6] = "no";
                    submitted[7] = "no";
                    attachemtsurl[0] = "none";
                    attachemtsurl[1] = "none";
                    attachemtsurl[2] = "none";
                    attachemtsurl[3] = "none";
                    attachemtsurl[4] = "none";
                    attachemtsurl[5] = "none";
                    attachemtsurl[6] = "none";
                    attachemtsurl[7] = "none";
            // "no" puts the slot taps back into picker mode and makes the comment button register
            // a fresh answer.
            existflag[0] = "no";

                    final ImageView viewimg1 = (ImageView) findViewById(R.id.imageView1);
                    final ImageView viewimg2= (ImageView) findViewById(R.id.imageView2);
                    final ImageView viewimg3 = (ImageView) findViewById(R.id.imageView3);
                    final ImageView viewimg4 = (ImageView) findViewById(R.id.imageView4);
                    final ImageView viewimg5 = (ImageView) findViewById(R.id.imageView5);
                    final ImageView viewimg6 = (ImageView) findViewById(R.id.imageView6);
                    final ImageView viewimg7 = (ImageView) findViewById(R.id.imageView7);
                    final ImageView viewimg8 = (ImageView) findViewById(R.id.imageView8);

                    viewimg1.setImageResource(R.drawable.backimage);
                    viewimg2.setImageResource(R.drawable.backimage);
                    viewimg3.setImageResource(R.drawable.backimage);
                    viewimg4.setImageResource(R.drawable.backimage);
                    viewimg5.setImageResource(R.drawable.backimage);
                    viewimg6.setImageResource(R.drawable.backimage);
                    viewimg7.setImageResource(R.drawable.backimage);
                    viewimg8.setImageResource(R.drawable.backimage);
                }







    }

    /**
     * Hides all three action buttons once the item date in passedparams[2] lies before the moment
     * exactly one day ago. The date parses to midnight, so today's or a later date keeps the
     * buttons. Yesterday's midnight is earlier than "now minus one day" at any moment after
     * midnight, so yesterday's date hides them. An unparsable date is logged and leaves the
     * buttons as they are.
     */
    private void checkdates()
    {

        Button buttonsend = (Button) findViewById(R.id.button13);
        Button buttondelete = (Button) findViewById(R.id.button12);
        Button buttonsent = (Button) findViewById(R.id.button11);
        try {
            Locale locale = new Locale("en");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", locale);
            Calendar c = Calendar.getInstance();
            // Calendar.add carries into larger fields, so subtracting one day of the year crosses
            // month and year boundaries correctly.
            c.add(Calendar.DAY_OF_YEAR, -1);
            String dateInString = passedparams[2];
            Date date = sdf.parse(dateInString);
            if((date.before(c.getTime()))) {
                buttondelete.setVisibility(View.GONE);
                buttonsend.setVisibility(View.GONE);
                buttonsent.setVisibility(View.GONE);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }


    }


}
