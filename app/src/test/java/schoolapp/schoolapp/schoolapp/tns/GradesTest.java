/*
 * Exercises the grades screens behind HomeBase's grades button. These are a parent's view of a
 * term, a teacher's GradesFilter leading to TeacherGrades or to the lesson-text screen Droos, and
 * TeacherEditGrades from the teacher menu. Grades typed into dialogs or into per-row fields are
 * confirmed by polling the stored grades through rows with field and value pairs. Two tests cut
 * the network by pointing https.proxyHost at port 9 on the local host, and they clear both
 * properties in finally so that later tests connect normally. The Arabic test likewise restores
 * the default locale in finally.
 */
package schoolapp.schoolapp.schoolapp.tns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static schoolapp.schoolapp.schoolapp.tns.Backend.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Grades per term, the legacy grade editor and lesson texts, from HomeBase's grades button, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class GradesTest extends Backend {
    @Test
    public void parentSeesTheGradesOfAChildForATermWithTotals() throws Exception {
        // A parent lands on Students. The child spinner shows the child, and the term spinner
        // fills with three terms.
        Students s = Robolectric.buildActivity(Students.class, gradesButton("student1", "pass1", Students.class)).setup().get();
        Spinner terms = s.findViewById(R.id.spinner3);
        until(() -> terms.getCount() == 3);
        assertEquals("Ali Hassan", ((Spinner) s.findViewById(R.id.spinner2)).getSelectedItem());
        // button28 passes the username and the selected term, here the default first entry, Term
        // 1.
        s.findViewById(R.id.button28).performClick();
        Intent shown = started();
        assertEquals("student1", shown.getStringExtra("username"));
        assertEquals("Term 1", shown.getStringExtra("theterm"));
        StudentGrades g = Robolectric.buildActivity(StudentGrades.class, shown).setup().get();
        ListView list = g.findViewById(R.id.ListView2);
        until(() -> list.getCount() == 2);
        assertEquals("Science", text(list.getAdapter().getView(1, null, list), R.id.textView3));
        assertEquals("8", text(list.getAdapter().getView(1, null, list), R.id.textView4));
        // The totals sit outside the list rows, so they are read from the window's decor view.
        assertEquals("40", text(g.getWindow().getDecorView(), R.id.textView90));
        assertEquals("23", text(g.getWindow().getDecorView(), R.id.textView92));

        // The same intent changed to Term 3, a term with no grades, makes the list INVISIBLE.
        StudentGrades none = Robolectric.buildActivity(StudentGrades.class, shown.putExtra("theterm", "Term 3")).setup().get();
        until(() -> none.findViewById(R.id.ListView2).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void teacherEntersGradesWithRemarksAndAGradeOverTheMaximumIsRefused() throws Exception {
        GradesFilter f = filter();
        ((Spinner) f.findViewById(R.id.spinner3)).setSelection(1);
        f.findViewById(R.id.button).performClick();
        Intent in = started();
        assertEquals(TeacherGrades.class.getName(), in.getComponent().getClassName());
        assertEquals("Grade 5 A/Math/Term 2", in.getStringExtra("theclass") + "/" + in.getStringExtra("thesubject") + "/" + in.getStringExtra("theterm"));
        TeacherGrades t = Robolectric.buildActivity(TeacherGrades.class, in).setup().get();
        ListView list = t.findViewById(R.id.ListView2);
        until(() -> list.getCount() == 2);
        // The maximum grade is 20, which the entry of 25 below exceeds.
        assertEquals("20", text(t.getWindow().getDecorView(), R.id.textView19));

        AlertDialog d = enter(list, "25");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the gradeovermax toast be posted before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast(t.getString(R.string.gradeovermax)));
        d = enter(list, "18");
        ((Spinner) d.findViewById(R.id.spinner3)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row changes only after the save and reload, hence the polling wait.
        until(() -> "18".equals(text(list.getAdapter().getView(0, null, list), R.id.textView8)));
        assertEquals("Very good", text(list.getAdapter().getView(0, null, list), R.id.textView80));
    }

    @Test
    public void aReloadThatFailsStopsWithTheError() throws Exception {
        // Seeds the username and language directly instead of logging in, then builds
        // TeacherGrades from an explicit intent.
        prefs("Initialized").edit().putString("username", "teacher1").commit();
        prefs("langpref").edit().putString("lang", "en").commit();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), TeacherGrades.class)
                .putExtra("theclass", "Grade 5 A").putExtra("thesubject", "Science").putExtra("theterm", "Term 1");
        TeacherGrades t = Robolectric.buildActivity(TeacherGrades.class, in).setup().get();
        ListView list = t.findViewById(R.id.ListView2);
        until(() -> list.getCount() == 2);
        // the connection is lost when the list reloads after a save: a dead proxy refuses it
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        try {
            // filllist is run again by hand for the same class, teacher, subject and term. With
            // the proxy refusing connections, it must show the no-connection toast.
            t.new filllist().execute(t.new MyTaskParams("Grade 5 A", "teacher1", "Science", "Term 1", "", "", "", "", "", ""));
            until(() -> ShadowToast.showedToast("error//no connection"));
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void aGradeEnteredOnAnArabicDeviceIsDatedInLatinDigits() throws Exception {
        prefs("Initialized").edit().putString("username", "teacher1").commit();
        prefs("langpref").edit().putString("lang", "en").commit();
        Locale device = Locale.getDefault();
        // Under an Arabic default locale, the stored date must still equal today in yyyy-MM-dd
        // form with the English locale, that is, in Latin digits.
        Locale.setDefault(new Locale("ar"));
        try {
            TeacherGrades t = Robolectric.buildActivity(TeacherGrades.class, new Intent(RuntimeEnvironment.getApplication(), TeacherGrades.class)
                    .putExtra("theclass", "Grade 6 B").putExtra("thesubject", "Math").putExtra("theterm", "Term 3")).setup().get();
            ListView list = t.findViewById(R.id.ListView2);
            until(() -> list.getCount() == 1);
            enter(list, "30").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The wait holds until exactly one matching grade row exists.
            until(() -> rows("grades", "student", "student2", "term", "Term 3", "grade", "30").size() == 1);
            assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()),
                    rows("grades", "student", "student2", "term", "Term 3").get(0).getString("date"));
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void showGradesAfterTheClassesFailedToLoadDoesNothing() throws Exception {
        prefs("Initialized").edit().putString("username", "teacher2").commit();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        try {
            TeacherEditGrades e = Robolectric.buildActivity(TeacherEditGrades.class).setup().get();
            // Two toasts mark the two failed loads. Pressing button8 afterwards must leave button7
            // still reading Update grades.
            until(() -> ShadowToast.shownToastCount() == 2);
            e.findViewById(R.id.button8).performClick();
            assertEquals("Update grades", text(e.getWindow().getDecorView(), R.id.button7));
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void teacherMenuFromHomeSavesEachStudentsTypedGradeOfAClassLongerThanTheList() throws Exception {
        // teacher2 reaches TeacherEditGrades through the teacher menu.
        TeacherHomeBase menu = press(home("teacher2", "t2pass"), R.id.imageButton26, TeacherHomeBase.class);
        TeacherEditGrades e = press(menu, R.id.button3, TeacherEditGrades.class);
        Spinner classes = e.findViewById(R.id.spinner2), titles = e.findViewById(R.id.spinner3);
        until(() -> classes.getCount() == 1 && titles.getCount() == 1);
        // teacher2 has one class and one title, so both spinners hold a single entry.
        assertEquals("Grade 4 C/Math", classes.getSelectedItem() + "/" + titles.getSelectedItem());
        e.findViewById(R.id.button8).performClick();
        ListView list = e.findViewById(R.id.ListView2);
        until(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
        assertEquals("20", text(e.getWindow().getDecorView(), R.id.textView11));
        assertEquals("Math", text(e.getWindow().getDecorView(), R.id.textView16));
        String[] students = {"student4", "student5", "student6", "student7"};
        assertEquals(students.length, list.getCount());
        // Four students but fewer child rows: the list reuses row views, so each row is scrolled
        // into view before it is typed in.
        assertTrue(list.getChildCount() < students.length);
        for (int i = 0; i < students.length; i++) {
            int row = i;
            list.setSelection(row);
            until(() -> list.getFirstVisiblePosition() <= row && row <= list.getLastVisiblePosition());
            // getChildAt counts from the first visible position, hence the subtraction.
            View v = list.getChildAt(row - list.getFirstVisiblePosition());
            assertEquals(students[row], text(v, R.id.textView20));
            EditText grade = v.findViewById(R.id.editText8);
            // Each grade is typed between requestFocus and clearFocus, as when a user moves from
            // field to field; the values are 10, 11, 12 and 13.
            grade.requestFocus();
            grade.setText("1" + row);
            grade.clearFocus();
        }

        // After two presses of button7, the next launched screen must be TeacherHomeBases.
        e.findViewById(R.id.button7).performClick();
        e.findViewById(R.id.button7).performClick();
        Intent next = started();
        assertEquals(TeacherHomeBases.class.getName(), next.getComponent().getClassName());
        for (int i = 0; i < students.length; i++) {
            String student = students[i], typed = "1" + i;
            // Each student needs exactly one row with the typed grade, the class, Math, an empty
            // term and gradeover 20. This shows that rows scrolled out of view were saved too.
            until(() -> rows("grades", "student", student, "class", "Grade 4 C", "subject", "Math", "term", "", "grade", typed, "gradeover", "20").size() == 1);
        }

        // imageButton21 on TeacherHomeBases must lead back to GradesFilter.
        Robolectric.buildActivity(TeacherHomeBases.class, next).setup().get().findViewById(R.id.imageButton21).performClick();
        assertEquals(GradesFilter.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void lessonTextIsWrittenAndReadBack() throws Exception {
        GradesFilter f = filter();
        ((Spinner) f.findViewById(R.id.spinner1)).setSelection(1);
        f.findViewById(R.id.button2).performClick();
        Intent in = started();
        assertEquals(Droos.class.getName(), in.getComponent().getClassName());
        Droos d = Robolectric.buildActivity(Droos.class, in).setup().get();
        // Typing waits until the dialog Droos shows while loading is no longer showing.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // nanoTime makes the text unique, so the read-back cannot match a save from an earlier
        // run.
        String lesson = "Fractions: halves and quarters " + System.nanoTime();
        ((EditText) d.findViewById(R.id.editText5)).setText(lesson);
        d.findViewById(R.id.button32).performClick();
        until(() -> ShadowToast.showedToast("ok"));

        // A second Droos built from the same intent must load the saved text.
        Droos again = Robolectric.buildActivity(Droos.class, in).setup().get();
        until(() -> lesson.equals(text(again.getWindow().getDecorView(), R.id.editText5)));
        assertEquals("Grade 6 B", text(again.getWindow().getDecorView(), R.id.textView42));
    }

    /** Logs in, taps HomeBase's grades button and returns the screen it starts, checking which. */
    static Intent gradesButton(String user, String password, Class<?> expected) throws Exception {
        home(user, password).findViewById(R.id.imageButton18).performClick();
        Intent next = started();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A teacher's GradesFilter with its classes, subjects and terms loaded. */
    static GradesFilter filter() throws Exception {
        GradesFilter f = Robolectric.buildActivity(GradesFilter.class, gradesButton("teacher1", "tpass", GradesFilter.class)).setup().get();
        // The filter is ready once its spinners hold two classes, two subjects and three terms.
        until(() -> ((Spinner) f.findViewById(R.id.spinner1)).getCount() == 2 && ((Spinner) f.findViewById(R.id.spinner2)).getCount() == 2
                && ((Spinner) f.findViewById(R.id.spinner3)).getCount() == 3);
        return f;
    }

    /** Taps the first row and types a grade into the dialog that opens. */
    static AlertDialog enter(ListView list, String grade) {
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Tapping the row opens a support-library AlertDialog, and edititext8 is its grade field.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edititext8)).setText(grade);
        return d;
    }
}
