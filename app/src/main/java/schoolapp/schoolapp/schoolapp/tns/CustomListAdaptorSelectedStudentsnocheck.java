/*
 * Lists students as read-only rows, each showing a username and the name at the same index.
 * getView inflates a new seleted_student_nocheck row on every call and fills two text views. The
 * username array gives the row count, so name must be at least as long.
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

public class CustomListAdaptorSelectedStudentsnocheck extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] usernames;
    private final String[] studentname;

    private int layoutResourceId;
    private Context mContext;

    public CustomListAdaptorSelectedStudentsnocheck(Activity context, String[] username, String[] name) {
        // username backs the adapter, which makes getCount equal to username.length.
        super(context, R.layout.seleted_student_nocheck, username);
        this.context = context;
        this.studentname = name;
        this.usernames=username;

    }

    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater =  context.getLayoutInflater();
        // The incoming view is replaced, so rows are never reused, and a null root returns the
        // inflated row itself.
        view = inflater.inflate(R.layout.seleted_student_nocheck, null, true);

        ImageView imageView = (ImageView)view.findViewById(R.id.imageView6);
        TextView username = (TextView) view.findViewById(R.id.textView20);
        TextView name2=(TextView)view.findViewById(R.id.textView21);
        username.setText(usernames[position]);
        name2.setText(studentname[position]);

        return view;
    }

    private class ViewHolder {
        TextView username,name;

    }
}
