/*
 * Builds the path of the large-image cache directory as storage root, then Android/data/, then the
 * package name, then /cache/large-image-cache/.
 */
package com.alnorix.school.app.util;

public class ImageCacheNameUtil {
    private final static String CHARACTER_ANDROID   = "Android/data/";
    private final static String CHARACTER_DIVIDER   = "/";
    private final static String CACHE_DIRECTION     = "cache/";
    private final static String LARGE_IMAGE_DIRECTION   =    "large-image-cache/";
    public          static String getMiddleImageFilePath(){
        StringBuffer sb = new StringBuffer();
        // getSdCardPath always ends with a separator, so appending "Android/data/" produces a
        // single slash.
        sb.append(MobileUtil.getSdCardPath());
        sb.append(CHARACTER_ANDROID);
        sb.append(MobileUtil.getPackageName());
        sb.append(CHARACTER_DIVIDER);
        sb.append(CACHE_DIRECTION);
        sb.append(LARGE_IMAGE_DIRECTION);
        return sb.toString();
    }
}
