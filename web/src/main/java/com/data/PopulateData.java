/*
 * Turns JDBC result sets into lists of rows, where each row is either a HashMap keyed by the names
 * from RsFactory.getColumns or an Object array in column order. Values can optionally be cast
 * through a map from column name to type code. The toList overloads choose one of four row
 * builders once and then loop over rows. The builders read column i with the 1-based
 * getObject(i+1), and toNumberObject does the casting. getCstmtReturnData fills a caller-supplied
 * result map from a callable statement: the statement's own result set goes under "dataList", and
 * each out or in-out parameter goes under its name, with cursor parameters converted to row lists.
 */
package com.data;

import com.data.exception.JdbcException;
import com.data.jdbcInstance.CstmtFactory;
import com.data.jdbcInstance.RsFactory;
import com.data.sql.ParseSql;
import com.data.sql.Paramtor;
import com.data.sql.SqlInfo;
import com.util.ParamUtil;
import com.util.ReflectUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 从ResultSet 填充数据 方法类
 */
public class PopulateData {
	
	/********************************************************************************
	 * 
	 *  填充数据到List
	 *  
	 *********************************************************************************/
	public static List toList(ResultSet rs,int row,int maxRows,boolean asMap,Map typeMap) throws SQLException, JdbcException{
		String[] columns=RsFactory.getColumns(rs);
		List list=new ArrayList();
		Object data=null;
		// absolute positions the cursor on that row, and each next() then advances before reading,
		// so the first row read is row+1. For example, row=10 and maxRows=5 read rows 11 to 15,
		// and row=0 starts before the first row. A forward-only result set makes absolute throw
		// SQLException.
		rs.absolute(row);
		int count=0;
		if(asMap)
		{
			// An empty or null typeMap means values are stored exactly as getObject returns them;
			// the branch is chosen once, outside the loop.
			if(ParamUtil.isEmpty(typeMap))
			{
				// next() is called before the count test, so when maxRows is reached the cursor
				// still moves one row further. A maxRows of zero or less gives an empty list.
				while(rs.next() && count < maxRows)
				{
					data=toMap(columns,rs);
					list.add(data);
					count=count+1;
				}
			}
			else
			{
				while(rs.next() && count < maxRows)
				{
					data=toMap(columns,rs,typeMap);
					list.add(data);
					count=count+1;
				}
			}
		}
		else
		{
			if(ParamUtil.isEmpty(typeMap))
			{
				while(rs.next() && count < maxRows)
				{
					data=toObjectArray(columns,rs);
					list.add(data);
					count=count+1;
				}
			}
			else
			{
				while(rs.next() && count < maxRows)
				{
					data=toObjectArray(columns,rs,typeMap);
					list.add(data);
					count=count+1;
				}
			}
		}
		return list;
	}
	public static List<Map> toList(ResultSet rs,int row,int maxRows,Map typeMap) throws JdbcException, SQLException{
		return toList(rs,row,maxRows,true,typeMap);
	}
	/**
	 * getList is identical to this overload: map rows, no casting.
	 */
	public static List<Map> toList(ResultSet rs,int row,int maxRows) throws JdbcException, SQLException{
		return toList(rs,row,maxRows,true,null);
	} 
	public static List<Map> getList(ResultSet rs,int row,int maxRows) throws JdbcException, SQLException{
		return toList(rs,row,maxRows,true,null);
	} 
	/**
	 * Reads from wherever the cursor currently is to the end, with no row limit.
	 */
	public static List toList(ResultSet rs,boolean asMap,Map typeMap) throws SQLException, JdbcException{
		String[] columns=RsFactory.getColumns(rs);
		List list=new ArrayList();
		Object data=null;
		if(asMap)
		{
			if(ParamUtil.isEmpty(typeMap))
			{
				while(rs.next())
				{
					data=toMap(columns,rs);
					list.add(data);
				}
			}
			else
			{
				while(rs.next())
				{
					data=toMap(columns,rs,typeMap);
					list.add(data);
				}
			}
		}
		else
		{
			if(ParamUtil.isEmpty(typeMap))
			{
				while(rs.next())
				{
					data=toObjectArray(columns,rs);
					list.add(data);
				}
			}
			else
			{
				while(rs.next())
				{
					data=toObjectArray(columns,rs,typeMap);
					list.add(data);
				}
			}
		}
		return list;
	}
	public static List<Map> toList(ResultSet rs,int row) throws JdbcException, SQLException{
		// The row at this position is skipped, because the loop's first next() moves past it.
		rs.absolute(row);
		return toList(rs,true,null);
	}
	public static List<Map> toList(ResultSet rs) throws JdbcException, SQLException{
		return toList(rs,true,null);
	}
	
	/********************************************************************************
	 * 
	 * 填充数据到Map 
	 *  
	 *********************************************************************************/
	public static Map toMap(String[] columns,ResultSet rs) throws SQLException{
		Map map=new HashMap();
		int length=columns.length;
		Object value=null;
		// If two columns share a name, the later column's value overwrites the earlier one in the
		// map.
		for(int i=0; i < length; i=1+i)
		{
			value=rs.getObject(i+1);
			map.put(columns[i], value);
		}
		return map;
	}
	public static Map toMap(String[] columns,ResultSet rs,Map typeMap) throws SQLException{
		Map map=new HashMap();
		int length=columns.length;
		Object value=null;
		for(int i=0; i < length; i=1+i)
		{
			value=toNumberObject(columns,i,rs,typeMap);
			map.put(columns[i], value);
		}
		return map;
	}
	
	/********************************************************************************
	 * 
	 * 填充数据到ObjectArray 
	 *  
	 *********************************************************************************/
	public static Object[] toObjectArray(String[] columns,ResultSet rs) throws SQLException{
		int length=columns.length;
		Object[] array=new Object[length];
		for(int i=0; i < length; i=1+i)
		{
			// Unlike the map form, the array keeps every column, including duplicate names, in
			// result-set order.
			array[i]=rs.getObject(i+1);
		}
		return array;
	}
	public static Object[] toObjectArray(String[] columns,ResultSet rs,Map typeMap) throws SQLException{
		int length=columns.length;
		Object[] array=new Object[length];
		for(int i=0; i < length; i=1+i)
		{
			array[i]=toNumberObject(columns,i,rs,typeMap);
		}
		return array;
	}  
	
	/********************************************************************************
	 * 
	 * 处理数值类型
	 * 
	 *********************************************************************************/
	public static Object toNumberObject(String[] columns,int i,ResultSet rs,Map typeMap) throws SQLException{
		Object object=rs.getObject(i+1);
		// Values in typeMap must be Integer codes. A column absent from the map, or a null SQL
		// value, is returned unchanged.
		Integer type=(Integer)typeMap.get(columns[i]); 
		if(type != null && object != null)
		{
			try{
				// A code that matches none of the cases leaves the value as getObject returned it.
				switch(type)
				{
					case JavaDataType.BOOLEAN :{
							object=ReflectUtil.dataCast(object,Boolean.class); 
						break;
					}
					case JavaDataType.BYTE :{
							object=ReflectUtil.dataCast(object,Byte.class); 
						break;
					}
					case JavaDataType.SHORT :{
							object=ReflectUtil.dataCast(object,Short.class); 
						break;
					}
					case JavaDataType.CHAR :{
							// CHAR keeps only the first character of the text form, so an empty
							// string throws here and is reported as a format error.
							object=object.toString().charAt(0);
						break;
					}
					case JavaDataType.INT :{
							object=ReflectUtil.dataCast(object,Integer.class); 
						break;
					}
					case JavaDataType.LONG :{
							object=ReflectUtil.dataCast(object,Long.class); 
						break;
					}
					case JavaDataType.FLOAT :{
							object=ReflectUtil.dataCast(object,Float.class); 
						break;
					}
					
					case JavaDataType.DOUBLE :{
							object=ReflectUtil.dataCast(object,Double.class); 
						break;
					}
					case JavaDataType.STRING :{
							object=ReflectUtil.dataCast(object,String.class); 
						break;
					}
					case JavaDataType.BIGDECIMAL :{
							object=ReflectUtil.dataCast(object,BigDecimal.class); 
						break;
					}
					case JavaDataType.BIGINTEGER :{
							object=ReflectUtil.dataCast(object,BigInteger.class); 
						break;
					}
				}
			}
			catch(Exception e){
				// Every failure from a case, including charAt on an empty string, is rethrown as
				// SQLException naming the column, the value and the target type name from
				// DATATYPEMAP.
				throw new SQLException(new StringBuilder(100).append("NumberFormatException columnName:").
						                                      append(columns[i]).append(",columnValue:").append(object).
						                                      append(",to NumberFormat:").
						                                      append(JavaDataType.DATATYPEMAP.get(typeMap.get(columns[i]))).toString(),e); 
			} 
		}	
		return object;
	} 
	
	/********************************************************************************
	 * 
	 * 处理存储过程返回结果集
	 *  
	 *********************************************************************************/ 
	public static void getCstmtReturnData(String dbAlias,SqlInfo info,Object params,boolean asMap,Map typeMap,boolean debug,CallableStatement cstmt,StringBuilder debugInfo,Map result) throws JdbcException
	{
		List data=null;
		ResultSet rs=null;
		try{ 
			// If the statement has no direct result set, the "dataList" key is simply not added.
			rs = cstmt.getResultSet(); 
			if(rs != null)
			{ 
				if(debug)
					Paramtor.debugInfoAppend(rs,debugInfo,typeMap);
				data = PopulateData.toList(rs, asMap,typeMap);
				// Closed here because rs is reused for cursor out-parameters in the next block.
				RsFactory.closeRs(rs);
				result.put("dataList" ,data);
			}
		}
		catch(SQLException e){ 
			// A failure while reading the direct result set closes only rs; cstmt stays open.
			RsFactory.closeRs(rs); 
			throw new JdbcException("rs getData error!",e); 
		}
		try{
			int paramType=0,paramIndex=0;
			int outType=0;
			String paramName="";
			Object[] array=null;
			// Each entry maps a parameter index to an array holding the parameter kind at [0] and
			// its name at [1].
			for(Iterator itr=info.getParamIndexs().keySet().iterator();itr.hasNext();)
			{
				paramIndex=(Integer)itr.next();
				array=info.getParamIndexs().get(paramIndex);
				paramType=(Integer)array[0];
				// 1、2 为输出参数类型
				if(paramType == ParseSql.outParamType || paramType == ParseSql.inOutParamType)
				{
					paramName=(String)array[1];
					// An unnamed parameter is stored under its index as text, for example "3".
					if(ParamUtil.isEmpty(paramName))
						paramName=String.valueOf(paramIndex);
					// For out parameters, the value held in params is read as the integer SQL type
					// code and parsed from its toString form.
					outType=Integer.parseInt(Paramtor.getParamValue(paramIndex,paramName,params).toString());
					// 游标类型的输出参数转为结果集列表
					if((DBConfig.getDBSystemByDbAlias(dbAlias) == DBConfig.ORACLE && outType == -10) || 
					   outType == Types.OTHER)
					{
						 rs=(ResultSet)cstmt.getObject(paramIndex);
						 if(rs != null)
						 {
							 if(debug)
									Paramtor.debugInfoAppend(rs,debugInfo,typeMap); 
							 data=PopulateData.toList(rs,asMap,typeMap);
						 }
						 // A null cursor still creates the key, with a null value.
						 result.put(paramName,rs != null ? data : null);
						 RsFactory.closeRs(rs);
					}
					else
					{
						// Non-cursor out values are stored exactly as getObject returns them,
						// without applying typeMap.
						result.put(paramName,cstmt.getObject(paramIndex));
					}
				}
			}
		}catch(SQLException sqle){ 
			RsFactory.closeRs(rs);
			// On failure both rs and cstmt are closed here; on success cstmt is left open.
			CstmtFactory.closeCstmt(cstmt); 
			throw new JdbcException("get paramOut error!",sqle); 
		}
	}
	
	
}
