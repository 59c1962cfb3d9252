package schoolapp.schoolapp.schoolapp.tns;

import android.app.Activity;

/**
 * One row per subject (names) on the live-class register screen, in the agenda row layout.
 * agenda, etype, etime, response, attach, difficulty and subject describe the sessions already on
 * that day; a row shows the session whose subject is its own, if there is one.
 */
public class CustomListLiveClassAdaptor extends CustomListAgendaAdaptor {

    public CustomListLiveClassAdaptor(Activity context, String[] names, String[] agenda, String[] etype, String[] etime, String[] response, String[] attach, String[] difficulty, String[] title, String[] attachments, String[] subject) {
        super(context, names, byRow(names, subject, agenda), byRow(names, subject, etype), byRow(names, subject, etime),
                byRow(names, subject, response), byRow(names, subject, attach), byRow(names, subject, difficulty),
                title, attachments, subject, null, null, null);
    }

    // the value of the session whose subject is the row's, "" when there is none
    private static String[] byRow(String[] names, String[] subject, String[] values) {
        String[] row = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            row[i] = "";
            for (int j = 0; j < subject.length; j++) {
                if (names[i].equals(subject[j])) {
                    row[i] = values[j];
                }
            }
        }
        return row;
    }
}
