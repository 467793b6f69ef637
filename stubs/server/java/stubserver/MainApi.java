/*
 * Stand-in for the app's main API (R.string.address): /api/... with the {code, msg} envelope (100 = ok,
 * 121 = login needed), the session issued at login, captchas, pay orders (always unpaid until a test marks them
 * paid) and the /android/... search and pay pages.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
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
        if (path.startsWith("/api/book/") || !(path.startsWith("/api/") || path.startsWith("/android/") || path.startsWith("/news/"))) {
            return false;
        }
        if (!path.endsWith("/") && path.startsWith("/api/") && !path.startsWith("/api/comment/")) {
            path = path + "/";
        }
        if (path.equals("/api/captcha/generate/")) {
            String code = store.digits(4);
            store.captchas.put("picture", code);
            req.send(200, "image/png", Captcha.png(code));
            return true;
        }
        JsonObject reply = open(req, path);
        if (reply == null) {
            JsonObject user = store.user(req);
            if (user == null && path.startsWith("/api/")) {
                reply = envelope(121, "请先登录");
            } else {
                reply = withUser(req, path, user);
            }
        }
        if (reply == null) {
            return false;
        }
        if (reply != DONE) {
            req.json(reply);
        }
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
                JsonObject user = store.newUserWithoutPassword("u" + store.digits(8), "");
                r = ok();
                r.add("user", user);
                req.issueSession(r, store.openSession(user));
                return r;
            }
            case "/api/register_user/": {
                if (!store.checkCaptcha(req.p("mobile"), req.p("captchaCode"), true)) {
                    return envelope(104, "验证码错误");
                }
                if (store.userByMobile(req.p("mobile")) != null) {
                    return envelope(103, "该手机号已注册");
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
                    return envelope(102, "账号或密码错误");
                }
                return login(req, user);
            }
            case "/api/login_or_regist_mobile/": {
                if (req.p("mobile").isEmpty() || !store.checkCaptcha(req.p("mobile"), req.p("captchaCode"), true)) {
                    return envelope(104, "验证码错误");
                }
                JsonObject user = store.userByMobile(req.p("mobile"));
                if (user == null) {
                    user = store.newUserWithoutPassword(req.p("mobile"), req.p("mobile"));
                }
                return login(req, user);
            }
            case "/api/login_sns/": {
                if (req.p("openid").isEmpty()) {
                    return envelope(101, "缺少第三方账号信息");
                }
                String name = req.p("type").toLowerCase() + "_" + req.p("openid");
                JsonObject user = store.users.get(name);
                if (user == null) {
                    user = store.newUserWithoutPassword(name, "");
                    user.addProperty("nickname", req.p("nickname"));
                    user.addProperty("headPhoto", req.p("imgpath"));
                    user.addProperty("thirdBinding", snsName(req.p("type")));
                }
                return login(req, user);
            }
            case "/api/session_check/":
                return store.user(req) != null ? ok() : envelope(121, "登录已过期");
            case "/api/captcha/send/": {
                String mobile = req.p("mobile");
                if (!mobile.matches("1\\d{10}")) {
                    return envelope(101, "手机号码有误");
                }
                boolean bound = store.userByMobile(mobile) != null;
                // registering or binding a number asks the server to check that it is still unbound
                if ("true".equals(req.p("isCheckUnBind")) && bound) {
                    return envelope(105, "该手机号已绑定");
                }
                if (req.params.containsKey("captchaCode") && !store.checkCaptcha("picture", req.p("captchaCode"), true)) {
                    return envelope(104, "图形验证码错误");
                }
                store.captchas.put(mobile, store.digits(6));
                return ok();
            }
            case "/api/captcha/verify/":
                return store.checkCaptcha(req.p("mobile"), req.p("captchaCode"), false) ? ok()
                        : envelope(104, "验证码错误");
            case "/api/reset_password_by_mobile/": {
                JsonObject user = store.userByMobile(req.p("mobile"));
                if (user == null || !store.checkCaptcha(req.p("mobile"), req.p("captchaCode"), true)) {
                    return envelope(104, "验证码错误");
                }
                store.setPassword(user, req.p("newPassword"));
                return ok();
            }
            case "/api/upload_log/":
                synchronized (store) {
                    store.uploads.add(params(req, "log"));
                }
                return ok();
            case "/api/update/":
                return update(req.p("version"));
            case "/api/splash_ad/":
                r = ok();
                r.add("splashAd", store.seed.get("splashAd"));
                return r;
            case "/api/space/":
                r = ok();
                r.add("spaceList", store.seedList("spaceList"));
                return r;
            case "/api/setting/": {
                JsonObject tabs = store.seed.getAsJsonObject("homeTabs");
                r = ok();
                r.add("tabInfo", tabs.has(req.p("channelId")) ? tabs.get(req.p("channelId")) : tabs.get("default"));
                return r;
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

    /** The login reply: the user under "user" (main app) and its fields at the top too (TV module). */
    private JsonObject login(StubServer.Req req, JsonObject user) {
        JsonObject r = ok();
        r.add("user", user);
        user.entrySet().forEach(e -> r.add(e.getKey(), e.getValue()));
        req.issueSession(r, store.openSession(user));
        return r;
    }

    /** Calls for a logged-in user (user may be null only for /android/ pages). */
    private JsonObject withUser(StubServer.Req req, String path, JsonObject user) throws IOException {
        JsonObject r;
        switch (path) {
            case "/api/update_account/":
                for (String k : new String[]{"nickname", "sex", "birthday"}) {
                    if (req.params.containsKey(k)) {
                        user.addProperty(k, req.p(k));
                    }
                }
                return ok();
            case "/api/reset_password/": {
                // a user who never set a password sets a first one with an empty old one; after that the old one
                // must match, as the app sends it (its salted md5)
                boolean first = req.p("oldPassword").isEmpty() && store.noPassword.contains(user.get("username").getAsString());
                if (!first && !user.get("password").getAsString().equals(req.p("oldPassword"))) {
                    return envelope(102, "原密码错误");
                }
                store.setPassword(user, req.p("newPassword"));
                return ok();
            }
            case "/api/bind/phone/": {
                // changing a bound mobile: "unbind" with the old number's captcha answers a code, "bind" with the
                // new number's captcha and that code (authCode) changes it; a first number binds by its captcha
                String changeKey = "change/" + user.get("username").getAsString();
                String bound = user.get("mobile").getAsString();
                boolean unbind = req.p("type").equals("unbind");
                if (unbind && !req.p("mobile").equals(bound)) {
                    return envelope(101, "不是已绑定的手机号");
                }
                if (!unbind && !bound.isEmpty() && !store.checkCaptcha(changeKey, req.p("authCode"), false)) {
                    return envelope(104, "校验码错误");
                }
                if (!store.checkCaptcha(req.p("mobile"), req.p("captchaCode"), true)) {
                    return envelope(104, "验证码错误");
                }
                if (unbind) {
                    String code = store.digits(6);
                    store.captchas.put(changeKey, code);
                    r = ok();
                    JsonObject data = new JsonObject();
                    data.addProperty("code", code);
                    r.add("data", data);
                    return r;
                }
                store.captchas.remove(changeKey);
                user.addProperty("mobile", req.p("mobile"));
                return ok();
            }
            case "/api/sns_bind/":
            case "/api/sns_unbind/": {
                String type = snsName(req.p("type"));
                String now = user.get("thirdBinding").getAsString().replace(type, "").replace(",", "");
                user.addProperty("thirdBinding", path.contains("unbind") ? now : now + (now.isEmpty() ? "" : ",") + type);
                return ok();
            }
            case "/api/feedback_commit/":
                if (req.p("content").trim().isEmpty()) {
                    return envelope(101, "内容不能为空");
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
            case "/api/favorite/delete_one/":
                return deleteByField(user, "favorite", "objectId", req.p("objectId"));
            case "/api/tw/history/get/":
                return pageOf(store.rows(user, "twHistory"), req, "list");
            case "/api/tw/history/add/":
            case "/api/tw/history/add/video/":
                return addNews(user, "twHistory", req.p("id"));
            case "/api/tw/history/delete/":
                return deleteRows(user, "twHistory", req.params.containsKey("ids") ? req.p("ids") : req.p("id"));
            case "/api/tw/favorite/get/":
                return pageOf(store.rows(user, "twFavorite"), req, "list");
            case "/api/tw/favorite/add/":
                return addNews(user, "twFavorite", req.p("id"));
            case "/api/tw/favorite/delete/":
                return deleteRows(user, "twFavorite", req.params.containsKey("ids") ? req.p("ids") : req.p("id"));
            case "/api/tw/favorite/delete_one/":
                return deleteByField(user, "twFavorite", "objectId", req.p("objectId"));
            case "/api/tw/favorite/check/": {
                r = ok();
                r.addProperty("data", String.valueOf(findRow(user, "twFavorite", "objectId", req.p("objectId")) != null));
                return r;
            }
            case "/api/comment/add": {
                if (req.p("content").trim().isEmpty()) {
                    return envelope(101, "内容不能为空");
                }
                JsonObject c = params(req, "comment");
                c.addProperty("nickname", user.get("nickname").getAsString());
                store.comments(req.p("resId")).add(0, c);
                return ok();
            }
            case "/api/continue/get/": {
                List<JsonObject> h = store.rows(user, "history");
                if (h.isEmpty()) {
                    return envelope(101, "没有可继续观看的记录");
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
                r.addProperty("frozenMoney", "0.00");
                return r;
            case "/api/user/money_record/":
                return pageOf(store.rows(user, "moneyRecord"), req, "moneyList");
            case "/api/video/info/":
                return videoInfo(user, req);
            case "/api/order/cancel/":
            case "/api/order/cancel/one/": {
                JsonObject o = store.orders.get(req.p("orderId"));
                if (o == null || !o.get("username").equals(user.get("username")) || o.get("paid").getAsBoolean()) {
                    return envelope(101, "订单无法取消");
                }
                o.addProperty("cancelled", true);
                return ok();
            }
            case "/api/alipay/":
            case "/api/balance_pay/":
            case "/api/wxpay/":
            case "/api/bcpay/v1/":
                return pay(user, req, path);
            case "/api/get_coupon/":
                return coupons(user, req);
            case "/api/get_gift/":
                r = ok();
                r.add("giftList", userList(user, "gift"));
                return r;
            case "/api/get_gift_coupon_num/":
                return couponNum(user);
            case "/api/get_logistical/":
                return logistics(user, req.p("giftId"));
            case "/api/add_address/":
                return addAddress(user, req);
            case "/api/vipCard/active/":
                return activateVipCard(user, req.p("vipCardRecordId"));
            default:
                return page(req, path, user);
        }
    }

    /** The app update: offered when the version sent (1.x.y...) is below the seed's latest. */
    private JsonObject update(String version) {
        JsonObject latest = store.seed.getAsJsonObject("appUpdate");
        String[] have = version.split("\\.");
        String[] want = latest.get("version").getAsString().split("\\.");
        boolean older = false;
        for (int i = 0; i < want.length; i++) {
            int h = i < have.length && have[i].matches("\\d+") ? Integer.parseInt(have[i]) : 0;
            int w = Integer.parseInt(want[i]);
            if (h != w) {
                older = h < w;
                break;
            }
        }
        JsonObject r = ok();
        if (older) {
            JsonObject u = new JsonObject();
            u.addProperty("isForceUpdate", false);
            u.addProperty("src", StubServer.BASE + latest.get("path").getAsString());
            u.add("updateInfo", latest.get("updateInfo"));
            r.add("update", u);
        }
        return r;
    }

    /** The app sends third-party types as numbers (1 QQ, 2 WeChat, 3 Weibo); its login reply reads them by name. */
    private static String snsName(String type) {
        switch (type) {
            case "1":
                return "QQ";
            case "2":
                return "WECHAT";
            case "3":
                return "WEIBO";
            default:
                return type.toUpperCase();
        }
    }

    private JsonObject push(StubServer.Req req) {
        long last = parseLong(req.p("lastSendTime"));
        for (JsonElement e : store.seedList("pushes")) {
            JsonObject p = e.getAsJsonObject();
            if (parseLong(p.get("sendTime").getAsString()) > last) {
                JsonObject r = ok();
                r.add("push", p);
                return r;
            }
        }
        return envelope(101, "没有新消息");
    }

    private JsonObject twInfo(StubServer.Req req) {
        JsonObject news = store.find("news", "id", req.p("id"));
        if (news == null) {
            return envelope(101, "新闻不存在");
        }
        JsonObject info = news.deepCopy();
        info.addProperty("commentCount", String.valueOf(store.comments(req.p("id")).size()));
        JsonObject user = store.user(req);
        JsonObject fav = user == null ? null : findRow(user, "twFavorite", "objectId", req.p("id"));
        info.addProperty("fav", fav != null);
        info.addProperty("favId", fav == null ? "" : fav.get("id").getAsString());
        JsonObject r = ok();
        r.addProperty("data", "");
        r.add("twInfo", info);
        return r;
    }

    /** A series or video of the seed catalogue (the CMS items) by id, with its series. */
    private JsonObject[] catalogue(String id) {
        JsonObject cms = store.seed.getAsJsonObject("cms");
        for (JsonElement e : cms.getAsJsonArray("series")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("id").getAsString().equals(id)) {
                return new JsonObject[]{s, s};
            }
            for (JsonElement ep : s.getAsJsonArray("episodes")) {
                if (ep.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return new JsonObject[]{ep.getAsJsonObject(), s};
                }
            }
        }
        for (JsonElement e : cms.getAsJsonArray("videos")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return new JsonObject[]{e.getAsJsonObject(), null};
            }
        }
        return null;
    }

    /**
     * The detail page of a catalogue item, in the form the player's URL parser reads:
     * /android/detail/transcoded/<id>, /android/detail/series/<seriesId> or .../series/<seriesId>#<episode>.
     */
    private String detailUrl(String id) {
        JsonObject[] found = catalogue(id);
        if (found == null || found[1] == null) {
            return "/android/detail/transcoded/" + id;
        }
        String sid = found[1].get("id").getAsString();
        if (found[0] == found[1]) {
            return "/android/detail/series/" + sid;
        }
        return "/android/detail/series/" + sid + "#" + (Store.asList(found[1].getAsJsonArray("episodes")).indexOf(found[0]) + 1);
    }

    /** The detail path as the history, favourite and purchase lists carry it: the app puts address + "/android" before it. */
    private String barePath(String id) {
        return detailUrl(id).substring("/android".length());
    }

    /** The catalogue id a detail URL or id names: the series in .../series/<id>, else the last number. */
    private static String idOf(String urlOrId) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/series/(\\d+)").matcher(urlOrId);
        if (m.find()) {
            return m.group(1);
        }
        m = java.util.regex.Pattern.compile("(\\d+)\\D*$").matcher(urlOrId);
        return m.find() ? m.group(1) : urlOrId;
    }

    private JsonObject series(StubServer.Req req) {
        JsonObject[] found = catalogue(idOf(req.p("id")));
        if (found == null || found[1] == null) {
            return envelope(126, "视频已下架");
        }
        JsonObject s = found[1];
        JsonArray list = new JsonArray();
        int n = 1;
        for (JsonElement e : s.getAsJsonArray("episodes")) {
            JsonObject ep = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("resId", ep.get("id").getAsString());
            o.addProperty("resName", ep.get("name").getAsString());
            o.addProperty("resNum", String.valueOf(n++));
            o.addProperty("vip", product("1", ep.get("id").getAsString()) != null);
            o.addProperty("detailUrl", detailUrl(ep.get("id").getAsString()));
            o.addProperty("seriesId", s.get("id").getAsString());
            o.addProperty("imageUrl", StubServer.BASE + "/img/h" + ep.get("id").getAsString() + ".png");
            list.add(o);
        }
        JsonObject r = ok();
        r.addProperty("seriesName", s.get("name").getAsString());
        r.add("list", list);
        return r;
    }

    private JsonObject related(StubServer.Req req) {
        JsonObject[] found = catalogue(req.p("videoId"));
        if (found == null) {
            return envelope(126, "视频已下架");
        }
        String genre = (found[1] != null ? found[1] : found[0]).get("genre").getAsString();
        JsonArray list = new JsonArray();
        JsonObject cms = store.seed.getAsJsonObject("cms");
        for (String kind : new String[]{"series", "videos"}) {
            for (JsonElement e : cms.getAsJsonArray(kind)) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("genre").getAsString().equals(genre) && !v.get("id").getAsString().equals(req.p("videoId"))
                        && (found[1] == null || v != found[1])) {
                    JsonObject o = new JsonObject();
                    o.addProperty("resId", v.get("id").getAsString());
                    o.addProperty("resName", v.get("name").getAsString());
                    o.addProperty("resType", kind.equals("series") ? "70" : "80");
                    o.addProperty("resTypeEnum", kind.equals("series") ? "SERIES" : "TRANSCODED");
                    o.addProperty("duration", "6");
                    o.addProperty("detailUrl", detailUrl(v.get("id").getAsString()));
                    o.addProperty("image", StubServer.BASE + "/img/h" + v.get("id").getAsString() + ".png");
                    list.add(o);
                }
            }
        }
        JsonObject r = ok();
        r.add("list", list);
        return r;
    }

    /** A product on sale: type "1" video, "2" video pack, "3" VIP, "4" book, "6" book VIP. */
    private JsonObject product(String type, String id) {
        for (JsonElement e : store.seedList("products")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("type").getAsString().equals(type) && p.get("id").getAsString().equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** Whether the user may watch a video: free, bought, covered by an active VIP or a video pack still running. */
    private boolean holds(JsonObject user, String id) {
        if (product("1", id) == null || store.paid(user, "1", id) || Store.vipActive(user, "vipDate")) {
            return true;
        }
        for (JsonObject o : store.orders.values()) {
            if (user != null && o.get("username").equals(user.get("username")) && packActive(o)) {
                return true;
            }
        }
        return false;
    }

    /** Whether an order is a paid video pack (type "2") whose days have not run out. */
    private boolean packActive(JsonObject order) {
        if (!order.get("kind").getAsString().equals("2") || !order.get("paid").getAsBoolean()) {
            return false;
        }
        JsonObject p = product("2", order.get("itemId").getAsString());
        try {
            long paidAt = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
                    .parse(order.get("payTime").getAsString()).getTime();
            return paidAt + p.get("days").getAsLong() * 86400000L > System.currentTimeMillis();
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    /** Video info with its pay state: the user holds it when a paid order or an active VIP covers it. */
    private JsonObject videoInfo(JsonObject user, StubServer.Req req) {
        String id = idOf(req.p("id"));
        JsonObject[] found = catalogue(id);
        // the episode's number comes as seriesNum (a series link) or signId (the series panel, next episode)
        String episode = req.p("signId").isEmpty() ? "seriesNum" : "signId";
        if (found != null && found[0] == found[1] && !req.p(episode).isEmpty()) {
            JsonArray eps = found[1].getAsJsonArray("episodes");
            int n = req.num(episode, 1);
            id = eps.get(Math.max(1, Math.min(n, eps.size())) - 1).getAsJsonObject().get("id").getAsString();
            found = catalogue(id);
        }
        if (found == null) {
            return envelope(126, "视频已下架");
        }
        JsonObject product = product("1", id);
        boolean paid = holds(user, id);
        JsonObject pay = new JsonObject();
        // a BesTV partner programme (seed "bestv") carries content provider -1 and its fdn_code
        JsonObject programme = store.find("bestv", "id", id);
        pay.addProperty("cp", programme == null ? "0" : "-1");
        if (programme != null) {
            pay.addProperty("fdn_code", programme.get("fdn_code").getAsString());
        }
        pay.addProperty("detailUrl", detailUrl(id));
        pay.addProperty("state", product != null);
        pay.addProperty("pay_state", paid);
        pay.addProperty("videoId", id);
        pay.addProperty("videoUrl", paid ? StubServer.BASE + "/hls/" + id + "/index.m3u8" : "");
        pay.addProperty("videoName", found[0].get("name").getAsString());
        pay.addProperty("imgUrl", StubServer.BASE + "/img/h" + id + ".png");
        pay.addProperty("offset", "0");
        pay.addProperty("download_state", paid);
        pay.addProperty("startOffset", "0");
        pay.addProperty("endOffset", "0");
        pay.addProperty("vipText", "开通会员");
        pay.addProperty("payText", product == null ? "" : "购买 " + product.get("price").getAsString() + "元");
        pay.addProperty("vipUrl", "/android/pay/vip");
        pay.addProperty("payUrl", "/android/pay/video?id=" + id);
        // the number (1-based) of the episode that plays
        pay.addProperty("seriesNum", found[1] == null ? "0"
                : String.valueOf(Store.asList(found[1].getAsJsonArray("episodes")).indexOf(found[0]) + 1));
        JsonObject info = new JsonObject();
        info.addProperty("shareTitle", found[0].get("name").getAsString());
        info.addProperty("shareContent", found[0].has("description") ? found[0].get("description").getAsString() : "");
        info.addProperty("shareUrl", StubServer.BASE + detailUrl(id));
        info.addProperty("shareImage", StubServer.BASE + "/img/h" + id + ".png");
        info.addProperty("commentState", true);
        info.addProperty("downloadState", paid);
        info.addProperty("favState", user != null && findRow(user, "favorite", "objectId", id) != null);
        info.addProperty("shareState", true);
        JsonObject r = ok();
        r.add("videoInfoPay", pay);
        r.add("videoInfo", info);
        return r;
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
        JsonObject[] found = catalogue(req.p("objectId"));
        if (found == null) {
            return envelope(126, "视频已下架");
        }
        synchronized (store) {
            JsonObject old = findRow(user, kind, "objectId", req.p("objectId"));
            JsonObject row = old != null ? old : new JsonObject();
            if (old == null) {
                row.addProperty("id", store.nextId());
                row.addProperty("objectId", req.p("objectId"));
            }
            row.addProperty("dateTime", System.currentTimeMillis());
            row.addProperty("duration", req.num("duration", 0));
            row.addProperty("offset", req.num("offset", 0));
            // the app sends type names; its history list reads numbers (40: partner web video, played by its page)
            String type = req.p("resType");
            row.addProperty("resType", type.matches("\\d+") ? type : type.equals("WEBURL") ? "40" : "80");
            row.addProperty("img", req.p("img"));
            row.addProperty("objectName", req.p("objectName"));
            row.addProperty("videoUrl", req.p("videoUrl"));
            row.addProperty("detailUrl", barePath(req.p("objectId")));
            row.addProperty("seriesItemId", found[1] == null ? "" : found[1].get("id").getAsString());
            row.addProperty("resCP", req.num("resCP", 0));
            row.addProperty("userId", user.get("username").getAsString());
            store.rows(user, kind).remove(row);
            store.rows(user, kind).add(0, row);
        }
        return ok();
    }

    private JsonObject addFavorite(JsonObject user, StubServer.Req req) {
        String id = req.p("objectId");
        JsonObject[] found = catalogue(id);
        if (found == null) {
            return envelope(126, "视频已下架");
        }
        synchronized (store) {
            if (findRow(user, "favorite", "objectId", id) != null) {
                return envelope(101, "已在收藏中");
            }
            JsonObject row = new JsonObject();
            String name = found[0].get("name").getAsString();
            String img = StubServer.BASE + "/img/h" + id + ".png";
            row.addProperty("id", store.nextId());
            row.addProperty("objectId", id);
            row.addProperty("videoId", id);
            row.addProperty("objectName", name);
            row.addProperty("videoName", name);
            row.addProperty("img", img);
            row.addProperty("videoImage", img);
            row.addProperty("videoUrl", StubServer.BASE + "/hls/" + id + "/index.m3u8");
            // the favourites list reads the video id from the last part of the path
            row.addProperty("detailUrl", found[1] != null && found[1] != found[0] ? "/detail/series/" + id : barePath(id));
            row.addProperty("duration", 6);
            row.addProperty("offset", 0);
            row.addProperty("cp", 0);
            row.addProperty("resCP", "0");
            row.addProperty("resType", req.p("resType").isEmpty() ? (found[1] == found[0] ? "70" : "80") : req.p("resType"));
            row.addProperty("dateTime", String.valueOf(System.currentTimeMillis()));
            row.addProperty("createTime", Store.now());
            store.rows(user, "favorite").add(0, row);
        }
        return ok();
    }

    private JsonObject addNews(JsonObject user, String kind, String id) {
        JsonObject news = store.find("news", "id", id);
        if (news == null) {
            return envelope(101, "新闻不存在");
        }
        synchronized (store) {
            JsonObject old = findRow(user, kind, "objectId", id);
            if (old != null) {
                store.rows(user, kind).remove(old);
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", old != null ? old.get("id").getAsString() : store.nextId());
            row.addProperty("objectId", id);
            row.addProperty("objectName", news.get("title").getAsString());
            row.addProperty("img", news.get("image").getAsString());
            // the page as the news screen takes it (as the twDetail links hand it): news/<id>
            row.addProperty("location", "news/" + id);
            row.addProperty("dateTime", String.valueOf(System.currentTimeMillis()));
            store.rows(user, kind).add(0, row);
        }
        return ok();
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
        return any ? ok() : envelope(101, "没有可删除的记录");
    }

    private JsonObject deleteByField(JsonObject user, String kind, String field, String value) {
        synchronized (store) {
            JsonObject row = findRow(user, kind, field, value);
            return row != null && store.rows(user, kind).remove(row) ? ok() : envelope(101, "没有可删除的记录");
        }
    }

    private JsonObject partnerVideo(JsonObject user, StubServer.Req req) {
        JsonObject[] found = catalogue(req.p("id"));
        if (found == null) {
            return envelope(126, "视频已下架");
        }
        String id = req.p("id");
        JsonObject info = new JsonObject();
        info.addProperty("videoId", id);
        info.addProperty("videoName", found[0].get("name").getAsString());
        info.addProperty("videoUrl", StubServer.BASE + "/hls/" + id + "/index.m3u8");
        info.addProperty("imgUrl", StubServer.BASE + "/img/h" + id + ".png");
        info.addProperty("videoAuth", holds(user, id));
        JsonObject r = ok();
        r.add("videoInfo", info);
        return r;
    }

    private JsonObject purchases(JsonObject user, StubServer.Req req) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : store.orders.values()) {
            String type = o.get("kind").getAsString();
            if (!o.get("paid").getAsBoolean() || !o.get("username").equals(user.get("username"))
                    || !(type.equals("1") || type.equals("2"))) {
                continue;
            }
            JsonObject p = product(type, o.get("itemId").getAsString());
            JsonObject row = new JsonObject();
            row.addProperty("type", type);
            row.addProperty("name", p.get("name").getAsString());
            row.addProperty("money", o.get("money").getAsString());
            row.addProperty("purchaseTime", o.get("payTime").getAsString());
            row.addProperty("imageUrl", StubServer.BASE + "/img/h" + p.get("id").getAsString() + ".png");
            if (type.equals("1")) {
                JsonObject[] found = catalogue(p.get("id").getAsString());
                JsonObject meta = found[1] != null ? found[1] : found[0];
                row.addProperty("directorName", meta.get("director").getAsString());
                row.addProperty("protagonistName", meta.get("actor").getAsString());
                row.addProperty("videoId", p.get("id").getAsString());
                row.addProperty("seriesItemId", found[1] == null ? "" : found[1].get("id").getAsString());
                row.addProperty("url", barePath(p.get("id").getAsString()));
                row.addProperty("resCP", 0);
            } else {
                row.addProperty("videoPackDuration", p.get("days").getAsString());
                row.addProperty("videoPackExpire", !packActive(o));
                row.addProperty("url", "/pay/vip");
            }
            list.add(row);
        }
        list.sort((a, b) -> b.get("purchaseTime").getAsString().compareTo(a.get("purchaseTime").getAsString()));
        JsonObject r = ok();
        r.addProperty("size", "10");
        r.add("purchaselist", Store.page(list, req.num("pageNum", 1), 10));
        return r;
    }

    /**
     * Creates an unpaid order for a product. The amount must be the product's price less the chosen coupon
     * and balance; the order stays unpaid until the pay provider (here: a test) reports it paid.
     */
    private JsonObject pay(JsonObject user, StubServer.Req req, String path) {
        JsonObject p = product(req.p("type"), req.p("id"));
        if (p == null) {
            return envelope(101, "商品不存在");
        }
        BigDecimal price = new BigDecimal(p.get("price").getAsString());
        BigDecimal off = BigDecimal.ZERO;
        if (!req.p("couponRecordId").isEmpty() && !req.p("couponRecordId").equals("0")) {
            JsonObject c = findRow(user, "coupon", "id", req.p("couponRecordId"));
            if (c == null || !c.get("couponStatus").getAsString().equals("1")) {
                return envelope(101, "优惠券不可用");
            }
            off = new BigDecimal(c.get("couponContentNum").getAsString());
        }
        BigDecimal balance = money(req.p("userMoney"));
        if (balance.compareTo(new BigDecimal(user.get("money").getAsString())) > 0) {
            return envelope(101, "余额不足");
        }
        BigDecimal due = price.subtract(off).subtract(balance).max(BigDecimal.ZERO);
        if (money(req.p("money")).compareTo(due) != 0) {
            return envelope(101, "金额不符");
        }
        JsonObject order = store.createOrder(user, req.p("type"), req.p("id"), due.toPlainString());
        order.addProperty("couponRecordId", req.p("couponRecordId"));
        order.addProperty("userMoney", balance.toPlainString());
        String id = order.get("serverOrderId").getAsString();
        JsonObject pay = new JsonObject();
        pay.addProperty("serverOrderId", id);
        pay.addProperty("success", "false");
        if (path.contains("alipay")) {
            // A real Alipay mobile order string is signed by the merchant and carries sign and
            // sign_type along with the partner fields. This one carries only the trade number,
            // subject, fee and notify URL, with no signature.
            pay.addProperty("payInfo", "out_trade_no=\"" + id + "\"&subject=\"" + p.get("name").getAsString()
                    + "\"&total_fee=\"" + due.toPlainString() + "\"&notify_url=\"" + StubServer.BASE + "/pay/notify\"");
        } else if (path.contains("balance")) {
            pay.addProperty("money", due.toPlainString());
        } else if (path.contains("wxpay")) {
            // In WeChat Pay's app payment, the app ID, partner (merchant) ID and prepay ID come
            // from WeChat's unified order call, and sign is a signature over these fields made
            // with the merchant key. Here the two IDs are fixed strings, the prepay ID is built
            // from the order ID, and sign is a token that is not computed from the other fields.
            pay.addProperty("appId", "stub-app");
            pay.addProperty("partnerId", "stub-partner");
            pay.addProperty("prepayId", "prepay-" + id);
            pay.addProperty("noncestr", store.token(16));
            pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            pay.addProperty("packageValue", "Sign=WXPay");
            pay.addProperty("sign", store.token(32));
        } else {
            pay.addProperty("formHtml", "<html><body><form method=\"post\" action=\"" + StubServer.BASE
                    + "/pay/bank\"><input type=\"hidden\" name=\"order\" value=\"" + id + "\"/>"
                    + "<p>" + p.get("name").getAsString() + ": " + due.toPlainString() + "</p>"
                    + "<input type=\"submit\" value=\"支付\"/></form></body></html>");
        }
        JsonObject r = ok();
        r.add(path.contains("alipay") ? "alipay" : path.contains("wxpay") ? "wxpay" : path.contains("balance") ? "balancepay" : "bcpay", pay);
        return r;
    }

    private static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The user's own copy of a seed list (coupons, gifts), made on first use. */
    private JsonArray userList(JsonObject user, String seedName) {
        synchronized (store) {
            List<JsonObject> rows = store.rows(user, seedName);
            if (store.seeded.add(user.get("username").getAsString() + "/" + seedName)) {
                for (JsonElement e : store.seedList(seedName)) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.addProperty("id", store.nextId());
                    rows.add(o);
                }
            }
            JsonArray a = new JsonArray();
            rows.forEach(a::add);
            return a;
        }
    }

    private JsonObject coupons(JsonObject user, StubServer.Req req) {
        boolean valid = !"false".equals(req.p("valid"));
        String type = req.p("type");
        JsonArray coupons = new JsonArray();
        JsonArray vip = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement e : userList(user, "coupon")) {
            JsonObject c = e.getAsJsonObject();
            boolean usable = c.get("couponStatus").getAsString().equals("1") && parseLong(c.get("endTime").getAsString()) > now;
            if (usable == valid) {
                String t = c.get("couponType").getAsString();
                if (type.equals("all") || type.isEmpty() || type.equals(t)) {
                    (t.equals("couponVip") ? vip : coupons).add(c);
                }
            }
        }
        JsonObject r = ok();
        r.add("couponList", coupons);
        r.add("couponVipList", vip);
        return r;
    }

    private JsonObject couponNum(JsonObject user) {
        int coupon = 0;
        int couponUnused = 0;
        int vip = 0;
        int vipUnused = 0;
        for (JsonElement e : userList(user, "coupon")) {
            JsonObject c = e.getAsJsonObject();
            boolean unused = c.get("couponStatus").getAsString().equals("1");
            if (c.get("couponType").getAsString().equals("couponVip")) {
                vip++;
                vipUnused += unused ? 1 : 0;
            } else {
                coupon++;
                couponUnused += unused ? 1 : 0;
            }
        }
        int gifts = 0;
        int giftsUnused = 0;
        for (JsonElement e : userList(user, "gift")) {
            gifts++;
            giftsUnused += e.getAsJsonObject().get("giftStatus").getAsString().equals("1") ? 1 : 0;
        }
        JsonObject r = ok();
        r.addProperty("giftNum", String.valueOf(gifts));
        r.addProperty("couponNum", String.valueOf(coupon));
        r.addProperty("couponVipNum", String.valueOf(vip));
        r.addProperty("couponNoUseNum", String.valueOf(couponUnused));
        r.addProperty("couponVipNoUseNum", String.valueOf(vipUnused));
        r.addProperty("giftNoUseNum", String.valueOf(giftsUnused));
        return r;
    }

    private JsonObject logistics(JsonObject user, String giftId) {
        userList(user, "gift");
        JsonObject gift = findRow(user, "gift", "id", giftId);
        if (gift == null || !gift.has("address")) {
            return envelope(101, "该礼品暂无物流信息");
        }
        JsonObject r = ok();
        r.addProperty("logisticalId", "L" + giftId);
        r.addProperty("logisticalSource", "模拟快递");
        r.addProperty("logisticalStatus", gift.get("giftStatus").getAsString().equals("4") ? "已签收" : "运输中");
        JsonArray flow = new JsonArray();
        JsonObject step = new JsonObject();
        step.addProperty("flowStatus", "已下单，收货地址：" + gift.getAsJsonObject("address").get("location").getAsString());
        step.addProperty("flowTime", gift.getAsJsonObject("address").get("time").getAsString());
        flow.add(step);
        r.add("flowList", flow);
        return r;
    }

    private JsonObject addAddress(JsonObject user, StubServer.Req req) {
        userList(user, "gift");
        JsonObject gift = findRow(user, "gift", "id", req.p("id"));
        if (gift == null || !gift.get("giftStatus").getAsString().equals("1")) {
            return envelope(101, "该礼品不可领取");
        }
        for (String k : new String[]{"name", "phoneNum", "location", "street", "locationDetail"}) {
            if (req.p(k).trim().isEmpty()) {
                return envelope(101, "缺少" + k);
            }
        }
        JsonObject address = params(req, "address");
        gift.add("address", address);
        gift.addProperty("giftStatus", "2");
        return ok();
    }

    /** Activates a VIP card (a couponVip the user got from a paid order): its days extend the VIP date. */
    private JsonObject activateVipCard(JsonObject user, String id) {
        userList(user, "coupon");
        synchronized (store) {
            JsonObject card = findRow(user, "coupon", "id", id);
            if (card == null || !card.get("couponType").getAsString().equals("couponVip")
                    || !card.get("couponStatus").getAsString().equals("1")) {
                return envelope(101, "会员卡不可用");
            }
            card.addProperty("couponStatus", "2");
            Store.extend(user, "vipDate", card.get("couponContentNum").getAsInt());
        }
        return ok();
    }

    /** The /android/... web pages (search, details, pay pages; they link through the app's miralix: scheme) and /news/... */
    private JsonObject page(StubServer.Req req, String path, JsonObject user) throws IOException {
        path = path.endsWith("/") ? path : path + "/";
        StringBuilder b = new StringBuilder();
        String[] part = path.substring(1).split("/");
        if (path.startsWith("/android/search") || path.equals("/android/home/")) {
            boolean all = path.equals("/android/home/");
            String kw = req.p("keyword").toLowerCase();
            b.append("<h1>").append(all ? "首页" : "搜索：" + esc(kw)).append("</h1>\n");
            JsonObject cms = store.seed.getAsJsonObject("cms");
            for (String kind : new String[]{"series", "videos"}) {
                for (JsonElement e : cms.getAsJsonArray(kind)) {
                    JsonObject v = e.getAsJsonObject();
                    if (all || !kw.isEmpty() && v.get("name").getAsString().toLowerCase().contains(kw)) {
                        link(b, detailUrl(v.get("id").getAsString()).replace('#', '/'), v.get("name").getAsString());
                    }
                }
            }
        } else if (part.length >= 4 && part[1].equals("detail")) {
            String id = part[3];
            JsonObject[] found = catalogue(id);
            if (found != null && part[2].equals("series") && part.length == 5 && found[1] == found[0]) {
                int n = Integer.parseInt(part[4].replaceAll("\\D", "0"));
                JsonArray eps = found[1].getAsJsonArray("episodes");
                id = n >= 1 && n <= eps.size() ? eps.get(n - 1).getAsJsonObject().get("id").getAsString() : id;
                found = catalogue(id);
            }
            if (found == null) {
                return null;
            }
            part[3] = id;
            b.append("<h1>").append(esc(found[0].get("name").getAsString())).append("</h1>\n");
            JsonObject meta = found[1] != null ? found[1] : found[0];
            b.append("<p>").append(esc(meta.get("description").getAsString())).append("</p>\n");
            // the app splits an episode's "#n" off the link only when a query follows it
            link(b, "miralix:videoDetails|" + detailUrl(part[3]) + "?from=detail", "播放");
            if (product("1", part[3]) != null) {
                link(b, "/android/pay/video?id=" + part[3], "购买");
            }
            if (found[1] != null) {
                for (JsonElement ep : found[1].getAsJsonArray("episodes")) {
                    link(b, detailUrl(ep.getAsJsonObject().get("id").getAsString()).replace('#', '/'),
                            ep.getAsJsonObject().get("name").getAsString());
                }
            }
        } else if (path.equals("/android/pay/vip/") || path.equals("/android/pay/video/") || path.startsWith("/android/book/vip")) {
            String[] types = path.equals("/android/pay/vip/") ? new String[]{"3", "7"}
                    : path.startsWith("/android/book/") ? new String[]{"6", "4"} : new String[]{"1"};
            b.append("<h1>购买</h1>\n");
            if (user != null && types[0].equals("6")) {
                b.append("<p>书籍会员有效期至：").append(esc(user.get("bookVipDate").getAsString())).append("</p>\n");
            }
            for (JsonElement e : store.seedList("products")) {
                JsonObject p = e.getAsJsonObject();
                String t = p.get("type").getAsString();
                boolean perItem = t.equals("1") || t.equals("4");
                String item = req.params.containsKey("book_id") ? req.p("book_id") : req.p("id");
                if (java.util.Arrays.asList(types).contains(t) && (!perItem || p.get("id").getAsString().equals(item))) {
                    for (String payType : new String[]{"2", "3", "4"}) {
                        link(b, "miralix:cbcpay|" + payType + "|" + p.get("id").getAsString() + "|" + p.get("price").getAsString()
                                + "|/android/pay/result?type=" + t + "|" + t, p.get("name").getAsString() + " (" + p.get("price").getAsString() + ")");
                    }
                }
            }
        } else if (path.startsWith("/android/pay/result")) {
            JsonObject o = store.orders.get(req.p("serverOrderId"));
            b.append("<h1>订单 ").append(esc(req.p("serverOrderId"))).append("</h1>\n<p>")
                    .append(o == null ? "未知订单" : o.get("paid").getAsBoolean() ? "已支付" : "未支付").append("</p>\n");
        } else if (part.length == 2 && part[0].equals("news")) {
            // a news page, at the address the news screen and the share links name: <address>/news/<id>
            JsonObject news = store.find("news", "id", part[1]);
            if (news == null) {
                return null;
            }
            b.append("<h1>").append(esc(news.get("title").getAsString())).append("</h1>\n<p>")
                    .append(esc(news.get("author").getAsString())).append("</p>\n<p>")
                    .append(esc(news.get("intro").getAsString())).append("</p>\n<p>评论：")
                    .append(store.comments(part[1]).size()).append("</p>\n");
        } else if (part.length == 3 && part[1].equals("life")) {
            JsonObject life = store.find("lifePartners", "url_path", StubServer.BASE + "/android/life/" + part[2]);
            if (life == null) {
                return null;
            }
            b.append("<h1>").append(esc(life.get("name").getAsString())).append("</h1>\n");
        } else if (path.startsWith("/android/share/")) {
            b.append("<h1>Miralix</h1>\n");
            link(b, StubServer.BASE + "/partner/apk/app.apk", "下载");
        } else {
            return null;
        }
        req.text("text/html", "<html><head><meta charset=\"utf-8\"></head><body>\n" + b + "</body></html>\n");
        return DONE;
    }

    /** Marks a reply already sent (a page, not JSON). */
    private static final JsonObject DONE = new JsonObject();

    private static void link(StringBuilder b, String href, String text) {
        b.append("<p><a href=\"").append(esc(href)).append("\">").append(esc(text)).append("</a></p>\n");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
