/*
 * Formats exceptions as text ready for logging. The header holds an optional error key, a fresh
 * UUID, the current time and an optional message, and the stack trace follows it. It also finds
 * the caller's stack frame.
 */
package com.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * 异常工具类
 *
 */
public class ThrowableUtil {

    public static String toString(String errorKey, String message, Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // A null throwable leaves the trace part empty, so only the header and a line break are
        // returned.
        if (e != null) e.printStackTrace(pw);
        sw.flush();
        return
                getMark(errorKey,
                        message).
                        append("\r\n").
                        append(sw.toString()
                        ).toString();
    }

    public static String toString(Throwable e) {
        String errorKey = null, message = null;
        // The three checks are independent, and a later match overwrites what an earlier one read.
        // For other throwables the key and message stay null, and the header carries only the UUID
        // and the time.
        if (e instanceof com.belraren.Throwable) {
            com.belraren.Throwable ex = ((com.belraren.Throwable)e);
            errorKey = ex.getErrorKey();
            message = ex.getMessage();
        }
        if (e instanceof com.belraren.Exception) {
            com.belraren.Exception ex = ((com.belraren.Exception)e);
            errorKey = ex.getErrorKey();
            message = ex.getMessage();
        }
        if (e instanceof com.belraren.RuntimeException) {
            com.belraren.RuntimeException ex = ((com.belraren.RuntimeException)e);
            errorKey = ex.getErrorKey();
            message = ex.getMessage();
        }
        return toString(errorKey, message, e);
    }

    public static StringBuilder getMark(String errorKey, String message) {
        return new StringBuilder(
                !ParamUtil.isEmpty(errorKey) ? "errorKey:" + errorKey : ""
        ).
                append("\r\nUUID:" + UUIDUtil.getUUID()).
                append("\r\ndatetime:" + DateUtil.getDateString(new Date(), "yyyy/MM/dd HH:mm:ss.SSS")).
                append(!ParamUtil.isEmpty(message) ? "\r\nmessage:" + message : "");
    }

    /*
     * 获取调用方法
     */

    public static StackTraceElement getCaller() {
        StackTraceElement[] stackTraceElements;
        stackTraceElements = Thread.currentThread().getStackTrace();
        // In the usual layout, index 0 is getStackTrace, 1 is this method and 2 is its caller, so
        // 3 is whoever called that caller. Stacks shallower than 4 fall back to index 2.
        return stackTraceElements[stackTraceElements.length < 4 ? 2 : 3];
    }
}
