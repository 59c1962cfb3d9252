/*
 * Builds Apache HttpClient 4.x clients, POST requests and a small result holder, then chains them
 * into one-shot calls and scripted form logins. getHttpClient sets timeouts, cookie policy, proxy
 * credentials, redirect handling and an optional TLS scheme. getHttpPost turns parameter and file
 * maps into a URL-encoded or multipart body. getResponseStatus runs a request and reads the reply
 * into ResponseStatus, either as text or as one serialized Java object. The login overloads send
 * several requests through one client, so its cookie store carries the session from the login page
 * to the login form and an optional follow-up URL.
 */
package com.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.AuthPolicy;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.DefaultRedirectStrategy;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParamBean;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	/**
	 * Picks the form field names that the login POST carries for authenticateType. "cas", "josso"
	 * and "container" each get their own names plus fixed extra fields. Any other value, null
	 * included, falls back to plain username and password. The returned map is a new mutable
	 * HashMap, so callers can add fields such as lt.
	 */
	public static Map<String, String> loginParamMap(String userName, String password, String authenticateType) {
		Map<String, String> ret = new HashMap<String, String>();
		if ("cas".equals(authenticateType)) {
			ret.put("username", userName);
			ret.put("password", password);
			ret.put("_eventId", "submit");
			ret.put("execution", "e1s1");
		} else if ("josso".equals(authenticateType)) {
			ret.put("josso_username", userName);
			ret.put("josso_password", password);
			ret.put("josso_cmd", "login");
		} else if ("container".equals(authenticateType)) {
			ret.put("j_username", userName);
			ret.put("j_password", password);
		} else {
			ret.put("username", userName);
			ret.put("password", password);
		}
		return ret;
	}

	@SuppressWarnings("deprecation")
	public static HttpClient getHttpClient(String charset, boolean enableRedirect, String proxyHost, int proxyPort, String proxyUserName, String proxyPassword, final String clientCertPath, String clientCertPassword, String schemeName, int schemePort) {
		// A null charset becomes UTF-8, which is then the default content charset for request
		// bodies.
		charset = charset == null ? HTTP.UTF_8 : charset;
		HttpParams params = new BasicHttpParams();
		HttpProtocolParamBean paramsBean = new HttpProtocolParamBean(params);
		paramsBean.setVersion(HttpVersion.HTTP_1_1);
		paramsBean.setContentCharset(charset);
		paramsBean.setUseExpectContinue(false);
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		// Cookies are parsed with the browser-compatible policy and kept in this client's store
		// between calls; the login overloads rely on that store to carry a session.
		params.setParameter("http.protocol.cookie-policy", CookiePolicy.BROWSER_COMPATIBILITY);
		params.setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true);
		// Order of preference when a proxy offers several authentication schemes: Basic first,
		// then Digest, NTLM and Negotiate.
		List<String> authpref = new ArrayList<String>();
		authpref.add(AuthPolicy.BASIC);
		authpref.add(AuthPolicy.DIGEST);
		authpref.add(AuthPolicy.NTLM);
		authpref.add("Negotiate");
		params.setParameter("http.auth.proxy-scheme-pref", authpref);
		// enableRedirect decides only whether a redirect back to an already visited URL is
		// allowed; the redirect strategy below is installed either way.
		params.setBooleanParameter("http.protocol.allow-circular-redirects", enableRedirect);// 支持循环转发
		DefaultHttpClient httpclient = new DefaultHttpClient(params);
		httpclient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler());
		httpclient.setKeepAliveStrategy(new DefaultConnectionKeepAliveStrategy());
		// Widens the library's redirect decision. If the parent declines, a 301 or 302 is still
		// followed, so a POST answered with 302 is followed rather than returned.
		httpclient.setRedirectStrategy(new DefaultRedirectStrategy() {
			@Override
			public boolean isRedirected(HttpRequest request, HttpResponse response, HttpContext context) {
				boolean isRedirect = false;
				// A failure in the parent check is printed and treated as no redirect, so the
				// status check below still runs.
				try {
					isRedirect = super.isRedirected(request, response, context);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 任意请求方法遇到 301/302 都跟随跳转
				if (!isRedirect) {
					int responseCode = response.getStatusLine().getStatusCode();
					if (responseCode == HttpStatus.SC_MOVED_PERMANENTLY || responseCode == HttpStatus.SC_MOVED_TEMPORARILY) {
						return true;
					}
				}
				return isRedirect;
			}
		});
		// Credentials are scoped to exactly proxyHost and proxyPort; when ParamUtil.isEmpty
		// reports no host, nothing is registered.
		if (!ParamUtil.isEmpty(proxyHost)) {
			AuthScope authscope = new AuthScope(proxyHost, proxyPort);
			UsernamePasswordCredentials usernamePasswordCredentials = new UsernamePasswordCredentials(proxyUserName, proxyPassword);
			httpclient.getCredentialsProvider().setCredentials(authscope, usernamePasswordCredentials);
		}
		try {
			// A non-null clientCertPath takes precedence over schemeName. A missing file or a
			// wrong password fails here and is wrapped by the catch below.
			if (clientCertPath != null) {
				// 使用指定的证书库作为信任库
				KeyStore upks = KeyStore.getInstance(KeyStore.getDefaultType());
				FileInputStream certIn = new FileInputStream(new File(clientCertPath));
				try {
					// A null password loads the store without an integrity check, which
					// KeyStore.load allows.
					upks.load(certIn, clientCertPassword == null ? null : clientCertPassword.toCharArray());
				} finally {
					IOUtils.closeQuietly(certIn);
				}
				// The store is passed as trust material, so server certificates are checked
				// against its entries, and hostnames are matched with the library's
				// browser-compatible rules.
				SSLSocketFactory socketFactory = new SSLSocketFactory(upks);
				socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				// The scheme name defaults to https when null. Registering replaces any entry of
				// the same name, so requests on that scheme go through this factory on schemePort.
				Scheme sch = new Scheme(schemeName == null ? "https" : schemeName, schemePort, socketFactory);
				httpclient.getConnectionManager().getSchemeRegistry().register(sch);
			} else if ("https".equals(schemeName)) {
				SSLContext ctx = SSLContext.getInstance("TLS");
				ctx.init(null, null, null);
				SSLSocketFactory ssf = new SSLSocketFactory(ctx);
				ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				Scheme sch = new Scheme(schemeName, schemePort, ssf);
				httpclient.getConnectionManager().getSchemeRegistry().register(sch);
			}
		} catch (Exception e) {
			// Any keystore, file or TLS setup error surfaces as an unchecked exception, so client
			// creation declares no checked exception.
			throw new com.belraren.RuntimeException(" create ssl error !", e);
		}
		return httpclient;
	}

	/**
	 * Defaults to https on 443, so even a null clientCertPath registers a plain TLS scheme there.
	 */
	public static HttpClient getHttpClient(String charset, boolean enableRedirect, String proxyHost, int proxyPort, String proxyUserName, String proxyPassword, String clientCertPath, String clientCertPassword) {
		return getHttpClient(charset, enableRedirect, proxyHost, proxyPort, proxyUserName, proxyPassword, clientCertPath, clientCertPassword, "https", 443);
	}

	public static HttpClient getHttpClient(String clientCertPath, String clientCertPassword) {
		return getHttpClient(null, false, null, 0, null, null, clientCertPath, clientCertPassword, "https", 443);
	}

	/**
	 * Only the scheme name https changes anything here; any other name yields the stock client.
	 */
	public static HttpClient getHttpClient(String schemeName, int schemePort) {
		return getHttpClient(null, false, null, 0, null, null, null, null, schemeName, schemePort);
	}

	/**
	 * With the http/80 defaults no scheme is registered, so https requests use the library's stock
	 * socket factory.
	 */
	public static HttpClient getHttpClient(String charset, boolean enableRedirect, String proxyHost, int proxyPort, String proxyUserName, String proxyPassword) {
		return getHttpClient(charset, enableRedirect, proxyHost, proxyPort, proxyUserName, proxyPassword, null, null, "http", 80);
	}

	public static HttpClient getHttpClient(String charset, boolean enableRedirect) {
		return getHttpClient(charset, enableRedirect, null, 0, null, null, null, null, "http", 80);
	}

	public static HttpClient getHttpClient(String charset) {
		return getHttpClient(charset, false, null, 0, null, null, null, null, "http", 80);
	}

	public static HttpClient getHttpClient() {
		return getHttpClient(null, false, null, 0, null, null, null, null, "http", 80);
	}

	public static HttpGet getHttpGet(String requestUrl) {
		return new HttpGet(requestUrl);
	}

	/**
	 * Choice of body: a non-empty fileMap gives a multipart body carrying both files and
	 * parameters; failing that, a non-empty parMap gives a URL-encoded form; when both are empty
	 * the POST has no entity. charset, UTF-8 when null, applies only to encoding the body.
	 */
	public static HttpPost getHttpPost(String requsetUrl, String charset, Map parMap, Map fileMap) throws IOException {
		charset = charset == null ? HTTP.UTF_8 : charset;
		HttpPost ret = new HttpPost(requsetUrl);
		if (!ParamUtil.isEmpty(fileMap)) {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE); // 设置为兼容模式
			// fileMap is inverted: each key is the content and its value is the part name. A
			// String key is read as a file path, a byte[] or InputStream key is sent as binary,
			// and keys of any other type are skipped.
			for (Object obj : fileMap.keySet()) {
				if (obj instanceof String) {
					builder.addPart(String.valueOf(fileMap.get(obj)), new FileBody(new File((String) obj)));
				} else if (ReflectUtil.isArray(obj)) {
					builder.addBinaryBody(String.valueOf(fileMap.get(obj)), (byte[]) obj);
				} else if (obj instanceof InputStream) {
					builder.addBinaryBody(String.valueOf(fileMap.get(obj)), (InputStream) obj);
				}
			}
			if (!ParamUtil.isEmpty(parMap)) {
				for (String name : (Set<String>) parMap.keySet()) {
					// Parameters become text/plain parts in the given charset. Each value goes
					// through String.valueOf, so a collection becomes a single part here, not one
					// per element as in plain forms.
					builder.addPart(name, new StringBody(String.valueOf(parMap.get(name)), ContentType.create("text/plain", charset)));// 字符串
				}
			}
			ret.setEntity(builder.build());
		} else if (!ParamUtil.isEmpty(parMap)) {
			List<NameValuePair> pairList = new ArrayList<NameValuePair>();
			for (String name : (Set<String>) parMap.keySet()) {
				// A Collection value expands to one pair per element, e.g. {"id": [1, 2]} encodes
				// as id=1&id=2; any other value goes through String.valueOf.
				if (parMap.get(name) instanceof Collection) {
					for (Object value : (Collection) parMap.get(name)) {
						String str = String.valueOf(value);
						pairList.add(new BasicNameValuePair(name, str));
					}
				} else {
					pairList.add(new BasicNameValuePair(name, String.valueOf(parMap.get(name))));
				}
			}
			ret.setEntity(new UrlEncodedFormEntity(pairList, charset));
		}
		return ret;
	}

	public static HttpPost getHttpPost(String requsetUrl, String charset, Map parMap) throws IOException {
		return getHttpPost(requsetUrl, charset, parMap, null);
	}

	public static HttpPost getHttpPost(String requsetUrl, Map parMap) throws IOException {
		return getHttpPost(requsetUrl, null, parMap, null);
	}

	public static HttpPost getHttpPost(String requsetUrl) throws IOException {
		return getHttpPost(requsetUrl, null, null, null);
	}

	/**
	 * Runs request on the caller's client and reads the whole body. With binaryReturn the body
	 * must hold one Java-serialized object, which becomes the response; otherwise the body is
	 * decoded as text in charset, UTF-8 when null. Any failure while reading the object, a missing
	 * class included, is rethrown as IOException.
	 */
	public static ResponseStatus getResponseStatus(HttpClient httpClient, HttpUriRequest request, String charset, boolean binaryReturn) throws IOException {
		charset = charset == null ? HTTP.UTF_8 : charset;
		ResponseStatus ret = null;
		HttpEntity entity = null;
		ObjectInputStream ois = null;
		try {
			HttpResponse response = httpClient.execute(request);
			entity = response.getEntity();
			if (binaryReturn) {
				try {
					ois = new ObjectInputStream(entity.getContent());
					ret = new ResponseStatus(response.getStatusLine().getStatusCode(), ois.readObject());
				} catch (Exception e) {
					throw new IOException("create ObjectInputStream Exception!", e);
				}
			} else {
				String string = IOUtils.toString(entity.getContent(), charset);
				ret = new ResponseStatus(response.getStatusLine().getStatusCode(), string);
			}
		} finally {
			// The finally block consumes what is left of the entity even after an error, which
			// releases the connection back to the client's manager so later calls on the same
			// client are not blocked.
			IOUtil.close(ois);
			if (entity != null)
				EntityUtils.consume(entity);
		}
		return ret;
	}

	public static ResponseStatus getResponseStatus(HttpClient httpClient, HttpUriRequest request, String charset) throws IOException {
		return getResponseStatus(httpClient, request, charset, false);
	}

	public static ResponseStatus getResponseStatus(HttpClient httpClient, HttpUriRequest request) throws IOException {
		return getResponseStatus(httpClient, request, null, false);
	}

	/**
	 * Always POSTs, building the body from parMap and fileMap; charset both encodes the form and
	 * decodes the reply.
	 */
	public static ResponseStatus getResponseStatus(HttpClient httpClient, String requsetUrl, String charset, Map parMap, Map fileMap, boolean binaryReturn) throws IOException {
		return getResponseStatus(httpClient, getHttpPost(requsetUrl, charset, parMap, fileMap), charset, binaryReturn);
	}

	@SuppressWarnings("deprecation")
	private static ResponseStatus getResponseStatusAndShutdown(HttpClient httpClient, HttpUriRequest request, String charset) throws IOException {
		try {
			return getResponseStatus(httpClient, request, charset, false);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	public static ResponseStatus getResponseStatus(HttpUriRequest request, String charset) throws IOException {
		return getResponseStatusAndShutdown(getHttpClient(charset), request, charset);
	}

	public static ResponseStatus getResponseStatus(HttpUriRequest request) throws IOException {
		return getResponseStatusAndShutdown(getHttpClient(null), request, null);
	}

	public static ResponseStatus getResponseStatus(String requsetUrl, Map parMap, String charset) throws IOException {
		return getResponseStatusAndShutdown(getHttpClient(charset), getHttpPost(requsetUrl, charset, parMap), charset);
	}

	/**
	 * Both the form encoding and the reply decoding fall back to UTF-8 here.
	 */
	public static ResponseStatus getResponseStatus(String requsetUrl, Map parMap) throws IOException {
		return getResponseStatusAndShutdown(getHttpClient(), getHttpPost(requsetUrl, parMap), null);
	}

	/**
	 * With only a URL, the request is an empty POST, not a GET.
	 */
	public static ResponseStatus getResponseStatus(String requsetUrl, String charset) throws IOException {
		return getResponseStatusAndShutdown(getHttpClient(charset), getHttpPost(requsetUrl), charset);
	}

	public static ResponseStatus getResponseStatus(String requsetUrl) throws IOException {
		return getResponseStatusAndShutdown(getHttpClient(null), getHttpPost(requsetUrl), null);
	}

	/**
	 * Scripted login on a shared client. With no userName or password, it sends one POST of
	 * pageUrlFormMap to pageUrl. Otherwise it first POSTs to pageUrl, always reading that reply as
	 * text, so the client picks up the login page and its cookies. It then POSTs the login fields
	 * to loginUrl and returns that reply. A non-empty followUrl is then POSTed with an empty body
	 * on either path, and its reply is discarded.
	 */
	public static ResponseStatus getResponseStatus(HttpClient httpClient, String pageUrl, Map pageUrlFormMap, String loginUrl, String followUrl, String charset, String userName, String password, String authenticateType, boolean binaryReturn) throws IOException {
		ResponseStatus ret = null;
		if (ParamUtil.isEmpty(userName) || ParamUtil.isEmpty(password)) {
			ret = getResponseStatus(httpClient, pageUrl, charset, pageUrlFormMap, null, binaryReturn);
		} else {
			Map<String, String> loginParamMap = loginParamMap(userName, password, authenticateType);
			// This page form is always encoded in UTF-8, since charset is not passed to
			// getHttpPost; charset only decodes the reply.
			ResponseStatus pageStatus = getResponseStatus(httpClient, getHttpPost(pageUrl, pageUrlFormMap), charset);
			if ("cas".equals(authenticateType)) {
				// 从登录页中取出 lt 隐藏域的值
				String html = pageStatus.getResponse().toString();
				String token = "name=\"lt\" value=\"";
				// Example: in <input name="lt" value="LT-7" />, begin moves past the token to the
				// L, end stops at the next quote, and lt becomes LT-7. If the token is absent, lt
				// stays null but the key is still put in the form.
				int begin = html.indexOf(token);
				String lt = null;
				if (begin >= 0) {
					begin += token.length();
					int end = html.indexOf("\"", begin);
					lt = html.substring(begin, end);
				}
				loginParamMap.put("lt", lt);
			}
			ret = getResponseStatus(httpClient, loginUrl, charset, loginParamMap, null, binaryReturn);
		}
		if (!ParamUtil.isEmpty(followUrl)) {
			getResponseStatus(httpClient, getHttpPost(followUrl), charset);
		}
		return ret;

	}

	/**
	 * The same flow driven by a property map. It reads the keys userName, password, charset and
	 * authenticateType from prop, and POSTs prop itself to loginUrl, so every entry becomes a
	 * login field under its own key instead of the names from loginParamMap. For cas the lt value
	 * is written into the caller's map and stays there after the call. prop must not be null.
	 */
	public static ResponseStatus getResponseStatus(HttpClient httpClient, String pageUrl, Map pageUrlFormMap, String loginUrl, String followUrl, Map prop, boolean binaryReturn) throws IOException {
		ResponseStatus ret = null;
		if (ParamUtil.isEmpty(prop.get("userName")) || ParamUtil.isEmpty(prop.get("password"))) {
			ret = getResponseStatus(httpClient, pageUrl, (String) prop.get("charset"), pageUrlFormMap, null, binaryReturn);
		} else {
			ResponseStatus pageStatus = getResponseStatus(httpClient, getHttpPost(pageUrl, pageUrlFormMap), (String) prop.get("charset"));
			if ("cas".equals(prop.get("authenticateType"))) {
				// 从登录页中取出 lt 隐藏域的值
				String html = pageStatus.getResponse().toString();
				String token = "name=\"lt\" value=\"";
				int begin = html.indexOf(token);
				String lt = null;
				if (begin >= 0) {
					begin += token.length();
					int end = html.indexOf("\"", begin);
					lt = html.substring(begin, end);
				}
				prop.put("lt", lt);
			}
			ret = getResponseStatus(httpClient, loginUrl, (String) prop.get("charset"), prop, null, binaryReturn);
		}
		if (!ParamUtil.isEmpty(followUrl)) {
			getResponseStatus(httpClient, getHttpPost(followUrl), (String) prop.get("charset"));
		}
		return ret;

	}

	/**
	 * The main login flow with no follow-up URL.
	 */
	public static ResponseStatus getResponseStatus(HttpClient httpClient, String pageUrl, Map pageUrlFormMap, String loginUrl, String charset, String userName, String password, String authenticateType, boolean binaryReturn) throws IOException {
		return getResponseStatus(httpClient, pageUrl, pageUrlFormMap, loginUrl, null, charset, userName, password, authenticateType, binaryReturn);
	}

	public static ResponseStatus getResponseStatus(HttpClient httpClient, String pageUrl, Map pageUrlFormMap, String loginUrl, String charset, String userName, String password, String authenticateType) throws IOException {
		return getResponseStatus(httpClient, pageUrl, pageUrlFormMap, loginUrl, null, charset, userName, password, authenticateType, false);
	}

	public static ResponseStatus getResponseStatus(HttpClient httpClient, String pageUrl, Map pageUrlFormMap, String loginUrl, String userName, String password, String authenticateType) throws IOException {
		return getResponseStatus(httpClient, pageUrl, pageUrlFormMap, loginUrl, null, null, userName, password, authenticateType, false);
	}

	/**
	 * The eight-argument client registers https on 443, so a null clientCertPath still gets a
	 * default TLS scheme. The client lives only for this call: its connection manager is shut down
	 * on return or on error.
	 */
	@SuppressWarnings("deprecation")
	public static ResponseStatus getResponseStatus(String pageUrl, Map pageUrlFormMap, String loginUrl, String followUrl, String charset, String userName, String password, String authenticateType, boolean binaryReturn, boolean enableRedirect, String proxyHost, int proxyPort, String proxyUserName, String proxyPassword, String clientCertPath, String clientCertPassword) throws IOException {
		HttpClient httpClient = getHttpClient(charset, enableRedirect, proxyHost, proxyPort, proxyUserName, proxyPassword, clientCertPath, clientCertPassword);
		try {
			return getResponseStatus(httpClient, pageUrl, pageUrlFormMap, loginUrl, followUrl, charset, userName, password, authenticateType, binaryReturn);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	public static ResponseStatus getResponseStatus(String pageUrl, Map pageUrlFormMap, String loginUrl, String followUrl, String charset, String userName, String password, String authenticateType, boolean binaryReturn, boolean enableRedirect, String proxyHost, int proxyPort, String proxyUserName, String proxyPassword) throws IOException {
		return getResponseStatus(pageUrl, pageUrlFormMap, loginUrl, followUrl, charset, userName, password, authenticateType, binaryReturn, enableRedirect, proxyHost, proxyPort, proxyUserName, proxyPassword, null, null);
	}

	public static ResponseStatus getResponseStatus(String pageUrl, Map pageUrlFormMap, String loginUrl, String followUrl, String charset, String userName, String password, String authenticateType) throws IOException {
		return getResponseStatus(pageUrl, pageUrlFormMap, loginUrl, followUrl, charset, userName, password, authenticateType, false, false, null, 0, null, null);
	}

	/**
	 * The initial page request carries no form.
	 */
	public static ResponseStatus getResponseStatus(String pageUrl, String loginUrl, String followUrl, String charset, String userName, String password, String authenticateType) throws IOException {
		return getResponseStatus(pageUrl, null, loginUrl, followUrl, charset, userName, password, authenticateType, false, false, null, 0, null, null);
	}

	/**
	 * Holds the status code and body of one reply. response is a String after a text read, or the
	 * deserialized object when binaryReturn was set. Both values are fixed at construction.
	 */
	public static class ResponseStatus {
		private int responseCode;
		private Object response;

		public ResponseStatus(int responseCode, Object response) {
			this.responseCode = responseCode;
			this.response = response;
		}

		public Object getResponse() {
			return response;
		}

		public int getResponseCode() {
			return responseCode;
		}

		/**
		 * Renders both fields through commons-lang ToStringBuilder, so printing a result shows the
		 * whole body.
		 */
		public String toString() {
			return new ToStringBuilder(this).append("responseCode", getResponseCode()).append("response", getResponse()).toString();
		}
	}
}
