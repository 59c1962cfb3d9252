/*
 * Checks the id counters kept in the IDS table and the file registries of PropertiesUtil and
 * XMLUtil, with each step run through DaoTest's request helper as its own request. Failures inside
 * a request come back as an ExecutionException whose cause is the thrown error. The counter tests
 * delete the DAO_TEST_ORDERS row before and after, so every run starts with no row and leaves
 * none.
 */
package com.util;

import static com.data.DaoTest.request;
import static org.junit.Assert.*;

import com.data.Dao;
import com.data.exception.DaoException;
import com.data.jdbcInstance.tran.TranFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

/** IDUtil's counters in IDS and the file registries of PropertiesUtil and XMLUtil, request by request on MariaDB. */
public class IdAndRegistryTest {

	/**
	 * Reads the committed MAXID for an exact TABLENAME in a request of its own; get(0) throws when
	 * no row exists, so call it only after a counter has written the row.
	 */
	static long maxId(String table) throws Exception {
		return request(() -> ((Number) ((Map) Dao.dataList("SELECT MAXID FROM IDS WHERE TABLENAME = ?", table).get(0)).get("MAXID")).longValue());
	}

	@Test
	public void counterIdsPersistAcrossRequestsAndNeverRepeat() throws Exception {
		request(() -> Dao.exec("DELETE FROM IDS WHERE TABLENAME = ?", "DAO_TEST_ORDERS"));
		// With no row the current id is -1, and the lowercase and uppercase names reach the same
		// row, since the next ids run 1 then 2.
		assertEquals(-1L, (long) request(() -> IDUtil.getCurrentMaxId("dao_test_orders")));
		assertEquals(1L, (long) request(() -> IDUtil.getNextMaxId("dao_test_orders")));
		assertEquals(2L, (long) request(() -> IDUtil.getNextMaxId("DAO_TEST_ORDERS")));
		assertEquals(2L, maxId("DAO_TEST_ORDERS"));
		// The No counter starts its own sequence at 1 and leaves MAXID alone, so the next id after
		// it is 3, not 4.
		assertEquals(1L, (long) request(() -> IDUtil.getNextMaxNo("DAO_TEST_ORDERS")));
		assertEquals(1L, (long) request(() -> IDUtil.getCurrentMaxNo("DAO_TEST_ORDERS")));
		assertEquals(3L, (long) request(() -> IDUtil.getNextMaxId("DAO_TEST_ORDERS")));
		// getUUID needs no request and gives 32 lowercase hex characters that differ on each call.
		String uuid = IDUtil.getUUID("DAO_TEST_ORDERS");
		assertTrue(uuid, uuid.matches("[0-9a-f]{32}"));
		assertNotEquals(uuid, IDUtil.getUUID("DAO_TEST_ORDERS"));
		request(() -> Dao.exec("DELETE FROM IDS WHERE TABLENAME = ?", "DAO_TEST_ORDERS"));
	}

	@Test
	public void aFailedCounterLeavesNoTransactionSoLaterIdsOfTheRequestAreKept() throws Exception {
		request(() -> Dao.exec("DELETE FROM IDS WHERE TABLENAME = ?", "DAO_TEST_ORDERS"));
		// "DAO_TEST_" plus 60 X's makes 69 characters, past what IDS.TABLENAME takes, so the
		// counter's write fails.
		String tooLong = "DAO_TEST_" + new String(new char[60]).replace('\0', 'X');
		assertEquals(1L, (long) request(() -> {
			try {
				IDUtil.getNextMaxId(tooLong);
				fail("a name longer than IDS.TABLENAME taken");
			} catch (DaoException e) {
				// The failed counter must leave no transaction in the context; the next call in
				// the same request then gives 1, and the next request gives 2, which shows that id
				// was kept.
				assertNull(TranFactory.getTranInContext());
			}
			return IDUtil.getNextMaxId("DAO_TEST_ORDERS");
		}));
		assertEquals(2L, (long) request(() -> IDUtil.getNextMaxId("DAO_TEST_ORDERS")));
		request(() -> Dao.exec("DELETE FROM IDS WHERE TABLENAME = ?", "DAO_TEST_ORDERS"));
	}

	@Test
	public void countersCalledAtTheSameTimeGiveEachCallerItsOwnId() throws Exception {
		request(() -> Dao.exec("DELETE FROM IDS WHERE TABLENAME = ?", "DAO_TEST_ORDERS"));
		for (Callable<Long> counter : Arrays.<Callable<Long>>asList(() -> IDUtil.getNextMaxId("DAO_TEST_ORDERS"), () -> IDUtil.getNextMaxNo("DAO_TEST_ORDERS"))) {
			// One call before the burst; for the id counter that call plus 80 concurrent ones
			// brings MAXID to 81, as checked below, while the No loop leaves MAXID unchanged.
			request(counter);
			Set<Long> ids = new HashSet<Long>();
			// 80 requests run on 8 threads, and 80 distinct values in the set mean no two callers
			// got the same id.
			for (Future<Long> id : Executors.newFixedThreadPool(8).invokeAll(Collections.nCopies(80, (Callable<Long>) () -> request(counter)))) ids.add(id.get());
			assertEquals(80, ids.size());
		}
		assertEquals(81L, maxId("DAO_TEST_ORDERS"));
		request(() -> Dao.exec("DELETE FROM IDS WHERE TABLENAME = ?", "DAO_TEST_ORDERS"));
	}

	@Test
	public void propertiesAndXmlFilesRegisteredInTheDatabaseLoadAtTheNextStart() throws Exception {
		String file = "initClass.properties";
		// Removes any registration of the file first, so the lookup below is what registers it
		// again.
		request(() -> {
			XMLUtil.load();
			PropertiesUtil.load();
			PropertiesUtil.deleteProperties(file);
			return null;
		});
		assertEquals("com.data.DBConfig", request(() -> PropertiesUtil.confValue(file, "dbconfig")));
		request(() -> {
			XMLUtil.load();
			PropertiesUtil.load();
			return null;
		});
		// After a fresh load the file read by confValue is in the map, and sqlFile is in the XML
		// map.
		assertTrue(PropertiesUtil.getMapProperties().containsKey(file));
		assertTrue(XMLUtil.getXmlFileMap().containsKey(PropertiesUtil.sqlFile));
		request(() -> {
			PropertiesUtil.deleteProperties(file);
			XMLUtil.deleteXmlFile(PropertiesUtil.sqlFile);
			return null;
		});
		// Deleting drops the file from the in-memory map and removes its row from PROPERTIES_FILE
		// and XML.
		assertFalse(PropertiesUtil.getMapProperties().containsKey(file));
		assertEquals(0, (int) request(() -> Dao.dataList("SELECT FILEPATH FROM PROPERTIES_FILE WHERE FILEPATH = ?", file).size()));
		assertEquals(0, (int) request(() -> Dao.dataList("SELECT FILEPATH FROM XML WHERE FILEPATH = ?", PropertiesUtil.sqlFile).size()));
	}

	@Test
	public void cachedLookupsOfMissingFilesFailWithTheCause() throws Exception {
		request(() -> {
			XMLUtil.load();
			PropertiesUtil.load();
			return null;
		});
		try {
			// A missing XML file fails with a cause whose message names the path.
			request(() -> XMLUtil.get("com/util/missing.xml", "root"));
			fail();
		} catch (ExecutionException e) {
			assertTrue(String.valueOf(e.getCause()), e.getCause().getMessage().contains("com/util/missing.xml"));
		}
		try {
			request(() -> PropertiesUtil.confValue("missing.properties", "n"));
			fail();
		} catch (ExecutionException e) {
			assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof com.belraren.ArgumentException);
		}
	}
}
