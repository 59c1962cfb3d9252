/*
 * Shows a checkable student list in which each row has a username, a name and a checkbox. The
 * checkbox is ticked only when the grades entry at the same position is the string "true". Rows
 * are recycled through a ViewHolder stored as the view's tag, and each bind sets the checkbox from
 * the array and stores the position on it. Clicking the checkbox writes "true" or "false" back
 * into the caller's grades array, which then holds the current selection. The username array sets
 * the row count, and name and grades must be at least as long.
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
import android.widget.CheckBox;
import android.widget.TextView;

public class CustomListAdaptorSelectedStudents extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] usernames;
    private final String[] studentname;
    private final String[] grades;
    private int layoutResourceId;
    private Context mContext;

    public CustomListAdaptorSelectedStudents(Activity context, String[] username, String[] name,String[] grades) {
        // username is the backing list, so getCount equals username.length.
        super(context, R.layout.selected_students_list, username);
        this.context = context;
        this.studentname = name;
        this.usernames=username;
        this.grades=grades;
    }

    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater =  context.getLayoutInflater();
        inflater.inflate(R.layout.selected_students_list, null, true);
        CustomListAdaptorSelectedStudents.ViewHolder viewHolder = null;
        // Without a recycled row, the layout is inflated and its widgets are cached in a new
        // ViewHolder on the row's tag; otherwise the holder is taken from the recycled row's tag.
        if (view == null) {
            viewHolder = new CustomListAdaptorSelectedStudents.ViewHolder();
            LayoutInflater li = LayoutInflater.from(context);
            view = li.inflate(R.layout.selected_students_list, null, false);
            viewHolder.username = (TextView) view.findViewById(R.id.textView20);
            viewHolder.name = (TextView) view.findViewById(R.id.textView21);
            viewHolder.grade=(CheckBox)view.findViewById(R.id.checkBox1);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CustomListAdaptorSelectedStudents.ViewHolder) view.getTag();
        }
        viewHolder.username.setText(usernames[position]);
        viewHolder.username.setTag(position);
        viewHolder.name.setText(studentname[position]);
        viewHolder.name.setTag(position);

        // Only the exact, case-sensitive "true" ticks the box, so "True" or "1" leave it unticked,
        // and a null entry throws NullPointerException.
        if(grades[position].equals("true")){
            viewHolder.grade.setChecked(true);
            viewHolder.grade.setTag(position);
        }else{
            viewHolder.grade.setChecked(false);
            viewHolder.grade.setTag(position);
        }
        // setOnClickListener replaces the listener from the row's previous bind, and the position
        // is read from the tag when the click happens, so a recycled checkbox updates the slot it
        // currently shows.
        viewHolder.grade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Is the view now checked?
                final int position = (Integer) v.getTag();
                // By the time onClick runs, the CheckBox has already toggled, so isChecked gives
                // the new state; ticking row 4, for example, sets grades[4] to "true".
                boolean checked = ((CheckBox) v).isChecked();

                if(checked){
                    grades[position]="true";
                }else{
                    grades[position]="false";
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




    /**
     * Holds a row's widgets so that a recycled row skips its findViewById lookups.
     */
    private class ViewHolder {
        TextView username,name;
        String grades;
        CheckBox grade;

    }
}
