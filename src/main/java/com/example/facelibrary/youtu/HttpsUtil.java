/*
 * Sends a string body over HTTPS and returns the raw response bytes. post sets up an SSL context
 * with default key and trust managers, opens the connection, writes the body in the given charset
 * and then reads the whole response into a byte array.
 */
package com.example.facelibrary.youtu;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpsUtil
{

    public static byte[] post(String url, String body, String charset) throws NoSuchAlgorithmException, KeyManagementException, IOException
    {
        SSLContext sc = null;
        HttpsURLConnection conn = null;
        sc = SSLContext.getInstance("SSL");
        // 使用系统默认的证书校验
        sc.init(null, null, new SecureRandom());
        URL console = new URL(url);
        conn = (HttpsURLConnection) console.openConnection();
        conn.setSSLSocketFactory(sc.getSocketFactory());
        // Turning on output makes the connection send a POST request.
        conn.setDoOutput(true);
        conn.connect();
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        out.write(body.getBytes(charset));
        out.flush();
        out.close();
        InputStream is = conn.getInputStream();
        if (is != null)
        {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // Copies 1024-byte chunks until read returns -1 at end of stream, so a response of any
            // length is collected.
            while ((len = is.read(buffer)) != -1)
            {
                outStream.write(buffer, 0, len);
            }
            is.close();
            return outStream.toByteArray();
        }
        return null;
    }

}
