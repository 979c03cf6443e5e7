/*
 * Thin static wrappers that pass a tag and a message straight to android.util.Log at info, warning
 * and error levels.
 */
package com.wellatra.common.utils;

import android.util.Log;

public class CommonLogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
