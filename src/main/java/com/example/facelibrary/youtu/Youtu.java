/*
 * Asks a remote face-detection service whether a bitmap shows a face. DetectFace2 encodes the
 * bitmap as a base64 JPEG inside a JSON body and posts it with a signature in the Authorization
 * header. It then reads the face array of the JSON answer. sign rebuilds that signature for every
 * request from the constructor values and the clock.
 */
package com.example.facelibrary.youtu;

import android.graphics.Bitmap;
import android.util.Base64;

import com.example.facelibrary.entity.BitmapEntity;
import com.example.facelibrary.youtu.sign.HMACSHA1;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * Client of the cloud face detection service at endpoint, signed with the app's keys.
 */
public class Youtu {
    /**
     * Seconds a signature stays valid: e is set to t plus 3600, one hour after the signature is
     * made.
     */
    private static final long SIGN_VALID_SECONDS = 3600;

    private final String appId;
    private final String secretId;
    private final String secretKey;
    /**
     * The endpoint is joined to api/detectface with no separator, so it needs its trailing slash.
     */
    private final String endpoint;

    public Youtu(String appId, String secretId, String secretKey, String endpoint) {
        this.appId = appId;
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.endpoint = endpoint;
    }

    /**
     * Sends the picture to the service's face detection; a face is found when the answer lists
     * one. No answer counts as no face.
     */
    public BitmapEntity DetectFace2(Bitmap bitmap) {
        try {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // The picture is sent as a quality-90 JPEG, base64 encoded without line breaks inside
            // the JSON body.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            JSONObject request = new JSONObject();
            request.put("app_id", appId);
            request.put("image", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));

            HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + "api/detectface").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Authorization", sign());
            connection.setRequestProperty("Content-Type", "text/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // getInputStream throws for error statuses, which the catch below turns into a no-face
            // result.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    answer.write(buffer, 0, length);
                }
            }
            // optJSONArray gives null when face is missing or is not an array, so either case
            // counts as no face.
            JSONArray faces = new JSONObject(answer.toString("UTF-8")).optJSONArray("face");
            return new BitmapEntity(faces != null && faces.length() > 0, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return new BitmapEntity(false, bitmap);
        }
    }

    /** The signature: HMAC-SHA1 of the request's terms with the secret key, then the terms, in Base64. */
    private String sign() throws Exception {
        // Seconds since the epoch, the unit of both t and e.
        long now = System.currentTimeMillis() / 1000;
        // For example, at now = 1000 the terms end with e=4600&t=1000&r= and a random value below
        // Integer.MAX_VALUE.
        String terms = "a=" + appId + "&k=" + secretId + "&e=" + (now + SIGN_VALID_SECONDS) + "&t=" + now
                + "&r=" + new Random().nextInt(Integer.MAX_VALUE);
        byte[] signature = HMACSHA1.getSignature(terms, secretKey);
        byte[] termBytes = terms.getBytes(StandardCharsets.UTF_8);
        // The signature bytes come first and the terms' UTF-8 bytes follow, joined into one array
        // before encoding.
        byte[] signed = new byte[signature.length + termBytes.length];
        System.arraycopy(signature, 0, signed, 0, signature.length);
        System.arraycopy(termBytes, 0, signed, signature.length, termBytes.length);
        return Base64.encodeToString(signed, Base64.NO_WRAP);
    }
}
