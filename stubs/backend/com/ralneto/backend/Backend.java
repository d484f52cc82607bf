/*
 * Stand-in for the app's backend server (the HTTP API under /api/, its web pages and images) and
 * for its SMS gateway: the codes it sends are written to this server's log. It is not the real
 * server: its state lives in memory, seeded from seed.json beside this file, and every reply is
 * computed from the request and that state.
 *
 * Started in-process by the tests and by AppStart on the port of the system property hftx.url,
 * or alone: java -cp target/test-classes:<gson jar> com.ralneto.backend.Backend [port]
 */
package com.ralneto.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public class Backend {

    static final String TOKEN_REFUSED = "Token无效或已经过期";
    static final int PAGE_SIZE = 10;
    private static final Logger LOG = Logger.getLogger("backend");
    private static Backend instance;

    private final HttpServer server;
    private final String base;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final SecureRandom random = new SecureRandom();
    /** The state: seed.json's collections, changed by the calls. */
    JsonObject state;
    /** The SMS gateway's outbox: the last code sent to each phone. */
    private final Map<String, String> sms = new HashMap<String, String>();
    /** Phones whose code has been checked, for the call that the check leads to. */
    private final Map<String, Boolean> verified = new HashMap<String, Boolean>();
    /** Uploaded images by file name. */
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();

    /** A call's answer, or its refusal through Refusal. */
    interface Route {
        Object handle(Call call);
    }

    /** A refusal: status 400 with {"Message": message}. */
    static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    /** One request: its parameters (query and form) and the user its Token names. */
    static class Call {
        final Map<String, String> params;
        final JsonObject user;

        Call(Map<String, String> params, JsonObject user) {
            this.params = params;
            this.user = user;
        }

        String param(String name) {
            String value = params.get(name);
            if (value == null) {
                throw new Refusal("缺少参数" + name);
            }
            return value;
        }

        String param(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name, String.valueOf(fallback)));
            } catch (NumberFormatException e) {
                throw new Refusal("参数" + name + "无效");
            }
        }

        /** The Page parameter (1 when absent); refused below 1. */
        int page() {
            int page = intParam("Page", 1);
            if (page < 1) {
                throw new Refusal("参数Page无效");
            }
            return page;
        }

        /** The logged-in user; a call without a Token is refused as an invalid one. */
        JsonObject user() {
            if (user == null) {
                throw new Refusal(TOKEN_REFUSED);
            }
            return user;
        }
    }

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
        reset();
        accountRoutes();
        userRoutes();
        redPacketRoutes();
        giftRoutes();
        friendRoutes();
        consumptionRoutes();
        merchantRoutes();
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        LOG.info("backend stand-in at " + base);
    }

    /** Starts the stand-in once, on the port of hftx.url; later calls return the running one. */
    public static synchronized Backend start() {
        if (instance == null) {
            URI url = URI.create(System.getProperty("hftx.url", "http://127.0.0.1:18080/api/"));
            try {
                instance = new Backend(url.getPort());
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in can't start on " + url, e);
            }
        }
        return instance;
    }

    public static void main(String[] args) throws IOException {
        new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }

    /** Back to the seeded state: seed.json, with {base} in its texts read as this server's address. */
    public synchronized void reset() {
        InputStream in = Backend.class.getResourceAsStream("seed.json");
        String seed = new String(readAll(in), StandardCharsets.UTF_8).replace("{base}", base);
        state = JsonParser.parseString(seed).getAsJsonObject();
        sms.clear();
        verified.clear();
        images.clear();
    }

    /** The last SMS code sent to phone, as the phone's owner reads it; null when none was sent. */
    public synchronized String smsTo(String phone) {
        return sms.get(phone);
    }

    /** The record of the user with this AppNo, as the server holds it now. */
    public synchronized JsonObject user(String appNo) {
        return find(list("users"), "AppNo", appNo);
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            if (path.startsWith("/api/images/") && images.containsKey(path.substring(12))) {
                type = "image/jpeg";
                body = images.get(path.substring(12));
            } else {
                Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
                String form = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                params.putAll(parse(form));
                String route = path.startsWith("/api/") ? path.substring(5) : path.substring(1);
                body = answer(route, params, exchange.getRequestHeaders().getFirst("Token"))
                        .getBytes(StandardCharsets.UTF_8);
                if (route.startsWith("newsapp")) {
                    type = "text/html; charset=utf-8";
                }
            }
        } catch (Refusal refusal) {
            status = 400;
            JsonObject message = new JsonObject();
            message.addProperty("Message", refusal.getMessage());
            body = message.toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            LOG.severe(path + ": " + e);
            status = 500;
            body = ("{\"Message\":\"服务器错误\"}").getBytes(StandardCharsets.UTF_8);
        }
        LOG.fine(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private synchronized String answer(String route, Map<String, String> params, String token) {
        Route handler = routes.get(route);
        if (handler == null) {
            throw new Refusal("接口不存在: " + route);
        }
        JsonObject user = null;
        if (token != null) {
            user = find(list("users"), "Token", token);
            if (user == null) {
                throw new Refusal(TOKEN_REFUSED);
            }
        }
        Object reply = handler.handle(new Call(params, user));
        if (reply instanceof String) {
            return (String) reply;
        }
        return new Gson().toJson(reply instanceof JsonElement ? publicView((JsonElement) reply) : reply);
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- state helpers ----

    JsonArray list(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    static JsonObject find(JsonArray records, String key, String value) {
        for (JsonElement record : records) {
            JsonObject object = record.getAsJsonObject();
            if (object.has(key) && !object.get(key).isJsonNull() && object.get(key).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    /** The record whose field key reads value; refused with this text when there is none. */
    static JsonObject findOrRefuse(JsonArray records, String key, String value, String refused) {
        JsonObject record = find(records, key, value);
        if (record == null) {
            throw new Refusal(refused);
        }
        return record;
    }

    /** The records whose AppNo is appNo. */
    static JsonArray mine(JsonArray records, String appNo) {
        JsonArray mine = new JsonArray();
        for (JsonElement record : records) {
            if (appNo.equals(stringOf(record.getAsJsonObject(), "AppNo"))) {
                mine.add(record);
            }
        }
        return mine;
    }

    /** The caller's record of a collection whose Id is the Id parameter; refused with this text when there is none. */
    JsonObject callersRecord(Call call, String collection, String refused) {
        return findOrRefuse(mine(list(collection), call.user().get("AppNo").getAsString()), "Id", call.param("Id"), refused);
    }

    /** The text of a field, null when it is missing or null. */
    static String stringOf(JsonObject record, String key) {
        JsonElement value = record.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The records in this order, as a new array. */
    static JsonArray sorted(JsonArray records, java.util.Comparator<JsonObject> order) {
        java.util.List<JsonObject> list = new java.util.ArrayList<JsonObject>();
        records.forEach(record -> list.add(record.getAsJsonObject()));
        list.sort(order);
        JsonArray sorted = new JsonArray();
        list.forEach(sorted::add);
        return sorted;
    }

    /** The order latest first by the text of a time field (a missing time reads "null"); a stable sort keeps ties in place. */
    static java.util.Comparator<JsonObject> latestFirst(String time) {
        return (a, b) -> String.valueOf(stringOf(b, time)).compareTo(String.valueOf(stringOf(a, time)));
    }

    /** The next free number of the field key in records. */
    static int nextId(JsonArray records, String key) {
        int max = 0;
        for (JsonElement record : records) {
            max = Math.max(max, record.getAsJsonObject().get(key).getAsInt());
        }
        return max + 1;
    }

    /** Fields whose name starts with "_" are the server's own and never leave it. */
    static JsonElement publicView(JsonElement element) {
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(publicView(item));
            }
            return copy;
        }
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                if (!entry.getKey().startsWith("_")) {
                    copy.add(entry.getKey(), publicView(entry.getValue()));
                }
            }
            return copy;
        }
        return element;
    }

    /** Page page (from 1) of records: {"Page", "TotalPage", "List"}. */
    static JsonObject page(JsonArray records, int page) {
        JsonObject reply = new JsonObject();
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < records.size() && i < page * PAGE_SIZE; i++) {
            items.add(records.get(i));
        }
        reply.addProperty("Page", page);
        reply.addProperty("TotalPage", (records.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        reply.add("List", items);
        return reply;
    }

    /** Page page (from 1) of records, with the Count of all records. */
    static JsonObject countedPage(JsonArray records, int page) {
        JsonObject reply = page(records, page);
        reply.addProperty("Count", records.size());
        return reply;
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static JsonObject message(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Message", text);
        return reply;
    }

    // ---- account: log in, guest, SMS codes, registration, password reset, images, version ----

    private void accountRoutes() {
        routes.put("account/loginnew", call -> {
            String name = call.param("Name");
            JsonObject user = find(list("users"), "AppNo", name);
            if (user == null) {
                user = find(list("users"), "Phone", name);
            }
            if (user == null || !user.get("Password").getAsString().equals(call.param("Password"))) {
                throw new Refusal("账号或密码错误");
            }
            user.addProperty("_Longitude", call.param("Longitude", ""));
            user.addProperty("_Latitude", call.param("Latitude", ""));
            return logIn(user);
        });
        routes.put("account/firstregisterednew", call -> {
            String device = call.param("UniqueCode");
            JsonObject guest = find(list("users"), "_UniqueCode", device);
            if (guest == null) {
                guest = newUser(null, null, "游客" + device.substring(Math.max(0, device.length() - 4)));
                guest.addProperty("_UniqueCode", device);
                guest.addProperty("_Guest", true);
            }
            return logIn(guest);
        });
        routes.put("account/getphonecode", call -> {
            String phone = call.param("Phone");
            String type = call.param("Type");
            boolean registered = find(list("users"), "Phone", phone) != null;
            if (("1".equals(type) || "3".equals(type)) && registered) {
                throw new Refusal("该手机号已注册");
            }
            if ("2".equals(type) && !registered) {
                throw new Refusal("该手机号未注册");
            }
            if ("3".equals(type)) {
                call.user();
            }
            String code = String.format("%06d", random.nextInt(1000000));
            sms.put(phone, code);
            LOG.info("SMS to " + phone + ": 您的验证码是" + code);
            return message("验证码已发送");
        });
        routes.put("account/checkphonecode", call -> {
            String phone = call.param("Phone");
            if (!call.param("Code").equals(sms.get(phone))) {
                throw new Refusal("验证码错误");
            }
            verified.put(phone, true);
            return message("验证成功");
        });
        routes.put("account/firstperfect", call -> {
            String phone = call.param("Phone");
            if (verified.remove(phone) == null) {
                throw new Refusal("请先验证手机号");
            }
            if (find(list("users"), "Phone", phone) != null) {
                throw new Refusal("该手机号已注册");
            }
            JsonObject user = newUser(phone, call.param("PassWord"), call.param("NickName"));
            user.addProperty("HeadPortrait", call.param("HeadPortrait", ""));
            user.addProperty("Sex", call.intParam("Sex", 1));
            user.addProperty("Birthday", call.param("Birthday", ""));
            user.addProperty("Address", call.param("Address", ""));
            user.addProperty("AreaCode", call.intParam("AreaCode", 0));
            user.addProperty("_UniqueCode", call.param("UniqueCode", ""));
            return logIn(user);
        });
        routes.put("account/forgetpwd", call -> {
            String phone = call.param("Phone");
            JsonObject user = find(list("users"), "Phone", phone);
            if (verified.remove(phone) == null || user == null) {
                throw new Refusal("请先验证手机号");
            }
            user.addProperty("Password", call.param("Password"));
            return message("修改密码成功");
        });
        routes.put("uploadimage", call -> {
            byte[] image;
            try {
                image = Base64.getMimeDecoder().decode(call.param("ImgBase64"));
            } catch (IllegalArgumentException e) {
                throw new Refusal("图片格式错误");
            }
            String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
            images.put(name, image);
            JsonObject reply = new JsonObject();
            reply.addProperty("ImageUrl", base + "images/" + name);
            return reply;
        });
        routes.put("account/edition", call -> state.get("edition"));
    }

    /** A new user with the next AppNo; phone and password may be null (a guest). */
    private JsonObject newUser(String phone, String password, String nickName) {
        JsonObject user = new JsonObject();
        user.addProperty("Id", nextId(list("users"), "Id"));
        user.addProperty("AppNo", String.valueOf(10000 + user.get("Id").getAsInt()));
        user.addProperty("Password", password);
        user.addProperty("Phone", phone);
        user.addProperty("NickName", nickName);
        user.addProperty("Address", "");
        user.addProperty("Balance", 0);
        user.addProperty("State", 1);
        user.addProperty("CreateTime", now("yyyy-MM-dd HH:mm:ss"));
        user.addProperty("Sex", 1);
        user.addProperty("LoveIntegral", 0);
        user.addProperty("Birthday", "");
        user.addProperty("HeadPortrait", "");
        user.addProperty("AreaCode", 0);
        user.add("PayPassword", null);
        user.addProperty("Bflag", "0");
        list("users").add(user);
        return user;
    }

    /** A new Token for user (the one before stops working), valid for seven days. */
    private JsonObject logIn(JsonObject user) {
        user.addProperty("Token", UUID.randomUUID().toString().replace("-", ""));
        user.addProperty("TokenExpired",
                new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 7L * 24 * 3600 * 1000)));
        return user;
    }

    // ---- user centre: user/*, collect/mycollect ----

    private void userRoutes() {
        routes.put("user/updateuserinfo", call -> {
            JsonObject user = call.user();
            String nickName = call.param("NickName").trim();
            if (nickName.isEmpty()) {
                throw new Refusal("请输入您的昵称");
            }
            int sex = call.intParam("Sex", 1);
            if (sex != 1 && sex != 2) {
                throw new Refusal("参数Sex无效");
            }
            user.addProperty("NickName", nickName);
            user.addProperty("Sex", sex);
            user.addProperty("Birthday", call.param("Birthday", ""));
            user.addProperty("Address", call.param("Address", ""));
            user.addProperty("HeadPortrait", call.param("HeadPortrait", ""));
            return message("修改成功");
        });
        routes.put("user/updatephone", call -> {
            JsonObject user = call.user();
            String newPhone = call.param("NewPhone");
            if (!call.param("OldPhone").equals(stringOf(user, "Phone"))) {
                throw new Refusal("原手机号不正确");
            }
            if (find(list("users"), "Phone", newPhone) != null) {
                throw new Refusal("该手机号已注册");
            }
            if (!call.param("Codes").equals(sms.get(newPhone))) {
                throw new Refusal("验证码错误");
            }
            sms.remove(newPhone);
            user.addProperty("Phone", newPhone);
            return message("修改成功");
        });
        routes.put("user/updatepwd", call -> {
            JsonObject user = call.user();
            if (!call.param("OldPwd").equals(stringOf(user, "Password"))) {
                throw new Refusal("原密码错误");
            }
            user.addProperty("Password", call.param("NewPwd"));
            return message("修改成功");
        });
        routes.put("user/updatepaypwd", call -> {
            JsonObject user = call.user();
            String payPassword = stringOf(user, "PayPassword");
            if (payPassword == null) {
                throw new Refusal("请先设置支付密码");
            }
            if (!call.param("OldPayPwd").equals(payPassword)) {
                throw new Refusal("原支付密码错误");
            }
            user.addProperty("PayPassword", call.param("NewPayPwd"));
            return message("修改成功");
        });
        routes.put("user/useropinion", call -> {
            JsonObject user = call.user();
            String content = call.param("Content");
            if (content.trim().isEmpty()) {
                throw new Refusal("请输入您的投诉或建议");
            }
            JsonObject opinion = new JsonObject();
            opinion.addProperty("AppNo", user.get("AppNo").getAsString());
            opinion.addProperty("Content", content);
            opinion.addProperty("CreateTime", now("yyyy-MM-dd HH:mm:ss"));
            list("opinions").add(opinion);
            return message("提交成功");
        });
        routes.put("collect/mycollect", call -> {
            int page = call.page();
            JsonArray mine = mine(list("collections"), call.user().get("AppNo").getAsString());
            return page(sorted(mine, latestFirst("CollectTime")), page);
        });
    }

    /** The feedback texts the user with this AppNo has sent, in order. */
    public synchronized java.util.List<String> opinionsOf(String appNo) {
        java.util.List<String> texts = new java.util.ArrayList<String>();
        for (JsonElement record : mine(list("opinions"), appNo)) {
            texts.add(record.getAsJsonObject().get("Content").getAsString());
        }
        return texts;
    }

    // ---- home tab and red packets: homepage/*, redpacket/*, collect/addcollect and
    // cancelcollect, exchange/exchangelist and exchangedetails ----

    private void redPacketRoutes() {
        routes.put("homepage/index", call -> {
            JsonObject user = call.user();
            String appNo = user.get("AppNo").getAsString();
            JsonObject reply = new JsonObject();
            reply.add("Id", user.get("Id"));
            reply.addProperty("AppNo", appNo);
            reply.add("Balance", user.get("Balance"));
            reply.addProperty("UserCoupon", mine(list("usercoupons"), appNo).size());
            int canJoin = 0;
            int available = 0;
            for (JsonObject packet : packetsFor(call)) {
                if (drawOf(appNo, packet) == null) {
                    available++;
                }
                if (packet.get("RedPacketType").getAsInt() == 3 && joinOf(appNo, packet) == null) {
                    canJoin++;
                }
            }
            int[] joins = new int[3];
            for (JsonElement join : mine(list("redpacketjoins"), appNo)) {
                joins[join.getAsJsonObject().get("Status").getAsInt()]++;
            }
            reply.addProperty("CActivity", canJoin);
            reply.addProperty("Activitying", joins[0]);
            reply.addProperty("Credpacket", available);
            reply.addProperty("CReceivePrize", joins[1]);
            reply.addProperty("ReceivedPrize", joins[2]);
            reply.add("PictureList", list("banners"));
            reply.add("Cheats", list("cheats"));
            return reply;
        });
        routes.put("homepage/redpacket", call -> {
            String appNo = call.user().get("AppNo").getAsString();
            for (JsonObject packet : packetsFor(call)) {
                if (drawOf(appNo, packet) == null) {
                    return packetDetail(appNo, packet);
                }
            }
            throw new Refusal("附近暂无红包");
        });
        routes.put("redpacket/redpacketlist", call -> {
            call.user();
            JsonArray rows = new JsonArray();
            for (JsonObject packet : packetsFor(call)) {
                JsonObject row = new JsonObject();
                for (String key : new String[] {"Id", "BusinessName", "Keyword", "Address", "BusinessAccountHead"}) {
                    row.add(key, packet.get(key));
                }
                rows.add(row);
            }
            return page(rows, call.intParam("Page", 1));
        });
        routes.put("redpacket/redpacket", call -> packetDetail(call.user().get("AppNo").getAsString(),
                findOrRefuse(list("redpackets"), "RedPacketId", call.param("Id"), "红包不存在")));
        routes.put("redpacket/nextredpacket", call -> {
            String appNo = call.user().get("AppNo").getAsString();
            java.util.List<JsonObject> packets = packetsFor(call);
            for (int i = 0; i < packets.size(); i++) {
                if (packets.get(i).get("RedPacketId").getAsString().equals(call.param("Id"))) {
                    if (i + 1 == packets.size()) {
                        throw new Refusal("没有更多红包了");
                    }
                    return packetDetail(appNo, packets.get(i + 1));
                }
            }
            throw new Refusal("红包不存在");
        });
        routes.put("redpacket/drawadvredpacket", call -> {
            JsonObject user = call.user();
            JsonObject packet = findOrRefuse(list("redpackets"), "RedPacketId", call.param("Id"), "红包不存在");
            int type = packet.get("RedPacketType").getAsInt();
            if (type != 1 && type != 4) {
                throw new Refusal("红包类型不符");
            }
            draw(user, packet, 0);
            return message("领取成功");
        });
        routes.put("redpacket/drawsurveyredpacket", call -> {
            JsonObject user = call.user();
            JsonObject packet = findOrRefuse(list("redpackets"), "RedPacketId", call.param("Id"), "红包不存在");
            if (packet.get("RedPacketType").getAsInt() != 2) {
                throw new Refusal("红包类型不符");
            }
            JsonArray answers;
            try {
                answers = JsonParser.parseString(call.param("Answer")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new Refusal("答案格式错误");
            }
            for (JsonElement problem : packet.getAsJsonArray("problem")) {
                JsonObject given = find(answers, "problem", problem.getAsJsonObject().get("Id").getAsString());
                if (given == null || find(problem.getAsJsonObject().getAsJsonArray("answer"), "Id",
                        given.get("answer").getAsString()) == null) {
                    throw new Refusal("请回答全部问题");
                }
            }
            draw(user, packet, packet.get("ReplyMoney").getAsInt()).add("_Answers", answers);
            return message("领取成功");
        });
        routes.put("redpacket/drawactivityredpacket", call -> {
            JsonObject user = call.user();
            JsonObject packet = findOrRefuse(list("redpackets"), "RedPacketId", call.param("Id"), "红包不存在");
            if (packet.get("RedPacketType").getAsInt() != 3
                    || !packet.get("ActivityId").getAsString().equals(call.param("ActivityId"))) {
                throw new Refusal("活动不存在");
            }
            String appNo = user.get("AppNo").getAsString();
            if (joinOf(appNo, packet) != null) {
                throw new Refusal("您已参加过该活动");
            }
            draw(user, packet, 0);
            JsonObject join = new JsonObject();
            join.addProperty("Id", nextId(list("redpacketjoins"), "Id"));
            join.addProperty("AppNo", appNo);
            join.add("RedPacketId", packet.get("RedPacketId"));
            join.add("ActivityId", packet.get("ActivityId"));
            join.add("ActivityTheme", packet.get("ActivityTheme"));
            join.addProperty("JoinTime", now("yyyy-MM-dd HH:mm:ss"));
            join.addProperty("Status", 0);
            list("redpacketjoins").add(join);
            return message("参加成功");
        });
        routes.put("redpacket/proredpacket", call -> order(call));
        routes.put("collect/addcollect", call -> {
            String appNo = call.user().get("AppNo").getAsString();
            JsonObject collect = collectRecord(call);
            if (collectionOf(appNo, collect.get("Type").getAsString(), collect.get("CollectId").getAsString()) == null) {
                collect.addProperty("Id", nextId(list("collections"), "Id"));
                collect.addProperty("AppNo", appNo);
                collect.addProperty("CollectTime", now("yyyy-MM-dd HH:mm:ss"));
                list("collections").add(collect);
            }
            return message("收藏成功");
        });
        routes.put("collect/cancelcollect", call -> {
            String appNo = call.user().get("AppNo").getAsString();
            JsonObject collect = collectRecord(call);
            list("collections").remove(collectionOf(appNo, collect.get("Type").getAsString(),
                    collect.get("CollectId").getAsString()));
            return message("取消成功");
        });
        routes.put("exchange/exchangelist", call -> {
            call.user();
            return page(list("exchanges"), call.intParam("Page", 1));
        });
        routes.put("exchange/exchangedetails", call -> {
            call.user();
            return findOrRefuse(list("exchanges"), "Id", call.param("Id"), "该抽奖不存在");
        });
    }

    /** The edition the server offers (account/edition): a newer Version than the app's makes it offer an update. */
    public synchronized void setEdition(String version, String description) {
        JsonObject edition = state.getAsJsonObject("edition");
        edition.addProperty("Version", version);
        edition.addProperty("Description", description);
    }

    /** A record of a red-packet collection (redpackets, redpacketrecords, redpacketjoins, collections, orders, usercoupons...) as the server holds it now, by one field's value; null when none. */
    public synchronized JsonObject record(String collection, String key, String value) {
        return find(list(collection), key, value);
    }

    /** The records of a collection that belong to the user with this AppNo. */
    public synchronized JsonArray records(String collection, String appNo) {
        return mine(list(collection), appNo);
    }

    /** The packets not yet given out, nearest first when the call sends Longitude and Latitude, else in seed order. */
    private java.util.List<JsonObject> packetsFor(Call call) {
        java.util.List<JsonObject> packets = new java.util.ArrayList<JsonObject>();
        for (JsonElement packet : list("redpackets")) {
            JsonObject object = packet.getAsJsonObject();
            if (object.get("SendOverNum").getAsInt() < object.get("SendNum").getAsInt()) {
                packets.add(object);
            }
        }
        double[] fix = friendPlace(call.param("Longitude", ""), call.param("Latitude", ""));
        if (fix != null) {
            double longitude = fix[0];
            double latitude = fix[1];
            packets.sort(java.util.Comparator.comparingDouble(packet -> Math.hypot(
                    packet.get("_Longitude").getAsDouble() - longitude, packet.get("_Latitude").getAsDouble() - latitude)));
        }
        return packets;
    }

    /** The detail reply of a packet: {"Collect", "redpacket"} plus, for a shop packet, its Exchange fields at the top. */
    private JsonObject packetDetail(String appNo, JsonObject packet) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Collect", collectionOf(appNo, "1", packet.get("RedPacketId").getAsString()) == null ? 0 : 1);
        reply.add("redpacket", packet);
        if (packet.has("Exchange")) {
            for (Map.Entry<String, JsonElement> field : packet.getAsJsonObject("Exchange").entrySet()) {
                reply.add(field.getKey(), field.getValue());
            }
        }
        return reply;
    }

    private JsonObject drawOf(String appNo, JsonObject packet) {
        return find(mine(list("redpacketrecords"), appNo), "RedPacketId", packet.get("RedPacketId").getAsString());
    }

    private JsonObject joinOf(String appNo, JsonObject packet) {
        return find(mine(list("redpacketjoins"), appNo), "RedPacketId", packet.get("RedPacketId").getAsString());
    }

    /**
     * The user draws the packet once: its money and extra (a survey's ReplyMoney) go to the balance, a
     * redpacketrecords record is written and, when the packet carries a coupon, a usercoupons record.
     */
    private JsonObject draw(JsonObject user, JsonObject packet, int extra) {
        String appNo = user.get("AppNo").getAsString();
        if (drawOf(appNo, packet) != null) {
            throw new Refusal("您已领取过该红包");
        }
        if (packet.get("SendOverNum").getAsInt() >= packet.get("SendNum").getAsInt()) {
            throw new Refusal("红包已被抢完");
        }
        packet.addProperty("SendOverNum", packet.get("SendOverNum").getAsInt() + 1);
        int money = packet.get("RedPacketMoney").getAsInt() + extra;
        user.addProperty("Balance", user.get("Balance").getAsBigDecimal().add(java.math.BigDecimal.valueOf(money)));
        JsonObject coupon = packet.getAsJsonObject("Coupon");
        boolean hasCoupon = !coupon.get("StartTime").getAsString().isEmpty();
        JsonObject record = new JsonObject();
        record.addProperty("Id", nextId(list("redpacketrecords"), "Id"));
        record.addProperty("AppNo", appNo);
        record.add("RedPacketId", packet.get("RedPacketId"));
        record.add("Business", packet.get("Business"));
        record.add("BusinessName", packet.get("BusinessName"));
        record.addProperty("RedPacketMoney", String.valueOf(money));
        record.addProperty("Coupon", hasCoupon ? 1 : 0);
        record.addProperty("ReceiveTime", now("yyyy-MM-dd HH:mm:ss"));
        list("redpacketrecords").add(record);
        if (hasCoupon) {
            JsonObject userCoupon = coupon.deepCopy();
            userCoupon.addProperty("Id", nextId(list("usercoupons"), "Id"));
            userCoupon.addProperty("AppNo", appNo);
            userCoupon.add("RedPacketId", packet.get("RedPacketId"));
            userCoupon.add("Business", packet.get("Business"));
            userCoupon.add("BusinessName", packet.get("BusinessName"));
            userCoupon.add("Keyword", packet.get("Keyword"));
            userCoupon.addProperty("State", 0);
            list("usercoupons").add(userCoupon);
        }
        return record;
    }

    private JsonObject collectionOf(String appNo, String type, String collectId) {
        for (JsonElement record : mine(list("collections"), appNo)) {
            JsonObject object = record.getAsJsonObject();
            if (object.get("Type").getAsString().equals(type) && object.get("CollectId").getAsString().equals(collectId)) {
                return object;
            }
        }
        return null;
    }

    /**
     * What collect/addcollect and cancelcollect name: Type 1 a red packet (by RedPacketId, or by the
     * ActivityId that the activity-packet screen sends), Type 2 an activity of the activities collection.
     */
    private JsonObject collectRecord(Call call) {
        String type = call.param("Type");
        String id = call.param("CollectId");
        JsonObject collect = new JsonObject();
        collect.addProperty("Type", Integer.parseInt(type));
        if ("1".equals(type)) {
            JsonObject packet = find(list("redpackets"), "RedPacketId", id);
            if (packet == null) {
                packet = find(list("redpackets"), "ActivityId", id);
            }
            if (packet == null) {
                throw new Refusal("红包不存在");
            }
            collect.add("CollectId", packet.get("RedPacketId"));
            collect.add("Business", packet.get("BusinessName"));
            collect.addProperty("Theme", packetTheme(packet));
        } else if ("2".equals(type)) {
            JsonObject activity = findOrRefuse(list("activities"), "Id", id, "活动不存在");
            collect.add("CollectId", activity.get("Id"));
            collect.add("Business", activity.get("BusinessName"));
            collect.add("Theme", activity.get("ActivityTheme"));
        } else {
            throw new Refusal("参数Type无效");
        }
        return collect;
    }

    private static String packetTheme(JsonObject packet) {
        switch (packet.get("RedPacketType").getAsInt()) {
            case 1:
                return packet.get("AdvTheme").getAsString();
            case 2:
                return packet.getAsJsonArray("problem").get(0).getAsJsonObject().get("InvestigationTheme").getAsString();
            case 3:
                return packet.get("ActivityTheme").getAsString();
            default:
                return packet.getAsJsonObject("Product").get("ProductName").getAsString();
        }
    }

    /**
     * redpacket/proredpacket: an order of the product of a shop packet (RedpacketId) or of an activity
     * (ActivityId: an activities record with Business, BusinessName and Product), kept in orders.
     */
    private JsonObject order(Call call) {
        JsonObject user = call.user();
        JsonObject owner;
        if (call.params.containsKey("RedpacketId")) {
            owner = findOrRefuse(list("redpackets"), "RedPacketId", call.param("RedpacketId"), "红包不存在");
            if (!owner.has("Product")) {
                throw new Refusal("该红包没有可预定的商品");
            }
        } else {
            owner = find(list("activities"), "Id", call.param("ActivityId"));
            if (owner == null || !owner.has("Product") || !owner.get("Product").isJsonObject()) {
                throw new Refusal("活动不存在");
            }
        }
        JsonObject product = owner.getAsJsonObject("Product");
        int num = call.intParam("OrderNum", 1);
        int consumptionType = call.intParam("ConsumptionType", 1);
        String phone = call.param("Phone", "");
        String address = call.param("Address", "");
        if (num < 1) {
            throw new Refusal("请选择预定数量");
        }
        if (consumptionType == 1 && phone.isEmpty()) {
            throw new Refusal("请输入您的手机号码");
        }
        if (consumptionType == 2 && address.isEmpty()) {
            throw new Refusal("请输入您的收货地址");
        }
        if (product.has("Sum") && product.get("Sum").getAsInt() < num) {
            throw new Refusal("商品库存不足");
        }
        if (product.has("Sum")) {
            product.addProperty("Sum", product.get("Sum").getAsInt() - num);
        }
        JsonObject coupon = owner.has("Coupon") && owner.get("Coupon").isJsonObject() ? owner.getAsJsonObject("Coupon") : null;
        String original = call.param("OriginalPrice", "");
        String discounted = call.param("DiscountedPrice", "");
        JsonObject order = new JsonObject();
        order.addProperty("Id", nextId(list("orders"), "Id"));
        order.add("AppNo", user.get("AppNo"));
        order.add("NickName", user.get("NickName"));
        order.add("Head", user.get("HeadPortrait"));
        order.add("Business", owner.get("Business"));
        order.add("BusinessName", owner.get("BusinessName"));
        order.add("BusinessAccount", owner.get("Business"));
        order.add("BusinessAccountHead", owner.get("BusinessAccountHead"));
        order.add("BusinessAddress", owner.get("Address"));
        order.add("BusinessPhone", owner.get("Phone"));
        order.add("Web", owner.get("Web"));
        order.add("RedPacketId", call.params.containsKey("RedpacketId") ? owner.get("RedPacketId") : null);
        order.add("ActivityId", call.params.containsKey("RedpacketId") ? null : owner.get("Id"));
        order.add("ProductId", product.get("Id"));
        order.add("ProductName", product.get("ProductName"));
        order.add("Description", product.get("Description"));
        order.add("ProductContent", product.get("Description"));
        order.addProperty("ProductNum", String.valueOf(num));
        order.addProperty("Num", num);
        order.addProperty("OriginalPrice", original);
        order.addProperty("DiscountedPrice", discounted);
        order.addProperty("Money", discounted.isEmpty() ? original : discounted);
        order.addProperty("Amount", discounted.isEmpty() ? original : discounted);
        order.addProperty("Address", address);
        order.addProperty("Phone", phone);
        order.addProperty("UserAddress", address);
        order.addProperty("UserPhone", phone);
        order.addProperty("Reason", call.param("Reason", ""));
        order.addProperty("ConsumptionType", consumptionType);
        order.addProperty("Status", "1");
        order.addProperty("CreatTime", now("yyyy-MM-dd HH:mm:ss"));
        order.add("BuyTime", order.get("CreatTime"));
        if (coupon != null && !coupon.get("StartTime").getAsString().isEmpty()) {
            order.add("Coupon", coupon.deepCopy());
            for (String key : new String[] {"CouponType", "Reduce", "Discount", "GiftName", "GiftMoney"}) {
                order.add(key, coupon.get(key));
            }
        } else {
            order.addProperty("CouponType", 0);
        }
        if (owner.has("Exchange") && owner.get("Exchange").isJsonObject()) {
            order.add("Condition", owner.getAsJsonObject("Exchange").get("Condition"));
        }
        order.addProperty("BonusSource", 1);
        order.addProperty("ExchangeStatus", 0);
        list("orders").add(order);
        return message("预定成功");
    }

    // ---- gifts tab: activity/* (joinable and joined activities), sharedetail/*,
    // exchange/exchangesearch and exchangereceive ----

    private void giftRoutes() {
        routes.put("activity/canactivitylist", call -> {
            String appNo = call.user().get("AppNo").getAsString();
            JsonArray rows = new JsonArray();
            for (JsonObject activity : giftJoinable(appNo)) {
                JsonObject row = new JsonObject();
                row.add("ActivityId", activity.get("Id"));
                row.add("BusinessName", activity.get("BusinessName"));
                row.add("BusinessPictrue", activity.get("BusinessPicture"));
                row.add("ActivityTheme", activity.get("ActivityTheme"));
                row.add("ActivityStartTime", activity.get("ActivityStartTime"));
                row.add("ActivityEndTime", activity.get("ActivityEndTime"));
                row.addProperty("PrizeName", giftTopPrize(activity));
                rows.add(row);
            }
            return countedPage(rows, call.intParam("Page", 1));
        });
        routes.put("activity/canactivitydetail", call ->
                giftDetail(findOrRefuse(list("activities"), "Id", call.param("ActivityId"), "活动不存在"), call.user()));
        routes.put("activity/nextactivity", call -> {
            String appNo = call.user().get("AppNo").getAsString();
            int current = findOrRefuse(list("activities"), "Id", call.param("ActivityId"), "活动不存在")
                    .get("Id").getAsInt();
            for (JsonObject activity : giftJoinable(appNo)) {
                if (activity.get("Id").getAsInt() > current) {
                    return giftDetail(activity, call.user());
                }
            }
            throw new Refusal("已经是最后一个活动了");
        });
        routes.put("activity/participateactivity", call -> {
            JsonObject user = call.user();
            JsonObject activity = findOrRefuse(list("activities"), "Id", call.param("ActivityId"), "活动不存在");
            if (activity.get("State").getAsInt() == 2) {
                throw new Refusal("活动已结束");
            }
            if (giftParticipation(user.get("AppNo").getAsString(), activity) != null) {
                throw new Refusal("您已参加过该活动");
            }
            JsonObject joined = new JsonObject();
            joined.addProperty("Id", nextId(list("participations"), "Id"));
            joined.add("AppNo", user.get("AppNo"));
            joined.add("ActivityId", activity.get("Id"));
            joined.addProperty("SupportNum", 0);
            joined.addProperty("WinningStatus", 0);
            joined.add("WinningCode", null);
            joined.add("WinningTime", null);
            joined.addProperty("Awards", "");
            joined.addProperty("JoinTime", now("yyyy-MM-dd HH:mm:ss"));
            list("participations").add(joined);
            return message("参加活动成功");
        });
        routes.put("activity/alreadyactivitylist", call -> {
            String appNo = call.user().get("AppNo").getAsString();
            JsonArray rows = new JsonArray();
            for (JsonObject[] joined : giftJoined(appNo)) {
                JsonObject participation = joined[0];
                JsonObject activity = joined[1];
                JsonObject row = new JsonObject();
                row.add("ActivityId", activity.get("Id"));
                row.add("UserActivityId", participation.get("Id"));
                row.add("BusinessName", activity.get("BusinessName"));
                row.add("BusinessPictrue", activity.get("BusinessPicture"));
                row.add("ActivityTheme", activity.get("ActivityTheme"));
                row.add("ActivityEndTime", activity.get("ActivityEndTime"));
                row.add("AwardEndTime", activity.get("AwardEndTime"));
                row.addProperty("PrizeName", giftTopPrize(activity));
                row.add("ActivityStatus", activity.get("State"));
                row.add("WinningStatus", participation.get("WinningStatus"));
                row.addProperty("Rank", giftRank(participation));
                rows.add(row);
            }
            return countedPage(rows, call.intParam("Page", 1));
        });
        routes.put("activity/alreadyactivitydetail", call -> {
            JsonObject user = call.user();
            JsonObject participation = find(list("participations"), "Id", call.param("UserActivityId"));
            if (participation == null || !participation.get("AppNo").equals(user.get("AppNo"))
                    || !participation.get("ActivityId").getAsString().equals(call.param("ActivityId"))) {
                throw new Refusal("您没有参加该活动");
            }
            JsonObject reply = giftDetail(findOrRefuse(list("activities"), "Id", call.param("ActivityId"), "活动不存在"),
                    user);
            reply.add("UserActivity", giftUserActivity(participation));
            return reply;
        });
        routes.put("activity/competitors", call -> {
            call.user();
            JsonObject activity = findOrRefuse(list("activities"), "Id", call.param("ActivityId"), "活动不存在");
            java.util.List<JsonObject> joined = new java.util.ArrayList<JsonObject>();
            for (JsonElement record : list("participations")) {
                if (record.getAsJsonObject().get("ActivityId").equals(activity.get("Id"))) {
                    joined.add(record.getAsJsonObject());
                }
            }
            joined.sort((a, b) -> giftRank(a) - giftRank(b));
            JsonArray rows = new JsonArray();
            for (JsonObject participation : joined) {
                JsonObject user = find(list("users"), "AppNo", participation.get("AppNo").getAsString());
                JsonObject row = new JsonObject();
                row.add("UserId", user.get("Id"));
                row.add("HeadPortrait", user.get("HeadPortrait"));
                row.add("UserName", user.get("NickName"));
                row.add("SupportNum", participation.get("SupportNum"));
                row.addProperty("Rank", giftRank(participation));
                rows.add(row);
            }
            return countedPage(rows, call.intParam("Page", 1));
        });
        routes.put("activity/friendsupport", call -> {
            call.user();
            JsonObject participation = findOrRefuse(list("participations"), "Id", call.param("UserActivityId"),
                    "参与记录不存在");
            JsonArray rows = new JsonArray();
            JsonArray supports = list("supports");
            for (int i = supports.size() - 1; i >= 0; i--) {
                JsonObject support = supports.get(i).getAsJsonObject();
                if (!support.get("UserActivityId").equals(participation.get("Id"))) {
                    continue;
                }
                JsonObject friend = find(list("users"), "AppNo", support.get("AppNo").getAsString());
                JsonObject row = new JsonObject();
                row.add("UserId", friend.get("Id"));
                row.add("HeadPortrait", friend.get("HeadPortrait"));
                row.add("UserName", friend.get("NickName"));
                row.add("AppNo", friend.get("AppNo"));
                row.add("UserActivityId", participation.get("Id"));
                row.add("SupportId", support.get("Id"));
                row.add("SupportTime", support.get("SupportTime"));
                rows.add(row);
            }
            return countedPage(rows, call.intParam("Page", 1));
        });
        routes.put("sharedetail/sharedetail", call -> {
            JsonObject activity = findOrRefuse(list("activities"), "Id", call.param("ActivityId"), "活动不存在");
            JsonObject participation = giftParticipation(call.user().get("AppNo").getAsString(), activity);
            JsonObject reply = new JsonObject();
            int total = 0;
            for (String channel : new String[] {"pyq", "qqkj", "wb", "wxhy", "qqhy", "dx"}) {
                int fee = giftCount(activity, "_ShareFee", channel);
                int shared = participation == null ? 0 : giftCount(participation, "_Shared", channel);
                reply.addProperty("fee" + channel, fee);
                reply.addProperty(channel, shared);
                reply.addProperty(channel + "number", giftCount(activity, "_ShareLimit", channel));
                reply.addProperty(channel + "total", fee * shared);
                total += fee * shared;
            }
            reply.addProperty("totalintegral", total);
            return reply;
        });
        routes.put("exchange/exchangesearch", call -> {
            call.user();
            String search = call.param("Search", "").trim();
            if (search.isEmpty()) {
                throw new Refusal("请输入您要搜索的兑换码");
            }
            JsonArray rows = new JsonArray();
            for (JsonElement record : list("exchanges")) {
                JsonObject exchange = record.getAsJsonObject();
                boolean codeOf = false;
                for (JsonElement code : list("exchangecodes")) {
                    codeOf |= code.getAsJsonObject().get("BusinessId").equals(exchange.get("BusinessId"))
                            && code.getAsJsonObject().get("Code").getAsString().equalsIgnoreCase(search);
                }
                if (codeOf || exchange.get("BusinessName").getAsString().contains(search)
                        || exchange.get("Keywords").getAsString().contains(search)) {
                    rows.add(exchange);
                }
            }
            return page(rows, call.intParam("Page", 1));
        });
        routes.put("exchange/exchangereceive", call -> {
            JsonObject user = call.user();
            JsonObject code = null;
            for (JsonElement record : list("exchangecodes")) {
                JsonObject candidate = record.getAsJsonObject();
                if (candidate.get("Code").getAsString().equalsIgnoreCase(call.param("Code").trim())
                        && candidate.get("BusinessId").getAsString().equals(call.param("BusinessId"))) {
                    code = candidate;
                }
            }
            if (code == null) {
                throw new Refusal("兑换码无效");
            }
            if (!code.get("AppNo").isJsonNull()) {
                throw new Refusal("该兑换码已被使用");
            }
            code.add("AppNo", user.get("AppNo"));
            code.addProperty("ReceiveTime", now("yyyy-MM-dd HH:mm:ss"));
            user.addProperty("Balance", user.get("Balance").getAsDouble() + code.get("Amount").getAsDouble());
            JsonObject reply = message("兑换成功");
            reply.add("Amount", code.get("Amount"));
            return reply;
        });
    }

    /** The {participation, activity} pairs of the activities appNo joined, latest join first. */
    private java.util.List<JsonObject[]> giftJoined(String appNo) {
        java.util.List<JsonObject[]> pairs = new java.util.ArrayList<JsonObject[]>();
        JsonArray joined = list("participations");
        for (int i = joined.size() - 1; i >= 0; i--) {
            JsonObject participation = joined.get(i).getAsJsonObject();
            JsonObject activity = find(list("activities"), "Id", participation.get("ActivityId").getAsString());
            if (participation.get("AppNo").getAsString().equals(appNo) && activity != null) {
                pairs.add(new JsonObject[] {participation, activity});
            }
        }
        return pairs;
    }

    /** Activities appNo can still join: not ended (State 0 or 1) and not joined yet, by Id. */
    private java.util.List<JsonObject> giftJoinable(String appNo) {
        java.util.List<JsonObject> joinable = new java.util.ArrayList<JsonObject>();
        for (JsonElement record : list("activities")) {
            JsonObject activity = record.getAsJsonObject();
            if (activity.get("State").getAsInt() != 2 && giftParticipation(appNo, activity) == null) {
                joinable.add(activity);
            }
        }
        joinable.sort((a, b) -> a.get("Id").getAsInt() - b.get("Id").getAsInt());
        return joinable;
    }

    /** appNo's participations record of activity; null when appNo has not joined it. */
    private JsonObject giftParticipation(String appNo, JsonObject activity) {
        for (JsonElement record : list("participations")) {
            JsonObject participation = record.getAsJsonObject();
            if (participation.get("AppNo").getAsString().equals(appNo)
                    && participation.get("ActivityId").equals(activity.get("Id"))) {
                return participation;
            }
        }
        return null;
    }

    /** A participation's rank in its activity: 1 + those with more support, or as many and joined before. */
    private int giftRank(JsonObject participation) {
        int rank = 1;
        int support = participation.get("SupportNum").getAsInt();
        for (JsonElement record : list("participations")) {
            JsonObject other = record.getAsJsonObject();
            if (other != participation && other.get("ActivityId").equals(participation.get("ActivityId"))) {
                int otherSupport = other.get("SupportNum").getAsInt();
                if (otherSupport > support || otherSupport == support
                        && other.get("Id").getAsInt() < participation.get("Id").getAsInt()) {
                    rank++;
                }
            }
        }
        return rank;
    }

    /** The name of an activity's first prize, shown on its list rows. */
    private static String giftTopPrize(JsonObject activity) {
        JsonArray prizes = activity.getAsJsonArray("Prize");
        return prizes.size() == 0 ? "" : prizes.get(0).getAsJsonObject().get("PrizeName").getAsString();
    }

    /** A number of a record's per-channel object (_ShareFee, _ShareLimit, _Shared); 0 when absent. */
    private static int giftCount(JsonObject record, String field, String channel) {
        JsonObject counts = record.has(field) ? record.getAsJsonObject(field) : new JsonObject();
        return counts.has(channel) ? counts.get(channel).getAsInt() : 0;
    }

    /**
     * An activity's detail as CanActivityDetailData reads it: IsCollect (the user's collections of
     * Type 2), ShareUrl, Activity (the record's own fields), Coupon (or null), Product, Exchange, Prize.
     */
    private JsonObject giftDetail(JsonObject activity, JsonObject user) {
        JsonObject reply = new JsonObject();
        boolean collected = false;
        for (JsonElement record : list("collections")) {
            JsonObject collect = record.getAsJsonObject();
            collected |= collect.get("AppNo").equals(user.get("AppNo")) && collect.get("Type").getAsInt() == 2
                    && collect.get("CollectId").getAsString().equals(activity.get("Id").getAsString());
        }
        reply.addProperty("IsCollect", collected ? 1 : 0);
        reply.add("ShareUrl", activity.get("ShareUrl"));
        JsonObject own = activity.deepCopy();
        own.remove("ShareUrl");
        for (String nested : new String[] {"Coupon", "Product", "Exchange", "Prize"}) {
            reply.add(nested, own.remove(nested));
        }
        reply.add("Activity", own);
        return reply;
    }

    /** The UserActivity part of a joined activity's detail. */
    private JsonObject giftUserActivity(JsonObject participation) {
        JsonObject user = find(list("users"), "AppNo", participation.get("AppNo").getAsString());
        JsonObject mine = new JsonObject();
        mine.add("UserActivityId", participation.get("Id"));
        mine.add("UserName", user.get("NickName"));
        mine.add("HeadPortrait", user.get("HeadPortrait"));
        mine.add("SupportNum", participation.get("SupportNum"));
        mine.addProperty("Rank", giftRank(participation));
        for (String field : new String[] {"WinningStatus", "WinningCode", "WinningTime", "Awards"}) {
            mine.add(field, participation.get(field));
        }
        return mine;
    }

    /** appNo's participations record of the activity of this Id, as the server holds it now; null when none. */
    public synchronized JsonObject participation(String appNo, int activityId) {
        JsonObject activity = find(list("activities"), "Id", String.valueOf(activityId));
        JsonObject participation = activity == null ? null : giftParticipation(appNo, activity);
        return participation == null ? null : participation.deepCopy();
    }

    /** The first record of collection whose field key reads value, as the server holds it now; null when none. */
    public synchronized JsonObject giftRecord(String collection, String key, String value) {
        JsonObject record = find(list(collection), key, value);
        return record == null ? null : record.deepCopy();
    }

    // ---- friends tab: select/*, attention/*, support/*, activity/taparticipateactivitydetail ----

    private void friendRoutes() {
        routes.put("select/selectappno", call -> {
            String me = call.user().get("AppNo").getAsString();
            JsonObject user = findOrRefuse(list("users"), "AppNo", call.param("AppNo").trim(), "该用户不存在");
            String appNo = user.get("AppNo").getAsString();
            JsonArray rows = new JsonArray();
            for (JsonObject[] joined : giftJoined(appNo)) {
                JsonObject participation = joined[0];
                JsonObject activity = joined[1];
                JsonObject row = new JsonObject();
                row.add("ActivityId", activity.get("Id"));
                row.add("UserActivityId", participation.get("Id"));
                row.add("ActivityTheme", activity.get("ActivityTheme"));
                row.add("BusinessName", activity.get("BusinessName"));
                row.add("BusinessPictrue", activity.get("BusinessPicture"));
                row.add("ActivityEndTime", activity.get("ActivityEndTime"));
                row.add("ActivityStatus", activity.get("State"));
                row.addProperty("PrizeName", giftTopPrize(activity));
                row.addProperty("Rank", giftRank(participation));
                row.addProperty("Support", friendSupport(me, participation) != null);
                rows.add(row);
            }
            JsonObject reply = page(rows, call.intParam("Page", 1));
            reply.addProperty("PageSize", PAGE_SIZE);
            reply.addProperty("Count", friendSupports(me, appNo).size() + friendSupports(appNo, me).size());
            reply.addProperty("Judge", friendFollow(me, appNo) != null);
            JsonObject profile = new JsonObject();
            for (String key : new String[] {"AppNo", "NickName", "HeadPortrait", "LoveIntegral", "Sex", "Birthday",
                    "Address", "State"}) {
                profile.add(key, user.get(key));
            }
            reply.add("SelectAppNo", profile);
            return reply;
        });
        routes.put("select/selectnear", call -> {
            JsonObject viewer = call.user();
            double[] fix = friendPlace(call.param("Longitude", stringOf(viewer, "_Longitude")),
                    call.param("Latitude", stringOf(viewer, "_Latitude")));
            java.util.List<JsonObject> near = new java.util.ArrayList<JsonObject>();
            for (JsonObject user : friendPeople(viewer)) {
                if (friendPlace(stringOf(user, "_Longitude"), stringOf(user, "_Latitude")) != null) {
                    near.add(user);
                }
            }
            if (fix != null) {
                near.sort(java.util.Comparator.comparingDouble(user -> {
                    double[] place = friendPlace(stringOf(user, "_Longitude"), stringOf(user, "_Latitude"));
                    return Math.hypot(place[0] - fix[0], place[1] - fix[1]);
                }));
            }
            JsonArray rows = new JsonArray();
            for (JsonObject user : near) {
                JsonObject row = friendRow(user, viewer);
                row.add("Id", user.get("Id"));
                rows.add(row);
            }
            return countedPage(rows, call.intParam("Page", 1));
        });
        routes.put("select/selectconditionstranger", call -> {
            JsonObject viewer = call.user();
            int sex = call.intParam("Sex", 0);
            int ageType = call.intParam("AgeType", 0);
            String address = call.param("Address", "").trim();
            if (sex < 0 || sex > 2) {
                throw new Refusal("参数Sex无效");
            }
            if (ageType < 0 || ageType >= FRIEND_AGES.length) {
                throw new Refusal("参数AgeType无效");
            }
            JsonArray rows = new JsonArray();
            for (JsonObject user : friendPeople(viewer)) {
                int age = friendAge(stringOf(user, "Birthday"));
                boolean ageFits = ageType == 0 || age >= FRIEND_AGES[ageType][0] && age <= FRIEND_AGES[ageType][1];
                if ((sex == 0 || user.get("Sex").getAsInt() == sex) && ageFits
                        && String.valueOf(stringOf(user, "Address")).contains(address)) {
                    rows.add(friendRow(user, viewer));
                }
            }
            return countedPage(rows, call.intParam("Page", 1));
        });
        routes.put("attention/clientattention", call -> {
            String me = call.user().get("AppNo").getAsString();
            String appNo = findOrRefuse(list("users"), "AppNo", call.param("AppNo"), "该用户不存在")
                    .get("AppNo").getAsString();
            if (appNo.equals(me)) {
                throw new Refusal("不能关注自己");
            }
            JsonObject follow = friendFollow(me, appNo);
            if (follow != null) {
                list("follows").remove(follow);
                return message("取消关注成功");
            }
            follow = new JsonObject();
            follow.addProperty("Id", nextId(list("follows"), "Id"));
            follow.addProperty("AppNo", me);
            follow.addProperty("FollowAppNo", appNo);
            follow.add("NotesName", null);
            follow.addProperty("FollowTime", now("yyyy-MM-dd HH:mm:ss"));
            list("follows").add(follow);
            return message("关注成功");
        });
        routes.put("attention/myattentionlist", call -> friendFollowPage(call, true));
        routes.put("attention/attentionedlist", call -> friendFollowPage(call, false));
        routes.put("attention/attentionset", call -> {
            String me = call.user().get("AppNo").getAsString();
            JsonObject user = findOrRefuse(list("users"), "AppNo", call.param("AppNo"), "该用户不存在");
            String appNo = user.get("AppNo").getAsString();
            JsonObject friend = new JsonObject();
            for (String key : new String[] {"HeadPortrait", "NickName", "AppNo", "LoveIntegral", "Birthday", "Address"}) {
                friend.add(key, user.get(key));
            }
            friend.addProperty("Sex", String.valueOf(stringOf(user, "Sex")));
            friend.addProperty("Mysupport", friendSupports(me, appNo).size());
            friend.addProperty("Hissupport", friendSupports(appNo, me).size());
            JsonObject follow = friendFollow(me, appNo);
            JsonObject notes = new JsonObject();
            notes.addProperty("Judge", follow != null);
            notes.add("NotesName", follow == null ? null : follow.get("NotesName"));
            JsonObject coupon = new JsonObject();
            for (JsonElement record : list("usercoupons")) {
                JsonObject sent = record.getAsJsonObject();
                if (appNo.equals(stringOf(sent, "AppNo")) && me.equals(stringOf(sent, "SendAppNo"))) {
                    coupon = new JsonObject();
                    for (String key : new String[] {"BusinessName", "Keyword", "CouponType", "GiftName", "StartTime", "EndTime"}) {
                        coupon.add(key, sent.get(key));
                    }
                    for (String key : new String[] {"Condition", "Reduce", "Discount", "GiftMoney"}) {
                        coupon.addProperty(key, sent.has(key) && !sent.get(key).isJsonNull() ? sent.get(key).getAsDouble() : 0);
                    }
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("Attentionset", friend);
            reply.add("Notesname", notes);
            reply.add("Sendcoupon", coupon);
            return reply;
        });
        routes.put("attention/setnotesname", call -> {
            String me = call.user().get("AppNo").getAsString();
            String notesName = call.param("NotesName").trim();
            JsonObject follow = friendFollow(me,
                    findOrRefuse(list("users"), "AppNo", call.param("AppNo"), "该用户不存在").get("AppNo").getAsString());
            if (follow == null) {
                throw new Refusal("请先关注对方再设置备注名");
            }
            if (notesName.isEmpty()) {
                throw new Refusal("请输入备注名");
            }
            follow.addProperty("NotesName", notesName);
            return message("设置备注名成功");
        });
        routes.put("attention/hissupportactivitylist", call -> {
            String me = call.user().get("AppNo").getAsString();
            return friendSupportPage(call,
                    findOrRefuse(list("users"), "AppNo", call.param("AppNo"), "该用户不存在").get("AppNo").getAsString(), me);
        });
        routes.put("attention/mysupportactivitylist", call -> {
            String me = call.user().get("AppNo").getAsString();
            return friendSupportPage(call, me,
                    findOrRefuse(list("users"), "AppNo", call.param("AppNo"), "该用户不存在").get("AppNo").getAsString());
        });
        routes.put("activity/taparticipateactivitydetail", call -> {
            JsonObject viewer = call.user();
            JsonObject participation = findOrRefuse(list("participations"), "Id", call.param("UserActivityId"),
                    "参与记录不存在");
            JsonObject activity = findOrRefuse(list("activities"), "Id", participation.get("ActivityId").getAsString(),
                    "活动不存在");
            JsonObject reply = giftDetail(activity, viewer);
            reply.add("UserActivity", giftUserActivity(participation));
            String me = viewer.get("AppNo").getAsString();
            reply.addProperty("IsSupport", friendSupport(me, participation) == null ? 0 : 1);
            reply.addProperty("IsParticipate", giftParticipation(me, activity) == null ? 0 : 1);
            return reply;
        });
        routes.put("support/supportactivity", call -> {
            String me = call.user().get("AppNo").getAsString();
            JsonObject participation = findOrRefuse(list("participations"), "Id", call.param("UserActivityId"),
                    "参与记录不存在");
            if (friendSupport(me, participation) != null) {
                throw new Refusal("您已点赞过该活动");
            }
            JsonObject support = new JsonObject();
            support.addProperty("Id", nextId(list("supports"), "Id"));
            support.add("UserActivityId", participation.get("Id"));
            support.addProperty("AppNo", me);
            support.addProperty("SupportTime", now("yyyy-MM-dd HH:mm:ss"));
            list("supports").add(support);
            participation.addProperty("SupportNum", participation.get("SupportNum").getAsInt() + 1);
            return message("点赞成功");
        });
    }

    /** The AgeType indexes of the stranger search (AgeActicity's list): the ages, from and to, each takes in. */
    private static final int[][] FRIEND_AGES = {{0, 999}, {0, 17}, {18, 22}, {23, 26}, {27, 35}, {36, 40}, {41, 45},
            {46, 999}};

    /** The users a user may meet: all but the user and guests, in record order. */
    private java.util.List<JsonObject> friendPeople(JsonObject viewer) {
        java.util.List<JsonObject> people = new java.util.ArrayList<JsonObject>();
        for (JsonElement record : list("users")) {
            JsonObject user = record.getAsJsonObject();
            if (!user.get("AppNo").equals(viewer.get("AppNo")) && !user.has("_Guest")) {
                people.add(user);
            }
        }
        return people;
    }

    /** A row of the people lists: who the user is and whether the viewer follows the user (Judge). */
    private JsonObject friendRow(JsonObject user, JsonObject viewer) {
        JsonObject row = new JsonObject();
        for (String key : new String[] {"AppNo", "HeadPortrait", "NickName", "LoveIntegral"}) {
            row.add(key, user.get(key));
        }
        row.addProperty("Judge", friendFollow(viewer.get("AppNo").getAsString(), user.get("AppNo").getAsString()) != null);
        return row;
    }

    /** Longitude and latitude read from two texts; null when either is missing or no number. */
    /** A place from its coordinates; none when they are missing, or 0.0/0.0 (a failed fix, as the app stores it). */
    private static double[] friendPlace(String longitude, String latitude) {
        try {
            double[] place = {Double.parseDouble(longitude), Double.parseDouble(latitude)};
            return place[0] == 0 && place[1] == 0 ? null : place;
        } catch (NullPointerException | NumberFormatException noPlace) {
            return null;
        }
    }

    /** Full years since a yyyy-MM-dd birthday; -1 when there is none. */
    private static int friendAge(String birthday) {
        try {
            return java.time.Period.between(java.time.LocalDate.parse(birthday), java.time.LocalDate.now()).getYears();
        } catch (NullPointerException | java.time.format.DateTimeParseException noBirthday) {
            return -1;
        }
    }

    /** The follows record of follower following followed; null when there is none. */
    private JsonObject friendFollow(String follower, String followed) {
        for (JsonElement record : list("follows")) {
            JsonObject follow = record.getAsJsonObject();
            if (follow.get("AppNo").getAsString().equals(follower) && follow.get("FollowAppNo").getAsString().equals(followed)) {
                return follow;
            }
        }
        return null;
    }

    /** The supports record of appNo for a participation; null when appNo has not supported it. */
    private JsonObject friendSupport(String appNo, JsonObject participation) {
        for (JsonElement record : list("supports")) {
            JsonObject support = record.getAsJsonObject();
            if (support.get("AppNo").getAsString().equals(appNo) && support.get("UserActivityId").equals(participation.get("Id"))) {
                return support;
            }
        }
        return null;
    }

    /** The supports records of supporter for participations of owner, the latest first. */
    private java.util.List<JsonObject> friendSupports(String supporter, String owner) {
        java.util.List<JsonObject> supports = new java.util.ArrayList<JsonObject>();
        JsonArray records = list("supports");
        for (int i = records.size() - 1; i >= 0; i--) {
            JsonObject support = records.get(i).getAsJsonObject();
            JsonObject participation = find(list("participations"), "Id", support.get("UserActivityId").getAsString());
            if (support.get("AppNo").getAsString().equals(supporter) && participation != null
                    && participation.get("AppNo").getAsString().equals(owner)) {
                supports.add(support);
            }
        }
        return supports;
    }

    /**
     * attention/myattentionlist (mine true: the people the user follows) and attentionedlist (the
     * people following the user), the latest follow first, as MyConcernedListData reads them.
     */
    private JsonObject friendFollowPage(Call call, boolean mine) {
        String me = call.user().get("AppNo").getAsString();
        JsonArray rows = new JsonArray();
        JsonArray follows = list("follows");
        for (int i = follows.size() - 1; i >= 0; i--) {
            JsonObject follow = follows.get(i).getAsJsonObject();
            if (!follow.get(mine ? "AppNo" : "FollowAppNo").getAsString().equals(me)) {
                continue;
            }
            JsonObject user = find(list("users"), "AppNo", follow.get(mine ? "FollowAppNo" : "AppNo").getAsString());
            if (user == null) {
                continue;
            }
            String appNo = user.get("AppNo").getAsString();
            JsonObject myFollow = mine ? follow : friendFollow(me, appNo);
            int activities = 0;
            for (JsonElement record : list("participations")) {
                JsonObject participation = record.getAsJsonObject();
                JsonObject activity = find(list("activities"), "Id", participation.get("ActivityId").getAsString());
                if (participation.get("AppNo").getAsString().equals(appNo) && activity != null
                        && activity.get("State").getAsInt() == 1) {
                    activities++;
                }
            }
            JsonObject row = new JsonObject();
            for (String key : new String[] {"AppNo", "HeadPortrait", "NickName", "LoveIntegral"}) {
                row.add(key, user.get(key));
            }
            row.add("NotesName", myFollow == null ? null : myFollow.get("NotesName"));
            row.addProperty("Supportnum", friendSupports(appNo, me).size());
            row.addProperty("Hisactiviting", activities);
            rows.add(row);
        }
        return countedPage(rows, call.intParam("Page", 1));
    }

    /** The activities of owner that supporter supported, as SupportHeListData reads them; Count is all of them. */
    private JsonObject friendSupportPage(Call call, String supporter, String owner) {
        JsonArray rows = new JsonArray();
        for (JsonObject support : friendSupports(supporter, owner)) {
            JsonObject participation = find(list("participations"), "Id", support.get("UserActivityId").getAsString());
            JsonObject activity = find(list("activities"), "Id", participation.get("ActivityId").getAsString());
            JsonObject row = new JsonObject();
            row.add("BusinessName", activity.get("BusinessName"));
            row.add("ActivityTheme", activity.get("ActivityTheme"));
            row.addProperty("Rank", giftRank(participation));
            row.add("CreateTime", support.get("SupportTime"));
            rows.add(row);
        }
        return countedPage(rows, call.intParam("Page", 1));
    }

    /** The follows record of follower following followed, as the server holds it now; null when there is none. */
    public synchronized JsonObject follow(String follower, String followed) {
        JsonObject follow = friendFollow(follower, followed);
        return follow == null ? null : follow.deepCopy();
    }

    // ---- consumption tab: cash, bindpay/*, bank/*, coupon/*, usercoupon/*, records ----

    private void consumptionRoutes() {
        routes.put("user/appreciationfees", call -> {
            call.user();
            return state.get("withdrawfee");
        });
        routes.put("user/setuppaypwd", call -> {
            JsonObject user = call.user();
            String payPassword = call.param("PayPassword").trim();
            if (payPassword.isEmpty()) {
                throw new Refusal("请输入您的支付密码");
            }
            if (stringOf(user, "PayPassword") != null) {
                throw new Refusal("支付密码已设置");
            }
            user.addProperty("PayPassword", payPassword);
            return message("设置成功");
        });
        routes.put("bindpay/getbindpay", call -> {
            JsonObject account = find(list("payaccounts"), "AppNo", call.user().get("AppNo").getAsString());
            if (account != null) {
                return account;
            }
            JsonObject unbound = new JsonObject();
            unbound.add("AccountName", null);
            unbound.add("PayAccount", null);
            return unbound;
        });
        routes.put("bindpay/bindpay", call -> {
            String appNo = call.user().get("AppNo").getAsString();
            if (find(list("payaccounts"), "AppNo", appNo) != null) {
                throw new Refusal("您已绑定提现账户");
            }
            JsonObject account = new JsonObject();
            account.addProperty("AppNo", appNo);
            list("payaccounts").add(consumptionAccount(call, account));
            return message("绑定成功");
        });
        routes.put("bindpay/updatebindpay", call -> {
            JsonObject account = findOrRefuse(list("payaccounts"), "AppNo", call.user().get("AppNo").getAsString(),
                    "请先绑定提现账户");
            consumptionAccount(call, account);
            return message("修改成功");
        });
        routes.put("bank/withdrawals", call -> {
            JsonObject user = call.user();
            String appNo = user.get("AppNo").getAsString();
            String payPassword = stringOf(user, "PayPassword");
            if (payPassword == null) {
                throw new Refusal("请先设置支付密码");
            }
            if (!payPassword.equals(call.param("PayPassword"))) {
                throw new Refusal("支付密码错误");
            }
            JsonObject account = findOrRefuse(list("payaccounts"), "AppNo", appNo, "请先绑定提现账户");
            java.math.BigDecimal money;
            try {
                money = new java.math.BigDecimal(call.param("WithdrawalsMoney").trim());
            } catch (NumberFormatException e) {
                throw new Refusal("请输入提现金额");
            }
            if (money.signum() <= 0) {
                throw new Refusal("请输入提现金额");
            }
            java.math.BigDecimal fees = state.getAsJsonObject("withdrawfee").get("EveryWithdrawFees").getAsBigDecimal();
            java.math.BigDecimal balance = user.get("Balance").getAsBigDecimal();
            if (money.add(fees).compareTo(balance) > 0) {
                throw new Refusal("余额不足");
            }
            user.addProperty("Balance", balance.subtract(money).subtract(fees));
            JsonObject withdrawal = new JsonObject();
            withdrawal.addProperty("Id", nextId(list("withdrawals"), "Id"));
            withdrawal.addProperty("AppNo", appNo);
            withdrawal.add("PayName", account.get("AccountName"));
            withdrawal.add("PayAccount", account.get("PayAccount"));
            withdrawal.addProperty("WithdrawalsMoney", money);
            withdrawal.addProperty("Fees", fees);
            withdrawal.addProperty("State", 0);
            withdrawal.addProperty("WithdrawalsTime", now("yyyy-MM-dd HH:mm:ss"));
            withdrawal.add("ArrivalTime", null);
            withdrawal.add("Reason", null);
            list("withdrawals").add(withdrawal);
            return message("提交成功");
        });
        routes.put("bank/withdrawalslist", call ->
                countedPage(consumptionLatest("withdrawals", call.user(), "WithdrawalsTime"), call.page()));
        routes.put("bank/getbanklist", call -> {
            call.user();
            return list("banks");
        });
        routes.put("bank/getbankcards", call -> {
            return findOrRefuse(list("bankcards"), "AppNo", call.user().get("AppNo").getAsString(),
                    "您还没有绑定银行卡");
        });
        routes.put("bank/addbankcards", call -> {
            String appNo = call.user().get("AppNo").getAsString();
            if (find(list("bankcards"), "AppNo", appNo) != null) {
                throw new Refusal("您已绑定银行卡");
            }
            JsonObject card = new JsonObject();
            card.addProperty("BankCardsId", nextId(list("bankcards"), "BankCardsId"));
            card.addProperty("AppNo", appNo);
            list("bankcards").add(consumptionBankCard(call, card));
            return message("绑定成功");
        });
        routes.put("bank/updatebankcards", call -> {
            JsonObject card = find(list("bankcards"), "BankCardsId", call.param("BankCardsId"));
            if (card == null || !card.get("AppNo").equals(call.user().get("AppNo"))) {
                throw new Refusal("银行卡不存在");
            }
            consumptionBankCard(call, card);
            return message("修改成功");
        });
        routes.put("coupon/reducelist", call -> countedPage(consumptionCoupons(call.user(), 1, null), call.page()));
        routes.put("coupon/discountlist", call -> countedPage(consumptionCoupons(call.user(), 2, null), call.page()));
        routes.put("coupon/giftlist", call -> countedPage(consumptionCoupons(call.user(), 3, null), call.page()));
        routes.put("select/selectcoupon", call -> {
            String content = call.param("Content", "").trim();
            if (content.isEmpty()) {
                throw new Refusal("请输入您要搜索的优惠劵");
            }
            return countedPage(consumptionCoupons(call.user(), 0, content), call.page());
        });
        routes.put("coupon/coupondetails", call -> {
            JsonObject coupon = callersRecord(call, "usercoupons", "该优惠劵不存在或已使用");
            JsonObject detail = coupon.deepCopy();
            JsonObject packet = stringOf(coupon, "RedPacketId") == null ? null
                    : find(list("redpackets"), "RedPacketId", stringOf(coupon, "RedPacketId"));
            detail.add("BusinessAccount", coupon.get("Business"));
            for (String key : new String[] {"BusinessAccountHead", "Phone", "Address", "Web"}) {
                if (!detail.has(key) && packet != null) {
                    detail.add(key, packet.get(key));
                }
            }
            if (!detail.has("BusinessIntroduce")) {
                detail.add("BusinessIntroduce", packet == null ? null : packet.get("AdvContent"));
            }
            return detail;
        });
        routes.put("coupon/usecoupon", call -> {
            JsonObject coupon = callersRecord(call, "usercoupons", "该优惠劵不存在或已使用");
            list("usercoupons").remove(coupon);
            JsonObject used = consumptionCouponRecord(coupon, 1);
            used.addProperty("UseTime", used.get("CreateTime").getAsString());
            return message("使用成功");
        });
        routes.put("coupon/sendcoupon", call -> {
            JsonObject user = call.user();
            JsonObject coupon = callersRecord(call, "usercoupons", "该优惠劵不存在或已使用");
            String appNo = call.param("AppNo");
            if (appNo.equals(user.get("AppNo").getAsString())) {
                throw new Refusal("不能赠送给自己");
            }
            findOrRefuse(list("users"), "AppNo", appNo, "该用户不存在");
            JsonObject given = consumptionCouponRecord(coupon, 3);
            given.add("SendName", null);
            given.add("SendAppNo", null);
            given.addProperty("SendTime", given.get("CreateTime").getAsString());
            coupon.addProperty("AppNo", appNo);
            coupon.add("SendName", user.get("NickName"));
            coupon.add("SendAppNo", user.get("AppNo"));
            coupon.add("SendTime", given.get("SendTime"));
            return message("赠送成功");
        });
        routes.put("usercoupon/userecordlist", call ->
                countedPage(consumptionLatest("couponrecords", call.user(), "CreateTime"), call.page()));
        routes.put("usercoupon/producttecordinglist", call ->
                countedPage(consumptionLatest("orders", call.user(), "CreatTime"), call.page()));
        routes.put("coupon/producttecording", call -> {
            JsonObject user = call.user();
            JsonObject order = callersRecord(call, "orders", "订单不存在");
            JsonObject detail = order.deepCopy();
            detail.add("Address", order.get("BusinessAddress"));
            detail.add("Phone", order.get("BusinessPhone"));
            String packetId = stringOf(order, "RedPacketId");
            if (!detail.has("BusinessIntroduce")) {
                JsonObject packet = packetId == null ? null : find(list("redpackets"), "RedPacketId", packetId);
                detail.add("BusinessIntroduce", packet == null ? null : packet.get("AdvContent"));
            }
            // the coupon that came with the packet is the one the user holds: its Id is what can be given on
            JsonObject held = packetId == null ? null
                    : find(mine(list("usercoupons"), user.get("AppNo").getAsString()), "RedPacketId", packetId);
            if (held != null && detail.has("Coupon") && detail.get("Coupon").isJsonObject()) {
                detail.getAsJsonObject("Coupon").add("Id", held.get("Id"));
            }
            return detail;
        });
        routes.put("redpacket/reproredpacket", call -> {
            JsonObject order = callersRecord(call, "orders", "订单不存在");
            if (!"1".equals(stringOf(order, "Status")) || stringOf(order, "GiveUpReason") != null) {
                throw new Refusal("该订单不能取消");
            }
            order.addProperty("Status", "0");
            return message("取消订购成功");
        });
        routes.put("exchange/cashexchangetecordinglist", call -> countedPage(consumptionPrizes(call.user(), true), call.page()));
        routes.put("exchange/exchangetecordinglist", call -> countedPage(consumptionPrizes(call.user(), false), call.page()));
        routes.put("redpacket/redpacketrecord", call ->
                countedPage(consumptionLatest("redpacketrecords", call.user(), "ReceiveTime"), call.page()));
    }

    /** The user's records of a collection, the latest (by the time field, then Id) first. */
    private JsonArray consumptionLatest(String collection, JsonObject user, String time) {
        return sorted(mine(list(collection), user.get("AppNo").getAsString()),
                latestFirst(time).thenComparing((a, b) -> b.get("Id").getAsInt() - a.get("Id").getAsInt()));
    }

    /** AccountName and PayAccount of a bindpay call, written into account. */
    private static JsonObject consumptionAccount(Call call, JsonObject account) {
        String name = call.param("AccountName", "").trim();
        String payAccount = call.param("PayAccount", "").trim();
        if (name.isEmpty()) {
            throw new Refusal("请输入您的支付宝名");
        }
        if (payAccount.isEmpty()) {
            throw new Refusal("请输入您的支付宝账号");
        }
        account.addProperty("AccountName", name);
        account.addProperty("PayAccount", payAccount);
        return account;
    }

    /** The fields of an addbankcards or updatebankcards call, written into card. */
    private JsonObject consumptionBankCard(Call call, JsonObject card) {
        JsonObject bank = find(list("banks"), "Id", call.param("BankId", "0"));
        if (bank == null) {
            throw new Refusal("请选择开户银行");
        }
        String[][] fields = {{"AccountBank", "请输入您的开户行"}, {"AccountName", "请输入您的开户名"},
            {"BankCardNo", "请输入您的银行卡号"}, {"Phone", "请输入您的绑定手机号"}};
        for (String[] field : fields) {
            String value = call.param(field[0], "").trim();
            if (value.isEmpty()) {
                throw new Refusal(field[1]);
            }
            card.addProperty(field[0], value);
        }
        card.add("Bank", bank.deepCopy());
        return card;
    }

    /** The user's coupons held now: of a CouponType (0: any), and whose business or keyword has the content (null: all). */
    private JsonArray consumptionCoupons(JsonObject user, int type, String content) {
        JsonArray rows = new JsonArray();
        for (JsonElement record : mine(list("usercoupons"), user.get("AppNo").getAsString())) {
            JsonObject coupon = record.getAsJsonObject();
            if ((type == 0 || coupon.get("CouponType").getAsInt() == type) && (content == null
                    || String.valueOf(stringOf(coupon, "BusinessName")).contains(content)
                    || String.valueOf(stringOf(coupon, "Keyword")).contains(content))) {
                rows.add(coupon);
            }
        }
        return rows;
    }

    /** A couponrecords record (State 1 used, 3 given) of the coupon for its holder, added now. */
    private JsonObject consumptionCouponRecord(JsonObject coupon, int state) {
        JsonObject record = coupon.deepCopy();
        record.addProperty("Id", nextId(list("couponrecords"), "Id"));
        record.add("UserCouponId", coupon.get("Id"));
        record.addProperty("State", state);
        record.addProperty("CreateTime", now("yyyy-MM-dd HH:mm:ss"));
        list("couponrecords").add(record);
        return record;
    }

    /**
     * The user's prizes: redeem codes taken (exchangecodes with the user's AppNo), by the BonusSource
     * of their business's exchanges record: 2 a cash prize, else paid into the app account.
     */
    private JsonArray consumptionPrizes(JsonObject user, boolean cash) {
        JsonArray prizes = new JsonArray();
        for (JsonElement record : list("exchangecodes")) {
            JsonObject code = record.getAsJsonObject();
            JsonObject exchange = find(list("exchanges"), "BusinessId", code.get("BusinessId").getAsString());
            if (!user.get("AppNo").getAsString().equals(stringOf(code, "AppNo")) || exchange == null
                    || (exchange.get("BonusSource").getAsInt() == 2) != cash) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.add("BusinessName", exchange.get("BusinessName"));
            row.add("Phone", exchange.get("BusinessPhone"));
            row.add("Address", exchange.get("Address"));
            row.add("Amount", code.get("Amount"));
            row.add("Datetime", code.get("ReceiveTime"));
            prizes.add(row);
        }
        return sorted(prizes, latestFirst("Datetime"));
    }

    // ---- merchant services: pushed packets and activities, product/*, lottery codes ----

    private void merchantRoutes() {
        routes.put("redpacket/bredpacketlist", call -> {
            String appNo = call.user().get("AppNo").getAsString();
            JsonArray rows = new JsonArray();
            for (JsonElement record : list("redpackets")) {
                JsonObject packet = record.getAsJsonObject();
                if (appNo.equals(stringOf(packet, "Business"))) {
                    JsonObject row = new JsonObject();
                    row.add("Id", packet.get("RedPacketId"));
                    for (String key : new String[] {"RedPacketName", "SendMode", "SendNum", "SendOverNum", "Sex",
                            "MinAge", "MaxAge"}) {
                        row.add(key, packet.get(key));
                    }
                    rows.add(row);
                }
            }
            return countedPage(rows, call.intParam("Page", 1));
        });
        routes.put("activity/bactivitylist", call -> {
            String appNo = call.user().get("AppNo").getAsString();
            JsonArray rows = new JsonArray();
            for (JsonElement record : list("activities")) {
                JsonObject activity = record.getAsJsonObject();
                if (appNo.equals(stringOf(activity, "Business"))) {
                    rows.add(merchantActivityRow(activity));
                }
            }
            return countedPage(rows, call.intParam("Page", 1));
        });
        routes.put("exchange/awardexchange", call -> {
            JsonObject user = call.user();
            JsonObject code = merchantCode(call.param("BusinessUser"), call.param("ExchangeCodes"));
            JsonObject batch = find(list("lotterybatches"), "Id", code == null ? "" : code.get("BatchId").getAsString());
            int productId = call.intParam("ProductId", 0);
            String refused = code == null ? "抽奖码无效"
                    : stringOf(code, "AppNo") != null ? "该抽奖码已使用"
                    : batch.get("EndTime").getAsString().compareTo(now("yyyy-MM-dd")) < 0 ? "该抽奖码已过期"
                    : productId != 0 && merchantOrder(code.get("Business").getAsString(), String.valueOf(productId)) == null
                    ? "订单不存在" : null;
            JsonObject reply = new JsonObject();
            if (refused != null) {
                reply.addProperty("Title", "抽奖失败");
                reply.addProperty("Message", refused);
                return reply;
            }
            int lowest = new java.math.BigDecimal(batch.get("LowestAmount").getAsString()).intValue();
            int highest = new java.math.BigDecimal(batch.get("HighestAmount").getAsString()).intValue();
            int amount = lowest + random.nextInt(Math.max(highest - lowest, 0) + 1);
            code.add("AppNo", user.get("AppNo"));
            code.addProperty("Amount", String.valueOf(amount));
            code.addProperty("ExchangeTime", now("yyyy-MM-dd HH:mm:ss"));
            code.addProperty("ProductId", productId);
            String bonusSource = code.get("BonusSource").getAsString();
            reply.addProperty("Title", "抽奖成功");
            reply.addProperty("Message", "恭喜您抽中" + amount + "元，"
                    + ("1".equals(bonusSource) ? "领取后打入APP余额" : "请向商家领取现金"));
            reply.addProperty("BonusSource", bonusSource);
            return reply;
        });
        routes.put("exchange/awardexchange2", call -> {
            JsonObject user = call.user();
            JsonObject code = merchantCode(call.param("BusinessUser"), call.param("ExchangeCodes"));
            if (code == null || !user.get("AppNo").getAsString().equals(stringOf(code, "AppNo"))) {
                throw new Refusal("您没有抽中该抽奖码的奖金");
            }
            if (stringOf(code, "ReceiveTime") != null) {
                throw new Refusal("奖金已领取");
            }
            code.addProperty("ReceiveTime", now("yyyy-MM-dd HH:mm:ss"));
            if (code.get("BonusSource").getAsInt() == 1) {
                user.addProperty("Balance", user.get("Balance").getAsBigDecimal()
                        .add(code.get("Amount").getAsBigDecimal()));
            }
            return message("领取成功");
        });
        routes.put("exchange/complaint", call -> {
            call.user();
            JsonObject code = findOrRefuse(list("lotterycodes"), "Code", call.param("ExchangeCodes"), "抽奖码无效");
            code.addProperty("_Complaint", call.param("Complaint"));
            return message("投诉已提交，我们会尽快处理");
        });
        routes.put("exchange/businessactivitydetail", call -> {
            JsonObject participation = merchantWinning(call);
            if (participation == null) {
                return message("兑奖码无效");
            }
            if (participation.get("WinningStatus").getAsInt() == 2) {
                return message("该奖品已兑换");
            }
            JsonObject activity = findOrRefuse(list("activities"), "Id", participation.get("ActivityId").getAsString(),
                    "活动不存在");
            JsonObject winner = find(list("users"), "AppNo", participation.get("AppNo").getAsString());
            int shares = 0;
            int points = 0;
            for (String channel : new String[] {"pyq", "qqkj", "wb", "wxhy", "qqhy", "dx"}) {
                shares += giftCount(participation, "_Shared", channel);
                points += giftCount(participation, "_Shared", channel) * giftCount(activity, "_ShareFee", channel);
            }
            JsonObject reply = new JsonObject();
            reply.add("AppNo", winner.get("AppNo"));
            reply.add("NickName", winner.get("NickName"));
            reply.add("CreateTime", participation.get("JoinTime"));
            reply.add("ActivityTheme", activity.get("ActivityTheme"));
            reply.add("AwardEndTime", activity.get("AwardEndTime"));
            reply.addProperty("ShareNum", String.valueOf(points));
            reply.addProperty("ShareTimes", String.valueOf(shares));
            reply.addProperty("SupportNum", participation.get("SupportNum").getAsString());
            reply.addProperty("Rank", String.valueOf(giftRank(participation)));
            reply.add("AwardLevel", participation.get("Awards"));
            return reply;
        });
        routes.put("exchange/businessawardbutton", call -> {
            JsonObject participation = merchantWinning(call);
            if (participation == null) {
                throw new Refusal("兑奖码无效");
            }
            if (participation.get("WinningStatus").getAsInt() == 2) {
                throw new Refusal("该奖品已兑换");
            }
            participation.addProperty("WinningStatus", 2);
            return message("兑奖成功");
        });
        routes.put("exchange/businessgiveexchange", call -> {
            String appNo = call.user().get("AppNo").getAsString();
            JsonObject batch = find(list("lotterybatches"), "Id", call.param("ExchangeId"));
            if (batch == null || !appNo.equals(stringOf(batch, "Business"))) {
                return message("抽奖码不存在");
            }
            if (merchantSurplus(batch) <= 0) {
                return message("该抽奖码已送完");
            }
            JsonObject code = new JsonObject();
            code.addProperty("Id", nextId(list("lotterycodes"), "Id"));
            String text;
            do {
                text = "LC" + String.format("%08d", random.nextInt(100000000));
            } while (find(list("lotterycodes"), "Code", text) != null);
            code.addProperty("Code", text);
            code.add("BatchId", batch.get("Id"));
            code.addProperty("Business", appNo);
            code.add("BonusSource", batch.get("BonusSource"));
            code.addProperty("ProductId", 0);
            code.addProperty("GiveTime", now("yyyy-MM-dd HH:mm:ss"));
            for (String key : new String[] {"AppNo", "Amount", "ExchangeTime", "ReceiveTime"}) {
                code.add(key, null);
            }
            list("lotterycodes").add(code);
            JsonObject reply = new JsonObject();
            reply.addProperty("ExchangeCodes", text);
            return reply;
        });
        routes.put("exchange/businesssurplusexchange", call -> {
            String appNo = call.user().get("AppNo").getAsString();
            JsonArray rows = new JsonArray();
            for (JsonElement record : list("lotterybatches")) {
                JsonObject batch = record.getAsJsonObject();
                if (appNo.equals(stringOf(batch, "Business")) && merchantSurplus(batch) > 0) {
                    JsonObject row = batch.deepCopy();
                    row.remove("Business");
                    row.addProperty("Surplus", merchantSurplus(batch));
                    rows.add(row);
                }
            }
            return countedPage(rows, call.intParam("Page", 1));
        });
        routes.put("exchange/businessexchangetecording", call -> {
            JsonObject merchant = call.user();
            JsonArray rows = new JsonArray();
            JsonArray codes = list("lotterycodes");
            for (int i = codes.size() - 1; i >= 0; i--) {
                JsonObject code = codes.get(i).getAsJsonObject();
                if (!merchant.get("AppNo").equals(code.get("Business")) || stringOf(code, "AppNo") == null) {
                    continue;
                }
                JsonObject winner = find(list("users"), "AppNo", code.get("AppNo").getAsString());
                boolean cashPaid = code.get("BonusSource").getAsInt() == 2 && stringOf(code, "ReceiveTime") != null;
                JsonObject row = new JsonObject();
                row.add("Id", code.get("Id"));
                row.add("AppNo", winner.get("AppNo"));
                row.add("NickName", winner.get("NickName"));
                row.add("ExchangeCodes", code.get("Code"));
                row.add("ExchangeTime", code.get("ExchangeTime"));
                row.add("Amount", code.get("Amount"));
                row.add("BonusSource", code.get("BonusSource"));
                row.add("ProductListID", code.get("ProductId"));
                row.add("BusinessNickName", cashPaid ? merchant.get("NickName") : null);
                row.add("BusinessAppNo", cashPaid ? merchant.get("AppNo") : null);
                row.add("ReceiveTime", code.get("ReceiveTime"));
                rows.add(row);
            }
            return countedPage(rows, call.intParam("Page", 1));
        });
        routes.put("product/producttecordinglist1", call -> merchantOrders(call, "1"));
        routes.put("product/producttecordinglist2", call -> merchantOrders(call, "3"));
        routes.put("product/producttecordinglist3", call -> merchantOrders(call, "2"));
        routes.put("product/productdetail", call -> {
            JsonObject order = merchantOrder(call.user().get("AppNo").getAsString(), call.param("ProductTecordingId"));
            if (order == null) {
                throw new Refusal("订单不存在");
            }
            JsonObject reply = order.deepCopy();
            reply.remove("Coupon");
            reply.add("Condition", order.has("Coupon") ? order.getAsJsonObject("Coupon").get("Condition") : null);
            JsonObject code = find(list("lotterycodes"), "ProductId", order.get("Id").getAsString());
            reply.add("ExchangeCodes", code == null ? new com.google.gson.JsonPrimitive("0") : code.get("Code"));
            reply.addProperty("ExchangeStatus", code == null ? 0 : 1);
            reply.add("BonusSource", code == null ? new com.google.gson.JsonPrimitive(0) : code.get("BonusSource"));
            reply.add("Amount", code == null ? null : code.get("Amount"));
            return reply;
        });
        routes.put("product/deliverybutton", call -> {
            JsonObject merchant = call.user();
            JsonObject order = merchantOrder(merchant, call.param("ProductTecordingId"), "1");
            if (order.get("ConsumptionType").getAsInt() != 2) {
                throw new Refusal("到店消费的订单无需派送");
            }
            merchantHandle(order, merchant, "3");
            return merchantStatus();
        });
        routes.put("product/deliverycompletebutton", call -> {
            JsonObject merchant = call.user();
            JsonObject order = merchantOrder(merchant, call.param("ProductTecordingId"), "1", "3");
            if ("1".equals(order.get("Status").getAsString()) && order.get("ConsumptionType").getAsInt() != 1) {
                throw new Refusal("请先确认派送");
            }
            merchantHandle(order, merchant, "2");
            return merchantStatus();
        });
        routes.put("product/giveupdeliverybutton", call -> {
            JsonObject merchant = call.user();
            JsonObject order = merchantOrder(merchant, call.param("ProductTecordingId"), "1", "3");
            String reason = call.param("GiveUpReason", "").trim();
            if (reason.isEmpty()) {
                throw new Refusal("请输入放弃原因");
            }
            merchantHandle(order, merchant, "2");
            order.addProperty("GiveUpReason", reason);
            order.addProperty("GiveUpTime", now("yyyy-MM-dd HH:mm:ss"));
            return merchantStatus();
        });
        routes.put("homepage/xiazai", call -> state.get("downloads"));
        routes.put("newsapp", call -> merchantPage("商家须知",
                "发布红包与活动前请确认商品、库存与奖品信息；订单请在一小时内确认并及时派送；抽奖码仅限本店赠送给消费的顾客。"));
        routes.put("newsappuser", call -> merchantPage("用户须知",
                "红包金额领取后即时打入APP余额；消费抽奖请向商家索取抽奖码；余额满足条件后可申请提现。"));
    }

    /** A row of activity/bactivitylist: counts of the activity's participations and prizes. */
    private JsonObject merchantActivityRow(JsonObject activity) {
        int joined = 0;
        int winners = 0;
        int shares = 0;
        int supports = 0;
        for (JsonElement record : list("participations")) {
            JsonObject participation = record.getAsJsonObject();
            if (participation.get("ActivityId").equals(activity.get("Id"))) {
                joined++;
                winners += participation.get("WinningStatus").getAsInt() >= 1 ? 1 : 0;
                for (String channel : new String[] {"pyq", "qqkj", "wb", "wxhy", "qqhy", "dx"}) {
                    shares += giftCount(participation, "_Shared", channel);
                }
                supports += participation.get("SupportNum").getAsInt();
            }
        }
        int prizes = 0;
        for (JsonElement prize : activity.getAsJsonArray("Prize")) {
            prizes += prize.getAsJsonObject().get("PrizeNum").getAsInt();
        }
        JsonObject row = new JsonObject();
        row.add("Id", activity.get("Id"));
        row.add("BusinessName", activity.get("BusinessName"));
        row.add("ActivityName", activity.get("ActivityTheme"));
        row.addProperty("JoinNum", joined);
        row.addProperty("AwardNum", prizes);
        // 1 活动进行中 (running, or not started yet: State 0), 0 领奖进行中 (ended: State 2)
        row.addProperty("Flag", activity.get("State").getAsInt() == 2 ? 0 : 1);
        row.addProperty("WinningNum", winners);
        row.addProperty("ShareNum", shares);
        row.addProperty("ZanNum", supports);
        return row;
    }

    /** The lottery code of this text given by the merchant business; null when there is none. */
    private JsonObject merchantCode(String business, String text) {
        JsonObject code = find(list("lotterycodes"), "Code", text.trim());
        return code == null || !business.equals(stringOf(code, "Business")) ? null : code;
    }

    /** The codes a batch can still give: its Quantity less the codes given from it. */
    private int merchantSurplus(JsonObject batch) {
        int given = 0;
        for (JsonElement code : list("lotterycodes")) {
            given += code.getAsJsonObject().get("BatchId").equals(batch.get("Id")) ? 1 : 0;
        }
        return batch.get("Quantity").getAsInt() - given;
    }

    /** The won participation whose WinningCode is the Codes parameter, in an activity of the calling merchant. */
    private JsonObject merchantWinning(Call call) {
        String appNo = call.user().get("AppNo").getAsString();
        String codes = call.param("Codes").trim();
        for (JsonElement record : list("participations")) {
            JsonObject participation = record.getAsJsonObject();
            JsonObject activity = find(list("activities"), "Id", participation.get("ActivityId").getAsString());
            if (codes.equalsIgnoreCase(stringOf(participation, "WinningCode")) && activity != null
                    && appNo.equals(stringOf(activity, "Business")) && participation.get("WinningStatus").getAsInt() >= 1) {
                return participation;
            }
        }
        return null;
    }

    /** The order of this Id made to the business; null when there is none. */
    private JsonObject merchantOrder(String business, String id) {
        JsonObject order = find(list("orders"), "Id", id);
        return order == null || !business.equals(stringOf(order, "Business")) ? null : order;
    }

    /** The merchant's order of this Id in one of these states; refused otherwise. */
    private JsonObject merchantOrder(JsonObject merchant, String id, String... states) {
        JsonObject order = merchantOrder(merchant.get("AppNo").getAsString(), id);
        if (order == null) {
            throw new Refusal("订单不存在");
        }
        if (!java.util.Arrays.asList(states).contains(order.get("Status").getAsString())) {
            throw new Refusal("订单状态已改变，请刷新");
        }
        return order;
    }

    /** Moves the order to status; the merchant who first handles it is its ReceiveName/ReceiveUser. */
    private static void merchantHandle(JsonObject order, JsonObject merchant, String status) {
        if (stringOf(order, "ReceiveUser") == null) {
            order.add("ReceiveName", merchant.get("NickName"));
            order.add("ReceiveUser", merchant.get("AppNo"));
            order.addProperty("ReceiveTime", now("yyyy-MM-dd HH:mm:ss"));
        }
        order.addProperty("Status", status);
    }

    private static JsonObject merchantStatus() {
        JsonObject reply = new JsonObject();
        reply.addProperty("Status", 1);
        return reply;
    }

    /** A page of the calling merchant's orders in this Status, the latest first. */
    private JsonObject merchantOrders(Call call, String status) {
        String appNo = call.user().get("AppNo").getAsString();
        JsonArray rows = new JsonArray();
        JsonArray orders = list("orders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject order = orders.get(i).getAsJsonObject();
            if (appNo.equals(stringOf(order, "Business")) && status.equals(stringOf(order, "Status"))) {
                rows.add(order);
            }
        }
        return countedPage(rows, call.intParam("Page", 1));
    }

    /** A web page of the notices (newsapp, newsappuser). */
    private static String merchantPage(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p></body></html>";
    }
}
