/*
 * Checks the fees screens behind HomeBase's fees button. A parent goes straight to StudentFees,
 * while an admin first picks a class and a student in SelectedStudentEvent. assertFees waits for
 * the invoice list, then compares the paid, total and remaining texts with the two pie slices and
 * the centre text. For example, paying 1,000,000 of 4,000,000 shows -3,000,000 as remaining, gives
 * slices of 1,000,000 and 3,000,000, and a centre text of 25.0% paid.
 */
package schoolapp.schoolapp.schoolapp.tns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static schoolapp.schoolapp.schoolapp.tns.Backend.*;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A child's invoices with the paid/remaining chart; an admin picks a class and a student first. */
@RunWith(RobolectricTestRunner.class)
public class FeesTest extends Backend {
    @Test
    public void parentSeesTheChildsInvoicesPaidAndRemaining() throws Exception {
        home("student1", "pass1").findViewById(R.id.imageButton17).performClick();
        Activity fees = Robolectric.buildActivity(StudentFees.class, started()).setup().get();
        // Two invoices: 3,000,000 paid of 4,500,000. Remaining appears as negative text but as a
        // positive slice of 1,500,000, and 3 over 4.5 gives 66.7%.
        assertFees(fees, 2, " 3,000,000", " 4,500,000", " -1,500,000", 3000000, 1500000, "66.7% paid");
        // Passing a null parent builds row 0 on its own.
        View row = ((ListView) fees.findViewById(R.id.ListView2)).getAdapter().getView(0, null, null);
        // Amounts carry grouping commas, a leading space and a currency suffix.
        assertEquals(" 2,000,000  L.L.", text(row, R.id.textView21));
        assertEquals("2024-09-10", text(row, R.id.textView33));
        assertEquals("First instalment", text(row, R.id.textView34));
    }

    @Test
    public void adminPicksAClassAndAStudentAndSeesTheirFees() throws Exception {
        home("admin", "apass").findViewById(R.id.imageButton17).performClick();
        Activity pick = Robolectric.buildActivity(SelectedStudentEvent.class, started()).setup().get();
        Spinner classes = pick.findViewById(R.id.spinner);
        until(() -> classes.getAdapter() != null);
        assertEquals("Grade 6 B", classes.getAdapter().getItem(1));
        // Index 1 of the class spinner is Grade 6 B, and selecting it loads that class's students.
        classes.setSelection(1);
        ListView students = pick.findViewById(R.id.listView2);
        // The wait also needs the single child row to be rendered, because the next lines read it
        // through getChildAt.
        until(() -> students.getAdapter() != null && students.getChildCount() == 1 && text(students.getChildAt(0), R.id.textView20).equals("student2"));
        assertEquals("Sara Hassan", text(students.getChildAt(0), R.id.textView21));
        // Clicking the student's row launches StudentFees for that student.
        shadowOf(students).performItemClick(0);
        assertFees(Robolectric.buildActivity(StudentFees.class, started()).setup().get(), 1, " 1,000,000", " 4,000,000", " -3,000,000", 1000000, 3000000, "25.0% paid");
    }

    @Test
    public void childWithNoPaymentsYetSeesZeroFees() throws Exception {
        // student4 has no payments, so the list is empty and both paid and total read 0.
        home("student4", "pass4").findViewById(R.id.imageButton17).performClick();
        Activity fees = Robolectric.buildActivity(StudentFees.class, started()).setup().get();
        ListView list = fees.findViewById(R.id.ListView2);
        until(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
        View screen = fees.findViewById(android.R.id.content);
        assertEquals(" 0", text(screen, R.id.textView36));
        assertEquals(" 0", text(screen, R.id.textView35));
    }

    static void assertFees(Activity fees, int rows, String paid, String total, String remaining, float paidSlice, float remainingSlice, String center) throws Exception {
        ListView list = fees.findViewById(R.id.ListView2);
        until(() -> list.getAdapter() != null);
        assertEquals(rows, list.getAdapter().getCount());
        View screen = fees.findViewById(android.R.id.content);
        assertEquals(paid, text(screen, R.id.textView36));
        assertEquals(total, text(screen, R.id.textView35));
        assertEquals(remaining, text(screen, R.id.textView37));
        PieChart chart = fees.findViewById(R.id.piechart);
        PieDataSet slices = chart.getData().getDataSet();
        // Slice values are floats and are compared within 0.5; entry 0 must be Paid and entry 1
        // Remaining.
        assertEquals(paidSlice, slices.getEntryForIndex(0).getValue(), 0.5f);
        assertEquals("Paid", slices.getEntryForIndex(0).getLabel());
        assertEquals(remainingSlice, slices.getEntryForIndex(1).getValue(), 0.5f);
        assertEquals("Remaining", slices.getEntryForIndex(1).getLabel());
        assertEquals(center, chart.getCenterText().toString());
    }
}
