/*
 * Holds one SQL parameter's description as a plain bean: its kind, name, SQL type code and length,
 * each with a getter and setter. The two-argument constructor sets only kind and name, so sqlType
 * and length stay at zero until set.
 */
package com.data.sql;

public class Param {
	private int paramType;
	private String paramName;
	private int sqlType;
	private int length;
	
	public Param(){}
	public Param(int paramType,String paramName){
		this.paramType = paramType;
		this.paramName = paramName;
	}
	
	public void setParamType(int paramType) {
		this.paramType = paramType;
	}
	public int getParamType() {
		return paramType;
	}
	public void setParamName(String paramName) {
		this.paramName = paramName;
	}
	public String getParamName() {
		return paramName;
	}
	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}
	public int getSqlType() {
		return sqlType;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public int getLength() {
		return length;
	}
}
