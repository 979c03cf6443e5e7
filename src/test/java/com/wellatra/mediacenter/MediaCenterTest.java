/*
 * Exercises the MediaCenter SDK against the media server that StandInServers runs. Every
 * asynchronous call reports into an `Answer`, and `await(Answer)` polls until the call has
 * produced either data or a status. Tests share process-wide state: MediaEnvironment.baseUrl, the
 * config held by MediaConfigManager and cached in PrefsCache, and the PrefsCache list that maps a
 * file's CRC32 to the server's fieldId for unfinished sliced uploads. A test that points baseUrl
 * at a dead port or changes the server's store type puts it back in a `finally` block, so that
 * later tests still reach the working server.
 */
package com.wellatra.mediacenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.wellatra.conference.signin.AppTest;
import com.wellatra.mediacenter.cache.PrefsCache;
import com.wellatra.mediacenter.callback.Callback2;
import com.wellatra.mediacenter.models.MCEnviromentType;
import com.wellatra.mediacenter.models.MCFileType;
import com.wellatra.mediacenter.service.HttpClient;
import com.wellatra.mediacenter.service.MediaConfigManager;
import com.wellatra.mediacenter.service.MediaEnvironment;
import com.wellatra.mediacenter.service.MediaUploader;
import com.wellatra.mediacenter.utils.Crc32Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import stubs.server.StandInServers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** MediaCenter's calls against the stand-in media server. */
public class MediaCenterTest extends AppTest {
    /**
     * The expected URLs in the tests are built from this resource value, the same base the SDK is
     * pointed at.
     */
    private final String server = RuntimeEnvironment.getApplication().getString(com.wellatra.conference.signin.R.string.media_server_url);

    /** What one call of the SDK calls back with. */
    private static class Answer extends Callback2 {
        /**
         * The SDK calls back on its own threads while the test thread polls these fields, so they
         * are volatile. The progress list is synchronized for the same reason.
         */
        volatile String data;
        volatile Integer status;
        volatile String message;
        final List<Integer> progress = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onProgress(long totalSize, long currentSize, int percentage) {
            progress.add(percentage);
        }

        @Override
        public void onData(String data) {
            this.data = data;
        }

        @Override
        public void onResult(int status, String message) {
            this.status = status;
            this.message = message;
        }

        /**
         * Reads "url" from the JSON that the SDK delivers on success. It throws if `data` is null
         * or is not a JSON object.
         */
        String url() {
            return JsonParser.parseString(data).getAsJsonObject().get("url").getAsString();
        }
    }

    /**
     * Returns as soon as either callback has fired, so callers must check which field got set. It
     * returns the same object so calls can be chained.
     */
    private Answer await(Answer answer) {
        await(() -> answer.data != null || answer.status != null);
        return answer;
    }

    /**
     * Writes into the app's cache directory and replaces any earlier file of the same name, which
     * lets a test rewrite a file after changing its bytes.
     */
    private File file(String name, byte[] content) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    /**
     * Seeding with the size makes the bytes repeatable: random(1000) always yields the same 1000
     * bytes.
     */
    private static byte[] random(int size) {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        return bytes;
    }

    @Test
    public void initFetchesTheConfigAndRetriesAfterAFailure() {
        // The config is fetched when the app starts, so the test first waits for it and for its
        // prefs copy under PF_KEY_CONFIG.
        await(() -> MediaConfigManager.getInstance().getConfig() != null);
        assertTrue(PrefsCache.getInstance().getString("PF_KEY_CONFIG").contains("\"storeType\":\"oss\""));
        // With the "oss" store type, "@crop,w_200_h_100_q_80" becomes
        // "?x-oss-process=image/resize,m_fill,w_200,h_100/quality,q_80". The next check shows that
        // a one-digit quality (q_8) carries over unchanged.
        assertEquals(server + "/files/a.jpg?x-oss-process=image/resize,m_fill,w_200,h_100/quality,q_80",
                MediaCenter.getInstance().getFilePath(server + "/files/a.jpg@crop,w_200_h_100_q_80"));
        assertEquals(server + "/files/a.jpg?x-oss-process=image/resize,m_fill,w_200,h_100/quality,q_8",
                MediaCenter.getInstance().getFilePath(server + "/files/a.jpg@crop,w_200_h_100_q_8"));

        host.waitFor(Duration.ofSeconds(1));
        // Re-initialises against a dead port so this fetch fails. Setting the server to "cos"
        // before any retry makes a later successful fetch distinguishable from the old config.
        MediaEnvironment.getInstance().baseUrl = "http://127.0.0.1:1";
        MediaCenter.getInstance().init(RuntimeEnvironment.getApplication(), 1, MCEnviromentType.Custom);
        MediaEnvironment.getInstance().baseUrl = server;
        StandInServers.media().setStoreType("cos");
        try {
            host.waitFor(Duration.ofSeconds(2));
            // The failed fetch leaves the earlier "oss" config in place.
            assertEquals("oss", MediaConfigManager.getInstance().getConfig().storeType);
            // Advancing the main looper by 60 seconds fires the retry that the failure scheduled
            // there.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            await(() -> "cos".equals(MediaConfigManager.getInstance().getConfig().storeType));
            // Under "cos", the path "/cdn/" maps to "/process/" and "@scale,s_50" becomes
            // "?imageMogr2/thumbnail/!50p".
            assertEquals(server + "/process/a.jpg?imageMogr2/thumbnail/!50p",
                    MediaCenter.getInstance().getFilePath(server + "/cdn/a.jpg@scale,s_50"));
        } finally {
            StandInServers.media().setStoreType("oss");
        }
    }

    @Test
    public void eachFileTypeGoesToItsOwnPath() throws Exception {
        // Images are re-encoded before upload: the stored bytes begin with 0xFF, as every JPEG
        // does, and the 300-pixel width is kept.
        String imageUrl = await(upload(png("blue.png", 300, 200, Color.BLUE), MCFileType.Image)).url();
        byte[] stored = StandInServers.media().file(imageUrl);
        Bitmap compressed = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        assertEquals(300, compressed.getWidth());
        assertEquals((byte) 0xFF, stored[0]);

        // Every other type is stored byte for byte under its own path.
        Map<MCFileType, String> kinds = new HashMap<>();
        kinds.put(MCFileType.Audio, "/files/audio/");
        kinds.put(MCFileType.Video, "/files/video/");
        kinds.put(MCFileType.File, "/files/file/");
        for (Map.Entry<MCFileType, String> kind : kinds.entrySet()) {
            byte[] content = random(1000);
            String url = await(upload(file("clip.bin", content), kind.getKey())).url();
            assertTrue(url, url.startsWith(server + kind.getValue()));
            assertArrayEquals(content, StandInServers.media().file(url));
        }
    }

    private Answer upload(File file, MCFileType type) {
        Answer answer = new Answer();
        MediaCenter.getInstance().uploadFile(file, type, null, answer);
        return answer;
    }

    @Test
    public void aTaggedUploadCanBeCancelled() throws Exception {
        Answer answer = new Answer();
        // 10 << 20 is 10 MB. Cancelling by tag works only while that tag's upload is still
        // registered; the cancelled call reports status -1, and a second cancel finds nothing and
        // returns false.
        MediaCenter.getInstance().uploadFileWithTag(file("big.bin", random(10 << 20)), MCFileType.Video, null, "clip", answer);
        assertTrue(MediaUploader.cancelUpload("clip"));
        assertEquals(-1, (int) await(answer).status);
        assertFalse(MediaUploader.cancelUpload("clip"));
    }

    @Test
    public void aLargeFileGoesInSlicesAndResumesWithThePartsTheServerHolds() throws Exception {
        // (15 << 20) + 1 bytes in 2 MB parts makes 8 parts: 7 full parts of 2 MB, then a last part
        // of 1 MB plus 1 byte. The final progress value reported is 100.
        byte[] content = random((15 << 20) + 1);
        File big = file("large.bin", content);
        Answer whole = await(upload(big, MCFileType.File));
        assertArrayEquals(content, StandInServers.media().file(whole.url()));
        assertEquals(Integer.valueOf(100), whole.progress.get(whole.progress.size() - 1));

        // Changing one byte gives the file a new CRC32, so the server holds no finished copy.
        // Registering the CRC with the fieldId from a first-part-only upload makes isFileCached
        // true and makes the next upload resume under that id.
        content[0]++;
        big = file("large.bin", content);
        String crc = String.valueOf(Crc32Util.fileChecksum(big));
        String fieldId = preUploadFirstPart(content);
        List<Map<String, String>> pending = new ArrayList<>();
        pending.add(Collections.singletonMap(crc, fieldId));
        PrefsCache.putStringMapList("PF_KEY_FIELDID_CRC32_CODE_LIST", pending);
        assertTrue(MediaCenter.getInstance().isFileCached(crc));
        Answer resumed = await(upload(big, MCFileType.File));
        assertArrayEquals(content, StandInServers.media().file(resumed.url()));
        // Entry 0 of the received parts is the block-1 upload from preUploadFirstPart. None of the
        // seven parts the resumed upload sent is block 1 again, and 8 parts arrive in all.
        // Finishing the upload removes the pending entry.
        assertFalse(StandInServers.media().receivedParts(fieldId).subList(1, 8).contains(1));
        assertEquals(8, StandInServers.media().receivedParts(fieldId).size());
        assertFalse(MediaCenter.getInstance().isFileCached(crc));

        // Registering the same entry again, although its fieldId's upload is already complete,
        // still yields a correct file, and the entry is cleared again.
        PrefsCache.putStringMapList("PF_KEY_FIELDID_CRC32_CODE_LIST", pending);
        assertArrayEquals(content, StandInServers.media().file(await(upload(big, MCFileType.File)).url()));
        assertFalse(MediaCenter.getInstance().isFileCached(crc));
    }

    @Test
    public void aLargeUploadThatFailedCanBeTriedAgain() throws Exception {
        // The pending entry points at a fieldId the server never issued, and the dead port makes
        // the attempt fail with -1. Once baseUrl is restored, a second attempt still succeeds.
        File big = file("retry.bin", random((15 << 20) + 2));
        List<Map<String, String>> pending = new ArrayList<>();
        pending.add(Collections.singletonMap(String.valueOf(Crc32Util.fileChecksum(big)), "earlier"));
        PrefsCache.putStringMapList("PF_KEY_FIELDID_CRC32_CODE_LIST", pending);
        MediaEnvironment.getInstance().baseUrl = "http://127.0.0.1:1";
        try {
            assertEquals(-1, (int) await(upload(big, MCFileType.File)).status);
        } finally {
            MediaEnvironment.getInstance().baseUrl = server;
        }
        assertNotNull(await(upload(big, MCFileType.File)).data);
    }

    @Test
    public void aReplyThatCannotBeReadIsReported() throws Exception {
        // The uploaded file's URL serves back `{"code":0}`. Both postJson and upload receive that
        // body and report it with status -2.
        File reply = file("reply.json", "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
        String url = await(upload(reply, MCFileType.File)).url();
        Answer posted = new Answer();
        HttpClient.getInstance().postJson(url, new HashMap<>(), null, posted);
        assertEquals(-2, (int) await(posted).status);
        Answer uploaded = new Answer();
        HttpClient.getInstance().upload(url, reply, null, null, null, uploaded);
        assertEquals(-2, (int) await(uploaded).status);
    }

    /** An earlier try that sent only the first 2 MB part; the id the server gave it. */
    private String preUploadFirstPart(byte[] content) throws Exception {
        // Asks the server for a fieldId for an 8-block upload, then sends only block 1: the first
        // 2 << 20 bytes, with that part's own CRC32. Waiting for the slice reply ensures the
        // server holds the part before the caller registers it as pending.
        Answer pre = new Answer();
        Map<String, Object> params = new HashMap<>();
        params.put("blocks", 8);
        params.put("fileName", "large.bin");
        HttpClient.getInstance().get("/media/preUpload", params, null, pre);
        String fieldId = JsonParser.parseString(await(pre).data).getAsJsonObject().get("fieldId").getAsString();
        File part = file("part1", java.util.Arrays.copyOf(content, 2 << 20));
        Answer sent = new Answer();
        HttpClient.getInstance().upload("/media/sliceUpload?fieldId=" + fieldId + "&block=1&crc=" + Crc32Util.fileChecksum(part),
                part, null, null, null, sent);
        await(sent);
        return fieldId;
    }

    @Test
    public void filesOver250MbAreRefused() {
        // Overriding length() fakes a 250 MB + 1 byte file without writing it to disk.
        File huge = new File("huge.bin") {
            @Override
            public long length() {
                return (250L << 20) + 1;
            }
        };
        Answer answer = upload(huge, MCFileType.Video);
        // The answer is read without waiting, so the size check has already run before uploadFile
        // returned.
        assertEquals(-1, (int) answer.status);
        assertEquals("文件不支持超过250M的", answer.message);
    }

    @Test
    public void aUrlIsSavedByTheServerAndDownloadsGoWhereAsked() throws Exception {
        byte[] content = random(50_000);
        String url = await(upload(file("notes.txt", content), MCFileType.File)).url();

        Answer copied = new Answer();
        // uploadUrl has the server store a copy of the file at an existing URL, and the copy gets
        // a URL of its own.
        MediaCenter.getInstance().uploadUrl(url, "file", "", copied);
        assertArrayEquals(content, StandInServers.media().file(await(copied).url()));

        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloads");
        Answer downloaded = new Answer();
        // The file is saved in the folder under the last path segment of the URL.
        MediaCenter.getInstance().downloadFileTo(url, folder.getPath(), downloaded);
        assertEquals("下载完成", await(downloaded).data);
        assertArrayEquals(content, Files.readAllBytes(new File(folder, url.substring(url.lastIndexOf('/') + 1)).toPath()));
        // Gives any progress callbacks still queued after the completion message time to arrive,
        // before the last value is read.
        host.waitFor(Duration.ofMillis(200));
        assertEquals(Integer.valueOf(100), downloaded.progress.get(downloaded.progress.size() - 1));

        Answer privately = new Answer();
        // Without a target folder, the download lands in the app's external "Download" files
        // directory.
        MediaCenter.getInstance().downloadFile(url, privately);
        await(privately);
        assertTrue(new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Download"), url.substring(url.lastIndexOf('/') + 1)).exists());

        Answer nowhere = new Answer();
        // The target folder would sit inside the file just downloaded, so it cannot be created and
        // the download reports failure.
        MediaCenter.getInstance().downloadFileTo(url, new File(folder, url.substring(url.lastIndexOf('/') + 1) + "/sub").getPath(), nowhere);
        assertEquals("下载失败", await(nowhere).message);
    }

    @Test
    public void aDownloadOfUnknownLengthEndsOnce() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "inbox");
        List<String> ends = new ArrayList<>();
        // The first pass uses a null callback, which must not throw. The body has length -1
        // (unknown), and the second pass's callback must get exactly one completion message.
        for (Callback2 callback : new Callback2[]{null, new Callback2() {
            @Override
            public void onData(String data) {
                ends.add(data);
            }
        }}) {
            Response response = new Response.Builder()
                    .request(new Request.Builder().url(server + "/files/stream.bin").build())
                    .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(null, -1, new Buffer().write(random(5000)))).build();
            HttpClient.getInstance().saveResponseToFile(response, folder.getPath(), null, callback);
        }
        assertEquals(Collections.singletonList("下载完成"), ends);
    }

    @Test
    public void aDownloadNameThatLeavesTheFolderIsRefused() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "inbox");
        // The last path segment decodes to "../../escaped.txt". Saving must throw IOException and
        // must not create the file outside the folder; if nothing is thrown, fail() ends the test.
        Response response = new Response.Builder()
                .request(new Request.Builder().url(server + "/files/..%2F..%2Fescaped.txt").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("text/plain"), "x")).build();
        try {
            HttpClient.getInstance().saveResponseToFile(response, folder.getPath(), null, new Answer());
            fail();
        } catch (IOException expected) {
            assertFalse(new File(folder, "../../escaped.txt").exists());
        }
    }
}
