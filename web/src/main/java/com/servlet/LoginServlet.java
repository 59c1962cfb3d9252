/*
 * Handles logout, login with a stored session token (sid), and password login for three kinds of
 * account: driver, customer contact and regular user. The isDriver and isCustomer parameters pick
 * the table, and isDriver wins when both are present. On success the matching row becomes the
 * session "user", the session id is changed, and a new sid is generated and written to that row
 * with the login time. The response is either JSON or a redirect, depending on isAjaxLogin.
 * Password login counts failures in the session; once the count reaches a configured threshold, a
 * verify code issued by VerifyCodeServlet must match.
 */
package com.servlet;

import com.data.DBConfig;
import com.data.Dao;
import com.data.JavaDataType;
import com.data.exception.DaoException;
import com.data.jdbcInstance.ConnFactory;
import com.util.DateUtil;
import com.util.JsonUtil;
import com.util.ParamUtil;
import com.util.RandomUtil;
import com.util.ReflectUtil;
import com.util.StringUtil;
import com.util.UUIDUtil;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginServlet extends HttpServlet {


	private static final long serialVersionUID = 1108809513231419950L;
	private static final Logger log = LoggerFactory.getLogger(LoginServlet.class);
	/**
	 * Number of failed password attempts allowed before the verify code is required, read from a
	 * context init parameter.
	 */
	private static int PWETNeedVerifyCode;
	private static boolean needLocale, needVerifyCode;

	@Override
	public void init() throws ServletException {
		try {
			// new Boolean(null) gives false. A missing or non-numeric threshold makes new Integer
			// throw, which is caught and printed; the threshold then stays 0, so whenever
			// needVerifyCode is true the code is required from the first attempt.
			needVerifyCode = new Boolean(this.getServletContext().getInitParameter("needVerifyCode"));
			needLocale = new Boolean(this.getServletContext().getInitParameter("needLocale"));
			PWETNeedVerifyCode = new Integer(this.getServletContext().getInitParameter("PWETNeedVerifyCode"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		HttpSession session = request.getSession();
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// String.valueOf turns a missing parameter into the text "null", so the upper-cased value
		// is "NULL", not null.
		String verifyCode = String.valueOf(request.getParameter("verifyCode")).toUpperCase();
		String login = request.getParameter("login");
		String password = request.getParameter("password");
		String url = request.getParameter("url");//logout用
		String param = request.getParameter("param");//logout用
		String isAjaxLogin = request.getParameter("isAjaxLogin");
		String notLoginRequestAllUrl = (String) session.getAttribute("notLoginRequestAllUrl");
		// The failure counter defaults to 0 when the session attribute is absent or empty.
		int passWrodErrorTime = Integer
				.valueOf(ParamUtil.isEmpty(session.getAttribute("passWrodErrorTime")) ? "0"
						: String.valueOf(session.getAttribute("passWrodErrorTime"))).intValue();
		if (notLoginRequestAllUrl == null) {
			// The first request in a session stores the post-login target as the context path plus
			// a timestamp query. Failure reasons can then be appended with "&".
			notLoginRequestAllUrl = request.getContextPath() + "?timestamp="+ new Date().getTime();
			session.setAttribute("notLoginRequestAllUrl", notLoginRequestAllUrl);
		}
		String isDriver = request.getParameter("isDriver");
		String isCustomer = request.getParameter("isCustomer");
		
		if (!ParamUtil.isEmpty(request.getParameter("logout"))) {
			logout(request, response, url, param);
		} else if (!ParamUtil.isEmpty(request.getParameter("sid")) && !ParamUtil.isEmpty(request.getParameter("login"))) {
			String sid = request.getParameter("sid");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("login", login);
			params.put("sid", sid);
			String sql = null;
			if (!ParamUtil.isEmpty(isDriver)) {
				sql = "SELECT A.DRIVER_INFO_ID, A.DRIVER_NAME, A.CORPORATION_ID, A.CONTACT_CELL, A.ALLOW_TRUCK_TYPE_ID"
						+ " FROM YHBS.T_DRIVER_INFO A WHERE A.CONTACT_CELL = :login AND A.SID= :sid";
			} else if (!ParamUtil.isEmpty(isCustomer)) {
				sql = "SELECT A.CORP_CONTACT_ID, A.CELL, A.NAME_ZH, A.CORPORATION_ID"
						+ " FROM YHBS.S_CORP_CONTACT A WHERE A.CELL = :login AND A.SID= :sid AND PERSON_KIND=1";
			} else {
				sql = "SELECT A.USER_ID, A.LOGINNAME, A.WORKER_INFO_ID, A.REAL_NAME"
						+ " FROM YHBS.S_USER A WHERE A.LOGINNAME = upper(:login) AND A.SID= :sid";
			}
			try {
				List<Map> data = Dao.dataList(sql, params);
				// No matching row means the sid is stale or wrong.
				if (ParamUtil.isEmpty(data)) {
					resultMap.put("success", false);
					if (Boolean.valueOf(isAjaxLogin)) {
						response.getWriter().print(JsonUtil.toJsonString(resultMap));
					} else {
						response.sendRedirect(notLoginRequestAllUrl + "&failedReason=登陆失效！");
					}
				} else {
					session.setAttribute("user", data.get(0));
					// Changes the session id while keeping the attributes, including the user just
					// stored.
					request.changeSessionId();
					
					resultMap.put("success", true);
					Map user = (Map) session.getAttribute("user");
					Map<String, Object> valueMap = new HashMap<String, Object>();
					// The new sid replaces the stored one, so the sid from the previous login
					// stops matching. It is also returned in the JSON result.
					String newSid = UUIDUtil.compressedUuid();
					
					resultMap.put("sid", newSid);
					valueMap.put("sid", newSid);
					valueMap.put("loginTime", DateUtil.currentDate("yyyy/MM/dd HH:mm:ss.SSS"));
					if (!ParamUtil.isEmpty(isDriver)) {
						valueMap.put("userId", user.get("DRIVER_INFO_ID"));
						Dao.exec("update yhbs.T_DRIVER_INFO set SID=:sid, LOGIN_TIME=:loginTime where DRIVER_INFO_ID=:userId", valueMap);
					} else if (!ParamUtil.isEmpty(isCustomer)) {
						valueMap.put("userId", user.get("CORP_CONTACT_ID"));
						Dao.exec("update yhbs.S_CORP_CONTACT set SID=:sid, LOGIN_TIME=:loginTime where CORP_CONTACT_ID=:userId", valueMap);
					} else {
						valueMap.put("userId", user.get("USER_ID"));
						Dao.exec("update yhbs.S_USER set SID=:sid, LOGIN_TIME=:loginTime where USER_ID=:userId", valueMap);
					}
					if (Boolean.valueOf(isAjaxLogin)) {
						response.getWriter().print(JsonUtil.toJsonString(resultMap));
					} else {
						response.sendRedirect(notLoginRequestAllUrl);
					}
				}
			} catch (DaoException e) {
				e.printStackTrace();
				throw new com.belraren.RuntimeException(e);
			} finally {
				// Runs on success, on failure and on the wrapped DaoException, releasing the
				// default-alias connection opened by the Dao calls.
				ConnFactory.closeConn(DBConfig.DEFAULT_DBALIAS);
			}
		} else {
			// The verify-code check passes if the feature is off, if the failure count is below
			// the threshold, or if the session code is present and equals the upper-cased input.
			// With a threshold of 3, counts 0, 1 and 2 pass without a code; at 3 the code must
			// match.
			if (!needVerifyCode || passWrodErrorTime < PWETNeedVerifyCode || (!ParamUtil.isEmpty(session.getAttribute("verifyCode"))
					&& ReflectUtil.equals(session.getAttribute("verifyCode"), verifyCode))) {
				if (!ParamUtil.isEmpty(login)
						&& !ParamUtil.isEmpty(password)) {
					Map<String, Object> paramMap = new HashMap<String, Object>();
					// The trimmed login goes in under both username and login; the queries in
					// getUser bind :login and :password.
					paramMap.put("username",
							StringUtil.trim(login));
					paramMap.put("login",
							StringUtil.trim(login));
					paramMap.put("password",
							StringUtil.trim(password));
					// getUser checks whether these keys are present, not their values, so any
					// non-empty isDriver selects the driver table.
					if (!ParamUtil.isEmpty(isDriver)) {
						paramMap.put("isDriver", StringUtil.trim(isDriver));
					}
					if (!ParamUtil.isEmpty(isCustomer)) {
						paramMap.put("isCustomer", StringUtil.trim(isCustomer));
					}
					try {
						if (authorize(session, paramMap)) {
							request.changeSessionId();
							Map user = (Map) session.getAttribute("user");
							Map<String, Object> valueMap = new HashMap<String, Object>();
							String newSid = UUIDUtil.compressedUuid();
							
							resultMap.put("sid", newSid);
							valueMap.put("sid", newSid);
							valueMap.put("loginTime", DateUtil.currentDate("yyyy/MM/dd HH:mm:ss.SSS"));
							if (!ParamUtil.isEmpty(isDriver)) {
								valueMap.put("userId", user.get("DRIVER_INFO_ID"));
								Dao.exec("update yhbs.T_DRIVER_INFO set SID=:sid, LOGIN_TIME=:loginTime where DRIVER_INFO_ID=:userId", valueMap);
							} else if (!ParamUtil.isEmpty(isCustomer)) {
								valueMap.put("userId", user.get("CORP_CONTACT_ID"));
								Dao.exec("update yhbs.S_CORP_CONTACT set SID=:sid, LOGIN_TIME=:loginTime where CORP_CONTACT_ID=:userId", valueMap);
							} else {
								valueMap.put("userId", user.get("USER_ID"));
								Dao.exec("update yhbs.S_USER set SID=:sid, LOGIN_TIME=:loginTime where USER_ID=:userId", valueMap);
							}
							resultMap.put("success", true);
							// Clears the tracking attributes after success. The local
							// notLoginRequestAllUrl still holds the target for the redirect below.
							session.removeAttribute("notLoginRequestAllUrl");
							session.removeAttribute("verifyCode");
							session.removeAttribute("passWrodErrorTime");
							if (Boolean.valueOf(isAjaxLogin)) {
								response.getWriter().print(JsonUtil.toJsonString(resultMap));
							} else {
								response.sendRedirect(notLoginRequestAllUrl);
							}
							// The session locale is copied from the user row's LOCALE value only
							// when locale support is on and no locale is set yet.
							if (needLocale && session.getAttribute("locale") == null) {
								session.setAttribute("locale",
										(String) ((Map) session.getAttribute("user")).get("LOCALE"));
							}
						} else {
							resultMap.put("success", false);
							resultMap.put("failedReason", "登陆名或登陆密码错误！");
							// Each wrong password raises the session count by one and, when codes
							// are enabled, issues a new code so the previous one no longer
							// matches.
							int newErrorTime = passWrodErrorTime + 1;
							resultMap.put("passWrodErrorTime", newErrorTime);
							session.setAttribute("passWrodErrorTime", newErrorTime);
							if (needVerifyCode) {
								session.setAttribute("verifyCode", RandomUtil.random(4));
							}
							if (Boolean.valueOf(isAjaxLogin)) {
								response.getWriter().print(JsonUtil.toJsonString(resultMap));
							} else {
								response.sendRedirect(notLoginRequestAllUrl + "&failedReason=登陆名或登陆密码错误！");
							}
						}
					} catch (DaoException e) {
						// A database error is reported as a failed login instead of being thrown,
						// and the failure count is left unchanged.
						log.error("login Failed", e);
						resultMap.put("success", false);
						resultMap.put("exception", StringUtil.toString(e));
						resultMap.put("failedReason", "exception");
						if (needVerifyCode) {
							session.setAttribute("verifyCode", RandomUtil.random(4));
						}
						if (Boolean.valueOf(isAjaxLogin)) {
							response.getWriter().print(JsonUtil.toJsonString(resultMap));
						} else {
							response.sendRedirect(notLoginRequestAllUrl + "&failedReason=exception!");
						}
					} finally {
						ConnFactory.closeConn(DBConfig.DEFAULT_DBALIAS);
					}
				} else {
					// Empty login or password fields do not change the failure count.
					resultMap.put("success", false);
					resultMap.put("failedReason", "登陆名或登陆密码不能为空，请输入!");
					resultMap.put("passWrodErrorTime", passWrodErrorTime);
					if (needVerifyCode) {
						session.setAttribute("verifyCode", RandomUtil.random(4));
					}
					if (Boolean.valueOf(isAjaxLogin)) {
						response.getWriter().print(JsonUtil.toJsonString(resultMap));
					} else {
						response.sendRedirect(notLoginRequestAllUrl + "&failedReason=登陆名或登陆密码不能为空!");
					}
				}
			} else {
				resultMap.put("success", false);
				resultMap.put("failedReason", "验证码错误，请输入新的验证码!");
				resultMap.put("passWrodErrorTime", passWrodErrorTime);
				// A wrong code always replaces the session code, so the next attempt must use a
				// newly fetched image.
				session.setAttribute("verifyCode", RandomUtil.random(4));
				if (Boolean.valueOf(isAjaxLogin)) {
					response.getWriter().print(JsonUtil.toJsonString(resultMap));
				} else {
					response.sendRedirect(notLoginRequestAllUrl + "&failedReason=验证码错误!");
				}
			}
		}
	}
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// GET requests take the same path as POST.
		doPost(request, response);
	}

	public void logout(HttpServletRequest request, HttpServletResponse response, String url, String param)
			throws ServletException, IOException {
		// Invalidates the whole session, which also drops the failure count and verify code. Any
		// non-empty isAjaxLogin selects JSON here, unlike the Boolean.valueOf check used
		// elsewhere.
		request.getSession().invalidate();
		if(!ParamUtil.isEmpty(request.getParameter("isAjaxLogin"))){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("success", true);
			response.getWriter().print(JsonUtil.toJsonString(map));
		}else{
			response.sendRedirect(localRedirect(request, url));
		}
	}

	private static String localRedirect(HttpServletRequest request, String url) {
		if (url != null) {
			try {
				URI uri = new URI(url);
				if ((uri.getScheme() == null && uri.getRawAuthority() == null)
						|| request.getServerName().equalsIgnoreCase(uri.getHost())) {
					return url;
				}
			} catch (URISyntaxException e) {
				log.warn("invalid logout url: {}", url);
			}
		}
		return request.getContextPath() + "/";
	}
	
	/**
	 * Looks up the account matching login and password and returns its first row, or null if none
	 * match. Next to the bind values it passes a map naming the id column with the LONG data type.
	 * Customer rows must have PERSON_KIND=1, and regular users match the login name
	 * case-insensitively. A DaoException is logged and rethrown.
	 */
	private Map getUser(Map paramMap) throws DaoException {
		Map params = new HashMap();
		try {
			if (paramMap.containsKey("isDriver")) {
				params.put("DRIVER_INFO_ID", JavaDataType.LONG);
				List<Map> userList =
						Dao.dataList(
								"SELECT A.DRIVER_INFO_ID, A.DRIVER_NAME, A.CORPORATION_ID, A.CONTACT_CELL, A.ALLOW_TRUCK_TYPE_ID" +
										" FROM YHBS.T_DRIVER_INFO A WHERE A.CONTACT_CELL = :login AND A.PASSWORD= :password",
								params,	paramMap);
				if (userList.size() == 0) {
					return null;
				} else {
					return userList.get(0);
				}
			} else if (paramMap.containsKey("isCustomer")) {
				params.put("CORP_CONTACT_ID", JavaDataType.LONG);
				List<Map> userList =
						Dao.dataList(
								"SELECT A.CORP_CONTACT_ID, A.CELL, A.NAME_ZH, A.CORPORATION_ID" +
										" FROM YHBS.S_CORP_CONTACT A WHERE A.CELL = :login AND A.PASSWORD= :password AND PERSON_KIND=1",
								params, paramMap);
				if (userList.size() == 0) {
					return null;
				} else {
					return userList.get(0);
				}
			} else {
				params.put("USER_ID", JavaDataType.LONG);
				List<Map> userList =
						Dao.dataList(
								"SELECT A.USER_ID, A.LOGINNAME, A.WORKER_INFO_ID, A.REAL_NAME"
										+ " FROM YHBS.S_USER A WHERE upper(A.LOGINNAME) = upper( :login) AND A.PASSWORD= :password",
								params, paramMap);
				if (userList.size() == 0) {
					return null;
				} else {
					return userList.get(0);
				}
			}
		} catch (DaoException e) {
			log.error("get user by login error ", e);
			throw e;
		}
	}
	/**
	 * Stores the found row as the session "user" only on a match. The caller reads it back from
	 * the session right after.
	 */
	private boolean authorize(HttpSession session, Map paramMap) throws DaoException {
		Map user = getUser(paramMap);
		boolean authorized;
		if (user != null) {
			authorized = true;
			session.setAttribute("user", user);
		} else {
			authorized = false;
		}

		return authorized;
	}
}
