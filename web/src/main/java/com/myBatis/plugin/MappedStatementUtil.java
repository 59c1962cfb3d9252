/*
 * Gives a MappedStatement that runs one already built BoundSql but keeps the source statement's
 * id, command type, result maps, key generation, timeout, fetch size and cache settings, so rows
 * are mapped as they would be for the original statement.
 */
package com.myBatis.plugin;

import org.apache.commons.lang.StringUtils;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlSource;

/**
 * MappedStatementUtil helper class.
 * 
 */
public class MappedStatementUtil{
    public static MappedStatement copyMappedStatement(MappedStatement ms, final BoundSql boundSql){
        // The copy keeps everything of the statement but its SQL source, which always returns the
        // given BoundSql.
        MappedStatement.Builder builder = new MappedStatement.Builder(ms.getConfiguration(), ms.getId(), new SqlSource(){
            // The parameter object is ignored: whatever MyBatis passes in, the SQL and parameter
            // mappings of boundSql are used.
            public BoundSql getBoundSql(Object parameterObject){
                return boundSql;
            }
        }, ms.getSqlCommandType());
        // Key properties and columns are arrays on the statement but comma-separated strings on
        // the builder; StringUtils.join turns a null array into null.
        builder.resource(ms.getResource()).databaseId(ms.getDatabaseId()).lang(ms.getLang())
                .statementType(ms.getStatementType()).parameterMap(ms.getParameterMap())
                .resultMaps(ms.getResultMaps()).resultSetType(ms.getResultSetType())
                .resultOrdered(ms.isResultOrdered()).fetchSize(ms.getFetchSize()).timeout(ms.getTimeout())
                .keyGenerator(ms.getKeyGenerator())
                .keyProperty(StringUtils.join(ms.getKeyProperties(), ","))
                .keyColumn(StringUtils.join(ms.getKeyColumns(), ","))
                .cache(ms.getCache()).flushCacheRequired(ms.isFlushCacheRequired()).useCache(ms.isUseCache());
        return builder.build();
    }
}
