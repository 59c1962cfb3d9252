/*
 * Exercises the deployed web application end to end: login by password, sid, driver and customer
 * accounts, captcha, logout redirects, the login filter, and the request filters and listeners. A
 * Probe servlet is added behind web.xml's filters to show the charset, connection closing and
 * rollback on failure. The tests go through http(), which carries one session cookie in a static
 * field. Each test therefore sets cookie to null whenever it needs a new anonymous session. Fixed
 * rows with id 9001 are recreated before the class runs, and the test thread closes its own
 * connections after each direct database read.
 */
package com.servlet;

import static org.junit.Assert.*;

import com.data.Dao;
import com.data.jdbcInstance.ConnFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.webapp.WebAppContext;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.logicalcobwebs.proxool.ProxoolFacade;

/** The web application of web.xml in Jetty, on the MariaDB of schema.sql, through real HTTP requests. */
public class WebAppTest {
	/**
	 * All state is static and shared across tests, so tests must reset cookie rather than rely on
	 * what an earlier test left.
	 */
	static Server server;
	static WebAppContext app;
	static String base, cookie;
	/**
	 * Proxool aliases seen just after startup, checked later to prove the pools were created by
	 * the application.
	 */
	static String[] aliasesAtStart;
	/**
	 * Set by Probe on the server thread so a test can check afterwards that the filter closed the
	 * request's connection.
	 */
	static Connection probeConn;

	/** A page behind web.xml's filters: answers the request charset; with fail, inserts in a transaction and throws (fail=io: an IOException). */
	public static class Probe extends HttpServlet {
		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
			try {
				// Any fail value starts a transaction and inserts a PROBE row, which the rollback
				// must later remove.
				if (req.getParameter("fail") != null) {
					Dao.begin();
					Dao.exec("INSERT INTO IDS (TABLENAME, MAXID, MAXNO) VALUES (?, ?, ?)", new Object[] {"PROBE", 1, 0});
				}
				probeConn = ConnFactory.currentConn("main");
			} catch (Exception e) {
				throw new IOException(e);
			}
			// fail=io throws a checked IOException and any other fail value throws a runtime
			// exception, so both paths of the rollback handling are covered.
			if ("io".equals(req.getParameter("fail"))) throw new IOException("probe failure");
			if (req.getParameter("fail") != null) throw new IllegalStateException("probe failure");
			res.getWriter().print("probe " + req.getCharacterEncoding());
		}
	}

	static class Answer {
		int status;
		String type, location;
		byte[] body;

		/**
		 * Decodes the body as UTF-8 before parsing, matching the JSON answers the login endpoint
		 * sends.
		 */
		JSONObject json() throws IOException {
			return new JSONObject(new String(body, "UTF-8"));
		}
	}

	/** GET, or a form POST when form is given; keeps the session cookie. */
	static Answer http(String path, String form) throws IOException {
		return http(path, form, null);
	}

	/**
	 * Redirects are not followed so tests can read the 302 status and Location; any Set-Cookie
	 * reply replaces the stored cookie with just its name=value part.
	 */
	static Answer http(String path, String form, String accept) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setInstanceFollowRedirects(false);
		if (accept != null) c.setRequestProperty("Accept", accept);
		if (cookie != null) c.setRequestProperty("Cookie", cookie);
		if (form != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes("UTF-8"));
		}
		Answer a = new Answer();
		a.status = c.getResponseCode();
		a.type = c.getContentType();
		a.location = c.getHeaderField("Location");
		if (c.getHeaderField("Set-Cookie") != null) cookie = c.getHeaderField("Set-Cookie").split(";")[0];
		// For status 400 and above the body comes from the error stream, which can be null; the
		// read loop checks for that.
		InputStream in = a.status < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; in != null && (b = in.read()) != -1;) out.write(b);
		a.body = out.toByteArray();
		return a;
	}

	/**
	 * The isAjaxLogin flag makes /login answer with JSON; without it the same form gets a 302
	 * redirect, as loginByNameAndPassword shows.
	 */
	static JSONObject login(String form) throws IOException {
		return http("/login", "isAjaxLogin=true&" + form).json();
	}

	/**
	 * Returns the first row for the id, then closes the test thread's connections so no open
	 * connection is kept between requests.
	 */
	static Map row(String sql, Object id) throws Exception {
		Map row = (Map) Dao.dataList(sql, new Object[] {id}).get(0);
		ConnFactory.closeConns();
		return row;
	}

	/**
	 * Finds the server-side session from the value after '=' in the stored cookie and reads the
	 * captcha text the server keeps there.
	 */
	static String verifyCodeInSession() {
		SessionHandler sessions = app.getSessionHandler();
		return (String) sessions.getSession(sessions.getSessionIdManager().getId(cookie.split("=")[1])).getAttribute("verifyCode");
	}

	/**
	 * Port 0 lets the OS pick a free port, which is then read back from the connector to build
	 * base; the 9001 rows are deleted before being inserted so a run left over from before cannot
	 * break the inserts.
	 */
	@BeforeClass
	public static void start() throws Exception {
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		app = new WebAppContext("src/main/webapp", "/web");
		app.setParentLoaderPriority(true);
		app.addServlet(Probe.class, "/probe");
		server.setHandler(app);
		server.start();
		aliasesAtStart = ProxoolFacade.getAliases();
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/web";
		for (String table : new String[] {"S_USER WHERE USER_ID", "T_DRIVER_INFO WHERE DRIVER_INFO_ID", "S_CORP_CONTACT WHERE CORP_CONTACT_ID"})
			Dao.exec("DELETE FROM YHBS." + table + " = ?", new Object[] {9001});
		Dao.exec("DELETE FROM IDS WHERE TABLENAME = ?", new Object[] {"PROBE"});
		Dao.exec("INSERT INTO YHBS.S_USER (USER_ID, LOGINNAME, REAL_NAME, PASSWORD) VALUES (?, ?, ?, ?)", new Object[] {9001, "TESTER", "Tester", "secret"});
		Dao.exec("INSERT INTO YHBS.T_DRIVER_INFO (DRIVER_INFO_ID, DRIVER_NAME, CONTACT_CELL, PASSWORD) VALUES (?, ?, ?, ?)", new Object[] {9001, "Driver", "13900000001", "drive"});
		Dao.exec("INSERT INTO YHBS.S_CORP_CONTACT (CORP_CONTACT_ID, CELL, NAME_ZH, PASSWORD, PERSON_KIND) VALUES (?, ?, ?, ?, ?)", new Object[] {9001, "13900000002", "Customer", "cust", 1});
		ConnFactory.closeConns();
	}

	/**
	 * After the server stops, the pool list must be empty, showing that shutdown destroyed every
	 * pool the application created.
	 */
	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		assertEquals("InitContextListener destroys DBConfig's pools at stop", 0, ProxoolFacade.getAliases().length);
	}

	@Test
	public void loginByNameAndPassword() throws Exception {
		cookie = null;
		// An empty password is not counted as an error; each wrong one raises the count by one,
		// and once it reaches 3 even the right password fails without a verify code and leaves the
		// count at 3.
		assertEquals(0, login("login=tester&password=").getInt("passWrodErrorTime"));
		for (int i = 1; i <= 3; i++) assertEquals(i, login("login=tester&password=wrong").getInt("passWrodErrorTime"));
		JSONObject noCode = login("login=tester&password=secret");
		assertFalse(noCode.getBoolean("success"));
		assertEquals(3, noCode.getInt("passWrodErrorTime"));

		// A new session with only one error can log in without a code; the session id must change
		// on login, and the returned sid and a LOGIN_TIME between the two clock readings are
		// stored on the user row.
		cookie = null;
		login("login=tester&password=wrong");
		String anonymous = cookie;
		long before = System.currentTimeMillis();
		JSONObject ok = login("login=tester&password=secret");
		long after = System.currentTimeMillis();
		assertTrue(ok.getBoolean("success"));
		assertNotEquals("a login gives the session a new id", anonymous, cookie);
		Map user = row("SELECT SID, LOGIN_TIME FROM YHBS.S_USER WHERE USER_ID = ?", 9001);
		assertEquals(ok.getString("sid"), user.get("SID"));
		long at = Timestamp.valueOf((LocalDateTime) user.get("LOGIN_TIME")).getTime();
		assertTrue(before + " <= " + at + " <= " + after, before <= at && at <= after);

		cookie = null;
		// A login that is not marked as ajax redirects to the application root with a timestamp
		// query parameter.
		Answer redirect = http("/login", "login=tester&password=secret");
		assertEquals(302, redirect.status);
		assertTrue(redirect.location, redirect.location.startsWith(base + "?timestamp="));

		String driverSid = login("isDriver=true&login=13900000001&password=drive").getString("sid");
		assertEquals(driverSid, row("SELECT SID FROM YHBS.T_DRIVER_INFO WHERE DRIVER_INFO_ID = ?", 9001).get("SID"));
		String customerSid = login("isCustomer=true&login=13900000002&password=cust").getString("sid");
		assertEquals(customerSid, row("SELECT SID FROM YHBS.S_CORP_CONTACT WHERE CORP_CONTACT_ID = ?", 9001).get("SID"));
	}

	@Test
	public void sidLoginAndLogout() throws Exception {
		cookie = null;
		String sid = login("login=tester&password=secret").getString("sid");
		cookie = null;
		// A wrong sid fails; a valid one logs in on a new session id and issues a new sid, which
		// replaces the stored one, and the same holds for customers.
		assertFalse(login("login=tester&sid=wrong").getBoolean("success"));
		String anonymous = cookie;
		JSONObject again = login("login=tester&sid=" + URLEncoder.encode(sid, "UTF-8"));
		assertTrue(again.getBoolean("success"));
		assertNotEquals(anonymous, cookie);
		assertEquals(again.getString("sid"), row("SELECT SID FROM YHBS.S_USER WHERE USER_ID = ?", 9001).get("SID"));
		String customerSid = login("isCustomer=true&login=13900000002&password=cust").getString("sid");
		JSONObject customer = login("isCustomer=true&login=13900000002&sid=" + URLEncoder.encode(customerSid, "UTF-8"));
		assertTrue(customer.getBoolean("success"));
		assertEquals(customer.getString("sid"), row("SELECT SID FROM YHBS.S_CORP_CONTACT WHERE CORP_CONTACT_ID = ?", 9001).get("SID"));
		assertEquals(302, http("/login", "login=tester&sid=" + URLEncoder.encode(again.getString("sid"), "UTF-8")).status);

		assertTrue(login("logout=true").getBoolean("success"));
		// A logout url inside the application is honoured, while an absolute URL to another host
		// falls back to the application root.
		assertEquals(base + "/home", http("/login", "logout=true&url=/web/home").location);
		assertEquals(base + "/", http("/login", "logout=true&url=http://elsewhere.example/home").location);
	}

	@Test
	public void captchaImageAndCode() throws Exception {
		cookie = null;
		// Three wrong passwords make the captcha required; the image is checked as JPEG by its FF
		// D8 start bytes.
		for (int i = 0; i < 3; i++) login("login=tester&password=wrong");
		Answer image = http("/verifyCode", null);
		assertTrue(image.type, image.type.startsWith("image/jpeg"));
		assertEquals(0xFFD8, (image.body[0] & 0xFF) << 8 | image.body[1] & 0xFF);
		String code = verifyCodeInSession();
		// The guess is chosen to differ from the session's code, so this attempt must fail; the
		// code is then read again before the real attempt, which passes in lower case.
		assertFalse(login("login=tester&password=secret&verifyCode=" + (code.equals("AAAA") ? "BBBB" : "AAAA")).getBoolean("success"));
		code = verifyCodeInSession();
		assertTrue(login("login=tester&password=secret&verifyCode=" + code.toLowerCase()).getBoolean("success"));
	}

	@Test
	public void loginFilterNeedsLoggedInSession() throws Exception {
		cookie = null;
		// Asking for JSON makes the login filter answer with a failedReason; a plain request is
		// redirected to login.html instead.
		assertEquals("sessionStateInvalid", http("/probe", null, "application/json").json().getString("failedReason"));
		login("login=tester&password=secret");
		assertEquals(200, http("/probe", null).status);
		login("logout=true");
		assertEquals("sessionStateInvalid", http("/probe", null, "application/json").json().getString("failedReason"));

		cookie = null;
		assertEquals(base + "/login.html", http("/probe?page=2", null).location);
		assertEquals(200, http("/login.html", null).status);
		// After that redirect, a plain login sends the browser back to the first requested page
		// and query, with a timestamp appended, and that page now answers 200.
		String back = http("/login", "login=tester&password=secret").location;
		assertTrue(back, back.startsWith(base + "/probe?page=2&timestamp="));
		assertEquals(200, http(back.substring(base.length()), null).status);
	}

	@Test
	public void filtersAndListeners() throws Exception {
		assertTrue(Arrays.asList(aliasesAtStart).contains("main"));
		cookie = null;
		login("login=tester&password=secret");
		// The charset filter has set the request to UTF-8, and the request's connection is closed
		// once the request ends, even when the page failed.
		assertEquals("probe UTF-8", new String(http("/probe", null).body, "UTF-8"));
		assertTrue(probeConn.isClosed());
		assertEquals(500, http("/probe?fail=true", null).status);
		assertTrue(probeConn.isClosed());
		// After both failing requests no PROBE row exists, so the transaction was rolled back for
		// the runtime exception and for the IOException alike.
		assertEquals(0, Dao.dataList("SELECT * FROM IDS WHERE TABLENAME = ?", new Object[] {"PROBE"}).size());
		assertEquals(500, http("/probe?fail=io", null).status);
		assertEquals(0, Dao.dataList("SELECT * FROM IDS WHERE TABLENAME = ?", new Object[] {"PROBE"}).size());
		ConnFactory.closeConns();
	}
}
