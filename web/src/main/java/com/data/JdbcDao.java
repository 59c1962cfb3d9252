/*
 * Static entry points that build QueryBean and ExecBean objects and pass transaction and savepoint
 * calls through to the object that TranFactory.currentTran returns for an alias.
 */
package com.data;

import com.data.exception.DaoException;
import com.data.jdbcInstance.tran.TranFactory;

import java.util.Map;

public class JdbcDao {
	
	public static QueryBean queryBean(String dbAlias, String sql, int pageSize, int currentPageNo, boolean countTotal, Map scalar, Object param) {
		return new QueryBean(dbAlias, sql, pageSize, currentPageNo, countTotal, scalar, param);
	}
	
	/**
	 * Key indexes are passed as null, so only named generated-key columns can be requested through
	 * this helper.
	 */
	public static ExecBean execBean(String dbAlias, String sql, String[] autoColumnNames, Object param) {
		return new ExecBean(dbAlias, sql, null, autoColumnNames, param);
	}
	
	/**
	 * Each call looks up the transaction again by alias, so begin, commit, rollback and the
	 * savepoint calls must all name the same alias to act on one transaction.
	 */
	public static void begin(String dbAlias) throws DaoException {
		TranFactory.currentTran(dbAlias).begin();
	}
	
	public static void commit(String dbAlias) throws DaoException {
		TranFactory.currentTran(dbAlias).commit();
	}
	
	public static void rollback(String dbAlias) throws DaoException {
		TranFactory.currentTran(dbAlias).rollback();
	}
	
	public static void setSavePoint(String dbAlias, String savePointName) throws DaoException {
		TranFactory.currentTran(dbAlias).setSavePoint(savePointName);
	}
	
	public static void deleteSavePoint(String dbAlias, String savePointName) throws DaoException {
		TranFactory.currentTran(dbAlias).deleteSavePoint(savePointName);
	}
	
	public static void rollbackSavePoint(String dbAlias, String savePointName) throws DaoException {
		TranFactory.currentTran(dbAlias).rollbackSavePoint(savePointName);
	}

}
