package com.util;

import com.belraren.ArgumentException;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 参数检查工具
 * 
 */
public class ParamUtil {

	/**
	 * To check the params is null, empty or not. If the param is null or
	 * empty, throws an ArgumentException.
	 * 
	 * @param paramName
	 * @param paramValue
	 */
	public static void checkEmpty(String paramName, Object paramValue) {
		// paramName is validated first, so a bad name is reported even if the value is fine.
		if (paramName == null || "".equals(paramName)) {
			// paramName can not be null
			throw new ArgumentException(
					"Argument paramName can't null or empty!");
		}
		if (paramValue == null) {
			throw new ArgumentException(new StringBuilder(21 + paramName.length())
					.append("Argument (").append(paramName)
					.append(") is null !").toString());
		}
		if (paramValue instanceof CharSequence) {
			// if the param is a charsequence
			CharSequence charsequence = (CharSequence) paramValue;
			int index = 0;
			int length = charsequence.length();
			for (; index < length; index++) {
				char c = charsequence.charAt(index);
				// Only space, tab, CR and LF count as blank. Any other character, including form
				// feed, makes the value non-empty.
				if (c != 32 && c != 9 && c != 13 && c != 10) {
					// if has a char which is not white space and tab and CR
					// and LF
					break; // not empty
				}
			}
			if (index == length) {
				throw new ArgumentException(new StringBuilder(21 + paramName.length())
						.append("Argument (").append(paramName).append(") is empty!").toString());
			}
		} else if (paramValue.getClass().isArray()) {
			// if the param is an array
			if (Array.getLength(paramValue) == 0) {
				throw new ArgumentException(new StringBuilder(21 + paramName.length())
						.append("Argument (").append(paramName).append(") length is 0!").toString());
			}
		} else if (paramValue instanceof Map) {
			// if the param is a Map
			if (((Map<?, ?>) paramValue).isEmpty()) {
				throw new ArgumentException(new StringBuilder(22 + paramName.length())
						.append("Map Argument (").append(paramName).append(") size is 0!").toString());
			}
		} else if (paramValue instanceof Collection) {
			// if the param is a Collection
			if (((Collection<?>) paramValue).isEmpty()) {
				throw new ArgumentException(new StringBuilder(33 + paramName.length())
						.append("Collection Argument (").append(paramName)
						.append(") size is 0!").toString());
			}
		}

	}

	/**
	 * To check the params is null, empty or not. If the param is null or an
	 * empty charsequence, throws an ArgumentException.
	 * 
	 * @param paramName
	 * @param paramValue
	 */
	public static void checkParam(String paramName, Object paramValue) {
		if (paramName == null || "".equals(paramName)) {
			// paramName can not be null or empty
			throw new ArgumentException(
					"Argument paramName can't null or empty!");
		}
		if (paramValue == null) {
			throw new ArgumentException(new StringBuilder(19 + paramName.length())
					.append("Argument (").append(paramName).append(") is null !").toString());
		}
		// Unlike checkEmpty, only length 0 is rejected here, so "  " passes this check.
		if ((paramValue instanceof CharSequence)
				&& ((CharSequence) paramValue).length() == 0) {
			// if the param is a charsequence
			throw new ArgumentException(new StringBuilder(19 + paramName.length())
					.append("Argument (").append(paramName).append(") is empty!").toString());
		}

	}

	/**
	 * Check that param is not null.
	 * @param paramName
	 * @param param
	 */
	public static void checkNull(String paramName, Object param) {
		if (paramName == null || "".equals(paramName)) {
			// paramName can not be null
			throw new ArgumentException(
					"Argument paramName can't null or empty!");
		}
		if (param == null) {
			throw new ArgumentException(new StringBuilder(19 + paramName.length())
					.append("Argument (").append(paramName).append(") is null !").toString());
		}
	}

	/**
	 * Check array if exist null items.
	 * @param objs
	 * @return true if the array is null, empty or has a null item
	 */
	public static boolean existNull(Object[] objs) {
		// A null or empty array also counts as containing a null.
		if (objs == null || Array.getLength(objs) == 0) {
			return true;
		}
		for (Object obj : objs) {
			if (obj == null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Determine whether the target is empty or not,
	 * 
	 * @param target
	 *            the target that wants to determine
	 * @return the result
	 */
	public static boolean isEmpty(Object target) {
		if (target == null) { // null value is empty
			return true;
		}
		if (target instanceof CharSequence) { // charsequence is empty
			CharSequence cs = (CharSequence) target;
			int length = cs.length();
			for (int i = 0; i < length; i++) {
				char c = cs.charAt(i);
				if (c != 32 && c != 9 && c != 13 && c != 10) {
					return false;
				}
			}
			return true;
		}
		if (ReflectUtil.isArray(target)) { //  0 length array is empty
			return Array.getLength(target) == 0;
		}
		if (Enumeration.class.isInstance(target)) { // Enumeration that has no more element is empty
			Enumeration<?> en = (Enumeration<?>) target;
			return !en.hasMoreElements();
		}
		if (target instanceof Map) {   // empty map is empty
			return ((Map<?, ?>) target).isEmpty();
		}
		if (target instanceof Collection) {  // empty collection is empty
			return ((Collection<?>) target).isEmpty();
		}
		// Arrays are caught by reflection here, which covers primitive arrays of length 0.
		if (target.getClass().isArray() && Array.getLength(target) == 0) {
			return true;
		}
		if (target instanceof JSONObject) { // empty json object is empty
			return ((JSONObject) target).length() == 0;
		}
		if (target instanceof JSONArray) { // empty json array is empty
			return ((JSONArray) target).length() == 0;
		}

		return false;
	}

	/** 
	 * Return maximum element of int array.
	 * @param data
	 * @return the maximum
	 */
	public static int max(int[] data) {
		// data must be non-null and non-empty, or this throws ArrayIndexOutOfBoundsException.
		int max = data[0];
		for (int i = 1; i < data.length; i++) {
			if (data[i] > max) {
				max = data[i];
			}
		}
		return max;
	}

	/**
	 * Return minimum element of int array.
	 * @param data
	 * @return the minimum
	 */
	public static int min(int[] data) {
		int min = data[0];
		for (int i = 1; i < data.length; i++) {
			if (data[i] < min) {
				min = data[i];
			}
		}
		return min;
	}

	/**
	 * Return maximum element of collection.
	 * @param data
	 * @return the maximum, or null if the collection is null or empty
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object max(Collection data) {
		if (data == null || data.isEmpty()) {
			return null;
		}
		// The collection is copied so the caller's order is untouched. Elements must be mutually
		// Comparable and non-null, or sort throws.
		List dataList = new ArrayList(data);
		Collections.sort(dataList);
		return dataList.get(dataList.size() - 1);
	}

	/**
	 * Return maximum element of object array.
	 * @param data
	 * @return the maximum
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object max(Object[] data) {
		// Arrays.asList is a view, so sorting reorders the caller's array in place. A null or
		// empty array throws.
		List dataList = Arrays.asList(data);
		Collections.sort(dataList);
		return dataList.get(dataList.size() - 1);
	}

	/**
	 *  Return minimum element of object array.
	 * @param data
	 * @return the minimum
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object min(Object[] data) {
		// This sorts the caller's array in place through the view, the same as max(Object[]).
		List dataList = Arrays.asList(data);
		Collections.sort(dataList);
		return dataList.get(0);
	}

	/**
	 * Return minimum element of collection.
	 * @param data
	 * @return the minimum, or null if the collection is null or empty
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object min(Collection data) {
		if (data == null || data.isEmpty()) {
			return null;
		}
		List dataList = new ArrayList(data);
		Collections.sort(dataList);
		return dataList.get(0);
	}

}
