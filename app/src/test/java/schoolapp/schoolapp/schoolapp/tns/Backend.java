package schoolapp.schoolapp.schoolapp.tns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test helper and base of the tests that use the backend: starts the stand-in for the school's backend (stubs/backend/run) unless it already answers, and drives the app against it. */
public class Backend {
    @BeforeClass
    public static void backend() throws Exception {
        ensure();
    }

    /** HomeBase asks for storage at start; the user allows it. */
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
    static String store(String table) {
        try (InputStream in = new URL("http://localhost/_store/" + table).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The last push message the backend recorded for a device token, waiting for one that starts with prefix; as the host hands it to the app. */
    static RemoteMessage push(String token, String prefix) throws Exception {
        for (int i = 0; i < 600; i++) {
            String last = "";
            JSONArray pushes = new JSONArray(store("pushes"));
            for (int j = 0; j < pushes.length(); j++)
                if (pushes.getJSONObject(j).getString("token").equals(token)) last = pushes.getJSONObject(j).getString("text");
            if (last.startsWith(prefix)) return new RemoteMessage(Map.of("text", last));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        throw new AssertionError("no push " + prefix + " for " + token);
    }

    /** Sets fields (a form, e.g. "android=2.0") of an object in the backend's store, e.g. "settings". */
    static void store(String object, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost/_store/" + object).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        c.getInputStream().close();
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
        return login(user, password, 0);
    }

    /** Logs in with the language at that position of the login screen's list (0 English, 1 Arabic). */
    static MainActivity login(String user, String password, int language) {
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

    /** Logs in and opens the home screen the app starts for the user. */
    static HomeBase home(String user, String password) throws InterruptedException {
        login(user, password);
        return Robolectric.buildActivity(HomeBase.class, started()).setup().get();
    }

    /** Presses a button of a screen and opens the screen it starts, which must be the one given. */
    static <T extends Activity> T press(Activity from, int button, Class<T> screen) throws InterruptedException {
        from.findViewById(button).performClick();
        return open(screen);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The view of a RecyclerView's item, once it is laid out. */
    static View item(RecyclerView list, int position) throws InterruptedException {
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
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

    /** Opens the screen the app starts next, which must be of class c. */
    static <T extends Activity> T open(Class<T> c) throws InterruptedException {
        Intent i = started();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Waits for a list to show n rows. */
    static ListView rows(Activity a, int id, int n) throws InterruptedException {
        ListView l = a.findViewById(id);
        until(() -> l.getAdapter() != null && l.getAdapter().getCount() == n);
        return l;
    }

    /** Taps row i of a list; returns the row's view. */
    static View tap(ListView l, int i) {
        View v = l.getAdapter().getView(i, null, l);
        l.performItemClick(v, i, i);
        return v;
    }
}
