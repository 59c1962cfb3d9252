/*
 * Binds date-grouped records to an Android ExpandableListView. Each group is a header string that
 * is parsed as yyyy-MM-dd and shown as a localized weekday label. Each child is one
 * "////"-delimited record string, split into fields that fill the row's texts, colors, link icons
 * and button. Group and child lookups both go through the header list and the map keyed by header
 * text. Shared preferences decide whether a row's button opens TeacherResponse, only for a
 * matching code and subject pair, or StudentResponse.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<String>> _listDataChild;
    String lang;
    final Locale locale = new Locale("en");
    /**
     * Parallel to allsubjects: index i pairs allcodes[i] with allsubjects[i], so allsubjects must
     * be at least as long as allcodes for the lookup loop in getChildView.
     */
    private final String [] allcodes;
    private final String [] allsubjects;
    /**
     * Stores the given list, map and arrays by reference without copying them, and lang is used
     * later only when formatting group headers.
     */
    public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<String>> listChildData,String lang,String [] allcodes,String [] allsubjects) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this.lang=lang;
        this.allcodes=allcodes;
        this.allsubjects=allsubjects;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Resolves the group's header text first, then indexes into the child list stored under
        // that text, so every header must have a list in the map or this call throws.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is just the position inside its group, so ids repeat across groups, which matches
        // hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);
        final View view;
        // A recycled row is reused as is, so every view property set below must be set again on
        // each bind or the previous row's value stays visible.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = infalInflater.inflate(R.layout.list_item, null);
        }
        else{view=convertView;}

                TextView txtListChild = (TextView) view.findViewById(R.id.lblListItem);
                TextView sub = (TextView) view.findViewById(R.id.textView49);
                TextView typ = (TextView) view.findViewById(R.id.textView70);
                TextView dat = (TextView) view.findViewById(R.id.textView71);
                TextView on = (TextView) view.findViewById(R.id.textView79);
                TextView time = (TextView) view.findViewById(R.id.textView84);
                ImageView link = (ImageView) view.findViewById(R.id.imageView33);
                ImageView link2 = (ImageView) view.findViewById(R.id.imageView34);
                Button button = (Button) view.findViewById(R.id.button20);
                LinearLayout layoutup = (LinearLayout) view.findViewById(R.id.layoutup);
                LinearLayout layoutdown = (LinearLayout) view.findViewById(R.id.layoutdown);

        // child entries hold their fields separated by "////"
        final String[] parts = childText.split("\\////");
        // Field layout after the split: 0 subject, 1 item text, 2 type, 3 date, 4 on flag, 5 first
        // link, 6 time, 7 second link, 8 to 11 passed on by the buttons; for example "Math////Ch
        // 3////Exam////..." gives parts[0] "Math" and parts[2] "Exam", and every row needs at
        // least eight fields.
        sub.setText(parts[0]);
        txtListChild.setText(parts[1]);
        dat.setText(parts[3]);
        on.setText(parts[4]);
        time.setText(parts[6]);
        // Both "on" and " on" count, because a field may keep a leading space; this visibility is
        // final only in the student branch, since the preference branch below hides the button
        // again.
        if (on.getText().equals("on")||on.getText().equals(" on")){
            button.setVisibility(View.VISIBLE);
        }
        else{button.setVisibility(View.INVISIBLE);}

         // The type checks are separate ifs matched exactly, with or without one leading space;
         // Exam gets its own text color and backgrounds, while the other types share one
         // background, and a type that matches none sets nothing, so a recycled row keeps its
         // earlier look.
         if (parts[2].equals("Exam")||parts[2].equals(" Exam")){
                    typ.setText(R.string.Exam);
                    typ.setTextColor(Color.parseColor("#FFD50F29"));
                    layoutdown.setBackgroundColor(Color.parseColor("#FFF8B2B7"));
                    layoutup.setBackgroundColor(Color.parseColor("#FFF8B2B7"));
                    sub.setTextColor(Color.parseColor("#FF070707"));
                }
        if (parts[2].equals("Homework")||parts[2].equals(" Homework")){
            typ.setText(R.string.Homework);
            layoutdown.setBackgroundColor(Color.parseColor("#FFEAE6E6"));
            layoutup.setBackgroundColor(Color.parseColor("#FFEAE6E6"));
            sub.setTextColor(Color.parseColor("#FF070707"));
            typ.setTextColor(Color.parseColor("#FF070707"));
        }
        if (parts[2].equals("Quiz")||parts[2].equals(" Quiz")){
            typ.setText("Quiz");
            layoutdown.setBackgroundColor(Color.parseColor("#FFEAE6E6"));
            layoutup.setBackgroundColor(Color.parseColor("#FFEAE6E6"));
            sub.setTextColor(Color.parseColor("#FF070707"));
            typ.setTextColor(Color.parseColor("#FF070707"));
        }
        if (parts[2].equals("Project")||parts[2].equals(" Project")){
            typ.setText(R.string.Project);
            layoutdown.setBackgroundColor(Color.parseColor("#FFEAE6E6"));
            layoutup.setBackgroundColor(Color.parseColor("#FFEAE6E6"));
            sub.setTextColor(Color.parseColor("#FF070707"));
            typ.setTextColor(Color.parseColor("#FF070707"));
        }
        if (parts[2].equals("Material")||parts[2].equals(" Material")){
            typ.setText("Material");
            layoutdown.setBackgroundColor(Color.parseColor("#FFEAE6E6"));
            layoutup.setBackgroundColor(Color.parseColor("#FFEAE6E6"));
            sub.setTextColor(Color.parseColor("#FF070707"));
            typ.setTextColor(Color.parseColor("#FF070707"));
        }
        if (parts[2].equals("Daily Objectives and Activities")||parts[2].equals(" Daily Objectives and Activities")){
            typ.setText("Daily Objectives and Activities");
            layoutdown.setBackgroundColor(Color.parseColor("#FFEAE6E6"));
            layoutup.setBackgroundColor(Color.parseColor("#FFEAE6E6"));
            sub.setTextColor(Color.parseColor("#FF070707"));
            typ.setTextColor(Color.parseColor("#FF070707"));
        }

        // The literal "none" marks an absent link, and anything else shows the icon and is later
        // parsed as a URI.
        if (parts[5].equals("none")){link.setVisibility(View.INVISIBLE);}
        else{link.setVisibility(View.VISIBLE);}

        if (parts[7].equals("none")){link2.setVisibility(View.INVISIBLE);}
        else{link2.setVisibility(View.VISIBLE);}

        // Each listener captures this bind's parts array, and rebinding replaces it, so a recycled
        // icon opens the current row's address.
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent httpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(parts[5]));
                view.getContext().startActivity(httpIntent);
            }
        });
        link2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent httpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(parts[7]));
                view.getContext().startActivity(httpIntent);
            }
        });

        final String teacher="teacher1";
        final String coordinator="coor1";
        // The presence of key teacher1 in teacher1pref or coor1 in coor1pref selects the first
        // branch; username is null when "Initialized" has no such entry.
        SharedPreferences team = view.getContext().getSharedPreferences("teacher1pref", Context.MODE_PRIVATE);
        SharedPreferences coor = view.getContext().getSharedPreferences("coor1pref", Context.MODE_PRIVATE);
        SharedPreferences un = view.getContext().getSharedPreferences("Initialized", Context.MODE_PRIVATE);
        final String username = un.getString("username", null);

        // In this branch the on flag is ignored: the button is shown only if some index i has
        // allcodes[i] equal to parts[10] and allsubjects[i] equal to the shown subject, e.g. codes
        // {"A1","B2"} with subjects {"Math","Science"} and parts[10] "B2" under "Science" gives
        // "yes".
        if (team.contains(teacher)||coor.contains(coordinator)){
            button.setVisibility(View.INVISIBLE);
            String  resp="no";
            for (int i=0;i<allcodes.length;i++){
                if (allcodes[i].equals(parts[10])){
                    if (allsubjects[i].equals(sub.getText())){
                        resp="yes";
                    }
                }
            }
            if (resp.equals("yes")){
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sends the subject, fields 8 and 10 and the stored username under the
                        // keys subject, date, code and username.
                        Intent intent = new Intent(view.getContext(), TeacherResponse.class);
                        intent.putExtra("subject", sub.getText());
                        intent.putExtra("date",parts[8]);
                        intent.putExtra("code", parts[10]);
                        intent.putExtra("username", username);
                        intent.putExtra("resp", "yes");
                        view.getContext().startActivity(intent);
                    }
                });
            }
        }
        else{
        // Here visibility comes from the on flag set earlier, and fields 8 to 11 go out under the
        // different keys thedate, thename, thecode and theuser, which StudentResponse must read.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), StudentResponse.class);
                intent.putExtra("subject", sub.getText());
                intent.putExtra("thedate",parts[8]);
                intent.putExtra("thename", parts[9]);
                intent.putExtra("thecode", parts[10]);
                intent.putExtra("theuser", parts[11]);
                intent.putExtra("resp", "yes");
                view.getContext().startActivity(intent);
            }
        });}
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }
        // The header view is inflated from list_group only when no recycled view is given, and its
        // label is forced to bold on every bind.
        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        Locale locale = new Locale("en");

        // Parsing uses a fixed English locale so the numeric header is read the same on any
        // device, and only the output format switches to lang, giving a full weekday name, a short
        // month name and the day number.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", locale);
        try {
            Date datef = sdf.parse(headerTitle);
            locale = new Locale(lang);
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "EEEE, MMM d", locale);
            String date = dateFormat.format(datef);
            lblListHeader.setText(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive selection and click events from the list.
        return true;
    }
}
