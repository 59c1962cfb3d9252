package schoolapp.schoolapp.schoolapp.tns;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * One agenda row per subject of the class on the chosen day, counted by names; agenda, etype, etime
 * (the title), response (on/off), attach and difficulty are parallel to it. The hidden spinners
 * spinner5/spinner6 hold the documents that can be attached (titles and URLs), read back by the
 * row's edit dialog in TeacherAgenda. The documents' subjects, the class, the date and attach2 are
 * not shown.
 */
public class CustomListAgendaAdaptor extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] names;
    private final String[] agenda;
    private final String[] etype;
    private final String[] etime;
    private final String[] response;
    private final String[] attach;
    private final String[] difficulty;
    private final String[] title;
    private final String[] attachments;

    public CustomListAgendaAdaptor(Activity context, String[] names, String[] agenda, String[] etype, String[] etime, String[] response, String[] attach, String[] difficulty, String[] title, String[] attachments, String[] subject, String classcode, String thedate, String[] attach2) {
        super(context, R.layout.agenda_list, names);
        this.context = context;
        this.names = names;
        this.agenda = agenda;
        this.etype = etype;
        this.etime = etime;
        this.response = response;
        this.attach = attach;
        this.difficulty = difficulty;
        this.title = title;
        this.attachments = attachments;
    }

    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        view = inflater.inflate(R.layout.agenda_list, null, true);

        ((TextView) view.findViewById(R.id.textView21)).setText(names[position]);
        ((TextView) view.findViewById(R.id.textView8)).setText(agenda[position]);
        ((TextView) view.findViewById(R.id.textView18)).setText(etype[position]);
        ((TextView) view.findViewById(R.id.textView64)).setText(etime[position]);
        ((TextView) view.findViewById(R.id.textView66)).setText(response[position]);
        ((TextView) view.findViewById(R.id.textView78)).setText(attach[position]);
        ((TextView) view.findViewById(R.id.textView81)).setText(difficulty[position]);

        Spinner titles = (Spinner) view.findViewById(R.id.spinner5);
        Spinner urls = (Spinner) view.findViewById(R.id.spinner6);
        titles.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, title));
        urls.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, attachments));

        return view;
    }
}
