/*
 * Loads XML resources with dom4j and turns a parsed tree into plain Java collections. parse finds
 * the file through ResourceUtil, optionally relative to a class, and reads it with external
 * entities switched off. Every other method starts from that Document or its root element, and
 * nothing is cached, so each call reads the file again. The map and list builders walk the element
 * tree recursively, keyed either by absolute path or by element name. The overloads without a
 * class pass null.
 */
package com.util;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class XML {

	private static final Logger log = LoggerFactory.getLogger(XML.class);

	/**
	 * Parses the file anew on each call; a missing or malformed file surfaces as the project's
	 * RuntimeException thrown by parse.
	 */
	public static Element getRootElement(Class clazz, String filePath) {

		return parse(clazz, filePath).getRootElement();
	}

	public static Element getRootElement(String filePath) {

		return getRootElement(null, filePath);
	}

	/**
	 * Returns whatever dom4j's selectNodes finds in a freshly parsed document, so no match gives
	 * an empty list.
	 */
	public static List getElement(Class clazz, String filePath, String xpath) {

		return parse(clazz, filePath).selectNodes(xpath);
	}

	public static List getElement(String filePath, String xpath) {

		return getElement(null, filePath, xpath);
	}

	/**
	 * Builds a nested map keyed by each element's absolute path: a child with children of its own
	 * gets a new map filled recursively, and a leaf child maps to its text. For
	 * <a><b><c>1</c></b><d>2</d></a> the result is {/a/b={/a/b/c=1}, /a/d=2}. Siblings with the
	 * same name share a path, so the last one wins.
	 */
	public static Map getXMLMap(Element e, Map map) {

		Element el;

		if (e.elementIterator().hasNext()) {
			for (Iterator i = e.elementIterator(); i.hasNext();) {
				el = (Element) i.next();
				if (el.elementIterator().hasNext()) {

					Map newMap;

					try {
						// The nested map is created by ReflectUtil from the caller's map; any
						// failure is logged and rethrown as the project's RuntimeException.
						newMap = (Map) ReflectUtil.newInstance(map);
					} catch (Exception ex) {
						String lastInfo = "newInstance error by class:"
								+ map.getClass().getName() + "!";
						log.error(lastInfo, ex);
						throw new com.belraren.RuntimeException(lastInfo, ex);
					}

					map.put(el.getPath(), newMap);
					getXMLMap(el, newMap);
				} else {
					map.put(el.getPath(), el.getStringValue());
				}
			}
		} else {
			// An element with no child elements, such as a leaf root, is stored under its own
			// path, so a childless root yields one entry.
			map.put(e.getPath(), e.getStringValue());
			return map;
		}

		return map;
	}

	public static Map getXMLMap(Class clazz, String filePath, Map map) {

		return getXMLMap(XML.getRootElement(clazz, filePath), map);
	}

	public static Map getXMLMap(Class clazz, String filePath, boolean cache) {

		return getXMLMap(XML.getRootElement(clazz, filePath), new TreeMap());
	}

	public static Map getXMLMap(Class clazz, String filePath) {

		return getXMLMap(XML.getRootElement(clazz, filePath), new TreeMap());
	}

	public static Map getXMLMap(String filePath, Map map) {

		return getXMLMap(XML.getRootElement(filePath), map);
	}

	public static Map getXMLMap(String filePath) {

		return getXMLMap(XML.getRootElement(filePath), new TreeMap());
	}

	/**
	 * Flattens the tree into the one map given: only leaves are stored, under their absolute
	 * paths, and branches are recursed into. The example above gives {/a/b/c=1, /a/d=2}.
	 */
	public static Map getValueMap(Element e, Map map) {

		Element el;

		if (e.elementIterator().hasNext()) {
			for (Iterator i = e.elementIterator(); i.hasNext();) {
				el = (Element) i.next();
				if (el.elementIterator().hasNext()) {
					getValueMap(el, map);
				} else {
					map.put(el.getPath(), el.getStringValue());
				}
			}
		} else {
			map.put(e.getPath(), e.getStringValue());
			return map;
		}

		return map;
	}

	public static Map getValueMap(Class clazz, String filePath, Map map) {

		return getValueMap(XML.getRootElement(clazz, filePath), map);
	}

	public static Map getValueMap(Class clazz, String filePath) {

		return getValueMap(XML.getRootElement(clazz, filePath), new TreeMap());
	}

	public static Map getValueMap(String filePath, Map map) {

		return getValueMap(XML.getRootElement(filePath), map);
	}

	public static Map getValueMap(String filePath) {

		return getValueMap(XML.getRootElement(filePath), new TreeMap());
	}

	/**
	 * Same shape as getXMLMap but keyed by element name alone, so the example gives {b={c=1},
	 * d=2}, and same-named siblings overwrite each other.
	 */
	public static Map getNameValueMap(Element e, Map map) {

		Element el;

		if (e.elementIterator().hasNext()) {
			for (Iterator i = e.elementIterator(); i.hasNext();) {
				el = (Element) i.next();
				if (el.elementIterator().hasNext()) {

					Map newMap;

					try {
						// The nested map is built by reflection from the runtime class of map,
						// which therefore needs an accessible no-argument constructor.
						newMap = (Map) Class.forName(map.getClass().getName())
								.newInstance();
					} catch (Exception ex) {
						String lastInfo = "newInstance error by class:"
								+ map.getClass().getName() + "!";
						log.error(lastInfo, ex);
						throw new com.belraren.RuntimeException(lastInfo, ex);
					}

					map.put(el.getName(), newMap);
					getNameValueMap(el, newMap);
				} else {
					map.put(el.getName(), el.getStringValue());
				}
			}
		} else {
			map.put(e.getName(), e.getStringValue());
			return map;
		}

		return map;
	}

	public static Map getNameValueMap(String filePath, Map map) {

		return getNameValueMap(XML.getRootElement(filePath), map);
	}

	public static Map getNameValueMap(String filePath) {

		return getNameValueMap(XML.getRootElement(filePath), new TreeMap());
	}

	/**
	 * Collects leaf text depth first in document order; the example yields [1, 2], and branch
	 * elements add nothing of their own.
	 */
	public static List getValueList(Element e, List list) {

		Element el;

		if (e.elementIterator().hasNext()) {
			for (Iterator i = e.elementIterator(); i.hasNext();) {
				el = (Element) i.next();
				if (el.elementIterator().hasNext()) {
					getValueList(el, list);
				} else {
					list.add(el.getStringValue());
				}
			}
		} else {
			list.add(e.getStringValue());
			return list;
		}

		return list;
	}

	public static List getValueList(Class clazz, String filePath, List list) {

		return getValueList(XML.getRootElement(clazz, filePath), list);
	}

	public static List getValueList(Class clazz, String filePath) {

		return getValueList(XML.getRootElement(clazz, filePath), new ArrayList());
	}

	public static List getValueList(String filePath, List list) {

		return getValueList(XML.getRootElement(filePath), list);
	}

	public static List getValueList(String filePath) {

		return getValueList(XML.getRootElement(filePath), new ArrayList());
	}

	/**
	 * An expression with no match throws IndexOutOfBoundsException from get(0), and a first match
	 * that is not an Element fails the cast.
	 */
	public static String get(Class clazz, String filePath, String expression) {

		return ((Element) XML.getElement(clazz, filePath, expression)
				.get(0)).getStringValue();
	}

	public static String get(String filePath, String expression) {

		return XML.get(null, filePath, expression);
	}

	public static Document parse(Class clazz, String filePath) {

		SAXReader reader = new SAXReader();

		// do not resolve external entities
		try {
			reader.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			reader.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
		} catch (SAXException ex) {
			log.warn("xml parser feature not supported", ex);
		}

		URL url = ResourceUtil.getResource(clazz, filePath);

		// A missing resource fails here with its name; dom4j would throw a bare
		// NullPointerException for read(null).
		if (url == null) {
			throw new com.belraren.RuntimeException(" xml didn't exists Class:" + clazz + ",filePath:"
					+ filePath);
		}

		try {
			// A parse failure is logged with class and path and rethrown as the project's
			// RuntimeException, the same type used for a missing file.
			return reader.read(url);
		} catch (DocumentException ex) {
			log.error(
					"load xml element occurs error Class:{},filePath{},DocumentException:{}.",
					clazz, filePath, ex);
			throw new com.belraren.RuntimeException("load xml element occurs error Class:"
					+ clazz + ",filePath:" + filePath + ",DocumentException:"
					+ ex);
		}
	}

	public static Document parse(String filePath) {

		return parse(null, filePath);
	}

}
