/*
 * Settings screen showing the cache size and app version, with switches for notifications, remote
 * vibration and orders. Vibration and order switches are read from preferences in initData and
 * written back on each toggle; the notify switch instead mirrors the system notification
 * permission, re-read in onResume. Checking for updates calls MineApiService and, on code "100",
 * opens an UpdateAppDialog with the download URL and notes. Clearing the cache shows a
 * ClearCacheView in a dialog, which calls back onClearFinished to close itself and refresh the
 * shown size.
 */
package com.miralix.tvgeek.business.my.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.miralix.tv.controller.utils.SharePreferUtil;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.socket.utils.SPUtils;
import com.miralix.tvgeek.business.my.MineApiService;
import com.miralix.tvgeek.business.my.widget.ClearCacheView;
import com.miralix.tvgeek.business.update.UpdateAppDialog;
import com.miralix.tvgeek.business.update.UpdateInfo;
import com.miralix.tvgeek.common.base.BaseActivity;
import com.miralix.tvgeek.common.http.BaseObserver;
import com.miralix.tvgeek.common.http.RetrofitManager;
import com.miralix.tvgeek.common.http.exception.ExceptionCallback;
import com.miralix.tvgeek.common.http.transformers.TransformUtils;
import com.miralix.tvgeek.common.util.DataKeeper;
import com.miralix.tvgeek.common.util.FileKeeper;
import com.miralix.tvgeek.common.util.NotificationUtils;
import com.miralix.tvgeek.common.util.SystemUtil;
import com.miralix.tvgeek.common.util.WindowUtil;
import com.miralix.tvgeek.widget.dialog.delegate.BaseDialogDelegate;
import com.miralix.tvgeek.widget.dialog.widget.BaseDialogFragment;

public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, ClearCacheView.OnClearCacheListener {
    private TextView tvCacheSize;
    private TextView tvVersion;

    private Switch switchNotify;

    private Switch switchVibration;
    /**
     * Preference key, read in initData and written on every toggle. It is the remote panels'
     * setting, so the panels read what this switch writes.
     */
    private String SP_TAG_VIBRATION = SharePreferUtil.VIBRATION_ON_OFF;

    private Switch switchOrder;
    /**
     * Key for the order switch, stored through SPUtils rather than SharePreferUtil.
     */
    private String SP_TAG_ORDER = "sp_tag_order";

    /**
     * Set each time clearCache opens a dialog, and dismissed from onClearFinished.
     */
    private BaseDialogDelegate clearCacheDialogDelegate;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_controller_setting;
    }

    @Override
    protected void initView() {
        tvCacheSize = findViewById(R.id.tv_cache_size);
        tvVersion = findViewById(R.id.tv_version);
        switchNotify = findViewById(R.id.switch_notify);
        switchVibration = findViewById(R.id.switch_vibration);
        switchOrder = findViewById(R.id.switch_order);
    }

    @Override
    protected void initData() {
        setCacheSize();
        String versionName = SystemUtil.getVersionName(this);
        tvVersion.setText("当前版本" + versionName);

        // Vibration defaults to on when no value has been saved under this key.
        boolean switch_vibration = SharePreferUtil.readDataFromSP(this, SP_TAG_VIBRATION, true);
        boolean switch_order = SPUtils.getBooleanType(this, SP_TAG_ORDER);

        // These setChecked calls cause no preference writes only if the check listeners are
        // attached later, in initListener.
        switchVibration.setChecked(switch_vibration);
        switchOrder.setChecked(switch_order);

    }

    @Override
    protected void initListener() {
        switchNotify.setOnCheckedChangeListener(this);
        switchVibration.setOnCheckedChangeListener(this);
        switchOrder.setOnCheckedChangeListener(this);
    }


    private void setCacheSize() {
        // Size in bytes, formatted by FileKeeper into a readable string for the label.
        long cacheSize = DataKeeper.getDefaultCacheDataSize(this);

        String dataSize = FileKeeper.formatedFileSize(cacheSize);

        tvCacheSize.setText(dataSize);
    }

    public void back(View view) {
        this.onBackPressed();
    }


    public void shareApp(View view) {
        showToast("分享app");
    }

    public void checkAppUpdate(View view) {
        RetrofitManager.getInstance().createService(MineApiService.class)
                .updateApp()
                .compose(TransformUtils.toMainThread())
                .compose(TransformUtils.showDialog(this, "检查更新中"))
                .subscribe(new BaseObserver<UpdateInfo>() {
                    @Override
                    protected void onSuccess(UpdateInfo updateInfo) {

                        String code = updateInfo.getCode();


                        // Only code "100" opens the update dialog; other codes are parsed as
                        // integers and reported through onfailed with the server message.
                        if (code.equals("100")) {
                            checkAppUpdateState(updateInfo);
                        } else {
                            onfailed(new ExceptionCallback(Integer.parseInt(code), updateInfo.getMsg()));
                        }

                    }

                    @Override
                    protected void onfailed(ExceptionCallback exceptionCallback) {
                        super.onfailed(exceptionCallback);
                        showToast("检测版本异常：" + exceptionCallback.getDisplayMessage());
                    }
                });

    }

    private void checkAppUpdateState(UpdateInfo updateInfo) {
        UpdateAppDialog updateAppDialog = new UpdateAppDialog();
        Bundle bundle = new Bundle();
        // The dialog reads its download URL and change notes from these two argument keys.
        bundle.putString("apkUrl", updateInfo.getUpdateUrl());
        bundle.putString("updateInfo", updateInfo.getUpdateInfo());
        updateAppDialog.setArguments(bundle);
        updateAppDialog.show(getSupportFragmentManager(), "updateApp");
    }

    public void clearCache(View view) {
        ClearCacheView clearCacheView = new ClearCacheView(this);

        clearCacheView.setOnClearCacheListener(this);

        // Clearing starts before the dialog is built; completion comes back through
        // onClearFinished.
        clearCacheView.performClearCache();

        clearCacheDialogDelegate = BaseDialogFragment.newInstance()
                .creatBuilder(this)
                .setWidth(WindowUtil.getNiceScreenWidth(this))
                .setContentView(clearCacheView)
                .setCancelOutsideTouch(true)
                .setCancelBackpress(true)
                .show();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean notificationEnabled = NotificationUtils.isNotificationEnabled(this);

        // The listener is already attached, so this fires onCheckedChanged; handleNotifyState then
        // sees the switch matching the system state and opens nothing. Example: the user enables
        // notifications in system settings and returns, setChecked(true) arrives with ntf true,
        // and true ^ true is false.
        switchNotify.setChecked(notificationEnabled);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == switchNotify) {
            handleNotifyState(isChecked);
        } else if (buttonView == switchVibration) {
            // Written under the shared key, so the new value takes effect for whatever reads that
            // setting next.
            SharePreferUtil.saveDataToSP(this, SP_TAG_VIBRATION, isChecked);
        } else if (buttonView == switchOrder) {
            SPUtils.putBooleanType(this, SP_TAG_ORDER, isChecked);
        }

    }


    /**
     * Toggling the switch never changes the permission itself; it only opens the system page.
     * Example: notifications are off and the user turns the switch on, so true ^ false opens
     * settings, and onResume later resets the switch to the real state.
     */
    private void handleNotifyState(boolean state) {
        boolean ntf = NotificationUtils.isNotificationEnabled(this);

        //和当前状态不一样就打开系统设置页面

        if (state ^ ntf) {
            NotificationUtils.openNotificationSetting(this);
        }
    }

    @Override
    public void onClearFinished() {
        showToast("清空缓存完成");
        // Dismisses the dialog opened by the latest clearCache call, then re-reads the cache size
        // so the label shows the cleared amount.
        clearCacheDialogDelegate.dismiss();
        setCacheSize();
    }
}
