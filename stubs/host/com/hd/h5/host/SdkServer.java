// Stand-in for the SDK's server (init, ysdk/login, user/playerinfo, ysdk/payinit, the pay callback,
// pay/payinit, the update file), on localhost at a free port. It checks every request's sign,
// md5(body + appKey), with the appKey of the package config that the app itself reads (the resource
// apk's META-INF/package_config), and keeps users, tokens, roles and orders in memory. Its public
// fields are its settings; tests and the start command's options change them.
package com.hd.h5.host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SdkServer {
    /** How a request is answered: normally, not at all (connection closed), or with a body that is not JSON. */
    public enum Fault { NONE, DROP, GARBLE }

    private static SdkServer shared;

    /** Init refuses with this message while it is set (the game is closed for maintenance). */
    public volatile String maintenance = null;
    /** Update asked for at init: 0 none, 1 optional, 2 forced. */
    public volatile int update = 0;
    public volatile int updateVersion = 99;
    /** Whether ysdk/payinit switches the payment to union pay. */
    public volatile boolean canSwitch = false;
    /** Game coins every user holds in the store; ysdk/payinit takes an order from them when they cover it. Only tests set it. */
    public volatile int balance = 0;
    public volatile Fault fault = Fault.NONE;

    public final String root;
    public final String base;
    private final String appKey;
    private final HttpServer http;
    private final Map<String, User> usersByYsdkUid = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private int nextUserId = 10001;
    private int nextOrderId = 1;

    public static class User {
        public int userid;
        public String username;
        public String password;
        public String token;
        public String roleId;
        public String roleName;
        public int roleLevel;
        public int serverId;
    }

    public static class Order {
        public String orderId;
        public User user;
        public int amount;
        public String payType;
        public boolean paid;
    }

    /** The server of this JVM; the first call starts it and points the SDK's xdsdk.base_url at it unless that is set. */
    public static synchronized SdkServer shared() {
        if (shared == null) {
            shared = new SdkServer();
            if (System.getProperty("xdsdk.base_url", "").isEmpty()) {
                System.setProperty("xdsdk.base_url", shared.base);
            }
        }
        return shared;
    }

    private SdkServer() {
        try {
            appKey = JsonParser.parseString(readPackageConfig()).getAsJsonObject().get("appKey").getAsString();
            http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        root = "http://localhost:" + http.getAddress().getPort();
        base = root + "/v3";
        http.createContext("/", this::handle);
        http.start();
    }

    /** The package config inside the resource apk named by Robolectric's test_config.properties. */
    private static String readPackageConfig() throws Exception {
        Properties config = new Properties();
        try (InputStream in = SdkServer.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        try (ZipFile apk = new ZipFile(config.getProperty("android_resource_apk"))) {
            return new String(apk.getInputStream(apk.getEntry("META-INF/package_config")).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public synchronized User user(int userid) {
        for (User user : usersByYsdkUid.values()) {
            if (user.userid == userid) {
                return user;
            }
        }
        return null;
    }

    public synchronized Order lastOrder() {
        return orders.get("YSDK" + (nextOrderId - 1));
    }

    /** Every token issued so far stops being valid. */
    public synchronized void expireTokens() {
        usersByToken.clear();
    }

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            if (fault == Fault.DROP) {
                exchange.close();
                return;
            }
            // The update file is 48 KiB of bytes counting 0 to 255 over and over. It is sent as an
            // APK though it is not one, so only its download and size can be checked.
            if (path.equals("/files/update.apk")) {
                byte[] file = new byte[48 * 1024];
                for (int i = 0; i < file.length; i++) {
                    file[i] = (byte) i;
                }
                send(exchange, "application/vnd.android.package-archive", file);
                return;
            }
            if (path.startsWith("/files/")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            if (path.equals("/v3/pay/unionpay")) {
                // The union pay page is a fixed line of HTML that names the query string. It
                // offers no way to pay, and nothing here marks the order paid.
                send(exchange, "text/html; charset=utf-8", ("<html><body>union pay, order "
                        + exchange.getRequestURI().getQuery() + "</body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String answer = fault == Fault.GARBLE ? "<html>502 Bad Gateway</html>" : answer(path, body, signOf(exchange));
            send(exchange, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            exchange.close();
        }
    }

    private static String signOf(HttpExchange exchange) {
        String query = exchange.getRequestURI().getQuery();
        return query != null && query.startsWith("sign=") ? query.substring(5) : "";
    }

    private synchronized String answer(String path, String body, String sign) {
        if (!md5Hex(body + appKey).equals(sign)) {
            return result(0, "签名错误", null);
        }
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        switch (path) {
            case "/v3/game/init":
                return init();
            case "/v3/ysdk/login":
                return login(request);
            case "/v3/user/playerinfo":
                return playerInfo(request);
            case "/v3/ysdk/payinit":
                return ysdkPayInit(request);
            case "/v3/ysdk/paycallback":
                return payCallback(request);
            case "/v3/pay/payinit":
                return unionPayInit(request);
            default:
                return result(0, "接口不存在", null);
        }
    }

    private String init() {
        if (maintenance != null) {
            return result(0, maintenance, null);
        }
        JsonObject data = new JsonObject();
        // The links and contact numbers are fixed, and each link points at this server, which has
        // no page for them. A request to one of them without a sign query gets the sign error as
        // JSON.
        data.addProperty("recommend_game_url", root + "/games");
        data.addProperty("tel", "400-000-0000");
        data.addProperty("qq", "800000001");
        data.addProperty("platform_service_qq", "800000002");
        data.addProperty("gift_url", root + "/gift");
        data.addProperty("activity_url", root + "/activity");
        data.addProperty("bbs_url", root + "/bbs");
        data.addProperty("service_center_url", root + "/service");
        data.addProperty("agreement_url", root + "/agreement");
        data.addProperty("message_center_url", root + "/message");
        data.addProperty("last_message_url", root + "/message/last");
        data.addProperty("update", update);
        data.addProperty("update_version", update == 0 ? 0 : updateVersion);
        data.addProperty("update_notice", update == 0 ? "" : "新版本" + updateVersion + "：修复已知问题");
        data.addProperty("update_url", update == 0 ? "" : root + "/files/update.apk");
        return result(1, "初始化成功", data);
    }

    private String login(JsonObject request) {
        String ysdkUid = string(request, "ysdk_uid");
        // The store's uid and token are only checked for being non-empty and are never verified
        // with the store. The same uid always maps to the same account, whose password is sent
        // only on its first login.
        if (ysdkUid.isEmpty() || string(request, "ysdk_token").isEmpty()) {
            return result(0, "应用宝登录校验失败", null);
        }
        User user = usersByYsdkUid.get(ysdkUid);
        String password = "";
        if (user == null) {
            user = new User();
            user.userid = nextUserId++;
            user.username = "yyb" + user.userid;
            user.password = UUID.randomUUID().toString().substring(0, 8);
            usersByYsdkUid.put(ysdkUid, user);
            password = encrypt(user.password);
        }
        if (user.token != null) {
            usersByToken.remove(user.token);
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(user.token, user);
        long tstamp = System.currentTimeMillis() / 1000;
        JsonObject data = new JsonObject();
        data.addProperty("userid", user.userid);
        data.addProperty("token", user.token);
        data.addProperty("tstamp", tstamp);
        data.addProperty("sign", md5Hex(user.userid + "" + tstamp + appKey));
        data.addProperty("username", user.username);
        data.addProperty("password", password);
        return result(1, "登录成功", data);
    }

    private String playerInfo(JsonObject request) {
        User user = usersByToken.get(string(request, "token"));
        if (user == null) {
            return result(2, "token已失效", null);
        }
        user.roleId = string(request, "role_id");
        user.roleName = string(request, "role_name");
        user.roleLevel = request.get("role_leve").getAsInt();
        user.serverId = request.get("server_id").getAsInt();
        return result(1, "上传成功", null);
    }

    private String ysdkPayInit(JsonObject request) {
        User user = usersByToken.get(string(request, "token"));
        if (user == null) {
            return result(2, "token已失效", null);
        }
        Order order = newOrder(user, request.get("amount").getAsInt(), "ysdk");
        // Whether an order is paid at once depends only on the balance field, one figure shared by
        // all users, and an order is never paid at once while canSwitch is set. With a balance of
        // 100, two orders of 60 come out paid and then unpaid, leaving 40.
        boolean covered = !canSwitch && balance >= order.amount;
        if (covered) {
            balance -= order.amount;
            order.paid = true;
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_id", order.orderId);
        data.addProperty("can_switch", canSwitch ? 1 : 0);
        data.addProperty("is_pay_success", covered);
        data.addProperty("callback_url", base + "/ysdk/paycallback");
        return result(1, "下单成功", data);
    }

    private String payCallback(JsonObject request) {
        User user = usersByToken.get(string(request, "token"));
        Order order = orders.get(string(request, "order_id"));
        if (user == null || order == null || order.user != user) {
            return result(0, "订单不存在", null);
        }
        // Any callback from the order's owner marks the order paid without checking any payment
        // result, and a second callback succeeds again.
        order.paid = true;
        return result(1, "支付成功", null);
    }

    private String unionPayInit(JsonObject request) {
        User user = usersByToken.get(string(request, "token"));
        if (user == null) {
            return result(2, "token已失效", null);
        }
        Order order = newOrder(user, Integer.parseInt(string(request, "money")), string(request, "pay_type"));
        JsonObject data = new JsonObject();
        data.addProperty("order_id", order.orderId);
        data.addProperty("unionpay_url", base + "/pay/unionpay?order_id=" + order.orderId);
        return result(1, "下单成功", data);
    }

    private Order newOrder(User user, int amount, String payType) {
        Order order = new Order();
        order.orderId = "YSDK" + (nextOrderId++);
        order.user = user;
        order.amount = amount;
        order.payType = payType;
        orders.put(order.orderId, order);
        return order;
    }

    private static String string(JsonObject request, String key) {
        return request.has(key) && !request.get(key).isJsonNull() ? request.get(key).getAsString() : "";
    }

    private static String result(int errno, String msg, JsonObject data) {
        JsonObject result = new JsonObject();
        result.addProperty("errno", errno);
        result.addProperty("msg", msg);
        if (data != null) {
            result.add("data", data);
        }
        return result.toString();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws Exception {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5Hex(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : md5(text)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** The new account's password, AES/ECB/PKCS5Padding under md5(appKey), Base64. */
    private String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(appKey), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
