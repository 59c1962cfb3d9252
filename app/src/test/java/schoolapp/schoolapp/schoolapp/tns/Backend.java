package schoolapp.schoolapp.schoolapp.tns;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: starts the stand-in for the school's backend (stubs/backend/run) unless it already answers, and drives the app against it. */
class Backend {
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

    /** Posts a form (name, value, ...) to a page of the stand-in, as another user's device would; returns the answer. */
    static String post(String page, String... form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2)
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(form[i], "UTF-8")).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost/" + page).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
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
        return login(user, password, 0);
    }

    /** Logs in with the language at that position of the login screen's list (0 English, 1 Arabic). */
    static MainActivity login(String user, String password, int language) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);   // the user allows storage when HomeBase asks
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((Spinner) a.findViewById(R.id.spinner4)).setSelection(language);
        ((EditText) a.findViewById(R.id.username)).setText(user);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        a.findViewById(R.id.button).performClick();
        return a;
    }

    /** Stores a linked child in a slot ("student2".."student6") of student1pref, as Account's sign-in dialog does. */
    static void link(String slot, String user, String name, String studentclass) {
        studentpreferences p = new studentpreferences();
        p.username = user;
        p.name = name;
        p.studentclass = studentclass;
        p.school = "Cedar Demo School";
        prefs("student1pref").edit().putString(slot, new Gson().toJson(p)).commit();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The next activity the app starts, waiting for it. */
    static Intent started() throws InterruptedException {
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
