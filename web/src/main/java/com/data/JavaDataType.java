/*
 * Gives twelve basic value types the fixed integer codes 0 to 11, and builds two lookup maps once
 * in static blocks: code to name and name to code. dataType turns a type name into its code.
 */
package com.data;

import com.belraren.ArgumentException;

import java.util.HashMap;
import java.util.Map;

/**
 * 基本数据类型
 *
 */
public class JavaDataType {
	public static final int BOOLEAN = 0;
	public static final int BYTE = 1;
	public static final int SHORT = 2;
	public static final int CHAR = 3;
	public static final int INT = 4;
	public static final int LONG = 5;
	public static final int FLOAT = 6;
	public static final int DOUBLE = 7;
	public static final int STRING = 8;
	public static final int BIGDECIMAL = 9;
	public static final int BIGINTEGER = 10;
	public static final int DATE = 11;
	
	/**
	 * Code to upper-case name, for example 4 to "INT".
	 */
	public static final Map DATATYPEMAP;
	static {
		Map map = new HashMap();
		map.put(BOOLEAN, "BOOLEAN");
		map.put(BYTE, "BYTE");
		map.put(SHORT, "SHORT");
		map.put(CHAR, "CHAR");
		map.put(INT, "INT");
		map.put(LONG, "LONG");
		map.put(FLOAT, "FLOAT");
		map.put(DOUBLE, "DOUBLE");
		map.put(STRING, "STRING");
		map.put(BIGDECIMAL, "BIGDECIMAL");
		map.put(BIGINTEGER, "BIGINTEGER");
		map.put(DATE, "DATE");
		DATATYPEMAP = map;
	}
	
	/**
	 * Name to code, the reverse of DATATYPEMAP; dataType reads it.
	 */
	public static final Map DATATYPEMAP1;
	static {
		Map map = new HashMap();
		map.put("BOOLEAN", BOOLEAN);
		map.put("BYTE", BYTE);
		map.put("SHORT", SHORT);
		map.put("CHAR", CHAR);
		map.put("INT", INT);
		map.put("LONG", LONG);
		map.put("FLOAT", FLOAT);
		map.put("DOUBLE", DOUBLE);
		map.put("STRING", STRING);
		map.put("BIGDECIMAL", BIGDECIMAL);
		map.put("BIGINTEGER", BIGINTEGER);
		map.put("DATE", DATE);
		DATATYPEMAP1 = map;
	}
	
	/**
	 * The match is exact and case-sensitive: "INT" gives 4, while "int" or null throws
	 * ArgumentException, since HashMap.get returns null for both.
	 */
	public static int dataType(String typeName) {
		if(DATATYPEMAP1.get(typeName) == null) {
			throw new ArgumentException("This dataType: " + typeName + " not exists!");
		}
		return (int)DATATYPEMAP1.get(typeName);
	}
	

}
