/*
 * Boots the real web application in Jetty and checks that the persistenceUnit alias is served by a
 * Hibernate pool that Dao, MyBatis and a Spring service bean all share. A book is saved through
 * Dao and then read back through a MyBatis mapper. Next it is retitled through the service, once
 * normally and once with a forced failure. Sessions are closed between steps, so each read opens a
 * new session instead of reusing the writer's.
 */
package com.servlet;

import static org.junit.Assert.*;

import com.data.DBConfig;
import com.data.Dao;
import com.data.OrmDaoTest;
import com.data.jdbcInstance.ConnFactory;
import com.hibernate.conn.HibernateConn;
import com.hibernate.session.HibernateSessionFactory;
import com.myBatis.sqlSession.MybatisSqlSessionFactory;
import com.yhwl.app.entity.Book;
import com.yhwl.app.mapper.BookMapper;
import com.yhwl.app.service.BookService;

import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

/** web.xml's Spring context in Jetty: SetSpringServlet's alias persistenceUnit and SetCurrentSessionByJpa. */
public class SetSpringServletTest {
	static final String P = "persistenceUnit";

	/**
	 * Reads a title through the MyBatis mapper on the alias, then closes the MyBatis sessions so
	 * the next call does not reuse this one.
	 */
	static String title(int id) {
		String title = ((BookMapper) MybatisSqlSessionFactory.getMapper(P, BookMapper.class)).byId(id).getTitle();
		MybatisSqlSessionFactory.closeSqlSessions();
		return title;
	}

	@Test
	public void hibernateAndMybatisOnPersistenceUnit() throws Exception {
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		WebAppContext app = new WebAppContext("src/main/webapp", "/web");
		app.setParentLoaderPriority(true);
		server.setHandler(app);
		server.start();
		try {
			// The book table is created on the default connection, and those JDBC connections are
			// closed before the alias-based work begins.
			Dao.exec(OrmDaoTest.BOOK_DDL);
			ConnFactory.closeConns();
			assertEquals(HibernateConn.class, DBConfig.getPoolClass(P));
			Book book = Dao.save(P, new Book("Spring", 1));
			// Closing the Hibernate sessions after the save means the MyBatis read that follows
			// has to find the row in the database.
			HibernateSessionFactory.closeSessions();
			assertEquals("Spring", title(book.getId()));

			BookService service = WebApplicationContextUtils.getWebApplicationContext(app.getServletContext()).getBean(BookService.class);
			service.retitle(book.getId(), "Retitled", false);
			assertEquals("Retitled", title(book.getId()));
			try {
				// Passing true makes retitle throw IllegalStateException after its write; the
				// unchanged "Retitled" title afterwards shows that the Dao write inside the
				// service was rolled back with the service's transaction.
				service.retitle(book.getId(), "Failed", true);
				fail();
			} catch (IllegalStateException expected) {
			}
			assertEquals("the Dao wrote in the service's transaction", "Retitled", title(book.getId()));
		} finally {
			server.stop();
		}
	}
}
