package com.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.sql.Blob;
import java.sql.Clob;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class StringUtil {

	/**
	 * Text of any value: arrays (primitive ones too) element by element, Clob and Blob by their
	 * content, throwables with their stack trace; null stays null.
	 */
	public static String toString(Object obj) {
		if (obj == null) {
			return null;
		}
		if (obj instanceof Throwable) {
			return ThrowableUtil.toString((Throwable) obj);
		}
		if (obj.getClass().isArray()) {
			// The array is wrapped so that deepToString also takes primitive arrays; the outer
			// brackets are cut off again.
			String str = Arrays.deepToString(new Object[] { obj });
			return str.substring(1, str.length() - 1);
		}
		try {
			if (obj instanceof Clob) {
				return IOUtils.toString(((Clob) obj).getCharacterStream());
			}
			if (obj instanceof Blob) {
				// Bytes are read with the platform default charset, as BlobImpl writes them.
				return IOUtils.toString(((Blob) obj).getBinaryStream(), Charset.defaultCharset());
			}
		} catch (Exception e) {
			throw new com.belraren.RuntimeException(e);
		}
		return obj.toString();
	}

	public static String trim(String str) {
		return StringUtils.trim(str);
	}

	/**
	 * @return {index of the first non-blank char, index after the last non-blank char}; both are
	 *         equal for a blank string. Blank is space, tab, CR and LF.
	 */
	public static int[] trimIndex(String str) {
		int start = ltrimIndex(str, 0);
		int end = str.length();
		while (end > start && isBlank(str.charAt(end - 1))) {
			end--;
		}
		return new int[] { start, end };
	}

	/**
	 * @return index of the first non-blank char at or after from, or the length of str.
	 */
	public static int ltrimIndex(String str, int from) {
		while (from < str.length() && isBlank(str.charAt(from))) {
			from++;
		}
		return from;
	}

	private static boolean isBlank(char c) {
		return c == ' ' || c == '\t' || c == '\r' || c == '\n';
	}

	/**
	 * Last segment of a path sent by a browser, split on '/' and '\'; never null.
	 */
	public static String getFileName(String path) {
		return StringUtils.defaultString(FilenameUtils.getName(path));
	}

	/**
	 * File name for Content-disposition: URL-encoded for Internet Explorer and Edge, the raw UTF-8
	 * bytes for other browsers.
	 */
	public static String encodeFileName(HttpServletRequest request, String fileName) {
		String agent = request.getHeader("User-Agent");
		try {
			if (agent != null && (agent.contains("MSIE") || agent.contains("Trident") || agent.contains("Edge"))) {
				fileName = URLEncoder.encode(fileName, Constant.ENCODING).replace("+", "%20");
			} else {
				fileName = new String(fileName.getBytes(Constant.ENCODING), "ISO-8859-1");
			}
		} catch (UnsupportedEncodingException e) {
			throw new com.belraren.RuntimeException(e);
		}
		return "\"" + fileName + "\"";
	}

	public static String getCharacterEncoding(HttpServletRequest request) {
		String encoding = request.getCharacterEncoding();
		return encoding == null ? Constant.ENCODING : encoding;
	}

	/**
	 * Parameters of the query string of url, decoded.
	 */
	public static Map<String, String> getParamMap(String url) {
		Map<String, String> paramMap = new LinkedHashMap<String, String>();
		for (NameValuePair pair : URLEncodedUtils.parse(substringAfter(url, "?"), Charset.forName(Constant.ENCODING))) {
			paramMap.put(pair.getName(), pair.getValue());
		}
		return paramMap;
	}

	public static String substringAfter(String str, String separator) {
		return StringUtils.substringAfter(str, separator);
	}

	/**
	 * URL-encoded "k=v&..." of a parameter map; an array value gives one pair per element.
	 */
	public static String getQueryString(Map<String, Object> paramMap) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
			Object value = entry.getValue();
			for (Object v : value instanceof Object[] ? (Object[]) value : new Object[] { value }) {
				pairs.add(new BasicNameValuePair(entry.getKey(), String.valueOf(v)));
			}
		}
		return URLEncodedUtils.format(pairs, Constant.ENCODING);
	}
}
