/*
 * Chooses which of four predefined base URLs requests go to and joins API paths onto it. The
 * release URL is used until setEnvironment picks another.
 */
package com.wellatra.mediacenter.service;

import com.wellatra.mediacenter.models.MCEnviromentType;

// 媒体环境管理器
public class MediaEnvironment {
    // 预定义的多套环境
    public final static String devUrl = "http://api-dev.media.example";
    public final static String qaUrl = "http://api-qa.media.example";
    public final static String plUrl = "http://api-pl.media.example";
    public final static String releaseUrl = "http://api.media.example";

    private static MediaEnvironment instance = new MediaEnvironment();
    /**
     * Read on every buildUrl call, so a change affects only requests built afterwards.
     */
    public String baseUrl = MediaEnvironment.releaseUrl; // 默认的生产环境

    public static MediaEnvironment getInstance() {
        return instance;
    }

    private MediaEnvironment() {
    }

    public void setEnvironment(MCEnviromentType enviromentType) {
        switch (enviromentType) {
            case DEV:
                baseUrl = devUrl;
                break;
            case QA:
                baseUrl = qaUrl;
                break;
            case PL:
                baseUrl = plUrl;
                break;
            case Release:
                baseUrl = releaseUrl;
                break;
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String buildUrl(String path) {
        // Adds a "/" only when the path lacks one, so "media/config" and "/media/config" both
        // become the base URL + "/media/config".
        return path.startsWith("/") ? baseUrl + path : baseUrl + "/" + path;
    }
}
