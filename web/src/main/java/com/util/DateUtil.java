/*
 * Date arithmetic and formatting helpers built on Calendar, the deprecated Date field getters and
 * SimpleDateFormat. The add family shifts a date by a Calendar field and treats null as the
 * current time. The minus family measures the distance from date to strDate, positive when strDate
 * is later, either as truncated elapsed units or as whole calendar years and months corrected for
 * overshoot. minus feeds its own growing result map back into add, so each finer unit is measured
 * from the date already advanced by the coarser ones, and minusOutsetStr reads that map.
 */
package com.util;

import com.belraren.ArgumentException;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings(value={"deprecation","unchecked"}) public class DateUtil{
	/**
	 * Adds the given amount to a Calendar field; a null date means now.
	 */
	public static Date add(Date date, int field, int addValue){
		Date temp_date = date == null ? new Date() : date;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(temp_date);
		// Calendar.add carries into larger fields and clamps the day, so adding one month to the
		// 31st lands on the last day of a shorter month.
		calendar.add(field, addValue);
		return calendar.getTime();
	}

	public static Date addMilliSecond(Date date, int addValue){
		return add(date, Calendar.MILLISECOND, addValue);
	}

	public static Date addSecond(Date date, int addValue){
		return add(date, Calendar.SECOND, addValue);
	}

	public static Date addMinute(Date date, int addValue){
		return add(date, Calendar.MINUTE, addValue);
	}

	public static Date addHour(Date date, int addValue){
		return add(date, Calendar.HOUR, addValue);
	}

	public static Date addDay(Date date, int addValue){
		return add(date, Calendar.DATE, addValue);
	}

	public static Date addMonth(Date date, int addValue){
		return add(date, Calendar.MONTH, addValue);
	}

	public static Date addYear(Date date, int addValue){
		return add(date, Calendar.YEAR, addValue);
	}

	public static Date add(Date date, Map<String, Object> valueMap){
		Date temp_date = date == null ? new Date() : date;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(temp_date);
		// Fields are applied coarsest first, which matters when a month step clamps the day.
		// Values are read through toString, so Integer and numeric String entries both work and
		// anything else throws NumberFormatException; keys not listed here are ignored.
		if(valueMap.get("year") != null){
			calendar.add(Calendar.YEAR, Integer.valueOf(valueMap.get("year").toString()));
		}
		if(valueMap.get("month") != null){
			calendar.add(Calendar.MONTH, Integer.valueOf(valueMap.get("month").toString()));
		}
		if(valueMap.get("day") != null){
			calendar.add(Calendar.DATE, Integer.valueOf(valueMap.get("day").toString()));
		}
		if(valueMap.get("hour") != null){
			calendar.add(Calendar.HOUR, Integer.valueOf(valueMap.get("hour").toString()));
		}
		if(valueMap.get("minute") != null){
			calendar.add(Calendar.MINUTE, Integer.valueOf(valueMap.get("minute").toString()));
		}
		if(valueMap.get("second") != null){
			calendar.add(Calendar.SECOND, Integer.valueOf(valueMap.get("second").toString()));
		}
		if(valueMap.get("milliSecond") != null){
			calendar.add(Calendar.MILLISECOND, Integer.valueOf(valueMap.get("milliSecond").toString()));
		}
		return calendar.getTime();
	}

	public static int minusYear(Date date, Date strDate){
		Date temp_date = new Date();
		temp_date.setTime(date.getTime());
		// Starts from the calendar-year difference, then steps one year toward zero if adding it
		// overshoots strDate. For example, from June to March of the next year the raw difference
		// is 1, but one year later is June, past the end, so the result is 0.
		int year = strDate.getYear() - temp_date.getYear();
		Date ResultDate = addYear(temp_date, year);
		if((year != 0) && (strDate.getTime() > date.getTime()) && (ResultDate.getTime() > strDate.getTime())){
			year--;
		}else if((year != 0) && (strDate.getTime() < date.getTime()) && (ResultDate.getTime() < strDate.getTime())){
			year++;
		}
		return year;
	}

	public static int minusMonth(Date date, Date strDate){
		Date temp_date = new Date(date.getTime());
		int year = minusYear(temp_date, strDate);
		int month = 0;
		if(year != 0){
			// Whole years are converted to months, and temp_date is moved by them before the
			// month-of-year difference is added.
			month = 12 * year;
			temp_date = addYear(temp_date, year);
		}
		// When the years differ but minusYear gave less than a full year, temp_date is moved one
		// year toward strDate and 12 months are counted, so the month-of-year difference below
		// stays small.
		if((date.getYear() != strDate.getYear()) && (strDate.getTime() > date.getTime()) && (strDate.getYear() > temp_date.getYear())){
			month += 12;
			temp_date = addYear(temp_date, 1);
		}
		if((date.getYear() != strDate.getYear()) && (strDate.getTime() < date.getTime()) && (strDate.getYear() < temp_date.getYear())){
			month -= 12;
			temp_date = addYear(temp_date, -1);
		}
		// Worked case: mid-June to early March of the next year gives 12 here, then 2 minus 5
		// makes 9. Adding 9 months lands in mid-March, past the end, so the check below lowers the
		// result to 8.
		month += strDate.getMonth() - temp_date.getMonth();
		Date ResultDate = addMonth(date, month);
		if(month != 0){
			if((strDate.getTime() > date.getTime()) && (ResultDate.getTime() > strDate.getTime())){
				month--;
			}else if((strDate.getTime() < date.getTime()) && (ResultDate.getTime() < strDate.getTime())){
				month++;
			}
		}
		return month;
	}

	public static int minusWeek(Date date, Date strDate){
		// Integer division truncates toward zero, so 13 days is 1 week and minus 13 days is minus
		// 1.
		return minusDay(date, strDate) / 7;
	}

	public static int minusDay(Date date, Date strDate){
		// The long quotient truncates toward zero and passes through a string to reach int; a
		// difference beyond the int range makes parseInt throw NumberFormatException.
		return Integer.parseInt(Long.toString((strDate.getTime() - date.getTime()) / (1000L * 60 * 60 * 24)));
	}

	public static int minusHour(Date date, Date strDate){
		return Integer.parseInt(Long.toString((strDate.getTime() - date.getTime()) / (1000L * 60 * 60)));
	}

	public static int minusMinute(Date date, Date strDate){
		return Integer.parseInt(Long.toString((strDate.getTime() - date.getTime()) / (1000L * 60)));
	}

	public static int minusSecond(Date date, Date strDate){
		// Seconds exceed the int range for spans of roughly 68 years, at which point parseInt
		// throws.
		return Integer.parseInt(Long.toString((strDate.getTime() - date.getTime()) / 1000L));
	}

	public static long minusMilliSecond(Date date, Date strDate){
		return (strDate.getTime() - date.getTime());
	}

	public static Map<String, Object> minus(Date date, Date strDate){
		Map<String, Object> map = new TreeMap();
		// Entries are added in order, and each later add(date, map) call applies every unit
		// already stored. So month is measured from date plus the full years, day from date plus
		// years and months, and so on. The keys ending in 1 and the millisecond keys are not read
		// by add, so they do not shift later steps.
		map.put("year", minusYear(date, strDate));
		map.put("month", minusMonth(add(date, map), strDate));
		map.put("month1", minusMonth(date, strDate));
		map.put("day", minusDay(add(date, map), strDate));
		map.put("day1", minusDay(date, strDate));
		map.put("hour", minusHour(add(date, map), strDate));
		map.put("hour1", minusHour(date, strDate));
		map.put("minute", minusMinute(add(date, map), strDate));
		map.put("minute1", minusMinute(date, strDate));
		map.put("second", minusSecond(add(date, map), strDate));
		map.put("second1", minusSecond(date, strDate));
		map.put("minusMilliSecond", minusMilliSecond(add(date, map), strDate));
		map.put("minusMilliSecond1", strDate.getTime() - date.getTime());
		return map;
	}

	/**
	 * 输出大致相差日期
	 * @param date 宣告日期
	 * @param strDate 现在日期
	 * @return 相差的最大单位及数值
	 */
	public static String minusOutsetStr(Date date, Date strDate){
		Map<String, Object> map = minus(date, strDate);
		// Reports the largest nonzero unit with its suffix; a difference under one second,
		// including zero, yields the fixed fallback string.
		if((Integer) map.get("year") != 0){
			return map.get("year") + "年";
		}else if((Integer) map.get("month") != 0){
			return map.get("month") + "月";
		}else if((Integer) map.get("day") != 0){
			return map.get("day") + "天";
		}else if((Integer) map.get("hour") != 0){
			return map.get("hour") + "小時";
		}else if((Integer) map.get("minute") != 0){
			return map.get("minute") + "分鐘";
		}else if((Integer) map.get("second") != 0){
			return map.get("second") + "秒";
		}
		return "1秒";
	}

	public static Date getDate(String strDate, String pattern){
		// Null or empty arguments raise NullPointerException, and an invalid pattern raises
		// ArgumentException. A string that does not match raises a RuntimeException that keeps the
		// ParseException as its cause.
		if((strDate == null) || (strDate.equals("")) || (pattern == null) || (pattern.equals(""))){
			throw new NullPointerException("One of arguments is null or is a space string! strDate: " + strDate + ", pattern : \"" + pattern + "\".");
		}
		SimpleDateFormat sdf = null;
		try{
			sdf = new SimpleDateFormat(pattern);
		}catch(IllegalArgumentException iae){
			throw new ArgumentException("the given pattern is invalid! pattern : \"" + pattern + "\".", iae);
		}
		try{
			return sdf.parse(strDate);
		}catch(ParseException pe){
			StringBuilder errorMsg = new StringBuilder(strDate.length() + 87 + pattern.length());
			errorMsg.append("The string \"").append(strDate)
			 		.append("\" cannot be parsed to Date object,because it is not matching to pattern \"")
					.append(pattern).append("\"!");
			throw new RuntimeException(errorMsg.toString(), pe);
		}
	}

	public static Timestamp Timestamp(String strDate, String pattern){
		Date date = getDate(strDate, pattern);
		// Rebuilds the value from its fields with zero nanoseconds, so any milliseconds parsed by
		// the pattern are dropped; Date.getYear and this constructor both count years from 1900.
		return new Timestamp(date.getYear(), date.getMonth(), date.getDate(), date.getHours(), date.getMinutes(), date.getSeconds(), 0);
	}

	public static Date getDate(Date date, String pattern){
		// Formatting and then parsing with the same pattern truncates to the pattern's precision;
		// for example, yyyy/MM/dd drops the time of day.
		return getDate(getDateString(date, pattern), pattern);
	}

	public static Date today(){
		return new Date();
	}

	public static String currentDate(String pattern){
		return getDateString(today(), pattern);
	}

	public static String currentDate(){ //"yyyy/MM/dd HH:mm:ss.SSS"
		return currentDate("yyyy/MM/dd HH:mm:ss.SSS");
	}

	public static String getDateString(Date date, String pattern){
		// A null date formats the current time, as in the add methods.
		if(date == null)
			date = new Date();
		if((pattern == null) || (pattern.equals(""))){
			throw new NullPointerException("One of arguments is null or is a space string! date: \"" + date.toString() + "\", pattern : \"" + pattern + "\".");
		}
		try{
			// A new formatter is made on each call, so no SimpleDateFormat instance is shared
			// between threads.
			return new SimpleDateFormat(pattern).format(date);
		}catch(IllegalArgumentException iae){
			throw new RuntimeException("the given pattern is invalid! pattern : \"" + pattern + "\".", iae);
		}
	}
}
