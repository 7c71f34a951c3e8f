/*
 * STAND-IN, NOT THE REAL THING: a plain in-memory stand-in for the game's servers (account/pay server,
 * platform server, IP log server, ThinkingData receiver and BI server), for the tests and the README start.
 * It keeps real state (accounts with md5 passwords, tokens, bindings, e-mail codes, orders, roles, real-name
 * data) and computes its answers from what it is sent, but only for the calls the project makes.
 * Each named host is served under a path prefix: sdk-api.example -> /account, api.game-sdk.example -> /platform,
 * log.game-sdk.example -> /log, bi-log.sdk.example -> /bi; /td receives ThinkingData, /download serves the
 * update package, /web the policy pages. The lrsdk.host.* system properties point the hosts here.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Every request goes through serve: the first path segment, or else the Host header, picks a
 * prefix, and readParams gathers query, form, gzipped or JSON parameters. Download and web pages
 * are recorded and answered at once, while everything else is recorded and, under the server's own
 * lock, dispatched by handle to one method per endpoint. Those methods share the account, order,
 * platform-user and e-mail-code maps and the setters' flags, which are only touched while that
 * lock is held. A Fail becomes a JSON body with its code and message, sent with HTTP 200 unless
 * the code is 404; reset empties that state.
 */
public final class GameServer {
    /** path prefix -> the host it stands in for */
    private static final Map<String, String> HOSTS = new LinkedHashMap<>();
    static {
        HOSTS.put("account", "sdk-api.example");
        HOSTS.put("platform", "api.game-sdk.example");
        HOSTS.put("log", "log.game-sdk.example");
        HOSTS.put("bi", "bi-log.sdk.example");
    }
    /** seconds a minor may play per day */
    private static final int MINOR_DAILY_SECONDS = 3600;
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;

    private static GameServer instance;

    private final HttpServer http;
    private final String base;
    private final JSONArray products;
    private final Random random = new Random();
    /** requests received and not yet answered */
    private final AtomicInteger exchanges = new AtomicInteger();

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String[]> emailCodes = new HashMap<>();   // email -> {code, issued ms}
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, PlatUser> platUsers = new LinkedHashMap<>(); // puid -> platform user
    private final List<String> devices = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Map<String, String> extraConfig = new LinkedHashMap<>();
    private int seq = 10000;
    private boolean refuseBi;
    private boolean realNameEnabled;
    private int updateVc;
    private boolean updateForce;

    static final class Account {
        String id, name, password, token, email = "", device;
        final Map<Integer, String> unions = new LinkedHashMap<>();
    }

    static final class PlatUser {
        String id, puid, token, realName, idCard, playDay;
        int ageGroup;
        long playStart;
        final Map<String, Map<String, String>> roles = new HashMap<>();
    }

    static final class Order {
        String id, userId, productId, productName, extra, callback, transId;
        int type, amount;
        boolean paid;
    }

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private GameServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        products = loadProducts();
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "game-server-stand-in");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Started once on a free port of 127.0.0.1; (re)sets every lrsdk.host.* property to it on each call. */
    public static synchronized GameServer startForTests() {
        if (instance == null) {
            try {
                instance = new GameServer(0);
                // started from a daemon thread so that the server's own threads don't keep the test JVM alive
                Thread starter = new Thread(instance.http::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // set on every call: another Robolectric sandbox may have started its own copy of this class meanwhile
        instance.properties().forEach(System::setProperty);
        return instance;
    }

    /** README start: runs in the foreground on the port given (default 8123) and prints its properties. */
    public static void main(String[] args) throws Exception {
        GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        server.http.start();
        System.out.println("Game server stand-in running at " + server.base + " (Ctrl+C to stop). Start the program with:");
        server.properties().forEach((k, v) -> System.out.println("  -D" + k + "=" + v));
        Thread.currentThread().join();
    }

    public Map<String, String> properties() {
        Map<String, String> map = new LinkedHashMap<>();
        HOSTS.forEach((prefix, host) -> map.put("lrsdk.host." + host, base + "/" + prefix));
        return map;
    }

    public String baseUrl() {
        return base;
    }

    /** How many requests are being answered now; a test waits for none before it ends. */
    public int exchangesInProgress() {
        return exchanges.get();
    }

    public synchronized void setRefuseBi(boolean refuse) {
        refuseBi = refuse;
    }

    /** sdk/init on the platform host hands out an update to clients whose app_vc is below vc; vc <= 0 clears it. */
    public synchronized void setUpdate(int vc, boolean isForce) {
        updateVc = vc;
        updateForce = isForce;
    }

    /** user/login on the platform host answers real_name_enabled = 1 while this is on. */
    public synchronized void setRealNameEnabled(boolean enabled) {
        realNameEnabled = enabled;
    }

    /** Adds (or with null removes) a key of sdk/init's config on the platform host, e.g. af_dev_key. */
    public synchronized void setConfig(String key, String value) {
        if (value == null) {
            extraConfig.remove(key);
        } else {
            extraConfig.put(key, value);
        }
    }

    /** Params of the requests received on a path, e.g. "event/sdk", "user/login", "platform/user/login", "td/sync". */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(trimSlashes(path));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public synchronized String lastEmailCode(String email) {
        String[] code = email == null ? null : emailCodes.get(email.toLowerCase());
        return code == null ? null : code[0];
    }

    public synchronized void reset() {
        accounts.clear();
        emailCodes.clear();
        orders.clear();
        platUsers.clear();
        devices.clear();
        received.clear();
        extraConfig.clear();
        refuseBi = false;
        realNameEnabled = false;
        updateVc = 0;
        updateForce = false;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        exchanges.incrementAndGet();
        try {
            String[] parts = trimSlashes(ex.getRequestURI().getPath()).split("/+", 2);
            String prefix = parts[0];
            String rest = parts.length > 1 ? parts[1] : "";
            if (!HOSTS.containsKey(prefix) && !"td".equals(prefix) && !"download".equals(prefix) && !"web".equals(prefix)) {
                String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
                for (Map.Entry<String, String> e : HOSTS.entrySet()) {
                    if (e.getValue().equals(host)) {
                        rest = trimSlashes(ex.getRequestURI().getPath());
                        prefix = e.getKey();
                    }
                }
            }
            Map<String, String> params = readParams(ex);
            if ("download".equals(prefix)) {
                record(prefix + "/" + rest, params);
                send(ex, 200, "application/vnd.android.package-archive", apk(rest));
                return;
            }
            if ("web".equals(prefix)) {
                record(prefix + "/" + rest, params);
                String html = "<html><body><h1>" + rest.replace("<", "&lt;") + "</h1><p>Page of the game server stand-in.</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject body = new JSONObject();
            synchronized (this) {
                boolean refused = "bi".equals(prefix) && refuseBi;
                record(refused ? "refused/" + rest : prefix + "/" + rest, params);
                if (HOSTS.containsKey(prefix) && !refused) {
                    record(rest, params);
                }
                try {
                    if (refused) {
                        throw new Fail(503, "BI server is refusing events");
                    }
                    Object data = handle(prefix + "/" + rest, params, ex.getRemoteAddress().getAddress());
                    body.put("code", 200).put("msg", "ok").put("data", data == null ? new JSONObject() : data);
                } catch (Fail f) {
                    body.put("code", f.code).put("msg", f.getMessage()).put("data", JSONObject.NULL);
                }
            }
            send(ex, body.getInt("code") == 404 ? 404 : 200, "application/json; charset=utf-8",
                    body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
            exchanges.decrementAndGet();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query string plus a form body; any other body is kept under "body" (and a JSON object's keys as params). */
    private static Map<String, String> readParams(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        String text = buf.toString("UTF-8");
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("x-www-form-urlencoded")) {
            parseForm(text, params);
        } else if (!text.isEmpty()) {
            params.put("body", text);
            if (text.trim().startsWith("{")) {
                try {
                    JSONObject json = new JSONObject(text);
                    for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        params.put(key, String.valueOf(json.get(key)));
                    }
                } catch (Exception ignored) {
                    // not JSON after all: kept as "body" only
                }
            }
        }
        return params;
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private synchronized void record(String path, Map<String, String> params) {
        received.computeIfAbsent(path, k -> new ArrayList<>()).add(Collections.unmodifiableMap(params));
    }

    private static String trimSlashes(String path) {
        return path == null ? "" : path.replaceAll("^/+|/+$", "");
    }

    private Object handle(String path, Map<String, String> p, InetAddress remote) throws Exception {
        if (path.startsWith("td/")) {
            return null; // ThinkingData receiver: recorded above, nothing more to do
        }
        switch (path) {
            case "account/sdk/init": return accountInit();
            case "account/user/login": return userLogin(p);
            case "account/user/register": return register(p);
            case "account/user/bind": return bind(p);
            case "account/user/fetch/code": return fetchCode(p);
            case "account/user/update/password": return updatePassword(p);
            case "account/user/bind/email": return bindEmail(p, false);
            case "account/user/bind/email/confirm": return bindEmail(p, true);
            case "account/user/reset": return resetAccount(p);
            case "account/pay/create": return payCreate(p);
            case "account/pay/verify": return payVerify(p);
            case "platform/sdk/init": return platformInit(p);
            case "platform/user/login": return platformLogin(p);
            case "platform/product/list": return productList(p);
            case "platform/order/create": return orderCreate(p);
            case "platform/role/set": return roleSet(p);
            case "platform/role/update": return roleUpdate(p);
            case "platform/aas/real_name_query":
            case "platform/aas/alive_time_query": return aasInfo(platUser(p));
            case "platform/aas/real_name_set": return realNameSet(p);
            case "log/event/ip/info": return ipInfo(remote);
            case "bi/event/sdk": return biEvent(p);
            default: throw new Fail(404, "no such path: " + path);
        }
    }

    // ---------------------------------------------------------------- account and pay server (sdk-api.example)

    private JSONObject accountInit() throws Exception {
        JSONArray logins = new JSONArray();
        for (int id = 1; id <= 4; id++) {   // 1 visitor, 2 account, 3 Google, 4 Facebook
            logins.put(new JSONObject().put("id", id));
        }
        JSONArray menus = new JSONArray()   // the user center's web menus: a page of this stand-in
                .put(new JSONObject().put("title", "Community").put("icon_url", "").put("web_url", base + "/web/community"));
        return new JSONObject().put("login_list", logins).put("web_menus", menus)
                .put("check_privacy_policy", 1).put("check_user_agreement", 1).put("account_abolish_type", 2);
    }

    /** scene 1 login, 2 switch, 3 create after the switch prompt; type 0 token, 1 visitor, 2 account, 3+ union id */
    private JSONObject userLogin(Map<String, String> p) throws Exception {
        int scene = toInt(p.get("scene"), 1);
        int type = toInt(p.get("type"), -1);
        String device = deviceKey(p);
        Account a;
        boolean created = false;
        if (type == 0) {
            a = accounts.get(need(p, "user_id"));
            if (a == null) {
                throw new Fail(40002, "user does not exist");
            }
            if (!a.token.equals(p.get("token"))) {
                throw new Fail(40003, "login expired, please log in again");
            }
        } else if (type == 1) {
            if (device == null) {
                throw new Fail(40009, "missing device id");
            }
            a = null;
            for (Account each : accounts.values()) {
                if (device.equals(each.device)) {
                    a = each;
                }
            }
            if (a == null && scene == 2) {
                throw new Fail(40004, "account does not exist");
            }
            if (a == null) {
                a = newAccount();
                a.device = device;
                created = true;
            }
        } else if (type == 2) {
            a = byName(need(p, "user_name"));
            if (a == null) {
                throw new Fail(40002, "user does not exist");
            }
            if (!a.password.equals(need(p, "password"))) {
                throw new Fail(40001, "wrong password");
            }
        } else if (type >= 3) {
            String union = need(p, "union_id");
            need(p, "id_token");
            a = byUnion(type, union);
            if (a == null && scene == 2) {
                throw new Fail(40004, "account does not exist");
            }
            if (a == null) {
                a = newAccount();
                a.unions.put(type, union);
                created = true;
            }
        } else {
            throw new Fail(40009, "unsupported login type");
        }
        a.token = newToken();
        return userJson(a, created, device);
    }

    /** scene 1 a new account, scene 2 an account name for the current user */
    private JSONObject register(Map<String, String> p) throws Exception {
        String name = need(p, "user_name");
        String password = need(p, "password");
        if (byName(name) != null) {
            throw new Fail(40005, "account name already taken");
        }
        Account a;
        boolean created = toInt(p.get("scene"), 1) != 2;
        if (created) {
            a = newAccount();
            a.token = newToken();
        } else {
            a = currentUser(p);
            if (a.name != null) {
                throw new Fail(40007, "this account already has an account name");
            }
        }
        a.name = name;
        a.password = password;
        return userJson(a, created, deviceKey(p));
    }

    private JSONObject bind(Map<String, String> p) throws Exception {
        Account a = currentUser(p);
        int type = toInt(p.get("type"), -1);
        String union = need(p, "union_id");
        need(p, "id_token");
        if (type < 3) {
            throw new Fail(40009, "unsupported bind type");
        }
        Account other = byUnion(type, union);
        if ((other != null && other != a) || (a.unions.containsKey(type) && !union.equals(a.unions.get(type)))) {
            throw new Fail(40007, "already bound to another account");
        }
        a.unions.put(type, union);
        return userJson(a, false, deviceKey(p));
    }

    /** scene 1 bind an e-mail, 2 reset the password (to the account's e-mail), 3 confirm the account's e-mail */
    private JSONObject fetchCode(Map<String, String> p) throws Exception {
        int scene = toInt(p.get("scene"), 1);
        String email;
        if (scene == 2 || scene == 3) {
            Account a = byName(need(p, "user_name"));
            if (a == null) {
                throw new Fail(40002, "user does not exist");
            }
            if (a.email.isEmpty()) {
                throw new Fail(40008, "no e-mail is bound to this account");
            }
            if (scene == 3 && !a.email.equalsIgnoreCase(need(p, "email"))) {
                throw new Fail(40008, "the e-mail is not the account's e-mail");
            }
            email = a.email;
        } else {
            email = need(p, "email");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        emailCodes.put(email.toLowerCase(), new String[]{code, String.valueOf(System.currentTimeMillis())});
        System.out.println("[game server stand-in] e-mail code for " + email + ": " + code);
        return null;
    }

    private JSONObject updatePassword(Map<String, String> p) throws Exception {
        Account a = byName(need(p, "user_name"));
        if (a == null) {
            throw new Fail(40002, "user does not exist");
        }
        String password = need(p, "password");
        useCode(a.email, need(p, "code"));
        a.password = password;
        return null;
    }

    private JSONObject bindEmail(Map<String, String> p, boolean confirm) throws Exception {
        Account a = byName(need(p, "user_name"));
        if (a == null) {
            throw new Fail(40002, "user does not exist");
        }
        String email = need(p, "email");
        if (confirm && !email.equalsIgnoreCase(a.email)) {
            throw new Fail(40008, "the e-mail is not the account's e-mail");
        }
        useCode(email, need(p, "code"));
        a.email = email;
        return new JSONObject().put("email", email);
    }

    private JSONObject resetAccount(Map<String, String> p) throws Exception {
        Account a = currentUser(p);
        if (toInt(p.get("abolish_type"), 0) != 2) {
            throw new Fail(40009, "unsupported abolish_type");
        }
        accounts.remove(a.id);
        return null;
    }

    private JSONObject payCreate(Map<String, String> p) throws Exception {
        Account a = currentUser(p);
        JSONObject product = product(need(p, "product_id"));
        if (product == null) {
            throw new Fail(40010, "unknown product " + p.get("product_id"));
        }
        Order o = newOrder("GD", a.id, product, p);
        return new JSONObject().put("order_id", o.id).put("product_id", o.productId).put("is_test", 0);
    }

    /** Pays the order named by the purchase (obfuscatedProfileId), else the user's oldest unpaid order of its product. */
    private JSONObject payVerify(Map<String, String> p) throws Exception {
        Account a = currentUser(p);
        String trans = p.get("trans_id");
        JSONObject purchase = base64Json(p, "purchase_data");
        String playOrder = purchase.optString("orderId", "");
        if (!playOrder.isEmpty() && trans != null && !playOrder.equals(trans)) {
            throw new Fail(40011, "trans_id does not match the purchase");
        }
        if (purchase.optInt("purchaseState", 0) != 0) {
            throw new Fail(40012, "the purchase is not completed");
        }
        List<String> productIds = new ArrayList<>();
        productIds.add(purchase.optString("productId", ""));
        JSONArray ids = purchase.optJSONArray("productIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            productIds.add(ids.optString(i));
        }
        Order order = orders.get(purchase.optString("obfuscatedProfileId", ""));
        if (order == null && purchase.optString("obfuscatedProfileId", "").isEmpty()) {
            for (Order o : orders.values()) {
                if (order == null && !o.paid && a.id.equals(o.userId) && o.id.startsWith("GD") && productIds.contains(o.productId)) {
                    order = o;
                }
            }
        }
        if (order == null || !a.id.equals(order.userId)) {
            throw new Fail(40010, "order not found");
        }
        if (!productIds.contains(order.productId)) {
            throw new Fail(40011, "the purchase is for another product");
        }
        String transId = trans == null ? playOrder : trans;
        if (order.paid && !String.valueOf(order.transId).equals(transId)) {
            throw new Fail(40013, "the order is already paid");
        }
        order.paid = true;
        order.transId = transId;
        Order platformOrder = order.extra == null ? null : orders.get(order.extra);
        if (platformOrder != null) {
            platformOrder.paid = true;
        }
        int sandbox = purchase.has("purchaseType") && purchase.optInt("purchaseType") == 0 ? 1 : 0; // Play sets purchaseType 0 on test purchases
        JSONObject item = new JSONObject().put("order_id", order.id).put("product_id", order.productId)
                .put("type", order.type).put("extra", order.extra == null ? "" : order.extra).put("is_sandbox", sandbox);
        return new JSONObject().put("is_sub", order.type == 1 ? 1 : 0).put("orders", new JSONArray().put(item));
    }

    private Account currentUser(Map<String, String> p) {
        Account a = accounts.get(String.valueOf(p.get("user_id")));
        if (a == null || !a.token.equals(p.get("token"))) {
            throw new Fail(40003, "login expired, please log in again");
        }
        return a;
    }

    private Account newAccount() {
        Account a = new Account();
        a.id = String.valueOf(++seq);
        accounts.put(a.id, a);
        return a;
    }

    private Account byName(String name) {
        for (Account a : accounts.values()) {
            if (name.equals(a.name)) {
                return a;
            }
        }
        return null;
    }

    private Account byUnion(int type, String union) {
        for (Account a : accounts.values()) {
            if (union.equals(a.unions.get(type))) {
                return a;
            }
        }
        return null;
    }

    private void useCode(String email, String code) {
        String[] issued = emailCodes.get(email.toLowerCase());
        if (issued == null || !issued[0].equals(code)
                || System.currentTimeMillis() - Long.parseLong(issued[1]) > CODE_LIFETIME_MS) {
            throw new Fail(40006, "wrong or expired verification code");
        }
        emailCodes.remove(email.toLowerCase());
    }

    private JSONObject userJson(Account a, boolean created, String device) throws Exception {
        boolean installed = device != null && devices.contains(device);
        if (device != null && !installed) {
            devices.add(device);
        }
        JSONArray relations = new JSONArray();
        if (a.name != null) {
            relations.put(new JSONObject().put("id", 2).put("nick_name", a.name));
        }
        for (Map.Entry<Integer, String> e : a.unions.entrySet()) {
            relations.put(new JSONObject().put("id", e.getKey()).put("nick_name", e.getValue()));
        }
        return new JSONObject().put("user_id", a.id).put("token", a.token)
                .put("nick_name", a.name != null ? a.name : "Guest" + a.id).put("email", a.email)
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("is_installed", installed ? 1 : 0)
                .put("is_new", created ? 1 : 0).put("relations", relations);
    }

    // ---------------------------------------------------------------- platform server (api.game-sdk.example)

    private JSONObject platformInit(Map<String, String> p) throws Exception {
        JSONObject config = new JSONObject()
                .put("td_app_id", "td-" + (p.containsKey("game_id") ? p.get("game_id") : "game"))
                .put("td_server_url", base + "/td")
                .put("td_timezone", p.containsKey("time_zone") ? p.get("time_zone") : "UTC")
                .put("timestamp", System.currentTimeMillis());
        for (Map.Entry<String, String> e : extraConfig.entrySet()) {
            config.put(e.getKey(), e.getValue());
        }
        JSONArray policies = new JSONArray()
                .put(new JSONObject().put("type", 0).put("url", base + "/web/privacy").put("version", "1"))
                .put(new JSONObject().put("type", 1).put("url", base + "/web/agreement").put("version", "1"));
        JSONObject data = new JSONObject().put("config", config).put("policy_urls", policies);
        if (updateVc > 0 && toInt(p.get("app_vc"), 0) < updateVc) {
            data.put("update", new JSONObject().put("vc", updateVc).put("vn", "1." + updateVc)
                    .put("url", base + "/download/game-" + updateVc + ".apk")
                    .put("content", "Version 1." + updateVc + " is available.")
                    .put("is_force", updateForce ? 1 : 0).put("mode", 0));
        }
        return data;
    }

    /** The Base64 JSON object the client sends under key; 40009 when it is missing or unreadable. */
    private static JSONObject base64Json(Map<String, String> p, String key) {
        try {
            return new JSONObject(new String(Base64.getDecoder().decode(need(p, key)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new Fail(40009, "bad " + key);
        }
    }

    /** plat_data = Base64 JSON {puid, ptoken, ...}; a puid the account server knows must bring its current token. */
    private JSONObject platformLogin(Map<String, String> p) throws Exception {
        JSONObject plat = base64Json(p, "plat_data");
        String puid = plat.optString("puid", "");
        String ptoken = plat.optString("ptoken", "");
        if (puid.isEmpty() || ptoken.isEmpty()) {
            throw new Fail(40009, "missing puid or ptoken");
        }
        Account account = accounts.get(puid);
        if (account != null && !ptoken.equals(account.token)) {
            throw new Fail(2007, "your login has expired, please log in again");
        }
        PlatUser u = platUsers.get(puid);
        if (u == null) {
            u = new PlatUser();
            u.id = String.valueOf(++seq);
            u.puid = puid;
            platUsers.put(puid, u);
        }
        u.token = newToken();
        return new JSONObject().put("user_id", u.id).put("token", u.token).put("real_name_enabled", realNameEnabled ? 1 : 0);
    }

    private JSONArray productList(Map<String, String> p) throws Exception {
        List<String> ids = new ArrayList<>();
        for (String id : String.valueOf(p.get("ids")).split(",")) {
            ids.add(id.trim());
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            if (!p.containsKey("ids") || ids.contains(product.getString("original_id")) || ids.contains(product.getString("id"))) {
                list.put(new JSONObject().put("original_id", product.getString("original_id")).put("id", product.getString("id"))
                        .put("type", product.getInt("type")).put("price", product.getString("price")));
            }
        }
        return list;
    }

    private JSONObject orderCreate(Map<String, String> p) throws Exception {
        PlatUser u = platUser(p);
        JSONObject product = product(need(p, "product_id"));
        if (product == null) {
            throw new Fail(4000, "product " + p.get("product_id") + " is not on sale");
        }
        Order o = newOrder("LR", u.id, product, p);
        o.callback = p.get("callback_url");
        return new JSONObject().put("order_id", o.id).put("amount", o.amount).put("product_id", o.productId)
                .put("product_name", o.productName).put("callback", o.callback == null ? "" : o.callback);
    }

    private JSONObject roleSet(Map<String, String> p) throws Exception {
        PlatUser u = platUser(p);
        Map<String, String> role = new HashMap<>();
        for (String key : new String[]{"role_id", "role_name", "server_id", "server_name", "role_level", "region"}) {
            role.put(key, p.get(key));
        }
        u.roles.put(need(p, "role_id"), role);
        return null;
    }

    private JSONObject roleUpdate(Map<String, String> p) throws Exception {
        PlatUser u = platUser(p);
        Map<String, String> role = u.roles.get(need(p, "role_id"));
        if (role == null) {
            throw new Fail(4004, "role not found");
        }
        String target = need(p, "target");
        if (!"role_name".equals(target) && !"role_level".equals(target)) {
            throw new Fail(40009, "unsupported target " + target);
        }
        role.put(target, need(p, target));
        return null;
    }

    /** age group from the birth date in the id card number: under 8 -> 1, under 16 -> 2, under 18 -> 3, else 4 */
    private JSONObject realNameSet(Map<String, String> p) throws Exception {
        PlatUser u = platUser(p);
        String name = need(p, "name");
        String card = need(p, "id_card_no").toUpperCase();
        String birth = card.matches("\\d{17}[\\dX]") ? card.substring(6, 14)
                : card.matches("\\d{15}") ? "19" + card.substring(6, 12) : null;
        Date born = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            format.setLenient(false);
            born = birth == null ? null : format.parse(birth);
        } catch (Exception ignored) {
            // stays null
        }
        if (born == null || born.after(new Date())) {
            throw new Fail(4005, "invalid id card number");
        }
        Calendar b = Calendar.getInstance();
        b.setTime(born);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR)
                - (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR) ? 1 : 0);
        int group = age < 8 ? 1 : age < 16 ? 2 : age < 18 ? 3 : 4;
        if (group != 4 && !"1".equals(p.get("confirmed"))) {
            // a minor: the player must confirm the nonage rules first; nothing is stored yet
            return new JSONObject().put("age_group", group).put("aas_policy_url", base + "/web/minor-policy")
                    .put("minor_tips_title", "Minor protection")
                    .put("minor_tips_content", "Minors may play " + MINOR_DAILY_SECONDS / 60 + " minutes a day.");
        }
        u.realName = name;
        u.idCard = card;
        u.ageGroup = group;
        return aasInfo(u);
    }

    private JSONObject aasInfo(PlatUser u) throws Exception {
        JSONObject info = new JSONObject().put("age_group", u.ageGroup);
        if (u.ageGroup == 0) {
            return info.put("alive_time", 0).put("real_name_tips", "Please complete the real-name verification to play.");
        }
        if (u.ageGroup == 4) {
            return info.put("alive_time", 86400).put("refresh_interval", 0);
        }
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (!today.equals(u.playDay)) {
            u.playDay = today;
            u.playStart = System.currentTimeMillis();
        }
        int left = (int) Math.max(0, MINOR_DAILY_SECONDS - (System.currentTimeMillis() - u.playStart) / 1000);
        return info.put("alive_time", left).put("refresh_interval", 60)
                .put("warning_tips", "Minors have " + left + " seconds of play time left today.")
                .put("end_tips", "Today's play time for minors is used up.");
    }

    private PlatUser platUser(Map<String, String> p) {
        for (PlatUser u : platUsers.values()) {
            if (u.id.equals(p.get("user_id")) && u.token.equals(p.get("token"))) {
                return u;
            }
        }
        throw new Fail(4003, "not logged in or the login has expired");
    }

    // ---------------------------------------------------------------- log server, BI server, downloads

    private static JSONObject ipInfo(InetAddress remote) throws Exception {
        if (!remote.isLoopbackAddress()) {
            throw new Fail(4004, "no location known for " + remote.getHostAddress());
        }
        String ip = remote.getHostAddress();
        byte[] b = remote.getAddress();
        long longIp = b.length == 4 ? ((b[0] & 0xFFL) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF) : 0;
        return new JSONObject().put("ip", ip).put("long_ip", String.valueOf(longIp)).put("country", "United States")
                .put("country_id", "US").put("region", "local").put("region_id", "0").put("area", "local")
                .put("city", "local").put("city_id", "0").put("isp", "loopback");
    }

    private static JSONObject biEvent(Map<String, String> p) {
        if (p.get("event_name") == null || p.get("event_name").isEmpty()) {
            throw new Fail(-2, "event_name missing, event dropped");
        }
        return null;
    }

    /** A small zip (an APK is one) whose bytes follow from the version code in the name. */
    private static byte[] apk(String name) throws Exception {
        int vc = toInt(name.replaceAll("\\D", ""), 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // entries carry a fixed time: by default they take the clock's, and two downloads could differ
        LocalDateTime time = LocalDateTime.of(2024, 1, 1, 0, 0);
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry text = new ZipEntry("stand-in.txt");
            text.setTimeLocal(time);
            zip.putNextEntry(text);
            zip.write(("Update package " + name + " from the game server stand-in, version code " + vc).getBytes(StandardCharsets.UTF_8));
            ZipEntry filler = new ZipEntry("assets/filler.bin");
            filler.setTimeLocal(time);
            zip.putNextEntry(filler);
            byte[] bytes = new byte[128 * 1024];
            new Random(vc).nextBytes(bytes);
            zip.write(bytes);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    private Order newOrder(String prefix, String userId, JSONObject product, Map<String, String> p) throws Exception {
        Order o = new Order();
        o.id = prefix + (++seq);
        o.userId = userId;
        o.productId = product.getString("id");
        o.productName = p.containsKey("product_name") ? p.get("product_name") : product.getString("name");
        o.type = product.getInt("type");
        o.amount = toInt(p.get("amount"), 0);
        o.extra = p.get("extra");
        orders.put(o.id, o);
        return o;
    }

    private JSONObject product(String id) throws Exception {
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            if (id.equals(product.getString("id")) || id.equals(product.getString("original_id"))) {
                return product;
            }
        }
        return null;
    }

    private static JSONArray loadProducts() throws Exception {
        try (InputStream in = GameServer.class.getResourceAsStream("/products.json")) {
            byte[] bytes = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/server/products.json"));
            return new JSONArray(new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static String deviceKey(Map<String, String> p) {
        for (String key : new String[]{"uni_device_id", "android_id", "uuid"}) {
            if (p.get(key) != null && !p.get(key).isEmpty()) {
                return p.get(key);
            }
        }
        return null;
    }

    private static String need(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new Fail(40009, "missing parameter " + key);
        }
        return value;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
