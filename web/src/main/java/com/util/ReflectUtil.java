/*
 * Reflection helpers that resolve a class from a name, a Class or an instance, and then find its
 * methods, constructors and fields by walking from that class up through its superclasses,
 * stopping before Object. Methods, constructors and fields are then invoked, read or written with
 * access forced on. getMethod and getConstructor first try an exact lookup and then fall back to a
 * loose match in which a null type matches any parameter and a wrapper matches its primitive.
 * Values written to fields first pass through dataCast, which equals also uses to compare values
 * of different types. Generic type arguments of fields, methods, superclasses and interfaces are
 * read, and failures are reported as MethodException, FieldException or GenericTypeException.
 */
package com.util;

import com.data.jdbcInstance.sqlType.BlobImpl;
import com.data.jdbcInstance.sqlType.ClobImpl;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Blob;
import java.sql.Clob;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 反射工具
 */
public class ReflectUtil {

	/**
	 * Thrown by method and constructor lookup and by invocation; every constructor except the
	 * no-argument one supplies the error key "MethodError".
	 */
	public static class MethodException extends com.belraren.RuntimeException {
		private static final String defaultErrorKey = "MethodError";

		private static final long serialVersionUID = 4197901415536090811L;

		public MethodException() {
			super();
		}

		public MethodException(String message, Throwable cause) {
			this(defaultErrorKey, message, cause);
		}

		public MethodException(String message) {
			this(defaultErrorKey, message, null);
		}

		public MethodException(Throwable cause) {
			this(defaultErrorKey, "", cause);
		}
		
        public MethodException(String errorKey, String message, Throwable cause) {
            super(errorKey, message, cause);
        }
	}

    /**
     * A String is trimmed and loaded with Class.forName, a Class is returned unchanged, and any
     * other object yields its runtime class. So passing "java.lang.Integer" returns Integer.class,
     * not String.class: a String instance can never stand for its own class here.
     */
    public static Class getClass(Object o) {
    	ParamUtil.checkNull("obj", o);
        Class c;
        if(o instanceof String) {
        	o = ((String) o).trim();
        	ParamUtil.checkEmpty("obj", o);
			try {
				c = Class.forName((String) o);
			} catch (ClassNotFoundException e) {
				// The ClassNotFoundException is not kept as the cause; only the class name reaches
				// the message.
				throw new com.belraren.RuntimeException(
                        new StringBuilder("class:").append(o).append(" not found!").toString());
			}
		} else {
			c = (o instanceof Class) ? (Class) o : o.getClass();
		}
        return c;
    }

    /**
     * Null entries stay null so that getMethod and getConstructor treat them as wildcards. A null
     * array becomes a one-element array holding null, which matches the single null argument that
     * newInstance and invokeMethod pass in the same case.
     */
    public static Class[] getClasses(Object... objs) {
        if(objs == null) return new Class[1];
        Class[] pcs = new Class[objs.length];
        for(int i = 0; i < objs.length; i++) {
            if(objs[i] == null)
                pcs[i] = null;
            else
                pcs[i] = objs[i].getClass();
        }
        return pcs;
    }

    /**
     * Every failure is wrapped with the declaring class name and the argument classes, including
     * an exception thrown by the constructor body itself, which arrives wrapped in
     * InvocationTargetException.
     */
    public static <T> T newInstance(Constructor<T> c, Object... args) {
        try {
            ReflectUtil.makeAccessible(c);
            // A null args array becomes one null argument, in step with getClasses(null), which
            // reports one null type.
            return  c.newInstance(args == null ? new Object[1] : args);
        } catch(Exception ex) {
            String className = c.getDeclaringClass().getName();
            String classes = StringUtil.toString(getClasses(args));
            // The arithmetic only sizes the builder; it has no effect on the message text.
            throw new com.belraren.RuntimeException(new StringBuilder(classes != null ? className.length() + classes.length() + 32 : className.length())
                    .append(className).append(" ParameterTypes:").append(classes).append(" call error!").toString(), ex);
        }
    }

    /**
     * The constructor is chosen from the runtime classes of the arguments, so a null argument
     * matches any parameter type in that position. A String clz is taken as a class name.
     */
    public static Object newInstance(Object clz, Object... args) {
		return newInstance(getConstructor(getClass(clz), getClasses(args)), args);
	}

	public static <T> T newInstance(Class<T> clz, Object... args) {
		// The cast to Object routes the call to the general overload rather than back into this
		// one.
		return (T) newInstance((Object) clz, args);
	}

    /**
     * Non-public members and all constructors, public ones included, get setAccessible(true);
     * public methods and fields are left as they are.
     */
    public static void makeAccessible(Member m) {
		if (!Modifier.isPublic(m.getModifiers()) ||
				(m instanceof Constructor)) {
			((AccessibleObject) m).setAccessible(true);
		}
	}

    /**
     * Collects the declared methods of every class from the runtime class up to, but excluding,
     * Object, subclass first. Private, static and bridge methods are included, an overridden
     * method appears once per declaring class, and interfaces are not walked.
     */
    public static List<Method> getMethods(Object obj) {
        List<Method> ms = new ArrayList<Method>();
        Class c = getClass(obj);
        while(c != null && c != Object.class) {
            Method[] _ms = c.getDeclaredMethods();
            for(int i = 0; i < _ms.length; i++) {
                ms.add(_ms[i]);
            }
            c = c.getSuperclass();
        }
        return ms;
    }

	/**
	 * The first method seen for a name wins, so a subclass method hides the superclass one. Among
	 * overloads in one class, only the first that getDeclaredMethods lists is kept.
	 */
	public static Map<String, Method> getMethodMap(Object obj) {
		Map<String, Method> methodMap = new HashMap<String, Method>();
		Class c = getClass(obj);
		while(c != null && c != Object.class) {
			Method[] _ms = c.getDeclaredMethods();
			for(int i = 0; i < _ms.length; i++) {
				if(methodMap.get(_ms[i].getName()) == null) {
					methodMap.put(_ms[i].getName(), _ms[i]);
				}
			}
			c = c.getSuperclass();
		}
		return methodMap;
	}

    /**
     * Returns every overload and override with the trimmed name, subclass first, or an empty list
     * when none exist.
     */
    public static List<Method> getMethods(Object obj, String methodName) throws MethodException {
        methodName = methodName != null ? methodName.trim(): methodName;
    	ParamUtil.checkEmpty("methodName", methodName);
        List<Method> ms = new ArrayList<Method>();
        Class c = getClass(obj);
        while(c != null && c != Object.class) {
            Method[] _ms = c.getDeclaredMethods();
            for(int i = 0; i < _ms.length; i++) {
                if(_ms[i].getName().equals(methodName)) {
                    ms.add(_ms[i]);
                }
            }
            c = c.getSuperclass();
        }
        return ms;
    }

    /**
     * Returns one method or throws MethodException. The fast path needs exact declared parameter
     * types, so {Integer.class} finds foo(Integer) but not foo(int). That case falls through to
     * the loose scan below, which succeeds only when exactly one candidate survives.
     */
    public static Method getMethod(Object obj, String methodName, Class<?>... parameterTypes) throws MethodException {
        methodName = methodName != null ? methodName.trim(): methodName;
        ParamUtil.checkEmpty("methodName", methodName);
        // The exact lookup is skipped when the type array is null or holds a null, since
        // getDeclaredMethod cannot express a wildcard.
        if(parameterTypes != null && (parameterTypes.length == 0 || !ParamUtil.existNull(parameterTypes))) {
            Class c = getClass(obj);
            while(c != null && c != Object.class) {
                try {
                    return c.getDeclaredMethod(methodName, parameterTypes);
                } catch(NoSuchMethodException nme) {
                }
                c = c.getSuperclass();
            }
        }
        // Methods are gathered subclass first, so an overriding method is met before the method it
        // overrides, which is then skipped.
        List<Method> methods = getMethods(obj, methodName);
        List<Method> findMethods = new ArrayList<Method>();
        if(methods.size() >= 1) {
            // A null type array stands for a single unknown argument, so one parameter is
            // expected.
            int pc = 1;
            if(parameterTypes != null) {
                pc = parameterTypes.length;
            }
            for(int i = 0; i < methods.size(); i++) {
                Method mh = methods.get(i);
                Class[] pcs = mh.getParameterTypes();
                // With no types at all, the first one-parameter method met is taken and the scan
                // stops, so several one-parameter overloads never cause an ambiguity error here.
                if(parameterTypes == null && pcs.length == 1) {
                    findMethods.add(mh);
                    break;
                }
                // Example: for foo(int) and {Integer.class}, the classes are not equal and int is
                // not assignable from Integer, but the wrapper of int is Integer, so the method is
                // kept. foo(Number) is kept because Number is assignable from Integer.
                if(pcs.length == pc) {
                    int index = i;
                    for(int j = 0; j < pc; j++) {
                        // A null entry in parameterTypes matches any parameter type; otherwise the
                        // type must be equal to, assignable to, or the wrapper of the declared
                        // parameter, and index moving off i marks the candidate as rejected.
                        if(parameterTypes[j] != null && !parameterTypes[j].equals(pcs[j])
                                && !pcs[j].isAssignableFrom(parameterTypes[j])
                                && !(pcs[j].isPrimitive() && wrapperOf(pcs[j]) == parameterTypes[j])) {
                            // Moving index off i marks the candidate as rejected without a
                            // separate flag.
                            index = i + 1;
                            break;
                        }
                    }
                    // Bridge methods are dropped, and so is any method whose exact parameter list
                    // already appeared in another class earlier in the list, that is, the
                    // superclass version of an override.
                    if(i == index && !mh.isBridge() && !hasSameParameters(methods.subList(0, i), mh)) {
                        findMethods.add(mh);
                    }
                }
            }
            // Zero matches or more than one both fall through to the error below.
            if(findMethods.size() == 1) return findMethods.get(0);
        }
        StringBuilder error = new StringBuilder(500);
        error.append("Class:").append(getClass(obj).getName())
                .append(",methodName:").append(methodName)
                .append(",parameterTypes:").append(StringUtil.toString(parameterTypes));
        if(findMethods.size() == 0) {
            error.append(",didn't exist!");
        } else {
            error.append(",exist much mothed! So you must confirm parameterTypes! methods:").append(findMethods);
        }
        throw new MethodException(error.toString());
    }

    /**
     * Only MethodException is turned into null; a class that cannot be loaded still throws from
     * getClass.
     */
    public static Method getMethodReturnNull(Object obj, String methodName, Class<?>... parameterTypes) {
        try {
            return getMethod(obj, methodName, parameterTypes);
        } catch(MethodException e) {
            return null;
        }
    }

    /**
     * For a static method Method.invoke ignores obj. A null args array becomes a single null
     * argument, and any failure, including an exception thrown inside the invoked method, is
     * rethrown as MethodException.
     */
    public static Object invokeMethod(Object obj, Method m, Object... args) throws MethodException {
		try {
			ReflectUtil.makeAccessible(m);
			return m.invoke(obj, args == null ? new Object[1] : args);
		} catch (Exception e) {
			throw new MethodException(new StringBuilder(100).
					append("method:").append(m).append(" parameters:").append(args).append(",AccessMethodException!").toString(), e);
		}
	}

    public static Object invokeMethod(Object obj, String methodName, Object... args) throws MethodException {
        // The method is chosen from the runtime classes of args; each null argument matches any
        // parameter type.
        return invokeMethod(obj, getMethod(obj, methodName, getClasses(args)), args);
    }

    public static Object invokeMethod(String className, String methodName, Object... args) throws MethodException {
        // The target passed is the Class object itself, which Method.invoke disregards when the
        // resolved method is static.
        return invokeMethod(getClass(className), getMethod(className, methodName, getClasses(args)), args);
    }

    /**
     * Only constructors declared by clz itself, of any visibility; the unchecked cast restores the
     * type parameter that getDeclaredConstructors drops.
     */
    public static <T> Constructor<T>[] getConstructors(Class<T> clz) {
        return (Constructor<T>[]) clz.getDeclaredConstructors();
    }

    /**
     * Works like getMethod but looks only at clz, never at superclasses, and applies no bridge or
     * override filtering. With a null type array, the first one-parameter constructor found is
     * returned.
     */
    public static <T> Constructor<T> getConstructor(Class<T> clz, Class... parameterTypes) throws MethodException {
        if(parameterTypes != null && (parameterTypes.length == 0 || !ParamUtil.existNull(parameterTypes))) {
            try {
                return clz.getDeclaredConstructor(parameterTypes);
            } catch(NoSuchMethodException nme) {
            }
        }
        Constructor[] constructor = getConstructors(clz);
        // A null type array means one unknown argument, as produced by getClasses(null).
        int pc = 1;
        if(parameterTypes != null) {
            pc = parameterTypes.length;
        }
        List<Constructor> findConstructors = new ArrayList<Constructor>();
        for(int i = 0; i < constructor.length; i++) {
            Constructor cs = constructor[i];
            Class[] pcs = cs.getParameterTypes();
            if(parameterTypes == null && pcs.length == 1) {
                findConstructors.add(cs);
                break;
            }
            if(pcs.length == pc) {
                int index = i;
                for(int j = 0; j < pc; j++) {
                    // A null requested type matches any parameter; a non-null one must equal, be
                    // assignable to, or wrap the declared type, or the constructor is skipped.
                    if(parameterTypes[j] != null && !parameterTypes[j].equals(pcs[j])
                            && !pcs[j].isAssignableFrom(parameterTypes[j])
                            && !(pcs[j].isPrimitive() && wrapperOf(pcs[j]) == parameterTypes[j])) {
                        index = i + 1;
                        break;
                    }
                }
                // An index still equal to i means every requested type matched this constructor.
                if(i == index) {
                    findConstructors.add(cs);
                }
            }
        }
        // Zero or several matching constructors both end in MethodException with the candidates
        // listed.
        if(findConstructors.size() == 1) return findConstructors.get(0);
        StringBuilder error = new StringBuilder(500);
        error.append("Class:").append(getClass(clz).getName())
                .append(" parameterTypes:").append(StringUtil.toString(parameterTypes));
        if(findConstructors.size() == 0) {
            error.append(",Constructor didn't exist!");
        } else {
            error.append(",exist much constructor can call, So you must confirm parameterTypes! constructors:").append(findConstructors);
        }
        throw new MethodException(error.toString());
    }

	/**
	 * The first field seen for a name wins, so a subclass field shadows a superclass field of the
	 * same name.
	 */
	public static Map<String, Field> getFieldMap(Object obj) {
		Map<String, Field> fieldMap = new HashMap<String, Field>();
		Class c = getClass(obj);
		while(c != null && c != Object.class) {
			Field[] fields = c.getDeclaredFields();
			for(int j = 0; j < fields.length; j++) {
				Field f = fields[j];
				String fName = f.getName();
				if(fieldMap.get(fName) == null) {
					fieldMap.put(fName, f);
				}
			}
			c = c.getSuperclass();
		}
		return fieldMap;
	}

    /**
     * Fields of every class up to, but excluding, Object, subclass first, with static and shadowed
     * fields included.
     */
    public static List<Field> getFields(Object obj) {
		List<Field> fs = new ArrayList<Field>();
		Class c = getClass(obj);
		while(c != null && c != Object.class) {
			Field[] fields = c.getDeclaredFields();
			for(int j = 0; j < fields.length; j++) {
				fs.add(fields[j]);
			}
			c = c.getSuperclass();
		}
		return fs;
	}

    /**
     * Returns the nearest declared field of that name, searching the subclass before superclasses;
     * fields declared on Object are never considered.
     */
    public static Field getField(Object obj, String fieldName) throws FieldException {
        fieldName = fieldName != null ? fieldName.trim(): fieldName;
    	ParamUtil.checkEmpty("fieldName", fieldName);
        Class c = getClass(obj);
        while(c != null && c != Object.class) {
            try {
                // Any exception at one level, not only NoSuchFieldException, simply moves the
                // search to the superclass.
                return c.getDeclaredField(fieldName);
            } catch(Exception e) {
            }
            c = c.getSuperclass();
        }
		String className = getClass(obj).getName();
		throw new FieldException(
                new StringBuilder(32 + className.length() + fieldName.length()).
                        append("Class:").append(className).append(",didn't exist FieldName:").append(fieldName).append(" !").
                        toString());
    }
    
    /**
     * Turns only FieldException into null; other exceptions still propagate.
     */
    public static Field getFieldReturnNull(Object obj, String fieldName) {
        try {
			return getField(obj, fieldName);
		} catch (FieldException e) {
			return null;
		}
    }

    /**
     * Thrown by field lookup and by field reads and writes; every constructor except the
     * no-argument one supplies the error key "FieldError".
     */
    public static class FieldException extends com.belraren.RuntimeException {
		private static final String defaultErrorKey = "FieldError";

        private static final long serialVersionUID = 4197901415536090812L;

        public FieldException() {
            super();
        }

        public FieldException(String message, Throwable cause) {
        	this(defaultErrorKey, message, cause);
        }

        public FieldException(String message) {
        	this(defaultErrorKey, message, null);
        }

        public FieldException(Throwable cause) {
        	this(defaultErrorKey, "", cause);
        }
        
        public FieldException(String errorKey, String message, Throwable cause) {
            super(errorKey, message, cause);
        }
    }

    /**
     * The value is converted to the field type by dataCast before Field.set, so a String "42" can
     * be stored into an int field. Any conversion or access failure is wrapped, and the message
     * shows the value's class in parentheses.
     */
    public static void setFieldValue(Object obj, Field field, Object fieldValue) throws FieldException {
        try {
			ReflectUtil.makeAccessible(field);
	        field.set(obj, dataCast(obj, field, fieldValue));
		} catch (Exception e) {
			throw new FieldException(
					new StringBuilder(150)
							.append("obj:").append(obj).append(",")
							.append("setFieldValue error! field:").append(field).append(" ,fieldValue:").append("(")
							.append(fieldValue != null ? fieldValue.getClass() : null).append(")").append(fieldValue)
							.toString(), e);
		}
    }

    public static void setFieldValue(Object obj, String fieldName, Object fieldValue) throws FieldException {
        Field field = getField(obj, fieldName);
        setFieldValue(obj, field, fieldValue);
    }

    /**
     * For a static field, Field.get ignores obj; any failure is wrapped together with the object
     * and the field.
     */
    public static Object getFieldValue(Object obj, Field field) throws FieldException {
        try {
            makeAccessible(field);
            return field.get(obj);
        } catch(Exception ex) {
            throw new FieldException(
                    new StringBuilder(100)
                            .append("obj:").append(obj).append(",")
                            .append("getFieldValue error! field:").append(field).toString(), ex);
        }
    }

    public static Object getFieldValue(Object obj, String fieldName) throws FieldException {
        Field field = getField(obj, fieldName);
        return getFieldValue(obj, field);
    }

    /**
     * A String or Class destination is first instantiated through its no-argument constructor,
     * because no arguments means an empty type array. Values are copied from srcObj through
     * setFieldValue, so they pass through dataCast.
     */
    public static Object copyProperties(Object destObj, Object srcObj) {
    	if(destObj instanceof String || destObj instanceof Class) destObj = newInstance(destObj);
    	List<Field> destFields = getFields(destObj);
    	List<Field> srcFields = getFields(srcObj);
    	for(int i = 0; i < destFields.size(); i++) {
    		Field df = destFields.get(i);
    		// Field.equals compares declaring class, name and type, so only fields declared in a
    		// class common to both objects qualify, such as a shared superclass. Final fields are
    		// skipped, while static ones are included.
    		if(srcFields.contains(df) && !Modifier.isFinal(df.getModifiers())) {
        		setFieldValue(destObj, df, getFieldValue(srcObj, df));
    		}
    	}
    	return destObj;
    }

    /**
     * Raised when a requested type argument is missing or cannot be returned as a Class; every
     * constructor except the no-argument one supplies the error key "GenericTypeError".
     */
    public static class GenericTypeException extends com.belraren.RuntimeException {
		private static final String defaultErrorKey = "GenericTypeError";

		private static final long serialVersionUID = -6850213041823223643L;

		public GenericTypeException() {
			super();
		}

		public GenericTypeException(String message, Throwable cause) {
			this(defaultErrorKey, message, cause);
		}

		public GenericTypeException(String message) {
			this(defaultErrorKey, message, null);
		}

		public GenericTypeException(Throwable cause) {
			this(defaultErrorKey, "", cause);
		}
		
        public GenericTypeException(String errorKey, String message, Throwable cause) {
            super(errorKey, message, cause);
        }
	}
    
    /**
     * Guards the callers, which cast types[index] to Class. An empty array or an index past the
     * end is rejected, and so is a parameterized argument such as List<String>, because a
     * ParameterizedType is not a Class.
     */
    private static void checkGenericType(String paramName, Object classObj, Type[] types, int index) {
    	if(types.length == 0 || index > types.length - 1) {
    		String objStr = classObj.toString();
    		throw new GenericTypeException(
    				new StringBuilder(34 + paramName.length() + objStr.length())
    				.append(paramName).append(":").append(objStr).append(" ,")
    				.append("didn't exist GenericType index:").append(index)
    				.toString());
    	} else if(types[index] instanceof ParameterizedType) {
    		String objStr = classObj.toString();
    		throw new GenericTypeException(
    				new StringBuilder(61 + paramName.length() + objStr.length())
    				.append(paramName).append(":").append(objStr).append(" ,")
    				.append("GenericType index:").append(index)
    				.append(" is ParameterizedType please check code!").toString());
    	}
    }

    //--------field泛型
    public static Type[] getGenericTypeField(Field field) {
        // The field's declared type must be parameterized; for a List<String> field this returns
        // [String], while a raw or non-generic field type fails the cast with ClassCastException.
        return ((ParameterizedType) field.getGenericType()).getActualTypeArguments();
    }

    public static Type[] getGenericTypeField(Object obj, String fieldName) {
        return getGenericTypeField(getField(obj, fieldName));
    }

    /**
     * 获取field的泛型类型
     * @param field
     * @param index
     * @return
     */
    public static Class getGenericTypeField(Field field, int index) {
    	// Example: for Map<String, List<Integer>>, index 0 returns String.class, while index 1
    	// throws GenericTypeException because List<Integer> is parameterized.
    	Type[] types = getGenericTypeField(field);
    	checkGenericType("field", field, types, index);
        return (Class) types[index];
    }

    public static Class getGenericTypeField(Object obj, String fieldName, int index) {
        return getGenericTypeField(getField(obj, fieldName), index);
    }

    /**
     * 解释:
     * 1.此方法获取的是field的实现的泛型的类型
     * 2.按field的类型变量名在c的父类泛型参数中的位置，返回c的父类对应的实际泛型类型
     * 
     * @param c
     * @param field
     * @return
     */
    public static Class getFieldGenericTypeImpl(Class c, Field field) {
    	// Example: given class Base<K, V> { V value; } and class Impl extends Base<String, Long>,
    	// the field's variable V sits at position 1 of Base's parameters, so this returns
    	// Long.class. The field's generic type must be a TypeVariable or the cast fails.
    	String fieldTypeName = ((TypeVariable) field.getGenericType()).getName();
    	TypeVariable[] types = c.getSuperclass().getTypeParameters();
    	// When no type parameter has the field's variable name, index stays 0 and the first
    	// superclass argument is returned.
    	int index = 0;
    	for(int i = 0; i < types.length; i++) {
    		if(fieldTypeName.equals(types[i].getName())) {
    			index = i;
    		}
    	}
    	return getGenericSuperclass(c, index);
    }

    //--------method泛型
    public static Type[] getGenericTypeMethod(Method method) {
        // Elements may be a Class, a ParameterizedType or a TypeVariable, one per declared
        // parameter in order.
        return method.getGenericParameterTypes();
    }

    public static Type[] getGenericTypeMethod(Object obj, String methodName, Class<?>[] parameterTypes) {
        return getGenericTypeMethod(getMethod(obj, methodName, parameterTypes));
    }

    /**
     * 获取方法的参数泛型类型
     * @param method
     * @param index
     * @return
     */
    public static Type getGenericTypeMethod(Method method, int index) {
        // Unlike the field and return-type variants, there is no checkGenericType call and no
        // cast, so any Type is returned as is.
        return getGenericTypeMethod(method)[index];
    }

    public static Type getGenericTypeMethod(Object obj, String methodName, Class<?>[] parameterTypes, int index) {
        return getGenericTypeMethod(getMethod(obj, methodName, parameterTypes), index);
    }

    /**
     * 获取泛型方法返回值的类型
     * @param method
     * @return
     */
    public static Type[] getGenericReturnType(Method method) {
        // The declared return type must be parameterized; for List<String> foo() this returns
        // [String].
        return ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments();
    }

    public static Type[] getGenericReturnType(Object obj, String methodName, Class<?>[] parameterTypes) {
        return getGenericReturnType(getMethod(obj, methodName, parameterTypes));
    }

    public static Class getGenericReturnType(Method method, int index) {
    	Type[] r = getGenericReturnType(method);
    	// The returned argument must be a plain class, as checkGenericType enforces before the
    	// cast.
    	checkGenericType("GenericReturnType", method, r, index);
        return (Class) r[index];
    }

    public static Class getGenericReturnType(Object obj, String methodName, Class<?>[] parameterTypes, int index) {
        return getGenericReturnType(getMethod(obj, methodName, parameterTypes), index);
    }

    /**
     * 获取父类的泛型类型
     * @param classObj extends XXXX<T>
     * @return
     */
    public static Type[] getGenericSuperclass(Class classObj) {
    	// Reads only the direct superclass, as in class Impl extends Base<String>, which gives
    	// [String]; a non-generic superclass fails the cast.
    	return ((ParameterizedType) classObj.getGenericSuperclass()).getActualTypeArguments();
    }

    /**
     * 获取父类的泛型类型
     * @param classObj
     * @param index
     * @return
     */
    public static Class getGenericSuperclass(Class classObj,int index) {
        Type[] types = getGenericSuperclass(classObj);
        checkGenericType("clazz", classObj, types, index);
    	return (Class) types[index];
    }

    /**
     * 获取父接口的泛型类型
     * @param classObj struct XXXX<T>
     * @return
     */
    public static Type[] getGenericInterfaces(Class classObj) {
    	// Only the first interface in the implements clause is read; a class implementing none
    	// fails with an array index exception.
    	return ((ParameterizedType) classObj.getGenericInterfaces()[0]).getActualTypeArguments();
    }

    /**
     * 获取接口的泛型类型
     * @param classObj
     * @param index
     * @return
     */
    public static Class getGenericInterface(Class classObj,int index) {
        Type[] types = getGenericInterfaces(classObj);
        checkGenericType("clazz", classObj, types, index);
    	return (Class) types[index];
    }

    /**
     * 获取泛型类型变量
     * @param classObj XXXX<T>
     * @return
     */
    public static Type[] getGenericTypeClass(Class classObj) {
        // Returns the class's own type variables, such as T in Box<T>, not the arguments that a
        // subclass supplies.
        return classObj.getTypeParameters();
    }

    /**
     * 获取泛型类型变量
     * @param classObj
     * @param index 参数序号
     * @return
     */
    public static Class getGenericTypeClass(Class classObj,int index) {
        // Example: for Box<T extends Number>, index 0 returns Number.class, an unbounded <T> gives
        // Object.class, and <T extends List<String>> gives List.class.
        Type[] types = getGenericTypeClass(classObj);
        checkGenericType("clazz", classObj, types, index);
        Type t = types[index];
        while(t instanceof TypeVariable) t = ((TypeVariable) t).getBounds()[0];
        if(t instanceof ParameterizedType) t = ((ParameterizedType) t).getRawType();
        return (Class) t;
    }

    /**
     * 数据类型转换
     * @param orig
     * @param toClass
     * @return
     */
    public static Object dataCast(Object orig, Class toClass) {
        // Null and values already of the target type come back unchanged. Otherwise the value's
        // text is parsed into the target type, so the String "42" cast to int yields Integer 42.
        // Any target outside the listed types throws.
        Object ret = orig;
        // Class.isInstance is false for every object when the class is primitive, so primitive
        // targets are replaced by their wrapper first.
        if(toClass.isPrimitive()) toClass = wrapperOf(toClass);
        if(ret != null && !toClass.isInstance(ret)) {
            if(toClass == String.class) {
                ret = StringUtil.toString(ret);
            } else if(toClass == Long.class) {
                ret = Long.valueOf(ret.toString());
            } else if(toClass == Integer.class) {
                ret = Integer.valueOf(ret.toString());
            } else if(toClass == Boolean.class) {
                // Boolean.valueOf yields true only for the text "true", ignoring case; any other
                // text gives false, never an error.
                ret = Boolean.valueOf(ret.toString());
            } else if(toClass == Double.class) {
                ret = Double.valueOf(ret.toString());
            } else if(toClass == Float.class) {
                ret = Float.valueOf(ret.toString());
            } else if(toClass == Byte.class) {
                ret = Byte.valueOf(ret.toString());
            } else if(toClass == Short.class) {
                ret = Short.valueOf(ret.toString());
            } else if(toClass == Character.class) {
                // Only the first character is kept, so "abc" becomes 'a'.
                ret = ret.toString().charAt(0);
            } else if(toClass == java.util.Date.class) {
                // The text is read as epoch milliseconds, so 0 gives the epoch instant; the
                // Timestamp branch below does the same.
                ret = new java.util.Date(Long.valueOf(ret.toString()));
            } else if(toClass == java.sql.Timestamp.class) {
                ret = new java.sql.Timestamp(Long.valueOf(ret.toString()));
            } else if(toClass == BigDecimal.class) {
                ret = new BigDecimal(ret.toString());
            } else if(toClass == BigInteger.class) {
                ret = new BigInteger(ret.toString());
            } else if(Blob.class.isAssignableFrom(toClass)) {
                // String.getBytes() uses the platform default charset, so the stored bytes depend
                // on that setting.
                ret = new BlobImpl(ret.toString().getBytes());
            } else if(Clob.class.isAssignableFrom(toClass)) {
                ret = new ClobImpl(ret.toString());
            } else {
            	throw new com.belraren.RuntimeException("obj:" + orig + ",toClass:" + toClass + " can't support!");
            }
        }
        return ret;
    }

    /**
     * A field declared as Object in a class whose direct superclass is parameterized takes that
     * superclass's first type argument as its target. For class Impl extends Base<Long>, a value
     * "5" is stored as Long 5. Conversion errors are rethrown with the object and the field named.
     */
    public static Object dataCast(Object obj, Field field, Object orig) {
    	Class toClass = field.getType();
    	if(toClass == Object.class && obj.getClass().getGenericSuperclass() instanceof ParameterizedType) {
    		toClass = getGenericSuperclass(obj.getClass(), 0);
    	}
    	try {
			return dataCast(orig, toClass);
		} catch (Exception e) {
			throw new com.belraren.RuntimeException("obj:" + obj + ",field:" + field + ",fieldValue:" + orig + ",dataCast exception!", e);
		}
    }

    public static boolean isArray(Object obj) {
    	if(obj == null) return false;
    	if(obj.getClass().isArray()) {
    		return true;
    	}
        return false;
    }

    /**
     * Accepts instances, or Class objects, of String, Boolean, Character and every Number
     * subclass. Primitive classes such as int.class fail, since no wrapper is assignable from a
     * primitive class.
     */
    public static boolean isBaseType(Object obj) {
    	if(obj instanceof String || obj instanceof Number || obj instanceof Boolean || obj instanceof Character) {
    		return true;
    	} else if(obj instanceof Class) {
    		Class c = (Class) obj;
    		if(String.class.isAssignableFrom(c) || Number.class.isAssignableFrom(c) || Boolean.class.isAssignableFrom(c) || Character.class.isAssignableFrom(c)) {
    			return true;
    		}
    	}
        return false;
    }

    /**
     * Extends isBaseType with Date and its subclasses, such as java.sql.Timestamp, and with Clob
     * and Blob, for both instances and Class objects.
     */
    public static boolean isBaseDataType(Object obj) {
    	if(isBaseType(obj) || obj instanceof java.util.Date || Clob.class.isInstance(obj) || Blob.class.isInstance(obj)) {
    		return true;
    	} else if(obj instanceof Class) {
    		Class c = (Class) obj;
    		if(java.util.Date.class.isAssignableFrom(c) || Clob.class.isAssignableFrom(c) || Blob.class.isAssignableFrom(c)) {
    			return true;
    		}
    	}
        return false;
    }

    /**
     * Recursively rewrites values in place: a Date becomes its Long milliseconds and a Clob or
     * Blob becomes a String. Lists, sets and maps are modified and returned as the same objects.
     * Map keys and arrays are not converted, and other values come back unchanged.
     */
    public static Object getBaseDataType(Object obj) {
    	Object rObj = obj;
    	if(obj == null)
    		return null;
    	else if(obj instanceof List) {
    		List list = (List) obj;
    		for(int i = 0; i < list.size(); i++) {
    			Object v = list.get(i);
    			Object rv = getBaseDataType(v);
    			// Identity comparison writes back only elements that were actually replaced, so
    			// unchanged lists are never written.
    			if(rv != v) {
    				list.set(i, rv);
    			}
    		}
    		rObj = list;
    	} else if(obj instanceof Set) {
    		Set set = (Set) obj;
    		// iterate over a copy so the set can be modified in the loop
    		for(Object elem : new ArrayList<Object>(set)) {
    			// Removing and re-adding can shrink the set when the converted value equals an
    			// element already present.
    			Object rv = getBaseDataType(elem);
    			if(rv != elem) {
    				set.remove(elem);
    				set.add(rv);
    			}
    		}
    		rObj = set;
    	} else if(obj instanceof Map) {
    		Map map = (Map) obj;
    		// Only values of existing keys are replaced, which is not a structural change, so
    		// iterating keySet while calling put stays valid for standard maps.
    		for(Object key : map.keySet()) {
    			Object v = map.get(key);
    			Object rv = getBaseDataType(v);
    			if(rv != v) {
    				map.put(key, rv);
    			}
    		}
    		rObj = map;
    	} else if(isBaseDataType(obj)) {
    		rObj = obj;
    		if(obj instanceof Date) {
    			rObj = ((Date) obj).getTime();
    		} else if(Clob.class.isInstance(obj) || Blob.class.isInstance(obj)) {
    			rObj = StringUtil.toString(obj);
    		}
    	}
    	return rObj;
    }

    /**
     * Matches the JVM names of one-dimensional primitive arrays, from boolean[] as "[Z" to
     * double[] as "[D"; multi-dimensional arrays such as "[[I" are not matched.
     */
    public static boolean isBaseTypeArray(Object obj) {
    	if(isArray(obj)) {
    		String className = obj.getClass().getName();
    		if(className.equals("[Z") || className.equals("[B") || className.equals("[S") || className.equals("[C") || 
    				className.equals("[I") || className.equals("[J") || className.equals("[F") || className.equals("[D")) {
    			return true;
    		}
    	}
        return false;
    }

    /**
     * Primitive arrays are boxed element by element, so int[]{1, 2} becomes Object[]{1, 2}. A
     * reference array is returned by cast, not copied, and any other object is wrapped in a
     * one-element array.
     */
    public static Object[] toObjectArray(Object obj) {
    	if(obj == null) return null;
    	if(isBaseTypeArray(obj)) {
    		Object[] aobj = new Object[Array.getLength(obj)];
    		for(int i = 0; i < aobj.length; i++) {
    			aobj[i] = Array.get(obj, i);
    		}
    		return aobj;
    	} else if(isArray(obj)) {
    		return (Object[]) obj;
    	} else {
    		return new Object[] {obj};
    	}
    }

    private static Class wrapperOf(Class primitive) {
        // Array.get boxes the default element of a one-element primitive array, so int.class gives
        // Integer.class.
        return Array.get(Array.newInstance(primitive, 1), 0).getClass();
    }

    /**
     * True when an earlier method from a different declaring class has exactly the same parameter
     * types; in the subclass-first list, that earlier method is the one that overrides mh.
     */
    private static boolean hasSameParameters(List<Method> found, Method mh) {
        for(Method m : found) {
            if(m.getDeclaringClass() != mh.getDeclaringClass() && Arrays.equals(m.getParameterTypes(), mh.getParameterTypes())) return true;
        }
        return false;
    }

    /**
     * Relies on the public static TYPE field that wrapper classes hold. Integer.TYPE is int.class,
     * so Integer gives true, while String has no such field and the exception gives false.
     * Void.TYPE is void.class, which counts as primitive.
     */
    public static boolean isWrapClass(Class clz) {
		try {
			return ((Class) clz.getField("TYPE").get(null)).isPrimitive();
		} catch (Exception e) {
			return false;
		}
    }

    /**
     * Null, and JsonUtil.NULL, compare equal to null. Two arrays are compared element by element,
     * recursively. Otherwise obj2 is converted to obj1's class before equals, so equals(5, "5") is
     * true. Any exception along the way yields false.
     */
    public static boolean equals(Object obj1, Object obj2) {
    	if(obj1 == null) {
    		return obj2 != null ? (obj2 == JsonUtil.NULL) : true;
    	}
    	try {
			if(obj2 == null) {
				return obj1 == JsonUtil.NULL;
			}
			if(isArray(obj1) && isArray(obj2)) {
				Object[] oarr = toObjectArray(obj1);
				Object[] oarr_ = toObjectArray(obj2);
				// After boxing, int[]{1} and long[]{1L} are both Object[]. Their elements then
				// compare through dataCast, which turns Long 1 into Integer 1, so the arrays are
				// equal; Integer[] against Object[] differs here.
				if(!oarr.getClass().equals(oarr_.getClass())) return false;
				if(oarr.length != oarr_.length) return false;
				else {
					for(int i = 0; i < oarr.length; i++) {
						if(!equals(oarr[i], oarr_[i])) {
							return false;
						}
					}
				}
			} else {
				if(!obj1.equals(dataCast(obj2, obj1.getClass()))) {
					return false;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
    }
}
