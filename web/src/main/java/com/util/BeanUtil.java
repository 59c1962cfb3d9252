/*
 * Reads and writes bean properties by name through reflection, and copies nested map data into
 * beans and back again. For each class it builds a name-to-Field map and a getX/setX-to-Method
 * map, and stores them in caller-supplied caches keyed by class that recursive calls share.
 * copyProperties walks the keys of a map: simple values are converted with ReflectUtil.dataCast,
 * while nested maps, collections and dotted keys go through the cached setValue overload.
 * evictHibernate works the other way, turning beans, collections, maps and Object arrays into
 * plain maps in which referenced objects that have an id field shrink to {"id": value}. Proxy
 * classes are recognised by a marker in the class name and replaced by their superclass.
 * toDataBeanChangeExist merges map data into a row found by Dao.findByPK.
 */
package com.util;

import com.data.DBConfig;
import com.data.Dao;
import com.data.exception.DaoException;
import com.belraren.ArgumentException;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BeanUtil 
{
	/**
	 * Any class name containing this substring is treated as a proxy class, and
	 * getClassNoHibernateProxy resolves such a class to its direct superclass.
	 */
	public static final String hibernateProxyClassIdentifier = "_$$_javassist_";
	
	/**
	 * When true, names that match no field are skipped silently instead of raising
	 * ArgumentException. It is read once, when the class loads.
	 */
	public static boolean ignoreNotExistProperty;
	static 
	{
		try 
		{
			ignoreNotExistProperty = Boolean.valueOf(
					DBConfig.getValue("com.util.BeanUtil.ignoreNotExistProperty"));
		}
		catch (Exception e) {
			// The flag falls back to true only if the config lookup throws. Otherwise
			// Boolean.valueOf gives true only for "true" in any case, and false for anything else.
			ignoreNotExistProperty = true;
		}
	}
	
	/**
	 * These are fields the proxy class itself declares; getBeanFieldMap drops them so they never
	 * look like bean properties.
	 */
	public static final String[] hibernateProxyField = new String[] { "serialVersionUID", "_method_filter",
			"_filter_signature", "_methods_", "default_interceptor", "handler" };

	/**
	 * java bean 属性的所有字段信息 key=属性名
	 */
	public static Map<String, Field> getBeanFieldMap(Object obj) {
		Map<String, Field> map = new HashMap();
		// The walk goes from the concrete class up to, but not including, Object. A subclass is
		// visited first and existing keys are never overwritten, so a subclass field hides a
		// superclass field with the same name. Static fields are collected too.
		for (Class clazz = ReflectUtil.getClass(obj); (clazz != null) && (clazz != Object.class); clazz = clazz.getSuperclass()) {
			Field[] fields = clazz.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				Field f = fields[i];
				String str = f.getName();
				if (map.get(str) == null) {
					map.put(str, f);
				}
			}
		}
		for (String proxyField : hibernateProxyField) {
			map.remove(proxyField);
		}
		return map;
	}

	/**
	 * For property "name" it stores the keys "getName" and "setName". A property without a read or
	 * write method still gets its key, mapped to null, so callers must treat a null lookup as "no
	 * accessor".
	 */
	public static Map<String, Method> getBeanGetAndSetMethodMap(Object obj) {
		Map<String, Method> map = new HashMap();
		PropertyDescriptor[] descriptor = null;
		try {
			BeanInfo beanInfo = Introspector.getBeanInfo(ReflectUtil.getClass(obj));
			descriptor = beanInfo.getPropertyDescriptors();
		} catch (IntrospectionException e) {
			// An IntrospectionException is rethrown unchecked as ReflectUtil.MethodException.
			throw new ReflectUtil.MethodException("getBeanInfo Exception!", e);
		}
		for (PropertyDescriptor pro : descriptor) {
			String name = pro.getName();
			map.put(new StringBuilder(name.length() + 3).append("get").append(name.substring(0, 1).toUpperCase()).append(name.substring(1, name.length())).toString(), pro.getReadMethod());
			map.put(new StringBuilder(name.length() + 3).append("set").append(name.substring(0, 1).toUpperCase()).append(name.substring(1, name.length())).toString(), pro.getWriteMethod());
		}
		return map;
	}

	/**
	 * 获得要求一个无参构造函数的java bean的实例
	 */
	public static Object getBeanNewInstance(Object obj) {
		// This fails fast when no constructor is found. The instance is created from the unproxied
		// class, never from the proxy.
		if (!isBeanClass(obj)) {
			throw new ReflectUtil.MethodException("It clazz isn't hibernate bean class,please declare defualt constructor!");
		}
		Class clazz = getClassNoHibernateProxy(obj);
		return ReflectUtil.newInstance(clazz, new Object[0]);
	}

	/**
	 * 检查是不是java bean 要求无参构造函数
	 */
	public static boolean isBeanClass(Object obj) {
		ParamUtil.checkNull("obj", obj);
		Class clazz = getClassNoHibernateProxy(obj);
		Constructor constructor = ReflectUtil.getConstructor(clazz);
		return (constructor != null);
	}

	/**
	 * 通过类名来验证是否是动态代理类名
	 *
	 * @param obj
	 *            实体,实体Class,字符串类名
	 * @return 动态代理类名：true,非动态代理类名：false
	 */
	public static boolean isHibernateProxyClass(Object obj) {
		ParamUtil.checkNull("clazz", obj);
		String className = null;
		if ((obj instanceof String)) {
			className = (String)obj;
		} else if ((obj instanceof Class)) {
			className = ((Class)obj).getName();
		} else {
			className = ReflectUtil.getClass(obj).getName();
		}
		// A String argument is checked as given, without loading the class.
		return className.indexOf(hibernateProxyClassIdentifier) == -1 ? false : true;
	}

	/**
	 * 获取实体的原Class对象
	 *
	 * @param obj
	 *            实体,实体Class,字符串类名
	 */
	public static Class getClassNoHibernateProxy(Object obj) {
		ParamUtil.checkNull("obj", obj);
		Class clazz = null;
		if ((obj instanceof Class)) {
			clazz = (Class)obj;
		} else if ((obj instanceof String)) {
			String className = ((String)obj).trim();
			ParamUtil.checkEmpty("obj", className);

			try {
				clazz = Class.forName(className);
			} catch (ClassNotFoundException e) {
				throw new com.belraren.RuntimeException(new StringBuilder(17 + className.length()).append("class:").append(className).append(" not found!").toString());
			}
		} else {
			clazz = obj.getClass();
		}
		// Only one superclass step is taken, which assumes the proxy directly extends the real
		// entity class.
		if (clazz.getName().indexOf(hibernateProxyClassIdentifier) != -1) {
			clazz = clazz.getSuperclass();
		}
		return clazz;
	}

	/**
	 * 设置java bean的属性值，这个只适应于传入值是字符串，或是基本类型的值
	 *
	 * @param bean
	 *            bean的实例
	 * @param propertyName
	 *            要改变的bean里的属性名，一定要有这个一致的属性get,set方法
	 * @param value
	 *            值
	 */
	public static void setValue(Object bean, String propertyName, Object value) {
		ParamUtil.checkEmpty("bean", bean);
		// The name is trimmed before the emptiness check, so a whitespace-only name is rejected.
		// The setter is then found by name, for example "userName" becomes "setUserName".
		propertyName = propertyName.trim();
		ParamUtil.checkEmpty("propertyName", propertyName);
		ReflectUtil.invokeMethod(bean, new StringBuilder(propertyName.length() + 3).append("set").append(propertyName.substring(0, 1).toUpperCase()).append(propertyName.substring(1, propertyName.length())).toString(), value);
	}

	/**
	 * 设置java bean的属性值，这个只适应于传入值是字符串，或是基本类型的值
	 *
	 * @param bean
	 *            bean的实例
	 * @param propertyName
	 *            要改变的bean里的属性名，一定要有这个一致的属性get,set方法，
	 * @param value
	 *            值，不做类型转型
	 * @param methodMap
	 *            已经缓存的这个bean的所有属性get，set方法
	 */
	public static void setValue(Object bean, String propertyName, Object value, Map<String, Method> methodMap) {
		// Same as the two-argument form, but the setter comes from a prebuilt map and the value is
		// passed unconverted.
		ParamUtil.checkEmpty("bean", bean);
		propertyName = propertyName.trim();
		ParamUtil.checkEmpty("propertyName", propertyName);
		Method method = methodMap.get(new StringBuilder(propertyName.length() + 3).append("set").append(propertyName.substring(0, 1).toUpperCase()).append(propertyName.substring(1, propertyName.length())).toString());
		// A null here covers both a missing key and a read-only property whose setter entry is
		// null.
		if (method == null) {
			String className = bean.getClass().getName();
			throw new ReflectUtil.MethodException(new StringBuilder(42 + propertyName.length() + className.length()).append("property:").append(propertyName).append(" did,t exist get Method in class:" + className).toString());
		}
		ReflectUtil.invokeMethod(bean, method, value);
	}

	public static Object getValue(Object bean, String propertyName) {
		ParamUtil.checkEmpty("bean", bean);
		propertyName = propertyName.trim();
		ParamUtil.checkEmpty("propertyName", propertyName);
		// Invokes the getter named "get" plus the capitalised name, for example "id" becomes
		// "getId".
		return ReflectUtil.invokeMethod(bean, new StringBuilder(propertyName.length() + 3).append("get").append(propertyName.substring(0, 1).toUpperCase()).append(propertyName.substring(1, propertyName.length())).toString());
	}

	public static Object getValue(Object bean, String propertyName, Map<String, Method> methodMap) {
		ParamUtil.checkEmpty("bean", bean);
		propertyName = propertyName.trim();
		ParamUtil.checkEmpty("propertyName", propertyName);
		// The getter is taken from the cached map, so the map must belong to the bean's class.
		Method method = methodMap.get(new StringBuilder(propertyName.length() + 3).append("get").append(propertyName.substring(0, 1).toUpperCase()).append(propertyName.substring(1, propertyName.length())).toString());
		if (method == null) {
			String className = bean.getClass().getName();
			throw new ReflectUtil.MethodException(new StringBuilder(42 + propertyName.length() + className.length()).append("property:").append(propertyName).append(" did,t exist get Method in class:" + className).toString());
		}
		return ReflectUtil.invokeMethod(bean, method);
	}

	public static boolean hasIdField(Class clazz) {
		// The Class is passed straight to getBeanFieldMap, and the field map is rebuilt on every
		// call rather than cached.
		return getBeanFieldMap(clazz).containsKey("id");
	}

	public static boolean hasIdField(Map<String, Field> fieldMap) {
		return fieldMap.containsKey("id");
	}

	public static Object getIdFieldValue(Object obj) {
		return getValue(obj, "id");
	}

	public static Object getIdFieldValue(Object obj, Map<String, Field> fieldMap) {
		// The value is read straight from the field, bypassing the getter. The fieldMap must have
		// been built for obj's class, otherwise the "id" field is null. A proxy's own fields are
		// empty, so its id is read through the getter.
		if (isHibernateProxyClass(obj)) {
			return getIdFieldValue(obj);
		}
		return ReflectUtil.getFieldValue(obj, fieldMap.get("id"));
	}

	/**
	 * propertyName may be a dotted path such as "dept.manager.name". The first segment is resolved
	 * on this bean and the rest is applied to the object it holds. Both caches are filled lazily
	 * for the bean's unproxied class.
	 */
	public static void setValue(Object bean, Map<Class, Map<String, Field>> fieldMapCache, Map<Class, Map<String, Method>> methodMapCache, String propertyName, Object value) {
		Class clazz = getClassNoHibernateProxy(bean);
		Map<String, Field> fieldMap = fieldMapCache.get(clazz);
		if (fieldMap == null) {
			fieldMap = getBeanFieldMap(clazz);
			fieldMapCache.put(clazz, fieldMap);
		}
		Map<String, Method> methodMap = methodMapCache.get(clazz);
		if (methodMap == null) {
			methodMap = getBeanGetAndSetMethodMap(clazz);
			methodMapCache.put(clazz, methodMap);
		}
		// For example, with "dept.name", i is 4, the head is "dept" and the remainder passed to
		// the recursive call is "name".
		int i = propertyName.indexOf(".");
		if (i == -1) {
			Field f = fieldMap.get(propertyName);
			if (f == null) {
				if (!ignoreNotExistProperty) {
					throw new ArgumentException(new StringBuilder().append("property:").append(propertyName).append("can't found in Class:").append(clazz).append(",or can't be changed!").toString());
				}
				return;
			}
			// The JsonUtil.NULL marker clears the property by passing null to the setter.
			if (value == JsonUtil.NULL) {
				setValue(bean, propertyName, null, methodMap);
			} else {
				Class type = f.getType();
				// Base-type fields receive the value converted by dataCast to the field's type.
				if (ReflectUtil.isBaseDataType(type)) {
					setValue(bean, propertyName, ReflectUtil.dataCast(bean, f, value), methodMap);
				} else if ((value instanceof Collection)) {
					// The element type is the field's first generic argument, and each map element
					// becomes a new instance of it. A Set-typed field receives a HashSet and any
					// other field receives an ArrayList.
					Class t = ReflectUtil.getGenericTypeField(f, 0);
					List list = new ArrayList(copyProperties(t, fieldMapCache, methodMapCache, (Collection)value));
					if (Set.class.isAssignableFrom(type)) {
						setValue(bean, propertyName, new HashSet(list), methodMap);
					} else {
						setValue(bean, propertyName, list, methodMap);
					}
				} else if (value instanceof Map) {
					// A nested map is merged into the object the property already holds, so
					// properties absent from the map keep their values. A null or proxy value is
					// first replaced by a new instance of the declared field type.
					Object obj = getValue(bean, propertyName, methodMap);
					if (obj == null) {
						obj = ReflectUtil.newInstance(type, new Object[0]);
						setValue(bean, propertyName, obj, methodMap);
					} else if (isHibernateProxyClass(obj)) {
						obj = ReflectUtil.newInstance(type, new Object[0]);
						setValue(bean, propertyName, obj, methodMap);
					}
					copyProperties(obj, fieldMapCache, methodMapCache, (Map)value);
				} else if (type == Object.class) {
					setValue(bean, propertyName, ReflectUtil.dataCast(bean, f, value), methodMap);
				} else {
					// Other pairings fail, for example a String value for an entity-typed field.
					throw new ArgumentException(new StringBuilder().append(f).append(" didn't support! property:").append(propertyName).append(" value:").append(value).toString());
				}
			}
		} else {
			String str = propertyName.substring(0, i);
			Field f = fieldMap.get(str);
			if (f == null) {
				if (!ignoreNotExistProperty) {
					throw new ArgumentException(new StringBuilder().append("property:").append(str).append("can't found in Class:").append(clazz).append(",or can't be changed!").toString());
				}
				return;
			}
			Class type = f.getType();
			Object obj = getValue(bean, str, methodMap);
			if (obj == null) {
				// A null or NULL-marker value under an empty intermediate is a no-op, so no empty
				// intermediate object is created.
				if ((value == JsonUtil.NULL) || (value == null)) {
					return;
				}
				// The intermediate object is created with a no-arg constructor of the declared
				// field type and stored before the recursion writes into it.
				obj = ReflectUtil.newInstance(type, new Object[0]);
				setValue(bean, str, obj, methodMap);
			}
			setValue(obj, fieldMapCache, methodMapCache, propertyName.substring(i + 1, propertyName.length()), value);
		}
	}

	/**
	 * dest may be an instance, a Class or a class name; the latter two are instantiated first.
	 * Null caches are replaced with new maps, and those same maps are passed down so nested calls
	 * share them. The filled dest is returned.
	 */
	public static Object copyProperties(Object dest, Map<Class, Map<String, Field>> fieldMapCache, Map<Class, Map<String, Method>> methodMapCache, Map data) {
		ParamUtil.checkEmpty("dest", dest);
		if (((dest instanceof String)) || ((dest instanceof Class))) {
			dest = getBeanNewInstance(dest);
		}
		Class clazz = getClassNoHibernateProxy(dest);
		if (fieldMapCache == null) {
			fieldMapCache = new HashMap();
		}
		Map<String, Field> fieldMap = fieldMapCache.get(clazz);
		if (fieldMap == null) {
			fieldMap = getBeanFieldMap(clazz);
			fieldMapCache.put(clazz, fieldMap);
		}
		if (methodMapCache == null) {
			methodMapCache = new HashMap();
		}
		Map<String, Method> methodMap = methodMapCache.get(clazz);
		if (methodMap == null) {
			methodMap = getBeanGetAndSetMethodMap(clazz);
			methodMapCache.put(clazz, methodMap);
		}

		for (Object key : data.keySet()) {
			// Every key must be a String, or this cast fails.
			String fieldName = (String)key;
			Field f = fieldMap.get(fieldName);
			Object v = data.get(key);
			// Final fields do not take this branch. Without a dot in the key, they reach the
			// not-found branch below.
			if ((f != null) && (!Modifier.isFinal(f.getModifiers()))) {
				// Plain values are converted and set directly here. The NULL marker, maps and
				// collections go through the cached setValue overload, which handles clearing and
				// nesting.
				if ((v != JsonUtil.NULL) && (!(v instanceof Map)) && (!(v instanceof Collection))) {
					setValue(dest, fieldName, ReflectUtil.dataCast(dest, f, v), methodMap);
				} else {
					setValue(dest, fieldMapCache, methodMapCache, fieldName, v);
				}
			} else if (fieldName.indexOf(".") != -1) {
				// A dotted key such as "dept.name" matches no field by itself, so it is handed to
				// setValue to walk the path.
				setValue(dest, fieldMapCache, methodMapCache, fieldName, v);
			} else {
				if (!ignoreNotExistProperty) {
					throw new ArgumentException(new StringBuilder().append("key:").append(fieldName).append("can't found in Class:").append(clazz).append(",or can't be changed!").toString());
				}
			}
		}
		return dest;
	}

	public static Object copyProperties(Object dest, Map data) {
		// Each call starts with empty caches, so nothing is reused between separate calls.
		return copyProperties(dest, new HashMap(), new HashMap(), data);
	}

	/**
	 * Builds one new bean of clazz for each map in the collection and adds them in iteration order
	 * to a collection made by ReflectUtil.newInstance from the input. Null and NULL-marker
	 * elements become null entries.
	 */
	public static Collection copyProperties(Class clazz, Map<Class, Map<String, Field>> fieldMapCache, Map<Class, Map<String, Method>> methodMapCache, Collection collection) {
		ParamUtil.checkEmpty("clazz", clazz);
		clazz = getClassNoHibernateProxy(clazz);
		if (fieldMapCache == null) {
			fieldMapCache = new HashMap();
		}
		Map<String, Field> fieldMap = fieldMapCache.get(clazz);
		if (fieldMap == null) {
			fieldMap = getBeanFieldMap(clazz);
			fieldMapCache.put(clazz, fieldMap);
		}
		Collection list = (Collection)ReflectUtil.newInstance(collection);
		for (Object obj : collection) {
			Object bean = ReflectUtil.newInstance(clazz, new Object[0]);
			if ((obj != null) && (obj != JsonUtil.NULL)) {
				if ((obj instanceof Map)) {
					bean = copyProperties(clazz, fieldMapCache, methodMapCache, (Map)obj);
					list.add(bean);
				} else if ((obj instanceof Collection)) {
					// Nested collections and non-map elements are rejected with ArgumentException
					// rather than skipped.
					throw new ArgumentException(new StringBuilder().append("orig data stuct([[{1:1},{2:2}],[{1:1},{2:2}]]) didn't support!You can use a bed array.").append(collection).toString());
				} else {
					throw new ArgumentException(new StringBuilder().append("origObj:").append(obj).append(", isn't Map!Please check dataType!").toString());
				}
			} else {
				list.add(null);
			}
		}
		return list;
	}

	public static Collection copyProperties(Object clazz, Collection collection) {
		// clazz may be an instance, since ReflectUtil.getClass resolves it to its class.
		return copyProperties(ReflectUtil.getClass(clazz), new HashMap(), new HashMap(), collection);
	}

	/**
	 * 去掉Hibernate动态代理的个性化支持，可序列化为json
	 * 
	 * @param obj
	 *            待处理的对象
	 * @param fieldMapCache
	 *            域缓存
	 * @param methodMapCache
	 *            方法缓存
	 */
	public static Object evictHibernate(Object obj, Map<Class, Map<String, Field>> fieldMapCache, Map<Class, Map<String, Method>> methodMapCache) {
		// The result depends on the input: null gives null; a Collection gives an ArrayList; a Map
		// gives a HashMap with the same keys; an Object[] gives a new Object[]; a base-type value
		// gives getBaseDataType's result; a bean gives a map of its properties.
		Object t = obj;
		if (t == null) {
			return null;
		}
		Object a;
		if ((t instanceof Collection)) {
			// Any collection type, including a Set, comes back as an ArrayList of converted
			// elements.
			ArrayList list = new ArrayList(((Collection)t).size());
			for (Object o : (Collection)t) {
				list.add(evictHibernate(o, fieldMapCache, methodMapCache));
			}
			a = list;
		} else {
			if ((t instanceof Map)) {
				Map mapTmp = new HashMap(((Map)t).size());
				Map map = (Map)t;
				for (Object o : map.keySet()) {
					mapTmp.put(o, evictHibernate(map.get(o), fieldMapCache, methodMapCache));
				}
				return mapTmp;
			}
			if (ReflectUtil.isArray(t)) {
				// only Object[] is converted, other arrays are returned as they are
				if (t.getClass().getSimpleName().equals("Object[]")) {
					Object[] ts = (Object[])t;
					Object[] os = new Object[ts.length];
					a = os;
					for (int i = 0; i < ts.length; i++) {
						os[i] = evictHibernate(ts[i], fieldMapCache, methodMapCache);
					}
					return a;
				}
				return t;
			} else if (ReflectUtil.isBaseDataType(t)) {
				return ReflectUtil.getBaseDataType(t);
			}
			// From here on the input is treated as a bean and described by the field map of its
			// unproxied class.
			Class clazz = getClassNoHibernateProxy(t);
			if (fieldMapCache == null) {
				fieldMapCache = new HashMap();
			}
			Map<String, Field> fieldMap = fieldMapCache.get(clazz);
			if (fieldMap == null) {
				fieldMap = getBeanFieldMap(t);
				fieldMapCache.put(clazz, fieldMap);
			}
			if (methodMapCache == null) {
				methodMapCache = new HashMap();
			}
			Map<String, Method> methodMap = methodMapCache.get(clazz);
			if (methodMap == null) {
				methodMap = getBeanGetAndSetMethodMap(t);
				methodMapCache.put(clazz, methodMap);
			}
			// An object with no collected fields is returned unchanged.
			if (ParamUtil.isEmpty(fieldMap)) {
				return t;
			}
			Map map = new HashMap();
			boolean proxy = isHibernateProxyClass(t);
			for (Object o : fieldMap.keySet()) {
				String name = (String)o;
				Field f = fieldMap.get(name);
				if (f == null) {
					if (!ignoreNotExistProperty) {
						throw new ArgumentException(new StringBuilder().append("property:").append(name).append("can't found in Class:").append(clazz).toString());
					}
				} else {
					Class type = f.getType();
					Method method = methodMap.get(new StringBuilder(name.length() + 3).append("get").append(name.substring(0, 1).toUpperCase()).append(name.substring(1, name.length())).toString());
					// Only non-static fields that have a getter appear in the output map.
					if ((method == null) || Modifier.isStatic(f.getModifiers())) {
						continue;
					}

					// Base-type fields are read through their getter. Other fields are read
					// straight from the field, which skips the getter and so avoids triggering
					// lazy proxy loading; a proxy's own fields are empty, so it is read through the getter.
					if (ReflectUtil.isBaseDataType(type)) {
						map.put(name, ReflectUtil.getBaseDataType(ReflectUtil.invokeMethod(t, method)));
					} else if (type == Object.class) {
						Object v = proxy ? ReflectUtil.invokeMethod(t, method) : ReflectUtil.getFieldValue(t, f);
						if (null != v) {
							Class vclazz = v.getClass();
							// 是基础类型
							if (ReflectUtil.isBaseDataType(vclazz)) {
								map.put(name, ReflectUtil.getBaseDataType(ReflectUtil.invokeMethod(t, method)));
							}
							// bean Object
							else if (hasIdField(vclazz)) {
								// Both caches are filled for the value's class before
								// getIdFieldValue, which needs that class's field map.
								if (!fieldMapCache.containsKey(v.getClass())) {
									fieldMapCache.put(v.getClass(), getBeanFieldMap(v));
								}
								if (!methodMapCache.containsKey(v.getClass())) {
									methodMapCache.put(v.getClass(), getBeanGetAndSetMethodMap(v));
								}
								// A referenced object that has an id field is reduced to a
								// one-entry map, for example {"id": 7}, rather than being
								// serialised in full.
								Map idMap = new HashMap();
								idMap.put("id", getIdFieldValue(v, fieldMapCache.get(vclazz)));
								map.put(name, idMap);
							}
							// other
							else {
								// Any other value is replaced by the field's declaration string
								// from Field.toString, not by its contents.
								map.put(name, f.toString());
							}
						} else {
							map.put(name, null);
						}
					} else {
						// Non-base, non-Object fields follow the same rule: null stays null,
						// objects with an id become {"id": value}, and anything else becomes the
						// field description.
						Object v = proxy ? ReflectUtil.invokeMethod(t, method) : ReflectUtil.getFieldValue(t, f);
						if (v == null) {
							map.put(name, null);
						} else if (hasIdField(v.getClass())) {
							if (!fieldMapCache.containsKey(v.getClass())) {
								fieldMapCache.put(v.getClass(), getBeanFieldMap(v));
							}
							if (!methodMapCache.containsKey(v.getClass())) {
								methodMapCache.put(v.getClass(), getBeanGetAndSetMethodMap(v));
							}
							Map idMap = new HashMap();
							idMap.put("id", getIdFieldValue(v, fieldMapCache.get(v.getClass())));
							map.put(name, idMap);
						} else {
							map.put(name, f.toString());
						}
					}
				}
			}
			return map;
		}
		return a;
	}

	/**
	 * 去掉Hibernate动态代理的个性化支持，可序列化为json
	 * 
	 * @param obj
	 *            待处理的对象
	 */
	public static Object evictHibernate(Object obj) {
		return evictHibernate(obj, new HashMap(), new HashMap());
	}

	/**
	 * Writes one line per field from ReflectUtil.getFields, in the form declaration { value },
	 * with each value read through getValue. Every listed field therefore needs a matching getter.
	 */
	public static String describeString(Object bean) {
		StringBuilder sb = new StringBuilder(2048);
		List<Field> fieldList = ReflectUtil.getFields(bean);
		for (int i = 0; i < fieldList.size(); i++) {
			Field f = fieldList.get(i);
			sb.append(f.toString());
			sb.append(" { ");
			sb.append(getValue(bean, f.getName()));
			sb.append(" }\r\n");
		}
		return sb.toString();
	}

	/**
	 * The data is first copied into a new bean, which serves as the key for Dao.findByPK. If a row
	 * is found, the data is copied onto that row and the row is returned; otherwise the new bean
	 * is returned.
	 */
	public static Object toDataBeanChangeExist(String alias, Class clazz, Map data) throws DaoException {
		Object bean = ReflectUtil.newInstance(clazz, new Object[0]);
		bean = copyProperties(bean, data);
		Object cbean = Dao.findByPK(alias, bean);
		if (cbean != null) {
			// Only keys present in data overwrite the found row, so its other properties keep
			// their stored values.
			cbean = copyProperties(cbean, data);
			return cbean;
		}
		return bean;
	}

	public static Object toDataBeanChangeExist(Class clazz, Map data) throws DaoException {
		// Same as the alias form, using DBConfig.DEFAULT_DBALIAS.
		return toDataBeanChangeExist(DBConfig.DEFAULT_DBALIAS, clazz, data);
	}

	/**
	 * The list form applies the same lookup-and-merge to each map. The output keeps the input
	 * order, with one entry per input map.
	 */
	public static List toDataBeanChangeExist(String alias, Class clazz, List<Map> dataList) throws DaoException {
		if (ParamUtil.isEmpty(dataList)) {
			return new ArrayList();
		}
		List list = new ArrayList(dataList.size());
		for (Map data : dataList) {
			Object bean = ReflectUtil.newInstance(clazz, new Object[0]);
			bean = copyProperties(bean, data);
			Object cbean = Dao.findByPK(alias, bean);
			if (cbean != null) {
				cbean = copyProperties(cbean, data);
				list.add(cbean);
			} else {
				list.add(bean);
			}
		}
		return list;
	}

	public static List toDataBeanChangeExist(Class clazz, List<Map> dataList) throws DaoException {
		// Same as the alias form, using DBConfig.DEFAULT_DBALIAS.
		return toDataBeanChangeExist(DBConfig.DEFAULT_DBALIAS, clazz, dataList);
	}
}
