/*
 * Stand-in for the main API's answer about BesTV partner programmes: /api/video/info/ for a catalogue video that
 * seed.json lists under "bestv" carries the content-provider code "-1" and the programme's fdn_code, which send the
 * app to its BesTV page. Every other call falls through to MainApi.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.StubServer.ok;

class PlayerApi implements StubServer.Handler {
    private final Store store;

    PlayerApi(Store store) {
        this.store = store;
    }

    @Override
    public boolean handle(StubServer.Req req) throws Exception {
        JsonObject user = store.user(req);
        if (!(req.path + "/").replace("//", "/").equals("/api/video/info/") || user == null) {
            return false;
        }
        String id = req.p("id");
        JsonObject programme = store.find("bestv", "id", id);
        JsonObject video = null;
        for (JsonElement e : store.seed.getAsJsonObject("cms").getAsJsonArray("videos")) {
            video = e.getAsJsonObject().get("id").getAsString().equals(id) ? e.getAsJsonObject() : video;
        }
        if (programme == null || video == null) {
            return false;
        }
        boolean priced = false;
        for (JsonElement e : store.seedList("products")) {
            JsonObject p = e.getAsJsonObject();
            priced |= p.get("type").getAsString().equals("1") && p.get("id").getAsString().equals(id);
        }
        JsonObject pay = new JsonObject();
        pay.addProperty("cp", "-1");
        pay.addProperty("fdn_code", programme.get("fdn_code").getAsString());
        pay.addProperty("state", priced);
        pay.addProperty("pay_state", !priced || store.paid(user, "1", id) || Store.vipActive(user, "vipDate"));
        pay.addProperty("videoId", id);
        pay.addProperty("videoUrl", "");
        pay.addProperty("videoName", video.get("name").getAsString());
        pay.addProperty("imgUrl", StubServer.BASE + "/img/h" + id + ".png");
        pay.addProperty("offset", "0");
        pay.addProperty("download_state", false);
        pay.addProperty("startOffset", "0");
        pay.addProperty("endOffset", "0");
        pay.addProperty("vipText", "Join VIP");
        pay.addProperty("payText", "");
        pay.addProperty("vipUrl", "/android/pay/vip");
        pay.addProperty("payUrl", "/android/pay/video?id=" + id);
        pay.addProperty("seriesNum", "0");
        pay.addProperty("detailUrl", "/detail/transcoded/" + id);
        JsonObject r = ok();
        r.add("videoInfoPay", pay);
        req.json(r);
        return true;
    }
}
