/*
 * Binds one row per student name for the absence list, drawing each row from three text views of a
 * freshly inflated live_abs_list layout. The name array passed to super sets the row count and
 * becomes the adapter's items. getView ignores any recycled view and rebuilds the row on every
 * call.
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

/**
 * Absence list: one row per name, labelled "Absent", with the matching entry from usernames. usernames must
 * be at least as long as name.
 */
public class CustomListAdaptorLiveabs extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] studentname;
    private final String[] theusername;
    private int layoutResourceId;
    private Context mContext;

    public CustomListAdaptorLiveabs(Activity context, String[] name,String[] usernames) {
        // getCount follows name.length; theusername is read with the same index and so has to
        // cover every row.
        super(context, R.layout.live_abs_list, name);
        this.context = context;
        this.studentname = name;
        this.theusername=usernames;

    }

    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater =  context.getLayoutInflater();
        // A null root means the inflated row is returned as is, without a parent.
        view = inflater.inflate(R.layout.live_abs_list, null, true);

        TextView date = (TextView) view.findViewById(R.id.textView8);
        TextView name = (TextView) view.findViewById(R.id.textView21);
        TextView username=(TextView)view.findViewById(R.id.textView20);
        name.setText(studentname[position]);
        // The status text is a constant and is not read from any array, so every row gets the same
        // label.
        date.setText("Absent");
        username.setText(theusername[position]);

        return view;
    }




    static class ViewHolder {
        ImageView imageView;
        TextView titleTextView;

    }
}
