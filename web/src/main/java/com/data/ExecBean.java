/*
 * Runs one SQL statement or stored procedure, or a batch of one statement, against the connection
 * named by an alias, and returns the outcome in a key-sorted map. check validates the alias and
 * SQL, parses the SQL with its parameters, looks up the database type code and starts the debug
 * text. initPstmt then prepares a statement suited to that type. exec binds the parameters and
 * executes, then commits or rolls back only when TranFactory reports no transaction in context for
 * the alias, and gathers rows, generated keys and the update count. For batches, call addBatch
 * once per parameter set and then execBatch once; pstmt carries the prepared statement between
 * these calls.
 */
package com.data;

import com.data.exception.DaoException;
import com.data.exception.JdbcException;
import com.data.jdbcInstance.ConnFactory;
import com.data.jdbcInstance.CstmtFactory;
import com.data.jdbcInstance.PstmtFactory;
import com.data.jdbcInstance.RsFactory;
import com.data.jdbcInstance.tran.TranFactory;
import com.data.sql.Paramtor;
import com.data.sql.ParseSql;
import com.data.sql.SqlInfo;
import com.belraren.ArgumentException;
import com.util.ParamUtil;
import com.util.StringUtil;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ExecBean {
	/**
	 * Starts as DBConfig.DEFAULT_DBALIAS; check rejects an empty alias with a DaoException.
	 */
	private String dbAlias = DBConfig.DEFAULT_DBALIAS;
	private String sql;
	private Object param;
	private int[] autoColumnIndexes;
	private String[] autoColumnNames;
	
	/**
	 * transferMap and scalar are read only when the statement is a procedure, where both are
	 * handed to PopulateData.
	 */
	private boolean transferMap = true;
	private Map scalar;
	/**
	 * Set by initPstmt from the parsed SQL; when true, pstmt holds a CallableStatement and exec
	 * casts it back.
	 */
	private boolean isProc;
	
	private SqlInfo sqlInfo;
	/**
	 * Database type code from DBConfig.getDBSystemByDbAlias, filled by check and compared in
	 * initPstmt and in the generated-key lookup.
	 */
	private int DBSystem;
	
	private StringBuilder debugInfo;
	/**
	 * While true, exec and addBatch run check first; check sets it to false, and setDbAlias and
	 * setSql set it back to true.
	 */
	private boolean first = true;
	
	private PreparedStatement pstmt = null;
	/**
	 * Stays -2 until exec reads the JDBC update count, which is -1 when the result is a result
	 * set.
	 */
	public int updateCount = -2;
	public int[] updateCounts;
	/**
	 * A TreeMap, so callers see keys such as AUTOCOLUMN, dataList, debugInfo and updateCount in
	 * sorted order; exec and execBatch replace it on every call.
	 */
	private Map resultMap = new TreeMap();
	
	public ExecBean() {
		
	}
	
	public ExecBean(String sql) {
		this.sql = sql;
	}
	
	
	public ExecBean(String dbAlias, String sql, int[] autoColumnIndexes, String[] autoColumnNames, boolean transferMap, Map scalar, Object param) {	
		this.dbAlias = dbAlias;
		this.sql = sql;
		this.param = param;
		this.autoColumnIndexes = autoColumnIndexes;
		this.autoColumnNames = autoColumnNames;
		this.transferMap = transferMap;
		this.scalar = scalar;
	}
	
	public ExecBean(String dbAlias, String sql, int[] autoColumnIndexes, String[] autoColumnNames, Object param) {
		this(dbAlias, sql, autoColumnIndexes, autoColumnNames, true, null, param);
	}
	
	public ExecBean(String dbAlias, String sql, int[] autoColumnIndexes, Object param) {
		this(dbAlias, sql, autoColumnIndexes, null, param);
	}
	
	public ExecBean(String dbAlias, String sql, String[] autoColumnNames, Object param) {
		this(dbAlias, sql, null, autoColumnNames, param);
	}
	
	public ExecBean(String dbAlias, String sql, Object param) {
		this(dbAlias, sql, null, null, param);
	}
	
	public ExecBean(String dbAlias, String sql) {
		this(dbAlias, sql, null, null, null);
	}
	
	public ExecBean(String sql, Object param) {
		this(DBConfig.DEFAULT_DBALIAS, sql, null, null, param);
	}
	
	public ExecBean(String dbAlias, String sql, boolean transferMap, Map scalar, Object param) {
		this(dbAlias, sql, null, null, transferMap, scalar, param);
	}
	
	public void setDbAlias(String dbAlias) {
		// setFirst(true) runs before the assignment and wipes param and both key arrays, so set
		// those after the alias.
		this.setFirst(true);
		this.dbAlias = dbAlias;
	}
	public String getDbAlias() {
		return this.dbAlias;
	}
	
	public void setSql(String sql) {
		this.setFirst(true);
		this.sql = sql;
	}
	public String getSql() {
		return this.sql;
	}
	
	public void setParam(Object param) {
		this.param = param;
	}
	
	public Object getParam() {
		return this.param;
	}
	
	public void setAutoColumnIndexes(int[] autoColumnIndexes) {
		this.autoColumnIndexes = autoColumnIndexes;
	}
	
	public int[] getAutoColumnIndexes() {
		return this.autoColumnIndexes;
	}
	
	public void setAutoColumnNames(String[] autoColumnNames) {
		this.autoColumnNames = autoColumnNames;
	}
	
	public String[] getAutoColumnNames() {
		return this.autoColumnNames;
	}
	
	public void setTransferMap(boolean transferMap) {
		this.transferMap = transferMap;
	}
	
	public boolean getTransferMap() {
		return this.transferMap;
	}
	
	public void setScalar(Map scalar) {
		this.scalar = scalar;
	}
	public Map getScalar() {
		return this.scalar;
	}
	
	public boolean getIsProc() {
		return this.isProc;
	}
	
	/**
	 * Passing true clears param, autoColumnIndexes and autoColumnNames and forces check on the
	 * next exec or addBatch; passing false only changes the flag.
	 */
	public void setFirst(boolean first) {
		this.first = first;
		if(first) {
			this.param = null;
			this.autoColumnIndexes = null;
			this.autoColumnNames = null;
		}	
	}
	
	public boolean getFirst() {
		return this.first;
	}
	
	public void setSqlInfo(SqlInfo sqlInfo) {
		this.sqlInfo = sqlInfo;
	}
	
	public SqlInfo getSqlInfo() {
		return this.sqlInfo;
	}
	
	/**
	 * debugInfo is created in check, so this is valid only after check has run.
	 */
	public String getDebugInfo() {
		return this.debugInfo.toString();
	}
	
	public void setPstmt(PreparedStatement pstmt) {
		this.pstmt = pstmt;
	}
	
	public PreparedStatement getPstmt() {
		return this.pstmt;
	}
	
	public int getUpdateCount() {
		return this.updateCount;
	}
	
	public int[] getUpdateCounts() {
		return this.updateCounts;
	}
	
	public Map getResultMap() {
		return this.resultMap;
	}
	
	/**
	 * Call this only after check has filled sqlInfo and DBSystem. DBConfig.ORACLE and DB2 ask for
	 * generated keys by index or name when either array is given. MYSQL, MSSQL and SQLITE always use
	 * the boolean form. Any other code never requests keys.
	 */
	public void initPstmt() throws DaoException {
		// Procedures get a CallableStatement and ignore both key arrays.
		this.isProc = ParseSql.isProc(sqlInfo.getParsedSql());
		if(this.isProc) {
			this.pstmt = CstmtFactory.getCstmt(this.dbAlias, sqlInfo.getParsedSql());
		}
		else {
			// DBSystem 为 DBConfig.getDBSystemByDbAlias 返回的数据库类型编号
			if(this.DBSystem == DBConfig.ORACLE) {
				if(ParamUtil.isEmpty(autoColumnIndexes) && ParamUtil.isEmpty(autoColumnNames)) {
					this.pstmt = PstmtFactory.getPstmt(this.dbAlias, sqlInfo.getParsedSql(), true);
				}
				else {
					this.pstmt = PstmtFactory.getPstmt(this.dbAlias, sqlInfo.getParsedSql(), this.autoColumnIndexes, this.autoColumnNames);
				}
			}
			else if(this.DBSystem == DBConfig.MYSQL || this.DBSystem == DBConfig.MSSQL || this.DBSystem == DBConfig.SQLITE) {
				this.pstmt = PstmtFactory.getPstmt(this.dbAlias, sqlInfo.getParsedSql(), true);
			}
			else if(this.DBSystem == DBConfig.DB2) {
				if(ParamUtil.isEmpty(autoColumnIndexes) && ParamUtil.isEmpty(autoColumnNames)) {
					this.pstmt = PstmtFactory.getPstmt(this.dbAlias, sqlInfo.getParsedSql(), true);
				}
				else {
					this.pstmt = PstmtFactory.getPstmt(this.dbAlias, sqlInfo.getParsedSql(), this.autoColumnIndexes, this.autoColumnNames);	
				}
			}
			else {
				// No generated keys are requested here, so exec's later getGeneratedKeys call
				// depends on what the driver returns.
				this.pstmt = PstmtFactory.getPstmt(this.dbAlias, sqlInfo.getParsedSql());
			}
		}
	}
	
	/**
	 * Any ArgumentException from the alias check, the type lookup or the SQL check is rethrown
	 * wrapped in a DaoException.
	 */
	public void check() throws DaoException {
		try {
			ParamUtil.checkEmpty("dbAlias", this.dbAlias);
			this.DBSystem = DBConfig.getDBSystemByDbAlias(this.dbAlias);
			ParamUtil.checkEmpty("sql", this.sql);	
		}
		catch(ArgumentException e) {
			throw new DaoException(e);
		}	
		this.sqlInfo = ParseSql.parse(this.sql, this.param);
		// param is replaced by the form that ParseSql produced, so later binding and debug text
		// use the parsed parameters.
		this.param = this.sqlInfo.getParam();
		
		// 524 is an initial capacity on top of the alias and SQL lengths; the builder grows past
		// it if needed.
		this.debugInfo = new StringBuilder(524+dbAlias.length()+sql.length());
		this.debugInfo.append("\r\n\r\ndbAlias:").
			append(this.dbAlias).
			append("\r\n\r\nsql:").
			append("\r\n\r\n").
			append(this.sql);
		
		Paramtor.debugInfoAppend(debugInfo, sqlInfo.getParamIndexs(), this.param);
			
		if(!ParamUtil.isEmpty(this.autoColumnIndexes)) 
			debugInfo.append("\r\nautoColumnIndexes:").
				append(StringUtil.toString(autoColumnIndexes));
		if(!ParamUtil.isEmpty(this.autoColumnNames)) 
			debugInfo.append("\r\nautoColumnNames:").
				append(StringUtil.toString(autoColumnNames));
			
		this.first = false;
	}
	
	public Map exec() throws DaoException {
		this.resultMap = new TreeMap();
		if(this.first) check();
		// A new statement is prepared on every call, because every path through exec closes it and
		// sets pstmt to null.
		this.initPstmt();
		Paramtor.matchedType(this.param);
		Paramtor.setExecParam(this.pstmt, sqlInfo.getParamIndexs(), this.param);
		
		boolean execute;
		try {
			// true means the first result is a ResultSet, and only then are rows read into
			// dataList.
			execute = this.pstmt.execute();
		} 
		catch (SQLException e) {
			Paramtor.exeTime(debugInfo);
			PstmtFactory.closePstmt(pstmt);
			this.pstmt = null;
			// A failed execute closes the statement first, then rolls back only when no context
			// transaction owns the alias, and adds the parsed SQL to the text of the thrown
			// JdbcException.
			if(TranFactory.getTranInContext(this.dbAlias) == null) 
				ConnFactory.rollback(dbAlias);
			
			this.debugInfo.append("\r\npstmt.execute() error!")
				.append("\r\n\r\nparsedSql:\r\n" + this.sqlInfo.getParsedSql());
			
			throw new JdbcException(debugInfo.toString(), e);
		}
		
		// The commit comes before the update count and the rows are read, so a later read error
		// does not undo the write.
		if(TranFactory.getTranInContext(this.dbAlias) == null)
			ConnFactory.commit(dbAlias);
		
		try {
			this.updateCount = this.pstmt.getUpdateCount();
		} 
		catch (SQLException e) {
			Paramtor.exeTime(debugInfo);
			PstmtFactory.closePstmt(pstmt);
			this.pstmt = null;
			this.debugInfo.append("\r\npstmt.getUpdateCount() error!");
			throw new JdbcException(debugInfo.toString(), e);
		}
		
		if(this.isProc) {
			// For procedures, PopulateData fills resultMap from the CallableStatement's outputs;
			// the dataList and generated-key steps below are skipped.
			PopulateData.getCstmtReturnData(this.dbAlias, this.sqlInfo, this.param, this.transferMap, this.scalar, 
			this.first, (CallableStatement)this.pstmt, debugInfo, resultMap);
		}
		else {
			ResultSet rs = null;
			if(execute) {
				try {
					rs = this.pstmt.getResultSet();
					
					this.resultMap.put("dataList", PopulateData.toList(rs));
					
				} 
				catch (SQLException e) {
					RsFactory.closeRs(rs);
					Paramtor.exeTime(debugInfo);
					PstmtFactory.closePstmt(pstmt);
					this.pstmt = null;
					this.debugInfo.append("\r\npstmt.getResultSet data error!");
					throw new JdbcException(debugInfo.toString(), e);
				}
				RsFactory.closeRs(rs);
				rs = null;
			}
			
			Map row;
			int forIndex;	
			// Generated keys are read only when either key array is non-empty.
			if(!ParamUtil.isEmpty(autoColumnIndexes) 
				|| !ParamUtil.isEmpty(autoColumnNames)) {
				try {
					rs = this.pstmt.getGeneratedKeys();
					Map autoColumnMap = new HashMap(); 		
					if(!ParamUtil.isEmpty(autoColumnIndexes)) {	
						// Only one rs.next() is called, so just the first generated row is used,
						// read as int by column position; autoColumnIndexes {1} with a new key 42
						// gives AUTOCOLUMN {1=42}.
						rs.next();
						for(forIndex = 0; forIndex < this.autoColumnIndexes.length; forIndex++) {
							autoColumnMap.put(this.autoColumnIndexes[forIndex], rs.getInt(this.autoColumnIndexes[forIndex]));
						}	
						this.resultMap.put("AUTOCOLUMN", autoColumnMap);
					}
					
					// When both arrays are given, the index loop has already advanced the cursor
					// one row, so the names are read from that same current row.
					if(!ParamUtil.isEmpty(autoColumnNames)) {
						// With names only, the first row of toList is used; toList on an empty key
						// set would make get(0) throw.
						row = ParamUtil.isEmpty(autoColumnIndexes) ? PopulateData.toList(rs).get(0) : PopulateData.toMap(RsFactory.getColumns(rs), rs);
						
						// 不同数据库返回的自增主键列名不同
						if(DBSystem == DBConfig.ORACLE) {
							for(forIndex = 0; forIndex < this.autoColumnNames.length; forIndex++) {
								autoColumnMap.put(this.autoColumnNames[forIndex], row.get(this.autoColumnNames[forIndex].toUpperCase()));
							}
						}
						else if(DBSystem == DBConfig.SQLITE) {
							autoColumnMap.put(autoColumnNames[0], row.get("last_insert_rowid()"));
						}
						else if(DBSystem == DBConfig.MSSQL) {
							autoColumnMap.put(autoColumnNames[0], row.get("ID"));
						}
						else if(DBSystem == DBConfig.MYSQL) {
							autoColumnMap.put(autoColumnNames[0], row.get("GENERATED_KEY"));
						}
						else if(DBSystem == DBConfig.DB2) {
							for(forIndex = 0; forIndex < this.autoColumnNames.length; forIndex++) {
								autoColumnMap.put(this.autoColumnNames[forIndex], row.get(this.autoColumnNames[forIndex].toUpperCase()));
							}
						}	
						// The same map object is put again, so with both arrays AUTOCOLUMN holds
						// the index entries and the name entries together.
						this.resultMap.put("AUTOCOLUMN", autoColumnMap);
					}
				} 
				catch(SQLException e) { 
					RsFactory.closeRs(rs);
					Paramtor.exeTime(debugInfo);
					PstmtFactory.closePstmt(pstmt);
					this.pstmt = null;
					this.debugInfo.append("\r\nrs.getGeneratedKeys() error!");
					throw new JdbcException(debugInfo.toString(), e);
				}
				RsFactory.closeRs(rs);
			}		
		}
		
		// On success the statement is always closed here, and updateCount and the final debug text
		// are added to the result.
		Paramtor.exeTime(debugInfo);
		PstmtFactory.closePstmt(pstmt);
		this.pstmt = null;
		this.resultMap.put("updateCount", this.updateCount);
		resultMap.put("debugInfo", debugInfo.toString());
		
		return this.resultMap;
	}
	
	/**
	 * Setting the alias and SQL resets first and clears param and the auto-column arrays, which is
	 * why they are assigned afterwards.
	 */
	public Map exec(String dbAlias, String sql, Object param) throws DaoException {
		// The key arrays are saved because the setters below clear them; param is safe because it
		// arrives as an argument, so exec(sql) keeps the current param even though setSql clears
		// the field.
		int[] autoColumnIndexes = this.autoColumnIndexes;
		String[] autoColumnNames = this.autoColumnNames;
		this.setDbAlias(dbAlias);
		this.setSql(sql);
		this.param = param;
		this.autoColumnIndexes = autoColumnIndexes;
		this.autoColumnNames = autoColumnNames;
		return this.exec();
	}
	
	public Map exec(String sql, Object param) throws DaoException {
		return this.exec(this.dbAlias, sql, param);
	}
	
	public Map exec(String sql) throws DaoException {
		return this.exec(this.dbAlias, sql, this.param);
	}
	
	public Map exec(Object param) throws DaoException {
		return this.exec(this.dbAlias, this.sql, param);
	}
	
	public Map getExec() throws DaoException {
		return this.exec();
	}

	
	/**
	 * The first call runs check; later calls only add the new parameters to the debug text, so the
	 * SQL parsed on the first call is reused.
	 */
	public void addBatch() throws DaoException {
		try {
			if(this.first) {
				this.check();
			}
			else {
				Paramtor.debugInfoAppend(debugInfo, sqlInfo.getParamIndexs(), this.param);
			}
			
			// The statement is prepared once and reused for each batch entry until execBatch
			// closes it.
			if(this.pstmt == null) {
				this.initPstmt();
			}
			
			Paramtor.setExecParam(this.pstmt, sqlInfo.getParamIndexs(), this.param);
			this.pstmt.addBatch();
		} 
		catch(SQLException e) {
			Paramtor.exeTime(debugInfo);
			PstmtFactory.closePstmt(pstmt);
			this.pstmt = null;
			this.debugInfo.append("\r\npstmt.addBatch() error!");
			throw new JdbcException(debugInfo.toString(), e);
		}
	}
	
	public void addBatch(Object param) throws DaoException {
		// Set directly rather than through setFirst, so check is not run again and the earlier
		// sqlInfo applies.
		this.param = param;
		this.addBatch();
	}
	
	public void getAddBatch() throws DaoException {
		this.addBatch();
	}
	
	/**
	 * addBatch must have run first, because pstmt is used here without a null check. Commit and
	 * rollback follow the same rule as exec. The counts are returned and also stored in resultMap.
	 */
	public int[] execBatch() throws DaoException {
		this.resultMap = new TreeMap();
		try {
			this.updateCounts = this.pstmt.executeBatch();
		} 
		catch (SQLException e) {
			Paramtor.exeTime(debugInfo);
			PstmtFactory.closePstmt(pstmt);
			this.pstmt = null;
			if(TranFactory.getTranInContext(this.dbAlias) == null) 
				ConnFactory.rollback(dbAlias);
			
			this.debugInfo.append("\r\npstmt.executeBatch() error!")
				.append("\r\n\r\nparsedSql:\r\n" + this.sqlInfo.getParsedSql());
			
			throw new JdbcException(debugInfo.toString(), e);
		}
		
		if(TranFactory.getTranInContext(this.dbAlias) == null)
			ConnFactory.commit(dbAlias);
		
		Paramtor.exeTime(debugInfo);
		PstmtFactory.closePstmt(pstmt);
		// first stays false, so a later addBatch prepares a new statement without re-running
		// check, and the debug text keeps growing.
		this.pstmt = null;
		this.resultMap.put("updateCounts", this.updateCounts);
		this.resultMap.put("debugInfo", this.debugInfo.toString());
		
		return this.updateCounts;
	}
	
	public int[] getExecBatch() throws DaoException {
		return this.execBatch();
	}
	
}
