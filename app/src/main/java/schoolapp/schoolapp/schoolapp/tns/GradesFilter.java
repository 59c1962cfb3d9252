package schoolapp.schoolapp.schoolapp.tns;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

/** The teacher picks class, subject and term, then enters the grades in TeacherGrades. */
public class GradesFilter extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grades_filter);
        setTitle("Grades");
        final Spinner classes = (Spinner) findViewById(R.id.spinner1);
        final Spinner subjects = (Spinner) findViewById(R.id.spinner2);
        final Spinner terms = (Spinner) findViewById(R.id.spinner3);
        Button show = (Button) findViewById(R.id.button);
        show.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent grades = new Intent(GradesFilter.this, TeacherGrades.class);
                grades.putExtra("theclass", String.valueOf(classes.getSelectedItem()));
                grades.putExtra("thesubject", String.valueOf(subjects.getSelectedItem()));
                grades.putExtra("theterm", String.valueOf(terms.getSelectedItem()));
                startActivity(grades);
            }
        });
    }
}
