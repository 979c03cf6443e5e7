// Stand-in for the media backend, which cannot be had here: a small working server on loopback. It
// gives the config, stores uploaded files and serves them back, fetches files by URL, and joins
// sliced uploads once every part has come with the right CRC32, under the url fixed when the upload
// was registered, which every slice's reply carries. Answers are wrapped as the SDK reads
// them: {"code": 0 for success, "data": ...}.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;

public final class MediaServer {
    private final String baseUrl;
    private volatile String storeType = "oss";
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, SlicedFile> slicedFiles = new ConcurrentHashMap<>();
    private final AtomicInteger fileCount = new AtomicInteger();

    /** A sliced upload: its name, its url, how many parts it has, and the parts that have come. */
    private static final class SlicedFile {
        String fileName;
        String url;
        int blocks;
        final Map<Integer, byte[]> parts = new TreeMap<>();
        final List<Integer> received = new ArrayList<>();
    }

    MediaServer(int port) throws IOException {
        baseUrl = "http://127.0.0.1:" + port;
        Map<String, com.sun.net.httpserver.HttpHandler> routes = new LinkedHashMap<>();
        routes.put("/media/config", this::config);
        routes.put("/media/upload", exchange -> upload(exchange, "file"));
        routes.put("/media/image/upload", exchange -> upload(exchange, "image"));
        routes.put("/media/audio/upload", exchange -> upload(exchange, "audio"));
        routes.put("/media/video/upload", exchange -> upload(exchange, "video"));
        routes.put("/media/uploadByUrl", this::uploadByUrl);
        routes.put("/media/preUpload", this::preUpload);
        routes.put("/media/sliceUpload", this::sliceUpload);
        routes.put("/files/", this::download);
        Http.listen(port, routes);
    }

    /** The store type that the config names from now on, "oss" or "cos". */
    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    /** The file at a URL this server gave, or null. */
    public byte[] file(String url) {
        return url.startsWith(baseUrl + "/files/") ? files.get(url.substring(baseUrl.length() + "/files/".length())) : null;
    }

    /** The parts of a sliced upload that have come, in the order they came. */
    public List<Integer> receivedParts(String fieldId) {
        SlicedFile sliced = slicedFiles.get(fieldId);
        synchronized (sliced) {
            return new ArrayList<>(sliced.received);
        }
    }

    private void config(HttpExchange exchange) throws IOException {
        JsonObject config = new JsonObject();
        config.addProperty("storeType", storeType);
        JsonArray domains = new JsonArray();
        domains.add(baseUrl + "/files/");
        config.add("supportDomains", domains);
        config.addProperty("cdnDomain", baseUrl + "/cdn/");
        config.addProperty("processDomain", baseUrl + "/process/");
        Http.sendJson(exchange, ok(config));
    }

    private String newUrl(String kind, String fileName) {
        return baseUrl + "/files/" + kind + "/" + fileCount.incrementAndGet() + "-" + URLEncoder.encode(fileName, StandardCharsets.UTF_8);
    }

    private String store(String url, byte[] content) {
        files.put(url.substring((baseUrl + "/files/").length()), content);
        System.out.println("media server: stored " + url + " (" + content.length + " bytes)");
        return url;
    }

    private void upload(HttpExchange exchange, String kind) throws IOException {
        Multipart.Part file = Multipart.parse(exchange).get("file");
        if (file == null) {
            Http.sendJson(exchange, failed("no file"));
            return;
        }
        Http.sendJson(exchange, ok(urlData(store(newUrl(kind, file.fileName), file.content))));
    }

    private void uploadByUrl(HttpExchange exchange) throws IOException {
        JsonObject request = Http.jsonBody(exchange);
        String url = request.has("url") ? request.get("url").getAsString() : "";
        byte[] content;
        try (InputStream in = new URL(url).openStream()) {
            content = in.readAllBytes();
        } catch (IOException e) {
            Http.sendJson(exchange, failed("cannot fetch " + url));
            return;
        }
        Http.sendJson(exchange, ok(urlData(store(newUrl("url", Http.decode(url.substring(url.lastIndexOf('/') + 1))), content))));
    }

    private void preUpload(HttpExchange exchange) throws IOException {
        Map<String, String> query = Http.query(exchange);
        String fieldId = query.get("fieldId");
        SlicedFile sliced = fieldId == null ? null : slicedFiles.get(fieldId);
        if (sliced == null) {
            fieldId = UUID.randomUUID().toString();
            sliced = new SlicedFile();
            sliced.fileName = Http.decode(query.getOrDefault("fileName", "file"));
            sliced.blocks = Integer.parseInt(query.getOrDefault("blocks", "1"));
            sliced.url = newUrl("file", sliced.fileName);
            slicedFiles.put(fieldId, sliced);
        }
        JsonArray held = new JsonArray();
        synchronized (sliced) {
            for (int part = 1; part <= sliced.blocks; part++) {
                JsonObject uploadPart = new JsonObject();
                uploadPart.addProperty("part", part);
                uploadPart.addProperty("upload", sliced.parts.containsKey(part));
                held.add(uploadPart);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("fieldId", fieldId);
        data.add("uploadParts", held);
        Http.sendJson(exchange, ok(data));
    }

    private void sliceUpload(HttpExchange exchange) throws IOException {
        Map<String, String> query = Http.query(exchange);
        SlicedFile sliced = slicedFiles.get(query.getOrDefault("fieldId", ""));
        Multipart.Part file = Multipart.parse(exchange).get("file");
        if (sliced == null || file == null) {
            Http.sendJson(exchange, failed("unknown upload"));
            return;
        }
        CRC32 crc = new CRC32();
        crc.update(file.content);
        if (!String.valueOf(crc.getValue()).equals(query.get("crc"))) {
            Http.sendJson(exchange, failed("crc32 mismatch"));
            return;
        }
        int part = Integer.parseInt(query.get("block"));
        synchronized (sliced) {
            sliced.received.add(part);
            sliced.parts.put(part, file.content);
            if (sliced.parts.size() == sliced.blocks) {
                ByteArrayOutputStream joined = new ByteArrayOutputStream();
                for (byte[] content : sliced.parts.values()) {
                    joined.write(content);
                }
                store(sliced.url, joined.toByteArray());
            }
        }
        Http.sendJson(exchange, ok(urlData(sliced.url)));
    }

    private void download(HttpExchange exchange) throws IOException {
        byte[] content = files.get(exchange.getRequestURI().getRawPath().substring("/files/".length()));
        if (content == null) {
            Http.send(exchange, 404, "text/plain", new byte[0]);
        } else {
            System.out.println("media server: served " + baseUrl + exchange.getRequestURI().getRawPath());
            Http.send(exchange, 200, "application/octet-stream", content);
        }
    }

    private static JsonObject urlData(String url) {
        JsonObject data = new JsonObject();
        data.addProperty("url", url);
        return data;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> failed(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 1);
        answer.put("message", message);
        return answer;
    }
}
