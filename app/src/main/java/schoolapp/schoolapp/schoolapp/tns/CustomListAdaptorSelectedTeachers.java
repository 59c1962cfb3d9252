/*
 * Lists teachers as read-only rows, each showing a username and the name at the same position.
 * Each getView call inflates a fresh selected_teachers_list row and sets its two text views. The
 * username array passed to super sets the row count, so name must be at least as long.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomListAdaptorSelectedTeachers extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] usernames;
    private final String[] studentname;
    private int layoutResourceId;
    private Context mContext;

    public CustomListAdaptorSelectedTeachers(Activity context, String[] username, String[] name) {
        // getCount follows username.length, and studentname is read with the same index for each
        // row.
        super(context, R.layout.selected_teachers_list, username);
        this.context = context;
        this.studentname = name;
        this.usernames=username;

    }

    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater =  context.getLayoutInflater();
        // The recycled view argument is overwritten, so each row is built anew.
        view = inflater.inflate(R.layout.selected_teachers_list, null, true);
        TextView username = (TextView) view.findViewById(R.id.textView20);
        TextView name2 = (TextView) view.findViewById(R.id.textView21);

        username.setText(usernames[position]);
        name2.setText(studentname[position]);

        return view;
    }


    static class ViewHolder {
        ImageView imageView;
        TextView titleTextView;

    }
}
