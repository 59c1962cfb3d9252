/*
 * Shows one agenda photo per class and day: the user picks a class in a spinner and a day in a
 * three-day strip, and the photo the server returns for that pair fills imageView2. onCreate
 * builds the strip and starts fillspinner, whose adapter feeds the class spinner; spinner
 * selection, day taps and the arrow buttons then run fillphotoagenda with the selected class and
 * the day held in formatedDates[0]. Admin users can also pick a gallery image or take a camera
 * photo, which onActivityResult places in imageView2. Saving then writes that image to the media
 * store, uploadtask sends the file over FTP, and registerevent posts the resulting public URL with
 * the class and day. Every fetch and upload returns early or is skipped until the spinner holds a
 * class.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgendaPhoto extends AppCompatActivity {

    /**
     * Visible three-day window, always consecutive days with dates[0] the leftmost header; the
     * arrow buttons rebuild all three from dates[0].
     */
    Date[] dates = new Date[3];
    /**
     * One-element holder for the selected day, so the anonymous listeners and the AsyncTask
     * callbacks can all read and replace it; it always equals one of the three dates.
     */
    Date[] formatedDates= new Date[1];
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    private Uri imageUri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setTitle(R.string.agendaphototitle);
        // Asks for storage write access on newer platforms; onCreate goes on at once and does not
        // wait for the user's answer.
        isStoragePermissionGranted();
        setContentView(R.layout.activity_agenda_photo);
        final Spinner spinner = (Spinner) findViewById(R.id.spinner2);
        // The logged-in username stored under "Initialized" is sent with every class and photo
        // request.
        SharedPreferences sharedPreferences = getSharedPreferences("Initialized", MODE_PRIVATE);
        final String username = sharedPreferences.getString("username", null);
        ImageButton backbutton = (ImageButton) findViewById(R.id.imageButton3);
        ImageButton nextbutton = (ImageButton) findViewById(R.id.imageButton4);


        LinearLayout layout = (LinearLayout) findViewById(R.id.layout1);
        // The stored language must be present, because it is passed straight into the Locale below
        // and compared with "ar".
        SharedPreferences sharedPreferences6 = getSharedPreferences("langpref", MODE_PRIVATE);
        String resultlang = sharedPreferences6.getString("lang", null);

        // Used only for the day-number and weekday labels, so the headers follow the app language
        // while request dates are formatted separately in English.
        Locale locale = new Locale(resultlang);
        // For Arabic the arrow images are swapped and the layout runs right to left, so the back
        // button still points toward earlier days.
        if (resultlang.equals("ar")) {
            backbutton.setImageResource(R.drawable.right);
            nextbutton.setImageResource(R.drawable.left);
            layout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        final TextView dateheader1=(TextView) findViewById(R.id.textView53);
        final TextView dateheader2=(TextView) findViewById(R.id.textView54);
        final TextView dateheader3=(TextView) findViewById(R.id.textView55);
        // Shared by the arrow listeners, which call setTime on it before every shift, so its
        // leftover state never carries into the next calculation.
        final Calendar cal = Calendar.getInstance();

        // Starts the window at today; the next lines step the same calendar forward one day at a
        // time, so the window is day N, N+1, N+2.
        dates[0]=new Date();
        dates[1]=new Date();
        dates[2]=new Date();
        cal.setTime(dates[0]);
        cal.add(Calendar.DAY_OF_YEAR,1);
        dates[1]= cal.getTime();
        cal.add(Calendar.DAY_OF_YEAR,1);
        dates[2]=cal.getTime();


       SimpleDateFormat sdf= new SimpleDateFormat(" MMM d");
        SimpleDateFormat sdf1= new SimpleDateFormat(" MMM d");
        SimpleDateFormat dayOfTheWeek = new SimpleDateFormat("EEE",locale);
        SimpleDateFormat days = new SimpleDateFormat("d",locale);


        // Each header shows the day of the month above the short weekday name, for example "12"
        // over the weekday abbreviation.
        dateheader1.setText(days.format(dates[0])+"\n"+dayOfTheWeek.format(dates[0]));
        dateheader2.setText(days.format(dates[1])+"\n"+dayOfTheWeek.format(dates[1]));
        dateheader3.setText(days.format(dates[2])+"\n"+dayOfTheWeek.format(dates[2]));


        // The highlighted header marks the selected day; on open that is the first header,
        // matching formatedDates[0] set just below.
        dateheader1.setBackgroundColor(Color.parseColor("#FFE9DB5B"));
        dateheader3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        dateheader2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        formatedDates[0]=dates[0];

        // Each header listener highlights its own header, clears the other two and makes its date
        // the selected day before reloading the photo.
        View.OnClickListener onclick1= new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateheader1.setBackgroundColor(Color.parseColor("#FFE9DB5B"));
                dateheader3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                dateheader2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));

                formatedDates[0]=dates[0];
                // The spinner is empty until fillspinner finishes, so a tap before then only moves
                // the highlight and fetches nothing.
                if (spinner.getSelectedItem() == null) return;
                // English locale keeps the request date independent of the display language, so
                // the server always receives yyyy-MM-dd in the same digits.
                Locale locale = new Locale("en");
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", locale);
                // Here msg carries the class code and attacurl carries the date, which is the
                // field mapping fillphotoagenda expects.
                MyTaskParams myTaskParams = new MyTaskParams(spinner.getSelectedItem().toString(),username,df.format(formatedDates[0]),"","","","","","");
                new fillphotoagenda().execute(myTaskParams);
            }
        };
        dateheader1.setOnClickListener(onclick1);

        // Same as the first header listener but selects dates[1].
        View.OnClickListener onclick2= new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateheader2.setBackgroundColor(Color.parseColor("#FFE9DB5B"));
                dateheader3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                dateheader1.setBackgroundColor(Color.parseColor("#FFFFFFFF"));

                formatedDates[0]=dates[1];
                if (spinner.getSelectedItem() == null) return;

                Locale locale = new Locale("en");
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", locale);
                MyTaskParams myTaskParams = new MyTaskParams(spinner.getSelectedItem().toString(),username,df.format(formatedDates[0]),"","","","","","");
                new fillphotoagenda().execute(myTaskParams);
            }
        };
        dateheader2.setOnClickListener(onclick2);

        // Same as the first header listener but selects dates[2].
        View.OnClickListener onclick3= new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateheader3.setBackgroundColor(Color.parseColor("#FFE9DB5B"));
                dateheader2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                dateheader1.setBackgroundColor(Color.parseColor("#FFFFFFFF"));

                formatedDates[0]=dates[2];
                if (spinner.getSelectedItem() == null) return;

                Locale locale = new Locale("en");
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", locale);
                MyTaskParams myTaskParams = new MyTaskParams(spinner.getSelectedItem().toString(),username,df.format(formatedDates[0]),"","","","","","");
                new fillphotoagenda().execute(myTaskParams);
            }
        };

        dateheader3.setOnClickListener(onclick3);

        // Moves the whole window three days earlier, so the new strip is the three days just
        // before the old one; if dates[0] was day N the strip becomes N-3, N-2, N-1.
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cal.setTime(dates[0]);
                cal.add(Calendar.DAY_OF_YEAR,-3);
                dates[0]= cal.getTime();
                // Resetting the calendar to the new first day before adding 1 keeps the three
                // dates consecutive whatever the calendar held before.
                cal.setTime(dates[0]);
                cal.add(Calendar.DAY_OF_YEAR,1);
                dates[1]= cal.getTime();
                cal.add(Calendar.DAY_OF_YEAR,1);
                dates[2]=cal.getTime();


                SimpleDateFormat sdf= new SimpleDateFormat(" MMM d");
                SimpleDateFormat sdf1= new SimpleDateFormat(" MMM d ");
                SimpleDateFormat dayOfTheWeek = new SimpleDateFormat("EEE",locale);
                SimpleDateFormat days = new SimpleDateFormat("d",locale);


                dateheader1.setText(days.format(dates[0])+"\n"+dayOfTheWeek.format(dates[0]));
                dateheader2.setText(days.format(dates[1])+"\n"+dayOfTheWeek.format(dates[1]));
                dateheader3.setText(days.format(dates[2])+"\n"+dayOfTheWeek.format(dates[2]));

                // After a shift the first header is always reselected, so the selected day resets
                // to the new dates[0].
                dateheader1.setBackgroundColor(Color.parseColor("#FFE9DB5B"));
                dateheader3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                dateheader2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));

                formatedDates[0]=dates[0];
                // Reloads only when a class is selected, so shifting before the class list arrives
                // just relabels the headers.
                if (spinner.getSelectedItem() != null) {
                    new fillphotoagenda().execute(new MyTaskParams(spinner.getSelectedItem().toString(),username,new SimpleDateFormat("yyyy-MM-dd", new Locale("en")).format(formatedDates[0]),"","","","","",""));
                }

            }
        });


        // Moves the window three days later; if dates[0] was day N the strip becomes N+3, N+4,
        // N+5, with the first header selected.
        nextbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cal.setTime(dates[0]);
                cal.add(Calendar.DAY_OF_YEAR,3);
                dates[0]= cal.getTime();
                cal.setTime(dates[0]);
                cal.add(Calendar.DAY_OF_YEAR,1);
                dates[1]= cal.getTime();
                cal.add(Calendar.DAY_OF_YEAR,1);
                dates[2]=cal.getTime();


                SimpleDateFormat sdf= new SimpleDateFormat(" MMM d");
                SimpleDateFormat sdf1= new SimpleDateFormat(" MMM d ");
                SimpleDateFormat dayOfTheWeek = new SimpleDateFormat("EEE",locale);
                SimpleDateFormat days = new SimpleDateFormat("d",locale);


                dateheader1.setText(days.format(dates[0])+"\n"+dayOfTheWeek.format(dates[0]));
                dateheader2.setText(days.format(dates[1])+"\n"+dayOfTheWeek.format(dates[1]));
                dateheader3.setText(days.format(dates[2])+"\n"+dayOfTheWeek.format(dates[2]));

                dateheader1.setBackgroundColor(Color.parseColor("#FFE9DB5B"));
                dateheader3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                dateheader2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));

                formatedDates[0]=dates[0];
                if (spinner.getSelectedItem() != null) {
                    new fillphotoagenda().execute(new MyTaskParams(spinner.getSelectedItem().toString(),username,new SimpleDateFormat("yyyy-MM-dd", new Locale("en")).format(formatedDates[0]),"","","","","",""));
                }

            }
        });


       final Button addphoto =(Button) findViewById(R.id.button8);
       final Button savephoto =(Button) findViewById(R.id.button9);

        // Only when "adminpref" holds an "admin" key are the add and save buttons made visible;
        // otherwise they keep the visibility set in the layout.
        SharedPreferences sharedPreferencesadmin = getApplicationContext().getSharedPreferences("adminpref", MODE_PRIVATE);
        if(sharedPreferencesadmin.contains("admin")){
            addphoto.setVisibility(View.VISIBLE);
            savephoto.setVisibility(View.VISIBLE);
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        @SuppressLint("ResourceType")
        Bitmap pic= BitmapFactory.decodeResource(getResources(), R.drawable.nophoto, options);
        final ImageView myImage = (ImageView) findViewById(R.id.imageView2);
        myImage.setImageBitmap(pic);

        // Tapping the photo opens a dialog with a PhotoView showing the same drawable, so the user
        // can zoom and pan.
        myImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(AgendaPhoto.this);
                View mView = getLayoutInflater().inflate(R.layout.dialog_custom_layout, null);
                final PhotoView mImageView = (PhotoView)mView.findViewById(R.id.imageView);
                mImageView.setImageDrawable(myImage.getDrawable());
                mBuilder.setView(mView);
                final AlertDialog mDialog = mBuilder.create();
                mDialog.show();

            }
        });



        // Only the username field matters for fillspinner; the class list it loads starts the
        // first photo fetch through the spinner listener.
        MyTaskParams myTaskParams3 = new MyTaskParams("",username,"","","","","","","");
        new fillspinner().execute(myTaskParams3);


        // Saves whatever is in imageView2 as the selected day's photo for the selected class.
        savephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Locale locale = new Locale("en");
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", locale);

                // Nothing is uploaded until a class is selected, because the class code is needed
                // to register the photo afterward.
                if (spinner.getSelectedItem() == null) return;
                ImageView ivImage = (ImageView) findViewById(R.id.imageView2);
                // The cast needs imageView2 to hold a BitmapDrawable, as it does after either
                // branch of onActivityResult sets the image.
                BitmapDrawable drawable = (BitmapDrawable) ivImage.getDrawable();
                Bitmap bitmap = drawable.getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 25, stream);
                // Writes the bitmap into the device media store, so the upload can read it from a
                // real file instead of from memory.
                Uri myuri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Title", null));
                // Turns the media store content URI into a file path, which uploadtask opens with
                // FileInputStream.
                String path = getRealPathFromURI(AgendaPhoto.this,myuri);// used to get actual file path

                // For uploadtask the username field carries the local file path and msg carries
                // the date joined to the class code.
                MyTaskParams myTaskParams1 = new MyTaskParams(df.format(formatedDates[0])+"-"+spinner.getSelectedItem().toString(),path,"","","","","","","");
                new uploadtask().execute(myTaskParams1);
            }
        });




        // Offers a two-item choice from R.array.gallery: the first item picks from the gallery,
        // the second takes a camera photo.
        addphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Resources res = getResources();
                final String[] gallery = res.getStringArray(R.array.gallery);

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(AgendaPhoto.this);
                builder.setItems(gallery, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Request code 111 routes the picked image to the gallery branch of
                        // onActivityResult.
                        if(which==0){
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK);
                            pickPhoto.setType("image/*");
                            startActivityForResult(pickPhoto,111);
                        }
                        if(which==1){
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Ensure that there's a camera activity to handle the intent
                            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                // Create the File where the photo should go
                                File photoFile = null;

                                try {
                                    // Also records mCurrentPhotoPath, which the camera branch of
                                    // onActivityResult decodes once the photo is taken.
                                    photoFile = createImageFile();

                                } catch (IOException ex) {
                                    // Error occurred while creating the File
                                }
                                // Continue only if the File was successfully created
                                if (photoFile != null) {

                                    // The authority must match a FileProvider declared for this
                                    // app; the camera app writes the full-size photo to this
                                    // content URI instead of returning it in the result intent.
                                    Uri photoURI = FileProvider.getUriForFile(AgendaPhoto.this,
                                            "com.example.android.fileprovidermds",
                                            photoFile);


                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                                    // If the camera is missing or the file could not be created,
                                    // no activity starts and the current image stays.
                                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                                }
                            }
                        }
                    }
                });
                builder.create().show();
            }
        });


// Setting the adapter in fillspinner selects the first class, which fires this listener, so the
// first photo loads without a tap.
spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Locale locale = new Locale("en");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", locale);
        // Always uses the currently selected day, so changing class keeps the highlighted day.
        MyTaskParams myTaskParams = new MyTaskParams(spinner.getSelectedItem().toString(),username,df.format(formatedDates[0]),"","","","","","");
        new fillphotoagenda().execute(myTaskParams);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
});


    }





    /**
     * Both branches write only to imageView2; results with any other request code, or a result
     * other than RESULT_OK, leave it unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        switch (requestCode) {
            // Gallery result: the returned content URI is opened and decoded at full size.
            case 111:
                ImageView photo = (ImageView) findViewById(R.id.imageView2);
                if (resultCode == RESULT_OK) {
                    try {
                        Uri picmuri = imageReturnedIntent.getData();
                        InputStream picStream = getContentResolver().openInputStream(picmuri);
                        try {
                            photo.setImageBitmap(BitmapFactory.decodeStream(picStream));
                        } finally {
                            // Closing in finally releases the stream even when decoding throws.
                            if (picStream != null) picStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Camera result: the photo was written to mCurrentPhotoPath by the camera app, not
            // returned in the intent.
            case REQUEST_TAKE_PHOTO:
                if (resultCode == RESULT_OK) {


                    ImageView imageview = (ImageView) findViewById(R.id.imageView2); //sets imageview as the bitmap

                    // The view's current size is the target for downsampling, so the decoded
                    // bitmap roughly fits the view instead of taking the camera's full resolution.
                    int targetW = imageview.getWidth();
                    int targetH = imageview.getHeight();
                    // Get the dimensions of the bitmap
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight
                    // and returns no pixels, so the photo's size is read cheaply.
                    bmOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
                    int photoW = bmOptions.outWidth;
                    int photoH = bmOptions.outHeight;
                    // Determine how much to scale down the image
                    int scaleFactor = Math.min(photoW / targetW, photoH / targetH);
                    // Decode the image file into a Bitmap sized to fill the view
                    bmOptions.inJustDecodeBounds = false;
                    // Example: a 4000x3000 photo into an 800x600 view gives min(4000/800,
                    // 3000/600) = min(5, 5) = 5, so the decoder subsamples instead of loading
                    // every pixel.
                    bmOptions.inSampleSize = scaleFactor;
                    bmOptions.inPurgeable = true;
                    // Second pass decodes the real pixels, now with inJustDecodeBounds cleared.
                    Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
                    imageview.setImageDrawable(new BitmapDrawable(getResources(), bitmap));

                }
        }
    }


    /**
     * Request code for the camera intent, matched in onActivityResult; it must differ from the
     * gallery code 111.
     */
    static final int REQUEST_TAKE_PHOTO = 114;

    /**
     * Asks the content resolver for the DATA column of the URI and returns the first row's value,
     * which is a file path for media store images.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Moves to the single row the media store returns for one image URI before reading it.
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }



    /**
     * Returns true when write access is already granted or the platform is older than Marshmallow;
     * otherwise it requests the permission with code 1, shows a toast and returns false.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                //you dont have permission
                ActivityCompat.requestPermissions(AgendaPhoto.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                Toast.makeText(getApplicationContext(), "Permission is revoked", Toast.LENGTH_LONG).show();
                return false;
            }
        } else {
            //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Receives the answer to the request made in isStoragePermissionGranted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty results array arrives when the request is interrupted, so it returns before
        // reading index 0.
        if (grantResults.length == 0) return;
        int grantResult = grantResults[0];
    }

    /**
     * Set by createImageFile and read by the camera branch of onActivityResult, so that branch
     * decodes the file the camera was told to write.
     */
    String mCurrentPhotoPath;
    /**
     * Creates an empty uniquely named JPEG in the app's external pictures folder for the camera to
     * write into.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The timestamp prefix plus createTempFile's own random part keeps names unique even for
        // two photos in the same second.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path so the captured photo can be decoded later
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }





    /**
     * A single parameter bag shared by all tasks; each task reads different fields, so the field
     * names do not always describe their content (see the comments where each is built).
     */
    public class MyTaskParams{
        String msg = "";
        String username ="";
        String attacurl="";
        String filetype="";
        String receiveclass="";
        String mydate="";
        String studentid="";
        String subject ="";
        String remark="";

        MyTaskParams(String msg,String username,String attacurl,String filetype,String receiveclass,String mydate,String studentid,String subject,String remark) {
            this.msg = msg;
            this.username = username;
            this.attacurl=attacurl;
            this.filetype=filetype;
            this.receiveclass=receiveclass;
            this.mydate=mydate;
            this.studentid=studentid;
            this.subject=subject;
            this.remark=remark;

        }
    }




    /**
     * Fetches the photo URL for one class and day and loads it into imageView2.
     */
    public class fillphotoagenda extends AsyncTask<MyTaskParams,Void,Void> {

        String result = "not executed";
        /**
         * Looked up when the task is created on the UI thread; all three HTTP tasks show and hide
         * this same progress bar.
         */
        ProgressBar mybar = (ProgressBar) findViewById(R.id.progressBar222);

        @Override
        protected void onPreExecute() {
            mybar.setVisibility(View.VISIBLE);
            mybar.animate();
        }

        @Override
        protected Void doInBackground(MyTaskParams... voids) {

            HttpURLConnection httpurlconnection = null;
            try{
                URL url = new URL("https://www.school-agenda.example/createphotoagenda.php");
                httpurlconnection = (HttpURLConnection)url.openConnection();
                httpurlconnection.setReadTimeout(15000);
                httpurlconnection.setConnectTimeout(15000);
                httpurlconnection.setRequestMethod("POST");
                httpurlconnection.setDoInput(true);
                httpurlconnection.setDoOutput(true);

                // Uri.Builder percent-encodes each value, giving a body like
                // code=X&username=Y&date=yyyy-MM-dd.
                String data = new Uri.Builder().appendQueryParameter("code", voids[0].msg)
                        .appendQueryParameter("username", voids[0].username)
                        .appendQueryParameter("date", voids[0].attacurl).build().getEncodedQuery();

                // Writing the body before reading the input stream sends the POST; the server
                // reply must fit on one line, since only one line is read.
                OutputStream outputstream = httpurlconnection.getOutputStream();
                BufferedWriter bufferwriter = new BufferedWriter(new OutputStreamWriter(outputstream,"UTF-8"));
                bufferwriter.write(data);
                bufferwriter.flush();
                outputstream.close();
                BufferedReader bufferReader = new BufferedReader(new InputStreamReader(httpurlconnection.getInputStream()));
                result = bufferReader.readLine();
                bufferReader.close();
                httpurlconnection.connect();
            }
            catch (IOException e){
                e.printStackTrace();
            } finally {
                if (httpurlconnection != null) httpurlconnection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                // A null reply becomes an empty string, which JSONObject rejects, so failed reads
                // and non-JSON text both end in the placeholder branch.
                JSONObject finalResult = new JSONObject(result == null ? "" : result);
                JSONArray photosrc = finalResult.getJSONArray("agenda");

                // The loop overwrites urls[0] on every pass, so after it urls[0] holds the last
                // entry of the "agenda" array.
                String[] urls = new String[1];
                for(int i=0;i<photosrc.length();i++) {
                    String student= photosrc.getString(i);
                    urls[0]=student;
                }
                ImageView im = (ImageView) findViewById(R.id.imageView2);
                // Picasso loads the image asynchronously and resizes it to 600x400 before showing
                // it.
                Picasso.with(AgendaPhoto.this).load(urls[0]).resize(600,400).into(im);
                mybar.setVisibility(View.GONE);
            } catch (JSONException e) {
                ((ImageView) findViewById(R.id.imageView2)).setImageResource(R.drawable.nophoto);
                mybar.setVisibility(View.GONE);
                e.printStackTrace();
            }

        }



    }







    /**
     * Records an uploaded photo's URL for a class and day on the server; it is started only by
     * uploadtask after a successful upload.
     */
    public class registerevent extends AsyncTask<MyTaskParams,Void,Void> {

        String result = "not executed";
        ProgressBar mybar = (ProgressBar) findViewById(R.id.progressBar222);

        @Override
        protected void onPreExecute() {
            mybar.setVisibility(View.VISIBLE);
            mybar.animate();
        }

        @Override
        protected Void doInBackground(MyTaskParams... voids) {

            HttpURLConnection httpurlconnection = null;
            try{
                URL url = new URL("https://www.school-agenda.example/photoagenda.php");
                httpurlconnection = (HttpURLConnection)url.openConnection();
                httpurlconnection.setReadTimeout(15000);
                httpurlconnection.setConnectTimeout(15000);
                httpurlconnection.setRequestMethod("POST");
                httpurlconnection.setDoInput(true);
                httpurlconnection.setDoOutput(true);

                // Field mapping here: msg is the class code, filetype the date and attacurl the
                // uploaded photo URL.
                String data = new Uri.Builder().appendQueryParameter("code", voids[0].msg)
                        .appendQueryParameter("username", voids[0].username)
                        .appendQueryParameter("date", voids[0].filetype)
                        .appendQueryParameter("agenda", voids[0].attacurl).build().getEncodedQuery();

                OutputStream outputstream = httpurlconnection.getOutputStream();
                BufferedWriter bufferwriter = new BufferedWriter(new OutputStreamWriter(outputstream,"UTF-8"));
                bufferwriter.write(data);
                bufferwriter.flush();
                outputstream.close();
                BufferedReader bufferReader = new BufferedReader(new InputStreamReader(httpurlconnection.getInputStream()));
                result = bufferReader.readLine();
                bufferReader.close();
                httpurlconnection.connect();
            }
            catch (IOException e){
                e.printStackTrace();
            } finally {
                if (httpurlconnection != null) httpurlconnection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                JSONObject finalResult = new JSONObject(result == null ? "" : result);
                // The reply counts as success only if it is JSON with a "type" string; otherwise
                // the connection error toast is shown.
                String Agenda = finalResult.getString("type");
                mybar.setVisibility(View.GONE);
            } catch (JSONException e) {
                mybar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), ("error//no connection"), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        }



    }




    /**
     * Uploads the local file at myTaskParams[0].username to the FTP server under a timestamp name,
     * then starts registerevent with that file's public URL.
     */
    public class uploadtask extends AsyncTask<MyTaskParams ,Void,Void> {

        /**
         * Built when the task is created, so the task must be created on the UI thread with the
         * activity alive.
         */
        ProgressDialog progressDialog = new ProgressDialog(AgendaPhoto.this);
        FTPClient ftpClient = null;
        int count=0;  String uploadedfilename="no yet";
        /**
         * Set only after the whole file is copied and streams closed; onPostExecute uses it alone
         * to choose between error toast and registration.
         */
        boolean uploaded = false;

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Uploading please wait");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(MyTaskParams... myTaskParams) {


            FileInputStream fis = null;
            OutputStream os = null;
            try {


                ftpClient = new FTPClient();
                ftpClient.connect("ftp.school-agenda.example", FTP.DEFAULT_PORT);
                // When login fails nothing is sent and uploaded stays false, so the user sees the
                // error toast.
                if (ftpClient.login("ftp.school-agenda.example", "FTP_PASSWORD_PLACEHOLDER")) {
                    count++;
                    // The target folder must match the folder in the public URL built in
                    // onPostExecute, or the registered link will not find the file.
                    ftpClient.changeWorkingDirectory("httpdocs/appfiles/bic/");

                    // Passive mode makes the client open the data connection to the server, which
                    // works from devices behind NAT.
                    ftpClient.enterLocalPassiveMode();
                    // Binary type sends the JPEG bytes unchanged, without ASCII line-ending
                    // conversion.
                    ftpClient.setFileType(FTP.BINARY_FILE_TYPE);


                    // The username field holds the file path resolved by getRealPathFromURI.
                    fis = new FileInputStream(myTaskParams[0].username);
                    // Millisecond timestamp name, for example 1700000000000.jpg; onPostExecute
                    // reuses it to build the registered URL.
                    uploadedfilename=System.currentTimeMillis()+".jpg";
                    os = ftpClient.storeFileStream(uploadedfilename);
                    byte[] buffer2 = new byte[1024];
                    int len;
                    long total = 0;
                    // Copies in 1024-byte chunks until read returns -1 at end of file.
                    while ((len = fis.read(buffer2)) != -1) {
                        total += len;
                        // The cast applies before the division, so after 5000 bytes this logs
                        // 5000/1024 = 4.
                        Log.i("total download",""+(int)total/1024);
                        os.write(buffer2, 0, len);
                    }
                    os.flush();

                    os.close();
                    fis.close();
                    uploaded = true;
                    ftpClient.logout();
                    ftpClient.disconnect();


                }


            }catch (Exception e){
                e.printStackTrace();
            } finally {
                // These closes cover exception paths that skipped the closes in the try block.
                try { if (os != null) os.close(); } catch (IOException ignored) { }
                try { if (fis != null) fis.close(); } catch (IOException ignored) { }
                try { if (ftpClient != null && ftpClient.isConnected()) ftpClient.disconnect(); } catch (IOException ignored) { }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // On failure the dialog is dismissed and nothing is registered.
            if (!uploaded) {
                progressDialog.cancel();
                Toast.makeText(getApplicationContext(), ("error//no connection"), Toast.LENGTH_LONG).show();
                return;
            }
            Spinner spinner = (Spinner) findViewById(R.id.spinner2);
            SharedPreferences sharedPreferences = getSharedPreferences("Initialized", MODE_PRIVATE);
            String username = sharedPreferences.getString("username", null);
            Locale locale = new Locale("en");
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", locale);
            MyTaskParams params;

                // Passes the class code, username, public photo URL and the selected day in
                // English yyyy-MM-dd, in the field order registerevent reads.
                params = new MyTaskParams(spinner.getSelectedItem().toString(),username,"http://www.school-agenda.example/appfiles/bic/"+uploadedfilename,df.format(formatedDates[0]),"","","","","");
            new registerevent().execute(params);


            progressDialog.cancel();
        }
    }




    /**
     * Loads the class codes for the logged-in user into the spinner.
     */
    public class fillspinner extends AsyncTask<MyTaskParams,Void,Void> {

        String result = "not executed";
        ListView listView;
        Spinner spinner;



        /**
         * Holds the spinner so onPostExecute can attach the adapter once the reply arrives.
         */
        public fillspinner() {
            spinner = (Spinner) findViewById(R.id.spinner2);
        }


        ProgressBar mybar = (ProgressBar) findViewById(R.id.progressBar222);

        @Override
        protected void onPreExecute() {
            mybar.setVisibility(View.VISIBLE);
            mybar.animate();
        }

        @Override
        protected Void doInBackground(MyTaskParams... voids) {

            HttpURLConnection httpurlconnection = null;
            try{
                URL url = new URL("https://www.school-agenda.example/fillclass.php");
                httpurlconnection = (HttpURLConnection)url.openConnection();
                httpurlconnection.setReadTimeout(15000);
                httpurlconnection.setConnectTimeout(15000);
                httpurlconnection.setRequestMethod("POST");
                httpurlconnection.setDoInput(true);
                httpurlconnection.setDoOutput(true);

                // Only the username is posted; the reply must be a single line of JSON.
                String data = new Uri.Builder().appendQueryParameter("username", voids[0].username).build()
                        .getEncodedQuery();

                OutputStream outputstream = httpurlconnection.getOutputStream();
                BufferedWriter bufferwriter = new BufferedWriter(new OutputStreamWriter(outputstream,"UTF-8"));
                bufferwriter.write(data);
                bufferwriter.flush();
                outputstream.close();
                BufferedReader bufferReader = new BufferedReader(new InputStreamReader(httpurlconnection.getInputStream()));
                result = bufferReader.readLine();
                bufferReader.close();
                httpurlconnection.connect();
            }
            catch (IOException e){
                e.printStackTrace();
            } finally {
                if (httpurlconnection != null) httpurlconnection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                JSONObject finalResult = new JSONObject(result == null ? "" : result);
                // Each entry of the "codes" array becomes one spinner item, in server order.
                JSONArray classes = finalResult.getJSONArray("codes");
                ArrayAdapter<String> ada = new ArrayAdapter<String>(AgendaPhoto.this,
                        android.R.layout.simple_spinner_item, android.R.id.text1);
                for(int i=0;i<classes.length();i++) {
                    String student= classes.getString(i);
                    ada.add(student);
                }
                ada.notifyDataSetChanged();
                ada.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Attaching the adapter selects the first class, which runs the spinner listener
                // and fetches that class's photo for the selected day.
                spinner.setAdapter(ada);
                mybar.setVisibility(View.GONE);
            } catch (JSONException e) {
                mybar.setVisibility(View.GONE);
                // A missing "codes" array, an unreadable reply or no reply leaves the spinner
                // empty, so photo fetches and uploads stay off.
                Toast.makeText(getApplicationContext(), ("error//no connection"), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        }


    }




}
