/*
 * Shared network constants: a -1 sentinel for an absent int, and two error messages.
 */
package com.wellatra.common.net.http;

/**
 * 网络连接的参数表
 */

public class NetConstant {

    public static final int NULL_INT = -1;
    public static final String ERROR_URL_NOT_EMPTY = "url must don't null";
    public static final String ERROR_NET_NOT_CONNECT = "net don't available";
}
