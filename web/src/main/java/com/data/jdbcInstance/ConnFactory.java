/*
 * Keeps one JDBC connection per data-source alias per thread and wraps connection operations so
 * that an SQLException is logged and rethrown as a JdbcException. Connections come from the pool
 * class that DBConfig names for an alias, whose "getConn", "commit", "rollback" and "closeConn"
 * methods are called reflectively. The results are cached in a thread-local map, so repeated calls
 * in one thread share a connection and its transaction. A thread should finish with closeConns,
 * which clears TranFactory's transactions, returns every connection to its pool and drops the map.
 * The alias-based helpers acquire connections on demand, so calling them after a close opens a
 * fresh connection.
 */
package com.data.jdbcInstance;

import com.data.DBConfig;
import com.data.exception.DaoException;
import com.data.exception.JdbcException;
import com.data.jdbcInstance.tran.TranFactory;
import com.util.ParamUtil;
import com.util.ReflectUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 *<p>Title:connection管理类</p>
 *com.data.jdbcInstance
 *ConnFactory.java
 */
public class ConnFactory {

	private static final Logger log = LoggerFactory.getLogger(ConnFactory.class);

	/**
	 * Per-thread alias-to-connection map; it is null until the first currentConn or setConn in a
	 * thread and is reset to null by closeConns.
	 */
	protected final static ThreadLocal<Map<String, Connection>> connHolder =
		new ThreadLocal<Map<String, Connection>>();	
	
	/**
	 * 获取当前线程的Connection，如果没有，从连接池中取
	 * @param String dbAlias
	 * @return Connection conn
	 * @throws JdbcException
	 * */
	@SuppressWarnings("unchecked")
	public static Connection currentConn(String dbAlias) throws JdbcException{
		// Three cases: with no map yet, create it, fetch from the pool and bind; if the alias is
		// already bound, reuse it; if the map exists but the alias is new, fetch and add. For
		// example, calling with "A" twice and then "B" makes two pool fetches and leaves both in
		// the map.
		Map<String, Connection> connMap=connHolder.get();
		Connection conn;
		if(connMap==null){
			connMap=new HashMap<String, Connection>();
			conn=(Connection)ReflectUtil.invokeMethod(DBConfig.getPoolClass(dbAlias), "getConn", dbAlias);			
			connMap.put(dbAlias, conn);
			connHolder.set(connMap);			
		}else if(connMap.containsKey(dbAlias)){
			conn=connMap.get(dbAlias);
		}else{
			conn=(Connection)ReflectUtil.invokeMethod(DBConfig.getPoolClass(dbAlias), "getConn", dbAlias);
			connMap.put(dbAlias, conn);
		}
		return conn;
	}
	
	/**
	 * 获取当前线程的Connection，如果没有，从连接池中取
	 * @param String dbAlias
	 * @return Connection conn
	 * @throws JdbcException
	 * */
	@SuppressWarnings("unchecked")
	public static Connection currentConnNoDefaultBeginTran(String dbAlias) throws JdbcException{
		// Performs exactly the same lookup and binding as currentConn; nothing here touches
		// auto-commit or starts a transaction.
		Map<String, Connection> connMap=connHolder.get();
		Connection conn;
		if(connMap==null){
			connMap=new HashMap<String, Connection>();
			conn=(Connection)ReflectUtil.invokeMethod(DBConfig.getPoolClass(dbAlias), "getConn", dbAlias);			
			connMap.put(dbAlias, conn);
			connHolder.set(connMap);			
		}else if(connMap.containsKey(dbAlias)){
			conn=connMap.get(dbAlias);
		}else{
			conn=(Connection)ReflectUtil.invokeMethod(DBConfig.getPoolClass(dbAlias), "getConn", dbAlias);
			connMap.put(dbAlias, conn);
		}
		return conn;
	}
	
	/**
	 * 回收connection
	 * @param Connection conn
	 * @throws JdbcException
	 * */
	public static void closeConn(Connection conn)throws JdbcException{
		// Closes the connection directly without going through the pool or removing it from
		// connHolder, rolling back uncommitted work first.
		ParamUtil.checkNull("conn", conn);
		try{
			// Rollback only runs on an open connection with auto-commit off; with auto-commit on,
			// there is no pending work to discard.
			if(!conn.isClosed() && !conn.getAutoCommit()){
				conn.rollback();
			}
		}catch(SQLException e){
			// getDbAlias yields "" when conn is not bound in this thread, so the message still
			// builds.
			String dbAlias=getDbAlias(conn);
			StringBuilder msg=new StringBuilder(dbAlias.length()+100);
			msg.append("conn check failed dbAlias:");
			msg.append(dbAlias).append("!conn:");
			msg.append(conn).append("!");				
			log.error(msg.toString(), e);
			throw new JdbcException(msg.toString(), e);
		}
		finally{
			// The close runs even when the rollback step failed; if both throw, the exception from
			// close is the one that propagates.
			try{
				conn.close();
			}catch(SQLException e){
				String dbAlias=getDbAlias(conn);
				StringBuilder msg=new StringBuilder(dbAlias.length()+100);
				msg.append("closeConn failed dbAlias:");
				msg.append(dbAlias).append("!conn:");
				msg.append(conn).append("!");				
				log.error(msg.toString(), e);
				throw new JdbcException(msg.toString(), e);
			}			
		}	
	}

	/**
	 * 从线程中关闭链接
	 * @param String dbAlias
	 * @throws JdbcException
	 * */
	public static void closeConn(String dbAlias)throws JdbcException{
		Map<String, Connection> connMap=connHolder.get();
		// Does nothing when the alias isn't bound in this thread, so a second close for the same
		// alias has no effect.
		if(!ParamUtil.isEmpty(connMap) && connMap.containsKey(dbAlias)){
			// The alias is known to be bound, so currentConn only returns the cached connection
			// and fetches nothing.
			Connection conn=currentConn(dbAlias);
			ReflectUtil.invokeMethod(DBConfig.getPoolClass(dbAlias), "closeConn", dbAlias, conn);
			// Removing the entry makes the next currentConn for this alias fetch a fresh
			// connection.
			connMap.remove(dbAlias);
		}
	}	
	
	public static void closeConns()throws DaoException{
		// Transactions are cleared before the connections go back to their pools.
		try{
			TranFactory.clearTrans();
		}finally{
			Map<String, Connection> connMap=connHolder.get();
			try{
				if(!ParamUtil.isEmpty(connMap)){
					closeEach(connMap.keySet().iterator());
				}
			}finally{
				// Drops the whole map so the thread's next call starts with an empty binding.
				connHolder.set(null);
			}
		}
	}

	private static void closeEach(Iterator<String> it)throws DaoException{
		if(!it.hasNext()){
			return;
		}
		String dbAlias=it.next();
		try{
			// Every key is already present, so currentConn never modifies the map while it is
			// being iterated.
			Connection conn=currentConn(dbAlias);
			ReflectUtil.invokeMethod(DBConfig.getPoolClass(dbAlias), "closeConn", dbAlias, conn);
		}finally{
			closeEach(it);
		}
	}
	
	/**
	 * 获取Connection是否为AutoCommit状态
	 * @param String dbAlias
	 * @return boolean
	 * @throws JdbcException 
	 * */
	public static boolean getAutoCommit(String dbAlias)throws JdbcException{
		try{
			// If no connection is bound yet, currentConn fetches one from the pool just to read
			// the flag.
			return currentConn(dbAlias).getAutoCommit();
		}catch(SQLException e){
			StringBuilder msg=new StringBuilder(dbAlias.length()+30);
			msg.append("dbAlias:").append(dbAlias).append(" getAutoCommit failed!");
			log.error(msg.toString(), e);
			throw new JdbcException(msg.toString(), e);
		}
	}
	
	/**
	 * 设置Connection是否为AutoCommit状态
	 * @param String dbAlias, autoCommit
	 * @throws JdbcException 
	 * */
	public static void setAutoCommit(String dbAlias, boolean autoCommit)throws JdbcException{
		try{
			// Applies to the thread's bound connection, fetching one if needed, so later
			// operations on this alias run under the new mode.
			currentConn(dbAlias).setAutoCommit(autoCommit);
		}catch(SQLException e){
			StringBuilder msg=new StringBuilder(dbAlias.length()+36);
			msg.append("dbAlias:").append(dbAlias).append(" setAutoCommit:").append(autoCommit);
			msg.append(" failed!");
			log.error(msg.toString(), e);
			throw new JdbcException(msg.toString(), e);
		}
	}	
	
			
	/**
	 * 提交Connection
	 * @param conn
	 * @throws JdbcException
	 */
	public static void commit(Connection conn) throws JdbcException {
		try {
			// Null, closed and auto-commit connections are skipped; in auto-commit mode each
			// statement is already committed.
			if (conn != null && !conn.isClosed() && !conn.getAutoCommit()) {
				conn.commit();
			}
		} catch (SQLException e) {
			String msg = "Error occurs when commit connection failed,dbAlias:"+ getDbAlias(conn) + "!";
			log.error(msg, e);
			throw new JdbcException(msg, e);
		}
	}
	
	/**
	 * 提交当前线程连接
	 * @param dbAlias
	 * @throws DaoException
	 */
	public static void commit(String dbAlias) throws DaoException {
		// The commit is delegated to the pool class's "commit" method; an unbound alias gets a
		// connection fetched first.
		Connection conn = currentConn(dbAlias);
		ReflectUtil.invokeMethod(DBConfig.getPoolClass(dbAlias), "commit", dbAlias, conn);
	}
	
	/**
	 * 提交当前线程所有连接
	 * @throws DaoException
	 */
	public static void commits() throws DaoException {
		Map<String, Connection> connMap=connHolder.get();
		// A null or empty map means this thread holds nothing to commit.
		if(ParamUtil.isEmpty(connMap)){
			return;
		}
		// Commits each bound alias in turn; an exception stops the loop, so aliases not yet
		// reached stay uncommitted.
		for(String dbAlias : connMap.keySet()){
			commit(dbAlias);
		}
	}

	/**
	 * 回滚Connection
	 * @param conn
	 * @throws JdbcException
	 */
	public static void rollback(Connection conn) throws JdbcException {
		try {
			// Same guards as commit: only open, non-auto-commit connections are rolled back.
			if (conn != null && !conn.isClosed() && !conn.getAutoCommit()) {
				conn.rollback();
			}
		} catch (SQLException e) {
			String msg = "Error occurs when rollback connection failed,dbAlias:"+ getDbAlias(conn) + "!";
			log.error(msg, e);
			throw new JdbcException(msg, e);
		}
	}
	
	/**
	 * 回滚当前线程连接
	 * @param dbAlias
	 * @throws DaoException
	 */
	public static void rollback(String dbAlias) throws DaoException {
		// The rollback is delegated to the pool class's "rollback" method, fetching a connection
		// if the alias is unbound.
		Connection conn = currentConn(dbAlias);
		ReflectUtil.invokeMethod(DBConfig.getPoolClass(dbAlias), "rollback", dbAlias, conn);
	}
	
	/**
	 * 回滚当前线程所有连接
	 * @throws DaoException
	 */
	public static void rollbacks() throws DaoException {
		Map<String, Connection> connMap = connHolder.get();
		if(ParamUtil.isEmpty(connMap)){
			return;
		}
		// Rolls back each bound alias in turn; a failure propagates and ends the loop.
		for(String dbAlias : connMap.keySet()){
			rollback(dbAlias);
		}
	}
	
	/**
	 * 获取Connection的事务隔离级别
	 * @param conn
	 * @return int
	 */
	public static int getTransactionIsolation(Connection conn)
			throws JdbcException {
		try {
			// Returns one of the java.sql.Connection TRANSACTION_* constants.
			return conn.getTransactionIsolation();
		} catch (SQLException e) {
			String msg = "Error occurs when conn.getTransactionIsolation failed,"+ "dbAlias:" + getDbAlias(conn) + "!";
			log.error(msg, e);
			throw new JdbcException(msg, e);
		}
	}
	
	/**
	 * 获取Connection的事务隔离级别
	 * @param String dbAlias
	 * @return int
	 */
	public static int getTransactionIsolation(String dbAlias)
			throws JdbcException {
		return getTransactionIsolation(currentConn(dbAlias));
	}

	/**
	 * 设置Connection的事务隔离级别
	 * @param conn
	 *            int level
	 */
	public static void setTransactionIsolation(Connection conn, int level)
			throws JdbcException {
		try {
			// level should be a Connection.TRANSACTION_* constant; a level the driver rejects
			// surfaces as JdbcException.
			conn.setTransactionIsolation(level);
		} catch (SQLException e) {
			String msg = "Error occurs when conn.setTransactionIsolation failed,"
					+ "dbAlias:" + getDbAlias(conn) + "!";
			log.error(msg, e);
			throw new JdbcException(msg, e);
		}
	}

	/**
	 * 设置Connection的事务隔离级别
	 * @param String dbAlias, int level
	 */
	public static void setTransactionIsolation(String dbAlias, int level)
			throws JdbcException {
		setTransactionIsolation(currentConn(dbAlias), level);
	}
	
	/**
	 * 获取Statement的conn
	 * @param stmt
	 *            Statement 
	 * @return Connection
	 */
	public static Connection getConn(Statement stmt) throws JdbcException {
		try {
			return stmt.getConnection();
		} catch (SQLException e) {
			log.error("stmt.getConnection error!", e);
			throw new JdbcException("stmt.getConnection error!", e);
		}
	}
	
	/**
	 * 获取resultset的conn
	 * @param rs
	 *            ResultSet 
	 * @return Connection
	 */
	public static Connection getConn(ResultSet rs) throws JdbcException {
		// Gets the statement that RsFactory reports for rs, then asks that statement for its
		// connection.
		return getConn(RsFactory.getStmt(rs));
	}
	
	/**
	 * 获取conn的数据源键值
	 * @param conn
	 * @return 
	 */
	public static String getDbAlias(Connection conn) {
		// Reverse lookup by identity (==) in this thread's map. It returns "" when the connection
		// is not bound here, for example one held by another thread or one released by closeConns.
		// If a connection is bound under two aliases, whichever key the HashMap yields first is
		// returned.
		Map<String, Connection> connMap=connHolder.get();
		if(!ParamUtil.isEmpty(connMap)){
			for(String dbAlias : connMap.keySet()){
				if(connMap.get(dbAlias)==conn){
					return dbAlias;
				}
			}
		}
		return "";
	}
	
	/**
	 * 获取stmt的数据源键值
	 * @param stmt Statement
	 * @return String dbAlias
	 * @throws JdbcException
	 */
	public static String getDbAlias(Statement stmt) throws JdbcException {
		// Resolves the statement's connection, then does the same per-thread identity lookup, so
		// the result may be "".
		return getDbAlias(getConn(stmt));
	}
	
	/**
	 * 获取resultset的数据源键值
	 * @param rs ResultSet
	 * @return String dbAlias
	 * @throws JdbcException
	 */
	public static String getDbAlias(ResultSet rs) throws JdbcException {
		return getDbAlias(getConn(rs));
	}

	/**
	 * 获取Connection是否为AutoCommit状态
	 * @param conn
	 * @return boolean
	 * @throws JdbcException 
	 */
	public static boolean getAutoCommit(Connection conn) throws JdbcException {
		try {
			return conn.getAutoCommit();
		} catch (SQLException e) {
			String dbAlias = getDbAlias(conn);
			StringBuilder msg=new StringBuilder(dbAlias.length()+30);
			msg.append("dbAlias:").append(dbAlias).append(" getAutoCommit failed!");
			log.error(msg.toString(), e);
			throw new JdbcException(msg.toString(), e);
		}
	}
	
	/**
	 * 设置Connection是否为AutoCommit状态
	 * @param Connection conn, boolean autoCommit
	 * @throws JdbcException 
	 */
	public static void setAutoCommit(Connection conn, boolean autoCommit) throws JdbcException {
		try {
			conn.setAutoCommit(autoCommit);
		} catch (SQLException e) {
			String dbAlias = getDbAlias(conn);
			StringBuilder msg=new StringBuilder(dbAlias.length()+36);
			msg.append("dbAlias:").append(dbAlias).append(" setAutoCommit ").append(autoCommit).append(" failed!");
			log.error(msg.toString(), e);
			throw new JdbcException(msg.toString(), e);
		}
	}
	/**
	 * 获取连接所在的数据库名称
	 * @param conn
	 * @return
	 * @throws JdbcException 
	 */
	public static String getDBName(Connection conn) throws JdbcException{
		String dbName=null;
		try{
			DatabaseMetaData dbMetaData=conn.getMetaData();
			dbName=dbMetaData.getDatabaseProductName();
		}catch(SQLException e){
			String dbAlias=getDbAlias(conn);
			StringBuilder msg=new StringBuilder(dbAlias.length()+100);
			msg.append("getDBName failed dbAlias:");
			msg.append(dbAlias).append("!conn:");
			msg.append(conn).append("!");				
			log.error(msg.toString(), e);
			throw new JdbcException(msg.toString(), e);
				
		}
		// Product names starting with "DB2" collapse to "DB2"; for example, "DB2/NT" becomes
		// "DB2". Other names are returned as the driver reports them.
		if(dbName.startsWith("DB2")){
			dbName="DB2";
		}
		return dbName;
	}
	
	/**
	 * 获取连接所在的数据库名称
	 * @param dbAlias
	 * @return
	 * @throws JdbcException 
	 */
	public static String getDBName(String dbAlias) throws JdbcException{
		// Fetches a pooled connection first if the alias isn't bound in this thread.
		return getDBName(currentConn(dbAlias));
	}
	
	/**
	 * Connection 放入当前线程
	 * @param dbAlias
	 * @param conn
	 */
	public static void setConn(String dbAlias, Connection conn){
		// Binds conn only when the alias is free; an existing binding is kept and the passed
		// connection is ignored, so setConn never replaces a bound one.
		Map<String, Connection> connMap=connHolder.get();
		if(connMap==null){
			connMap=new HashMap<String, Connection>();
			connMap.put(dbAlias, conn);
			connHolder.set(connMap);			
		}else if(!connMap.containsKey(dbAlias)){
			connMap.put(dbAlias, conn);
		}
	}
	public static void setConn(Connection conn){
		// Binds under DBConfig.DEFAULT_DBALIAS.
		setConn(DBConfig.DEFAULT_DBALIAS, conn);
	}
}
