package com.example.facelibrary.youtu.sign;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMACSHA1 {
    private static final String HMAC_SHA1 = "HmacSHA1";

    /**
     * 生成签名数据
     *
     * @param data 待加密的数据
     * @param key  加密使用的key
     * @return 生成MAC签名
     * @throws Exception
     */
    public static byte[] getSignature(String data, String key)
            throws Exception {
        byte[] rawHmac;
        // get an hmac_sha1 key from the raw key bytes
        Mac mac = Mac.getInstance(HMAC_SHA1);
        // Both the key and the data are encoded with the platform default charset, so the signing
        // side and the checking side must agree on it.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), mac.getAlgorithm());
        mac.init(keySpec);
        // compute the hmac_sha1 signature
        rawHmac = mac.doFinal(data.getBytes());
        return rawHmac;
    }
}
