/*
 * Checks XML's uncached reads of a classpath file and of parsed text as maps, lists and XPath
 * results, and XMLUtil's cache of parsed files.
 */
package com.util;

import static org.junit.Assert.*;

import java.util.*;
import org.dom4j.DocumentHelper;
import org.junit.Test;

public class XMLTest {
	/**
	 * A classpath path; the class-relative form ("conf.xml" with XMLTest.class) reaches the same
	 * file.
	 */
	static final String FILE = "com/util/conf.xml";

	@Test
	public void readsFilesAndTextToMapsListsAndXPath() throws Exception {
		assertEquals("root", XML.getRootElement(FILE).getName());
		assertEquals("main", XML.get(FILE, "root/db/name"));
		assertEquals("SELECT 1", XML.get(XMLTest.class, "conf.xml", "//sql[@id='q']"));
		assertEquals(2, XML.getElement(FILE, "/root/db/*").size());
		// getXMLMap nests elements under full path keys, while getValueMap flattens to the leaf
		// paths.
		assertEquals("{/root/db={/root/db/name=main, /root/db/size=3}, /root/sql=SELECT 1}", XML.getXMLMap(FILE).toString());
		assertEquals("{/root/db/name=main, /root/db/size=3, /root/sql=SELECT 1}", XML.getValueMap(FILE).toString());
		assertEquals("{db={name=main, size=3}, sql=SELECT 1}", XML.getNameValueMap(FILE).toString());
		assertEquals(Arrays.asList("main", "3", "SELECT 1"), XML.getValueList(FILE));
		assertEquals("{a=1, b={c=2}}", XML.getNameValueMap(
				DocumentHelper.parseText("<r><a>1</a><b><c>2</c></b></r>").getRootElement(), new TreeMap()).toString());
		assertEquals("3", XMLUtil.get(FILE, "root/db/size", false));
		assertEquals("{db={name=main, size=3}, sql=SELECT 1}", XMLUtil.getNameValueMap(XMLTest.class, "conf.xml", false).toString());
	}

	@Test
	public void cachesParsedFiles() {
		XMLUtil.load();
		// The same element object comes back twice, so the parsed file is cached rather than read
		// again.
		assertSame(XMLUtil.getRootElement(FILE), XMLUtil.getRootElement(FILE));
		assertEquals("main", XMLUtil.get(XMLTest.class, "conf.xml", "root/db/name"));
		// The path form and the class-relative form register under separate keys,
		// "com/util/conf.xml" and "com.util_conf.xml".
		assertTrue(XMLUtil.getXmlFileMap().keySet().containsAll(Arrays.asList(FILE, "com.util_conf.xml")));
		assertEquals("[main, 3, SELECT 1]", XMLUtil.getValueList(XMLTest.class, "conf.xml").toString());
	}
}
