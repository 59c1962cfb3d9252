/*
 * Builds one list row per feedback entry, showing its date, title and notification id from three
 * parallel arrays. The date array is what ArrayAdapter receives, so its length sets the row count
 * and getItem returns date strings. title and notid must be at least as long.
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

public  class NotificationFeedBackAdaptor extends ArrayAdapter<String> {

        private final Activity context;
        private final String[] title;
        private final String[] date;
        private int layoutResourceId;
        private final String[] notid;
        private Context mContext;

    public NotificationFeedBackAdaptor(Activity context, String[] title, String[] date, String[] notid) {
           super(context, R.layout.not_list_admin, date);

           this.context = context;
           this.notid = notid;
           this.date = date;
           this.title = title;

     }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();

            // Every call inflates a fresh row and ignores convertView, so each row's views are
            // looked up again.
            View rowView=inflater.inflate(R.layout.not_list_admin, null,true);

            TextView txtDate = (TextView) rowView.findViewById(R.id.textView2);
        TextView notidt = (TextView) rowView.findViewById(R.id.textView4);
        TextView titlet = (TextView) rowView.findViewById(R.id.textView3);

        notidt.setText(notid[position]);
        titlet.setText(title[position]);
        txtDate.setText(date[position]);


            return rowView;
    }



    static class ViewHolder {
        TextView titleTextView;
        ImageView imageView;
    }

}
