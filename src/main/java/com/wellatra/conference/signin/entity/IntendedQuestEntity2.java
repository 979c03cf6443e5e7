/*
 * Request body with key, secret and image fields; toBase64 overwrites the image field with
 * BitmapUtils' Base64 encoding of the given bytes and returns this for chaining.
 */
package com.wellatra.conference.signin.entity;

import com.wellatra.common.utils.BitmapUtils;

/**
 * 备用方案参数请求实体类
 */

public class IntendedQuestEntity2 {

    String api_key;
    String api_secret;
    String image_base64;

    public IntendedQuestEntity2() {
        api_key = "YOUR_API_KEY";
        api_secret = "YOUR_API_SECRET";
        image_base64 = "http://pic1.hebei.com.cn/003/005/869/00300586905_449eedbb.jpg";
    }

    public IntendedQuestEntity2 toBase64(byte[] image){
        this.image_base64 =  BitmapUtils.bitmapToBase64(image);
        return this;
    }
}
