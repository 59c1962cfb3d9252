/*
 * Builds a full-screen teacher menu whose buttons each open another activity. onCreate reads the
 * saved display name from the "Initialized" preferences and shows it in a greeting. It then looks
 * up seven buttons by id and gives each one a click listener that starts its target screen. Six of
 * the buttons also get a touch listener that swaps their background between two colours while
 * pressed. The listeners share nothing except the button fields, and the layout must be set before
 * any findViewById call.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class TeacherHomeBase extends AppCompatActivity {

    /**
     * Each field is assigned once in onCreate and read back inside its own touch listener to
     * recolour that same button.
     */
    Button agenda,grades,editgrades,sheets,editsheets,notification,homes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        SharedPreferences settings = getSharedPreferences("Initialized", MODE_PRIVATE);
        settings.getString("username", null);
        String nameofuser=settings.getString("name", null);

        //to make full screen without title and status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The content view has to be set before the lookups below, because findViewById searches
        // this layout and would find nothing before it is inflated.
        setContentView(R.layout.activity_teacher_home_base);

        TextView welcometext=findViewById(R.id.textView14);
        // If no "name" was saved, getString returns null and string concatenation renders the
        // greeting as "Welcome: null".
        welcometext.setText("Welcome: " + nameofuser);

        // The ids do not follow the field order: editsheets is button6, notification is button5
        // and homes is button8, so check the layout before renumbering.
        agenda=(Button)findViewById(R.id.button1);
        grades=(Button)findViewById(R.id.button2);
        editgrades=(Button)findViewById(R.id.button3);
        sheets=(Button)findViewById(R.id.button4);
        editsheets=(Button)findViewById(R.id.button6);
        homes=(Button)findViewById(R.id.button8);
        notification=(Button)findViewById(R.id.button5);

        // The listener returns false so the touch is not consumed; the button's own click handling
        // still runs and the click listener below fires on release.
        agenda.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View V, MotionEvent event) {
                // ACTION_DOWN paints colorPrimary and ACTION_UP restores moov; any other action,
                // such as a move, leaves the current colour in place.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    agenda.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }
                else if(event.getAction() == MotionEvent.ACTION_UP){
                    agenda.setBackgroundColor(getResources().getColor(R.color.moov));
                }
                return false;
            }
        });
        // The listener only starts the next screen and does not call finish, so this menu stays
        // beneath it.
        agenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                                Intent i = new Intent(TeacherHomeBase.this, TeacherAgenda.class);
                                startActivity(i);

            }


        });

        // Same press highlight as agenda; the pattern repeats for editgrades, sheets, editsheets
        // and homes.
        grades.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View V, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    grades.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }
                else if(event.getAction() == MotionEvent.ACTION_UP){
                    grades.setBackgroundColor(getResources().getColor(R.color.moov));
                }
                return false;
            }
        });
        grades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grades button opens GradesFilter rather than a grades list directly.
                Intent i = new Intent(TeacherHomeBase.this, GradesFilter.class);
                 startActivity(i);

            }


        });

        editgrades.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View V, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    editgrades.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }
                else if(event.getAction() == MotionEvent.ACTION_UP){
                    editgrades.setBackgroundColor(getResources().getColor(R.color.moov));
                }
                return false;
            }
        });
        editgrades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TeacherHomeBase.this, TeacherEditGrades.class);
                 startActivity(i);

            }


        });

        sheets.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View V, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    sheets.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }
                else if(event.getAction() == MotionEvent.ACTION_UP){
                    sheets.setBackgroundColor(getResources().getColor(R.color.moov));
                }
                return false;
            }
        });
        sheets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TeacherHomeBase.this, TeacherAttachment.class);
                 startActivity(i);

            }


        });

        editsheets.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View V, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    editsheets.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }
                else if(event.getAction() == MotionEvent.ACTION_UP){
                    editsheets.setBackgroundColor(getResources().getColor(R.color.moov));
                }
                return false;
            }
        });
        editsheets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TeacherHomeBase.this, OutboxTeacherAttachment.class);
                 startActivity(i);

            }


        });

        // This button gets only a click listener, so pressing it does not change its background
        // colour.
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TeacherHomeBase.this, NotificationFeedBack.class);
                 startActivity(i);
            }
        });

        homes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View V, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    homes.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }
                else if(event.getAction() == MotionEvent.ACTION_UP){
                    homes.setBackgroundColor(getResources().getColor(R.color.moov));
                }
                return false;
            }
        });
        homes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts HomeBase on top of this screen; this menu is not finished and remains
                // underneath.
                Intent i = new Intent(TeacherHomeBase.this, HomeBase.class);
                 startActivity(i);

            }


        });

    }



}
