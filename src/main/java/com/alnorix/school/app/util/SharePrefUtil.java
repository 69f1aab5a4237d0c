/*
 * Wraps the Config preferences with one shared editor. Getters read stored values, putters write
 * into the editor, and commit saves the editor and then drops it.
 */
package com.alnorix.school.app.util;

import android.content.SharedPreferences;

/**
 * Reads and writes the "Config" preferences (SharedPrefManager). put* only queue the value;
 * nothing is stored until commit() is called.
 */
public class SharePrefUtil {

	// 未提交的修改，commit之后清空
	private static SharedPreferences.Editor editor;

	private static SharedPreferences getPref() {
		return SharedPrefManager.getInstance().getConfigPref();
	}

	private static SharedPreferences.Editor getEditor() {
		if (editor == null) {
			editor = getPref().edit();
		}
		return editor;
	}

	public static String getString(String key, String defValue) {
		// Reads go to the stored preferences, so a value that was put but not yet committed is not
		// returned.
		return getPref().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		getEditor().putString(key, value);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getPref().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		getEditor().putBoolean(key, value);
	}

	/**
	 * Stores every value put since the last commit.
	 */
	public static boolean commit() {
		if (editor == null) {
			return true;
		}
		boolean res = editor.commit();
		// The editor is dropped even when commit returns false, so values that failed to save are
		// not tried again.
		editor = null;
		return res;
	}
}
