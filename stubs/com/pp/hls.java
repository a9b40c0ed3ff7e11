// Stand-in for the P2P streaming engine: a loopback HTTP service that proxies play addresses from their source and downloads episodes into the app's files (files/p2p).
package com.pp;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.other.CkDecoder;
import com.other.UrlCrypto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class hls {
    private static final int WAITING = 1, DOWNLOADING = 2, FAILED = 3, FINISHED = 4;
    private static final String PLAYLIST = "application/vnd.apple.mpegurl";
    private static final Gson gson = new Gson();
    private static HttpServer server;
    private static File dir;
    /** source url -> its current ck (decoded), for every address asked for */
    private static final Map<String, String> cks = new ConcurrentHashMap<>();
    /** resource id -> download, in the order they were added */
    private static final Map<String, Task> tasks = new LinkedHashMap<>();

    /** One download; the list of them is both the download_info answer and the saved state. */
    static class Task {
        String resource, src, ck, file;
        volatile int download_status;
        volatile long download_size;
        volatile int download_progress;
        long download_time;
        transient volatile boolean deleted;
    }

    /**
     * Starts the service once and returns its port; the downloads are kept under context's files.
     */
    public static synchronized int start(Context context, String config) {
        File p2pDir = new File(context.getFilesDir(), "p2p");
        if (!p2pDir.equals(dir)) {
            dir = p2pDir;
            load();
        }
        if (server == null) {
            // Created on a daemon thread so that the service's threads never keep the process alive.
            Thread thread = new Thread(() -> {
                try {
                    HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                    s.createContext("/", hls::handle);
                    s.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "p2p-http");
                        t.setDaemon(true);
                        return t;
                    }));
                    s.start();
                    server = s;
                } catch (IOException ignored) {
                }
            });
            thread.setDaemon(true);
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException ignored) {
            }
            if (server == null) {
                return -1;
            }
        }
        return server.getAddress().getPort();
    }

    /**
     * "update_ck": the new ck for an address the engine serves; 0, or -1 for an unknown address.
     */
    public int exec(String cmd, String url, String value) {
        if ("update_ck".equals(cmd) && url != null && cks.containsKey(url)) {
            cks.put(url, value == null ? "" : value);
            return 0;
        }
        return -1;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if ("/control".equals(path) && "verify".equals(query.get("msg"))) {
                String deviceId = query.get("device_id");
                sendJson(exchange, json("code", deviceId == null || deviceId.isEmpty() ? -1 : 0, "device_id", deviceId, "ts", query.get("ts")));
            } else if ("/control".equals(path) && "download_info".equals(query.get("msg"))) {
                synchronized (tasks) {
                    sendJson(exchange, new ArrayList<>(tasks.values()));
                }
            } else if ("/download_control".equals(path)) {
                sendJson(exchange, json("code", "5".equals(query.get("type")) && delete(query.get("resource")) ? 0 : -1));
            } else if ("/download".equals(path) && query.get("src") != null) {
                Task task = add(UrlCrypto.decode(query.get("src")), ckOf(query.get("ck")));
                sendJson(exchange, json("resource", task.resource, "status", task.download_status));
            } else if ("/resource.m3u8".equals(path) && query.get("src") != null) {
                play(exchange, UrlCrypto.decode(query.get("src")), query.get("ck"));
            } else if (path.startsWith("/p2p/") && !path.contains("..")) {
                sendFile(exchange, new File(dir, path.substring(5)));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** A finished download plays from its files, anything else from the source. */
    private static void play(HttpExchange exchange, String src, String ck) throws IOException {
        if (ck != null && !ck.isEmpty()) {
            cks.put(src, ckOf(ck));
        } else {
            cks.putIfAbsent(src, "");
        }
        File local = null;
        synchronized (tasks) {
            for (Task task : tasks.values()) {
                if (task.src.equals(src) && task.download_status == FINISHED) {
                    local = new File(new File(dir, task.resource), task.file);
                }
            }
        }
        if (local != null) {
            sendFile(exchange, local);
            return;
        }
        HttpURLConnection connection = open(withCk(src, cks.get(src)));
        int code = connection.getResponseCode();
        if (code >= 400) {
            send(exchange, code, "text/plain", new byte[0]);
            return;
        }
        String type = connection.getContentType();
        try (InputStream in = connection.getInputStream()) {
            if (src.contains(".m3u8") || (type != null && type.toLowerCase().contains("mpegurl"))) {
                // Segment lines become absolute addresses of the source.
                StringBuilder out = new StringBuilder();
                for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\r?\n")) {
                    boolean segment = !line.trim().isEmpty() && !line.startsWith("#");
                    out.append(segment ? withCk(new URL(new URL(src), line.trim()).toString(), cks.get(src)) : line).append('\n');
                }
                send(exchange, 200, PLAYLIST, out.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                exchange.getResponseHeaders().set("Content-Type", type == null ? "video/mp4" : type);
                long length = connection.getContentLengthLong();
                exchange.sendResponseHeaders(200, length > 0 ? length : 0);
                copy(in, exchange.getResponseBody(), null, length);
            }
        }
    }

    private static Task add(String src, String ck) {
        synchronized (tasks) {
            cks.put(src, ck);
            for (Task task : tasks.values()) {
                if (task.src.equals(src)) {
                    // The same address again: the running or finished download, or a failed one retried.
                    if (task.download_status == FAILED) {
                        task.ck = ck;
                        task.download_status = WAITING;
                        startDownload(task);
                    }
                    return task;
                }
            }
            Task task = new Task();
            task.resource = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            task.src = src;
            task.ck = ck;
            task.download_status = WAITING;
            task.download_time = System.currentTimeMillis();
            tasks.put(task.resource, task);
            save();
            startDownload(task);
            return task;
        }
    }

    private static boolean delete(String resource) {
        Task task;
        synchronized (tasks) {
            task = resource == null ? null : tasks.remove(resource);
            save();
        }
        if (task == null) {
            return false;
        }
        task.deleted = true;
        deleteFiles(new File(dir, task.resource));
        return true;
    }

    private static void startDownload(Task task) {
        Thread thread = new Thread(() -> download(task), "p2p-download");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Fetches the source into files/p2p/<resource>/. A playlist's segments are fetched too and
     * the local playlist names them under /p2p/<resource>/.
     */
    private static void download(Task task) {
        File folder = new File(dir, task.resource);
        try {
            task.download_status = DOWNLOADING;
            folder.mkdirs();
            File source = new File(folder, "video" + extension(task.src));
            task.download_size = fetch(task.src, task, source, true);
            byte[] head = readHead(source);
            if (new String(head, StandardCharsets.UTF_8).startsWith("#EXTM3U")) {
                List<String> lines = new ArrayList<>();
                int count = 0;
                String[] rows = new String(Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8).split("\r?\n");
                for (String row : rows) {
                    if (!row.trim().isEmpty() && !row.startsWith("#")) {
                        count++;
                    }
                }
                int done = 0;
                long size = 0;
                task.download_progress = 0;
                for (String row : rows) {
                    if (row.trim().isEmpty() || row.startsWith("#")) {
                        lines.add(row);
                        continue;
                    }
                    if (task.deleted) {
                        throw new IOException("deleted");
                    }
                    String name = "seg" + done + extension(row.trim());
                    size += fetch(new URL(new URL(task.src), row.trim()).toString(), task, new File(folder, name), false);
                    lines.add("/p2p/" + task.resource + "/" + name);
                    task.download_progress = ++done * 100 / count;
                    task.download_size = size;
                }
                source.delete();
                task.file = "index.m3u8";
                Files.write(new File(folder, task.file).toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
            } else {
                task.file = source.getName();
            }
            task.download_progress = 100;
            task.download_status = FINISHED;
        } catch (Exception e) {
            task.download_status = FAILED;
        }
        if (task.deleted) {
            deleteFiles(folder);
        } else {
            synchronized (tasks) {
                save();
            }
        }
    }

    /** Copies url (with the task's current ck) into target and returns its size. */
    private static long fetch(String url, Task task, File target, boolean progress) throws IOException {
        HttpURLConnection connection = open(withCk(url, cks.getOrDefault(task.src, task.ck)));
        if (connection.getResponseCode() >= 400) {
            throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
        }
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            return copy(in, out, progress ? task : null, connection.getContentLengthLong());
        }
    }

    private static long copy(InputStream in, OutputStream out, Task task, long length) throws IOException {
        byte[] buffer = new byte[16 * 1024];
        long total = 0;
        for (int n; (n = in.read(buffer)) > 0; ) {
            if (task != null && task.deleted) {
                throw new IOException("deleted");
            }
            out.write(buffer, 0, n);
            total += n;
            if (task != null && length > 0) {
                task.download_progress = (int) (total * 100 / length);
                task.download_size = total;
            }
        }
        return total;
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        return connection;
    }

    /** The source is asked with the address's ck as its ck parameter. */
    private static String withCk(String url, String ck) {
        if (ck == null || ck.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "ck=" + URLEncoder.encode(ck, StandardCharsets.UTF_8);
    }

    /** The ck of an address arrives as the server gave it (Base64); the engine keeps it decoded. */
    private static String ckOf(String ck) {
        if (ck == null || ck.isEmpty()) {
            return "";
        }
        try {
            return new String(CkDecoder.decode(ck), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return ck;
        }
    }

    private static String extension(String url) {
        String path = url.replaceAll("[?#].*$", "");
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') && path.length() - dot <= 6 ? path.substring(dot) : "";
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String name = file.getName();
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".m3u8") ? PLAYLIST : name.endsWith(".ts") ? "video/mp2t" : "video/mp4");
        exchange.sendResponseHeaders(200, file.length());
        Files.copy(file.toPath(), exchange.getResponseBody());
    }

    private static void sendJson(HttpExchange exchange, Object answer) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
    }

    private static Map<String, Object> json(Object... pairs) {
        Map<String, Object> answer = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            answer.put((String) pairs[i], pairs[i + 1]);
        }
        return answer;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static byte[] readHead(File file) throws IOException {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            return in.readNBytes(7);
        }
    }

    private static void deleteFiles(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        file.delete();
    }

    /** Reads the saved downloads; unfinished ones start again. */
    private static void load() {
        synchronized (tasks) {
            tasks.clear();
            File state = new File(dir, "downloads.json");
            try {
                List<Task> saved = gson.fromJson(new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8),
                        new TypeToken<List<Task>>() {
                        }.getType());
                for (Task task : saved) {
                    tasks.put(task.resource, task);
                    if (task.download_status == WAITING || task.download_status == DOWNLOADING) {
                        startDownload(task);
                    }
                }
            } catch (Exception ignored) {
                // no saved downloads yet
            }
        }
    }

    /** Called with tasks locked. */
    private static void save() {
        try {
            dir.mkdirs();
            Files.write(new File(dir, "downloads.json").toPath(), gson.toJson(new ArrayList<>(tasks.values())).getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }
}
