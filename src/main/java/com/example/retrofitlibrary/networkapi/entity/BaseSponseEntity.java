package com.example.retrofitlibrary.networkapi.entity;

import java.io.Serializable;

/**
 * Fields every server response carries; errcode 0 means success, errmsg tells why not.
 */
public class BaseSponseEntity implements Serializable {
    /**
     * Carried, but NetworkUtil judges success by errcode alone.
     */
    private int status;
    private int errcode;
    private String errmsg;

    public int getStatus() {
        return status;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
