/*
 * Builds one MyBatis SqlSessionFactory per database alias and keeps a per-thread session for each
 * alias. When the class is first initialised, load() reads alias-to-config pairs from
 * mybatisFiles.properties and fills three lookup maps: alias to factory, factory to alias, and
 * alias to Configuration. currentSqlSession opens a session lazily the first time a thread asks
 * for an alias, then returns that same session until it is closed. commit, rollback, getMapper and
 * the close methods all act on that per-thread session. closeSqlSessions ends a thread's work by
 * clearing transactions, closing every session and resetting the thread's map.
 */
package com.myBatis.sqlSession;

import com.data.DBConfig;
import com.data.exception.JdbcException;
import com.data.jdbcInstance.ConnFactory;
import com.data.jdbcInstance.tran.TranFactory;
import com.belraren.ArgumentException;
import com.myBatis.conn.MybatisConn;
import com.util.ParamUtil;
import com.util.PropertiesUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MybatisSqlSessionFactory {
	
	private final static Logger log = LoggerFactory.getLogger(MybatisSqlSessionFactory.class);
	
	/**
	 *  dbAlias和SqlSessionFactory的Map
	 */
	private static final Map<String, SqlSessionFactory> sqlSessionFactoryMap =
			new HashMap<String, SqlSessionFactory>();
	/**
	 *  SqlSessionFactory和dbAlias的Map
	 */
	private static final Map<SqlSessionFactory, String> sqlSessionFactoryDbAliasMap =
			new HashMap<SqlSessionFactory, String>();
	/**
	 *  dbAlias和Configuration的Map
	 */
	private static final Map<String, Configuration> configurationMap =
			new HashMap<String, Configuration>();
	
	/**
	 * Per-thread map from alias to open session. It is null until the thread's first
	 * currentSqlSession call, and closeSqlSessions sets it back to null.
	 */
	private static final ThreadLocal<Map<String, SqlSession>> currentSqlSession =
			new ThreadLocal<Map<String, SqlSession>>();
	
	static {
		// Runs once at class initialisation, so the factories from the properties file are
		// registered before any static lookup can run.
		load();
	}
	
	public static void load() {
		log.info("init MybatisSqlSessionFactory filePath:" + "mybatisFiles.properties" + ",at:"
				+ MybatisSqlSessionFactory.class);
		try {
			// Each key is a dbAlias and each value is a classpath resource path to that alias's
			// MyBatis XML configuration.
			Map<String, Object> map = PropertiesUtil.getMap("mybatisFiles.properties");
			for (String dbAlias : map.keySet()) {
				try {
					InputStream inputStream = MybatisSqlSessionFactory.class
							.getClassLoader().getResourceAsStream((String)map.get(dbAlias));
					SqlSessionFactory sqlSessionFactory =
							new SqlSessionFactoryBuilder().build(inputStream);
					sqlSessionFactoryMap.put(dbAlias, sqlSessionFactory);
					// Reverse entry, so getDbAlias(SqlSessionFactory) can find the alias from the
					// factory object.
					sqlSessionFactoryDbAliasMap.put(sqlSessionFactoryMap.get(dbAlias), dbAlias);
					Configuration configuration = sqlSessionFactory.getConfiguration();
					configurationMap.put(dbAlias, configuration);
					
					// Registers the alias in DBConfig with MybatisConn as its connection class.
					DBConfig.setDbAlias(dbAlias, MybatisConn.class);
				} catch (Exception e) {
					log.error("error creating sqlSessionFactory of dbAlias:" + dbAlias, e);
				}
			}
		} catch (Exception e) {
			log.error("error creating sqlSessionFactory!", e);
		}
	}
	
	/**
	 * <p>Description: 每个线程开启此方法则每个线程拥有一个SqlSession</p>
	 *  获取当前线程的sqlSession
	 * @param dbAlias
	 * @return 当前线程获取sqlSessionFactory的时候，在currentSqlSession中创建并返回一个新的sqlSession，
	 * 否则如果该线程中currentSqlSession中已创建过该数据库别名的session则直接返回
	 */
	public static SqlSession currentSqlSession(String dbAlias) {
		ParamUtil.checkEmpty("dbAlias", dbAlias);
		// An unknown alias is rejected before the thread-local map is touched or created.
		if (!sqlSessionFactoryMap.containsKey(dbAlias)) {
			throw new ArgumentException("The dbAlias:" + dbAlias + " not exist in sqlSessionFactoryMap!");
		}
		SqlSession currentSqlSession;
		Map<String, SqlSession> sessionMap = MybatisSqlSessionFactory.currentSqlSession.get();
		// On a thread's first call, this creates its map and opens a session. Later calls either
		// reuse the stored session or open one for a new alias, so each thread has at most one
		// open session per alias.
		if (sessionMap == null) {
			sessionMap = new HashMap<String, SqlSession>();
			MybatisSqlSessionFactory.currentSqlSession.set(sessionMap);
			currentSqlSession = sqlSessionFactoryMap.get(dbAlias).openSession();
			sessionMap.put(dbAlias, currentSqlSession);
		} else if (sessionMap.containsKey(dbAlias)) {
			currentSqlSession = sessionMap.get(dbAlias);
		} else {
			currentSqlSession = sqlSessionFactoryMap.get(dbAlias).openSession();
			sessionMap.put(dbAlias, currentSqlSession);
		}
		return currentSqlSession;
	}
	
	public static void commit(String dbAlias) {
		// Goes through currentSqlSession, so if the thread has no session for this alias yet, a
		// new one is opened just to be committed.
		currentSqlSession(dbAlias).commit();
	}
	
	public static void rollback(String dbAlias) {
		currentSqlSession(dbAlias).rollback();
	}
	
	/**
	 * A null session is ignored. An exception from close is caught and logged with the session
	 * object only, so callers never see a close failure.
	 */
	public static void closeSqlSession(SqlSession sqlSession) {
		if (sqlSession != null) {
			try {
				sqlSession.close();
			} catch (Exception e) {
				log.error("{} Mybatis sqlSession close failed!", sqlSession);
			}
		}
	}
	
	public static void closeSqlSession(String dbAlias) {
		// Fetches the session first, which opens one if none exists. The finally block then closes
		// it and removes it from the thread's map even if clearTran throws, so the next request
		// for this alias gets a fresh session.
		SqlSession currentSqlSession = MybatisSqlSessionFactory.currentSqlSession(dbAlias);
		try {
			TranFactory.clearTran(dbAlias);
		} finally {
			closeSqlSession(currentSqlSession);
			MybatisSqlSessionFactory.currentSqlSession.get().remove(dbAlias);
		}
	}
	
	public static void closeSqlSessions() {
		Map<String, SqlSession> sessionMap = MybatisSqlSessionFactory.currentSqlSession.get();
		RuntimeException failure = null;
		if (!ParamUtil.isEmpty(sessionMap)) {
			// For each alias, clears the transaction and then always closes the session. Only the
			// first RuntimeException is kept and rethrown after cleanup. For example, if clearTran
			// fails for aliases A and B with X and Y, both sessions are still closed and X is
			// thrown.
			for (String dbAlias : sessionMap.keySet()) {
				try {
					TranFactory.clearTran(dbAlias);
				} catch (RuntimeException e) {
					if (failure == null) failure = e;
				}
				// The alias is already in the thread's map, so currentSqlSession returns the
				// existing session here instead of opening a new one.
				closeSqlSession(MybatisSqlSessionFactory.currentSqlSession(dbAlias));
			}
		}
		MybatisSqlSessionFactory.currentSqlSession.set(null);
		if (failure != null) throw failure;
	}
	
	public static SqlSessionFactory getSqlSessionFactory(String dbAlias) {
		return sqlSessionFactoryMap.get(dbAlias);
	}
	
	public static String getDbAlias(SqlSessionFactory sqlSessionFactory) {
		return sqlSessionFactoryDbAliasMap.get(sqlSessionFactory);
	}
	
	/**
	 * Finds the alias by comparing Configuration objects by identity, checking each registered one
	 * in turn. Returns null for a session from an unregistered factory.
	 */
	public static String getDbAlias(SqlSession sqlSession) {
		for (Map.Entry<String, Configuration> entry : configurationMap.entrySet()) {
			if (entry.getValue() == sqlSession.getConfiguration()) {
				return entry.getKey();
			}
		}
		return null;
	}
	
	public static void setSqlSessionFactory(String dbAlias, SqlSessionFactory sqlSessionFactory) {
		// Duplicate aliases are refused. Otherwise the same three maps and the DBConfig
		// registration are filled as in load().
		if (sqlSessionFactoryMap.containsKey(dbAlias)) {
			throw new com.belraren.RuntimeException("dbAlias:" + dbAlias + ", has exist!");
		}
		sqlSessionFactoryMap.put(dbAlias, sqlSessionFactory);
		sqlSessionFactoryDbAliasMap.put(sqlSessionFactory, dbAlias);
		configurationMap.put(dbAlias, sqlSessionFactory.getConfiguration());
		DBConfig.setDbAlias(dbAlias, MybatisConn.class);
	}
	
	public static void setSqlSessionFactory(SqlSessionFactory sqlSessionFactory) {
		setSqlSessionFactory(DBConfig.DEFAULT_DBALIAS, sqlSessionFactory);
	}
	
	public static boolean containsDbAlias(String dbAlias) {
		return sqlSessionFactoryMap.containsKey(dbAlias);
	}
	
	public static Configuration getConfiguration(String dbAlias) {
		return configurationMap.get(dbAlias);
	}
	public static Object getMapper(String dbAlias, Class<?> clazz) {
		return currentSqlSession(dbAlias).getMapper(clazz);
	}

	/**
	 * Registers the factory in the three maps but does not call DBConfig.setDbAlias. Instead it
	 * opens a short-lived session to read the database name from its connection and records the
	 * database system for the alias. The maps are filled before that step, so if it throws
	 * JdbcException the alias stays registered here. The finally block closes the temporary
	 * session, and a null session is ignored.
	 */
	public static void setSqlSessionFactoryNotInDBConfig(String dbAlias,
			SqlSessionFactory sqlSessionFactory) {
		if (sqlSessionFactoryMap.containsKey(dbAlias)) {
			throw new com.belraren.RuntimeException("dbAlias:" + dbAlias + ", has exist!");
		}
		sqlSessionFactoryMap.put(dbAlias, sqlSessionFactory);
		sqlSessionFactoryDbAliasMap.put(sqlSessionFactory, dbAlias);
		configurationMap.put(dbAlias, sqlSessionFactory.getConfiguration());
		SqlSession sqlSession = null;
		try {
			sqlSession = sqlSessionFactory.openSession();
			DBConfig.setDBSystemByDbAliasAndDBName(dbAlias, ConnFactory.getDBName(sqlSession.getConnection()));
		} catch (JdbcException e) {
			throw new com.belraren.RuntimeException("DBConfig.setDBSystemByDbAliasAndDBName exception!", e);
		} finally {
			closeSqlSession(sqlSession);
		}
	}

	/**
	 * Rolls back every session the current thread holds but neither closes them nor clears the
	 * thread's map.
	 */
	public static void rollbacks() {
		Map<String, SqlSession> sessionMap = MybatisSqlSessionFactory.currentSqlSession.get();
		if (!ParamUtil.isEmpty(sessionMap)) {
			for (String dbAlias : sessionMap.keySet()) {
				rollback(dbAlias);
			}
		}
	}

	public static void destroy() {
	}
}
