// Stand-in for the app's backend (the real one cannot be had here), written for local runs and tests.
package backend;

import backend.Backend.Fail;
import backend.Backend.Raw;
import backend.Backend.Req;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend, written for local runs and tests: captcha, SMS codes (kept in an
 * outbox instead of reaching a phone), registration, login, password reset and tokens. An account
 * is one phone in one role (type 1 seeker, 2 owner): the login, register and reset screens all send
 * the type the user picked, so the same phone may hold one account of each type.
 */
final class Accounts {
    private static final String CAPTCHA_CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";

    static class User {
        String id;
        String phone;
        int type;
        String nickname;
        String pwd;
        String appid;
        String secret;
    }

    static class Token {
        String userId;
        String access;
        long expires;
        String refresh;
        long refreshExpires;
    }

    private final Backend b;
    /** Session id -> the captcha text drawn last for it ("" before any). */
    final Map<String, String> captchas = new HashMap<>();
    /** Phone -> last code sent; pending holds the codes not used yet. */
    final Map<String, String> outbox = new HashMap<>();
    private final Map<String, String> pending = new HashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Token> byAccess = new HashMap<>();
    private final Map<String, Token> byRefresh = new HashMap<>();
    long accessLife;
    long refreshLife;
    private int userCount;

    Accounts(Backend b) {
        this.b = b;
        b.on("GET", "v1/login/imagecode", this::imageCode);
        b.on("POST", "v1/login/imagecode", this::imageCode);
        b.on("POST", "v1/login/smscode", this::smsCode);
        b.on("POST", "v1/login/reg", this::register);
        b.on("POST", "v1/login/login", this::login);
        b.on("POST", "v1/login/resetpwd", this::resetPwd);
        b.on("GET", "v1/login/logout", this::logout);
        b.on("POST", "v1/token", this::token);
        b.on("POST", "v1/token/refresh", this::refresh);
    }

    void reset() {
        captchas.clear();
        outbox.clear();
        pending.clear();
        users.clear();
        byAccess.clear();
        byRefresh.clear();
        accessLife = 7200;
        refreshLife = 30L * 24 * 3600;
        userCount = 0;
    }

    /** The caller, from the access token in the "token" header; 401 without a valid one. */
    User user(Req r) {
        Token t = r.token == null ? null : byAccess.get(r.token);
        if (t == null) {
            throw new Fail(401, "请先登录");
        }
        if (t.expires < Backend.now()) {
            throw new Fail(401, "登录已过期，请重新登录");
        }
        return users.get(t.userId);
    }

    User find(String phone, int type) {
        for (User u : users.values()) {
            if (u.phone.equals(phone) && u.type == type) {
                return u;
            }
        }
        return null;
    }

    User addUser(String phone, int type, String pwd) {
        User u = new User();
        u.id = String.valueOf(10000 + ++userCount);
        u.phone = phone;
        u.type = type;
        u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        u.pwd = pwd;
        u.appid = "app" + b.hex(8);
        u.secret = b.hex(16);
        users.put(u.id, u);
        return u;
    }

    Map<String, Object> userResponse(User u) {
        Map<String, Object> client = new LinkedHashMap<>();
        client.put("appid", u.appid);
        client.put("secret", u.secret);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("user_info", userInfo(u));
        out.put("client_info", client);
        return out;
    }

    private static Map<String, Object> userInfo(User u) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", u.id);
        info.put("phone", u.phone);
        info.put("type", u.type);
        info.put("nickname", u.nickname);
        return info;
    }

    /** A new token pair for the account: {access_token, expires_time, refresh_token, refresh_expires_time}. */
    Map<String, Object> issue(String userId) {
        Token t = new Token();
        t.userId = userId;
        t.access = b.hex(16);
        t.expires = Backend.now() + accessLife;
        t.refresh = b.hex(16);
        t.refreshExpires = Backend.now() + refreshLife;
        byAccess.put(t.access, t);
        byRefresh.put(t.refresh, t);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("access_token", t.access);
        out.put("expires_time", t.expires);
        out.put("refresh_token", t.refresh);
        out.put("refresh_expires_time", t.refreshExpires);
        return out;
    }

    void expireAccessTokens() {
        for (Token t : byAccess.values()) {
            t.expires = Backend.now() - 1;
        }
    }

    static Map<String, Object> info(String value) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("info", value);
        return out;
    }

    // ---------------------------------------------------------------- routes

    private Object imageCode(Req r) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(CAPTCHA_CHARS.charAt(b.random.nextInt(CAPTCHA_CHARS.length())));
        }
        captchas.put(r.session, text.toString());
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, 100, 40);
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 5; i++) {
            g.setColor(new Color(150 + b.random.nextInt(90), 150 + b.random.nextInt(90), 150 + b.random.nextInt(90)));
            g.drawLine(b.random.nextInt(100), b.random.nextInt(40), b.random.nextInt(100), b.random.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < 4; i++) {
            int x = 8 + i * 22;
            double angle = Math.toRadians(b.random.nextInt(41) - 20);
            g.setColor(new Color(20 + b.random.nextInt(100), 20 + b.random.nextInt(100), 20 + b.random.nextInt(100)));
            g.rotate(angle, x + 8, 20);
            g.drawString(String.valueOf(text.charAt(i)), x, 30);
            g.rotate(-angle, x + 8, 20);
        }
        g.dispose();
        Raw raw = new Raw(200, "image/png", Backend.png(img));
        raw.headers.put("Cache-Control", "no-store");
        return raw;
    }

    private Object smsCode(Req r) {
        String phone = r.need("phone", "请输入手机号码");
        String typed = r.need("imgcode", "请输入图形验证码");
        String text = captchas.get(r.session);
        if (text == null || text.isEmpty() || !text.equalsIgnoreCase(typed)) {
            throw new Fail(400, "图形验证码错误");
        }
        String code = String.format("%06d", b.random.nextInt(1000000));
        outbox.put(phone, code);
        pending.put(phone, code);
        return info("1");
    }

    /** The SMS code must be the one sent last to the phone; it is used up once accepted. */
    private void checkSms(String phone, Req r) {
        String typed = r.need("smscode", "请输入短信验证码");
        if (!typed.equals(pending.get(phone))) {
            throw new Fail(400, "短信验证码错误");
        }
        pending.remove(phone);
    }

    private static int type(Req r) {
        int type = r.num("type");
        if (type != 1 && type != 2) {
            throw new Fail(400, "账号类型错误");
        }
        return type;
    }

    private Object register(Req r) {
        String phone = r.need("phone", "请输入手机号码");
        int type = type(r);
        String pwd = r.need("pwd", "请输入密码");
        if (find(phone, type) != null) {
            throw new Fail(400, "该手机号已注册");
        }
        checkSms(phone, r);
        return userInfo(addUser(phone, type, pwd));
    }

    private Object login(Req r) {
        String phone = r.need("phone", "请输入手机号码");
        User u = find(phone, type(r));
        if (u == null) {
            throw new Fail(400, "账号不存在，请先注册");
        }
        if (r.params.containsKey("pwd")) {
            if (!u.pwd.equals(r.get("pwd"))) {
                throw new Fail(400, "密码错误");
            }
        } else {
            checkSms(phone, r);
        }
        return userResponse(u);
    }

    private Object resetPwd(Req r) {
        String phone = r.need("phone", "请输入手机号码");
        User u = find(phone, type(r));
        if (u == null) {
            throw new Fail(400, "账号不存在");
        }
        String pwd = r.need("pwd", "请输入新密码");
        checkSms(phone, r);
        u.pwd = pwd;
        return info("1");
    }

    private Object logout(Req r) {
        Token t = r.token == null ? null : byAccess.remove(r.token);
        if (t != null) {
            byRefresh.remove(t.refresh);
        }
        return info("1");
    }

    /** Checks sign = md5("appid=..&nonce=..&phone=..&secret=..&timestamp=..") in lower hex, as LoginActivity.getSign builds it. */
    private Object token(Req r) {
        String appid = r.need("appid", "缺少appid");
        User u = null;
        for (User x : users.values()) {
            if (x.appid.equals(appid)) {
                u = x;
            }
        }
        if (u == null) {
            throw new Fail(400, "appid无效");
        }
        String phone = r.get("phone");
        if (!u.phone.equals(phone)) {
            throw new Fail(400, "手机号与appid不符");
        }
        String plain = "appid=" + appid + "&nonce=" + r.need("nonce", "缺少nonce") + "&phone=" + phone
                + "&secret=" + u.secret + "&timestamp=" + r.need("timestamp", "缺少timestamp");
        if (!md5(plain).equals(r.get("sign"))) {
            throw new Fail(400, "签名错误");
        }
        return issue(u.id);
    }

    private Object refresh(Req r) {
        Token t = byRefresh.get(r.get("refresh_token"));
        if (t == null || !users.get(t.userId).appid.equals(r.get("appid"))) {
            throw new Fail(400, "refresh_token无效，请重新登录");
        }
        if (t.refreshExpires < Backend.now()) {
            throw new Fail(400, "登录已过期，请重新登录");
        }
        byRefresh.remove(t.refresh);
        byAccess.remove(t.access);
        return issue(t.userId);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
