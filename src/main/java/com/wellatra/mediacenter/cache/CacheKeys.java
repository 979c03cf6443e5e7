package com.wellatra.mediacenter.cache;

/**
 * 缓存的keys
 */

public class CacheKeys {


    /**
     * 缓存的string列表
     */
    public static final String FIELDID_CRC32_LIST_KEY = "PF_KEY_FIELDID_CRC32_CODE_LIST";

    /**
     * 配置项
     */
    public static final String CONFIG_KEY = "PF_KEY_CONFIG";
}
