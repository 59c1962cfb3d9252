/*
 * Static calls that work on a database alias and route connection, commit, rollback and close
 * through MybatisSqlSessionFactory. The Connection handed out is the one held by that alias's
 * current SqlSession, so transaction calls act on the alias's session.
 */
package com.myBatis.conn;

import com.data.exception.DaoException;
import com.data.exception.JdbcException;
import com.myBatis.sqlSession.MybatisSqlSessionFactory;

import java.sql.Connection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MybatisConn {
    private static final Logger log = LoggerFactory.getLogger(MybatisConn.class);

    static {
        try {
            // Loading the factory by name runs its static initialisation when this class loads; a
            // missing class is only logged.
            Class.forName("com.myBatis.sqlSession.MybatisSqlSessionFactory");
        } catch (ClassNotFoundException e) {
            log.error("MybatisSqlSessionFactory init exception!",e);
        }

    }

    public static Connection getConn(String dbAlias) throws JdbcException {
        return MybatisSqlSessionFactory.currentSqlSession(dbAlias).getConnection();
    }

    public static void closeConn(String dbAlias) throws JdbcException {
        // Ending the alias's session is left to the factory's closeSqlSession.
        MybatisSqlSessionFactory.closeSqlSession(dbAlias);
    }

    public static void closeConn(String dbAlias, Connection conn) throws JdbcException {
        closeConn(dbAlias);
    }

    public static void commit(String dbAlias, Connection conn) throws DaoException {
        MybatisSqlSessionFactory.commit(dbAlias);
    }

    public static void rollback(String dbAlias, Connection conn) throws DaoException {
        MybatisSqlSessionFactory.rollback(dbAlias);
    }

    public static void destroy() {
    }
}
