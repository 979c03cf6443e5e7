package com.example.retrofitlibrary.networkapi.util;

import android.content.Context;

import com.example.retrofitlibrary.networkapi.entity.BaseSponseEntity;

public class NetworkUtil {

    /**
     * Whether the response arrived and the server reports success (errcode 0).
     */
    public static boolean verifyNetworkData(Context context, BaseSponseEntity entity) {
        // A null response counts as failure. status is not consulted.
        return entity != null && entity.getErrcode() == 0;
    }
}
