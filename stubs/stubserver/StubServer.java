/*
 * Serves each request from the seed parsed once at construction and applies changes one at a time,
 * because both handlers are synchronized on the instance; nothing is written back to seed.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's own server (/appapi/...) and LeanCloud's storage server, which cannot be
 * had here: one HTTP server on this machine that keeps technicians, orders and stored objects in
 * memory from stubs/seed.json and changes them as the app asks. Run it alone with main, or start it
 * in-process with the constructor and stop it with stop.
 */
public class StubServer {
    /** Orders in one page of the order list. */
    public static final int PAGE_SIZE = 5;

    /** The seed as it is now: "technicians", "orders" and stored objects by class, "classes". */
    public final JsonObject data;
    private final HttpServer server;

    /** Starts serving at the host and port of url, a server setting of the app. */
    public StubServer(String url) throws IOException {
        try (FileReader seed = new FileReader("stubs/seed.json", StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(seed).getAsJsonObject();
        }
        URI uri = URI.create(url);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/appapi/", this::appapi);
        server.createContext("/1.1/classes/", this::storage);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new StubServer(args.length > 0 ? args[0] : "http://127.0.0.1:8765/");
    }

    private synchronized void appapi(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        JsonObject technician = find("technicians", "uid", form.get("uid"), null, null);
        JsonObject order = find("orders", "uid", form.get("uid"), "orderId", form.get("orderId"));
        JsonObject reply;
        switch (exchange.getRequestURI().getPath()) {
            case "/appapi/users/login":
                technician = find("technicians", "phone", form.get("phone"), "password", form.get("password"));
                if (technician == null) {
                    reply = reply(0, "手机号或密码错误", null);
                } else {
                    JsonObject uid = new JsonObject();
                    uid.add("uid", technician.get("uid"));
                    reply = reply(1, "登录成功", uid);
                }
                break;
            case "/appapi/order/orderlist":
                if (technician == null) {
                    reply = reply(0, "用户不存在", null);
                    break;
                }
                JsonArray orders = new JsonArray();
                int first = (Integer.parseInt(form.getOrDefault("page", "1")) - 1) * PAGE_SIZE;
                int index = 0;
                for (JsonElement element : data.getAsJsonArray("orders")) {
                    JsonObject each = element.getAsJsonObject();
                    if (is(each, "uid", form.get("uid")) && (!form.containsKey("status") || is(each, "orderStatus", form.get("status")))
                            && index++ >= first && orders.size() < PAGE_SIZE) {
                        orders.add(each);
                    }
                }
                reply = reply(1, "获取成功", orders);
                break;
            case "/appapi/order/order_under_repair":
                if (order == null || !is(order, "orderStatus", "2")) {
                    reply = reply(0, order == null ? "订单不存在" : "订单不是已分配状态", null);
                } else {
                    order.addProperty("orderStatus", 3);
                    reply = reply(1, "已开始维修", null);
                }
                break;
            case "/appapi/order/order_change":
                String status = form.getOrDefault("status", "");
                if (order == null || !is(order, "orderStatus", "3") || !(status.equals("4") || status.equals("-1"))) {
                    reply = reply(0, order == null ? "订单不存在" : "订单不在维修中或状态无效", null);
                } else {
                    order.addProperty("orderStatus", Integer.parseInt(status));
                    order.addProperty("totalMoney", form.get("totalMoney"));
                    order.addProperty("orderRemarks", form.get("orderRemarks"));
                    reply = reply(1, "提交成功", null);
                }
                break;
            case "/appapi/users/user_location":
                if (technician == null) {
                    reply = reply(0, "用户不存在", null);
                } else {
                    technician.addProperty("lng", form.get("lng"));
                    technician.addProperty("lat", form.get("lat"));
                    reply = reply(1, "位置已上传", null);
                }
                break;
            default:
                reply = reply(0, "未知接口", null);
        }
        send(exchange, 200, reply);
    }

    /** LeanCloud's GET /1.1/classes/{class}/{objectId}. */
    private synchronized void storage(HttpExchange exchange) throws IOException {
        // Unlike LeanCloud, which answers requests lacking valid X-LC-Id and X-LC-Key headers with
        // 401, this stub reads neither the headers nor the HTTP method and returns the object for
        // any request to a matching path.
        String[] path = exchange.getRequestURI().getPath().split("/");
        JsonObject objects = path.length == 5 ? data.getAsJsonObject("classes").getAsJsonObject(path[3]) : null;
        JsonObject object = objects == null ? null : objects.getAsJsonObject(path[4]);
        if (object == null) {
            object = new JsonObject();
            object.addProperty("code", 101);
            object.addProperty("error", "Object not found.");
        }
        send(exchange, object.has("code") ? 404 : 200, object);
    }

    /** The first entry of the list whose key1 is value1 and, when key2 is given, whose key2 is value2. */
    private JsonObject find(String list, String key1, String value1, String key2, String value2) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            JsonObject each = element.getAsJsonObject();
            if (is(each, key1, value1) && (key2 == null || is(each, key2, value2))) {
                return each;
            }
        }
        return null;
    }

    private static boolean is(JsonObject object, String key, String value) {
        return object.has(key) && object.get(key).getAsString().equals(value);
    }

    private static JsonObject reply(int code, String message, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("data", data);
        return reply;
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
