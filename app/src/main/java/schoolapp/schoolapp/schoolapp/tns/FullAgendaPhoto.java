/*
 * Shows the agenda image named by the "agenda" extra. It builds a ".jpg" address under the
 * portal's agenda folder from that name, hands the address to an external viewer, and loads the
 * same image into an in-screen icon with Picasso. Tapping the icon opens a zoomable PhotoView
 * dialog with the icon's current drawable. On start it also replaces the default uncaught
 * exception handler and checks storage permission.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;

public class FullAgendaPhoto extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_agenda_photo);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Saves the existing default handler before replacing it, so crashes still reach that
        // handler; handleUncaughtException runs only when none was installed.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (previousHandler != null) {
                    previousHandler.uncaughtException(t, e);
                } else {
                    handleUncaughtException(t, e);
                }
            }
        });

        // On API 23 and above without the grant, this raises the system permission prompt while
        // the rest of onCreate continues.
        isStoragePermissionGranted();
        Intent intent = getIntent();
        String agenda = intent.getStringExtra("agenda");
        Toast.makeText(getApplicationContext(), agenda, Toast.LENGTH_LONG).show();
        //open the agenda image externally and also load it into the icon.
        String urll="http://www.schoolportal.example/appfiles/srs/"+Uri.encode(agenda)+".jpg";

        // The name was escaped with Uri.encode when the address was built, so spaces or slashes in
        // a class name stay inside one path segment. The view intent then lets the system choose
        // an app to open the address.
        Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse(urll) );
        startActivity( browse );
        final ImageView mIcon = (ImageView) findViewById(R.id.ivIcon);
        final ImageButton mysharebutton=(ImageButton) findViewById(R.id.imageButton2);
        // Picasso loads asynchronously, so a tap before loading finishes puts whatever the icon
        // holds at that moment into the dialog.
        Picasso.with(this).load(urll).into(mIcon);
        mIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FullAgendaPhoto.this);
                LayoutInflater inflater = getLayoutInflater();
                // Inflated with no parent because the dialog attaches the view itself through
                // setView.
                View dialogview = inflater.inflate(R.layout.dialog_custom_layout, null);
                PhotoView photoView = (PhotoView)dialogview.findViewById(R.id.imageView);

                photoView.setImageDrawable(mIcon.getDrawable());
                builder.setView(dialogview);


                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

    }

    /**
     * Below API 23 the permission is granted at install, so it returns true. Otherwise, when the
     * permission is missing, it requests it with code 1 and returns false at once; the user's
     * answer arrives later in onRequestPermissionsResult.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                Toast.makeText(getApplicationContext(), "Permission is granted", Toast.LENGTH_LONG).show();
                return true;
            } else {


                ActivityCompat.requestPermissions(this, new String[] {  android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
                Toast.makeText(getApplicationContext(), "Permission is revoked", Toast.LENGTH_LONG).show();
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation

            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Takes the first grant result and treats an empty array, as from a cancelled request, as
        // denied.
        int D = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;


    }
    /**
     * Compresses the bitmap to JPEG at quality 100 into an in-memory stream, then inserts the
     * bitmap into the shared image store titled "Title" and returns a Uri parsed from the returned
     * path.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);

    }
    private void showPhoto(Uri photoUri) {
        Intent webIntent = new Intent();



        webIntent.setAction(Intent.ACTION_VIEW);
        webIntent.setDataAndType(photoUri, "image/*");
        startActivity(webIntent);
    }
    /**
     * Prints the trace and ends the process with status 1.
     */
    public void handleUncaughtException(Thread t, Throwable e) {
        e.printStackTrace();
        System.exit(1);

    }

}
