/*
 * Exercises the agenda, homework answers and daily photos end to end. Entries are posted through
 * the teacher screens or straight to the backend pages, then read back through the student,
 * teacher and coordinator screens and through the stored rows. Helpers open a screen from
 * HomeBase's agenda menu and fill the entry dialog, while shown and row read the expandable agenda
 * the way it is drawn. Because requests run in the background, each step waits with until before
 * asserting. A role's preferences are cleared before another user signs in on the same device.
 */
package schoolapp.schoolapp.schoolapp.tns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static schoolapp.schoolapp.schoolapp.tns.Backend.*;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.app.Dialog;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The agenda and homework features, from the screens the app reaches them by, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AgendaTest extends Backend {
    /**
     * Today in the yyyy-MM-dd form that the agenda rows are matched by; the English locale keeps
     * the digits ASCII.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());

    /** Opens the teacher agenda grid from HomeBase's agenda menu. */
    static TeacherAgenda grid(String user, String password) throws Exception {
        // Item 0 of the agenda menu opens the teacher grid.
        home(user, password).findViewById(R.id.imageButton11).performClick();
        pick(0);
        return Robolectric.buildActivity(TeacherAgenda.class, started()).setup().get();
    }

    /** Posts an agenda entry from the row of a subject: type, level, title, text and the first document. */
    static void post(TeacherAgenda a, int row, String title, String text) throws Exception {
        // In the first test these choices read back as type Exam and difficulty Difficult, and the
        // checked toggle stores the first document as the attachment.
        tapRow(a, R.id.ListView2, row);
        Dialog d = dialog();
        ((Spinner) d.findViewById(R.id.spinner1)).setSelection(1);
        ((Spinner) d.findViewById(R.id.spinner2)).setSelection(2);
        ((Spinner) d.findViewById(R.id.spinner3)).setSelection(1);
        ((EditText) d.findViewById(R.id.edititext64)).setText(title);
        ((EditText) d.findViewById(R.id.edititext8)).setText(text);
        ((ToggleButton) d.findViewById(R.id.toggleButton)).setChecked(true);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    static JSONObject entry(String cls, String subject) {
        // The first agenda row for that class and subject dated today. It throws when there is
        // none, so callers wait for the row first.
        return rows("agenda", "class", cls, "subject", subject, "date", TODAY).get(0);
    }

    @Test
    public void teacherPostsAndEditsAnEntryAndNotifiesTheClass() throws Exception {
        // student1 signs in first so that its device token is registered for the class push
        // checked below; its role preferences are then cleared.
        login("student1", "pass1");
        started();
        until(() -> LoginTest.registered("student1", com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken()));
        prefs("student1pref").edit().clear().commit();

        TeacherAgenda a = grid("teacher1", "tpass");
        ListView rows = a.findViewById(R.id.ListView2);
        // The grid has one row per subject: two here, with Math first.
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        assertEquals("Math", text(rows.getAdapter().getView(0, null, rows), R.id.textView21));
        // Counting the pushes before posting lets the wait below tell a new push from earlier
        // ones.
        int pushed = rows("pushes", "username", "student1", "text", "999 Math").size();
        post(a, 0, "Fractions", "Page 12, exercises 1-4");
        until(() -> rows("pushes", "username", "student1", "text", "999 Math").size() > pushed);
        JSONObject e = entry("Grade 5 A", "Math");
        assertEquals("Exam", e.getString("type"));
        assertEquals("Difficult", e.getString("difficulty"));
        assertEquals("Fractions", e.getString("title"));
        assertEquals("http://www.school.example/documents/plants.pdf", e.getString("attach"));

        // The grid shows the posted text once it reloads.
        until(() -> text(rows.getAdapter().getView(0, null, rows), R.id.textView8).equals("Page 12, exercises 1-4"));
        tapRow(a, R.id.ListView2, 0);
        Dialog d = dialog();
        assertEquals("Fractions", ((EditText) d.findViewById(R.id.edititext64)).getText().toString());
        // The edit dialog opens filled with the stored entry.
        assertEquals(1, ((Spinner) d.findViewById(R.id.spinner1)).getSelectedItemPosition());
        ((EditText) d.findViewById(R.id.edititext8)).setText("Page 13 instead");
        press(DialogInterface.BUTTON_POSITIVE);
        // Saving sends the new text, and the stored entry for today takes it.
        until(() -> entry("Grade 5 A", "Math").optString("agenda").equals("Page 13 instead"));

        // With teacher1's preferences cleared, a coordinator opens the same grid and sees the
        // edited text.
        prefs("teacher1pref").edit().clear().commit();
        TeacherAgenda c = grid("coor1", "cpass");
        ListView crows = c.findViewById(R.id.ListView2);
        until(() -> crows.getAdapter() != null && crows.getAdapter().getCount() == 2);
        assertEquals("Page 13 instead", text(crows.getAdapter().getView(0, null, crows), R.id.textView8));
    }

    @Test
    public void aDayTappedBeforeTheClassesHaveLoadedIsNoCrash() throws Exception {
        home("teacher1", "tpass").findViewById(R.id.imageButton11).performClick();
        pick(0);
        // Only create has run, so the day is tapped before the classes have loaded. The rest of
        // the lifecycle then runs and the rows still fill.
        org.robolectric.android.controller.ActivityController<TeacherAgenda> c = Robolectric.buildActivity(TeacherAgenda.class, started()).create();
        c.get().findViewById(R.id.textView54).performClick();
        ListView rows = c.start().postCreate(null).resume().visible().get().findViewById(R.id.ListView2);
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
    }

    /** The agenda by day as the app shows it: one text per entry, "date: subject / text / type". */
    static List<String> shown(ExpandedAgenda a) throws Exception {
        ExpandableListView list = a.findViewById(R.id.lvExp);
        until(() -> list.getExpandableListAdapter() != null);
        android.widget.ExpandableListAdapter ad = list.getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        for (int g = 0; g < ad.getGroupCount(); g++)
            for (int c = 0; c < ad.getChildrenCount(g); c++) {
                View v = ad.getChildView(g, c, false, null, list);
                // Each line is the group, then subject, text and type, with / respond added when
                // the answer button is visible.
                out.add(ad.getGroup(g) + ": " + text(v, R.id.textView49) + " / " + text(v, R.id.lblListItem) + " / " + text(v, R.id.textView70)
                        + (v.findViewById(R.id.button20).getVisibility() == View.VISIBLE ? " / respond" : ""));
            }
        return out;
    }


    static ExpandedAgenda studentAgenda() throws Exception {
        home("student1", "pass1").findViewById(R.id.imageButton11).performClick();
        return Robolectric.buildActivity(ExpandedAgenda.class, started()).setup().get();
    }

    @Test
    public void studentSeesWhatTheTeacherPostedByDayAndSubject() throws Exception {
        // Row 1 of the grid is Science.
        post(grid("teacher1", "tpass"), 1, "Plants", "Read chapter 3");
        until(() -> !rows("agenda", "class", "Grade 5 A", "subject", "Science", "date", TODAY).isEmpty());
        prefs("teacher1pref").edit().clear().commit();

        List<String> shown = shown(studentAgenda());
        // The first row is an entry already in the backend data, and today's post appears among
        // the rest with its Exam type.
        assertEquals("2024-03-05: Science / Read chapter 2 / Homework / respond", shown.get(0));
        assertTrue(shown.contains(TODAY + ": Science / Read chapter 3 / Exam / respond"));
    }

    /** A photo as a gallery or camera app hands it back. */
    static byte[] photo() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 40 by 30 JPEG at quality 90. Later checks compare its size or its first bytes with
        // what the server stores and the screens show.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    static JSONObject answer() {
        // This is null until student1 has answered today's English homework, and null again after
        // the answer is deleted.
        List<JSONObject> r = rows("responses", "username", "student1", "subject", "English", "date", TODAY);
        return r.isEmpty() ? null : r.get(0);
    }

    @Test
    public void studentAnswersWithPhotosAndCommentUntilTheDatePasses() throws Exception {
        // Posts the homework straight to the agenda page with response on, so the student gets an
        // answer button.
        Backend.post("uploadagenda2020temp2.php", "myclass", "Grade 5 A", "username", "teacher1", "mydate", TODAY, "myagenda", "Write a story", "mysubject", "English",
                "mytype", "Homework", "mytime", "Story", "response", "on", "diff", "Easy", "attach", "none", "attach2", "none");
        ExpandedAgenda agenda = studentAgenda();
        List<String> shown = shown(agenda);
        ExpandableListView list = agenda.findViewById(R.id.lvExp);
        assertTrue(shown.contains(TODAY + ": English / Write a story / Homework / respond"));
        row(agenda, "Write a story").findViewById(R.id.button20).performClick();
        Intent open = started();
        assertEquals(StudentResponse.class.getName(), open.getComponent().getClassName());
        StudentResponse a = Robolectric.buildActivity(StudentResponse.class, open).setup().get();
        // The answer screen loads behind a progress dialog; once that dialog is dismissed, the
        // screen's fields are ready.
        until(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());

        ((EditText) a.findViewById(R.id.editText3)).setText("Only a comment");
        a.findViewById(R.id.button13).performClick();
        until(() -> answer() != null && answer().optString("studentcomment").equals("Only a comment"));
        // A comment alone sends no files, so the first attachment stays none.
        assertEquals("none", answer().optString("attach1"));

        a.findViewById(R.id.imageView1).performClick();
        pick(0);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The gallery pick returns this content URI, and the content resolver now serves the photo
        // bytes for it.
        shadowOf(a.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo()));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // Registers an activity that resolves ACTION_IMAGE_CAPTURE, so the camera choice has one
        // to start.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        a.findViewById(R.id.imageView2).performClick();
        pick(1);
        Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
        // The camera result carries no data; the photo is expected at the path the screen
        // prepared, so it is written there first.
        Files.write(new File(a.mCurrentPhotoPath).toPath(), photo());
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        ((EditText) a.findViewById(R.id.editText3)).setText("Photos of my story");
        a.findViewById(R.id.button11).performClick();
        // Two photos fill attach1 and attach2 only, leaving attach3 none.
        until(() -> answer() != null && !answer().optString("attach2").equals("none"));
        JSONObject r = answer();
        assertEquals("Photos of my story", r.getString("studentcomment"));
        assertEquals("none", r.getString("attach3"));
        for (String k : new String[]{"attach1", "attach2"}) {
            assertTrue(r.getString(k).startsWith("http://www.school-server.example/responses/"));
            try (InputStream in = new URL(r.getString(k).replace("www.school-server.example", "localhost")).openStream()) {
                // Only the first three bytes are compared. The check is that each stored file
                // begins as the JPEG photo does, not that it is identical byte for byte.
                assertTrue(Arrays.equals(Arrays.copyOf(photo(), 3), Arrays.copyOf(in.readAllBytes(), 3)));
            }
        }
        // button12 becomes visible once an answer exists; pressing it below deletes the answer
        // row.
        until(() -> a.findViewById(R.id.button12).getVisibility() == View.VISIBLE);

        ((EditText) a.findViewById(R.id.editText3)).setText("Updated comment");
        a.findViewById(R.id.button13).performClick();
        until(() -> answer().optString("studentcomment").equals("Updated comment"));
        a.findViewById(R.id.button12).performClick();
        until(() -> answer() == null);

        // Child 0 of group 0 is the earliest entry, whose date has passed, so its answer screen
        // hides all three buttons.
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.button20).performClick();
        StudentResponse late = Robolectric.buildActivity(StudentResponse.class, started()).setup().get();
        until(() -> late.findViewById(R.id.button13).getVisibility() == View.GONE);
        assertEquals(View.GONE, late.findViewById(R.id.button11).getVisibility());
        assertEquals(View.GONE, late.findViewById(R.id.button12).getVisibility());
    }

    /** The row of the agenda whose text is the given one, as the app shows it. */
    static View row(ExpandedAgenda a, String text) throws Exception {
        ExpandableListView list = a.findViewById(R.id.lvExp);
        until(() -> list.getExpandableListAdapter() != null);
        android.widget.ExpandableListAdapter ad = list.getExpandableListAdapter();
        for (int g = 0; g < ad.getGroupCount(); g++)
            for (int c = 0; c < ad.getChildrenCount(g); c++) {
                View v = ad.getChildView(g, c, false, null, list);
                // Matches on the entry text alone, so the first such row in group order is
                // returned.
                if (text(v, R.id.lblListItem).equals(text)) return v;
            }
        throw new AssertionError(text + " not shown");
    }

    @Test
    public void teacherRatesAndCommentsAnAnswerThatTheStudentThenSees() throws Exception {
        // The homework and one student's answer are written straight to the backend, so only the
        // teacher side is driven through screens.
        Backend.post("uploadagenda2020temp2.php", "myclass", "Grade 6 B", "username", "teacher1", "mydate", TODAY, "myagenda", "Solve page 5", "mysubject", "Math",
                "mytype", "Homework", "mytime", "Sums", "response", "on", "diff", "Easy", "attach", "none", "attach2", "none");
        Backend.post("studentresponse.php", "username", "student2", "mysubject", "Math", "mydate", TODAY, "code", "Grade 6 B", "studentcomment", "My sums",
                "teachercomment", "", "rate", "", "studentname", "Sara Hassan", "attach1", "none", "attach2", "none", "attach3", "none", "attach4", "none",
                "attach5", "none", "attach6", "none", "attach7", "none", "attach8", "none");
        home("teacher1", "tpass").findViewById(R.id.imageButton11).performClick();
        // Item 1 of the agenda menu opens the agenda list, where the entry's button leads the
        // teacher to the answers.
        pick(1);
        row(Robolectric.buildActivity(ExpandedAgenda.class, started()).setup().get(), "Solve page 5").findViewById(R.id.button20).performClick();
        TeacherResponse t = Robolectric.buildActivity(TeacherResponse.class, started()).setup().get();
        ListView answers = t.findViewById(R.id.listView3);
        until(() -> answers.getAdapter() != null && answers.getAdapter().getCount() == 1);
        assertEquals("My sums", text(answers.getAdapter().getView(0, null, answers), R.id.textView30));
        tapRow(t, R.id.listView3, 0);
        Dialog d = dialog();
        ((TextView) d.findViewById(R.id.rate)).setText("9/10");
        ((TextView) d.findViewById(R.id.comment)).setText("Well done");
        press(DialogInterface.BUTTON_POSITIVE);
        // The rating and comment are stored on the student's answer row.
        until(() -> "Well done".equals(rows("responses", "username", "student2", "date", TODAY).get(0).optString("teachercomment")));

        prefs("teacher1pref").edit().clear().commit();
        home("student2", "pass2").findViewById(R.id.imageButton11).performClick();
        row(Robolectric.buildActivity(ExpandedAgenda.class, started()).setup().get(), "Solve page 5").findViewById(R.id.button20).performClick();
        StudentResponse s = Robolectric.buildActivity(StudentResponse.class, started()).setup().get();
        // The student's answer screen shows the teacher's rating and comment.
        until(() -> text(s.findViewById(android.R.id.content), R.id.textView88).equals("9/10"));
        assertEquals("Well done", text(s.findViewById(android.R.id.content), R.id.textView87));
    }

    /** Stand-in for the device's media store, where the app saves a photo before it sends the file. */
    public static class MediaStoreStandIn extends ContentProvider {
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * The nanoTime suffix gives each inserted image its own file name.
         */
        public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, String.valueOf(System.nanoTime())); }
        public int update(Uri uri, ContentValues values, String s, String[] a) { return 1; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        File file(Uri uri) { return new File(getContext().getCacheDir(), uri.getLastPathSegment() + ".jpg"); }
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
            // Returns one row whose DATA column holds the file path, for code that turns a media
            // URI into a path.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{file(uri).getPath()});
            return c;
        }
    }

    @Test
    public void adminUploadsTheDaysPhotoOverFtpAndStaffSeeIt() throws Exception {
        // Registers the provider under the media store authority, so a saved photo goes to files
        // under the cache folder.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        home("admin", "apass").findViewById(R.id.imageButton11).performClick();
        // Item 2 of the agenda menu opens the day-photo screen, where the admin sees three
        // classes.
        pick(2);
        AgendaPhoto a = Robolectric.buildActivity(AgendaPhoto.class, started()).setup().get();
        Spinner classes = a.findViewById(R.id.spinner2);
        until(() -> classes.getCount() == 3);
        a.findViewById(R.id.button8).performClick();
        pick(0);
        Uri picked = Uri.parse("content://gallery/7");
        shadowOf(a.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo()));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        a.findViewById(R.id.button9).performClick();
        until(() -> !rows("photos", "class", "Grade 5 A", "date", TODAY).isEmpty());
        String url = rows("photos", "class", "Grade 5 A", "date", TODAY).get(0).getString("url");
        // The stored URL points into the bic folder; its host is swapped for localhost to fetch
        // the bytes.
        assertTrue(url.startsWith("http://www.school-agenda.example/appfiles/bic/"));
        try (InputStream in = new URL(url.replace("www.school-agenda.example", "localhost")).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }

        prefs("adminpref").edit().clear().commit();
        HomeBase staff = home("teacher1", "tpass");
        staff.findViewById(R.id.imageButton11).performClick();
        pick(2);
        AgendaPhoto t = Robolectric.buildActivity(AgendaPhoto.class, started()).setup().get();
        ImageView shown = t.findViewById(R.id.imageView2);
        // Staff see the uploaded photo loaded through Picasso, and the upload button is hidden.
        until(() -> shown.getDrawable() != null && shown.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        assertEquals(View.GONE, t.findViewById(R.id.button9).getVisibility());

        staff.findViewById(R.id.imageButton11).performClick();
        // Item 3 opens the agenda by class and day; button31 there leads to the full-size photo.
        pick(3);
        FilterAgenda byDay = open(FilterAgenda.class);
        until(() -> "Grade 5 A".equals(((Spinner) byDay.findViewById(R.id.spinner1)).getSelectedItem()));
        FullAgendaPhoto full = press(byDay, R.id.button31, FullAgendaPhoto.class);
        started();
        ImageView photo = full.findViewById(R.id.ivIcon);
        until(() -> photo.getDrawable() instanceof BitmapDrawable);
        Bitmap shownPhoto = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // The full-size picture keeps the photo's 40 by 30 pixels.
        assertEquals("40x30", shownPhoto.getWidth() + "x" + shownPhoto.getHeight());
    }

    @Test
    public void theNextDaysDoNotShowTheLastDaysPhoto() throws Exception {
        // The photo is uploaded base64-encoded and set as today's agenda photo of Grade 6 B.
        Backend.post("uploadserverandroid.php", "fname", "6b-photo.jpg", "image", android.util.Base64.encodeToString(photo(), android.util.Base64.DEFAULT));
        Backend.post("photoagenda.php", "code", "Grade 6 B", "username", "admin", "date", TODAY, "agenda", "http://www.school-server.example/responses/6b-photo.jpg");
        home("teacher1", "tpass").findViewById(R.id.imageButton11).performClick();
        pick(2);
        AgendaPhoto a = Robolectric.buildActivity(AgendaPhoto.class, started()).setup().get();
        Spinner classes = a.findViewById(R.id.spinner2);
        // The teacher sees two classes, and index 1 is Grade 6 B.
        until(() -> classes.getCount() == 2);
        classes.setSelection(1);
        ImageView shown = a.findViewById(R.id.imageView2);
        until(() -> shown.getDrawable() != null && shown.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        // The next-day button clears the picture instead of keeping today's.
        a.findViewById(R.id.imageButton4).performClick();
        until(() -> shown.getDrawable() == null);
    }

    @Test
    public void aClassAndDayGiveTheLessonsTextAndPhotoShownFullSize() throws Exception {
        String photo = "http://www.school-server.example/responses/day-photo.jpg";
        Backend.post("uploadserverandroid.php", "fname", "day-photo.jpg", "image", android.util.Base64.encodeToString(photo(), android.util.Base64.DEFAULT));
        // The photo is stored as the agenda photo of Grade 5 A on the past day whose lesson text
        // is already in the backend data.
        Backend.post("photoagenda.php", "code", "Grade 5 A", "username", "admin", "date", "2024-03-05", "agenda", photo);
        home("teacher1", "tpass").findViewById(R.id.imageButton11).performClick();
        pick(3);
        FilterAgenda f = open(FilterAgenda.class);
        until(() -> ((Spinner) f.findViewById(R.id.spinner1)).getCount() == 2);
        f.findViewById(R.id.button33).performClick();
        // The day's lessons are shown one block per subject: the subject, a dashed line, a
        // newline, then the text.
        assertTrue(text(dialog().findViewById(android.R.id.content), android.R.id.message).contains("Math-----------------------\nFractions and decimals"));
        f.findViewById(R.id.button31).performClick();
        // The photo key is the date with unpadded month and day, a dash and the class, so day 5 of
        // month 3 ends in -3-5-Grade 5 A.
        assertEquals(new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH).format(new Date()) + "-Grade 5 A", started().getStringExtra("agenda"));

        agenda a = Robolectric.buildActivity(agenda.class).setup().get();
        Spinner classes = a.findViewById(R.id.spinner);
        until(() -> classes.getCount() == 2);
        ((DatePicker) a.findViewById(R.id.datePicker)).updateDate(2024, 2, 5);
        a.findViewById(R.id.button7).performClick();
        until(() -> text(a.findViewById(android.R.id.content), R.id.textView3).contains("---Science---\nRead chapter 2"));
        a.findViewById(R.id.button8).performClick();
        Intent full = started();
        assertEquals("2024-3-5-Grade 5 A", full.getStringExtra("agenda"));
        FullAgendaPhoto p = Robolectric.buildActivity(FullAgendaPhoto.class, full).setup().get();
        // The space in the class name is percent-encoded as %20 in the photo link.
        assertEquals("http://www.schoolportal.example/appfiles/srs/2024-3-5-Grade%205%20A.jpg", started().getDataString());
        try (InputStream in = new URL("http://localhost/appfiles/srs/2024-3-5-Grade%205%20A.jpg").openStream()) {
            // The file served under that key holds exactly the uploaded bytes.
            assertTrue(Arrays.equals(photo(), in.readAllBytes()));
        }
        ImageView icon = p.findViewById(R.id.ivIcon);
        icon.performClick();
        // Tapping the picture opens a dialog that shows the same drawable.
        assertEquals(icon.getDrawable(), ((ImageView) dialog().findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    public void theAgendaPushAndTheCalendarButtonOpenTheDaysEntries() throws Exception {
        Backend.post("uploadagenda2020temp2.php", "myclass", "Grade 5 A", "username", "teacher1", "mydate", TODAY, "myagenda", "Draw a tree", "mysubject", "Art",
                "mytype", "Project", "mytime", "Trees", "response", "on", "diff", "Easy", "attach", "none", "attach2", "none");
        login("student1", "pass1");
        Intent home = started();
        // An incoming push with the text 999 Art opens the calendar, which shows that text.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(java.util.Collections.singletonMap("text", "999 Art")));
        Calendars c = Robolectric.buildActivity(Calendars.class, started()).setup().get();
        assertEquals("999 Art", text(c.findViewById(android.R.id.content), R.id.calendartext));
        RecyclerView day = c.findViewById(R.id.recycle1);
        until(() -> day.getAdapter() != null && day.getAdapter().getItemCount() > 0);
        MyRecyclerViewAdapter entries = (MyRecyclerViewAdapter) day.getAdapter();
        int art = -1;
        // Finds the Art entry's position among the day's items; binding that position shows the
        // entry's text.
        for (int i = 0; i < entries.getItemCount(); i++) if (entries.getItem(i).equals("Art")) art = i;
        MyRecyclerViewAdapter.ViewHolder row = entries.onCreateViewHolder(day, 0);
        entries.onBindViewHolder(row, art);
        assertEquals("Draw a tree", text(row.itemView, R.id.textView52));
        // Tapping the entry opens the answer screen for today and this user, with resp set to yes.
        row.itemView.performClick();
        Intent answer = started();
        assertEquals(StudentResponse.class.getName(), answer.getComponent().getClassName());
        assertEquals(TODAY, answer.getStringExtra("thedate"));
        assertEquals("student1", answer.getStringExtra("theuser"));
        assertEquals("yes", answer.getStringExtra("resp"));

        // The home screen, built from the saved login intent, also opens the calendar through
        // imageButton12.
        Robolectric.buildActivity(HomeBase.class, home).setup().get().findViewById(R.id.imageButton12).performClick();
        assertEquals(Calendars.class.getName(), started().getComponent().getClassName());
    }
}
