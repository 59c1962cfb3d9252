/*
 * Drives the live-class screens end to end under Robolectric. A teacher fills the register dialog
 * and the test checks the rows that land in the livesessions table, a parent picks a linked child
 * and joins, and a teacher goes through each item of a session's menu. Rows are seeded with post
 * and read back through the sessions, attendance and attended helpers, and each UI step is
 * followed by an until wait before its result is read. livemenu, menu, pickTime and card wrap the
 * repeated taps, and day builds yyyy-MM-dd strings relative to today so expectations match the
 * dates the app computes.
 */
package schoolapp.schoolapp.schoolapp.tns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static schoolapp.schoolapp.schoolapp.tns.Backend.*;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Live classes: scheduling, joining, and the teacher's menu on a session. */
@RunWith(RobolectricTestRunner.class)
public class LiveClassesTest extends Backend {
    @Test
    public void teacherSchedulesAWeeklySessionThatShowsInTheSchedule() throws Exception {
        login("teacher1", "tpass");
        Intent home = started();
        // Item 0 of the live-classes menu opens the register screen, whose ListView2 lists the
        // teacher's subjects; waiting for exactly two rows ensures the adapter is filled before
        // the first subject is clicked.
        LiveClassesRegister register = Robolectric.buildActivity(LiveClassesRegister.class, livemenu(home, 0)).setup().get();
        ListView subjects = register.findViewById(R.id.ListView2);
        until(() -> subjects.getAdapter() != null && subjects.getAdapter().getCount() == 2);
        shadowOf(subjects).performItemClick(0);
        // The item click shows the entry form as an AlertDialog, taken here as the latest dialog
        // shown.
        AlertDialog entry = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) entry.findViewById(R.id.spinner1)).setSelection(1);
        ((EditText) entry.findViewById(R.id.edititext88)).setText("Fractions live");
        ((EditText) entry.findViewById(R.id.edititext8)).setText("Join at https://meet.example.com/abc?x=1 please");
        // A start of 14:05 and an end of 15:00 are expected to become the label "2:05PM - 3:00 PM"
        // below, with no space before the first PM and one before the second.
        pickTime(entry.findViewById(R.id.edititext64), 14, 5);
        pickTime(entry.findViewById(R.id.edititext644), 15, 0);
        ((Spinner) entry.findViewById(R.id.spinner3)).setSelection(1);
        ((Spinner) entry.findViewById(R.id.spinner5)).setSelection(1);
        // The positive button submits the form.
        entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The form produces four rows for the class and subject, one per week, so the wait is on
        // the count reaching four.
        until(() -> sessions("Grade 5 A", "Math").size() == 4);
        List<JSONObject> series = sessions("Grade 5 A", "Math");
        // Week w falls 7*w days after today: week 2, for example, is day(14), and mydatetime is
        // that date followed by " 14:05".
        for (int week = 0; week < 4; week++) {
            JSONObject s = series.get(week);
            assertEquals(day(7 * week), s.getString("thedate"));
            assertEquals(day(7 * week) + " 14:05", s.getString("mydatetime"));
            // Only the link survives from the message text "Join at ... please": the surrounding
            // words are dropped and the query string stays.
            assertEquals("https://meet.example.com/abc?x=1", s.getString("agenda"));
            assertEquals("Microsoft Teams", s.getString("type"));
            assertEquals("2:05PM - 3:00 PM", s.getString("time"));
            assertEquals("Fractions live", s.getString("diff"));
            // The type and the attachment asserted here come from the two spinners set to position
            // 1 in the form.
            assertEquals("http://www.school.example/documents/plants.pdf", s.getString("attach"));
        }

        // Item 1 of the same menu opens the schedule, and recycle1 holds today's sessions, which
        // include week 0.
        LiveClasses schedule = Robolectric.buildActivity(LiveClasses.class, livemenu(home, 1)).setup().get();
        View card = card(schedule, R.id.recycle1, "https://meet.example.com/abc?x=1");
        // textView70 shows the session type and textView71 the time label, both as stored.
        assertEquals("Microsoft Teams", text(card, R.id.textView70));
        assertEquals("2:05PM - 3:00 PM", text(card, R.id.textView71));
    }

    @Test
    public void parentPicksAChildAndJoins() throws Exception {
        // A single occurrence (recc Once) is seeded for today in Grade 6 B, the class of the child
        // linked below rather than the logged-in account's own class.
        post("liveclassregister2.php", "myclass", "Grade 6 B", "username", "teacher1", "mydate", day(0), "mydatetime", day(0) + " 9:30",
                "myagenda", "https://meet.example.com/b6", "mysubject", "Math", "mytype", "Zoom", "mytime", "9:30AM - 10:15 AM", "recc", "Once");
        login("student1", "pass1");
        Intent home = started();
        link("student2", "student2", "Sara Hassan", "Grade 6 B");
        // For this account imageButton15 starts LiveClasses directly instead of showing the menu,
        // so the schedule is built from the intent that click started.
        Robolectric.buildActivity(HomeBase.class, home).setup().get().findViewById(R.id.imageButton15).performClick();
        LiveClasses schedule = Robolectric.buildActivity(LiveClasses.class, started()).setup().get();
        ((Spinner) schedule.findViewById(R.id.spinner2)).setSelection(1);
        // Tapping the card joins the session.
        card(schedule, R.id.recycle1, "https://meet.example.com/b6").performClick();

        Intent browser = started();
        // Joining opens the link as an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://meet.example.com/b6", browser.getDataString());
        String id = sessions("Grade 6 B", "Math").get(0).getString("theid");
        // The attendance row is recorded under the child's username, name and class with today's
        // date, not under the parent's account.
        until(() -> attended(id, "student2"));
        JSONObject row = attendance(id).get(0);
        assertEquals("Sara Hassan", row.getString("studentname"));
        assertEquals("Grade 6 B", row.getString("code"));
        assertEquals(day(0), row.getString("mydate"));
    }

    @Test
    public void teacherNotifiesRelinksSeesAttendanceAndDeletesTheSeries() throws Exception {
        // Four weekly dates 2, 9, 16 and 23 days ahead, sent as numbered fields; the first pair
        // carries no suffix.
        String[] series = {"mydate", day(2), "mydatetime", day(2) + " 11:00", "mydate2", day(9), "mydatetime2", day(9) + " 11:00",
                "mydate3", day(16), "mydatetime3", day(16) + " 11:00", "mydate4", day(23), "mydatetime4", day(23) + " 11:00"};
        List<String> form = new ArrayList<>(List.of("myclass", "Grade 5 A", "username", "teacher1", "myagenda", "https://meet.example.com/sci",
                "mysubject", "Science", "mytype", "Zoom", "mytime", "11:00AM - 11:45 AM", "recc", "Weekly"));
        form.addAll(List.of(series));
        // post takes the form as flat alternating key and value strings.
        post("liveclassregister2.php", form.toArray(new String[0]));
        String id = sessions("Grade 5 A", "Science").get(0).getString("theid");
        // A device token for student1 gives the notify item below a target to push to.
        post("registertoken.php", "name", "student1", "member", "token-of-student1", "os", "android");
        // student1 joined two minutes after the 11:00 start; that join time shows up again in the
        // attendance list.
        post("registerliveattend2021.php", "studentusername", "student1", "studentname", "Ali Hassan", "mytime", day(2) + " 11:02",
                "mydate", day(2), "sessionid", id, "code", "Grade 5 A", "subject", "Science", "mydatetime", day(2) + " 11:00");
        login("teacher1", "tpass");
        Intent home = started();
        LiveClasses schedule = Robolectric.buildActivity(LiveClasses.class, livemenu(home, 1)).setup().get();

        // Menu item 0 opens the link and also records the teacher as attended.
        menu(schedule, 0);
        assertEquals("https://meet.example.com/sci", started().getDataString());
        until(() -> attended(id, "teacher1"));

        menu(schedule, 1);
        // Item 1 pushes to the class; the wait looks for a pushes row for student1's token with
        // text 888, the prefix that routes to LiveClasses in the notification test.
        until(() -> !rows("pushes", "username", "student1", "token", "token-of-student1", "text", "888").isEmpty());

        // Item 4 starts LiveAttendance with the session id as the sessionid extra.
        menu(schedule, 4);
        Intent who = started();
        assertEquals(id, who.getStringExtra("sessionid"));
        LiveAttendance attendance = Robolectric.buildActivity(LiveAttendance.class, who).setup().get();
        ListView came = attendance.findViewById(R.id.ListView2), absent = attendance.findViewById(R.id.ListView3);
        until(() -> came.getAdapter() != null);
        // The present list has two rows: the student with the join time, then a row prefixed
        // "Attended:" with the teacher's name from item 0. The absent list holds the remaining
        // class member, shown by username.
        assertEquals(2, came.getAdapter().getCount());
        assertEquals("Ali Hassan", text(came.getAdapter().getView(0, null, came), R.id.textView21));
        assertEquals(day(2) + " 11:02", text(came.getAdapter().getView(0, null, came), R.id.textView8));
        assertEquals("Attended:Nadia Karam", text(came.getAdapter().getView(1, null, came), R.id.textView21));
        assertEquals(1, absent.getAdapter().getCount());
        assertEquals("student3", text(absent.getAdapter().getView(0, null, absent), R.id.textView20));

        // Item 2 opens UpdateLiveSession; as with registering, only the link is kept from the new
        // text.
        menu(schedule, 2);
        UpdateLiveSession update = Robolectric.buildActivity(UpdateLiveSession.class, started()).setup().get();
        ((EditText) update.findViewById(R.id.edititext8)).setText("now at https://meet.example.com/new");
        // Saving returns to LiveClasses.
        update.findViewById(R.id.button17).performClick();
        assertEquals(LiveClasses.class.getName(), started().getComponent().getClassName());
        assertEquals("https://meet.example.com/new", sessions("Grade 5 A", "Science").get(0).getString("agenda"));

        menu(schedule, 3);
        // Item 3 asks for confirmation, and item 0 of that dialog deletes; the empty result shows
        // that all four weekly rows are removed, not only the tapped one.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(LiveClasses.class.getName(), started().getComponent().getClassName());
        assertTrue(sessions("Grade 5 A", "Science").isEmpty());
    }

    @Test
    public void aSessionAtHalfPastMidnightKeepsItsHour() throws Exception {
        login("teacher1", "tpass");
        LiveClassesRegister register = Robolectric.buildActivity(LiveClassesRegister.class, livemenu(started(), 0)).setup().get();
        ListView subjects = register.findViewById(R.id.ListView2);
        until(() -> subjects.getAdapter() != null && subjects.getAdapter().getCount() == 2);
        shadowOf(subjects).performItemClick(0);
        AlertDialog entry = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) entry.findViewById(R.id.edititext8)).setText("https://meet.example.com/midnight");
        // Hour 0 must read 12:30AM in the label, while mydatetime keeps the 24-hour hour unpadded,
        // giving today plus " 0:30".
        pickTime(entry.findViewById(R.id.edititext64), 0, 30);
        pickTime(entry.findViewById(R.id.edititext644), 1, 0);
        entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The row is located by its agenda because the subject's name is never used in this test.
        until(() -> !rows("livesessions", "agenda", "https://meet.example.com/midnight").isEmpty());
        JSONObject s = rows("livesessions", "agenda", "https://meet.example.com/midnight").get(0);
        assertEquals("12:30AM - 1:00 AM", s.getString("time"));
        assertEquals(day(0) + " 0:30", s.getString("mydatetime"));
    }

    @Test
    public void aTimePickerLeftOpenThroughARotationCanBeSet() throws Exception {
        login("teacher1", "tpass");
        ActivityController<LiveClassesRegister> register = Robolectric.buildActivity(LiveClassesRegister.class, livemenu(started(), 0)).setup();
        ListView subjects = register.get().findViewById(R.id.ListView2);
        until(() -> subjects.getAdapter() != null && subjects.getAdapter().getCount() == 2);
        shadowOf(subjects).performItemClick(0);
        Dialog entry = ShadowDialog.getLatestDialog();
        entry.findViewById(R.id.edititext64).performClick();
        // The entry dialog is still the latest one until the time picker replaces it.
        until(() -> ShadowDialog.getLatestDialog() != entry);
        // recreate rebuilds the activity as a rotation would, while the picker is still open.
        register.recreate();
        // After the rebuild the picker is looked up by its fragment tag timePicker in the new
        // activity's fragment manager; it must be showing again and must close when OK is pressed.
        DialogFragment picker = (DialogFragment) register.get().getSupportFragmentManager().findFragmentByTag("timePicker");
        until(() -> picker.getDialog() != null && picker.getDialog().isShowing());
        TimePickerDialog dialog = (TimePickerDialog) picker.getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> !dialog.isShowing());
    }

    /** Opens the live-classes menu of HomeBase (imageButton15, R.array.livearray) and picks an item. */
    static Intent livemenu(Intent home, int item) throws Exception {
        // Each call builds a fresh HomeBase from the given intent, and the returned intent is the
        // one the chosen item started.
        Robolectric.buildActivity(HomeBase.class, home).setup().get().findViewById(R.id.imageButton15).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return started();
    }

    /** Taps the only session card of the third day and picks an item of its menu (R.array.livearraynotifyer). */
    static void menu(LiveClasses schedule, int item) throws Exception {
        // recycle3 is the list for the third day, two days ahead, where the series seeded at
        // day(2) first appears.
        card(schedule, R.id.recycle3, "https://meet.example.com/sci").performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    static void pickTime(View hourbox, int hour, int minute) throws InterruptedException {
        // The dialog shown before the click lets the wait tell when the time picker has replaced
        // it.
        Dialog before = ShadowDialog.getLatestDialog();
        hourbox.performClick();
        until(() -> ShadowDialog.getLatestDialog() != before);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // The wait after OK lets the next step see the picked time.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> !picker.isShowing());
    }

    /** The first card of a day's list, once it shows the session of that link. */
    static View card(LiveClasses schedule, int day, String link) throws Exception {
        RecyclerView list = schedule.findViewById(day);
        // The wait covers both an empty list and a list whose first card does not yet show the
        // expected link.
        until(() -> list.getChildCount() > 0 && text(list.getChildAt(0), R.id.textView52).equals(link));
        return list.getChildAt(0);
    }

    static List<JSONObject> sessions(String theclass, String subject) {
        // rows matches a table on alternating column and value pairs.
        return rows("livesessions", "class", theclass, "subject", subject);
    }

    static List<JSONObject> attendance(String id) {
        return rows("liveattendance", "sessionid", id);
    }

    static boolean attended(String id, String user) {
        // True once any attendance row links this user to the session.
        return !rows("liveattendance", "sessionid", id, "studentusername", user).isEmpty();
    }

    static String day(int plus) {
        // Today in the default time zone, shifted by plus days; day(0) is today and day(7) the
        // same weekday a week later.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, plus);
        // Locale.ENGLISH keeps the digits Western whatever the device locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(c.getTime());
    }
}
