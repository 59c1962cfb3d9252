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
 * Attachment rows, counted by dateatt; the other five arrays must be at least that long. The type,
 * id and path are also put into hidden or visible TextViews in the row so they can be read back
 * from the view.
 */
public class CustomListAdaptorstudentattach extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] date;
    private final String[] attachment;
    private final String[] teachername;
    private final String[] type;
    private final String[] filepath;
    private final String[] id;
    private int layoutResourceId;
    private Context mContext;

    public CustomListAdaptorstudentattach(Activity context, String[] dateatt, String[] atttach,String[] teacher,String[] typedown,String[] attachid,String[] pathdown) {
        super(context, R.layout.attachment_student_list, dateatt);
        this.context = context;
        this.date = dateatt;
        this.attachment=atttach;
        this.teachername=teacher;
        this.type=typedown;
        this.id=attachid;
        this.filepath=pathdown;

    }

    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater =  context.getLayoutInflater();
        view = inflater.inflate(R.layout.attachment_student_list, null, true);

        TextView imageadmin = (TextView) view.findViewById(R.id.date);
        TextView datant = (TextView)view.findViewById(R.id.attachment);
        TextView timeant = (TextView) view.findViewById(R.id.teacher);
        TextView typed=(TextView)view.findViewById(R.id.type);
        TextView uhd=(TextView)view.findViewById(R.id.id);
        TextView haha=(TextView)view.findViewById(R.id.filepath);
        ImageView imagen=(ImageView)view.findViewById(R.id.imageicon);

        imageadmin.setText(date[position]);
        datant.setText(attachment[position]);
        timeant.setText(teachername[position]);
        typed.setText(type[position]);
        uhd.setText(id[position]);
        haha.setText(filepath[position]);

        // The comparison is exact and case-sensitive, so ".PDF" or ".docx" get the fallback icon.
        // getText() returns a CharSequence, so this only matches when it holds a plain String.
        if(typed.getText().equals(".pdf")) {
            imagen.setBackgroundResource(R.drawable.pdf);
        }else if(typed.getText().equals(".doc")) {
            imagen.setBackgroundResource(R.drawable.word);
       }else if(typed.getText().equals(".jpg")) {
           imagen.setBackgroundResource(R.drawable.image);
       }else{
            // Every type not listed above, including an empty one, gets the video icon.
            imagen.setBackgroundResource(R.drawable.ic_video_box);
        }


        return view;
    }

    static class ViewHolder {
        ImageView imageView;
        TextView titleTextView;

    }
}
