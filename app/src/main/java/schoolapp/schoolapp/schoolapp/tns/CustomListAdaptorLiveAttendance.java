/*
 * Lists attendance rows, each showing a student name and the date at the same index in the dates
 * array. The name array is the adapter's item list, so its length is the row count and thedates
 * must be at least that long. getView inflates a new live_attend_list row on every call and fills
 * its two text views.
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

public class CustomListAdaptorLiveAttendance extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] studentname;
    private final String[] thedates;
    private int layoutResourceId;
    private Context mContext;

    public CustomListAdaptorLiveAttendance(Activity context, String[] name,String[] thedates) {
        // Passing name here makes getCount equal name.length.
        super(context, R.layout.live_attend_list, name);
        this.context = context;
        this.studentname = name;
        this.thedates=thedates;

    }

    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater =  context.getLayoutInflater();
        // With a null root the attach flag has no parent to act on, so inflate returns the new row
        // itself, and the recycled view is discarded.
        view = inflater.inflate(R.layout.live_attend_list, null, true);

        TextView date = (TextView) view.findViewById(R.id.textView8);
        TextView name = (TextView) view.findViewById(R.id.textView21);
        date.setText(thedates[position]);
        name.setText(studentname[position]);

        return view;
    }




    static class ViewHolder {
        ImageView imageView;
        TextView titleTextView;

    }
}
