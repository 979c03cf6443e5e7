package com.example.facelibrary.youtu.sign;

/**
 * Holds the application ID and the cloud API key pair as constants.
 */
public class YouTuConfig {

    public static final String APP_ID = "YOUR_APP_ID";
    public static final String SECRET_ID = "YOUR_SECRET_ID"; // 云 API 密钥 SecretId
    public static final String SECRET_KEY = "YOUR_SECRET_KEY"; // 云 API 密钥 SecretKey

}
