/*
 * Sends IR remote-control signals through Android's ConsumerIrManager, using a table that maps
 * function-key names to pulse strings plus one carrier frequency. sendIRMsg looks up one key and
 * transmits it on an RxJava worker. sendChannel joins digit pulses with '^' for sendGuidIRMsg,
 * which sends each part in turn and then the ok key. Each pulse string is a comma list of
 * integers, where an "a&b" item becomes a bitwise AND.
 */
package com.miralix.tv.controller.utils;

import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.util.Log;
import android.widget.Toast;

import com.miralix.tv.controller.ControllerApplication;
import com.miralix.tv.controller.db.ControllerDBDao;
import com.miralix.tv.controller.model.ControllerBean;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.common.util.SystemUtil;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Single shared instance holding the active key table (fkey to IrKey) and carrier frequency. It
 * starts with the selected saved remote (else the raw gehua codes), and changeController or
 * setControl replace them.
 */
public class IRControlSendUtil {
    /**
     * Reused so a new message replaces the text of one toast instead of queueing another.
     */
    private Toast mToast;
    private Context mContext;
    /**
     * Keyed by IrKey.fkey; when the table is filled, a later key with the same fkey overwrites an
     * earlier one.
     */
    private HashMap<String, IrData.IrKey> mKeys;
    private ConsumerIrManager mIrManager;

    /**
     * Carrier frequency passed to transmit, taken from the first IrData of whichever code set was
     * loaded last.
     */
    private int mFre;
    private ControllerBean currentBean;
    /**
     * False while a sequence from sendGuidIRMsg is being sent, so a call arriving meanwhile is
     * dropped by its filter.
     */
    private boolean isOk = true;
    public static IRControlSendUtil instances;
    /**
     * initLocal runs first to set mContext and mIrManager and fill mKeys; the selected remote is
     * loaded with isUpdate false because it is already stored.
     */
    private IRControlSendUtil(Context context) {
        SystemUtil.getSdkType();
        initLocal(context);
        // the remote saved as selected, if any, replaces the default codes
        ControllerBean selected = ControllerDBDao.getInstance(
                ControllerApplication.getDatabaseHelper().getReadableDatabase()).getSelectedCon();
        if (selected != null) {
            changeController(selected, false);
        }
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore the argument.
     */
    public static IRControlSendUtil getInstances(Context context) {
        return instances == null ? (instances = new IRControlSendUtil(context)) : instances;
    }

    /**
     * Shows a toast and returns false when there is no IR service or no emitter, so the send
     * methods return early.
     */
    private boolean haveIrEmitter() {
        if (mIrManager != null && mIrManager.hasIrEmitter()) {
            return mIrManager.hasIrEmitter();
        } else {
            showToast("您的设备没有红外功能，不能使用该遥控功能");
            return false;
        }
    }

    /**
     * Bitwise AND that also logs both operands; e.g. 255 & 15 gives 15.
     */
    public static int anWeiYu(int a, int b) {
        Log.e("irdebug", a + "&" + b + " = " + (a & b));
        return a & b;
    }

    /**
     * Parses a comma-separated pulse string into the int pattern for transmit, e.g.
     * "9000,4500,255&15" gives {9000, 4500, 15}; a non-numeric item throws NumberFormatException.
     */
    private void sendIR(String irMsg) {
        String[] split = irMsg.split(",");
        int array[] = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            if (split[i].contains("&")) {
                String[] operands = split[i].split("&");
                array[i] = anWeiYu(Integer.valueOf(operands[0]), Integer.valueOf(operands[1]));
            } else {
                array[i] = Integer.parseInt(split[i]);
            }
        }
        if (mIrManager != null && mIrManager.hasIrEmitter()) {
        } else {
            showToast("您的设备没有红外功能，不能使用该遥控功能");
        }
        mIrManager.transmit(mFre, array);
    }

    /**
     * Convenience overload that also writes the remote to the database.
     */
    public void changeController(ControllerBean item) {
        changeController(item,true);
    }

    /**
     * 切换识别码
     *
     */
    public void changeController(ControllerBean item,boolean isUpdate) {
        // Only the first IrData in the remote's JSON supplies the frequency and keys; any further
        // entries are ignored.
        if (mKeys != null) {
            mKeys.clear();
        } else {
            mKeys = new HashMap<String, IrData.IrKey>();
        }

        currentBean = item;

        String json = item.getData();
        IrDataList list = ControllerBean.dataTransfer(json);
        List<IrData> irDataList = list.getIrDataList();
        IrData irData = irDataList.get(0);
        mFre = irData.fre;
        for (int j = 0; j < irData.keys.size(); j++) {
            IrData.IrKey key = irData.keys.get(j);
            mKeys.put(key.fkey, key);
        }
        // isUpdate false is used by the constructor, which loads a remote that is already saved.
        if (isUpdate) {
            ControllerDBDao dbDao = ControllerDBDao.getInstance(ControllerApplication.getDatabaseHelper().getReadableDatabase());
            dbDao.updateOrInsert(currentBean);
        }
    }

    /**
     * The shared instance stays in instances afterwards, so initLocal must run again before
     * sending, as it restores both the manager and the key table.
     */
    public void clean() {
        mKeys.clear();
        mKeys = null;
        mIrManager = null;
        mContext = null;
        mToast = null;
    }

    public ControllerBean getCurrentBean() {
        return currentBean;
    }

    /**
     * Rebinds only the context and IR manager; the key table is left as it is.
     */
    public void init(Context context) {
        mContext = context;
        mIrManager = (ConsumerIrManager) mContext
                .getSystemService(Context.CONSUMER_IR_SERVICE);
    }

    /**
     * 本地遥控数据初始化
     */
    public void initLocal(Context context) {
        // Replaces whatever table was loaded with the default raw code set; currentBean is not
        // changed.
        mContext = context;
        mIrManager = (ConsumerIrManager) mContext
                .getSystemService(Context.CONSUMER_IR_SERVICE);
        if (mKeys != null) {
            mKeys.clear();
        } else {
            mKeys = new HashMap<String, IrData.IrKey>();
        }

        InputStream ins = mContext.getResources().openRawResource(R.raw.gehua);

        IrDataList list = ControllerBean.dataTransfer(readStream(ins));
        List<IrData> irDataList = list.getIrDataList();
        IrData irData = irDataList.get(0);
        mFre = irData.fre;
        for (int j = 0; j < irData.keys.size(); j++) {
            IrData.IrKey key = irData.keys.get(j);
            mKeys.put(key.fkey, key);
        }
    }

    /**
     * False while currentBean is null, as after start-up with no selected remote.
     */
    public boolean isCurrentCbean(int id) {
        return currentBean != null && id == currentBean.getId();
    }

    /**
     * Reads byte by byte into memory and decodes with the platform default charset.
     */
    private String readStream(InputStream in) {
        ByteArrayOutputStream bo = null;
        try {
            bo = new ByteArrayOutputStream();
            int i = 0;
            while ((i = in.read()) != -1) {
                bo.write(i);
            }
            return bo.toString();
        } catch (IOException e) {
        } finally {
            if (bo != null) {
                try {
                    bo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * 发送CODE对应的数字遥控器(排除序列)
     */
    public void sendChannel(String channels) {
        // Characters with no key, such as a letter or a digit missing from the table, add nothing;
        // e.g. "105" with all digits present gives pulse1^pulse0^pulse5.
        char[] digits = channels.toCharArray();

        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < digits.length; k++) {
            String key = String.valueOf(digits[k]);
            IrData.IrKey irKey = mKeys.get(key);
            if (irKey != null) {
                sb.append(irKey.pulse);
                if (k + 1 < digits.length) {
                    sb.append("^");
                }
            }
        }
        // With no key for any character there is no frame to send, and an empty one fails to parse.
        if (sb.length() == 0) return;
        sendGuidIRMsg(sb.toString());
    }

    public void sendGuidIRMsg(final String irMsg) {
        if (!haveIrEmitter()) return;
        // timer(0) emits a single value on RxJava's computation scheduler, so the blocking sleeps
        // below run off the caller's thread.
        Observable.timer(0L, TimeUnit.SECONDS)
                .throttleFirst(3L, TimeUnit.SECONDS)
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) {
                        // Drops this send when another sequence is still in progress.
                        return isOk;
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws InterruptedException {
                        isOk = false;
                        String split[] = irMsg.split("\\^");
                        for (int i = 0; i < split.length; i++) {
                            // The 200 ms pause separates consecutive digits; e.g. three digits
                            // take about 600 ms before the ok key.
                            sendIR(split[i]);
                            Thread.sleep(200);
                        }
                        // The ok key goes through sendIRMsg, so it is sent on its own timer
                        // emission after the digits.
                        sendIRMsg(CConstants.CONFIRM_FKEY);
                        isOk = true;
                    }
                });
    }

    public void sendIRMsg(final String fkey) {
        if (!haveIrEmitter()) return;
        // As in sendGuidIRMsg, the lookup and transmit run on the timer's worker thread, so this
        // returns at once.
        Observable.timer(0L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        IrData.IrKey irKey = mKeys.get(fkey);
                        if (irKey == null) {
                            // The toast needs the main thread; this runs on an Rx worker.
                            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(fkey + "按键不匹配，请查看码库");
                                }
                            });
                            return;
                        }
                        sendIR(irKey.pulse);
                    }
                });
    }

    /**
     * Loads a code set that arrives as an IrDataList, writes it back into the item's data, marks
     * the item selected and saves it; unlike changeController it always writes to the database.
     */
    public void setControl(ControllerBean item, IrDataList list) {
        if (mKeys != null) {
            mKeys.clear();
        } else {
            mKeys = new HashMap<String, IrData.IrKey>();
        }

        List<IrData> irDataList = list.getIrDataList();
        IrData irData = irDataList.get(0);
        mFre = irData.fre;
        for (int j = 0; j < irData.keys.size(); j++) {
            IrData.IrKey key = irData.keys.get(j);
            mKeys.put(key.fkey, key);
        }

        item.setData(ControllerBean.dataTransfer(list));
        item.setSelected(true);

        ControllerDBDao dbDao = ControllerDBDao.getInstance(ControllerApplication.getDatabaseHelper().getReadableDatabase());
        dbDao.updateOrInsert(item);

        currentBean = item;
    }

    /**
     * Changes only the reference; the key table and frequency stay as loaded.
     */
    public void setCurrentBean(ControllerBean currentBean) {
        this.currentBean = currentBean;
    }

    /**
     * Must run on the main thread, which is why sendIRMsg posts its call there; the toast keeps
     * the context of the first call and is reused afterwards.
     */
    public void showToast(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }
}
