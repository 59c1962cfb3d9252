package com.servlet.filter;

import com.util.ServletUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/**
 * 字符编码过滤器<br/>
 * <字符编码过滤器配置示例>
 * <pre>
 * 字符编码过滤器使用方法
 * <filter>
 * 		<filter-name>charsetFilter</filter-name>
 * 		<filter-class>
 * 			com.servlet.filter.CharsetFilter
 * 		</filter-class>
 * 		<init-param>
 * 			<!-- 是否对Request进行编码 -->
 *  		<param-name>request</param-name>
 * 			<param-value>true</param-value>
 * 		</init-param>
 * 		<init-param>
 * 			<!-- 是否对Response进行编码 -->
 * 			<param-name>response</param-name>
 * 			<param-value>true</param-value>
 * 		</init-param>
 * 		<init-param>
 * 			<!--当前编码字符集 名称 -->
 * 			<param-name>charset</param-name>
 * 			<param-value>UTF-8</param-value>
 * 		</init-param>
 * 	</filter>
 * 	<filter-mapping>
 * 		<filter-name>charsetFilter</filter-name>
 * 		<url-pattern>/*</url-pattern>
 * 	</filter-mapping>
 * </pre>
* @Title:  CharsetFilter.java   
* @Package com.servlet.filter   
 */
public class CharsetFilter implements Filter{
	/**
	 * Kept so doFilter can read the request and response flags on every call; unlike charset,
	 * those flags are never cached in init.
	 */
	private FilterConfig filterConfig;
	private String charset="UTF-8";
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		this.filterConfig=filterConfig;
		String charset_str=filterConfig.getInitParameter("charset");
		// A missing or empty charset parameter leaves the UTF-8 default in place.
		if(charset_str!=null&&!charset_str.equals("")){
			charset=charset_str;	
		}
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse res,
			FilterChain chain) throws IOException, ServletException {
		// Only the exact string "true" turns this on; "TRUE", "yes" or an absent parameter all
		// leave the request encoding untouched.
		if("true".equals(filterConfig.getInitParameter("request"))){
			req.setCharacterEncoding(charset);
		}
		if("true".equals(filterConfig.getInitParameter("response"))){
			res.setCharacterEncoding(charset);
		}
		// The encoding is set before the chain runs, since it only takes effect if set before
		// parameters are read or the writer is obtained.
		// RequestListener stores the request for ServletUtil; the response is only seen here.
		ServletUtil.setThResponse((HttpServletResponse)res);
		chain.doFilter(req, res);	
	}

	@Override
	public void destroy() {
		
	}

}
