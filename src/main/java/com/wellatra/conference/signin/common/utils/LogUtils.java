/*
 * Writes info messages to the Android log under one fixed tag.
 */
package com.wellatra.conference.signin.common.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "SignIn";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
