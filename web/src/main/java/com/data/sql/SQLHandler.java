/*
 * Rewrites SQL text by scanning it character by character while tracking single and double quotes,
 * so markers and comment sequences inside literals are left alone. getOriginalSQL turns :name,
 * ?name and !:name markers into JDBC ? placeholders and records each one's kind and name by
 * position; clearSqlNote only strips comments. getLastOrderByIndex finds the last top-level ORDER
 * BY. getTotalSizeSql and getPageSql use it for DBConfig.MSSQL to drop or move that ordering when
 * wrapping the query for counting or paging.
 */
package com.data.sql;

import com.data.DBConfig;

import java.util.Map;
import java.util.TreeMap;

public class SQLHandler {
	public static String clearSqlNote(String sql){
		sql=sql.trim();
		int sqlLen=sql.length();
		StringBuilder sb=new StringBuilder(sqlLen);
		boolean quotes = false;
		boolean doubleQuotes = false;
		for(int i=0;i<sqlLen;i++) {
			char sqlChar=sql.charAt(i);
			// A doubled '' inside a literal closes quoting and then reopens it, so the literal
			// still copies intact.
			if(quotes){
				if(sqlChar == '\'')quotes = false;
				sb.append(sqlChar);
			}else{
				if(doubleQuotes){
					if(sqlChar == '"')doubleQuotes = false;
					sb.append(sqlChar);
				}else{
					if(sqlChar == '\''){
						sb.append('\'');
						quotes = true;
					}else if(sqlChar == '"'){
						sb.append('"');
						doubleQuotes = true;
					}else{
						//单行注释
						if(sqlChar == '-' && i+1 < sqlLen && '-' == sql.charAt(i+1)){
							for(i += 2;i < sqlLen;i++){
								if('\n' == sql.charAt(i)){
									sb.append("\r\n");
									break;
								}
							}
							// Skips the append below; i already sits on the newline, which the
							// loop's i++ steps past.
							continue;
						}
						//多行注释
						if(sqlChar == '/' && i+1 < sqlLen && '*' == sql.charAt(i+1)){
							for(i += 2;i < sqlLen;i++){
								if('*' == sql.charAt(i) && i + 1 < sqlLen && '/' == sql.charAt(i+1)){
									// Moves onto the '/' so the loop increment steps past the
									// closing pair.
									i ++;
									break;
								}
							}
							continue;
						}
						sb.append(sqlChar);
					}
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * Returns {rewritten SQL, TreeMap of 1-based position to {kind, name}}. :name marks an input,
	 * ?name an output and !:name both; comments are stripped as in clearSqlNote. Example: "a=:x
	 * and b=?y and c='p:q'" gives "a=? and b=? and c='p:q'" with {1:[in,x], 2:[out,y]}.
	 */
	public static Object[] getOriginalSQL(String sql){
		sql=sql.trim();
		int sqlLen=sql.length();
		
		StringBuilder sb=new StringBuilder(sqlLen);
		// A TreeMap keeps the entries in ascending placeholder order, which is the order the
		// binders iterate.
		Map<Integer,Object[]> paramIndexs=new TreeMap<>();
		
		int paramIndex=1;
		int len;
		boolean quotes = false;
		boolean doubleQuotes = false;
		for(int i=0;i<sqlLen;i++) {
			char sqlChar=sql.charAt(i);
			if(quotes){
				if(sqlChar == '\'')quotes = false;
				sb.append(sqlChar);
			}else{
				if(doubleQuotes){
					if(sqlChar == '"')doubleQuotes = false;
					sb.append(sqlChar);
				}else{
					if(sqlChar == '\''){
						sb.append('\'');
						quotes = true;
					}else if(sqlChar == '"'){
						sb.append('"');
						doubleQuotes = true;
					}else
					//输入参数 :name
					if(sqlChar == ':' && i + 1 < sqlLen){
						// Skips whitespace after the marker, takes the longest run of Java
						// identifier characters as the name, and leaves i on its last character.
						// Example: ": ab)" with ':' at i=10 skips to i=12, len stops at 14, the
						// name is "ab" and i becomes 13.
						do{
							i++;
						}while(sql.charAt(i) == ' ' || sql.charAt(i) == '\t' || sql.charAt(i) == '\r' || sql.charAt(i) == '\n');
						len=i;
						while(len < sqlLen && Character.isJavaIdentifierPart(sql.charAt(len)))len++;
						String name=sql.substring(i,len);
						i+=name.length()-1;
						paramIndexs.put(paramIndex,new Object[]{ParseSql.inParamType,name});
						paramIndex++;
						sb.append('?');
					}else
					//输出参数 ?name
					if(sqlChar == '?' && i + 1 < sqlLen){
						do{
							i++;
						}while(sql.charAt(i) == ' ' || sql.charAt(i) == '\t' || sql.charAt(i) == '\r' || sql.charAt(i) == '\n');
						len=i;
						while(len < sqlLen && Character.isJavaIdentifierPart(sql.charAt(len)))len++;
						String name=sql.substring(i,len);
						i+=name.length()-1;
						paramIndexs.put(paramIndex,new Object[]{ParseSql.outParamType,name});
						paramIndex++;
						sb.append('?');
					}else
					//输入输出参数 !:name
					if(sqlChar == '!' && i + 1 < sqlLen && sql.charAt(i+1) == ':' && i + 2 < sqlLen){
						i++;
						do{
							i++;
						}while(sql.charAt(i) == ' ' || sql.charAt(i) == '\t' || sql.charAt(i) == '\r' || sql.charAt(i) == '\n');
						len=i;
						while(len < sqlLen && Character.isJavaIdentifierPart(sql.charAt(len)))len++;
						String name=sql.substring(i,len);
						i+=name.length()-1;
						paramIndexs.put(paramIndex,new Object[]{ParseSql.inOutParamType,name});
						paramIndex++;
						sb.append('?');
					}else
					//单行注释
					if(sqlChar == '-' && i+1 < sqlLen && '-' == sql.charAt(i+1)){
						for(i += 2;i < sqlLen;i++){
							if('\n' == sql.charAt(i)){
								sb.append("\r\n");
								break;
							}
						}
					}else{
						//多行注释
						if(sqlChar == '/' && i+1 < sqlLen && '*' == sql.charAt(i+1)){
							for(i += 2;i < sqlLen;i++){
								if('*' == sql.charAt(i) && i + 1 < sqlLen && '/' == sql.charAt(i+1)){
									i ++;
									break;
								}
							}
						}else{
							sb.append(sqlChar);
						}
					}
				}
			}
		}
		// Element 0 is the SQL to prepare, and element 1 is the index map in the shape
		// Paramtor.setParam expects.
		return new Object[]{sb.toString(),paramIndexs};
	}
	
	/**
	 * DBConfig.MSSQL drops the last top-level ORDER BY before wrapping, so the count subquery carries no
	 * ordering.
	 */
	public static String getTotalSizeSql(int dbType,String sql){
		StringBuilder sb=new StringBuilder(sql.length()+43);
		switch(dbType){
			case DBConfig.MSSQL:
				int lastOrderbyIdx=SQLHandler.getLastOrderByIndex(sql);
				if(lastOrderbyIdx==-1){
					sb.append("SELECT COUNT(1) TOTALSIZE FROM(\r\n");
					sb.append(sql);
					sb.append("\r\n)MYTABLE");
				}else{
					sb.append("SELECT COUNT(1) TOTALSIZE FROM(\r\n");
					sb.append(sql.substring(0,lastOrderbyIdx));
					sb.append("\r\n)MYTABLE");
				}
				break;
			default:
				// Other databases wrap the query as is, with its ordering included.
				sb.append("SELECT COUNT(1) TOTALSIZE FROM(\r\n");
				sb.append(sql);
				sb.append("\r\n)MYTABLE");
		}
		return sb.toString();
	}
	
	/**
	 * Each branch appends two ? placeholders, filled by Paramtor.setPageParam with the same
	 * dbType. DBConfig.MSSQL without ORDER BY returns the SQL unchanged, with no placeholders.
	 */
	public static String getPageSql(int dbType,String sql){
		StringBuilder sb;
		switch(dbType){
			case DBConfig.MYSQL:
				sb=new StringBuilder(sql.length()+36);
				sb.append("SELECT * FROM(\r\n");
				sb.append(sql);
				sb.append("\r\n)MYTABLE LIMIT ?,?");
				return sb.toString();
			case DBConfig.ORACLE:
				sb=new StringBuilder(sql.length()+110);
				sb.append("SELECT * FROM(\r\nSELECT MYTABLE.*, ROWNUM AS MYROWNUM FROM(\r\n");
				sb.append(sql);
				sb.append("\r\n)MYTABLE WHERE ROWNUM <= ?\r\n) WHERE MYROWNUM > ?");
				return sb.toString();
			case DBConfig.MSSQL:
				int lastOrderbyIdx=SQLHandler.getLastOrderByIndex(sql);
				if(lastOrderbyIdx==-1){
					return sql;
				}
				sb=new StringBuilder(sql.length()+130);
				sb.append("SELECT * FROM (SELECT ROW_NUMBER() OVER(ORDER BY ");
				// The ordering moves into ROW_NUMBER() OVER with any table prefix removed, because
				// the outer query sees only MYTABLE's columns; e.g. "... order by t.id desc" gives
				// OVER(ORDER BY id desc).
				sb.append(SQLHandler.getOrderByColum(sql,lastOrderbyIdx));
				sb.append(") AS ROWNUM,MYTABLE.* FROM(\r\n");
				// Equal to substring(0, lastOrderbyIdx): the inner query loses its ORDER BY, which
				// the outer ROW_NUMBER replaces.
				sb.append(sql.substring(0,sql.length()-(sql.length()-lastOrderbyIdx)));
				sb.append("\r\n)MYTABLE)MYTABLE1 WHERE ROWNUM <= ? AND ROWNUM > ?");
				return sb.toString();
			case DBConfig.SQLITE:
				sb=new StringBuilder(sql.length()+36);
				sb.append("SELECT * FROM(\r\n");
				sb.append(sql);
				sb.append("\r\n)MYTABLE LIMIT ?,?");
				return sb.toString();
			case DBConfig.DB2:
				sb=new StringBuilder(sql.length()+43);
				sb.append("SELECT * FROM(\r\n");
				sb.append(sql);
				sb.append("\r\n)MYTABLE LIMIT ? OFFSET ?");
				return sb.toString();
			default:
				sb=new StringBuilder(sql.length()+110);
				sb.append("SELECT * FROM(\r\nSELECT MYTABLE.*, ROWNUM AS MYROWNUM FROM(\r\n");
				sb.append(sql);
				sb.append("\r\n)MYTABLE WHERE ROWNUM <= ?\r\n) WHERE MYROWNUM > ?");
				return sb.toString();
		}
	}
	
	/**
	 * Scans backward for the last ORDER BY outside quotes and parentheses and returns the index of the whitespace
	 * before ORDER, or -1. j walks the letters of "by" then "order" from the end; each keyword
	 * must be preceded by a space, tab or newline, so ORDER at the very start is not found.
	 */
	public static int getLastOrderByIndex(String sql){
		char[] by={'b','y'};
		char[] by2={'B','Y'};
		char[] order={'o','r','d','e','r'};
		char[] order2={'O','R','D','E','R'};
		boolean quotes = false;
		boolean doubleQuotes = false;
		// True once BY has matched, which switches j to walking the letters of ORDER.
		boolean byPre=false;
		int orderbyStart=-1;
		// Index of the next letter to match, starting at the keyword's last letter.
		int j=1;
		// Scanning backward, ')' opens a nesting level and '(' closes one, so an ORDER BY inside a
		// subquery or an OVER() clause is ignored.
		int depth=0;
		//从后向前扫描,匹配引号外的 ORDER BY
		for(int i=sql.length()-1;i>=0;i--){
			char sqlChar=sql.charAt(i);
			if(quotes){
				if(sqlChar == '\'')quotes = false;
			}else{
				if(doubleQuotes){
					if(sqlChar == '"')doubleQuotes = false;
				}else{
					if(sqlChar == '\''){
						quotes=true;
						byPre=false;
					}else if(sqlChar == '"'){
						doubleQuotes=true;
						byPre=false;
					}else{
						if(sqlChar==')'){depth++;byPre=false;j=1;continue;}
						if(sqlChar=='('){depth--;byPre=false;j=1;continue;}
						if(depth>0){byPre=false;j=1;continue;}
						if(!byPre){
							if(sqlChar==by[j]||sqlChar==by2[j]){
								if(j!=0){
									j--;
									continue;
								}
								// A keyword at index 0 has nothing before it, so it cannot match.
								if(i==0)continue;
								i--;
								sqlChar=sql.charAt(i);
								if(sqlChar==' ' || sqlChar=='\t' || sqlChar=='\n'){
									byPre=true;
									j=4;
									continue;
								}
							}
						}else{
							// Allows several whitespace characters between ORDER and BY.
							if(j==4 && (sqlChar==' ' || sqlChar=='\t' || sqlChar=='\n'))continue;
							if(sqlChar==order[j]||sqlChar==order2[j]){
								if(j!=0){
									j--;
									continue;
								}
								if(i==0)continue;
								i--;
								sqlChar=sql.charAt(i);
								if(sqlChar==' ' || sqlChar=='\t' || sqlChar=='\n'){
									// Example: "select a from t order by a" returns 15, the space
									// before ORDER, so substring(0,15) is "select a from t".
									return i;
								}
							}
							// A mismatch inside ORDER abandons this BY, and matching restarts from
							// 'y'.
							byPre=false;
						}
						j=1;
					}
				}
			}
		}
		return orderbyStart;
	}
	
	/**
	 * Takes the text from orderbyStart, drops everything up to and including the first BY, and
	 * splits the rest on commas. Each term with exactly one dot keeps only the part after it.
	 * Example: " ORDER BY t.id desc, name" yields "id desc, name".
	 */
	public static StringBuilder getOrderByColum(String sql,int orderbyStart){
		sql=sql.substring(orderbyStart,sql.length());
		sql=sql.substring(sql.toUpperCase().indexOf("BY")+2,sql.length());
		String[] orderbyColums=sql.split(",");
		StringBuilder sb=new StringBuilder(sql.length());
		
		for(int i=0;i<orderbyColums.length;i++){
			String[] array=orderbyColums[i].split("\\.");
			if(array.length==2){
				sb.append(array[1]);
			}else{
				sb.append(array[0]);
			}
			if(i+1<orderbyColums.length && orderbyColums.length!=1)sb.append(",");
		}
		return sb;
	}
}
