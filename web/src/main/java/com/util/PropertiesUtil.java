/*
 * Loads .properties files from the classpath and serves their values in two ways: through a shared
 * static cache keyed by file path, or through an instance that holds one file. load() fills the
 * cache from a database list of file paths. When confValue misses, saveProperties reads the file,
 * caches it and registers its path in the database. All the typed getters parse the trimmed string
 * that confValue returns. load() must run before any static lookup, because the cache field starts
 * null. deleteProperties removes both the database row and the cache entry.
 */
package com.util;

import com.data.DBConfig;
import com.data.Dao;
import com.data.exception.DaoException;
import com.data.jdbcInstance.ConnFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 配置文件工具类
 *
 */
public class PropertiesUtil {

    /**
     * Cache from key to Properties. The key is the bare file name, or the package name plus '_'
     * plus the file name when a class is given. load() replaces it whole, and saveProperties and
     * deleteProperties change it in place.
     */
    private static Map mapProperties;

    private static final Logger log = LoggerFactory.getLogger(PropertiesUtil.class);

    /**
     * Classpath location of the XML that holds the named SQL statements fetched with XMLUtil.get.
     */
    public static final String sqlFile="com/util/properties/dao/sql.xml";

    /*
     * load the PropertiesUtil
     */

    public static void load() {
        log.info("init PropertiesUtil");
        // Built as a fresh TreeMap and published only at the end, so readers keep seeing the old
        // cache until the new one is complete.
        Map map = Collections.synchronizedMap(new TreeMap<>());
        try {
            Map c = new HashMap<>();
            c.put("filePath", "%%");
            List<Map> list = Dao.dataList(XMLUtil.get(sqlFile, "properties/initPropertieslFile"), c);
            // The default connection is closed right after the query, before any file is read.
            ConnFactory.closeConn(DBConfig.DEFAULT_DBALIAS);
            for (int i = 0; i < list.size(); i++) {
                c = list.get(i);
                // A file that fails to load is logged and skipped, so one bad path does not stop
                // the others from loading.
                try {
                    // The trimmed FILEPATH column is both the cache key and the resource path, so
                    // these entries use the key form without a class prefix.
                    map.put(((String) c.get("FILEPATH")).trim(), getProperties(((String) c.get("FILEPATH")).trim()));
                } catch (Exception e) {
                    log.error("load xml file error!", e);
                }
            }
        } catch (DaoException e) {
            // If the query fails, the cache becomes an empty map rather than staying null.
            log.error("init PropertiesUtil error", e);
        }
        if (mapProperties != null) {
            synchronized (mapProperties) {
                mapProperties = map;
            }
        } else {
            mapProperties = map;
        }
    }

    /**
     * 获得配置文件属性
     *
     * @param clazz
     * @param fileName
     * @return
     */

    public static Properties getProperties(Class clazz, String fileName) {
        // With a null class the name is resolved from the classpath root through the context class
        // loader; otherwise it is resolved relative to the class.
        URL url = ResourceUtil.getResource(clazz, fileName);
        ParamUtil.checkNull("url", url);
        try (InputStream io = url.openStream()) {
            Properties ps = new Properties();
            ps.load(io);
            return ps;
        } catch (IOException e) {
            final String msg = "properties load error!file:" + fileName + ",at:" + clazz + " package.";
            log.error(msg, e);
            // I/O failures come out as com.belraren.RuntimeException, which saveProperties catches to
            // drop the cache entry.
            throw new com.belraren.RuntimeException(msg, e);
        }
    }

    /**
     * 获得配置文件属性
     *
     * @return
     */

    public static Properties getProperties(String fileName) {
        return getProperties(null, fileName);
    }

    /**
     * 返回一个TreeMap
     *
     * @param clazz
     * @param fileName
     * @return
     */

    public static Map getMap(Class clazz, String fileName) {
        // Copies the entries into a TreeMap so they iterate in key order.
        return new TreeMap<>(getProperties(clazz, fileName));
    }

    public static Map getMap(String fileName) {
        return getMap(null, fileName);
    }

    /**
     * Returns the live cache itself, not a copy, and null until load() has run.
     */
    public static Map getMapProperties() {
        return mapProperties;
    }


    /**
     * 获取配置文件值
     *
     * @param clazz
     * @param fileName
     * @param key
     * @return
     */

    public static String confValue(Class clazz, String fileName, String key) {
        // Example: a class in package com.app with file a.properties gives the key
        // com.app_a.properties; with no class the key is just a.properties. The builder is sized
        // exactly to the result.
        final String cfp;
        if (clazz != null) {
            final String p = clazz.getPackage().getName();
            cfp = new StringBuilder(p.length() + 1 + fileName.length()).append(p).append("_").append(fileName).toString();
        } else cfp = fileName;
        // A miss calls saveProperties, which reads the file and caches it under this same key.
        if (mapProperties.get(cfp) == null) {
            try {
                saveProperties(clazz, fileName);
            } catch (DaoException e) {
                throw new com.belraren.RuntimeException(e);
            }
        }
        // getProperty returns null for an absent key, so trim would throw NullPointerException;
        // callers must ask only for keys the file defines.
        return ((Properties) mapProperties.get(cfp)).getProperty(key).trim();
    }

    public static String confValue(String fileName, String key) {
        return confValue(null, fileName, key);
    }

    /**
     * 获取bool值
     *
     * @param clazz
     * @param fileName
     * @param key
     * @return
     */

    public static boolean Boolean(Class clazz, String fileName, String key) {
        // parseBoolean gives true only for "true" in any letter case; any other text gives false.
        return Boolean.parseBoolean(confValue(clazz, fileName, key));
    }

    public static boolean Boolean(String fileName, String key) {
        return Boolean.parseBoolean(confValue(null, fileName, key));
    }


    /**
     * 获取int
     *
     * @param clazz
     * @param fileName
     * @param key
     * @return
     */

    public static int Int(Class clazz, String fileName, String key) {
        // Parses the trimmed value, so text such as "1.5" throws NumberFormatException.
        return Integer.parseInt(confValue(clazz, fileName, key));
    }

    public static int Int(String fileName, String key) {
        return Integer.parseInt(confValue(null, fileName, key));
    }

    /**
     * 获取long
     *
     * @param clazz
     * @param fileName
     * @param key
     * @return
     */

    public static long Long(Class clazz, String fileName, String key) {
        return Long.parseLong(confValue(clazz, fileName, key));
    }

    public static long Long(String fileName, String key) {
        return Long.parseLong(confValue(null, fileName, key));
    }

    /**
     * 获取float
     *
     * @param clazz
     * @param fileName
     * @param key
     * @return
     */

    public static float Float(Class clazz, String fileName, String key) {
        return Float.parseFloat(confValue(clazz, fileName, key));
    }

    public static float Float(String fileName, String key) {
        return Float.parseFloat(confValue(null, fileName, key));
    }

    /**
     * 获取 double
     *
     * @param clazz
     * @param fileName
     * @param key
     * @return
     */

    public static double Double(Class clazz, String fileName, String key) {
        return Double.parseDouble(confValue(clazz, fileName, key));
    }

    public static double Double(String fileName, String key) {
        return Double.parseDouble(confValue(null, fileName, key));
    }

    /**
     * 获取 int[]
     *
     * @param clazz
     * @param fileName
     * @param key
     * @return
     */

    public static int[] Ints(Class clazz, String fileName, String key) {
        // Converting the trimmed string to an array is left to NumberUtil.
        return NumberUtil.ints(confValue(clazz, fileName, key));
    }

    public static int[] Ints(String fileName, String key) {
        return NumberUtil.ints(confValue(null, fileName, key));
    }

    /**
     * 获取long[]
     *
     * @param clazz
     * @param fileName
     * @param key
     * @return
     */

    public static long[] Longs(Class clazz, String fileName, String key) {
        return NumberUtil.longs(confValue(clazz, fileName, key));
    }

    public static long[] Longs(String fileName, String key) {
        return NumberUtil.longs(confValue(null, fileName, key));
    }

    /**
     * 获取float[]
     *
     * @param clazz
     * @param fileName
     * @param key
     * @return
     */

    public static float[] Floats(Class clazz, String fileName, String key) {
        return NumberUtil.floats(confValue(clazz, fileName, key));
    }

    public static float[] Floats(String fileName, String key) {
        return NumberUtil.floats(confValue(null, fileName, key));
    }

    /**
     * 获取double[]
     *
     * @param clazz
     * @param fileName
     * @param key
     * @return
     */


    public static double[] Doubles(Class clazz, String fileName, String key) {
        return NumberUtil.doubles(confValue(clazz, fileName, key));
    }

    public static double[] Doubles(String fileName, String key) {
        return NumberUtil.doubles(confValue(null, fileName, key));
    }

    /*
     * save properties
     */

    protected static void saveProperties(Class clazz, String fileName) throws DaoException {
        // Uses the same key rule as confValue, so the entry lands where confValue looks for it.
        final String cfp;
        if (clazz != null) {
            final String p = clazz.getPackage().getName();
            cfp = new StringBuilder(p.length() + 1 + fileName.length()).append(p).append("_").append(fileName).toString();
        } else cfp = fileName;
        String sql;
        Map c;
        sql = XMLUtil.get(sqlFile, "properties/add");
        c = new HashMap<>();
        // A new id is requested from IDUtil first, even when no row ends up inserted.
        c.put("propertiesId", IDUtil.getNextMaxId("PROPERTIES"));
        c.put("filePath", fileName);
        try {
            // The file is cached first: getProperties either returns a loaded object or throws,
            // and only after that is the database consulted.
            mapProperties.put(cfp, getProperties(clazz, fileName) );
            // The insert runs when the search for this file path returns no rows, so a path
            // already registered is not added twice.
            if (mapProperties.get(cfp) == null ||
                    Dao.dataList(XMLUtil.get(sqlFile, "properties/searchProperties"), c).size() == 0
            ) {
                Dao.exec(sql, c);
            }
        }catch (com.belraren.RuntimeException e) {
            // A com.belraren.RuntimeException anywhere in the block removes any entry under this key,
            // so the cache holds nothing for a file that could not be read, and then propagates
            // like a DaoException.
            if(mapProperties.get(cfp)!=null)mapProperties.remove(cfp);
            throw e;
        }
    }

    protected static void saveProperties(String fileName) throws DaoException {
        saveProperties(null, fileName);
    }

    /*
     * delete properties
     *
     * filePath The relative path of the  file
     *
     * @throws DaoException
     */

    protected static void deleteProperties(String filePath) throws DaoException {
        String sql;
        Map c;
        sql = XMLUtil.get(sqlFile, "properties/delete");
        c = new HashMap<>();
        c.put("filePath", filePath);

        // Deletes when the raw path is cached or exactly one database row matches. The cache
        // lookup uses the path with no class prefix, matching the entries stored that way.
        if (
                mapProperties.get(filePath) != null ||
                        Dao.dataList(XMLUtil.get(sqlFile, "properties/searchProperties"), c).size() == 1
        ) {
            Dao.exec(sql, c);
            // The cache entry is removed only after the delete statement has run.
            mapProperties.remove(filePath);
        }
    }

    /*
     * properties
     */

    private Properties properties;

    /**
     * Each instance reads its file once, eagerly and apart from the static cache, so later edits
     * to the file are not seen by this object.
     */
    public PropertiesUtil(Class clazz, String fileName) {
        properties = getProperties(clazz, fileName);
    }

    public PropertiesUtil(String fileName) {
        properties = getProperties(null, fileName);
    }

    public String confValue(String key) {
        // Same trimming and missing-key behaviour as the static confValue, but only against this
        // instance's file.
        return properties.getProperty(key).trim();
    }

    public boolean Boolean(String key) {
        return Boolean.parseBoolean(confValue(key));
    }

    public int Int(String key) {
        return Integer.parseInt(confValue(key));
    }

    public long Long(String key) {
        return Long.parseLong(confValue(key));
    }

    public float Float(String key) {
        return Float.parseFloat(confValue(key));
    }

    public double Double(String key) {
        return Double.parseDouble(confValue(key));
    }

    public int[] Ints(String key) {
        return NumberUtil.ints(confValue(key));
    }

    public long[] Longs(String key) {
        return NumberUtil.longs(confValue(key));
    }

    public float[] Floats(String key) {
        return NumberUtil.floats(confValue(key));
    }

    public double[] Doubles(String key) {
        return NumberUtil.doubles(confValue(key));
    }
}
