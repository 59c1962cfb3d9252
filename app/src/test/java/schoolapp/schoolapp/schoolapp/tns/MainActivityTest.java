/*
 * Checks that the package's launch intent names MainActivity and that, once set up, the activity
 * shows the sign-in form: two EditText fields, a visible sign-in button and a two-entry language
 * spinner with English first and Arabic second.
 */
package schoolapp.schoolapp.schoolapp.tns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensTheLoginForm() {
        // The launch intent is resolved from the manifest, so this checks the launcher entry
        // itself.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("schoolapp.schoolapp.schoolapp.tns");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertTrue(activity.findViewById(R.id.username) instanceof EditText);
        assertTrue(activity.findViewById(R.id.password) instanceof EditText);
        Button signin = activity.findViewById(R.id.button);
        assertEquals(View.VISIBLE, signin.getVisibility());
        Spinner language = activity.findViewById(R.id.spinner4);
        // Position 1 holds the Arabic entry, which the login test selects to switch the locale to
        // ar.
        assertEquals(2, language.getCount());
        assertEquals("English", language.getItemAtPosition(0));
        assertEquals("العربية", language.getItemAtPosition(1));
    }
}
