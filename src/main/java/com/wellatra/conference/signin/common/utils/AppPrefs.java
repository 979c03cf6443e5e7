/*
 * Static facade over one process-wide SharedPrefsWrapper. Strings go straight to the wrapper, and
 * objects are stored as JSON text through GsonUtils. The wrapper is built on first use of the
 * holder from the application instance and the file name in cachedValue. setCachedValue must
 * therefore run before the first getPrefs or getInstance call, and changing it later has no
 * effect.
 */
package com.wellatra.conference.signin.common.utils;

import android.content.Context;

import com.wellatra.conference.signin.SignInApplication;

/**
 * SharedPrefs
 */
public class AppPrefs {

    /**
     * Both fields are created together the first time either getter touches this class. JVM class
     * initialization runs this once, even when several threads race.
     */
    private static class InstanceHolder {
        private static final AppPrefs instance = new AppPrefs();
        private static final SharedPrefsWrapper prefs = new SharedPrefsWrapper(AppPrefs.getContext(), AppPrefs.getCachedValue());
    }

    private AppPrefs() {
    }

    public static final AppPrefs getInstance() {
        return AppPrefs.InstanceHolder.instance;
    }

    public static SharedPrefsWrapper getPrefs() {
        return AppPrefs.InstanceHolder.prefs;
    }

    /**
     * Stays empty until setCachedValue is called, and is read only when the holder builds the
     * wrapper.
     */
    private static String cachedValue = "";

    public static String getCachedValue() {
        return cachedValue;
    }

    public static void setCachedValue(String cachedValue) {
        AppPrefs.cachedValue = cachedValue;
    }

    public static void putString(String key, String value) {
        getPrefs().putString(key, value);
    }

    public static void putObject(String key, Object value) {
        String json = GsonUtils.toJson2(value);
        putString(key, json);
    }

    public static <T> T getObject(String key, Class<T> classOfT) {
        String json = getStringOrEmpty(key);
        return GsonUtils.fromJson2(json, classOfT);
    }

    public static String getString(String name, String defaultValue) {
        return getPrefs().getString(name, defaultValue);
    }

    public static void remove(String key) {
        getPrefs().remove(key);
    }

    public static String getStringOrEmpty(String name) {
        return getPrefs().getString(name, "");
    }

    public static Context getContext() {
        return SignInApplication.getInstance();
    }
}
