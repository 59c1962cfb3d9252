/*
 * Shows a student's grade list, one row per entry of the date array, with the title, grade and
 * maximum (gradeover) at the same position. After filling the texts, getView parses the grade and
 * the maximum back from the text views as integers and picks the grade's text colour from how they
 * compare. Every grades and gradeover entry must be a plain integer string, or parseInt throws
 * NumberFormatException. title, gradeover and grades must each be at least as long as date.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomListAdaptorStudentGrades extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] title;
    private  final  String[] date;
    private final  String[] gradeover;
    private final  String[] grades;
    private int layoutResourceId;
    private Context mContext;

    public CustomListAdaptorStudentGrades(Activity context, String[] title, String[] date, String[] gradeover,String[] grades) {
        // date is the backing list, so its length is the row count.
        super(context, R.layout.student_grade_list, date);
        this.context = context;
        this.grades = grades;
        this.date=date;
        this.title=title;
        this.gradeover=gradeover;
    }

    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater =  context.getLayoutInflater();
        view = inflater.inflate(R.layout.student_grade_list, null, true);

        TextView goverall = (TextView) view.findViewById(R.id.textView2);
        TextView grade = (TextView) view.findViewById(R.id.textView4);
        TextView titlar=(TextView)view.findViewById(R.id.textView3);

        goverall.setText(gradeover[position]);
        grade.setText(grades[position]);
        titlar.setText(title[position]);


        // grades below half of the maximum (integer division) are shown in red
        int stud=Integer.parseInt(grade.getText().toString());
        // Reads the numbers back from the views, so they match exactly what the row shows.
        int ght=Integer.parseInt(goverall.getText().toString());
        int half=ght/2;
        // The comparison is strict: for a maximum of 15, half is 7, so a grade of 6 is red while 7
        // takes the else colour; for a maximum of 1, half is 0, and only a negative grade is red.
        if(stud<half){
            grade.setTextColor(Color.parseColor("#FFD50F29"));
        }else{
            grade.setTextColor(Color.parseColor("#FF0B6EF0"));
        }

        return view;
    }

    static class ViewHolder {
        ImageView imageView;
        TextView titleTextView;
    }
}
