/*
 * Reads date strings in either stored form by splitting at "-", and turns a birthday and a date
 * into the age text used in the timeline. abBirth2Str counts whole months first and borrows one
 * month when the day of month has not yet come round, counting the leftover days with Calendar.
 */
package com.nordalia.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates are strings: entry dates "yyyy-MM-dd", birthdays unpadded "yyyy-M-d". Both forms are read
 * by splitting at "-".
 */
public class DateUtil {

	public static String getCurDateTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	// 年，如 "2014-3-5" 得 "2014"
	public static String stringDateGetyear(String date) {
		// Trimmed first, so surrounding spaces do not end up inside the year.
		return date.trim().split("-")[0];
	}

	// 月，原样返回，如 "2014-03-05" 得 "03"，"2014-3-5" 得 "3"
	public static String stringDateGetmonth(String date) {
		return date.trim().split("-")[1];
	}

	// 日，原样返回
	public static String stringDateGetday(String date) {
		return date.trim().split("-")[2];
	}

	/**
	 * The baby's age on date, as the timeline shows it: "1岁2个月3天"; a part that is 0 is left
	 * out ("2个月15天", "1岁"), the birthday itself gives "0天", a date before the birthday
	 * "出生前".
	 */
	public static String abBirth2Str(String birthday, String date) {
		int y1 = Integer.parseInt(stringDateGetyear(birthday));
		int m1 = Integer.parseInt(stringDateGetmonth(birthday));
		int d1 = Integer.parseInt(stringDateGetday(birthday));
		int y2 = Integer.parseInt(stringDateGetyear(date));
		int m2 = Integer.parseInt(stringDateGetmonth(date));
		int d2 = Integer.parseInt(stringDateGetday(date));
		// Month counting takes no account of the day. Born on day 31 of month 1 and measured on
		// day 1 of month 3 of the same year, this gives 2 months and -30 days, so the borrow below
		// applies.
		int totalMonths = (y2 - y1) * 12 + (m2 - m1);
		int days = d2 - d1;
		if (totalMonths > 0 && days < 0) {
			// one month less, and the days counted from the birthday moved on by the whole months
			// (Calendar keeps the 31st in a shorter month at its last day)
			totalMonths--;
			Calendar from = Calendar.getInstance();
			// clear() drops the current time of day, so both calendars sit at midnight and their
			// difference is whole days.
			from.clear();
			from.set(y1, m1 - 1, d1);
			// For the example, adding 1 month to day 31 of month 1 lands on the last day of month
			// 2, one day before day 1 of month 3, giving "1个月1天".
			from.add(Calendar.MONTH, totalMonths);
			Calendar to = Calendar.getInstance();
			to.clear();
			to.set(y2, m2 - 1, d2);
			// Rounding absorbs a day that is an hour shorter or longer when a daylight-saving
			// change falls between the two dates.
			days = (int) Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / 86400000.0);
		}
		// A negative month count, or negative days with no month to borrow from, means the date is
		// before the birthday.
		if (totalMonths < 0 || days < 0) {
			return "出生前";
		}
		int years = totalMonths / 12;
		int months = totalMonths % 12;
		StringBuilder sb = new StringBuilder();
		if (years > 0) {
			sb.append(years).append("岁");
		}
		if (months > 0) {
			sb.append(months).append("个月");
		}
		// "0天" appears only when the years and months are also zero; otherwise zero days are left
		// out.
		if (days > 0 || sb.length() == 0) {
			sb.append(days).append("天");
		}
		return sb.toString();
	}

	// 今天的年龄
	public static String getAgeStr(String birthday) {
		return abBirth2Str(birthday, getCurDateTime("yyyy-MM-dd"));
	}
}
