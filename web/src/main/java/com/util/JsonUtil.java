package com.util;

import com.data.Paging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belraren.ArgumentException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	/** Stands for a JSON null value in converted maps and lists. */
	public static final Null NULL = new Null();
	
	public static void checkJson(String json){
		ParamUtil.checkEmpty("json", json);
		// Only the first character is checked. Leading whitespace fails the check, and the rest is
		// not validated as JSON.
		if (!json.startsWith("[") && !json.startsWith("{")) {
			throw new ArgumentException("json:" + json+ " cant't become JSONArray or JSONObject please check it!");
		}
	}
	
	public static JSONObject toJSONObject(String json){
		try {
			ParamUtil.checkEmpty("String to JSONObject", json);
			return new JSONObject(json);
		} catch (Exception e) {
			// All failures, including an empty string, surface as JsonException with the cause
			// kept.
			throw new JsonException(e);
		}
	}
	
	public static JSONArray toJSONArray(String json){
		try {
			ParamUtil.checkEmpty("String to JSONArray", json);
			return new JSONArray(json);
		} catch (Exception e) {
			throw new JsonException(e);
		}
	}

	/***
	 * Reads a request parameter as JSONObject; any failure is wrapped in a JsonException.
	 * @param request
	 * @param name parameter name
	 * @return JSONObject
	 */
	public static JSONObject getJSONObject(HttpServletRequest request,String name){
		String json = ServletUtil.getParam(request, name);
		try {
			ParamUtil.checkEmpty(name, json);
			json.trim();
			return new JSONObject(json);
		} catch (Exception e) {
			throw new JsonException(e);
		}
	}
	
	/***
	 * Reads a parameter of the current request as JSONObject.
	 * @param name parameter name
	 * @return JSONObject
	 */
	public static JSONObject getJSONObject(String name){
		return getJSONObject(ServletUtil.getThRequest(), name);
	}
	
	/***
	 * Reads a request parameter as JSONArray; any failure is wrapped in a JsonException.
	 * @param request
	 * @param name parameter name
	 * @return JSONArray
	 */
	public static JSONArray getJSONArray(HttpServletRequest request,String name){
		String json = ServletUtil.getParam(request, name);
		try {
			ParamUtil.checkEmpty(name, json);
			json.trim();
			return new JSONArray(json);
		} catch (Exception e) {
			throw new JsonException(e);
		}
	}
	
	/***
	 * Reads a parameter of the current request as JSONArray.
	 * @param name parameter name
	 * @return JSONArray
	 */
	public static JSONArray getJSONArray(String name){
		return getJSONArray(ServletUtil.getThRequest(), name);
	}
		
	/***
	 * JSONObjectGet
	 * @param obj
	 * @param name
	 * @return the value, any failure is wrapped in a JsonException
	 */
	public static Object JSONObjectGet(JSONObject obj,String name){
		try {
			return obj.get(name);
		} catch (Exception e) {
			throw new JsonException(e);
		}
	}
	
	/**
	 * Reads a property path from a map. With ignoreNotExistProperty set, missing keys give null
	 * instead of throwing.
	 */
	public static Object evictHibernate(Map obj, Map<Class, Map<String, Field>> fieldMap, Map<Class, Map<String, Method>> methodMap, String name,boolean doEvict) throws JSONException {
		Object val;
		// Dotted paths are split at the first dot, so "a.b.c" resolves "a" and then recurses with
		// "b.c".
		name = name.trim();
        // An exact key match wins over dotted splitting, so a map key literally named "a.b" is
        // read directly.
        if (obj.containsKey(name)) {
            val = obj.get(name);
            if(doEvict)val = BeanUtil.evictHibernate(val, fieldMap, methodMap);
        } else {
        	int idx = name.indexOf(".");
            if (idx == -1) {
            	if(!BeanUtil.ignoreNotExistProperty)throw new JSONException("property:"+name+" not in objMap:"+obj);
            	return null;
            }
            String name0 = name.substring(0, idx).trim();
            if (!obj.containsKey(name0)){
            	if(!BeanUtil.ignoreNotExistProperty)throw new JSONException("property:"+name0+" not in objMap:"+obj);
            	return null;
            }else{
            	Object val0 = obj.get(name0);
            	if(val0 == null)return null;
            	// Each element of a collection is resolved with the remaining path, e.g.
            	// "items.id" over two items gives a list of two ids. Elements keep the order in
            	// which the collection iterates them.
            	if(val0 instanceof Collection){
            		@SuppressWarnings("rawtypes")
					Collection objs = (Collection)val0; 
            		@SuppressWarnings("rawtypes")
					List newObjs = new ArrayList(objs.size());
            		for(Object _obj:objs){
            			newObjs.add(evictHibernate(_obj, fieldMap, methodMap, name.substring(idx+1, name.length()),doEvict));
            		}
            		val =  newObjs;
            	}else if(val0 instanceof Map){ 
            		val = evictHibernate((Map)val0, fieldMap, methodMap, name.substring(idx+1, name.length()),doEvict);
            	}else{
            		val = evictHibernate(val0, fieldMap, methodMap, name.substring(idx+1, name.length()),doEvict);
            	}
            }
        }
        return val;
	}
	
	/**
	 * Reads a property path from a bean through its get method. Maps are delegated to the Map
	 * overload.
	 */
	public static Object evictHibernate(Object obj, Map<Class, Map<String, Field>> fieldMap, Map<Class, Map<String, Method>> methodMap, String name,boolean doEvict) throws JSONException {
		if(obj == null)return obj;
		if(obj instanceof Map){
			return evictHibernate((Map)obj, fieldMap, methodMap, name,doEvict);
		}
        // Caches are keyed by the class without the Hibernate proxy, so a proxy and its entity
        // share one entry.
        Class beanClass = BeanUtil.getClassNoHibernateProxy(obj);
        
        Object val;
        if(fieldMap == null)fieldMap = new HashMap<Class, Map<String, Field>>();
        if(methodMap == null)methodMap = new HashMap<Class, Map<String, Method>>();
        Map<String, Field> fieldMap2 = fieldMap.get(beanClass);
        // Entries that are empty, not just missing, are recomputed. This differs from the
        // null-only checks in the other methods, so a class with no fields is looked up again on
        // every call.
        if (ParamUtil.isEmpty(fieldMap2)) {
            fieldMap2 = BeanUtil.getBeanFieldMap(beanClass);
            fieldMap.put(beanClass, fieldMap2);
        }
        
        Map<String, Method> methodMap2 = methodMap.get(beanClass);
        if (ParamUtil.isEmpty(methodMap2)) {
            methodMap2 = BeanUtil.getBeanGetAndSetMethodMap(beanClass);
            methodMap.put(beanClass, methodMap2);
        }
        name = name.trim();
        int idx = name.indexOf(".");
        if (idx == -1) {
            if (fieldMap2.get(name) == null){
            	if(!BeanUtil.ignoreNotExistProperty){
            		String beanClassName = beanClass.getName();
            		String message = "property:".concat(name).concat(" not in class:").concat(beanClassName);
            		throw new JSONException(message);
            	}
            	return null;
            }
            // The getter name is built from the property name, e.g. "name" gives getName. Boolean
            // is-getters are not matched, so such a property throws here unless a get method
            // exists.
            Method getMethod = methodMap.get(beanClass).get("get".concat(name.substring(0, 1).toUpperCase()).concat(name.substring(1, name.length())));
            if (getMethod == null){
            	String beanClassName = beanClass.getName();
            	String message = "property:".concat(name).concat(" did,t exist get Method in class:").concat(beanClassName);
            	throw new JSONException(message);
            }
            val = null;
            try {
                // Any exception from the getter is swallowed and the property reads as null.
                val = ReflectUtil.invokeMethod(obj, getMethod);
            } catch (Exception ignored) { }
            if(doEvict)val = BeanUtil.evictHibernate(val, fieldMap, methodMap);
        } else {
            String name0 = name.substring(0, idx).trim();
            if (fieldMap2.get(name0) == null){
            	if(!BeanUtil.ignoreNotExistProperty){
            		String beanClassName = beanClass.getName();
            		String message = "property:".concat(name0).concat(" not in class:").concat(beanClassName);
            		throw new JSONException(message);
            	}
            	return null;
            }
            String nameC = new StringBuilder(name0.length()+3).append("get").append(name0.substring(0, 1).toUpperCase()).append(name0.substring(1, name0.length())).toString();
            Method getMethod = methodMap.get(beanClass).get(nameC);
            if (getMethod == null){
            	String beanClassName = beanClass.getName();
            	String message = "property:".concat(name0).concat(" did,t exist get Method in class:").concat(beanClassName);
            	throw new JSONException(message);
            }
            Object val0 = null;
            try {
            	val0 = ReflectUtil.invokeMethod(obj, getMethod);
            } catch (Exception ignored) { }
            if(val0 == null)return null;
        	if(val0 instanceof Collection){
        		@SuppressWarnings("rawtypes")
				Collection objs = (Collection)val0; 
        		@SuppressWarnings("rawtypes")
				List newObjs = new ArrayList(objs.size());
        		for(Object _obj:objs){
        			newObjs.add(evictHibernate(_obj, fieldMap, methodMap, name.substring(idx+1, name.length()),doEvict));
        		}
        		val =  newObjs;
        	}else if(val0 instanceof Map){ 
        		@SuppressWarnings("rawtypes")
				Map map0 = (Map)val0;
        		@SuppressWarnings("rawtypes")
				Map newMap = new HashMap(map0.size());
        		for(Object key :map0.keySet()){
        			newMap.put(key, evictHibernate(map0.get(key), fieldMap, methodMap, name.substring(idx+1, name.length()),doEvict));
        		}
        		val = newMap;
        	}else{
        		val = evictHibernate(val0, fieldMap, methodMap, name.substring(idx+1, name.length()),doEvict);
        	}
        }
        // Values are normalised through ReflectUtil.getBaseDataType on the bean path only. The
        // Map-path overload returns the value as it stands.
        return ReflectUtil.getBaseDataType(val);
	}
	
	/* *
	 * obj:obj to be filtered
	 * fieldMap:cache
	 * methodMap:cache
	 * name:filter, a property name, a JSONArray or a JSONObject
	 * val:map to fill, a new one is created when it is not a Map
	*/
	public static Object evictHibernate(Object obj, Map<Class, Map<String, Field>> fieldMap, Map<Class, Map<String, Method>> methodMap,Object name,Object val) throws JSONException {
		Object rtn = obj;
		
		if(obj == null)return rtn;
		
		if(ReflectUtil.isBaseDataType(obj)){
			// A base-type value has no properties, so a structural filter on it cannot be applied
			// and is an error. A plain string filter is ignored.
			if (name instanceof JSONObject || name instanceof JSONArray) {
				throw new JSONException("obj:" + obj + ", is isBaseDataType,but json is(" + name + ") can't express!");
			}
			rtn = ReflectUtil.getBaseDataType(obj);
			return rtn;
		}
		// obj != null json == null
		if(ParamUtil.isEmpty(name))return BeanUtil.evictHibernate(obj, fieldMap, methodMap);
		// obj is Collection
		if(obj instanceof Collection){
			@SuppressWarnings("rawtypes")
			Collection objs = (Collection)obj; 
			@SuppressWarnings("rawtypes")
			List list = new ArrayList(objs.size()); 
			rtn = list;
			for(Object _obj:objs){
				// Each element is filtered with the same name, and always into a fresh map,
				// because null is passed as the target.
				list.add(evictHibernate(_obj,fieldMap,methodMap,name,null));
			}
			return rtn;
		}
		// obj is Map
		if(obj instanceof Map){
			@SuppressWarnings("unchecked")
			Map<Object,Object> map = (Map<Object,Object>)obj;
			@SuppressWarnings("rawtypes")
			Map newMap;
			// A Map passed as val is filled in place and returned. This is how merged filter units
			// add into an earlier result.
			if(val instanceof Map){
				rtn = val;
				newMap = (Map)val;
			}else{
				newMap = new HashMap(map.size());
				rtn = newMap;
			}
			if(name instanceof JSONObject){
				// name is JSONObject
				JSONObject json = (JSONObject)name;
				@SuppressWarnings("unchecked")
				Iterator<String> keys = json.keys();
				while(keys.hasNext()){
					String key = keys.next();
					Object name_val = json.get(key);
					if(!map.containsKey(key)){
						if(!BeanUtil.ignoreNotExistProperty){
							throw new JSONException("objMap:" + map + ", didn't exists key:" + key);
						}
						continue;
					}
					// When a key is already in the target map, because an earlier filter unit
					// produced it, the new filter is merged into the existing map or list instead
					// of replacing it. This lets ["a", {"a":[...]}]-style filters combine.
					if(newMap.containsKey(key)){
						if(newMap.get(key) instanceof Map){
							evictHibernate(map.get(key),fieldMap,methodMap,name_val,(Map<?,?>)newMap.get(key));
						}else if(newMap.get(key) instanceof List){
							@SuppressWarnings("rawtypes")
							Collection cols = (Collection)map.get(key);
							@SuppressWarnings("rawtypes")
							List lst = (List)newMap.get(key);
							int i = 0;
							for(Object col:cols){
								// Merging into a List relies on the list having been built from
								// the same collection in the same order, one Map per element.
								// Position i of the source is paired with position i of the
								// earlier result.
								Map<?, ?> m = (Map<?, ?>)lst.get(i);
								evictHibernate(col,fieldMap,methodMap,name_val,m);
								i++;
							}
						}else{
					        newMap.put(key,evictHibernate(map.get(key),fieldMap,methodMap,name_val,null));
						}
					}else{
				        newMap.put(key,evictHibernate(map.get(key),fieldMap,methodMap,name_val,null));
					}
				}
			}else if(name instanceof JSONArray){
				// name is JSONArray
				JSONArray json = (JSONArray)name;
				@SuppressWarnings("unchecked")
				Map<Object,Object> map2 = newMap;
				for(int i =0;i <json.length();i++){
					Object key = json.get(i);
					if (key instanceof String) {
						if(!map.containsKey(key) && !map.containsKey(((String)key).split("\\.", 2)[0].trim())){
							if(!BeanUtil.ignoreNotExistProperty){
								throw new JSONException("objMap:" + map + ", didn't exists key:" + key);
							}
						}else{
							// A String unit copies one key through the Map-path lookup, which also
							// resolves dotted names such as "b.c". The value is passed through
							// BeanUtil.evictHibernate, because doEvict is true.
							map2.put(key,evictHibernate(map,fieldMap,methodMap,(String)key,true));
						}
					} else if (key instanceof JSONObject) {
						if(!ParamUtil.isEmpty(key)){
					        JSONObject obj2 = (JSONObject)key;
							@SuppressWarnings("unchecked")
							Iterator<String> keys = obj2.keys();
							while(keys.hasNext()){
								String key2 = keys.next();
								if(!map.containsKey(key2)){
									if(!BeanUtil.ignoreNotExistProperty){
										throw new JSONException("objMap:" + map + ", didn't exists key:" + key2);
									}
									continue;
								}
								Object name_val = obj2.get(key2);
								Object val_obj = map.get(key2);
								if(map2.containsKey(key2)){
									if(map2.get(key2) instanceof Map){
										evictHibernate(val_obj,fieldMap,methodMap,name_val,(Map<?,?>)map2.get(key2));
									}else if(map2.get(key2) instanceof List){
										@SuppressWarnings("rawtypes")
										Collection cols = (Collection)val_obj;
										@SuppressWarnings("rawtypes")
										List lst = (List)map2.get(key2);
										int i2 = 0;
										for(Object col:cols){
											Map<?, ?> m = (Map<?, ?>)lst.get(i2);
											evictHibernate(col,fieldMap,methodMap,name_val,m);
											i2++;
										}
									}else{
								        map2.put(key2,evictHibernate(val_obj,fieldMap,methodMap,name_val,null));
									}
								}else{
							        map2.put(key2,evictHibernate(val_obj,fieldMap,methodMap,name_val,null));
								}
							}
						}else{
							// empty unit copies the whole map
							map2 = (Map<Object,Object>)BeanUtil.evictHibernate(map, fieldMap, methodMap);
						}
					} else if (key instanceof JSONArray) {
						throw new JSONException("objMap:" + map + "can't use two dimension to express,json:" + name);
					} else {
						throw new JSONException("Property name can't use:" + key);
					}
				}
				// Returns map2 rather than rtn, because an empty {} unit may have replaced the map
				// being filled.
				return map2;
			}else{
				// name is a single property name
				@SuppressWarnings("unchecked")
				Map<Object, Object> newMap2 = newMap;
				// A plain string filter is resolved as a path and stored under the full path
				// string, e.g. "a.b" becomes key "a.b" in the result.
				newMap2.put(name, evictHibernate(map,fieldMap,methodMap,(String)name,true));
			}
			return rtn;
		}
		// obj is Array
		if(obj.getClass().isArray()){
			if(!ReflectUtil.isBaseTypeArray(obj)){
				if(ParamUtil.isEmpty(name))return BeanUtil.evictHibernate(obj, fieldMap, methodMap);
				// Object[]
				Object[] objs = (Object[])obj;
				Object[] newObjs = new Object[objs.length];
				rtn = newObjs;
				if(name instanceof JSONArray){
					// name is JSONArray
					JSONArray json = (JSONArray)name;
					// The filter array may be shorter than the object array, but never longer.
					// Filters are consumed only by non-base elements, in order. For example, objs
					// [1, beanA, beanB] with filter ["x"] gives 1 unchanged, beanA filtered by
					// "x", and beanB copied whole.
					if(json.length() > objs.length){
						throw new JSONException("ObjectArray length:" +objs.length+ ", but jSONArray length:"+json.length() );
					}
					int j=0;
					for(int i=0;i<objs.length;i++){
						if(ReflectUtil.isBaseDataType(objs[i])){
							newObjs[i] = ReflectUtil.getBaseDataType(objs[i]);
						}else{
							// elements without a filter of their own are copied whole
							Object filter = j>=json.length()?"":json.get(j);
							newObjs[i] = evictHibernate(objs[i],fieldMap,methodMap,filter,null);
							j++;
						}
					}
				}else{
					throw new JSONException("obj:" + obj + ", is ObjectArray,but json(" + name + ") isn,t JSONArray,can't express!");
				}
				return rtn;
			}
			// arrays of base types are returned as they are
			return rtn;
		}
		Class beanClass = BeanUtil.getClassNoHibernateProxy(obj);

		// Null caches are allowed on this path. They are created here, so the public
		// evictHibernate(Object, String) can pass null. The recursive calls then share these maps.
		if(fieldMap == null)fieldMap = new HashMap<Class, Map<String, Field>>();
		Map<String, Field> fieldMap2 = fieldMap.get(beanClass);
        if (fieldMap2 == null) {
            fieldMap2 = BeanUtil.getBeanFieldMap(beanClass);
            fieldMap.put(beanClass, fieldMap2);
        }
        
        if(methodMap== null)methodMap = new HashMap<Class, Map<String, Method>>();
        Map<String, Method> methodMap2 = methodMap.get(beanClass);
        if (methodMap2 == null) {
        	methodMap2 = BeanUtil.getBeanGetAndSetMethodMap(beanClass);
        	methodMap.put(beanClass, methodMap2);
        }
        // obj is a general bean
		if(!ParamUtil.isEmpty(fieldMap2)){
			@SuppressWarnings("unchecked")
			Map<Object, Object> newProDatas;
	        if(val instanceof Map){
				rtn = val;
				newProDatas = (Map<Object, Object>) rtn;
			}else{
				newProDatas = new HashMap<Object, Object>(fieldMap2.size());
				rtn = newProDatas;
			}
			if(name instanceof JSONArray){
				JSONArray json = (JSONArray)name;
				Map<Object,Object> map2 = newProDatas;
				for(int i=0;i<json.length();i++){
					Object key = json.get(i);
					if(key instanceof String){
						map2.put(key, evictHibernate(obj,fieldMap,methodMap,(String)key,true));
					}else if(key instanceof JSONObject){
						if(!ParamUtil.isEmpty(key)){
							JSONObject obj2 = (JSONObject)key;
							@SuppressWarnings("unchecked")
							Iterator<String> keys = obj2.keys();
							while(keys.hasNext()){
								String key2 = keys.next();
								Object name_val = obj2.get(key2);
								// doEvict is false so that the raw property value reaches the
								// nested filter name_val. That filter then decides what of it to
								// copy.
								Object val_obj = evictHibernate(obj,fieldMap,methodMap,key2,false);
								if(map2.containsKey(key2)){
									if(map2.get(key2) instanceof Map){
										evictHibernate(val_obj,fieldMap,methodMap,name_val,(Map<?,?>)map2.get(key2));
									}else if(map2.get(key2) instanceof List){
										@SuppressWarnings("rawtypes")
										Collection cols = (Collection)val_obj;
										@SuppressWarnings("rawtypes")
										List lst = (List)map2.get(key2);
										int i2 = 0;
										for(Object col:cols){
											Map<?, ?> m = (Map<?, ?>)lst.get(i2);
											evictHibernate(col,fieldMap,methodMap,name_val,m);
											i2++;
										}
									}else{
								        map2.put(key2,evictHibernate(val_obj,fieldMap,methodMap,name_val,null));
									}
								}else{
							        map2.put(key2,evictHibernate(val_obj,fieldMap,methodMap,name_val,null));
								}
							}
						}else{
							// empty unit copies the whole bean
							map2 = (Map<Object,Object>)BeanUtil.evictHibernate(obj, fieldMap, methodMap);
						}
					}else if(key instanceof JSONArray){
						throw new JSONException("obj:" + obj + "can't use two dimension to express,json:" + name);
					}else{
						throw new JSONException("Property name can't use:" + key);
					}
				}
				return map2;
			}else if(name instanceof JSONObject){
				JSONObject json = (JSONObject)name;
				@SuppressWarnings("unchecked")
				Iterator<String> keys = json.keys();
				while(keys.hasNext()){
					String key2 = keys.next();
					Object name_val = json.get(key2);
					Object val_obj = evictHibernate(obj,fieldMap,methodMap,key2,false);
					if(newProDatas.containsKey(key2)){
						if(newProDatas.get(key2) instanceof Map){
							evictHibernate(val_obj,fieldMap,methodMap,name_val,(Map<?,?>)newProDatas.get(key2));
						}else if(newProDatas.get(key2) instanceof List){
							@SuppressWarnings("rawtypes")
							Collection cols = (Collection)val_obj;
							@SuppressWarnings("rawtypes")
							List lst = (List)newProDatas.get(key2);
							int i2 = 0;
							for(Object col:cols){
								Map<?, ?> m = (Map<?, ?>)lst.get(i2);
								evictHibernate(col,fieldMap,methodMap,name_val,m);
								i2++;
							}
						}else{
					        newProDatas.put(key2,evictHibernate(val_obj,fieldMap,methodMap,name_val,null));
						}
					}else{
				        newProDatas.put(key2,evictHibernate(val_obj,fieldMap,methodMap,name_val,null));
					}
				}
			}else{
				if(name instanceof String){
					newProDatas.put(name, evictHibernate(obj,fieldMap,methodMap,(String)name,true));
				}else{
					throw new JSONException("Property name can't use:" + name);
				}
			} 
		}else{
			// A value with no known bean fields can only be taken whole. Any non-empty filter on
			// it is rejected.
			if(!ParamUtil.isEmpty(name))throw new JSONException("property:"+name+" did,t exist in class:" + obj.getClass().getName());
		}
		return rtn;
	}

	/****
	 * Copies obj into plain data, keeping only the properties selected by name.
	 * <p>
	 * name is a property name, or a JSON array/object of property names;
	 * an empty name copies everything.
	 * </p>
	 * @param obj need copy
	 * @param name filter
	 * @return the filtered copy
	 */
	public static Object evictHibernate(Object obj,String name) {
		Object rtn;
		// An empty filter copies everything, using fresh caches for this one call.
		if(ParamUtil.isEmpty(name)){
			rtn = BeanUtil.evictHibernate(obj, null, null);
			return rtn;
		}
		name = name.trim();
		try {
			// The first non-blank character picks the filter form: "[" gives a unit array, "{"
			// gives nested filters, and anything else is a single property path.
			if(name.startsWith("[")){
				rtn = evictHibernate(obj,null,null,new JSONArray(name),null);
			}else if(name.startsWith("{")){
				rtn = evictHibernate(obj,null,null,new JSONObject(name),null);
			}else{
				rtn = evictHibernate(obj,null,null,name,null);
			}
		} catch (JSONException e) {
			// JSONException is checked, so it is rethrown as the unchecked ArgumentException with
			// the cause kept.
			throw new ArgumentException("json exception!", e);
		}
		return rtn;
	}

	/***
	 * Serializes obj with Gson, nulls included.
	 * @param obj
	 * @return JSON string
	 */
	public static String toJsonStringByGson(Object obj){
		GsonBuilder gsonBuilder = new GsonBuilder();
		// Null properties are written as JSON null instead of being omitted.
		gsonBuilder.serializeNulls();
		Gson gson = gsonBuilder.create();
		return gson.toJson(obj);
	}
	
	/***
	 * null data encoding for null 
	 * the filter data come by {@link #evictHibernate(Object, String) evictHibernate}
	 * @param obj
	 * @param name filter
	 * @return JSON string
	 */
	public static String toJsonString(Object obj,String name){
		obj = evictHibernate(obj, name);
		return toJsonStringByGson(obj);
	}

	/***
	 * null data encoding for null 
	 * @param obj
	 * @return JSON string
	 */
	public static String toJsonString(Object obj){
		return toJsonStringByGson(obj);
	}
	
	
	/***
	 * the filter data come by {@link BeanUtil#evictHibernate(Object, Map, Map) BeanUtil.evictHibernate}
	 * @param paging
	 * @param name filter for the page list
	 * @return json String
	 */
	public static String toJsonString(Paging paging,String name){
		if(paging == null){
			return "null";
		}
		@SuppressWarnings("unchecked")
		List<Object> list = paging.getPageList();
		// fields that are not serialized with the paging itself
		paging.setPageList(null);
		paging.setDebugInfo(null);
		paging.setParam(null);
		@SuppressWarnings("unchecked")
		Map<String,Object> map = (Map<String, Object>) BeanUtil.evictHibernate(paging);
		// SQL results with no filter are only normalised to base types. Everything else goes
		// through the filtering copy.
		if(paging.isSqlQuery() && ParamUtil.isEmpty(name)){
			map.put("pageList", ReflectUtil.getBaseDataType(list));
		}else{
			Object newList = evictHibernate(list, name);
			map.put("pageList", newList);
		}
		// These keys are removed from the output even though some of them were already set to
		// null, so they appear neither as values nor as nulls.
		map.remove("param");
		map.remove("dbAlias");
		map.remove("debugInfo");
		return toJsonStringByGson(map);
	}
	
	
	/***
	 * the filter data come by {@link BeanUtil#evictHibernate(Object, Map, Map) BeanUtil.evictHibernate}
	 * @param paging
	 * @return json String
	 */
	public static String toJsonString(Paging paging){
		return toJsonString(paging, null);
	}
	
	
	/***
	 * Only for Page<Map<String, ?>>, and then process all attributes to base type.
	 * @param paging Page<Map<String, ?>> 
	 * @return String
	 */
	@SuppressWarnings("unchecked")
	public static String toJsonStringSql(Paging paging){
		if(paging == null){
			return "null";
		}
		List<Object> list = paging.getPageList();
		// fields that are not serialized with the paging itself
		paging.setPageList(null);
		paging.setDebugInfo(null);
		paging.setParam(null);
		Map<String,Object> map = (Map<String, Object>) BeanUtil.evictHibernate(paging);
		map.put("pageList", ReflectUtil.getBaseDataType(list));
		map.remove("param");
		map.remove("dbAlias");
		map.remove("debugInfo");
		return toJsonStringByGson(map);
	}
		
	/***
	 * Only for List<Map<String, ?>>, and then process all attributes to base type.
	 * @param list List<Map<String, ?>> 
	 * @return String
	 */
	public static String toJsonStringSqlList(List list){
		return toJsonStringByGson(ReflectUtil.getBaseDataType(list));
	}
		
	/***
	 * Only for Map<String,Object>, and then process all attributes to base type.
	 * @param map Map<String, ?> 
	 * @return String
	 */
	public static String toJsonStringSqlMap(Map map){
		return toJsonStringByGson(ReflectUtil.getBaseDataType(map));
	}
	
	/***
	 * Sets the property key (a dotted path is allowed) of obj from a JSON or Map/List value.
	 * @param obj the target
	 * @param key property name
	 * @param json the value
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void setValue(Object obj, Map<Class, Map<String, Field>> fieldMap, Map<Class, Map<String, Method>> methodMap, String key, Object json) throws JSONException {
		Class beanClass = BeanUtil.getClassNoHibernateProxy(obj);

		Map<String, Field> fieldMap2 = fieldMap.get(beanClass);
		if (fieldMap2 == null) {
			fieldMap2 = BeanUtil.getBeanFieldMap(beanClass);
			fieldMap.put(beanClass, fieldMap2);
		}

        Map<String, Method> methodMap2 = methodMap.get(beanClass);
        if (methodMap2 == null) {
        	methodMap2 = BeanUtil.getBeanGetAndSetMethodMap(beanClass);
        	methodMap.put(beanClass, methodMap2);
        }

		int idx = key.indexOf(".");
		if (idx == -1) {
			Field field = fieldMap2.get(key);
			if (field == null) {
				if (!BeanUtil.ignoreNotExistProperty) {
					throw new JSONException("property:" + key + "can't found in Class:" + beanClass + ",or can't be changed!");
				}
				return;
			}
			
			// Accepts null, JSONObject.NULL and NULL alike, because NULL.equals is true for all
			// three.
			if (JSONObject.NULL.equals(json) || NULL.equals(json)) {
				BeanUtil.setValue(obj, key, null,methodMap2);
				return;
			}
			Class type = field.getType();
			// Object-typed fields skip the structural branches below, so a JSONObject or JSONArray
			// is passed to dataCast as is rather than being turned into a bean or a list.
			if(type == Object.class){
				BeanUtil.setValue(obj, key, ReflectUtil.dataCast(obj, field, json),methodMap2);
				return;
			}
			if (ReflectUtil.isBaseDataType(type)) {
				BeanUtil.setValue(obj, key, ReflectUtil.dataCast(obj, field, json),methodMap2);
			} else if (json instanceof JSONArray) {
				// The element class comes from the first generic argument of the field, e.g.
				// List<Item> gives Item. A Set-typed field receives a HashSet built from the
				// copied list, so duplicates that compare equal collapse into one element.
				Class beanClass2 = ReflectUtil.getGenericTypeField(field, 0);
				List list = JsonUtil.copyProperties(beanClass2, fieldMap, methodMap,(JSONArray) json);
				if (Set.class.isAssignableFrom(type)) {
					BeanUtil.setValue(obj, key, new HashSet(list),methodMap2);
				} else {
					BeanUtil.setValue(obj, key, list,methodMap2);
				}
			} else if (json instanceof JSONObject) {
				Object _obj = BeanUtil.getValue(obj, key,methodMap2);
				if (_obj == null) {
					_obj = ReflectUtil.newInstance(type);
					BeanUtil.setValue(obj, key, _obj,methodMap2);
				} else if (BeanUtil.isHibernateProxyClass(_obj)) {
					_obj = ReflectUtil.newInstance(type);
					BeanUtil.setValue(obj, key, _obj,methodMap2);
				}
				JsonUtil.copyProperties(_obj, fieldMap, methodMap,(JSONObject) json);
			} else if (json instanceof List) {
				Class beanClass2 = ReflectUtil.getGenericTypeField(field, 0);
				List list = JsonUtil.copyProperties(beanClass2, fieldMap, methodMap, (List) json);
				if (Set.class.isAssignableFrom(type)) {
					BeanUtil.setValue(obj, key, new HashSet(list),methodMap2);
				} else {
					BeanUtil.setValue(obj, key, list,methodMap2);
				}
			} else if (json instanceof Map) {
				Object _obj = BeanUtil.getValue(obj, key,methodMap2);
				if (_obj == null) {
					_obj = ReflectUtil.newInstance(type);
					BeanUtil.setValue(obj, key, _obj,methodMap2);
				} else if (BeanUtil.isHibernateProxyClass(_obj)) {
					_obj = ReflectUtil.newInstance(type);
					BeanUtil.setValue(obj, key, _obj,methodMap2);
				}
				JsonUtil.copyProperties(_obj, fieldMap, methodMap,(Map) json);
			} else {
				throw new JSONException(field + " didn't support! property:" + key + " value:" + json);
			}
		} else {
			String key0 = key.substring(0, idx);
			Field field = fieldMap2.get(key0);
			if (field == null) {
				if (!BeanUtil.ignoreNotExistProperty) {
					throw new JSONException("property:" + key0 + "can't found in Class:" + beanClass + ",or can't be changed!");
				}
				return;
			}
			Class type = field.getType();
			
			Object _obj = BeanUtil.getValue(obj, key0,methodMap2);
			// A null intermediate object is created only when there is a value to store. A null
			// value on a path such as "a.b" leaves "a" unset instead of building an empty bean.
			if (_obj == null) {
				if (JSONObject.NULL.equals(json) || NULL.equals(json) || json == null)
					return;
				_obj = ReflectUtil.newInstance(type);
				BeanUtil.setValue(obj, key0, _obj,methodMap2);
			}
			setValue(_obj, fieldMap, methodMap, key.substring(idx + 1, key.length()), json);
		}
	}
	
	/***
	 * copyProperties and cache get field of class for your.
	 * <p>
	 * note:copy JSONObject to object<br>
	 * dest is an object, a class or a class name and is not null.
	 * </p>
	 * @param dest is the target
	 * @param source
	 * @return the filled dest
	 * @throws JSONException
	 */
	public static Object copyProperties(Object dest, Map<Class, Map<String, Field>> fieldMap, Map<Class, Map<String, Method>> methodMap, JSONObject source) throws JSONException {
		ParamUtil.checkEmpty("dest", dest);
		
		// A class or a class name as dest is replaced by a new instance, and the filled instance
		// is returned.
		if (dest instanceof String || dest instanceof Class) {
			dest = ReflectUtil.newInstance(dest);
		}
		if(fieldMap == null)fieldMap = new HashMap<Class, Map<String,Field>>();
		Class beanClass = BeanUtil.getClassNoHibernateProxy(dest);
		Map<String, Field> map2 = fieldMap.get(beanClass);
		if (map2 == null) {
			map2 = BeanUtil.getBeanFieldMap(beanClass);
			fieldMap.put(beanClass, map2);
		}  
		if(methodMap == null)methodMap = new HashMap<Class, Map<String,Method>>();
        Map<String, Method> methodMap2 = methodMap.get(beanClass);
        if (methodMap2 == null) {
        	methodMap2 = BeanUtil.getBeanGetAndSetMethodMap(beanClass);
        	methodMap.put(beanClass, methodMap2);
        }
		@SuppressWarnings("unchecked")
		Iterator<String> keys = source.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object val = source.get(key);
			Field field = map2.get(key);
			// Final fields, and keys with no matching field, are only accepted as dotted paths
			// such as "a.b", which setValue resolves step by step. Any other unknown key always
			// throws here, even when BeanUtil.ignoreNotExistProperty is set.
			if (field == null || Modifier.isFinal(field.getModifiers())) {
				if (key.indexOf(".") != -1) {
					setValue(dest, fieldMap,methodMap,key,val);
				}else{
					throw new JSONException("property:" + key + "can't found in Class:" + beanClass + ",or can't be changed!");
				}
			} else {
				// isNull covers both a missing key and JSONObject.NULL. Like JSON objects and
				// arrays, these need setValue's handling, while scalars are cast directly to the
				// field type.
				if (source.isNull(key) || val instanceof JSONObject || val instanceof JSONArray) {
					setValue(dest, fieldMap,methodMap,key,val);
				} else {
					BeanUtil.setValue(dest, key, ReflectUtil.dataCast(dest, field, val),methodMap2);
				}
			}
		}
		return dest;
	}
	
	/**
	 * note:copy JSONObject to object
	 * @param dest is the target
	 * @param source
	 * @return the filled dest
	 */
	public static Object copyProperties(Object dest,JSONObject source){
		try {
			return copyProperties(dest, new HashMap<Class, Map<String,Field>>(),new HashMap<Class, Map<String,Method>>(),source);
		} catch (JSONException e) {
			throw new ArgumentException("json exception!", e);
		}
	}

	/***
	 * copyProperties and cache get field of class for your.
	 * <p>
	 * note:copy every JSONObject of the JSONArray to a new instance of clazz
	 * </p>
	 * @param clazz is the target to create.
	 * @param source
	 * @return the list of beans, or null when source is empty
	 * @throws JSONException
	 */
	@SuppressWarnings("rawtypes")
	public static List copyProperties(Class clazz, Map<Class, Map<String, Field>> fieldMap, Map<Class, Map<String, Method>> methodMap, JSONArray source) throws JSONException {
		ParamUtil.checkEmpty("clazz", clazz);
		clazz = BeanUtil.getClassNoHibernateProxy(clazz); 
		if(fieldMap == null)fieldMap = new HashMap<Class, Map<String,Field>>();
		if(fieldMap.get(clazz) == null){ 
			Map<String, Field> map2 = BeanUtil.getBeanFieldMap(clazz);
			fieldMap.put(clazz, map2);
		}
		// The class caches are filled before the empty check, so an empty array still warms
		// fieldMap. Note that an empty array gives null, not an empty list.
		if(ParamUtil.isEmpty(source))return null;
		List list = new ArrayList(source.length());
		JSONObject json;
		for (int i = 0; i < source.length(); i++) {
			Object obj = source.get(i);
			// A JSON null element arrives as JSONObject.NULL rather than null, and is added as
			// null.
			if(JSONObject.NULL.equals(obj)){list.add(null);continue;}
			if(obj instanceof JSONObject){
		    	json = (JSONObject)obj;
		    	Object bean = ReflectUtil.newInstance(clazz);
				// The bean is added to the list before it is filled. If filling throws, the
				// exception propagates and the list is not returned.
				list.add(bean);
				copyProperties(bean, fieldMap, methodMap, json);
			}else if(obj instanceof JSONArray) {
		    	throw new JSONException("json data stuct([[{1:1},{2:2}],[{1:1},{2:2}]]) didn't support!You can use a bed array."+source);
			}else {
				throw new JSONException("[a,b,c] can't be supported!"+source);
			}
		}
		return list;
	}

	/***
	 * note:copy JSONArray to a list of beans of the class of clazz
	 * @param clazz is the to create
	 * @param source
	 * @return copyProperties
	 */
	@SuppressWarnings("rawtypes")
	public static List copyProperties(Object clazz,JSONArray source){
		try {
			return copyProperties(ReflectUtil.getClass(clazz), new HashMap<Class, Map<String,Field>>(),new HashMap<Class, Map<String,Method>>(), source);
		} catch (JSONException e) {
			throw new ArgumentException("json exception!", e);
		}
	}
	
	/***
	 * Copies a JSON string, JSONObject or JSONArray into dest.
	 * Any other source is returned as it is; an empty source gives null.
	 * @param dest is the target
	 * @param source
	 * @return bean, list of beans, or the source
	 */
	public static Object copyProperties(Object dest,Object source){
		if(ParamUtil.isEmpty(source)){
			return null;
		}
		try {
			if(source instanceof String){
				String json = ((String)source).trim();
				// Strings that start with neither "[" nor "{" are returned unchanged, without
				// being parsed.
				if(json.startsWith("[")){
					return copyProperties(dest, new JSONArray(json));
				}
				if(json.startsWith("{")){
					return copyProperties(dest, new JSONObject(json));
				}
				return source;
			}
			if(source instanceof JSONObject){
				return copyProperties(dest, (JSONObject)source);
			}
			if(source instanceof JSONArray){
				return copyProperties(dest, (JSONArray)source);
			}
			return source;
		} catch (JSONException e) {
			throw new ArgumentException("JSONException", e);
		}
	}
	
	/***
	 * Converts a JSONObject to a Map; nested objects and arrays become maps and lists,
	 * JSON null becomes {@link #NULL}.
	 * @param json
	 * @param sorted use a TreeMap
	 * @return Map
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Map toMap(JSONObject json, boolean sorted){
		try {
			Map map;
			if(sorted){
				map = new TreeMap();
			}else{
				map = new HashMap();
			}
			Iterator<String> keys = json.keys();
			while(keys.hasNext()){
				String key = keys.next();
				Object val = json.get(key);
				// JSONObject.NULL is swapped for the library's own NULL before the nested-type
				// checks, so maps and lists produced here never contain the org.json sentinel. The
				// Map-based copyProperties recognises null only through val == NULL.
				if(val == JSONObject.NULL){
					val = NULL;
				}
				if(val instanceof JSONObject){
					val = toMap((JSONObject)val, sorted);
				}
				if(val instanceof JSONArray){
					val = toList((JSONArray)val, sorted);
				}
				map.put(key, val);
			}
			return map;
		} catch (JSONException e) {
			throw new JsonException("json exception!", e);
		}
	}
	
	@SuppressWarnings("rawtypes")
	public static Map toMap(JSONObject json){
		return toMap(json, false);
	}
	
	@SuppressWarnings("rawtypes")
	public static Map toMap(String json, boolean sorted){
		checkJson(json);
		json = json.trim();
		try {
			// checkJson also accepts "[", so arrays must be rejected here. This JsonException is
			// not a JSONException, so it escapes the catch below without being wrapped.
			if(!json.startsWith("{")){
				throw new JsonException("json:" + json + " cant't become JSONObject please check it!");
			}
			return toMap(new JSONObject(json), sorted);
		} catch (JSONException e) {
			throw new JsonException("json exception!", e);
		}
	}
	
	@SuppressWarnings("rawtypes")
	public static Map toMap(String json){
		return toMap(json, false);
	}
	
	/***
	 * Converts a JSONArray to a List; nested objects and arrays become maps and lists,
	 * JSON null becomes {@link #NULL}.
	 * @param json
	 * @param sorted use TreeMaps for nested objects
	 * @return List
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List toList(JSONArray json, boolean sorted){
		try {
			List list = new ArrayList(json.length());
			for(int i = 0; i < json.length(); i++){
				Object val = json.get(i);
				if(val == JSONObject.NULL){
					val = NULL;
				}
				if(val instanceof JSONObject){
					val = toMap((JSONObject)val, sorted);
				}
				if(val instanceof JSONArray){
					val = toList((JSONArray)val, sorted);
				}
				list.add(val);
			}
			return list;
		} catch (JSONException e) {
			throw new JsonException("json exception!", e);
		}
	}
	
	@SuppressWarnings("rawtypes")
	public static List toList(JSONArray json){
		return toList(json, false);
	}
	
	@SuppressWarnings("rawtypes")
	public static List toList(String json, boolean sorted){
		checkJson(json);
		json = json.trim();
		try {
			if(!json.startsWith("[")){
				// A JSONException is thrown here so the catch below wraps it into a JsonException.
				throw new JSONException("json:" + json + " cant't become JSONArray please check it!");
			}
			return toList(new JSONArray(json), sorted);
		} catch (JSONException e) {
			throw new JsonException("json exception!", e);
		}
	}
	
	@SuppressWarnings("rawtypes")
	public static List toList(String json){
		return toList(json, false);
	}
	
	/***
	 * Parses a JSON string to a List when it starts with "[", otherwise to a Map.
	 * @param json
	 * @param sorted use TreeMaps
	 * @return List or Map
	 */
	public static Object parse(String json, boolean sorted){
		ParamUtil.checkEmpty("json", json);
		json = json.trim();
		// Anything not starting with "[" goes to toMap, which throws for text that is not a JSON
		// object.
		if(json.startsWith("[")){
			return toList(json, sorted);
		}
		return toMap(json, sorted);
	}
	
	public static Object parse(String json){
		return parse(json, false);
	}
	
	/***
	 * note:copy Map to object
	 * dest is an object, a class or a class name and is not null.
	 * @param dest is the target
	 * @param source
	 * @return the filled dest
	 * @throws JSONException
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Object copyProperties(Object dest, Map<Class, Map<String, Field>> fieldMap, Map<Class, Map<String, Method>> methodMap, Map source) throws JSONException {
		ParamUtil.checkEmpty("dest", dest);
		
		if (dest instanceof String || dest instanceof Class) {
			dest = ReflectUtil.newInstance(dest);
		}
		Class beanClass = BeanUtil.getClassNoHibernateProxy(dest);
		if(fieldMap == null)fieldMap = new HashMap<Class, Map<String,Field>>();
		Map<String, Field> map2 = fieldMap.get(beanClass);
		if (map2 == null) {
			map2 = BeanUtil.getBeanFieldMap(beanClass);
			fieldMap.put(beanClass, map2);
		}
		if(methodMap == null)methodMap = new HashMap<Class, Map<String,Method>>();
        Map<String, Method> methodMap2 = methodMap.get(beanClass);
        if (methodMap2 == null) {
        	methodMap2 = BeanUtil.getBeanGetAndSetMethodMap(beanClass);
        	methodMap.put(beanClass, methodMap2);
        }
		for (String key : (Set<String>) source.keySet()) {
			Object val = source.get(key);
			Field field = map2.get(key);
			// Same rule as the JSONObject variant: unknown or final plain keys always throw, and
			// dotted keys go through setValue.
			if (field == null || Modifier.isFinal(field.getModifiers())) {
				if (key.indexOf(".") != -1) {
					setValue(dest, fieldMap,methodMap,key,val);
				}else{
					throw new JSONException("property:" + key + "can't found in Class:" + beanClass + ",or can't be changed!");
				}
			} else {
				// NULL is routed through setValue because only setValue maps it to a real null. A
				// plain dataCast would receive the NULL object itself. Maps and Lists go the same
				// way because they need bean construction rather than a scalar cast.
				if (val == NULL || val instanceof Map || val instanceof List) {
					setValue(dest, fieldMap,methodMap,key,val);
				} else {
					BeanUtil.setValue(dest, key, ReflectUtil.dataCast(dest, field, val),methodMap2);
				}
			}
		}
		return dest;
	}
	
	/**
	 * note:copy Map to object
	 * @param dest is the target
	 * @param source
	 * @return the filled dest
	 */
	@SuppressWarnings("rawtypes")
	public static Object copyProperties(Object dest,Map source){
		try {
			return copyProperties(dest, new HashMap<Class, Map<String,Field>>(),new HashMap<Class, Map<String,Method>>(),source);
		} catch (JSONException e) {
			throw new JsonException("json exception!", e);
		}
	}
	
	/***
	 * note:copy every Map of the list to a new instance of clazz
	 * @param clazz is the target to create.
	 * @param source
	 * @return the list of beans, or null when source is empty
	 * @throws JSONException
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List copyProperties(Class clazz, Map<Class, Map<String, Field>> fieldMap, Map<Class, Map<String, Method>> methodMap, List<Map> source) throws JSONException {
		ParamUtil.checkEmpty("clazz", clazz);
		clazz = BeanUtil.getClassNoHibernateProxy(clazz); 
		if(fieldMap == null)fieldMap = new HashMap<Class, Map<String,Field>>();
		if(fieldMap.get(clazz) == null){ 
			Map<String, Field> map2 = BeanUtil.getBeanFieldMap(clazz);
			fieldMap.put(clazz, map2);
		}
		if(ParamUtil.isEmpty(source))return null;
		List list = new ArrayList(source.size());
		for (int i = 0; i < source.size(); i++) {
			if(NULL.equals(source.get(i))){list.add(null);continue;}
			Map map = source.get(i);
			Object bean = ReflectUtil.newInstance(clazz);
			list.add(bean);
			copyProperties(bean, fieldMap, methodMap, map);
		}
		return list;
	}
	
	/***
	 * note:copy a list of maps to a list of beans of the class of clazz
	 * @param clazz is the to create
	 * @param source
	 * @return copyProperties
	 */
	@SuppressWarnings("rawtypes")
	public static List copyProperties(Object clazz,List<Map> source){
		try {
			return copyProperties(ReflectUtil.getClass(clazz), new HashMap<Class, Map<String,Field>>(),new HashMap<Class, Map<String,Method>>(), source);
		} catch (JSONException e) {
			throw new JsonException("json exception!", e);
		}
	}
	
	/**
	 * Unchecked wrapper for JSON failures, using "JsonException" as its default error key.
	 */
	public static class JsonException extends com.belraren.RuntimeException {
		private static final String defaultErrorKey = "JsonException";
		private static final long serialVersionUID = 4197901415536090812L;
		protected String errorKey;
		
		public JsonException() {
		}
		
		public JsonException(String message) {
			this(defaultErrorKey, message, null);
		}
		
		public JsonException(String message, Throwable cause) {
			this(defaultErrorKey, message, cause);
		}
		
		public JsonException(Throwable cause) {
			this(defaultErrorKey, "", cause);
		}
		
		public JsonException(String errorKey, String message, Throwable cause) {
			super(errorKey, message, cause);
		}
	}
	
	/**
	 * Marker type for JSON null inside converted maps and lists.
	 */
	public static final class Null {
		@Override
		public boolean equals(Object obj) {
			// Equal to Java null, to itself and to JSONObject.NULL, so a single NULL.equals(x)
			// check in setValue covers all three forms of a missing value. Two Null instances are
			// not equal to each other, so equality against the shared NULL constant is the
			// intended test.
			return obj == null || obj == this || obj == JSONObject.NULL;
		}
		
		@Override
		protected final Object clone() {
			// Returning this keeps the instance a singleton in practice, so identity checks such
			// as val == NULL in copyProperties(Map) keep working on cloned values.
			return this;
		}
		
		@Override
		public String toString() {
			return "null";
		}
	}
	
}
