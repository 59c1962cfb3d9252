package com.util;

import static org.junit.Assert.*;

import com.belraren.ArgumentException;
import java.io.*;
import java.util.*;
import org.junit.Test;

public class UtilTest {

	@Test
	public void calculatesParsesAndFormatsDates() {
		Date d = DateUtil.getDate("2020/01/31 10:00:00", Constant.DF6);
		assertEquals("2020/02/29 10:00:00", DateUtil.getDateString(DateUtil.addMonth(d, 1), Constant.DF6));
		assertEquals("2019/12/31", DateUtil.getDateString(DateUtil.addDay(d, -31), Constant.DF));
		Map<String, Object> add = new HashMap<>();
		add.put("year", 1);
		add.put("hour", "-2");
		assertEquals("2021/01/31 08:00:00", DateUtil.getDateString(DateUtil.add(d, add), Constant.DF6));
		Date later = DateUtil.getDate("2020/12/30 11:02:03", Constant.DF6);
		Map<String, Object> diff = DateUtil.minus(d, later);
		assertEquals(Arrays.asList(0, 10, 30, 1, 2, 3), Arrays.asList(diff.get("year"), diff.get("month"), diff.get("day"),
				diff.get("hour"), diff.get("minute"), diff.get("second")));
		assertEquals("10月", DateUtil.minusOutsetStr(d, later));
		assertEquals(334, DateUtil.minusDay(d, later));
		assertEquals(DateUtil.getDate("20200131", Constant.DF2), DateUtil.getDate(d, Constant.DF2));
		assertEquals(d.getTime(), DateUtil.Timestamp("2020/01/31 10:00:00", Constant.DF6).getTime());
		long before = System.currentTimeMillis();
		Date now = DateUtil.getDate(DateUtil.currentDate(), "yyyy/MM/dd HH:mm:ss.SSS");
		assertTrue(now.getTime() >= before && now.getTime() <= System.currentTimeMillis());
		try {
			DateUtil.getDate("31.01.2020", Constant.DF);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("31.01.2020"));
		}
	}

	@Test
	public void writesMoneyInCapitalsAndParsesNumberLists() {
		assertEquals("伍万\t捌仟玖佰肆拾捌元\t伍角陆分", NumberUtil.smallToBig("58948.56"));
		assertEquals("壹仟零壹元\t零角零分", NumberUtil.smallToBig("1001.00", true));
		assertArrayEquals(new int[] { 1, 2, 3 }, NumberUtil.ints("1, 2,3"));
		assertArrayEquals(new double[] { 1.5, -2 }, NumberUtil.doubles("1.5,-2"), 0);
		assertEquals("1,234.50", NumberUtil.format(1234.5, "#,##0.00"));
		assertTrue(NumberUtil.isInt("-5"));
		assertFalse(NumberUtil.isInt("5x"));
	}

	@Test
	public void writesMoneyInCapitalsAcrossZeroAndFullGroups() {
		assertEquals("壹亿\t元\t零角零分", NumberUtil.smallToBig("100000000.00", true));
		assertEquals("壹仟贰佰叁拾肆亿\t伍仟陆佰柒拾捌万\t玖仟零佰壹拾贰元\t", NumberUtil.smallToBig("123456789012.00"));
		assertEquals("壹万\t亿\t零壹万\t元\t零角零分", NumberUtil.smallToBig("1000000010000.00", true));
	}

	@Test
	public void copiesStreamsAndSerialisesObjects() throws Exception {
		ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
		assertEquals(list, IOUtil.writeToObj(IOUtil.read((Object) list)));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertEquals(5, IOUtil.write(new ByteArrayInputStream("ab\u000Bcd".getBytes()), out));
		InputStream in = new ByteArrayInputStream(out.toByteArray());
		assertEquals("ab\u000B", IOUtil.readLineAsString(in));
		assertEquals("cd", IOUtil.readLineAsString(in));
		assertNull(IOUtil.readLine(in));
		File f = File.createTempFile("io_", ".txt");
		FileUtil.write("text", f);
		assertEquals("text", FileUtil.readString(f.getPath()));
		f.delete();
		for (String name : new String[] { "a.txt", "README" }) {
			File t = new File(FileUtil.createTempFile(new ByteArrayInputStream("text".getBytes()), name));
			assertEquals("text", FileUtil.readString(t));
			t.delete();
		}
	}

	@Test
	public void checksParameters() {
		for (Object empty : new Object[] { null, " \t\r\n", new Object[0], new ArrayList(), new HashMap() }) {
			assertTrue(ParamUtil.isEmpty(empty));
			try {
				ParamUtil.checkEmpty("p", empty);
				fail();
			} catch (ArgumentException e) {
				assertTrue(e.getMessage().contains("(p)"));
			}
		}
		assertTrue(ParamUtil.isEmpty(new org.json.JSONObject()));
		assertFalse(ParamUtil.isEmpty("\fx"));
		ParamUtil.checkParam("p", " ");
		ParamUtil.checkEmpty("p", "x");
		try {
			ParamUtil.checkNull("p", null);
			fail();
		} catch (ArgumentException expected) {
		}
		assertTrue(ParamUtil.existNull(new Object[] { 1, null }));
		assertEquals(3, ParamUtil.max(new int[] { 1, 3, 2 }));
		assertEquals("a", ParamUtil.min(Arrays.asList("b", "a")));
	}

	@Test
	public void readsResourcesAndTypedProperties() {
		assertEquals(ResourceUtil.getResource("com/util/conf.properties"), ResourceUtil.getResource(UtilTest.class, "conf.properties"));
		PropertiesUtil p = new PropertiesUtil(UtilTest.class, "conf.properties");
		assertTrue(p.Boolean("flag"));
		assertEquals(42, p.Int("n"));
		assertEquals(9000000000L, p.Long("big"));
		assertEquals(1.5f, p.Float("f"), 0);
		assertArrayEquals(new long[] { 1, 2, 3 }, p.Longs("list"));
		assertEquals("42", new PropertiesUtil("com/util/conf.properties").confValue("n"));
		assertEquals("[big, f, flag, list, n]", PropertiesUtil.getMap("com/util/conf.properties").keySet().toString());
	}

	static StackTraceElement caller() {
		return ThrowableUtil.getCaller();
	}

	@Test
	public void describesThrowables() {
		long before = System.currentTimeMillis();
		String text = ThrowableUtil.toString(new ArgumentException("bad", new IOException("disk")));
		String stamp = text.substring(text.indexOf("datetime:") + 9, text.indexOf("\r\nmessage"));
		long at = DateUtil.getDate(stamp, "yyyy/MM/dd HH:mm:ss.SSS").getTime();
		assertTrue(stamp, at >= before && at <= System.currentTimeMillis());
		assertTrue(text, text.startsWith("errorKey:ArgumentException\r\nUUID:"));
		assertTrue(text, text.contains("\r\nmessage:bad\r\n"));
		assertTrue(text, text.contains("Caused by: java.io.IOException: disk"));
		assertTrue(ThrowableUtil.toString(new IllegalStateException()).startsWith("\r\nUUID:"));
		assertEquals("describesThrowables", caller().getMethodName());
	}
}
