/*
 * Builds one list row per student, showing username and name from two parallel arrays. usernames
 * is the ArrayAdapter's backing array, so its length is the row count and getItem returns
 * usernames. studentname must be at least as long.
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

public  class NotificationFeedStudentAdaptor extends ArrayAdapter<String> {

        private final Activity context;
        private final String[] usernames;
        private int layoutResourceId;
        private final String[] studentname;
        private Context mContext;

    public NotificationFeedStudentAdaptor(Activity context, String[] usernames, String[] studentname) {
           super(context, R.layout.not_students_list,usernames);

           this.context = context;
           this.studentname = studentname;
           this.usernames = usernames;

     }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();

            // Each call inflates a new row and ignores convertView, so the two TextViews are found
            // again every time.
            View rowView=inflater.inflate(R.layout.not_students_list, null,true);

            TextView txtTitle = (TextView) rowView.findViewById(R.id.textView20);
        TextView namet = (TextView) rowView.findViewById(R.id.textView21);

        namet.setText(studentname[position]);
        txtTitle.setText(usernames[position]);


            return rowView;
    }



    static class ViewHolder {
        TextView titleTextView;
        ImageView imageView;
    }

}
