/*
 * Shows playback and cache settings. Two switches persist the "isContinueBroadcast" and
 * "isStepOverStart" preferences, and a row reports and clears the app's cached data.
 * refreshCacheSize sums getFolderSize over the internal cache, files and external cache
 * directories and renders the total with formatSize. Confirming the clear-cache dialog runs
 * clearCache, which empties those directories through deleteRecursively and clears the
 * miralixACache DataCache, then shows the new size.
 */
package com.miralix.android.view.personalcenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.DataCache;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.common.view.TextDialog;

import java.io.File;
import java.math.BigDecimal;

public class PlayAndCacheSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private CheckSwitchButton continuousPlaySwitch, skipTitleSwitch;
    private TextView cacheSizeView;

    /**
     * Sums file lengths recursively. If the argument is a plain file or null, listFiles or the
     * call fails, the exception is caught, and the size summed so far (0 in those cases) is
     * returned.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Divides by 1024 step by step and formats the first unit below 1024 with two decimals,
     * rounded half up: 1536 bytes gives 1.5 KB, shown as "1.50KB", and 5242880 bytes gives
     * "5.00MB".
     */
    public static String formatSize(double size) {
        double kiloByte = size / 1024;
        // Anything under 1024 bytes, including 0, shows "0MB".
        if (kiloByte < 1) {
            return "0MB";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString hands BigDecimal the short decimal text of the value before
            // rounding; the TB branch passes the double directly.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    public static void clearCacheDir(Context context) {
        deleteRecursively(context.getCacheDir());
    }

    public static void clearFilesDir(Context context) {
        deleteRecursively(context.getFilesDir());
    }

    /**
     * Deletes files throughout the tree but leaves every directory in place, emptied. A null,
     * missing or non-directory argument does nothing.
     */
    private static void deleteRecursively(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            for (File child : dir.listFiles()) {
                if (child.isDirectory()) {
                    deleteRecursively(child);
                } else {
                    child.delete();
                }
            }
        }
    }

    public static void clearExternalCacheDir(Context context) {
        // External cache is cleared only while external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteRecursively(context.getExternalCacheDir());
        }
    }

    private void clearCache() {
        clearCacheDir(this);// 清除内部缓存
        clearFilesDir(this);
        clearExternalCacheDir(this);// 清除SD卡缓存
        // The miralixACache store is cleared through its own API after the raw directories are
        // emptied.
        DataCache.getInstance(this, "miralixACache").clear();
    }

    private void showClearCacheDialog() {

        final TextDialog dialog = new TextDialog(this);
        String sizeStr = AppUtils.buildResourcePath("words_dialog_cache_clear",
                R.string.dialog_clear_cache_content);
        String strLeft = AppUtils.buildResourcePath("words_dialog_confirm",
                R.string.certain);
        String strRight = AppUtils.buildResourcePath(
                "words_dialog_cancel", R.string.cancel);
        dialog.setTitle(R.string.dialog_clear_cache_title);
        dialog.setContentText(sizeStr);
        // Confirm closes the dialog, clears the data, recomputes the shown size and toasts
        // completion; the right button only closes the dialog.
        dialog.setLeftButton(strLeft, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                clearCache();
                refreshCacheSize();
                AppUtils.showGlobalToast(AppUtils.buildResourcePath(
                        "words_cache_clear_suc",
                        R.string.dialog_clear_cache_completed), true);
            }
        });
        dialog.setRightButton(strRight, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Any key cancels the dialog; returning false leaves the key event unconsumed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                dialog.cancel();
                return false;
            }
        });
    }

    /**
     * 计算并显示App所占缓存的大小
     */
    private void refreshCacheSize() {
        try {

            // Total of the three directories that clearCache empties, so after clearing the figure
            // drops to whatever files or directories remain.
            long size = getFolderSize(getCacheDir()) + getFolderSize(getFilesDir())
                    + getFolderSize(getExternalCacheDir());
            cacheSizeView.setText(formatSize(size));
        } catch (Exception e) {
            // Any failure while summing or formatting leaves the size text blank.
            cacheSizeView.setText("");
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.play_cache_setting;
    }

    @Override
    protected void initView() {
        View shareButton = findViewById(R.id.sub_title_button_right);
        shareButton.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.sub_title_tv)).setText(R.string.play_cache_settings);
        continuousPlaySwitch = (CheckSwitchButton) findViewById(R.id.play_continuously_csb);
        skipTitleSwitch = (CheckSwitchButton) findViewById(R.id.skip_title_csb);
        // Each switch is restored from its preference before its listener is attached, so
        // restoring does not write preferences or post analytics.
        skipTitleSwitch.setChecked(PreferenceUtil.getBoolean("isStepOverStart", false));
        cacheSizeView = (TextView) findViewById(R.id.cache_size);
        continuousPlaySwitch.setChecked(PreferenceUtil.getBoolean("isContinueBroadcast", false));
        continuousPlaySwitch.setOnCheckedChangeListener(this);
        skipTitleSwitch.setOnCheckedChangeListener(this);
        findViewById(R.id.clear_cache_layout).setOnClickListener(this);
        findViewById(R.id.sub_title_button_back).setOnClickListener(this);
    }

    int flag = 0;

    @Override
    protected void initData() {
        refreshCacheSize();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.play_continuously_csb:
                AnalyticsUtil.postEvent("analytics_event", PlayAndCacheSettingActivity.class.getName(), "EVENT_SETTING_PLAY_PLAYAUTO");
                boolean flag = isChecked;
                // Stores the new state under "isContinueBroadcast", the key initView reads.
                PreferenceUtil.putBoolean("isContinueBroadcast", flag);
                break;
            case R.id.skip_title_csb:
                // Stores the new state under "isStepOverStart", the key initView reads.
                PreferenceUtil.putBoolean("isStepOverStart", isChecked);
                AnalyticsUtil.postEvent("analytics_event", PlayAndCacheSettingActivity.class.getName(), "EVENT_SETTING_PLAY_AUTOIGNORE");
                break;
        }
    }

    @Override
    public void onClick(View v) {

        int vId = v.getId();
        // Back posts its event and finishes; the clear-cache row opens the confirmation dialog.
        if (vId == R.id.sub_title_button_back) {
            AnalyticsUtil.postEvent("analytics_event", PlayAndCacheSettingActivity.class.getName(), "EVENT_SETTING_PLAY_BACK");
            finish();
        } else if (vId == R.id.clear_cache_layout) {
            AnalyticsUtil.postEvent("analytics_event", PlayAndCacheSettingActivity.class.getName(), "EVENT_SETTING_PLAY_CLEARN");
            showClearCacheDialog();
        }
    }
}
