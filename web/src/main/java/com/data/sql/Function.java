/*
 * Gives SQL function names for trim and upper case; every dbType gets the same name.
 */
package com.data.sql;

public class Function {
	public static String getTrim(int dbType){
		switch(dbType){
			default:
				return "TRIM";
		}
	}
	
	public static String getUpper(int dbType){
		switch(dbType){
			default:
				return "UPPER";
		}
	}
}
