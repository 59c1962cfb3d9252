/*
 * Starts Jetty with a servlet context that has RequestListener and CharsetFilter, and a Pages
 * servlet that calls FileUtil and ServletUtil on the current request. The tests call it through
 * HttpUtil clients for multipart upload and download, GET and POST echoes, serialized answers and
 * form logins. Uploads are written to a temporary directory that is deleted at the end, and the
 * static counter followed records hits on /follow from the login flows.
 */
package com.util;

import static org.junit.Assert.*;

import com.servlet.filter.CharsetFilter;
import com.servlet.listener.RequestListener;
import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.*;
import javax.servlet.DispatcherType;
import javax.servlet.http.*;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs the utilities inside a servlet context that joins RequestListener and CharsetFilter, on 127.0.0.1. */
public class FileAndHttpUtilTest {
	static Server server;
	static String url;
	static File dir;
	/**
	 * Counts requests to /follow; logsInThroughForms expects one per successful form login.
	 */
	static int followed;

	/** The application's pages: upload, download, echo, a serialized answer, and a form login with a CAS-style token. */
	public static class Pages extends HttpServlet {
		@Override
		protected void service(HttpServletRequest req, HttpServletResponse resp) throws java.io.IOException {
			String path = req.getPathInfo();
			HttpSession session = req.getSession();
			try {
				if (path.equals("/upload")) {
					// Parameters are read through ServletUtil without being handed req, so these
					// calls rely on the context that the listener and filter provide; "to" is an
					// optional path below the upload directory.
					String to = ServletUtil.getParamDual("to", "");
					FileUtil.Upload u = FileUtil.upload(ServletUtil.getThRequest(), null, 0, 0L, 0L, dir.getPath() + to);
					ServletUtil.write(u.getFieldValue("note") + " " + Arrays.toString(u.getFieldValues("file")));
				} else if (path.equals("/download")) {
					if (ServletUtil.getBoolean("inline")) FileUtil.show(ServletUtil.getParam("f"));
					else FileUtil.downLoad(ServletUtil.getParam("f"));
				} else if (path.equals("/echo")) {
					ServletUtil.write(req.getMethod() + " " + Arrays.toString(req.getParameterValues("a")) + " " + req.getParameter("b"));
				} else if (path.equals("/object")) {
					// Writes the sorted parameter names as a serialized Java object, for the
					// client's object-reading mode.
					new ObjectOutputStream(resp.getOutputStream()).writeObject(new TreeSet(req.getParameterMap().keySet()));
				} else if (path.equals("/page")) {
					// The page issues a token built from the session id and keeps it in the
					// session, so a login from another session fails the token check.
					session.setAttribute("lt", "LT-" + session.getId());
					ServletUtil.write("<input name=\"lt\" value=\"LT-" + session.getId() + "\"/>");
				} else if (path.equals("/login")) {
					// The user and password field names come from query parameters; the token is
					// checked only when the form sends one.
					String user = req.getParameter(ServletUtil.getParamDual("userField", "username"));
					boolean ok = "pw".equals(req.getParameter(ServletUtil.getParamDual("passwordField", "password")))
							&& (req.getParameter("lt") == null || req.getParameter("lt").equals(session.getAttribute("lt")));
					session.setAttribute("user", ok ? user : null);
					// The login answers with a redirect either way, home on success and back to
					// page on failure.
					resp.sendRedirect(ok ? "home" : "page");
				} else if (path.equals("/home")) {
					ServletUtil.write("welcome " + session.getAttribute("user"));
				} else if (path.equals("/follow")) {
					followed++;
				}
			} catch (Exception e) {
				throw new java.io.IOException(e);
			}
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		dir = Files.createTempDirectory("upload").toFile();
		server = new Server(new java.net.InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addEventListener(new RequestListener());
		// Both init parameters turn on the charset filter for requests and responses, which lets
		// non-ASCII form values arrive intact.
		FilterHolder charset = context.addFilter(CharsetFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		charset.setInitParameter("request", "true");
		charset.setInitParameter("response", "true");
		context.addServlet(new ServletHolder(new Pages()), "/app/*");
		server.setHandler(context);
		server.start();
		// The port chosen by the OS is read from the server URI after start.
		url = "http://127.0.0.1:" + server.getURI().getPort() + "/app/";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		FileUtil.delAllFile(dir.getPath());
	}

	@Test
	public void uploadsAndDownloadsFilesThroughTheCurrentRequest() throws Exception {
		File src = File.createTempFile("src_", ".txt");
		FileUtil.write("file body", src);
		// File parts are keyed by a file path or by a byte array, each mapped to the form field
		// name "file".
		Map files = new HashMap();
		files.put(src.getPath(), "file");
		files.put("bytes".getBytes(), "file");
		// The last argument false returns the body as text; getsPostsAndReadsTextAndObjects passes
		// true to get a deserialized object back.
		Object answer = HttpUtil.getResponseStatus(HttpUtil.getHttpClient(), url + "upload", null,
				Collections.singletonMap("note", "hi"), files, false).getResponse();
		assertTrue(answer.toString(), answer.toString().startsWith("hi ["));
		assertEquals("file body", FileUtil.readString(new File(dir, src.getName())));
		// With to=/sub/named.txt the upload is stored under that name in a sub-directory instead
		// of under the source file's name.
		HttpUtil.getResponseStatus(HttpUtil.getHttpClient(), url + "upload?to=/sub/named.txt", null, null,
				Collections.singletonMap(src.getPath(), "file"), false);
		assertEquals("file body", FileUtil.readString(new File(dir, "sub/named.txt")));

		HttpClient client = HttpUtil.getHttpClient();
		HttpResponse resp = client.execute(HttpUtil.getHttpGet(url + "download?inline=false&f=" + src.getPath()));
		// inline=false sends the file as an attachment and inline=true shows it inline; both use
		// the source file's name.
		assertEquals("attachment;filename=\"" + src.getName() + "\"", resp.getFirstHeader("Content-disposition").getValue());
		assertTrue(resp.getFirstHeader("Content-Type").getValue().startsWith("text/plain"));
		assertEquals("file body", org.apache.http.util.EntityUtils.toString(resp.getEntity()));
		resp = client.execute(HttpUtil.getHttpGet(url + "download?inline=true&f=" + src.getPath()));
		assertEquals("inline;filename=\"" + src.getName() + "\"", resp.getFirstHeader("Content-disposition").getValue());
		org.apache.http.util.EntityUtils.consume(resp.getEntity());
		src.delete();
	}

	@Test
	public void uploadsTextFieldsInTheGivenCharset() throws Exception {
		// A non-ASCII text field must come back unchanged next to a byte-array file part.
		Object answer = HttpUtil.getResponseStatus(HttpUtil.getHttpClient(), url + "upload", null,
				Collections.singletonMap("note", "grüß"), Collections.singletonMap("bytes".getBytes(), "file"), false).getResponse();
		assertTrue(answer.toString(), answer.toString().startsWith("grüß ["));
	}

	@Test
	public void getsPostsAndReadsTextAndObjects() throws Exception {
		HttpUtil.ResponseStatus get = HttpUtil.getResponseStatus(HttpUtil.getHttpGet(url + "echo?a=1&b=x"));
		assertEquals(200, get.getResponseCode());
		assertEquals("GET [1] x", get.getResponse());
		Map form = new HashMap();
		// A list value is sent as repeated parameters, so a arrives as [1, 2].
		form.put("a", Arrays.asList(1, 2));
		form.put("b", "grüß");
		assertEquals("POST [1, 2] grüß", HttpUtil.getResponseStatus(url + "echo", form).getResponse());
		assertEquals(new TreeSet(Arrays.asList("a", "b")),
				HttpUtil.getResponseStatus(HttpUtil.getHttpClient(), url + "object", null, form, null, true).getResponse());
	}

	@Test
	public void logsInThroughForms() throws Exception {
		// Each row gives a login kind (null for the default) and the user and password field names
		// that kind posts.
		String[][] kinds = { { "cas", "username", "password" }, { "josso", "josso_username", "josso_password" },
				{ "container", "j_username", "j_password" }, { null, "username", "password" } };
		for (String[] k : kinds) {
			String login = url + "login?userField=" + k[1] + "&passwordField=" + k[2];
			// Each kind is tried with the right password and with a wrong one; only the successful
			// calls pass a follow URL, which is why followed ends at 4.
			assertEquals("welcome ann", HttpUtil.getResponseStatus(url + "page", login, url + "follow", null, "ann", "pw", k[0]).getResponse());
			assertNotEquals("welcome ann", HttpUtil.getResponseStatus(url + "page", login, null, null, "ann", "no", k[0]).getResponse());
		}
		assertEquals(4, followed);
		// The login can also be driven by a property map giving the user name, the password and
		// the login kind, here with userName as the user field.
		Map prop = new HashMap();
		prop.put("userName", "bo");
		prop.put("password", "pw");
		prop.put("authenticateType", "cas");
		assertEquals("welcome bo", HttpUtil.getResponseStatus(HttpUtil.getHttpClient(), url + "page", null,
				url + "login?userField=userName", null, prop, false).getResponse());
	}
}
