/*
 * Stand-in for the Kookong IR SDK (com.hzy.tvmao.KookongSDK), a closed remote-code library that
 * looks codes up on the maker's server. This one answers from the asset file kookong/remotes.json
 * (areas, operators with their remotes or set-top boxes, and the remotes' key codes). Results are
 * delivered on the main thread, as the SDK does.
 */
package com.hzy.tvmao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;
import com.kookong.app.data.RemoteList;
import com.kookong.app.data.SpList;
import com.kookong.app.data.StbList;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KookongSDK {

    /** Code the SDK gives when nothing matches the request. */
    public static final int ERROR_NOT_FOUND = -1;

    private static Context sContext;
    private static Data sData;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static class Area {
        String province;
        String city;
        String area;
        int areaId;
    }

    static class Operator {
        int spId;
        String spName;
        int type;
        List<Integer> areaIds;
        List<Integer> remoteIds;
        List<StbList.Stb> boxes;
    }

    static class Data {
        List<Area> areas;
        List<Operator> operators;
        Map<String, IrData> remotes;
    }

    public static boolean init(Context context, String appKey) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return true;
    }

    private static synchronized Data data() {
        if (sData == null && sContext != null) {
            try (Reader reader = new InputStreamReader(sContext.getAssets().open("kookong/remotes.json"), "UTF-8")) {
                sData = new Gson().fromJson(reader, Data.class);
            } catch (Exception e) {
                sData = null;
            }
        }
        return sData;
    }

    private static <T> void answer(final IRequestResult<T> callback, final T result, final String failMsg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    callback.onSuccess("ok", result);
                } else {
                    callback.onFail(ERROR_NOT_FOUND, failMsg);
                }
            }
        });
    }

    private static Operator operator(int spId) {
        Data data = data();
        if (data != null) {
            for (Operator op : data.operators) {
                if (op.spId == spId) return op;
            }
        }
        return null;
    }

    public static void getAreaId(String province, String city, String area, IRequestResult<Integer> callback) {
        Integer id = null;
        Data data = data();
        if (data != null) {
            for (Area a : data.areas) {
                if (a.province.equals(province) && a.city.equals(city) && a.area.equals(area)) {
                    id = a.areaId;
                }
            }
        }
        answer(callback, id, "未找到该地区");
    }

    public static void getOperaters(int areaId, IRequestResult<SpList> callback) {
        SpList list = null;
        Data data = data();
        if (data != null) {
            list = new SpList();
            list.spList = new ArrayList<>();
            for (Operator op : data.operators) {
                if (op.areaIds.contains(areaId)) {
                    SpList.Sp sp = new SpList.Sp();
                    sp.spId = op.spId;
                    sp.spName = op.spName;
                    sp.type = op.type;
                    list.spList.add(sp);
                }
            }
        }
        answer(callback, list, "未找到运营商");
    }

    public static void getIPTV(int spId, IRequestResult<StbList> callback) {
        Operator op = operator(spId);
        StbList list = null;
        if (op != null && op.boxes != null) {
            list = new StbList();
            list.stbList = new ArrayList<>(op.boxes);
        }
        answer(callback, list, "未找到机顶盒");
    }

    /**
     * deviceType and brandId are ignored in this stub: the ids come only from the operator's list
     * when it covers areaId, whereas the real SDK takes both into its query.
     */
    public static void getAllRemoteIds(int deviceType, int brandId, int spId, int areaId, IRequestResult<RemoteList> callback) {
        Operator op = operator(spId);
        RemoteList list = null;
        if (op != null && op.remoteIds != null && op.areaIds.contains(areaId)) {
            list = new RemoteList();
            list.rids = new ArrayList<>(op.remoteIds);
        }
        answer(callback, list, "未找到遥控器");
    }

    /**
     * rids is a comma-separated id list; each known id gives one IrData.
     */
    public static void getIRDataById(String rids, int deviceType, IRequestResult<IrDataList> callback) {
        IrDataList list = null;
        Data data = data();
        if (data != null) {
            List<IrData> found = new ArrayList<>();
            for (String rid : rids.split(",")) {
                IrData irData = data.remotes.get(rid.trim());
                if (irData != null) found.add(irData);
            }
            if (!found.isEmpty()) {
                list = new IrDataList();
                list.setIrDataList(found);
            }
        }
        answer(callback, list, "未找到遥控码");
    }
}
