/*
 * Checks Hibernate and MyBatis access through the Dao facade, HibernateDao,
 * MybatisSqlSessionFactory and PagingPlugin against a BOOK table that is emptied before each test.
 * Writes are verified by column(), which reads over plain JDBC on the default alias, on a
 * connection separate from the ORM sessions, and closes it afterwards. The last test wraps fake
 * requests in ConnManagerFilter to check what the filter keeps, rolls back and closes.
 */
package com.data;

import static org.junit.Assert.*;

import com.data.exception.DaoException;
import com.data.exception.DataNotFoundException;
import com.data.jdbcInstance.ConnFactory;
import com.hibernate.conn.HibernateConn;
import com.hibernate.session.HibernateSessionFactory;
import com.myBatis.plugin.PagingPlugin;
import com.myBatis.sqlSession.MybatisSqlSessionFactory;
import com.servlet.filter.ConnManagerFilter;
import com.yhwl.app.entity.Book;
import com.yhwl.app.mapper.BookMapper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.ibatis.session.SqlSession;
import org.hibernate.Session;
import org.junit.Before;
import org.junit.Test;

/** Hibernate (alias hibernate) and MyBatis (alias mybatis) on MariaDB, through Dao, HibernateDao and MybatisSqlSessionFactory. */
public class OrmDaoTest {
	static final String H = "hibernate", M = "mybatis";
	/** Book's table; TITLE compares case-sensitively, so that query by example's ignore-case shows. */
	public static final String BOOK_DDL = "CREATE TABLE IF NOT EXISTS BOOK (BOOK_ID INT AUTO_INCREMENT PRIMARY KEY,"
			+ " TITLE VARCHAR(64) COLLATE utf8mb4_bin, PAGES INT NOT NULL)";

	/**
	 * Closes the thread's MyBatis sessions first, then creates BOOK if absent and deletes its
	 * rows, and finally releases the JDBC connections, so every test starts with an empty table.
	 */
	@Before
	public void emptyBookTable() throws Exception {
		MybatisSqlSessionFactory.closeSqlSessions();
		Dao.exec(BOOK_DDL);
		Dao.exec("DELETE FROM BOOK");
		ConnFactory.closeConns();
	}

	/**
	 * Returns null when no row has the id. Closing the connections makes each read start on a
	 * fresh connection.
	 */
	static Object column(String column, int id) throws Exception {
		List<Map> rows = Dao.dataList("SELECT " + column + " FROM BOOK WHERE BOOK_ID = ?", new Object[] {id});
		ConnFactory.closeConns();
		return rows.isEmpty() ? null : rows.get(0).get(column);
	}

	/**
	 * Titles get two-digit numbers: books("P-", 3) gives P-01, P-02 and P-03 with pages 1 to 3, so
	 * title order follows number order.
	 */
	static List<Book> books(String prefix, int count) {
		List<Book> list = new ArrayList<Book>();
		for (int i = 1; i <= count; i++) list.add(new Book(String.format("%s%02d", prefix, i), i));
		return list;
	}

	@Test
	public void hibernateDaoWritesReadsAndQueries() throws Exception {
		assertEquals("db.properties registers the pool class", HibernateConn.class, DBConfig.getPoolClass(H));
		Book alpha = Dao.save(H, new Book("Alpha", 100));
		Book beta = Dao.create(H, new Book("Beta", 200));
		assertEquals("Alpha", column("TITLE", alpha.getId()));
		assertSame(beta, Dao.get(H, Book.class, beta.getId()));

		Book detached = new Book("Alpha 2", 110);
		detached.setId(alpha.getId());
		// update with a detached copy that carries alpha's id returns the session's own instance,
		// alpha, and writes the copy's title.
		assertSame(alpha, Dao.update(H, detached));
		assertEquals("Alpha 2", column("TITLE", alpha.getId()));
		detached.setTitle("Alpha 3");
		Dao.merge(H, detached);
		assertEquals("Alpha 3", column("TITLE", alpha.getId()));
		detached.setPages(120);
		Dao.save(H, detached);
		assertEquals(120, column("PAGES", alpha.getId()));

		Book sigma = new Book("Sigma", 5);
		Dao.saveOrUpdate(H, sigma);
		sigma.setPages(6);
		Dao.saveOrUpdate(H, sigma);
		assertEquals(6, column("PAGES", sigma.getId()));

		// This JDBC update bypasses Hibernate, so sigma still holds 6 until fresh reloads it from
		// the row as 7.
		Dao.exec("UPDATE BOOK SET PAGES = ? WHERE BOOK_ID = ?", new Object[] {7, sigma.getId()});
		ConnFactory.closeConns();
		Dao.fresh(H, sigma);
		assertEquals(7, (int) sigma.getPages());
		Dao.evict(H, sigma);
		assertNotSame(sigma, Dao.get(H, Book.class, sigma.getId()));
		Dao.delete(H, sigma);
		assertNull(column("TITLE", sigma.getId()));
		assertNull(Dao.findByPK(H, sigma));

		// Saving 25 books with a batch size of 10 clears the session after books 10 and 20. Book
		// 20 (index 19) is therefore detached, while books 21 to 25 stay attached.
		List<Book> saved = Dao.save(H, books("P-", 25));
		Session session = HibernateDao.currentSession(H);
		assertFalse("cleared after each batch of hibernate.jdbc.batch_size (10)", session.contains(saved.get(19)));
		assertTrue(session.contains(saved.get(20)));

		// Positional HQL: among the P- books, only 24 and 25 have more than 23 pages. HQL page 3
		// of size 10 is P-21 to P-25, five rows.
		assertEquals(2, Dao.dataListHql(H, "from Book where pages > ? and title like ? order by id", new Object[] {23, "P-%"}).size());
		Paging page = Dao.pagingHql(H, "from Book where title like :t order by id", 10, 3, "P-%");
		assertEquals(25, (int) page.getTotalSize());
		assertEquals(3, (int) page.getCurrentPageNo());
		assertEquals("P-21", ((Book) page.getPageList().get(0)).getTitle());
		assertEquals(5, page.getPageList().size());

		TreeMap<String, Boolean> idDescending = new TreeMap<String, Boolean>();
		idDescending.put("id", false);
		// The example title p- is lower case and equals no whole title. Only with both flags set
		// do all 25 P- books match; with either flag alone, none do. Sorted by id descending, page
		// 2 of size 10 starts at P-15.
		Book example = new Book("p-", 0);
		assertEquals(0, Dao.dataListQbe(H, example, true, false, idDescending, 0, 0).size());
		assertEquals(0, Dao.dataListQbe(H, example, false, true, idDescending, 0, 0).size());
		Paging<Book> found = Dao.pagingQbe(H, example, true, true, idDescending, 10, 2);
		assertEquals(25, (int) found.getTotalSize());
		assertEquals("P-15", found.getPageList().get(0).getTitle());
		try {
			Dao.dataListQbe((String) null, example, true, true, idDescending, 0, 0);
			fail("an empty dbAlias is refused");
		} catch (DaoException expected) {
		}

		Map done = Dao.execHql(H, "update Book set pages = ? where title like ?", 0, "P-%");
		assertEquals(25, done.get("updateCount"));
		assertEquals(0, column("PAGES", saved.get(24).getId()));
	}

	@Test
	public void deletingAListWithAMissingBookDeletesNone() throws Exception {
		Book kept = Dao.save(H, new Book("Kept", 1)), missing = new Book("Missing", 2);
		missing.setId(kept.getId() + 1);
		try {
			// Deleting the list fails on the missing id, and the kept book is still present
			// afterwards, so no delete from the list takes effect. The save in between shows the
			// session is still usable after the failure.
			Dao.delete(H, Arrays.asList(kept, missing));
			fail("a missing book deleted");
		} catch (DataNotFoundException expected) {
		}
		Dao.save(H, new Book("Next", 3));
		assertEquals("Kept", column("TITLE", kept.getId()));
	}

	@Test
	public void hibernateSessionsPerThreadAndAlias() throws Exception {
		// Within a thread, currentSession returns the same session; another thread gets its own.
		Session session = HibernateDao.currentSession(H);
		assertSame(session, HibernateDao.currentSession(H));
		Session[] other = new Session[1];
		Thread thread = new Thread(() -> other[0] = HibernateSessionFactory.currentSessionAndBeginTransaction(H));
		thread.start();
		thread.join();
		assertNotSame(session, other[0]);

		Dao.begin(H);
		Book kept = Dao.save(H, new Book("Kept", 1));
		Dao.commit(H);
		Dao.begin(H);
		Book dropped = Dao.save(H, new Book("Dropped", 2));
		Dao.rollback(H);
		// After closeConns the first session is closed, and currentSession opens a new one with a
		// transaction begun. The commit kept Kept and the rollback dropped Dropped.
		ConnFactory.closeConns();
		assertEquals("Kept", column("TITLE", kept.getId()));
		assertNull(column("TITLE", dropped.getId()));
		assertFalse(session.isOpen());
		assertTrue(HibernateDao.currentSession(H).getTransaction().isActive());
		HibernateSessionFactory.closeSessions();
	}

	@Test
	public void mybatisSessionsPerAlias() throws Exception {
		SqlSession session = MybatisSqlSessionFactory.currentSqlSession(M);
		assertSame(session, MybatisSqlSessionFactory.currentSqlSession(M));
		BookMapper mapper = (BookMapper) MybatisSqlSessionFactory.getMapper(M, BookMapper.class);
		Book dropped = new Book("Dropped", 1);
		mapper.insert(dropped);
		// The uncommitted insert is visible inside the session, and rollback removes it before the
		// next query.
		assertEquals("Dropped", mapper.byId(dropped.getId()).getTitle());
		MybatisSqlSessionFactory.rollback(M);
		assertNull(mapper.byId(dropped.getId()));
		Book kept = new Book("Kept", 2);
		mapper.insert(kept);
		MybatisSqlSessionFactory.commit(M);
		// After closeSqlSessions the thread gets a new session, and the committed book can be read
		// over JDBC.
		MybatisSqlSessionFactory.closeSqlSessions();
		assertNotSame(session, MybatisSqlSessionFactory.currentSqlSession(M));
		assertEquals("Kept", column("TITLE", kept.getId()));
		MybatisSqlSessionFactory.closeSqlSessions();
	}

	@Test
	public void mybatisPagingPlugin() throws Exception {
		BookMapper mapper = (BookMapper) MybatisSqlSessionFactory.getMapper(M, BookMapper.class);
		for (Book book : books("P-", 25)) mapper.insert(book);
		// A Paging passed to a mapper method is filled and returned: total 25, and page 3 of size
		// 10 holds P-21 to P-25.
		Paging<Book> paging = new Paging<Book>(M, 10, 3);
		paging.setParam("P-%");
		assertSame(paging, mapper.page(paging));
		assertEquals(25, (int) paging.getTotalSize());
		assertEquals(5, paging.getPageList().size());
		assertEquals("P-21", paging.getPageList().get(0).getTitle());

		// initPagingMap takes the page number before the page size: page 2 of 10 is P-11 to P-20.
		// getPaging then reads the total back from the map.
		Map<String, Object> params = PagingPlugin.initPagingMap(M, 2, 10);
		params.put("param", new Book("P-%", 0));
		List<Book> rows = mapper.list(params);
		assertEquals(25, (int) PagingPlugin.getPaging(params, rows).getTotalSize());
		assertEquals(10, rows.size());
		assertEquals("P-11", rows.get(0).getTitle());
		params = PagingPlugin.initPageListMap(MybatisSqlSessionFactory.currentSqlSession(M), 3, 10);
		params.put("param", new Book("P-%", 0));
		assertEquals("P-21", mapper.list(params).get(0).getTitle());
		params = PagingPlugin.initPagingMap(M, 3, 10);
		params.put("param", new Book("P-", 0));
		rows = mapper.startingWith(params);
		assertEquals(25, (int) PagingPlugin.getPaging(params, rows).getTotalSize());
		assertEquals("P-21", rows.get(0).getTitle());
		MybatisSqlSessionFactory.closeSqlSessions();
	}

	@Test
	public void connManagerFilterEndsOrmSessions() throws Exception {
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {HttpServletRequest.class}, (proxy, method, args) -> method.getName().equals("getRequestURI") ? "/web/orm" : null);
		Book kept = new Book("Kept", 1), open = new Book("Open", 2), failed = new Book("Failed", 3), failedToo = new Book("Failed", 4);
		Object[] sessions = new Object[2];
		// Dao.save commits Kept, but the book saved straight on the session is never committed, so
		// the filter's close discards it. The MyBatis session is closed as well, so a new one
		// follows.
		new ConnManagerFilter().doFilter(request, null, (req, res) -> {
			Dao.save(H, kept);
			sessions[0] = HibernateDao.currentSession(H);
			((Session) sessions[0]).save(open);
			sessions[1] = MybatisSqlSessionFactory.currentSqlSession(M);
		});
		assertFalse(((Session) sessions[0]).isOpen());
		assertNotSame(sessions[1], MybatisSqlSessionFactory.currentSqlSession(M));
		MybatisSqlSessionFactory.closeSqlSessions();
		assertEquals("Kept", column("TITLE", kept.getId()));
		assertNull(column("TITLE", open.getId()));
		try {
			// A request that fails comes out of the filter as com.belraren.RuntimeException, and
			// neither the Hibernate insert nor the MyBatis insert made inside it is kept.
			new ConnManagerFilter().doFilter(request, null, (req, res) -> {
				HibernateDao.currentSession(H).save(failed);
				((BookMapper) MybatisSqlSessionFactory.getMapper(M, BookMapper.class)).insert(failedToo);
				throw new IllegalStateException("request failed");
			});
			fail();
		} catch (com.belraren.RuntimeException expected) {
		}
		assertNull(column("TITLE", failed.getId()));
		assertNull(column("TITLE", failedToo.getId()));
	}
}
