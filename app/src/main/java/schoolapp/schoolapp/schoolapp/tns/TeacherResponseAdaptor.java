/*
 * Renders one list row per entry of a set of parallel string arrays describing student responses,
 * with each row showing a rate, the student's name and comment, a teacher comment, a username and
 * up to eight attachment links. The constructor only stores the arrays, and getView indexes every
 * array by the same row position, so all arrays must line up entry for entry with usernames. Each
 * attachment has a text view holding its raw value and an icon; the icon is hidden when the value
 * is "none", and tapping a visible icon reads the text back and opens it with an ACTION_VIEW
 * intent.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Extends ArrayAdapter<String> only so the base class can supply the row count from usernames;
 * every visible field comes from the parallel arrays held below.
 */
public class TeacherResponseAdaptor extends ArrayAdapter<String> {
    private Context mContext;
    private int layoutResourceId;



    /**
     * Activity used for its layout inflater in getView and handed to the base class, so
     * getContext() returns this same Activity when an attachment icon launches an intent.
     */
    private final Activity context;
    /**
     * Each array is indexed by list position; an array shorter than usernames makes getView throw
     * ArrayIndexOutOfBoundsException for the rows past its end.
     */
    private final String[] studentname;
    private final String[] usernames;
    private final String[] attach1;
    private final String[] attach2;
private final String[] attach3;
    private final String[] attach4;
    private final String[] attach5;
    private final String[] attach6;
    private final String[] attach7;
    private final String[] attach8;
    private final String[] rate;
    private final String[] studentcomment;
    private final String[] teachercomment;
    /**
     * Language code turned into a Locale on every getView call.
     */
    private final String lang;






    /**
     * Callers must follow this argument order exactly: rate, studentcomment and teachercomment
     * come between attach2 and attach3, so passing the attachments in numeric order would shift
     * them into the comment fields.
     */
    public TeacherResponseAdaptor(Activity context,String[] studentname,String[] usernames,String[] attach1,String[] attach2,String[] rate,String[] studentcomment,String[] teachercomment,String[] attach3,String[] attach4,String[] attach5,String[] attach6,String[] attach7,String[] attach8,String lang) {
        // Passing usernames makes the base adapter report usernames.length rows, which sets the
        // range of positions getView is called with.
        super(context, R.layout.teacher_response_list, usernames);
        this.context = context;
        this.studentname = studentname;
        this.usernames = usernames;
        this.attach1 = attach1;
        this.attach2 = attach2;
        this.attach3 = attach3;
        this.attach4 = attach4;
        this.attach5 = attach5;
        this.attach6 = attach6;
        this.attach7 = attach7;
        this.attach8 = attach8;
        this.rate = rate;
        this.studentcomment = studentcomment;
        this.teachercomment = teachercomment;
        this.lang = lang;



    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call; with a null parent the attach flag has no effect
        // and the inflated layout root itself is returned as the row.
        View rowView = inflater.inflate(R.layout.teacher_response_list, null, true);

        TextView ratecomment = (TextView) rowView.findViewById(R.id.textView22);
        TextView studentnamecomment = (TextView) rowView.findViewById(R.id.textView23);
        TextView teachercommenttxt = (TextView) rowView.findViewById(R.id.textView25);
        TextView Comment = (TextView) rowView.findViewById(R.id.textView30);

        final TextView attach1txt = (TextView) rowView.findViewById(R.id.textView78);
        final TextView attach2txt = (TextView) rowView.findViewById(R.id.textView79);

        final TextView attach3txt = (TextView) rowView.findViewById(R.id.textView80);
        final TextView attach4txt = (TextView) rowView.findViewById(R.id.textView81);
        final TextView attach5txt = (TextView) rowView.findViewById(R.id.textView82);
        final TextView attach6txt = (TextView) rowView.findViewById(R.id.textView83);
        final TextView attach7txt = (TextView) rowView.findViewById(R.id.textView84);
        final TextView attach8txt = (TextView) rowView.findViewById(R.id.textView85);

        TextView username = (TextView) rowView.findViewById(R.id.textView31);

        ImageView image1 = (ImageView) rowView.findViewById(R.id.imageView33);
        ImageView image2 = (ImageView) rowView.findViewById(R.id.imageView34);
        ImageView image3 = (ImageView) rowView.findViewById(R.id.imageView35);
        ImageView image4 = (ImageView) rowView.findViewById(R.id.imageView36);
        ImageView image5 = (ImageView) rowView.findViewById(R.id.imageView37);
        ImageView image6 = (ImageView) rowView.findViewById(R.id.imageView38);
        ImageView image7 = (ImageView) rowView.findViewById(R.id.imageView39);
        ImageView image8 = (ImageView) rowView.findViewById(R.id.imageView40);



        // The literal "none" marks an empty attachment slot; the check is exact and
        // case-sensitive, and a null entry would throw NullPointerException here, so every
        // attachment entry must be a non-null string. INVISIBLE keeps the icon's space, so the
        // other icons keep their positions in the row.
        if(attach1[position].equals("none"))
        {
            image1.setVisibility(View.INVISIBLE);

        }
        if(attach2[position].equals("none"))
        {
            image2.setVisibility(View.INVISIBLE);

        }

        if(attach3[position].equals("none"))
        {
            image3.setVisibility(View.INVISIBLE);

        }
        if(attach4[position].equals("none"))
        {
            image4.setVisibility(View.INVISIBLE);

        }
        if(attach5[position].equals("none"))
        {
            image5.setVisibility(View.INVISIBLE);

        }
        if(attach6[position].equals("none"))
        {
            image6.setVisibility(View.INVISIBLE);

        }
        if(attach7[position].equals("none"))
        {
            image7.setVisibility(View.INVISIBLE);

        }
        if(attach8[position].equals("none"))
        {
            image8.setVisibility(View.INVISIBLE);

        }

        SimpleDateFormat simpleDateFormat;
        SimpleDateFormat simpleDateFormat2;
        Date date2 = new Date();
        Locale locale = new Locale(this.lang);
        simpleDateFormat = new SimpleDateFormat("EEEE, MMM d", locale);
        simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd", locale);


        ratecomment.setText(rate[position]);
        studentnamecomment.setText(studentname[position]);

        // Each attachment text view keeps the raw attachment value, because the matching click
        // handler reads its URI back from this view instead of from the array.
        attach1txt.setText(attach1[position]);
        attach2txt.setText(attach2[position]);
        attach3txt.setText(attach3[position]);
        attach4txt.setText(attach4[position]);
        attach5txt.setText(attach5[position]);
        attach6txt.setText(attach6[position]);
        attach7txt.setText(attach7[position]);
        attach8txt.setText(attach8[position]);

        Comment.setText(studentcomment[position]);
        teachercommenttxt.setText(teachercomment[position]);
        username.setText(usernames[position]);

        // Only icons left visible receive taps, so in practice only values other than "none" reach
        // Uri.parse; each of the eight listeners below follows the same pattern with its own text
        // view.
        image1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                String murl2 = attach1txt.getText().toString();
                // Uri.parse does not validate its input, so the value is passed through as
                // written; if no installed app can view that URI, startActivity throws
                // ActivityNotFoundException.
                Intent launch5 = new Intent(Intent.ACTION_VIEW, Uri.parse(murl2));
                // getContext() is the Activity given to the constructor, so the intent starts from
                // an activity context and needs no new-task flag.
                getContext().startActivity(launch5);
            }
        });
        image2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                String murl2 = attach2txt.getText().toString();
                Intent launch5 = new Intent(Intent.ACTION_VIEW, Uri.parse(murl2));
                getContext().startActivity(launch5);
            }
        });
        image3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                String murl2 = attach3txt.getText().toString();
                Intent launch5 = new Intent(Intent.ACTION_VIEW, Uri.parse(murl2));
                getContext().startActivity(launch5);
            }
        });
        image4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                String murl2 = attach4txt.getText().toString();
                Intent launch5 = new Intent(Intent.ACTION_VIEW, Uri.parse(murl2));
                getContext().startActivity(launch5);
            }
        });
        image5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                String murl2 = attach5txt.getText().toString();
                Intent launch5 = new Intent(Intent.ACTION_VIEW, Uri.parse(murl2));
                getContext().startActivity(launch5);
            }
        });
        image6.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                String murl2 = attach6txt.getText().toString();
                Intent launch5 = new Intent(Intent.ACTION_VIEW, Uri.parse(murl2));
                getContext().startActivity(launch5);
            }
        });
        image7.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                String murl2 = attach7txt.getText().toString();
                Intent launch5 = new Intent(Intent.ACTION_VIEW, Uri.parse(murl2));
                getContext().startActivity(launch5);
            }
        });
        image8.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                String murl2 = attach8txt.getText().toString();
                Intent launch5 = new Intent(Intent.ACTION_VIEW, Uri.parse(murl2));
                getContext().startActivity(launch5);
            }
        });

        // The row is built for one position only, and its click handlers stay bound to that
        // position's attachment text.
        return rowView;

    }
    static class ViewHolder {
        ImageView imageView;
        TextView  titleTextView;
    }
}
