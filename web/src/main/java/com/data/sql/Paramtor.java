/*
 * Binds values from a caller's parameter object to JDBC statements, using an index map of the
 * shape SQLHandler.getOriginalSQL builds (placeholder index to {kind, name}), and builds debug
 * text. setParam walks that map. It looks each value up through getParamValue, by name in a Map or
 * by 1-based position in an array or List, validates the value unless called for execution, and
 * then binds or registers it. setPageParam fills the two paging placeholders that
 * SQLHandler.getPageSql appends, in the order each database's wrapper needs. getParamString and
 * the debugInfoAppend methods render parameters, result columns and paging state into a
 * StringBuilder.
 */
package com.data.sql;

import com.data.DBConfig;
import com.data.JavaDataType;
import com.data.Paging;
import com.data.exception.JdbcException;
import com.data.jdbcInstance.RsFactory;
import com.belraren.ArgumentException;
import com.util.DateUtil;
import com.util.ParamUtil;
import com.util.ReflectUtil;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Paramtor {
	/**
	 * Converts java.util.Date values to java.sql.Date with the same millisecond time, writing them
	 * back into a Map under key.toString() or into a List at the same position; an empty param
	 * returns at once.
	 */
	public static void matchedType(Object param){
		if(ParamUtil.isEmpty(param))return;
		if(param instanceof Map){//HashMap,TreeMap,Hashtable,ConcurrentHashMap
			Map params=(Map)param;
			for(Object key:params.keySet()){
				Object paramValue=params.get(key);
				if(paramValue instanceof java.util.Date){
					params.put(key.toString(), new java.sql.Date(((java.util.Date)paramValue).getTime()));
				}
			}
		}
		if(ReflectUtil.isArray(param)){
			Object[] paramArray=ReflectUtil.toObjectArray(param);
			for(int i=0;i<paramArray.length;i++){
				if(paramArray[i] instanceof java.util.Date){
					paramArray[i]=new java.sql.Date(((java.util.Date)paramArray[i]).getTime());
				}
			}
		}
		if(param instanceof List){
			List paramList=(List)param;
			for(int i=0;i<paramList.size();i++){
				Object paramValue=paramList.get(i);
				if(paramValue instanceof java.util.Date){
					paramList.set(i, new java.sql.Date(((java.util.Date)paramValue).getTime()));
				}
			}
		}
		if(param instanceof java.util.Date){
			param=new java.sql.Date(((java.util.Date)param).getTime());
		}
	}
	
	/**
	 * Looks up one placeholder's value: by name in a Map, or by 1-based paramIndex in an array or
	 * List (index 2 of [a, b] gives b), with null when the index is past the end. An empty param
	 * is returned as is, and any other type is returned whole, so a single scalar serves every
	 * placeholder.
	 */
	public static Object getParamValue(int paramIndex,String paramName,Object param){
		if(ParamUtil.isEmpty(param)){
			return param;
		}else{
			// A Set has neither names nor positions to look values up by, so it is rejected.
			if(param instanceof Set)throw new ArgumentException("param can't be Set!");
			
			if(param instanceof Map){
				param=((Map)param).get(paramName);
			}else if(ReflectUtil.isArray(param)){
				Object[] params=ReflectUtil.toObjectArray(param);
				if(paramIndex<=params.length){
					param=params[paramIndex-1];
				}else{
					param=null;
				}
			}else if(param instanceof List){
				List params=(List)param;
				if(paramIndex<=params.size()){
					param=params.get(paramIndex-1);
				}else{
					param=null;
				}
			}
			return param;
		}
	}
	
	/**
	 * A Map stores the value under paramName, while a List appends it and ignores paramIndex, so
	 * calls must come in placeholder order; other types are returned untouched.
	 */
	public static Object setNewParamValue(int paramIndex,String paramName,Object param,Object paramValue){
		if(param instanceof Map){
			((Map)param).put(paramName, paramValue);
		}else if(param instanceof List){
			((List)param).add(paramValue);
		}
		return param;
	}
	
	/**
	 * Builds a label naming the placeholder and passes it with the value to ParamUtil.checkParam;
	 * for arrays and Lists the label also shows the zero-based element position, and other param
	 * types are not checked.
	 */
	public static void checkParamValue(int paramIndex,String paramName,Object param,Object paramValue){
		if(param instanceof Map){
			ParamUtil.checkParam(new StringBuilder().append("SQL paramIndex:")
				.append(paramIndex).append(" paramName:").append(paramName).toString(),paramValue);
		}else if(ReflectUtil.isArray(param) || param instanceof List){
			ParamUtil.checkParam(new StringBuilder().append("SQL paramIndex:")
				.append(paramIndex).append(" param index:").append(paramIndex-1).toString(),paramValue);
		}
	}
	
	/**
	 * Binds every entry of paramIndexs in the map's iteration order. With forExec false, a
	 * non-empty map requires a non-empty param, an array or List at least as long as the map, and
	 * each value to pass checkParamValue. With forExec true these checks are skipped, and
	 * positions past the end bind as null.
	 */
	public static void setParam(PreparedStatement pstmt,Map paramIndexs,Object param,boolean forExec)throws JdbcException{
			if(ParamUtil.isEmpty(paramIndexs)){
				return;
			}
			if(!forExec){
				if(ParamUtil.isEmpty(param)){
					throw new JdbcException("Pstmt exist param, but param is empty!");
				}
			}
			// Rejected before any placeholder is bound, even when forExec skips the emptiness
			// check.
			if(param instanceof Set)throw new ArgumentException("param can't be Set!");
			
			// Example: two placeholders with a one-element array fail here instead of binding null
			// for index 2.
			if(ReflectUtil.isArray(param)){
				Object[] paramArray=ReflectUtil.toObjectArray(param);
				if(!forExec){
					if(paramIndexs.size()>paramArray.length){
						throw new ArgumentException(new StringBuilder(60).append("paramArray.length:")
							.append(paramArray.length).append(" need to greater than paramIndexs:")
							.append(paramIndexs.size()).toString());
					}
				}
			}
			if(param instanceof List){
				List paramList=(List)param;
				if(!forExec){
					if(paramIndexs.size()>paramList.size()){
						throw new ArgumentException(new StringBuilder(60).append("paramList.size:")
							.append(paramList.size()).append(" need to greater than paramIndexs:")
							.append(paramIndexs.size()).toString());
					}
				}
			}
			
			for(
				Iterator<Map.Entry<Integer,Object[]>> iterator=paramIndexs.entrySet().iterator();
				iterator.hasNext();
			){
				int paramIndex=iterator.next().getKey();
				// Element 0 of the entry is the kind that the four-argument setParam switches on,
				// and element 1 is the name used for Map lookup.
				int paramType=(Integer)((Object[])paramIndexs.get(paramIndex))[0];
				String paramName=(String)((Object[])paramIndexs.get(paramIndex))[1];
				
				Object paramValue=getParamValue(paramIndex,paramName,param);
				
				// Validation failures arrive as ArgumentException and are rewrapped, so callers
				// handle only JdbcException.
				if(!forExec){
					try{
						checkParamValue(paramIndex,paramName,param,paramValue);
					}catch(ArgumentException e){
						throw new JdbcException(e);
					}
				}
				
				Paramtor.setParam(pstmt,paramIndex,paramValue,paramType);
			}
	}
	
	/**
	 * Strict variant: requires a param and validates each value.
	 */
	public static void setParam(PreparedStatement pstmt,Map paramIndexs,Object param)throws JdbcException{
		setParam(pstmt,paramIndexs,param,false);
	}
	
	/**
	 * Lenient variant for execution: no emptiness, length or value checks.
	 */
	public static void setExecParam(PreparedStatement pstmt,Map paramIndexs,Object param)throws JdbcException{
		setParam(pstmt,paramIndexs,param,true);
	}
	
	/**
	 * ParseSql.inParamType binds an input, outParamType registers an OUT parameter, inOutParamType
	 * does both. For the last two the value's text is parsed as the SQL type code, so it must be a
	 * numeric string and the statement a CallableStatement. Other types bind nothing.
	 */
	public static void setParam(PreparedStatement pstmt,int paramIndex,Object paramValue,int paramType)throws JdbcException{
		try{
			switch(paramType){
				case ParseSql.inParamType:
					pstmt.setObject(paramIndex,paramValue);
					break;
				case ParseSql.outParamType:
					((CallableStatement)pstmt).registerOutParameter(paramIndex,Integer.parseInt(paramValue.toString()));
					break;
				case ParseSql.inOutParamType:
					pstmt.setObject(paramIndex,paramValue);
					((CallableStatement)pstmt).registerOutParameter(paramIndex,Integer.parseInt(paramValue.toString()));
					break;
				default:
			}
		}catch(SQLException e){
			// The message carries the index, kind and value so the failing placeholder can be
			// identified.
			throw new JdbcException(new StringBuilder(100).append("pstmt.setObject error !paramIndex:")
				.append(paramIndex).append(",paramType:").append(paramType).append(",paramValue:").append(paramValue).toString(),e);
		}
	}
	
	public static void setParam(PreparedStatement pstmt,int paramIndex,Object paramValue)throws JdbcException{
		setParam(pstmt,paramIndex,paramValue,ParseSql.inParamType);
	}
	
	/**
	 * Binds the two paging values into placeholders parmIndex+1 and parmIndex+2, so parmIndex is
	 * the last index already used; three query parameters put paging at 4 and 5. The order mirrors
	 * SQLHandler.getPageSql for the same dbType: start then size for LIMIT ?,?, end then start for
	 * the ROWNUM <= ? / > ? wrappers, and size then start for LIMIT ? OFFSET ?.
	 */
	public static void setPageParam(int dbType,PreparedStatement pstmt,int parmIndex,Paging page)throws JdbcException{
		switch(dbType){
			case DBConfig.MYSQL:
				Paramtor.setParam(pstmt,parmIndex+1,page.getStart());
				Paramtor.setParam(pstmt,parmIndex+2,page.getPageSize());
				break;
			case DBConfig.ORACLE:
				Paramtor.setParam(pstmt,parmIndex+1,page.getEnd());
				Paramtor.setParam(pstmt,parmIndex+2,page.getStart());
				break;
			case DBConfig.MSSQL:
				Paramtor.setParam(pstmt,parmIndex+1,page.getEnd());
				Paramtor.setParam(pstmt,parmIndex+2,page.getStart());
				break;
			case DBConfig.SQLITE:
				Paramtor.setParam(pstmt,parmIndex+1,page.getStart());
				Paramtor.setParam(pstmt,parmIndex+2,page.getPageSize());
				break;
			case DBConfig.DB2:
				Paramtor.setParam(pstmt,parmIndex+1,page.getPageSize());
				Paramtor.setParam(pstmt,parmIndex+2,page.getStart());
				break;
			default:
				Paramtor.setParam(pstmt,parmIndex+1,page.getEnd());
				Paramtor.setParam(pstmt,parmIndex+2,page.getStart());
		}
	}
	
	/**
	 * Element 2 is always -1. DBConfig.SQLITE gets forward-only, the rest scrollable; all are read-only.
	 */
	public static int[] getResultSetType(int dbType){
		int[] resultSetTypes=new int[3];
		if(dbType!=DBConfig.SQLITE){
			resultSetTypes[0]=ResultSet.TYPE_SCROLL_INSENSITIVE;//该结果集可以向前或向后移动
			resultSetTypes[1]=ResultSet.CONCUR_READ_ONLY;//可读不可写
			resultSetTypes[2]=-1;
		}else{
			resultSetTypes[0]=ResultSet.TYPE_FORWARD_ONLY;//只可向前移动
			resultSetTypes[1]=ResultSet.CONCUR_READ_ONLY;
			resultSetTypes[2]=-1;
		}
		return resultSetTypes;
	}
	
	/**
	 * Renders one line per placeholder with its index, name, looked-up value, value class and
	 * kind, in the map's iteration order. Output always starts with a CRLF, and an empty map
	 * yields only that.
	 */
	public static StringBuilder getParamString(Map paramIndexs,Object param){
		StringBuilder sb=new StringBuilder(500);
		
		sb.append("\r\n");
		if(ParamUtil.isEmpty(paramIndexs)){
			return sb;
		}
		
		for(
			Iterator<Map.Entry<Integer,Object[]>> iterator=paramIndexs.entrySet().iterator();
			iterator.hasNext();
		){
			int paramIndex=iterator.next().getKey();
			String paramName=(String)((Object[])paramIndexs.get(paramIndex))[1];
			
			Object paramValue=getParamValue(paramIndex,paramName,param);
			
			sb.append("paramIndex:").append(paramIndex);
			sb.append(",paramName:").append(paramName);
			sb.append(",paramValue:").append(paramValue==null?"null":paramValue);
			sb.append(",paramValueClass:").append(paramValue==null?"null":paramValue.getClass());
			sb.append(",paramType:").append(((Object[])paramIndexs.get(paramIndex))[0]);
			sb.append("\r\n");
		}
		return sb;
	}
	
	public static StringBuilder debugInfoAppend(StringBuilder sb,Map paramIndexs,Object param){
		// The extra CRLF before the parameter lines leaves a blank line after any earlier text.
		sb.append("\r\n").append(getParamString(paramIndexs,param));
		return sb;
	}
	
	/**
	 * Lists result-set columns that appear as keys in returnColumns, each with the type name found
	 * in JavaDataType.DATATYPEMAP for its mapped value. RsFactory.getColumns runs before the null
	 * check on sb, and a null returnColumns leaves sb unchanged.
	 */
	public static StringBuilder debugInfoAppend(ResultSet rs,StringBuilder sb,Map returnColumns)throws JdbcException{
		String[] columns=RsFactory.getColumns(rs);
		if(sb==null){
			return null;
		}
		if(returnColumns!=null){
			sb.append("\r\n");
			for(int i=0;i<columns.length;i++){
				// Columns with no entry are skipped; the lookup uses the column label exactly as
				// returned.
				if(returnColumns.get(columns[i])!=null){
					sb.append("columnName:").append(columns[i]);
					sb.append(",columnDataType:").append(JavaDataType.DATATYPEMAP.get(returnColumns.get(columns[i])));
					sb.append("\r\n");
				}
			}
			return sb;
		}
		return sb;
	}
	
	/**
	 * Appends the paging state on one line, including the start and end values that setPageParam
	 * binds.
	 */
	public static StringBuilder debugInfoAppend(StringBuilder sb,Paging page){
		sb.append("\r\npageSize:").append(page.getPageSize());
		sb.append(",currentPageNo:").append(page.getCurrentPageNo());
		sb.append(",totalSize:").append(page.getTotalSize());
		sb.append(",totalPageCount:").append(page.getTotalPageCount());
		sb.append(",start:").append(page.getStart());
		sb.append(",end:").append(page.getEnd());
		sb.append(",size:").append(page.getSize());
		sb.append("\r\n");
		return sb;
	}
	
	/**
	 * Stamps the current time from DateUtil.currentDate on its own line.
	 */
	public static void exeTime(StringBuilder sb){
		sb.append("\r\nAt time:").append(DateUtil.currentDate()).append("\r\n");
	}
}
