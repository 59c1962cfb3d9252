/*
 * Runs the Dao facade end to end against a live database. A class fixture seeds 25 rows whose QTY
 * equals their ID, and the tests cover parameter binding, paging and its size limit, MSSQL count
 * and page SQL, generated keys, batches, stored procedure outputs, and per-thread, per-alias
 * transactions with savepoints. Reads that must see only committed data go through names(), which
 * runs on a separate thread via request(). Most tests end with ConnFactory.closeConns so the test
 * thread's connections do not carry into the next test.
 */
package com.data;

import static org.junit.Assert.*;

import com.data.exception.DaoException;
import com.data.jdbcInstance.ConnFactory;
import com.data.jdbcInstance.pool.ProxoolPool;
import com.data.jdbcInstance.tran.TranFactory;
import com.data.jdbcInstance.tran.Transaction;
import com.data.sql.ParseSql;
import com.data.sql.SQLHandler;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.logicalcobwebs.proxool.ProxoolFacade;

/** The Dao facade on the MariaDB of schema.sql, through db.properties and proxool.xml; table DAO_TEST_ITEM is this test's own. */
public class DaoTest {
	/**
	 * Seeded QTY equals ID, so this returns ids in ascending order and each page can be predicted
	 * by id.
	 */
	static final String ITEMS = "SELECT ID FROM DAO_TEST_ITEM WHERE QTY > ? ORDER BY ID";

	/** Runs a call as one request does: on its own thread, closing its connections at the end as ConnManagerFilter does. */
	public static <T> T request(Callable<T> call) throws Exception {
		// A new single-thread executor per call runs the work on a thread holding none of the
		// caller's connections or transactions; get() waits, and rethrows a failure wrapped in
		// ExecutionException.
		return Executors.newSingleThreadExecutor().submit(() -> {
			try {
				return call.call();
			} finally {
				ConnFactory.closeConns();
			}
		}).get();
	}

	/**
	 * Pairs alternating arguments into a map: map("a", 1, "b", 2) gives {a=1, b=2}. Keys must be
	 * Strings, and an odd count fails with ArrayIndexOutOfBoundsException.
	 */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static List<Object> column(List<Map> rows, String name) {
		List<Object> values = new ArrayList<Object>();
		for (Map row : rows) values.add(((Number) row.get(name)).intValue());
		return values;
	}

	/**
	 * Because it runs through request(), it reads over another thread's connection and sees only
	 * committed rows, which the transaction tests depend on.
	 */
	static List<Object> names(String like) throws Exception {
		return request(() -> {
			List<Object> names = new ArrayList<Object>();
			for (Object row : Dao.dataList("SELECT NAME FROM DAO_TEST_ITEM WHERE NAME LIKE ? ORDER BY NAME", like)) names.add(((Map) row).get("NAME"));
			return names;
		});
	}

	/**
	 * Recreates the table once and batch-inserts item1 to item25, row i with QTY i and PRICE i.50
	 * (item7: QTY 7, PRICE 7.50). The fresh auto-increment table gives them IDs 1 to 25, and
	 * execBatch returns one count per added row.
	 */
	@BeforeClass
	public static void items() throws Exception {
		Dao.exec("DROP TABLE IF EXISTS DAO_TEST_ITEM");
		Dao.exec("CREATE TABLE DAO_TEST_ITEM (ID INT AUTO_INCREMENT PRIMARY KEY, NAME VARCHAR(32), QTY INT, PRICE DECIMAL(10,2))");
		ExecBean insert = Dao.execBean("INSERT INTO DAO_TEST_ITEM (NAME, QTY, PRICE) VALUES (?, ?, ?)");
		for (int i = 1; i <= 25; i++) insert.addBatch(new Object[] {"item" + i, i, new BigDecimal(i + ".50")});
		assertEquals(25, insert.execBatch().length);
		ConnFactory.closeConns();
	}

	@AfterClass
	public static void dropItems() throws Exception {
		Dao.exec("DROP TABLE DAO_TEST_ITEM");
		ConnFactory.closeConns();
	}

	@Test
	public void dataListBindsNamedPositionalAndInListParametersWithTypeMap() throws Exception {
		// Named form: the List bound to :ids expands into the IN list, and ': max', with a space
		// after the colon, is still bound. Of ids 1, 2, 3 and 24, only those with QTY < 20 remain:
		// 1, 2 and 3.
		List<Map> named = Dao.dataList("SELECT ID FROM DAO_TEST_ITEM WHERE ID IN (:ids) AND QTY < : max ORDER BY ID",
				map("ids", Arrays.asList(1, 2, 3, 24), "max", 20));
		assertEquals(Arrays.asList(1, 2, 3), column(named, "ID"));
		List<Map> positional = Dao.dataList("SELECT ID FROM DAO_TEST_ITEM WHERE ID in ? AND NAME <> ? ORDER BY ID",
				new Object[] {new Integer[] {4, 5, 6}, "item5"});
		assertEquals(Arrays.asList(4, 6), column(positional, "ID"));
		// A List given as the whole parameter argument holds the positional values, so its single
		// element, the list [9], fills IN ?.
		assertEquals(Arrays.asList(9), column(Dao.dataList("SELECT ID FROM DAO_TEST_ITEM WHERE ID in ?", Arrays.asList(Arrays.asList(9))), "ID"));
		// The type map converts by column name: QTY 7 comes back as String "7" and PRICE 7.50 as
		// Double 7.5. NAME is absent from the map and is left as read.
		Map types = map("QTY", JavaDataType.STRING, "PRICE", JavaDataType.DOUBLE);
		Map row = (Map) Dao.dataList("SELECT QTY, PRICE, NAME FROM DAO_TEST_ITEM WHERE ID = ?", types, 7).get(0);
		assertEquals("7", row.get("QTY"));
		assertEquals(7.5, row.get("PRICE"));
		assertEquals("item7", row.get("NAME"));
		ConnFactory.closeConns();
	}

	@Test
	public void pagingGivesTheAskedPageWithItsTotal() throws Exception {
		Paging paging = Dao.paging(ITEMS, 10, 3, 0);
		assertEquals(25, (int) paging.getTotalSize());
		assertEquals(3, (int) paging.getCurrentPageNo());
		assertEquals(Arrays.asList(21, 22, 23, 24, 25), column(paging.getPageList(), "ID"));
		assertEquals(Arrays.asList(11, 12, 13, 14, 15, 16, 17, 18, 19, 20), column(Dao.pageList(ITEMS, 10, 2, 0), "ID"));
		// queryBean keeps the query: page 2 of size 4 is ids 5 to 8. paging(7) re-pages to page 7,
		// the last of ceil(25 / 4) = 7 pages, which holds only id 25.
		QueryBean bean = Dao.queryBean("SELECT ID FROM DAO_TEST_ITEM ORDER BY ID", 4, 2);
		assertEquals(Arrays.asList(5, 6, 7, 8), column(bean.getPaging().getPageList(), "ID"));
		paging = bean.paging(7);
		assertEquals(7, (int) paging.getTotalPageCount());
		assertEquals(Arrays.asList(25), column(paging.getPageList(), "ID"));

		// Page size 0 reads all rows up to MAX_PAGE_SIZE (1000), past it the total check refuses; a size past it is refused.
		assertEquals(25, Dao.pageList(ITEMS, 0, 1, 0).size());
		// The three-way cross join of 25 rows yields 25 × 25 × 25 = 15625 rows, far past the 1000
		// limit.
		String rows15625 = "SELECT A.ID FROM DAO_TEST_ITEM A, DAO_TEST_ITEM B, DAO_TEST_ITEM C WHERE A.QTY > ?";
		// Size 0 is refused by the total check, since 15625 rows exceed the limit, and size 1001
		// is refused by the size check itself. The limit message sits on the DaoException's cause.
		for (int pageSize : new int[] {0, 1001}) {
			try {
				Dao.pageList(rows15625, pageSize, 1, 0);
				fail("page size " + pageSize + " taken");
			} catch (DaoException e) {
				assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains("System limit MAX_PAGE_SIZE"));
			}
		}
		ConnFactory.closeConns();
	}

	@Test
	public void mssqlCountAndPageSqlCutAtTheLastOrderBy() {
		// Only the last ORDER BY is cut off: the one inside the subquery stays in the body, and
		// its column b moves into ROW_NUMBER() OVER. ParseSql and SQLHandler must both give
		// exactly these strings.
		String sql = "select * from (select a from t order by a) x order by b", body = "select * from (select a from t order by a) x";
		String count = "SELECT COUNT(1) TOTALSIZE FROM(\r\n" + body + "\r\n)MYTABLE";
		String page = "SELECT * FROM (SELECT ROW_NUMBER() OVER(ORDER BY  b) AS ROWNUM,MYTABLE.* FROM(\r\n" + body
				+ "\r\n)MYTABLE)MYTABLE1 WHERE ROWNUM <= ? AND ROWNUM > ?";
		assertEquals(count, ParseSql.getTotalSizeSql(DBConfig.MSSQL, sql));
		assertEquals(count, SQLHandler.getTotalSizeSql(DBConfig.MSSQL, sql));
		assertEquals(page, ParseSql.getPageSql(DBConfig.MSSQL, sql));
		assertEquals(page, SQLHandler.getPageSql(DBConfig.MSSQL, sql));
		// Here the only ORDER BY lies inside parentheses, along with TOP and an OVER clause, so
		// nothing is cut and the count wraps the statement unchanged.
		sql = "select * from (select top 5 a, row_number() over(order by a) n from t order by a) x";
		count = "SELECT COUNT(1) TOTALSIZE FROM(\r\n" + sql + "\r\n)MYTABLE";
		assertEquals(count, ParseSql.getTotalSizeSql(DBConfig.MSSQL, sql));
		assertEquals(count, SQLHandler.getTotalSizeSql(DBConfig.MSSQL, sql));
	}

	@Test
	public void execInsertsUpdatesDeletesWithGeneratedKeysAndBatches() throws Exception {
		String insert = "INSERT INTO DAO_TEST_ITEM (NAME, QTY) VALUES (:name, :qty)";
		// Keys requested by column name come back under AUTOCOLUMN, keyed by that name. Keys
		// requested by index, as in the next insert, are keyed by the Integer index.
		Map byName = (Map) Dao.exec("main", insert, new String[] {"ID"}, map("name", "exec1", "qty", 100)).get("AUTOCOLUMN");
		int id = ((Number) byName.get("ID")).intValue();
		Map byIndex = (Map) new ExecBean("main", insert, new int[] {1}, map("name", "exec2", "qty", 100)).exec().get("AUTOCOLUMN");
		assertEquals(id + 1, byIndex.get(1));

		ExecBean batch = Dao.execBean("UPDATE DAO_TEST_ITEM SET QTY = QTY + :add WHERE ID = :id");
		batch.addBatch(map("add", 1, "id", id));
		batch.addBatch(map("add", 2, "id", id + 1));
		assertArrayEquals(new int[] {1, 1}, batch.execBatch());
		assertEquals(Arrays.asList(101, 102), column(Dao.dataList("SELECT QTY FROM DAO_TEST_ITEM WHERE ID IN (?) ORDER BY ID",
				Arrays.asList(id, id + 1)), "QTY"));
		assertEquals(2, Dao.exec("UPDATE DAO_TEST_ITEM SET NAME = ? WHERE ID IN ?", new Object[] {"exec", new Object[] {id, id + 1}}).get("updateCount"));
		assertEquals(2, Dao.exec("DELETE FROM DAO_TEST_ITEM WHERE NAME = ?", "exec").get("updateCount"));
		assertEquals(0, names("exec%").size());
	}

	@Test
	public void execGivesGeneratedKeysByIndexAndByNameTogether() throws Exception {
		try {
			Map keys = (Map) new ExecBean("main", "INSERT INTO DAO_TEST_ITEM (NAME) VALUES (?)", new int[] {1}, new String[] {"ID"}, "keys").exec().get("AUTOCOLUMN");
			assertEquals(((Number) keys.get("ID")).intValue(), keys.get(1));
			Map again = (Map) new ExecBean("main", "INSERT INTO DAO_TEST_ITEM (NAME) VALUES (?)", new String[] {"ID"}, null).exec(new Object[] {"keys"}).get("AUTOCOLUMN");
			assertEquals(((Number) keys.get("ID")).intValue() + 1, ((Number) again.get("ID")).intValue());
		} finally {
			Dao.exec("DELETE FROM DAO_TEST_ITEM WHERE NAME = ?", "keys");
		}
	}

	@Test
	public void storedProcedureInOutAndInOutMarkers() throws Exception {
		Dao.exec("DROP PROCEDURE IF EXISTS DAO_TEST_PROC");
		Dao.exec("CREATE PROCEDURE DAO_TEST_PROC(IN least INT, OUT total INT, INOUT factor INT, OUT none INT) BEGIN "
				+ "SELECT ID FROM DAO_TEST_ITEM WHERE QTY >= least ORDER BY ID; "
				+ "SELECT COUNT(*) INTO total FROM DAO_TEST_ITEM WHERE QTY >= least; SET factor = factor * 10; END");
		// The assertions bear out these named markers: :least is input, !total and !none are
		// output, and :!factor is both. An output's map value is its java.sql.Types code; for
		// factor that code, Types.INTEGER = 4, is also its input, so the procedure returns 4 × 10
		// = 40.
		Map named = Dao.exec("{call DAO_TEST_PROC(:least, !total, :!factor, !none)}",
				map("least", 24, "total", Types.INTEGER, "factor", Types.INTEGER, "none", Types.OTHER));
		assertEquals(Arrays.asList(24, 25), column((List<Map>) named.get("dataList"), "ID"));
		assertEquals(2, named.get("total"));
		assertEquals(40, named.get("factor"));
		assertNull(named.get("none"));
		// Positional outputs are keyed by their 1-based position as a String: "2" is the count 1,
		// since only QTY 25 qualifies, and "3" is 40 again.
		Map positional = Dao.exec("{call DAO_TEST_PROC(?, ?!, ?!, !none)}", new Object[] {25, Types.INTEGER, Types.INTEGER, Types.INTEGER});
		assertEquals(1, positional.get("2"));
		assertEquals(40, positional.get("3"));
		Dao.exec("DROP PROCEDURE DAO_TEST_PROC");
		ConnFactory.closeConns();
	}

	@Test
	public void transactionsAndSavepointsPerThreadAndAlias() throws Exception {
		Properties login = new Properties();
		login.setProperty("user", "web");
		login.setProperty("password", "web");
		// Registers a second Proxool pool on the same database and binds alias second to it, so
		// the default alias and second each hold their own connection and transaction.
		ProxoolFacade.registerConnectionPool("proxool.second:com.mysql.cj.jdbc.Driver:jdbc:mysql://127.0.0.1:3306/main", login);
		DBConfig.setDbAlias("second", ProxoolPool.class);
		String insert = "INSERT INTO DAO_TEST_ITEM (NAME) VALUES (?)";

		Dao.begin();
		Dao.exec(insert, "tx1");
		Dao.setSavePoint("one");
		Dao.exec(insert, "tx2");
		assertEquals("another thread sees nothing uncommitted", 0, names("tx%").size());
		Dao.rollbackSavePoint("one");
		Dao.setSavePoint("two");
		Dao.deleteSavePoint("two");
		try {
			Dao.rollbackSavePoint("two");
			fail("deleted savepoint rolled back to");
		} catch (DaoException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("didn't exist"));
		}
		Dao.commit();
		assertEquals(Arrays.asList("tx1"), names("tx%"));

		// Transactions are per alias: tx3 on the default alias commits while tx4 on second rolls
		// back alone, though both use the same database. tx5 is rolled back too, leaving tx1 and
		// tx3.
		Dao.begin();
		Dao.begin("second");
		Dao.exec(insert, "tx3");
		Dao.exec("second", insert, "tx4");
		Dao.rollback("second");
		Dao.commit();
		Dao.begin();
		Dao.exec(insert, "tx5");
		Dao.rollback();
		assertEquals(Arrays.asList("tx1", "tx3"), names("tx%"));
		TranFactory.rollbacks();
		Dao.exec("DELETE FROM DAO_TEST_ITEM WHERE NAME LIKE ?", "tx%");
		Connection conn = ConnFactory.currentConn(DBConfig.DEFAULT_DBALIAS);
		Transaction byConn = TranFactory.currentTran(conn);
		// clearTrans drops the thread's transaction records, so asking again for the same
		// connection gives a new Transaction object.
		TranFactory.clearTrans();
		assertNotSame(byConn, TranFactory.currentTran(conn));
		ConnFactory.closeConns();
	}

	@Test
	public void savepointsSetAfterTheOneRolledBackToCanBeSetAgain() throws Exception {
		String insert = "INSERT INTO DAO_TEST_ITEM (NAME) VALUES (?)";
		// Trace: a is set before sp1 and b after it. Rolling back to a drops sp1 and b, so b can
		// be set again after sp2. Rolling back to that new b drops only sp3, so sp2 is committed.
		Dao.begin();
		Dao.setSavePoint("a");
		Dao.exec(insert, "sp1");
		Dao.setSavePoint("b");
		Dao.rollbackSavePoint("a");
		Dao.exec(insert, "sp2");
		Dao.setSavePoint("b");
		Dao.exec(insert, "sp3");
		Dao.rollbackSavePoint("b");
		Dao.commit();
		assertEquals(Arrays.asList("sp2"), names("sp%"));
		Dao.exec("DELETE FROM DAO_TEST_ITEM WHERE NAME LIKE ?", "sp%");
		ConnFactory.closeConns();
	}
}
