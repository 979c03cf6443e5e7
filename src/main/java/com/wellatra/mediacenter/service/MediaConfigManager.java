/*
 * Holds process-wide SDK settings: context, access key, user and account type, max concurrent
 * requests, the debug flag, and the server configuration. init stores the context and key,
 * restores the last configuration cached in preferences, then fetches a fresh one. Each successful
 * fetch replaces the in-memory model and the cache; each failed fetch schedules another one 60
 * seconds later on the main thread. HttpClient and MediaUploader read these values at request
 * time, so getContext is null until init runs.
 */
package com.wellatra.mediacenter.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.wellatra.mediacenter.cache.CacheKeys;
import com.wellatra.mediacenter.cache.PrefsCache;
import com.wellatra.mediacenter.callback.Callback2;
import com.wellatra.mediacenter.models.MCConfigModel;

// 媒体配置管理类
// 1.参数配置（accessKey、userId、请求最大数）
// 2.拉取服务器端配置
public class MediaConfigManager {

    /**
     * Created eagerly; getInstance is the only way in because the constructor is private.
     */
    private static MediaConfigManager instance = new MediaConfigManager();
    private Context context;

    /**
     * Stays 0 until init runs. HttpClient sends this value as text whenever a call passes no key
     * of its own.
     */
    private int accessKey;
    private String userId;
    private int accountType;
    /**
     * Defaults to 0, and HttpClient applies only values from 1 to 64.
     */
    private int maxRequests;

    /**
     * Turns on the request, response and slice logging in HttpClient and MediaUploader.
     */
    private Boolean debugEnabled=false;
    /**
     * Null until a cached or fetched configuration exists.
     */
    private MCConfigModel config;

    public static MediaConfigManager getInstance() {
        return instance;
    }

    private MediaConfigManager() {
    }

    // 初始化配置管理器参数信息
    public void init(Context context,int accessKey) {
        this.context = context;
        this.accessKey = accessKey;

        // 加载本地缓存的服务端配置
        String configStr = PrefsCache.getInstance().getString(CacheKeys.CONFIG_KEY);
        if (!TextUtils.isEmpty(configStr)) {
            // Restoring the cache first lets getConfig return the last known configuration before
            // the network fetch finishes.
            this.config = new Gson().fromJson(configStr, MCConfigModel.class);
        }
        loadConfig();
    }

    public Boolean getDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(Boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public int getMaxRequests() {
        return maxRequests;
    }

    public void setMaxRequests(int max) {
        this.maxRequests = max;
    }

    public void setUser(String userId, int accountType) {
        this.userId = userId;
        this.accountType = accountType;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Any failure (network, parse or a nonzero code) schedules another attempt 60 seconds later
     * through a new main-thread Handler, so retries continue with no limit until one succeeds.
     */
    private void loadConfig() {
        MediaUploader.fetchConfig(new Callback2() {
            @Override
            public void onData(String data) {
                Gson gson = new Gson();
                // data is the response's data field as text. It is cached in its raw form so init
                // can parse it on the next start.
                config = gson.fromJson(data, MCConfigModel.class);
                PrefsCache.getInstance().putString(CacheKeys.CONFIG_KEY, data);
            }

            @Override
            public void onResult(int code, String message) {
                // 如果获取服务端配置失败,60s以后再进行尝试
                Handler mHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        loadConfig();
                    }
                };
                mHandler.sendEmptyMessageDelayed(1, 60000);
            }
        });
    }

    public int getAccessKey() {
        return accessKey;
    }

    public String getUserId() {
        return userId;
    }

    public int getAccountType() {
        return accountType;
    }

    public MCConfigModel getConfig() {
        return config;
    }
}
