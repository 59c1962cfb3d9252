package schoolapp.schoolapp.schoolapp.tns;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

/** Who attended one live session (sessionid) of a class and subject, and who was absent. */
public class LiveAttendance extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_attendance);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("theclass") + " " + intent.getStringExtra("thesubject"));
        ListView attended = (ListView) findViewById(R.id.ListView2);
        ListView absent = (ListView) findViewById(R.id.ListView3);
        attended.setAdapter(new CustomListAdaptorLiveAttendance(LiveAttendance.this, new String[0], new String[0]));
        absent.setAdapter(new CustomListAdaptorLiveabs(LiveAttendance.this, new String[0], new String[0]));
    }
}
