/*
 * Reads values on first access and caches them in static fields. The package name, version code
 * and version name come from the PackageManager in one setVersionInfo call, and the external
 * storage path gets a trailing separator.
 */
package com.alnorix.school.app.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.alnorix.school.app.api.GlobalApplication;

import java.io.File;

public class MobileUtil {
    private static int versionCode = 0;
    private static String packageName = null;
    private static String versionName = null;
    private static String sdCardPath=null;
    public static int getVersionCode() {
        // 0 means "not loaded", so if the real version code is 0 or the lookup failed,
        // setVersionInfo runs again on every call.
        if (versionCode == 0) {
            setVersionInfo();
        }
        return versionCode;
    }
    
    public static String getVersionName() {
        
        if (versionName == null) {
            setVersionInfo();
        }
        return versionName;
    }
    
    public static String getPackageName() {
        
        if (packageName == null) {
            setVersionInfo();
        }
        return packageName;
    }
    
    public static void setVersionInfo() {
        
        // The package name is set before the lookup, so getPackageName still works if
        // getPackageInfo throws.
        packageName = GlobalApplication.getInstance().getPackageName();
        try {
            PackageInfo pi = GlobalApplication.getInstance().getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            versionCode = pi.versionCode;
            versionName = pi.versionName;
            
        } catch (PackageManager.NameNotFoundException ex) {
            SLog.e(ex.getMessage());
        }
    }
    
    public static String getSdCardPath(){
    	// An empty cached value is resolved again, just like null.
    	if(sdCardPath==null||sdCardPath.equals("")){
    		sdCardPath = Environment.getExternalStorageDirectory().getPath();
    		// Adds the separator only when it is missing; for example, "/storage/emulated/0"
    		// becomes "/storage/emulated/0/".
    		if(!sdCardPath.substring(sdCardPath.length()-1).equals(File.separator)){
    			sdCardPath+=File.separator;
    		}
    	}
    	return sdCardPath;
    }
}
