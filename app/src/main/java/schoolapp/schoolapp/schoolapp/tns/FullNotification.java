/*
 * Shows a notification's "date" and "text" extras on a full-screen page, with tappable links in
 * the body.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.view.WindowManager;
import android.widget.TextView;

public class FullNotification extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_notification);
        setTitle("Notification");
        TextView message=findViewById(R.id.textView2);
        TextView date=findViewById(R.id.textView1);
        Intent intent=getIntent();
        String mydate=intent.getStringExtra("date");
        String mybody=intent.getStringExtra("text");
        date.setText(mydate);
        message.setText(mybody);
        // Lets taps open any link spans in the body, and lets the text scroll when it is longer
        // than the view.
        message.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
