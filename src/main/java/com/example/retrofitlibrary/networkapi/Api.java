/*
 * Builds and caches Retrofit service proxies, one per host type. getDefault looks up the cached
 * instance for a host type. If none exists, or it was built for a different service interface, it
 * constructs a new OkHttp client and Retrofit against the shared static base URL and replaces the
 * cache entry.
 */
package com.example.retrofitlibrary.networkapi;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.Interceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit的管理类
 */
public class Api {
    /**
     * Must be set before the first getDefault call, because the constructor passes it to
     * Retrofit.Builder.baseUrl, which rejects null.
     */
    private static String myBaseUrl;
    private static final String TAG =  "Api";

    public static void setMyBaseUrl(String baseUrl){
        myBaseUrl = baseUrl;
    }

    /**
     * Keyed by HostType constants; each entry holds one service proxy, so asking for two different
     * interfaces under one key in turn rebuilds the client every time.
     */
    private static SparseArray<Api> sRetrofitManager = new SparseArray<>();

    public Retrofit retrofit;

    private Object mRealizesObject;
    private static final String CACHE_CONTROL_AGE = "max-age=0";
    private static final long CACHE_STALE_SEC = 60 * 60 * 24 * 2;
    private static final String CACHE_CONTROL_CACHE = "only-if-cached, max-stale=" + CACHE_STALE_SEC;

    /**
     * 设置超时时间 单位毫秒
     */
    public final static int READ_TIMEOUT = 30 * 1000;
    public final static int CONNECT_TIMEOUT = 30 * 1000;



    public ApiService2 mApiService;

    private <T> Api(int hostType, Class<T> api) {
        // Passes every request through unchanged.
        Interceptor mRewriteCacheControlInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                return chain.proceed(chain.request());
            }
        };

        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(new HttpLoggingInterceptor())
                .addInterceptor(mRewriteCacheControlInterceptor)
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                .build();

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create();
        // The string converter is registered first so String parameters and results are sent and
        // read as plain text; for any other type it declines and the Gson converter handles it.
        retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(myBaseUrl)
                .build();
        setRealizesObject(retrofit.create(api));
    }

    public Object getRealizesObject() {
        return mRealizesObject;
    }

    public void setRealizesObject(Object mRealizesObject) {
        this.mRealizesObject = mRealizesObject;
    }

    /**
     * 获取对应的Service
     *
     * @param <T> Service
     */
    public static <T> T getDefault(int hostType, Class<T> clazz) {
        Api api = sRetrofitManager.get(hostType);
        // The isInstance check lets a different interface requested under the same key replace the
        // cached proxy instead of being cast to the wrong type.
        if (api == null || !clazz.isInstance(api.getRealizesObject())) {
            api = new Api(hostType, clazz);
            sRetrofitManager.put(hostType, api);
        }
        return (T) api.getRealizesObject();
    }

    /**
     * 获取默认 DEFAULT_TYPE 对应的Service
     *
     * @param <T> Service
     */
    public static <T> T getDefault(Class<T> clazz) {
        // Same lookup as the two-argument version, with the key fixed to DEFAULT_TYPE.
        Api api = sRetrofitManager.get(HostType.DEFAULT_TYPE);
        if (api == null || !clazz.isInstance(api.getRealizesObject())) {
            api = new Api(HostType.DEFAULT_TYPE, clazz);
            sRetrofitManager.put(HostType.DEFAULT_TYPE, api);
        }
        return (T) api.getRealizesObject();
    }



}
