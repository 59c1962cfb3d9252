package com.hibernate.conn;

import com.data.exception.DaoException;
import com.data.exception.JdbcException;
import com.hibernate.session.HibernateSessionFactory;

import java.sql.Connection;

import org.hibernate.engine.spi.SessionImplementor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pool class of the Hibernate aliases, like MybatisConn: the connection is that of the thread's
 * Session, and commit, rollback and close act on the Session.
 */
public class HibernateConn {
    private static final Logger log = LoggerFactory.getLogger(HibernateConn.class);

    static {
        try {
            // Loads the aliases of hibernateFiles.properties when DBConfig loads this pool class.
            Class.forName("com.hibernate.session.HibernateSessionFactory");
        } catch (ClassNotFoundException e) {
            log.error("HibernateSessionFactory init exception!",e);
        }
    }

    public static Connection getConn(String dbAlias) throws JdbcException {
        return ((SessionImplementor) HibernateSessionFactory.currentSessionAndBeginTransaction(dbAlias)).connection();
    }

    public static void closeConn(String dbAlias, Connection conn) throws JdbcException {
        HibernateSessionFactory.closeSession(dbAlias);
    }

    public static void commit(String dbAlias, Connection conn) throws DaoException {
        HibernateSessionFactory.commit(dbAlias);
    }

    public static void rollback(String dbAlias, Connection conn) throws DaoException {
        HibernateSessionFactory.rollback(dbAlias);
    }

    public static void destroy() {
        HibernateSessionFactory.destroy();
    }
}
