/*
 * Array adapter for a list of items. Each row has a title, extra text, a date, a second text and a
 * picture downloaded with Picasso. The five arrays are parallel and indexed by position. itemname
 * goes to the superclass, so its length decides how many rows appear, and the other arrays must be
 * at least as long. Each getView call inflates a new mylist2 row instead of reusing the recycled
 * view.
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

import com.squareup.picasso.Picasso;

public class CustomListAdapter extends ArrayAdapter<String> {
    private Context mContext;
    private int layoutResourceId;
    private final Activity context;
    private final String[] itemname;
    private final String[] imgid;
    private final String[] extratxt;
    private final String[] eventdate;
    private final String[] photourl;

    public CustomListAdapter(Activity context, String[] itemname, String[] imgid, String[] extratxt, String[] eventdate, String[] photourl) {
        super(context, R.layout.mylist2, itemname);
        this.context = context;
        this.itemname = itemname;
        this.imgid = imgid;
        this.extratxt = extratxt;
        this.eventdate = eventdate;
        this.photourl = photourl;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();

        View rowView = inflater.inflate(R.layout.mylist2, null, true);

        TextView txtTitle = (TextView) rowView.findViewById(R.id.item);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);

        TextView txtExtraTxt = (TextView) rowView.findViewById(R.id.textView1);
        TextView eventd = (TextView) rowView.findViewById(R.id.textView5);
        TextView photous = (TextView) rowView.findViewById(R.id.textView7);
        txtTitle.setText(itemname[position]);

        txtExtraTxt.setText(extratxt[position]);
        // imgid is a path or URL string. Picasso loads it asynchronously and resizes it to 600 by
        // 400 pixels before placing it in the icon view.
        Picasso.with(context).load(imgid[position]).resize(600, 400).into(imageView);
        eventd.setText(eventdate[position]);
        photous.setText(photourl[position]);
        return rowView;
    }



    static class ViewHolder {
        TextView titleTextView;
        ImageView imageView;
    }
}
