/*
 * Shows an image-based teacher menu in which five icons open other activities. Arabic icon
 * variants are used when the saved language preference asks for them. onCreate loads the layout
 * and looks up the icons. It then swaps their images when the "lang" preference equals "ar", and
 * attaches to each icon a click listener that starts its target screen. Only the images depend on
 * the language; each icon opens the same screen in either case.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class TeacherHomeBases extends AppCompatActivity {

    ImageView agenda,grades,editgrades,sheets,editsheets,notification,homes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);

        //to make full screen without title and status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must be inflated before the findViewById calls below, since those lookups
        // search it.
        setContentView(R.layout.activity_teacher_home_bases);
        setTitle("Teacher Home Page");
        // The icons are looked up before the language check because both the image swap and the
        // listeners act on these fields.
        agenda=findViewById(R.id.imageButton20);

        grades=findViewById(R.id.imageButton21);

        sheets=findViewById(R.id.imageButton23);
        editsheets=findViewById(R.id.imageButton24);
        homes=findViewById(R.id.imageButton25);


        // The language comes from the "langpref" preferences file, which is separate from the
        // "Initialized" file that TeacherHomeBase reads its name from.
        SharedPreferences settings = getSharedPreferences("langpref", MODE_PRIVATE);
        String langreceived=settings.getString("lang", null);
        // getString returns null when "lang" was never saved, and the comparison below accepts
        // that. Any value other than "ar" keeps the layout's default
        // icons.
        if ("ar".equals(langreceived)){

            // Only the drawable changes here; the click listeners attached below are the same for
            // both languages.
            agenda.setImageResource(R.drawable.agendaicon2020ar);

            grades.setImageResource(R.drawable.gradesmainar);

            sheets.setImageResource(R.drawable.documentsocon2020ar);

            homes.setImageResource(R.drawable.homeicon2020ar);
            editsheets.setImageResource(R.drawable.editdociconar);

        }


        // Each listener starts its screen without finishing this one, so it stays in place
        // underneath.
        agenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                                Intent i = new Intent(TeacherHomeBases.this, TeacherAgenda.class);
                                startActivity(i);

            }


        });


        grades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TeacherHomeBases.this, GradesFilter.class);
                 startActivity(i);

            }


        });


        sheets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TeacherHomeBases.this, TeacherAttachment.class);
                 startActivity(i);

            }


        });


        editsheets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TeacherHomeBases.this, OutboxTeacherAttachment.class);
                 startActivity(i);

            }


        });


        homes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home icon starts HomeBase on top of this menu, the same target as the button
                // version of this screen.
                Intent i = new Intent(TeacherHomeBases.this, HomeBase.class);
                 startActivity(i);

            }


        });

    }



}
