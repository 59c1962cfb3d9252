/*
 * Shows the students saved on the device as a tappable list and opens StudentEvent for the one
 * picked. onCreate reads up to six JSON-encoded studentpreferences entries, keyed student1 to
 * student6, from the private preferences file student1pref. It decodes each with Gson and packs
 * its username and name into parallel arrays. CustomListAdaptorStudents shows these arrays in
 * listView2, and a row tap passes that row's displayed texts on as intent extras.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.Arrays;

public class StudentEventList extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_event_list);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setTitle("Student List");
		// counter is both the number of students found and the next free slot, so found entries
		// are packed from index 0 in key order. For example, if only student2 and student5 exist
		// they land in slots 0 and 1 and counter ends at 2. Only six keys are checked, so counter
		// stays within the array size of ten.
		int counter = 0;
		String[] studentid = new String[10];
		String[] name = new String[10];
		String[] username = new String[10];
		final ListView listView;

		studentpreferences studentpreferences1 = new studentpreferences();
		SharedPreferences student1Pref = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
		Gson student = new Gson();
		// A missing key is skipped and counter is left alone. For a present key, the JSON is
		// decoded and only username and name are kept, while studentid records which key the entry
		// came from.
		if (student1Pref.contains("student1")) {
			String json = student1Pref.getString("student1", "");
			studentpreferences1 = student.fromJson(json, studentpreferences.class);
			studentid[counter] = "student1";
			username[counter] = studentpreferences1.username;
			name[counter] = studentpreferences1.name;
			counter++;
		}
	 // Each later block reopens the same student1pref file and tests the next key, so the order
	 // student1 to student6 fixes the order of rows in the list.
	 student1Pref = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
	  student = new Gson();
		if (student1Pref.contains("student2")) {
			String json = student1Pref.getString("student2", "");
			studentpreferences1 = student.fromJson(json, studentpreferences.class);
			studentid[counter] = "student2";
			username[counter] = studentpreferences1.username;
			name[counter] = studentpreferences1.name;
			counter++;
		}

		 student1Pref = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
		 student = new Gson();
		if (student1Pref.contains("student3")) {
			String json = student1Pref.getString("student3", "");
			studentpreferences1 = student.fromJson(json, studentpreferences.class);
			studentid[counter] = "student3";
			username[counter] = studentpreferences1.username;
			name[counter] = studentpreferences1.name;
			counter++;
		}

		 student1Pref = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
		 student = new Gson();
		if (student1Pref.contains("student4")) {
			String json = student1Pref.getString("student4", "");
			studentpreferences1 = student.fromJson(json, studentpreferences.class);
			studentid[counter] = "student4";
			username[counter] = studentpreferences1.username;
			name[counter] = studentpreferences1.name;
			counter++;
		}

		student1Pref = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
		 student = new Gson();
		if (student1Pref.contains("student5")) {
			String json = student1Pref.getString("student5", "");
			studentpreferences1 = student.fromJson(json, studentpreferences.class);
			studentid[counter] = "student5";
			username[counter] = studentpreferences1.username;
			name[counter] = studentpreferences1.name;
			counter++;
		}

		 student1Pref = getApplicationContext().getSharedPreferences("student1pref", MODE_PRIVATE);
		 student = new Gson();
		if (student1Pref.contains("student6")) {
			String json = student1Pref.getString("student6", "");
			studentpreferences1 = student.fromJson(json, studentpreferences.class);
			studentid[counter] = "student6";
			username[counter] = studentpreferences1.username;
			name[counter] = studentpreferences1.name;
			counter++;
		}

		listView = (ListView) findViewById(R.id.listView2);
		// The usernames are cut to the counter slots that were filled before they reach the
		// adapter, so that array has no trailing null entries.
		CustomListAdaptorStudents com = new CustomListAdaptorStudents(this, Arrays.copyOf(username, counter), name);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(com);

		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// Row children are kept unfocusable, so focus and selection go to whole rows.
		listView.setItemsCanFocus(false);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String selectedItem = (String) parent.getItemAtPosition(position);
				TextView gettxt = view.findViewById(R.id.textView20);
				TextView getname = view.findViewById(R.id.textView21);
				// The extras come from the tapped row's own text views, textView20 as studentid
				// and textView21 as name, not from the arrays above. getText yields a
				// CharSequence, and that is what is stored in the intent.
				Intent abc = new Intent(StudentEventList.this, StudentEvent.class);
				abc.putExtra("studentid", gettxt.getText());
				abc.putExtra("name", getname.getText());
				startActivity(abc);
			}
		});



	}


}
