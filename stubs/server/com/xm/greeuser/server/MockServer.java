// Replacement of the app's backend (not part of the app): a small HTTPS server on 127.0.0.1 that answers every
// path the app calls, with state kept in memory and seeded from stubs/server/data.json. Its key and certificate
// (for 127.0.0.1) are made by the build in target/; the tests' JVM trusts target/mockserver-trust.p12.
// SMS and e-mail codes are printed on stdout ("code for <phone or e-mail>: NNNN") in place of a gateway.
package com.xm.greeuser.server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MockServer {
    static final Gson G = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final int SIZE = 10;

    interface Route { Object run(JsonObject p, JsonObject c) throws Exception; }

    final HttpsServer http;
    final String base;
    JsonObject db;
    final Map<String, Route> routes = new HashMap<>();
    final Set<String> needLogin = new HashSet<>();
    final Set<String> open = new HashSet<>();
    final Map<String, JsonObject> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Random rnd = new Random();
    int seq = 100;

    public static MockServer start(int port) {
        try {
            return new MockServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        MockServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("MockServer listening on " + s.baseUrl());
        Thread.currentThread().join();
    }

    MockServer(int port) throws IOException {
        http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls()));
        base = "https://127.0.0.1:" + http.getAddress().getPort();
        String text = new String(Files.readAllBytes(Paths.get(System.getProperty("greeuser.data", "stubs/server/data.json"))),
                StandardCharsets.UTF_8).replace("{base}", base);
        db = JsonParser.parseString(text).getAsJsonObject();
        Matcher m = Pattern.compile("/files/([\\w.-]+\\.(png|mp3))").matcher(text);
        while (m.find()) files.put(m.group(1), png(m.group(1)));
        files.put("greeuser.apk", "not a signed package".getBytes(StandardCharsets.UTF_8));
        for (JsonElement c : arr("customers"))
            if (!s(c, "token").isEmpty()) tokens.put(s(c, "token"), c.getAsJsonObject());
        routes();
        http.createContext("/", this::handle);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
    }

    /** The server's TLS key and certificate, which the build makes (pom.xml: mock-server-certificate). */
    static SSLContext tls() throws IOException {
        try (FileInputStream in = new FileInputStream(System.getProperty("greeuser.keystore", "target/mockserver-key.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "changeit".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "changeit".toCharArray());
            SSLContext c = SSLContext.getInstance("TLS");
            c.init(kmf.getKeyManagers(), null, null);
            return c;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public String baseUrl() { return base; }
    public void stop() { http.stop(0); }
    public synchronized String lastCode(String phoneOrEmail) { return codes.get(phoneOrEmail); }

    // ---------------------------------------------------------------- HTTP
    synchronized void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        byte[] out;
        int status = 200;
        try {
            if (path.startsWith("/files/")) {
                String name = path.substring(7);
                out = files.get(name);
                if (out == null) { status = 404; out = new byte[0]; }
                type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                        : name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                        : "application/octet-stream";
            } else if (path.startsWith("/page/")) {
                type = "text/html; charset=utf-8";
                out = page(path.substring(6), params(x, "")).getBytes(StandardCharsets.UTF_8);
            } else {
                out = G.toJson(api(path, x)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = G.toJson(env(500, 0, "服务器错误: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) x.getResponseBody().write(out);
        x.close();
    }

    JsonObject api(String path, HttpExchange x) throws Exception {
        Route r = routes.get(path);
        if (r == null) return env(404, 0, "接口不存在");
        JsonObject p = params(x, new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String tk = x.getRequestHeaders().getFirst("token");
        JsonObject c = tk == null ? null : tokens.get(tk);
        if (c == null && (needLogin.contains(path) || (tk != null && !tk.isEmpty() && !tk.equals("null") && !open.contains(path))))
            return env(801, 0, "登录已失效，请重新登录");
        p.addProperty("$token", tk == null ? "" : tk);
        Object res = r.run(p, c);
        if (res instanceof JsonObject && ((JsonObject) res).has("httpCode")) return (JsonObject) res;
        return ok(res);
    }

    static JsonObject params(HttpExchange x, String body) throws IOException {
        JsonObject p = new JsonObject();
        String q = x.getRequestURI().getRawQuery();
        body = body.trim();
        if (body.startsWith("{")) p = JsonParser.parseString(body).getAsJsonObject();
        else if (!body.isEmpty()) q = q == null ? body : q + "&" + body;
        if (q != null) for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.addProperty(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return p;
    }

    // ---------------------------------------------------------------- helpers
    static JsonObject env(int http, int ret, String msg) {
        return o("httpCode", http, "retCode", ret, "retMsg", msg);
    }

    static JsonObject ok(Object data, Object... kv) {
        JsonObject r = env(200, 1, "成功");
        r.add("data", data == null ? new JsonObject() : G.toJsonTree(data));
        for (int i = 0; i < kv.length; i += 2) r.add((String) kv[i], G.toJsonTree(kv[i + 1]));
        return r;
    }

    static JsonObject no(String msg) { return env(200, 0, msg); }

    static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) r.add((String) kv[i], G.toJsonTree(kv[i + 1]));
        return r;
    }

    static String s(JsonElement e, String k) {
        JsonElement v = e == null || !e.isJsonObject() ? null : e.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    static int n(JsonElement e, String k) {
        try { return (int) Double.parseDouble(s(e, k)); } catch (NumberFormatException x) { return 0; }
    }

    static double d(JsonElement e, String k) {
        try { return Double.parseDouble(s(e, k).replace("+", "")); } catch (NumberFormatException x) { return 0; }
    }

    static double r2(double v) { return Math.round(v * 100) / 100.0; }

    static String now(String f) { return new SimpleDateFormat(f).format(new Date()); }

    JsonArray arr(String name) { return db.getAsJsonArray(name); }

    List<JsonObject> all(String name, Predicate<JsonObject> f) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(name)) if (f.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        return l;
    }

    List<JsonObject> mine(String name, JsonObject c) { return all(name, e -> s(e, "customerId").equals(s(c, "id"))); }

    JsonObject find(String name, String k, String v) {
        for (JsonElement e : arr(name)) if (s(e, k).equals(v)) return e.getAsJsonObject();
        return null;
    }

    JsonObject mineById(String name, JsonObject c, String k, String v) {
        JsonObject e = find(name, k, v);
        return e != null && s(e, "customerId").equals(s(c, "id")) ? e : null;
    }

    int nextId(String name) {
        int m = 0;
        for (JsonElement e : arr(name)) m = Math.max(m, n(e, "id"));
        return m + 1;
    }

    JsonObject add(String name, JsonObject c, JsonObject e) {
        if (!e.has("id")) e.addProperty("id", nextId(name));
        if (c != null) e.addProperty("customerId", n(c, "id"));
        arr(name).add(e);
        return e;
    }

    /** Newest first, page pageNum (from 1) of SIZE rows. */
    static JsonObject page(List<?> l, JsonObject p, boolean newestFirst) {
        List<Object> all = new ArrayList<>(l);
        if (newestFirst) Collections.reverse(all);
        int pn = Math.max(1, n(p, "pageNum")), from = Math.min(all.size(), (pn - 1) * SIZE);
        return ok(all.subList(from, Math.min(all.size(), from + SIZE)), "pages", Math.max(1, (all.size() + SIZE - 1) / SIZE),
                "total", all.size(), "pageNum", pn);
    }

    static JsonObject copy(JsonObject e, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) r.add(k, e.has(k) ? e.get(k) : new JsonPrimitive(""));
        return r;
    }

    String code(String key) {
        String c = String.valueOf(1000 + rnd.nextInt(9000));
        codes.put(key, c);
        System.out.println("code for " + key + ": " + c);
        return c;
    }

    boolean codeOk(String key, String code) { return !code.isEmpty() && code.equals(codes.get(key)); }

    String save(String base64, String ext) {
        String name = "up_" + (++seq) + "_" + Integer.toHexString(rnd.nextInt()) + "." + (ext.isEmpty() ? "jpg" : ext);
        files.put(name, Base64.getMimeDecoder().decode(base64.replaceFirst("^data:[^,]*,", "")));
        return base + "/files/" + name;
    }

    static byte[] png(String name) throws IOException {
        if (name.endsWith(".mp3")) { // about a second of silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz)
            byte[] b = new byte[417 * 38];
            for (int i = 0; i < b.length; i += 417) { b[i] = (byte) 0xFF; b[i + 1] = (byte) 0xFB; b[i + 2] = (byte) 0x90; b[i + 3] = 0x64; }
            return b;
        }
        int[] palette = {0x4A90D9, 0x5CB85C, 0xF0AD4E, 0xD9534F, 0x8E7CC3, 0x2BB3A4, 0xE07B39};
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color(palette[Math.abs(name.hashCode()) % palette.length]));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }

    String page(String name, JsonObject p) {
        JsonObject e = name.equals("service") ? find("sellers", "id", s(p, "id"))
                : name.equals("article") ? find("articles", "id", s(p, "id")) : db.getAsJsonObject("pages").getAsJsonObject(name);
        String title = e == null ? "页面不存在" : s(e, e.has("title") ? "title" : e.has("articleTitle") ? "articleTitle" : "name");
        String body = e == null ? "" : e.has("body") ? s(e, "body") : e.has("content") ? s(e, "content")
                : s(e, "detail") + "<p>价格：￥" + s(e, "price") + "　原价：￥" + s(e, "oldPrice") + "</p>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + body + "</p></body></html>";
    }

    // ---------------------------------------------------------------- domain views
    JsonObject customer(String tel) {
        JsonObject c = find("customers", "mobileNumber", tel);
        if (c == null) c = add("customers", null, o("mobileNumber", tel, "name", "用户" + tel.substring(tel.length() - 4),
                "email", "", "qqId", "", "wxId", "", "wbId", "", "remoteUrl", s(db, "avatar"), "idNumber", "", "sex", "", "balance", 0.0));
        return c;
    }

    static JsonObject pub(JsonObject c) {
        JsonObject v = c.deepCopy();
        v.remove("token");
        return v;
    }

    String login(JsonObject c) {
        String t = "tk" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, c);
        return t;
    }

    static final String[] THIRD = {"", "wxId", "wbId", "qqId", "email"};
    static final String[] THIRD_NAME = {"", "微信", "新浪微博", "QQ", "邮箱"};

    String name(String list, String id, String field) {
        JsonObject e = find(list, "id", id);
        return e == null ? "" : s(e, field);
    }

    JsonObject appliance(JsonObject a) {
        JsonObject v = a.deepCopy();
        v.addProperty("categoryName", name("categories", s(a, "categoryId"), "name"));
        v.addProperty("categoryUrl", name("categories", s(a, "categoryId"), "remoteUrl"));
        v.addProperty("brandName", name("brands", s(a, "brandId"), "name"));
        v.addProperty("internalModel", s(a, "productId"));
        v.addProperty("internalModelName", name("models", s(a, "productId"), "modelName"));
        v.addProperty("model", name("models", s(a, "productId"), "model"));
        return v;
    }

    JsonObject orderInfo(JsonObject o) {
        JsonObject v = o.deepCopy();
        for (String k : new String[]{"preServiecInfo", "serviceInfo", "orderParts", "track", "customerEvaluation"}) v.remove(k);
        v.addProperty("stateName", s(db.get("orderStates"), s(o, "state")));
        v.addProperty("orderShowNumber", s(o, "orderNumber"));
        v.addProperty("categoryName", name("categories", s(o, "categoryId"), "name"));
        v.addProperty("brandName", name("brands", s(o, "brandId"), "name"));
        v.addProperty("productName", name("models", s(o, "productId"), "modelName"));
        v.addProperty("wjxh", name("models", s(o, "productId"), "model"));
        v.addProperty("categoryAndBrand", s(v, "brandName") + s(v, "categoryName"));
        v.addProperty("customerAreaAndAddress", s(o, "customerArea") + s(o, "customerAddress"));
        v.addProperty("workerName", name("workers", s(o, "workerId"), "name"));
        v.addProperty("orderAddressCoordinate", s(o, "coordinate"));
        v.addProperty("orderFrom", "1");
        return v;
    }

    JsonObject order(JsonObject p, JsonObject c) {
        return mineById("orders", c, "orderNumber", s(p, "orderNumber"));
    }

    void track(JsonObject o, String title, String content) {
        o.getAsJsonArray("track").add(o("title", title, "content", content, "createTime", now("yyyy-MM-dd HH:mm:ss")));
        add("orderMsgs", null, o("customerId", n(o, "customerId"), "orderNumber", s(o, "orderNumber"), "sendBy", "系统",
                "sendTime", now("yyyy-MM-dd HH:mm:ss"), "content", "您的订单" + s(o, "orderNumber") + title + "。" + content,
                "state", "0", "stateDataName", "未读", "cgformat", "", "reciverType", 3, "workOrderInfo", 1));
    }

    void balance(JsonObject c, double delta, String type, String typeName, String remark) {
        c.addProperty("balance", r2(d(c, "balance") + delta));
        add("balanceLog", c, o("money", (delta > 0 ? "+" : "") + r2(delta), "type", type, "typeName", typeName, "remark", remark,
                "createTime", now("yyyy-MM-dd HH:mm:ss"), "balance", d(c, "balance")));
    }

    /** Payment parameters for Alipay (2) or WeChat/SwiftPass (1); the payment never completes. */
    static JsonObject payParams(JsonObject r, int type, String tradeNo, double money) {
        r.addProperty("money", String.valueOf(money));
        r.addProperty("services", type == 1 ? "pay.weixin.app" : "alipay.trade.app.pay");
        // The prepay values are built here from the trade number, not obtained from WeChat or
        // Alipay. The Alipay string ends in a fixed sign value, whereas Alipay checks an order
        // string against a signature made with the merchant's key. The WeChat prepay id likewise
        // is one WeChat never issued, so neither payment service would accept these parameters.
        r.addProperty("prepayId", type == 1 ? "wx" + tradeNo + "token"
                : "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=" + tradeNo + "&total_amount=" + money + "&sign=stub");
        return r;
    }

    String newOrderNumber() { return "GR" + now("yyyyMMdd") + (++seq); }

    JsonObject newOrder(JsonObject p, JsonObject c, String serviceType, String state) {
        JsonObject o = o("orderNumber", newOrderNumber(), "customerId", n(c, "id"), "state", state, "serviceTypeName", serviceType,
                "categoryId", n(p, "categoryId"), "brandId", n(p, "brandId"), "productId", n(p, "productId"),
                "description", s(p, "description"), "customerName", s(p, "customerName"), "customerPhone", s(p, "customerTel"),
                "customerArea", s(p, "customerArea"), "customerAddress", s(p, "customerAddress"),
                "orderTimeString", now("yyyy-MM-dd HH:mm:ss"), "yyTimeString", s(p, "bespeakTime"), "sellDateString", "",
                "providerId", "1", "workerId", 0, "images", s(p, "images"), "videos", s(p, "videos"), "voices", s(p, "voices"),
                "orderSalePrice", 0, "orderPartsPrice", 0, "orderPrePrice", 0, "orderPayPrice", 0,
                "preServiecInfo", new JsonArray(), "serviceInfo", new JsonArray(), "orderParts", new JsonArray(), "track", new JsonArray());
        arr("orders").add(o);
        return o;
    }

    String missing(JsonObject p, String... keys) {
        for (String k : keys) if (s(p, k).trim().isEmpty()) return k;
        return null;
    }

    // ---------------------------------------------------------------- routes
    void on(String path, Route r) { routes.put(path, r); }
    void my(String path, Route r) { routes.put(path, r); needLogin.add(path); }

    void routes() {
        open.addAll(List.of("/web/getSmsCode", "/web/login", "/web/validateThirdPayty", "/web/thirdPartyLogin", "/web/selectSysLogo",
                "/web/logout", "/web/updateSysVersion", "/web/protocol", "/bind/sendEmail"));
        // --- start, login, accounts
        on("/web/selectSysLogo", (p, c) -> ok(o("logoUrl", s(db, "logoUrl")), "logoUrl", s(db, "logoUrl")));
        on("/web/getSmsCode", (p, c) -> {
            String tel = s(p, "tel").trim();
            if (!tel.matches("1\\d{10}")) return no("请输入正确的手机号码");
            code(tel);
            return env(200, 1, "验证码发送成功");
        });
        on("/web/login", (p, c) -> {
            String tel = s(p, "tel").trim();
            if (!codeOk(tel, s(p, "smsCode"))) return env(400, 0, "验证码错误");
            JsonObject cu = customer(tel);
            return ok(pub(cu), "token", login(cu), "state", 1, "logoUrl", s(cu, "remoteUrl"));
        });
        on("/web/logout", (p, c) -> {
            tokens.remove(s(p, "$token"));
            return env(200, 1, "退出成功");
        });
        on("/web/validateThirdPayty", (p, c) -> {
            int t = n(p, "thirdType");
            String id = s(p, "openId");
            JsonObject cu = t < 1 || t > 3 || id.isEmpty() ? null : find("customers", THIRD[t], id);
            if (cu == null) return ok(null, "state", 0);
            return ok(pub(cu), "state", 1, "token", login(cu), "tel", s(cu, "mobileNumber"), "logoUrl", s(cu, "remoteUrl"));
        });
        on("/web/thirdPartyLogin", (p, c) -> {
            String tel = s(p, "tel").trim(), id = s(p, "openId");
            int t = n(p, "thirdType");
            if (!codeOk(tel, s(p, "smsCode"))) return env(400, 0, "验证码错误");
            if (t < 1 || t > 3 || id.isEmpty()) return no("第三方账号信息不完整");
            JsonObject other = find("customers", THIRD[t], id), cu = customer(tel);
            if (other != null && other != cu) return no("该" + THIRD_NAME[t] + "账号已绑定其他手机号");
            cu.addProperty(THIRD[t], id);
            if (!s(p, "cusName").isEmpty() && s(cu, "name").startsWith("用户")) cu.addProperty("name", s(p, "cusName"));
            if (!s(p, "avatarUrl").isEmpty()) cu.addProperty("remoteUrl", s(p, "avatarUrl"));
            return ok(pub(cu), "token", login(cu), "state", 1, "logoUrl", s(cu, "remoteUrl"));
        });
        on("/web/updateSysVersion", (p, c) -> ok(db.get("version")));
        my("/customer/queryCustomer", (p, c) -> pub(c));
        my("/customerPrice/queryBalanceById", (p, c) -> o("balance", d(c, "balance"), "customerId", n(c, "id")));
        my("/customer/updateMobel", (p, c) -> {
            String tel = s(p, "tel").trim(), old = s(c, "mobileNumber");
            if (!tel.matches("1\\d{10}")) return no("请输入正确的新手机号码");
            if (!codeOk(old, s(p, "code")) && !codeOk(tel, s(p, "code"))) return no("验证码错误");
            if (find("customers", "mobileNumber", tel) != null) return no("该手机号已被注册");
            c.addProperty("mobileNumber", tel);
            return env(200, 1, "手机号修改成功");
        });
        my("/customer/updateCustomer", (p, c) -> {
            for (String k : new String[]{"name", "email", "idNumber", "sex", "remoteUrl", "birthday"})
                if (p.has(k)) c.addProperty(k, s(p, k));
            return ok(pub(c), "retMsg", "修改成功");
        });
        my("/apiUpload/baseimage", (p, c) -> {
            if (s(p, "file").isEmpty()) return no("文件为空");
            String url = save(s(p, "file"), s(p, "type"));
            return ok(o("fileUrl", url), "fileUrl", url);
        });
        // --- bindings
        my("/bind/thirdPaytyBindList", (p, c) -> {
            JsonArray a = new JsonArray();
            for (int t = 1; t <= 4; t++)
                if (!s(c, THIRD[t]).isEmpty()) a.add(o("thirdType", "" + t, "thirdTypeName", THIRD_NAME[t], "openId", s(c, THIRD[t])));
            return a;
        });
        Route bind = (p, c) -> {
            int t = n(p, "thirdType");
            String id = s(p, "openId");
            if (t < 1 || t > 3 || id.isEmpty()) return no("绑定信息不完整");
            JsonObject other = find("customers", THIRD[t], id);
            if (other != null && other != c) return no("该账号已绑定其他用户");
            c.addProperty(THIRD[t], id);
            return env(200, 1, "绑定成功");
        };
        my("/bind/thirdPayty", bind);
        on("/bind/sendEmail", (p, c) -> {
            String e = s(p, "email").trim();
            if (!e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return no("请输入正确的邮箱");
            code(e);
            return env(200, 1, "验证码已发送到邮箱");
        });
        my("/bind/bindEmail", (p, c) -> {
            String e = s(p, "email").trim();
            if (!codeOk(e, s(p, "code"))) return no("验证码错误");
            c.addProperty("email", e);
            return env(200, 1, "邮箱绑定成功");
        });
        // --- catalogue
        on("/web/queryServTypeList", (p, c) -> arr("servTypes"));
        on("/web/queryCategoryList", (p, c) -> arr("categories"));
        on("/web/queryBrandByCategory", (p, c) -> {
            String id = s(p, "id");
            List<JsonObject> l = all("brands", b -> id.isEmpty() || id.equals("0") || b.getAsJsonArray("categoryIds").contains(new JsonPrimitive(id)));
            JsonArray a = new JsonArray();
            for (JsonObject b : l) a.add(copy(b, "id", "name", "sortNo"));
            return a;
        });
        on("/tOrder/queryServiceBrands", (p, c) -> {
            JsonObject sv = find("sellers", "id", s(p, "id"));
            JsonArray a = new JsonArray();
            if (sv != null) for (JsonElement b : sv.getAsJsonArray("brandIds")) a.add(copy(find("brands", "id", b.getAsString()), "id", "name", "sortNo"));
            return a;
        });
        Route products = (p, c) -> {
            String cat = s(p, "categoryId"), br = s(p, "brandId"), kw = s(p, "keyword").toLowerCase();
            return all("models", m -> (cat.isEmpty() || cat.equals("0") || cat.equals(s(m, "categoryId")))
                    && (br.isEmpty() || br.equals("0") || br.equals(s(m, "brandId")))
                    && (s(m, "model").toLowerCase().contains(kw) || s(m, "modelName").toLowerCase().contains(kw)));
        };
        on("/tOrder/product", (p, c) -> {
            JsonObject g = new JsonObject();
            for (char ch = 'A'; ch <= 'Z'; ch++) g.add("" + ch, new JsonArray());
            g.add("其他", new JsonArray());
            for (Object m : (List<?>) products.run(p, c)) {
                char f = Character.toUpperCase(s((JsonObject) m, "model").charAt(0));
                g.getAsJsonArray(f >= 'A' && f <= 'Z' ? "" + f : "其他").add((JsonObject) m);
            }
            return g;
        });
        on("/web/queryproductById", (p, c) -> { Object l = products.run(p, c); return ok(l, "product", l); });
        on("/web/queryPrice", (p, c) -> arr("fees"));
        on("/web/queryServicePrice", (p, c) -> {
            String area = s(p, "areaCode"), name = s(p, "name"), parts = s(p, "partsType");
            int brand = n(p, "brandId"), cat = n(p, "categoryId"), type = n(p, "type"), order = n(p, "priceOrder");
            List<JsonObject> l = all("sellers", v -> (s(v, "areaCode").isEmpty() || area.startsWith(s(v, "areaCode").substring(0, 4)))
                    && (brand == 0 || v.getAsJsonArray("brandIds").contains(new JsonPrimitive("" + brand)))
                    && (cat == 0 || cat == n(v, "categoryId")) && s(v, "name").contains(name)
                    && (parts.isEmpty() || parts.equals(s(v, "partsType")))
                    && (type < 2 || s(v, "type").equals("" + type)));
            if (order != 0) l.sort(Comparator.comparingDouble(v -> (order == 1 ? 1 : -1) * d(v, "price")));
            return page(l, p, false);
        });
        on("/web/updateAdserviceSales", (p, c) -> {
            JsonObject v = find("sellers", "id", s(p, "serviceId"));
            if (v == null) return no("服务不存在");
            v.addProperty("sales", "" + (n(v, "sales") + 1));
            return env(200, 1, "成功");
        });
        // --- content
        on("/web/queryCarousel", (p, c) -> arr("carousel"));
        Route articles = (p, c) -> page(all("articles", a -> true), p, false);
        on("/web/queryArticle", articles);
        on("/web/queryMoreArticle", articles);
        on("/web/querySysMsgCustomerList", (p, c) -> arr("notices"));
        on("/web/querySysMsgList", (p, c) -> page(all("notices", a -> true), p, false));
        on("/web/protocol", (p, c) -> {
            JsonObject pr = db.getAsJsonObject("pages").getAsJsonObject("protocol");
            return o("title", s(pr, "title"), "content", s(pr, "body"), "url", base + "/page/protocol");
        });
        on("/web/queryCustomService", (p, c) -> arr("customService"));
        on("/web/tComplain", (p, c) -> arr("complainTypes"));
        my("/apiTcomplainController/tComplainUpdate", (p, c) -> {
            if (s(p, "content").trim().isEmpty()) return no("请填写投诉内容");
            add("complaints", c, o("source", s(p, "source"), "comType", s(p, "comType"), "content", s(p, "content"),
                    "createTime", now("yyyy-MM-dd HH:mm:ss")));
            return env(200, 1, "提交成功");
        });
        // --- regions
        Route regions = (p, c) -> {
            String f = s(p, "father").isEmpty() ? "0" : s(p, "father");
            JsonArray a = new JsonArray();
            for (JsonObject r : all("regions", r -> s(r, "father").equals(f)))
                a.add(o("id", n(r, "code"), "name", s(r, "name"), "code", s(r, "code"), "father", f));
            return a;
        };
        on("/web/getProvince", regions);
        on("/web/getCity", regions);
        on("/web/getArea", regions);
        on("/web/getAllCity", (p, c) -> {
            JsonArray a = new JsonArray();
            for (JsonObject r : all("regions", r -> !s(r, "father").equals("0") && find("regions", "code", s(r, "father")) != null
                    && s(find("regions", "code", s(r, "father")), "father").equals("0")))
                a.add(o("id", n(r, "code"), "name", s(r, "name"), "code", s(r, "code"), "father", s(r, "father")));
            return a;
        });
        // --- messages
        my("/queryOrderMsg/querySysOrderMsg", (p, c) -> page(mine("orderMsgs", c), p, true));
        my("/queryOrderMsg/querySysOrderMsgDetail", (p, c) -> {
            JsonObject m = mineById("orderMsgs", c, "id", s(p, "id"));
            if (m == null) return no("消息不存在");
            m.addProperty("state", "1");
            m.addProperty("stateDataName", "已读");
            return m;
        });
        // --- wallet
        my("/customerPrice/queryCustBalanceDetails", (p, c) -> page(mine("balanceLog", c), p, true));
        my("/customerRecharge/queryRecharges", (p, c) -> page(mine("recharges", c), p, true));
        my("/customerRecharge/recharge", (p, c) -> {
            double m = d(p, "money");
            int t = n(p, "type");
            if (m <= 0) return no("请输入正确的充值金额");
            if (t != 1 && t != 2) return no("请选择支付方式");
            JsonObject r = add("recharges", c, o("money", "" + r2(m), "type", "" + t, "typeName", t == 1 ? "微信" : "支付宝",
                    "state", "待支付", "addtime", now("yyyy-MM-dd HH:mm:ss")));
            return payParams(ok(r), t, "CZ" + now("yyyyMMdd") + s(r, "id"), r2(m));
        });
        my("/customerWithdrawal/queryCustomerWithdrawal", (p, c) -> page(mine("withdrawals", c), p, true));
        my("/customerWithdrawal/addCustomerWithdrawal", (p, c) -> {
            double m = d(p, "money");
            String tel = s(p, "mobileNumber").isEmpty() ? s(c, "mobileNumber") : s(p, "mobileNumber");
            if (m <= 0) return no("请输入正确的提现金额");
            if (s(p, "account").isEmpty()) return no("请选择银行卡");
            if (!codeOk(tel, s(p, "smsCode"))) return no("验证码错误");
            if (m > d(c, "balance")) return no("余额不足");
            balance(c, -m, "3", "提现", "提现到" + s(p, "account"));
            return ok(add("withdrawals", c, o("money", "" + r2(m), "account", s(p, "account"), "state", "审核中",
                    "addtime", now("yyyy-MM-dd HH:mm:ss"))), "retMsg", "提现申请成功");
        });
        my("/customerBrank/queryCustomerBrank", (p, c) -> page(mine("cards", c), p, false));
        my("/customerBrank/addCustomerBrank", (p, c) -> {
            String miss = missing(p, "cardholder", "brankCard", "belongBrank", "mobileNumber");
            if (miss != null) return no("请填写完整的银行卡信息");
            if (!codeOk(s(p, "mobileNumber"), s(p, "code"))) return no("验证码错误");
            if (n(p, "isDefault") == 1) for (JsonObject e : mine("cards", c)) e.addProperty("isDefault", 0);
            JsonObject card = copy(p, "cardholder", "brankCard", "belongBrank", "openBrankAddress", "mobileNumber");
            card.addProperty("id", "" + nextId("cards"));
            card.addProperty("isDefault", n(p, "isDefault"));
            card.addProperty("createTime", now("yyyy-MM-dd HH:mm:ss"));
            return ok(add("cards", c, card), "retMsg", "添加银行卡成功");
        });
        my("/customerBrank/delCustomerBrank", (p, c) -> arr("cards").remove(mineById("cards", c, "id", s(p, "id")))
                ? env(200, 1, "删除成功") : no("银行卡不存在"));
        // --- addresses
        my("/customerAddress/queryCustomerAddress", (p, c) -> page(mine("addresses", c), p, false));
        Route saveAddress = (p, c) -> {
            JsonObject a = p.has("id") ? mineById("addresses", c, "id", s(p, "id")) : new JsonObject();
            if (a == null) return no("地址不存在");
            JsonObject m = a.deepCopy();
            for (String k : new String[]{"name", "tel", "province", "city", "area", "address"}) if (p.has(k)) m.addProperty(k, s(p, k));
            if (missing(m, "province", "city", "address") != null) return no("请填写完整的地址");
            for (String k : m.keySet()) a.add(k, m.get(k));
            if (n(p, "isDefault") == 1) for (JsonObject e : mine("addresses", c)) e.addProperty("isDefault", 0);
            if (p.has("isDefault") || !a.has("isDefault")) a.addProperty("isDefault", mine("addresses", c).isEmpty() ? 1 : n(p, "isDefault"));
            if (!a.has("id")) add("addresses", c, a);
            return ok(a, "retMsg", "保存成功");
        };
        my("/customerAddress/addCustomerAddress", (p, c) -> { p.remove("id"); return saveAddress.run(p, c); });
        my("/customerAddress/updateCustomerAddress", (p, c) -> p.has("id") ? saveAddress.run(p, c) : no("缺少地址id"));
        my("/customerAddress/delCustomerAddress", (p, c) -> arr("addresses").remove(mineById("addresses", c, "id", s(p, "id")))
                ? env(200, 1, "删除成功") : no("地址不存在"));
        // --- appliances
        my("/queryTCustomerAppliance", (p, c) -> {
            JsonObject r = page(mine("appliances", c), p, true);
            JsonArray a = new JsonArray();
            for (JsonElement e : r.getAsJsonArray("data")) a.add(appliance(e.getAsJsonObject()));
            r.add("data", a);
            return r;
        });
        my("/insertAppliance", (p, c) -> {
            if (missing(p, "categoryId", "brandId", "productId") != null) return no("请选择品类、品牌和型号");
            JsonObject a = copy(p, "categoryId", "brandId", "productId", "pic");
            a.addProperty("productDate", s(p, "productDate"));
            a.addProperty("sellTime", s(p, "sellTime").isEmpty() ? now("yyyy-MM-dd") : s(p, "sellTime"));
            a.addProperty("installDate", s(p, "installDate").isEmpty() ? now("yyyy-MM-dd") : s(p, "installDate"));
            return ok(add("appliances", c, a), "retMsg", "添加家电成功");
        });
        my("/deleteTCustomerAppliance", (p, c) -> arr("appliances").remove(mineById("appliances", c, "id", s(p, "id")))
                ? env(200, 1, "删除成功") : no("家电不存在"));
        my("/web/tCustomerApplianceDetail", (p, c) -> {
            JsonObject a = mineById("appliances", c, "id", s(p, "id"));
            if (a == null) return no("家电不存在");
            JsonArray pics = new JsonArray();
            for (String u : s(a, "pic").split(",")) if (!u.isEmpty()) pics.add(o("url", u));
            return ok(appliance(a), "appliancePic", pics);
        });
        my("/web/queryAppliancesServiceDetails", (p, c) -> {
            JsonObject o = order(p, c);
            if (o == null) return no("订单不存在");
            JsonArray h = new JsonArray(), w = new JsonArray();
            JsonObject e = o.has("customerEvaluation") ? o.getAsJsonObject("customerEvaluation") : new JsonObject();
            int i = 0;
            for (JsonElement t : o.getAsJsonArray("track"))
                h.add(o("id", ++i, "serviceEvalLevel", n(e, "worker_service_quality"), "servicePriceLevel", n(e, "charge_satisfaction"), "content", s(t, "content"), "orderNumber",
                        s(o, "orderNumber"), "spaceUnit", "", "spaceTime", s(t, "createTime"), "title", s(t, "title")));
            String wz = name("workers", s(o, "workerId"), "coordinate");
            if (!wz.isEmpty()) w.add(o("id", 1, "trackId", 1, "coordinate", wz));
            JsonObject data = o("order_number", s(o, "orderNumber"), "order_address_coordinate", s(o, "coordinate"),
                    "worker_address_coordinate", wz, "id", 1);
            return ok(data, "OrderTrackHistory", h, "WorkerTrack", w);
        });
        Route history = (p, c) -> page(all("orders", o -> s(o, "customerId").equals(s(c, "id"))
                && (s(p, "categoryId").isEmpty() || s(p, "categoryId").equals(s(o, "categoryId")))
                && (s(p, "brandId").isEmpty() || s(p, "brandId").equals(s(o, "brandId")))
                && (s(p, "productId").isEmpty() || s(p, "productId").equals(s(o, "productId")))
                && (s(p, "orderNumber").isEmpty() || s(p, "orderNumber").equals(s(o, "orderNumber"))))
                .stream().map(this::orderInfo).toList(), p, true);
        // --- pre-purchased services
        my("/preService/queryServicePriceSingle", (p, c) -> page(all("purchases",
                e -> s(e, "customerId").equals(s(c, "id")) && s(e, "serviceStatus").equals("1")), p, true));
        my("/preService/queryServicePricePackage", (p, c) -> {
            JsonObject r = page(all("purchases", e -> s(e, "customerId").equals(s(c, "id")) && s(e, "serviceStatus").equals("2")), p, true);
            for (JsonElement e : r.getAsJsonArray("data")) {
                JsonObject sv = find("sellers", "id", s(e, "serviceId"));
                e.getAsJsonObject().add("singleNameList", sv != null && sv.has("singleNameList") ? sv.get("singleNameList") : new JsonArray());
            }
            return r;
        });
        my("/preService/refundApplication", (p, c) -> {
            JsonObject b = mineById("purchases", c, "buyCode", s(p, "buyCode"));
            if (b == null) return no("预购服务不存在");
            if (n(b, "isUsed") != 1) return no("该服务" + s(b, "usedName") + "，不能退款");
            b.addProperty("isUsed", 2);
            b.addProperty("usedName", "退款中");
            b.addProperty("backReseaon", s(p, "backReseaon"));
            return env(200, 1, "申请退款成功");
        });
        // --- stewards of the order's provider
        my("/customer/queryCustom", (p, c) -> {
            JsonObject o = order(p, c);
            if (o == null) return no("订单不存在");
            String pid = s(o, "providerId");
            JsonObject r = page(all("workers", w -> s(w, "providerId").equals(pid)), p, false);
            for (JsonElement w : r.getAsJsonArray("data")) {
                w.getAsJsonObject().addProperty("phone", s(w, "tel"));
                w.getAsJsonObject().addProperty("headImg", s(w, "headPic"));
            }
            r.add("provider", find("providers", "id", pid));
            return r;
        });
        // --- orders
        my("/tOrder/saveOrder", (p, c) -> {
            if (missing(p, "customerName", "customerTel", "customerAddress") != null) return no("请填写联系人、电话和地址");
            if (s(p, "bespeakTime").isEmpty()) return no("请选择预约时间");
            JsonObject o = newOrder(p, c, nameOfType(s(p, "serverType")), "2");
            track(o, "已提交", "等待服务商受理");
            return ok(orderInfo(o), "retMsg", "预约成功", "orderNumber", s(o, "orderNumber"));
        });
        my("/tOrder/savePreOrder", (p, c) -> {
            JsonObject sv = find("sellers", "id", s(p, "adServiceId"));
            int t = n(p, "payType");
            if (sv == null) return no("服务不存在");
            if (missing(p, "customerName", "customerTel", "customerAddress") != null) return no("请填写联系人、电话和地址");
            if (s(p, "bespeakTime").isEmpty()) return no("请选择预约时间");
            double price = d(sv, "price");
            if (t == 4 && price > 0) return no("该服务需要付款");
            if (t == 3 && price > d(c, "balance")) return no("余额不足");
            if (t < 1 || t > 4) return no("请选择支付方式");
            p.addProperty("categoryId", s(sv, "categoryId"));
            JsonObject o = newOrder(p, c, nameOfType(s(sv, "partsType")), t <= 2 ? "0" : "2");
            o.addProperty("adServiceId", s(sv, "id"));
            o.addProperty("orderPrePrice", price);
            o.addProperty("orderPayPrice", t <= 2 ? price : 0);
            o.getAsJsonArray("preServiecInfo").add(o("name", s(sv, "name"), "prePrice", price));
            if (t <= 2) {
                track(o, "已提交", "等待付款");
                return payParams(ok(orderInfo(o), "orderNumber", s(o, "orderNumber")), t, s(o, "orderNumber"), price);
            }
            paid(o, c, t == 3 ? price : 0);
            return ok(orderInfo(o), "orderNumber", s(o, "orderNumber"), "money", "" + price, "services", "balance", "prepayId", "",
                    "retMsg", "预约成功");
        });
        my("/tOrder/customerPay", (p, c) -> {
            JsonObject o = order(p, c);
            int t = n(p, "type");
            if (o == null) return no("订单不存在");
            if (!List.of("0", "15", "16").contains(s(o, "state"))) return no("该订单无需支付");
            double m = d(o, "orderPayPrice");
            if (t == 3 && m > d(c, "balance")) return no("余额不足");
            if (t == 4 && m > 0) return no("该订单需要付款");
            if (t < 1 || t > 4) return no("请选择支付方式");
            if (t <= 2) return payParams(ok(orderInfo(o)), t, s(o, "orderNumber"), m);
            paid(o, c, t == 3 ? m : 0);
            return ok(orderInfo(o), "money", "" + m, "services", "balance", "prepayId", "", "retMsg", "支付成功");
        });
        my("/tOrder/quertOrderList", history);
        my("/tOrder/queryOrderInfo", (p, c) -> {
            JsonObject o = order(p, c);
            if (o == null) return no("订单不存在");
            JsonObject r = ok(null, "orderInfo", orderInfo(o), "customerInformation",
                    o("customerUrl1", s(o, "images"), "customerUrl2", s(o, "videos"), "customerUrl3", s(o, "voices")),
                    "providerInfo", find("providers", "id", s(o, "providerId")), "appliancesFiles", new JsonArray());
            for (String u : s(o, "images").split(",")) if (!u.isEmpty()) r.getAsJsonArray("appliancesFiles").add(o("url", u, "appliancesyUrl", u));
            JsonObject w = find("workers", "id", s(o, "workerId"));
            if (w != null) r.add("workerInfo", w);
            for (String k : new String[]{"preServiecInfo", "serviceInfo", "orderParts", "customerEvaluation"}) if (o.has(k)) r.add(k, o.get(k));
            for (String k : new String[]{"orderPayPrice", "orderSalePrice", "orderPrePrice", "orderPartsPrice"}) r.addProperty(k, d(o, k));
            r.addProperty("orderTotalPrice", d(o, "orderSalePrice") + d(o, "orderPartsPrice") + d(o, "orderPrePrice"));
            return r;
        });
        my("/tOrder/cancelOrder", (p, c) -> {
            JsonObject o = order(p, c);
            if (o == null) return no("订单不存在");
            if (!List.of("0", "2", "3", "4", "5", "6", "7", "8", "11", "14").contains(s(o, "state"))) return no("该订单不能取消");
            o.addProperty("state", "19");
            if (d(o, "paidBalance") > 0) balance(c, d(o, "paidBalance"), "4", "退款", "订单" + s(o, "orderNumber") + "取消退款");
            for (JsonObject b : all("purchases", b -> s(b, "orderNumber").equals(s(o, "orderNumber")))) {
                b.addProperty("isUsed", 2);
                b.addProperty("usedName", "已退款");
            }
            track(o, "已取消", "您已取消服务");
            return env(200, 1, "取消服务成功");
        });
        my("/tCustomerEvaluation/addEvaluation", (p, c) -> {
            JsonObject o = order(p, c);
            if (o == null) return no("订单不存在");
            if (!s(o, "state").equals("18")) return no("该订单不能评价");
            if (n(p, "workerServiceQuality") < 1 || n(p, "chargeSatisfaction") < 1) return no("请为服务打分");
            o.add("customerEvaluation", o("charge_satisfaction", n(p, "chargeSatisfaction"), "worker_service_quality",
                    n(p, "workerServiceQuality"), "evaluation_content", s(p, "evaluationContent")));
            o.addProperty("state", "17");
            track(o, "已评价", s(p, "evaluationContent"));
            return env(200, 1, "评价成功");
        });
        my("/tOrder/orderTrack", (p, c) -> {
            JsonObject o = order(p, c);
            if (o == null) return no("订单不存在");
            JsonArray ot = new JsonArray(), at = new JsonArray();
            int i = 0;
            for (JsonElement t : o.getAsJsonArray("track"))
                ot.add(o("id", ++i, "createTime", s(t, "createTime"), "priceEval", "", "content", s(t, "content"), "serviceEval", "",
                        "orderNumber", s(o, "orderNumber"), "spaceUnit", "", "spaceTime", s(t, "createTime"), "title", s(t, "title")));
            String wz = name("workers", s(o, "workerId"), "coordinate");
            if (!wz.isEmpty()) at.add(o("createTime", now("yyyy-MM-dd HH:mm:ss"), "id", 1, "trackId", 1, "zb", wz));
            return ok(null, "otList", ot, "atList", at, "workerTrack", o("id", 1, "orderNumber", s(o, "orderNumber"),
                    "orderZB", s(o, "coordinate"), "workerZB", wz));
        });
    }

    String nameOfType(String key) {
        JsonObject t = find("servTypes", "dataKey", key);
        return t == null ? "" : s(t, "dataName");
    }

    /** Marks an order paid; a balance payment deducts; a pre-purchase becomes a purchase record. */
    void paid(JsonObject o, JsonObject c, double fromBalance) {
        if (fromBalance > 0) {
            balance(c, -fromBalance, "2", "消费", "订单" + s(o, "orderNumber"));
            o.addProperty("paidBalance", d(o, "paidBalance") + fromBalance);
        }
        boolean pre = !List.of("15", "16").contains(s(o, "state"));
        o.addProperty("state", pre ? "2" : "18");
        o.addProperty("orderPayPrice", 0);
        JsonObject sv = find("sellers", "id", s(o, "adServiceId"));
        if (pre && sv != null)
            add("purchases", c, o("buyCode", "YG" + s(o, "orderNumber").substring(2), "serviceId", s(sv, "id"), "name", s(sv, "name"),
                    "buyPrice", s(sv, "price"), "buyDate", now("yyyy-MM-dd"), "isUsed", 0, "usedName", "已预约",
                    "serviceStatus", s(sv, "serviceStatus"), "orderNumber", s(o, "orderNumber")));
        track(o, "已支付", fromBalance > 0 ? "余额支付" + fromBalance + "元" : "支付完成");
    }
}
