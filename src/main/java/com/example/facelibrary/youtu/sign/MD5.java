/*
 * Computes MD5 digests of a string, a file or a stream and returns them as 32-character lowercase
 * hex strings. The file variant opens the path and hands the stream to the stream variant. All
 * three report any failure by returning null instead of throwing.
 */
package com.example.facelibrary.youtu.sign;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5消息摘要
 */
public class MD5 {

    /**
     * 转换字符串为MD5字符串
     */
    public static String stringToMD5(String str) {
        try {
            // Uses the platform default charset, so the same text can hash differently on devices
            // whose defaults differ.
            byte[] buffer = str.getBytes();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(buffer);
            byte[] md5Bytes = md5.digest();
            return toHexString(md5Bytes);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 生成md5
     *
     * @param fileName 文件路径
     * @return md5串
     */
    public static String fileNameToMD5(String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(fileName);
            return streamToMD5(inputStream);
        } catch (Exception e) {
            return null;
        } finally {
            // The stream is closed whether hashing succeeded or not; a failure to close is only
            // printed and does not change the returned value.
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * 生成md5
     *
     * @param inputStream inputStream
     * @return md5串
     */
    public static String streamToMD5(InputStream inputStream) {
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int length = -1;
            // read returns -1 at end of stream, which ends the loop; an empty stream yields the
            // digest of zero bytes.
            while ((length = inputStream.read(buffer)) > 0) {
                messagedigest.update(buffer, 0, length);
            }
            return toHexString(messagedigest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 转换字节数组为十六进制字符串
     *
     * @param md 字符数组
     * @return 十六进制字符串
     */
    private static String toHexString(byte[] md) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char[] str = new char[2 * md.length];
        for (int i = 0; i < md.length; i++) {
            byte b = md[i];
            // The byte is promoted to a sign-extended int before shifting, so the mask keeps just
            // the high nibble: 0xA5 gives 0xA, then 0x5, written "a5".
            str[2 * i] = hexDigits[b >>> 4 & 0xf];
            str[2 * i + 1] = hexDigits[b & 0xf];
        }
        String result = new String(str);
        return result;
    }

}
