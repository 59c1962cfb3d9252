/*
 * At startup, wires the "persistenceUnit" alias from Spring beans. It first removes the alias from
 * DBConfig's internal alias map through reflection, then registers the JPA factory and sets the
 * alias to use HibernateConn. Last, it attaches the "sqlSessionFactory" bean under the same alias
 * without a second DBConfig registration.
 */
package com.servlet;

import com.data.DBConfig;
import com.data.exception.JdbcException;
import com.hibernate.conn.HibernateConn;
import com.spring.applicationContext.ApplicationContextSet;
import com.util.ReflectUtil;

import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class SetSpringServlet extends HttpServlet {

	private static final long serialVersionUID = 1108809513231419950L;

	@Override
	public void init() throws ServletException {
		((Map<String, Class>)ReflectUtil.getFieldValue(DBConfig.class, "dbAliasPoolClassMap")).remove("persistenceUnit");
		ApplicationContextSet.setJpaSessionFactory(getServletContext(), "persistenceUnit", "entityManagerFactory");
		try {
			DBConfig.setDbAlias("persistenceUnit", HibernateConn.class, true);
		} catch (JdbcException e) {
			e.printStackTrace();
		}
		ApplicationContextSet.setSqlSessionFactoryNotInDBConfig(getServletContext(), "persistenceUnit", "sqlSessionFactory");
	}

}
