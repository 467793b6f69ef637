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
    /** Users whose own copies of a seed list (coupons, gifts) have been made, as "user/list". */
    final java.util.Set<String> seeded = new java.util.HashSet<>();
    /** Users who never set a password: the server made one up when it made the account. */
    final java.util.Set<String> noPassword = ConcurrentHashMap.newKeySet();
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

    /** An account made without a password of the user's own (silent, SMS and SNS sign-in). */
    JsonObject newUserWithoutPassword(String username, String mobile) {
        noPassword.add(username);
        return newUser(username, token(8), mobile);
    }

    /** Sets the password the user chose; the account then has one of the user's own. */
    void setPassword(JsonObject user, String password) {
        noPassword.remove(user.get("username").getAsString());
        user.addProperty("password", password);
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

    /**
     * Marks an order paid, as the pay provider's notice would, and applies it: the balance and coupon it used
     * are spent, VIP orders extend the user's VIP date, and the payment is recorded.
     */
    synchronized boolean markPaid(String orderId) {
        JsonObject o = orders.get(orderId);
        if (o == null || o.get("cancelled").getAsBoolean() || o.get("paid").getAsBoolean()) {
            return false;
        }
        o.addProperty("paid", true);
        o.addProperty("payTime", now());
        JsonObject user = users.get(o.get("username").getAsString());
        java.math.BigDecimal balance = new java.math.BigDecimal(user.get("money").getAsString());
        if (o.has("userMoney")) {
            user.addProperty("money", balance.subtract(new java.math.BigDecimal(o.get("userMoney").getAsString()))
                    .setScale(2).toPlainString());
        }
        if (o.has("couponRecordId")) {
            for (JsonObject c : rows(user, "coupon")) {
                if (c.get("id").getAsString().equals(o.get("couponRecordId").getAsString())) {
                    c.addProperty("couponStatus", "2");
                }
            }
        }
        for (JsonElement e : seedList("products")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("type").getAsString().equals(o.get("kind").getAsString())
                    && p.get("id").getAsString().equals(o.get("itemId").getAsString())) {
                if (p.get("type").getAsString().equals("3")) {
                    extend(user, "vipDate", p.get("days").getAsInt());
                } else if (p.get("type").getAsString().equals("6")) {
                    extend(user, "bookVipDate", p.get("days").getAsInt());
                } else if (p.get("type").getAsString().equals("7")) {
                    JsonObject card = new JsonObject();
                    card.addProperty("id", nextId());
                    card.addProperty("couponType", "couponVip");
                    card.addProperty("couponTitle", p.get("name").getAsString());
                    card.addProperty("couponContent", "天");
                    card.addProperty("couponContentNum", p.get("days").getAsString());
                    card.addProperty("couponStatus", "1");
                    card.addProperty("stratTime", String.valueOf(System.currentTimeMillis()));
                    card.addProperty("endTime", String.valueOf(System.currentTimeMillis() + 365 * 86400000L));
                    card.addProperty("activityTitle", "");
                    card.addProperty("activityPicture", "");
                    card.addProperty("activityUrl", "");
                    rows(user, "coupon").add(0, card);
                }
                JsonObject rec = new JsonObject();
                rec.addProperty("id", nextId());
                rec.addProperty("detail", p.get("name").getAsString());
                // the wallet's records: time in ms, type 1 income / 2 spending, the amount unsigned
                rec.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
                rec.addProperty("amount", o.get("money").getAsString());
                rec.addProperty("type", "2");
                rec.addProperty("status", "paid");
                rows(user, "moneyRecord").add(0, rec);
            }
        }
        return true;
    }

    private static final String VIP_DATE = "yyyy\u5e74MM\u6708dd\u65e5";

    /** Whether a VIP date (yyyy年MM月dd日) of the user is today or later. */
    static boolean vipActive(JsonObject user, String field) {
        if (user == null || user.get(field).getAsString().isEmpty()) {
            return false;
        }
        try {
            Date until = new SimpleDateFormat(VIP_DATE, Locale.US).parse(user.get(field).getAsString());
            return until.getTime() + 86400000L > System.currentTimeMillis();
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    /** Extends a VIP date by days, from today or from its current end, whichever is later. */
    static void extend(JsonObject user, String field, int days) {
        long from = System.currentTimeMillis();
        if (vipActive(user, field)) {
            try {
                from = new SimpleDateFormat(VIP_DATE, Locale.US).parse(user.get(field).getAsString()).getTime();
            } catch (java.text.ParseException e) {
                // cannot happen: vipActive parsed it
            }
        }
        user.addProperty(field, new SimpleDateFormat(VIP_DATE, Locale.US).format(new Date(from + days * 86400000L)));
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
