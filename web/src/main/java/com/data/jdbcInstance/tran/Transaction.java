/*
 * Declares a transaction bound to one JDBC connection and an optional database alias: begin opens
 * it, commit or rollback ends it, and named or unnamed savepoints mark points inside it to roll
 * back to or release.
 */
package com.data.jdbcInstance.tran;

import com.data.exception.DaoException;
import com.data.exception.JdbcException;

import java.sql.Connection;
import java.sql.Savepoint;

public abstract interface Transaction {

	public abstract String getDbAlias();
	
	public abstract Connection getConn();

	/**
	 * In TransactionImpl this is true only between begin and the next commit or rollback.
	 */
	public abstract boolean isActive();

	public abstract boolean wasCommit();

	public abstract boolean wasRolledBack();

	public abstract boolean getAutoCommit() throws JdbcException;

	public abstract void setAutoCommit(boolean autoCommit)
			throws JdbcException;

	/**
	 * In TransactionImpl this restores the auto-commit mode read when the transaction was created.
	 */
	public abstract void reAutoCommit() throws JdbcException;

	public abstract void begin() throws JdbcException;

	public abstract void commit() throws DaoException;

	public abstract void rollback() throws DaoException;

	public abstract boolean existSavePoint(String savePointName)
			throws JdbcException;

	public abstract String getSavePointName(Savepoint savepoint)
			throws JdbcException;

	public abstract Savepoint getSavePoint(String savePointName)
			throws JdbcException;

	public abstract Savepoint setSavePoint(String savePointName)
			throws JdbcException;

	public abstract Savepoint setSavePoint() throws JdbcException;

	public abstract void rollbackSavePoint(Savepoint savepoint)
			throws JdbcException;

	public abstract void rollbackSavePoint(String savePointName)
			throws JdbcException;

	public abstract void deleteSavePoint(Savepoint savepoint)
			throws JdbcException;

	public abstract void deleteSavePoint(String savePointName)
			throws JdbcException;

}
