package com.data;

import com.data.exception.JdbcException;
import com.data.jdbcInstance.ConnFactory;
import com.belraren.ArgumentException;
import com.util.ParamUtil;
import com.util.PropertiesUtil;
import com.util.ReflectUtil;
import com.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***
 *<p>DBConfig provide connect to database config 
 *and some global variable the default db config can set file 
 *db.properties in the resource file
 *</p> 
 */
public class DBConfig {

	/**
	 * slf4j log
	 */
	private static final Logger				log					= LoggerFactory.getLogger(DBConfig.class);
	/**
	 * default begin transction
	 */
	public static Map<String, Boolean> defaultBeginTran = new HashMap();

	/**
	 * properties file that store database info
	 */
	private static final String PROPERTIES_FILE = "db.properties";

	private static Map			dbConfMap;

	public static final String	SUCCESS					= "success";

	public static final String	CURRENTPAGENO			= "currentPageNo";
	public static final String	PAGESIZE				= "pageSize";
	public static final String	PAGING					= "paging";
	public static final String	DEBUGINFO				= "debugInfo";
	public static final String	DATALIST				= "dataList";
	public static final String	PAGELIST				= "pageList";

	/**
	 * static attribute indicate the database is MySQL
	 */
	public static final int		MYSQL					= -1;
	/**
	 * static attribute indicate the database is Oracle
	 */
	public static final int		ORACLE					= 0;
	/**
	 * static attribute indicate the database is MSSQL
	 */
	public static final int		MSSQL					= 1;
	
	/**
	 * static attribute indicate the database is sqlite
	 */
	public static final int		SQLITE					= 2;
	
	/**
	 * static attribute indicate the database is db2
	 */
	public static final int		DB2						= 3;

	/**
	 * Maps the database product name reported by the connection to the MYSQL..DB2 constants above;
	 * the values here must stay in step with those constants.
	 */
	private static final Map<String, Integer> DBSystem;

	static {
		DBSystem = new HashMap();
		DBSystem.put("MySQL", MYSQL);
		DBSystem.put("Oracle", ORACLE);
		DBSystem.put("Microsoft SQL Server", MSSQL);
		DBSystem.put("SQLite", SQLITE);
		DBSystem.put("DB2", DB2);
	};

	/**
	 * Constant is a interface holding the keys and markers used by the data layer
	 */
	public interface Constant {
		/**
		 * <p>
		 * static attribute "NULL"
		 * </p>
		 */
		public static final String NULL 			= "NULL";

		/**
		 * <p>
		 * static attribute "TRIM"
		 * </p>
		 */
		public static final String TRIM 			= "TRIM";

		/**
		 * <p>
		 * static attribute "LIKE"
		 * </p>
		 */
		public static final String LIKE 			= "LIKE";

		/**
		 * <p>
		 * static attribute "RLIKE"
		 * </p>
		 */
		public static final String RLIKE 			= "RLIKE";

		/**
		 * <p>
		 * static attribute "LLIKE"
		 * </p>
		 */
		public static final String LLIKE 			= "LLIKE";
		
		public static final String IGNORE_CASE 		= "IGNORECASE";

		/**
		 * <p>
		 * static attribute "ORDERBY"
		 * </p>
		 */
		public static final String ORDER_BY 		= "ORDERBY";

		/**
		 * <p>
		 * static attribute "CURRENTPAGENO"
		 * </p>
		 */
		public static final String CURRENTPAGENO 	= "CURRENTPAGENO";

		/**
		 * <p>
		 * static attribute "PAGESIZE"
		 * </p>
		 */
		public static final String PAGESIZE 		= "PAGESIZE";

		/**
		 * <p>
		 * static attribute "updateCount"
		 * </p>
		 */
		public static final String UPDATECOUNT 		= "updateCount";

		/**
		 * <p>
		 * static attribute "updateCounts"
		 * </p>
		 */
		public static final String UPDATECOUNTS 	= "updateCounts";

		/**
		 * <p>
		 * static attribute "CREATEDATE"
		 * </p>
		 */
		public static final String CREATEDATE 		= "CREATEDATE";

		/**
		 * <p>
		 * static attribute "CREATER"
		 * </p>
		 */
		public static final String CREATER 			= "CREATER";

		/**
		 * <p>
		 * static attribute "RETURN"
		 * </p>
		 */
		public static final String RETURN 			= "RETURN";

		/**
		 * <p>
		 * static attribute "UPDATEDATE"
		 * </p>
		 */
		public static final String UPDATEDATE 		= "UPDATEDATE";

		/**
		 * <p>
		 * static attribute "UPDATER"
		 * </p>
		 */
		public static final String UPDATER 			= "UPDATER";

		/**
		 * <p>
		 * static attribute "AUTOCOLUMN"
		 * </p>
		 */
		public static final String AUTO_COLUMN 		= "AUTOCOLUMN";

		/**
		 * <p>
		 * static attribute "AUTO"
		 * </p>
		 */
		public static final String AUTO 			="AUTO";

		/**
		 * <p>
		 * static attribute "SEQUENCE"
		 * </p>
		 */
		public static final String SEQUENCE 		= "SEQUENCE";

		/**
		 * <p>
		 * static attribute "MULTIPLE"
		 * </p>
		 */
		public static final String MULTIPLE 		="MULTIPLE";
		/**
		 * <p>
		 * static attribute "UNIQUE"
		 * </p>
		 */
		public static final String UNIQUE 			= "UNIQUE";
		/**
		 * <p>
		 * static attribute "DATA"
		 * </p>
		 */
		public static final String DATA 			="DATA";
		/**
		 * 
		 * <p>
		 * static attribute "UUID"
		 * </p>
		 */
		public static final String UUID 			= "UUID";

		/**
		 * <p>
		 * static attribute "VALUE"
		 * <p>
		 */
		public static final String VALUE 	= "VALUE";

		/**
		 * <p>
		 * statis attribute "WHERE"
		 * </p>
		 */
		public static final String WHERE 	= "WHERE";
		/**
		 * <p>
		 * static attribute "ASC"
		 * <p>
		 */
		public static final String ASC 		= "ASC";

		/**
		 * <p>
		 * static attribute "OLDDATA"
		 * <p>
		 */
		public static final String OLD_DATA = "OLDDATA";
		/**
		 * <p>
		 * static attribute "NEWDATA"
		 * <p>
		 */
		public static final String NEW_DATA = "NEWDATA";
		
		/**
		 * <p>
		 * static attribute "OPERATION"
		 * <p>
		 */
		public static final String OPERATION = "OPERATION";
	}

	/***
	 *获取默认的连接名
	 * @return 返回默认的连接池别名
	 */
	public static String getDefaultDbAlias() {
		// The alias is held per thread. A null or empty value, as on a thread that never set one,
		// means the configured default.
		String alias = dbAliasHolder.get();
		return ParamUtil.isEmpty(alias) ? DEFAULT_DBALIAS : alias;
	}

	/***
	 *设置默认连接的数据库名称
	 * @param alias 数据库别名
	 */
	public static void setDefaultDbAlias(String alias) {
		// Remember the alias that was in effect before switching, already falling back to the
		// default, so regainDefaultDbAlias can restore it. Only one level is kept: a second set
		// before a regain overwrites the saved value, and regaining then returns to the first
		// switch, not the original.
		oldDbAliasHolder.set(getDefaultDbAlias());
		dbAliasHolder.set(alias);
	}

	/***
	 * 重新获取默认的连接别名
	 */
	public static void regainDefaultDbAlias() {
		// Restore the alias saved by the last setDefaultDbAlias on this thread. If nothing was
		// saved, or it was empty, this returns to DEFAULT_DBALIAS.
		String oldAlias = oldDbAliasHolder.get();
		final String alias = ParamUtil.isEmpty(oldAlias) ? DEFAULT_DBALIAS : oldAlias;
		dbAliasHolder.set(alias);
	}

	/***
	 *析构函数
	 */
	public static void destroy() {
		// Each listed pool class has its static destroy method invoked by reflection, in list
		// order.
		String[] poolClassNames = getValue("poolClasses").split(",");

		for (String poolClassName : poolClassNames) {
			Class poolCalss = ReflectUtil.getClass(poolClassName.trim());
			ReflectUtil.invokeMethod(poolCalss, "destroy");
		}
	}

	/**
	 * <p>
	 * represent default database alias
	 */
	public static final String		DEFAULT_DBALIAS;


	/***
	 * 通过 属性配置类获取 属性值
	 * @param key String属性key
	 * 
	 * @return value String属性value
	 */
	public static String getValue(String key) {
		ParamUtil.checkEmpty("key", key);
		// A missing key and an empty value are treated alike and both throw. The value is returned
		// trimmed.
		String value = (String) dbConfMap.get(key);
		if (ParamUtil.isEmpty(value)) {
			// The extra 36 is the length of the message prefix, so the builder needs no resize.
			String msg = new StringBuilder(key.length() + 36).append("db.properties file didn't exist key:").append(key)
					.toString();
			throw new ArgumentException(msg);
		}
		return value.trim();
	}

	/***
	 * 获取 数据库连接DB类型
	 * @param dbName 数据库名称
	 * 
	 * @return 返回数据库类型 静态类型值
	 */
	public static int getDBSystem(String dbName) {
		ParamUtil.checkEmpty("DBName", dbName);
		// Any product name starting with DB2 counts as DB2, so a name like "DB2 something" maps to
		// 3.
		if (dbName.startsWith("DB2")) {
			dbName = "DB2";
		}
		// All other names must match a key in DBSystem exactly, including case, or an
		// ArgumentException is thrown.
		if (!DBSystem.containsKey(dbName)) {
			String msg = new StringBuilder(dbName.length() + 25).append("didn't support at DBName:").append(dbName)
					.toString();
			throw new ArgumentException(msg);
		}
		return DBSystem.get(dbName);
	}

	/**
	 * <p>
	 * represent the every dbAlias select default pageSize
	 */
	public static final int			DEFAULT_PAGE_SIZE;

	/**
	 * <p>
	 * represent the every dbAlias select Max pageSize
	 */
	public static final int			MAX_PAGE_SIZE;


	private static final Map<String, Integer> dbAliasDBSystemMap;

	private static final Map<String, Class> dbAliasPoolClassMap;

	public static ThreadLocal<String> oldDbAliasHolder;

	public static ThreadLocal<String> dbAliasHolder;

	static {
		//如果存在这个文件读这个配置文件
		if(ResourceUtil.getResource(PROPERTIES_FILE)!=null) {
			log.info("init DBConfig filePath:"+PROPERTIES_FILE);
			// A db.properties file on the classpath takes precedence; otherwise the file is loaded
			// relative to DBConfig.
			dbConfMap = new HashMap(PropertiesUtil.getProperties(PROPERTIES_FILE));
		}
		else {
			//如果没有配置文件则读取这里
			log.info("init DBConfig filePath:"+PROPERTIES_FILE+",at:"+DBConfig.class);
			dbConfMap = new HashMap(PropertiesUtil.getProperties(DBConfig.class,PROPERTIES_FILE));
		}

		// init the default dbAlias
		DEFAULT_DBALIAS = getValue("com.data.DEFAULT_DBALIAS");

		oldDbAliasHolder = new ThreadLocal<>();

		dbAliasHolder = new ThreadLocal<>();

		// A non-numeric value throws NumberFormatException and also fails class initialisation.
		DEFAULT_PAGE_SIZE = Integer.parseInt(getValue("com.data.page.paging.DEFAULT_PAGE_SIZE"));

		MAX_PAGE_SIZE = Integer.parseInt(getValue("com.data.page.paging.MAX_PAGE_SIZE"));

		dbAliasDBSystemMap = new HashMap<String, Integer>();
		dbAliasPoolClassMap = new HashMap<String, Class>();

		// poolClasses is a comma-separated list of class names; each entry is trimmed before its
		// class is loaded.
		String[] poolClassNames = getValue("poolClasses").split(",");
		for (String poolClassName : poolClassNames) {
			ReflectUtil.getClass(poolClassName.trim());
		}

		try {
			// A failure while closing connections is only logged, so class initialisation still
			// completes.
			ConnFactory.closeConns();
		} catch (Exception e) {
			log.error("ConnFactory.closeConns()!",e);
		}
	}

	/**
	 * <p>
	 * set the dbAlias that database link in jdbcInstance
	 * and record the database type of this dbAlias
	 * </p>
	 * 
	 * @param dbAlias
	 *            String database dbAlias
	 * @param poolClass
	 *            Class database poolClass
	 * @param closeConn
	 *            whether to close the connection of this dbAlias afterwards
	 */
	public static void setDbAlias(String dbAlias, Class poolClass, boolean closeConn) throws JdbcException {
		// Each alias may be registered only once; a second registration throws until removeDbAlias
		// is called.
		if (dbAliasPoolClassMap.containsKey(dbAlias)) {
			log.error("dbAlias:" + dbAlias + " , has exist!");
			throw new RuntimeException("dbAlias:" + dbAlias + " , has exist, please rename!");
		}

		// The pool class is recorded before the database name is looked up. If getDBName or
		// getDBSystem then fails, the alias stays in dbAliasPoolClassMap without a database type,
		// so containsDbAlias returns true while isDbAlias returns false.
		dbAliasPoolClassMap.put(dbAlias, poolClass);

		String dbName = null;
		try {
			dbName = ConnFactory.getDBName(dbAlias);
		} catch (JdbcException e) {
			throw new RuntimeException("getDBName exception dbAlias:" + dbAlias);
		}

		// The connection used to read the database name is closed only when the caller asks for
		// it.
		if (closeConn) {
			ConnFactory.closeConn(dbAlias);
		}

		int dbSystem = getDBSystem(dbName);

		dbAliasDBSystemMap.put(dbAlias, dbSystem);
	}

	/**
	 * <p>
	 * set the dbAlias that database link in jdbcInstance
	 * and record the database type of this dbAlias
	 * </p>
	 * 
	 * @param dbAlias
	 *            String database dbAlias
	 * @param poolClass
	 *            Class database poolClass
	 */
	public static void setDbAlias(String dbAlias, Class poolClass) {
		if (dbAliasPoolClassMap.containsKey(dbAlias)) {
			log.error("dbAlias:" + dbAlias + " , has exist!");
			throw new RuntimeException("dbAlias:" + dbAlias + " , has exist, please rename!");
		}

		dbAliasPoolClassMap.put(dbAlias, poolClass);

		String dbName = null;
		try {
			// auto close connection for set DbAlias
			dbName = ConnFactory.getDBName(dbAlias);
			// A failure while closing the connection is reported with the same getDBName message.
			ConnFactory.closeConn(dbAlias);
		} catch (JdbcException e) {
			throw new RuntimeException("getDBName exception dbAlias:" + dbAlias);
		}

		int dbSystem = getDBSystem(dbName);

		dbAliasDBSystemMap.put(dbAlias, dbSystem);
	}

	/***
	 * 查找 是否存在指定的连接
	 * @param dbAlias 连接池别名
	 * 
	 * @return true 存在， false 否
	 */
	public static boolean isDbAlias(String dbAlias) {
		// Checks the database type map; an alias only has a pool class until its type is resolved.
		return dbAliasDBSystemMap.containsKey(dbAlias);
	}

	/***
	 * 获取 数据库的类型
	 * @param dbAlias 连接池类型
	 * 
	 * @return 返回类型
	 */
	public static int getDBSystemByDbAlias(String dbAlias) {
		ParamUtil.checkEmpty("dbAlias", dbAlias);
		if (!dbAliasDBSystemMap.containsKey(dbAlias)) {
			String msg = new StringBuilder(dbAlias.length() + 25).append("didn't exist at dbAlias:").append(dbAlias)
					.toString();
			throw new ArgumentException(msg);
		}
		return dbAliasDBSystemMap.get(dbAlias);
	}

	/***
	 * 获取连接池类型
	 * @param dbAlias 连接池名称
	 * 
	 * @return 类型class
	 */
	public static Class getPoolClass(String dbAlias) {
		return dbAliasPoolClassMap.get(dbAlias);
	}

	/***
	 * 移除连接池
	 * @param dbAlias 连接池名称
	 */
	public static void removeDbAlias(String dbAlias) {
		// Clears both maps, so the alias can be registered again.
		dbAliasPoolClassMap.remove(dbAlias);
		dbAliasDBSystemMap.remove(dbAlias);
	}

	/***
	 * 查询连接池是否存在
	 * @param dbAlias 连接池名称
	 * 
	 * @return 存在true，反之false
	 */
	public static boolean containsDbAlias(String dbAlias) {
		// Checks the pool class map, which is filled before the type is resolved, so this can be
		// true while isDbAlias is false.
		return dbAliasPoolClassMap.containsKey(dbAlias);
	}

	/***
	 * 设置DbAlias 和链接
	 * @param dbAlias 连接池别名
	 * @param dbName 连接池名称
	 */
	public static void setDBSystemByDbAliasAndDBName(String dbAlias, String dbName) {
		// Replaces any existing type for the alias without a duplicate check. An unsupported name
		// throws before the map is changed.
		dbAliasDBSystemMap.put(dbAlias, getDBSystem(dbName));
	}

}
