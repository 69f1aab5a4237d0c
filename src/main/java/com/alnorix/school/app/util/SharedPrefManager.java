/*
 * An eagerly created singleton that hands out the application's private "Config"
 * SharedPreferences.
 */
package com.alnorix.school.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alnorix.school.app.api.GlobalApplication;

/**
 * <p>Title: SharedPrefManager.java</p>
 * <p>Description: SharedPreferences工具类</p>
 * 
 */
public class SharedPrefManager {
    private static SharedPrefManager instance = new SharedPrefManager();
    private static final String     CONFIG	= "Config";

	private SharedPreferences		prefShared;
    
    private SharedPrefManager() {
    }

    public static SharedPrefManager getInstance() {
    	
        return instance;
    }
    
    public SharedPreferences getConfigPref() {
    	// The preferences are looked up again on every call and stored in prefShared. Android
    	// returns the same instance for a given name within a process.
    	prefShared = GlobalApplication.getInstance().getSharedPreferences(CONFIG
				, Context.MODE_PRIVATE);
    	
    	return prefShared;
    }
    
  
}
