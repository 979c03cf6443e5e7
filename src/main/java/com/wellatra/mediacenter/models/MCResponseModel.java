package com.wellatra.mediacenter.models;

import com.google.gson.JsonElement;

/**
 * The media server's answer: code 0 for success, and its data, which prints as JSON.
 */
public class MCResponseModel {
    public int code;
    public JsonElement data;

    @Override
    public String toString() {
        // data prints as JSON text through JsonElement.toString; a null data prints as "null".
        return "MCResponseModel{code=" + code + ", data=" + data + "}";
    }
}
