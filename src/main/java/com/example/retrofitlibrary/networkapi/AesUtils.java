/*
 * Encrypts and decrypts with AES/ECB/PKCS5Padding, carrying ciphertext as uppercase hex text. The
 * string methods convert between UTF-8 text, bytes and hex around the byte methods, which build
 * the key from the UTF-8 bytes of the key string. Failures are printed and turn into a null
 * result.
 */
package com.example.retrofitlibrary.networkapi;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    public static final String AES_KEY = "YOUR_AES_KEY";
    private static final String CipherMode = "AES/ECB/PKCS5Padding";


    public static String encrypt(String text, String key) {
        byte[] content = null;
        try {
            content = text.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] bytes = encrypt(content, key);
        return byte2hex(bytes);
    }

    @SuppressLint("TrulyRandom")
    public static byte[] encrypt(byte[] content, String key) {
        try {
            // AES accepts only 16, 24 or 32 key bytes; any other length makes init throw, which is
            // caught here and yields null.
            SecretKeySpec secKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance(CipherMode);
            cipher.init(Cipher.ENCRYPT_MODE, secKey);
            return cipher.doFinal(content); // 加密
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String decrypt(String text, String key) {
        String decoded = null;
        byte[] content = null;
        try {
            content = hex2byte(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] decrypt = decrypt(content, key);
        // A wrong key or corrupted ciphertext makes doFinal fail in the byte method, and that null
        // is passed straight back.
        if (decrypt == null) {
            return null;
        }
        try {
            decoded = new String(decrypt, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decoded;
    }


    public static byte[] decrypt(byte[] content, String key) {
        try {
            SecretKeySpec secKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance(CipherMode);
            cipher.init(Cipher.DECRYPT_MODE, secKey);
            return cipher.doFinal(content); // 解密
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("DefaultLocale")
    public static String byte2hex(byte[] b) {
        StringBuffer sb = new StringBuffer(b.length * 2);
        String tmp = "";
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xff maps a negative byte into 0..255, and a single digit is padded:
            // 0x0F becomes "f", then "0f", then "0F".
            tmp = Integer.toHexString(b[n] & 0xff);
            if (tmp.length() == 1) {
                sb.append("0");
            }
            sb.append(tmp);
        }
        return sb.toString().toUpperCase();
    }

    @SuppressLint("DefaultLocale")
    private static byte[] hex2byte(String hex) {
        byte[] ret = null;
        // Null or one-character input gives an empty array rather than an error.
        if (hex == null || hex.length() < 2) {
            return new byte[0];
        }
        hex = hex.toLowerCase();
        // An odd trailing character is dropped: "abc" gives one byte, 0xAB. A non-hex pair throws
        // NumberFormatException, which decrypt(String) catches, leaving content null.
        int l = hex.length() / 2;
        ret = new byte[l];
        for (int i = 0; i < l; i++) {
            ret[i] = (byte) (Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16) & 0xff);
        }
        return ret;
    }


}
