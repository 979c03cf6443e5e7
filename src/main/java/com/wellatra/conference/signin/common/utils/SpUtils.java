/*
 * Static helpers that open a named SharedPreferences file and read, write, remove, clear or list
 * its entries. Each operation opens the file through openPreferences. While DEBUG is true,
 * openPreferences first uses reflection to point the Context's private preferences directory at
 * the directory DirectoryHelper returns for AppConstants.PREFS_DIR, and only then calls
 * getSharedPreferences. Writes are dispatched on the runtime type of the value and saved through
 * ApplyCompat, which calls the asynchronous apply when Editor has it and otherwise falls back to
 * the blocking commit.
 */
package com.wellatra.conference.signin.common.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SpUtils {

    public static final boolean DEBUG = true;

    /**
     * 存储到本地持久化
     */
    public static void putValue(Context context, String file, String key, Object value) {
        SharedPreferences sp = openPreferences(context, file);
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, such as a Double, is stored as its toString text. A null value
            // reaches this branch and throws NullPointerException.
            editor.putString(key, value.toString());
        }

        ApplyCompat.applyEditor(editor);
    }

    public static Object getValue(Context context, String file, String key, Object defaultObject) {
        SharedPreferences sp = openPreferences(context, file);

        // The type of defaultObject, not the stored value, chooses the getter. A null or
        // unsupported default returns null. A key stored under a different type makes the platform
        // getter throw ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }

        return null;
    }

    /**
     * 从持久化中移除一个值
     */
    public static void removeValue(Context context, String file, String key) {
        SharedPreferences sp = openPreferences(context, file);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        ApplyCompat.applyEditor(editor);
    }

    /**
     * 清除所有数据
     */
    public static void clearAll(Context context, String file) {
        SharedPreferences sp = openPreferences(context, file);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        ApplyCompat.applyEditor(editor);
    }

    /**
     * 查询某个key是否存在
     */
    public static boolean containsKey(Context context, String file, String key) {
        SharedPreferences sp = openPreferences(context, file);
        return sp.contains(key);
    }

    public static Map<String, ?> getAll2(Context context, String file) {
        SharedPreferences sp = openPreferences(context, file);
        return sp.getAll();
    }

    /**
     * open sp
     */
    public static SharedPreferences openPreferences(Context context, String path) {
        // 通过反射修改偏好文件的存放目录
        if (DEBUG) {
            try {
                // mBase holds the wrapped base Context, and only the object it points to has
                // mPreferencesDir, so the directory is changed there. A missing field is printed,
                // and the default directory stays in use.
                Field field = ContextWrapper.class.getDeclaredField("mBase");
                field.setAccessible(true);
                Object obj = field.get(context);
                field = obj.getClass().getDeclaredField("mPreferencesDir");
                field.setAccessible(true);
                field.set(obj, getPrefsDir());

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // MODE_PRIVATE limits the file to this app, and path is used as the preferences file name.
        return context.getSharedPreferences(path, Context.MODE_PRIVATE);
    }

    private static File getPrefsDir() {
        return DirectoryHelper.getDir(AppConstants.PREFS_DIR);
    }

    // 优先使用 apply，不可用时使用 commit
    private static class ApplyCompat {
        /**
         * Looked up once, when ApplyCompat is first used; null means Editor has no apply method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
            }
            return null;
        }

        /**
         * Reflection errors are swallowed so that the commit fallback below still saves the edits.
         */
        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }

            editor.commit();
        }
    }

}
