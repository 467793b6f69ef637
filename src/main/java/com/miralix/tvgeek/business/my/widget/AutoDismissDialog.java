/*
 * Shows a top-aligned notification dialog, as wide as the screen, on the activity that is
 * currently resumed, and dismisses it after three seconds. At construction it registers for
 * application-wide activity lifecycle callbacks, which track the host activity and whether it is
 * in the foreground. Each show replaces any dialog still on screen and restarts the dismiss timer.
 */
package com.miralix.tvgeek.business.my.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import com.miralix.tvgeek.common.WeakHandler;
import com.miralix.tvgeek.common.util.WindowUtil;
import com.miralix.tvgeek.widget.dialog.delegate.BaseDialogDelegate;
import com.miralix.tvgeek.widget.dialog.widget.BaseDialogFragment;

public class AutoDismissDialog implements Application.ActivityLifecycleCallbacks{

    private Activity mActivity;
    /**
     * True from onActivityResumed until the tracked activity's own onActivityPaused; performShow
     * does nothing while it is false.
     */
    private boolean isActived;
    private BaseDialogDelegate dialogDelegate;

    public AutoDismissDialog(Context context) {
        ((Application)context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    private WeakHandler weakHandler= new WeakHandler();

    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            performDismiss();
        }
    };

    public void performShow(String message) {
        // Calls made while no activity is resumed are dropped, not queued.
        if (isActived) {
            // Dismissing the earlier dialog first keeps at most one notification on screen.
            if (dialogDelegate != null) {
                dialogDelegate.dismiss();
            }
            NotifyView view = new NotifyView(mActivity);
            view.setMessage(message);
            dialogDelegate = BaseDialogFragment.newInstance().creatBuilder(mActivity)
                    .setGravity(Gravity.TOP).setWidth(WindowUtil.getScreenWidth(mActivity))
                    .setContentView(view)
                    .setCancelOutsideTouch(true)
                    .setCancelBackpress(true)
                   .show();

            // performDismiss releases the handler, so create a new one for later shows
            if (weakHandler == null) {
                weakHandler = new WeakHandler();
            }
            // Removing the pending runnable before posting restarts the countdown, so a second
            // show two seconds after the first stays up a full three seconds.
            weakHandler.removeCallbacks(dismissRunnable);
  
            weakHandler.postDelayed(dismissRunnable,3000);
        }
    }

    private void performDismiss() {
        if (dialogDelegate != null) {
            dialogDelegate.dismiss();
            dialogDelegate = null;
        }
        if (weakHandler != null) {
            weakHandler.removeCallbacks(dismissRunnable);
            weakHandler.removeCallbacksAndMessages(null);
            weakHandler = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The most recently created or resumed activity becomes the host for later dialogs.
        mActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        mActivity = activity;
        isActived = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only the tracked activity's pause clears the flag, so a late pause from an activity
        // already replaced by a newer one does not block later notifications.
        if (activity == mActivity) {
            isActived = false;
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The destruction of any activity, not only the host, dismisses the dialog and releases
        // the handler.
        performDismiss();
    }
}
