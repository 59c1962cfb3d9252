/*
 * Looks up Spring beans in one of two places. The servlet overloads use the web application
 * context bound to the given ServletContext, which must have been started by a web listener.
 * WebApplicationContextUtils.getWebApplicationContext returns null without one, which leads to a
 * NullPointerException. The overloads without a ServletContext use a separate context built from
 * application.xml on first use.
 */
package com.spring.applicationContext;

import com.util.ParamUtil;

import javax.servlet.ServletContext;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class ApplicationContextUtil {
	
	private static ApplicationContext classPathContext;
	
	/**
	 * This is synchronized so that concurrent first callers build only one context. Without it,
	 * application.xml could be loaded twice.
	 */
	private static synchronized ApplicationContext getClassPathContext(){
		if(classPathContext == null){
			classPathContext = new ClassPathXmlApplicationContext("application.xml");
		}
		return classPathContext;
	}
	
	/**
	 * 通过id获取bean
	 */
	public static <T>T getBean(ServletContext servletContext,String beanName,Class<T> clazz){
		return WebApplicationContextUtils.getWebApplicationContext(servletContext).getBean(beanName, clazz);
	}
	
	/**
	 * 通过id获取bean
	 */
	public static Object getBean(ServletContext servletContext,String beanName){
		return WebApplicationContextUtils.getWebApplicationContext(servletContext).getBean(beanName);
	}
	
	/**
	 * 通过id获取bean(不需要在web.xml里再次配置listener)
	 */
	public static <T>T getBean(String beanName,Class<T> clazz){
		// application.xml is loaded once into a context that is kept and shared between calls.
		ApplicationContext applicationContext = getClassPathContext();
		// When ParamUtil.isEmpty judges clazz empty, the bean is fetched by name alone. The
		// unchecked cast then moves any type mismatch to where the caller uses the result.
		if(ParamUtil.isEmpty(clazz)){
			return (T) applicationContext.getBean(beanName);
		}else{
			return applicationContext.getBean(beanName, clazz);
		}
	}
	
	/**
	 * 通过id获取bean(不需要在web.xml里再次配置listener)
	 */
	public static Object getBean(String beanName){
		ApplicationContext applicationContext = getClassPathContext();
		return applicationContext.getBean(beanName);
	}
}
