package schoolapp.schoolapp.schoolapp.tns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static schoolapp.schoolapp.schoolapp.tns.Backend.*;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.google.android.gms.maps.model.Marker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The school bus: the driver's list and alerts, the tracker, GPS answers and the map. */
@RunWith(RobolectricTestRunner.class)
public class BusTest extends Backend {
    /**
     * Location the tracker shows and saves for the first child in its list; the map test measures
     * the bus's distance from these same coordinates.
     */
    static final String HOME = "33.8938,35.5018";

    /** Logs in on another device (a new push token, nobody logged in yet) and returns its token. */
    static String device(String user, String password) throws Exception {
        newDevice();
        login(user, password);
        // Takes the intent that the login started, so later started or open calls see only what
        // the test triggers next.
        started();
        return FirebaseInstanceId.getInstance().getToken();
    }

    /** Another device: no push token yet and nobody logged in. */
    static void newDevice() {
        // Clearing these two preferences is what stands for another device here: no stored push
        // token and no logged-in state.
        prefs("firebase_iid").edit().clear().commit();
        prefs("Initialized").edit().clear().commit();
    }

    /** The device's GPS gives this fix. */
    static void fix(double lat, double lon) {
        // Permissions are granted with each fix, so the app's location reads are not refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // With the provider enabled and a last known location set, any later read of the GPS
        // provider returns this fix.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }


    /** Delivers a push message on a driver's device. */
    static void toDriver(RemoteMessage m) {
        // The state is set before the service is created, so the message is handled as on a
        // driver's device.
        prefs("Initialized").edit().putString("state", "driver").commit();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(m);
    }

    @Test
    public void driverSeesTheBusStudentsAlertsOneAndSignsOff() throws Exception {
        // The child logs in first so its token is known; the driver logs in last, so the driver's
        // account is the one logged in when Driver opens.
        String child = device("student2", "pass2");
        String own = device("driver1", "dpass");
        Driver driver = Robolectric.buildActivity(Driver.class).setup().get();
        RecyclerView list = driver.findViewById(R.id.recycle);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("Bus 1: Students List", text(driver.getWindow().getDecorView(), R.id.textView63));
        RecyclerView.Adapter a = list.getAdapter();
        // Position 1 is bound by hand to read the second student's row without waiting for layout.
        RecyclerView.ViewHolder row = a.createViewHolder(list, 0);
        a.bindViewHolder(row, 1);
        assertEquals("Grade 6 B", text(row.itemView, R.id.textView56));
        assertEquals("Sara Hassan", text(row.itemView, R.id.textView58));
        row.itemView.performClick();
        // The first item of the student's alert dialog sends the push checked below to that
        // child's device.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        assertEquals("Bus Alert !!!!!!!", push(child, "Bus").getData().get("text"));

        // Signing off returns to MainActivity, resets state to "no", finishes the screen and
        // removes the driver's token from the backend's tokens.
        driver.findViewById(R.id.button10).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("no", prefs("Initialized").getString("state", null));
        until(driver::isFinishing);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(store("tokens").contains(own));
    }

    @Test
    public void parentSeesTheBusOfTheChildPickedAndSavesTheHomeLocation() throws Exception {
        // student1 is the logged-in parent; student2 is then linked as the second child in the
        // tracker's spinner.
        device("student1", "pass1");
        link("student2", "student2", "Sara Hassan", "Grade 6 B");
        Tracker tracker = Robolectric.buildActivity(Tracker.class).setup().get();
        View screen = tracker.getWindow().getDecorView();
        until(() -> text(screen, R.id.mylocation).equals(HOME));
        assertEquals("Bus 1", text(screen, R.id.buslabel));
        assertEquals("Karim Saad", text(screen, R.id.name));
        assertEquals("+961 3 555 020", text(screen, R.id.tel));
        assertEquals("driver1", text(screen, R.id.driveruser));
        assertEquals(HOME, prefs("locationpref").getString("mylocation", null));

        Spinner child = tracker.findViewById(R.id.spinner3);
        child.setSelection(1);
        until(() -> !text(screen, R.id.mylocation).equals(HOME));
        // The last known location is cleared right after the fix, so the first save press finds no
        // fix and shows a new dialog instead of saving.
        fix(33.9, 35.6);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        Dialog before = ShadowDialog.getLatestDialog();
        tracker.findViewById(R.id.button12).performClick();
        assertNotSame(before, ShadowDialog.getLatestDialog());
        // With a fix in place, saving stores 33.9,35.6 in the backend's accounts and shows the
        // toast "ok".
        fix(33.9, 35.6);
        tracker.findViewById(R.id.button12).performClick();
        until(() -> "ok".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(store("accounts").contains("\"location\":\"33.9,35.6\""));
        // Switching away and back shows that the saved location is loaded again into locationpref
        // for that child.
        child.setSelection(0);
        until(() -> text(screen, R.id.mylocation).equals(HOME));
        child.setSelection(1);
        until(() -> "33.9,35.6".equals(prefs("locationpref").getString("mylocation", null)));
    }

    @Test
    public void driversAnswerToTheTrackerOpenedFromHomePutsTheBusOnTheParentsMap() throws Exception {
        String driverDevice = device("driver1", "dpass");
        // A new device for the parent, so its home login registers a token distinct from the
        // driver's.
        newDevice();
        Tracker tracker = press(home("student1", "pass1"), R.id.imageButton27, Tracker.class);
        String parentDevice = FirebaseInstanceId.getInstance().getToken();
        until(() -> text(tracker.getWindow().getDecorView(), R.id.driveruser).equals("driver1"));
        // Asks the bus's driver for the bus position; the driver's device receives a message
        // starting with "gps".
        tracker.findViewById(R.id.btnShowLocation).performClick();

        toDriver(push(driverDevice, "gps"));
        // The fix is set before DriverLocation is created, so the answer sent back to the parent
        // carries 33.9,35.5.
        fix(33.9, 35.5);
        assertEquals("gps,student1,driver1", open(DriverLocation.class).getIntent().getStringExtra("text"));
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(push(parentDevice, "gpr"));
        MapsActivity maps = open(MapsActivity.class);
        assertEquals("gpr,33.9,35.5", maps.getIntent().getStringExtra("text"));
        float[] meters = new float[1];
        Location.distanceBetween(33.8938f, 35.5018f, 33.9f, 35.5f, meters);
        // The expected line is computed the same way from HOME to the fix: meters with two
        // decimals, then kilometres.
        assertEquals(String.format("   %.2f m (%.2f) Km's", meters[0], meters[0] / 1000), text(maps.getWindow().getDecorView(), R.id.textView50));
        // The map field is read by reflection once set; its first marker must sit at the driver's
        // reported position.
        until(() -> ReflectionHelpers.getField(maps, "mMap") != null);
        List<Marker> markers = ReflectionHelpers.getField(ReflectionHelpers.getField(maps, "mMap"), "markers");
        assertEquals(33.9, markers.get(0).getPosition().latitude, 1e-4);
        assertEquals(35.5, markers.get(0).getPosition().longitude, 1e-4);

    }

    @Test
    public void trackerOpenedByATeacherWithNoChildIgnoresItsButtons() throws Exception {
        // A teacher has no linked child, so pressing both tracker buttons must leave the screen
        // open.
        Tracker tracker = press(home("teacher1", "tpass"), R.id.imageButton27, Tracker.class);
        fix(33.9, 35.6);
        tracker.findViewById(R.id.btnShowLocation).performClick();
        tracker.findViewById(R.id.button12).performClick();
        assertFalse(tracker.isFinishing());
    }

    @Test
    public void busAsksItsDriverWhereTheBusIsForTheLoggedInUser() throws Exception {
        String busDevice = device("bususer01", "bpass");
        device("student1", "pass1");
        // Opening Bus for the logged-in student1 makes the backend push "gps,student1" to the bus
        // account's device, which then opens DriverLocation.
        Robolectric.buildActivity(Bus.class).setup();
        RemoteMessage request = push(busDevice, "gps");
        assertEquals("gps,student1", request.getData().get("text"));
        toDriver(request);
        open(DriverLocation.class);
    }
}
