/*
 * Wraps the update check, cache-size reading and cache clearing for one Activity. Results go back
 * through CacheCallback as preformatted text. clearCache starts the clear on a ClearCacheView and
 * then shows that view in a dialog. Its finish listener dismisses the dialog stored in the field,
 * so it needs the clear to finish after show has assigned the field.
 */
package com.miralix.android.view.mainpage.setting.setting;

import android.app.Activity;

import com.miralix.android.request.UpdateChecker;
import com.miralix.android.common.manager.UpdateManager;
import com.miralix.tvgeek.business.my.widget.ClearCacheView;
import com.miralix.tvgeek.common.util.DataKeeper;
import com.miralix.tvgeek.common.util.FileKeeper;
import com.miralix.tvgeek.common.util.SystemUtil;
import com.miralix.tvgeek.common.util.WindowUtil;
import com.miralix.tvgeek.widget.dialog.delegate.BaseDialogDelegate;
import com.miralix.tvgeek.widget.dialog.widget.BaseDialogFragment;

/**
 * 设置相关的辅助类
 */

public class SettingHelper {
    private Activity activity;
    /**
     * Holds the dialog from the latest clearCache call and is dismissed when that clear finishes.
     */
    private BaseDialogDelegate dialog;

    public SettingHelper(Activity activity) {
        this.activity = activity;
    }

    public void checkUpdate() {
        new UpdateChecker(new UpdateManager(activity)).check(activity);
    }

    public void loadCacheInfo(CacheCallback callback) {
        // Size and version are read on the calling thread and delivered together in one callback.
        long cacheSize = DataKeeper.getDefaultCacheDataSize(activity);

        callback.onCacheInfo(FileKeeper.formatedFileSize(cacheSize), SystemUtil.getVersionName(activity));
    }

    public void clearCache(final CacheCallback callback) {
        ClearCacheView v = new ClearCacheView(activity);
        v.setOnClearCacheListener(new ClearCacheView.OnClearCacheListener() {
            @Override
            public void onClearFinished() {
                dialog.dismiss();
                // The cache size is measured again after clearing, so the screen shows what is
                // left rather than zero.
                final long cacheSize = DataKeeper.getDefaultCacheDataSize(activity);
                callback.onCacheCleared(FileKeeper.formatedFileSize(cacheSize), "清空缓存完成");
            }
        });
        // Clearing starts before the dialog is built, and the dialog field is assigned only when
        // show returns.
        v.performClearCache();
        dialog = BaseDialogFragment.newInstance().creatBuilder(activity).setWidth(WindowUtil.getNiceScreenWidth
                (activity)).setContentView(v).setCancelOutsideTouch(true).setCancelBackpress(true).show();
    }

    /**
     * Both methods receive text ready for display: a formatted size, plus a version name or a
     * status message.
     */
    public interface CacheCallback {
        void onCacheInfo(String cacheSize, String version);

        void onCacheCleared(String formatedFileSize, String message);

    }
}
