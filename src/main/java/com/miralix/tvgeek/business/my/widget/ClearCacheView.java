/*
 * Dialog content view that, when asked, deletes the default cache data after a half-second delay
 * and then notifies an optional listener. performClearCache creates its handler lazily and
 * schedules the deletion, and detaching the view from the window cancels any pending deletion and
 * drops the handler.
 */
package com.miralix.tvgeek.business.my.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.common.util.DataKeeper;
import com.miralix.tvgeek.widget.dialog.view.BaseDialogView;

public class ClearCacheView extends BaseDialogView {


    private Handler handler;

    @Override
    public void initView(View v) {

    }

    public interface OnClearCacheListener{
        void onClearFinished();
    }

    OnClearCacheListener onClearCacheListener;

    public void setOnClearCacheListener(OnClearCacheListener onClearCacheListener) {
        this.onClearCacheListener = onClearCacheListener;
    }

    public ClearCacheView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayoutId() {
        return R.layout.dialog_clear_cache;
    }

    Runnable clearCacheRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the handler's thread, so the listener is called there only after the
            // deletion call returns.
            DataKeeper.deleteDefaultCacheData(mDialogContext);
            if(onClearCacheListener != null) {
                onClearCacheListener.onClearFinished();
            }

        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A later performClearCache after detach creates a fresh handler.
        if (handler != null) {
            if(clearCacheRunnable != null) {
                handler.removeCallbacks(clearCacheRunnable);
            }
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void performClearCache() {
        if (handler == null) {
            // Handler() binds to the looper of the thread calling performClearCache.
            handler = new Handler();
        }
        // Removing first means repeated calls within 500 ms run the deletion once, 500 ms after
        // the last call.
        handler.removeCallbacks(clearCacheRunnable);
        handler.postDelayed(clearCacheRunnable,500L);
    }
}
