/*
 * Defines the default value and the relative directory names, each prefixed with DEFAULT_VALUE,
 * used for key-value preference files and object-stream files, plus the error log name. initDirs
 * deletes both directories recursively through FileHelper and does not recreate them.
 */
package com.wellatra.conference.signin.common.utils;

public class AppConstants {

    // 默认值
    public static final String DEFAULT_VALUE = "0";
    /**
     * key-value 键值对数据 存放目录
     */
    public static final String PREFS_DIR = DEFAULT_VALUE + "SharedPreferences/";
    /**
     * 对象流文件存放目录
     */
    public static final String OBJ_STREAM_DIR = DEFAULT_VALUE + "ObjStreamFilePath/";


    /**
     * 错误日志文件名
     */
    public static final String ERROR_LOG_NAME = "A_Error2017";

    public static void initDirs() {
        FileHelper.deleteRecursivelyByPath(PREFS_DIR);
        FileHelper.deleteRecursivelyByPath(OBJ_STREAM_DIR);

    }

    public static void reserve() {
    }

    public static void reserveExtra() {
    }

}
