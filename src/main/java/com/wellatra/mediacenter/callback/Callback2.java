/*
 * Gives no-op progress, data and result callbacks that callers can override only where they need
 * them.
 */
package com.wellatra.mediacenter.callback;

public class Callback2 {

    public void onProgress(long totalSize, long currentSize, int progress){

    }

    public void onData(String data) {

    }

    public void onResult(int status, String message){

    }
}
