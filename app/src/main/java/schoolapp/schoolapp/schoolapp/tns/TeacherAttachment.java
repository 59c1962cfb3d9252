package schoolapp.schoolapp.schoolapp.tns;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

/** The teacher sends a document; the students to send it to are listed with a check box each. */
public class TeacherAttachment extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_attachment);
        setTitle("Send Document");
        ListView listView = (ListView) findViewById(R.id.ListView2);
        listView.setAdapter(new CustomListAdaptorSelectedStudents(TeacherAttachment.this, new String[0], new String[0], new String[0]));
    }
}
