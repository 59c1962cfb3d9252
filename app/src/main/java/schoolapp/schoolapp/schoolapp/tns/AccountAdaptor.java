/*
 * Feeds a ListView with one row per account. Each row shows the account's type and name side by
 * side, plus an icon picked from the type text: teacher, student and admin type strings each map
 * to their own drawable.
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

public class AccountAdaptor extends ArrayAdapter<String>
{

    private final Activity context;
    private final String[] name;
    private final String[] type;

    private Context mContext;
    private int layoutResourceId;

    /**
     * The name and type arrays are parallel. name is handed to the base adapter, so its length
     * sets the row count, and type needs at least as many entries.
     */
    public AccountAdaptor(Activity context, String[] type, String[] name)
    {

        super(context, R.layout.accounts_list, name);
        this.context = context;
        this.type = type;
        this.name = name;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.accounts_list, null, true);
        ImageView imageView=(ImageView) rowView.findViewById(R.id.imageView6);
        TextView mytype=(TextView) rowView.findViewById(R.id.type);
        TextView myname=(TextView) rowView.findViewById(R.id.name);
        mytype.setText(type[position]);
        myname.setText(name[position]);
        // Type matching is exact and case-sensitive. A type outside the listed strings, such as
        // student7, leaves the icon with no background.
        if (mytype.getText().equals("teacher") || mytype.getText().equals("teacher1") || mytype.getText().equals("teacher2") )
        {imageView.setBackgroundResource(R.drawable.teacheraccountpng);}
        if (mytype.getText().equals("student1") || mytype.getText().equals("student2") || mytype.getText().equals("student3") || mytype.getText().equals("student4") || mytype.getText().equals("student5") || mytype.getText().equals("student6") )
        {imageView.setBackgroundResource(R.drawable.studentaccountpng);}
        if (mytype.getText().equals("admin") )
        {imageView.setBackgroundResource(R.drawable.adminaccountpng);}

        return rowView;

    }


    static class ViewHolder {
        TextView titleTextView;
        ImageView imageView;
    }
}
