/*
 * Builds read-only grade rows from four parallel arrays (id, student name, grade and remark), each
 * looked up by the row position. Each getView call inflates a fresh grades_list row and fills its
 * four text views. The id array sets the row count, so name, grades and remarks must each be at
 * least as long, or binding a row throws ArrayIndexOutOfBoundsException.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomListAdaptorGrades extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] id;

    private  final  String[] studentname;
    private final  String[] grades;
    private final String[] remarks;
    private ArrayList<ViewHolder> myarraylists;
    private int layoutResourceId;
    private Context mContext;
    public CustomListAdaptorGrades(Activity context, String[] id, String[] name, String[] grades, String[] remarks) {
        // id is the backing list, so its length gives the number of rows.
        super(context, R.layout.grades_list, id);
        this.context = context;
        this.studentname = name;
        this.grades=grades;
        this.id=id;
        this.remarks=remarks;

    }
    private  class ViewHolder {
        TextView username,name;
        TextView grade;
        TextView remark;
    }
    public View getView(int position, View view, ViewGroup parent) {

            LayoutInflater li = LayoutInflater.from(context);
            // The incoming view is overwritten, so every call builds a new row instead of reusing
            // a recycled one.
            view = li.inflate(R.layout.grades_list, null, false);
            TextView username = (TextView) view.findViewById(R.id.textView20);
            TextView name = (TextView) view.findViewById(R.id.textView21);
            TextView grade=(TextView) view.findViewById(R.id.textView8);
            TextView remark=(TextView)view.findViewById(R.id.textView80);

            username.setText(id[position]);
            name.setText(studentname[position]);
            // grades and remarks are indexed with the same position as id; a shorter array fails
            // here for the last rows.
            grade.setText(grades[position]);
            remark.setText(remarks[position]);

        return view;
    }


    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        return false;
    }

}
