package server;

// Plain stand-in for the app's backend, not the real service. It answers every endpoint of
// UrlConstants from data.json beside this file plus what earlier requests stored in memory.

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Charset U8 = StandardCharsets.UTF_8, L1 = StandardCharsets.ISO_8859_1;
    static final Object LOCK = new Object();
    static final Map<String, Api> API = new HashMap<>();
    static final Map<String, String> sessions = new HashMap<>(), codes = new HashMap<>();
    static final Map<String, byte[]> uploads = new HashMap<>();
    static final Random RND = new Random();
    static File dir = new File(System.getProperty("server.dir", "stubs/server"));
    static HttpServer http;
    static JsonObject db;
    static int seq;

    interface Api { JsonElement run(Req r) throws Exception; }

    static class Fail extends Exception {
        final String code;
        Fail(String msg) { this("0001", msg); }
        Fail(String code, String msg) { super(msg); this.code = code; }
    }

    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        JsonObject user;
        String sid;
        String get(String k) { String v = p.get(k); return v == null || v.equals("null") ? "" : v.trim(); }
        int num(String k) throws Fail {
            try { return get(k).isEmpty() ? 0 : Integer.parseInt(get(k)); } catch (NumberFormatException e) { throw new Fail(k + "格式不正确"); }
        }
        JsonObject user() throws Fail { if (user == null) throw new Fail("1008", "登录已失效，请重新登录"); return user; }
        String uid() throws Fail { return s(user(), "guserId"); }
    }

    /** Starts on 127.0.0.1:port (0 picks a free port) and returns the port; a second call does nothing.
     *  The data is loaded at the first start only, so a restart after stop() keeps it. */
    public static synchronized int start(int port) throws IOException {
        if (http == null) {
            synchronized (LOCK) { if (db == null) load(); }
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            http.createContext("/", StubServer::handle);
            http.start();
            System.out.println("[server] http://127.0.0.1:" + http.getAddress().getPort() + " data " + dir);
        }
        return http.getAddress().getPort();
    }

    public static synchronized void stop() { if (http != null) { http.stop(0); http = null; } }

    /** The last verification code made for a phone (there is no SMS gateway). */
    public static String lastCode(String phone) { synchronized (LOCK) { return codes.get(phone); } }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 12001);
        Thread.currentThread().join();
    }

    static void load() throws IOException {
        db = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), U8)).getAsJsonObject();
        sessions.clear(); codes.clear(); uploads.clear();
        seq = 20000;
        for (JsonObject i : list("issues")) {
            int next = 10000001;
            for (JsonObject a : acts(s(i, "issueId"), null)) next = codes(a, next);
            draw(i);
        }
    }

    // ---------------------------------------------------------------- http
    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json;charset=UTF-8";
        byte[] out = null;
        int status = 200;
        synchronized (LOCK) {
            Req r = new Req();
            JsonObject env = null;
            try {
                parse(ex, r);
                if (path.startsWith("/userRest/alipay/callback/")) {
                    type = "text/plain;charset=UTF-8";
                    out = notify(r, path.contains("Yyg")).getBytes(U8);
                } else if (path.startsWith("/userRest/weixin/callback/")) {
                    type = "text/plain;charset=UTF-8";
                    out = wxNotify(r).getBytes(U8);
                } else if (!path.startsWith("/userRest/client/")) {
                    String rel = path.startsWith("/userRest/") ? path.substring(10) : "";
                    File f = new File(dir, rel);
                    out = uploads.get(rel);
                    if (out == null && rel.startsWith("img/") && !rel.contains("..") && f.isFile()) out = Files.readAllBytes(f.toPath());
                    if (out == null) { status = 404; out = new byte[0]; }
                    type = rel.endsWith(".png") ? "image/png" : "image/jpeg";
                } else {
                    Api api = API.get(path.substring(17).replace(".do", "") + "." + r.get("method"));
                    if (api == null) throw new Fail("404", "接口不存在");
                    r.sid = ex.getRequestHeaders().getFirst("sessionId");
                    String uid = r.sid == null ? null : sessions.get(r.sid);
                    r.user = uid == null ? null : find("users", "guserId", uid);
                    JsonElement data = api.run(r);
                    env = obj("success", "true", "errCode", "", "errMsg", "", "data", data == null ? new JsonObject() : data);
                }
            } catch (Fail f) {
                env = obj("success", "false", "errCode", f.code, "errMsg", f.getMessage(), "data", new JsonObject());
            } catch (Exception e) {
                e.printStackTrace();
                env = obj("success", "false", "errCode", "500", "errMsg", "服务器错误: " + e, "data", new JsonObject());
            }
            if (out == null) out = GSON.toJson(env).getBytes(U8);
        }
        send(ex, status, type, out);
    }

    static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    static void parse(HttpExchange ex, Req r) throws IOException {
        form(ex.getRequestURI().getRawQuery(), r);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) { byte[] b = new byte[8192]; for (int n; (n = in.read(b)) > 0; ) bo.write(b, 0, n); }
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
        if (ct != null && ct.startsWith("multipart/") && m.find()) {
            for (String part : new String(bo.toByteArray(), L1).split(Pattern.quote("--" + m.group(1)))) {
                int h = part.indexOf("\r\n\r\n");
                String name = h < 0 ? null : attr(part.substring(0, h), "name");
                if (name == null) continue;
                String v = part.substring(h + 4);
                byte[] b = (v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v).getBytes(L1);
                if (attr(part.substring(0, h), "filename") != null) r.files.put(name, b); else r.p.put(name, new String(b, U8));
            }
        } else form(new String(bo.toByteArray(), U8), r);
    }

    static String attr(String head, String k) {
        Matcher m = Pattern.compile("[; ]" + k + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static void form(String s, Req r) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) r.p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** Alipay-style payment notice (notify_url1 / notify_url2): out_trade_no paid. */
    static String notify(Req r, boolean yyg) {
        String id = r.get("out_trade_no").isEmpty() ? r.get("orderId") : r.get("out_trade_no"), st = r.get("trade_status");
        JsonObject o = find(yyg ? "actOrders" : "orders", "orderId", id);
        if (o == null || !(st.isEmpty() || st.equals("TRADE_SUCCESS") || st.equals("TRADE_FINISHED"))) return "fail";
        if ("0".equals(s(o, "orderStatus"))) o.addProperty("orderStatus", "1");
        return "success";
    }

    /** WeChat-style payment notice: the order that was given prepayid is paid. */
    static String wxNotify(Req r) {
        // WeChat Pay sends its result notice as a signed XML body (in its newer API, encrypted
        // JSON) that names out_trade_no, not the prepay id, and it expects a structured reply.
        // This handler instead takes the form fields prepayid and result_code, as PayService sends
        // them, and answers with plain SUCCESS or FAIL.
        String id = r.get("prepayid");
        JsonObject o = find("orders", "prepayid", id);
        if (o == null) o = find("actOrders", "prepayid", id);
        if (id.isEmpty() || o == null || !r.get("result_code").equals("SUCCESS")) return "FAIL";
        if ("0".equals(s(o, "orderStatus"))) o.addProperty("orderStatus", "1");
        return "SUCCESS";
    }

    // ---------------------------------------------------------------- json helpers
    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int n(JsonObject o, String k) { String v = s(o, k); return v.isEmpty() ? 0 : Integer.parseInt(v); }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v == null ? JsonNull.INSTANCE
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static JsonObject put(JsonObject o, Object... kv) { for (Map.Entry<String, JsonElement> e : obj(kv).entrySet()) o.add(e.getKey(), e.getValue()); return o; }

    static List<JsonObject> objs(JsonObject o, String k) {
        List<JsonObject> l = new ArrayList<>();
        if (o != null && o.has(k) && o.get(k).isJsonArray()) for (JsonElement e : o.getAsJsonArray(k)) l.add(e.getAsJsonObject());
        return l;
    }

    static List<JsonObject> list(String k) { return objs(db, k); }

    static void add(String k, JsonObject o) { if (!db.has(k)) db.add(k, new JsonArray()); db.getAsJsonArray(k).add(o); }

    static void remove(String k, Predicate<JsonObject> p) {
        for (Iterator<JsonElement> it = db.getAsJsonArray(k).iterator(); it.hasNext(); ) if (p.test(it.next().getAsJsonObject())) it.remove();
    }

    static JsonObject find(String k, String f, String v) { for (JsonObject o : list(k)) if (s(o, f).equals(v)) return o; return null; }

    static JsonArray arr(List<JsonObject> l) { JsonArray a = new JsonArray(); for (JsonObject o : l) a.add(o); return a; }

    static List<JsonObject> newest(List<JsonObject> l) {
        Collections.reverse(l);
        l.sort((a, b) -> s(b, "createTime").compareTo(s(a, "createTime")));
        return l;
    }

    /** One page of rows under key; hasMore is "0" while more pages follow. */
    static JsonObject page(Req r, List<JsonObject> rows, String key) throws Fail {
        int size = r.num("pageSize") > 0 ? r.num("pageSize") : 10, num = Math.max(1, r.num("pageNum"));
        int from = Math.min(rows.size(), (num - 1) * size), to = Math.min(rows.size(), from + size);
        return obj("hasMore", to < rows.size() ? "0" : "1", key, arr(rows.subList(from, to)));
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static String id(String prefix) { return prefix + (++seq); }

    // ---------------------------------------------------------------- catalogue helpers
    static String prefix(String area) { while (area.length() > 2 && area.endsWith("00")) area = area.substring(0, area.length() - 2); return area; }

    static boolean inArea(String areaId, String filter) { return filter.isEmpty() || areaId.startsWith(prefix(filter)); }

    static String sportName(String id) { return s(find("sports", "sportId", id), "sportName"); }

    static JsonObject cuser(String id) throws Fail {
        JsonObject c = find("cusers", "cuserId", id);
        if (c == null) throw new Fail("商家不存在");
        return c;
    }

    static int minPrice(JsonObject c) {
        int m = Integer.MAX_VALUE;
        for (JsonObject x : objs(c, "venue".equals(s(c, "cuserType")) ? "courts" : "sports")) m = Math.min(m, n(x, x.has("prices") ? "prices" : "sportPrices"));
        return m == Integer.MAX_VALUE ? 0 : m;
    }

    static boolean hasSport(JsonObject c, String sportId) {
        for (JsonObject x : objs(c, "venue".equals(s(c, "cuserType")) ? "courts" : "sports")) if (s(x, "sportId").equals(sportId)) return true;
        return false;
    }

    /** A list row of a coach, partner or venue, its sport being the first (or the filtered) one. */
    static JsonObject row(JsonObject c, String sportId) {
        JsonObject o = new JsonObject(), sp = null;
        for (Map.Entry<String, JsonElement> e : c.entrySet()) if (e.getValue().isJsonPrimitive()) o.add(e.getKey(), e.getValue());
        for (JsonObject x : objs(c, "sports")) if (sp == null && (sportId.isEmpty() || s(x, "sportId").equals(sportId))) sp = x;
        JsonElement cert = c.get("certiFicate");
        try {
            o.addProperty("certiFicate", cert == null || !cert.isJsonArray() ? s(c, "certiFicate")
                    : cert.getAsJsonArray().size() == 0 ? "" : URLEncoder.encode(cert.toString(), "UTF-8"));
        } catch (IOException e) { throw new RuntimeException(e); }
        return put(o, "cuserIsableGp", objs(c, "gps").isEmpty() ? "0" : "1", "minPrice", String.valueOf(minPrice(c)),
                "areaName", s(find("areas", "areaId", s(c, "areaId")), "areaName"),
                "sportId", s(sp, "sportId"), "sportName", sp == null ? s(c, "selFcefiro") : sportName(s(sp, "sportId")), "userSprotId", s(sp, "userSprotId"));
    }

    /** The cuser block of the order detail screens. */
    static JsonObject cuserInfo(JsonObject c) {
        return obj("cuserId", s(c, "cuserId"), "name", s(c, "cuserName"), "avatar", s(c, "cuserAvatar"), "isProposed", s(c, "cuserIsProposed"),
                "sex", s(c, "cuserSex"), "age", s(c, "cuserAge"), "height", s(c, "cuserHeight"), "weight", s(c, "cuserWeight"),
                "selfStyles", s(c, "selFcefiro"), "desc", s(c, "cuserDesc"));
    }

    /** Finds {owner, item} whose array key holds an item with field == id. */
    static JsonObject[] part(String key, String field, String id, String msg) throws Fail {
        for (JsonObject c : list("cusers")) for (JsonObject x : objs(c, key)) if (s(x, field).equals(id)) return new JsonObject[]{c, x};
        throw new Fail(msg);
    }

    static JsonObject event(String id) throws Fail {
        JsonObject e = find("events", "eventsId", id);
        if (e == null) throw new Fail("赛事不存在");
        return e;
    }

    static String[] slots(String times) throws Fail {
        List<String> l = new ArrayList<>();
        for (String t : times.split("\\|")) {
            if (t.trim().isEmpty()) continue;
            if (!t.trim().matches("\\d+") || Integer.parseInt(t.trim()) < 1 || Integer.parseInt(t.trim()) > 13) throw new Fail("时间段不正确");
            l.add(t.trim());
        }
        if (l.isEmpty()) throw new Fail("请选择时间");
        return l.toArray(new String[0]);
    }

    static boolean held(JsonObject o) { return !"3".equals(s(o, "orderStatus")) && !s(o, "date").isEmpty(); }

    static void free(String field, String id, String date, String[] t) throws Fail {
        for (JsonObject o : list("orders"))
            if (held(o) && s(o, field).equals(id) && s(o, "date").equals(date))
                for (String x : s(o, "times").split("\\|")) if (Arrays.asList(t).contains(x)) throw new Fail("所选时段已被预约");
    }

    // ---------------------------------------------------------------- users, points, orders
    static JsonObject userJson(JsonObject u, String sid) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        o.remove("tp");
        put(o, "totalIntegralNum", String.valueOf(points(s(u, "guserId"))));
        if (sid != null) o.addProperty("sessionId", sid);
        return o;
    }

    static String login(JsonObject u) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, s(u, "guserId"));
        return sid;
    }

    static String mobile(Req r) throws Fail {
        if (!r.get("mobile").matches("1\\d{10}")) throw new Fail("请输入正确的手机号码");
        return r.get("mobile");
    }

    static void checkCode(Req r, String m) throws Fail { if (r.get("code").isEmpty() || !r.get("code").equals(codes.get(m))) throw new Fail("验证码错误"); }

    static JsonObject newUser(String m) {
        JsonObject u = obj("guserId", id(""), "mobile", m, "password", "", "name", "", "avatar", "", "sex", "", "age", "",
                "detailAddr", "", "areaId", "", "orientSports", "", "tp", new JsonArray(), "createTime", now());
        add("users", u);
        return u;
    }

    static int points(String uid) { int t = 0; for (JsonObject i : list("integrals")) if (s(i, "guserId").equals(uid)) t += n(i, "integralNum"); return t; }

    static int integral(Req r) throws Fail {
        int i = r.num("integral");
        if (i < 0 || i > points(r.uid())) throw new Fail("积分不足");
        return i;
    }

    /** Fee in fen: the stored price less ten points a yuan, never below zero. */
    static String fee(int total, int integral) { return String.valueOf(Math.max(0, total - integral * 10)); }

    static JsonObject newOrder(Req r, String cuserId, String cuserType, String avatar, String specType, String specId, int total, String orderType) throws Fail {
        int i = integral(r);
        String type = r.get("orderType").isEmpty() ? orderType : r.get("orderType");
        JsonObject o = obj("orderId", id("O"), "guserId", r.uid(), "specType", specType, "specId", specId, "cuserId", cuserId, "cuserType", cuserType,
                "orderType", type, "payTotal", fee(total, i), "integral", String.valueOf(i), "orderStatus", "0",
                "payCode", String.format("%08d", RND.nextInt(100000000)), "createTime", now(),
                "avator", r.get("avator").isEmpty() ? avatar : r.get("avator"), "name", r.get("name"), "mobile", r.get("mobile"));
        if (i > 0) add("integrals", obj("integralId", ++seq, "guserId", r.uid(), "integralNum", -i, "integralOrginDesc", type + "积分抵扣",
                "integralType", "2", "version", 1, "createTime", s(o, "createTime")));
        add("orders", o);
        return o;
    }

    static JsonObject created(JsonObject o, String detail) {
        JsonObject res = obj("integral", s(o, "integral"), "order", o.deepCopy());
        if (detail != null) res.add(detail, obj("date", s(o, "date"), "times", s(o, "times")));
        return obj("result", res);
    }

    static JsonObject myOrder(Req r) throws Fail {
        JsonObject o = find("orders", "orderId", r.get("orderId"));
        if (o == null || !s(o, "guserId").equals(r.uid())) throw new Fail("订单不存在");
        return o;
    }

    static JsonObject status(Req r, String to, String... from) throws Fail {
        JsonObject o = myOrder(r);
        if (!Arrays.asList(from).contains(s(o, "orderStatus"))) throw new Fail("订单当前状态不能执行此操作");
        o.addProperty("orderStatus", to);
        return o;
    }

    /** Order detail: the order's own fields, plus order and cuser blocks. */
    static JsonObject detail(JsonObject o) {
        JsonObject d = o.deepCopy();
        d.add("order", o.deepCopy());
        JsonObject c = find("cusers", "cuserId", s(o, "cuserId"));
        if (c != null) d.add("cuser", cuserInfo(c));
        return d;
    }

    static JsonObject prepay(JsonObject o) throws Fail {
        if (!"0".equals(s(o, "orderStatus"))) throw new Fail("订单已支付");
        JsonObject pay = db.getAsJsonObject("pay");
        o.addProperty("prepayid", "wx" + s(o, "orderId") + System.currentTimeMillis());
        return obj("appid", s(pay, "appid"), "partnerid", s(pay, "partnerid"), "prepayid", s(o, "prepayid"),
                "noncestr", UUID.randomUUID().toString().replace("-", "").substring(0, 16), "packageValue", "Sign=WXPay");
    }

    // ---------------------------------------------------------------- one-yuan snatch helpers
    static List<JsonObject> acts(String issueId, String uid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : list("actOrders")) if (s(a, "issueId").equals(issueId) && (uid == null || s(a, "guserId").equals(uid))) l.add(a);
        return l;
    }

    static int bought(String issueId, String uid) { int t = 0; for (JsonObject a : acts(issueId, uid)) t += n(a, "purNum"); return t; }

    /** Gives an act order its purNum codes from next on; returns the code after them. */
    static int codes(JsonObject a, int next) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n(a, "purNum"); k++) sb.append(k == 0 ? "" : "|").append(next++);
        if (s(a, "purCode").isEmpty()) a.addProperty("purCode", sb.toString());
        return next;
    }

    /** Once every share of an issue is bought, the winning code is the sum of the order times modulo the shares. */
    static void draw(JsonObject i) {
        String id = s(i, "issueId");
        if (!s(i, "winCode").isEmpty() || bought(id, null) < n(i, "purchaseNum")) return;
        long sum = 0;
        String last = "";
        for (JsonObject a : acts(id, null)) {
            sum += Long.parseLong(s(a, "createTime").replaceAll("\\D", ""));
            if (s(a, "createTime").compareTo(last) > 0) last = s(a, "createTime");
        }
        String code = String.valueOf(10000001 + sum % n(i, "purchaseNum"));
        for (JsonObject a : acts(id, null)) if (Arrays.asList(s(a, "purCode").split("\\|")).contains(code)) i.addProperty("wuserId", s(a, "guserId"));
        put(i, "winCode", code, "winTime", last, "lottoStatus", "1");
    }

    static JsonObject issue(String id) throws Fail {
        JsonObject i = find("issues", "issueId", id);
        if (i == null) throw new Fail("该期不存在");
        return i;
    }

    static JsonObject issueRow(JsonObject i) {
        JsonObject o = i.deepCopy();
        o.remove("issueSpec");
        return put(o, "purchasedNum", String.valueOf(bought(s(i, "issueId"), null)), "lottoStatus", s(i, "winCode").isEmpty() ? "0" : "1");
    }

    static JsonObject winner(JsonObject i) {
        JsonObject u = find("users", "guserId", s(i, "wuserId"));
        return put(issueRow(i), "userId", s(i, "wuserId"), "gUserName", s(u, "name"), "gUserAvatar", s(u, "avatar"), "username", s(u, "name"),
                "user", u == null ? null : obj("gUserName", s(u, "name"), "gUserAvatar", s(u, "avatar")),
                "winPurchaseNum", String.valueOf(bought(s(i, "issueId"), s(i, "wuserId"))));
    }

    /** The user's issues, open or drawn, with the shares the user holds. */
    static List<JsonObject> myIssues(Req r, boolean drawn) throws Fail {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject i : list("issues")) {
            int mine = bought(s(i, "issueId"), r.uid());
            if (mine > 0 && drawn != s(i, "winCode").isEmpty()) l.add(put(drawn ? winner(i) : issueRow(i), "indianaNum", String.valueOf(mine), "userId", r.uid()));
        }
        Collections.reverse(l);
        return l;
    }

    static void on(String key, Api api) { API.put(key, api); }

    // ---------------------------------------------------------------- endpoints
    static {
        // accounts
        on("guser.getcode", r -> {
            String m = mobile(r), t = r.get("type");
            JsonObject u = find("users", "mobile", m);
            if ("0".equals(t) && u != null && !s(u, "password").isEmpty()) throw new Fail("该手机号已注册");
            if ("1".equals(t) && u == null) throw new Fail("该手机号未注册");
            codes.put(m, String.format("%06d", RND.nextInt(1000000)));
            System.out.println("[server] 验证码 " + m + ": " + codes.get(m));
            return null;
        });
        on("guser.register", r -> {
            String m = mobile(r);
            checkCode(r, m);
            if (r.get("password").isEmpty()) throw new Fail("密码不能为空");
            JsonObject u = find("users", "mobile", m);
            if (u != null && !s(u, "password").isEmpty()) throw new Fail("该手机号已注册");
            u = u == null ? newUser(m) : u;
            u.addProperty("password", r.get("password").toLowerCase());
            return userJson(u, login(u));
        });
        on("guser.login", r -> {
            JsonObject u = find("users", "mobile", r.get("mobile").isEmpty() ? r.get("username") : r.get("mobile"));
            if (u == null || s(u, "password").isEmpty() || !s(u, "password").equalsIgnoreCase(r.get("password"))) throw new Fail("手机号或密码错误");
            return userJson(u, login(u));
        });
        on("guser.setpwd", r -> {
            String m = mobile(r);
            checkCode(r, m);
            JsonObject u = find("users", "mobile", m);
            if (u == null) throw new Fail("该手机号未注册");
            if (r.get("password").isEmpty()) throw new Fail("密码不能为空");
            u.addProperty("password", r.get("password").toLowerCase());
            return userJson(u, login(u));
        });
        on("guser.updatepwd", r -> {
            JsonObject u = r.user();
            if (!s(u, "password").equalsIgnoreCase(r.get("oriPassword"))) throw new Fail("原密码不正确");
            if (r.get("newPassword").isEmpty()) throw new Fail("密码不能为空");
            u.addProperty("password", r.get("newPassword").toLowerCase());
            return null;
        });
        on("guser.updateInfo", r -> {
            JsonObject u = r.user();
            for (String k : new String[]{"name", "sex", "age", "areaId", "detailAddr", "orientSports"}) if (r.p.containsKey(k)) u.addProperty(k, r.get(k));
            if (r.p.containsKey("sports")) u.addProperty("orientSports", r.get("sports"));
            if (!r.get("avatar").isEmpty()) u.addProperty("avatar", r.get("avatar"));
            return userJson(u, r.sid);
        });
        on("guser.logout", r -> { if (r.sid != null) sessions.remove(r.sid); return null; });
        on("guser.tpLogin", r -> {
            JsonObject u = find("users", "mobile", r.get("mobile"));
            if (u == null || s(u, "password").isEmpty()) throw new Fail("1009", "该手机号尚未注册");
            if (objs(u, "tp").isEmpty()) throw new Fail("该手机号未绑定第三方账号");
            return userJson(u, login(u));
        });
        on("commUser.bindPhoneNum", r -> {
            String m = mobile(r), openid = r.get("openid");
            checkCode(r, m);
            if (openid.isEmpty()) throw new Fail("第三方账号信息缺失");
            for (JsonObject u : list("users")) for (Iterator<JsonElement> it = u.getAsJsonArray("tp").iterator(); it.hasNext(); )
                if (s(it.next().getAsJsonObject(), "openid").equals(openid)) it.remove();
            JsonObject u = find("users", "mobile", m);
            (u == null ? newUser(m) : u).getAsJsonArray("tp").add(obj("type", r.get("type"), "openid", openid));
            return null;
        });
        on("commUser.findTplByOpenId", r -> {
            for (JsonObject u : list("users")) for (JsonObject t : objs(u, "tp"))
                if (s(t, "openid").equals(r.get("openid")) && (r.get("type").isEmpty() || s(t, "type").equals(r.get("type"))))
                    return obj("result", "true", "mobile", s(u, "mobile"));
            return obj("result", "false", "mobile", "");
        });
        on("file.avatorUpload", r -> {
            String uid = r.uid();
            byte[] f = r.files.containsKey("imgFile") ? r.files.get("imgFile") : r.files.isEmpty() ? null : r.files.values().iterator().next();
            if (f == null || f.length == 0) throw new Fail("请选择图片");
            String path = "upload/avatar" + uid + "_" + (++seq) + ".jpg";
            uploads.put(path, f);
            return obj("avatar", path);
        });
        on("advice.feedback", r -> {
            if (r.get("content").isEmpty()) throw new Fail("反馈内容不能为空");
            add("advices", obj("guserId", s(r.user, "guserId"), "content", r.get("content"), "createTime", now()));
            return null;
        });

        // dictionaries
        on("area.findListByCity", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : list("areas")) if (inArea(s(a, "areaId"), r.get("pId")) && !s(a, "areaId").equals(r.get("pId"))) l.add(a);
            return obj("list", arr(l));
        });
        on("sport.getList", r -> obj("list", db.get("sports")));
        on("banner.getList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject b : list("banners")) if (r.get("type").isEmpty() || s(b, "type").equals(r.get("type"))) l.add(b);
            return obj("list", arr(l));
        });

        // coaches, partners, venues
        on("commUser.findListByCoachUser", r -> {
            String type = r.get("cuserType"), sport = r.get("sportId"), id = r.get("cuserId");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : list("cusers"))
                if ((type.isEmpty() || s(c, "cuserType").equals(type)) && (id.isEmpty() || s(c, "cuserId").equals(id))
                        && inArea(s(c, "areaId"), r.get("areaIds")) && (sport.isEmpty() || hasSport(c, sport))) l.add(row(c, sport));
            int dir = "desc".equals(r.get("minPrice")) ? -1 : "asc".equals(r.get("minPrice")) ? 1 : 0;
            l.sort((a, b) -> dir * Integer.compare(n(a, "minPrice"), n(b, "minPrice")));
            return page(r, l, "recordList");
        });
        on("commUser.fuzzyListByCoachUser", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : list("cusers"))
                if ((r.get("cuserType").isEmpty() || s(c, "cuserType").equals(r.get("cuserType"))) && s(c, "cuserName").contains(r.get("cuserName"))) l.add(row(c, ""));
            return obj("hasMore", "1", "result", arr(l));
        });
        on("commUser.findListSerSportByUserId", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : objs(cuser(r.get("cuserId")), "sports"))
                l.add(obj("sportId", s(x, "sportId"), "sportName", sportName(s(x, "sportId")), "userSprotId", s(x, "userSprotId"), "sportPrices", s(x, "sportPrices")));
            return obj("result", arr(l));
        });
        on("commUser.findListAppoinAraeByUserId", r -> {
            JsonObject x = part("sports", "userSprotId", r.get("userSprotId"), "运动项目不存在")[1];
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement v : x.getAsJsonArray("venues")) l.add(obj("userSprotId", s(x, "userSprotId"), "venueName", v.getAsString()));
            return obj("result", arr(l));
        });
        on("commUser.findListCoachGpInfoByUserId", r -> obj("result", arr(objs(cuser(r.get("cuserId")), "gps"))));
        on("commUser.findCardInfoList", r -> page(r, objs(cuser(r.get("cuserId")), "cards"), "recordList"));
        on("court.getSportList", r -> {
            Map<String, JsonObject> m = new LinkedHashMap<>();
            for (JsonObject c : objs(cuser(r.get("cuserId")), "courts")) m.put(s(c, "sportId"), obj("sportId", s(c, "sportId"), "sportName", sportName(s(c, "sportId"))));
            return obj("list", arr(new ArrayList<>(m.values())));
        });
        on("court.listBySportId", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : objs(cuser(r.get("cuserId")), "courts")) if (s(c, "sportId").equals(r.get("sportId"))) l.add(c);
            return obj("list", arr(l));
        });
        on("time.getList", r -> {
            String id = r.get("cuserId"), type = r.get("cuserType");
            JsonArray l = new JsonArray();
            for (JsonObject o : list("orders"))
                if (held(o) && s(o, "venue".equals(type) ? "courtId" : "cuserId").equals(id))
                    for (String t : s(o, "times").split("\\|"))
                        l.add(obj("createTime", s(o, "createTime"), "date", s(o, "date"), "isAvailable", "0", "isTemplate", "0", "specId", id,
                                "specType", type, "timeId", t, "times", t, "version", "1"));
            return obj("currDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "list", l);
        });

        // comments and favourites
        on("comment.getList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : list("comments"))
                if (s(c, "cuserId").equals(r.get("cuserId"))) {
                    JsonObject u = find("users", "guserId", s(c, "guserId"));
                    l.add(obj("avatar", s(u, "avatar"), "name", s(u, "name"), "createTime", s(c, "createTime"), "content", s(c, "content")));
                }
            return page(r, newest(l), "recordList");
        });
        on("comment.comment", r -> {
            if (r.get("content").isEmpty()) throw new Fail("评价内容不能为空");
            JsonObject o = myOrder(r);
            status(r, "4", "venue_card".equals(s(o, "specType")) ? new String[]{"1", "2"} : new String[]{"2"});
            add("comments", obj("cuserId", s(o, "cuserId"), "guserId", r.uid(), "orderId", s(o, "orderId"), "content", r.get("content"), "createTime", now()));
            return null;
        });
        on("favorite.collect", r -> {
            String uid = r.uid(), id = r.get("id"), type = r.get("type");
            cuser(id);
            remove("favorites", f -> s(f, "guserId").equals(uid) && s(f, "type").equals(type) && s(f, "specId").equals(id));
            add("favorites", obj("guserId", uid, "type", type, "specId", id, "createTime", now()));
            return obj("result", "true");
        });
        on("favorite.removeFav", r -> {
            String uid = r.uid();
            remove("favorites", f -> s(f, "guserId").equals(uid) && s(f, "type").equals(r.get("favtype")) && s(f, "specId").equals(r.get("favSpecid")));
            return obj("result", "true");
        });
        on("favorite.isFav", r -> {
            for (JsonObject f : list("favorites"))
                if (s(f, "guserId").equals(r.uid()) && s(f, "type").equals(r.get("favtype")) && s(f, "specId").equals(r.get("favSpecid"))) return obj("result", "true");
            return obj("result", "false");
        });
        on("favorite.getList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject f : newest(list("favorites")))
                if (s(f, "guserId").equals(r.uid()) && s(f, "type").equals(r.get("type"))) {
                    JsonObject c = cuser(s(f, "specId")), o = row(c, "");
                    l.add("venue".equals(s(c, "cuserType")) ? put(o, "avator", s(c, "cuserAvatar"), "detailAddr", s(c, "cuserDesc"), "sports", s(c, "selFcefiro"))
                            : put(o, "avator", s(c, "cuserAvatar"), "age", s(c, "cuserAge"), "sex", s(c, "cuserSex"), "seniority", s(c, "cuserSeniority")));
                }
            return page(r, l, "list");
        });

        // points
        on("commUser.findIntegralByUserId", r -> obj("result", String.valueOf(points(r.uid()))));
        on("integral.getList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject i : list("integrals")) if (s(i, "guserId").equals(r.uid())) l.add(i);
            return obj("totalIntegralNum", String.valueOf(points(r.uid())), "list", arr(newest(l)));
        });

        // fees and orders: coach / partner
        on("commUser.doFeeCalCandP", r -> {
            JsonObject x = part("sports", "userSprotId", r.get("userSprotId"), "运动项目不存在")[1];
            return obj("result", obj("charge", fee(n(x, "sportPrices") * slots(r.get("times")).length, integral(r))));
        });
        on("commUser.doCoachOrParOrderCreate", r -> {
            JsonObject[] cx = part("sports", "userSprotId", r.get("userSprotId"), "运动项目不存在");
            String[] t = slots(r.get("times"));
            String type = s(cx[0], "cuserType");
            free("cuserId", s(cx[0], "cuserId"), r.get("date"), t);
            JsonObject o = newOrder(r, s(cx[0], "cuserId"), type, s(cx[0], "cuserAvatar"), type + "_sports", s(cx[1], "userSprotId"),
                    n(cx[1], "sportPrices") * t.length, "partner".equals(type) ? "陪练预约" : "教练预约");
            put(o, "date", r.get("date"), "times", String.join("|", t), "venueName", r.get("venueName"),
                    "cusportsName", r.get("cusportsName").isEmpty() ? sportName(s(cx[1], "sportId")) : r.get("cusportsName"));
            return created(o, "sportOrderDetail");
        });
        on("commUser.doFeeCalCandPGp", r -> obj("result", obj("charge", fee(n(part("gps", "gpId", r.get("gpId"), "团购不存在")[1], "price"), integral(r)))));
        on("commUser.doGpCoachOrParOrderCreate", r -> {
            JsonObject[] cg = part("gps", "gpId", r.get("gpId"), "团购不存在");
            if (n(cg[1], "gpNum") >= n(cg[1], "gpTotalNum")) throw new Fail("报名人数已满");
            JsonObject o = newOrder(r, s(cg[0], "cuserId"), s(cg[0], "cuserType"), s(cg[0], "cuserAvatar"), "coach_gp", s(cg[1], "gpId"), n(cg[1], "price"), "教练团购预约");
            put(o, "gpId", s(cg[1], "gpId"), "date", s(cg[1], "startDate"), "times", s(cg[1], "times"), "cusportsName", s(cg[1], "sportName"), "venueName", s(cg[1], "venueName"));
            cg[1].addProperty("gpNum", n(cg[1], "gpNum") + 1);
            return created(o, "sportOrderDetail");
        });

        // fees and orders: courts and year cards
        on("commUser.doFeeCourt", r -> {
            JsonObject x = part("courts", "courtId", r.get("courtId"), "场地不存在")[1];
            String[] t = slots(r.get("times"));
            return obj("result", obj("charge", fee(n(x, "prices") * t.length, integral(r)), "commodityId", s(x, "courtId"),
                    "commodityNum", String.valueOf(t.length), "ifPrimary", "0", "instancePrice", s(x, "prices")));
        });
        on("commUser.doCourtOrderCreate", r -> {
            JsonObject[] cx = part("courts", "courtId", r.get("courtId"), "场地不存在");
            if ("0".equals(s(cx[1], "isOpen"))) throw new Fail("该场地暂未开放");
            String[] t = slots(r.get("times"));
            free("courtId", s(cx[1], "courtId"), r.get("date"), t);
            JsonObject o = newOrder(r, s(cx[0], "cuserId"), "venue", s(cx[0], "cuserAvatar"), "venue_court", s(cx[1], "courtId"), n(cx[1], "prices") * t.length, "场地预约");
            put(o, "courtId", s(cx[1], "courtId"), "date", r.get("date"), "times", String.join("|", t),
                    "courtName", r.get("courtName").isEmpty() ? sportName(s(cx[1], "sportId")) : r.get("courtName"));
            return created(o, "courtOrderDetail");
        });
        on("commUser.doFeeCard", r -> obj("result", obj("charge", fee(n(part("cards", "cardId", r.get("cardId"), "年卡不存在")[1], "cardPrice"), integral(r)))));
        on("commUser.doCardOrderCreate", r -> {
            JsonObject[] cx = part("cards", "cardId", r.get("cardId"), "年卡不存在");
            JsonObject o = newOrder(r, s(cx[0], "cuserId"), "venue", s(cx[0], "cuserAvatar"), "venue_card", s(cx[1], "cardId"), n(cx[1], "cardPrice"), "年卡购买");
            o.addProperty("cardId", s(cx[1], "cardId"));
            return created(o, null);
        });

        // fees and orders: events (type "1" audience, "0" player)
        on("commUser.doFeeEvents", r -> {
            JsonObject e = event(r.get("eventsId"));
            return obj("result", obj("charge", fee(n(e, "1".equals(r.get("type")) ? "sponsorPrice" : "playerPrice"), integral(r))));
        });
        on("commUser.doEventsOrderCreate", r -> {
            JsonObject e = event(r.get("eventsId"));
            boolean audience = "1".equals(r.get("type"));
            String cur = audience ? "currSponsorNum" : "currPlayerNum";
            if (n(e, cur) >= n(e, audience ? "sponsorNum" : "playerNum")) throw new Fail("报名人数已满");
            JsonObject o = newOrder(r, "", "events", s(e, "img"), audience ? "events_sponsor" : "events_player", s(e, "eventsId"),
                    n(e, audience ? "sponsorPrice" : "playerPrice"), audience ? "观众报名" : "选手报名");
            put(o, "eventsId", s(e, "eventsId"), "idcard", r.get("idcard"), "sex", r.get("sex"));
            e.addProperty(cur, n(e, cur) + 1);
            return created(o, null);
        });
        on("events.getEventsList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject e : list("events"))
                if ((r.get("sportId").isEmpty() || s(e, "sportId").equals(r.get("sportId"))) && inArea(s(e, "areaId"), r.get("areaId"))) {
                    JsonObject o = e.deepCopy();
                    o.remove("info");
                    l.add(o);
                }
            return page(r, l, "recordList");
        });
        on("events.getEventsInfo", r -> obj("list", arr(objs(event(r.get("eventsId")), "info"))));

        // my orders, their details, refund, confirm
        on("ucorder.findOrderList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : list("orders"))
                if (s(o, "guserId").equals(r.uid()) && (r.get("type").isEmpty() || s(o, "cuserType").equals(r.get("type"))))
                    l.add(put(o.deepCopy(), "isGp", String.valueOf("coach_gp".equals(s(o, "specType")))));
            return page(r, newest(l), "list");
        });
        on("ucorder.findSportsOrder", r -> detail(myOrder(r)));
        on("ucorder.findCoachGPOrder", r -> {
            JsonObject o = myOrder(r), d = detail(o);
            d.add("coachGp", part("gps", "gpId", s(o, "gpId"), "团购不存在")[1].deepCopy());
            return d;
        });
        on("ucorder.findCourtOrder", r -> {
            JsonObject o = myOrder(r), d = detail(o);
            d.add("court", part("courts", "courtId", s(o, "courtId"), "场地不存在")[1].deepCopy());
            return d;
        });
        on("ucorder.findCardOrder", r -> {
            JsonObject o = myOrder(r), d = detail(o);
            d.add("card", part("cards", "cardId", s(o, "cardId"), "年卡不存在")[1].deepCopy());
            return d;
        });
        on("ucorder.findEventsOrder", r -> {
            JsonObject o = myOrder(r), d = detail(o), e = find("events", "eventsId", s(o, "eventsId"));
            if (e == null) return d; // the order's event is gone: no events block
            e = e.deepCopy();
            e.remove("info");
            d.add("events", e);
            put(d.getAsJsonObject("order"), "currSponsorNum", s(e, "currSponsorNum"), "currPlayerNum", s(e, "currPlayerNum"));
            return d;
        });
        on("commUser.doUcRefundApply", r -> {
            JsonObject o = status(r, "5", "1");
            put(o, "refundMoney", r.get("refundMoney").isEmpty() ? s(o, "payTotal") : r.get("refundMoney"), "refundReason", r.get("refundReason"));
            return null;
        });
        on("commUser.doOrderConfirm", r -> { status(r, "2", "1"); return null; });

        // payment
        on("pay.loadWXPrepayId", r -> prepay(myOrder(r)));
        on("pay.loadWXPrepayIdOfYyg", r -> {
            JsonObject a = find("actOrders", "orderId", r.get("orderId"));
            if (a == null || !s(a, "guserId").equals(r.uid())) throw new Fail("订单不存在");
            return prepay(a);
        });

        // one-yuan snatch
        on("yyg.findYygList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject i : list("issues")) if (s(i, "winCode").isEmpty()) l.add(issueRow(i));
            return page(r, l, "recordList");
        });
        on("yyg.findYygDetial", r -> {
            JsonObject i = issue(r.get("issueId"));
            JsonArray a = new JsonArray();
            a.add(put(issueRow(i), "issueSpec", i.get("issueSpec")));
            return obj("result", a);
        });
        on("yyg.getParRecord", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : acts(s(issue(r.get("issueId")), "issueId"), null)) {
                JsonObject u = find("users", "guserId", s(a, "guserId"));
                l.add(obj("precordId", s(a, "orderId"), "issueId", s(a, "issueId"), "userId", s(a, "guserId"), "gUserName", s(u, "name"),
                        "gUserAvatar", s(u, "avatar"), "indianaNum", s(a, "purNum"), "partTime", s(a, "createTime")));
            }
            return page(r, newest(l), "recordList");
        });
        on("yyg.findRecordedListByCommodityId", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject i : list("issues")) if (!s(i, "winCode").isEmpty() && s(i, "commodityId").equals(r.get("commodityId"))) l.add(winner(i));
            Collections.reverse(l);
            return page(r, l, "recordList");
        });
        on("yyg.findRecordingBuyByUserId", r -> page(r, myIssues(r, false), "recordList"));
        on("yyg.findRecordedBuyByUserId", r -> page(r, myIssues(r, true), "recordList"));
        on("yyg.findWRecordListByIssueId", r -> {
            JsonObject i = issue(r.get("issueId"));
            return obj("result", arr(s(i, "winCode").isEmpty() ? new ArrayList<>() : Collections.singletonList(winner(i))));
        });
        on("yyg.findActOrderInfoByIssueIdAndUserId", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : acts(r.get("issueId"), r.uid()))
                l.add(obj("orderId", s(a, "orderId"), "purNum", s(a, "purNum"), "purCode", s(a, "purCode"), "createTime", s(a, "createTime")));
            return obj("result", arr(newest(l)));
        });
        on("yyg.doCreateActOrder", r -> {
            String uid = r.uid();
            JsonObject i = issue(r.get("issueId"));
            int k = r.num("purNum"), sold = bought(s(i, "issueId"), null);
            if (!s(i, "winCode").isEmpty()) throw new Fail("本期已揭晓");
            if (k < 1) throw new Fail("请增加购买的数量");
            if (k > n(i, "purchaseNum") - sold) throw new Fail("剩余人次不足");
            JsonObject a = obj("orderId", id("Y"), "guserId", uid, "issueId", s(i, "issueId"), "purNum", String.valueOf(k), "orderStatus", "0",
                    "totalPrice", String.valueOf(k * n(i, "price")), "createTime", now());
            codes(a, 10000001 + sold);
            add("actOrders", a);
            draw(i);
            return obj("orderId", s(a, "orderId"), "purNum", s(a, "purNum"), "issueId", s(a, "issueId"), "totalPrice", s(a, "totalPrice"));
        });
    }
}
