/*
 * Wraps one private SharedPreferences file named mc_cache for the media center. init creates the
 * single instance once and stores the preferences and one shared editor in static fields. The
 * instance methods are reached through getInstance, which throws until init has run, while the two
 * static map-list methods use the static fields directly. Every put commits synchronously before
 * returning, and every get falls back to null, 0 or false when the key is missing.
 */
package com.wellatra.mediacenter.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrefsCache {

    /**
     * SharedPreferences 文件名
     */
    private static final String PREF_NAME = "mc_cache";


    private static PrefsCache instance;
    private static SharedPreferences prefs;
    /**
     * One editor is reused by every put, so all writes go through the same pending edit before
     * each commit.
     */
    private static SharedPreferences.Editor editor;

    //禁止外部实例化
    private PrefsCache(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Once an instance exists, later calls are ignored even if they pass a different context;
     * synchronized stops two threads from both creating one.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new PrefsCache(context);
        }
    }

    public static synchronized PrefsCache getInstance() {
        if (instance == null) {
            throw new UnsupportedOperationException("please init first!");
        }
        return instance;
    }

    /**
     * 提交数据
     */
    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 返回数据
     */
    public String getString(String key) {
        return prefs.getString(key, null);
    }


    /**
     * 提交数据
     */
    public void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }


    /**
     * 提交数据
     */
    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 返回数据
     */
    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }


    /**
     * 返回数据
     */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }


    /**
     * 提交数据
     */
    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 返回数据
     */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }


    /**
     * Each map becomes one JSON object, kept in list order. For example, the maps {a=1} and {b=2}
     * are stored as the string [{"a":"1"},{"b":"2"}]. A null list throws, and so does a call made
     * before init, because the static editor is still unset.
     */
    public static void putStringMapList(String key, List<Map<String, String>> mapList) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < mapList.size(); i++) {
            Iterator<Map.Entry<String, String>> iter = mapList.get(i).entrySet().iterator();
            JSONObject object = new JSONObject();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                try {
                    object.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    ///no op
                }
            }
            array.put(object);
        }
        editor.putString(key, array.toString()).commit();
    }

    /**
     * 获取存储的JSONArray
     */
    public static List<Map<String, String>> getStringMapList(String key) {
        List<Map<String, String>> retList = new ArrayList<Map<String, String>>();
        // A missing key yields an empty string, which fails to parse; the exception is caught and
        // an empty list is returned instead of null. A parse error part-way through keeps the maps
        // already added.
        String value = prefs.getString(key, "");
        try {
            JSONArray array = new JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                JSONArray names = object.names();
                // An empty object has no names and yields an empty map, which is still added so
                // that list positions match the stored array.
                if (names != null) {
                    for (int j = 0; j < names.length(); j++) {
                        String name = names.getString(j);
                        map.put(name, object.getString(name));
                    }
                }
                retList.add(map);
            }

        } catch (JSONException e) {
            //no op
        }
        return retList;
    }

    /**
     * 清除对应的key值
     */
    public void remove(String key){
        editor.remove(key);
        editor.commit();
    }

    public void release() {

    }
}
