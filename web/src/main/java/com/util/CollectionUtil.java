/*
 * Static helpers that treat strings, collections, maps and arrays as interchangeable containers.
 * They measure them, add or remove elements, join arrays, and convert between lists, sets and
 * arrays. They also rewrite the case of string keys and values through nested structures. Each
 * method picks its case with instanceof checks in a fixed order, and arrays are detected and boxed
 * through ReflectUtil before being handled as Object arrays. Methods that grow an array return a
 * new array, so callers must use the returned value rather than the argument.
 */
package com.util;

import com.belraren.ArgumentException;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class CollectionUtil{
	/**
	 * Creates a new dynamic sized list.
	 * @return a new ArrayList
	 */
	public static List getList(){
		return new ArrayList();
	}

	/**
	 * The argument is only the initial capacity; the returned list is empty.
	 */
	public static List getList(int size){
		return new ArrayList(size);
	}

	/**
	 * Creates a new sorted set.
	 * @return a new TreeSet
	 */
	public static Set getSet(){
		return new TreeSet();
	}

	/**
	 * Creates a new sorted map.
	 * @return a new TreeMap
	 */
	public static Map getMap(){
		return new TreeMap();
	}

	/**
	 * Creates a new dynamic sized HashMap.
	 * @return a new HashMap
	 */
	public static Map getHashMap(){
		return new HashMap();
	}

	/**
	 * 定义数组长度 数组，元素计数，或者字符串的大小
	 * @param target : Object
	 */
	public static int getSize(Object target){
		int len = 0;
		// A null target counts as size zero rather than failing; any type not handled below raises
		// ArgumentException.
		if(target == null)
			return len;
		if(target instanceof CharSequence){
			return ((CharSequence) target).length();
		} else if(target instanceof Collection){
			return ((Collection) target).size();
		} else if(target instanceof Map){
			return ((Map) target).size();
		} else if(ReflectUtil.isArray(target)){
			return Array.getLength(target);
		}else{
			throw new ArgumentException("Argument can't be to detection!");
		}
	}

	/**
	 * 加入一个元素到集合
	 * @param target
	 * @param key
	 * @param value
	 */
	public static Object add(Object target, Object key, Object value){
		if(target == null)
			throw new ArgumentException("Argument is null !");
		// StringBuilder, Collection and Map targets are changed in place and returned; key is used
		// only in the Map case.
		if(target instanceof StringBuilder){
			((StringBuilder) target).append(value);
		}else if(target instanceof Collection){
			((Collection) target).add(value);
		}else if(target instanceof Map){
			((Map) target).put(key, value);
		}else if(ReflectUtil.isArray(target)){
			// Arrays cannot grow, so the elements are boxed and copied into a new array one slot
			// longer; for example [1, 2] with value 3 returns [1, 2, 3] and leaves the argument as
			// it was.
			Object[] arr = ReflectUtil.toObjectArray(target);
			Object[] array = new Object[arr.length + 1];
			CollectionUtil.arrayCopy(array, arr);
			array[arr.length] = value;
			target = array;
		}else{
			// Any other object is wrapped together with key and value into a three-element array.
			target = new Object[]{target, key, value};
		}
		return target;
	}

	/**
	 * 从集合中删除某个元素
	 * @param target
	 * @param value
	 */
	public static void remove(Object target, Object value){
		if(target == null)
			throw new ArgumentException("Argument is null !");
		// For a Map, the value is treated as the key whose entry is removed.
		if(target instanceof Collection)
			((Collection) target).remove(value);
		else if(target instanceof Map)
			((Map) target).remove(value);
		else{
			throw new ArgumentException("Argument can't be to detection!");
		}
	}

	public static Object[] totArray(String string, Object object){
		return new Object[]{string, object};
	}

	public static void arrayCopy(Object[] target, Object[] source){
		arrayCopy(target, 0, source);
	}

	/**
	 * target must hold at least targetPos plus source.length slots, otherwise an
	 * ArrayIndexOutOfBoundsException is thrown partway through the copy.
	 */
	public static void arrayCopy(Object[] target, int targetPos, Object[] source){
		for(int i = 0; i < source.length; i++){
			target[i + targetPos] = source[i];
		}
	}

	public static Object[] arrayAdd(Object o1, Object o2){
		Object[] arr1 = ReflectUtil.toObjectArray(o1);
		// An argument that toObjectArray turns into null contributes one null slot, so two such
		// arguments give a two-element array of nulls.
		if(arr1 == null)
			arr1 = new Object[1];
		Object[] arr2 = ReflectUtil.toObjectArray(o2);
		if(arr2 == null)
			arr2 = new Object[1];
		Object[] array = new Object[arr1.length + arr2.length];
		CollectionUtil.arrayCopy(array, arr1);
		// The second array is placed right after the first, so lengths 2 and 3 give a five-element
		// result.
		CollectionUtil.arrayCopy(array, arr1.length, arr2);
		return array;
	}

	public static Object upperLowerCase(Object target, boolean key, boolean up1, boolean value, boolean up2){
		// Empty targets are returned unchanged.
		if(ParamUtil.isEmpty(target))
			return target;
		if(target instanceof Map){
			Map map = (Map) target;
			// Null keys are dropped first, so their entries are lost from the map.
			map.keySet().removeIf(Objects::isNull);
			// Keys are iterated over a copy because renaming removes and puts entries, which would
			// break an iterator over the live key set.
			for(Object mapKey : new ArrayList(map.keySet())){
				Object mapValue = map.get(mapKey);
				String str;
				if(key && (mapKey instanceof String)){
					str = up1 ? ((String) mapKey).toUpperCase() : ((String) mapKey).toLowerCase();
					// The old key is removed before the renamed entry is put, so a key already in
					// the target case keeps its entry.
					map.remove(mapKey);
					map.put(str, mapValue);
					// The renamed key is carried forward so the value update below writes to the
					// new entry.
					mapKey = str;
				}
				if(value && (mapValue instanceof String)){
					map.put(mapKey, up2 ? ((String) mapValue).toUpperCase() : ((String) mapValue).toLowerCase());
				}else if((mapValue instanceof Map) || (mapValue instanceof Collection) || ReflectUtil.isArray(mapValue)){
					upperLowerCase(mapValue, key, up1, value, up2);
				}
			}
		}
		if(target instanceof Collection){
			for(Iterator it = ((Collection) target).iterator(); it.hasNext(); ){
				Object element = it.next();
				if((element instanceof Map) || (element instanceof Collection) || ReflectUtil.isArray(element)){
					upperLowerCase(element, key, up1, value, up2);
				}
			}
		}
		if(target instanceof Object[]){
			// Primitive arrays hold nothing to convert and are returned unchanged.
			Object[] elements = (Object[]) target;
			for(int i = 0; i < elements.length; i++){
				Object element = elements[i];
				if((element instanceof Map) || (element instanceof Collection) || ReflectUtil.isArray(element)){
					upperLowerCase(element, key, up1, value, up2);
				}
			}
			return elements;
		}
		return target;
	}

	public static Object keyCase(Object obj, boolean up){
		return upperLowerCase(obj, true, up, false, false);
	}

	public static Object keyToUpperCase(Object obj){
		return keyCase(obj, true);
	}

	public static Object keyToLowerCase(Object obj){
		return keyCase(obj, false);
	}

	public static Object valueCase(Object obj, boolean up){
		// Only string values are converted; the key case flag is ignored because key is false.
		return upperLowerCase(obj, false, false, true, up);
	}

	public static Object valueToUpperCase(Object obj){
		return valueCase(obj, true);
	}

	public static Object valueToLowerCase(Object obj){
		return valueCase(obj, false);
	}

	public static Map sortMap(Map map){
		ParamUtil.checkNull("map", map);
		List keys = new LinkedList(map.keySet());
		// Keys must be mutually comparable, otherwise sorting throws ClassCastException; the
		// TreeMap then keeps them in the same natural order.
		Collections.sort(keys);
		Map treeMap = new TreeMap();
		for(Object key : keys){
			treeMap.put(key, map.get(key));
		}
		return treeMap;
	}

	public static List arrayToList(Object[] array){
		List list = new ArrayList(array.length);
		Collections.addAll(list, array);
		return list;
	}

	public static List setToList(Set set){
		return new ArrayList(set);
	}

	public static List toList(Object obj){
		if(ReflectUtil.isArray(obj)){
			// Primitive arrays are boxed element by element.
			return arrayToList(ReflectUtil.toObjectArray(obj));
		}else if(obj instanceof List){
			// A List argument is returned itself, so changes to the result affect the caller's
			// list; a Set is copied, and any other object becomes a one-element list.
			return (List) obj;
		}else if(obj instanceof Set){
			return setToList((Set) obj);
		}else{
			List list = getList();
			list.add(obj);
			return list;
		}
	}
}
