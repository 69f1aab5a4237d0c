/*
 * Sends every log level to android.util.Log under the single tag held in DEFAULT_TAG. Each call is
 * gated by the DEBUG constant, so with it set to false nothing is logged, although callers still
 * build their message strings.
 */
package com.alnorix.school.app.util;

import android.util.Log;

/**
 * Log自定义类 统一项目中的Log输出
 * 
 * 
 */
public class SLog {

	/**
	 * 发布时设置为false
	 */
	private static final boolean DEBUG = true;
        /**
         * Every level uses this one tag, so filtering on "DEBUG" shows all of the app's output.
         */
        public  static final String DEFAULT_TAG		= "DEBUG";



	/**
	 * Used to print debug messages
	 * 
	 * @param msg
	 *            message to appear in the log
	 */
	public static void d(final String msg) {
		if (DEBUG) { 
			Log.d(DEFAULT_TAG, msg);
		}
	}

	/**
	 * Used to print error messages
	 * 
	 * @param msg
	 *            message to appear in the log
	 */
	public static void e(final String msg) {
		if (DEBUG) {
			Log.e(DEFAULT_TAG, msg);
		}
	}

	/**
	 * Used to print verbose messages
	 * 
	 * @param msg
	 *            message to appear in the log
	 */
	public static void v(final String msg) {
		if (DEBUG) {
			Log.v(DEFAULT_TAG, msg);
		}
	}

	/**
	 * Used to print warning messages
	 * 
	 * @param msg
	 *            message to appear in the log
	 */
	public static void w(final String msg) {
		if (DEBUG) {
			Log.w(DEFAULT_TAG, msg);
		}
	}

	/**
	 * Used to print information
	 * 
	 * @param msg
	 *            message to appear in the log
	 */
	public static void i(final String msg) {
		if (DEBUG) {
			Log.i(DEFAULT_TAG, msg);
		}
	}

}
