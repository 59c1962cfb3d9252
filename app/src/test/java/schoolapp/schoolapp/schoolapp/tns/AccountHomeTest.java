/*
 * Drives the Account and HomeBase screens as a user would. It signs in, clicks buttons and picks
 * dialog items, then builds the next activity from the intent the previous one started. Results
 * are checked in the labels shown, in shared preferences, in the device-token registrations and in
 * the intents started. Outcomes of background requests are waited for with until before they are
 * asserted.
 */
package schoolapp.schoolapp.schoolapp.tns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static schoolapp.schoolapp.schoolapp.tns.Backend.*;
import static schoolapp.schoolapp.schoolapp.tns.LoginTest.registered;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account's linked children and sign-out, and HomeBase's language, version check and browser links, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountHomeTest extends Backend {
    @Test
    public void parentLinksChildrenTwoToSixAndRemovesOne() throws Exception {
        // Each child is linked into the next slot. The password is pass plus the eighth character
        // of the username, so student2 gives pass2.
        Account a = account("student1", "pass1");
        String token = FirebaseInstanceId.getInstance().getToken();
        String[] users = {"student2", "student4", "student5", "student6", "student7"};
        String[] names = {"Sara Hassan", "Lina Khalil", "Rami Haddad", "Maya Haddad", "Joud Nasr"};
        for (int slot = 2; slot <= 6; slot++) {
            a = link(a, slot, users[slot - 2], "pass" + users[slot - 2].charAt(7));
            assertEquals(names[slot - 2], label(a, slot));
            // Linking a child also registers this device's messaging token under that child's
            // username.
            assertTrue(registered(users[slot - 2], token));
        }

        Account left = a;
        // Slot 3 holds student4, and item 0 of its dialog removes the child.
        a.findViewById(id("imageButton3")).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        a = Robolectric.buildActivity(Account.class, started()).setup().get();
        // Only slot 3 is cleared; the child in slot 4 does not move up.
        assertEquals("", label(a, 3));
        assertEquals("Rami Haddad", label(a, 4));
        // The old Account closes and the removed child's token is unregistered, while the other
        // children keep theirs.
        until(() -> left.isFinishing() && !registered("student4", token));
        assertTrue(registered("student5", token));
        // After the rebuilt Account has taken its intent, no further screen is waiting to start.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        a.findViewById(R.id.button24).performClick();
        HomeBase h = Robolectric.buildActivity(HomeBase.class, started()).setup().get();
        h.findViewById(R.id.imageButton22).performClick();
        // The chooser lists the signed-in user first, then the remaining children in slot order,
        // without the removed one.
        assertArrayEquals(new String[]{"Ali Hassan", "Sara Hassan", "Rami Haddad", "Maya Haddad", "Joud Nasr"},
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    @Test
    public void signOutOfEverythingLeavesOnlyTheLoginScreen() throws Exception {
        // Each row is a user, a password and that role's preferences file. The driver has no
        // Account screen, so it signs in and opens Driver directly.
        for (String[] u : new String[][]{{"admin", "apass", "adminpref"}, {"driver1", "dpass", "driver1pref"}}) {
            boolean driver = u[0].equals("driver1");
            if (driver) login(u[0], u[1]);
            Activity screen = driver ? Robolectric.buildActivity(Driver.class, started()).setup().get() : account(u[0], u[1]);
            String token = FirebaseInstanceId.getInstance().getToken();
            until(() -> registered(u[0], token));
            screen.findViewById(driver ? R.id.button10 : R.id.button23).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
            // Signing out sets state to no and empties the role's preferences file; the loop then
            // waits until the token is unregistered.
            assertEquals("no", prefs("Initialized").getString("state", null));
            assertTrue(prefs(u[2]).getAll().isEmpty());
            until(() -> screen.isFinishing() && !registered(u[0], token));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void languageChosenOnHomeIsStoredAndScreensUseIt() throws Exception {
        HomeBase h = home("student1", "pass1");
        h.findViewById(R.id.imageButton7).performClick();
        // Item 1 of the language dialog stores ar. The toast asks the user to log out, yet the
        // locale already switches.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("ar", prefs("langpref").getString("lang", null));
        assertEquals(h.getString(R.string.pleaselogout), ShadowToast.getTextOfLatestToast());
        assertEquals("ar", h.getResources().getConfiguration().locale.getLanguage());

        h.findViewById(R.id.imageButton17).performClick();
        StudentFees fees = Robolectric.buildActivity(StudentFees.class, started()).setup().get();
        // A screen opened afterwards lays out right to left.
        assertEquals(View.LAYOUT_DIRECTION_RTL, fees.findViewById(R.id.linearLayout).getLayoutDirection());
    }

    @Test
    public void homeAsksForAnUpdateWhenTheSchoolNamesAnotherVersion() throws Exception {
        login("student1", "pass1");
        Intent i = started();
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        Robolectric.buildActivity(HomeBase.class, i).setup();
        // The android key appears once the settings have been read, so the unchanged latest dialog
        // shows that no update prompt came for the current version.
        until(() -> prefs("Initialized").contains("android"));
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        // A different android version in the settings makes HomeBase prompt for an update. The
        // finally block restores 1.0 so other tests see the usual settings.
        store("settings", "android=2.0");
        try {
            Robolectric.buildActivity(HomeBase.class, i).setup();
            until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
            assertEquals("Please update your app", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        } finally {
            store("settings", "android=1.0");
        }
    }

    @Test
    public void homeOpensTheSchoolLinksInTheBrowserForThePickedChild() throws Exception {
        // Links two children, then item 0 on slot 2 removes the first, leaving the signed-in user
        // and student4 in the chooser.
        Account a = link(link(account("student1", "pass1"), 2, "student2", "pass2"), 3, "student4", "pass4");
        a.findViewById(R.id.imageButton2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Robolectric.buildActivity(Account.class, started()).setup().get().findViewById(R.id.button24).performClick();
        HomeBase h = Robolectric.buildActivity(HomeBase.class, started()).setup().get();
        until(() -> prefs("Initialized").contains("facebook"));

        // The first link opens without a chooser. The others open for the child picked at item 1,
        // carrying that child's username, password or class.
        String[][] links = {{"imageButton20", "http://www.facebook.com/cedardemoschool"},
                {"imageButton21", "https://www.schoolportal.example/schoollogin.aspx?theuser=student4&thepass=pass4"},
                {"imageButton22", "https://www.schoolportal.example/thedropbox.aspx?theuser=student4&code=Grade 4 C"}};
        for (String[] l : links) {
            h.findViewById(id(l[0])).performClick();
            if (!l[0].equals("imageButton20")) {
                assertArrayEquals(new String[]{"Ali Hassan", "Lina Khalil"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            }
            Intent view = started();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(l[1], view.getDataString());
        }

        SharedPreferences children = prefs("student1pref");
        for (String k : children.getAll().keySet())
            children.edit().putString(k, children.getString(k, "").replace("\"pass4\"", "\"p&ss #4\"")).commit();
        h.findViewById(id("imageButton21")).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("p&ss #4", started().getData().getQueryParameter("thepass"));
    }

    /** Logs in and opens Account from the home screen's account button. */
    static Account account(String user, String password) throws InterruptedException {
        // imageButton14 on the home screen starts Account.
        home(user, password).findViewById(R.id.imageButton14).performClick();
        return Robolectric.buildActivity(Account.class, started()).setup().get();
    }

    /** Links a child in an Account slot through its sign-in dialog; Account then opens again. */
    static Account link(Account a, int slot, String user, String password) throws InterruptedException {
        // Slot n uses imageButton n for its dialog and textView n for its name.
        a.findViewById(id("imageButton" + slot)).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.username)).setText(user);
        ((EditText) d.findViewById(R.id.password)).setText(password);
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return Robolectric.buildActivity(Account.class, started()).setup().get();
    }

    static String label(Account a, int slot) {
        return ((TextView) a.findViewById(id("textView" + slot))).getText().toString();
    }

    static int id(String name) {
        // Looks the view id up by name in the app package; getIdentifier gives 0 when no such id
        // exists.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "schoolapp.schoolapp.schoolapp.tns");
    }
}
