/*
 * Reads request parameters and writes responses for servlet code, using either an explicit request
 * and response or the pair stored for the current thread. The thread-bound pair must be set with
 * setThRequest and setThResponse early in handling; every overload without a request or response
 * argument reads it back. Strict parameter readers reject a missing parameter through
 * ParamUtil.checkNull and wrap parse errors in an ArgumentException that names the parameter. The
 * ...Dual readers return the caller's default when parsing fails.
 */
package com.util;

import com.belraren.ArgumentException;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet工具类
 *
 */
public class ServletUtil {

    /**
     * Per-thread slots, so requests on different threads never see each other's objects. A thread
     * that never called the setter gets null. Values stay until overwritten, so a reused thread
     * keeps the last pair until the next set.
     */
    private static final ThreadLocal thResponse = new ThreadLocal();

    private static final ThreadLocal thRequest = new ThreadLocal();

    public static void setThResponse(HttpServletResponse response) {
        thResponse.set(response);
    }

    public static HttpServletResponse getThResponse() {
        return (HttpServletResponse) thResponse.get();
    }

    public static void setThRequest(HttpServletRequest request) {
        thRequest.set(request);
    }

    public static HttpServletRequest getThRequest() {
        return (HttpServletRequest) thRequest.get();
    }

    public static HttpSession getSession() {
        // getSession() creates a session when none exists. It throws NullPointerException if no
        // request was bound to this thread.
        return ((HttpServletRequest) thRequest.get()).getSession();
    }

    public static void write(HttpServletResponse response, Object str) throws IOException {
        // print writes a null object as the text "null".
        response.getWriter().print(str);
    }

    public static void write(Object str) throws IOException {
        write(getThResponse(), str);
    }

    public static String getParam(HttpServletRequest request, String paramName) {
        return request.getParameter(paramName);
    }

    public static String getParam(String paramName) {
        return getParam(getThRequest(), paramName);
    }

    /*
     * 返回空而不是null
     *
     * */
    public static String getParamNotNull(HttpServletRequest request, String paramName) {
        String obj = request.getParameter(paramName);
        // A missing parameter becomes the empty string; an empty value is returned as it is.
        if (obj == null) return "";
        return obj;
    }

    public static String getParamNotNull(String paramName) {
        return getParamNotNull(getThRequest(), paramName);
    }

    /**
     * 为空则使用默认值
     *
     * @param request
     * @param paramName
     * @param defaultValue
     * @return
     */
    public static String getParamDual(HttpServletRequest request, String paramName, String defaultValue) {
        String obj = request.getParameter(paramName);
        // Falls back to defaultValue whenever ParamUtil.isEmpty reports the raw value as empty.
        if (ParamUtil.isEmpty(obj)) return defaultValue;
        return obj;
    }

    public static String getParamDual(String paramName, String defaultValue) {
        return getParamDual(getThRequest(), paramName, defaultValue);
    }

    public static boolean getBoolean(HttpServletRequest request, String paramName) {
        String obj = request.getParameter(paramName);
        ParamUtil.checkNull(paramName, obj);
        // Only "true" in any letter case gives true; "yes", "1" and the like give false.
        return Boolean.valueOf(obj);
    }

    public static boolean getBoolean(String paramName) {
        return getBoolean(getThRequest(), paramName);
    }

    public static short getShort(HttpServletRequest request, String paramName) {
        String obj = request.getParameter(paramName);
        ParamUtil.checkNull(paramName, obj);
        try {
            // A short ranges from -32768 to 32767, so "40000" fails here and is reported as an
            // ArgumentException that names the parameter.
            return Short.valueOf(obj);
        } catch (NumberFormatException e) {
            throw new ArgumentException("paramName:" + paramName + ",toShort error!", e);
        }
    }

    public static short getShort(String paramName) {
        return getShort(getThRequest(), paramName);
    }


    /**
     * 转换失败则使用默认值
     *
     * @param request
     * @param paramName
     * @param defaultValue
     * @return
     */
    public static short getShortDual(HttpServletRequest request, String paramName, short defaultValue) {
        String obj = request.getParameter(paramName);
        try {
            // A missing parameter also lands in the catch, because Short.valueOf(null) throws
            // NumberFormatException. For example, null or "x" returns defaultValue, and "7"
            // returns 7.
            defaultValue = Short.valueOf(obj);
        } catch (NumberFormatException ignored) {
        }
        return defaultValue;
    }

    public static short getShortDual(String paramName, short defaultValue) {
        return getShortDual(getThRequest(), paramName, defaultValue);
    }

    public static int getInt(HttpServletRequest request, String paramName) {
        // getParam here is the same as calling request.getParameter directly.
        String obj = getParam(request, paramName);
        ParamUtil.checkNull(paramName, obj);
        try {
            return Integer.valueOf(obj);
        } catch (NumberFormatException e) {
            throw new ArgumentException("paramName:" + paramName + ",toInt error!", e);
        }
    }

    public static int getInt(String paramName) {
        return getInt(getThRequest(), paramName);
    }


    /**
     * 转换失败则使用默认值
     *
     * @param request
     * @param paramName
     * @param defaultValue
     * @return
     */
    public static int geIntDual(HttpServletRequest request, String paramName, int defaultValue) {
        // Integer.valueOf(null) and padded text such as " 5" both throw NumberFormatException, so
        // both give defaultValue.
        String obj = getParam(request, paramName);

        try {
            defaultValue = Integer.valueOf(obj);
        } catch (NumberFormatException ignored) {
        }
        return defaultValue;
    }

    /**
     * 转换失败则使用默认值
     *
     * @param paramName
     * @param defaultValue
     * @return
     */
    public static int geIntDual(String paramName, int defaultValue) {
        return geIntDual(getThRequest(), paramName, defaultValue);
    }

    public static long getLong(HttpServletRequest request, String paramName) {
        String obj = getParam(request, paramName);

        ParamUtil.checkNull(paramName, obj);
        try {
            return Long.valueOf(obj);
        } catch (NumberFormatException e) {
            throw new ArgumentException("paramName:" + paramName + ",toLong error!", e);
        }
    }

    public static long getLong(String paramName) {
        return getLong(getThRequest(), paramName);
    }

    /**
     * 转换失败则使用默认值
     *
     * @param request
     * @param paramName
     * @param defaultValue
     * @return
     */
    public static long getLongDual(HttpServletRequest request, String paramName, long defaultValue) {
        String obj = getParam(request, paramName);
        try {
            // Null is also handled by the catch, because Long.valueOf(null) throws
            // NumberFormatException.
            defaultValue = Long.valueOf(obj);
        } catch (NumberFormatException ignored) {
        }
        return defaultValue;
    }

    public static long getLongDual(String paramName, long defaultValue) {
        return getLongDual(getThRequest(), paramName, defaultValue);
    }

    public static float getFloat(HttpServletRequest request, String paramName) {
        String obj = getParam(request, paramName);

        ParamUtil.checkNull(paramName, obj);
        try {
            return Float.valueOf(obj);
        } catch (NumberFormatException e) {
            throw new ArgumentException("paramName:" + paramName + ",toFloat error!", e);
        }
    }

    public static float getFloat(String paramName) {
        return getFloat(getThRequest(), paramName);
    }

    /**
     * 转换失败则使用默认值
     *
     * @param request
     * @param paramName
     * @param defaultValue
     * @return
     */
    public static float getFloatDual(HttpServletRequest request, String paramName, float defaultValue) {
        String obj = getParam(request, paramName);
        // Float.valueOf(null) throws NullPointerException, not NumberFormatException
        if (obj == null) return defaultValue;
        try {
            // Unlike the integer readers, Float.valueOf trims surrounding whitespace, so " 2.5 "
            // gives 2.5 instead of the default.
            defaultValue = Float.valueOf(obj);
        } catch (NumberFormatException ignored) {
        }
        return defaultValue;
    }

    public static float getFloatDual(String paramName, float defaultValue) {
        return getFloatDual(getThRequest(), paramName, defaultValue);
    }

    public static double getDouble(HttpServletRequest request, String paramName) {
        String obj = getParam(request, paramName);
        ParamUtil.checkNull(paramName, obj);
        try {
            return Double.valueOf(obj);
        } catch (NumberFormatException e) {
            throw new ArgumentException("paramName:" + paramName + ",toDouble error!", e);
        }
    }

    public static double getDouble(String paramName) {
        return getDouble(getThRequest(), paramName);
    }

    /**
     * 转换失败则使用默认值
     *
     * @param request
     * @param paramName
     * @param defaultValue
     * @return
     */
    public static double getDoubleDual(HttpServletRequest request, String paramName, double defaultValue) {
        String obj = getParam(request, paramName);
        // Double.valueOf(null) throws NullPointerException, not NumberFormatException
        if (obj == null) return defaultValue;
        try {
            defaultValue = Double.valueOf(obj);
        } catch (NumberFormatException ignored) {
        }
        return defaultValue;
    }

    public static double getDoubleDual(String paramName, double defaultValue) {
        return getDoubleDual(getThRequest(), paramName, defaultValue);
    }


    // 辅助方法

    public int getPageSize(HttpServletRequest request) {
        // Page size defaults to 10 when pageSize is missing or not an integer; for example,
        // pageSize=abc gives 10. These helpers are instance methods, so they need a ServletUtil
        // object.
        return geIntDual(request, "pageSize", 10);
    }

    public int getPageSize() {
        return geIntDual(getThRequest(), "pageSize", 10);
    }


    public int getCurrentPageNo(HttpServletRequest request) {
        // The page number defaults to 1 and is not range-checked, so 0 or negative values pass
        // through.
        return geIntDual(request, "currentPageNo", 1);
    }

    public int getCurrentPageNo() {
        return geIntDual(getThRequest(), "currentPageNo", 1);
    }
}
