/*
 * Adds a process-wide cache of parsed documents on top of the XML helpers, backed by a database
 * table XML that records which file paths have been loaded. load reads every recorded path, parses
 * each and swaps in a new cache map. The cache-aware getters look a document up by key, and on a
 * miss saveXmlFile parses it, stores it and inserts a row for its path. Overloads without a cache
 * flag default to true, and passing false parses the file directly as XML does. These static
 * methods hide XML's methods of the same signature, so calls through XMLUtil are cached while XML
 * stays uncached.
 */
package com.util;

import com.data.DBConfig;
import com.data.Dao;
import com.data.exception.DaoException;
import com.data.jdbcInstance.ConnFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.dom4j.Document;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 描述:内部XML文件处理类.
 * </p>
 */
public class XMLUtil extends XML {

	/**
	 * Maps a cache key to its parsed Document. It stays null until load runs, and every
	 * cache-enabled lookup dereferences it, so load must be called first.
	 */
	private static Map xmlFileMap;

	/**
	 * 日志记录器logger
	 */
	private static final Logger log = LoggerFactory.getLogger(XMLUtil.class);

	public static final String sqlFile = "com/util/xml/dao/sql.xml";

	public static void load() {

		log.info("init XMLUtil");

		// The new map is filled completely before it replaces xmlFileMap, and the synchronized
		// wrapper serializes each get, put and remove made later by saveXmlFile and deleteXmlFile.
		Map map = Collections.synchronizedMap(new TreeMap());

		try {

			Map params = new HashMap();

			// With "%%" the LIKE matches every non-null FILEPATH, so all recorded files are
			// loaded.
			params.put("filePath", "%%");

			List<Map> filePaths = Dao
					.dataList("SELECT A.XML_ID,A.FILEPATH FROM XML A WHERE A.FILEPATH LIKE :filePath ORDER BY A.FILEPATH",
							params);

			// The default connection is released right after the query, before any file is parsed.
			ConnFactory.closeConn(DBConfig.DEFAULT_DBALIAS);

			for (int i = 0; i < filePaths.size(); i++) {

				Map row = filePaths.get(i);

				try {
					// Rows hold only the file path, so each document is stored under its trimmed
					// bare path and parsed without a class; a file that fails to load is logged
					// and skipped while the rest still load.
					map.put(((String) row.get("FILEPATH")).trim(),
							parse(((String) row.get("FILEPATH")).trim()));
				} catch (Exception ex) {
					log.error("load xml file error!", ex);
				}
			}

		} catch (DaoException ex) {
			// If the query itself fails, the map stays empty but still replaces the old cache
			// below.
			log.error("init xml files (filePath in DB) error!", ex);
		}

		// Assigning the reference swaps the whole cache at once; code already holding the old map
		// keeps using it.
		if (xmlFileMap != null) {
			synchronized (xmlFileMap) {
				xmlFileMap = map;
			}
		} else {
			xmlFileMap = map;
		}
	}

	public static Map getXmlFileMap() {

		return xmlFileMap;
	}

	/**
	 * Cache key example: class com.app.Foo with path conf/a.xml gives com.app_conf/a.xml, and
	 * without a class the key is the path itself. A miss calls saveXmlFile, which parses, caches
	 * and records the file, and a DaoException from it is wrapped in the project's
	 * RuntimeException. The cached Document is shared, so every call returns the same root element
	 * object.
	 */
	public static Element getRootElement(Class clazz, String filePath,
			boolean cache) {

		Element element;

		if (cache) {

			// cache key: package name + "_" + file path
			String name;

			if (clazz != null) {
				String packageName = clazz.getPackage().getName();
				name = new StringBuilder(
						packageName.length() + 1 + filePath.length())
						.append(packageName).append("_").append(filePath)
						.toString();
			} else {
				name = filePath;
			}

			if (xmlFileMap.get(name) == null) {
				try {
					saveXmlFile(clazz, filePath);
				} catch (DaoException ex) {
					throw new com.belraren.RuntimeException(ex);
				}
			}

			// If saveXmlFile could not parse the file it removes the entry and rethrows the
			// parse error, so this line is not reached.
			element = ((Document) (xmlFileMap.get(name))).getRootElement();
		} else {
			element = parse(clazz, filePath).getRootElement();
		}

		return element;
	}

	public static Element getRootElement(Class clazz, String filePath) {

		return getRootElement(clazz, filePath, true);
	}

	public static Element getRootElement(String filePath, boolean cache) {

		return getRootElement(null, filePath, cache);
	}

	public static Element getRootElement(String filePath) {

		return getRootElement(null, filePath, true);
	}

	/**
	 * Uses the same key and miss handling as getRootElement, then runs the XPath on the cached
	 * Document instead of a fresh parse.
	 */
	public static List getElement(Class clazz, String filePath, String xpath,
			boolean cache) {

		List list;

		if (cache) {

			String name;

			if (clazz != null) {
				String packageName = clazz.getPackage().getName();
				name = new StringBuilder(
						packageName.length() + 1 + filePath.length())
						.append(packageName).append("_").append(filePath)
						.toString();
			} else {
				name = filePath;
			}

			if (xmlFileMap.get(name) == null) {

				try {
					saveXmlFile(clazz, filePath);

				} catch (DaoException ex) {
					throw new com.belraren.RuntimeException(ex);
				}
			}

			list = ((Document) (xmlFileMap.get(name))).selectNodes(xpath);
		} else {
			list = parse(clazz, filePath).selectNodes(xpath);
		}

		return list;
	}

	public static List getElement(Class clazz, String filePath, String xpath) {

		return getElement(clazz, filePath, xpath, true);
	}

	public static List getElement(String filePath, String xpath, boolean cache) {

		return getElement(null, filePath, xpath, cache);
	}

	public static List getElement(String filePath, String xpath) {

		return getElement(null, filePath, xpath, true);
	}

	public static Map getXMLMap(Class clazz, String filePath, Map map,
			boolean cache) {

		return getXMLMap(getRootElement(clazz, filePath, cache), map);
	}

	/**
	 * Unlike XML's method with this signature, the cache flag is honored here.
	 */
	public static Map getXMLMap(Class clazz, String filePath, boolean cache) {

		return getXMLMap(getRootElement(clazz, filePath, cache), new TreeMap());
	}

	public static Map getXMLMap(Class clazz, String filePath, Map map) {

		return getXMLMap(getRootElement(clazz, filePath, true), map);
	}

	public static Map getXMLMap(Class clazz, String filePath) {

		return getXMLMap(getRootElement(clazz, filePath, true), new TreeMap());
	}

	public static Map getXMLMap(String filePath, Map map, boolean cache) {

		return getXMLMap(getRootElement(null, filePath, cache), map);
	}

	public static Map getXMLMap(String filePath, Map map) {

		return getXMLMap(getRootElement(null, filePath, true), map);
	}

	public static Map getXMLMap(String filePath, boolean cache) {

		return getXMLMap(getRootElement(null, filePath, cache), new TreeMap());
	}

	public static Map getXMLMap(String filePath) {

		return getXMLMap(getRootElement(null, filePath, true), new TreeMap());
	}

	public static Map getValueMap(Class clazz, String filePath, Map map,
			boolean cache) {
		return getValueMap(getRootElement(clazz, filePath, cache), map);
	}

	public static Map getValueMap(Class clazz, String filePath, boolean cache) {

		return getValueMap(getRootElement(clazz, filePath, cache), new TreeMap());
	}

	public static Map getValueMap(Class clazz, String filePath, Map map) {

		return getValueMap(getRootElement(clazz, filePath, true), map);
	}

	public static Map getValueMap(Class clazz, String filePath) {

		return getValueMap(getRootElement(clazz, filePath, true), new TreeMap());
	}

	public static Map getValueMap(String filePath, Map map, boolean cache) {

		return getValueMap(getRootElement(null, filePath, cache), map);
	}

	public static Map getValueMap(String filePath, boolean cache) {

		return getValueMap(getRootElement(null, filePath, cache), new TreeMap());
	}

	public static Map getValueMap(String filePath, Map map) {

		return getValueMap(getRootElement(null, filePath, true), map);
	}

	public static Map getValueMap(String filePath) {

		return getValueMap(getRootElement(null, filePath, true), new TreeMap());
	}

	public static Map getNameValueMap(Class clazz, String filePath, Map map,
			boolean cache) {

		return getNameValueMap(getRootElement(clazz, filePath, cache), map);
	}

	public static Map getNameValueMap(Class clazz, String filePath,
			boolean cache) {

		return getNameValueMap(getRootElement(clazz, filePath, cache),
				new TreeMap());
	}

	public static Map getNameValueMap(String filePath, Map map, boolean cache) {

		return getNameValueMap(getRootElement(null, filePath, cache), map);
	}

	public static Map getNameValueMap(String filePath, boolean cache) {

		return getNameValueMap(getRootElement(null, filePath, cache),
				new TreeMap());
	}

	public static Map getNameValueMap(String filePath, Map map) {

		return getNameValueMap(getRootElement(null, filePath, true), map);
	}

	public static Map getNameValueMap(String filePath) {

		return getNameValueMap(getRootElement(null, filePath, true),
				new TreeMap());
	}

	public static List getValueList(Class clazz, String filePath, List list,
			boolean cache) {

		return getValueList(getRootElement(clazz, filePath, cache), list);
	}

	public static List getValueList(Class clazz, String filePath, boolean cache) {

		return getValueList(getRootElement(clazz, filePath, cache),
				new ArrayList());
	}

	public static List getValueList(Class clazz, String filePath, List list) {

		return getValueList(getRootElement(clazz, filePath, true), list);
	}

	public static List getValueList(Class clazz, String filePath) {

		return getValueList(getRootElement(clazz, filePath, true),
				new ArrayList());
	}

	public static List getValueList(String filePath, List list, boolean cache) {

		return getValueList(getRootElement(null, filePath, cache), list);
	}

	public static List getValueList(String filePath, List list) {

		return getValueList(getRootElement(null, filePath, true), list);
	}

	public static List getValueList(String filePath, boolean cache) {

		return getValueList(getRootElement(null, filePath, cache),
				new ArrayList());
	}

	public static List getValueList(String filePath) {

		return getValueList(getRootElement(null, filePath, true),
				new ArrayList());
	}

	public static String get(Class clazz, String filePath, String xpath,
			boolean cache) {
		// Returns the first match's string value; no match throws IndexOutOfBoundsException from
		// get(0).
		return ((Element) getElement(clazz, filePath, xpath, cache)
				.get(0)).getStringValue();
	}

	public static String get(Class clazz, String filePath, String xpath) {

		return get(clazz, filePath, xpath, true);
	}

	public static String get(String filePath, String xpath, boolean cache) {

		return get(null, filePath, xpath, cache);
	}

	public static String get(String filePath, String xpath) {

		return get(null, filePath, xpath, true);
	}


	/**
	 * Computes the same key as the lookups, parses and caches the document, then records its path
	 * in the table. The row holds only filePath, not the package-prefixed key, so load later
	 * restores it under the bare path.
	 */
	protected static void saveXmlFile(Class clazz, String filePath)
			throws DaoException {

		String name;

		if (clazz != null) {
			String packageName = clazz.getPackage().getName();
			name = new StringBuilder(packageName.length() + 1
					+ filePath.length()).append(packageName).append("_")
					.append(filePath).toString();
		} else {
			name = filePath;
		}

		// The id is drawn before the existence check, so it is used up even when no row is
		// inserted.
		Long objectId = IDUtil.getNextMaxId("XML");
		Map params = new HashMap();

		params.put("filePath", filePath);
		params.put("xmlId", objectId);

		try {
			xmlFileMap.put(name, parse(clazz, filePath));

			// A row is inserted only if none holds this path yet, so the same file cached under
			// different classes does not add duplicate rows.
			if (Dao.dataList("SELECT * FROM XML WHERE FILEPATH=:filePath",
					params).size() == 0) {
				Dao.exec(
						"INSERT INTO XML(XML_ID,FILEPATH)VALUES(:xmlId,:filePath)",
						params);
			}

		} catch (com.belraren.RuntimeException ex) {
			if (xmlFileMap.get(name) != null) {
				xmlFileMap.remove(name);
			}
			throw ex;
		}

	}

	protected static void saveXmlFile(String filePath) throws DaoException {

		saveXmlFile(null, filePath);
	}

	/**
	 * Removes the table row and the cached document together, but only when the document is cached
	 * or exactly one row holds the path; a path with no cached entry and several rows is left
	 * untouched.
	 */
	protected static void deleteXmlFile(Class clazz, String filePath)
			throws DaoException {

		String name;

		if (clazz != null) {
			String packageName = clazz.getPackage().getName();
			name = new StringBuilder(packageName.length() + 1
					+ filePath.length()).append(packageName).append("_")
					.append(filePath).toString();
		} else {
			name = filePath;
		}

		Map params = new HashMap();

		params.put("filePath", filePath);

		if (xmlFileMap.get(name) != null
				|| Dao.dataList("SELECT * FROM XML WHERE FILEPATH=:filePath", params).size() == 1) {
			Dao.exec("DELETE FROM XML WHERE FILEPATH=:filePath", params);
			xmlFileMap.remove(name);
		}

	}

	protected static void deleteXmlFile(String filePath) throws DaoException {

		deleteXmlFile(null, filePath);
	}

}
