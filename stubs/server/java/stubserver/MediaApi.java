/*
 * Part of the stand-in server (see StubServer): the galmevel CMS (/api_cms/..., the app config JSON), HLS
 * playlists with real MPEG-TS segments, the CMMB box (/cbc/...), the log upload, the partner-app list, the
 * analytics endpoint (app.gif), the files of the fixed hosts (AP list, icon_show.json, words.txt) and WeChat's
 * sign-in server (/sns/oauth2/access_token, /sns/userinfo).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.BASE;
import static stubserver.StubServer.ok;

class MediaApi implements StubServer.Handler {
    static final int SEGMENTS = 3;
    static final int SEGMENT_SECONDS = 2;
    private final Store store;
    /** WeChat sign-in tokens handed out, with the user (openid) each names. */
    private final java.util.Map<String, String> wxTokens = new java.util.concurrent.ConcurrentHashMap<>();

    MediaApi(Store store) {
        this.store = store;
    }

    @Override
    public boolean handle(StubServer.Req req) throws Exception {
        String path = req.path;
        String[] part = path.substring(1).split("/");
        if (path.equals("/attachment/words/words.txt")) {
            req.json(store.seed.get("words"));
        } else if (path.equals("/api/list.json")) {
            JsonObject r = new JsonObject();
            r.add("ssidList", store.seedList("authSsidList"));
            req.json(r);
        } else if (path.equals("/api/icon_show.json")) {
            req.json(store.seed.get("iconShow"));
        } else if (path.equals("/partner/apps.json")) {
            JsonObject r = ok();
            r.add("list", store.seedList("partnerApps"));
            req.json(r);
        } else if (path.startsWith("/partner/apk/") && path.endsWith(".apk")) {
            req.send(200, "application/vnd.android.package-archive", EMPTY_ZIP);
        } else if (path.equals("/log/upload/")) {
            synchronized (store) {
                JsonObject o = new JsonObject();
                o.addProperty("kind", "log");
                req.params.forEach(o::addProperty);
                store.uploads.add(o);
            }
            req.json(ok());
        } else if (path.equals("/app.gif")) {
            synchronized (store) {
                JsonObject o = new JsonObject();
                o.addProperty("kind", "analytics");
                o.addProperty("action", req.p("a"));
                o.addProperty("data", req.p("data"));
                store.uploads.add(o);
            }
            req.send(200, "image/gif", GIF);
        } else if (path.equals("/galmevel/ad")) {
            JsonArray ads = new JsonArray();
            for (JsonElement e : store.seedList("ads")) {
                JsonObject ad = e.getAsJsonObject();
                if (ad.get("type").getAsString().equals(req.p("show_type"))
                        && (ad.get("channels").getAsString().equals("*")
                        || java.util.Arrays.asList(ad.get("channels").getAsString().split(",")).contains(req.p("channel_id")))) {
                    JsonObject o = ad.deepCopy();
                    o.remove("channels");
                    o.addProperty("url", BASE + "/img/" + o.get("file").getAsString());
                    ads.add(o);
                }
            }
            JsonObject r = new JsonObject();
            r.add("ads", ads);
            req.json(r);
        } else if (part[0].equals("api_cms") && part.length >= 2) {
            return cms(req, part);
        } else if (part[0].equals("app") && part.length == 4 && part[2].equals("web")) {
            JsonObject r = new JsonObject();
            JsonObject home = new JsonObject();
            home.addProperty("zh", BASE + "/api_cms/list/1");
            r.add("homelink", home);
            r.add("categorylinks", new JsonObject());
            req.json(r);
        } else if (part[0].equals("hls") && part.length >= 3) {
            return hls(req, part);
        } else if (part[0].equals("cbc")) {
            return cmmb(req, part);
        } else if (part[0].equals("img") || path.endsWith(".png")) {
            req.send(200, "image/png", PNG);
        } else if (path.equals("/sns/oauth2/access_token") && !req.p("code").isEmpty()) {
            // WeChat's sign-in server: the code the WeChat app handed out names its user, wx-<code>
            String token = store.digits(12);
            // Tokens are never removed from wxTokens. Unlike WeChat's access tokens, which lapse
            // after the 7200 seconds reported below, a token here keeps working for as long as the
            // server runs.
            wxTokens.put(token, "wx-" + req.p("code"));
            JsonObject r = new JsonObject();
            r.addProperty("access_token", token);
            r.addProperty("openid", "wx-" + req.p("code"));
            r.addProperty("expires_in", 7200);
            req.json(r);
        } else if (path.equals("/sns/userinfo")) {
            String openid = wxTokens.get(req.p("access_token"));
            // WeChat's userinfo also returns sex, province, city, country and privilege for a
            // valid token. This stub answers with only openid, nickname and headimgurl.
            JsonObject r = new JsonObject();
            if (openid == null || !openid.equals(req.p("openid"))) {
                r.addProperty("errcode", 40001);
                r.addProperty("errmsg", "invalid credential");
            } else {
                r.addProperty("openid", openid);
                r.addProperty("nickname", "WeChat " + openid.substring(3));
                r.addProperty("headimgurl", BASE + "/img/" + openid + ".png");
            }
            req.json(r);
        } else {
            return false;
        }
        return true;
    }

    // ---- galmevel CMS ----

    private JsonObject cmsSeed() {
        return store.seed.getAsJsonObject("cms");
    }

    /** A resource as the CMS sends it (status 92000 inside). */
    private JsonObject res(JsonObject item, int type, JsonObject series) {
        JsonObject o = new JsonObject();
        int id = item.get("id").getAsInt();
        o.addProperty("id", id);
        o.addProperty("status", 92000);
        o.addProperty("res_type", type);
        o.addProperty("res_name", item.get("name").getAsString());
        o.addProperty("description", item.has("description") ? item.get("description").getAsString() : "");
        o.addProperty("image_hor_url", BASE + "/img/h" + id + ".png");
        o.addProperty("image_ver_url", BASE + "/img/v" + id + ".png");
        o.addProperty("tab_name", item.has("tab") ? item.get("tab").getAsString() : "");
        if (item.has("tags")) {
            o.addProperty("tag_id", item.get("tags").getAsString());
            JsonObject tags = new JsonObject();
            tags.addProperty("类型", item.get("genre").getAsString());
            tags.addProperty("地区", item.get("area").getAsString());
            tags.addProperty("年代", item.get("year").getAsString());
            tags.addProperty("导演", item.get("director").getAsString());
            tags.addProperty("演员", item.get("actor").getAsString());
            o.add("tag_obj", tags);
        }
        if (type == 80) {
            int duration = SEGMENTS * SEGMENT_SECONDS;
            o.addProperty("duration", duration);
            o.addProperty("filesize", SEGMENTS * segment(id, 0, 32).length);
            o.addProperty("location", BASE + "/hls/" + id + "/index.m3u8");
            JsonArray rates = new JsonArray();
            int profile = 1;
            for (int kbps : new int[]{32, 64}) {
                JsonObject r = new JsonObject();
                r.addProperty("location", BASE + "/hls/" + id + "/" + kbps + "/index.m3u8");
                r.addProperty("bitrate", kbps * 1000L);
                r.addProperty("profile_id", profile++);
                rates.add(r);
            }
            o.add("multi_bitrate", rates);
        }
        if (series != null) {
            o.addProperty("series_id", series.get("id").getAsInt());
            o.addProperty("series_name", series.get("name").getAsString());
        }
        return o;
    }

    /** All resources of the CMS with their parent series (null for others). */
    private List<JsonObject[]> allResources() {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonElement e : cmsSeed().getAsJsonArray("series")) {
            JsonObject s = e.getAsJsonObject();
            out.add(new JsonObject[]{res(s, 70, null), null});
            for (JsonElement ep : s.getAsJsonArray("episodes")) {
                out.add(new JsonObject[]{res(ep.getAsJsonObject(), 80, s), s});
            }
        }
        for (JsonElement e : cmsSeed().getAsJsonArray("videos")) {
            out.add(new JsonObject[]{res(e.getAsJsonObject(), 80, null), null});
        }
        for (JsonElement e : cmsSeed().getAsJsonArray("lists")) {
            out.add(new JsonObject[]{res(e.getAsJsonObject(), 60, null), null});
        }
        return out;
    }

    private JsonObject resource(int id) {
        for (JsonObject[] r : allResources()) {
            if (r[0].get("id").getAsInt() == id) {
                return r[0];
            }
        }
        return null;
    }

    private JsonObject seedItem(String list, int id) {
        for (JsonElement e : cmsSeed().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject pageOf(List<JsonObject> items, int page, int size) {
        JsonObject r = new JsonObject();
        size = Math.max(1, size);
        page = Math.max(1, page);
        if (items.isEmpty()) {
            r.addProperty("message", "no data");
        }
        r.addProperty("page", page);
        r.addProperty("num_results", size);
        r.addProperty("total_results", items.size());
        r.addProperty("total_pages", Math.max(1, (items.size() + size - 1) / size));
        r.add("objects", Store.page(items, page, size));
        return r;
    }

    private boolean cms(StubServer.Req req, String[] part) throws Exception {
        int page = req.num("page", 1);
        int size = req.num("pagesize", 20);
        switch (part[1]) {
            case "one": {
                JsonObject r = part.length > 2 ? resource(parseInt(part[2])) : null;
                if (r == null) {
                    req.send(404, "application/json", "[]".getBytes());
                    return true;
                }
                JsonArray a = new JsonArray();
                a.add(r);
                req.json(a);
                return true;
            }
            case "list": {
                JsonObject list = part.length > 2 ? seedItem("lists", parseInt(part[2])) : null;
                List<JsonObject> items = new ArrayList<>();
                if (list != null) {
                    for (JsonElement id : list.getAsJsonArray("items")) {
                        JsonObject r = resource(id.getAsInt());
                        if (r != null) {
                            JsonObject wrap = new JsonObject();
                            wrap.addProperty("status", 120000);
                            wrap.addProperty("title", r.get("res_name").getAsString());
                            wrap.addProperty("pic_id", 0);
                            wrap.add("res_obj", r);
                            items.add(wrap);
                        }
                    }
                }
                req.json(pageOf(items, page, size));
                return true;
            }
            case "series": {
                JsonObject s = part.length > 2 ? seedItem("series", parseInt(part[2])) : null;
                List<JsonObject> eps = new ArrayList<>();
                if (s != null) {
                    for (JsonElement ep : s.getAsJsonArray("episodes")) {
                        eps.add(res(ep.getAsJsonObject(), 80, s));
                    }
                }
                JsonObject r = pageOf(eps, page, size);
                if (s != null) {
                    r.add("obj", res(s, 70, null));
                }
                req.json(r);
                return true;
            }
            case "search":
            case "search_rel": {
                String kw = req.p("py").toLowerCase();
                List<JsonObject> series = new ArrayList<>();
                List<JsonObject> videos = new ArrayList<>();
                for (JsonObject[] r : allResources()) {
                    int type = r[0].get("res_type").getAsInt();
                    if (!kw.isEmpty() && r[0].get("res_name").getAsString().toLowerCase().contains(kw)) {
                        if (type == 70) {
                            series.add(r[0]);
                        } else if (type == 80 && r[1] == null) {
                            videos.add(r[0]);
                        }
                    }
                }
                if (part[1].equals("search")) {
                    series.addAll(videos);
                    req.json(pageOf(series, page, size));
                } else {
                    JsonObject r = new JsonObject();
                    r.add("series", pageOf(series, page, size));
                    r.add("transcoded", pageOf(videos, page, size));
                    req.json(r);
                }
                return true;
            }
            case "tagres": {
                List<String> wanted = java.util.Arrays.asList(req.p("tags").split(","));
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject[] r : allResources()) {
                    if (r[1] == null && r[0].has("tag_id")) {
                        for (String t : r[0].get("tag_id").getAsString().split(",")) {
                            if (wanted.contains(t)) {
                                hits.add(r[0]);
                                break;
                            }
                        }
                    }
                }
                req.json(pageOf(hits, 1, Math.max(1, hits.size())));
                return true;
            }
            default:
                return false;
        }
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- HLS ----

    /** /hls/<id>/index.m3u8, /hls/<id>/master.m3u8, /hls/<id>/<kbps>/index.m3u8, .../seg<n>.ts; live: /hls/live<id>/... */
    private boolean hls(StubServer.Req req, String[] part) throws Exception {
        String id = part[1];
        boolean live = id.startsWith("live");
        int numericId = parseInt(live ? id.substring(4) : id);
        if (numericId < 0 || (!live && resource(numericId) == null)) {
            return false;
        }
        String file = part[part.length - 1];
        int kbps = part.length == 4 ? parseInt(part[2]) : 32;
        if (kbps != 32 && kbps != 64) {
            return false;
        }
        if (file.equals("master.m3u8") && part.length == 3) {
            String body = "#EXTM3U\n"
                    + "#EXT-X-STREAM-INF:BANDWIDTH=32000\n32/index.m3u8\n"
                    + "#EXT-X-STREAM-INF:BANDWIDTH=64000\n64/index.m3u8\n";
            req.text("application/vnd.apple.mpegurl", body);
        } else if (file.equals("index.m3u8")) {
            req.text("application/vnd.apple.mpegurl", playlist(live));
        } else if (file.matches("seg\\d+\\.ts")) {
            int seq = parseInt(file.substring(3, file.length() - 3));
            if (!live && seq >= SEGMENTS) {
                return false;
            }
            req.send(200, "video/mp2t", segment(numericId, seq, kbps));
        } else {
            return false;
        }
        return true;
    }

    /** A media playlist. A live one slides with the clock and has no end tag. */
    private static String playlist(boolean live) {
        long first = live ? System.currentTimeMillis() / 1000 / SEGMENT_SECONDS : 0;
        StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS
                + "\n#EXT-X-MEDIA-SEQUENCE:" + first + "\n");
        for (long i = first; i < first + SEGMENTS; i++) {
            b.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\nseg").append(i).append(".ts\n");
        }
        if (!live) {
            b.append("#EXT-X-ENDLIST\n");
        }
        return b.toString();
    }

    /**
     * One MPEG-TS segment: PAT, PMT and one PES of silent MPEG-1 Layer III frames (mono, 44.1 kHz),
     * PTS following on from the segments before it.
     */
    static byte[] segment(int id, int seq, int kbps) {
        int frameBytes = 144 * kbps * 1000 / 44100;
        int frames = SEGMENT_SECONDS * 44100 / 1152;
        ByteArrayOutputStream es = new ByteArrayOutputStream();
        for (int f = 0; f < frames; f++) {
            byte[] frame = new byte[frameBytes];
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFB;
            frame[2] = (byte) ((kbps == 64 ? 5 : 1) << 4); // bitrate index (MPEG-1 Layer III), 44.1 kHz
            frame[3] = (byte) 0xC0; // mono
            es.write(frame, 0, frame.length);
        }
        byte[] payload = es.toByteArray();
        long pts = 126000L + (long) seq * SEGMENT_SECONDS * 90000L;
        ByteArrayOutputStream pes = new ByteArrayOutputStream();
        int pesLength = 8 + payload.length;
        pes.write(new byte[]{0, 0, 1, (byte) 0xC0, (byte) (pesLength >> 8), (byte) pesLength, (byte) 0x80, (byte) 0x80, 5}, 0, 9);
        pes.write((byte) (0x21 | ((pts >> 29) & 0x0E)));
        pes.write((byte) (pts >> 22));
        pes.write((byte) (0x01 | ((pts >> 14) & 0xFE)));
        pes.write((byte) (pts >> 7));
        pes.write((byte) (0x01 | ((pts << 1) & 0xFE)));
        pes.write(payload, 0, payload.length);

        ByteArrayOutputStream ts = new ByteArrayOutputStream();
        byte[] pat = {0, 0x00, (byte) 0xB0, 13, 0, 1, (byte) 0xC1, 0, 0, 0, 1, (byte) 0xF0, 0x00};
        packets(ts, 0x0000, section(pat), -1, seq);
        byte[] pmt = {0, 0x02, (byte) 0xB0, 18, 0, 1, (byte) 0xC1, 0, 0, (byte) 0xE1, 0x01, (byte) 0xF0, 0,
                0x03, (byte) 0xE1, 0x01, (byte) 0xF0, 0};
        packets(ts, 0x1000, section(pmt), -1, seq);
        packets(ts, 0x0101, pes.toByteArray(), pts - 9000, seq * 200);
        return ts.toByteArray();
    }

    /** Appends the MPEG-2 CRC32 to a PSI section (pointer field first). */
    private static byte[] section(byte[] s) {
        int crc = 0xFFFFFFFF;
        for (int i = 1; i < s.length; i++) {
            crc ^= (s[i] & 0xFF) << 24;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
        }
        byte[] out = java.util.Arrays.copyOf(s, s.length + 4);
        for (int i = 0; i < 4; i++) {
            out[s.length + i] = (byte) (crc >>> (24 - 8 * i));
        }
        return out;
    }

    /** Splits a payload into 188-byte packets; stuffing in the adaptation field; PCR in the first if pcr >= 0. */
    private static void packets(ByteArrayOutputStream out, int pid, byte[] data, long pcr, int counter) {
        int pos = 0;
        boolean first = true;
        while (pos < data.length || first) {
            byte[] p = new byte[188];
            p[0] = 0x47;
            p[1] = (byte) ((first ? 0x40 : 0) | (pid >> 8));
            p[2] = (byte) pid;
            int header = 4;
            byte[] adapt = null;
            if (first && pcr >= 0) {
                adapt = new byte[]{0x10, (byte) (pcr >> 25), (byte) (pcr >> 17), (byte) (pcr >> 9), (byte) (pcr >> 1),
                        (byte) ((pcr & 1) << 7 | 0x7E), 0};
            }
            int room = 184 - (adapt == null ? 0 : 1 + adapt.length);
            int take = Math.min(room, data.length - pos);
            int stuffing = room - take;
            if (adapt != null || stuffing > 0) {
                int afLen = (adapt == null ? 0 : adapt.length) + stuffing - (adapt == null ? 1 : 0);
                if (adapt == null && stuffing == 1) {
                    afLen = 0;
                }
                p[3] = (byte) (0x30 | (counter & 0x0F));
                p[header++] = (byte) afLen;
                if (afLen > 0) {
                    byte[] af = new byte[afLen];
                    java.util.Arrays.fill(af, (byte) 0xFF);
                    if (adapt != null) {
                        System.arraycopy(adapt, 0, af, 0, adapt.length);
                    } else {
                        af[0] = 0x00;
                    }
                    System.arraycopy(af, 0, p, header, afLen);
                    header += afLen;
                }
            } else {
                p[3] = (byte) (0x10 | (counter & 0x0F));
            }
            System.arraycopy(data, pos, p, header, take);
            pos += take;
            counter++;
            first = false;
            out.write(p, 0, 188);
        }
    }

    // ---- CMMB box ----

    private boolean cmmb(StubServer.Req req, String[] part) throws Exception {
        String rest = String.join("/", java.util.Arrays.copyOfRange(part, 1, part.length));
        JsonArray channels = store.seedList("cmmbChannels");
        if (rest.equals("index.json")) {
            JsonObject r = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement e : channels) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                String id = c.get("id").getAsString();
                c.addProperty("url", "hls/live" + id + "/index.m3u8");
                c.addProperty("logo", "img/" + id + ".png");
                c.addProperty("page", id + ".html");
                list.add(c);
            }
            r.add("channels", list);
            req.json(r);
        } else if (rest.startsWith("hls/")) {
            return hls(req, java.util.Arrays.copyOfRange(part, 1, part.length));
        } else if (rest.startsWith("img/")) {
            req.send(200, "image/png", PNG);
        } else if (rest.startsWith("html/")) {
            String page = rest.substring(5);
            StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>直播</title></head><body>\n");
            for (JsonElement e : channels) {
                JsonObject c = e.getAsJsonObject();
                String id = c.get("id").getAsString();
                String name = c.get("name").getAsString();
                if (page.equals("index.html")) {
                    b.append("<p><a href=\"miralix:cmmbVideo|cmmb|").append(id).append('|')
                            .append(java.net.URLEncoder.encode(name, "UTF-8").replace("+", "%20"))
                            .append("|hls/live").append(id).append("/index.m3u8|img/").append(id).append(".png|")
                            .append(id).append(".html\">").append(name).append("</a></p>\n");
                } else if (page.equals(id + ".html")) {
                    b.append("<h1>").append(name).append("</h1><p>").append(c.get("description").getAsString()).append("</p>\n");
                }
            }
            req.text("text/html", b.append("</body></html>\n").toString());
        } else {
            return false;
        }
        return true;
    }

    static final byte[] GIF = {0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0,
            (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x21, (byte) 0xF9, 4, 1, 0, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0,
            0, 2, 2, 0x44, 1, 0, 0x3B};

    /** An empty zip archive: the partner apps and updates are not real packages here. */
    static final byte[] EMPTY_ZIP = {0x50, 0x4B, 0x05, 0x06, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /** A 1x1 grey PNG. */
    static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");
}
