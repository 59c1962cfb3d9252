/*
 * Builds a BoundSql for rewritten SQL that keeps the original parameter mappings and parameter
 * object, so the new SQL binds the same values.
 */
package com.myBatis.plugin;

import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;

/**
 * BoundSqlUtil helper class.
 * 
 */
public class BoundSqlUtil{
    public static BoundSql copyBoundSql(MappedStatement ms, BoundSql boundSql, String destSql){
        BoundSql newBoundSql = new org.apache.ibatis.mapping.BoundSql(ms.getConfiguration(), destSql, boundSql.getParameterMappings(), boundSql.getParameterObject());
        for(ParameterMapping mapping : boundSql.getParameterMappings()){
            String prop = mapping.getProperty();
            // Additional parameters, such as values produced by foreach, exist only on the
            // original BoundSql, so they are copied across here.
            if (boundSql.hasAdditionalParameter(prop)) {
                newBoundSql.setAdditionalParameter(prop, boundSql.getAdditionalParameter(prop));
            }
        }
        return newBoundSql;
    }
}
