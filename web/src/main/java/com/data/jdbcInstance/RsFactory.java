package com.data.jdbcInstance;

import com.data.exception.JdbcException;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * sql/ResultSet工厂
 * 
 */
public class RsFactory {

	/**
	 * Only scrollable result sets support absolute positioning. On a TYPE_FORWARD_ONLY set the
	 * driver throws, and that arrives here as a JdbcException.
	 */
	public static boolean absolute(ResultSet rs, int row) throws JdbcException {
		try {
			return rs.absolute(row);
		} catch (SQLException e) {
			throw new JdbcException("rs.absolute error !", e);
		}
	}

	/**
	 * Like absolute, this needs a scrollable result set. It returns false when the set has no
	 * rows.
	 */
	public static boolean first(ResultSet rs) throws JdbcException {
		try {
			return rs.first();
		} catch (SQLException e) {
			throw new JdbcException("rs.first error !", e);
		}
	}

	/**
	 * This needs a scrollable result set and returns false when there are no rows.
	 */
	public static boolean last(ResultSet rs) throws JdbcException {
		try {
			return rs.last();
		} catch (SQLException e) {
			throw new JdbcException("rs.last error !", e);
		}
	}

	/**
	 * Moves the cursor to the end of this <code>ResultSet</code> object, just
	 * after the last row. This method has no effect if the result set contains
	 * no rows.
	 * 
	 * @throws JdbcException
	 *             if a database access error occurs; this method is called on a
	 *             closed result set or the result set type is
	 *             <code>TYPE_FORWARD_ONLY</code>
	 */
	public static void afterLast(ResultSet rs) throws JdbcException {
		try {
			rs.afterLast();
		} catch (SQLException e) {
			throw new JdbcException("rs.afterLast error !", e);
		}
	}

	/**
	 * <p>
	 * Moves the cursor to the front of this <code>ResultSet</code> object, just
	 * before the first row. This method has no effect if the result set
	 * contains no rows.
	 * 
	 * @exception JdbcException
	 *                if a database access error occurs or the result set type
	 *                is <code>TYPE_FORWARD_ONLY</code>
	 */
	public static void beforeFirst(ResultSet rs) throws JdbcException {
		try {
			rs.beforeFirst();
		} catch (SQLException e) {
			throw new JdbcException("rs.beforeFirst error !", e);
		}
	}

	/**
	 * A null result set is ignored, so callers can close in a finally block without a null check
	 * first.
	 */
	public static void closeRs(ResultSet rs) throws JdbcException {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				throw new JdbcException("rs.close() error !", e);
			}
		}
	}

	public static Statement getStmt(ResultSet rs) throws JdbcException {
		try {
			return rs.getStatement();
		} catch (SQLException e) {
			throw new JdbcException("rs.getStatement error!", e);
		}
	}

	/**
	 * JDBC metadata columns are 1-based. Array slot i holds column i + 1, so three columns give
	 * scolumns[0..2] from columns 1..3.
	 */
	public static String[] getColumns(ResultSet rs) throws JdbcException {
		try {
			ResultSetMetaData rsmd = rs.getMetaData();
			int columnCount = rsmd.getColumnCount();
			String[] scolumns = new String[columnCount];
			for (int i = 0; i < columnCount; i++)
				scolumns[i] = rsmd.getColumnName(i + 1);
			return scolumns;
		} catch (SQLException e) {
			throw new JdbcException("rs.getMetaData info error!", e);
		}
	}

	/**
	 * The keys are column names and the values are boxed java.sql.Types codes. If two columns
	 * share a name, the later one overwrites the earlier, so the map can have fewer entries than
	 * getColumnCount.
	 */
	public static Map getColumn(ResultSet rs) throws JdbcException {
		try {
			ResultSetMetaData rsmd = rs.getMetaData();
			Map columnTypes = new HashMap();
			int columnCount = rsmd.getColumnCount();
			for (int i = 0; i < columnCount; i++)
				columnTypes.put(rsmd.getColumnName(i + 1), rsmd
						.getColumnType(i + 1));
			return columnTypes;
		} catch (SQLException e) {
			throw new JdbcException("rs.getMetaData info error!", e);
		}
	}

	/**
	 * This reads the count from metadata and does not move the cursor.
	 */
	public static int getColumnCount(ResultSet rs) throws JdbcException {
		try {
			ResultSetMetaData rsmd = rs.getMetaData();
			return rsmd.getColumnCount();
		} catch (SQLException e) {
			throw new JdbcException("rs.getMetaData info error!", e);
		}
	}

}
