/*
 * Stand-in for the game operator's servers (login.example, api.example, envelope.example,
 * collect.example, collect.sdk.example). One HTTP (port 80) and one HTTPS (port 443) server on
 * 127.0.0.1 share a handler that dispatches on the Host header, the path and the c/a parameters.
 * It keeps accounts, login tokens, SMS codes and voucher counts in memory, serves the init config
 * from stubs/data/init_config.json, checks the device token and the data report sign, serves
 * downloads and PNG images, and records every request so a test can read what arrived.
 */
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    private static final String DEVICE_SECRET = "YOUR_DEVICE_SECRET";
    private static final String DATA_REPORT_KEY = "YOUR_DATA_REPORT_KEY";
    private static final int DOWNLOAD_SIZE = 256 * 1024;

    private static class Account {
        String loginAccount;
        String pwdMd5; // null: no password (phone accounts)
        long userId;
        int type;      // ACCOUNT_TYPE: 1 account, 2 guest, 3 phone
    }

    private static boolean started;
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();    // passport -> login_account
    private static final Map<String, String> smsCodes = new HashMap<>();  // phone -> code waiting
    private static final Map<String, Integer> vouchers = new HashMap<>(); // login_account -> count
    private static final List<Map.Entry<String, Map<String, String>>> records = new ArrayList<>(); // scheme://host+path+?query, params
    private static long nextUserId = 10001;
    private static volatile String initConfig;
    private static volatile boolean initConfigFailure;
    private static volatile int onlineFrequency = 60;

    /** Starts both servers once; later calls do nothing. */
    public static synchronized void start() {
        if (started)
            return;
        try {
            ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }
            });
            HttpHandler handler = new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) {
                    serve(ex);
                }
            };
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            http.createContext("/", handler);
            http.setExecutor(executor);

            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", handler);
            https.setExecutor(executor);

            http.start();
            https.start();
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    /** Params of the recorded requests whose "scheme://host+path+?query" contains the text, in arrival order. */
    public static List<Map<String, String>> received(String hostAndPathPart) {
        List<Map<String, String>> out = new ArrayList<>();
        synchronized (records) {
            for (Map.Entry<String, Map<String, String>> r : records) {
                if (r.getKey().contains(hostAndPathPart))
                    out.add(new LinkedHashMap<>(r.getValue()));
            }
        }
        return out;
    }

    public static void clearReceived() {
        synchronized (records) {
            records.clear();
        }
    }

    /** The code sent to this phone that is still waiting to be used (null once used or never sent). */
    public static synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    public static synchronized void setVouchers(String account, int n) {
        vouchers.put(account, n);
    }

    /** A JSON object to answer c=app-pakageinfo with; null reads stubs/data/init_config.json again. */
    public static void setInitConfig(String json) {
        initConfig = json;
    }

    /** true: c=app-pakageinfo answers HTTP 500. */
    public static void setInitConfigFailure(boolean fail) {
        initConfigFailure = fail;
    }

    public static void setOnlineFrequency(int seconds) {
        onlineFrequency = seconds;
    }

    // ---- request handling ----

    private static void serve(HttpExchange ex) {
        int code = 500;
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        try {
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(query, p);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            synchronized (records) {
                records.add(new AbstractMap.SimpleEntry<>((ex instanceof HttpsExchange ? "https://" : "http://") + host + path + (query == null ? "" : "?" + query), p));
            }
            code = route(ex, host, path, p);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // the client is gone
            }
        } finally {
            ex.close();
            System.out.println("[server] " + host + " " + path + (query == null ? "" : "?" + query) + " -> " + code);
        }
    }

    private static int route(HttpExchange ex, String host, String path, Map<String, String> p) throws Exception {
        String c = p.get("c") == null ? "" : p.get("c");
        String a = p.get("a") == null ? "" : p.get("a");
        boolean index = path.equals("/index.php");
        if (host.equals("login.example") && index) {
            if (c.equals("api-register") && a.equals("act_register"))
                return json(ex, register(p));
            if (c.equals("api-login") && a.equals("act_login"))
                return json(ex, login(p));
            if (c.equals("api-login") && a.equals("auto_login"))
                return json(ex, autoLogin(p));
            if (c.equals("api-login") && a.equals("send_code"))
                return json(ex, sendCode(p));
            if (c.equals("api-login") && a.equals("act_phone_login"))
                return json(ex, phoneLogin(p));
            if (c.equals("api-youke") && a.equals("act_try"))
                return json(ex, guest(p));
        } else if (host.equals("envelope.example") && index && c.equals("envelope") && a.equals("get_envelopes")) {
            return json(ex, envelopes(p));
        } else if (host.equals("api.example")) {
            if (index && c.equals("app-pakageinfo")) {
                if (initConfigFailure)
                    return send(ex, 500, "text/plain", "init config failure".getBytes(StandardCharsets.UTF_8));
                String cfg = initConfig != null ? initConfig
                        : new String(Files.readAllBytes(dataFile("init_config.json").toPath()), StandardCharsets.UTF_8);
                JSONObject r = result(1, "ok");
                r.put("data", JSON.parseObject(cfg, Feature.OrderedField));
                return json(ex, r);
            }
            if (index && c.equals("android_sdk")) {
                String sign = md5(p.get("guid") + p.get("gid") + p.get("sid") + p.get("pid") + p.get("time") + DATA_REPORT_KEY);
                boolean good = p.get("sign") != null && p.get("sign").equalsIgnoreCase(sign);
                return json(ex, good ? result(1, "ok") : result(0, "sign error"));
            }
            boolean get = ex.getRequestMethod().equals("GET");
            if (get && path.startsWith("/download/") && path.length() > "/download/".length())
                return download(ex, path.substring("/download/".length()));
            if (get && path.startsWith("/img/") && path.endsWith(".png") && path.length() > "/img/.png".length())
                return png(ex, path.substring("/img/".length(), path.length() - ".png".length()));
        } else if (host.equals("collect.example") && path.equals("/controller/pt.php")) {
            return json(ex, result(1, "ok"));
        } else if (host.equals("collect.sdk.example")) {
            if (path.equals("/controller/pt.php") || path.equals("/controller/tuia.php"))
                return json(ex, result(1, "ok"));
            if (path.equals("/controller/role.php"))
                return json(ex, isEmpty(p.get("dataType")) ? result(0, "dataType required") : result(1, "ok"));
            if (path.equals("/controller/online.php") && a.equals("frequency"))
                return json(ex, withData(result(1, "ok"), "frequency", onlineFrequency));
            if (path.equals("/controller/online.php") && a.equals("ping"))
                return json(ex, result(1, "ok"));
        }
        return send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    // ---- accounts ----

    private static synchronized JSONObject register(Map<String, String> p) {
        String name = p.get("login_account");
        String pwd = p.get("password");
        if (name == null || !name.matches("[A-Za-z0-9_]{6,20}"))
            return result(0, "帐号需为6-20位字母或数字");
        if (isEmpty(pwd))
            return result(0, "密码不能为空");
        if (accounts.containsKey(name))
            return result(0, "该帐号已被注册");
        return loginReply(newAccount(name, pwd.toLowerCase(), 1), "注册成功");
    }

    private static synchronized JSONObject login(Map<String, String> p) {
        Account acc = accounts.get(p.get("login_account"));
        String pwd = p.get("password");
        if (acc == null || acc.pwdMd5 == null || pwd == null || !acc.pwdMd5.equals(pwd.toLowerCase()))
            return result(0, "帐号或密码错误");
        return loginReply(acc, "登录成功");
    }

    private static synchronized JSONObject autoLogin(Map<String, String> p) {
        String name = p.get("passport") == null ? null : tokens.get(p.get("passport"));
        if (name == null)
            return result(0, "登录已失效，请重新登录");
        return loginReply(accounts.get(name), "登录成功");
    }

    private static synchronized JSONObject sendCode(Map<String, String> p) {
        String phone = p.get("phone");
        if (phone == null || !phone.matches("1\\d{10}"))
            return result(0, "手机号格式错误");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[SMS] to " + phone + ": code " + code);
        return result(1, "验证码已发送");
    }

    private static synchronized JSONObject phoneLogin(Map<String, String> p) {
        String phone = p.get("phone_account");
        String code = phone == null ? null : smsCodes.get(phone);
        if (code == null || !code.equals(p.get("phone_code")))
            return result(0, "验证码错误");
        smsCodes.remove(phone);
        Account acc = accounts.get(phone);
        if (acc == null)
            acc = newAccount(phone, null, 3);
        return loginReply(acc, "登录成功");
    }

    private static synchronized JSONObject guest(Map<String, String> p) {
        String token = p.get("device_token");
        if (token == null || !token.equalsIgnoreCase(md5(p.get("device_time") + p.get("device_id") + DEVICE_SECRET)))
            return result(0, "设备校验失败");
        String name;
        do {
            name = "yk" + String.format("%08d", random.nextInt(100000000));
        } while (accounts.containsKey(name));
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder pwd = new StringBuilder();
        for (int i = 0; i < 8; i++)
            pwd.append(chars.charAt(random.nextInt(chars.length())));
        JSONObject r = loginReply(newAccount(name, md5(pwd.toString()), 2), "登录成功");
        r.getJSONObject("data").put("pwd", pwd.toString());
        return r;
    }

    private static synchronized JSONObject envelopes(Map<String, String> p) {
        String name = p.get("passport") == null ? null : tokens.get(p.get("passport"));
        if (name == null)
            return result(0, "未登录");
        return withData(result(1, "ok"), "count", vouchers.containsKey(name) ? vouchers.get(name) : 0);
    }

    private static Account newAccount(String name, String pwdMd5, int type) {
        Account acc = new Account();
        acc.loginAccount = name;
        acc.pwdMd5 = pwdMd5;
        acc.userId = nextUserId++;
        acc.type = type;
        accounts.put(name, acc);
        if (!vouchers.containsKey(name)) {
            Properties props = new Properties();
            try (InputStream in = new FileInputStream(dataFile("vouchers.properties"))) {
                props.load(in);
            } catch (Exception e) {
                throw new IllegalStateException("cannot read vouchers.properties", e);
            }
            vouchers.put(name, Integer.parseInt(props.getProperty("default", "0").trim()));
        }
        return acc;
    }

    /** The login-shaped reply for an account, with a new token. */
    private static JSONObject loginReply(Account acc, String msg) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        String token = hex(b);
        tokens.put(token, acc.loginAccount);
        JSONObject forShow = new JSONObject(true);
        forShow.put("ACCOUNT_TYPE", acc.type);
        JSONObject user = new JSONObject(true);
        user.put("user_id", String.valueOf(acc.userId));
        user.put("show_account", acc.loginAccount);
        user.put("login_account", acc.loginAccount);
        user.put("for_show", forShow);
        JSONObject data = new JSONObject(true);
        data.put("passport", token);
        data.put("userinfo", user);
        JSONObject r = result(1, msg);
        r.put("data", data);
        return r;
    }

    // ---- files ----

    private static int download(HttpExchange ex, String name) throws Exception {
        byte[] seed = md5(name).getBytes(StandardCharsets.US_ASCII);
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, DOWNLOAD_SIZE);
        OutputStream out = ex.getResponseBody();
        byte[] chunk = new byte[8192];
        for (int sent = 0; sent < DOWNLOAD_SIZE; sent += chunk.length) {
            for (int i = 0; i < chunk.length; i++)
                chunk[i] = seed[(sent + i) % seed.length];
            out.write(chunk);
            out.flush();
        }
        return 200;
    }

    private static int png(HttpExchange ex, String name) throws Exception {
        String h = md5(name);
        Color color = new Color(Integer.parseInt(h.substring(0, 6), 16));
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++)
                img.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return send(ex, 200, "image/png", bytes.toByteArray());
    }

    private static File dataFile(String name) {
        return new File(System.getProperty("stub.data", "stubs/data"), name);
    }

    // ---- helpers ----

    private static JSONObject result(int code, String msg) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("msg", msg);
        return r;
    }

    /** Puts {key: value} as the reply's data. */
    private static JSONObject withData(JSONObject r, String key, Object value) {
        JSONObject data = new JSONObject(true);
        data.put(key, value);
        r.put("data", data);
        return r;
    }

    private static int json(HttpExchange ex, JSONObject body) throws Exception {
        return send(ex, 200, "application/json; charset=utf-8", body.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static int send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        return status;
    }

    private static void parseForm(String s, Map<String, String> into) throws Exception {
        if (isEmpty(s))
            return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b)
            sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }
}
