/*
 * Part of the stand-in server (see StubServer): the TV module's HTTP API (its Retrofit services): bookings,
 * favourites, history, comments, software update, cinema rooms, and the TV guide (channels, programmes,
 * schedules under the guide API's id paths). Replies are {code: "100", msg, ...}; the session is the main API's.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.StubServer.BASE;

class TvgeekApi implements StubServer.Handler {
    private static final String CHANNELS = "/59e24493-0386-4b12-b1f3-8de31ff16064/t_raw_channel";
    private static final String PROGRAMMES = "/59e24493-0386-4b12-b1f3-8de31ff16064/t_raw_program";
    private static final String PROGRAMME = "/59f3d40f-8678-4972-b1d0-05df757937f3/t_raw_program";
    private static final String GENRES = "/ca2b6cc7-23da-437f-8574-3168f0bee775";
    private static final String SCHEDULE = "/f73d5acd-5bfd-45e4-b0e1-2128a6a0744b";

    private final Store store;
    private final Map<String, JsonObject> rooms = new LinkedHashMap<>();

    TvgeekApi(Store store) {
        this.store = store;
    }

    private static JsonObject reply(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject ok() {
        return reply("100", "成功");
    }

    @Override
    public boolean handle(StubServer.Req req) throws Exception {
        String path = req.path;
        switch (path.endsWith("/") ? path.substring(0, path.length() - 1) : path) {
            case CHANNELS:
                req.json(guidePage(channels(req.num("channel_type", 0))));
                return true;
            case PROGRAMMES:
                req.json(guidePage(programmes(req.p("genre"), null)));
                return true;
            case PROGRAMME:
                req.json(guidePage(programmes(null, req.p("program_id"))));
                return true;
            case GENRES: {
                List<JsonElement> genres = new ArrayList<>();
                for (JsonElement e : tv().getAsJsonArray("genres")) {
                    genres.add(e);
                }
                req.json(guidePage(genres));
                return true;
            }
            case SCHEDULE:
                req.json(guidePage(schedule(req.p("channelId"), req.p("edate"))));
                return true;
            default:
                break;
        }
        if (!(path.startsWith("/api/yk/") || path.startsWith("/api/movie/") || path.startsWith("/api/video_detail/")
                || path.startsWith("/api/software_update") || path.startsWith("/api/upload_portrait"))) {
            return false;
        }
        if (path.startsWith("/api/software_update")) {
            JsonObject r = ok();
            JsonObject v = tv().getAsJsonObject("update");
            r.addProperty("isForce", false);
            r.add("updateInfo", v.get("updateInfo"));
            r.addProperty("updateUrl", BASE + v.get("path").getAsString());
            req.json(r);
            return true;
        }
        JsonObject user = store.user(req);
        if (user == null) {
            req.json(reply("121", "请先登录"));
            return true;
        }
        req.json(withUser(req, path.endsWith("/") ? path : path + "/", user));
        return true;
    }

    private JsonObject tv() {
        return store.seed.getAsJsonObject("tvGuide");
    }

    private static JsonObject guidePage(List<JsonElement> objs) {
        JsonObject r = new JsonObject();
        JsonArray a = new JsonArray();
        objs.forEach(a::add);
        r.addProperty("total_numb", objs.size());
        r.addProperty("page", "1");
        r.addProperty("pagesize", Math.max(1, objs.size()));
        r.addProperty("numb", objs.size());
        r.add("objs", a);
        return r;
    }

    private List<JsonElement> channels(int type) {
        List<JsonElement> out = new ArrayList<>();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        for (JsonElement e : tv().getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            if (type == 0 || c.get("channel_type").getAsString().equals(String.valueOf(type))) {
                JsonObject o = c.deepCopy();
                o.addProperty("logo", BASE + "/img/tv" + c.get("channelid").getAsString() + ".png");
                JsonArray sched = new JsonArray();
                schedule(c.get("channelid").getAsString(), today).forEach(sched::add);
                o.add("schedule_objs", sched);
                out.add(o);
            }
        }
        return out;
    }

    private List<JsonElement> programmes(String genre, String id) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : tv().getAsJsonArray("programmes")) {
            JsonObject p = e.getAsJsonObject();
            boolean hit = id != null ? p.get("program_id").getAsString().equals(id)
                    : genre == null || genre.isEmpty() || p.getAsJsonArray("genre").toString().contains("\"" + genre + "\"");
            if (hit) {
                JsonObject o = p.deepCopy();
                // where it airs today: the channels and their schedule rows (the genre list shows the first)
                JsonArray airing = new JsonArray();
                JsonArray rows = new JsonArray();
                String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                for (JsonElement c : tv().getAsJsonArray("channels")) {
                    boolean airs = false;
                    for (JsonElement row : schedule(c.getAsJsonObject().get("channelid").getAsString(), today)) {
                        if (row.getAsJsonObject().get("program_id").equals(p.get("program_id"))) {
                            rows.add(row);
                            airs = true;
                        }
                    }
                    if (airs) {
                        airing.add(c.getAsJsonObject().deepCopy());
                    }
                }
                o.add("channel_objs", airing);
                o.add("schedule_objs", rows);
                JsonArray pics = new JsonArray();
                pics.add(BASE + "/img/p" + p.get("program_id").getAsString() + ".png");
                o.add("pictures", pics);
                o.add("thumbs", pics);
                // the programme detail's name for the description (the app's ProgrameDetailBean.desc)
                o.add("desc", p.get("description"));
                out.add(o);
            }
        }
        return out;
    }

    /**
     * One day's schedule of a channel: the programmes in turn, one an hour from 06:00:00 (times as
     * "HH:mm:ss", which the app appends to the day's date), with the channel's name and picture.
     */
    private List<JsonElement> schedule(String channelId, String date) {
        List<JsonElement> out = new ArrayList<>();
        JsonArray progs = tv().getAsJsonArray("programmes");
        String channelName = "";
        for (JsonElement e : tv().getAsJsonArray("channels")) {
            if (e.getAsJsonObject().get("channelid").getAsString().equals(channelId)) {
                channelName = e.getAsJsonObject().get("name").getAsString();
            }
        }
        int shift = Math.abs((channelId + date).hashCode()) % progs.size();
        for (int h = 6; h < 24; h++) {
            JsonObject p = progs.get((h + shift) % progs.size()).getAsJsonObject();
            JsonObject s = new JsonObject();
            s.addProperty("air_type", "live");
            s.addProperty("channelid", channelId);
            s.addProperty("edate", date);
            s.addProperty("start_time", String.format(Locale.US, "%02d:00:00", h));
            s.addProperty("end_time", String.format(Locale.US, "%02d:00:00", (h + 1) % 24));
            s.addProperty("channelname", channelName);
            s.addProperty("col_pic", BASE + "/img/p" + p.get("program_id").getAsString() + ".png");
            s.addProperty("eventid", channelId + "-" + date + "-" + h);
            s.addProperty("program_id", p.get("program_id").getAsString());
            s.addProperty("title", p.get("title").getAsString());
            s.addProperty("related_teams", "");
            out.add(s);
        }
        return out;
    }

    private JsonObject withUser(StubServer.Req req, String path, JsonObject user) {
        switch (path) {
            case "/api/yk/appointment/add/":
                return addRow(user, "ykAppointment", req, "programId",
                        new String[]{"channelId", "channelName", "programId", "programName", "img", "playTime"});
            case "/api/yk/appointment/get/":
                return list(store.rows(user, "ykAppointment"), req);
            case "/api/yk/appointment/delete/":
                // 我的预约 sends the booking's row id, the week schedule the programme id it was booked under
                return delete(user, "ykAppointment", req.p("ids"), "programId");
            case "/api/yk/favorite/add/":
                return addRow(user, "ykFavorite", req, "objectId",
                        new String[]{"objectId", "objectType", "objectName", "img", "duration", "location"});
            case "/api/yk/favorite/get/":
                return list(store.rows(user, "ykFavorite"), req);
            case "/api/yk/favorite/delete/":
                return delete(user, "ykFavorite", req.p("ids"));
            case "/api/yk/favorite/check/": {
                JsonObject r = ok();
                r.addProperty("data", find(user, "ykFavorite", "objectId", req.p("objectId")) != null);
                return r;
            }
            case "/api/yk/history/add/":
                return addRow(user, "ykHistory", req, "objectId",
                        new String[]{"objectId", "objectType", "objectName", "img", "duration", "offset", "location", "seriesId"});
            case "/api/yk/history/get/":
                return list(store.rows(user, "ykHistory"), req);
            case "/api/yk/history/delete/":
                return delete(user, "ykHistory", req.p("ids"));
            case "/api/yk/comment/add/": {
                if (req.p("content").trim().isEmpty()) {
                    return reply("101", "内容不能为空");
                }
                JsonObject c = new JsonObject();
                c.addProperty("id", store.nextId());
                c.addProperty("content", req.p("content"));
                c.addProperty("headPhoto", user.get("headPhoto").getAsString());
                c.addProperty("nickname", user.get("nickname").getAsString());
                c.addProperty("praiseCount", "0");
                c.addProperty("time", Store.now());
                c.addProperty("userId", user.get("username").getAsString());
                store.comments("yk/" + req.p("objectType") + "/" + req.p("objectId")).add(0, c);
                JsonObject r = ok();
                r.addProperty("size", "1");
                JsonArray a = new JsonArray();
                a.add(c);
                r.add("list", a);
                return r;
            }
            case "/api/yk/comment/get/": {
                StubServer.Req paged = req;
                List<JsonObject> all = store.comments("yk/" + req.p("objectType") + "/" + req.p("objectId"));
                JsonObject r = ok();
                synchronized (store) {
                    r.addProperty("size", String.valueOf(all.size()));
                    r.add("list", Store.page(all, paged.num("num", 1), paged.num("size", 20)));
                }
                return r;
            }
            case "/api/yk/comment/praise/add/":
            case "/api/yk/comment/praise/delete/":
                return praise(user, req.p("commentId"), path.contains("add"));
            case "/api/upload_portrait/": {
                user.addProperty("headPhoto", BASE + "/img/head_" + user.get("username").getAsString() + ".png");
                JsonObject r = ok();
                r.addProperty("data", user.get("headPhoto").getAsString());
                r.addProperty("userHeadIcon", user.get("headPhoto").getAsString());
                return r;
            }
            default:
                return cinema(req, path, user);
        }
    }

    private JsonObject find(JsonObject user, String kind, String field, String value) {
        synchronized (store) {
            for (JsonObject o : store.rows(user, kind)) {
                if (o.get(field).getAsString().equals(value)) {
                    return o;
                }
            }
        }
        return null;
    }

    private JsonObject addRow(JsonObject user, String kind, StubServer.Req req, String key, String[] fields) {
        if (req.p(key).isEmpty()) {
            return reply("101", "缺少" + key);
        }
        synchronized (store) {
            JsonObject old = find(user, kind, key, req.p(key));
            JsonObject row = new JsonObject();
            row.addProperty("id", old != null ? old.get("id").getAsString() : store.nextId());
            for (String f : fields) {
                row.addProperty(f, req.p(f));
            }
            row.addProperty("dateTime", String.valueOf(System.currentTimeMillis()));
            row.addProperty("createTime", Store.now());
            row.addProperty("timeScore", String.valueOf(System.currentTimeMillis()));
            row.addProperty("status", "0");
            row.addProperty("userId", user.get("username").getAsString());
            store.rows(user, kind).remove(old);
            store.rows(user, kind).add(0, row);
        }
        return ok();
    }

    private JsonObject list(List<JsonObject> rows, StubServer.Req req) {
        JsonObject r = ok();
        synchronized (store) {
            r.addProperty("size", String.valueOf(rows.size()));
            r.add("list", Store.page(rows, req.num("pageNum", 1), req.num("size", 20)));
        }
        return r;
    }

    private JsonObject delete(JsonObject user, String kind, String ids, String... alsoKeys) {
        int n = 0;
        synchronized (store) {
            for (String id : ids.split(",")) {
                JsonObject row = find(user, kind, "id", id.trim());
                for (int k = 0; row == null && k < alsoKeys.length; k++) {
                    row = find(user, kind, alsoKeys[k], id.trim());
                }
                if (row != null && store.rows(user, kind).remove(row)) {
                    n++;
                }
            }
        }
        return n > 0 ? ok() : reply("101", "没有可删除的记录");
    }

    private JsonObject praise(JsonObject user, String commentId, boolean add) {
        synchronized (store) {
            for (List<JsonObject> list : store.comments.values()) {
                for (JsonObject c : list) {
                    if (c.get("id").getAsString().equals(commentId)) {
                        String who = user.get("username").getAsString();
                        JsonArray by = c.has("praisedBy") ? c.getAsJsonArray("praisedBy") : new JsonArray();
                        boolean has = by.toString().contains("\"" + who + "\"");
                        if (add == has) {
                            return reply("101", add ? "已经赞过了" : "还没有赞过");
                        }
                        JsonArray next = new JsonArray();
                        by.forEach(e -> {
                            if (!e.getAsString().equals(who)) {
                                next.add(e);
                            }
                        });
                        if (add) {
                            next.add(who);
                        }
                        c.add("praisedBy", next);
                        c.addProperty("praiseCount", String.valueOf(next.size()));
                        return ok();
                    }
                }
            }
        }
        return reply("101", "评论不存在");
    }

    // ---- cinema rooms ----

    private JsonObject video(String id) {
        for (JsonElement e : store.seed.getAsJsonObject("cms").getAsJsonArray("videos")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject roomView(JsonObject room, JsonObject user) {
        JsonObject o = room.deepCopy();
        o.remove("banned");
        o.addProperty("roomOwner", room.get("owner").getAsString().equals(user.get("username").getAsString()));
        return o;
    }

    private JsonObject data(JsonElement data) {
        JsonObject r = ok();
        r.add("data", data);
        return r;
    }

    private synchronized JsonObject cinema(StubServer.Req req, String path, JsonObject user) {
        String[] part = path.substring(1).split("/");
        String name = user.get("username").getAsString();
        if (path.equals("/api/movie/room/opt/")) {
            JsonObject v = video(req.p("videoId"));
            if (v == null) {
                return reply("101", "视频不存在");
            }
            String id = req.p("roomId").isEmpty() ? "r" + store.nextId() : req.p("roomId");
            JsonObject room = rooms.get(id);
            if (room == null) {
                room = new JsonObject();
                room.addProperty("roomId", id);
                room.addProperty("owner", name);
                room.add("playList", new JsonArray());
                room.add("banned", new JsonArray());
                room.addProperty("playerStatus", true);
                room.addProperty("playerSeekTime", 0);
                room.addProperty("onlineNumber", "1");
                rooms.put(id, room);
            } else if (!room.get("owner").getAsString().equals(name)) {
                return reply("101", "你不是房主");
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", v.get("id").getAsString());
            item.addProperty("name", v.get("name").getAsString());
            item.addProperty("thmbImage", BASE + "/img/h" + v.get("id").getAsString() + ".png");
            room.getAsJsonArray("playList").add(item);
            if (!room.has("playerId")) {
                play(room, item);
            }
            return data(roomView(room, user));
        }
        if (path.equals("/api/movie/room/list/") || path.equals("/api/movie/room/search/")) {
            JsonArray list = new JsonArray();
            for (JsonObject room : rooms.values()) {
                String title = room.has("playerName") ? room.get("playerName").getAsString() : "";
                if (path.contains("list") || (!req.p("q").isEmpty() && title.toLowerCase().contains(req.p("q").toLowerCase()))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", room.get("roomId").getAsString());
                    o.addProperty("image", room.has("thmbImage") ? room.get("thmbImage").getAsString() : "");
                    o.addProperty("playerId", room.has("playerId") ? room.get("playerId").getAsString() : "");
                    o.addProperty("playerVideoName", title);
                    o.addProperty("onlineNumber", room.get("onlineNumber").getAsString());
                    list.add(o);
                }
            }
            JsonObject d = new JsonObject();
            d.add("list", Store.page(Store.asList(list), req.num("pageNum", 1), req.num("pageSize", 20)));
            d.addProperty("size", String.valueOf(list.size()));
            return data(d);
        }
        if (path.equals("/api/movie/video_list/")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : store.seed.getAsJsonObject("cms").getAsJsonArray("videos")) {
                JsonObject v = e.getAsJsonObject();
                if (req.p("listId").isEmpty() || v.get("genre").getAsString().equalsIgnoreCase(req.p("listId"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", v.get("id").getAsString());
                    o.addProperty("name", v.get("name").getAsString());
                    o.addProperty("image", BASE + "/img/h" + v.get("id").getAsString() + ".png");
                    // a single video (type 80) and its length in ms: the HLS stream's
                    o.addProperty("videoType", "80");
                    o.addProperty("duration", String.valueOf(MediaApi.SEGMENTS * MediaApi.SEGMENT_SECONDS * 1000L));
                    list.add(o);
                }
            }
            JsonObject d = new JsonObject();
            d.add("videoList", Store.page(Store.asList(list), req.num("pageNum", 1), req.num("pageSize", 100)));
            d.addProperty("size", String.valueOf(list.size()));
            return data(d);
        }
        if (path.equals("/api/movie/tab/room/")) {
            JsonArray tabs = new JsonArray();
            for (String g : new String[]{"剧情", "喜剧", "动作", "纪录片"}) {
                JsonObject t = new JsonObject();
                t.addProperty("listId", g);
                t.addProperty("name", g);
                tabs.add(t);
            }
            JsonObject d = new JsonObject();
            d.add("tabInfo", tabs);
            return data(d);
        }
        if (path.equals("/api/video_detail/pay/")) {
            JsonObject v = video(req.p("id"));
            return v == null ? reply("126", "视频已下架") : data(urlOf(v));
        }
        if (path.equals("/api/movie/room/playList/play/") || path.equals("/api/movie/room/close/")) {
            JsonObject room = rooms.get(req.p("roomId"));
            if (room == null || !room.get("owner").getAsString().equals(name)) {
                return reply("101", "你不是房主");
            }
            if (path.contains("close")) {
                rooms.remove(req.p("roomId"));
                return ok();
            }
            for (JsonElement e : room.getAsJsonArray("playList")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(req.p("id"))) {
                    play(room, e.getAsJsonObject());
                    return ok();
                }
            }
            return reply("101", "不在播放列表中");
        }
        if (part.length >= 4 && part[1].equals("movie") && part[2].equals("room")) {
            String op = part.length == 5 ? part[3] : "get";
            JsonObject room = rooms.get(part.length == 5 ? part[4] : part[3]);
            if (room == null) {
                return reply("101", "房间不存在");
            }
            boolean owner = room.get("owner").getAsString().equals(name);
            switch (op) {
                case "get":
                    if (room.getAsJsonArray("banned").toString().contains("\"" + name + "\"")) {
                        return reply("101", "你已被禁止进入该房间");
                    }
                    return data(roomView(room, user));
                case "play":
                    return room.has("playerId") ? data(urlOf(video(room.get("playerId").getAsString())))
                            : reply("101", "房间里没有正在播放的视频");
                case "ban":
                    if (!owner) {
                        return reply("101", "你不是房主");
                    }
                    room.getAsJsonArray("banned").add(req.p("userId"));
                    return ok();
                case "del": {
                    if (!owner) {
                        return reply("101", "你不是房主");
                    }
                    JsonArray kept = new JsonArray();
                    room.getAsJsonArray("playList").forEach(e -> {
                        if (!e.getAsJsonObject().get("id").getAsString().equals(req.p("id"))) {
                            kept.add(e);
                        }
                    });
                    room.add("playList", kept);
                    return ok();
                }
                case "report":
                    synchronized (store) {
                        JsonObject o = new JsonObject();
                        o.addProperty("kind", "report");
                        o.addProperty("room", room.get("roomId").getAsString());
                        o.addProperty("userId", req.p("userId"));
                        o.addProperty("type", req.p("type"));
                        store.uploads.add(o);
                    }
                    return ok();
                default:
                    return reply("101", "未知的房间操作");
            }
        }
        return reply("101", "未知的请求");
    }

    private static void play(JsonObject room, JsonObject item) {
        room.addProperty("playerId", item.get("id").getAsString());
        room.addProperty("playerName", item.get("name").getAsString());
        room.addProperty("thmbImage", item.get("thmbImage").getAsString());
        room.addProperty("playerSeekTime", 0);
    }

    private static JsonObject urlOf(JsonObject v) {
        JsonObject o = new JsonObject();
        o.addProperty("id", v.get("id").getAsString());
        o.addProperty("name", v.get("name").getAsString());
        o.addProperty("cp", "0");
        o.addProperty("resCode", v.get("id").getAsString());
        o.addProperty("url", BASE + "/hls/" + v.get("id").getAsString() + "/index.m3u8");
        return o;
    }
}
