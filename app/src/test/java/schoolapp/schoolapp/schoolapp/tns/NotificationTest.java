/*
 * Covers the inbox reached from the home screen, the sender's delivery feedback, and how
 * MyFirebaseMessagingService handles pushed data. inbox signs in and presses imageButton13. sent
 * posts a form and returns the push recorded for a token, so the service receives the data the
 * page itself produced. The routing test shows two behaviours: under the driver state the text's
 * prefix picks an activity that is started directly, while under the student state the same kind
 * of message becomes a notification whose tap opens FullNotification with the text.
 */
package schoolapp.schoolapp.schoolapp.tns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static schoolapp.schoolapp.schoolapp.tns.Backend.*;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The inbox, read feedback and push routing, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends Backend {
    /**
     * The link inside this text is expected to become a clickable URLSpan in the full view.
     */
    static final String MEETING = "Parents' meeting on Friday at 4 pm. Agenda: http://www.schoolportal.example/meeting.html";

    static NotificationMain inbox(String user, String password) throws Exception {
        return press(home(user, password), R.id.imageButton13, NotificationMain.class);
    }

    @Test
    public void inboxShowsOwnOrPickedChildsNotificationsAndOpensOneInFull() throws Exception {
        // The teacher's inbox has one row; tapping it opens FullNotification with the date and the
        // full message.
        ListView list = rows(inbox("teacher1", "tpass"), R.id.ListView2, 1);
        assertEquals("2025-03-03", text(tap(list, 0), R.id.textView2));
        FullNotification full = open(FullNotification.class);
        TextView message = full.findViewById(R.id.textView2);
        assertEquals(MEETING, message.getText().toString());
        assertEquals("2025-03-03", ((TextView) full.findViewById(R.id.textView1)).getText().toString());
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
        assertEquals("http://www.schoolportal.example/meeting.html", links[0].getURL());

        // Both preference files are cleared so the next login starts fresh, and student1pref gains
        // a child entry as JSON so the parent's inbox offers that child in spinner2.
        prefs("teacher1pref").edit().clear().commit();
        prefs("Initialized").edit().clear().commit();
        prefs("student1pref").edit().putString("student2", "{\"name\":\"Sara Hassan\",\"username\":\"student2\",\"studentclass\":\"Grade 6 B\"}").commit();
        NotificationMain parent = inbox("student1", "pass1");
        // Position 0 shows the parent's own two notifications.
        list = rows(parent, R.id.ListView2, 2);
        assertEquals("Math test on Monday, chapter 3.", text(list.getAdapter().getView(1, null, list), R.id.textView3));
        ((Spinner) parent.findViewById(R.id.spinner2)).setSelection(1);
        ListView picked = rows(parent, R.id.ListView2, 1);
        assertEquals("Sara's library book is due.", text(picked.getAdapter().getView(0, null, picked), R.id.textView3));
    }

    @Test
    public void senderSeesWhichStudentsPerClassAndWhichTeachersGotANotification() throws Exception {
        // imageButton26 opens the teacher menu, and its button5 lists the notifications this
        // teacher sent.
        TeacherHomeBase menu = press(home("teacher1", "tpass"), R.id.imageButton26, TeacherHomeBase.class);
        ListView sent = rows(press(menu, R.id.button5, NotificationFeedBack.class), R.id.ListView2, 1);
        assertEquals("Math test on Monday, chapter 3.", text(tap(sent, 0), R.id.textView3));
        StudTeachNotFeed feed = open(StudTeachNotFeed.class);

        // button14 lists the student recipients and carries the tapped notification's id, "2", as
        // the notid extra.
        NotificationFeedStudent students = press(feed, R.id.button14, NotificationFeedStudent.class);
        assertEquals("2", students.getIntent().getStringExtra("notid"));
        ListView got = rows(students, R.id.listView2, 2);
        // The class spinner starts on Grade 5 A, where two students received the notification:
        // textView20 shows the username and textView21 the name.
        assertEquals("Grade 5 A", ((Spinner) students.findViewById(R.id.spinner)).getSelectedItem());
        assertEquals("student1", text(got.getAdapter().getView(0, null, got), R.id.textView20));
        assertEquals("Omar Khalil", text(got.getAdapter().getView(1, null, got), R.id.textView21));
        ((Spinner) students.findViewById(R.id.spinner)).setSelection(1);
        // The other class got none of it, so the list must empty.
        rows(students, R.id.listView2, 0);

        // button15 lists the teachers who received it.
        got = rows(press(feed, R.id.button15, NotificationFeedTeacher.class), R.id.listView2, 1);
        assertEquals("Fadi Aoun", text(got.getAdapter().getView(0, null, got), R.id.textView21));
    }

    @Test
    public void aShortPushIsShownAndEachNotificationOpensItsOwnText() throws Exception {
        // Under the student state each push is posted as a notification rather than starting a
        // screen.
        prefs("Initialized").edit().putString("state", "student").commit();
        MyFirebaseMessagingService fcm = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] shown = new Notification[2];
        String[] texts = {"Hi", "No school tomorrow"};
        for (int i = 0; i < 2; i++) {
            fcm.onMessageReceived(new RemoteMessage(Map.of("text", texts[i])));
            shown[i] = shadowOf(nm).getAllNotifications().get(0);
            // Cancelling after each read keeps get(0) pointing at the newest post.
            nm.cancelAll();
            // The 1 ms pause makes the two posts happen at different clock times.
            SystemClock.sleep(1);
        }
        // Each notification must open with its own text, so the second post must not overwrite the
        // first one's intent extras.
        for (int i = 0; i < 2; i++) {
            assertEquals(texts[i], shadowOf(shown[i]).getContentText());
            assertEquals(texts[i], shadowOf(shown[i].contentIntent).getSavedIntent().getStringExtra("text"));
        }
    }

    /** Posts a form to a page of the stand-in as the app does; returns the push it recorded for a device token, as the host delivers it. */
    static RemoteMessage sent(String token, String prefix, String page, String... form) throws Exception {
        post(page, form);
        return push(token, prefix);
    }

    @Test
    public void pushOpensTheScreenItsPrefixNamesAndOtherTextPostsANotification() throws Exception {
        // Two device tokens, one for the driver and one for the parent, so every push below can be
        // fetched by token and prefix.
        String driver = "device-of-driver1", parent = "device-of-student1";
        post("registertoken.php", "name", "driver1", "member", driver, "os", "android");
        post("registertoken.php", "name", "student1", "member", parent, "os", "android");
        RemoteMessage gps = sent(driver, "gps", "gpsnotifyer.php", "msg", "gps,student1,driver1", "username", "driver1", "mydate", "10:00", "notificationid", "");
        // Each pair is a message and the activity its prefix should start.
        Object[][] routes = {{gps, DriverLocation.class},
                {sent(parent, "gpr", "gpsnotifyer.php", "msg", "gpr,33.89,35.5", "username", "student1", "mydate", "10:01", "notificationid", ""), MapsActivity.class},
                {new RemoteMessage(Map.of("text", "444")), StudentAttendance.class},   // 444 and 555 come from the school's own systems, no page of the app sends them
                {new RemoteMessage(Map.of("text", "555")), StudentEvent.class},
                {sent(parent, "888", "sendliveclass.php", "msg", "888", "username", "teacher1", "mydate", "2025-03-03", "notificationid", "55587", "myclass", "Grade 5 A"), LiveClasses.class},
                {sent(parent, "999", "agendaanotify2.php", "msg", "999", "username", "teacher1", "mydate", "2025-03-03", "notificationid", "Math", "myclass", "Grade 5 A"), Calendars.class},
                {sent(parent, "111", "sendattachment.php", "title", "Worksheet 4", "username", "teacher1", "attachment", "ws4.pdf", "filetype", "pdf", "receiver", "Grade 5 A",
                        "mydate", "2025-03-03", "studentid", "", "subject", "Math", "remark", ""), StudentSubjects.class}};
        MyFirebaseMessagingService fcm = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Under the driver state every route starts its activity directly and passes the message
        // text as the text extra.
        prefs("Initialized").edit().putString("state", "driver").commit();
        for (Object[] r : routes) {
            fcm.onMessageReceived((RemoteMessage) r[0]);
            Intent i = started();
            assertEquals(((Class<?>) r[1]).getName(), i.getComponent().getClassName());
            assertEquals(((RemoteMessage) r[0]).getData().get("text"), i.getStringExtra("text"));
        }

        // Under the student state both the gps message and a bus alert are posted as notifications
        // instead: nothing starts, and tapping either notification opens FullNotification showing
        // the same text.
        prefs("Initialized").edit().putString("state", "student").commit();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (RemoteMessage m : new RemoteMessage[]{gps, sent(parent, "Bus", "sendselectedstudents.php", "msg", "Bus Alert !!!!!!!", "username", "student1", "mydate", "2025-03-03", "notificationid", "343434343")}) {
            String text = m.getData().get("text");
            fcm.onMessageReceived(m);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            Notification n = shadowOf(nm).getAllNotifications().get(0);
            assertEquals(text, shadowOf(n).getContentText());
            nm.cancelAll();
            Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(FullNotification.class.getName(), tapped.getComponent().getClassName());
            FullNotification full = Robolectric.buildActivity(FullNotification.class, tapped).setup().get();
            assertEquals(text, ((TextView) full.findViewById(R.id.textView2)).getText().toString());
        }
    }
}
