package schoolapp.schoolapp.schoolapp.tns;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
    static String store(String table) {
        try (InputStream in = new URL("http://localhost/_store/" + table).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Posts a form to one of the backend's pages, as the app's screens do; returns its answer. */
    static String post(String page, String... form) throws IOException {
        android.net.Uri.Builder b = new android.net.Uri.Builder();
        for (int i = 0; i < form.length; i += 2) b.appendQueryParameter(form[i], form[i + 1]);
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL("http://localhost/" + page).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(b.build().getEncodedQuery().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The store's rows in a table whose fields hold the given key, value pairs. */
    static List<JSONObject> rows(String table, String... match) {
        List<JSONObject> out = new ArrayList<>();
        try {
            JSONArray t = new JSONArray(store(table));
            next: for (int i = 0; i < t.length(); i++) {
                for (int k = 0; k < match.length; k += 2) if (!match[k + 1].equals(t.getJSONObject(i).optString(match[k]))) continue next;
                out.add(t.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return out;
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

    /** Logs in and opens the home screen the app starts for that user. */
    static HomeBase home(String user, String password) throws InterruptedException {
        login(user, password);
        return Robolectric.buildActivity(HomeBase.class, started()).setup().get();
    }

    /** The dialog the app showed last, waiting for it (progress dialogs aside). */
    static Dialog dialog() throws InterruptedException {
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    /** Picks item i of the list dialog the app showed last. */
    static void pick(int i) throws InterruptedException {
        Dialog d = dialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getListView() : ((android.app.AlertDialog) d).getListView()).performItemClick(null, i, i);
        d.dismiss();
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog the app showed last. */
    static void press(int which) throws InterruptedException {
        Dialog d = dialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((android.app.AlertDialog) d).getButton(which)).performClick();
    }

    /** Taps row i of a list once the app has filled it. */
    static void tapRow(Activity a, int listId, int i) throws InterruptedException {
        ListView list = a.findViewById(listId);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > i);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** The next activity the app starts, waiting for it. */
    static Intent started() throws InterruptedException {
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
