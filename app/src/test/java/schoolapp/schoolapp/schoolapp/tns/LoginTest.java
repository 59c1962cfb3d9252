/*
 * Drives MainActivity's sign-in for every role and checks where it lands and what it stores. The
 * Initialized preferences hold state, username and a role-specific field, and a per-user file
 * holds the profile as JSON. The tests also cover the saved language, signing in automatically on
 * the next start, device-token registration, the settings the home screen loads, and a blocked
 * account being signed out. registered reads the tokens table as JSON to check which user a token
 * is filed under.
 */
package schoolapp.schoolapp.schoolapp.tns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static schoolapp.schoolapp.schoolapp.tns.Backend.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login by role, the device token, school settings and the block check, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends Backend {
    @Test
    public void eachRoleReachesItsHome() throws Exception {
        // Columns: username, password, expected state, preference file, key in that file, profile
        // name, key in Initialized, and its expected value.
        String[][] roles = {
                {"student1", "pass1", "student", "student1pref", "student1", "Ali Hassan", "class", "Grade 5 A"},
                {"teacher1", "tpass", "teacher", "teacher1pref", "teacher1", "Nadia Karam", "name", "Nadia Karam"},
                {"coor1", "cpass", "coor", "coor1pref", "coor1", "Fadi Aoun", "name", "Fadi Aoun"},
                {"driver1", "dpass", "driver", "driver1pref", "driver1", "Karim Saad", "bus", "Bus 1"}};
        for (String[] r : roles) {
            // Clearing Initialized keeps the previous role's saved state from carrying over into
            // this login.
            prefs("Initialized").edit().clear().commit();
            // The username is typed in upper case, yet the stored username is the lower-case form.
            login(r[0].toUpperCase(), r[1]);
            // Drivers land on Driver and every other role on HomeBase.
            assertEquals(r[2].equals("driver") ? Driver.class.getName() : HomeBase.class.getName(), started().getComponent().getClassName());
            assertEquals(r[2], prefs("Initialized").getString("state", null));
            assertEquals(r[0], prefs("Initialized").getString("username", null));
            assertEquals(r[7], prefs("Initialized").getString(r[6], null));
            JSONObject saved = new JSONObject(prefs(r[3]).getString(r[4], null));
            assertEquals(r[5], saved.getString("name"));
            assertEquals("Cedar Demo School", saved.getString("school"));
        }
    }

    @Test
    public void wrongPasswordShowsTheError() throws Exception {
        // The password is case sensitive, so PASS1 fails: the error label shows, nothing is
        // started and no state is saved.
        MainActivity a = login("student1", "PASS1");
        until(() -> a.findViewById(R.id.textView18).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(prefs("Initialized").getString("state", null));
    }

    @Test
    public void languageIsKeptAndTheNextStartLogsIn() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((Spinner) a.findViewById(R.id.spinner4)).setSelection(1);
        ((EditText) a.findViewById(R.id.username)).setText("teacher1");
        ((EditText) a.findViewById(R.id.password)).setText("tpass");
        a.findViewById(R.id.button).performClick();
        assertEquals(HomeBase.class.getName(), started().getComponent().getClassName());
        // The choice is stored as "ar" under lang in langpref and applied to the resources'
        // configuration at once.
        assertEquals("ar", prefs("langpref").getString("lang", null));
        assertEquals("ar", a.getResources().getConfiguration().locale.getLanguage());

        // A new MainActivity with saved state skips the form and goes straight to HomeBase.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(HomeBase.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void loginRegistersTheTokenAndHomeLoadsSettingsAndChecksTheBlock() throws Exception {
        login("student1", "pass1");
        Intent home = started();
        String token = FirebaseInstanceId.getInstance().getToken();
        // The token Firebase hands out is registered under the user who signed in.
        until(() -> registered("student1", token));
        Robolectric.buildActivity(HomeBase.class, home).setup();
        // Opening the home screen saves the school's settings, including schoolphone and fr, into
        // Initialized.
        until(() -> prefs("Initialized").contains("fr"));
        assertEquals("+961 1 555 010", prefs("Initialized").getString("schoolphone", null));
        assertEquals("http://www.school-server.example/responses/", prefs("Initialized").getString("fr", null));

        prefs("Initialized").edit().putString("state", "no").commit();
        // student3 is the blocked account. Its home screen shows the Blocked Account toast,
        // returns to MainActivity, removes student1's stored entry, finishes, and unregisters the
        // token from both users.
        HomeBase blocked = home("student3", "pass3");
        until(() -> "no".equals(prefs("Initialized").getString("state", null)));
        assertTrue(ShadowToast.showedToast("Blocked Account"));
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertFalse(prefs("student1pref").contains("student1"));
        until(() -> blocked.isFinishing() && !registered("student1", token) && !registered("student3", token));
        // Nothing else is started after the return to the login screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void adminIsKeptAndReachesTheAdminPaths() throws Exception {
        login("admin", "apass");
        Intent home = started();
        assertEquals(HomeBase.class.getName(), home.getComponent().getClassName());
        assertEquals("admin", prefs("Initialized").getString("state", null));
        // The admin profile is kept under the key admin in adminpref.
        assertEquals("School Office", new JSONObject(prefs("adminpref").getString("admin", null)).getString("name"));

        // A fresh start keeps the admin signed in.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(HomeBase.class.getName(), started().getComponent().getClassName());
        HomeBase h = Robolectric.buildActivity(HomeBase.class, home).setup().get();
        // On the admin's home screen imageButton17 opens SelectedStudentEvent.
        h.findViewById(R.id.imageButton17).performClick();
        assertEquals(SelectedStudentEvent.class.getName(), started().getComponent().getClassName());
    }

    static boolean registered(String user, String token) {
        try {
            // Any JSON error is turned into an AssertionError so that it fails the test.
            JSONArray tokens = new JSONArray(store("tokens"));
            for (int i = 0; i < tokens.length(); i++)
                if (tokens.getJSONObject(i).getString("username").equals(user) && tokens.getJSONObject(i).getString("token").equals(token)) return true;
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
