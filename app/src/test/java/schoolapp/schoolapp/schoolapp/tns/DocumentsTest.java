/*
 * Drives the documents feature through Robolectric activities. Each test logs in with the
 * inherited helpers, presses HomeBase's documents button and a menu item, builds the activity that
 * launches from the captured intent, then asserts on its views and on the stored documents JSON.
 * The helpers at the bottom share one pattern: they poll with until while an asynchronous load
 * fills an adapter, then read rows by building their views from that adapter. Tests that switch
 * user first clear the Initialized preferences. home waits for an fd entry to appear there, and an
 * entry left by the earlier login would let it go on at once.
 */
package schoolapp.schoolapp.schoolapp.tns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static schoolapp.schoolapp.schoolapp.tns.Backend.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Documents: a class's subjects and their documents, sending one, and the teacher's outbox. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest extends Backend {
    @Test
    public void eachRoleSeesTheSubjectsOfAClassAndOpensADocument() throws Exception {
        // A student's documents button opens StudentSubjects with no menu, hence -1; subjects then
        // waits until the grid's first cell names Grade 5 A.
        RecyclerView grid = subjects(StudentSubjects.class, home("student1", "pass1", -1), "Grade 5 A");
        assertEquals(2, grid.getAdapter().getItemCount());
        // Position 1 is the second subject. Its two texts are joined with a space so that one
        // assertion checks both fields.
        View science = item(grid, 1);
        assertEquals("Science Nadia Karam", text(science, R.id.textView56) + " " + text(science, R.id.textView58));
        science.performClick();
        // The subject click launches StudentAttachment; documents builds it from that intent and
        // waits for its adapter.
        View doc = item(documents(started()), 0);
        assertEquals("Plants worksheet Read pages 4-6", text(doc, R.id.attachment) + " " + text(doc, R.id.teacher));
        doc.performClick();
        // Tapping a document does not open it in the app; it hands the attachment's URL to an
        // ACTION_VIEW intent.
        Intent open = started();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://www.school.example/documents/plants.pdf", open.getDataString());

        // A push message is fed straight to the messaging service, which must respond by launching
        // StudentSubjects.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(Collections.singletonMap("text", "111 New document")));
        assertEquals(StudentSubjects.class.getName(), started().getComponent().getClassName());

        // Clearing the session lets the next home call wait for a fresh fd entry instead of
        // finding the student's.
        prefs("Initialized").edit().clear().commit();
        // For a teacher, menu item 2 reaches the same StudentSubjects screen, again with two
        // subjects for Grade 5 A.
        assertEquals(2, subjects(StudentSubjects.class, home("teacher1", "tpass", 2), "Grade 5 A").getAdapter().getItemCount());
        prefs("Initialized").edit().clear().commit();
        // For a coordinator the same item 2 starts CoordinateSubjects, so that screen is built
        // directly from the intent.
        Intent coordinator = home("coor1", "cpass", 2);
        assertEquals(CoordinateSubjects.class.getName(), coordinator.getComponent().getClassName());
        CoordinateSubjects screen = Robolectric.buildActivity(CoordinateSubjects.class, coordinator).setup().get();
        // The first class must be shown before spinner2 moves to index 1, the second class, whose
        // grid is then awaited.
        subjects(screen, "Grade 5 A");
        ((Spinner) screen.findViewById(R.id.spinner2)).setSelection(1);
        grid = subjects(screen, "Grade 6 B");
        // The first subject of Grade 6 B leads to its document list, and the first title there is
        // checked.
        item(grid, 0).performClick();
        assertEquals("Times tables", text(item(documents(started()), 0), R.id.attachment));
    }

    @Test
    public void teacherSendsADocumentToChosenStudentsWhoThenSeeIt() throws Exception {
        // Menu item 0 opens TeacherAttachment. Its subject spinner fills asynchronously, so the
        // test waits for two entries before reading the defaults.
        TeacherAttachment send = Robolectric.buildActivity(TeacherAttachment.class, home("teacher1", "tpass", 0)).setup().get();
        Spinner subjects = send.findViewById(R.id.spinner3);
        until(() -> subjects.getCount() == 2);
        assertEquals("Grade 5 A Math", ((Spinner) send.findViewById(R.id.spinner2)).getSelectedItem() + " " + subjects.getSelectedItem());
        ((EditText) send.findViewById(R.id.editText)).setText("Fractions");
        ((EditText) send.findViewById(R.id.editText2)).setText("Due Monday");
        // A real temporary file with a .pdf suffix gives the upload a known type and content,
        // which the served attachment must match later.
        File file = File.createTempFile("fractions", ".pdf");
        Files.writeString(file.toPath(), "1/2 + 1/4");
        // The pick button fires an ACTION_GET_CONTENT intent. The shadow then returns the file's
        // URI as if the user had chosen it.
        send.findViewById(R.id.button).performClick();
        Intent pick = started();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        // The dialog that is latest now is kept, so the wait below can tell when the student
        // picker has opened.
        Dialog menu = ShadowDialog.getLatestDialog();
        send.findViewById(R.id.button2).performClick();
        until(() -> ShadowDialog.getLatestDialog() != menu);
        AlertDialog students = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = (ListView) shadowOf(students).getView();
        assertEquals(2, list.getAdapter().getCount());
        // Clicking the checkbox on a freshly built view of row 0 ticks the first student; OK then
        // confirms the choice.
        list.getAdapter().getView(0, null, list).findViewById(R.id.checkBox1).performClick();
        students.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView chosen = send.findViewById(R.id.ListView2);
        // The chosen students appear in ListView2 only after the dialog closes, so the count is
        // polled.
        until(() -> chosen.getAdapter().getCount() == 1);
        assertEquals("student1", text(chosen.getAdapter().getView(0, null, chosen), R.id.textView20));
        // button3 sends. The upload is asynchronous, so the stored documents are polled until the
        // title shows up.
        send.findViewById(R.id.button3).performClick();

        until(() -> documentsHold("Fractions"));
        JSONArray docs = new JSONArray(store("documents"));
        // The newest record is taken to be the last one in the store's array.
        JSONObject doc = docs.getJSONObject(docs.length() - 1);
        // Joining the fields with spaces lets one comparison cover the class, the subject, the
        // single chosen student, the .pdf type and the remark.
        assertEquals("Grade 5 A Math student1 .pdf Due Monday", doc.getString("receiver") + " " + doc.getString("subject") + " "
                + doc.getString("studentid") + " " + doc.getString("filetype") + " " + doc.getString("remark"));
        // The stored attachment is a URL. Reading it back shows that the file's bytes were
        // uploaded unchanged.
        try (InputStream in = new URL(doc.getString("attachment")).openStream()) {
            assertEquals("1/2 + 1/4", new String(in.readAllBytes()));
        }

        // Both the session and teacher1's preference file are cleared before the student logs in.
        prefs("Initialized").edit().clear().commit();
        prefs("teacher1pref").edit().clear().commit();
        // Math is item 0 of the student's subjects, and the new Fractions entry must be the last
        // row of its documents.
        item(subjects(StudentSubjects.class, home("student1", "pass1", -1), "Grade 5 A"), 0).performClick();
        RecyclerView received = documents(started());
        assertEquals("Fractions", text(item(received, received.getAdapter().getItemCount() - 1), R.id.attachment));
    }

    @Test
    public void outboxOpensEditsHidesShowsAndDeletesADocument() throws Exception {
        // Menu item 1 opens the teacher's outbox.
        Intent start = home("teacher1", "tpass", 1);
        ListView list = Robolectric.buildActivity(OutboxTeacherAttachment.class, start).setup().get().findViewById(R.id.listView);
        // The row is found by its title rather than by a fixed index, and row waits until that
        // title is listed.
        int i = row(list, "Reading list");
        click(list, i);
        // Item 0 of the row's menu opens the attachment through a view intent, with the same URL
        // as in the first test.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("http://www.school.example/documents/plants.pdf", started().getDataString());

        click(list, i);
        // Item 1 opens an edit dialog prefilled with the title; saving it rewrites both the title
        // and the remark.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        android.support.v7.app.AlertDialog edit = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Reading list", ((EditText) edit.findViewById(R.id.rate)).getText().toString());
        ((EditText) edit.findViewById(R.id.rate)).setText("Summer reading");
        ((EditText) edit.findViewById(R.id.comment)).setText("Two books");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row is looked up again by its new title before its remark is read.
        i = row(list, "Summer reading");
        assertEquals("Two books", text(list.getAdapter().getView(i, null, list), R.id.remark));
        // firstDocument checks the edit from the student side, because this is the first Science
        // document of Grade 6 B.
        assertEquals("Summer reading", firstDocument());

        // switch3 controls visibility. Unchecking it stores "hidden":"yes", after which
        // firstDocument finds nothing.
        Switch visible = list.getAdapter().getView(i, null, list).findViewById(R.id.switch3);
        visible.setChecked(false);
        until(() -> documentsHold("\"hidden\":\"yes\""));
        assertNull(firstDocument());
        visible.setChecked(true);
        // The wait ends only when no document in the store is marked hidden, not just this one.
        until(() -> !documentsHold("\"hidden\":\"yes\""));
        assertEquals("Summer reading", firstDocument());

        click(list, i);
        // Item 2 deletes the document and relaunches the outbox. The new screen is built from that
        // intent and must lack the row.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ListView after = Robolectric.buildActivity(OutboxTeacherAttachment.class, started()).setup().get().findViewById(R.id.listView);
        until(() -> after.getAdapter() != null);
        assertEquals(-1, position(after, "Summer reading"));
        assertNull(firstDocument());
    }

    @Test
    public void aTeacherWithNoClassYetOpensTheSubjects() throws Exception {
        // teacher9 has no class. The subjects screen must still open, with an empty class spinner.
        StudentSubjects screen = Robolectric.buildActivity(StudentSubjects.class, home("teacher9", "t9pass", 2)).setup().get();
        Spinner classes = screen.findViewById(R.id.spinner2);
        until(() -> classes.getAdapter() != null);
        assertEquals(0, classes.getCount());
    }

    @Test
    public void aDocumentWhoseTypeIsNotReportedIsSentWithoutAnExtension() throws Exception {
        TeacherAttachment send = Robolectric.buildActivity(TeacherAttachment.class, home("teacher1", "tpass", 0)).setup().get();
        until(() -> ((Spinner) send.findViewById(R.id.spinner3)).getCount() == 2);
        ((EditText) send.findViewById(R.id.editText)).setText("Class notes");
        // An empty suffix leaves the file name with no extension. The stored filetype is then the
        // empty string, yet the content still uploads.
        File file = File.createTempFile("notes", "");
        Files.writeString(file.toPath(), "page 1");
        send.findViewById(R.id.button).performClick();
        shadowOf(send).receiveResult(started(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        send.findViewById(R.id.button3).performClick();

        until(() -> documentsHold("Class notes"));
        JSONArray docs = new JSONArray(store("documents"));
        JSONObject doc = docs.getJSONObject(docs.length() - 1);
        assertEquals("", doc.getString("filetype"));
        try (InputStream in = new URL(doc.getString("attachment")).openStream()) {
            assertEquals("page 1", new String(in.readAllBytes()));
        }
    }

    /** Logs in and presses HomeBase's documents button, then the menu item (-1: no menu); gives the screen it starts. */
    static Intent home(String user, String password, int menuItem) throws Exception {
        // The two-argument home is the inherited login and returns the HomeBase screen.
        HomeBase home = home(user, password);
        // The documents button is pressed only once the Initialized preferences hold fd.
        until(() -> prefs("Initialized").contains("fd"));
        home.findViewById(R.id.imageButton19).performClick();
        // A negative item skips the menu, for users whose button opens a screen directly.
        if (menuItem >= 0) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(menuItem);
        return started();
    }

    static RecyclerView subjects(Class<? extends Activity> screen, Intent start, String theclass) throws Exception {
        // Checking which class was launched before building it makes a wrong route fail here, not
        // later on a missing view.
        assertEquals(screen.getName(), start.getComponent().getClassName());
        return subjects(Robolectric.buildActivity(screen, start).setup().get(), theclass);
    }

    /** The subjects grid, once it shows those of the class. */
    static RecyclerView subjects(Activity screen, String theclass) throws Exception {
        RecyclerView grid = screen.findViewById(R.id.recycle);
        // findViewHolderForAdapterPosition stays null until layout, so the holder is checked
        // before its class label is read.
        until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0 && grid.findViewHolderForAdapterPosition(0) != null
                && text(grid.findViewHolderForAdapterPosition(0).itemView, R.id.textView57).equals(theclass));
        return grid;
    }

    static RecyclerView documents(Intent start) throws Exception {
        assertEquals(StudentAttachment.class.getName(), start.getComponent().getClassName());
        RecyclerView list = Robolectric.buildActivity(StudentAttachment.class, start).setup().get().findViewById(R.id.recycleattash);
        until(() -> list.getAdapter() != null);
        return list;
    }

    /** The title of the first document that Grade 6 B sees in Science, null for none. */
    static String firstDocument() throws Exception {
        // StudentAttachment is built directly with class and subject extras, without any login or
        // menu, so it shows what the store holds now.
        RecyclerView list = documents(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), StudentAttachment.class)
                .putExtra("theclass", "Grade 6 B").putExtra("thesubject", "Science"));
        // Any visibility other than VISIBLE counts as no documents and gives null.
        return list.getVisibility() == View.VISIBLE ? text(item(list, 0), R.id.attachment) : null;
    }

    static boolean documentsHold(String text) {
        // A plain substring test on the stored text, so it can also match a JSON fragment such as
        // a key with its value.
        return store("documents").contains(text);
    }

    /** The outbox row with that title, waiting for it. */
    static int row(ListView list, String title) throws Exception {
        until(() -> list.getAdapter() != null && position(list, title) >= 0);
        // position runs twice, once inside the wait and once for the returned index.
        return position(list, title);
    }

    /** Taps a row of the outbox, as the user does. */
    static void click(ListView list, int i) {
        // performItemClick needs a row view, so a newly built one is passed, with the position
        // also used as the id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    static int position(ListView list, String title) {
        // A linear search that builds each row's view to read its title, giving -1 when nothing
        // matches; the deletion check relies on that -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (text(list.getAdapter().getView(i, null, list), R.id.attachment).equals(title)) return i;
        return -1;
    }
}
