/*
 * Public entry point to the media service, built as an eagerly created singleton whose methods
 * forward to helpers. init must run first, because it sets up PrefsCache, the environment and the
 * config manager in that order. Uploads go to MediaUploader.upload with or without a namespace,
 * downloads go through downloadFileTo, and cache checks scan a list of maps kept in preferences.
 */
package com.wellatra.mediacenter;

import android.content.Context;

import com.wellatra.mediacenter.cache.CacheKeys;
import com.wellatra.mediacenter.cache.PrefsCache;
import com.wellatra.mediacenter.callback.Callback2;
import com.wellatra.mediacenter.models.MCEnviromentType;
import com.wellatra.mediacenter.models.MCFileType;
import com.wellatra.mediacenter.service.MediaConfigManager;
import com.wellatra.mediacenter.service.MediaEnvironment;
import com.wellatra.mediacenter.service.MediaUploader;

import java.io.File;
import java.util.Map;

/**
 * 媒体服务对外接口<br>
 * <p/>
 * 使用前首先初始化<br>
 */

public class MediaCenter {


    private static MediaCenter instance = new MediaCenter();

    public static MediaCenter getInstance() {
        return instance;
    }

    private MediaCenter() {

    }

    /**
     * 初始化服务
     *
     * @param corpId             公司ID
     * @param enviromentTypeEnum 调用环境 参考{@linkplain MCEnviromentType}
     */
    public MediaCenter init(Context context, int corpId, MCEnviromentType enviromentTypeEnum) {
        // PrefsCache keeps the first context it receives, so repeating init does not rebind the
        // preferences, while the environment and config steps still run every time.
        PrefsCache.init(context);
        MediaEnvironment.getInstance().setEnvironment(enviromentTypeEnum);
        MediaConfigManager.getInstance().init(context, corpId);
        // Returning the singleton lets a setter such as setLogEnabled be chained straight after
        // init.
        return instance;
    }


    /**
     * 设置并发数
     */
    public void setMaxTasks(int maxRequests) {
        MediaConfigManager.getInstance().setMaxRequests(maxRequests);
    }


    /**
     * 是否开启日志
     */
    public void setLogEnabled(boolean enabled) {
        MediaConfigManager.getInstance().setDebugEnabled(enabled);
    }


    /**
     * 添加字段
     */
    public void setValue(String fieldId, int value) {
        MediaConfigManager.getInstance().setUser(fieldId, value);
    }





    /**
     * 上传文件到服务器
     */
    public void uploadFile(File file, MCFileType fileType, String innerPath, Callback2 callback) {
        // The null namespace is what sets this apart from uploadFileWithTag, which passes the
        // caller's namespace in the same position.
        MediaUploader.upload(file, fileType, null,innerPath, callback);
    }


    /**
     * 将url的文件保存到文件服务器
     */
    public void uploadUrl(String url, String fileType, String innerPath, Callback2 callback) {
        MediaUploader.uploadByUrl(url, null, callback);
    }


    /**
     * 上传文件到指定的namespace
     */
    public void uploadFileWithTag(File file, MCFileType fileType, String namespace, String innerPath, Callback2 callback) {
        MediaUploader.upload(file, fileType, namespace,innerPath, callback);
    }


    /**
     * 下载文件，不指定保存路径
     */
    public void downloadFile(String url, Callback2 callback) {
        // The null path is passed on to MediaUploader.download, which then chooses where to save.
        downloadFileTo(url, null, callback);
    }


    /**
     * 下载文件到指定路径
     */
    public void downloadFileTo(String url, String path, Callback2 callback) {
        MediaUploader.download(url, path, null, callback);
    }


    /**
     * 根据url获取文件路径
     */

    public String getFilePath(String url) {
        return MediaUploader.encodeKey(url);
    }


    /**
     * 该文件是否已缓存
     */
    public boolean isFileCached(String fileId) {
        // The result is true as soon as any stored map has fileId as a key. A missing or
        // unparsable list comes back empty, so the result is false; calling this before init
        // throws, because the preferences are unset.
        for (Map<String, String> map : PrefsCache.getStringMapList(CacheKeys.FIELDID_CRC32_LIST_KEY)) {
            if (map.containsKey(fileId)) {
                return true;
            }
        }
        return false;
    }

}
