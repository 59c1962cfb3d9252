/*
 * Backs an editable grades list in which each row shows an id, a student name and a grade field,
 * all read by position from three parallel arrays. getView reuses recycled rows through a
 * ViewHolder kept as the row's tag, rebinds the texts, and stores the position as each widget's
 * tag. When a grade field loses focus, its text is written back into the grades array the caller
 * passed in, so the caller reads edited grades from that same array. The id array sets the row
 * count, and name and grades must be at least as long.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomListAdaptorAdminGrades extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] id;

    private  final  String[] studentname;
    private final  String[] grades;
     private ArrayList<ViewHolder> myarraylists;
    private int layoutResourceId;
    private Context mContext;

    public CustomListAdaptorAdminGrades(Activity context, String[] id, String[] name, String[] grades) {
        // The id array becomes the adapter's item list, so getCount follows its length, and
        // studentname and grades are indexed by the same position.
        super(context, R.layout.grades_list, id);
        this.context = context;
        this.studentname = name;
        this.grades=grades;
        this.id=id;
    }

    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater =  context.getLayoutInflater();
         ViewHolder viewHolder = null;
        // A null view means there is no recycled row, so the layout is inflated and its three
        // widgets are looked up once and cached in a ViewHolder on the row's tag; later binds read
        // them back from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            LayoutInflater li = LayoutInflater.from(context);
            view = li.inflate(R.layout.grades_list, null, false);
            viewHolder.username = (TextView) view.findViewById(R.id.textView20);
            viewHolder.name = (TextView) view.findViewById(R.id.textView21);
             viewHolder.grade=(EditText)view.findViewById(R.id.editText8);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }


        viewHolder.username.setText(id[position]);
        viewHolder.username.setTag(position);
        viewHolder.name.setText(studentname[position]);
        viewHolder.name.setTag(position);
        viewHolder.grade.setText(grades[position]);
        // The position is stored on the grade field so that the focus listener writes to the slot
        // the field shows now, even after the row has been recycled for another position.
        viewHolder.grade.setTag(position);

        // setOnFocusChangeListener replaces the listener from the row's earlier bind, so each
        // field keeps one focus listener.
        viewHolder.grade.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The text is copied back only when focus leaves the field; for example, typing 17
                // in row 2 and then tapping elsewhere sets grades[2] to "17".
                if (!hasFocus) {

                    final int position = (Integer) v.getTag();
                    EditText gradetext = (EditText) v;

                    grades[position] = gradetext.getText().toString();
                }

            }
        });

        viewHolder.grade.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int before, int count) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void afterTextChanged(Editable s) {


            }
        });


        return view;
    }

    public String getFilter(int position){

        return "good";
    }

    private  class ViewHolder {
        TextView username,name;
        TextView grade;
    }

}
