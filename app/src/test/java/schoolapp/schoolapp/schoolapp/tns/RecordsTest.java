/*
 * Drives the app's screens under Robolectric through the helpers it inherits, checking that a
 * logged-in user's child records reach the list rows. Each test logs in, builds the screen that a
 * HomeBase button or the child list leads to, waits for the list adapter, and reads row text views
 * by id. The two behaviour tests share assertBehaviourOfStudent2 to check the second child's
 * single behaviour row.
 */
package schoolapp.schoolapp.schoolapp.tns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static schoolapp.schoolapp.schoolapp.tns.Backend.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A child's attendance and behaviour records, from HomeBase and from the list of linked children. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends Backend {
    @Test
    public void attendanceOfTheChildInTheChosenLanguage() throws Exception {
        login("student1", "pass1", 1);
        Robolectric.buildActivity(HomeBase.class, started()).setup().get().findViewById(R.id.imageButton9).performClick();
        ListView list = Robolectric.buildActivity(StudentAttendance.class, started()).setup().get().findViewById(R.id.listView3);
        // Waits for the adapter rather than asserting at once, since the row count below reads it.
        until(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        Locale ar = new Locale("ar");
        // The expected weekday and month are formatted with an Arabic Locale from the same parsed
        // day, so the row must show the date in that language, not the default one.
        assertEquals(new SimpleDateFormat("EEEE, MMM d", ar).format(new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-04")), text(row, R.id.textView22));
        assertEquals("غياب", text(row, R.id.textView23));
        assertEquals("Sick, note sent", text(row, R.id.textView25));
    }

    @Test
    public void behaviourOfThePickedChild() throws Exception {
        login("student1", "pass1");
        Intent home = started();
        link("student2", "student2", "Sara Hassan", "Grade 6 B");
        Robolectric.buildActivity(HomeBase.class, home).setup().get().findViewById(R.id.imageButton8).performClick();
        StudentEvent screen = Robolectric.buildActivity(StudentEvent.class, started()).setup().get();
        ((Spinner) screen.findViewById(R.id.spinner1)).setSelection(1);
        assertBehaviourOfStudent2(screen);
    }

    @Test
    public void listOfChildrenOpensTheTappedOnesBehaviour() throws Exception {
        login("student1", "pass1");
        started();
        link("student6", "student2", "Sara Hassan", "Grade 6 B");
        ListView list = Robolectric.buildActivity(StudentEventList.class).setup().get().findViewById(R.id.listView2);
        assertEquals(2, list.getAdapter().getCount());
        // Taps the second of the two rows, which should open that child's behaviour screen.
        shadowOf(list).performItemClick(1);
        StudentEvent screen = Robolectric.buildActivity(StudentEvent.class, started()).setup().get();
        assertEquals("Sara Hassan", text(screen.findViewById(android.R.id.content), R.id.textView25));
        assertBehaviourOfStudent2(screen);
    }

    static void assertBehaviourOfStudent2(StudentEvent screen) throws Exception {
        ListView list = screen.findViewById(R.id.listView3);
        // Waits until the first row names student2, so a list still showing another child cannot
        // pass the checks below.
        until(() -> list.getAdapter() != null && text(list.getAdapter().getView(0, null, list), R.id.textView20).equals("student2"));
        // Exactly one behaviour row is expected for this child.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Sara Hassan", text(row, R.id.textView21));
        assertEquals("Talked during the test", text(row, R.id.textView23));
        assertEquals("Science", text(row, R.id.textView244));
    }
}
