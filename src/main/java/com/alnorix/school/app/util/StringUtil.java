/*
 * Removes all whitespace anywhere in a string, not only at the ends, so "a b\n" becomes "ab".
 */
package com.alnorix.school.app.util;

import java.util.regex.Pattern;

public class StringUtil {

	private static final Pattern BLANK = Pattern.compile("\\s+");

	/**
	 * 去掉空格、制表符和换行；null 返回 ""
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			dest = BLANK.matcher(str).replaceAll("");
		}
		return dest;
	}
}
