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
        TextView myname=(TextView) rowView.findViewById(R.id.type);
        TextView mytype=(TextView) rowView.findViewById(R.id.name);
        myname.setText(type[position]);
        mytype.setText(name[position]);
        if (myname.getText().equals("teacher") || myname.getText().equals("teacher1") || myname.getText().equals("teacher2") )
        {imageView.setBackgroundResource(R.drawable.teacheraccountpng);}
        if (myname.getText().equals("student1") || myname.getText().equals("student2") || myname.getText().equals("student3") || myname.getText().equals("student4") || myname.getText().equals("student5") || myname.getText().equals("student6") )
        {imageView.setBackgroundResource(R.drawable.studentaccountpng);}
        if (myname.getText().equals("admin") )
        {imageView.setBackgroundResource(R.drawable.adminaccountpng);}

        return rowView;

    }


    static class ViewHolder {
        TextView titleTextView;
        ImageView imageView;
    }
}
