package com.wellatra.conference.signin.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;

/**
 * SharedPreferences包装类
 */
public class SharedPrefsWrapper {

    private SharedPreferences preferences;
    private Context context; // 上下文


    /**
     * 构造函数。初始化时传递{@link Context}对象
     *
     * @param context
     */
    public SharedPrefsWrapper(Context context) {
        // This constructor leaves preferences unset. openPrefs must be called before any get, put
        // or remove.
        this.context = context;
    }

    /**
     * 构造函数。初始化时传递{@link Context}对象和需要打开的配置文件名称。打开的文件用于存取数据。
     */
    public SharedPrefsWrapper(Context context, String path) {
        this.context = context;
        this.preferences = SpUtils.openPreferences(context, path);
    }

    /**
     * 打开指定的配置文件
     *
     * @param pathString -指定文件的路径字串
     * @return
     */
    public SharedPreferences openPrefs(String pathString) {
        // Switches the file this wrapper works on. Every later call reads and writes the newly
        // opened file.
        preferences = SpUtils.openPreferences(context, pathString);

        return (preferences);
    }

    /**
     * 存储字符串数据
     *
     * @param key   -数据的键名
     * @param value -要存的字符串数据
     * @return 存储状态
     */
    public boolean putString(String key, String value) {
        // commit writes synchronously and returns whether the write succeeded. An exception from
        // putString is only printed, and commit still runs.
        SharedPreferences.Editor prefsEdit = preferences.edit();
        try {
            prefsEdit.putString(key, value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return prefsEdit.commit();
    }

    /**
     * 获取字符串数据
     *
     * @param key       -数据的键名
     * @param defValues -要获取数据的默认值。如果没有对应的值时，函数会返回这个数据。
     * @return String
     */
    public String getString(String key, String defValues) {
        // Returns null only when reading throws, for example when the value stored under key is
        // not a string.
        String ret = null;
        try {
            ret = preferences.getString(key, defValues);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return (ret);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    /**
     * 存储整形数据
     *
     * @param key   -数据的键名
     * @param value -要存的整形数据
     * @return 存储状态
     */
    public boolean putInt(String key, int value) {
        SharedPreferences.Editor prefsEdit = preferences.edit();
        prefsEdit.putInt(key, value);
        return prefsEdit.commit();
    }

    /**
     * 获取整形数据
     *
     * @param key -数据的键名
     * @return int
     */
    public int getInt(String key) {
        // A missing key reads as 0, which looks the same as a stored 0.
        return preferences.getInt(key, 0);
    }

    public int getIntOrDefault(String key, int defaultValue) {
        return (preferences.getInt(key, defaultValue));
    }

    /**
     * 存储浮点型数据
     *
     * @param key   -数据的键名
     * @param value -要存的浮点型数据
     * @return 存储状态
     */
    public boolean putFloat(String key, float value) {
        SharedPreferences.Editor prefsEdit = preferences.edit();
        prefsEdit.putFloat(key, value);
        return prefsEdit.commit();
    }

    /**
     * 获取浮点数据
     *
     * @param key -数据的键名
     * @return float
     */
    public float getFloat(String key) {
        return preferences.getFloat(key, 0.0f);
    }

    /**
     * 存储长整形数据
     *
     * @param key -数据的键名
     * @param lng -要存的长整形数据
     * @return 存储状态
     */
    public boolean putLong(String key, Long lng) {
        SharedPreferences.Editor prefsEdit = preferences.edit();
        // lng is unboxed here, so a null Long throws NullPointerException.
        prefsEdit.putLong(key, lng);

        return prefsEdit.commit();
    }

    /**
     * 获取长整形数据
     *
     * @param key -数据的键名
     * @return long
     */
    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    /**
     * 存储布尔型常量
     *
     * @param key -数据的键名
     * @param value -要存的布尔型数据
     * @return 存储状态
     */
    public boolean putBoolean(String key, Boolean value) {
        SharedPreferences.Editor prefsEdit = preferences.edit();
        // value is unboxed, so a null Boolean throws NullPointerException.
        prefsEdit.putBoolean(key, value);

        return (prefsEdit.commit());
    }

    /**
     * 获取一个布尔型常量
     *
     * @param key        -数据的键名
     * @return boolean
     */
    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return preferences.getBoolean(key, false);
    }

    /**
     * 获取一个布尔型常量
     *
     * @param key        -数据的键名
     * @param defaultVal -要获取数据的默认值。如果没有对应的值时，函数会返回这个数据。
     * @return boolean
     */
    public boolean getBooleanOrDefault(String key, boolean defaultVal) {
        return (preferences.getBoolean(key, defaultVal));
    }


    /**
     * 将一个{@link List}列表的所有数据存入对应的名称中。<br>
     * 只存储string, long, float, boolean 以及 int这几类数据<br>
     *
     * @param vals  -需要存储的原数据列表
     * @param names -需要与列表的每一个元素所绑定的名称<br>
     *              NOTE: 存储的名称与每个数据之间需要一一对应
     * @return true or false
     */
    public boolean putList(List<?> vals, String... names) {

        // vals must not be null. names needs at least vals.size() entries, or indexing throws
        // ArrayIndexOutOfBoundsException.
        int count = vals.size();

        // An empty list writes nothing and returns false.
        if (count < 1) return (false);

        SharedPreferences.Editor prefsEdit = preferences.edit();

        // Only the first element's type picks the branch, and every element is cast to that type.
        // A mixed list throws ClassCastException before the commit, so nothing is written.
        if (vals.get(0) instanceof String) {
            for (int i = 0; i < count; i++) {
                prefsEdit.putString(names[i], (String) vals.get(i));
            }
        } else if (vals.get(0) instanceof Long) {
            for (int i = 0; i < count; i++) {
                prefsEdit.putLong(names[i], (Long) vals.get(i));
            }
        } else if (vals.get(0) instanceof Float) {
            for (int i = 0; i < count; i++) {
                prefsEdit.putFloat(names[i], (Float) vals.get(i));
            }
        } else if (vals.get(0) instanceof Integer) {
            for (int i = 0; i < count; i++) {
                prefsEdit.putInt(names[i], (Integer) vals.get(i));
            }
        } else if (vals.get(0) instanceof Boolean) {
            for (int i = 0; i < count; i++) {
                prefsEdit.putBoolean(names[i], (Boolean) vals.get(i));
            }
        }

        // All entries are written together in this single commit.
        return (prefsEdit.commit());
    }

    /**
     * 获取当前XML配置文件中的所有数据
     *
     * @return Map<String, ?> 返回的是 Map<String, ?> 的指针
     */
    public Map<String, ?> getAll() {
        // The returned map must not be modified, and changes made to it are not stored.
        return (preferences.getAll());
    }

    /**
     * 删除当前配置文件中对应名称下的数据
     *
     * @param key -欲删除数据的名称
     * @return 删除状态
     */
    public boolean remove(String key) {
        SharedPreferences.Editor prefsEdit = preferences.edit();

        prefsEdit.remove(key);
        return (prefsEdit.commit());
    }

    /**
     * 清空当前配置文件中的所有数据
     *
     * @return 删除状态
     */
    public boolean clear() {
        SharedPreferences.Editor prefsEdit = preferences.edit();

        // Clears only the currently opened file.
        prefsEdit.clear();
        return (prefsEdit.commit());
    }
}
