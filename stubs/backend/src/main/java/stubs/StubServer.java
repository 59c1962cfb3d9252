// Stand-in for the school's backend (its PHP pages, web files and FTP), which can't be had.
// One process answers every backend host name of the app (sent here by the hosts file) over
// HTTP :80, HTTPS :443 (tls/stub.p12) and FTP :21 (Apache FtpServer), all on 127.0.0.1.
// Replies are computed from one in-memory store that starts from seed.json; the pages are the
// table PHP below (one entry per page the app posts to). Files under www/httpdocs (the FTP home's
// httpdocs/) are served as they are. GET /_store[/table] shows the store, e.g. the recorded tokens.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.ftpserver.ftplet.UserManager;
import org.json.JSONArray;
import org.json.JSONObject;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    interface Page { Object answer(Map<String, String> f); }

    static JSONObject db;
    static Path www = Path.of("www").toAbsolutePath(), docroot = www.resolve("httpdocs");
    static final Map<String, Page> PHP = new HashMap<>();
    static final String[] LIVE = {"agenda", "subject", "type", "time", "thedate", "theusername", "theid", "diff", "mydatetime"};   // E57's arrays, kept so in livesessions

    static {
        PHP.put("createteam2019.php", StubServer::login);                                   // E01
        PHP.put("createteam.php", StubServer::login);
        PHP.put("registertoken.php", f -> {                                                  // E02
            String u = f.get("name"), t = f.get("member");
            if (account(u) == null) return type("error");
            if (rows("tokens", "token", t).stream().noneMatch(r -> r.get("username").equals(u)))
                db.getJSONArray("tokens").put(new JSONObject().put("username", u).put("token", t).put("os", f.get("os")));
            return type("ok");
        });
        PHP.put("delregistry.php", f -> type(remove("tokens", r -> r.get("token").equals(f.get("token"))      // E03
                && ("all".equals(f.get("type")) || r.get("username").equals(f.get("username")))) > 0 ? "ok" : "none"));
        PHP.put("social.php", f -> {                                                         // E04
            JSONObject s = db.getJSONObject("settings"), o = new JSONObject();
            for (String k : s.keySet()) o.put(k, new JSONArray().put(s.get(k)));
            return o;
        });
        PHP.put("checkblock.php", f -> {                                                     // E05
            JSONObject a = account(f.get("username"));
            return new JSONObject().put("codes", new JSONArray().put(a != null && a.optBoolean("blocked") ? "block" : "ok"));
        });
        PHP.put("studentattend.php", f -> records("attendance", f.get("username"), "date", "code", "type", "remark", "status", "role", "id"));   // E20
        PHP.put("studentbehave.php", f -> records("behaviour", f.get("username"), "date", "code", "behave", "remark", "status", "role", "id", "subject")); // E21
        PHP.put("fillteacherclass.php", StubServer::classes);                                // E07
        PHP.put("fillteacherclassagenda2019.php", StubServer::classes);                      // E08
        PHP.put("fillcoordinatorclass.php", StubServer::classes);                            // E09
        PHP.put("createliveclasses.php", f -> {                                              // E57: the class's sessions of [mydate, mydate+2]
            LocalDate d = LocalDate.parse(f.get("mydate"));
            JSONObject o = new JSONObject();
            for (String k : LIVE) o.put(k, new JSONArray());
            for (JSONObject r : rows("livesessions", "class", f.get("myclass")))
                if (!LocalDate.parse(r.getString("thedate")).isBefore(d) && !LocalDate.parse(r.getString("thedate")).isAfter(d.plusDays(2)))
                    for (String k : LIVE) o.getJSONArray(k).put(r.optString(k));
            return o;
        });
        PHP.put("fillteacherliveclass.php", StubServer::liveday);                            // E58
        PHP.put("fillcoordinatorliveclass.php", StubServer::liveday);
        PHP.put("liveclassregister2.php", f -> {                                             // E59: recc "Weekly" (spinner5) adds the next three weeks
            int id = rows("livesessions", null, null).stream().mapToInt(r -> Integer.parseInt(r.getString("theid"))).max().orElse(0);
            for (String n : "Weekly".equals(f.get("recc")) ? new String[]{"", "2", "3", "4"} : new String[]{""})
                db.getJSONArray("livesessions").put(new JSONObject().put("theid", "" + ++id).put("class", f.get("myclass")).put("theusername", f.get("username"))
                        .put("thedate", f.get("mydate" + n)).put("mydatetime", f.get("mydatetime" + n)).put("agenda", f.get("myagenda")).put("subject", f.get("mysubject"))
                        .put("type", f.get("mytype")).put("time", f.get("mytime")).put("response", f.get("response")).put("diff", f.get("diff")).put("attach", f.get("attach")));
            return type("ok");
        });
        PHP.put("updatelive.php", f -> {                                                     // E60
            for (JSONObject r : rows("livesessions", "theid", f.get("theid"))) r.put("agenda", f.get("thelink"));
            return type("ok");
        });
        PHP.put("deletelive2.php", f -> type(remove("livesessions", r -> r.get("theid").equals(f.get("theid"))        // E61: the session and its series
                || r.get("class").equals(f.get("thecode")) && r.get("subject").equals(f.get("thesubject")) && r.get("time").equals(f.get("thetime"))
                && List.of(f.get("thedate2"), f.get("thedate3"), f.get("thedate4")).contains(r.get("thedate"))) > 0 ? "ok" : "none"));
        PHP.put("registerliveattend2021.php", f -> {                                         // E62
            if (rows("liveattendance", "sessionid", f.get("sessionid")).stream().noneMatch(r -> r.get("studentusername").equals(f.get("studentusername"))))
                db.getJSONArray("liveattendance").put(new JSONObject(f));
            return type("ok");
        });
        PHP.put("sendliveclass.php", f -> {                                                  // E63
            for (JSONObject a : rows("accounts", "class", f.get("myclass"))) push(a.getString("username"), f.get("msg"));
            return new JSONObject().put("status", "ok");
        });
        PHP.put("liveattendance.php", f -> {                                                 // LiveAttendance: who joined a session (E62), who of the class did not
            JSONObject o = new JSONObject();
            for (String k : new String[]{"names", "mytime", "absentnames", "absentusernames"}) o.put(k, new JSONArray());
            List<JSONObject> came = rows("liveattendance", "sessionid", f.get("sessionid"));
            for (JSONObject r : came) {
                o.getJSONArray("names").put(r.get("studentname"));
                o.getJSONArray("mytime").put(r.get("mytime"));
            }
            for (JSONObject a : rows("accounts", "class", f.get("code")))
                if (came.stream().noneMatch(r -> r.get("studentusername").equals(a.get("username")))) {
                    o.getJSONArray("absentnames").put(a.get("name"));
                    o.getJSONArray("absentusernames").put(a.get("username"));
                }
            return o;
        });
    }

    static Object login(Map<String, String> f) {
        String u = f.getOrDefault("name", ""), pw = f.getOrDefault("member", "");
        JSONObject a = account(u);
        if (u.isEmpty() || pw.isEmpty() || a == null || !pw.equals(a.getString("password"))) return type("error");
        String role = a.getString("role"), cls;
        if (role.equals("student")) cls = a.getString("class");
        else if (role.equals("driver")) cls = rows("buses", "driver", u).get(0).getString("bus");
        else cls = String.join(",", rows("assignments", "user", u).stream().map(r -> r.getString("class")).distinct().toList());
        return type(role).put("name", a.getString("name")).put("class", cls).put("school", db.getString("school"));
    }

    /** E07-E09: a user's classes (codes) and the (class, subject) pairs they manage: a teacher's own, a coordinator's every subject taught in their classes. */
    static JSONObject classes(Map<String, String> f) {
        String u = f.get("username");
        boolean coor = account(u) != null && account(u).getString("role").equals("coor");
        List<Object> codes = rows("assignments", "user", u).stream().map(r -> r.get("class")).distinct().toList();
        JSONObject o = new JSONObject().put("codes", new JSONArray(codes)).put("allcodes", new JSONArray()).put("allsubjects", new JSONArray());
        for (JSONObject r : rows("assignments", null, null))
            if (r.has("subject") && codes.contains(r.get("class")) && (coor || r.get("user").equals(u))) {
                o.getJSONArray("allcodes").put(r.get("class"));
                o.getJSONArray("allsubjects").put(r.get("subject"));
            }
        return o;
    }

    /** E58: the subjects the user manages in a class, that day's sessions of the class, and the user's documents to attach. */
    static JSONObject liveday(Map<String, String> f) {
        JSONObject c = classes(f), o = new JSONObject().put("names", new JSONArray()).put("title", new JSONArray()).put("attachments", new JSONArray());
        for (int i = 0; i < c.getJSONArray("allcodes").length(); i++)
            if (c.getJSONArray("allcodes").get(i).equals(f.get("myclass"))) o.getJSONArray("names").put(c.getJSONArray("allsubjects").get(i));
        String[][] keys = {{"agenda", "agenda"}, {"etype", "type"}, {"etime", "time"}, {"response", "response"}, {"attach", "attach"}, {"difficulty", "diff"}, {"agendasubject", "subject"}};
        for (String[] k : keys) o.put(k[0], new JSONArray());
        for (JSONObject r : rows("livesessions", "class", f.get("myclass")))
            if (r.get("thedate").equals(f.get("mydate"))) for (String[] k : keys) o.getJSONArray(k[0]).put(r.optString(k[1]));
        for (JSONObject d : rows("documents", "username", f.get("username"))) {
            o.getJSONArray("title").put(d.get("title"));
            o.getJSONArray("attachments").put(d.get("attachment"));
        }
        return o;
    }

    /** A child's rows of a table as parallel arrays, led by the child's name and username. */
    static JSONObject records(String table, String u, String... keys) {
        JSONObject a = account(u), o = new JSONObject().put("names", new JSONArray()).put("usernames", new JSONArray());
        for (String k : keys) o.put(k, new JSONArray());
        for (JSONObject r : rows(table, "username", u)) {
            o.getJSONArray("names").put(a.getString("name"));
            o.getJSONArray("usernames").put(u);
            for (String k : keys) o.getJSONArray(k).put(r.optString(k));
        }
        return o;
    }

    static JSONObject type(String t) { return new JSONObject().put("type", t); }

    static JSONObject account(String u) {
        List<JSONObject> r = rows("accounts", "username", u);
        return r.isEmpty() ? null : r.get(0);
    }

    /** Rows of a table whose key holds value (all rows when key is null). */
    static List<JSONObject> rows(String table, String key, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : db.getJSONArray(table))
            if (key == null || ((JSONObject) o).optString(key).equals(value)) out.add((JSONObject) o);
        return out;
    }

    static int remove(String table, Predicate<JSONObject> p) {
        JSONArray t = db.getJSONArray(table);
        int n = 0;
        for (int i = t.length() - 1; i >= 0; i--) if (p.test(t.getJSONObject(i))) { t.remove(i); n++; }
        return n;
    }

    /** Records a push message for every device token of a user; Google's push service is not rebuilt. */
    static void push(String user, String text) {
        for (JSONObject r : rows("tokens", "username", user))
            db.getJSONArray("pushes").put(new JSONObject().put("username", user).put("token", r.get("token")).put("text", text));
    }

    static Map<String, String> form(String s) {
        Map<String, String> f = new LinkedHashMap<>();
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) f.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return f;
    }

    static void handle(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        byte[] out;
        int code = 200;
        Page page = PHP.get(path.substring(path.lastIndexOf('/') + 1));
        Path file = docroot.resolve(path.substring(1)).normalize();
        try (InputStream in = ex.getRequestBody()) {
            Map<String, String> f = form(new String(in.readAllBytes(), UTF_8));
            f.putAll(form(ex.getRequestURI().getRawQuery()));
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path + " " + f);
            synchronized (db) {
                if (page != null) out = (page.answer(f) + "\n").getBytes(UTF_8);
                else if (path.startsWith("/_store")) out = (path.length() > 8 ? db.get(path.substring(8)) : db).toString().getBytes(UTF_8);
                else if (file.startsWith(docroot) && Files.isRegularFile(file)) {
                    out = Files.readAllBytes(file);
                    type = URLConnection.guessContentTypeFromName(file.toString());
                    if (type == null) type = "application/octet-stream";
                } else { code = 404; out = "not found\n".getBytes(UTF_8); type = "text/plain"; }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500; out = (e + "\n").getBytes(UTF_8); type = "text/plain";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    static void serve(HttpServer s) {
        s.createContext("/", StubServer::handle);
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "warn");
        db = new JSONObject(Files.readString(Path.of("seed.json")));
        Files.createDirectories(docroot.resolve("appfiles/bic"));
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of("tls/stub.p12"))) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        FtpServerFactory sf = new FtpServerFactory();
        ListenerFactory lf = new ListenerFactory();
        lf.setServerAddress("127.0.0.1");
        lf.setPort(21);
        DataConnectionConfigurationFactory dc = new DataConnectionConfigurationFactory();
        dc.setPassiveAddress("127.0.0.1");
        dc.setPassiveExternalAddress("127.0.0.1");
        dc.setPassivePorts("30000-30049");
        lf.setDataConnectionConfiguration(dc.createDataConnectionConfiguration());
        sf.addListener("default", lf.createListener());
        PropertiesUserManagerFactory umf = new PropertiesUserManagerFactory();
        umf.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager um = umf.createUserManager();
        for (JSONObject r : rows("ftp", null, null)) {
            BaseUser u = new BaseUser();
            u.setName(r.getString("user"));
            u.setPassword(r.getString("password"));
            u.setHomeDirectory(www.toString());
            u.setAuthorities(List.of(new WritePermission()));
            um.save(u);
        }
        sf.setUserManager(um);
        try {
            serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50));
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            serve(https);
            sf.createServer().start();
        } catch (Exception e) {
            System.out.println("STUB FAILED: a port of 80/443/21 is taken? " + e);
            System.exit(2);
        }
        System.out.println("STUB READY: http :80, https :443, ftp :21 on 127.0.0.1");
    }
}
