/*
 * Stand-in for the app's main API (R.string.address): /api/... with the {code, msg} envelope (100 = ok,
 * 121 = login needed), the session issued at login, captchas, pay orders (always unpaid until a test marks them
 * paid) and the /android/... search and pay pages.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import static stubserver.StubServer.envelope;
import static stubserver.StubServer.ok;

class MainApi implements StubServer.Handler {
    private final Store store;

    MainApi(Store store) {
        this.store = store;
    }

    @Override
    public boolean handle(StubServer.Req req) throws Exception {
        String path = req.path;
        if (path.startsWith("/api/book/") || !(path.startsWith("/api/") || path.startsWith("/android/"))) {
            return false;
        }
        if (!path.endsWith("/") && path.startsWith("/api/") && !path.startsWith("/api/comment/")) {
            path = path + "/";
        }
        JsonObject reply = open(req, path);
        if (reply == null) {
            JsonObject user = store.user(req);
            if (user == null && !path.startsWith("/android/")) {
                reply = envelope(121, "login required");
            } else {
                reply = withUser(req, path, user);
            }
        }
        if (reply == null) {
            return false;
        }
        req.json(reply);
        return true;
    }

    /** Calls that need no session. Returns null for the others. */
    private JsonObject open(StubServer.Req req, String path) {
        JsonObject r;
        switch (path) {
            case "/api/server_config/":
                r = ok();
                r.add("config", store.seed.get("serverConfig"));
                return r;
            case "/api/ssid_list/":
                r = ok();
                r.add("ssidList", store.seedList("ssidList"));
                return r;
            case "/api/category_get/":
                r = ok();
                r.add("list", store.seedList("categories"));
                return r;
            case "/api/register_account/": {
                JsonObject user = store.newUser("u" + store.digits(8), store.token(8), "");
                r = ok();
                r.add("user", user);
                req.issueSession(r, store.openSession(user));
                return r;
            }
            case "/api/register_user/": {
                if (!store.checkCaptcha(req.p("mobile"), req.p("captchaCode"), true)) {
                    return envelope(104, "captcha wrong");
                }
                if (store.userByMobile(req.p("mobile")) != null) {
                    return envelope(103, "mobile already registered");
                }
                JsonObject user = store.newUser(req.p("mobile"), req.p("password"), req.p("mobile"));
                user.addProperty("nickname", req.p("nickname"));
                r = ok();
                r.add("user", user);
                req.issueSession(r, store.openSession(user));
                return r;
            }
            case "/api/login_account/": {
                JsonObject user = store.users.get(req.p("account"));
                if (user == null) {
                    user = store.userByMobile(req.p("account"));
                }
                if (user == null || !user.get("password").getAsString().equals(req.p("password"))) {
                    return envelope(102, "wrong account or password");
                }
                return login(req, user);
            }
            case "/api/login_or_regist_mobile/": {
                if (req.p("mobile").isEmpty() || !store.checkCaptcha(req.p("mobile"), req.p("captchaCode"), true)) {
                    return envelope(104, "captcha wrong");
                }
                JsonObject user = store.userByMobile(req.p("mobile"));
                if (user == null) {
                    user = store.newUser(req.p("mobile"), store.token(8), req.p("mobile"));
                }
                return login(req, user);
            }
            case "/api/login_sns/": {
                if (req.p("openid").isEmpty()) {
                    return envelope(101, "openid missing");
                }
                String name = req.p("type").toLowerCase() + "_" + req.p("openid");
                JsonObject user = store.users.get(name);
                if (user == null) {
                    user = store.newUser(name, store.token(8), "");
                    user.addProperty("nickname", req.p("nickname"));
                    user.addProperty("headPhoto", req.p("imgpath"));
                    user.addProperty("thirdBinding", req.p("type").toUpperCase());
                }
                return login(req, user);
            }
            case "/api/session_check/":
                return store.user(req) != null ? ok() : envelope(121, "session expired");
            case "/api/captcha/send/": {
                String mobile = req.p("mobile");
                if (!mobile.matches("1\\d{10}")) {
                    return envelope(101, "bad mobile number");
                }
                boolean bound = store.userByMobile(mobile) != null;
                if ("true".equals(req.p("isCheckBind")) && bound) {
                    return envelope(105, "mobile already bound");
                }
                if ("true".equals(req.p("isCheckUnBind")) && !bound) {
                    return envelope(106, "mobile not bound");
                }
                store.captchas.put(mobile, store.digits(6));
                return ok();
            }
            case "/api/captcha/generate/": {
                String code = store.digits(4);
                store.captchas.put(req.p("mobile"), code);
                r = ok();
                r.addProperty("captchaId", req.p("mobile"));
                return r;
            }
            case "/api/captcha/verify/":
                return store.checkCaptcha(req.p("mobile"), req.p("captchaCode"), false) ? ok()
                        : envelope(104, "captcha wrong");
            case "/api/reset_password_by_mobile/": {
                JsonObject user = store.userByMobile(req.p("mobile"));
                if (user == null || !store.checkCaptcha(req.p("mobile"), req.p("captchaCode"), true)) {
                    return envelope(104, "captcha wrong");
                }
                user.addProperty("password", req.p("newPassword"));
                return ok();
            }
            case "/api/push/":
                return push(req);
            case "/api/life/":
                r = ok();
                r.add("list", store.seedList("lifePartners"));
                return r;
            case "/api/comment/count":
                r = ok();
                r.addProperty("data", String.valueOf(store.comments(req.p("resId")).size()));
                return r;
            case "/api/tw/info/get/":
                return twInfo(req);
            case "/api/series/get/v2/":
                return series(req);
            case "/api/video/related/":
                return related(req);
            case "/android/search/rank/":
                r = ok();
                r.add("rankList", store.seedList("searchRank"));
                return r;
            case "/android/search/suggestClient/":
            case "/android/search/suggestClient":
                return suggest(req);
            default:
                return null;
        }
    }

    private JsonObject login(StubServer.Req req, JsonObject user) {
        JsonObject r = ok();
        r.add("user", user);
        req.issueSession(r, store.openSession(user));
        return r;
    }

    /** Calls for a logged-in user (user may be null only for /android/ pages). */
    private JsonObject withUser(StubServer.Req req, String path, JsonObject user) {
        JsonObject r;
        switch (path) {
            case "/api/update_account/":
                for (String k : new String[]{"nickname", "sex", "birthday"}) {
                    if (req.params.containsKey(k)) {
                        user.addProperty(k, req.p(k));
                    }
                }
                return ok();
            case "/api/reset_password/":
                if (!user.get("password").getAsString().equals(req.p("oldPassword"))) {
                    return envelope(102, "old password wrong");
                }
                user.addProperty("password", req.p("newPassword"));
                return ok();
            case "/api/bind/phone/":
                if (!store.checkCaptcha(req.p("mobile"), req.p("captchaCode"), true)) {
                    return envelope(104, "captcha wrong");
                }
                user.addProperty("mobile", req.p("mobile"));
                return ok();
            case "/api/sns_bind/":
            case "/api/sns_unbind/": {
                String type = req.p("type").toUpperCase();
                String now = user.get("thirdBinding").getAsString().replace(type, "").replace(",", "");
                user.addProperty("thirdBinding", path.contains("unbind") ? now : now + (now.isEmpty() ? "" : ",") + type);
                return ok();
            }
            case "/api/feedback_commit/":
                if (req.p("content").trim().isEmpty()) {
                    return envelope(101, "content empty");
                }
                synchronized (store) {
                    store.uploads.add(params(req, "feedback"));
                }
                return ok();
            case "/api/history/get/":
                return pageOf(store.rows(user, "history"), req, "list");
            case "/api/history/add/video/":
                return addRow(user, "history", req, "objectId");
            case "/api/history/delete/":
                return deleteRows(user, "history", req.p("ids"));
            case "/api/favorite/get/":
                return pageOf(store.rows(user, "favorite"), req, "list");
            case "/api/favorite/add/v1.5/":
                return addFavorite(user, req);
            case "/api/favorite/delete/":
                return deleteRows(user, "favorite", req.p("ids"));
            case "/api/tw/history/get/":
                return pageOf(store.rows(user, "twHistory"), req, "list");
            case "/api/tw/history/add/":
                return addNews(user, "twHistory", req.p("id"));
            case "/api/tw/history/delete/":
                return deleteRows(user, "twHistory", req.p("id"));
            case "/api/tw/favorite/get/":
                return pageOf(store.rows(user, "twFavorite"), req, "list");
            case "/api/tw/favorite/add/":
                return addNews(user, "twFavorite", req.p("id"));
            case "/api/tw/favorite/delete/":
                return deleteRows(user, "twFavorite", req.p("id"));
            case "/api/tw/favorite/delete_one/":
                return deleteByField(user, "twFavorite", "objectId", req.p("objectId"));
            case "/api/tw/favorite/check/": {
                r = ok();
                r.addProperty("data", String.valueOf(findRow(user, "twFavorite", "objectId", req.p("objectId")) != null));
                return r;
            }
            case "/api/comment/add": {
                if (req.p("content").trim().isEmpty()) {
                    return envelope(101, "content empty");
                }
                JsonObject c = params(req, "comment");
                c.addProperty("nickname", user.get("nickname").getAsString());
                store.comments(req.p("resId")).add(0, c);
                return ok();
            }
            case "/api/continue/get/": {
                List<JsonObject> h = store.rows(user, "history");
                if (h.isEmpty()) {
                    return envelope(101, "nothing to continue");
                }
                r = ok();
                r.add("info", h.get(0));
                return r;
            }
            case "/api/iqiyi_video/get/":
            case "/api/mgtv_video/get/":
                return partnerVideo(user, req);
            case "/api/purchase/getv2/":
                return purchases(user, req);
            case "/api/user/money/":
                r = ok();
                r.addProperty("money", user.get("money").getAsString());
                return r;
            case "/api/user/money_record/":
                return pageOf(store.rows(user, "moneyRecord"), req, "list");
            case "/api/order/cancel/": {
                JsonObject o = store.orders.get(req.p("orderId"));
                if (o == null || !o.get("username").equals(user.get("username")) || o.get("paid").getAsBoolean()) {
                    return envelope(101, "order can not be cancelled");
                }
                o.addProperty("cancelled", true);
                return ok();
            }
            case "/api/alipay/":
            case "/api/wxpay/":
            case "/api/bcpay/v1/":
                return pay(user, req, path);
            case "/api/get_coupon/":
                return coupons(user, req);
            case "/api/get_gift/":
                r = ok();
                r.add("giftList", userList(user, "gifts"));
                return r;
            case "/api/get_gift_coupon_num/":
                return couponNum(user);
            case "/api/get_logistical/":
                return logistics(user, req.p("giftId"));
            case "/api/add_address/":
                return addAddress(user, req);
            case "/api/vipCard/active/":
                return activateVipCard(user, req.p("vipCardRecordId"));
            case "/api/upload_log/":
                synchronized (store) {
                    store.uploads.add(params(req, "log"));
                }
                return ok();
            default:
                return page(req, path, user);
        }
    }

    // The remaining calls are filled in below.

    private JsonObject push(StubServer.Req req) {
        return envelope(101, "no push");
    }

    private JsonObject twInfo(StubServer.Req req) {
        return envelope(101, "no news");
    }

    private JsonObject series(StubServer.Req req) {
        return envelope(126, "video unshelved");
    }

    private JsonObject related(StubServer.Req req) {
        return envelope(126, "video unshelved");
    }

    private JsonObject suggest(StubServer.Req req) {
        JsonArray out = new JsonArray();
        String kw = req.p("keyword");
        for (JsonElement e : store.seedList("searchRank")) {
            if (!kw.isEmpty() && e.getAsString().contains(kw)) {
                out.add(e);
            }
        }
        JsonObject r = ok();
        r.add("suggestList", out);
        return r;
    }

    private JsonObject pageOf(List<JsonObject> rows, StubServer.Req req, String key) {
        int size = req.num("size", 20);
        int page = req.num("pageNum", req.num("page", 1));
        JsonObject r = ok();
        synchronized (store) {
            r.addProperty("size", String.valueOf(rows.size()));
            r.add(key, Store.page(rows, page, size));
        }
        return r;
    }

    private JsonObject params(StubServer.Req req, String kind) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", kind);
        o.addProperty("time", Store.now());
        req.params.forEach(o::addProperty);
        return o;
    }

    private JsonObject addRow(JsonObject user, String kind, StubServer.Req req, String key) {
        return envelope(101, "todo");
    }

    private JsonObject addFavorite(JsonObject user, StubServer.Req req) {
        return envelope(101, "todo");
    }

    private JsonObject addNews(JsonObject user, String kind, String id) {
        return envelope(101, "todo");
    }

    private JsonObject findRow(JsonObject user, String kind, String field, String value) {
        synchronized (store) {
            for (JsonObject o : store.rows(user, kind)) {
                if (o.has(field) && o.get(field).getAsString().equals(value)) {
                    return o;
                }
            }
        }
        return null;
    }

    private JsonObject deleteRows(JsonObject user, String kind, String ids) {
        boolean any = false;
        for (String id : ids.split(",")) {
            any |= deleteByField(user, kind, "id", id.trim()).get("code").getAsInt() == 100;
        }
        return any ? ok() : envelope(101, "nothing deleted");
    }

    private JsonObject deleteByField(JsonObject user, String kind, String field, String value) {
        synchronized (store) {
            JsonObject row = findRow(user, kind, field, value);
            return row != null && store.rows(user, kind).remove(row) ? ok() : envelope(101, "nothing deleted");
        }
    }

    private JsonObject partnerVideo(JsonObject user, StubServer.Req req) {
        return envelope(101, "todo");
    }

    private JsonObject purchases(JsonObject user, StubServer.Req req) {
        return envelope(101, "todo");
    }

    private JsonObject pay(JsonObject user, StubServer.Req req, String path) {
        return envelope(101, "todo");
    }

    private JsonArray userList(JsonObject user, String seedName) {
        return store.seedList(seedName);
    }

    private JsonObject coupons(JsonObject user, StubServer.Req req) {
        return envelope(101, "todo");
    }

    private JsonObject couponNum(JsonObject user) {
        return envelope(101, "todo");
    }

    private JsonObject logistics(JsonObject user, String giftId) {
        return envelope(101, "todo");
    }

    private JsonObject addAddress(JsonObject user, StubServer.Req req) {
        return envelope(101, "todo");
    }

    private JsonObject activateVipCard(JsonObject user, String id) {
        return envelope(101, "todo");
    }

    private JsonObject page(StubServer.Req req, String path, JsonObject user) {
        return null;
    }
}
