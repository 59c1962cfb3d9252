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
        PHP.put("fillclass.php", f -> new JSONObject().put("codes", classes(f.get("username"))));         // E06
        PHP.put("fillteacherclass.php", StubServer::staffClasses);                            // E07
        PHP.put("fillteacherclassagenda2019.php", StubServer::staffClasses);                  // E08
        PHP.put("fillcoordinatorclass.php", StubServer::staffClasses);                        // E09
        PHP.put("fillteacheragendatemp.php", StubServer::agendaGrid);                         // E23
        PHP.put("fillcoordinateagendatemp.php", StubServer::agendaGrid);
        PHP.put("uploadagenda2020temp2.php", f -> {                                          // E24
            remove("agenda", r -> r.get("class").equals(f.get("myclass")) && r.get("date").equals(f.get("mydate")) && r.get("subject").equals(f.get("mysubject")));
            db.getJSONArray("agenda").put(new JSONObject().put("class", f.get("myclass")).put("date", f.get("mydate")).put("subject", f.get("mysubject"))
                    .put("agenda", f.get("myagenda")).put("type", f.get("mytype")).put("title", f.get("mytime")).put("response", f.get("response"))
                    .put("difficulty", f.get("diff")).put("attach", f.get("attach")).put("attach2", f.get("attach2")).put("teacher", f.get("username")));
            return type("ok");
        });
        PHP.put("studentagenda.php", f -> {                                                   // ExpandedAgenda, Calendars: a class's entries by date
            JSONObject o = new JSONObject();
            String[] keys = {"subject", "agenda", "etype", "etime", "response", "attach", "attach2", "thedate", "theusername"}, fields = {"subject", "agenda", "type", "title", "response", "attach", "attach2", "date", "teacher"};
            for (String k : keys) o.put(k, new JSONArray());
            List<JSONObject> entries = rows("agenda", "class", f.get("myclass"));
            entries.sort(java.util.Comparator.comparing(r -> r.getString("date") + r.getString("subject")));
            for (JSONObject e : entries) for (int k = 0; k < keys.length; k++) o.getJSONArray(keys[k]).put(e.getString(fields[k]));
            return o;
        });
        PHP.put("agendaanotify2.php", f -> {                                                 // E25
            for (JSONObject a : rows("accounts", "class", f.get("myclass"))) push(a.getString("username"), f.get("msg") + " " + f.get("notificationid"));
            return new JSONObject().put("status", "sent");
        });
        PHP.put("createagenda.php", f -> {                                                   // E28: mydate is y/M/d
            String day = java.time.LocalDate.parse(f.get("mydate"), java.time.format.DateTimeFormatter.ofPattern("y/M/d")).toString(), text = "";
            for (JSONObject r : rows("agenda", "class", f.get("myclass"))) if (r.get("date").equals(day)) text += "---" + r.get("subject") + "---\n" + r.get("agenda") + "\n\n";
            return new JSONObject().put("agenda", text);
        });
        PHP.put("studentlessons2020.php", f -> {                                             // E42
            JSONObject o = new JSONObject().put("lesson", new JSONArray()).put("subject", new JSONArray());
            for (JSONObject r : rows("lessons", "class", f.get("myclass"))) { o.getJSONArray("lesson").put(r.get("lesson")); o.getJSONArray("subject").put(r.get("subject")); }
            return o;
        });
        PHP.put("createphotoagenda.php", f -> new JSONObject().put("agenda", new JSONArray(rows("photos", "class", f.get("code")).stream()     // E30
                .filter(r -> r.get("date").equals(f.get("date"))).map(r -> r.get("url")).toList())));
        PHP.put("photoagenda.php", f -> {                                                    // E31
            db.getJSONArray("photos").put(new JSONObject().put("class", f.get("code")).put("date", f.get("date")).put("url", f.get("agenda")).put("username", f.get("username")));
            return type("ok");
        });
        PHP.put("uploadserverandroid.php", f -> {                                             // E33: kept where social.php's fr serves it
            try {
                Path file = docroot.resolve(java.net.URI.create(db.getJSONObject("settings").getString("fr")).getPath().substring(1)).resolve(f.get("fname"));
                Files.createDirectories(file.getParent());
                Files.write(file, java.util.Base64.getMimeDecoder().decode(f.get("image")));
            } catch (java.io.IOException e) { throw new java.io.UncheckedIOException(e); }
            return type("ok");
        });
        PHP.put("getmyresponse.php", f -> responses(f, f.get("username")));                 // E34
        PHP.put("studentresponse.php", f -> {                                                // E35
            remove("responses", r -> r.get("username").equals(f.get("username")) && r.get("class").equals(f.get("code")) && r.get("subject").equals(f.get("mysubject")) && r.get("date").equals(f.get("mydate")));
            JSONObject r = new JSONObject().put("username", f.get("username")).put("studentname", f.get("studentname")).put("class", f.get("code"))
                    .put("subject", f.get("mysubject")).put("date", f.get("mydate")).put("studentcomment", f.get("studentcomment")).put("teachercomment", f.get("teachercomment")).put("rate", f.get("rate"));
            for (int i = 1; i <= 8; i++) r.put("attach" + i, f.get("attach" + i));
            db.getJSONArray("responses").put(r);
            return type("ok");
        });
        PHP.put("updatecomment.php", f -> type(response(f, f.get("username")).map(r -> r.put("studentcomment", f.get("studentcomment"))).isPresent() ? "ok" : "none"));   // E36
        PHP.put("deleteresponse.php", f -> type(response(f, f.get("username")).map(r -> remove("responses", r::equals)).isPresent() ? "ok" : "none"));           // E37
        PHP.put("fillresponseteacher.php", f -> responses(f, null).put("totalclass", new JSONArray().put(String.valueOf(rows("accounts", "class", f.get("code")).size()))));   // E38
        PHP.put("teacherresponserate.php", f -> type(response(f, f.get("username")).map(r -> r.put("rate", f.get("rate")).put("teachercomment", f.get("comment"))).isPresent() ? "ok" : "none"));   // E39
    }

    /** The homework answers to a (class, subject, date) entry, of one student or (user null) all: the 13 arrays, "nodata" when none. */
    static JSONObject responses(Map<String, String> f, String user) {
        String[] keys = {"studentname", "studentusername", "attach1", "attach2", "studentcomment", "teachercomment", "rate", "attach3", "attach4", "attach5", "attach6", "attach7", "attach8"};
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, new JSONArray());
        for (JSONObject r : rows("responses", "class", f.get("code")))
            if (r.get("subject").equals(f.get("subject")) && r.get("date").equals(f.get("date")) && (user == null || r.get("username").equals(user)))
                for (String k : keys) o.getJSONArray(k).put(r.getString(k.equals("studentusername") ? "username" : k));
        if (o.getJSONArray("studentname").isEmpty()) for (String k : keys) o.getJSONArray(k).put("nodata");
        return o;
    }

    static java.util.Optional<JSONObject> response(Map<String, String> f, String user) {
        return rows("responses", "username", user).stream().filter(r -> r.get("class").equals(f.get("code")) && r.get("subject").equals(f.get("subject")) && r.get("date").equals(f.get("date"))).findFirst();
    }

    /** E32 "<y-M-d>-<class>.jpg": the last photo registered for that class and day (E31). */
    static Path srs(String name) {
        String[] p = name.substring(0, name.length() - 4).split("-", 4);
        if (p.length < 4) return null;
        String day = String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        List<JSONObject> r = rows("photos", "class", p[3]);
        r.removeIf(x -> !x.get("date").equals(day));
        return r.isEmpty() ? null : docroot.resolve(java.net.URI.create(r.get(r.size() - 1).getString("url")).getPath().substring(1));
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

    /** Classes a user sees: a student's own, a teacher's or coordinator's assigned ones, all for an admin. */
    static JSONArray classes(String u) {
        JSONObject a = account(u);
        if (a != null && a.getString("role").equals("student")) return new JSONArray().put(a.getString("class"));
        if (a != null && a.getString("role").equals("admin")) return db.getJSONArray("classes");
        return new JSONArray(rows("assignments", "user", u).stream().map(r -> r.getString("class")).distinct().toList());
    }

    /** A teacher's or coordinator's classes, and the (class, subject) pairs they may manage: all subjects of a coordinator's classes. */
    static Object staffClasses(Map<String, String> f) {
        JSONArray codes = classes(f.get("username")), all = new JSONArray(), subjects = new JSONArray();
        JSONObject a = account(f.get("username"));
        boolean coor = a != null && a.getString("role").equals("coor");
        for (JSONObject r : rows("assignments", null, null))
            if (r.has("subject") && (r.get("user").equals(f.get("username")) || coor && codes.toList().contains(r.get("class")))) {
                all.put(r.get("class")); subjects.put(r.get("subject"));
            }
        return new JSONObject().put("codes", codes).put("allcodes", all).put("allsubjects", subjects);
    }

    /** The subjects a user may post for in a class with that day's agenda entry, and the class's documents to attach ("none" first). */
    static Object agendaGrid(Map<String, String> f) {
        JSONObject o = new JSONObject(), cs = (JSONObject) staffClasses(f);
        String[] keys = {"names", "agenda", "etype", "etime", "response", "attach", "difficulty", "attach2"}, fields = {"subject", "agenda", "type", "title", "response", "attach", "difficulty", "attach2"};
        String[] empty = {"", "-", "-", "0", "off", "none", "average", "none"};
        for (String k : keys) o.put(k, new JSONArray());
        for (int i = 0; i < cs.getJSONArray("allcodes").length(); i++) {
            String subject = cs.getJSONArray("allsubjects").getString(i);
            if (!cs.getJSONArray("allcodes").getString(i).equals(f.get("myclass")) || o.getJSONArray("names").toList().contains(subject)) continue;
            JSONObject e = rows("agenda", "class", f.get("myclass")).stream().filter(r -> r.get("date").equals(f.get("mydate")) && r.get("subject").equals(subject)).findFirst().orElse(null);
            for (int k = 0; k < keys.length; k++) o.getJSONArray(keys[k]).put(k == 0 ? subject : e == null ? empty[k] : e.getString(fields[k]));
        }
        o.put("title", new JSONArray().put("none")).put("attachments", new JSONArray().put("none")).put("subject", new JSONArray().put(""));
        for (JSONObject d : rows("documents", "class", f.get("myclass"))) {
            o.getJSONArray("title").put(d.get("title")); o.getJSONArray("attachments").put(d.get("url")); o.getJSONArray("subject").put(d.get("subject"));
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
                else if (path.startsWith("/appfiles/srs/") && srs(path.substring(14)) != null) { out = Files.readAllBytes(srs(path.substring(14))); type = "image/jpeg"; }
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
