/*
 * Wraps the rest of the filter chain so that per-request database work is rolled back when it
 * fails and released in every case. On any Exception from downstream, transactions are rolled back
 * and cleared, then the MyBatis, Hibernate and JDBC factories roll back, and the error is
 * rethrown. A finally block then closes sessions and connections through the same static
 * factories. Each close step has its own try, so one failing close is logged with the request URI
 * and the later closes still run.
 */
package com.servlet.filter;

import com.data.jdbcInstance.ConnFactory;
import com.data.jdbcInstance.tran.TranFactory;
import com.hibernate.session.HibernateSessionFactory;
import com.myBatis.sqlSession.MybatisSqlSessionFactory;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.hibernate.HibernateException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 请求连接管理器
 * @Description: 请求连接管理器
 */
public class ConnManagerFilter implements Filter {
	private static final Logger log= LoggerFactory.getLogger(ConnManagerFilter.class);
	private FilterConfig filterConfig;
	

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		this.filterConfig=filterConfig;
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		// Only Exception subclasses reach the rollback path; an Error thrown downstream skips
		// rollback but still passes through the finally closes.
		try {
			chain.doFilter(request, response);
		} catch (Exception e) {
			log.error("WebApp execute exception!",e);			
			try {
				// If this rollback throws, that exception is wrapped and thrown at once, so
				// clearTrans and the three factory rollbacks below are skipped, while finally
				// still closes everything.
				TranFactory.rollbacks();
			} catch (Exception e1) {
				log.error("rollbackException!",e1);
				throw new com.belraren.RuntimeException("transactions rollback exception",e1);
			}
			TranFactory.clearTrans();
			MybatisSqlSessionFactory.rollbacks();
			HibernateSessionFactory.rollbacks();	
			ConnFactory.rollbacks();	
			// Wrapping makes checked IOException and ServletException unchecked, and the container
			// still sees the failure after rollback.
			throw new com.belraren.RuntimeException(e);
		}
		finally{		
			// Because it sits in finally, the close sequence runs after both normal completion and
			// the rethrows above.
			String requestURI=((HttpServletRequest)request).getRequestURI();
			try{
				MybatisSqlSessionFactory.closeSqlSessions();
			}catch(Exception e){
				StringBuilder message=new StringBuilder(55+requestURI.length());
				message.append("Close sqlSession in filter finally failed! ");
				if(requestURI!=null){
					message.append("\t  RequestURI:");
					message.append(requestURI);
				}
				log.error(message.toString(),e);
			}
			try{
				HibernateSessionFactory.closeSessions();
			}catch(HibernateException e){
				StringBuilder message=new StringBuilder(55+requestURI.length());
				message.append("Close session in filter finally failed! ");
				if(requestURI!=null){
					message.append("\t  RequestURI:");
					message.append(requestURI);
				}
				log.error(message.toString(),e);
			}
			try{
				ConnFactory.closeConns();
			}catch(Exception e){
				StringBuilder message=new StringBuilder(81+requestURI.length());
				message.append("Error occurs when close connections in filter!");
				if(requestURI!=null){
					message.append("\t  RequestURI:");
					message.append(requestURI);
				}
				log.error(message.toString(),e);
			}
		}
	}
	
	@Override
	public void destroy() {
		
	}

}
