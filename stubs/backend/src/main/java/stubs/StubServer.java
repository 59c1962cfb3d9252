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
        PHP.put("fillclass.php", f -> new JSONObject().put("codes", classes(f.get("username"))));                   // E06
        PHP.put("fillteacherclass.php", StubServer::classesAndSubjects);                                       // E07
        PHP.put("fillcoordinatorclass.php", StubServer::classesAndSubjects);                                   // E09
        PHP.put("studentsubject2020.php", f -> columns(rows("assignments", "class", f.get("myclass")).stream()     // E11
                .filter(r -> r.has("subject")).map(r -> new JSONObject().put("subject", r.get("subject"))
                .put("teachername", account(r.getString("user")).get("name"))).toList(), "subject", "teachername"));
        PHP.put("coorsubjects.php", PHP.get("studentsubject2020.php"));
        PHP.put("selectstudentsnotification2019.php", f -> columns(rows("accounts", "class", f.get("myclass")).stream()   // E13
                .map(r -> new JSONObject().put("names", r.get("name")).put("usernames", r.get("username"))).toList(), "names", "usernames"));
        PHP.put("sendattachment.php", f -> {                                                 // TeacherAttachment: registers a document uploaded over FTP
            int id = rows("documents", null, null).stream().mapToInt(d -> Integer.parseInt(d.getString("id"))).max().orElse(0) + 1;
            JSONObject d = new JSONObject(f).put("id", String.valueOf(id)).put("date", f.get("mydate")).put("hidden", "no");
            db.getJSONArray("documents").put(d);
            for (JSONObject s : rows("accounts", "class", d.optString("receiver")))
                if (d.optString("studentid").isEmpty() || List.of(d.getString("studentid").split(",")).contains(s.getString("username"))) push(s.getString("username"), "111 " + d.optString("title"));
            return type("sent");
        });
        PHP.put("studentattash2020.php", f -> {                                              // E43 ("loading" = none)
            String u = f.get("username");
            JSONObject o = columns(rows("documents", "receiver", f.get("myclass")).stream().filter(d -> d.optString("subject").equals(f.get("mysubject"))
                    && d.optString("hidden").equals("no") && (d.optString("studentid").isEmpty() || account(u) == null || !account(u).optString("role").equals("student")
                    || List.of(d.getString("studentid").split(",")).contains(u))).toList(), "title", "date", "filetype", "remark", "attachment");
            return o.getJSONArray("title").isEmpty() ? columns(List.of(new JSONObject().put("title", "loading")), "title", "date", "filetype", "remark", "attachment") : o;
        });
        PHP.put("attachoutbox.php", f -> columns(rows("documents", "username", f.get("username")), "title", "date", "attachment", "id", "receiver", "filetype", "remark", "hidden")); // E44
        PHP.put("updatedocument.php", f -> type(document(f.get("theid"), f.get("username"))                   // E45
                .map(d -> d.put("title", f.get("thetitle")).put("remark", f.get("theremark"))).isPresent() ? "updated" : "none"));
        PHP.put("updatedocumenthidden.php", f -> type(document(f.get("theid"), f.get("username"))             // E46 (the flag comes as thetitle)
                .map(d -> d.put("hidden", f.get("thetitle"))).isPresent() ? "updated" : "none"));
        PHP.put("deleteattac.php", f -> type(remove("documents", d -> d.optString("id").equals(f.get("id"))   // E47
                && d.optString("username").equals(f.get("username"))) > 0 ? "deleted" : "none"));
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

    /** The classes a user sees: all for the office, their own for a student, else those of their assignments. */
    static JSONArray classes(String u) {
        JSONObject a = account(u);
        if (a != null && a.getString("role").equals("admin")) return db.getJSONArray("classes");
        if (a != null && a.has("class")) return new JSONArray().put(a.get("class"));
        return new JSONArray(rows("assignments", "user", u).stream().map(r -> r.getString("class")).distinct().toList());
    }

    /** A user's classes, and the (class, subject) pairs taught there that they manage: their own, or all for a coordinator. */
    static JSONObject classesAndSubjects(Map<String, String> f) {
        JSONArray codes = classes(f.get("username"));
        boolean coor = account(f.get("username")) != null && account(f.get("username")).getString("role").equals("coor");
        List<JSONObject> pairs = rows("assignments", null, null).stream().filter(r -> r.has("subject") && codes.toList().contains(r.getString("class"))
                && (coor || r.getString("user").equals(f.get("username")))).map(r -> new JSONObject().put("allcodes", r.get("class")).put("allsubjects", r.get("subject"))).toList();
        return columns(pairs, "allcodes", "allsubjects").put("codes", codes);
    }

    /** Rows as parallel arrays, one per key. */
    static JSONObject columns(List<JSONObject> rows, String... keys) {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, new JSONArray());
        for (JSONObject r : rows) for (String k : keys) o.getJSONArray(k).put(r.optString(k));
        return o;
    }

    /** A document by id, if that user sent it. */
    static java.util.Optional<JSONObject> document(String id, String u) {
        return rows("documents", "id", id).stream().filter(d -> d.optString("username").equals(u)).findFirst();
    }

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
        Files.createDirectories(docroot.resolve("appfiles/documents"));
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
