/*
 * Runs a SQL query against a configured data source and returns the rows as a Paging object,
 * either one page, all rows, or all rows with a total count. QueryBean holds the query settings.
 * On the first run, getPaging checks and parses the SQL into a SqlInfo, looks up the database
 * type, starts the debug text and creates a QueryImpl. QueryImpl.createPaging then runs the count
 * statement and the data statement through PstmtFactory, and turns each ResultSet into a list
 * through PopulateData. Changing the data source or SQL resets the first-run flag, so the next
 * getPaging parses again. The many paging overloads all fill the fields and end in getPaging.
 */
package com.data;

import com.data.exception.DaoException;
import com.data.exception.JdbcException;
import com.data.jdbcInstance.PstmtFactory;
import com.data.jdbcInstance.RsFactory;
import com.data.sql.Paramtor;
import com.data.sql.ParseSql;
import com.data.sql.SqlInfo;
import com.belraren.ArgumentException;
import com.util.ParamUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QueryBean {
    /**
     * Data source alias; on the first run getPaging rejects it if empty and uses it to look up
     * DBSystem.
     */
    private String dbAlias = DBConfig.DEFAULT_DBALIAS;
    private String sql;
    /**
     * Query parameters; after the first run getPaging replaces this with the value taken from the
     * parsed SqlInfo, and that value is what gets bound to every statement.
     */
    private Object param;
    /**
     * Picks the branch in createPaging: below zero fetches all rows without a count, zero counts
     * and then fetches all rows, above zero fetches one page with the page SQL.
     */
    private int pageSize;
    private int currentPageNo = 1;
    private boolean transferMap = true;
    private Map scalar;
    /**
     * Database type code; set only on a first run, and it picks the count SQL, the page SQL, the
     * page parameters and the ResultSet settings.
     */
    private int DBSystem;
    private SqlInfo sqlInfo;

    /**
     * When false, createPaging skips the count query and sets the total size to -1. Rows are still
     * fetched because -1 passes the non-zero test.
     */
    private boolean countTotal = true;
    private boolean afterRs = false;

    private Paging paging;
    /**
     * Built fresh on each first run and appended to on every later getPaging, so it grows across
     * repeated runs of the same query.
     */
    private StringBuilder debugInfo;

    /**
     * Owns the prepared statements for one parsed query. Each statement is created lazily, then
     * closed and set to null right after use or on an execute error, so between calls they are
     * normally all null.
     */
    public class QueryImpl {
        /**
         * Three ResultSet settings for the current DBSystem, passed to every getPaging call on
         * PstmtFactory; filled at the start of createPaging.
         */
        int[] resultSetType;
        /**
         * 真实select的保存pstmt
         */
        private PreparedStatement pstmt;
        /***
         * 查询总数的保存pstmt
         */
        private PreparedStatement totalSizeQstmt;
        /**
         * 查询当前页数据的保存pstmt
         */
        private PreparedStatement pageQstmt;
        /**
         * 查询所有数据的保存pstmt
         */
        private PreparedStatement allDataQstmt;

        /**
         * Builds one Paging from the outer fields: it sets up paging values, optionally counts
         * rows, then fetches either all rows or one page. It reads the outer first flag, which
         * getPaging still holds true during the first run, so column debug info is appended only
         * on that run.
         */
        public Paging createPaging() throws JdbcException {
            Paging paging = new Paging();
            paging.setIsSqlQuery(true);
            paging.setPageSize(pageSize);
            try {
                // An ArgumentException from the page-size check is rethrown as a JdbcException,
                // before any statement is created.
                Paging.checkPagSize(paging);
            } catch (ArgumentException e1) {
                throw new JdbcException(e1);
            }
            paging.setCurrentPageNo(currentPageNo);
            Paramtor.matchedType(param);
            resultSetType = Paramtor.getResultSetType(DBSystem);
            ResultSet rs = null;
            try {
                List pageList;
                int pageEnd;
                int i;
                // Negative page size: runs the parsed SQL as it is and returns every row. It
                // returns early, so no total size is set and refreshInit is never called for this
                // Paging.
                if (paging.getPageSize() < 0) {
                    if (pstmt == null) {
                        pstmt = PstmtFactory.getPstmt(dbAlias, sqlInfo.getParsedSql(), resultSetType[0], resultSetType[1], resultSetType[2]);
                    }
                    Paramtor.setParam(pstmt, sqlInfo.getParamIndexs(), param);
                    try {
                        rs = pstmt.executeQuery();
                    } catch (SQLException e) {
                        Paramtor.exeTime(debugInfo);
                        PstmtFactory.closePstmt(pstmt);
                        pstmt = null;
                        debugInfo.append("\r\npageSize < 0 pstmt.executeQuery() error!").append("\r\n\r\nparsedSql:\r\n" + sqlInfo.getParsedSql());
                        throw new JdbcException(debugInfo.toString(), e);
                    }
                    // Column details go into the debug text only during the first getPaging of
                    // this bean.
                    if (first) {
                        Paramtor.debugInfoAppend(rs, debugInfo, scalar);
                    }
                    paging.setPageList(PopulateData.toList(rs, transferMap, scalar));
                    RsFactory.closeRs(rs);
                    PstmtFactory.closePstmt(pstmt);
                    pstmt = null;
                    return paging;
                }
                // The count query wraps the parsed SQL through ParseSql.getTotalSizeSql and binds
                // the same parameters as the data query.
                if (countTotal) {
                    if (totalSizeQstmt == null) {
                        totalSizeQstmt = PstmtFactory.getPstmt(dbAlias, ParseSql.getTotalSizeSql(DBSystem, sqlInfo.getParsedSql()),
                                resultSetType[0], resultSetType[1], resultSetType[2]);
                    }
                    Paramtor.setParam(totalSizeQstmt, sqlInfo.getParamIndexs(), param);
                    try {
                        rs = totalSizeQstmt.executeQuery();
                    } catch (SQLException e) {
                        Paramtor.exeTime(debugInfo);
                        PstmtFactory.closePstmt(totalSizeQstmt);
                        totalSizeQstmt = null;
                        debugInfo.append("\r\ntotalSizeQstmt.executeQuery() error!").append("\r\n\r\ntotalSizeSql:\r\n" + ParseSql.getTotalSizeSql(DBSystem, sqlInfo.getParsedSql()));
                        throw new JdbcException(debugInfo.toString(), e);
                    }
                    // The result of next() is not checked. The count comes from the TOTALSIZE
                    // column of the first row.
                    rs.next();
                    paging.setTotalSize(rs.getInt("TOTALSIZE"));
                    RsFactory.closeRs(rs);
                    PstmtFactory.closePstmt(totalSizeQstmt);
                    totalSizeQstmt = null;
                } else {
                    rs = null;
                    paging.setTotalSize(-1);
                }
                // Runs after the total size and page settings are known, so page values derived
                // from them, such as getStart and getSize used below, are computed from final
                // numbers.
                paging.refreshInit();
                Paramtor.debugInfoAppend(debugInfo, paging);
                // A zero count skips any data query and returns an empty list. When counting is
                // off the total is -1, so the data query still runs.
                if (paging.getTotalSize() != 0) {
                    // Page size zero means every row is returned in one list, but first
                    // checkTotalSize must accept the counted total.
                    if (paging.getPageSize() == 0) {
                        try {
                            paging.checkTotalSize();
                        } catch (ArgumentException e1) {
                            throw new JdbcException(e1);
                        }
                        if (allDataQstmt == null) {
                            allDataQstmt = PstmtFactory.getPstmt(dbAlias, sqlInfo.getParsedSql(), resultSetType[0],
                                    resultSetType[1], resultSetType[2]);
                        }
                        Paramtor.setParam(allDataQstmt, sqlInfo.getParamIndexs(), param);
                        try {
                            rs = allDataQstmt.executeQuery();
                        } catch (SQLException e) {
                            Paramtor.exeTime(debugInfo);
                            PstmtFactory.closePstmt(allDataQstmt);
                            allDataQstmt = null;
                            debugInfo.append("\r\npageSize < 0 allDataQstmt.executeQuery() error!").append("\r\n\r\nparsedSql:\r\n" + sqlInfo.getParsedSql());
                            throw new JdbcException(debugInfo.toString(), e);
                        }
                        if (first) {
                            Paramtor.debugInfoAppend(rs, debugInfo, scalar);
                        }
                        pageList = PopulateData.toList(rs, transferMap, scalar);
                        RsFactory.closeRs(rs);
                        PstmtFactory.closePstmt(allDataQstmt);
                        allDataQstmt = null;
                    } else {
                        if (pageQstmt == null) {
                            pageQstmt = PstmtFactory.getPstmt(dbAlias, ParseSql.getPageSql(DBSystem, sqlInfo.getParsedSql()),
                                    resultSetType[0], resultSetType[1], resultSetType[2]);
                        }
                        Paramtor.setParam(pageQstmt, sqlInfo.getParamIndexs(), param);
                        // Page parameters go after the query's own placeholders, so the offset is
                        // the number of parameter index keys. For example, two keys give i = 2 and
                        // the page values are bound after them; no keys give i = 0.
                        if (ParamUtil.isEmpty(sqlInfo.getParamIndexs())) {
                            i = 0;
                        } else {
                            i = sqlInfo.getParamIndexs().keySet().size();
                        }
                        // For DBConfig.MSSQL the page sql takes page parameters only when the parsed
                        // sql has an ORDER BY, as found by getLastOrderByIndex. Without one,
                        // nothing extra is bound, and the rows are cut in memory below.
                        if (DBSystem != DBConfig.MSSQL) {
                            Paramtor.setPageParam(DBSystem, pageQstmt, i, paging);
                            pageEnd = -1;
                        } else {
                            pageEnd = ParseSql.getLastOrderByIndex(sqlInfo.getParsedSql());
                            if (pageEnd != -1) {
                                Paramtor.setPageParam(DBSystem, pageQstmt, i, paging);
                            }
                        }
                        try {
                            rs = pageQstmt.executeQuery();
                        } catch (SQLException e) {
                            Paramtor.exeTime(debugInfo);
                            PstmtFactory.closePstmt(pageQstmt);
                            pageQstmt = null;
                            debugInfo.append("\r\npageSize >= 0 getPageData pageQstmt.executeQuery() error!").append("\r\n\r\npageSql:\r\n"
                                    + ParseSql.getPageSql(DBSystem, sqlInfo.getParsedSql()));
                            throw new JdbcException(debugInfo.toString(), e);
                        }
                        if (first) {
                            Paramtor.debugInfoAppend(rs, debugInfo, scalar);
                        }
                        // For databases other than MSSQL, the page SQL already limits the rows, so
                        // the whole ResultSet is the page.
                        if (DBSystem != DBConfig.MSSQL) {
                            pageList = PopulateData.toList(rs, transferMap, scalar);
                        } else {
                            if (pageEnd == -1) {
                                // MSSQL without ORDER BY: no page parameters were bound, so only
                                // getSize rows, starting at getStart, are copied from the
                                // ResultSet.
                                pageList = PopulateData.toList(rs, paging.getStart(), paging.getSize(), transferMap, scalar);
                            } else {
                                pageList = PopulateData.toList(rs, transferMap, scalar);
                            }
                        }
                        RsFactory.closeRs(rs);
                        PstmtFactory.closePstmt(pageQstmt);
                        pageQstmt = null;
                    }
                } else {
                    // The count was zero, so no data statement was created.
                    pageList = new ArrayList();
                }
                paging.setPageList(pageList);
            } catch (SQLException e) {
                RsFactory.closeRs(rs);
                close();
                throw new JdbcException("rs getData error!", e);
            }
            return paging;
        }

        /**
         * Runs only the count query and returns TOTALSIZE. It reads resultSetType and sqlInfo,
         * which are set when createPaging runs, so createPaging must have run on this instance
         * first. The statement is closed before returning.
         */
        public int getTotalSize() throws JdbcException, SQLException {
            if (totalSizeQstmt == null) {
                totalSizeQstmt = PstmtFactory.getPstmt(dbAlias, ParseSql.getTotalSizeSql(DBSystem, sqlInfo.getParsedSql()),
                        resultSetType[0], resultSetType[1], resultSetType[2]);
            }
            Paramtor.setParam(totalSizeQstmt, sqlInfo.getParamIndexs(), param);
            ResultSet rs;
            try {
                rs = totalSizeQstmt.executeQuery();
            } catch (SQLException e) {
                Paramtor.exeTime(debugInfo);
                PstmtFactory.closePstmt(totalSizeQstmt);
                totalSizeQstmt = null;
                debugInfo.append("\r\ntotalSizeQstmt.executeQuery() error!").append("\r\n\r\ntotalSizeSql:\r\n" + ParseSql.getTotalSizeSql(DBSystem, sqlInfo.getParsedSql()));
                throw new JdbcException(debugInfo.toString(), e);
            }
            rs.next();
            int totalSize = rs.getInt("TOTALSIZE");
            RsFactory.closeRs(rs);
            PstmtFactory.closePstmt(totalSizeQstmt);
            totalSizeQstmt = null;
            return totalSize;
        }

        /**
         * 关闭,手动关闭未关闭的pstmt,关闭后，要得到新的数据需要重新调用getPaging()方法
         */
        public void close() throws JdbcException {
            // Each cached statement is closed only if set, then set to null so that the next
            // createPaging builds it again.
            if (pstmt != null) {
                PstmtFactory.closePstmt(pstmt);
                pstmt = null;
            }
            if (allDataQstmt != null) {
                PstmtFactory.closePstmt(allDataQstmt);
                allDataQstmt = null;
            }
            if (totalSizeQstmt != null) {
                PstmtFactory.closePstmt(totalSizeQstmt);
                totalSizeQstmt = null;
            }
            if (pageQstmt != null) {
                PstmtFactory.closePstmt(pageQstmt);
                pageQstmt = null;
            }
        }
    }

    ;
    /**
     * Created on each first run and reused by later getPaging calls until first is set back to
     * true.
     */
    private QueryImpl queryImpl;
    /**
     * True means the next getPaging must validate and parse again. getPaging clears it only after
     * the first createPaging has finished without an error.
     */
    private boolean first = true;


    /**
     * 当该查询已执行后，该QuerBean对象已经创建一些jdbc对象用于分页查询，此时，该方法用于修改数据源
     *
     * @param dbAlias
     */
    public void setDbAlias(String dbAlias) {
        this.dbAlias = dbAlias;
        // Resets the first-run flag, which also clears param and scalar, so a new query starts
        // with no parameters unless they are set again.
        this.setFirst(true);
    }

    public String getDbAlias() {
        return dbAlias;
    }

    /**
     * 当该查询已执行后，该QuerBean对象已经创建一些jdbc对象用于分页查询，此时，该方法用于修改sql
     *
     * @param sql
     */
    public void setSql(String sql) {
        this.sql = sql;
        // Same reset as setDbAlias: the next getPaging parses the new SQL, and param and scalar
        // are cleared.
        this.setFirst(true);
    }

    public String getSql() {
        return sql;
    }

    public void setParam(Object param) {
        this.param = param;
    }

    public Object getParam() {
        return param;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setCurrentPageNo(int currentPageNo) {
        this.currentPageNo = currentPageNo;
    }

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public void setTransferMap(boolean transferMap) {
        this.transferMap = transferMap;
    }

    public boolean getTransferMap() {
        return transferMap;
    }

    public void setScalar(Map scalar) {
        this.scalar = scalar;
    }

    public Map getScalar() {
        return scalar;
    }

    /**
     * 是否统计总数
     *
     * @param countTotal
     */
    public void setCountTotal(boolean countTotal) {
        this.countTotal = countTotal;
    }

    public boolean getCountTotal() {
        return countTotal;
    }

    public void setAfterRs(boolean afterRs) {
        this.afterRs = afterRs;
    }

    public boolean getAfterRs() {
        return afterRs;
    }

    /**
     * 当该查询已执行后，该QuerBean对象已经创建一些jdbc对象用于分页查询，此时，可以用该方法重新执行获取paging
     *
     * @param first
     */
    public void setFirst(boolean first) {
        this.first = first;
        // Clearing param and scalar on reset keeps the last query's parameters out of the next
        // parse; set them again after calling this.
        if (first) {
            param = null;
            scalar = null;
        }
    }

    public boolean getFirst() {
        return first;
    }

    public void setSqlInfo(SqlInfo sqlInfo) {
        this.sqlInfo = sqlInfo;
    }

    public SqlInfo getSqlInfo() {
        return sqlInfo;
    }

    public String getDebugInfo() {
        // debugInfo is created by the first getPaging, so this needs at least one run before it is
        // called.
        return debugInfo.toString();
    }

    /**
     * 获取分页结果，如果数据量过大，要注意内存使用
     *
     * @return
     * @throws DaoException
     */
    public Paging getPaging() throws DaoException {
        // First run: validate, look up the database type, parse and build a new QueryImpl. Later
        // runs reuse the parsed sqlInfo and the database type, and bind the current param.
        if (first) {
            try {
                ParamUtil.checkEmpty("dbAlias", dbAlias);
                DBSystem = DBConfig.getDBSystemByDbAlias(dbAlias);
                ParamUtil.checkEmpty("sql", sql);
            } catch (ArgumentException e) {
                throw new DaoException(e);
            }
            // The SQL is parsed together with the parameters, and the parsed value replaces param
            // so that setParam binds in the order given by getParamIndexs.
            sqlInfo = ParseSql.parse(sql, param);
            param=sqlInfo.getParam();
            // Initial capacity is the alias length plus the SQL length plus 1024. For example, a
            // 4-character alias and a 200-character SQL give 1228.
            debugInfo = new StringBuilder(dbAlias.length() + 1024 + sql.length());
            debugInfo = debugInfo.append("\r\n\r\ndbAlias:").append(dbAlias).append("\r\n\r\nsql:")
                    .append("\r\n\r\n").append(sql).append("\r\n");
            Paramtor.debugInfoAppend(debugInfo, sqlInfo.getParamIndexs(), param);
            queryImpl = new QueryImpl();
            paging = queryImpl.createPaging();
            // Set only after createPaging returns, because createPaging reads first to decide
            // whether to log column details. If it throws, first stays true and the next call
            // parses again.
            first = false;
        } else {
            // No parse here: changes to sql or dbAlias made without their setters are not seen
            // until first is set to true.
            Paramtor.debugInfoAppend(debugInfo, sqlInfo.getParamIndexs(), param);
            paging = queryImpl.createPaging();
        }
        // Execution time and the whole debug text are attached to the Paging returned to the
        // caller.
        Paramtor.exeTime(debugInfo);
        paging.setDebugInfo(debugInfo);
        return paging;
    }

    // ----------------------以下是便捷调用方法
    public QueryBean() {

    }

    /**
     * Only stores the values. first stays true, so the first getPaging parses the SQL.
     */
    public QueryBean(String dbAlias, String sql, int pageSize, int currentPageNo, boolean transferMap, Map scalar, Object param) {
        this.dbAlias = dbAlias;
        this.sql = sql;
        this.param = param;
        this.pageSize = pageSize;
        this.currentPageNo = currentPageNo;
        this.transferMap = transferMap;
        this.scalar = scalar;
    }

    public QueryBean(String dbAlias, String sql, int pageSize, int currentPageNo, boolean transferMap, Map scalar) {
        this(dbAlias, sql, pageSize, currentPageNo, transferMap, scalar, null);
    }

    public Paging paging(String dbAlias, String sql, int pageSize, int currentPageNo, boolean transferMap, Map scalar, Object param) throws DaoException {
        // These setters reset first and clear param and scalar, so param and scalar must be
        // assigned after them. Because of this, every paging overload parses the SQL again and
        // creates a new QueryImpl.
        this.setDbAlias(dbAlias);
        this.setSql(sql);
        this.param = param;
        this.pageSize = pageSize;
        this.currentPageNo = currentPageNo;
        this.transferMap = transferMap;
        this.scalar = scalar;
        return getPaging();

    }

    public Paging paging(String dbAlias, String sql, int pageSize, int currentPageNo, boolean transferMap, Object param) throws DaoException {
        // Overloads without a scalar argument pass the current scalar field. It is read before the
        // reset clears it, then assigned back.
        return paging(dbAlias, sql, pageSize, currentPageNo, transferMap, scalar, param);
    }

    public Paging paging(String dbAlias, String sql, int pageSize, int currentPageNo, Map scalar, Object param) throws DaoException {
        return paging(dbAlias, sql, pageSize, currentPageNo, transferMap, scalar, param);
    }

    public Paging paging(String dbAlias, String sql, int pageSize, int currentPageNo, Object param) throws DaoException {
        return paging(dbAlias, sql, pageSize, currentPageNo, transferMap, scalar, param);
    }

    public Paging paging(String sql, int pageSize, int currentPageNo, Map scalar, Object param) throws DaoException {
        return paging(this.dbAlias, sql, pageSize, currentPageNo, transferMap, scalar, param);
    }

    public Paging paging(String sql, int pageSize, int currentPageNo, Object param) throws DaoException {
        return paging(this.dbAlias, sql, pageSize, currentPageNo, transferMap, scalar, param);
    }

    public Paging paging(String sql, int pageSize, int currentPageNo) throws DaoException {
        // Reuses the param field as it stands. After a run, that field holds the value taken from
        // the parsed SqlInfo.
        return paging(this.dbAlias, sql, pageSize, currentPageNo, transferMap, scalar, param);
    }

    public Paging paging(String dbAlias, String sql, int pageSize, int currentPageNo, Map scalar) throws DaoException {
        return paging(dbAlias, sql, pageSize, currentPageNo, transferMap, scalar, param);
    }

    public Paging paging(String dbAlias, String sql, int pageSize, int currentPageNo) throws DaoException {
        return paging(dbAlias, sql, pageSize, currentPageNo, transferMap, scalar, param);
    }

    public Paging paging(String dbAlias, String sql, int currentPageNo, Object param) throws DaoException {
        // Keeps the page size already set on the bean.
        return paging(dbAlias, sql, this.pageSize, currentPageNo, transferMap, scalar, param);
    }

    public Paging paging(String dbAlias, String sql, int currentPageNo, Map scalar, Object param) throws DaoException {
        return paging(dbAlias, sql, this.pageSize, currentPageNo, transferMap, scalar, param);
    }

    public Paging paging(String dbAlias, String sql, Map scalar, Object param) throws DaoException {
        // Overloads without a page size pass 0, so the total is counted and then every row is
        // fetched in one list.
        return paging(dbAlias, sql, 0, currentPageNo, transferMap, scalar, param);
    }

    public Paging paging(String dbAlias, String sql, Object param) throws DaoException {
        return paging(dbAlias, sql, 0, currentPageNo, transferMap, scalar, param);
    }

    public Paging paging(String sql, Map scalar, Object param) throws DaoException {
        return paging(this.dbAlias, sql, 0, currentPageNo, transferMap, scalar, param);
    }

    public Paging paging(String sql, Object param) throws DaoException {
        return paging(this.dbAlias, sql, 0, currentPageNo, transferMap, scalar, param);
    }

    public Paging paging(String dbAlias, String sql) throws DaoException {
        return paging(dbAlias, sql, 0, currentPageNo, transferMap, scalar, param);
    }

    public Paging paging(String sql) throws DaoException {
        return paging(this.dbAlias, sql, 0, currentPageNo, transferMap, scalar, param);
    }

    public Paging paging(Object param) throws DaoException {
        // Re-runs the stored sql and dbAlias with new parameters, keeping the current page size
        // and page number.
        return paging(dbAlias, sql, this.pageSize, currentPageNo, transferMap, scalar, param);
    }

    public Paging paging(int currentPageNo, Object param) throws DaoException {
        return paging(dbAlias, sql, pageSize, currentPageNo, transferMap, scalar, param);
    }

    /**
     * With a single Integer argument this overload wins over paging(Object), so the value is used
     * as the page number. A null argument fails with a NullPointerException when it is unboxed.
     */
    public Paging paging(Integer currentPageNo) throws DaoException {
        return paging(dbAlias, sql, pageSize, currentPageNo, transferMap, scalar, param);
    }

}
