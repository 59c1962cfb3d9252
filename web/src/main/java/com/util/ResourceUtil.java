/*
 * Resolves a resource URL relative to a class when one is given, otherwise from the classpath root
 * through the context class loader.
 */
package com.util;

import java.net.URL;

/**
 * 资源工具类
 *
 */
public class ResourceUtil {

    public static URL getResource(Class clazz, String fileName) {
        if (clazz == null)
            return Thread.currentThread().getContextClassLoader().getResource(fileName);
        else
            return clazz.getResource(fileName);
    }

    public static URL getResource(String fileName) {
        return getResource(null, fileName);
    }
}
