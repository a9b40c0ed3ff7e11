/*
 * Stand-in for the app's API server (not the real service): a small HTTP server on 127.0.0.1 that answers every
 * path named by com.http.api.* as {"code":1,"msg":"ok","result":...}, computed from stubs/server/data.json and the
 * request (form or multipart fields, headers token and Device-Id). It keeps its state (users, favourites, feedback,
 * uploads, invite records, restart flags, play addresses, stats) while it runs, and serves the images
 * (solid-colour PNGs), the playlists and segments, and the uploads that its answers name.
 * Start: java -cp <app class path> server.ApiServer [port]   (prints its URL)
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public final class ApiServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern SIZE = Pattern.compile("_(\\d+)x(\\d+)\\.png$");
    private static final Pattern MEDIA = Pattern.compile("media/(\\d+)/(\\d+)(\\.m3u8|-0\\.ts)");
    private static final int SEARCH_PAGE = 12;
    private static final int FEEDBACK_PAGE = 10;

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final JsonObject data;
    private final Map<Integer, JsonObject> videos = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    // State kept while the server runs
    private final Map<String, User> byDevice = new HashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<Integer, User> byId = new HashMap<>();
    private final Set<Integer> restart = new HashSet<>();
    private final Set<Integer> check = new HashSet<>();
    private final List<JsonObject> stats = new ArrayList<>();
    private final Map<String, Long> cks = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private String msg;
    private final List<Object[]> changed = new ArrayList<>();

    private static final class User {
        int id;
        String token, code;
        long created = now();
        boolean invited;
        Set<Integer> favourites = new LinkedHashSet<>();
        List<JsonObject> feedback = new ArrayList<>();
        List<JsonObject> invites = new ArrayList<>();
    }

    private static final class Fail extends Exception {
        Fail(String message) {
            super(message);
        }
    }

    /** Form fields (query, urlencoded or multipart), uploaded files and the user headers of one request. */
    private static final class Req {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, byte[]> uploads = new HashMap<>();
        final Map<String, String> names = new HashMap<>();
        String token, device;

        int i(String name) {
            try {
                return Integer.parseInt(s(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        String s(String name) {
            String v = fields.get(name);
            return v == null ? "" : v;
        }
    }

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        data = resolve(load()).getAsJsonObject();
        for (JsonElement v : data.getAsJsonArray("videos")) {
            videos.put(v.getAsJsonObject().get("id").getAsInt(), v.getAsJsonObject());
        }
        for (JsonElement id : data.getAsJsonArray("restart_users")) restart.add(id.getAsInt());
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1 at the given port (0 = a free one). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    /** The base URL, e.g. http://127.0.0.1:PORT/ (the app's api host). */
    public String url() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Marks a user as having to restart (RestartApi answers is_restart 1 until the user restarts). */
    public synchronized void requireRestart(int userId) {
        restart.add(userId);
    }

    /** Makes a user pass the slide check before the next play address (VodUrlApi answers check_url once). */
    public synchronized void requireCheck(int userId) {
        check.add(userId);
    }

    /** Replaces the data at a dotted path (e.g. "upgrade.version_code") with the given JSON until restore(). */
    public synchronized void set(String path, String json) {
        int dot = path.lastIndexOf('.');
        JsonObject o = data;
        for (String k : path.substring(0, Math.max(0, dot)).split("\\.")) o = k.isEmpty() ? o : o.getAsJsonObject(k);
        String key = path.substring(dot + 1);
        changed.add(0, new Object[]{o, key, o.get(key)});
        o.add(key, resolve(JsonParser.parseString(json)));
    }

    /** Puts back what set() replaced. */
    public synchronized void restore() {
        for (Object[] c : changed) {
            if (c[2] == null) ((JsonObject) c[0]).remove((String) c[1]);
            else ((JsonObject) c[0]).add((String) c[1], (JsonElement) c[2]);
        }
        changed.clear();
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ data

    private static JsonElement load() throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("data.json");
        if (in == null) in = Files.newInputStream(Paths.get(System.getProperty("api.data", "stubs/server/data.json")));
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    /** Makes the data's img/ and media/ paths absolute on this server. */
    private JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(resolve(m.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolve(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("img/") || s.startsWith("media/")) return new JsonPrimitive(base + s);
        }
        return e;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private JsonObject video(int id) throws Fail {
        JsonObject v = videos.get(id);
        if (v == null) throw new Fail("视频不存在");
        return v;
    }

    /** A video as the lists show it (VideoEntity); with its episodes (map_list) when asked. */
    private JsonObject vod(JsonObject v, boolean episodes) {
        int id = v.get("id").getAsInt();
        JsonObject o = new JsonObject();
        for (String k : new String[]{"title", "type_pid", "year", "area", "score", "is_end", "actor", "director", "mark"}) {
            if (v.has(k)) o.add(k, v.get(k));
        }
        if (episodes && v.has("po_url")) {
            o.addProperty("po_url", base + v.get("po_url").getAsString());
            o.addProperty("po_jump", base + v.get("po_jump").getAsString());
        }
        o.addProperty("id", id);
        o.addProperty("vod_id", id);
        o.addProperty("serial", String.valueOf(v.get("episodes").getAsInt()));
        o.addProperty("total", v.get("episodes").getAsInt());
        o.addProperty("pic", base + "img/vod/" + id + "_300x400.png");
        o.addProperty("pic_slide", base + "img/vod/" + id + "s_640x360.png");
        o.addProperty("coverUrl", base + "img/vod/" + id + "s_640x360.png");
        String type = new String[]{"", "电影", "电视剧", "综艺", "动漫"}[v.get("type_pid").getAsInt()];
        o.addProperty("intro", o.get("title").getAsString() + "，" + v.get("year").getAsString() + "年" + v.get("area").getAsString() + type
                + "，导演" + v.get("director").getAsString() + "，主演" + v.get("actor").getAsString() + "。");
        if (!episodes) return o;
        JsonArray list = new JsonArray();
        for (int n = 1; n <= v.get("episodes").getAsInt(); n++) list.add(episode(v, n));
        o.add("map_list", list);
        return o;
    }

    /** Episode n of a video (XgloVideoBean): its id, number, title and playlist. */
    private JsonObject episode(JsonObject v, int n) {
        int id = v.get("id").getAsInt();
        JsonObject e = new JsonObject();
        e.addProperty("id", id * 1000 + n);
        e.addProperty("collection", n);
        e.addProperty("title", episodeTitle(v, n));
        e.addProperty("vod_url", base + "media/" + id + "/" + n + ".m3u8");
        return e;
    }

    private JsonArray vods(List<JsonObject> list, boolean episodes) {
        JsonArray a = new JsonArray();
        for (JsonObject v : list) a.add(vod(v, episodes));
        return a;
    }

    private String episodeTitle(JsonObject v, int n) {
        int type = v.get("type_pid").getAsInt();
        if (type == 1 && v.get("episodes").getAsInt() == 1) return "正片";
        return type == 3 ? "第" + n + "期" : "第" + n + "集";
    }

    /** A video with its episodes, as the user sees it: is_like says whether it is among the user's favourites. */
    private JsonObject detail(JsonObject v, User u) {
        JsonObject o = vod(v, true);
        o.addProperty("is_like", u.favourites.contains(v.get("id").getAsInt()) ? 1 : 0);
        o.addProperty("sys_time", now());
        o.add("upgrade_info", data.get("upgrade"));
        return o;
    }

    /** The videos of a block: its ids, or its type (0 all) by id or by score, up to its size. */
    private List<JsonObject> block(int blockId) throws Fail {
        JsonObject b = data.getAsJsonObject("blocks").getAsJsonObject(String.valueOf(blockId));
        if (b == null) throw new Fail("板块不存在");
        List<JsonObject> list = new ArrayList<>();
        if (b.has("ids")) {
            for (JsonElement id : b.getAsJsonArray("ids")) list.add(video(id.getAsInt()));
        } else {
            int type = b.get("type_pid").getAsInt();
            for (JsonElement e : data.getAsJsonArray("videos")) {
                if ((type == 0 || e.getAsJsonObject().get("type_pid").getAsInt() == type) && !e.getAsJsonObject().has("po_url")) list.add(e.getAsJsonObject());
            }
            if (b.has("sort")) list.sort((x, y) -> Double.compare(y.get("score").getAsDouble(), x.get("score").getAsDouble()));
        }
        return b.has("size") ? page(list, 1, b.get("size").getAsInt()) : list;
    }

    private JsonObject blockBean(int blockId, List<JsonObject> list) {
        JsonObject o = new JsonObject();
        o.addProperty("block_id", blockId);
        o.addProperty("block_name", data.getAsJsonObject("blocks").getAsJsonObject(String.valueOf(blockId)).get("block_name").getAsString());
        o.add("vod_list", vods(list, false));
        return o;
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        if (size <= 0 || from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private JsonObject sysConf() {
        JsonObject o = data.getAsJsonObject("sys_conf").deepCopy();
        o.addProperty("host_main", base);
        return o;
    }

    /** The slots of data.ad_slots, each with its pos_id and the md5 of its list. */
    private JsonObject ads() throws Exception {
        JsonObject conf = new JsonObject();
        for (Map.Entry<String, JsonElement> slot : data.getAsJsonObject("ad_slots").entrySet()) {
            JsonArray list = slot.getValue().deepCopy().getAsJsonArray();
            for (JsonElement ad : list) ad.getAsJsonObject().addProperty("pos_id", slot.getKey());
            byte[] md5 = MessageDigest.getInstance("MD5").digest(list.toString().getBytes(StandardCharsets.UTF_8));
            JsonObject info = new JsonObject();
            info.addProperty("md5", String.format("%032x", new java.math.BigInteger(1, md5)));
            info.add("sdk_list", list);
            conf.add(slot.getKey(), info);
        }
        JsonObject o = new JsonObject();
        o.add("adsconf", conf);
        return o;
    }

    // ------------------------------------------------------------------ users

    /** The user of the token header, else of the Device-Id header (created on first sight). */
    private User user(Req r) {
        User u = byToken.get(r.token);
        if (u != null) return u;
        u = byDevice.get(r.device);
        if (u == null) {
            u = new User();
            u.id = 10001 + byId.size();
            u.token = hex(16);
            u.code = Integer.toString(u.id * 7 + 100000, 36).toUpperCase();
            JsonObject welcome = new JsonObject();
            welcome.addProperty("content", "");
            welcome.addProperty("img", "");
            welcome.addProperty("create_time", u.created);
            welcome.addProperty("reply", data.get("feedback_welcome").getAsString());
            welcome.addProperty("reply_at", u.created);
            u.feedback.add(welcome);
            byDevice.put(r.device, u);
            byToken.put(u.token, u);
            byId.put(u.id, u);
        }
        return u;
    }

    // ------------------------------------------------------------------ api

    private Object api(String path, Req r) throws Exception {
        User u = user(r);
        switch (path) {
            case "api/app/init": {
                JsonObject info = new JsonObject();
                info.addProperty("user_id", u.id);
                info.addProperty("token", u.token);
                JsonObject o = new JsonObject();
                o.add("sys_conf", sysConf());
                o.add("user_info", info);
                return o;
            }
            case "api/config/index":
                return sysConf();
            case "api/app/ad":
                return ads();
            case "api/app/switch":
                return data.get("switches");
            case "api/app/upgrade":
                return data.get("upgrade");
            case "api/user/restart":
                if (r.i("type") == 1) restart.remove(r.i("user_id"));
                return Map.of("is_restart", restart.contains(r.i("user_id")) ? 1 : 0);
            case "api/stats/login":
            case "api/stats/play":
            case "api/stats/download":
            case "api/ad/stats":
            case "api/vod/feedback": {
                if (path.equals("api/vod/feedback")) video(r.i("vod_id"));
                JsonObject o = GSON.toJsonTree(r.fields).getAsJsonObject();
                o.addProperty("path", path);
                o.addProperty("user_id", u.id);
                o.addProperty("time", now());
                stats.add(o);
                return null;
            }
            case "api/vod/detail":
                return detail(video(r.i("vod_id")), u);
            case "api/vod/url": {
                JsonObject v = video(r.i("vod_id"));
                int n = r.i("collection");
                if (n < 1 || n > v.get("episodes").getAsInt()) throw new Fail("剧集不存在");
                if (check.remove(u.id)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("check_url", base + "static/slide.html");
                    return o;
                }
                String token = hex(16);
                String ck = Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8));
                long expire = now() + data.get("play_expire_seconds").getAsLong();
                cks.put(ck, expire);
                cks.put(token, expire);
                JsonObject o = episode(v, n);
                o.addProperty("ck", ck);
                o.addProperty("expire_time", expire);
                o.addProperty("sek", hex(8));
                o.addProperty("update_ck", 0);
                o.addProperty("check_url", "");
                return o;
            }
            case "api/channel/list": {
                JsonArray a = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("channels")) {
                    JsonObject o = new JsonObject();
                    o.add("id", c.getAsJsonObject().get("id"));
                    o.add("name", c.getAsJsonObject().get("name"));
                    a.add(o);
                }
                return a;
            }
            case "api/channel/data": {
                for (JsonElement c : data.getAsJsonArray("channels")) {
                    if (c.getAsJsonObject().get("id").getAsInt() != r.i("channel_id")) continue;
                    JsonArray a = new JsonArray();
                    for (JsonElement s : c.getAsJsonObject().getAsJsonArray("sections")) {
                        JsonObject section = s.getAsJsonObject();
                        JsonObject o = new JsonObject();
                        o.add("tpl_id", section.get("tpl_id"));
                        o.addProperty("tpl_name", section.has("tpl_name") ? section.get("tpl_name").getAsString() : "");
                        o.addProperty("right_name", section.has("right_name") ? section.get("right_name").getAsString() : "");
                        JsonArray blocks = new JsonArray();
                        for (JsonElement id : section.getAsJsonArray("blocks")) {
                            List<JsonObject> list = block(id.getAsInt());
                            // The first page of a block comes with the channel; BlockApi pages on from 2.
                            if (section.has("size")) list = page(list, 1, section.get("size").getAsInt());
                            blocks.add(blockBean(id.getAsInt(), list));
                        }
                        o.add("block_list", blocks);
                        a.add(o);
                    }
                    return a;
                }
                throw new Fail("频道不存在");
            }
            case "api/block/list":
                return vods(page(block(r.i("block_id")), r.i("page"), r.i("limit")), false);
            case "api/search/rank": {
                JsonArray a = new JsonArray();
                for (JsonElement id : data.getAsJsonArray("rank_blocks")) a.add(blockBean(id.getAsInt(), block(id.getAsInt())));
                return a;
            }
            case "api/search/words":
                return data.get("hot_words");
            case "api/search/suggest": {
                JsonArray a = new JsonArray();
                if (r.s("keyword").trim().isEmpty()) return a;
                for (JsonObject v : search(r.s("keyword"), 0)) {
                    if (a.size() == 10) break;
                    JsonObject o = new JsonObject();
                    o.add("title", v.get("title"));
                    o.add("vod_id", v.get("id"));
                    a.add(o);
                }
                return a;
            }
            case "api/search":
                return vods(page(search(r.s("keyword"), r.i("type")), r.i("page"), SEARCH_PAGE), true);
            case "api/collect/list": {
                List<JsonObject> list = new ArrayList<>();
                for (int id : u.favourites) list.add(video(id));
                return vods(list, false);
            }
            case "api/collect/toggle": {
                for (String s : r.s("ids").split(",")) {
                    if (s.trim().isEmpty()) continue;
                    int id = video(Integer.parseInt(s.trim())).get("id").getAsInt();
                    if (!u.favourites.remove(id)) u.favourites.add(id);
                }
                return u.favourites;
            }
            case "api/feedback/list": {
                // Page 1 holds the newest entries, each page oldest first.
                int end = u.feedback.size() - (Math.max(1, r.i("page")) - 1) * FEEDBACK_PAGE;
                return end <= 0 ? new JsonArray() : u.feedback.subList(Math.max(0, end - FEEDBACK_PAGE), end);
            }
            case "api/feedback/post": {
                if (r.s("content").isEmpty()) throw new Fail("反馈内容不能为空");
                JsonObject o = new JsonObject();
                o.addProperty("content", r.s("content"));
                o.addProperty("img", r.s("img"));
                o.addProperty("create_time", now());
                o.addProperty("reply", "");
                o.addProperty("reply_at", 0);
                u.feedback.add(o);
                msg = "提交成功";
                return null;
            }
            case "api/upload/image": {
                byte[] bytes = r.uploads.get("file");
                if (bytes == null || bytes.length == 0) throw new Fail("请选择图片");
                String name = r.names.get("file").toLowerCase();
                String uploadPath = "upload/" + hex(8) + (name.endsWith(".png") ? ".png" : ".jpg");
                files.put(uploadPath, bytes);
                return Map.of("url", base + uploadPath);
            }
            case "api/invite/info": {
                JsonObject invite = data.getAsJsonObject("invite");
                int count = u.invites.size();
                JsonObject o = new JsonObject();
                o.addProperty("url", base + "invite?code=" + u.code);
                o.addProperty("code", u.code);
                o.addProperty("img_base64", Base64.getEncoder().encodeToString(image("img/qr/" + u.code + "_240x240.png")));
                o.addProperty("invite_num", count);
                o.addProperty("get_vip_day", count >= invite.get("forever_num").getAsInt() ? -1 : count * invite.get("vip_days").getAsInt());
                o.add("rule", invite.get("rule"));
                return o;
            }
            case "api/invite/check": {
                String code = r.s("code").trim().toUpperCase();
                User inviter = byId.values().stream().filter(x -> x.code.equals(code)).findFirst().orElse(null);
                if (inviter == null) throw new Fail("邀请码不存在");
                if (inviter == u) throw new Fail("不能填写自己的邀请码");
                if (u.invited) throw new Fail("已经填写过邀请码");
                u.invited = true;
                JsonObject o = new JsonObject();
                o.addProperty("nickname", "用户" + u.id);
                o.add("pic", data.getAsJsonObject("sys_conf").get("user_avatar"));
                o.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                inviter.invites.add(0, o);
                msg = "填写成功";
                return null;
            }
            case "api/invite/record":
                return u.invites;
            default:
                return NOT_FOUND;
        }
    }

    private static final Object NOT_FOUND = new Object();

    /** Videos whose title, actor, director or area holds the keyword (empty: all), of the type (0 all); posters are not listed. */
    private List<JsonObject> search(String keyword, int type) {
        String k = keyword.trim().toLowerCase();
        return data.getAsJsonArray("videos").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(v -> (type == 0 || v.get("type_pid").getAsInt() == type) && !v.has("po_url"))
                .filter(v -> Arrays.stream(new String[]{"title", "actor", "director", "area"})
                        .anyMatch(f -> v.get(f).getAsString().toLowerCase().contains(k)))
                .collect(Collectors.toList());
    }

    // ------------------------------------------------------------------ http

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Req r = new Req();
            form(ex.getRequestURI().getRawQuery(), r);
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", image(path));
            } else if (path.startsWith("media/")) {
                media(ex, path, r.s("ck"));
            } else if (files.containsKey(path)) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", files.get(path));
            } else if (path.startsWith("static/") && data.getAsJsonObject("pages").has(path.substring(7))) {
                send(ex, 200, "text/html; charset=utf-8", ("<html><body>" + data.getAsJsonObject("pages").get(path.substring(7)).getAsString()
                        + "</body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("invite")) {
                send(ex, 200, "text/html; charset=utf-8", ("<html><body><h3>邀请码 " + r.s("code").replaceAll("[^A-Za-z0-9]", "")
                        + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                body(ex, r);
                JsonObject out = new JsonObject();
                Object result;
                synchronized (this) {
                    msg = "ok";
                    try {
                        result = api(path, r);
                        out.addProperty("code", 1);
                    } catch (Fail f) {
                        result = null;
                        msg = f.getMessage();
                        out.addProperty("code", 0);
                    }
                    if (result == NOT_FOUND) {
                        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    out.addProperty("msg", msg);
                    out.add("result", GSON.toJsonTree(result));
                }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private static void form(String raw, Req r) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            r.fields.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Reads the headers and the urlencoded or multipart body of a request into r. */
    private static void body(HttpExchange ex, Req r) throws IOException {
        r.token = Objects.toString(ex.getRequestHeaders().getFirst("token"), "");
        r.device = Objects.toString(ex.getRequestHeaders().getFirst("Device-Id"), "");
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!type.startsWith("multipart/") || !boundary.find()) {
            form(new String(body, StandardCharsets.UTF_8), r);
            return;
        }
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (file.find()) {
                    r.uploads.put(name.group(1), content);
                    r.names.put(name.group(1), file.group(1));
                } else {
                    r.fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A PNG of one colour (taken from the path), sized by a _WxH suffix (default 120x120). */
    private byte[] image(String path) {
        return files.computeIfAbsent(path, p -> {
            Matcher m = SIZE.matcher(p);
            boolean sized = m.find();
            int w = sized ? Math.min(2000, Integer.parseInt(m.group(1))) : 120;
            int h = sized ? Math.min(2000, Integer.parseInt(m.group(2))) : 120;
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            int[] pixels = new int[img.getWidth() * img.getHeight()];
            Arrays.fill(pixels, java.awt.Color.HSBtoRGB((p.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
            img.setRGB(0, 0, img.getWidth(), img.getHeight(), pixels, 0, img.getWidth());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }

    /**
     * media/{vod}/{n}.m3u8: a one-segment playlist; media/{vod}/{n}-0.ts: its segment (MPEG-TS null packets);
     * media/update.apk: an empty archive. A ck, when given, must be one that VodUrlApi handed out and not expired.
     */
    private void media(HttpExchange ex, String path, String ck) throws IOException {
        Long expire = cks.get(ck);
        if (!ck.isEmpty() && (expire == null || expire < now())) {
            send(ex, 403, "text/plain", "ck expired".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Matcher m = MEDIA.matcher(path);
        JsonObject v = m.matches() ? videos.get(Integer.parseInt(m.group(1))) : null;
        if (v != null && Integer.parseInt(m.group(2)) >= 1 && Integer.parseInt(m.group(2)) <= v.get("episodes").getAsInt()) {
            if (m.group(3).equals(".m3u8")) {
                String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:10.0,\n"
                        + base + "media/" + m.group(1) + "/" + m.group(2) + "-0.ts\n#EXT-X-ENDLIST\n";
                send(ex, 200, "application/vnd.apple.mpegurl", playlist.getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] ts = new byte[188 * 64];
                Arrays.fill(ts, (byte) 0xFF);
                for (int i = 0; i < ts.length; i += 188) {
                    ts[i] = 0x47;
                    ts[i + 1] = 0x1F;
                    ts[i + 2] = (byte) 0xFF;
                    ts[i + 3] = 0x10;
                }
                send(ex, 200, "video/mp2t", ts);
            }
        } else if (path.endsWith(".apk")) {
            byte[] zip = new byte[22];
            zip[0] = 'P';
            zip[1] = 'K';
            zip[2] = 5;
            zip[3] = 6;
            send(ex, 200, "application/vnd.android.package-archive", zip);
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }
}
