/*
 * Creates, runs and closes CallableStatements for stored-procedure calls, turning each
 * SQLException into a JdbcException. getCstmt picks the prepareCall overload from -1 markers, and
 * the alias forms use the thread's connection from ConnFactory.currentConn. For batches,
 * parameters are bound through Paramtor and the entry is then queued.
 */
package com.data.jdbcInstance;

import com.data.exception.JdbcException;
import com.data.sql.Paramtor;
import com.belraren.ArgumentException;
import com.util.ParamUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

public class CstmtFactory {
	public static CallableStatement getCstmt(Connection conn, String sql,
			int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws JdbcException {		
		
		try{
			// An empty sql is rejected before the connection is used, and the ArgumentException is
			// wrapped as a JdbcException.
			ParamUtil.checkEmpty("sql", sql);
		}catch(ArgumentException e){
			throw new JdbcException(e);
		}

		CallableStatement cstmt;
		try {
			// -1 means "not set": a type of -1 ignores the other two options, and a holdability of
			// -1 uses the three-argument form. For example, (TYPE_SCROLL_INSENSITIVE,
			// CONCUR_READ_ONLY, -1) selects prepareCall(sql, type, concurrency).
			if (resultSetType==-1) {
				cstmt = conn.prepareCall(sql);
			} else if (resultSetHoldability==-1) {
				cstmt = conn.prepareCall(sql, resultSetType, resultSetConcurrency);
			} else {
				cstmt = conn.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
			}
			return cstmt;
		} catch (SQLException e) {
			// The message records the alias, the SQL and all three options; the alias is "" if
			// conn isn't bound in this thread.
			String dbAlias=ConnFactory.getDbAlias(conn);
			StringBuilder msg = new StringBuilder(100+dbAlias.length()+sql.length());
			msg.append("CallableStatement sql failed!\r\ndbAlias:").append(dbAlias);
			msg.append("\r\n\r\nsql:\r\n\r\n").append(sql).append("\r\n\r\n");
			msg.append("resultSetType:").append(resultSetType);
			msg.append(",resultSetConcurrency:").append(resultSetConcurrency);
			msg.append(",resultSetHoldability:").append(resultSetHoldability).append("\r\n");
			throw new JdbcException(msg.toString(), e);
		}
	}
	
	public static CallableStatement getCstmt(String dbAlias, String sql,
			int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws JdbcException {		
		return getCstmt(ConnFactory.currentConn(dbAlias), sql,
				resultSetType, resultSetConcurrency, resultSetHoldability);
	}
	
	public static CallableStatement getCstmt(String dbAlias, String sql)
	throws JdbcException {		
		// All three options are -1, so this always uses the plain prepareCall(sql).
		return getCstmt(ConnFactory.currentConn(dbAlias), sql,
				-1, -1, -1);
	}
	
	public static void addBatch(CallableStatement cstmt, Map inParam, Map outParam)throws JdbcException{
		// Parameters must be bound before addBatch, which queues the current parameter set.
		Paramtor.setExecParam(cstmt, inParam, outParam);
		try{
			cstmt.addBatch();
		}catch(SQLException e){
			throw new JdbcException("cstmt.addBatch error!", e);
		}
	}
	
	public int[] execBatch(CallableStatement cstmt)throws JdbcException{
		try{
			return cstmt.executeBatch();
		}catch(SQLException e){
			throw new JdbcException("cstmt.execBatch error!", e);
		}
	}
	
	public static void proc(CallableStatement cstmt)throws JdbcException{
		try{
			cstmt.execute();
		}catch(SQLException e){
			throw new JdbcException("cstmt.execute error!", e);
		}
	}
	
	public static void closeCstmt(CallableStatement cstmt) throws JdbcException{
		// Null is accepted so callers can close in a finally block whether or not creation
		// succeeded.
		if(cstmt == null){
			return;
		}
		try {
			cstmt.close();
		} catch (SQLException e) {
			String dbAlias=ConnFactory.getDbAlias(cstmt);
			StringBuilder msg = new StringBuilder(100);
			msg.append("dbAlias:").append(dbAlias).append(" close CallableStatement error, cstmt:");
			msg.append(cstmt).append("!");
			throw new JdbcException(msg.toString(), e);
		}	
	}
}
