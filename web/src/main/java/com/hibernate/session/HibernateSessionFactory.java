package com.hibernate.session;

import com.data.DBConfig;
import com.data.jdbcInstance.tran.TranFactory;
import com.belraren.ArgumentException;
import com.hibernate.conn.HibernateConn;
import com.util.ParamUtil;
import com.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Hibernate sibling of MybatisSqlSessionFactory: one SessionFactory per dbAlias, read from
 * hibernateFiles.properties (dbAlias=class-path path of a hibernate.cfg.xml) or set by Spring,
 * and one Session per dbAlias per thread.
 */
public class HibernateSessionFactory {

	private final static Logger log = LoggerFactory.getLogger(HibernateSessionFactory.class);

	/**
	 *  Batch size used when the SessionFactory sets no hibernate.jdbc.batch_size
	 */
	private static final int DEFAULT_BATCH_SIZE = 20;

	/**
	 *  dbAlias和SessionFactory的Map
	 */
	private static final Map<String, SessionFactory> sessionFactoryMap =
			new HashMap<String, SessionFactory>();
	/**
	 *  dbAlias和Configuration的Map (only the aliases of hibernateFiles.properties have one)
	 */
	private static final Map<String, Configuration> configurationMap =
			new HashMap<String, Configuration>();

	private static final ThreadLocal<Map<String, Session>> currentSession =
			new ThreadLocal<Map<String, Session>>();
	/**
	 *  Sessions handed in by setCurrentSession (a Spring transaction's): their owner ends their
	 *  transaction and closes them
	 */
	private static final ThreadLocal<Map<String, Session>> boundSession =
			new ThreadLocal<Map<String, Session>>();

	static {
		log.info("init HibernateSessionFactory filePath:" + "hibernateFiles.properties" + ",at:"
				+ HibernateSessionFactory.class);
		try {
			Map<String, Object> map = PropertiesUtil.getMap("hibernateFiles.properties");
			for (String dbAlias : map.keySet()) {
				try {
					Configuration configuration = new Configuration().configure((String) map.get(dbAlias));
					sessionFactoryMap.put(dbAlias, configuration.buildSessionFactory());
					configurationMap.put(dbAlias, configuration);

					DBConfig.setDbAlias(dbAlias, HibernateConn.class);
				} catch (Exception e) {
					log.error("error creating sessionFactory of dbAlias:" + dbAlias, e);
				}
			}
		} catch (Exception e) {
			log.error("error creating sessionFactory!", e);
		}
	}

	/**
	 * The thread's Session of dbAlias, opened if it has none, with a transaction begun; a session
	 * that setCurrentSession bound comes first while its transaction runs
	 */
	public static Session currentSessionAndBeginTransaction(String dbAlias) {
		ParamUtil.checkEmpty("dbAlias", dbAlias);
		Session bound = boundSession(dbAlias);
		if (bound != null) {
			return bound;
		}
		Map<String, Session> sessionMap = currentSession.get();
		if (sessionMap == null) {
			sessionMap = new HashMap<String, Session>();
			currentSession.set(sessionMap);
		}
		Session session = sessionMap.get(dbAlias);
		if (session == null || !session.isOpen()) {
			if (!sessionFactoryMap.containsKey(dbAlias)) {
				throw new ArgumentException("The dbAlias:" + dbAlias + " not exist in sessionFactoryMap!");
			}
			session = sessionFactoryMap.get(dbAlias).openSession();
			sessionMap.put(dbAlias, session);
		}
		if (!session.getTransaction().isActive()) {
			session.beginTransaction();
		}
		return session;
	}

	private static Session boundSession(String dbAlias) {
		Map<String, Session> sessionMap = boundSession.get();
		Session session = sessionMap == null ? null : sessionMap.get(dbAlias);
		return session != null && session.isOpen() && session.getTransaction().isActive() ? session : null;
	}

	public static void setCurrentSession(String dbAlias, Session session) {
		if (boundSession.get() == null) {
			boundSession.set(new HashMap<String, Session>());
		}
		boundSession.get().put(dbAlias, session);
	}

	/**
	 * Commits the thread's transaction of dbAlias; that of a bound session is left to its owner.
	 */
	public static void commit(String dbAlias) {
		if (boundSession(dbAlias) == null) {
			currentSessionAndBeginTransaction(dbAlias).getTransaction().commit();
		}
	}

	/**
	 * Rolls back the thread's transaction of dbAlias if one is active.
	 */
	public static void rollback(String dbAlias) {
		Map<String, Session> sessionMap = currentSession.get();
		if (sessionMap != null && sessionMap.containsKey(dbAlias)) {
			rollback(sessionMap.get(dbAlias));
		}
	}

	private static void rollback(Session session) {
		Transaction transaction = session.getTransaction();
		if (transaction.isActive()) {
			transaction.rollback();
		}
	}

	public static void rollbacks() {
		Map<String, Session> sessionMap = currentSession.get();
		if (!ParamUtil.isEmpty(sessionMap)) {
			for (String dbAlias : sessionMap.keySet()) {
				rollback(dbAlias);
			}
		}
	}

	/**
	 * Closes the thread's Session of dbAlias, if it has one, after clearing its JDBC transaction;
	 * what it left uncommitted is rolled back, as ConnFactory.closeConn does.
	 */
	public static void closeSession(String dbAlias) {
		Map<String, Session> sessionMap = currentSession.get();
		if (sessionMap != null && sessionMap.containsKey(dbAlias)) {
			try {
				TranFactory.clearTran(dbAlias);
			} finally {
				Session session = sessionMap.remove(dbAlias);
				if (session.isOpen()) {
					rollback(session);
					session.close();
				}
			}
		}
	}

	public static void closeSessions() {
		Map<String, Session> sessionMap = currentSession.get();
		RuntimeException failure = null;
		if (!ParamUtil.isEmpty(sessionMap)) {
			for (String dbAlias : sessionMap.keySet().toArray(new String[0])) {
				try {
					closeSession(dbAlias);
				} catch (RuntimeException e) {
					if (failure == null) failure = e;
				}
			}
		}
		currentSession.set(null);
		boundSession.set(null);
		if (failure != null) throw failure;
	}

	public static void setSessionFactory(String dbAlias, SessionFactory sessionFactory) {
		sessionFactoryMap.put(dbAlias, sessionFactory);
	}

	public static boolean containsDbAlias(String dbAlias) {
		return sessionFactoryMap.containsKey(dbAlias);
	}

	public static Configuration getConfiguration(String dbAlias) {
		return configurationMap.get(dbAlias);
	}

	/**
	 * The SessionFactory's hibernate.jdbc.batch_size, or DEFAULT_BATCH_SIZE when it sets none.
	 */
	public static int getBatchSize(String dbAlias) {
		int batchSize = ((SessionFactoryImplementor) sessionFactoryMap.get(dbAlias)).getSettings().getJdbcBatchSize();
		return batchSize > 0 ? batchSize : DEFAULT_BATCH_SIZE;
	}

	public static void destroy() {
		for (SessionFactory sessionFactory : sessionFactoryMap.values()) {
			sessionFactory.close();
		}
	}
}
