/*
 * Reads annotations and their member values from classes, methods, method parameters and fields
 * using reflection. Object arguments are turned into a Class through ReflectUtil.getClass before
 * the lookup. Method and field arguments are null-checked with ParamUtil. Index lookups throw
 * ArgumentException when out of range. Each getAnnotationValue overload first runs one of the
 * lookups above, then passes the annotation to the base overload, which invokes the member with
 * the given name.
 */
package com.util;

import com.belraren.ArgumentException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 注解工具类
 */
public class AnnotationUtil {
	
	/**
	 * 获取类上的所有注解
	 */
	public static Annotation[] getAnnotations(Object object){
		return ReflectUtil.getClass(object).getAnnotations();
	}
	
	/**
	 * 获取类上的注解
	 */
	public static Annotation getAnnotation(Object object,Object annotation){
		// Class.getAnnotation returns null when the class does not carry that annotation.
		return ReflectUtil.getClass(object).getAnnotation(ReflectUtil.getClass(annotation));
	}
	
	/**
	 * 获取方法上的所有注解
	 */
	public static Annotation[] getAnnotations(Method method){
		ParamUtil.checkNull("method", method);
		return method.getAnnotations();
	}

	/**
	 * 获取方法上的注解
	 */
	public static Annotation getAnnotation(Method method,Object annotation){
		ParamUtil.checkNull("method", method);
		return method.getAnnotation(ReflectUtil.getClass(annotation));
	}
	
	/**
	 * 获取方法上的所有注解
	 */
	public static Annotation[] getAnnotation(Object object,String methodName,Class... methodParametersClasses){
		// Despite the singular name, this returns all annotations on the method found by name and
		// parameter types.
		return ReflectUtil.getMethod(object, methodName, methodParametersClasses).getAnnotations();
	}
	
	
	/**
	 * 获取方法所有参数的注解
	 * @return annotations[i]:第i个参数上的注解
	 */
	public static Annotation[][] getParameterAnnotations(Method method){
		ParamUtil.checkNull("method", method);
		return method.getParameterAnnotations();
	}
	
	/**
	 * 获取方法某个参数的注解
	 * @param parameterIndex:第parameterIndex个参数
	 * @return 该参数上的注解
	 */
	public static Annotation[] getParameterAnnotations(Method method ,int parameterIndex){
		Annotation[][] annotationss = getParameterAnnotations(method);
		// For example, a method with 2 parameters and parameterIndex 2 gives 2 <= 2, so this
		// throws. A negative index passes the check and fails with ArrayIndexOutOfBoundsException
		// instead.
		if(annotationss.length<=parameterIndex){
			throw new ArgumentException("ParameterAnnotationss.length:"+annotationss.length+"<"+parameterIndex);
		}
		return annotationss[parameterIndex];
	}
	
	/**
	 * 获取方法某个参数的注解
	 * @param parameterIndex:第parameterIndex个参数
	 * @param annotationIndex:第parameterIndex个参数上的第annotationIndex个注解
	 */
	public static Annotation getParameterAnnotation(Method method ,int parameterIndex,int annotationIndex){
		Annotation[] annotations = getParameterAnnotations(method,parameterIndex);
		// This follows the same rule as above: a parameter with 1 annotation accepts only
		// annotationIndex 0.
		if(annotations.length<=annotationIndex){
			throw new ArgumentException("annotations.length:"+annotations.length+"<"+annotationIndex);
		}
		return annotations[annotationIndex];
	}
	
	/**
	 * 获取属性上所有注解
	 */
	public static Annotation[] getAnnotations(Field field){
		ParamUtil.checkNull("field", field);
		return field.getAnnotations();
	}


	/**
	 * 获取属性上的注解
	 */
	public static Annotation getAnnotation(Field field,Object annotation){
		ParamUtil.checkNull("field", field);
		return field.getAnnotation(ReflectUtil.getClass(annotation));
	}

	/**
	 * 获取注解里的属性值
	 */
	public static Object getAnnotationValue(Annotation annotation,String variableName){
		ParamUtil.checkNull("annotation", annotation);
		ParamUtil.checkEmpty("variableName", variableName);
		// Annotation members are no-argument methods, so invoking one by name returns its value.
		return ReflectUtil.invokeMethod(annotation, variableName);
	}
	
	/**
	 * 获取类上的注解里的属性值
	 */
	public static Object getAnnotationValue(Object object,Object annotation,String variableName){
		// If the class lacks the annotation, the null from getAnnotation reaches the checkNull
		// call on "annotation".
		return getAnnotationValue(getAnnotation(object, annotation), variableName);
	}
	
	/**
	 * 获取方法上的注解里的属性值
	 */
	public static Object getAnnotationValue(Object object,String methodName,Class[] methodParameters,Object annotation,String variableName){
		return getAnnotationValue(getAnnotation(ReflectUtil.getMethod(object, methodName, methodParameters),annotation), variableName);
	}
	
	/**
	 * 获取[某方法]上[某参数]上[某注解]上的属性值
	 */
	public static Object getAnnotationValue(Object object,String methodName,Class[] methodParameters,int parameterIndex ,int annotationIndex,String variableName){
		// Both parameterIndex and annotationIndex are range-checked, in that order, before the
		// member is read.
		return getAnnotationValue(getParameterAnnotation(ReflectUtil.getMethod(object, methodName, methodParameters), parameterIndex,annotationIndex), variableName);
	}
	
	/**
	 * 获取属性上注解里的属性值
	 */
	public static Object getAnnotationValue(Object object,String variableName,Object annotation,String annotationVariableName){
		// Here variableName names the object's field, and annotationVariableName names the member
		// read from that field's annotation.
		return getAnnotationValue(getAnnotation(ReflectUtil.getField(object, variableName),annotation), annotationVariableName);
	}
}
