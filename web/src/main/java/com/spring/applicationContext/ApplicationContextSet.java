/*
 * Static helpers that fetch a bean by id from the web application's Spring context and register it
 * under a database alias. Hibernate beans go to HibernateSessionFactory and MyBatis beans go to
 * MybatisSqlSessionFactory. Each overload without an alias delegates with
 * DBConfig.DEFAULT_DBALIAS. A JPA bean is an EntityManagerFactory, and its Hibernate
 * SessionFactory is reached through a short-lived EntityManager. A bean of the wrong type fails at
 * the cast with a ClassCastException.
 */
package com.spring.applicationContext;

import com.data.DBConfig;
import com.hibernate.session.HibernateSessionFactory;
import com.myBatis.sqlSession.MybatisSqlSessionFactory;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.servlet.ServletContext;

import org.apache.ibatis.session.SqlSessionFactory;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * bean注入DBConfig
 *	bean的id即数据库别名
 */
@SuppressWarnings("deprecation")
public class ApplicationContextSet {
	
	/**
	 * 获取bean，将其设置为数据库别名对应的SessionFactory
	 */
	public static <T>void setSessionFactory(ServletContext servletContext,String alias,String beanName,Class<T> clazz){
		// Spring checks the bean against clazz in the typed lookup before the result is cast to
		// SessionFactory.
		HibernateSessionFactory.setSessionFactory(alias, (SessionFactory) ApplicationContextUtil.getBean(servletContext, beanName,clazz));
	}
	
	/**
	 * 获取id为：beanName的bean，将其设置为数据库别名：alias对应的SessionFactory
	 */
	public static void setSessionFactory(ServletContext servletContext,String alias,String beanName){
		// The lookup is untyped, so a bean that is not a SessionFactory only shows up here, as a
		// ClassCastException.
		HibernateSessionFactory.setSessionFactory(alias, (SessionFactory) ApplicationContextUtil.getBean(servletContext, beanName));
	}
	
	/**
	 * 获取id为：beanName的bean，将其设置为数据库别名：DBConfig.DEFAULT_DBALIAS对应的SessionFactory
	 */
	public static void setSessionFactory(ServletContext servletContext,String beanName){
		setSessionFactory(servletContext, DBConfig.DEFAULT_DBALIAS, beanName);
	}
	
	/**
	 * 获取id为：beanName的bean，将其设置为数据库别名：alias对应的SessionFactory
	 */
	public static void setJpaSessionFactory(ServletContext servletContext,String alias,String beanName){
		// The EntityManager is opened only to reach its Hibernate Session through getDelegate.
		EntityManager entityManager = ((EntityManagerFactory) ApplicationContextUtil.getBean(servletContext, beanName)).createEntityManager();
		try {
			HibernateSessionFactory.setSessionFactory(alias, ((Session) entityManager.getDelegate()).getSessionFactory());
		} finally {
			// The manager is closed even when the cast to Session fails. The SessionFactory
			// belongs to the factory, not to this manager, so it stays in use after close.
			entityManager.close();
		}
	}
	
	/**
	 * 获取id为：beanName的bean，将其设置为数据库别名：DBConfig.DEFAULT_DBALIAS对应的SessionFactory
	 */
	public static void setJpaSessionFactory(ServletContext servletContext,String beanName){
		setJpaSessionFactory(servletContext, DBConfig.DEFAULT_DBALIAS, beanName);
	}
	
	/**
	 * 获取id为：beanName的bean，将其设置为数据库别名：alias对应的SqlSessionFactory
	 */
	public static void setSqlSessionFactory(ServletContext servletContext,String alias,String beanName){
		// A bean that is not a SqlSessionFactory fails here with a ClassCastException.
		MybatisSqlSessionFactory.setSqlSessionFactory(alias, (SqlSessionFactory) ApplicationContextUtil.getBean(servletContext, beanName));
	}
	
	/**
	 * 获取id为：beanName的bean，将其设置为数据库别名：DBConfig.DEFAULT_DBALIAS对应的SqlSessionFactory
	 */
	public static void setSqlSessionFactory(ServletContext servletContext,String beanName){
		setSqlSessionFactory(servletContext, DBConfig.DEFAULT_DBALIAS, beanName);
	}
	
	/**
	 * 获取id为：beanName的bean，将其设置为数据库别名：alias对应的SqlSessionFactory,该SqlSessionFactory不需要在DBConfig里
	 */
	public static void setSqlSessionFactoryNotInDBConfig(ServletContext servletContext,String alias,String beanName){
		// This differs from setSqlSessionFactory only in the MybatisSqlSessionFactory method it
		// calls.
		MybatisSqlSessionFactory.setSqlSessionFactoryNotInDBConfig(alias, (SqlSessionFactory) ApplicationContextUtil.getBean(servletContext, beanName));
	}
	
	/**
	 * 获取id为：beanName的bean，将其设置为数据库别名：DBConfig.DEFAULT_DBALIAS对应的SqlSessionFactory
	 */
	public static void setSqlSessionFactoryNotInDBConfig(ServletContext servletContext,String beanName){
		setSqlSessionFactoryNotInDBConfig(servletContext, DBConfig.DEFAULT_DBALIAS, beanName);
	}
	
}
