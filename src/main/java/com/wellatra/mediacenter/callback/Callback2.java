package com.wellatra.mediacenter.callback;

/**
 * Base callback with empty bodies, so subclasses override only the events they need.
 */
public class Callback2 {

    public void onProgress(long currentSize, long totalSize, int progress){

    }

    public void onData(String mCoreInfoModel) {

    }

    public void onResult(int Status, String mCoreInfoModel){

    }
}
