// Stand-in for the school's backend (its PHP pages, web files and FTP), which can't be had.
// One process answers every backend host name of the app (sent here by the hosts file) over
// HTTP :80, HTTPS :443 (tls/stub.p12) and FTP :21 (Apache FtpServer), all on 127.0.0.1.
// Replies are computed from one in-memory store that starts from seed.json; the pages are the
// table PHP below (one entry per page the app posts to). Files under www/httpdocs (the FTP home's
// httpdocs/) are served as they are. GET /_store[/table] shows the store, e.g. the recorded tokens;
// POST /_store/<object> sets fields of one of its objects, e.g. a test changes the school settings.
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
    static final String[] LIVE = {"agenda", "subject", "type", "time", "thedate", "theusername", "theid", "diff", "mydatetime"};   // createliveclasses.php's arrays, kept so in livesessions

    static {
        PHP.put("createteam2019.php", StubServer::login);
        PHP.put("createteam.php", StubServer::login);
        PHP.put("registertoken.php", f -> {
            String u = f.get("name"), t = f.get("member");
            if (account(u) == null) return type("error");
            if (rows("tokens", "token", t).stream().noneMatch(r -> r.get("username").equals(u)))
                db.getJSONArray("tokens").put(new JSONObject().put("username", u).put("token", t).put("os", f.get("os")));
            return type("ok");
        });
        PHP.put("delregistry.php", f -> type(remove("tokens", r -> r.get("token").equals(f.get("token"))
                && ("all".equals(f.get("type")) || r.get("username").equals(f.get("username")))) > 0 ? "ok" : "none"));
        PHP.put("social.php", f -> {
            JSONObject s = db.getJSONObject("settings"), o = new JSONObject();
            for (String k : s.keySet()) o.put(k, new JSONArray().put(s.get(k)));
            return o;
        });
        PHP.put("checkblock.php", f -> {
            JSONObject a = account(f.get("username"));
            return new JSONObject().put("codes", new JSONArray().put(a != null && a.optBoolean("blocked") ? "block" : "ok"));
        });
        PHP.put("selectstudentsnotification2019.php", f -> {
            JSONObject o = new JSONObject().put("names", new JSONArray()).put("usernames", new JSONArray());
            for (JSONObject a : rows("accounts", "class", f.get("myclass"))) o.append("names", a.getString("name")).append("usernames", a.getString("username"));
            return o;
        });
        PHP.put("getinvoices2020.php", f -> {
            JSONObject o = records("payments", f.get("username"), "amount", "date", "paymentfor").put("thetotal", new JSONArray());
            for (JSONObject fee : rows("fees", "username", f.get("username")))
                for (int i = 0; i < o.getJSONArray("amount").length(); i++) o.append("thetotal", fee.getString("total"));
            return o;
        });
        PHP.put("studentattend.php", f -> records("attendance", f.get("username"), "date", "code", "type", "remark", "status", "role", "id"));
        PHP.put("studentbehave.php", f -> records("behaviour", f.get("username"), "date", "code", "behave", "remark", "status", "role", "id", "subject"));
        PHP.put("notificationmain.php", f -> {
            JSONObject a = account(f.get("username"));
            return notifications(n -> a != null && (sent(n, a.getString("username")) || "student".equals(f.get("msg")) && sent(n, a.optString("class"))));
        });
        PHP.put("notfeedback.php", f -> notifications(n -> n.getString("sender").equals(f.get("username"))));
        PHP.put("notfeedbackstudent.php", f -> recipients(f.get("notid"), a -> a.optString("class").equals(f.get("myclass"))));
        PHP.put("notfeedteacher.php", f -> recipients(f.get("notid"), a -> a.getString("role").matches("teacher|coor")));
        PHP.put("events.php", f -> columns(rows("events", null, null), "id", "title", "text", "date", "photo"));
        PHP.put("deleteevents.php", f -> type(remove("events", r -> named(r, f)) > 0 ? "ok" : "none"));
        PHP.put("getclassevents.php", f -> columns(rows("classposts", "class", f.get("code")).stream()              // the class's photos
                .filter(r -> r.get("etype").equals("classimage")).toList(), "id", "title", "text", "date", "photo"));
        PHP.put("getclasseventshonor.php", f -> columns(rows("classposts", "class", f.get("code")), "id", "title", "text", "date", "photo", "etype"));
        PHP.put("deletespecial.php", f -> type(remove("classposts", r -> named(r, f)) > 0 ? "ok" : "none"));
        PHP.put("fillteacherclass.php", StubServer::classesAndSubjects);
        PHP.put("fillclass.php", f -> new JSONObject().put("codes", classes(f.get("username"))));
        PHP.put("fillteachersubject.php", f -> {                                             // a coordinator's are those taught in their classes
            List<JSONObject> mine = rows("assignments", "user", f.get("username"));
            return new JSONObject().put("subjects", is(f.get("username"), "admin") ? db.getJSONArray("subjects") : new JSONArray(rows("assignments", null, null).stream()
                    .filter(r -> r.has("subject") && mine.stream().anyMatch(m -> m.get("class").equals(r.get("class")) && m.optString("subject", r.getString("subject")).equals(r.getString("subject"))))
                    .map(r -> r.getString("subject")).distinct().toList()));
        });
        PHP.put("selectterm2019.php", f -> new JSONObject().put("terms", db.getJSONArray("terms")));
        PHP.put("getgrades2019.php", f -> {
            JSONObject o = columns(rows("grades", "student", f.get("username")).stream().filter(r -> r.optString("term").equals(f.get("theterm"))).toList(), "subject", "date", "gradeover", "grade");
            return o.getJSONArray("subject").isEmpty() ? o.put("subject", new JSONArray().put("loading")) : o;   // the app's "no grades"
        });
        PHP.put("selectstudents2019.php", f -> {                                             // every student of the class
            JSONObject o = new JSONObject();
            for (JSONObject s : rows("accounts", "class", f.get("myclass"))) {
                JSONObject g = grade(s.getString("username"), f.get("myclass"), f.get("mysubject"), f.get("theterm"));
                o.append("names", s.get("name")).append("usernames", s.get("username")).append("gradeover", max(f.get("myclass"), f.get("mysubject")))
                        .append("grade", g == null ? "0" : g.get("grade")).append("remark", g == null ? "" : g.optString("remark"));
            }
            return o;
        });
        PHP.put("teachergrades2019temp.php", f -> putGrade(f, f.get("gradeover"), max(f.get("myclass"), f.get("title"))));   // the term comes as gradeover
        PHP.put("selectstudentgradestemp.php", f -> {                                        // the grades without a term, every student of the class
            JSONObject o = new JSONObject();
            for (JSONObject s : rows("accounts", "class", f.get("myclass"))) {
                JSONObject g = grade(s.getString("username"), f.get("myclass"), f.get("title"), "");
                o.append("name", s.get("name")).append("sid", s.get("username")).append("title", f.get("title")).append("grade", g == null ? "0" : g.get("grade"))
                        .append("gradeover", g == null ? max(f.get("myclass"), f.get("title")) : g.get("gradeover")).append("tid", g == null ? f.get("username") : g.get("teacher"));
            }
            return o;
        });
        PHP.put("teachergradestemp.php", f -> putGrade(f, "", f.get("gradeover")));
        PHP.put("deletegradestemp.php", f -> type(remove("grades", r -> r.get("class").equals(f.get("myclass"))
                && r.get("subject").equals(f.get("title")) && r.optString("term").isEmpty()) > 0 ? "ok" : "none"));
        PHP.put("getlesson2019.php", f -> new JSONObject().put("lesson", lesson(f, false).optString("lesson")));
        PHP.put("lesson2019.php", f -> { lesson(f, true).put("lesson", f.get("lesson")); return type("ok"); });
        PHP.put("driverstudents.php", f -> columns(rows("buses", "bus", f.get("bus")).stream()
                .flatMap(b -> b.getJSONArray("students").toList().stream()).map(s -> account((String) s))
                .map(a -> new JSONObject().put("code", a.get("class")).put("studentname", a.get("name")).put("studentusername", a.get("username"))).toList(),
                "code", "studentname", "studentusername"));
        PHP.put("filldriver.php", f -> {
            JSONObject child = account(f.get("studentusername"));
            return columns(rows("buses", null, null).stream().filter(b -> b.getJSONArray("students").toList().contains(f.get("studentusername")))
                    .map(b -> { JSONObject d = account(b.getString("driver"));
                        return new JSONObject().put("bus", b.get("bus")).put("name", d.get("name")).put("tel", d.get("tel"))
                                .put("driveruser", d.get("username")).put("location", child.optString("location")); })
                    .toList(), "bus", "name", "tel", "driveruser", "location");
        });
        PHP.put("updatelocation.php", f -> {
            JSONObject a = account(f.get("username"));
            if (a == null) return type("error");
            a.put("location", f.get("location"));
            return type("ok");
        });
        PHP.put("gpsnotifyer.php", StubServer::relay);
        PHP.put("sendselectedstudents.php", StubServer::relay);
        PHP.put("fillcoordinatorclass.php", StubServer::classesAndSubjects);
        PHP.put("studentsubject2020.php", f -> columns(rows("assignments", "class", f.get("myclass")).stream()
                .filter(r -> r.has("subject")).map(r -> new JSONObject().put("subject", r.get("subject"))
                .put("teachername", account(r.getString("user")).get("name"))).toList(), "subject", "teachername"));
        PHP.put("coorsubjects.php", PHP.get("studentsubject2020.php"));
        PHP.put("sendattachment.php", f -> {                                                 // TeacherAttachment: registers a document uploaded over FTP
            int id = rows("documents", null, null).stream().mapToInt(d -> Integer.parseInt(d.getString("id"))).max().orElse(0) + 1;
            JSONObject d = new JSONObject(f).put("id", String.valueOf(id)).put("date", f.get("mydate")).put("hidden", "no");
            db.getJSONArray("documents").put(d);
            for (JSONObject s : rows("accounts", "class", d.optString("receiver")))
                if (d.optString("studentid").isEmpty() || List.of(d.getString("studentid").split(",")).contains(s.getString("username"))) push(s.getString("username"), "111 " + d.optString("title"));
            return type("sent");
        });
        PHP.put("studentattash2020.php", f -> {                                              // "loading" = none
            String u = f.get("username");
            JSONObject o = columns(rows("documents", "receiver", f.get("myclass")).stream().filter(d -> d.optString("subject").equals(f.get("mysubject"))
                    && d.optString("hidden").equals("no") && (d.optString("studentid").isEmpty() || !is(u, "student")
                    || List.of(d.getString("studentid").split(",")).contains(u))).toList(), "title", "date", "filetype", "remark", "attachment");
            return o.getJSONArray("title").isEmpty() ? columns(List.of(new JSONObject().put("title", "loading")), "title", "date", "filetype", "remark", "attachment") : o;
        });
        PHP.put("attachoutbox.php", f -> columns(rows("documents", "username", f.get("username")), "title", "date", "attachment", "id", "receiver", "filetype", "remark", "hidden"));
        PHP.put("updatedocument.php", f -> type(document(f.get("theid"), f.get("username"))
                .map(d -> d.put("title", f.get("thetitle")).put("remark", f.get("theremark"))).isPresent() ? "updated" : "none"));
        PHP.put("updatedocumenthidden.php", f -> type(document(f.get("theid"), f.get("username"))             // the flag comes as thetitle
                .map(d -> d.put("hidden", f.get("thetitle"))).isPresent() ? "updated" : "none"));
        PHP.put("deleteattac.php", f -> type(remove("documents", d -> d.optString("id").equals(f.get("id"))
                && d.optString("username").equals(f.get("username"))) > 0 ? "deleted" : "none"));
        PHP.put("fillteacherclassagenda2019.php", StubServer::classesAndSubjects);
        PHP.put("createliveclasses.php", f -> {                                              // the class's sessions of [mydate, mydate+2]
            LocalDate d = LocalDate.parse(f.get("mydate"));
            return columns(rows("livesessions", "class", f.get("myclass")).stream().filter(r -> !LocalDate.parse(r.getString("thedate")).isBefore(d)
                    && !LocalDate.parse(r.getString("thedate")).isAfter(d.plusDays(2))).toList(), LIVE);
        });
        PHP.put("fillteacherliveclass.php", StubServer::liveday);
        PHP.put("fillcoordinatorliveclass.php", StubServer::liveday);
        PHP.put("liveclassregister2.php", f -> {                                             // recc "Weekly" (spinner5) adds the next three weeks
            int id = rows("livesessions", null, null).stream().mapToInt(r -> Integer.parseInt(r.getString("theid"))).max().orElse(0);
            for (String n : "Weekly".equals(f.get("recc")) ? new String[]{"", "2", "3", "4"} : new String[]{""})
                db.getJSONArray("livesessions").put(new JSONObject().put("theid", "" + ++id).put("class", f.get("myclass")).put("theusername", f.get("username"))
                        .put("thedate", f.get("mydate" + n)).put("mydatetime", f.get("mydatetime" + n)).put("agenda", f.get("myagenda")).put("subject", f.get("mysubject"))
                        .put("type", f.get("mytype")).put("time", f.get("mytime")).put("response", f.get("response")).put("diff", f.get("diff")).put("attach", f.get("attach")));
            return type("ok");
        });
        PHP.put("updatelive.php", f -> {
            for (JSONObject r : rows("livesessions", "theid", f.get("theid"))) r.put("agenda", f.get("thelink"));
            return type("ok");
        });
        PHP.put("deletelive2.php", f -> type(remove("livesessions", r -> r.get("theid").equals(f.get("theid"))        // the session and its series
                || r.get("class").equals(f.get("thecode")) && r.get("subject").equals(f.get("thesubject")) && r.get("time").equals(f.get("thetime"))
                && List.of(f.get("thedate2"), f.get("thedate3"), f.get("thedate4")).contains(r.get("thedate"))) > 0 ? "ok" : "none"));
        PHP.put("registerliveattend2021.php", f -> {
            if (rows("liveattendance", "sessionid", f.get("sessionid")).stream().noneMatch(r -> r.get("studentusername").equals(f.get("studentusername"))))
                db.getJSONArray("liveattendance").put(new JSONObject(f));
            return type("ok");
        });
        PHP.put("sendliveclass.php", f -> {
            for (JSONObject a : rows("accounts", "class", f.get("myclass"))) push(a.getString("username"), f.get("msg"));
            return new JSONObject().put("status", "ok");
        });
        PHP.put("liveattendance.php", f -> {                                                 // LiveAttendance: who joined a session, who of the class did not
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
        PHP.put("fillteacheragendatemp.php", StubServer::agendaGrid);
        PHP.put("fillcoordinateagendatemp.php", StubServer::agendaGrid);
        PHP.put("uploadagenda2020temp2.php", f -> {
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
        PHP.put("agendaanotify2.php", f -> {
            for (JSONObject a : rows("accounts", "class", f.get("myclass"))) push(a.getString("username"), f.get("msg") + " " + f.get("notificationid"));
            return new JSONObject().put("status", "sent");
        });
        PHP.put("createagenda.php", f -> {                                                   // mydate is y/M/d
            String day = java.time.LocalDate.parse(f.get("mydate"), java.time.format.DateTimeFormatter.ofPattern("y/M/d")).toString(), text = "";
            for (JSONObject r : rows("agenda", "class", f.get("myclass"))) if (r.get("date").equals(day)) text += "---" + r.get("subject") + "---\n" + r.get("agenda") + "\n\n";
            return new JSONObject().put("agenda", text);
        });
        PHP.put("studentlessons2020.php", f -> {
            JSONObject o = new JSONObject().put("lesson", new JSONArray()).put("subject", new JSONArray());
            for (JSONObject r : rows("lessons", "class", f.get("myclass"))) { o.getJSONArray("lesson").put(r.get("lesson")); o.getJSONArray("subject").put(r.get("subject")); }
            return o;
        });
        PHP.put("createphotoagenda.php", f -> new JSONObject().put("agenda", new JSONArray(rows("photos", "class", f.get("code")).stream()
                .filter(r -> r.get("date").equals(f.get("date"))).map(r -> r.get("url")).toList())));
        PHP.put("photoagenda.php", f -> {
            db.getJSONArray("photos").put(new JSONObject().put("class", f.get("code")).put("date", f.get("date")).put("url", f.get("agenda")).put("username", f.get("username")));
            return type("ok");
        });
        PHP.put("uploadserverandroid.php", f -> {                                             // kept where social.php's fr serves it
            try {
                Path file = docroot.resolve(java.net.URI.create(db.getJSONObject("settings").getString("fr")).getPath().substring(1)).resolve(f.get("fname"));
                Files.createDirectories(file.getParent());
                Files.write(file, java.util.Base64.getMimeDecoder().decode(f.get("image")));
            } catch (java.io.IOException e) { throw new java.io.UncheckedIOException(e); }
            return type("ok");
        });
        PHP.put("getmyresponse.php", f -> responses(f, f.get("username")));
        PHP.put("studentresponse.php", f -> {
            remove("responses", r -> r.get("username").equals(f.get("username")) && r.get("class").equals(f.get("code")) && r.get("subject").equals(f.get("mysubject")) && r.get("date").equals(f.get("mydate")));
            JSONObject r = new JSONObject().put("username", f.get("username")).put("studentname", f.get("studentname")).put("class", f.get("code"))
                    .put("subject", f.get("mysubject")).put("date", f.get("mydate")).put("studentcomment", f.get("studentcomment")).put("teachercomment", f.get("teachercomment")).put("rate", f.get("rate"));
            for (int i = 1; i <= 8; i++) r.put("attach" + i, f.get("attach" + i));
            db.getJSONArray("responses").put(r);
            return type("ok");
        });
        PHP.put("updatecomment.php", f -> type(response(f, f.get("username")).map(r -> r.put("studentcomment", f.get("studentcomment"))).isPresent() ? "ok" : "none"));
        PHP.put("deleteresponse.php", f -> type(response(f, f.get("username")).map(r -> remove("responses", r::equals)).isPresent() ? "ok" : "none"));
        PHP.put("fillresponseteacher.php", f -> responses(f, null).put("totalclass", new JSONArray().put(String.valueOf(rows("accounts", "class", f.get("code")).size()))));
        PHP.put("teacherresponserate.php", f -> type(response(f, f.get("username")).map(r -> r.put("rate", f.get("rate")).put("teachercomment", f.get("comment"))).isPresent() ? "ok" : "none"));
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

    /** "<y-M-d>-<class>.jpg": the last photo registered for that class and day by photoagenda.php. */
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

    /** The subjects the user manages in a class, that day's sessions of the class, and the user's documents to attach. */
    static JSONObject liveday(Map<String, String> f) {
        JSONObject c = classesAndSubjects(f), o = new JSONObject().put("names", new JSONArray()).put("title", new JSONArray()).put("attachments", new JSONArray());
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

    /** Whether a notification went to a user or class (its "to" lists both). */
    static boolean sent(JSONObject n, String to) {
        return n.getJSONArray("to").toList().contains(to);
    }

    static JSONObject notifications(Predicate<JSONObject> p) {
        JSONObject o = new JSONObject().put("notification", new JSONArray()).put("date", new JSONArray()).put("notid", new JSONArray());
        for (JSONObject n : rows("notifications", null, null))
            if (p.test(n)) {
                o.getJSONArray("notification").put(n.get("text"));
                o.getJSONArray("date").put(n.get("date"));
                o.getJSONArray("notid").put(n.get("notid"));
            }
        return o;
    }

    /** The accounts a notification reached, by name or by class, that match p. */
    static JSONObject recipients(String notid, Predicate<JSONObject> p) {
        JSONObject o = new JSONObject().put("names", new JSONArray()).put("usernames", new JSONArray());
        for (JSONObject n : rows("notifications", "notid", notid))
            for (JSONObject a : rows("accounts", null, null))
                if (p.test(a) && (sent(n, a.getString("username")) || sent(n, a.optString("class", null)))) {
                    o.getJSONArray("names").put(a.get("name"));
                    o.getJSONArray("usernames").put(a.get("username"));
                }
        return o;
    }

    /** Sends a message to every device of one user. */
    static JSONObject relay(Map<String, String> f) {
        push(f.get("username"), f.get("msg"));
        return new JSONObject().put("status", "sent");
    }

    /** The subjects a user may post for in a class with that day's agenda entry, and the class's documents to attach ("none" first). */
    static Object agendaGrid(Map<String, String> f) {
        JSONObject o = new JSONObject(), cs = classesAndSubjects(f);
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
        for (JSONObject d : rows("documents", "receiver", f.get("myclass"))) {
            o.getJSONArray("title").put(d.get("title")); o.getJSONArray("attachments").put(d.get("attachment")); o.getJSONArray("subject").put(d.get("subject"));
        }
        return o;
    }

    static JSONObject type(String t) { return new JSONObject().put("type", t); }

    static boolean is(String u, String role) { JSONObject a = account(u); return a != null && a.getString("role").equals(role); }

    /** Classes a user sees: all for the admin, a student's own, else those of their assignments. */
    static JSONArray classes(String u) {
        JSONObject a = account(u);
        if (is(u, "admin")) return db.getJSONArray("classes");
        if (a != null && a.has("class")) return new JSONArray().put(a.get("class"));
        return new JSONArray(rows("assignments", "user", u).stream().map(r -> r.getString("class")).distinct().toList());
    }

    /** The maximum grade configured for a class and subject. */
    static String max(String cls, String subject) {
        for (JSONObject r : rows("maxima", "class", cls)) if (r.getString("subject").equals(subject)) return r.getString("max");
        return "100";
    }

    static JSONObject grade(String student, String cls, String subject, String term) {
        for (JSONObject r : rows("grades", "student", student))
            if (r.get("class").equals(cls) && r.get("subject").equals(subject) && r.optString("term").equals(term)) return r;
        return null;
    }

    /** Saves one grade sent as teachergrades2019temp.php/teachergradestemp.php do (title = subject, studentid = student). */
    static JSONObject putGrade(Map<String, String> f, String term, String max) {
        JSONObject r = grade(f.get("studentid"), f.get("myclass"), f.get("title"), term);
        if (r == null) db.getJSONArray("grades").put(r = new JSONObject().put("student", f.get("studentid")).put("class", f.get("myclass")).put("subject", f.get("title")).put("term", term));
        r.put("grade", f.get("grade")).put("gradeover", max).put("remark", f.getOrDefault("remark", "")).put("teacher", f.get("username")).put("date", f.get("mydate"));
        return type("ok");
    }

    /** The lesson text row of a teacher for a term, class and subject (made when asked to). */
    static JSONObject lesson(Map<String, String> f, boolean make) {
        for (JSONObject r : rows("lessons", "teacher", f.get("username")))
            if (r.get("term").equals(f.get("term")) && r.get("class").equals(f.get("code")) && r.get("subject").equals(f.get("subject"))) return r;
        JSONObject r = new JSONObject().put("teacher", f.get("username")).put("term", f.get("term")).put("class", f.get("code")).put("subject", f.get("subject"));
        if (make) db.getJSONArray("lessons").put(r);
        return r;
    }

    /** A user's classes, and the (class, subject) pairs taught there that they manage: their own, or all for a coordinator. */
    static JSONObject classesAndSubjects(Map<String, String> f) {
        JSONArray codes = classes(f.get("username"));
        boolean coor = is(f.get("username"), "coor");
        List<JSONObject> pairs = rows("assignments", null, null).stream().filter(r -> r.has("subject") && codes.toList().contains(r.getString("class"))
                && (coor || r.getString("user").equals(f.get("username")))).map(r -> new JSONObject().put("allcodes", r.get("class")).put("allsubjects", r.get("subject"))).toList();
        return columns(pairs, "allcodes", "allsubjects").put("codes", codes);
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

    /** Whether photourl names the row: its photo, or its id as the news and class-event rows show it under that name. */
    static boolean named(JSONObject r, Map<String, String> f) {
        return r.get("id").equals(f.get("photourl")) || r.get("photo").equals(f.get("photourl"));
    }

    /** Rows as the app reads them: one array per key, in row order ("" where a row has no such key). */
    static JSONObject columns(List<JSONObject> rows, String... keys) {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, new JSONArray(rows.stream().map(r -> r.optString(k)).toList()));
        return o;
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
                else if (path.startsWith("/_store")) {
                    Object t = path.length() > 8 ? db.get(path.substring(8)) : db;
                    if (ex.getRequestMethod().equals("POST")) f.forEach(((JSONObject) t)::put);
                    out = t.toString().getBytes(UTF_8);
                }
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
