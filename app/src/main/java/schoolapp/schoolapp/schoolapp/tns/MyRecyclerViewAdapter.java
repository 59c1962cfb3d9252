/*
 * Shows one card per scheduled class item (subject, agenda, type, time, date, author username and
 * a response flag) in a RecyclerView, and sends a tap to a response screen. The constructor takes
 * seven lists that run parallel by row position, plus one class code, the caller's name and
 * username, and paired code and subject arrays. onBindViewHolder copies each row's entries into
 * the views that ViewHolder caches. On a tap, ViewHolder.onClick asks getroles, which reads two
 * preference files, and then opens one of two screens. Students get StudentResponse with a yes/no
 * flag worked out from the row's date and response column. TeacherResponse opens only when the
 * class code and the row's subject appear as a pair in the allowed arrays.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {
    /**
     * Row subjects. Its size is the row count, so every other row list must hold at least as many
     * entries, or binding throws IndexOutOfBoundsException.
     */
    private  List<String> mData;
    private  List<String> mData2;
    /**
     * Row type labels such as "Exam" or "Homework". onBindViewHolder matches each with or without
     * one leading space.
     */
    private  List<String> mData3;
    private  List<String> mData4;
    private  List<String> mData5;
    private  List<String> mData6;

    /**
     * Per-row response flag. A student's tap sends resp "yes" only when this text reads "on" and
     * the date qualifies.
     */
    private  List<String> mData7;

    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * This name, the class code and the student username are the same for every row and are
     * forwarded unchanged as intent extras on a tap.
     */
    private  String name;
    private  String mycodedata;
    /**
     * Paired by index with allsubjects: entries i of both arrays together grant the teacher path
     * for one code and subject. allsubjects must therefore be at least as long as allcodes.
     */
    private  String[] allcodes;
    private  String[] allsubjects;
    private  String studentusername;
 /**
  * Used by getroles to reach application-level SharedPreferences on every tap.
  */
 Context context;

    // data is passed into the constructor
    MyRecyclerViewAdapter(  Context context,List<String> data,List<String> data2,List<String> data3,List<String> data4,List<String> data5,String code,List<String> data6,List<String> data7,
                            String thename,String theusername,String[] allowedcodes,String[] allowedsubjects) {
        this.mInflater = LayoutInflater.from(context);
        // The lists are kept by reference, not copied, so a caller that edits them changes what
        // later binds show.
        this.mData = data;
        this.mData2 = data2;
        this.mData3 = data3;
        this.mData4 = data4;
        this.mData5 = data5;
        this.mData6=data6;
        this.mData7=data7;
        this.name=thename;
        this.studentusername=theusername;
        this.mycodedata=code;
        this.allcodes=allowedcodes;
        this.allsubjects=allowedsubjects;
        this.context=context;


    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recycle_list, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.myTextViewagenda.setText(mData2.get(position));
        holder.myTextViewsubject.setText(mData.get(position));
        holder.myTextViewtime.setText(mData4.get(position));
        holder.thedate.setText(mData5.get(position));
        holder.theusername.setText(mData6.get(position));
        holder.theresponse.setText(mData7.get(position));
        // Exam rows get a red-tinted card and a certificate icon. Every other type resets both to
        // the defaults captured in ViewHolder. The reset is needed because holders are recycled,
        // and a reused Exam card would otherwise keep its tint and icon.
        if (mData3.get(position).equals(" Exam") || mData3.get(position).equals("Exam")){
            holder.myTextViewtype.setText(R.string.Exam);

            holder.card.setCardBackgroundColor(Color.parseColor("#FFF8B2B7"));
            holder.myimag.setImageResource(R.drawable.ic_certificate_box);
        } else {
            holder.card.setCardBackgroundColor(holder.defaultcardcolor);
            holder.myimag.setImageDrawable(holder.defaulticon);
        }
        // Each type check runs on its own. A type that matches none of them leaves the type
        // TextView with whatever text it last held.
        if (mData3.get(position).equals(" Homework") || mData3.get(position).equals("Homework")){
            holder.myTextViewtype.setText(R.string.Homework);


        }
        if (mData3.get(position).equals(" Quiz") || mData3.get(position).equals("Quiz")){
            holder.myTextViewtype.setText(R.string.Quiz);

        }

        if (mData3.get(position).equals(" Project") || mData3.get(position).equals("Project")){
            holder.myTextViewtype.setText(R.string.Project);


        }
        if (mData3.get(position).equals(" Material") || mData3.get(position).equals("Material")){
            holder.myTextViewtype.setText("Material");


        }
        if (mData3.get(position).equals(" Daily Objectives and Activities") || mData3.get(position).equals("Daily Objectives and Activities")){
            holder.myTextViewtype.setText("Objectives");


        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // The row count comes from the subject list alone.
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        TextView myTextViewsubject;
        TextView myTextViewtype;
        TextView myTextViewagenda;
        TextView myTextViewtime;
        TextView thedate;
        TextView theusername;
        TextView theresponse;
        ImageView myimag;
        CardView card;
        /**
         * Card colour and icon as inflated. They are captured before any bind changes them so that
         * non-Exam rows can be restored to them.
         */
        ColorStateList defaultcardcolor;
        Drawable defaulticon;

        ViewHolder(View itemView) {
            super(itemView);
            myTextViewsubject = (TextView) itemView.findViewById(R.id.textView58);
            myTextViewagenda = (TextView) itemView.findViewById(R.id.textView52);
            myTextViewtype = (TextView) itemView.findViewById(R.id.textView70);
            myTextViewtime=(TextView) itemView.findViewById(R.id.textView71);
            thedate=(TextView)itemView.findViewById(R.id.textView95);
            theusername=(TextView)itemView.findViewById(R.id.textView96);
            theresponse=(TextView)itemView.findViewById(R.id.textView100);
            card=(CardView)itemView.findViewById(R.id.card_view);
            myimag=(ImageView)itemView.findViewById(R.id.imageView9);
            defaultcardcolor=card.getCardBackgroundColor();
            defaulticon=myimag.getDrawable();


            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The external listener runs first with the adapter position. The navigation below
            // happens whether or not a listener is set.
            if (mClickListener != null) mClickListener.onItemClick(v, getAdapterPosition());

            CharSequence[] items = new CharSequence[]{"Ok"};

            // Only the exact role "student" takes this branch. "teacher", "mix" and the empty role
            // all go to the teacher branch.
            if(getroles().equals("student")){
                Locale aLocale = new Locale("en");
                // Fixed English locale with the yyyy-MM-dd pattern, so the date column must use
                // that form. Text that fails to parse raises ParseException, which is only logged,
                // and no screen opens.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",aLocale);

                Calendar c = Calendar.getInstance();
                // The cutoff is this moment minus one day, and a parsed date is midnight of that
                // day. Example: at 15:00, today's midnight is after yesterday's 15:00 and counts,
                // while yesterday's midnight is before it. So only today and later dates qualify.
                c.add(Calendar.DAY_OF_YEAR,-1);


                try {

                    // resp is "yes" only when the date qualifies and the response column reads
                    // "on". Otherwise the same screen opens with resp "no".
                    if((sdf.parse(thedate.getText().toString()).after(c.getTime())) && theresponse.getText().equals("on")){
                        Intent studentresponse = new Intent(v.getContext(), StudentResponse.class);
                        studentresponse.putExtra("subject", myTextViewsubject.getText());
                        studentresponse.putExtra("thedate", thedate.getText().toString());
                        studentresponse.putExtra("thename",name);
                        studentresponse.putExtra("thecode",mycodedata);
                        studentresponse.putExtra("theuser",studentusername);
                        studentresponse.putExtra("resp","yes");
                        v.getContext().startActivity(studentresponse);

                    }else{
                        Intent studentresponse = new Intent(v.getContext(), StudentResponse.class);
                        studentresponse.putExtra("subject", myTextViewsubject.getText());
                        studentresponse.putExtra("thedate", thedate.getText().toString());
                        studentresponse.putExtra("thename",name);
                        studentresponse.putExtra("thecode",mycodedata);
                        studentresponse.putExtra("theuser",studentusername);
                        studentresponse.putExtra("resp","no");
                        v.getContext().startActivity(studentresponse);

                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }else{
                SharedPreferences sharedPreferences = v.getContext().getSharedPreferences("Initialized", Context.MODE_PRIVATE);
                String  username = sharedPreferences.getString("username", null);
                Intent teacherresponse = new Intent(v.getContext(), TeacherResponse.class);
                teacherresponse.putExtra("subject", myTextViewsubject.getText());
                // The teacher screen gets different extra keys (date, code, username). Here
                // username is the row's author column, not the signed-in user.
                teacherresponse.putExtra("date", thedate.getText());
                teacherresponse.putExtra("code", mycodedata);
                teacherresponse.putExtra("username", theusername.getText());

                String auth="no";
                // Scans the paired arrays for an index whose code equals this adapter's code and
                // whose subject matches the row's subject. With no match, nothing opens.
                for (int i=0;i<allcodes.length;i++){
                if(allcodes[i].equals(mycodedata) && allsubjects[i].equals(myTextViewsubject.getText())){
                    auth="yes";

                }
             }

             if(auth.equals("yes")){
                 v.getContext().startActivity(teacherresponse);
             }

            }
        }
    }

    // convenience method for getting data at click position
    String getItem(int id) {
        // id must be below mData.size().
        return mData.get(id);
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // receives item click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Derives the role from stored preference keys, read again on every tap. Any of student1 to
     * student6 in student1pref gives "student", and teacher1 in teacher1pref gives "teacher". Both
     * together give "mix", and neither gives the empty string.
     */
    public String getroles(){
        String role="";
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("student1pref", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("student1") || sharedPreferences.contains("student2") || sharedPreferences.contains("student3") || sharedPreferences.contains("student4") || sharedPreferences.contains("student5") || sharedPreferences.contains("student6")) {
            role = "student";
        }

        SharedPreferences sharedPreferencesteacher = context.getApplicationContext().getSharedPreferences("teacher1pref", Context.MODE_PRIVATE);

        if(sharedPreferencesteacher.contains("teacher1")){
            if(role.equals("student")){
                role="mix";
            }else{
                role="teacher";
            }
        }

        return role;
    }
}
