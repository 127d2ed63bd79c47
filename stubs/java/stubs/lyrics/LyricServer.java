/*
 * Stand-in for the lyric servers (outside hosts: Kugou, Kuwo, QQ Music, Douyin, Netease): an HTTP
 * server on 127.0.0.1 (port from the system property norririx.lyrics.port, default a free port)
 * that answers each source's search and lyric requests, in the shapes the app's sources parse,
 * from the song list in stubs/lyrics/songs.json (or the file named by norririx.lyrics.data).
 * start() sets the system property norririx.lyrics.baseUrl (app.net.HttpHelper.BASE_URL_PROPERTY),
 * so the app's lyric requests come here instead of the real hosts. Paths served:
 *   Kugou   /api/v3/search/song?keyword=Q          /app/i/krc.php?hash=H
 *   Kuwo    /r.s?all=Q                             /newh5/singles/songinfoandlrc?musicId=N
 *   QQ      /soso/fcgi-bin/client_search_cp?w=Q    /lyric/fcgi-bin/fcg_query_lyric_new.fcg?songmid=M
 *   Douyin  /aweme/v1/web/music/detail/?music_id=ID  (its lyric and translation URLs: /stub/lyric/ID, /stub/trans/ID)
 *   Netease /api/search/get/web?s=Q                /api/song/lyric?id=ID
 * A song is found by a query that contains its title (case and spaces ignored); a song's "sources"
 * list (default: all) says which servers know it. Every request path is kept in REQUESTS.
 */
package stubs.lyrics;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

public final class LyricServer {
    public static final String BASE_URL_PROPERTY = "norririx.lyrics.baseUrl";
    public static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<>());

    private static HttpServer server;
    private static JSONArray songs = new JSONArray();

    private LyricServer() {}

    /** Starts the server once (later calls return the same port) and points the app at it. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            songs = load();
            int port = Integer.getInteger("norririx.lyrics.port", 0);
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 8);
            server.createContext("/", LyricServer::handle);
            server.start();
        }
        int p = server.getAddress().getPort();
        System.setProperty(BASE_URL_PROPERTY, "http://127.0.0.1:" + p);
        return p;
    }

    /** Stops the server; the lock is let go first, so a request being answered can finish. */
    public static void stop() {
        HttpServer running;
        synchronized (LyricServer.class) {
            running = server;
            server = null;
            System.clearProperty(BASE_URL_PROPERTY);
        }
        if (running != null) running.stop(0);
    }

    /** Replaces the song list (same shape as songs.json). */
    public static synchronized void setSongs(JSONArray list) {
        songs = list;
    }

    private static JSONArray load() throws IOException {
        String path = System.getProperty("norririx.lyrics.data", "stubs/lyrics/songs.json");
        File f = new File(path);
        if (!f.exists()) return new JSONArray();
        try {
            return new JSONArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException("lyric data " + path + ": " + e, e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String raw = ex.getRequestURI().getRawQuery();
        REQUESTS.add(ex.getRequestURI().toString());
        Map<String, String> q = query(raw);
        String body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        try {
            if (path.equals("/api/v3/search/song")) {
                body = kugouSearch(q.get("keyword"));
            } else if (path.equals("/app/i/krc.php")) {
                JSONObject s = byField("kg", q.get("hash"), "kugou");
                body = s == null ? "" : new JSONObject().put("content", s.optString("lrc")).toString();
            } else if (path.equals("/r.s")) {
                body = kuwoSearch(q.get("all"));
            } else if (path.equals("/newh5/singles/songinfoandlrc")) {
                JSONObject s = byField("id", q.get("musicId"), "kuwo");
                body = s == null ? "{}" : kuwoLyric(s);
            } else if (path.equals("/soso/fcgi-bin/client_search_cp")) {
                body = qqSearch(q.get("w"));
            } else if (path.equals("/lyric/fcgi-bin/fcg_query_lyric_new.fcg")) {
                JSONObject s = byField("mid", q.get("songmid"), "qq");
                body = s == null ? "{}" : new JSONObject().put("lyric", s.optString("lrc")).put("trans", s.optString("trans")).toString();
            } else if (path.startsWith("/aweme/v1/web/music/detail")) {
                JSONObject s = byField("id", q.get("music_id"), "douyin");
                String base = "http://" + ex.getRequestHeaders().getFirst("Host");
                body = s == null ? "{}" : douyinDetail(s, base);
            } else if (path.startsWith("/stub/lyric/") || path.startsWith("/stub/trans/")) {
                JSONObject s = byField("id", path.substring(path.lastIndexOf('/') + 1), "douyin");
                body = s == null ? "" : s.optString(path.startsWith("/stub/lyric/") ? "lrc" : "trans");
                type = "text/plain; charset=utf-8";
                if (body.isEmpty()) code = 404;
            } else if (path.equals("/api/search/get/web")) {
                body = neteaseSearch(q.get("s"));
            } else if (path.equals("/api/song/lyric")) {
                JSONObject s = byField("id", q.get("id"), "netease");
                body = s == null ? "{}" : new JSONObject()
                        .put("lrc", new JSONObject().put("lyric", s.optString("lrc")))
                        .put("tlyric", new JSONObject().put("lyric", s.optString("trans"))).toString();
            } else {
                code = 404;
                body = "{\"error\":\"not found\"}";
            }
        } catch (Exception e) {
            code = 500;
            body = "{\"error\":\"" + e + "\"}";
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (out.length > 0) os.write(out);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String norm(String s) {
        return s == null ? "" : s.toLowerCase().replaceAll("\\s+", "");
    }

    private static boolean knows(JSONObject s, String source) {
        JSONArray list = s.optJSONArray("sources");
        if (list == null) return true;
        for (int i = 0; i < list.length(); i++) if (source.equals(list.optString(i))) return true;
        return false;
    }

    private static synchronized List<JSONObject> find(String q, String source) {
        List<JSONObject> out = new ArrayList<>();
        String nq = norm(q);
        if (nq.isEmpty()) return out;
        for (int i = 0; i < songs.length(); i++) {
            JSONObject s = songs.optJSONObject(i);
            if (s != null && knows(s, source) && nq.contains(norm(s.optString("title")))) out.add(s);
        }
        return out;
    }

    /** The song whose key (id, "kg"+id for Kugou hashes, "mid"+id for QQ song mids) is value. */
    private static synchronized JSONObject byField(String kind, String value, String source) {
        if (value == null) return null;
        for (int i = 0; i < songs.length(); i++) {
            JSONObject s = songs.optJSONObject(i);
            if (s == null || !knows(s, source)) continue;
            String id = String.valueOf(s.optLong("id"));
            String key = kind.equals("id") ? id : kind + id;
            if (key.equals(value)) return s;
        }
        return null;
    }

    private static String kugouSearch(String q) throws Exception {
        JSONArray info = new JSONArray();
        for (JSONObject s : find(q, "kugou")) {
            info.put(new JSONObject().put("hash", "kg" + s.optLong("id")).put("songname", s.optString("title"))
                    .put("singername", s.optString("artist")).put("duration", s.optLong("durationMs") / 1000));
        }
        return new JSONObject().put("data", new JSONObject().put("info", info)).toString();
    }

    private static String kuwoSearch(String q) throws Exception {
        JSONArray abs = new JSONArray();
        for (JSONObject s : find(q, "kuwo")) {
            abs.put(new JSONObject().put("MUSICRID", "MUSIC_" + s.optLong("id")).put("SONGNAME", s.optString("title"))
                    .put("ARTIST", s.optString("artist")).put("DURATION", String.valueOf(s.optLong("durationMs") / 1000)));
        }
        return new JSONObject().put("abslist", abs).toString();
    }

    private static final Pattern LRC_LINE = Pattern.compile("^\\[(\\d{1,2}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\](.*)$");

    /** Kuwo sends lines as {time: "seconds.hundredths", lineLyric}. */
    private static String kuwoLyric(JSONObject s) throws Exception {
        JSONArray list = new JSONArray();
        for (String line : s.optString("lrc").split("\n")) {
            Matcher m = LRC_LINE.matcher(line.trim());
            if (!m.matches()) continue;
            long sec = Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2));
            String frac = m.group(3) == null ? "00" : (m.group(3) + "00").substring(0, 2);
            list.put(new JSONObject().put("time", sec + "." + frac).put("lineLyric", m.group(4).replaceAll("<\\d+,\\d+>", "")));
        }
        return new JSONObject().put("data", new JSONObject().put("lrclist", list)).toString();
    }

    private static String qqSearch(String q) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject s : find(q, "qq")) {
            JSONArray singer = new JSONArray();
            for (String a : s.optString("artist").split("/")) singer.put(new JSONObject().put("name", a));
            list.put(new JSONObject().put("songmid", "mid" + s.optLong("id")).put("songname", s.optString("title"))
                    .put("singer", singer).put("interval", s.optLong("durationMs") / 1000));
        }
        return new JSONObject().put("data", new JSONObject().put("song", new JSONObject().put("list", list))).toString();
    }

    private static String douyinDetail(JSONObject s, String base) throws Exception {
        JSONObject info = new JSONObject().put("lyric_yrc_url", base + "/stub/lyric/" + s.optLong("id"));
        if (!s.optString("trans").isEmpty()) info.put("translation_url", base + "/stub/trans/" + s.optLong("id"));
        return new JSONObject().put("music_info", info).toString();
    }

    private static String neteaseSearch(String q) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject s : find(q, "netease")) {
            JSONArray artists = new JSONArray();
            for (String a : s.optString("artist").split("/")) artists.put(new JSONObject().put("name", a));
            list.put(new JSONObject().put("id", s.optLong("id")).put("name", s.optString("title"))
                    .put("artists", artists).put("dt", s.optLong("durationMs")));
        }
        return new JSONObject().put("result", new JSONObject().put("songs", list)).toString();
    }
}
