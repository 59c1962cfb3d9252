/*
 * Before each method of a class in the service package runs, this aspect binds the Hibernate
 * Session behind the current JPA transaction as the current session for the persistence unit name.
 * The first time that name is missing from HibernateSessionFactory, it also registers the
 * session's SessionFactory and a DBConfig alias using HibernateConn. All advised calls share the
 * cached name field.
 */
package com.spring.aop;

import com.data.DBConfig;
import com.data.exception.JdbcException;
import com.hibernate.conn.HibernateConn;
import com.hibernate.session.HibernateSessionFactory;
import com.util.ParamUtil;

import javax.persistence.EntityManagerFactory;
import javax.persistence.PersistenceUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.hibernate.Session;
import org.springframework.orm.jpa.EntityManagerFactoryUtils;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class SetCurrentSessionByJpa {
	
	@PersistenceUnit
	public EntityManagerFactory entityManagerFactory;
	public String persistenceUnitName;

	@Before("pointCut()")
	public void beforeExecuteMethod(JoinPoint joinPoint) throws JdbcException {
		// The factory is the one of this aspect's own Spring context, whose transaction manager runs
		// the transaction. The alias is looked up only on the first advised call.
		if(persistenceUnitName==null){
			// The name comes from the factory property "persistenceUnitName"; if that is empty,
			// "persistenceUnit" is used instead.
			persistenceUnitName = (String)entityManagerFactory.getProperties().get("persistenceUnitName");
			if(ParamUtil.isEmpty(persistenceUnitName)){
				persistenceUnitName = "persistenceUnit";
			}
		}
		Session session  = EntityManagerFactoryUtils.getTransactionalEntityManager(entityManagerFactory).unwrap(Session.class);
		HibernateSessionFactory.setCurrentSession(persistenceUnitName, session);
		// Any earlier DBConfig alias under this name is removed before the SessionFactory and the
		// new alias are set.
		if(HibernateSessionFactory.containsDbAlias(persistenceUnitName)==false){
			DBConfig.removeDbAlias(persistenceUnitName);
			HibernateSessionFactory.setSessionFactory(persistenceUnitName, session.getSessionFactory());
			DBConfig.setDbAlias(persistenceUnitName, HibernateConn.class, false);
		}
	}

	/**
	 * This matches every method of types directly in com.yhwl.app.service, not those in its
	 * subpackages.
	 */
	@Pointcut("(execution(* com.yhwl.app.service.*.*(..)))")
	private void pointCut() {
	}

}
