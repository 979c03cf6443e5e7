// Stand-in for the conference sign-in backend, which cannot be had here: a small working server on
// loopback. Conferences come from conferences.json beside it (stubs/data). It looks codes up, and
// records face sign-ins by the URL of their picture; it recognises no faces, which is the real
// backend's work.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class SignInServer {
    static final int CODE_UNKNOWN = 1001;
    static final int CONFERENCE_UNKNOWN = 1002;
    static final int NOT_STARTED = 1003;

    /** One conference of the data file. */
    static final class Conference {
        String code;
        String cid;
        String cname;
        int status;
        String checkinDesc;
        String checkinTimeDesc;
        String playInfo;
    }

    /** A face signed in to a conference. */
    public static final class CheckIn {
        public final String cid;
        public final String userImgUrl;

        CheckIn(String cid, String userImgUrl) {
            this.cid = cid;
            this.userImgUrl = userImgUrl;
        }
    }

    private final List<Conference> conferences;
    private final List<CheckIn> checkIns = Collections.synchronizedList(new ArrayList<>());

    SignInServer(int port) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(
                SignInServer.class.getClassLoader().getResourceAsStream("conferences.json"), StandardCharsets.UTF_8)) {
            conferences = Http.GSON.fromJson(reader, new TypeToken<List<Conference>>() { }.getType());
        }
        Map<String, com.sun.net.httpserver.HttpHandler> routes = new LinkedHashMap<>();
        routes.put("/conference/login", this::login);
        routes.put("/conference/signIn", this::signIn);
        routes.put("/webhttp/PadHandler.ashx", this::padHandler);
        Http.listen(port, routes);
    }

    public List<CheckIn> checkIns() {
        return new ArrayList<>(checkIns);
    }

    private Conference find(Function<Conference, String> field, String value) {
        for (Conference conference : conferences) {
            if (value != null && value.equals(field.apply(conference))) {
                return conference;
            }
        }
        return null;
    }

    private void login(HttpExchange exchange) throws IOException {
        JsonObject request = Http.jsonBody(exchange);
        Conference conference = find(c -> c.code, request.has("loginCode") ? request.get("loginCode").getAsString() : null);
        if (conference == null) {
            Http.sendJson(exchange, answer(CODE_UNKNOWN, "会议码错误，请重新输入", null));
            return;
        }
        JsonObject data = Http.GSON.toJsonTree(conference).getAsJsonObject();
        data.remove("code");
        Http.sendJson(exchange, answer(0, "", data));
    }

    private void signIn(HttpExchange exchange) throws IOException {
        JsonObject request = Http.jsonBody(exchange);
        Conference conference = find(c -> c.cid, request.has("cid") ? request.get("cid").getAsString() : null);
        String url = request.has("userImgUrl") ? request.get("userImgUrl").getAsString() : "";
        if (conference == null || url.isEmpty()) {
            Http.sendJson(exchange, answer(CONFERENCE_UNKNOWN, "会议不存在", false));
        } else if (conference.status == 0) {
            Http.sendJson(exchange, answer(NOT_STARTED, "签到未开始或已结束", false));
        } else {
            checkIns.add(new CheckIn(conference.cid, url));
            System.out.println("sign-in server: signed in to conference " + conference.cid + " with " + url);
            Http.sendJson(exchange, answer(0, "", true));
        }
    }

    /**
     * The handler of the old pad API: json holds the app's user; the answer (a Resp) names the
     * times of the conference that user has logged in to, or every conference before a login.
     */
    private void padHandler(HttpExchange exchange) throws IOException {
        Map<String, Object> resp = new LinkedHashMap<>();
        JsonObject user;
        try {
            user = Http.GSON.fromJson(Http.query(exchange).get("json"), JsonObject.class);
        } catch (JsonSyntaxException e) {
            user = null;
        }
        if (user == null) {
            resp.put("Code", "3003");
        } else if (!user.has("conferenceName")) {
            List<String> names = new ArrayList<>();
            conferences.forEach(conference -> names.add(conference.cname));
            resp.put("Code", "200");
            resp.put("Result", "会议：" + String.join("、", names));
        } else {
            Conference conference = find(c -> c.cname, user.get("conferenceName").getAsString());
            resp.put("Code", conference == null ? "3002" : "200");
            if (conference != null) {
                resp.put("Result", conference.cname + " " + conference.checkinTimeDesc);
            }
        }
        Http.sendJson(exchange, resp);
    }

    private static Map<String, Object> answer(int errcode, String errmsg, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", errcode == 0 ? 1 : 0);
        answer.put("errcode", errcode);
        answer.put("errmsg", errmsg);
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }
}
