package com.data.sql;

import com.data.DBConfig;
import com.data.Paging;
import com.belraren.ArgumentException;
import com.util.CollectionUtil;
import com.util.ReflectUtil;
import com.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Holds only static helpers; every method works on the string it is given and keeps no state
 * between calls.
 */
public class ParseSql {

	/**
	 * Type code 0 for ":name" and "?" in parameters, stored as element 0 of each placeholder
	 * entry.
	 */
	public final static int inParamType = 0;

	/**
	 * Type code 1, written by the parsers for "!name" out parameters.
	 */
	public final static int outParamType = 1;

	/**
	 * Type code 2, written for ":!name" and "?!" in/out parameters.
	 */
	public final static int inOutParamType = 2;

	/**
	 * Produces the rewritten SQL and a rebuilt parameter object in the shape of param: a new list
	 * for arrays and lists, a new map for maps, and otherwise the original object. Each entry of
	 * the position map is {typeCode, name}, with a null name for positional markers.
	 */
	public static SqlInfo parse(String sql, Object param, boolean isParamIndexsSizeOne) {
		// The recursive call from paramIndexsSizeOne passes true, so this pre-count runs at most
		// once per call chain and cannot loop.
		if (!isParamIndexsSizeOne) {
			SqlInfo info = parse(sql);
			// For example, "id in (?)" with the list [1,2,3] has one marker but three values, so
			// the list is wrapped and bound as one value, which the '?' branch then expands to
			// "(?,?,?)".
			if ((param instanceof Collection<?> && ((Collection<?>) param).size() > 1) || (ReflectUtil.isArray(param) && ((Object[]) param).length > 1)) {
				if (info.getParamIndexs().size() == 1) {
					return paramIndexsSizeOne(sql, param);
				}
			}
		}

		Object newParam = param;
		int[] index = StringUtil.trimIndex(sql);
		if (index[0] == index[1]) {
			throw new ArgumentException("sql is empty!");
		}
		if (param != null) {
			// The rebuilt parameter starts empty and is filled one position at a time through
			// Paramtor.setNewParamValue, so expanded list elements get their own slots.
			if (ReflectUtil.isArray(param) || param instanceof List<?>) {
				newParam = new ArrayList<Object>();
			} else if (param instanceof Set<?>) {
				// A Set that reaches this point (one with several elements whose SQL has more than
				// one marker) is refused as the whole parameter; paramIndexsSizeOne turns a Set
				// into a list before calling back.
				throw new ArgumentException("param can't be Set!");
			} else if (param instanceof Map<?, ?>) {
				newParam = new HashMap<String, Object>();
			}
		} else {
			newParam = null;
		}
		int i = index[0];
		int len = index[1];
		StringBuilder sqlNew = new StringBuilder(len - i);
		char c;
		boolean isString = false;
		boolean isDoubleQuoted = false;
		int paramIndex = 1;
		// Values are looked up by marker position in param; an expanded list shifts the bind positions.
		int expanded = 0;
		// Kept in a TreeMap so iteration follows ascending position, which is bind order.
		Map<Integer, Object[]> paramIndexs = new TreeMap<Integer, Object[]>();
		boolean inParamTypeIn = false;
		// ":name" and "?" are in params, "!name" out params, ":!name" and "?!" in/out params
		while (i < len) {
			c = sql.charAt(i);
			// Inside a single-quoted literal everything is copied; a doubled quote such as 'it''s'
			// closes and at once reopens the literal, so both quotes survive.
			if (isString) {
				if (c == '\'') {
					isString = false;
				}
				sqlNew.append(c);
			} else if (isDoubleQuoted) {
				if (c == '\"') {
					isDoubleQuoted = false;
				}
				sqlNew.append(c);
			} else {
				if (c == '\'') {
					sqlNew.append('\'');
					isString = true;
				} else if (c == '\"') {
					sqlNew.append('\"');
					isDoubleQuoted = true;
				} else if (c == ':' && i + 1 < len && sql.charAt(i + 1) != '!') {
					// Blanks between ':' and the name are skipped; when no identifier character
					// follows, i steps back one so the i++ at the bottom lands on that character
					// again and nothing is lost.
					i = StringUtil.ltrimIndex(sql, i + 1);
					String paramName = null;
					if (Character.isJavaIdentifierPart(sql.charAt(i))) {
						int i1 = i;
						for (; ++i1 < len && Character.isJavaIdentifierPart(sql.charAt(i1));) {}
						paramName = sql.substring(i, i1);
					}
					if (paramName != null) {
						// Leaves i on the last character of the name, so the shared i++ moves past
						// it.
						i += paramName.length() - 1;
					} else {
						i--;
					}
					Object paramValue = Paramtor.getParamValue(paramIndex - expanded, paramName, param);
					if (ReflectUtil.isArray(paramValue) || paramValue instanceof List<?> || paramValue instanceof Set<?>) {
						// A collection value is allowed only directly after IN: "x in :ids" gets
						// parentheses added, while "x in (:ids)" reuses the existing bracket.
						int leftBracketIndex = getLeftBracketIndex(sqlNew);
						if (getInIndex(sqlNew, leftBracketIndex) != -1) {
							if (leftBracketIndex == -1) {
								sqlNew.append("(");
							}
							List<?> paramList = null;
							if (ReflectUtil.isArray(paramValue)) {
								paramList = CollectionUtil.arrayToList((Object[]) paramValue);
							} else if (paramValue instanceof Set<?>) {
								paramList = CollectionUtil.setToList((Set<?>) paramValue);
							} else {
								paramList = (List<?>) paramValue;
							}
							for (int j = 0; j < paramList.size(); j++) {
								Object p = paramList.get(j);
								String paramName1 = null;
								// With a Map parameter each element gets its own key, e.g.
								// {ids:[5,6]} becomes ids_0=5 and ids_1=6 at positions 1 and 2, so
								// the entries do not overwrite one another in the new map.
								if (param instanceof Map<?, ?>) {
									paramName1 = paramName + "_" + j;
								} else {
									paramName1 = paramName;
								}
								Paramtor.setNewParamValue(paramIndex, paramName1, newParam, p);
								paramIndexs.put(paramIndex, new Object[] {
									inParamType, paramName1
								});
								sqlNew.append("?");
								if (j != paramList.size() - 1) {
									sqlNew.append(",");
								}
								paramIndex++;
							}
							if (leftBracketIndex == -1) {
								sqlNew.append(")");
							}
							// Marks the result as containing an expanded IN list.
							inParamTypeIn = true;
							expanded += paramList.size() - 1;
						} else {
							throw new ArgumentException("paramIndex:" + paramIndex + ",paramName:" + paramName + ",paramValue:" + paramValue
								+ ",paramValue is complex type but didn't exist 'in' keyword!");
						}
					} else {
						Paramtor.setNewParamValue(paramIndex, paramName, newParam, paramValue);
						paramIndexs.put(paramIndex, new Object[] {
							inParamType, paramName
						});
						sqlNew.append('?');
						paramIndex++;
					}
				} else if (c == '!' && i + 1 < len) {
					int nameIndex = StringUtil.ltrimIndex(sql, i + 1);
					// "!=" (with optional blanks between) is the not-equal operator, so it is
					// copied verbatim rather than taken as an out parameter; i then jumps to the
					// '='.
					if (sql.charAt(nameIndex) == '=') {
						sqlNew.append(sql.substring(i, nameIndex + 1));
					} else {
						String paramName = null;
						if (Character.isJavaIdentifierPart(sql.charAt(nameIndex))) {
							int i1 = nameIndex;
							for (; ++i1 < len && Character.isJavaIdentifierPart(sql.charAt(i1));) {}
							paramName = sql.substring(nameIndex, i1);
						}
						if (paramName != null) {
							nameIndex += paramName.length() - 1;
						} else {
							nameIndex--;
						}
						Paramtor.setNewParamValue(paramIndex, paramName, newParam, Paramtor.getParamValue(paramIndex - expanded, paramName, param));
						paramIndexs.put(paramIndex, new Object[] {
							outParamType, paramName
						});
						sqlNew.append('?');
						paramIndex++;
					}
					i = nameIndex;
				} else if (c == ':' && i + 1 < len && sql.charAt(i + 1) == '!' && i + 1 + 1 < len) {
					i = StringUtil.ltrimIndex(sql, i + 1 + 1);
					String paramName = null;
					if (Character.isJavaIdentifierPart(sql.charAt(i))) {
						int i1 = i;
						for (; ++i1 < len && Character.isJavaIdentifierPart(sql.charAt(i1));) {}
						paramName = sql.substring(i, i1);
					}
					if (paramName != null) {
						i += paramName.length() - 1;
					} else {
						i--;
					}
					Paramtor.setNewParamValue(paramIndex, paramName, newParam, Paramtor.getParamValue(paramIndex - expanded, paramName, param));
					paramIndexs.put(paramIndex, new Object[] {
						inOutParamType, paramName
					});
					sqlNew.append('?');
					paramIndex++;
				} else if (c == '?' && i + 1 < len && sql.charAt(i + 1) == '!') {
					// "?!" is a positional in/out marker; the '!' is consumed by advancing i one
					// extra step.
					Paramtor.setNewParamValue(paramIndex, null, newParam, Paramtor.getParamValue(paramIndex - expanded, null, param));
					paramIndexs.put(paramIndex, new Object[] {
						inOutParamType, null
					});
					sqlNew.append('?');
					paramIndex++;
					i = i + 1;
				} else if (c == '?') {
					Object paramValue = Paramtor.getParamValue(paramIndex - expanded, null, param);
					// Same IN-list expansion as for named markers, but each element keeps a null
					// name because binding is purely positional.
					if (ReflectUtil.isArray(paramValue) || paramValue instanceof List<?> || paramValue instanceof Set<?>) {
						int leftBracketIndex = getLeftBracketIndex(sqlNew);
						if (getInIndex(sqlNew, leftBracketIndex) != -1) {
							if (leftBracketIndex == -1) {
								sqlNew.append("(");
							}
							List<?> paramList = null;
							if (ReflectUtil.isArray(paramValue)) {
								Object[] array = (Object[]) paramValue;
								List<Object> arrayList = new ArrayList<Object>();
								for (Object p : array) {
									arrayList.add(p);
								}
								paramList = arrayList;
							} else if (paramValue instanceof Set<?>) {
								paramList = CollectionUtil.setToList((Set<?>) paramValue);
							} else {
								paramList = (List<?>) paramValue;
							}
							for (int j = 0; j < paramList.size(); j++) {
								Paramtor.setNewParamValue(paramIndex, null, newParam, paramList.get(j));
								paramIndexs.put(paramIndex, new Object[] {
									inParamType, null
								});
								sqlNew.append("?");
								if (j != paramList.size() - 1) {
									sqlNew.append(",");
								}
								paramIndex++;
							}
							if (leftBracketIndex == -1) {
								sqlNew.append(")");
							}
							inParamTypeIn = true;
							expanded += paramList.size() - 1;
						} else {
							throw new ArgumentException("paramIndex:" + paramIndex + ",paramName:" + null + ",paramValue:" + paramValue
								+ ",paramValue is complex type but didn't exist 'in' keyword!");
						}
					} else {
						Paramtor.setNewParamValue(paramIndex, null, newParam, paramValue);
						paramIndexs.put(paramIndex, new Object[] {
							inParamType, null
						});
						sqlNew.append('?');
						paramIndex++;
					}
				} else if (c == '-' && i + 1 < len && '-' == sql.charAt(i + 1)) {
					// A -- comment is dropped up to its newline, which is written back as "\r\n"
					// so the following line does not join the code before the comment; with no
					// newline the rest of the text is dropped.
					i = i + 1;
					while (++i < len) {
						if ('\n' == sql.charAt(i)) {
							sqlNew.append("\r\n");
							break;
						}
					}
				} else if (c == '/' && i + 1 < len && '*' == sql.charAt(i + 1)) {
					i = i + 1;
					while (++i < len) {
						if ('*' == sql.charAt(i) && i + 1 < len && '/' == sql.charAt(i + 1)) {
							i = i + 1;
							break;
						}
					}
				} else {
					sqlNew.append(c);
				}
			}
			i++;
		}
		// The original param is kept only when exactly one position results, no IN list was
		// expanded and param is an array or list, e.g. "id = ?" with [7]; in every other case the
		// rebuilt object is returned.
		Object newParam2 = param;
		if (paramIndexs.size() != 1 || inParamTypeIn || (!ReflectUtil.isArray(param) && !(param instanceof List<?>))) {
			newParam2 = newParam;
		}
		SqlInfo sqlInfo = new SqlInfo(sqlNew.toString(), paramIndexs, newParam2);
		sqlInfo.setInParamTypeIn(inParamTypeIn);
		return sqlInfo;
	};

	public static SqlInfo parse(String sql, Object param) {
		return parse(sql, param, false);
	}

	/**
	 * Wraps param as the single element of a new list so that one marker receives the whole
	 * collection; a Set is first turned into a list.
	 */
	public static SqlInfo paramIndexsSizeOne(String sql, Object param) {
		if (param instanceof Set<?>) {
			param = CollectionUtil.setToList((Set<?>) param);
		}
		List<Object> paramList = new ArrayList<Object>();
		paramList.add(param);
		return parse(sql, paramList, true);
	};

	/**
	 * Returns the position of '(' when the builder ends with '(' followed only by blanks,
	 * otherwise -1; e.g. "x in (" gives 5 and "x in " gives -1.
	 */
	public static int getLeftBracketIndex(StringBuilder sb) {
		int i = sb.length() - 1;
		char c;
		while (i > 0) {
			c = sb.charAt(i);
			if (c == '(') {
				return i;
			} else if (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
				i--;
				continue;
			}
			return -1;
		}
		return -1;
	}

	/**
	 * Walks back from just before the bracket (or from the end), skipping blanks, and returns the
	 * position of the 'n' when the text there is "in" or "IN" preceded by a blank; e.g. "x in ("
	 * with bracket 5 returns 3. Any other word gives -1.
	 */
	public static int getInIndex(StringBuilder sb, int leftBracketIndex) {
		int i = leftBracketIndex == -1 ? sb.length() : leftBracketIndex;
		i--;
		char c1;
		while (i > 0) {
			c1 = sb.charAt(i);
			if ((c1 == 'n' || c1 == 'N') && i > 1) {
				c1 = sb.charAt(i - 1);
				if ((c1 == 'i' || c1 == 'I')) {
					c1 = sb.charAt(i - 2);
					if (c1 == ' ' || c1 == '\t' || c1 == '\r' || c1 == '\n') {
						return i;
					} else {
						return -1;
					}
				} else {
					return -1;
				}
			} else if (c1 == ' ' || c1 == '\t' || c1 == '\r' || c1 == '\n') {
				i--;
			} else {
				return -1;
			}
		}
		return -1;
	}

	/**
	 * Runs the same quote-aware scan as parse but only strips comments, leaving every placeholder
	 * marker as written.
	 */
	public static String clearSqlNote(String sql) {
		int[] index = StringUtil.trimIndex(sql);
		if (index[0] == index[1]) {
			throw new ArgumentException("sql is empty!");
		}
		int i = index[0];
		int len = index[1];
		StringBuilder sqlNew = new StringBuilder(len - i);
		char c;
		boolean isString = false;
		boolean isDoubleQuoted = false;
		while (i < len) {
			c = sql.charAt(i);
			if (isString) {
				if (c == '\'') {
					isString = false;
				}
				sqlNew.append(c);
			} else if (isDoubleQuoted) {
				if (c == '\"') {
					isDoubleQuoted = false;
				}
				sqlNew.append(c);
			} else {
				if (c == '\'') {
					sqlNew.append('\'');
					isString = true;
				} else if (c == '\"') {
					sqlNew.append('\"');
					isDoubleQuoted = true;
				} else if (c == '-') {
					if (i + 1 < len && '-' == sql.charAt(i + 1)) {
						i = i + 1;
						while (++i < len) {
							if ('\n' == sql.charAt(i)) {
								sqlNew.append("\r\n");
								break;
							}
						}
						i++;
						continue;
					}
					sqlNew.append('-');
				} else if (c == '/') {
					if (i + 1 < len && '*' == sql.charAt(i + 1)) {
						i = i + 1;
						while (++i < len) {
							if ('*' == sql.charAt(i) && i + 1 < len && '/' == sql.charAt(i + 1)) {
								i = i + 1;
								break;
							}
						}
						i++;
						continue;
					}
					sqlNew.append('/');
				} else {
					sqlNew.append(c);
				}
			}
			i++;
		}
		return sqlNew.toString();
	};

	/**
	 * Name-only pass: records {typeCode, name} for each marker without reading any values, so an
	 * IN-list marker counts as one position here, unlike in the value-aware parse.
	 */
	public static SqlInfo parse(String sql) {
		int[] index = StringUtil.trimIndex(sql);
		if (index[0] == index[1]) {
			throw new ArgumentException("sql is empty!");
		}
		int i = index[0];
		int len = index[1];
		StringBuilder sqlNew = new StringBuilder(len - i);
		char c;
		boolean isString = false;
		boolean isDoubleQuoted = false;
		int paramIndex = 1;
		Map<Integer, Object[]> paramNameMap = new TreeMap<Integer, Object[]>();
		// ":name" and "?" are in params, "!name" out params, ":!name" and "?!" in/out params
		while (i < len) {
			c = sql.charAt(i);
			if (isString) {
				if (c == '\'') {
					isString = false;
				}
				sqlNew.append(c);
			} else if (isDoubleQuoted) {
				if (c == '\"') {
					isDoubleQuoted = false;
				}
				sqlNew.append(c);
			} else {
				if (c == '\'') {
					sqlNew.append('\'');
					isString = true;
				} else if (c == '\"') {
					sqlNew.append('\"');
					isDoubleQuoted = true;
				} else if (c == ':' && i + 1 < len && sql.charAt(i + 1) != '!') {
					i = StringUtil.ltrimIndex(sql, i + 1);
					String paramName = null;
					if (Character.isJavaIdentifierPart(sql.charAt(i))) {
						int i1 = i;
						for (; ++i1 < len && Character.isJavaIdentifierPart(sql.charAt(i1));) {}
						paramName = sql.substring(i, i1);
					}
					if (paramName != null) {
						i += paramName.length() - 1;
					} else {
						i--;
					}
					paramNameMap.put(paramIndex, new Object[] {
						inParamType, paramName
					});
					sqlNew.append('?');
					paramIndex++;
				} else if (c == '!' && i + 1 < len) {
					int nameIndex = StringUtil.ltrimIndex(sql, i + 1);
					if (sql.charAt(nameIndex) == '=') {
						sqlNew.append(sql.substring(i, nameIndex + 1));
					} else {
						String paramName = null;
						if (Character.isJavaIdentifierPart(sql.charAt(nameIndex))) {
							int i1 = nameIndex;
							for (; ++i1 < len && Character.isJavaIdentifierPart(sql.charAt(i1));) {}
							paramName = sql.substring(nameIndex, i1);
						}
						if (paramName != null) {
							nameIndex += paramName.length() - 1;
						} else {
							nameIndex--;
						}
						paramNameMap.put(paramIndex, new Object[] {
							outParamType, paramName
						});
						sqlNew.append('?');
						paramIndex++;
					}
					i = nameIndex;
				} else if (c == ':' && i + 1 < len && sql.charAt(i + 1) == '!' && i + 1 + 1 < len) {
					i = StringUtil.ltrimIndex(sql, i + 1 + 1);
					String paramName = null;
					if (Character.isJavaIdentifierPart(sql.charAt(i))) {
						int i1 = i;
						for (; ++i1 < len && Character.isJavaIdentifierPart(sql.charAt(i1));) {}
						paramName = sql.substring(i, i1);
					}
					if (paramName != null) {
						i += paramName.length() - 1;
					} else {
						i--;
					}
					paramNameMap.put(paramIndex, new Object[] {
						inOutParamType, paramName
					});
					sqlNew.append('?');
					paramIndex++;
				} else if (c == '?' && i + 1 < len && sql.charAt(i + 1) == '!') {
					paramNameMap.put(paramIndex, new Object[] {
						inOutParamType, null
					});
					sqlNew.append('?');
					paramIndex++;
					i = i + 1;
				} else if (c == '?') {
					paramNameMap.put(paramIndex, new Object[] {
						inParamType, null
					});
					sqlNew.append('?');
					paramIndex++;
				} else if (c == '-' && i + 1 < len && '-' == sql.charAt(i + 1)) {
					i = i + 1;
					while (++i < len) {
						if ('\n' == sql.charAt(i)) {
							sqlNew.append("\r\n");
							break;
						}
					}
				} else if (c == '/' && i + 1 < len && '*' == sql.charAt(i + 1)) {
					i = i + 1;
					while (++i < len) {
						if ('*' == sql.charAt(i) && i + 1 < len && '/' == sql.charAt(i + 1)) {
							i = i + 1;
							break;
						}
					}
				} else {
					sqlNew.append(c);
				}
			}
			i++;
		}
		return new SqlInfo(sqlNew.toString(), paramNameMap);
	};

	/**
	 * Wraps the query as a subquery under SELECT COUNT(1) aliased TOTALSIZE.
	 */
	public static String getTotalSizeSql(int dbType, String sql) {
		StringBuilder sb;
		switch (dbType) {
			case DBConfig.MSSQL:
				// For DBConfig.MSSQL the text from the ORDER BY onward is cut off first, so the count
				// subquery carries no ORDER BY.
				int index = getLastOrderByIndex(sql);
				if (index == -1) {
					sb = new StringBuilder(sql.length() + 43);
					sb.append("SELECT COUNT(1) TOTALSIZE FROM(\r\n");
					sb.append(sql);
					sb.append("\r\n)MYTABLE");
				} else {
					sb = new StringBuilder(index + 43);
					sb.append("SELECT COUNT(1) TOTALSIZE FROM(\r\n");
					String s = sql.substring(0, index);
					sb.append(s);
					sb.append("\r\n)MYTABLE");
				}
				break;
			default:
				sb = new StringBuilder(sql.length() + 43);
				sb.append("SELECT COUNT(1) TOTALSIZE FROM(\r\n");
				sb.append(sql);
				sb.append("\r\n)MYTABLE");
				break;
		}
		return sb.toString();
	};

	/**
	 * Returns SQL with paging placeholders whose order the caller must follow, e.g. page 3 of size
	 * 10 binds 20,10 for DBConfig.MYSQL and SQLITE, 10 then 20 for DB2, and 30 then 20 for ORACLE
	 * and the default.
	 */
	public static String getPageSql(int dbType, String sql) {
		StringBuilder sb;
		switch (dbType) {
			case DBConfig.MYSQL:
				sb = new StringBuilder(sql.length() + 36);
				sb.append("SELECT * FROM(\r\n");
				sb.append(sql);
				sb.append("\r\n)MYTABLE LIMIT ?,?");
				break;
			case DBConfig.ORACLE:
				sb = new StringBuilder(sql.length() + 110);
				sb.append("SELECT * FROM(\r\n");
				sb.append("SELECT MYTABLE.*, ROWNUM AS MYROWNUM FROM");
				sb.append("(\r\n");
				sb.append(sql);
				sb.append("\r\n");
				sb.append(")MYTABLE\r\n");
				sb.append(")WHERE MYROWNUM <= ? and MYROWNUM > ?");
				break;
			case DBConfig.MSSQL:
				int index = getLastOrderByIndex(sql);
				// Without an ORDER BY there is no column for ROW_NUMBER(), so the query comes back
				// unchanged and has no paging placeholders.
				if (index == -1) {
					return sql;
				}
				// The ORDER BY is moved into OVER(), using the column list with table prefixes
				// removed, and the inner query is cut before it; the caller binds the upper row
				// bound, then the lower.
				sb = new StringBuilder(index + 130);
				sb.append("SELECT * FROM (SELECT ROW_NUMBER() OVER(ORDER BY ");
				sb.append(getOrderByColum(sql, index));
				sb.append(") AS ROWNUM,MYTABLE.* FROM");
				sb.append("(\r\n");
				sb.append(sql.substring(0, index));
				sb.append("\r\n");
				sb.append(")MYTABLE)MYTABLE1 WHERE ROWNUM <= ? AND ROWNUM > ?");
				break;
			case DBConfig.SQLITE:
				sb = new StringBuilder(sql.length() + 36);
				sb.append("SELECT * FROM(\r\n");
				sb.append(sql);
				sb.append("\r\n)MYTABLE LIMIT ?,?");
				break;
			case DBConfig.DB2:
				sb = new StringBuilder(sql.length() + 43);
				sb.append("SELECT * FROM(\r\n");
				sb.append(sql);
				sb.append("\r\n)MYTABLE LIMIT ? OFFSET ?");
				break;
			default:
				sb = new StringBuilder(sql.length() + 110);
				sb.append("SELECT * FROM(\r\n");
				sb.append("SELECT MYTABLE.*, ROWNUM AS MYROWNUM FROM");
				sb.append("(\r\n");
				sb.append(sql);
				sb.append("\r\n");
				sb.append(")MYTABLE\r\n");
				sb.append(")WHERE MYROWNUM <= ? and MYROWNUM > ?");
				break;
		}
		return sb.toString();
	};

	/**
	 * Same shapes as getPageSql, but where the branch builds the bounds itself they are written as
	 * numbers: page 3 of size 10 gives "LIMIT 20,10" or "MYROWNUM <= 30 and MYROWNUM > 20".
	 * DBConfig.MSSQL and DB2 still end in '?' placeholders.
	 */
	public static String getPageSqlMybatis(Paging paging, String sql) {
		StringBuilder sb;
		switch (paging.getDBSystem()) {
			case DBConfig.MYSQL:
				sb = new StringBuilder(sql.length() + 50);
				sb.append("SELECT * FROM(\r\n");
				sb.append(sql);
				sb.append("\r\n)MYTABLE LIMIT " + (paging.getCurrentPageNo() - 1) * paging.getPageSize() + "," + paging.getPageSize());
				break;
			case DBConfig.ORACLE:
				sb = new StringBuilder(sql.length() + 110);
				sb.append("SELECT * FROM(\r\n");
				sb.append("SELECT MYTABLE.*, ROWNUM AS MYROWNUM FROM");
				sb.append("(\r\n");
				sb.append(sql);
				sb.append("\r\n");
				sb.append(")MYTABLE\r\n");
				sb.append(")WHERE MYROWNUM <= " + paging.getCurrentPageNo() * paging.getPageSize() + " and MYROWNUM > " + (paging.getCurrentPageNo() - 1)
					* paging.getPageSize());
				break;
			case DBConfig.MSSQL:
				int index = getLastOrderByIndex(sql);
				if (index == -1) {
					return sql;
				}
				sb = new StringBuilder(index + 130);
				sb.append("SELECT * FROM (SELECT ROW_NUMBER() OVER(ORDER BY ");
				sb.append(getOrderByColum(sql, index));
				sb.append(") AS ROWNUM,MYTABLE.* FROM");
				sb.append("(\r\n");
				sb.append(sql.substring(0, index));
				sb.append("\r\n");
				sb.append(")MYTABLE)MYTABLE1 WHERE ROWNUM <= ? AND ROWNUM > ?");
				break;
			case DBConfig.SQLITE:
				sb = new StringBuilder(sql.length() + 50);
				sb.append("SELECT * FROM(\r\n");
				sb.append(sql);
				sb.append("\r\n)MYTABLE LIMIT " + (paging.getCurrentPageNo() - 1) * paging.getPageSize() + "," + paging.getPageSize());
				break;
			case DBConfig.DB2:
				sb = new StringBuilder(sql.length() + 43);
				sb.append("SELECT * FROM(\r\n");
				sb.append(sql);
				sb.append("\r\n)MYTABLE LIMIT ? OFFSET ?");
				break;
			default:
				sb = new StringBuilder(sql.length() + 110);
				sb.append("SELECT * FROM(\r\n");
				sb.append("SELECT MYTABLE.*, ROWNUM AS MYROWNUM FROM");
				sb.append("(\r\n");
				sb.append(sql);
				sb.append("\r\n");
				sb.append(")MYTABLE\r\n");
				sb.append(")WHERE MYROWNUM <= " + paging.getCurrentPageNo() * paging.getPageSize() + " and MYROWNUM > " + (paging.getCurrentPageNo() - 1)
					* paging.getPageSize());
				break;
		}
		return sb.toString();
	};

	public static String getAfterRsSql(int dbType, String sql) {
		StringBuilder sb;
		switch (dbType) {
			case DBConfig.MYSQL:
				sb = new StringBuilder(sql.length() + 36);
				break;
			case DBConfig.ORACLE:
				sb = new StringBuilder(sql.length() + 36);
				sb.append("SELECT * FROM(\r\n");
				sb.append("SELECT MYTABLE.*, ROWNUM AS MYROWNUM FROM");
				sb.append("(\r\n");
				sb.append(sql);
				sb.append("\r\n");
				sb.append(")MYTABLE\r\n");
				// Wraps the query so rows are kept from a bound row number onward, with one '?' to
				// bind.
				sb.append(")WHERE MYROWNUM >= ? ");
				break;
			case DBConfig.MSSQL:
				// Same ROW_NUMBER() wrapper as getPageSql for DBConfig.MSSQL, with two bounds to bind.
				int index = getLastOrderByIndex(sql);
				if (index == -1) {
					return sql;
				}
				sb = new StringBuilder(index + 130);
				sb.append("SELECT * FROM (SELECT ROW_NUMBER() OVER(ORDER BY ");
				sb.append(getOrderByColum(sql, index));
				sb.append(") AS ROWNUM,MYTABLE.* FROM");
				sb.append("(\r\n");
				sb.append(sql.substring(0, index));
				sb.append("\r\n");
				sb.append(")MYTABLE)MYTABLE1 WHERE ROWNUM <= ? AND ROWNUM > ?");
				break;
			case DBConfig.SQLITE:
				sb = new StringBuilder(sql.length() + 36);
				break;
			case DBConfig.DB2:
				sb = new StringBuilder(sql.length() + 36);
				break;
			default:
				sb = new StringBuilder(sql.length() + 36);
				break;
		}
		return sb.toString();
	};

	/**
	 * Scans backwards outside quotes and parentheses and returns the position of the blank before an
	 * ORDER matched with BY, or -1; for "select a from t order by a" it returns 15.
	 */
	public static int getLastOrderByIndex(String sql) {
		char[] b = {
			'b', 'y'
		};
		char[] B = {
			'B', 'Y'
		};
		char[] order = {
			'o', 'r', 'd', 'e', 'r'
		};
		char[] ORDER = {
			'O', 'R', 'D', 'E', 'R'
		};
		char c;
		int i = sql.length() - 1;
		boolean isStr = false;
		boolean isDoubleQuoted = false;
		int index = -1;
		// False while matching "by", true while matching "order"; j indexes the keyword array from
		// its end.
		boolean byPre = false;
		int j = 1;
		int depth = 0;
		char c2;
		// scans backwards for "by", then for the "order" in front of it, outside of quotes and of a
		// subquery's or OVER clause's parentheses
		while (i >= 0) {
			c = sql.charAt(i);
			// Scanning backwards, a quoted span is entered at its closing quote and left at its
			// opening one.
			if (isStr) {
				if (c == '\'') {
					isStr = false;
				}
			} else if (isDoubleQuoted) {
				if (c == '\"') {
					isDoubleQuoted = false;
				}
			} else if (c == '\'') {
				byPre = false;
				isStr = true;
			} else if (c == '\"') {
				byPre = false;
				isDoubleQuoted = true;
			} else if (c == ')' || c == '(' || depth > 0) {
				depth += c == ')' ? 1 : c == '(' ? -1 : 0;
				byPre = false;
				j = 1;
			} else if (byPre == false) {
				if ((c == b[j]) || (c == B[j])) {
					// After the 'b', the character before it must be a blank; i is stepped onto it
					// here and the loop's i-- moves past it. Note that '\r' is not treated as a
					// blank in this scan.
					if (j == 0) {
						if (i == 0) {
							break;
						}
						i--;
						c2 = sql.charAt(i);
						if (c2 == ' ' || c2 == '\t' || c2 == '\n') {
							byPre = true;
							j = 4;
						} else {
							j = 1;
						}
					} else {
						j--;
					}
				} else {
					j = 1;
				}
			} else {
				// Any number of blanks is allowed between ORDER and BY, but only before matching
				// has begun on "order".
				if (j == 4 && (c == ' ' || c == '\t' || c == '\n')) {
					i--;
					continue;
				}
				if ((c == order[j]) || (c == ORDER[j])) {
					if (j == 0) {
						if (i == 0) {
							break;
						}
						i--;
						c2 = sql.charAt(i);
						if (c2 == ' ' || c2 == '\t' || c2 == '\n') {
							// The first match of the backward scan is the last ORDER BY.
							return i;
						} else {
							byPre = false;
							j = 1;
						}
					} else {
						j--;
					}
				} else {
					byPre = false;
					j = 1;
				}
			}
			i--;
		}
		return index;
	};

	/**
	 * Takes the text after the first "BY" from index onward, splits it on commas and drops a
	 * single "alias." prefix from each item; " order by t.a desc, b" becomes "a desc, b".
	 */
	public static StringBuilder getOrderByColum(String sql, int index) {
		sql = sql.substring(index, sql.length());
		sql = sql.substring(sql.toUpperCase().indexOf("BY") + 2, sql.length());
		String[] orderByStrs = sql.split(",");
		StringBuilder sb = new StringBuilder(sql.length());
		for (int i = 0; i < orderByStrs.length; i++) {
			String orderByStr = orderByStrs[i];
			String[] strs = orderByStr.split("\\.");
			if (strs.length == 2) {
				sb.append(strs[1]);
			} else {
				sb.append(strs[0]);
			}
			if (i + 1 < orderByStrs.length) {
				if (orderByStrs.length != 1) {
					sb.append(",");
				}
			}
		}
		return sb;
	};

	/**
	 * Returns true when a ';' appears outside single- and double-quoted text. Comment markers are
	 * not recognised, so a semicolon inside comment text also counts.
	 */
	public static boolean existSemicolon(String sql) {
		boolean existsemicolon = false;
		sql = sql.trim();
		int len = sql.length();
		char c;
		boolean isString = false;
		boolean isDoubleQuoted = false;
		for (int i = 0; i < len; i++) {
			c = sql.charAt(i);
			if (isString) {
				if (c == '\'') {
					isString = false;
				}
			} else if (isDoubleQuoted) {
				if (c == '\"') {
					isDoubleQuoted = false;
				}
			} else {
				if (c == '\'') {
					isString = true;
				} else if (c == '\"') {
					isDoubleQuoted = true;
				} else if (c == ';') {
					existsemicolon = true;
					break;
				}
			}
		}
		return existsemicolon;
	};

	/**
	 * Accepts "{call ...}" or "{? = call ...}" with any blanks between the parts, comparing the
	 * four keyword characters case-insensitively; e.g. "{? = CALL f(?)}" returns true and "{x =
	 * call f}" returns false.
	 */
	public static boolean isProc(String sql) {
		int[] index = StringUtil.trimIndex(sql);
		if (index[0] == index[1]) {
			throw new ArgumentException("sql is empty!");
		}
		int i = index[0];
		int len = index[1];
		int i1 = 6;
		// Text shorter than six characters after trimming cannot hold "{call" plus a name.
		if (i1 > len - i) {
			return false;
		}
		if (sql.charAt(i) != '{') {
			return false;
		}
		i++;
		boolean iscall = false;
		char c;
		while (i < len) {
			c = sql.charAt(i);
			if (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
				i++;
			} else if (c == '?') {
				// skip the "? =" of a function call
				i++;
				while (i < len) {
					c = sql.charAt(i);
					if (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
						i++;
					} else if (c == '=') {
						i++;
						break;
					} else {
						return false;
					}
				}
				if (i >= len) {
					return false;
				}
				break;
			} else {
				break;
			}
		}
		i = StringUtil.ltrimIndex(sql, i);
		int i2 = 4;
		if (i + i1 - 1 > len) {
			return false;
		}
		StringBuilder sb = new StringBuilder(i2);
		for (int j = 0; j < i2; j++) {
			sb.append(sql.charAt(i + j));
		}
		if (sb.toString().toUpperCase().equals("CALL")) {
			iscall = true;
		}
		return iscall;
	};

	/**
	 * Checks only that the trimmed text starts with the six letters SELECT in any case; a leading
	 * comment, a parenthesis or a WITH clause makes it return false.
	 */
	public static boolean isQuery(String sql) {
		int[] index = StringUtil.trimIndex(sql);
		if (index[0] == index[1]) {
			throw new ArgumentException("sql is empty!");
		}
		int i = index[0];
		int len = index[1];
		int i1 = 6;
		if (i1 > len - i) {
			return false;
		}
		StringBuilder sb = new StringBuilder(i1);
		for (int j = 0; j < i1; j++) {
			sb.append(sql.charAt(i + j));
		}
		if (sb.toString().toUpperCase().equals("SELECT")) {
			return true;
		} else {
			return false;
		}
	};
}
