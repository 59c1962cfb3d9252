/*
 * Renders attendance records as list rows from parallel string arrays indexed by position, showing
 * a reformatted date, the record type and the remark. Dates arrive as yyyy-MM-dd text and are
 * rewritten as weekday, month and day in the language given by lang. When lang is ar, the English
 * types Absent and Late are swapped for Arabic wording before display.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AttendanceRegistryAdaptor extends ArrayAdapter<String>
{

    private final Activity context;
    private final String[] type;
    private final String[] usernames;
    private final String[] dates;
    private final String[] codes;
    private final String[] remarks;
    private final String[] status;
    private final String[] roles;
    private final String[] id;
    private final String[] studentname;
    private final String lang;
    private Context mContext;
    private int layoutResourceId;

    /**
     * usernames goes to the base adapter and fixes the row count, so every array that is read must
     * be at least that long. lang is a language code used to build the Locale for the date text.
     */
    public AttendanceRegistryAdaptor(Activity context, String[] studentname, String[] usernames, String[] dates, String[] type, String[] codes, String[] remarks, String[] status, String[] roles, String[] id, String lang)
    {

        super(context, R.layout.attendance_list, usernames);
        this.context = context;
        this.studentname=studentname;
        this.usernames = usernames;
        this.dates = dates;
        this.type = type;
        this.codes=codes;
        this.remarks=remarks;
        this.status=status;
        this.roles=roles;
        this.id=id;
        this.lang=lang;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.attendance_list, null, true);
        TextView mystudentname=(TextView) rowView.findViewById(R.id.textView21);
        TextView myusername=(TextView) rowView.findViewById(R.id.textView20);
        TextView mydates=(TextView) rowView.findViewById(R.id.textView22);
        TextView mytype=(TextView) rowView.findViewById(R.id.textView23);
        TextView mycodes=(TextView) rowView.findViewById(R.id.textView24);
        TextView myremarks=(TextView) rowView.findViewById(R.id.textView25);
        TextView mystatus=(TextView) rowView.findViewById(R.id.textView233);
        TextView myroles=(TextView) rowView.findViewById(R.id.textView2333);
        TextView myid=(TextView) rowView.findViewById(R.id.textView23333);
        // Both formats share the locale, but the input pattern is digits only, while the output
        // uses localized day and month names; for example 2020-03-05 with lang en shows as
        // Thursday, Mar 5.
        Locale locale=new Locale(lang);
        SimpleDateFormat format = new SimpleDateFormat("EEEE, MMM d", locale);
        SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd",locale);
        // Starts as the current time, so a date that fails to parse is shown as today.
        Date datesd=new Date();
        try {
            datesd = formats.parse(dates[position]);
        } catch (ParseException e) {
        }

        mydates.setText(format.format(datesd));
        // The translation is written back into the type array, so later calls for the same
        // position already hold the Arabic text and match neither check.
        if (lang.equals("ar")==true){if (type[position].equals("Absent") ){type[position]="غياب";}
            if (type[position].equals("Late") ){type[position]="تأخير";}
            }

        mytype.setText(type[position]);
        myremarks.setText(remarks[position]);

        return rowView;

    }

    static class ViewHolder {
        TextView titleTextView;
        ImageView imageView;
    }

}
