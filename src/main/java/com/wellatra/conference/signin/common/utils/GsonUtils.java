/*
 * Converts objects to and from JSON through one Gson instance, created once and reused for every
 * call.
 */
package com.wellatra.conference.signin.common.utils;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson2(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Null for an empty text.
     */
    public static <T> T fromJson2(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }
}
