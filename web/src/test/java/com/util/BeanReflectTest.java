/*
 * Exercises the reflection helpers on small nested bean classes: BeanUtil copies maps into beans,
 * including nested maps, lists and dotted keys, and flattens beans back into maps. ReflectUtil
 * picks overloads, converts values and reads generic type arguments. AnnotationUtil reads
 * annotation values from a class, a field, a method or a parameter. CollectionUtil adds, removes,
 * recases, sorts and converts collections and arrays.
 */
package com.util;

import static org.junit.Assert.*;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.util.*;
import org.junit.Test;

public class BeanReflectTest {

	@Test
	public void copiesMapsIntoBeansAndReadsThemBack() {
		assertTrue(BeanUtil.getBeanFieldMap(Person.class).keySet().containsAll(Arrays.asList("id", "name", "address", "addresses")));
		assertEquals("getName", BeanUtil.getBeanGetAndSetMethodMap(Person.class).get("getName").getName());
		// The input mixes types the bean does not declare: a string id, a Long age, a string for a
		// date, a nested map, a list of maps with a null element, and a dotted key that reaches
		// into the nested bean.
		Map data = new HashMap();
		data.put("id", "5");
		data.put("age", 41L);
		data.put("born", "0");
		data.put("address", Collections.singletonMap("city", "Rome"));
		data.put("addresses", new ArrayList(Arrays.asList(Collections.singletonMap("id", "8"), null)));
		data.put("address.id", 3);
		// Each value is converted to the field's type, so "5" becomes 5L, 41L becomes Integer 41
		// and "0" becomes the epoch Date; the null list element stays null.
		Person p = (Person) BeanUtil.copyProperties(Person.class, data);
		assertEquals(5L, p.getId());
		assertEquals(Integer.valueOf(41), p.getAge());
		assertEquals(new Date(0), p.getBorn());
		assertEquals("Rome", p.getAddress().getCity());
		assertEquals(Long.valueOf(3), p.getAddress().getId());
		assertEquals(Long.valueOf(8), p.getAddresses().get(0).getId());
		assertNull(p.getAddresses().get(1));

		BeanUtil.setValue(p, new HashMap(), new HashMap(), "address.city", "Oslo");
		BeanUtil.setValue(p, "name", "Ann");
		assertEquals("Oslo", BeanUtil.getValue(p.getAddress(), "city"));
		// Flattening turns the Date into its millisecond value 0L and reduces the nested address
		// to a map holding only its id, not its city.
		Map copy = (Map) BeanUtil.evictHibernate(p);
		assertEquals("Ann", copy.get("name"));
		assertEquals(0L, copy.get("born"));
		assertEquals(Collections.singletonMap("id", 3L), copy.get("address"));
	}

	/**
	 * Neither the static field made nor the getterless note shows up in the flattened map; only
	 * label does.
	 */
	public static class Counted {
		static int made;
		private String label;
		private String note;
		public String getLabel() { return label; }
		public void setLabel(String label) { this.label = label; }
	}

	@Test
	public void evictsBeansWithStaticOrGetterlessFields() {
		Counted c = new Counted();
		c.setLabel("a");
		assertEquals(Collections.singletonMap("label", "a"), BeanUtil.evictHibernate(c));
	}

	public static class Calc {
		public String f(Number n) { return "number " + n; }
		public String f(String s) { return "text " + s; }
	}

	@Test
	public void findsOverloadsCastsDataAndReadsGenerics() throws Exception {
		// The overload is chosen by the runtime type of the argument, so 5 goes to the Number
		// version and "x" to the String one.
		assertEquals("number 5", ReflectUtil.invokeMethod(new Calc(), "f", 5));
		assertEquals("text x", ReflectUtil.invokeMethod(new Calc(), "f", "x"));
		// A null parameter class gives null here instead of an exception.
		assertNull(ReflectUtil.getMethodReturnNull(Calc.class, "f", (Class) null));
		assertEquals(new StringBuilder("ab").toString(), ReflectUtil.newInstance(StringBuilder.class, "ab").toString());

		// dataCast converts strings to Long, Character, Boolean and BigDecimal, and a number to
		// String; BigDecimal keeps the scale of "1.50".
		assertEquals(12L, ReflectUtil.dataCast("12", Long.class));
		assertEquals("7", ReflectUtil.dataCast(7, String.class));
		assertEquals('x', ReflectUtil.dataCast("x", Character.class));
		assertEquals(Boolean.TRUE, ReflectUtil.dataCast("true", Boolean.class));
		assertEquals(new java.math.BigDecimal("1.50"), ReflectUtil.dataCast("1.50", java.math.BigDecimal.class));

		// Reads the list element type of addresses, the first type argument of Person's
		// superclass, and that of Integer's first generic interface, which is Integer.
		assertEquals(Person.Address.class, ReflectUtil.getGenericTypeField(Person.class, "addresses", 0));
		assertEquals(Long.class, ReflectUtil.getGenericSuperclass(Person.class, 0));
		assertEquals(Integer.class, ReflectUtil.getGenericInterface(Integer.class, 0));

		Person a = new Person();
		ReflectUtil.setFieldValue(a, "name", "Bo");
		Person b = (Person) ReflectUtil.copyProperties(Person.class, a);
		assertEquals("Bo", ReflectUtil.getFieldValue(b, "name"));

		// Equality here is loose: 5L equals "5", null equals JsonUtil.NULL, and int[] and long[]
		// with the same elements are equal.
		assertTrue(ReflectUtil.equals(5L, "5"));
		assertTrue(ReflectUtil.equals(null, JsonUtil.NULL));
		assertTrue(ReflectUtil.equals(new int[] { 1, 2 }, new long[] { 1, 2 }));
		assertFalse(ReflectUtil.equals(new int[] { 1 }, new int[] { 2 }));
		assertFalse(ReflectUtil.equals(1, "x"));
	}

	public static class Box<T> {
		public String put(T x) { return "box"; }
	}

	public static class IntBox extends Box<Integer> {
		private int n;
		public int getN() { return n; }
		public void setN(int n) { this.n = n; }
		public String put(Integer x) { return "int"; }
	}

	@Test
	public void setsPrimitivesAndCallsOverrides() {
		IntBox b = new IntBox();
		// The string "4" is converted to the primitive int field.
		ReflectUtil.setFieldValue(b, "n", "4");
		assertEquals(4, b.getN());
		ReflectUtil.invokeMethod(b, "setN", 5);
		assertEquals(5, b.getN());
		// A null argument still resolves to IntBox's own put(Integer) rather than the inherited
		// generic put.
		assertEquals("int", ReflectUtil.invokeMethod(b, "put", (Object) null));
	}

	@Retention(RetentionPolicy.RUNTIME)
	public @interface Tag {
		String value();
	}

	@Tag("class")
	public static class Tagged {
		@Tag("field")
		public String f;

		@Tag("method")
		public void m(@Tag("param") String a) {
		}
	}

	@Test
	public void readsAnnotationValues() throws Exception {
		Class[] paramTypes = { String.class };
		assertEquals("class", AnnotationUtil.getAnnotationValue(Tagged.class, Tag.class, "value"));
		assertEquals("field", AnnotationUtil.getAnnotationValue(Tagged.class, "f", Tag.class, "value"));
		assertEquals("method", AnnotationUtil.getAnnotationValue(Tagged.class, "m", paramTypes, Tag.class, "value"));
		// The last two numbers pick the parameter index and then the annotation index on that
		// parameter; out-of-range indexes throw ArgumentException, as checked below.
		assertEquals("param", AnnotationUtil.getAnnotationValue(Tagged.class, "m", paramTypes, 0, 0, "value"));
		Method m = Tagged.class.getMethod("m", String.class);
		try {
			AnnotationUtil.getParameterAnnotations(m, 1);
			fail();
		} catch (com.belraren.ArgumentException expected) {
		}
		try {
			AnnotationUtil.getParameterAnnotation(m, 0, 1);
			fail();
		} catch (com.belraren.ArgumentException expected) {
		}
	}

	@Test
	public void addsRemovesConvertsAndSortsCollections() {
		List list = new ArrayList();
		// With a null key, add appends to a list and returns the same list, puts the key on a map,
		// and returns a new, longer copy for an array.
		assertSame(list, CollectionUtil.add(list, null, "a"));
		Map map = new HashMap();
		CollectionUtil.add(map, "k", "v");
		assertEquals("v", map.get("k"));
		assertArrayEquals(new Object[] { "a", "b" }, (Object[]) CollectionUtil.add(new String[] { "a" }, null, "b"));
		CollectionUtil.remove(list, "a");
		CollectionUtil.remove(map, "k");
		assertTrue(list.isEmpty() && map.isEmpty());
		// arrayAdd joins an int[] and a String[] into one Object[], boxing the ints.
		assertArrayEquals(new Object[] { 1, "x" }, CollectionUtil.arrayAdd(new int[] { 1 }, new String[] { "x" }));
		assertEquals(3, CollectionUtil.getSize("abc"));

		map.put("aBc", "Mixed");
		map.put("DEF", new ArrayList(Collections.singletonList(new HashMap(Collections.singletonMap("gh", "y")))));
		map.put("ijk", 1);
		// Upper-casing keys reaches into the list of maps, so gh becomes GH as well.
		CollectionUtil.keyToUpperCase(map);
		assertEquals("{ABC=Mixed, DEF=[{GH=y}], IJK=1}", new TreeMap(map).toString());
		// Only string values are lower-cased; the integer 1 is left as it is, and sortMap returns
		// the keys in order.
		CollectionUtil.valueToLowerCase(map);
		assertEquals("{ABC=mixed, DEF=[{GH=y}], IJK=1}", CollectionUtil.sortMap(map).toString());
		// Keys are recased in the map getMap returns too, and an array value is carried over
		// unchanged.
		Map sorted = CollectionUtil.getMap();
		sorted.put("lo", new int[] { 1 });
		CollectionUtil.keyToUpperCase(sorted);
		assertArrayEquals(new int[] { 1 }, (int[]) sorted.get("LO"));

		// toList accepts object arrays, primitive arrays, other collections and a single value,
		// which becomes a one-element list.
		assertEquals(Arrays.asList("a", "b"), CollectionUtil.toList(new String[] { "a", "b" }));
		assertEquals(Arrays.asList(1, 2), CollectionUtil.toList(new int[] { 1, 2 }));
		assertEquals(Arrays.asList(1), CollectionUtil.toList(new TreeSet(Collections.singleton(1))));
		assertEquals(Arrays.asList(2), CollectionUtil.toList(2));
	}
}
