/*
 * A RecyclerView adapter that shows one card per live class session and acts on taps according to
 * the device's role. The constructor receives parallel lists, one entry per session, and
 * onBindViewHolder copies the entry at each position into a row and colors it by meeting type. A
 * tap from a student opens the session link and records attendance. A tap from a teacher of that
 * class and subject opens a menu to join, notify, edit, delete or view attendance. Each network
 * action runs as an inner AsyncTask that POSTs form fields built from a MyTaskParams.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from the injected context, the adapter keeps no state between taps; each click reads what
 * it needs back from the row's views and from SharedPreferences.
 */
public class MyRecycleLiveViewAdaptor extends RecyclerView.Adapter<MyRecycleLiveViewAdaptor.ViewHolder> {

    /**
     * Parallel per-session lists that share one index, the adapter position. getItemCount uses
     * only sessionsubjects, so every other list must be at least that long or binding throws
     * IndexOutOfBoundsException.
     */
    private List<String> sessionsubjects;
    private List<String> agendas;
    private List<String> types;
    private List<String> times;
    private List<String> usernames;
    private List<String> sessionids;
    private List<String> remarks;
    private List<String> datelabels;
    private List<String> datetimes;


    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    /**
     * The class code given to the constructor as code, plus the display name and username. These
     * go into every attendance, notify and delete request the adapter sends.
     */
    private String theclass;
    private String thename;
    private String theusername;

    /**
     * Used to read SharedPreferences, load string arrays, build dialogs and start activities,
     * including from the AsyncTask callbacks after the request finishes.
     */
    Context context;

    /**
     * Paired arrays: allsubjects[i] is the subject for allcodes[i]. The teacher check reads
     * allsubjects at each index of allcodes, so it must be at least as long.
     */
    private  String[] allcodes ;
    private String[] allsubjects ;


    // data is passed into the constructor
    MyRecycleLiveViewAdaptor(Context context, List<String> sessionsubjects, List<String> agendas,List<String> types
            ,List<String> times,List<String> usernames,List<String> sessionids,String code,String name ,String username,List<String> remarks
            ,List<String> datelabels, String[] mycodes,String[] subjects,List<String> datetimes) {
        this.mInflater = LayoutInflater.from(context);
        this.sessionsubjects = sessionsubjects;
        this.agendas = agendas;
        this.types= types;
        this.times= times;
        this.usernames= usernames;
        this.sessionids= sessionids;
        this.remarks= remarks;
        this.theclass=code;
        this.thename=name;
        this.theusername=username;
        this.datelabels= datelabels;
        this.allcodes=mycodes;
        this.allsubjects=subjects;
        this.datetimes=datetimes;
        this.context=context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView add the row itself, which it needs
        // to do.
        View view = mInflater.inflate(R.layout.recycle_live_list, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to TextViews in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every field is read from its list at the same position, so the row's text views carry
        // all the session data. onClick later reads from these views rather than from the lists.
        holder.myTextViewagenda.setText(agendas.get(position));
        holder.myTextViewsubject.setText(sessionsubjects.get(position));
        holder.myTextViewtime.setText(times.get(position));
        holder.teacheusername.setText(usernames.get(position));
        holder.sessionid.setText(sessionids.get(position));
        holder.myTextViewtype.setText(types.get(position));
        holder.myremarktextview.setText(remarks.get(position));
        holder.thedatelabel.setText(datelabels.get(position));
        holder.mydatetime.setText(datetimes.get(position));
        // Restores the backgrounds saved when the holder was created. Without this, a recycled row
        // would keep the type color or the play-icon color set for an earlier row.
        holder.card.setBackgroundDrawable(holder.cardbackground == null ? null : holder.cardbackground.newDrawable());
        holder.myimagplay.setBackgroundDrawable(holder.playbackground == null ? null : holder.playbackground.newDrawable());

        // Types are compared both with and without a leading space, so " Zoom" and "Zoom" give the
        // same color. A type matching none of the five keeps the restored layout background.
        if(types.get(position).equals(" Zoom")||types.get(position).equals("Zoom"))
        {
            holder.card.setBackgroundColor(Color.parseColor("#FF13BDEB"));
        }

        if(types.get(position).equals(" Microsoft Teams")||types.get(position).equals("Microsoft Teams"))
        {
            holder.card.setBackgroundColor(Color.parseColor("#FFC2DFF8"));
        }

        if(types.get(position).equals(" Youtube")||types.get(position).equals("Youtube"))
        {
            holder.card.setBackgroundColor(Color.parseColor("#FFFF4081"));
        }


        if(types.get(position).equals(" Whatsapp")||types.get(position).equals("Whatsapp"))
        {
            holder.card.setBackgroundColor(Color.parseColor("#F105944F"));
        }

        if(types.get(position).equals("Google Forms")||types.get(position).equals(" Google Forms"))
        {
            holder.card.setBackgroundColor(Color.parseColor("#FFBD72EC"));
        }


        // The play icon is tinted when the agenda is empty or equals the fixed schedule page, so
        // those rows look different from ones with a real meeting link.
        if(agendas.get(position).equals("http://www.portal.example/schedule.html")||agendas.get(position).equals("")) {
            holder.myimagplay.setBackgroundColor(Color.parseColor("#FFFF4081"));
        }
    }



    // total number of rows
    @Override
    public int getItemCount() {
        // The row count comes from sessionsubjects alone; the other lists are assumed to match it.
        return sessionsubjects.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * The view references are looked up once per holder and reused for every position bound to
         * it. Besides showing data, they are the source onClick reads.
         */
        TextView myTextViewsubject;
        TextView myTextViewagenda;
        TextView myTextViewtype;
        TextView myTextViewtime;
        TextView teacheusername;
        TextView thedatelabel;
        TextView sessionid;
        LinearLayout card;
        ImageView myimag;
        ImageView myimagplay;
        TextView myremarktextview;
        TextView mydatetime;
        /**
         * Saved ConstantStates of the original layout backgrounds. newDrawable() on these gives
         * each bind a fresh copy instead of a drawable shared between rows. They stay null when
         * the layout sets no background.
         */
        Drawable.ConstantState cardbackground;
        Drawable.ConstantState playbackground;

        ViewHolder(View itemView) {
            super(itemView);
            this.myTextViewsubject = itemView.findViewById(R.id.textView58);
            this.myTextViewagenda = itemView.findViewById(R.id.textView52);
            this.myTextViewtype = itemView.findViewById(R.id.textView70);
            this.myTextViewtime = itemView.findViewById(R.id.textView71);
            this.teacheusername = itemView.findViewById(R.id.textView85);
            this.thedatelabel = itemView.findViewById(R.id.textView100);
            this.sessionid = itemView.findViewById(R.id.textView86);
            this.card = itemView.findViewById(R.id.layouthead);
            this.myimag = itemView.findViewById(R.id.imageView9);
            this.myimagplay=itemView.findViewById(R.id.imageView7);
            this.myremarktextview=itemView.findViewById(R.id.textView588);
            this.mydatetime=itemView.findViewById(R.id.textView200);
            // Captured right after inflation, before any setBackgroundColor call replaces the
            // background, so the state saved is always the layout's own.
            this.cardbackground = card.getBackground() == null ? null : card.getBackground().getConstantState();
            this.playbackground = myimagplay.getBackground() == null ? null : myimagplay.getBackground().getConstantState();
            // The whole row is clickable, and onClick handles every tap on it.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The external listener runs first and is always notified, whatever the role branch
            // below then does.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
            context.getSharedPreferences("Initialized", Context.MODE_PRIVATE).getString("username", null);

                // getroles gives "student", "teacher", "mix" or "". Only "student" takes the
                // join-directly path. Every other result goes to the teacher branch, which then
                // shows a menu only for a matching class and subject.
                if(getroles()=="student")
                {
                    try {

                        // A fixed English locale keeps the yyyy-MM-dd parsing and formatting
                        // independent of the device language.
                        Locale locale = new Locale("en");
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",locale);
                        Calendar calendar = Calendar.getInstance();
                        String today=(format.format(calendar.getTime()));
                        // The date label is parsed at midnight of its day. A malformed label
                        // throws ParseException here, which is caught below, so nothing is
                        // recorded or opened.
                        format.parse(thedatelabel.getText().toString());

                        // only sessions dated today or earlier can be joined
                        if (!format.parse(thedatelabel.getText().toString()).after(calendar.getTime())){

                            // Two timestamps are taken from one Calendar instant: the day as
                            // yyyy-MM-dd and the minute as yyyy-MM-dd HH:mm. They are sent
                            // together as the join date and time.
                            Calendar calendar2 = Calendar.getInstance();
                            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd",locale);
                            String today2=(format2.format(calendar2.getTime()));

                            SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd HH:mm",locale);
                            String today3=(format3.format(calendar2.getTime()));

                            // Positional mapping: username to msg, display name to username,
                            // session id to attacurl, class code to filetype, subject to
                            // receiveclass, day to mydate, minute to studentid, and the row's
                            // datetime to subject. registerliveattendance reads these fields under
                            // its own keys.
                            MyRecycleLiveViewAdaptor.MyTaskParams myTaskParams= new MyRecycleLiveViewAdaptor.MyTaskParams(theusername,thename,
                                    sessionid.getText().toString(),theclass,myTextViewsubject.getText().toString(),today2,today3,mydatetime.getText().toString(),"","","","","","","","");
                            // The attendance POST starts in the background before the link opens,
                            // so it does not wait for the browser or meeting app.
                            new registerliveattendance().execute(myTaskParams);

                            // The agenda view holds the session link. All spaces are removed
                            // before Uri.parse, so an agenda typed with stray spaces still yields
                            // a usable URI.
                            String theurl=myTextViewagenda.getText().toString();
                            String theurlremoved=theurl.replace(" ","");
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(theurlremoved));
                            // If no installed app handles the URI, ActivityNotFoundException is
                            // caught and only printed. The attendance request has already been
                            // sent by then.
                            view.getContext().startActivity(intent);
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }   else{
                    // A flag that flips to "yes" when any pair in allcodes and allsubjects has
                    // this row's class code and the same subject as the row's subject view.
                    // Duplicate matching pairs change nothing.
                    String  thisisteachesubject="no";
                    for(int i=0;i<allcodes.length;i++)
                    {
                        String thecodes=allcodes[i];
                        if(thecodes.equals(theclass))
                        {
                            String thesubject=allsubjects[i];

                            if(thesubject.equals(myTextViewsubject.getText()))
                            {
                                thisisteachesubject="yes";
                            }

                        }
                    }

                    // With no matching pair the tap does nothing beyond notifying the listener.
                    if(thisisteachesubject.equals("yes"))
                    {
                        // The menu labels come from a string array resource. The handler acts by
                        // index 0 to 4, so the array's order must match: join, notify, edit,
                        // delete, attendance.
                        final String[] options = context.getResources().getStringArray(R.array.livearraynotifyer);
                        final AlertDialog.Builder alertdialog = new AlertDialog.Builder(context);

                        alertdialog.setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {


                                // Join for a teacher builds the same request as the student path
                                // but skips the session-date check. ActivityNotFoundException is
                                // caught around just the startActivity call.
                                if(i==0) {

                                    Locale locale = new Locale("en");
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", locale);
                                    Calendar calendar = Calendar.getInstance();

                                    Calendar calendar2 = Calendar.getInstance();
                                    SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd", locale);
                                    String today2 = (format2.format(calendar2.getTime()));

                                    SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd HH:mm", locale);
                                    String today3 = (format3.format(calendar2.getTime()));

                                    MyRecycleLiveViewAdaptor.MyTaskParams myTaskParams = new MyRecycleLiveViewAdaptor.MyTaskParams(theusername, thename,
                                            sessionid.getText().toString(), theclass, myTextViewsubject.getText().toString(), today2, today3,
                                            mydatetime.getText().toString(), "", "", "", "", "", "", "", "");
                                    new registerliveattendance().execute(myTaskParams);

                                    String theurl = myTextViewagenda.getText().toString();
                                    String theurlremoved = theurl.replace(" ","");
                                    Intent intent = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(theurlremoved));
                                    try {
                                        view.getContext().startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The username is read fresh from the "Initialized" preferences.
                                // If it was never stored it is null, and that null is what gets
                                // sent.
                                if(i==1) {
                                    String theusername = context.getSharedPreferences("Initialized", Context.MODE_PRIVATE).getString("username", null);
                                    // Only msg, username, attacurl and remark are read by
                                    // SendPublicMessage, which sends them as msg, username,
                                    // notificationid and myclass. The filetype value here is not
                                    // sent.
                                    MyTaskParams myTaskParams= new MyTaskParams("888",theusername,"55587","43254","","","","",theclass,"","","","","","","");
                                    new SendPublicMessage().execute(myTaskParams);
                                }


                                // The edit screen receives only the session id and loads
                                // everything else itself.
                                if(i==2)
                                {
                                    Intent intent = new Intent(context, UpdateLiveSession.class);
                                    intent.putExtra("sessionid", sessionid.getText().toString());
                                    context.startActivity(intent);
                                }


                                // Delete asks for confirmation with a second list dialog built
                                // from the yesno array. Only index 0 of that array sends the
                                // request; any other choice just closes the dialog.
                                if(i==3) {
                                    final String[] options = context.getResources().getStringArray(R.array.yesno);
                                    final AlertDialog.Builder alertdialog = new AlertDialog.Builder(context);
                                    alertdialog.setTitle(" Are you sure you want to delete " + " ?!");
                                    alertdialog.setItems(options, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int i) {


                                            // This inner i shadows the outer menu index and refers
                                            // to the yesno choice.
                                            if (i == 0) {

                                                String theusername = context.getSharedPreferences("Initialized", Context.MODE_PRIVATE).getString("username", null);
                                                Locale locale = new Locale("en");
                                                Calendar today = Calendar.getInstance();
                                                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd",locale);
                                                String createdate=(dateformat.format(today.getTime()));

                                                try {
                                                    // the session date and the three following weeks
                                                    today.setTime(dateformat.parse(thedatelabel.getText().toString()));
                                                    // Calendar.add on DAY_OF_YEAR rolls over month and
                                                    // year boundaries. A label on the 28th of a 30-day
                                                    // month therefore gives the 5th, 12th and 19th of
                                                    // the next month as weeks two to four.
                                                    today.add(Calendar.DAY_OF_YEAR, 7);
                                                    // Week one is the label itself. Weeks two to four
                                                    // are formatted then parsed back, which drops the
                                                    // time of day, so all four reach the request as
                                                    // plain yyyy-MM-dd strings.
                                                    Date myweek1=dateformat.parse(thedatelabel.getText().toString());
                                                    Date myweek2 = dateformat.parse(dateformat.format(today.getTime()));
                                                    today.add(Calendar.DAY_OF_YEAR, 7);
                                                    Date myweek3=dateformat.parse(dateformat.format(today.getTime()));
                                                    today.add(Calendar.DAY_OF_YEAR, 7);
                                                    Date myweek4=dateformat.parse(dateformat.format(today.getTime()));
                                                    String thesubjects=myTextViewsubject.getText().toString();
                                                    String thetime=myTextViewtime.getText().toString();
                                                    // Positional mapping read by deletelive: session id
                                                    // to msg, username to username, the four week dates
                                                    // to ex1 to ex4, subject to ex5, time to ex6 and
                                                    // class code to ex7. The other positional values are
                                                    // not sent by deletelive.
                                                    MyTaskParams myTaskParams = new MyTaskParams(sessionid.getText().toString(), theusername, "55587", "43254", "", "",
                                                            "", "", theclass, dateformat.format(myweek1)
                                                            , dateformat.format(myweek2)
                                                            , dateformat.format(myweek3)
                                                            , dateformat.format(myweek4), thesubjects, thetime, theclass);
                                                    // Runs only if every parse above succeeded. An
                                                    // unparsable label is caught, printed, and no delete
                                                    // request goes out.
                                                    new deletelive().execute(myTaskParams);
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }



                                            }
                                        }
                                    });
                                    alertdialog.create().show();

                                }


                                // Opens the attendance screen with the session id, the class code
                                // and the subject as extras.
                                if(i==4) {

                                    Intent intent = new Intent(context, LiveAttendance.class);
                                    intent.putExtra("sessionid", sessionid.getText().toString());
                                    intent.putExtra("theclass", theclass);
                                    intent.putExtra("thesubject", myTextViewsubject.getText().toString());

                                    context.startActivity(intent);


                                }



                                }

                        });
                        AlertDialog dialog = alertdialog.create();
                        dialog.show();


                    }
                }



        }
    }

    // convenience method for getting data at click position
    String getItem(int id) {
        // Returns the subject at a position, as used by the listener. It throws
        // IndexOutOfBoundsException for positions outside the list.
        return sessionsubjects.get(id);
    }

    /**
     * Closes a stream while tolerating null and printing any IOException instead of throwing it,
     * so the tasks' finally blocks can close whatever was opened, however far the try got.
     */
    private static void closequietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        // The listener may be null or replaced at any time; onClick checks for null on each tap.
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        /**
         * Receives the clicked view and its adapter position. It is called before the adapter's
         * own role handling.
         */
        void onItemClick(View view, int position);
    }


    /**
     * Records one attendance entry by POSTing form fields to the attendance endpoint. The server
     * reply is read but does not change the UI.
     */
    public class registerliveattendance extends AsyncTask<MyTaskParams, Void, Void>
    {
        /**
         * If an IOException happens before any reply is read, this initial value stays, so result
         * is never empty because of a failed request.
         */
        String result="not executed";
        String decodedString="";
        String refreshedToken=FirebaseInstanceId.getInstance().getToken();

        @Override
        protected void onPreExecute() {

        }
        @Override
        protected Void doInBackground(MyTaskParams... params) {



            // Declared outside the try so the finally block can close and disconnect them even
            // when opening the connection or writing fails.
            HttpURLConnection theConnection = null;
            BufferedWriter writer = null;
            BufferedReader bufferedReader = null;
            try {
                // set url
                URL url = new URL("https://www.backend.example/registerliveattend2021.php");
                theConnection= (HttpURLConnection) url.openConnection();
                // Connecting and reading each give up after 15 seconds. A timeout throws an
                // IOException that is caught and printed.
                theConnection.setReadTimeout(15000);
                theConnection.setConnectTimeout(15000);
                theConnection.setRequestMethod("POST");
                theConnection.setDoInput(true);
                theConnection.setDoOutput(true);
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String thedatetoday=(format.format(calendar.getTime()));

                // Uri.Builder is used only to produce a URL-encoded key=value&... string, which
                // becomes the POST body. The key names come from the server side and do not match
                // the MyTaskParams field names.
                Uri.Builder me= new Uri.Builder();
                me.appendQueryParameter("studentusername",params[0].msg)
                        .appendQueryParameter("studentname",params[0].username)
                        .appendQueryParameter("mytime",params[0].studentid)
                        .appendQueryParameter("mydate",params[0].mydate)
                        .appendQueryParameter("sessionid",params[0].attacurl)
                        .appendQueryParameter("code",params[0].filetype)
                        .appendQueryParameter("subject",params[0].receiveclass)
                        .appendQueryParameter("mydatetime",params[0].subject)


                        ;
                String query= me.build().getEncodedQuery();


                //open connection for sending data
                OutputStream os= theConnection.getOutputStream();
                // The body is written as UTF-8. Flushing before closing the output stream makes
                // sure the whole query reaches the connection.
                writer= new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();
                bufferedReader = new BufferedReader(new InputStreamReader(theConnection.getInputStream()));

                // Only the first line of the reply is kept. readLine returns null for an empty
                // body, which onPostExecute checks for.
                result=bufferedReader.readLine();

                bufferedReader.close();
                theConnection.connect();

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                // These run after the explicit closes in the try as well. Closing an
                // already-closed buffered stream has no effect.
                closequietly(writer);
                closequietly(bufferedReader);
                if (theConnection != null) theConnection.disconnect();
            }




            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            //this method will be running on UI thread


            if (result == null) return;
            try {
                // The reply is parsed and its "type" value read but not used. A non-JSON line or a
                // missing key is only printed.
                JSONObject jsonObj = new JSONObject(result);

                String msg = jsonObj.getString("type");

            } catch (JSONException e) {
                e.printStackTrace();
            }



        }
    }

    /**
     * POSTs a session id and username to the update endpoint. It has no finally block, so after an
     * IOException the connection and streams are not closed.
     */
    public class updatelive extends AsyncTask<MyTaskParams, Void, Void>
    {
        String result="not executed";
        String decodedString="";
        String refreshedToken=FirebaseInstanceId.getInstance().getToken();

        @Override
        protected void onPreExecute() {

        }
        @Override
        protected Void doInBackground(MyTaskParams... params) {



            try {
                // set url
                URL url = new URL("https://www.backend.example/updatelive.php");
                HttpURLConnection theConnection= (HttpURLConnection) url.openConnection();
                theConnection.setReadTimeout(100000000);
                theConnection.setConnectTimeout(150000000);
                theConnection.setRequestMethod("POST");
                theConnection.setDoInput(true);
                theConnection.setDoOutput(true);
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String thedatetoday=(format.format(calendar.getTime()));

                Uri.Builder me= new Uri.Builder();
                // The thelink parameter is filled from the same username field as username.
                me.appendQueryParameter("theid",params[0].msg)
                        .appendQueryParameter("username",params[0].username)
                        .appendQueryParameter("thelink",params[0].username)

                ;
                String query= me.build().getEncodedQuery();


                //open connection for sending data
                OutputStream os= theConnection.getOutputStream();
                BufferedWriter writer= new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(theConnection.getInputStream()));

                result=bufferedReader.readLine();

                bufferedReader.close();
                theConnection.connect();

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }




            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            //this method will be running on UI thread


            try {
                // Parses the reply without using it. A parse failure is printed.
                JSONObject jsonObj = new JSONObject(result);

            } catch (JSONException e) {
                e.printStackTrace();
            }



        }
    }

    /**
     * Sends the delete request, whose form carries the session, its four weekly dates, subject,
     * time and class. On a JSON reply it reopens the LiveClasses screen; otherwise it shows a
     * toast.
     */
    public class deletelive extends AsyncTask<MyTaskParams, Void, Void>
    {
        String result="not executed";
        String decodedString="";
        String refreshedToken=FirebaseInstanceId.getInstance().getToken();

        @Override
        protected void onPreExecute() {

        }
        @Override
        protected Void doInBackground(MyTaskParams... params) {



            // Same connection pattern as the attendance task: a 15-second timeout and cleanup in
            // finally.
            HttpURLConnection theConnection = null;
            BufferedWriter writer = null;
            BufferedReader bufferedReader = null;
            try {
                // set url
                URL url = new URL("https://www.backend.example/deletelive2.php");
                theConnection= (HttpURLConnection) url.openConnection();
                theConnection.setReadTimeout(15000);
                theConnection.setConnectTimeout(15000);
                theConnection.setRequestMethod("POST");
                theConnection.setDoInput(true);
                theConnection.setDoOutput(true);
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String thedatetoday=(format.format(calendar.getTime()));

                Uri.Builder me= new Uri.Builder();
                // Fields ex1 to ex7 carry the values built in the delete confirmation: four dates,
                // then subject, time and class code.
                me.appendQueryParameter("theid",params[0].msg)
                        .appendQueryParameter("username",params[0].username)
                        .appendQueryParameter("thedate",params[0].ex1)
                        .appendQueryParameter("thedate2",params[0].ex2)
                        .appendQueryParameter("thedate3",params[0].ex3)
                        .appendQueryParameter("thedate4",params[0].ex4)
                        .appendQueryParameter("thesubject",params[0].ex5)
                        .appendQueryParameter("thetime",params[0].ex6)
                        .appendQueryParameter("thecode",params[0].ex7)

                ;
                String query= me.build().getEncodedQuery();


                //open connection for sending data
                OutputStream os= theConnection.getOutputStream();
                writer= new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();
                bufferedReader = new BufferedReader(new InputStreamReader(theConnection.getInputStream()));

                result=bufferedReader.readLine();

                bufferedReader.close();
                theConnection.connect();

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                closequietly(writer);
                closequietly(bufferedReader);
                if (theConnection != null) theConnection.disconnect();
            }




            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            //this method will be running on UI thread


            try {
                // A null reply becomes "", which does not parse, so it goes to the failure toast.
                // The initial "not executed" value, left when the request failed, does not parse
                // either. Any first line that parses as a JSON object counts as success.
                JSONObject jsonObj = new JSONObject(result == null ? "" : result);

                // LiveClasses is started only after a successful parse, so the list is reloaded
                // only when the server answered with JSON.
                Intent intent = new Intent(context, LiveClasses.class);
                context.startActivity(intent);

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, "The session could not be deleted", Toast.LENGTH_SHORT).show();
            }



        }
    }


    /**
     * Sends a class notification with fixed ids, the sender's username, today's date and the class
     * code. The reply is parsed for "status" but not used further.
     */
    public class SendPublicMessage extends AsyncTask<MyTaskParams, Void, Void>
    {
        String result="not executed";
        String decodedString="";
        String refreshedToken=FirebaseInstanceId.getInstance().getToken();

        @Override
        protected void onPreExecute() {

        }
        @Override
        protected Void doInBackground(MyTaskParams... params) {



            HttpURLConnection theConnection = null;
            BufferedWriter writer = null;
            BufferedReader bufferedReader = null;
            try {
                // set url
                URL url = new URL("https://www.backend.example/sendliveclass.php");
                theConnection= (HttpURLConnection) url.openConnection();
                theConnection.setReadTimeout(15000);
                theConnection.setConnectTimeout(15000);
                theConnection.setRequestMethod("POST");
                theConnection.setDoInput(true);
                theConnection.setDoOutput(true);
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String thedatetoday=(format.format(calendar.getTime()));

                Uri.Builder me= new Uri.Builder();
                // Unlike the other tasks, the date sent here is computed inside doInBackground
                // with the default locale, not passed in through MyTaskParams.
                me.appendQueryParameter("msg",params[0].msg)
                        .appendQueryParameter("username",params[0].username)
                        .appendQueryParameter("mydate",thedatetoday)
                        .appendQueryParameter("notificationid",params[0].attacurl)
                        .appendQueryParameter("myclass",params[0].remark)

                ;
                String query= me.build().getEncodedQuery();


                //open connection for sending data
                OutputStream os= theConnection.getOutputStream();
                writer= new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
                writer.write(query);
                writer.flush();
                os.close();
                bufferedReader = new BufferedReader(new InputStreamReader(theConnection.getInputStream()));

                result=bufferedReader.readLine();

                bufferedReader.close();
                theConnection.connect();

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                closequietly(writer);
                closequietly(bufferedReader);
                if (theConnection != null) theConnection.disconnect();
            }




            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            //this method will be running on UI thread


            if (result == null) return;
            try {
                // Returns early above on a null reply. A non-JSON reply or a missing "status" key
                // is printed.
                JSONObject jsonObj = new JSONObject(result);
                String msg = jsonObj.getString("status");

            } catch (JSONException e) {
                e.printStackTrace();
            }



        }
    }

    /**
     * A holder of sixteen strings shared by all four tasks. Each task reads only some fields,
     * under its own request keys, so callers must fill the fields by constructor position to suit
     * the task they start.
     */
    public class MyTaskParams {
        String msg="";
        String username="";
        String attacurl="";
        String filetype="";
        String receiveclass="";
        String mydate="";
        String studentid="";
        String subject="";
        String remark="";
        String ex1="";
        String ex2="";
        String ex3="";
        String ex4="";
        String ex5="";
        String ex6="";
        String ex7="";

        /**
         * Assigns every argument as given, with no null checks, so a null argument replaces the ""
         * default with null.
         */
        MyTaskParams(String msg,String username,String attacurl,String filetype,String receiveclass,String mydate,
                     String studentid,String subject,String remark,
                     String ex1,String ex2,String ex3,String ex4,String ex5,String ex6,String ex7)

        {
            this.msg=msg;
            this.username=username;
            this.attacurl=attacurl;
            this.filetype=filetype;
            this.receiveclass=receiveclass;
            this.mydate=mydate;
            this.studentid=studentid;
            this.subject=subject;
            this.remark=remark;
            this.ex1=ex1;
            this.ex2=ex2;
            this.ex3=ex3;
            this.ex4=ex4;
            this.ex5=ex5;
            this.ex6=ex6;
            this.ex7=ex7;

        }
    }



    /**
     * Derives the role from preference keys only: any of student1 to student6 in student1pref
     * gives "student", and teacher1 in teacher1pref then upgrades that to "mix" or otherwise sets
     * "teacher". With neither present the result is "".
     */
    public String getroles()
    {
        String theroles="";
        SharedPreferences mypref = context.getSharedPreferences("student1pref", Context.MODE_PRIVATE);
        // Only whether a key exists is checked. The stored values are not read.
        if(mypref.contains("student1")||mypref.contains("student2")||mypref.contains("student3")||mypref.contains("student4")||mypref.contains("student5")||mypref.contains("student6")){
            theroles="student";
        } else
        {
            theroles="";
        }

        SharedPreferences teacherpref = context.getSharedPreferences("teacher1pref", Context.MODE_PRIVATE);
        // Example: keys student2 and teacher1 both present give "mix"; teacher1 alone gives
        // "teacher".
        if(teacherpref.contains("teacher1"))
        {
            if(theroles.equals("student"))
            {
                theroles="mix";
            } else
            {
                theroles="teacher";
            }
        }

        return theroles;
    }

    /**
     * Looks up the stored student profile for a class code and returns {username, name}. It gives
     * {"no","no"} when none of the six student keys exists.
     */
    public String[] getstudentinfo(String theclass)
    {
        String[] thestudentinfo = new String[2];
        teacherpreferences theteacherprefobj = new teacherpreferences();
        studentpreferences thestudentpref = new studentpreferences();
        SharedPreferences student1pref = context.getSharedPreferences("student1pref", Context.MODE_PRIVATE);
        SharedPreferences teacherpref = context.getSharedPreferences("teacher1pref", Context.MODE_PRIVATE);

        // The chain is else-if, so only the first present key from student1 to student6 is
        // examined. If that profile's class differs from theclass, later profiles are not tried
        // and both array slots stay null.
        if(student1pref.contains("student1")){
            // Each profile is stored as a JSON string that Gson maps onto studentpreferences,
            // whose studentclass, username and name fields are read here.
            Gson mygson= new Gson();
            String studentpref1json = student1pref.getString("student1","");
            studentpreferences studentprof = mygson.fromJson(studentpref1json,studentpreferences.class);
            String theclass2=studentprof.studentclass;
            if(theclass2.equals(theclass)) {
                thestudentinfo[0]=studentprof.username;
                thestudentinfo[1]=studentprof.name;
            }

        }else if(student1pref.contains("student2")){
            Gson mygson= new Gson();
            String studentpref1json = student1pref.getString("student2","");
            studentpreferences studentprof = mygson.fromJson(studentpref1json,studentpreferences.class);
            String theclass2=studentprof.studentclass;
            if(theclass2.equals(theclass)) {
                thestudentinfo[0]=studentprof.username;
                thestudentinfo[1]=studentprof.name;
            }

        }else  if(student1pref.contains("student3")){
            Gson mygson= new Gson();
            String studentpref1json = student1pref.getString("student3","");
            studentpreferences studentprof = mygson.fromJson(studentpref1json,studentpreferences.class);
            String theclass2=studentprof.studentclass;
            if(theclass2.equals(theclass)) {
                thestudentinfo[0]=studentprof.username;
                thestudentinfo[1]=studentprof.name;
            }

        }else  if(student1pref.contains("student4")){
            Gson mygson= new Gson();
            String studentpref1json = student1pref.getString("student4","");
            studentpreferences studentprof = mygson.fromJson(studentpref1json,studentpreferences.class);
            String theclass2=studentprof.studentclass;
            if(theclass2.equals(theclass)) {
                thestudentinfo[0]=studentprof.username;
                thestudentinfo[1]=studentprof.name;
            }

        }else  if(student1pref.contains("student5")){
            Gson mygson= new Gson();
            String studentpref1json = student1pref.getString("student5","");
            studentpreferences studentprof = mygson.fromJson(studentpref1json,studentpreferences.class);
            String theclass2=studentprof.studentclass;
            if(theclass2.equals(theclass)) {
                thestudentinfo[0]=studentprof.username;
                thestudentinfo[1]=studentprof.name;
            }

        } else  if(student1pref.contains("student6")){
            Gson mygson= new Gson();
            String studentpref1json = student1pref.getString("student6","");
            studentpreferences studentprof = mygson.fromJson(studentpref1json,studentpreferences.class);
            String theclass2=studentprof.studentclass;
            if(theclass2.equals(theclass)) {
                thestudentinfo[0]=studentprof.username;
                thestudentinfo[1]=studentprof.name;
            }

        } else
        {
            // Reached only when none of the six keys exists, which is different from the null
            // slots left by a class mismatch.
            thestudentinfo[0] = "no";
            thestudentinfo[1] = "no";

        }


        // Callers get one of three outcomes: a filled pair, a pair of nulls when the first stored
        // profile has another class, or the "no" pair when no profile is stored.
        return thestudentinfo;
    }





}
