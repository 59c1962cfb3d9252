/*
 * Intercepts MyBatis Executor.query to page selects. When the parameter is a Paging, or a Map that
 * holds a "paging" entry, it may first run a count query to fill the total. It then rewrites the
 * SQL into a page query through ParseSql, runs it, and stores the rows in the Paging. The static
 * helpers build such maps and read the Paging back after a list query.
 */
package com.myBatis.plugin;

import com.data.Paging;
import com.data.exception.JdbcException;
import com.data.jdbcInstance.PstmtFactory;
import com.data.jdbcInstance.RsFactory;
import com.data.sql.ParseSql;
import com.myBatis.factory.MapperMethod_executeForMany_AOP_Javassist;
import com.myBatis.sqlSession.MybatisSqlSessionFactory;
import com.util.ParamUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.executor.parameter.ParameterHandler;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.property.PropertyTokenizer;
import org.apache.ibatis.scripting.defaults.DefaultParameterHandler;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.apache.ibatis.session.SqlSession;

@Intercepts({
        @Signature(
                type = Executor.class,
                method = "query",
                args = {MappedStatement.class, Object.class, RowBounds.class,
                        ResultHandler.class})})
public class PagingPlugin implements Interceptor {
    static {
        // The MapperMethod patch has to happen before that class loads, so it runs when this
        // plugin class is first initialised.
        MapperMethod_executeForMany_AOP_Javassist.executeForMany();
    }

    public PagingPlugin() {
        super();
    }

    public Object plugin(Object target) {
        return Plugin.wrap(target, this);
    }

    @SuppressWarnings({"unchecked", "rawtypes", "unused"})
    public Object intercept(Invocation invocation) throws Throwable {
        final Executor executor = (Executor) invocation.getTarget();
        MappedStatement ms = (MappedStatement) invocation.getArgs()[0];
        Object parameter = invocation.getArgs()[1];

        boolean paramMapFlag = parameter instanceof Map;
        // A Map is paged only when it has a "paging" key; any other parameter is paged only when
        // it is itself a Paging and its SQL is a query. If the executor is closed, null is
        // returned without running anything.
        if (paramMapFlag) {
            if (!((Map) parameter).containsKey("paging")) {
                return executor.isClosed() ? null : invocation.proceed();
            }
        } else if (!ParseSql.isQuery(ms.getBoundSql(parameter).getSql()) || !(parameter instanceof Paging)) {
            return executor.isClosed() ? null : invocation.proceed();
        }

        // For example, the map {"paging": p, "param": user} yields p.
        Paging paging = (parameter instanceof Paging ? (Paging) parameter : (paramMapFlag ? (Paging) ((Map) parameter).get("paging") : null));

        if (paramMapFlag) {
            Map params = (Map) parameter;
            // A "param" entry becomes the parameter used for SQL building and binding, so in the
            // example above the SQL sees user's properties; without that entry the whole map is
            // used.
            if (params.containsKey("param")) {
                parameter = params.get("param");
            }
        }
        BoundSql boundSql = ms.getBoundSql(parameter);
        String srcSql = boundSql.getSql();

        // The count runs first, so that refreshInit can work from the total before the page query.
        if (paging.getCountTotal()) {
            setTotalSize(paging, ms, parameter);
        }

        // The invocation arguments are replaced so that proceed runs a copy of the statement
        // carrying the page SQL, with the unwrapped parameter.
        ms = MappedStatementUtil.copyMappedStatement(ms, BoundSqlUtil.copyBoundSql(ms, boundSql, ParseSql.getPageSqlMybatis(paging, srcSql)));
        invocation.getArgs()[0] = ms;
        invocation.getArgs()[1] = parameter;

        if (!executor.isClosed()) {
            // The rows are both stored in the Paging and returned, which is what the patched
            // executeForMany relies on.
            paging.setPageList((List) invocation.proceed());
            return paging.getPageList();
        }
        return null;
    }

    // Counts all matching rows outside the executor: ParseSql wraps the SQL for the Paging's
    // database system, and the count is bound with the same mappings on the current session's
    // connection for the Paging's dbAlias.
    protected void setTotalSize(Paging paging, MappedStatement ms, Object param) throws JdbcException {
        BoundSql boundSql = ms.getBoundSql(param);
        String sql = boundSql.getSql();

        String totalSizeSql = ParseSql.getTotalSizeSql(paging.getDBSystem(), sql);
        List<ParameterMapping> parameterMappings = boundSql.getParameterMappings();
        BoundSql totalSizeBoundSql = new BoundSql(ms.getConfiguration(), totalSizeSql, parameterMappings, param);
        for (ParameterMapping parameterMapping : parameterMappings) {
            // Additional parameters are looked up by the first segment of each property, so
            // "item.id" gives "item".
            String name = new PropertyTokenizer(parameterMapping.getProperty()).getName();
            if (boundSql.hasAdditionalParameter(name)) {
                totalSizeBoundSql.setAdditionalParameter(name, boundSql.getAdditionalParameter(name));
            }
        }
        ParameterHandler parameterHandler = new DefaultParameterHandler(ms, param, totalSizeBoundSql);

        PreparedStatement totalSizeQstmt = null;
        ResultSet rs = null;
        try {
            totalSizeQstmt = MybatisSqlSessionFactory.currentSqlSession(paging.getDbAlias()).getConnection().prepareStatement(totalSizeSql);
            parameterHandler.setParameters(totalSizeQstmt);

            rs = totalSizeQstmt.executeQuery();
            // Only the first column of the first row is read; an empty result leaves the total
            // unchanged.
            if (rs.next()) {
                paging.setTotalSize(rs.getInt(1));
                paging.refreshInit();
            }
        } catch (SQLException e) {
            throw new JdbcException("totalSizeQstmt.executeQuery() error!sql:\r\n" + totalSizeSql, e);
        } finally {
            // The result set is closed before its statement, and the connection stays open because
            // it belongs to the session.
            RsFactory.closeRs(rs);
            PstmtFactory.closePstmt(totalSizeQstmt);
        }
    }


    public void setProperties(Properties properties) {

    }

    // A Map parameter makes the query return a plain List, so this puts that list into the map's
    // Paging and refreshes it; it gives null for an empty map or one without "paging".
    public static Paging getPaging(Map params, List list) {
        if (ParamUtil.isEmpty(params)) {
            return null;
        }
        if (params.containsKey("paging")) {
            Paging paging = (Paging) params.get("paging");
            paging.setPageList(list);
            paging.refreshInit();
            return paging;
        } else {
            return null;
        }
    }

    public static Map initPagingMap(String dbAlias, int pageNo, int pageSize, boolean countTotal) {
        Map paramMap = new HashMap();
        // Paging's constructor takes pageSize before pageNo, the reverse of this method's order.
        Paging paging = new Paging(dbAlias, pageSize, pageNo);
        paging.setCountTotal(countTotal);

        paramMap.put("paging", paging);
        return paramMap;
    }

    public static Map initPagingMap(String dbAlias, int pageNo, int pageSize) {
        return initPagingMap(dbAlias, pageNo, pageSize, true);
    }

    // Same map as the method above, but the Paging is made without a database alias and always
    // counts.
    public static Map initPagingMap(int pageNo, int pageSize) {
        Map paramMap = new HashMap();
        Paging paging = new Paging(pageSize, pageNo);
        paging.setCountTotal(true);

        paramMap.put("paging", paging);
        return paramMap;
    }

    // The page-list variants skip the count query.
    public static Map initPageListMap(String dbAlias, int pageNo, int pageSize) {
        return initPagingMap(dbAlias, pageNo, pageSize, false);
    }

    public static Map initPageListMap(int pageNo, int pageSize) {
        Map paramMap = new HashMap();
        Paging paging = new Paging(pageSize, pageNo);
        paging.setCountTotal(false);

        paramMap.put("paging", paging);
        return paramMap;
    }

    public static Map initPagingMap(SqlSession sqlSession, int pageNo, int pageSize, boolean countTotal) {
        Map paramMap = new HashMap();
        // The Paging takes the dbAlias under which the session was opened.
        Paging paging = new Paging(MybatisSqlSessionFactory.getDbAlias(sqlSession), pageSize, pageNo);
        paging.setCountTotal(countTotal);

        paramMap.put("paging", paging);
        return paramMap;
    }

    public static Map initPagingMap(SqlSession sqlSession, int pageNo, int pageSize) {
        return initPagingMap(sqlSession, pageNo, pageSize, true);
    }

    public static Map initPageListMap(SqlSession sqlSession, int pageNo, int pageSize) {
        return initPagingMap(sqlSession, pageNo, pageSize, false);
    }

}
