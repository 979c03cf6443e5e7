/*
 * Wraps one shared OkHttpClient for the SDK's network calls: GET, JSON POST, multipart file upload
 * with progress, and download to disk. Paths that don't start with "http" are joined onto
 * MediaEnvironment's base URL. An empty accessKey argument falls back to the configured key.
 * Successful responses are parsed into MCResponseModel: code 0 passes the data field to onData,
 * while transport failures (-1), parse failures (-2), nonzero service codes and HTTP error
 * statuses go to onResult. Upload calls given a tag are kept in a shared map so cancel can reach
 * them until a callback fires. Results arrive on OkHttp worker threads; progress is posted to the
 * main thread.
 */
package com.wellatra.mediacenter.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.wellatra.mediacenter.callback.Callback2;
import com.wellatra.mediacenter.models.MCResponseModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class HttpClient {

    /**
     * Content type of the bodies that toJsonBody builds for postJson.
     */
    private final static MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * Sent as the value of the "description" form field in upload, not as the content type of the
     * file part.
     */
    private static final String multipartFormType = "multipart/form-data";

    /**
     * Created eagerly. The constructor is private, so getInstance is the only way to obtain the
     * client.
     */
    private static HttpClient instance = new HttpClient();
    /**
     * Maps an upload tag to its in-flight Call. It is synchronized because upload writes it on the
     * caller's thread and the OkHttp callbacks remove entries on worker threads.
     */
    private Map<String, Call> activeCalls = Collections.synchronizedMap(new HashMap<String, Call>());

    /**
     * Every request goes through this one client, so all calls share a single dispatcher. The
     * max-requests limit that upload sets therefore applies to GET, POST and download calls as
     * well.
     */
    private final OkHttpClient client;

    /**
     * Only connecting is bounded, at 10 seconds. Because the read and write timeouts are 0, a slow
     * transfer of a large file or slice is never cut off by a timeout.
     */
    private HttpClient() {
        // 创建OKHttpClient
        client = new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS) // 连接超时时间
                .readTimeout(0, TimeUnit.SECONDS)  // 读取时间(0表示不规定读取时间)
                .writeTimeout(0, TimeUnit.SECONDS)  // 写超时时间(0表示不规定写入时间)
                .build();
    }

    public static HttpClient getInstance() {
        return instance;
    }

    /**
     * Builds the URL as url + "?" + buildQuery(params). With null params the URL ends in a bare
     * "?"; for example "/media/config" becomes the base URL + "/media/config?". When accessKey is
     * empty, the configured int key is sent as text, so "0" goes out before init has run.
     */
    public void get(String path, Map<String, Object> params, final String accessKey, final Callback2 callback) {
        String url = !path.startsWith("http") ? MediaEnvironment.getInstance().buildUrl(path) : path;
        Request.Builder builder = new Request.Builder().url(url + "?" + buildQuery(params))
                .addHeader("accessKey", TextUtils.isEmpty(accessKey) ? String.valueOf(MediaConfigManager.getInstance().getAccessKey()) : accessKey);
        Request request = builder.get().build();

        // Both callback methods run on an OkHttp worker thread, so callers must switch threads
        // themselves before touching UI.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    // Transport errors such as no connection, a timeout or a cancelled call are
                    // reported as code -1 with the exception's message.
                    callback.onResult(-1, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    try {
                        // string() reads the body fully and closes it. A malformed body, a null
                        // model or a missing data field throws, and the catch below reports that
                        // as -2.
                        MCResponseModel respModel = gson.fromJson(response.body().string(), MCResponseModel.class);
                        if (MediaConfigManager.getInstance().getDebugEnabled()) {
                            Log.d("MCSdk", call.request().url().toString() + "\n" + respModel.toString());
                        }
                        // A service code of 0 is success. The data field is passed on as its
                        // toString() text, so the caller parses it again.
                        if (respModel.code == 0) {
                            if (callback != null) {
                                callback.onData(respModel.data.toString());
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(respModel.code, null);
                            }
                        }
                    } catch (Exception dataEx) {
                        if (callback != null) {
                            callback.onResult(-2, "解析异常！");
                        }
                    }
                } else {
                    if (callback != null) {
                        // An HTTP error status such as 404 is passed through as the code, with a
                        // null message.
                        callback.onResult(response.code(), null);
                    }
                }
            }
        });
    }

    /**
     * Uses the same URL rule, header fallback and response handling as get, but Gson serializes
     * params into a JSON body. Null params serialize to the text "null".
     */
    public void postJson(String path, Map<String, Object> params, final String accessKey, final Callback2 callback) {
        String url = !path.startsWith("http") ? MediaEnvironment.getInstance().buildUrl(path) : path;
        Request request = new Request.Builder().url(url)
                .addHeader("accessKey", TextUtils.isEmpty(accessKey) ? String.valueOf(MediaConfigManager.getInstance().getAccessKey()) : accessKey)
                .post(toJsonBody(params)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onResult(-1, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    try {
                        MCResponseModel respModel = gson.fromJson(response.body().string(), MCResponseModel.class);
                        if (MediaConfigManager.getInstance().getDebugEnabled()) {
                            Log.d("MCSdk", call.request().url().toString() + "\n" + respModel.toString());
                        }
                        if (respModel.code == 0) {
                            if (callback != null) {
                                callback.onData(respModel.data.toString());
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(respModel.code, null);
                            }
                        }
                    } catch (Exception dataEx) {
                        if (callback != null) {
                            callback.onResult(-2, "解析异常！");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(response.code(), null);
                    }
                }
            }
        });
    }

    /**
     * Sends a multipart form containing a "description" field and the file under "file". Besides
     * accessKey, it adds uid (empty when no user is set) and accountType. accountType is never
     * empty because String.valueOf of an int always yields digits, so it is "0" until setUser
     * runs.
     */
    public void upload(String path, File file, Map<String, String> params, final String accessKey, final String tag, final Callback2 callback) {
        // A null file returns at once, and the callback is never invoked.
        if (file == null) { return; }
        String url = path.startsWith("http") ? path : MediaEnvironment.getInstance().buildUrl(path);
        Log.d("url",""+url);
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("description", multipartFormType);
        Log.d("file.getName()",""+file.getName());
        // The file part streams from disk and reports byte progress to callback. Its content type
        // is null, so none is declared for the part.
        multipartBuilder.addFormDataPart("file", file.getName(), createFileRequestBody(null, file, callback));

        Request request = new Request.Builder().url(url)
                .addHeader("accessKey", TextUtils.isEmpty(accessKey) ? String.valueOf(MediaConfigManager.getInstance().getAccessKey()) : accessKey)
                .addHeader("uid", TextUtils.isEmpty(MediaConfigManager.getInstance().getUserId()) ? "" : MediaConfigManager.getInstance().getUserId())
                .addHeader("accountType", TextUtils.isEmpty(String.valueOf(MediaConfigManager.getInstance().getAccountType())) ? "" : String.valueOf(MediaConfigManager.getInstance().getAccountType()))
                .post(multipartBuilder.build()).build();

        // 按配置设置调度器的最大并发请求数
        if (MediaConfigManager.getInstance().getMaxRequests() >= 1 && MediaConfigManager.getInstance().getMaxRequests() <= 64)
            client.dispatcher().setMaxRequests(MediaConfigManager.getInstance().getMaxRequests());

        // The dispatcher limit set just above changes the shared client for every later call. A
        // configured value outside 1..64, such as the default 0, leaves the previous limit in
        // place.
        Call call = client.newCall(request);
        // The call is registered before it is enqueued, so cancel(tag) works even before the
        // request starts. A null or empty tag leaves the call untracked.
        if (!TextUtils.isEmpty(tag)) {
            activeCalls.put(tag, call);
        }

        // 回调
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The tag is removed first, so cancel(tag) returns false once a call has finished.
                // A cancelled call also lands here and is reported as -1.
                activeCalls.remove(tag);
                if (callback != null) {
                    callback.onResult(-1, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                activeCalls.remove(tag);
                if (response.isSuccessful()) {
                    if (MediaConfigManager.getInstance().getDebugEnabled()) {
                        // In debug mode, logs the globalTicket response header for the upload.
                        Log.d("GlobalTicket", "" + response.headers().get("globalTicket"));
                    }

                    Gson gson = new Gson();
                    try {
                        MCResponseModel respModel = gson.fromJson(response.body().string(), MCResponseModel.class);

                        if (MediaConfigManager.getInstance().getDebugEnabled()) {
                            Log.d("MCSdk", call.request().url().toString() + "\n" + respModel.toString());
                        }
                        if (respModel.code == 0) {
                            if (callback != null) {
                                callback.onData(respModel.data.toString());
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(respModel.code, null);
                            }
                        }
                    } catch (Exception dataEx) {
                        if (callback != null) {
                            callback.onResult(-2, "解析异常！");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(response.code(), null);
                    }
                }
            }
        });
    }

    /**
     * Needs a full URL and sends no accessKey header. Saving runs on the worker thread; an
     * IOException while saving is reported as -1.
     */
    public void download(String url, final String dir, final String name, final Callback2 callback) {
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onResult(-1, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        saveResponseToFile(response, dir, name, callback);
                    } catch (IOException e) {
                        if (callback != null) {
                            callback.onResult(-1, "下载失败");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(response.code(), null);
                    }
                }
            }
        });
    }

    /**
     * Copies the body in 2048-byte chunks into folder/fileName and reports progress after each
     * chunk. An empty dir means the app's external "Download" files directory; an empty name means
     * the last segment of the request URL. Close errors are reported through callback and
     * swallowed, while a copy error propagates to the caller after the streams are closed.
     */
    public File saveResponseToFile(Response response, String dir, String name, Callback2 callback) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        File imageFile = null;
        try {
            is = response.body().byteStream();
            // Is -1 when the server sends no length. The value is passed unchanged to
            // notifyProgress as the total.
            long total = response.body().contentLength();

            File folder;
            if (!TextUtils.isEmpty(dir)) {
                folder = new File(dir);
            } else {
                // 没指定文件目录则下载到私有目录中
                String dirPath = MediaConfigManager.getInstance().getContext().getExternalFilesDir("Download").getAbsolutePath();
                folder = new File(dirPath);
            }

            if (!folder.exists()) {
                // mkdirs also creates any missing parent directories.
                folder.mkdirs();
            }

            String fileName;
            if (!TextUtils.isEmpty(name)) {
                fileName = name;
            } else {
                String url = response.request().url().toString();
                // Keeps only the text after the last "/" and decodes escapes, so ".../a%20b.png"
                // becomes "a b.png". A URL ending in "/" yields an empty name, which the check
                // below rejects.
                fileName = URLDecoder.decode(url.substring(url.lastIndexOf("/") + 1));
            }

            imageFile = new File(folder, fileName);
            // The check runs only when the name came from the URL. A decoded name such as "../x"
            // resolves outside the folder and is rejected with an IOException before any file is
            // opened.
            if (TextUtils.isEmpty(name) && !isInsideFolder(folder, imageFile)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            fos = new FileOutputStream(imageFile);
            long sum = 0;
            // Posts one progress update per chunk read, roughly one for every 2048 bytes.
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);
                // 回调下载进度
                notifyProgress(total, sum, callback);
            }
            fos.flush();
            //回调图片下载完成结果
            if (callback != null) {
                callback.onData("下载完成");
            }
        } finally {
            try {
                response.body().close();
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                if (callback != null) {
                    callback.onResult(-1, "下载失败");
                }
            }

            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                if (callback != null) {
                    callback.onResult(-1, "下载失败");
                }
            }
        }
        return imageFile;
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. Adding the
     * trailing separator keeps "/d/Download2/x" from matching the base "/d/Download". A target
     * equal to the folder itself fails, because it lacks that separator.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Returns true only while the tag is still registered, which means its upload has not yet
     * reached a callback. The entry is removed by the callback, not here.
     */
    public boolean cancel(String tag) {
        Call call = activeCalls.get(tag);
        if (call != null) {
            call.cancel();
            return true;
        }
        return false;
    }

    /**
     * Streams the file in reads of up to 2048 bytes. Progress is reported only when the integer
     * percentage changes, so there are at most about 101 posts. For a 10,000-byte file, the first
     * chunk moves from 0% to 20% and triggers a post.
     */
    public RequestBody createFileRequestBody(final MediaType contentType, final File file, final Callback2 callback) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    long fileLength = contentLength();//文件总长度
                    long uploaded = 0;// 已上传长度
                    source = Okio.source(file);
                    Buffer buf = new Buffer();
                    long len;
                    // For an empty file the first read returns -1, so the division by fileLength
                    // below never runs with 0.
                    while ((len = source.read(buf, 2048)) != -1) {
                        sink.write(buf, len);
                        // 计算上传进度百分比
                        int oldPercentage = (int) (100 * uploaded / fileLength);
                        uploaded += len;
                        int newPercentage = (int) (100 * uploaded / fileLength);

                        if (newPercentage != oldPercentage) {
                            notifyProgress(fileLength, uploaded, callback);
                        }
                    }
                } finally {
                    // The file source is closed even when writing to the network fails.
                    Util.closeQuietly(source);
                }
            }
        };
    }

    /**
     * Each call creates a main-looper Handler and posts message 1, so onProgress runs on the main
     * thread after the worker has moved on. The arguments are captured final values, so each post
     * reports its own snapshot.
     */
    private void notifyProgress(final long fileLength, final long uploaded, final Callback2 callback) {
        // 回调主线程更新上传或者下载进度
        Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (callback != null) {
                            // 防止fileLength为0的情况
                            int percentage = fileLength == 0 ? 0 : (int) (100 * uploaded / fileLength);
                            // For example, 512 bytes of 2048 gives a percentage of 25.
                            callback.onProgress(fileLength, uploaded, percentage);
                        }
                        break;
                }
            }
        };
        mHandler.sendEmptyMessage(1);
    }

    /**
     * 构建查询字符串
     */
    public static String buildQuery(Map<String, Object> params) {
        // Joins the entries as key=value with "&" between them, in map iteration order. Values are
        // appended as their string form without URL encoding, so {blocks=3} becomes "blocks=3" and
        // a null value becomes "null".
        if (params == null)
            return "";

        StringBuilder builder = new StringBuilder();
        for (Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, Object> item = iterator.next();
            builder.append(item.getKey()).append("=").append(item.getValue());
            if (iterator.hasNext()) {
                builder.append("&");
            }
        }
        return builder.toString();
    }

    /**
     * Gson serializes the map as a JSON object using the UTF-8 JSON media type above.
     */
    public static RequestBody toJsonBody(Map<String, Object> params) {
        Gson gson = new Gson();
        return RequestBody.create(jsonMediaType, gson.toJson(params));
    }
}
