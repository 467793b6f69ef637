/*
 * Plays a sequence of pre-roll ads under one countdown. When the first result arrives, it sums
 * every ad's sh seconds into a total, works out the remaining-time marks at which to switch ads,
 * and starts a one-second PausableCountDownTimer over that total. Each tick updates the view's
 * remaining time, and on a mark postOneAd sends a message whose handler advances playingIndex and
 * begins that ad. The timer's finish, or a request error, ends the view and notifies the
 * PreviewCompleteListener. pauseAd and resumeAd act only while isShowing is set, and release stops
 * the timer and any pending switches.
 */
package galmevel.ishipinsdk.ad.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import galmevel.bean.AdEntity;
import galmevel.ishipinsdk.AdvertiseActivity;
import galmevel.ishipinsdk.ad.view.AdView;
import galmevel.ishipinsdk.listener.PausableCountDownTimer;
import galmevel.manager.AdRequestController;
import galmevel.manager.callback.RequestResultListener;

import java.util.HashSet;
import java.util.List;

public class PreviewAdPresenter implements RequestResultListener {

    /**
     * Message code for advancing to the next ad; release removes pending messages with this code.
     */
    private int HANDLER_MESSAGE_WHAT_NEXT_AD = 65537;
    private boolean isReceivedAds = false;
    /**
     * Starts at -1 so that the first postOneAd moves to index 0.
     */
    private int playingIndex = -1;

    /**
     * Remaining-second values at which the next ad starts; filled once in onRequestResult and read
     * on every tick.
     */
    private HashSet<Integer> mAdTimingSet = new HashSet<Integer>();

    private AdRequestController mAdRequestController;
    private AdView mAdView;
    private List<AdEntity> mAdList;
    private Handler mHandler;
    private PausableCountDownTimer mAdvancedCountdownTimer;

    private boolean isShowing = false;
    private boolean isPaused = false;
    private PreviewCompleteListener mCompleteListener;

    private static String TAG = "c";
    private static boolean DEBUG = false;


    public PreviewAdPresenter(AdView view, final Context context) {
        mAdView = view;
        mAdView.setAdOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAdList != null && mAdList.size() > playingIndex) {
                    AdEntity ad = mAdList.get(playingIndex);
                    String url = ad.getWeburl();
                    if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
                        Intent intent = new Intent(context, AdvertiseActivity.class);
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    }
                }
            }
        });
        mAdRequestController = AdRequestController.getInstance(context);
        // A Handler built without a Looper uses the creating thread's Looper, so the presenter
        // must be constructed on a thread that has one, normally the UI thread, and ad switches
        // run there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == HANDLER_MESSAGE_WHAT_NEXT_AD) {
                    playingIndex++;
                    // Once the index passes the last ad, the bounds check drops any further switch
                    // messages.
                    if (playingIndex >= 0 && playingIndex < mAdList.size()) {
                        postAd(mAdList.get(playingIndex));
                    }
                }
            }
        };
    }

    private void postAd(AdEntity ad) {
        mAdView.beginAd(mAdRequestController.updateAdUrl(ad));
    }

    private void postOneAd() {
        Message msg = Message.obtain();
        msg.what = HANDLER_MESSAGE_WHAT_NEXT_AD;
        mHandler.sendMessage(msg);
        if (DEBUG) {
            Log.e(TAG, "---postOneAd---");
        }
    }

    /**
     * Total seconds of all ads; isReceivedAds makes sure it is summed only once.
     */
    private int mDisplayPeriod;

    public void fetchAdData(int programId) {
        mAdRequestController.requestAd(programId, 1, this);
    }

    @Override
    public void onErrorResult(String msg) {
        if (DEBUG) {
            Log.e(TAG, "---onErrorResult---" + msg);
        }
        // Treats a failed request like a finished preview, so the caller moves on past the ad.
        mAdView.endAd();
        if (mCompleteListener != null) {
            mCompleteListener.onPreviewAdComplete();
        }
        isShowing = false;
    }

    @Override
    public void onRequestResult(final List<AdEntity> list) {
        if (DEBUG) {
            Log.e(TAG, "---onRequestResult---" + list);
        }
        // Only the first non-null result builds the timing and starts the timer; later results
        // skip this block.
        if (!isReceivedAds && list != null) {
            isReceivedAds = true;
            for (int i = 0; i < list.size(); i++) {
                mDisplayPeriod += list.get(i).getSh();
            }
            // Example: sh values 5, 10 and 15 give a total of 30. j then becomes 25, 15 and 0, so
            // the set holds 25 and 15, where the second and third ads start. The final 0 is left
            // out because the timer's finish ends the last ad.
            int j = mDisplayPeriod;
            for (int k = 0; k < list.size(); k++) {
                j -= list.get(k).getSh();
                if (j > 0) {
                    mAdTimingSet.add(j);
                }
            }
            mAdView.updateRemainningTime(mDisplayPeriod);
            // The duration is the total seconds times 1000 milliseconds, with one tick per second.
            mAdvancedCountdownTimer = new PausableCountDownTimer(mDisplayPeriod * 1000, 1000L) {

                @Override
                public void onFinish() {
                    mAdView.endAd();
                    if (mCompleteListener != null) {
                        mCompleteListener.onPreviewAdComplete();
                    }
                    isShowing = false;

                }

                @Override
                public void onTick(long millisUntilFinished, int leftLoopCount) {
                    // Integer division truncates to whole seconds, so 25400 ms left reads as 25
                    // and matches that mark.
                    int ad_timer = (int) (millisUntilFinished / 1000);
                    mAdView.updateRemainningTime(ad_timer);
                    if (mAdTimingSet.contains(ad_timer)) {
                        postOneAd();
                    }
                }
            }.start();
            // Marks the timer as running so that pauseAd and resumeAd take effect.
            isShowing = true;
        }
        // Each non-null result, not only the first, replaces mAdList and advances playingIndex by
        // one; on the first result this shows index 0.
        if (list != null) {
            mAdList = list;
            postOneAd();
        }
    }

    public void pauseAd() {
        // The two flags keep pause and resume paired. Repeated calls are ignored, and nothing
        // happens before the timer exists or after it has finished.
        if (isShowing && !isPaused) {
            isPaused = true;
            mAdvancedCountdownTimer.pause();
            mAdView.pauseAd();
        }
    }

    public void release() {
        // Passes the same 1 that fetchAdData uses, then clears the complete listener so release is
        // not followed by a completion callback.
        mAdRequestController.removeRequestListener(-1, 1);
        removeCompleteListener();
        if (mAdvancedCountdownTimer != null) {
            mAdvancedCountdownTimer.pause();
        }
        // Drops queued switch messages so no ad begins after release.
        mHandler.removeMessages(HANDLER_MESSAGE_WHAT_NEXT_AD);
        isShowing = false;
    }

    public void removeCompleteListener() {
        mCompleteListener = null;
    }

    public void resumeAd() {
        if (isShowing && isPaused) {
            isPaused = false;
            mAdvancedCountdownTimer.resume();
            mAdView.resumeAd();
        }
    }

    public void setCompleteListener(PreviewCompleteListener completeListener) {
        mCompleteListener = completeListener;
    }
}
