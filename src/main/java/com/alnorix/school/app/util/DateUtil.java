/*
 * Formats and parses yyyy-MM-dd dates and counts whole days between them. Each call makes a new
 * SimpleDateFormat, because that class keeps state while it parses.
 */
package com.alnorix.school.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the leave form shows them: yyyy-MM-dd.
 */
public class DateUtil {

	private static final String FORMAT = "yyyy-MM-dd";
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final String[] MONTHS = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
			"Aug", "Sep", "Oct", "Nov", "Dec" };

	/**
	 * 今天，yyyy-MM-dd
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat(FORMAT, Locale.US).format(new Date());
	}

	/**
	 * yyyy-MM-dd (month and day may be one digit) to a Date at midnight; null if it can't be read.
	 */
	public static Date toDate(String str) {
		try {
			// Parsing uses the default time zone and leniency, and reads only a leading date, so
			// trailing text is ignored.
			return new SimpleDateFormat(FORMAT, Locale.US).parse(str);
		} catch (ParseException e) {
			SLog.e("toDate----------" + str);
			return null;
		}
	}

	/**
	 * Whole days between the two dates, whichever comes first.
	 */
	public static int getGapCount(Date startDate, Date endDate) {
		return Math.abs(getGapCountPre(startDate, endDate));
	}

	/**
	 * Whole days from endDate to startDate: negative when startDate is before endDate.
	 */
	public static int getGapCountPre(Date startDate, Date endDate) {
		// Rounding absorbs days of 23 or 25 hours; for example, 2024-03-01 minus 2024-03-04 gives
		// -3.
		return (int) Math.round((startDate.getTime() - endDate.getTime()) / (double) DAY);
	}

	/**
	 * Month 1-12 to its short name (Jan ... Dec).
	 */
	public static String SwitchMonth2Short(int month) {
		// A month outside 1 to 12 throws ArrayIndexOutOfBoundsException.
		return MONTHS[month - 1];
	}
}
