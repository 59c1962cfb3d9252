/*
 * Shows one news item from intent extras: an optional image sent as encoded bytes under
 * "byteArray", plus "title" and "text" strings in two text views.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class FullEvent extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_event);
        setTitle("School News");
        ImageView myimage=findViewById(R.id.imageView);
        Intent intent=getIntent();
        if(intent.hasExtra("byteArray")) {
            // Decodes the whole array from offset 0. If the bytes are not a decodable image,
            // decodeByteArray returns null and the view stays empty.
            myimage.setImageBitmap(BitmapFactory.decodeByteArray(getIntent().getByteArrayExtra("byteArray"),0,getIntent().getByteArrayExtra("byteArray").length));
        }
        String titletext=intent.getStringExtra("title");
        String text=intent.getStringExtra("text");
        TextView mytitle=findViewById(R.id.textView2);
        TextView mybody=findViewById(R.id.textView6);
        // A missing extra gives null, so the matching text view shows nothing.
        mytitle.setText(titletext);
        mybody.setText(text);

    }

}
