/*
 * Request paths for the media service, all relative, so HttpClient joins each one onto the current
 * environment's base URL.
 */
package com.wellatra.mediacenter.api;

public class MediaApi {
    public final static String configPath = "/media/config";
    public final static String uploadPath = "/media/upload";
    public final static String uploadByUrlPath = "/media/uploadByUrl";
    public final static String audioUploadPath = "/media/audio/upload";
    public final static String videoUploadPath = "/media/video/upload";
    public final static String imageUploadPath = "/media/image/upload";
    public final static String imageMultiUploadPath = "/media/image/multiUpload";
    public final static String preUploadPath = "/media/preUpload";
    public final static String sliceUploadPath = "/media/sliceUpload";
}
