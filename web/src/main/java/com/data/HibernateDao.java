/*
 * Static data-access helpers over Hibernate, keyed by a database alias. They cover HQL and native
 * queries, query-by-example criteria, paging with a row count, and insert, update, delete, merge
 * and reattach of entities. Most methods get their session through currentSession, so the session
 * and its transaction come from HibernateSessionFactory for that alias. Query methods hand HQL to
 * ParseSql to find its placeholders and bind values through setQueryParameters before running.
 * Write methods commit or roll back only when TranFactory.getTranInContext returns null for the
 * alias. Failures are rethrown as DaoException, CreateException, UpdateException, DeleteException
 * or DataNotFoundException, carrying the alias and the statement or the entity's properties.
 */
package com.data;

import com.data.exception.CreateException;
import com.data.exception.DaoException;
import com.data.exception.DataNotFoundException;
import com.data.exception.DeleteException;
import com.data.exception.UpdateException;
import com.data.jdbcInstance.tran.TranFactory;
import com.data.sql.Paramtor;
import com.data.sql.ParseSql;
import com.data.sql.SqlInfo;
import com.hibernate.session.HibernateSessionFactory;
import com.belraren.ArgumentException;
import com.util.BeanUtil;
import com.util.CollectionUtil;
import com.util.ParamUtil;
import com.util.ReflectUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.engine.jdbc.internal.FormatStyle;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.hql.internal.ast.QueryTranslatorImpl;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.transform.Transformers;

/**
 * Holds no fields; all members are static and share state only through the per-alias session and
 * transaction kept by HibernateSessionFactory and TranFactory.
 */
public class HibernateDao {

    /**
     * Most methods here call this before each session operation; the session and the start of its
     * transaction come from HibernateSessionFactory.currentSessionAndBeginTransaction, and a
     * HibernateException from it becomes a DaoException.
     */
    public static Session currentSession(String dbAlias) throws DaoException {
        try {
            return HibernateSessionFactory.currentSessionAndBeginTransaction(dbAlias);
        } catch (HibernateException e) {
            throw new DaoException("getCurrentSession error!", e);
        }
    }

    /**
     * The HQL is handed to Hibernate as given; its placeholders are bound afterwards by
     * setQueryParameters.
     */
    public static Query createQuery(String dbAlias, String hql) throws DaoException {
        try {
            return HibernateDao.currentSession(dbAlias).createQuery(hql);
        } catch (HibernateException e) {
            throw new DaoException("createQuery error!", e);
        }
    }

    /**
     * With returnMapList true, Transformers.ALIAS_TO_ENTITY_MAP makes each result row a Map from
     * column alias to value instead of an Object array; paging passes false because it reads the
     * count as a plain value.
     */
    public static SQLQuery createSQLQuery(String dbAlias, String sql, boolean returnMapList) throws DaoException {
        try {
            if (returnMapList) {
                return (SQLQuery) HibernateDao.currentSession(dbAlias).createSQLQuery(sql).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
            }
            return HibernateDao.currentSession(dbAlias).createSQLQuery(sql);
        } catch (HibernateException e) {
            throw new DaoException("createSQLQuery error!", e);
        }
    }

    /**
     * Builds a query-by-example Criteria on obj's class: Example turns obj's properties into
     * conditions, skipping nulls, and excludeZeroes also skips numeric zeros, so a zero can never
     * be searched for this way. dbAlias must be non-empty and obj non-null.
     */
    public static Criteria createCriteria(String dbAlias, Object obj, boolean like,
                                          boolean ignoreCase, TreeMap orderProperty) throws DaoException {
        try {
            ParamUtil.checkEmpty("dbAlias", dbAlias);
        } catch (ArgumentException e) {
            throw new DaoException(e);
        }
        if (obj == null) {
            throw new DaoException(new StringBuilder(dbAlias.length() + 39).append("Qbe get dbAlias:")
                    .append(dbAlias).append(", obj is null!").toString());
        }
        Example example = Example.create(obj).excludeZeroes();
        if (like) {
            // ANYWHERE matches string values as %value%, so a property set to "ab" matches stored
            // "cab" and "abc".
            example.enableLike(MatchMode.ANYWHERE);
        }
        // ignoreCase applies to the String-valued properties of the example.
        if (ignoreCase) {
            example.ignoreCase();
        }
        Criteria criteria = currentSession(dbAlias).createCriteria(obj.getClass()).add(example);
        if (!ParamUtil.isEmpty(orderProperty)) {
            // orderProperty maps a property name to Boolean true for ascending or false for
            // descending; being a TreeMap, orders are added in sorted key order, so {"name": true,
            // "age": false} sorts by age descending first, then name ascending.
            for (String key : (Set<String>) orderProperty.keySet()) {
                if ((Boolean) orderProperty.get(key)) {
                    criteria.addOrder(Order.asc(key));
                } else {
                    criteria.addOrder(Order.desc(key));
                }
            }
            return criteria;
        }
        return criteria;
    }

    /**
     * Translates HQL into SQL without running it, using the session factory behind the alias, with
     * no enabled filters and no query substitutions. The returned translator supplies getSQLString
     * for debug text and for the count query in paging.
     */
    public static QueryTranslatorImpl compileHql(String dbAlias, String hqlStr) throws DaoException {
        SessionFactoryImplementor sfi = null;
        try {
            sfi = (SessionFactoryImplementor) HibernateDao.currentSession(dbAlias).getSessionFactory();
        } catch (HibernateException e) {
            throw new DaoException("get SessionFactory error!", e);
        }
        QueryTranslatorImpl qti = new QueryTranslatorImpl(hqlStr, hqlStr, Collections.EMPTY_MAP, sfi);
        try {
            qti.compile(Collections.EMPTY_MAP, false);
        } catch (HibernateException e) {
            throw new DaoException(new StringBuilder(400).append("dbAlias:").append(dbAlias).append(", hql:(\r\n\r\n")
                    .append(hqlStr).append("\r\n\r\n) compile error.")
                    .toString(), e);
        }
        return qti;
    }

    /**
     * sql must hold at least 12 characters, since the first 12 are taken before any check; a
     * shorter string throws StringIndexOutOfBoundsException. The lower-cased prefix picks the
     * formatter, so "CREATE TABLE t (...)" gets the DDL layout and "select ..." the basic one.
     */
    public static String formatSql(String sql) {
        String style = sql.substring(0, 12).toLowerCase();
        if (style.startsWith("create table") || style.startsWith("alter table") || style.startsWith("comment on")) {
            return FormatStyle.DDL.getFormatter().format(sql);
        }
        return FormatStyle.BASIC.getFormatter().format(sql);
    }

    /**
     * Binds values to a Query. paramIndexs maps each placeholder's 1-based position to an array
     * whose element 1 is its name, empty for positional ones. param may be one value, an array, a
     * List or an object that Paramtor.getParamValue reads by position or name. noCheck true skips
     * the emptiness checks, as exec uses. With no placeholders the query is returned untouched,
     * whatever param holds.
     */
    public static Query setQueryParameters(Query query, Map<Integer, Object[]> paramIndexs, boolean noCheck, Object param) throws DaoException {
        if (ParamUtil.isEmpty(paramIndexs)) {
            return query;
        }
        if (!noCheck && ParamUtil.isEmpty(param)) {
            throw new DaoException("query exist param, but param is empty!");
        }
        // An array or List must supply at least one element per placeholder: three placeholders
        // and a two-element list fail here before anything is bound.
        if (ReflectUtil.isArray(param)) {
            Object[] paramArray = ReflectUtil.toObjectArray(param);
            if (paramIndexs.size() > paramArray.length) {
                throw new DaoException(new StringBuilder(60).append("paramArray.length:")
                        .append(paramArray.length).append(" need to greater than paramIndexs:")
                        .append(paramIndexs.size()).toString());
            }
        }
        if (param instanceof List) {
            List paramList = (List) param;
            if (paramIndexs.size() > paramList.size()) {
                throw new DaoException(new StringBuilder(60).append("paramList.size:")
                        .append(paramList.size()).append(" need to greater than paramIndexs:")
                        .append(paramIndexs.size()).toString());
            }
        }
        // A lone placeholder given a Collection or array is handled apart, because the whole
        // argument may be the value of that one placeholder rather than one element per
        // placeholder.
        if (paramIndexs.size() == 1) {
            boolean isCollection = param instanceof Collection;
            if (isCollection || ReflectUtil.isArray(param)) {
                String paramName = (String) paramIndexs.get(1)[1];
                // ParseSql.parse gets the query text and the argument; its getInParamTypeIn result
                // decides between binding the whole argument and extracting one value from it.
                SqlInfo sqlInfo = ParseSql.parse(query.getQueryString(), param);
                if (sqlInfo.getInParamTypeIn()) {
                    if (!noCheck) {
                        try {
                            ParamUtil.checkParam(new StringBuilder("SQL paramIndex:")
                                    .append(1).append(",paramName:").append(paramName).toString(), param);
                        } catch (ArgumentException e) {
                            throw new DaoException(e);
                        }
                    }
                    // A lone unnamed placeholder cannot take a list here, so a Collection or array
                    // without a name is rejected.
                    if (ParamUtil.isEmpty(paramName)) {
                        if (isCollection) {
                            throw new DaoException("paraIndex:1,paramValue is Collection"
                                    + ",but hasn't paramName");
                        }
                        if (ReflectUtil.isArray(param)) {
                            throw new DaoException("paraIndex:1,paramValue is Array"
                                    + ",but hasn't paramName");
                        }
                        query.setParameter(0, param);
                        return query;
                    }
                    // Named list binding lets Hibernate expand the placeholder to one bind per
                    // element, so :ids with [1, 2, 3] becomes three values.
                    if (isCollection) {
                        query.setParameterList(paramName, (Collection) param);
                        return query;
                    }
                    if (ReflectUtil.isArray(param)) {
                        query.setParameterList(paramName, CollectionUtil.arrayToList((Object[]) param));
                        return query;
                    }
                    query.setParameter(paramName, param);
                    return query;
                }
                // Otherwise the single value is taken from param the same way the general loop
                // does, by position 1 and the placeholder's name.
                Object paramValue = null;
                paramValue = Paramtor.getParamValue(1, paramName, param);
                if (!noCheck) {
                    try {
                        ParamUtil.checkParam(new StringBuilder("SQL paramIndex:")
                                .append(1).append(",paramName:").append(paramName).toString(), paramValue);
                    } catch (ArgumentException e) {
                        throw new DaoException(e);
                    }
                }
                // Query positions count from 0, so placeholder 1 is bound at position 0.
                if (ParamUtil.isEmpty(paramName)) {
                    query.setParameter(0, paramValue);
                    return query;
                }
                query.setParameter(paramName, paramValue);
                return query;
            }
        }
        // General case: each placeholder, in the key order of paramIndexs, gets its value from
        // Paramtor.getParamValue; only named placeholders may take a Collection or array, which is
        // bound as a list.
        for (int paramIndex : paramIndexs.keySet()) {
            String paramName = (String) paramIndexs.get(paramIndex)[1];
            Object paramValue = Paramtor.getParamValue(paramIndex, paramName, param);
            if (!noCheck) {
                try {
                    Paramtor.checkParamValue(paramIndex, paramName, param, paramValue);
                } catch (ArgumentException e) {
                    throw new DaoException(e);
                }
            }
            if (ParamUtil.isEmpty(paramName)) {
                if (paramValue instanceof Collection) {
                    throw new DaoException("paraIndex:1,paramValue is Collection"
                            + ",but hasn't paramName");
                }
                if (ReflectUtil.isArray(paramValue)) {
                    throw new DaoException("paraIndex:1,paramValue is Array"
                            + ",but hasn't paramName");
                }
                // paramIndexs counts from 1 while Query positions count from 0, so the second
                // placeholder is set at position 1.
                query.setParameter(paramIndex - 1, paramValue);
                continue;
            }
            if (paramValue instanceof Collection) {
                query.setParameterList(paramName, (Collection) paramValue);
                continue;
            }
            if (ReflectUtil.isArray(paramValue)) {
                query.setParameterList(paramName, CollectionUtil.arrayToList((Object[]) paramValue));
                continue;
            }
            query.setParameter(paramName, paramValue);
        }
        return query;
    }

    /**
     * Runs an HQL query one page at a time. A negative pageSize returns every row unpaged; zero
     * returns all rows once Paging.checkTotalSize accepts the total; a positive size runs a count
     * first and then fetches only that page. debugInfo collects the alias, HQL, parameters,
     * translated SQL and Paging state, and is set on the result.
     */
    public static Paging paging(String dbAlias, String hql, int pageSize, int currentPageNo, Object param) throws DaoException {
        try {
            ParamUtil.checkEmpty("hql", hql);
        } catch (ArgumentException e) {
            throw new DaoException(e);
        }
        Paging paging = new Paging();
        paging.setPageSize(pageSize);
        try {
            // Page size is checked before any parsing or compiling takes place.
            Paging.checkPagSize(paging);
        } catch (ArgumentException e) {
            throw new DaoException(e);
        }
        paging.setCurrentPageNo(currentPageNo);
        // Presized for the alias, the HQL and about 1 KB of parameter and SQL text.
        StringBuilder debugInfo = new StringBuilder(dbAlias.length() + 1024 + hql.length());
        debugInfo.append("\r\ndbAlias:").append(dbAlias).append("\r\n\r\nhql:").append("\r\n\r\n").append(hql).append("\r\n");
        // Every later step uses this cleared text, so the count and the page run the statement
        // that was compiled.
        String cleanHql = ParseSql.clearSqlNote(hql);

        SqlInfo sqlInfo = ParseSql.parse(cleanHql);
        Paramtor.debugInfoAppend(debugInfo, sqlInfo.getParamIndexs(), param);
        // Compiling happens before any branch, so HQL that fails to translate is reported even
        // when all rows are asked for.
        QueryTranslatorImpl qti = compileHql(dbAlias, cleanHql);
        debugInfo.append("\r\nhqlToSql:\r\n\r\n").append(formatSql(qti.getSQLString()));
        paging.setDebugInfo(debugInfo);
        List rows = null;
        // dataList with 0 and 0 sets neither a row limit nor an offset.
        if (paging.getPageSize() < 0) {
            rows = HibernateDao.dataList(dbAlias, cleanHql, 0, 0, param);
            paging.setPageList(rows);
            return paging;
        }
        try {
            // The count runs on the SQL Hibernate produced from the HQL, wrapped by
            // ParseSql.getTotalSizeSql for the alias's database system, so it applies the same
            // conditions as the page query.
            String sql = qti.getSQLString();
            List<Object> params = new ArrayList<Object>();
            // Values are gathered in placeholder order for the SQL form. One placeholder with an
            // array or collection of more than one element contributes all its elements, so [4, 7]
            // yields params [4, 7]; with a one-element argument, or with several placeholders,
            // each value comes from Paramtor.getParamValue.
            if (sqlInfo.getParamIndexs().size() == 1
                    && (ReflectUtil.isArray(param) || Collection.class.isInstance(param))
                    && CollectionUtil.getSize(param) > 1) {
                params = CollectionUtil.toList(param);
            } else {
                for (int i : sqlInfo.getParamIndexs().keySet()) {
                    params.add(Paramtor.getParamValue(i, (String) sqlInfo.getParamIndexs().get(i)[1],
                            param));
                }
            }
            // The SQL is parsed again with these values, so the count query is bound by the SQL's
            // own placeholder indexes rather than those of the HQL.
            SqlInfo new_sqlInfo = ParseSql.parse(sql, params);
            String totalSql = ParseSql.getTotalSizeSql(DBConfig.getDBSystemByDbAlias(dbAlias),
                    new_sqlInfo.getParsedSql());
            Query query = createSQLQuery(dbAlias, totalSql, false);
            setQueryParameters(query, new_sqlInfo.getParamIndexs(), false, new_sqlInfo.getParam());
            // The count query yields one row whose value is the total; the first list element is
            // read through its string form.
            paging.setTotalSize(Integer.parseInt(query.list().get(0).toString()));
            // refreshInit runs after the total is set and before getSize and getStart are read
            // below.
            paging.refreshInit();
            Paramtor.debugInfoAppend(debugInfo, paging);
            // A zero total skips the page query and returns an empty list.
            if (paging.getTotalSize() != 0) {
                // Page size zero means the whole result, allowed only when checkTotalSize accepts
                // the total.
                if (paging.getPageSize() == 0) {
                    try {
                        paging.checkTotalSize();
                    } catch (ArgumentException e) {
                        throw new DaoException(e);
                    }
                    query = createQuery(dbAlias, cleanHql);
                    query = setQueryParameters(query, sqlInfo.getParamIndexs(), false, param);
                    rows = query.list();
                } else {
                    query = createQuery(dbAlias, cleanHql);
                    query = setQueryParameters(query, sqlInfo.getParamIndexs(), false, param);
                    // For a positive size the offset and row count come from the refreshed Paging.
                    rows = query.setMaxResults(paging.getSize()).setFirstResult(paging.getStart()).list();
                }
            } else {
                rows = new ArrayList();
            }
        } catch (HibernateException e) {
            // exeTime is appended before the error text, so a failure carries the same closing
            // entry as a success.
            Paramtor.exeTime(debugInfo);
            throw new DaoException(debugInfo.append("\r\npaging Query occur error!\r\n").toString(), e);
        }
        Paramtor.exeTime(debugInfo);
        paging.setPageList(rows);
        return paging;
    }

    /**
     * Query-by-example counterpart of the HQL paging: the same page-size rules apply, the total
     * comes from a rowCount projection on the example criteria, and the rows come from dataList
     * with the page's size and start.
     */
    public static Paging paging(String dbAlias, Object obj, boolean like, boolean ignoreCase, TreeMap orderProperty, int pageSize, int currentPageNo) throws DaoException {
        Paging paging = new Paging();
        paging.setPageSize(pageSize);
        try {
            Paging.checkPagSize(paging);
        } catch (ArgumentException e) {
            throw new DaoException(e);
        }
        paging.setCurrentPageNo(currentPageNo);
        StringBuilder debugInfo = new StringBuilder(dbAlias.length() + 1024);
        debugInfo.append("\r\ndbAlias:").append(dbAlias).append("\r\nobj:").append(BeanUtil.evictHibernate(obj)).append("\r\nenableLike:").append(like).append("\r\nignoreCase").append(ignoreCase);
        paging.setDebugInfo(debugInfo);
        List rows = null;
        if (pageSize < 0) {
            rows = HibernateDao.dataList(dbAlias, obj, like, ignoreCase, orderProperty, 0, 0);
            paging.setPageList(rows);
            return paging;
        }
        paging.setPageSize(pageSize);
        paging.setCurrentPageNo(currentPageNo);
        Criteria criteria = createCriteria(dbAlias, obj, like, ignoreCase, orderProperty);
        try {
            // rowCount turns the criteria into a single-value count, read through its string form.
            paging.setTotalSize(Integer.valueOf(criteria.setProjection(Projections.rowCount()).uniqueResult().toString()));
        } catch (HibernateException e) {
            Paramtor.exeTime(debugInfo);
            throw new DaoException(debugInfo.append("\r\npaging getTotalSize error!").toString(), e);
        }
        // Clearing the projection returns this criteria to entity results; the rows themselves are
        // fetched through a new criteria built in dataList.
        criteria.setProjection(null);
        paging.refreshInit();
        Paramtor.debugInfoAppend(debugInfo, paging);
        if (paging.getTotalSize() != 0) {
            if (paging.getPageSize() == 0) {
                try {
                    paging.checkTotalSize();
                } catch (ArgumentException e) {
                    throw new DaoException(e);
                }
            }
            rows = HibernateDao.dataList(dbAlias, obj, like, ignoreCase, orderProperty,
                    paging.getSize(), paging.getStart());
        } else {
            rows = new ArrayList();
        }
        Paramtor.exeTime(debugInfo);
        paging.setPageList(rows);
        return paging;
    }

    /**
     * A maxResult or firstResult of 0 leaves that limit unset, so 0 and 0 return every matching
     * row. On a HibernateException the HQL is parsed and compiled again so the message can show
     * the parameters and the translated SQL.
     */
    public static List dataList(String dbAlias, String hql, int maxResult, int firstResult,
                                Object param) throws DaoException {
        try {
            ParamUtil.checkEmpty("hql", hql);
        } catch (ArgumentException e) {
            throw new DaoException(e);
        }
        String cleanHql = ParseSql.clearSqlNote(hql);
        Map<Integer, Object[]> indexs = null;
        try {
            indexs = ParseSql.parse(cleanHql).getParamIndexs();
            Query query = createQuery(dbAlias, cleanHql);
            query = setQueryParameters(query, indexs, false, param);
            if (maxResult != 0) {
                query = query.setMaxResults(maxResult);
            }
            if (firstResult != 0) {
                query = query.setFirstResult(firstResult);
            }
            return query.list();
        } catch (HibernateException e) {
            throw new DaoException(new StringBuilder(2048).append("dbAlias:").append(dbAlias)
                    .append(", list Query objects occur error! hql:\r\n\r\n")
                    .append(cleanHql).append("\r\n").append(Paramtor.getParamString(ParseSql.parse(cleanHql)
                            .getParamIndexs(), param))
                    .append("\r\nhqlToSql:\r\n\r\n").append(formatSql(compileHql(dbAlias, cleanHql).getSQLString())).toString(), e);
        }
    }

    /**
     * Same meaning of 0 for maxResult and firstResult as the HQL form; ordering follows
     * orderProperty's sorted keys as built in createCriteria.
     */
    public static <T> List<T> dataList(String dbAlias, T obj, boolean like, boolean ignoreCase,
                                       TreeMap orderProperty, int maxResult, int firstResult) throws DaoException {
        Criteria criteria = createCriteria(dbAlias, obj, like, ignoreCase, orderProperty);
        if (maxResult != 0) {
            criteria.setMaxResults(maxResult);
        }
        if (firstResult != 0) {
            criteria.setFirstResult(firstResult);
        }
        try {
            return criteria.list();
        } catch (HibernateException e) {
            throw new DaoException(new StringBuilder(2048).append("dataList dbAlias:")
                    .append(dbAlias).append(", obj:").append(BeanUtil.evictHibernate(obj))
                    .append(", enableLike:").append(like).append(", ignoreCase").append(ignoreCase)
                    .append(", orderProperty").append(orderProperty).append(", firstResult:")
                    .append(firstResult).append(", maxResults").append(maxResult).toString(), e);
        }
    }

    /**
     * Query.uniqueResult gives null when no row matches and throws a HibernateException when more
     * than one does, which is wrapped here with the HQL, parameters and translated SQL.
     */
    public static Object uniqueResult(String dbAlias, String hql, Object param) throws DaoException {
        try {
            ParamUtil.checkEmpty("hql", hql);
        } catch (ArgumentException e) {
            throw new DaoException(e);
        }
        String cleanHql = ParseSql.clearSqlNote(hql);
        Map<Integer, Object[]> indexs = null;
        try {
            indexs = ParseSql.parse(cleanHql).getParamIndexs();
            Query query = createQuery(dbAlias, cleanHql);
            query = setQueryParameters(query, indexs, false, param);
            return query.uniqueResult();
        } catch (HibernateException e) {
            throw new DaoException(new StringBuilder(2048).append("dbAlias:").append(dbAlias)
                    .append(", unique Query object occur error! hql:\r\n\r\n")
                    .append(cleanHql).append("\r\n").append(Paramtor.getParamString(ParseSql.parse(cleanHql)
                            .getParamIndexs(), param))
                    .append("\r\nhqlToSql:\r\n\r\n").append(formatSql(compileHql(dbAlias, cleanHql).getSQLString())).toString(), e);
        }
    }

    /**
     * No ordering is passed; more than one matching row fails in uniqueResult and is wrapped with
     * the example's properties.
     */
    public static <T> T uniqueResult(String dbAlias, T obj, boolean like, boolean ignoreCase) throws DaoException {
        Criteria criteria = createCriteria(dbAlias, obj, like, ignoreCase, null);
        try {
            return (T) criteria.uniqueResult();
        } catch (HibernateException e) {
            throw new DaoException(new StringBuilder(2048).append("uniqueResult dbAlias:")
                    .append(dbAlias).append(", obj:").append(BeanUtil.evictHibernate(obj))
                    .append(", enableLike:").append(like).append(", ignoreCase")
                    .append(ignoreCase).toString(), e);
        }
    }

    /**
     * Inserts or updates each element: one whose identifier finds a stored row has
     * ReflectUtil.copyProperties called with that loaded row and itself, and the loaded row is
     * updated; any other is saved. A List argument returns a List, an array an Object[] and any
     * other object a single result, all in input order.
     */
    public static Object save(String dbAlias, Object obj) throws DaoException {
        List addList;
        boolean returnList = false;
        boolean hasMore = false;
        if (obj instanceof List) {
            addList = (List) obj;
            returnList = true;
            hasMore = true;
        } else if (ReflectUtil.isArray(obj)) {
            addList = new ArrayList(((Object[]) obj).length);
            // Arrays are copied into a List so one loop serves every input shape.
            for (Object o : ((Object[]) obj)) {
                addList.add(o);
            }
            hasMore = true;
        } else {
            addList = new ArrayList();
            addList.add(obj);
        }
        List rList = new ArrayList(addList.size());
        int j = 0;
        Object curObj = null;
        Object findObj = null;
        try {
            for (j = 0; j < addList.size(); ++j) {
                curObj = addList.get(j);
                // findByPK returns null for a null identifier, so a new object is inserted without
                // a lookup query.
                findObj = HibernateDao.findByPK(dbAlias, curObj);
                Serializable serializable;
                if (findObj == null) {
                    serializable = HibernateDao.currentSession(dbAlias).save(curObj);
                    // The stored form is read back by the identifier save returned, so generated
                    // ids are present in the result.
                    rList.add(HibernateDao.get(dbAlias, curObj.getClass(), serializable));
                } else {
                    try {
                        ReflectUtil.copyProperties(findObj, curObj);
                    } catch (Exception e) {
                        throw new DaoException(e);
                    }
                    HibernateDao.currentSession(dbAlias).update(findObj);
                    rList.add(findObj);
                }
                // Each element is flushed at once, so a failing row raises inside the loop, where
                // j and curObj still name that element for the message.
                HibernateDao.currentSession(dbAlias).flush();
                // Every batch-size elements the session is cleared to bound its cache; with a
                // batch size of 20 this happens after the 20th, 40th and so on, and instances
                // already placed in rList are then detached.
                if ((j + 1) % HibernateSessionFactory.getBatchSize(dbAlias) == 0) {
                    HibernateDao.currentSession(dbAlias).clear();
                }
            }
        } catch (HibernateException e) {
            // The rollback runs only when TranFactory.getTranInContext returns null for the alias;
            // otherwise nothing is rolled back here.
            if (TranFactory.getTranInContext(dbAlias) == null) {
                rollback(dbAlias);
            }
            // findObj is still null when the failure came from an insert, so the exception type
            // tells whether the insert or the update failed.
            if (findObj == null) {
                throw new CreateException(new StringBuilder(2048).append("dbAlias:").append(dbAlias)
                        .append(", insert Class:").append(curObj.getClass())
                        .append(hasMore ? ", at index:" + j : "")
                        .append(", instance occurs error! properties:\r\n")
                        .append(BeanUtil.evictHibernate(curObj)).toString(), e);
            }
            throw new UpdateException(new StringBuilder(2048).append("dbAlias:").append(dbAlias)
                    .append(", update Class:").append(curObj.getClass())
                    .append(hasMore ? ", at index:" + j : "")
                    .append(", instance occurs error! properties:\r\n")
                    .append(BeanUtil.evictHibernate(curObj)).toString(), e);
        }
        // With a transaction in context no commit is made here.
        if (TranFactory.getTranInContext(dbAlias) == null) {
            commit(dbAlias);
        }
        // An empty List argument returns an empty List; a single object always yields exactly one
        // entry at index 0.
        if (hasMore) {
            if (returnList) {
                return rList;
            }
            return rList.toArray();
        }
        return rList.get(0);
    }

    /**
     * Deletes each element by loading it through its identifier and deleting the loaded instance.
     * A missing row ends the call with DataNotFoundException, after a rollback when no transaction
     * is in context, which also undoes deletes already flushed in this call.
     */
    public static void delete(String dbAlias, Object obj) throws DaoException {
        List delList = null;
        boolean hasMore = false;
        if (obj instanceof List) {
            delList = (List) obj;
            hasMore = true;
        } else if (ReflectUtil.isArray(obj)) {
            delList = new ArrayList(((Object[]) obj).length);
            for (Object o : ((Object[]) obj)) {
                delList.add(o);
            }
            hasMore = true;
        } else {
            delList = new ArrayList();
            delList.add(obj);
        }
        Object curObj = null;
        int j = 0;
        try {
            for (j = 0; j < delList.size(); ++j) {
                curObj = delList.get(j);
                Object findObj = HibernateDao.findByPK(dbAlias, curObj);
                if (findObj == null) {
                    if (TranFactory.getTranInContext(dbAlias) == null) {
                        rollback(dbAlias);
                    }
                    throw new DataNotFoundException(new StringBuilder(2048).append("dbAlias:").append(dbAlias)
                            .append(", delete Class:").append(curObj.getClass())
                            .append(hasMore ? ", at index:" + j : "")
                            .append(", instance occurs error! properties:\r\n")
                            .append(BeanUtil.evictHibernate(curObj)).append("\r\n")
                            .append("is didn't in data base!").toString());
                }
                HibernateDao.currentSession(dbAlias).delete(findObj);
                // Flushing per element issues each delete at once, so a constraint failure is
                // reported with its own index.
                HibernateDao.currentSession(dbAlias).flush();
            }
        } catch (HibernateException e) {
            if (TranFactory.getTranInContext(dbAlias) == null) {
                rollback(dbAlias);
            }
            throw new DeleteException(new StringBuilder(2048).append("dbAlias:").append(dbAlias)
                    .append(", delete Class:").append(curObj.getClass())
                    .append(hasMore ? ", at index:" + j : "")
                    .append(", instance occurs error! properties:\r\n")
                    .append(BeanUtil.evictHibernate(curObj)).toString(), e);
        }
        if (TranFactory.getTranInContext(dbAlias) == null) {
            commit(dbAlias);
        }
    }

    /**
     * Always inserts, with no existence check, flushing after each element and returning what get
     * loads for each new identifier; the result shape follows the argument as in save. Unlike save
     * and saveOrUpdate it never clears the session, so every inserted instance stays in the
     * session cache for the whole call.
     */
    public static Object create(String dbAlias, Object obj) throws DaoException {
        List addList = null;
        boolean returnList = false;
        boolean hasMore = false;
        if (obj instanceof List) {
            addList = (List) obj;
            returnList = true;
            hasMore = true;
        } else if (ReflectUtil.isArray(obj)) {
            addList = new ArrayList(((Object[]) obj).length);
            for (Object o : ((Object[]) obj)) {
                addList.add(o);
            }
            hasMore = true;
        } else {
            addList = new ArrayList();
            addList.add(obj);
        }
        List rList = new ArrayList(addList.size());
        Object curObj = null;
        int j = 0;
        try {
            for (j = 0; j < addList.size(); ++j) {
                curObj = addList.get(j);
                Serializable serializable = HibernateDao.currentSession(dbAlias).save(curObj);
                rList.add(HibernateDao.get(dbAlias, curObj.getClass(), serializable));
                HibernateDao.currentSession(dbAlias).flush();
            }
        } catch (HibernateException e) {
            if (TranFactory.getTranInContext(dbAlias) == null) {
                rollback(dbAlias);
            }
            throw new CreateException(new StringBuilder(2048).append("dbAlias:").append(dbAlias)
                    .append(",Insert Class:").append(curObj.getClass())
                    .append(hasMore ? ", at index:" + j : "").append(" ,instance occurs error!")
                    .append("properties:\r\n").append(BeanUtil.evictHibernate(curObj)).toString(), e);
        }
        if (TranFactory.getTranInContext(dbAlias) == null) {
            commit(dbAlias);
        }
        if (hasMore) {
            if (returnList) {
                return rList;
            }
            return rList.toArray();
        }
        return rList.get(0);
    }

    /**
     * Every element must exist: a missing one triggers a rollback when no transaction is in
     * context, then DataNotFoundException. For the others ReflectUtil.copyProperties is called
     * with the loaded row and the argument, and the loaded instance, not the argument, is updated,
     * flushed and returned.
     */
    public static Object update(String dbAlias, Object obj) throws DaoException {
        List updateList = null;
        boolean returnList = false;
        boolean hasMore = false;
        if (obj instanceof List) {
            updateList = (List) obj;
            returnList = true;
            hasMore = true;
        } else if (ReflectUtil.isArray(obj)) {
            updateList = new ArrayList(((Object[]) obj).length);
            for (Object o : ((Object[]) obj)) {
                updateList.add(o);
            }
            hasMore = true;
        } else {
            updateList = new ArrayList();
            updateList.add(obj);
        }
        List rList = new ArrayList(updateList.size());
        Object curObj = null;
        int j = 0;
        try {
            for (j = 0; j < updateList.size(); ++j) {
                curObj = updateList.get(j);
                Object findObj = HibernateDao.findByPK(dbAlias, curObj);
                if (findObj == null) {
                    if (TranFactory.getTranInContext(dbAlias) == null) {
                        rollback(dbAlias);
                    }
                    throw new DataNotFoundException(new StringBuilder(2048).append("dbAlias:").append(dbAlias)
                            .append(", update Class:").append(curObj.getClass())
                            .append(hasMore ? ", at index:" + j : "")
                            .append(", instance occurs error! properties:\r\n")
                            .append(BeanUtil.evictHibernate(curObj)).append("\r\n")
                            .append("is didn't in data base!").toString());
                }
                try {
                    ReflectUtil.copyProperties(findObj, curObj);
                } catch (Exception e) {
                    throw new DaoException(e);
                }
                HibernateDao.currentSession(dbAlias).update(findObj);
                rList.add(findObj);
                HibernateDao.currentSession(dbAlias).flush();
            }
        } catch (HibernateException e) {
            if (TranFactory.getTranInContext(dbAlias) == null) {
                rollback(dbAlias);
            }
            throw new UpdateException(new StringBuilder(2048).append("dbAlias:").append(dbAlias)
                    .append(", update Class:").append(curObj.getClass())
                    .append(hasMore ? ", at index:" + j : "")
                    .append(", instance occurs error! properties:\r\n")
                    .append(BeanUtil.evictHibernate(curObj)).toString(), e);
        }
        if (TranFactory.getTranInContext(dbAlias) == null) {
            commit(dbAlias);
        }
        if (hasMore) {
            if (returnList) {
                return rList;
            }
            return rList.toArray();
        }
        return rList.get(0);
    }

    /**
     * Leaves the insert-or-update choice to Session.saveOrUpdate, which judges by the identifier
     * and the mapping rather than by a database lookup as save does; the session is cleared every
     * batch-size elements and nothing is returned.
     */
    public static void saveOrUpdate(String dbAlias, Object obj) throws DaoException {
        List saveList = null;
        boolean hasMore = false;
        if (obj instanceof List) {
            saveList = (List) obj;
            hasMore = true;
        } else if (ReflectUtil.isArray(obj)) {
            saveList = new ArrayList(((Object[]) obj).length);
            for (Object o : ((Object[]) obj)) {
                saveList.add(o);
            }
            hasMore = true;
        } else {
            saveList = new ArrayList();
            saveList.add(obj);
        }
        List rList = new ArrayList(saveList.size());
        Object curObj = null;
        int j = 0;
        try {
            for (j = 0; j < saveList.size(); ++j) {
                curObj = saveList.get(j);
                HibernateDao.currentSession(dbAlias).saveOrUpdate(curObj);
                HibernateDao.currentSession(dbAlias).flush();
                if ((j + 1) % HibernateSessionFactory.getBatchSize(dbAlias) == 0) {
                    HibernateDao.currentSession(dbAlias).clear();
                }
            }
        } catch (HibernateException e) {
            if (TranFactory.getTranInContext(dbAlias) == null) {
                rollback(dbAlias);
            }
            throw new DaoException(new StringBuilder(2048).append("dbAlias:").append(dbAlias)
                    .append(",save or update Class:").append(curObj.getClass())
                    .append(hasMore ? " ,at index:" + j : "").append(" ,instance occurs error!")
                    .append("properties:\r\n").append(BeanUtil.evictHibernate(curObj)).toString(), e);
        }
        if (TranFactory.getTranInContext(dbAlias) == null) {
            commit(dbAlias);
        }
    }

    /**
     * Runs an HQL bulk statement through executeUpdate and returns a TreeMap with "updateCount",
     * the number of affected rows, and "debugInfo", the StringBuilder of alias, HQL, parameters
     * and translated SQL. Values are bound with noCheck true, so empty values do not fail the
     * call, and the HQL is used without clearSqlNote.
     */
    public static Map exec(String dbAlias, String hql, Object param) throws DaoException {
        try {
            ParamUtil.checkEmpty("hql", hql);
        } catch (ArgumentException e) {
            throw new DaoException(e);
        }
        SqlInfo sqlInfo = ParseSql.parse(hql);
        StringBuilder debugInfo = new StringBuilder(dbAlias.length() + 1024 + hql.length());
        debugInfo.append("\r\n\r\ndbAlias:").append(dbAlias).append("\r\n\r\nhql:").append("\r\n\r\n").append(hql).append("\r\n");
        Paramtor.debugInfoAppend(debugInfo, sqlInfo.getParamIndexs(), param);
        // A bulk statement can translate into several SQL statements, so all of them are joined
        // with semicolons for the debug text.
        debugInfo.append("\r\nhqlToSql:\r\n\r\n").append(formatSql(String.join(";\r\n", compileHql(dbAlias, hql).collectSqlStrings())));
        Map rMap = new TreeMap();
        int counts = 0;
        try {
            Map<Integer, Object[]> indexs = sqlInfo.getParamIndexs();
            Query query = createQuery(dbAlias, hql);
            query = setQueryParameters(query, indexs, true, param);
            counts = query.executeUpdate();
        } catch (HibernateException e) {
            Paramtor.exeTime(debugInfo);
            if (TranFactory.getTranInContext(dbAlias) == null) {
                rollback(dbAlias);
            }
            throw new DaoException(debugInfo.append("\r\nexecute update occurs error!").toString(), e);
        }
        if (TranFactory.getTranInContext(dbAlias) == null) {
            commit(dbAlias);
        }
        Paramtor.exeTime(debugInfo);
        rMap.put("updateCount", counts);
        rMap.put("debugInfo", debugInfo);
        return rMap;
    }

    /**
     * The identifier is read through Hibernate's class metadata for the entity class with any
     * proxy class removed; an object whose id is not set yields null.
     */
    public static Serializable getObjectId(String dbAlias, Object obj) throws DaoException {
        try {
            ClassMetadata cmd = HibernateDao.currentSession(dbAlias).getSessionFactory().getClassMetadata(BeanUtil.getClassNoHibernateProxy(obj));
            return cmd.getIdentifier(obj);
        } catch (HibernateException e) {
            throw new DaoException(new StringBuilder(2048).append("dbAlias:").append(dbAlias)
                    .append(", getObjectId class:").append(obj.getClass())
                    .append(", instance occurs error! properties:\r\n")
                    .append(BeanUtil.evictHibernate(obj)).toString(), e);
        }
    }

    /**
     * Session.get returns null when no row has this id, and returns the instance already in the
     * session if one with that id is loaded.
     */
    public static Object get(String dbAlias, Class _class, Serializable id) throws DaoException {
        try {
            return HibernateDao.currentSession(dbAlias).get(BeanUtil.getClassNoHibernateProxy(_class), id);
        } catch (HibernateException e) {
            throw new DaoException(new StringBuilder(150).append("dbAlias:").append(dbAlias)
                    .append(", getObject error by class:").append(_class)
                    .append(", SerializableId:").append(id).append(" occurs error.").toString(), e);
        }
    }

    /**
     * Returns null without querying when the object's identifier is null; otherwise the row with
     * that id, or null if there is none.
     */
    public static <T> T findByPK(String dbAlias, T obj) throws DaoException {
        Serializable id = HibernateDao.getObjectId(dbAlias, obj);
        if (id == null) {
            return null;
        }
        return (T) HibernateDao.get(dbAlias, obj.getClass(), id);
    }

    /**
     * obj is attached to the session first, then refresh overwrites its fields with the stored
     * row, discarding changes not yet written.
     */
    public static void fresh(String dbAlias, Object obj) throws DaoException {
        try {
            HibernateDao.attach(dbAlias, obj);
            HibernateDao.currentSession(dbAlias).refresh(obj);
        } catch (HibernateException e) {
            throw new DaoException(new StringBuilder(2048).append("dbAlias:").append(dbAlias)
                    .append(", refresh class :").append(obj.getClass())
                    .append(", instance occurs error! properties:\r\n")
                    .append(BeanUtil.evictHibernate(obj)).toString(), e);
        }
    }

    /**
     * Reattaches obj: it must exist in the database, the instance findByPK loaded is evicted so
     * the session holds no other object with that identifier, and lock with LockMode.NONE
     * associates obj without a version check or a database lock.
     */
    public static void attach(String dbAlias, Object obj) throws DaoException {
        Object findObj = HibernateDao.findByPK(dbAlias, obj);
        if (findObj == null) {
            throw new DataNotFoundException(new StringBuilder(2048).append("dbAlias:").append(dbAlias)
                    .append(", reattach class :").append(obj.getClass())
                    .append(", instance occurs error! properties:\r\n")
                    .append(BeanUtil.evictHibernate(obj)).append("\r\n\r\n")
                    .append("is didn't in data base!").toString());
        }
        try {
            HibernateDao.currentSession(dbAlias).evict(findObj);
            HibernateDao.currentSession(dbAlias).lock(obj, LockMode.NONE);
        } catch (HibernateException e) {
            throw new DaoException(new StringBuilder(2048).append("dbAlias:").append(dbAlias)
                    .append(", reattach class :").append(obj.getClass())
                    .append(", instance occurs error! properties:\r\n")
                    .append(BeanUtil.evictHibernate(obj)).toString(), e);
        }
    }

    /**
     * Once evicted, later changes to obj are not flushed by this session.
     */
    public static void evict(String dbAlias, Object obj) throws DaoException {
        try {
            HibernateDao.currentSession(dbAlias).evict(obj);
        } catch (HibernateException e) {
            throw new DaoException(new StringBuilder(2048).append("dbAlias:").append(dbAlias)
                    .append(", evict class :").append(obj.getClass())
                    .append(" !properties:\r\n")
                    .append(BeanUtil.evictHibernate(obj)).toString(), e);
        }
    }

    /**
     * obj must already exist, else DataNotFoundException is thrown with no write; merge returns
     * the session's instance while obj itself stays unattached, and the flush writes the change
     * before the commit below.
     */
    public static void merge(String dbAlias, Object obj) throws DaoException {
        Object findObj = HibernateDao.findByPK(dbAlias, obj);
        if (findObj == null) {
            throw new DataNotFoundException(new StringBuilder(2048).append("dbAlias:").append(dbAlias)
                    .append(", merge Class:").append(obj.getClass())
                    .append(", instance occurs error! properties:\r\n")
                    .append(BeanUtil.evictHibernate(obj)).append("\r\n")
                    .append("is didn't in data base!").toString());
        }
        // stays the given object if the merge itself fails
        Object mergedObj = obj;
        try {
            // The argument's state is copied onto the instance loaded above, which is then written.
            mergedObj = HibernateDao.currentSession(dbAlias).merge(obj);
            HibernateDao.currentSession(dbAlias).flush();
        } catch (HibernateException e) {
            if (TranFactory.getTranInContext(dbAlias) == null) {
                rollback(dbAlias);
            }
            throw new UpdateException(new StringBuilder(2048).append("dbAlias:").append(dbAlias)
                    .append(", merge Class:").append(mergedObj.getClass())
                    .append(", instance occurs error! properties:\r\n")
                    .append(BeanUtil.evictHibernate(mergedObj)).toString(), e);
        }
        if (TranFactory.getTranInContext(dbAlias) == null) {
            commit(dbAlias);
        }
    }

    /**
     * Loads every row of the class with no condition and no order.
     */
    public static List getAllEntities(String dbAlias, Class _class) throws DaoException {
        try {
            return HibernateDao.currentSession(dbAlias).createCriteria(_class).list();
        } catch (HibernateException e) {
            throw new DaoException(new StringBuilder(100).append("dbAlias:").append(dbAlias)
                    .append(", getAllEntities error! class :")
                    .append(_class).append("!)").toString(), e);
        }
    }

    /**
     * Reads column names from the mapping configuration for the alias, not from the database.
     * Table.getColumn takes a 1-based position, hence the loop from 1 to the column span; a
     * three-column table yields the names at positions 1, 2 and 3.
     */
    public static final List<String> getAllColumnNames(String dbAlias, Class _class) throws DaoException {
        try {
            PersistentClass persistentClass =
                    HibernateSessionFactory.getConfiguration(dbAlias).getClassMapping(_class.getName());
            List<String> columnNames = new ArrayList<String>(persistentClass.getTable().getColumnSpan());
            for (int i = 1; i <= persistentClass.getTable().getColumnSpan(); i++) {
                columnNames.add(persistentClass.getTable().getColumn(i).getName());
            }
            return columnNames;
        } catch (HibernateException e) {
            throw new DaoException(new StringBuilder(100).append("dbAlias:").append(dbAlias)
                    .append(", getAllColumnNames error class :")
                    .append(_class).append("!").toString(), e);
        }
    }

    /**
     * The write methods call this only when TranFactory.getTranInContext returns null; a
     * HibernateException from the commit becomes a DaoException.
     */
    public static void commit(String dbAlias) throws DaoException {
        try {
            HibernateSessionFactory.commit(dbAlias);
        } catch (HibernateException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Rolls back the alias's transaction through HibernateSessionFactory, wrapping a
     * HibernateException the same way commit does.
     */
    public static void rollback(String dbAlias) throws DaoException {
        try {
            HibernateSessionFactory.rollback(dbAlias);
        } catch (HibernateException e) {
            throw new DaoException(e);
        }
    }
}
