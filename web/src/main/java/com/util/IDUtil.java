package com.util;

import com.data.DBConfig;
import com.data.Dao;
import com.data.JavaDataType;
import com.data.exception.DaoException;
import com.data.jdbcInstance.tran.TranFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers backed by an IDS table that keeps one MAXID and one MAXNO counter per upper-cased table
 * name, plus readers for database sequences.
 */
public class IDUtil {

	/**
	 * Create a String type id with UUIDUtil. The db alias, table name and id
	 * name are not used.
	 * 
	 * @param dbAlias
	 *            db alias
	 * @param tableName
	 *            table name
	 * @param idName
	 *            ID NAME that generate uuid with specified id name
	 * @return uuid string
	 * @throws DaoException
	 *             e
	 */
	public static String getUUID(String dbAlias, String tableName, String idName)
			throws DaoException {
		// All three arguments are ignored, so every overload returns a fresh UUID string whatever
		// table or id name is given.
		return UUIDUtil.getUUID();
	}

	/**
	 * get a default generator UUID from format ${tableName }_ID,The pk 's name
	 * tag as ID will generate The pk 's name can be gen like below : for
	 * example: if the tablename is USERS, then .the PK 's name will be
	 * USERS_ID,and for KU_REGIONS it will be KU_REGIONS_ID
	 * 
	 * @param dbAlias
	 *            db alias
	 * @param tableName
	 *            string type
	 * @return string type
	 * @throws DaoException
	 *             e
	 */
	public static String getUUID(String dbAlias, String tableName)
			throws DaoException {
		// Builds "<tableName>_ID", for example USERS becomes USERS_ID. It is passed on but not
		// used by the three-argument overload.
		return getUUID(dbAlias, tableName,
				new StringBuilder(30).append(tableName).append("_ID").toString());
	}

	/**
	 * get a default generator UUID from format ${tableName }_ID,The pk 's name
	 * tag as ID will generate The pk 's name can be gen like below : for
	 * example: if the tablename is USERS, then .the PK 's name will be
	 * USERS_ID,and for KU_REGIONS it will be KU_REGIONS_ID
	 * 
	 * @param tableName
	 *            string type
	 * @return string type
	 * @throws DaoException
	 *             e
	 */
	public static String getUUID(String tableName) throws DaoException {
		return getUUID(DBConfig.DEFAULT_DBALIAS, tableName,
				new StringBuilder(30).append(tableName).append("_ID").toString());
	}

	/**
	 * Get current the table's max id.
	 * 
	 * @param dbAlias
	 *            db alias
	 * @param tableName
	 *            string type
	 * @return the current table's max id. -1 if there not has the the table's
	 *         max id.
	 * @throws DaoException
	 */
	public static long getCurrentMaxId(String dbAlias, String tableName)
			throws DaoException {
		ParamUtil.checkEmpty("tableName", tableName);
		// The name is upper-cased before lookup, and the getNext methods do the same, so "users"
		// and "USERS" share one IDS row.
		tableName = tableName.toUpperCase();
		Map<String, Object> configMap = new HashMap<String, Object>();
		configMap.put("tableName", tableName);
		List<?> list = null;

		try {
			list = Dao.dataList(dbAlias,
					"SELECT MAXID FROM IDS WHERE TABLENAME = :tableName", false, null, configMap);
		} catch (DaoException e) {
			throw new DaoException(
					new StringBuilder(53 + dbAlias.length() + tableName.length())
							.append("happen a error at getCurrentMaxId dbAlias:").append(dbAlias)
							.append(",tableName:").append(tableName).toString(), e);
		}
		// The first column of the first row goes through String.valueOf and then Long.valueOf, so
		// any column type whose text is an integer works. When no row exists the result is -1.
		return list.size() != 0 ? Long.valueOf(String
				.valueOf(((Object[]) list.get(0))[0])) : -1L;
	}

	/**
	 * Get current the table's max id.
	 * 
	 * @param tableName
	 *            string type
	 * @return the current table's max id. -1 if there not has the the table's
	 *         max id.
	 * @throws DaoException
	 */
	public static long getCurrentMaxId(String tableName) throws DaoException {
		return getCurrentMaxId(DBConfig.DEFAULT_DBALIAS, tableName);
	}

	/**
	 * Get the next max id from the IDS table.
	 * 
	 * @param dbAlias
	 *            db alias
	 * @param tableName
	 *            string type
	 * @return the next table's max id.
	 * @throws DaoException
	 */
	public static long getNextMaxId(String dbAlias, String tableName)
			throws DaoException {
		ParamUtil.checkEmpty("tableName", tableName);
		tableName = tableName.toUpperCase();
		boolean isSingleTran = false;
		// With no transaction bound to the context, this method begins its own and commits and
		// clears it at the end. Otherwise it joins the caller's transaction.
		if (TranFactory.getTranInContext(dbAlias) == null) {
			isSingleTran = true;
		}
		if (isSingleTran) {
			TranFactory.currentTran(dbAlias).begin();
		}
		// The read here and the following INSERT or UPDATE run in that same transaction.
		long currentMaxId = getCurrentMaxId(dbAlias, tableName);
		Map<String, Object> configMap = new HashMap<String, Object>();
		configMap.put("tableName", tableName);
		// -1 means there is no row yet. The new row gets MAXID 1 and MAXNO 0, and currentMaxId is
		// set to 0 so that 1 is returned.
		if (currentMaxId == -1L) {
			StringBuilder sql = new StringBuilder(100)
					.append("INSERT INTO IDS (TABLENAME, MAXID, MAXNO) VALUES (:tableName, 1, 0)");
			try {
				Dao.exec(dbAlias, sql.toString(), configMap);
				currentMaxId = 0L;
			} catch (DaoException e) {
				if (isSingleTran) {
					TranFactory.clearTran(dbAlias);
				}
				throw new DaoException(
						new StringBuilder(57 + dbAlias.length() + tableName.length())
								.append("happen a error at getNextMaxId INSERT dbAlias:")
								.append(dbAlias).append(",tableName:").append(tableName)
								.toString(), e);
			}
		} else {
			// An existing row is bumped by one in the database and read back in the same
			// transaction, so callers at the same time each get their own id. For example, MAXID 7
			// is written as 8 and 8 is returned.
			try {
				Dao.exec(dbAlias,
						"UPDATE IDS SET MAXID = MAXID + 1 WHERE TABLENAME = :tableName", configMap);
				currentMaxId = getCurrentMaxId(dbAlias, tableName) - 1;
			} catch (DaoException e) {
				if (isSingleTran) {
					TranFactory.clearTran(dbAlias);
				}
				throw new DaoException(
						new StringBuilder(57 + dbAlias.length() + tableName.length())
								.append("happen a error at getNextMaxId UPDATE dbAlias:")
								.append(dbAlias).append(",tableName:").append(tableName)
								.toString(), e);
			}
		}
		// The transaction is cleared only when this method opened it, so a caller's transaction
		// stays in place.
		if (isSingleTran) {
			TranFactory.currentTran(dbAlias).commit();
			TranFactory.clearTran(dbAlias);
		}
		return currentMaxId + 1;
	}

	/**
	 * Get the next max id from the IDS table.
	 * 
	 * @param tableName
	 *            string type
	 * @return the next table's max id.
	 * @throws DaoException
	 */
	public static long getNextMaxId(String tableName) throws DaoException {
		return getNextMaxId(DBConfig.DEFAULT_DBALIAS, tableName);
	}

	/**
	 * Get current the table's max no.
	 * 
	 * @param dbAlias
	 *            db alias
	 * @param tableName
	 *            string type
	 * @return the current table's max no. -1 if there not has the the table's
	 *         max no.
	 * @throws DaoException
	 */
	public static long getCurrentMaxNo(String dbAlias, String tableName)
			throws DaoException {
		ParamUtil.checkEmpty("tableName", tableName);
		tableName = tableName.toUpperCase();
		Map<String, Object> configMap = new HashMap<String, Object>();
		configMap.put("tableName", tableName);
		List<?> list = null;
		try {
			list = Dao.dataList(dbAlias,
					"SELECT MAXNO FROM IDS WHERE TABLENAME = :tableName", false, null, configMap);

		} catch (DaoException e) {
			throw new DaoException(
					new StringBuilder(53 + dbAlias.length() + tableName.length())
							.append("happen a error at getCurrentMaxNo dbAlias:")
							.append(dbAlias).append(",tableName:").append(tableName)
							.toString(), e);
		}

		return list.size() != 0 ? Long.valueOf(String
				.valueOf(((Object[]) list.get(0))[0])) : -1L;
	}

	/**
	 * Get current the table's max no.
	 * 
	 * @param tableName
	 *            string type
	 * @return the current table's max no. -1 if there not has the the table's
	 *         max no.
	 * @throws DaoException
	 */
	public static long getCurrentMaxNo(String tableName) throws DaoException {
		return getCurrentMaxNo(DBConfig.DEFAULT_DBALIAS, tableName);
	}

	/**
	 * Get the next max no from the IDS table.
	 * 
	 * @param dbAlias
	 *            db alias
	 * @param tableName
	 *            string type
	 * @return the next table's max no.
	 * @throws DaoException
	 */
	public static long getNextMaxNo(String dbAlias, String tableName)
			throws DaoException {
		ParamUtil.checkEmpty("tableName", tableName);
		tableName = tableName.toUpperCase();
		boolean isSingleTran = false;

		if (TranFactory.getTranInContext(dbAlias) == null) {
			isSingleTran = true;
		}
		if (isSingleTran) {
			TranFactory.currentTran(dbAlias).begin();
		}
		long currentMaxNo = getCurrentMaxNo(dbAlias, tableName);
		Map<String, Object> configMap = new HashMap<String, Object>();
		configMap.put("tableName", tableName);
		// This mirrors getNextMaxId with MAXID 0 and MAXNO 1, so a row created by either counter
		// starts the other counter at 0.
		if (currentMaxNo == -1L) {
			StringBuilder sql = new StringBuilder(100)
					.append("INSERT INTO IDS (TABLENAME, MAXID, MAXNO) VALUES (:tableName, 0, 1)");
			try {
				Dao.exec(dbAlias, sql.toString(), configMap);
				currentMaxNo = 0L;
			} catch (DaoException e) {
				if (isSingleTran) {
					TranFactory.clearTran(dbAlias);
				}
				throw new DaoException(
						new StringBuilder(57 + dbAlias.length() + tableName.length())
								.append("happen a error at getNextMaxId INSERT dbAlias:")
								.append(dbAlias).append(",tableName:").append(tableName)
								.toString(), e);
			}
		} else {
			try {
				Dao.exec(dbAlias,
						"UPDATE IDS SET MAXNO = MAXNO + 1 WHERE TABLENAME = :tableName", configMap);
				currentMaxNo = getCurrentMaxNo(dbAlias, tableName) - 1;
			} catch (DaoException e) {
				if (isSingleTran) {
					TranFactory.clearTran(dbAlias);
				}
				throw new DaoException(
						new StringBuilder(57 + dbAlias.length() + tableName.length())
								.append("happen a error at getNextMaxNo INSERT dbAlias:")
								.append(dbAlias).append(",tableName:").append(tableName)
								.toString(), e);
			}
		}
		if (isSingleTran) {
			TranFactory.currentTran(dbAlias).commit();
			TranFactory.clearTran(dbAlias);
		}
		return currentMaxNo + 1;
	}

	/**
	 * Get the next max no from the IDS table.
	 * 
	 * @param tableName
	 *            string type
	 * @return the next table's max no.
	 * @throws DaoException
	 */
	public static long getNextMaxNo(String tableName) throws DaoException {
		return getNextMaxNo(DBConfig.DEFAULT_DBALIAS, tableName);
	}

	/**
	 * Get the next value of a sequence.
	 *
	 * @param dbAlias
	 *            db alias
	 * @param sequenceName
	 *            string type
	 * @return id
	 * @throws DaoException
	 */
	public static long seqNextVal(String dbAlias, String sequenceName)
			throws DaoException {
		// TODO caution: only for oracle
		ParamUtil.checkEmpty("sequenceName", sequenceName);
		sequenceName = sequenceName.toUpperCase();
		boolean isSingleTran = false;
		if (TranFactory.getTranInContext(dbAlias) == null) {
			isSingleTran = true;
		}
		if (isSingleTran) {
			TranFactory.currentTran(dbAlias).setAutoCommit(false);
		}
		// The sequence name goes straight into the SQL text as NAME.NEXTVAL FROM DUAL. checkEmpty
		// above rejects a null or blank name.
		String sql = new StringBuilder(25 + sequenceName.length())
				.append("SELECT ").append(sequenceName)
				.append(".NEXTVAL FROM DUAL").toString();

		Map<String, Object> map = new HashMap<String, Object>();
		// Column map for dataList in map mode. The row is read back by the key NEXTVAL and cast to
		// Long.
		map.put("NEXTVAL", JavaDataType.LONG);

		long nextVal = 0;
		try {
			nextVal = ((Long) ((Map<?, ?>) Dao
					.dataList(dbAlias, sql, true, map, null).get(0)).get("NEXTVAL"));

		} catch (DaoException e) {
			if (isSingleTran) {
				TranFactory.clearTran(dbAlias);
			}
			throw new DaoException(
					new StringBuilder(51 + dbAlias.length() + sequenceName.length())
							.append("happen a error at seqNextVal dbAlias:").append(dbAlias)
							.append(",sequenceName:").append(sequenceName).toString(),
					e);
		}
		// The transaction is cleared only when this method opened it.
		if (isSingleTran) {
			TranFactory.clearTran(dbAlias);
		}
		return nextVal;
	}

	/**
	 * Get the next value of a sequence.
	 * 
	 * @param sequenceName
	 *            string type
	 * @return id
	 * @throws DaoException
	 */
	public static long seqNextVal(String sequenceName) throws DaoException {
		// TODO caution: only for oracle
		return seqNextVal(DBConfig.DEFAULT_DBALIAS, sequenceName);
	}

	/**
	 * Get the current value of a sequence.
	 * 
	 * @param dbAlias
	 *            db alias
	 * @param sequenceName
	 *            string type
	 * @return id
	 * @throws DaoException
	 */
	public static long seqCurrVal(String dbAlias, String sequenceName)
			throws DaoException {
		// TODO caution: only for oracle
		ParamUtil.checkEmpty("sequenceName", sequenceName);
		sequenceName = sequenceName.toUpperCase();
		String sql = new StringBuilder(21 + sequenceName.length())
				.append("SELECT ").append(sequenceName)
				.append(".CURRVAL FROM DUAL").toString();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("CURRVAL", JavaDataType.LONG);

		try {
			// Unlike seqNextVal, no transaction is set up here. The value is read by the CURRVAL
			// key and cast to Long.
			return ((Long) ((Map<?, ?>) Dao
					.dataList(dbAlias, sql, true, map, null).get(0)).get("CURRVAL"));

		} catch (DaoException e) {
			throw new DaoException(
					new StringBuilder(51 + dbAlias.length() + sequenceName.length())
							.append("happen a error at seqCurrVal dbAlias:").append(dbAlias)
							.append(",sequenceName:").append(sequenceName).toString(),
					e);
		}
	}

	/**
	 * Get the current value of a sequence.
	 * 
	 * @param sequenceName
	 *            string type
	 * @return id
	 * @throws DaoException
	 */
	public static long seqCurrVal(String sequenceName) throws DaoException {
		// TODO caution: only for oracle
		return seqCurrVal(DBConfig.DEFAULT_DBALIAS, sequenceName);
	}

}
