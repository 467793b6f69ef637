/*
 * State of the stand-in server (see StubServer): the seed data from stubs/server/seed.json and what callers
 * change: accounts, sessions, captchas, orders, histories, favourites, comments, uploads.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class Store {
    final JsonObject seed;
    final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    final Map<String, String> captchas = new ConcurrentHashMap<>();
    final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    /** Per user and kind ("history", "favorite", "twHistory", "twFavorite", "purchase"): rows, newest first. */
    final Map<String, List<JsonObject>> rows = new HashMap<>();
    final Map<String, List<JsonObject>> comments = new HashMap<>();
    final List<JsonObject> uploads = new ArrayList<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final SecureRandom random = new SecureRandom();

    Store() throws IOException {
        seed = new JsonParser().parse(openSeed()).getAsJsonObject();
        for (JsonElement u : seed.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject().deepCopy();
            users.put(user.get("username").getAsString(), user);
        }
    }

    /** The seed file beside the sources (stubs/server/seed.json), found from the working folder. */
    private static Reader openSeed() throws IOException {
        String prop = System.getProperty("stubserver.seed");
        File f = new File(prop != null ? prop : "stubs/server/seed.json");
        return new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8);
    }

    JsonArray seedList(String name) {
        return seed.getAsJsonArray(name);
    }

    /** The seed item of a list whose field key equals value, or null. */
    JsonObject find(String list, String key, String value) {
        for (JsonElement e : seedList(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    String token(int hexChars) {
        StringBuilder b = new StringBuilder();
        while (b.length() < hexChars) {
            b.append(Integer.toHexString(random.nextInt(16)));
        }
        return b.toString();
    }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    /** Opens a session for the user and returns its id. */
    String openSession(JsonObject user) {
        String sid = token(32);
        sessions.put(sid, user.get("username").getAsString());
        return sid;
    }

    /** The user whose session the request carries, or null. */
    JsonObject user(StubServer.Req req) {
        String name = sessions.get(req.sessionId());
        return name == null ? null : users.get(name);
    }

    JsonObject userByMobile(String mobile) {
        for (JsonObject u : users.values()) {
            if (mobile.equals(u.get("mobile").getAsString())) {
                return u;
            }
        }
        return null;
    }

    JsonObject newUser(String username, String password, String mobile) {
        JsonObject u = new JsonObject();
        u.addProperty("username", username);
        u.addProperty("password", password);
        u.addProperty("nickname", username);
        u.addProperty("points", "0");
        u.addProperty("sex", "0");
        u.addProperty("birthday", "");
        u.addProperty("headPhoto", "");
        u.addProperty("mobile", mobile);
        u.addProperty("thirdBinding", "");
        u.addProperty("level", "1");
        u.addProperty("vipDate", "");
        u.addProperty("bookVipDate", "");
        u.addProperty("tvBookVipDate", "");
        u.addProperty("money", "0.00");
        users.put(username, u);
        return u;
    }

    /** Checks and consumes the captcha sent to a mobile number. */
    boolean checkCaptcha(String mobile, String code, boolean consume) {
        String sent = captchas.get(mobile);
        boolean ok = sent != null && sent.equals(code);
        if (ok && consume) {
            captchas.remove(mobile);
        }
        return ok;
    }

    synchronized List<JsonObject> rows(JsonObject user, String kind) {
        return rows.computeIfAbsent(user.get("username").getAsString() + "/" + kind, k -> new ArrayList<>());
    }

    synchronized List<JsonObject> comments(String resId) {
        return comments.computeIfAbsent(resId, k -> new ArrayList<>());
    }

    /** Creates an unpaid order of a user for an item. */
    JsonObject createOrder(JsonObject user, String kind, String itemId, String money) {
        JsonObject o = new JsonObject();
        o.addProperty("serverOrderId", "O" + nextId());
        o.addProperty("username", user.get("username").getAsString());
        o.addProperty("kind", kind);
        o.addProperty("itemId", itemId);
        o.addProperty("money", money);
        o.addProperty("paid", false);
        o.addProperty("cancelled", false);
        o.addProperty("createTime", now());
        orders.put(o.get("serverOrderId").getAsString(), o);
        return o;
    }

    synchronized boolean markPaid(String orderId) {
        JsonObject o = orders.get(orderId);
        if (o == null || o.get("cancelled").getAsBoolean()) {
            return false;
        }
        o.addProperty("paid", true);
        o.addProperty("payTime", now());
        return true;
    }

    /** Whether the user holds a paid order of this kind for this item. */
    boolean paid(JsonObject user, String kind, String itemId) {
        if (user == null) {
            return false;
        }
        for (JsonObject o : orders.values()) {
            if (o.get("paid").getAsBoolean() && o.get("kind").getAsString().equals(kind)
                    && o.get("itemId").getAsString().equals(itemId)
                    && o.get("username").getAsString().equals(user.get("username").getAsString())) {
                return true;
            }
        }
        return false;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Pages a list: page numbers start at 1. */
    static JsonArray page(List<? extends JsonElement> all, int page, int size) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < all.size() && i < from + size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    static List<JsonElement> asList(JsonArray a) {
        List<JsonElement> l = new ArrayList<>();
        a.forEach(l::add);
        return l;
    }
}
