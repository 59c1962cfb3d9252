/*
 * Array adapter for a list whose rows are either pictures or links, chosen per row by etype. Rows
 * of type "classimage" show the image at imgid. Any other type hides the image and shows a button
 * that opens imgid in another app. The seven arrays are parallel, and itemname is given to the
 * superclass, so its length sets the row count. Each call inflates a fresh mylist3 row and
 * attaches its own click listener.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class CustomListAdapterhonor extends ArrayAdapter<String> {
    private Context mContext;
    private int layoutResourceId;
    private final Activity context;
    private final String[] itemname;
    private final String[] imgid;
    private final String[] extratxt;
    private final String[] eventdate;
    private final String[] photourl;
    private final String[] code;
    private final String[] etype;

    public CustomListAdapterhonor(Activity context, String[] itemname, String[] imgid, String[] extratxt, String[] eventdate, String[] photourl, String[] code, String[] etype) {
        super(context, R.layout.mylist3, itemname);
        this.context = context;
        this.itemname = itemname;
        this.imgid = imgid;
        this.extratxt = extratxt;
        this.eventdate = eventdate;
        this.photourl = photourl;
        this.code = code;
        this.etype = etype;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();

        View rowView = inflater.inflate(R.layout.mylist3, null, true);

        TextView txtTitle = (TextView) rowView.findViewById(R.id.item);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);

        TextView txtExtraTxt = (TextView) rowView.findViewById(R.id.textView1);
        TextView eventd = (TextView) rowView.findViewById(R.id.textView5);
        TextView photous = (TextView) rowView.findViewById(R.id.textView7);
        TextView tcode = (TextView) rowView.findViewById(R.id.textView100);
        final Button openbutton = (Button)rowView.findViewById(R.id.button10);
        txtTitle.setText(itemname[position]);
        txtExtraTxt.setText(extratxt[position]);
        tcode.setText(code[position]);
        // etype must be non-null, and the match is exact and case-sensitive, so a value such as
        // "ClassImage" takes the link branch.
        if(etype[position].equals("classimage")) {
            Picasso.with(context).load(imgid[position]).resize(600, 400).into(imageView);

            // The date view is hidden here and in the link branch alike.
            eventd.setVisibility(View.GONE);
        }
        else {
            imageView.setVisibility(View.GONE);
            eventd.setVisibility(View.GONE);
            // Only link rows make the button visible; image rows keep the visibility set in the
            // layout.
            openbutton.setVisibility(View.VISIBLE);
        }
        eventd.setText(eventdate[position]);
        // Blank or whitespace-only extra text removes the view, so it takes no space in the row.
        if (extratxt[position].toString().trim().equals(""))
            txtExtraTxt.setVisibility(View.GONE);


        openbutton.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v){
                        // Opens imgid as a URI with ACTION_VIEW. If no app can handle the URI,
                        // startActivity throws ActivityNotFoundException and the tap does nothing.
                        Intent viewIntent =
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(imgid[position]));
                        try {
                            v.getContext().startActivity(viewIntent);
                        } catch (ActivityNotFoundException e) {
                        }

                    }
                });

        // Shows imgid, the same value the button opens.
        photous.setText(imgid[position]);
        return rowView;
    }


    static class ViewHolder {
        TextView titleTextView;
        ImageView imageView;
    }
}
