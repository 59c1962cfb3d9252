package schoolapp.schoolapp.schoolapp.tns;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/** The school calendar; opened from HomeBase and by an agenda push message, whose text it shows. */
public class Calendars extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendars);
        setTitle("Calendar");
        Intent intent = getIntent();
        TextView text = (TextView) findViewById(R.id.calendartext);
        text.setText(intent.getStringExtra("text"));
    }
}
