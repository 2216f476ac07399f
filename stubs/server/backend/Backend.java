// Stand-in for the app's backend (the real one cannot be had here), written for local runs and tests.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend, written for local runs and tests (the real one cannot be had
 * here). One in-memory server per JVM on 127.0.0.1 and a free port, answering every path of
 * http/api/ApiService.java in the envelope {code, msg, data} (code 200 = success, 401 = no valid
 * access token in the "token" header), plus the OSS-style PUT/GET of uploaded images. Accounts and
 * tokens are in {@link Accounts}, everything else in {@link Market}. The platform's staff are not
 * rebuilt: their actions (approve, reject, mark a viewing done, ...) are the Java hooks below.
 */
public class Backend {
    /** Seed accounts (password {@link #SEED_PWD}): the seeker owns the seed requirements, the owner the warehouses. */
    public static final String SEED_SEEKER_PHONE = "13800000001";
    public static final String SEED_OWNER_PHONE = "13800000002";
    public static final String SEED_PWD = "123456";

    private static Backend instance;

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final SecureRandom random = new SecureRandom();
    final int port;
    final String baseUrl;
    private final Map<String, Route> routes = new HashMap<>();
    final Accounts accounts;
    final Market market;
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private int sessionCount;

    /** One request: path without the leading "/", query and form fields merged, the caller's session. */
    static class Req {
        String method;
        String path;
        Map<String, String> params = new LinkedHashMap<>();
        String session;
        String token;
        HttpExchange exchange;
        byte[] body;

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        String need(String key, String msg) {
            String v = get(key);
            if (v.isEmpty()) {
                throw new Fail(400, msg);
            }
            return v;
        }

        int num(String key) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                throw new Fail(400, "参数错误：" + key);
            }
        }

        int page() {
            return params.containsKey("page") ? Math.max(1, num("page")) : 1;
        }
    }

    /** An error answer: the envelope code and its message. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A non-JSON answer (captcha PNG, stored object, OSS status). */
    static class Raw {
        int status;
        String type;
        byte[] bytes;
        Map<String, String> headers = new LinkedHashMap<>();

        Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    interface Route {
        Object run(Req r);
    }

    private Backend(HttpServer server) {
        this.port = server.getAddress().getPort();
        this.baseUrl = "http://127.0.0.1:" + port;
        accounts = new Accounts(this);
        market = new Market(this);
        server.createContext("/", this::handle);
    }

    /** Starts the server once per JVM and returns its port; later calls return the same port. */
    public static synchronized int start() {
        if (instance == null) {
            System.setProperty("java.awt.headless", "true");
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                instance = new Backend(server);
                instance.reset();
                // The dispatcher thread inherits daemon status, so the server never keeps the JVM alive.
                Thread t = new Thread(server::start);
                t.setDaemon(true);
                t.start();
                t.join();
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("backend: cannot start", e);
            }
        }
        return instance.port;
    }

    /** The running instance ({@link #start()} first). */
    public static Backend get() {
        return instance;
    }

    void on(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.exchange = ex;
        r.method = ex.getRequestMethod();
        r.path = URLDecoder.decode(ex.getRequestURI().getRawPath().replace("+", "%2B"), StandardCharsets.UTF_8)
                .substring(1);
        r.token = ex.getRequestHeaders().getFirst("token");
        r.body = ex.getRequestBody().readAllBytes();
        Route route = routes.get(r.method + " " + r.path);
        boolean api = r.path.startsWith("v1/");
        if (api) {
            r.session = session(ex);
        }
        Object out;
        int code = 200;
        String msg = "成功";
        try {
            if (api) {
                parseForm(ex.getRequestURI().getRawQuery(), r.params);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(new String(r.body, StandardCharsets.UTF_8), r.params);
                }
                lastParams.put(r.path, new LinkedHashMap<>(r.params));
            }
            if (route != null) {
                out = route.run(r);
            } else if (!api && r.method.equals("PUT")) {
                out = market.ossPut(r);
            } else if (!api && r.method.equals("GET")) {
                out = market.ossGet(r);
            } else {
                throw new Fail(404, "接口不存在：" + r.method + " /" + r.path);
            }
        } catch (Fail f) {
            out = null;
            code = f.code;
            msg = f.getMessage();
        } catch (JsonParseException | IllegalArgumentException e) {
            out = null;
            code = 400;
            msg = "参数格式错误";
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = null;
            code = 500;
            msg = "服务器错误：" + e;
        }
        if (out instanceof Raw) {
            Raw raw = (Raw) out;
            raw.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            send(ex, raw.status, raw.type, raw.bytes);
            return;
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("msg", msg);
        envelope.put("data", out);
        send(ex, code == 404 ? 404 : 200, "application/json; charset=utf-8",
                gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, bytes == null || bytes.length == 0 ? -1 : bytes.length);
        if (bytes != null && bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
        ex.close();
    }

    /** The caller's SESSIONID; a request without a known one gets a new session and its cookie. */
    private String session(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String line : cookies) {
                for (String c : line.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("SESSIONID") && accounts.captchas.containsKey(kv[1])) {
                        return kv[1];
                    }
                }
            }
        }
        String id = "S" + (++sessionCount) + hex(8);
        accounts.captchas.put(id, "");
        ex.getResponseHeaders().add("Set-Cookie", "SESSIONID=" + id + "; Path=/");
        return id;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            into.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static byte[] png(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---------------------------------------------------------------- hooks for tests and the start script

    /** Clears every account, token, session, SMS, listing, relation, upload and feedback, then seeds again. */
    public synchronized void reset() {
        lastParams.clear();
        sessionCount = 0;
        accounts.reset();
        market.reset();
        String seeker = accounts.addUser(SEED_SEEKER_PHONE, 1, SEED_PWD).id;
        String owner = accounts.addUser(SEED_OWNER_PHONE, 2, SEED_PWD).id;
        market.seed(owner, seeker);
    }

    /** The captcha text drawn last for a session ("" before any), or null for an unknown session. */
    public synchronized String captcha(String sessionId) {
        return accounts.captchas.get(sessionId);
    }

    /** The last SMS code "sent" to a phone, or null. */
    public synchronized String smsCode(String phone) {
        return accounts.outbox.get(phone);
    }

    /** Creates an account as v1/login/reg would (type 1 seeker, 2 owner) and returns its id. */
    public synchronized String addUser(String phone, int type, String pwd) {
        return accounts.addUser(phone, type, pwd).id;
    }

    /** Id of the account of this phone and type, or null. */
    public synchronized String userId(String phone, int type) {
        Accounts.User u = accounts.find(phone, type);
        return u == null ? null : u.id;
    }

    /** The UserResponse JSON v1/login/login answers for this account. */
    public synchronized String userJson(String userId) {
        return gson.toJson(accounts.userResponse(accounts.users.get(userId)));
    }

    /** Issues a token pair for the account, as v1/token does, and returns the TokenResponse JSON. */
    public synchronized String tokenJson(String userId) {
        return gson.toJson(accounts.issue(userId));
    }

    /** Every access token issued so far stops being valid (401); refresh tokens stay valid. */
    public synchronized void expireTokens() {
        accounts.expireAccessTokens();
    }

    /** Lifetimes of the tokens issued from now on, in seconds (defaults 7200 and 30 days). */
    public synchronized void setTokenLifetimes(long accessSeconds, long refreshSeconds) {
        accounts.accessLife = accessSeconds;
        accounts.refreshLife = refreshSeconds;
    }

    /** Ids of the warehouses of an owner, oldest first. */
    public synchronized List<Integer> warehouses(String ownerId) {
        return market.warehouses.values().stream().filter(w -> w.owner.equals(ownerId)).map(w -> w.id)
                .collect(Collectors.toList());
    }

    /** Ids of the requirements of a user, oldest first. */
    public synchronized List<Integer> demands(String ownerId) {
        return market.demands.values().stream().filter(d -> d.owner.equals(ownerId)).map(d -> d.id)
                .collect(Collectors.toList());
    }

    /** Staff: sets a warehouse's state (75 待审核, 76 已审核, 77 未通过, 78 已上线). */
    public synchronized void setWarehouseState(int warehouseId, int state) {
        market.warehouse(warehouseId).state = state;
    }

    /** Staff: sets a requirement's state (84 待审核, 85 未通过, 86 已审核, 87 已预约, 88 已成交). */
    public synchronized void setDemandState(int demandId, int state) {
        market.demand(demandId).state = state;
    }

    /** Ids of the quotes on a requirement, oldest first. */
    public synchronized List<Integer> quotes(int demandId) {
        return market.quotes.stream().filter(q -> q.demandId == demandId).map(q -> q.id).collect(Collectors.toList());
    }

    /** Staff: sets a quote's state (80 已报价, 81 已预约, 82 已成交). */
    public synchronized void setQuoteState(int quoteId, int state) {
        market.quotes.stream().filter(q -> q.id == quoteId).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no quote " + quoteId)).state = state;
    }

    /** Ids of a user's to-see list entries in a stage: 0 to-see list, 1 scheduled, 2 seen. */
    public synchronized List<Integer> viewings(String userId, int stage) {
        return market.viewings.stream().filter(v -> v.user.equals(userId) && v.stage == stage).map(v -> v.id)
                .collect(Collectors.toList());
    }

    /** Staff: a viewing took place; the entry moves to v1/warehouse/seenschedule. */
    public synchronized void markSeen(int toseelistId) {
        market.viewings.stream().filter(v -> v.id == toseelistId).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no viewing " + toseelistId)).stage = 2;
    }

    /** Warehouse ids a user has favourited, newest first. */
    public synchronized List<Integer> favourites(String userId) {
        List<Integer> ids = market.favourites.stream().filter(f -> f.user.equals(userId)).map(f -> f.warehouseId)
                .collect(Collectors.toList());
        Collections.reverse(ids);
        return ids;
    }

    /** Feedback received, oldest first: {user_id, phone, content, time}. */
    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(market.feedback);
    }

    /** Objects stored by OSS PUTs, keyed "bucket/key" (seed images excluded). */
    public synchronized Map<String, byte[]> uploads() {
        Map<String, byte[]> out = new LinkedHashMap<>();
        market.objects.forEach((k, o) -> {
            if (o.uploaded) {
                out.put(k, o.bytes);
            }
        });
        return out;
    }

    /** Parameters (query and form) of the last request to a path such as "v1/warehouse/create", or null. */
    public synchronized Map<String, String> lastParams(String path) {
        return lastParams.get(path.startsWith("/") ? path.substring(1) : path);
    }
}
