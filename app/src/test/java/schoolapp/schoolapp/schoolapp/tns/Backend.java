package schoolapp.schoolapp.schoolapp.tns;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper and base of the tests that use the backend: starts the stand-in for the school's backend (stubs/backend/run) unless it already answers, and drives the app against it. */
public class Backend {
    @BeforeClass
    public static void backend() throws Exception {
        ensure();
    }

    @Before
    public void userAllowsStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void ensure() throws Exception {
        if (up()) return;
        File dir = new File(System.getProperty("jdk.net.hosts.file")).getParentFile(), log = new File(dir, "target/backend.log");
        log.getParentFile().mkdirs();
        Process p = new ProcessBuilder("bash", "run").directory(dir).redirectErrorStream(true).redirectOutput(log).start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        for (int i = 0; !up(); i++) {
            if (!p.isAlive() || i > 1800) throw new IllegalStateException("backend did not start: " + new String(Files.readAllBytes(log.toPath())));
            Thread.sleep(100);
        }
    }

    static boolean up() {
        try (Socket s = new Socket("localhost", 21)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** What the backend's store holds in a table, e.g. "tokens". */
    static String store(String table) throws IOException {
        try (InputStream in = new URL("http://localhost/_store/" + table).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Sets fields (a form, e.g. "android=2.0") of an object in the backend's store, e.g. "settings". */
    static void store(String object, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost/_store/" + object).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        c.getInputStream().close();
    }

    /** Runs the main looper and gives the app's background calls real time, until done (60 s at most). */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static MainActivity login(String user, String password) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.username)).setText(user);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        a.findViewById(R.id.button).performClick();
        return a;
    }

    /** Logs in and opens the home screen that the login starts. */
    static HomeBase home(String user, String password) throws InterruptedException {
        login(user, password);
        return Robolectric.buildActivity(HomeBase.class, started()).setup().get();
    }

    /** The next activity the app starts, waiting for it. */
    static Intent started() throws InterruptedException {
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
