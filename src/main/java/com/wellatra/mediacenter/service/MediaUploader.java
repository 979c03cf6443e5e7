/*
 * Routes uploads by type and size. Images are compressed and then uploaded; other files over 250
 * MiB are rejected; files over 15 MiB are split into slices for a resumable sliced upload; the
 * rest go in one multipart request to a per-type endpoint. A sliced upload first asks preUpload
 * for a fieldId and which parts the server already holds. It saves the checksum-to-fieldId pairing
 * in preferences so a later run can resume, then sends only the missing parts. pendingUploads and
 * partCounts are static state shared across uploads.
 */
package com.wellatra.mediacenter.service;

import android.util.Log;

import com.google.gson.Gson;
import com.wellatra.mediacenter.api.MediaApi;
import com.wellatra.mediacenter.cache.CacheKeys;
import com.wellatra.mediacenter.cache.PrefsCache;
import com.wellatra.mediacenter.callback.Callback2;
import com.wellatra.mediacenter.models.MCFileType;
import com.wellatra.mediacenter.models.MCSliceFieldModel;
import com.wellatra.mediacenter.models.MCUploadPart;
import com.wellatra.mediacenter.utils.Crc32Util;
import com.wellatra.mediacenter.utils.FileSlicer;
import com.wellatra.mediacenter.utils.ImageCompressor;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaUploader {

    /**
     * Slice size passed to FileSlicer, 2,097,152 bytes.
     */
    private static final Integer sliceSize = 1024 * 1024 * 2;
    /**
     * Files strictly larger than 15,728,640 bytes are sliced; files of that size or smaller go in
     * a single request.
     */
    private static final Integer sliceThreshold = 1024 * 1024 * 15;
    /**
     * Files larger than 262,144,000 bytes are rejected with -1. Images never reach this check.
     */
    private static final Integer maxFileSize = 1024 * 1024 * 250;
    /**
     * Maps a fieldId to the number of parts confirmed so far. preUpload seeds it with the parts
     * the server already has, and each finished slice adds one under a lock.
     */
    private static Map<String, Integer> partCounts = new HashMap<>();
    /**
     * Single-entry maps pairing a file checksum with its fieldId. The list is reloaded from
     * preferences in preUploadSlices and written back when entries change.
     */
    private static List<Map<String,String>> pendingUploads = new ArrayList<>();

    public static void fetchConfig(Callback2 callback) {
        String path = MediaApi.configPath;
        HttpClient.getInstance().get(path, null, null, callback);
    }

    public static void upload(File file, MCFileType type, String accessKey, String tag, Callback2 callback) {
        if (type == MCFileType.Image) {
            uploadImage(file, accessKey, tag, callback);
            return;
        }

        long fileSize = file.length();
        // Images have already returned above, so they are exempt from this limit and from slicing.
        if (fileSize > maxFileSize) {
            callback.onResult(-1, "\u6587\u4ef6\u4e0d\u652f\u6301\u8d85\u8fc7250M\u7684");
            return;
        }

        if (fileSize > sliceThreshold) {
            // 大文件分片上传
            try {
                // The whole-file CRC32 is the key used for duplicate detection, for resuming, and
                // for the slice cache.
                String fileCRC32Code = String.valueOf(Crc32Util.fileChecksum(file));
                // If the in-memory list holds this checksum, the upload is refused with -3 and
                // nothing is sent.
                for (int i = 0; pendingUploads!=null &&i < pendingUploads.size(); i++) {
                    if (pendingUploads.get(i).containsKey(fileCRC32Code)){
                        callback.onResult(-3, "\u5f53\u524d\u6587\u4ef6\u6b63\u5728\u4e0a\u4f20\u4e2d");
                        return;
                    }
                }
                // The slice paths come back in order, and each one's position becomes its 1-based
                // part number. The slice files are deleted through FileSlicer.clearCache only
                // after all parts succeed.
                List<String> blocks = FileSlicer.sliceFile(file,fileCRC32Code, sliceSize);
                String fileName = file.getName();
                preUploadSlices(blocks, fileCRC32Code, fileName, accessKey, callback);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onResult(-1, "\u6587\u4ef6\u5904\u7406\u5f02\u5e38");
            }
            return;
        }

        // Only these single-request uploads and image uploads carry the tag. Sliced uploads
        // register no tag, so cancelUpload cannot reach them.
        switch (type) {
            case Audio:
                uploadAudio(file, accessKey, tag, callback);
                break;
            case Video:
                uploadVideo(file, accessKey, tag, callback);
                break;
            default:
                uploadFile(file, accessKey, tag, callback);
                break;
        }
    }

    private static void uploadImage(File file, String accessKey, String tag, Callback2 callback) {
        File compressedFile = null;
        try {
            // The compressed copy, not the original file, is uploaded. A compression IOException
            // is reported as -1.
            compressedFile = ImageCompressor.compressImage(MediaConfigManager.getInstance().getContext(), file, 4320, 2880, 5 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onResult(-1, "\u6587\u4ef6\u5904\u7406\u5f02\u5e38");
            return;
        }

        String path = MediaApi.imageUploadPath;
        HttpClient.getInstance().upload(path, compressedFile, null, accessKey, tag, callback);
    }

    public static void download(String url, String dir, String name, final Callback2 callback) {
        HttpClient.getInstance().download(url, dir, name, callback);
    }

    /**
     * Sends the remote URL as a JSON body of the form {"url": ...}, with no file data.
     */
    public static void uploadByUrl(String url, String accessKey, Callback2 callback) {
        String path = MediaApi.uploadByUrlPath;
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        HttpClient.getInstance().postJson(path, params, accessKey, callback);
    }

    public static String encodeKey(String key) {
        return ImageUrlProcessor.processUrl(key);
    }

    private static void uploadAudio(File file, String accessKey, String tag, Callback2 callback) {
        HttpClient.getInstance().upload(MediaApi.audioUploadPath, file, null, accessKey, tag, callback);
    }

    private static void uploadVideo(File file, String accessKey, String tag, Callback2 callback) {
        HttpClient.getInstance().upload(MediaApi.videoUploadPath, file, null, accessKey, tag, callback);
    }

    private static void uploadFile(File file, String accessKey, String tag, Callback2 callback) {
        HttpClient.getInstance().upload(MediaApi.uploadPath, file, null, accessKey, tag, callback);
    }

    private static void preUploadSlices(final List<String> blocks, final String crcKey, String fileName, final String accessKey, final Callback2 callback) {
        final Gson gson = new Gson();
        final String path = MediaApi.preUploadPath;

        Map<String, Object> params = new HashMap<>();
        params.put("blocks", blocks.size());
        // The file name is encoded here because buildQuery appends values without encoding them.
        params.put("fileName", URLEncoder.encode(fileName));

        // 若本地已缓存该文件的 fieldId，则带上以便续传
        pendingUploads=PrefsCache.getInstance().getStringMapList(CacheKeys.FIELDID_CRC32_LIST_KEY);
        for (Map<String,String> map: pendingUploads){
           if (map.containsKey(crcKey)){
               // The first matching entry wins. Sending the fieldId makes the server report which
               // parts of that upload it already holds.
               params.put("fieldId", map.get(crcKey));
               break;
           }
        }

        HttpClient.getInstance().get(path, params, null, new Callback2() {
            @Override
            public void onData(String data) {
                MCSliceFieldModel sliceField = gson.fromJson(data, MCSliceFieldModel.class);

                String fieldId = sliceField.fieldId;

                Map<String,String> fileCacheMap=new HashMap<>();
                fileCacheMap.put(crcKey,fieldId);
                // Maps compare by content, so the same checksum and fieldId pair is never added
                // twice.
                if (!pendingUploads.contains(fileCacheMap)){
                    pendingUploads.add(fileCacheMap);
                }

                PrefsCache prefsCache= PrefsCache.getInstance();
                prefsCache.putStringMapList(CacheKeys.FIELDID_CRC32_LIST_KEY,pendingUploads);
                if (MediaConfigManager.getInstance().getDebugEnabled()) {
                    Log.d("sliceCacheList", "" + pendingUploads.toString());
                }

                List<Integer> uploadedList = new ArrayList<>();
                // Part numbers the server marks as uploaded are skipped below and seed the count.
                // For example, with 10 blocks and parts 1–4 already uploaded, the count starts at
                // 4, six slices are sent, and the upload completes when the count reaches 10.
                if (sliceField.uploadParts != null && sliceField.uploadParts.size() > 0) {
                    for (MCUploadPart uploadPart : sliceField.uploadParts) {
                        if (uploadPart.isUpload()) {
                            uploadedList.add(uploadPart.getPart());
                        }
                    }
                    partCounts.put(fieldId, uploadedList.size());
                } else {
                    partCounts.put(fieldId, 0);
                }

                if (MediaConfigManager.getInstance().getDebugEnabled()) {
                    Log.d("sliceUploadedList", "" + uploadedList.toString());
                }

                // 续传时服务端已记录全部分片，则丢弃该记录并重新上传
                if (params.containsKey("fieldId") && uploadedList.size() >= blocks.size()) {
                    // The list is saved before the nested call, so that call's reload no longer
                    // finds this checksum and asks for a new fieldId.
                    pendingUploads.remove(fileCacheMap);
                    prefsCache.putStringMapList(CacheKeys.FIELDID_CRC32_LIST_KEY, pendingUploads);
                    preUploadSlices(blocks, crcKey, fileName, accessKey, callback);
                    return;
                }

                // 只上传服务端尚未记录为已上传的分片（分片序号从1开始）
                int index = 1;
                for (String itemBlock : blocks) {
                    if (!uploadedList.contains(index)) {
                        // Every missing slice is enqueued at once, so how many run in parallel is
                        // limited only by the OkHttp dispatcher.
                        uploadSlice(itemBlock, accessKey, fieldId, crcKey, index, blocks.size(), callback);
                    }
                    index++;
                }
            }

            @Override
            public void onResult(int code, String message) {
                // 失败后不再视为上传中，重试时可续传
                pendingUploads.remove(Collections.singletonMap(crcKey, params.get("fieldId")));
                // The original failure code is replaced by -1, but the message is passed through.
                callback.onResult(-1, message);
            }
        });
    }

    /**
     * Uploads one slice and counts it toward the fieldId's total. Only the completion that brings
     * the count to totalPartCount reports success and cleans up.
     */
    private static void uploadSlice(String blockFilePath, String accessKey, final String fieldId, final String crcKey, int part, final int totalPartCount, final Callback2 callback) {
        final File file = new File(blockFilePath);
        Map<String, Object> params = new HashMap<>();
        params.put("fieldId", fieldId);
        params.put("block", part + "");

        long crc = 0;
        try {
            // The slice's own checksum is sent as the crc query parameter.
            crc = Crc32Util.fileChecksum(file);
        } catch (IOException e) {
            callback.onResult(-1, "crc32\u6821\u9a8c\u7801\u5f02\u5e38");
            return;
        }

        // The path starts with "/", so HttpClient joins the path and its query string onto the
        // base URL.
        String path = MediaApi.sliceUploadPath + "?fieldId=" + fieldId + "&block=" + part + "&crc=" + crc;
        HttpClient.getInstance().upload(path, file, null, accessKey, null, new Callback2() {
            @Override
            public void onData(String data) {
                super.onData(data);
                Integer curPartCount;
                // Slice callbacks can run on several OkHttp threads at once, so the read and the
                // increment happen together under one lock. Otherwise two completions could read
                // the same count.
                synchronized (partCounts) {
                    curPartCount = partCounts.get(fieldId);
                    partCounts.put(fieldId, ++curPartCount);
                }

                // Progress here counts parts, not bytes; for example, 7 of 10 parts reports 70.
                callback.onProgress(totalPartCount, curPartCount, 100*curPartCount/totalPartCount);

                if (curPartCount.equals(totalPartCount)) {
                    // 全部分片上传完成，移除缓存记录并清理分片文件
                    for (Map<String,String> map: pendingUploads){
                       if (map.containsKey(crcKey)){
                           // The loop breaks right after removing, so iteration never continues
                           // over the changed list.
                           pendingUploads.remove(map);
                           PrefsCache prefsCache= PrefsCache.getInstance();
                           prefsCache.putStringMapList(CacheKeys.FIELDID_CRC32_LIST_KEY,pendingUploads);
                           break;
                       }
                    }
                    // The completion result is the last slice's response data.
                    callback.onData(data);

                    FileSlicer.clearCache(crcKey);
                    return;
                }
            }

            @Override
            public void onResult(int code, String message) {
                // Each failed slice reports separately, so several failures produce several
                // onResult calls. The persisted entry stays in place, so a retry can resume.
                pendingUploads.remove(Collections.singletonMap(crcKey, fieldId));
                callback.onResult(-1, "\u6587\u4ef6\u4e0a\u4f20\u5931\u8d25");
            }
        });
    }

    /**
     * Works only for tagged single-request and image uploads, and returns false once their
     * callback has run.
     */
    public static boolean cancelUpload(String tag) {
        return HttpClient.getInstance().cancel(tag);
    }
}
