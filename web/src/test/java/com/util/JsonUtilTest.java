/*
 * Checks JsonUtil turning JSON text into maps and lists, copying JSON and maps into Person beans,
 * and writing beans, maps and Paging back as JSON filtered by field names or dotted paths.
 */
package com.util;

import static org.junit.Assert.*;

import com.data.Paging;
import java.util.*;
import org.json.JSONObject;
import org.junit.Test;

public class JsonUtilTest {

	@Test
	public void parsesTextToMapsAndLists() {
		// With true the result is a TreeMap, and the toString comparisons below rely on its sorted
		// key order.
		Map m = JsonUtil.toMap("{\"a\":1,\"b\":[true,null,{\"c\":\"x\"}],\"d\":{\"e\":2.5}}", true);
		assertTrue(m instanceof TreeMap);
		assertEquals(1, m.get("a"));
		List b = (List) m.get("b");
		assertEquals(Boolean.TRUE, b.get(0));
		// A JSON null becomes the JsonUtil.NULL marker, not a Java null.
		assertSame(JsonUtil.NULL, b.get(1));
		assertEquals("x", ((Map) b.get(2)).get("c"));
		assertEquals(2.5, ((Number) ((Map) m.get("d")).get("e")).doubleValue(), 0);
		assertEquals(Arrays.asList(1, 2), JsonUtil.parse("[1,2]"));
		try {
			// Array text given to toMap throws a JsonException keyed "JsonException" whose message
			// holds the text.
			JsonUtil.toMap("[1]");
			fail();
		} catch (JsonUtil.JsonException e) {
			assertEquals("JsonException", e.getErrorKey());
			assertTrue(e.getMessage().contains("[1]"));
		}
	}

	@Test
	public void copiesJsonAndMapsIntoBeans() {
		// Quoted numbers convert to the field types, so "7" becomes 7L through Base's Long
		// argument and "30" becomes 30, and the dotted key "address.id" sets 9 on the nested
		// address.
		Person p = (Person) JsonUtil.copyProperties(Person.class, new JSONObject(
				"{\"id\":\"7\",\"name\":\"Ann\",\"age\":\"30\",\"address\":{\"city\":\"Rome\"},"
				+ "\"addresses\":[{\"id\":1,\"city\":\"Oslo\"},{\"id\":2,\"city\":\"Lima\"}],\"address.id\":9}"));
		assertEquals(7L, p.getId());
		assertEquals(Integer.valueOf(30), p.getAge());
		assertEquals("Rome", p.getAddress().getCity());
		assertEquals(Long.valueOf(9), p.getAddress().getId());
		assertEquals("Lima", p.getAddresses().get(1).getCity());

		List<Person> ps = JsonUtil.copyProperties(Person.class, JsonUtil.toList("[{\"name\":\"Bo\",\"address\":null}]"));
		assertEquals("Bo", ps.get(0).getName());
		// A JSON null for a bean field leaves it null.
		assertNull(ps.get(0).getAddress());
	}

	@Test
	public void filtersMapsByDottedPaths() {
		Person.Address a = new Person.Address();
		a.setCity("Rome");
		Map row = new HashMap();
		row.put("name", "Ann");
		row.put("address", a);
		// A dotted path filter writes one flat key, "address.city", whether the value is a bean or
		// a map.
		assertEquals("{address.city=Rome}", JsonUtil.toMap(JsonUtil.toJsonString(row, "address.city"), true).toString());
		row.put("address", Collections.singletonMap("city", "Oslo"));
		assertEquals("[{address.city=Oslo, name=Ann}]",
				JsonUtil.toList(JsonUtil.toJsonString(Arrays.asList(row), "[\"name\",\"address.city\"]"), true).toString());
	}

	@Test
	public void writesBeansAndPagingWithFilters() {
		Person p = (Person) JsonUtil.copyProperties(Person.class,
				"{\"id\":1,\"name\":\"Ann\",\"age\":3,\"address\":{\"id\":4,\"city\":\"Rome\"},\"addresses\":[{\"id\":5,\"city\":\"Oslo\"}]}");
		// In an object filter, "" keeps a field whole and an array names the fields kept inside a
		// nested bean or each list element, so the ids are dropped.
		assertEquals("{address={city=Rome}, addresses=[{city=Oslo}], name=Ann}", JsonUtil.toMap(JsonUtil.toJsonString(p,
				"{\"name\":\"\",\"address\":[\"city\"],\"addresses\":[\"city\"]}"), true).toString());
		assertEquals("{address.city=Rome, name=Ann}",
				JsonUtil.toMap(JsonUtil.toJsonString(p, "[\"name\",\"address.city\"]"), true).toString());

		Paging paging = new Paging();
		// Page size 1 with a total of 2 gives 2 pages, and refreshInit must run after these
		// setters for totalPageCount to be 2.
		paging.setPageSize(1);
		paging.setCurrentPageNo(2);
		paging.setTotalSize(2);
		paging.refreshInit();
		paging.setIsSqlQuery(false);
		paging.setPageList(Arrays.asList(p));
		// The filter applies to the pageList elements, while Paging's own fields such as
		// currentPageNo stay and dbAlias is left out.
		Map json = JsonUtil.toMap(JsonUtil.toJsonString(paging, "[\"name\"]"));
		assertEquals(2, json.get("currentPageNo"));
		assertEquals(2, json.get("totalPageCount"));
		assertFalse(json.containsKey("dbAlias"));
		assertEquals("[{name=Ann}]", json.get("pageList").toString());
	}
}
