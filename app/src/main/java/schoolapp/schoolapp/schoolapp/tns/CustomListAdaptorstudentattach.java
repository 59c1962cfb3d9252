/*
 * Lists a student's attachments. Each row shows the date, attachment name, teacher, type, id and
 * file path from six parallel arrays at the same position, plus an icon chosen from the type. The
 * date array is the adapter's item list, so its length is the row count and the other five must be
 * at least as long. getView inflates a fresh row on every call.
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

    /**
     * The parameter order differs from the field order (attachid comes before pathdown), and each
     * value is stored in the field whose view it fills.
     */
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
        // A new row is built on every call, so the incoming view is never reused.
        view = inflater.inflate(R.layout.attachment_student_list, null, true);

        TextView txtdate = (TextView) view.findViewById(R.id.date);
        TextView txtattachment = (TextView)view.findViewById(R.id.attachment);
        TextView txtteacher = (TextView) view.findViewById(R.id.teacher);
        TextView txttype=(TextView)view.findViewById(R.id.type);
        TextView txtid=(TextView)view.findViewById(R.id.id);
        TextView txtfilepath=(TextView)view.findViewById(R.id.filepath);
        ImageView imageView=(ImageView)view.findViewById(R.id.imageicon);

        txtdate.setText(date[position]);
        txtattachment.setText(attachment[position]);
        txtteacher.setText(teachername[position]);
        txttype.setText(type[position]);
        txtid.setText(id[position]);
        txtfilepath.setText(filepath[position]);

        // The type must match ".pdf", ".doc" or ".jpg" exactly, with the dot and in lower case, to
        // get its own icon; any other value, such as ".PDF" or ".docx", falls through to the last
        // branch.
        if(txttype.getText().equals(".pdf")) {
            imageView.setBackgroundResource(R.drawable.pdf);
        }else if(txttype.getText().equals(".doc")) {
            imageView.setBackgroundResource(R.drawable.word);
       }else if(txttype.getText().equals(".jpg")) {
           imageView.setBackgroundResource(R.drawable.image);
       }else{
            // This icon is the fallback for every type that none of the three checks above
            // matches.
            imageView.setBackgroundResource(R.drawable.ic_video_box);
        }


        return view;
    }

    static class ViewHolder {
        ImageView imageView;
        TextView titleTextView;

    }
}
