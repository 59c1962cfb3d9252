package com.util;

public class Constant{
	/**
	 * Windows-style path with a trailing separator, so file names can be appended directly.
	 */
	public static final String UPLOAD_PATH = "D:\\uploadFolder\\";
	public static final String defaultLocale = "zh_TW";
	/**
	 * Login and logout addresses are fixed to localhost on port 81.
	 */
	public static final String login = "http://localhost:81/com/j_security_check";
	public static final String logout = "http://localhost:81/com/com/jsp/logout.jsp";
	public static final String ENCODING = "UTF-8";
	/**
	 * @DESCRIPTION 常量 dateFormat1 yyyy/MM/dd
	 */
	public static final String DF = "yyyy/MM/dd";

	/**
	 * @DESCRIPTION 常量 dateFormat2 yyyyMMdd
	 */
	public static final String DF2 = "yyyyMMdd";

	/**
	 * @DESCRIPTION 常量 dateFormat3 yyyy/MM/dd HH:mm
	 */
	public static final String DF3 = "yyyy/MM/dd HH:mm";

	/**
	 * @DESCRIPTION 常量 dateFormat4 yyyyMMddHHmm
	 */
	public static final String DF4 = "yyyyMMddHHmm";

	/**
	 * @DESCRIPTION 常量 dateFormat5 yyyyMMddHHmmss
	 */
	public static final String DF5 = "yyyyMMddHHmmss";

	/**
	 * @DESCRIPTION 常量 dateFormat6 yyyy/MM/dd HH:mm:ss
	 */
	public static final String DF6 = "yyyy/MM/dd HH:mm:ss";
}
