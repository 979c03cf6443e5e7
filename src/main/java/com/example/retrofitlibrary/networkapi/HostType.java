/*
 * Integer keys under which Api caches one Retrofit service per host; getDefault(Class) uses
 * DEFAULT_TYPE.
 */
package com.example.retrofitlibrary.networkapi;

/**
 * Retrofit类型
 * 默认的域名为DEFAULT_TYPE
 * 请求文档的域名为DOCUMENT_TYPE
 * 请求HTML的域名为HTML_TYPE
 */
public class HostType {
    public static final int DEFAULT_TYPE = 1;
    public static final int DOCUMENT_TYPE = 2;
    public static final int HTML_TYPE = 3;
}
