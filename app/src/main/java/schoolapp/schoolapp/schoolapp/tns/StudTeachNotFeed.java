/*
 * Forwards the notid extra it was started with to a student or teacher notification-feedback
 * screen, depending on which of two buttons is pressed, and first shows that id in a toast.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

public class StudTeachNotFeed extends AppCompatActivity {
    Button student ;
    Button teacher ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTitle("Notification FeedBack");
        setContentView(R.layout.activity_stud_teach_not_feed);

        Intent intent = getIntent();
        // Null when the extra is absent. It is passed on unchanged either way.
        final String notid = intent.getStringExtra("notid");


        Toast.makeText(getApplicationContext(),notid,Toast.LENGTH_LONG).show();

        student = (Button) findViewById(R.id.button14);
        teacher = (Button)findViewById(R.id.button15);

        student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent event = new Intent(StudTeachNotFeed.this, NotificationFeedStudent.class);
                event.putExtra("notid",notid);


                startActivity(event);
            }
        });
        teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent event = new Intent(StudTeachNotFeed.this, NotificationFeedTeacher.class);
                event.putExtra("notid",notid);


                startActivity(event);
            }
        });
    }
}
