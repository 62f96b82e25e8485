/*
 * Reads the debuggable flag from the application's info; BaseApplication.onCreate must have run
 * first.
 */
package com.valdelix.baselibrary.utils;

import android.content.pm.ApplicationInfo;

import com.valdelix.baselibrary.base.BaseApplication;

public class AppUtils {

    /** The app's debuggable flag. */
    public static boolean isDebug() {
        return (BaseApplication.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
