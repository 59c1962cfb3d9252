/*
 * Implements Transaction over one java.sql.Connection, sending commit, rollback and auto-commit
 * changes through ConnFactory by alias and savepoint calls straight to the connection. Three flags
 * track the state: begin sets begun and clears the other two, and commit or rollback sets its own
 * flag and clears begun. checkTran rejects every commit, rollback and savepoint call unless the
 * transaction is begun and not yet ended. Named savepoints live in an insertion-ordered map that
 * is emptied when the transaction ends.
 */
package com.data.jdbcInstance.tran;

import com.data.DBConfig;
import com.data.exception.DaoException;
import com.data.exception.JdbcException;
import com.data.jdbcInstance.ConnFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class TransactionImpl implements Transaction {
	/**
	 * Null when the transaction is built from a Connection alone; getAutoCommit errors then name
	 * the connection instead.
	 */
	private String dbAlias;
	private Connection conn;
	/**
	 * Auto-commit mode read at construction, which reapplies after commit or rollback; for
	 * example, a connection that was in auto-commit mode returns to it after begin had turned it
	 * off.
	 */
	private boolean oldAutoCommit;
	private boolean begun;
	private boolean committed;
	private boolean rolledBack;
	/**
	 * Created on the first setSavePoint call. It is a LinkedHashMap so rollbackSavePoint(String)
	 * can drop every entry set after the target.
	 */
	private Map<String, Savepoint> savePointMap;

	public TransactionImpl(Connection conn) throws JdbcException {
		this.conn = conn;
		this.oldAutoCommit = getAutoCommit();
	}

	public TransactionImpl(String dbAlias) throws JdbcException {
		// The delegated constructor reads auto-commit before dbAlias is assigned, so a failure
		// there reports the connection, not the alias.
		this(ConnFactory.currentConnNoDefaultBeginTran(dbAlias));
		this.dbAlias = dbAlias;
	}

	public TransactionImpl(String dbAlias, Connection conn) throws JdbcException {
		this.conn = conn;
		this.oldAutoCommit = getAutoCommit();
		this.dbAlias = dbAlias;
	}

	@Override
    public String getDbAlias() {
        return dbAlias;
    }

    @Override
    public Connection getConn() {
        return conn;
    }

	@Override
    public boolean isActive() {
		// Given how begin, commit and rollback set the flags, this is true exactly while begun is
		// true.
		return (this.begun) && (!this.committed) && (!this.rolledBack);
	}

    @Override
    public boolean wasCommit() {
		return this.committed;
	}

    @Override
    public boolean wasRolledBack() {
		return this.rolledBack;
	}

	public static void checkTran(TransactionImpl tran) throws JdbcException {
		// All three flags false means begin was never called. Since commit and rollback clear
		// begun, a call after either of them fails the second test instead.
		if (!tran.begun && !tran.rolledBack && !tran.committed) {
			throw new JdbcException("dbAlias:" + tran.dbAlias + ",Transaction not successfully started!");
		}
		if ((tran.rolledBack) || (tran.committed)) {
			throw new JdbcException("dbAlias:" + tran.dbAlias + ",Transaction was committed or rolled back ,but you"
					+ " not rebegin it!");
		}
	}

	public static void checkSavePoint(TransactionImpl tran, String savePointName) throws JdbcException {
		if (tran.savePointMap == null)
			throw new JdbcException("dbAlias:" + tran.dbAlias + ",savePoint not started!");
		else if (!tran.savePointMap.containsKey(savePointName)) {
			throw new JdbcException("dbAlias:" + tran.dbAlias + ",savePointName:" + savePointName + ",didn't exist!");
		}
	}

	/**
	 * Keeps the map object and drops its entries; it is called when the transaction ends because
	 * JDBC savepoints do not outlive their transaction.
	 */
	public void clearSavePoint() {
		if (this.savePointMap != null)
			this.savePointMap.clear();
	}

	@Override
    public boolean getAutoCommit() throws JdbcException {
		try {
			return this.conn.getAutoCommit();
		} catch (SQLException e) {
			if (dbAlias != null) {
				throw new JdbcException("dbAlias:" + dbAlias + ",getAutoCommit failed!",e);
			}
			throw new JdbcException("conn:" + this.conn + ",getAutoCommit failed!",e);
		}
	}

	@Override
    public void setAutoCommit(boolean b) throws JdbcException {
		// Reads the current mode from this.conn but applies a change through ConnFactory by alias,
		// and only when the mode differs.
		if (getAutoCommit() != b)
			ConnFactory.setAutoCommit(dbAlias, b);
	}

    @Override
    public void reAutoCommit() throws JdbcException {
		setAutoCommit(this.oldAutoCommit);
	}

    @Override
    public void begin() throws JdbcException {
		if (!this.begun) {
			// Turning auto-commit off keeps each statement from committing on its own until commit
			// or rollback.
			setAutoCommit(false);
			// isolation level depends on the database system of the alias
			if (DBConfig.SQLITE == DBConfig.getDBSystemByDbAlias(dbAlias)) {
				setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			} else if (DBConfig.getDBSystemByDbAlias(dbAlias) == DBConfig.ORACLE) {
					setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
			}else{
				setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
			}
			// Resetting committed and rolledBack lets an ended transaction be begun again on the
			// same connection.
			this.begun = true;
			this.committed = false;
			this.rolledBack = false;
		}
	}

    @Override
    public void commit() throws DaoException {
		checkTran(this);
		// If the commit fails, the transaction is rolled back and the commit failure is thrown.
		// If that rollback fails too, its failure is thrown instead.
		try {
			ConnFactory.commit(dbAlias);
		} catch (DaoException e) {
			try {
				rollback();
			} catch (DaoException e1) {
				throw new DaoException("dbAlias:" + dbAlias + ",Attempt rollback failed!",e1);
			}
			throw e;
		}
		// Reached only after a successful commit: auto-commit is restored and the flags set so
		// that isActive turns false and later calls fail checkTran until begin.
		reAutoCommit();
		this.committed = true;
		this.begun = false;
		clearSavePoint();
	}

    @Override
    public void rollback() throws DaoException {
		checkTran(this);
		ConnFactory.rollback(dbAlias);
		reAutoCommit();
		this.rolledBack = true;
		this.begun = false;
		clearSavePoint();
	}

    @Override
    public boolean existSavePoint(String savePointName) throws JdbcException {
		checkTran(this);
		return (this.savePointMap != null) && (this.savePointMap.containsKey(savePointName));
	}

    @Override
    public String getSavePointName(Savepoint savepoint) throws JdbcException {
		checkTran(this);
		if (this.savePointMap != null) {
			for (String key : this.savePointMap.keySet()) {
				// Compares by identity, so only the exact object returned by setSavePoint(String)
				// matches; an unnamed savepoint yields null.
				if (this.savePointMap.get(key) == savepoint) {
					return key;
				}
			}
		}
		return null;
	}

    @Override
    public Savepoint getSavePoint(String savePointName) throws JdbcException {
		checkTran(this);
		if (this.savePointMap != null) {
			return this.savePointMap.get(savePointName);
		}
		return null;
	}

    @Override
    public Savepoint setSavePoint(String savePointName) throws JdbcException {
		checkTran(this);
		if (this.savePointMap == null) {
			this.savePointMap = new LinkedHashMap<String, Savepoint>();
		}
		Savepoint savepoint = null;
		// Names are unique within the map, so a second set with the same name throws instead of
		// replacing the entry.
		if (!this.savePointMap.containsKey(savePointName)) {
			try {
				savepoint = this.conn.setSavepoint(savePointName);
			} catch (SQLException e) {
				throw new JdbcException("dbAlias:" + dbAlias + ",savePointName:"
						+ savePointName + "," + "setSavePoint failed!", e);
			}
			this.savePointMap.put(savePointName, savepoint);
		} else {
			throw new JdbcException("dbAlias:" + dbAlias + ",savePointName:"+ savePointName + ",has exist!");
		}
		return savepoint;
	}

    @Override
    public Savepoint setSavePoint() throws JdbcException {
		checkTran(this);
		if (this.savePointMap == null) {
			// Unnamed savepoints are returned but never stored in the map, so they can be used
			// only through the Savepoint overloads.
			this.savePointMap = new LinkedHashMap<String, Savepoint>();
		}
		try {
			return this.conn.setSavepoint();
		} catch (SQLException e) {
			throw new JdbcException("dbAlias:" + dbAlias + ",setSavePoint failed!",e);
		}
	}

    @Override
    public void rollbackSavePoint(Savepoint savepoint) throws JdbcException {
		checkTran(this);
		try {
			// Works on any Savepoint and leaves the map untouched, so named entries set after it
			// stay listed.
			this.conn.rollback(savepoint);
		} catch (SQLException e) {
			throw new JdbcException("dbAlias:" + dbAlias + ",Savepoint:"+ savepoint + ",rollback failed!",e);
		}
	}

    @Override
    public void rollbackSavePoint(String savePointName) throws JdbcException {
		checkTran(this);
		checkSavePoint(this, savePointName);
		try {
			this.conn.rollback(this.savePointMap.get(savePointName));
		} catch (SQLException e) {
			throw new JdbcException("dbAlias:" + dbAlias + ",savePointName:"
					+ savePointName + ",rollback failed!", e);
		}
		// The entry is dropped after rolling back to it, together with every entry set after it,
		// so the same name cannot be rolled back to twice without setting it again.
		boolean found = false;
		Iterator<String> it = this.savePointMap.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			// Example: with entries a, b and c, rolling back to b removes b and c and keeps a.
			if (found || (key == null ? savePointName == null : key.equals(savePointName))) {
				found = true;
				it.remove();
			}
		}
	}

    @Override
    public void deleteSavePoint(Savepoint savepoint) throws JdbcException {
		checkTran(this);
		try {
			this.conn.releaseSavepoint(savepoint);
		} catch (SQLException e) {
			throw new JdbcException("dbAlias:" + dbAlias + ",savepoint:" + savepoint + ",release failed!", e);
		}
		// Removes the entry by looking up its name; for an unnamed savepoint the name is null and
		// no entry is removed.
		this.savePointMap.remove(getSavePointName(savepoint));
	}

    @Override
    public void deleteSavePoint(String savePointName) throws JdbcException {
		checkTran(this);
		checkSavePoint(this, savePointName);
		try {
			this.conn.releaseSavepoint(this.savePointMap.get(savePointName));
		} catch (SQLException e) {
			throw new JdbcException("dbAlias:" + dbAlias + ",savePointName:" + savePointName + ","
					+ "release failed!", e);
		}
		this.savePointMap.remove(savePointName);
	}

	public int getTransactionIsolation() throws JdbcException {
		return ConnFactory.getTransactionIsolation(this.conn);
	}

	public void setTransactionIsolation(int level) throws JdbcException {
		ConnFactory.setTransactionIsolation(this.conn, level);
	}

	public String getRandomSavePoint() {
		return null;
	}
}
