/*
 * Lets a request through only when its servlet path is on an open list or its session holds a
 * "user" attribute. init reads the login and login-failed URLs from context parameters into static
 * fields and fills a static map from the comma-separated "notNeedLoginUrl" init parameter, so all
 * instances share these settings. A request without a user that looks like AJAX gets a JSON
 * failure body. Any other such request has its URL saved in the session with a fresh timestamp and
 * without credential parameters, and is then redirected to the login URL.
 */
package com.servlet.filter;

import com.util.JsonUtil;
import com.util.ParamUtil;
import com.util.StringUtil;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <p>
 * LoginFilter 类是session过滤器
 * </p>
 */
public class LoginFilter implements Filter {
	private FilterConfig filterConfig;
	/**
	 * 登录失败地址,在本文件中初始化的时候读取
	 */
	private static String loginFailedUrl;

	/**
	 * 登录界面地址,在本文件中初始化的时候读取
	 */
	public static String loginUrl;
	
	/**
	 * Only the keys matter and they are compared exactly: "/login.do, /static" gives keys
	 * "/login.do" and "/static", so "/static/a.css" still needs login.
	 */
	private static final Map<String,Boolean> notNeedLoginUrlmap=new HashMap<String,Boolean>();

	/**
	 * Returns the value read in init, which is null before init runs or when the context parameter
	 * is absent.
	 */
	public static String getLoginFailed() {
		return loginFailedUrl;
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		this.filterConfig = filterConfig;
		loginUrl=filterConfig.getServletContext().getInitParameter("loginUrl");
		loginFailedUrl=filterConfig.getServletContext().getInitParameter("loginFailedUrl");		
		String notNeedLoginUrl=filterConfig.getInitParameter("notNeedLoginUrl");	
		// A missing or empty parameter leaves the map empty, so every path then requires a
		// logged-in session.
		if(!ParamUtil.isEmpty(notNeedLoginUrl)){
			for(String urlPattern:notNeedLoginUrl.split(",")){
				notNeedLoginUrlmap.put(urlPattern.trim(), true);
			}
		}else{
			return;
		}
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		// Set on every response, including those passed down the chain, before any body is
		// written.
		response.setContentType("text/html;charset=utf-8");
		try{			
			// The servlet path excludes the context path, so entries are written without it.
			if(notNeedLoginUrlmap.containsKey(((HttpServletRequest)request).getServletPath())){
				chain.doFilter(request, response);
			}else{
				HttpServletRequest req=((HttpServletRequest)request);
				HttpServletResponse rep=(HttpServletResponse)response;
				// getSession() creates a session when none exists, which the redirect branch below
				// needs for storing the original URL.
				HttpSession session=req.getSession();
				
				Map<String,Object> resultMap=new HashMap<String,Object>();		
				// Without a "user" session attribute the request is never passed down the chain; an
				// AJAX request gets a JSON failure body and a page request is sent to the login page.
				if(session.getAttribute("user")==null){
					resultMap.put("success",false);
					resultMap.put("failedReason","sessionStateInvalid");
					resultMap.put("msg","登录失效，请退出重新登录！");
					String xheader=req.getHeader("X-Requested-With");
					String Accept=req.getHeader("Accept");
					//AJAX请求
					if((xheader!=null&&"XMLHttpRequest".equals(xheader))||(Accept!=null&&Accept.startsWith("application/json"))){
						String requestURL=req.getRequestURL().toString();
				        String url = req.getHeader("Referer");
						if(url!=null){
							int queryIndex=url.indexOf("?");
							if(queryIndex!=-1){
								Map<String, String> paramMap=StringUtil.getParamMap(url);
								if(paramMap.containsKey("tmp")){
									String queryString=StringUtil.substringAfter(url,"?");
									String newQueryString;
									if(queryString.startsWith("tmp=")){
										int nextIndex=queryString.indexOf("&");
										if(nextIndex!=-1){
											newQueryString="tmp="+new Date().getTime()+queryString.substring(nextIndex);
											url=url.substring(0,queryIndex)+"?"+newQueryString;
										}else{
											url=url.substring(0,queryIndex)+"?tmp="+new Date().getTime();	
										}									
									}else{		
										int tmpStartIndex=queryString.indexOf("&tmp=");
										int nextIndex=queryString.indexOf("&",tmpStartIndex+1);
										if(nextIndex!=-1){
											newQueryString=queryString.substring(0, tmpStartIndex)+"&tmp="+new Date().getTime()+queryString.substring(nextIndex);
										}else{
											newQueryString=queryString.substring(0, tmpStartIndex)+"&tmp="+new Date().getTime();
										}
										url=url.substring(0, queryIndex)+"?"+newQueryString;
									}
								}else{
									url+="&tmp="+new Date().getTime();
								}
							}else{
								url+="?tmp="+new Date().getTime();
							}
						}
						if(requestURL.endsWith(".html")||requestURL.endsWith(".jsp")||requestURL.endsWith(".js")){
							// The client receives success=false, failedReason and msg as JSON, and
							// the chain is not called.
							response.getWriter().print(JsonUtil.toJsonString(resultMap));
						}else{
							response.getWriter().print(JsonUtil.toJsonString(resultMap));
						}
					}else{
						String queryString=req.getQueryString();
						Map<String,String[]> requestParamMap=req.getParameterMap();
						// getParameterMap returns an unmodifiable map, so a copy is taken before
						// failedReason, login and password are dropped, keeping credentials out of
						// the saved URL.
						Map<String,Object> temParamMap=new HashMap<String,Object>(requestParamMap);
						temParamMap.remove("failedReason");
						temParamMap.remove("login");
						temParamMap.remove("password");
						// Either way the rebuilt query ends with the current time as timestamp: if
						// StringUtil gives "a=1", the else branch yields "a=1&timestamp=<now
						// millis>", and an empty query yields "timestamp=<now millis>".
						if(req.getParameterMap().containsKey("timestamp")){
							temParamMap.put("timestamp", new Date().getTime());
							queryString=StringUtil.getQueryString(temParamMap);
						}else{
							String queryStr=StringUtil.getQueryString(temParamMap);
							queryStr+=ParamUtil.isEmpty(queryStr)?"":"&";
							queryStr+="timestamp="+new Date().getTime();
							queryString=queryStr;
						}
						String requestURL=req.getRequestURL().toString();
						// The original query string from getQueryString is replaced here by the
						// rebuilt one, appended to the request URL without its query part.
						String url=requestURL+"?"+queryString;
						session.setAttribute("notLoginRequestAllUrl", url);
						rep.sendRedirect(loginUrl);
					}
				}else{
					chain.doFilter(request, response);
				}
			}		
		}catch(ServletException e){			
			// Chain and write failures are logged here and passed on to the outer filters.
			filterConfig.getServletContext().log(e.getMessage());
			throw e;
		}catch(IOException e){
			filterConfig.getServletContext().log(e.getMessage());
			throw e;
		}
	}

	@Override
	public void destroy() {
		
	}

}
