package schoolapp.schoolapp.schoolapp.tns;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The student agenda: one group per day, its entries below it (ExpandableListAdapter). */
public class ExpandedAgenda extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expanded_agenda);
        setTitle("Agenda");
        String lang = getSharedPreferences("langpref", MODE_PRIVATE).getString("lang", null);
        ExpandableListView listView = (ExpandableListView) findViewById(R.id.lvExp);
        listView.setAdapter(new ExpandableListAdapter(ExpandedAgenda.this, new ArrayList<String>(), new HashMap<String, List<String>>(), lang, new String[0], new String[0]));
    }
}
