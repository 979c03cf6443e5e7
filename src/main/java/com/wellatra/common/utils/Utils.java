/*
 * Returns the screen's width and height in pixels, as the context's resource display metrics
 * report them.
 */
package com.wellatra.common.utils;

import android.content.Context;

public class Utils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
