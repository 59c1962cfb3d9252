/*
 * Carries SQL whose named markers have become ? placeholders, together with an index map of the
 * same Map<Integer,Object[]> shape that SQLHandler.getOriginalSQL returns, the caller's parameter
 * object, and the inParamTypeIn flag. The constructors fill fields only through the setters, and
 * fields they don't take stay null.
 */
package com.data.sql;

import java.util.Map;

public class SqlInfo {
	private String parsedSql;
	private Map<Integer,Object[]> paramIndexs;
	private Object param;
	private Boolean inParamTypeIn;
	
	public Boolean getInParamTypeIn() {
		return inParamTypeIn;
	}
	public void setInParamTypeIn(Boolean inParamTypeIn) {
		this.inParamTypeIn = inParamTypeIn;
	}
	public Object getParam() {
		return param;
	}
	public void setParam(Object param) {
		this.param = param;
	}
	
	public SqlInfo(){}
	public SqlInfo(String parsedSql,Map<Integer,Object[]> paramIndexs){
		setParsedSql(parsedSql);
		setParamIndexs(paramIndexs);
	}
	public SqlInfo(String parsedSql,Map<Integer,Object[]> paramIndexs,Object param){
		setParsedSql(parsedSql);
		setParamIndexs(paramIndexs);
		setParam(param);
	}
	
	public void setParsedSql(String parsedSql) {
		this.parsedSql = parsedSql;
	}
	public String getParsedSql() {
		return parsedSql;
	}
	public void setParamIndexs(Map<Integer,Object[]> paramIndexs) {
		this.paramIndexs = paramIndexs;
	}
	public Map<Integer,Object[]> getParamIndexs() {
		return paramIndexs;
	}
}
