/*
 * Checks that ParseSql spots queries by their leading keyword even after whitespace, and turns
 * named parameters into JDBC placeholders. It also checks the count and paging wrappers it builds
 * for each dialect. The parsed SQL is fed back into the count and page builders, so each expected
 * string is derived from the same parsed text.
 */
package com.data.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.data.DBConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ParseSqlTest {

	@Test
	public void parsedQueryGivesCountAndPageSqlOfEachDialect() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("name", "x");
		param.put("ids", Arrays.asList(1, 2, 3));
		// The source opens with CRLF and ends with a tab, writes ": name" with a space after the
		// colon, and holds ':' inside a quoted literal; only the first two colon forms are
		// parameters.
		String src = "\r\n select * from T where NAME = : name and ID in (:ids) and NOTE != 'a:b' order by ID \t";
		assertTrue(ParseSql.isQuery(src));
		assertFalse(ParseSql.isQuery(" \n update T set A = 1"));

		String sql = ParseSql.parse(src, param).getParsedSql();
		String body = "select * from T where NAME = ? and ID in (?,?,?) and NOTE != 'a:b'";
		// Surrounding whitespace is dropped, ":name" becomes one "?", and the three-element list
		// for :ids expands to "?,?,?"; the 'a:b' literal is left as written.
		assertEquals(body + " order by ID", sql);

		String count = "SELECT COUNT(1) TOTALSIZE FROM(\r\n" + sql + "\r\n)MYTABLE";
		assertEquals(count, ParseSql.getTotalSizeSql(DBConfig.MYSQL, sql));
		assertEquals(count, ParseSql.getTotalSizeSql(DBConfig.ORACLE, sql));
		// Unlike MySQL and Oracle, the MSSQL count query wraps the statement with its trailing
		// "order by ID" removed, which is why it is built from body rather than sql.
		assertEquals("SELECT COUNT(1) TOTALSIZE FROM(\r\n" + body + "\r\n)MYTABLE",
				ParseSql.getTotalSizeSql(DBConfig.MSSQL, sql));

		String limit = "SELECT * FROM(\r\n" + sql + "\r\n)MYTABLE LIMIT ?,?";
		assertEquals(limit, ParseSql.getPageSql(DBConfig.MYSQL, sql));
		assertEquals(limit, ParseSql.getPageSql(DBConfig.SQLITE, sql));
		assertEquals("SELECT * FROM(\r\n" + sql + "\r\n)MYTABLE LIMIT ? OFFSET ?", ParseSql.getPageSql(DBConfig.DB2, sql));
		assertEquals("SELECT * FROM(\r\nSELECT MYTABLE.*, ROWNUM AS MYROWNUM FROM(\r\n" + sql
				+ "\r\n)MYTABLE\r\n)WHERE MYROWNUM <= ? and MYROWNUM > ?", ParseSql.getPageSql(DBConfig.ORACLE, sql));
		// MSSQL paging also cuts the ORDER BY off the inner query and moves its column into
		// ROW_NUMBER() OVER(...), leaving the two spaces seen before ID; the two placeholders take
		// the upper row bound first, then the lower one.
		assertEquals("SELECT * FROM (SELECT ROW_NUMBER() OVER(ORDER BY  ID) AS ROWNUM,MYTABLE.* FROM(\r\n" + body
				+ "\r\n)MYTABLE)MYTABLE1 WHERE ROWNUM <= ? AND ROWNUM > ?", ParseSql.getPageSql(DBConfig.MSSQL, sql));
	}
}
