/*
 * Callback pair for a request: a failure with its message, or the received data.
 */
package com.wellatra.common.net.http;

public interface HttpCallback<T> {

    void onFailure(T call, String errStr);

    void onResponse(T data);
}
