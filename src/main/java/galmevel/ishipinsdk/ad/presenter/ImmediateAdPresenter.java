/*
 * Fetches ads for a program through the shared AdRequestController, keeps the returned list, and
 * shows its first entry on an AdView when showAd is called. The constructor wires the view's click
 * to open the first ad's web URL in AdvertiseActivity. onRequestResult stores only non-empty
 * results, so showAd does nothing until a fetch has returned at least one ad. release drops the
 * listener registration that fetchAdData made.
 */
package galmevel.ishipinsdk.ad.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import galmevel.bean.AdEntity;
import galmevel.ishipinsdk.AdvertiseActivity;
import galmevel.ishipinsdk.ad.view.AdView;
import galmevel.manager.AdRequestController;
import galmevel.manager.callback.RequestResultListener;

import java.util.List;

public class ImmediateAdPresenter implements RequestResultListener {
    private AdRequestController mAdRequestController;
    private AdView mAdView;
    /**
     * No code here sets this to true, so onRequestResult only stores the list and the caller must
     * call showAd itself.
     */
    private boolean isImmediateShow = false;
    private List<AdEntity> mList;
    private boolean DEBUG = true;
    private String TAG = ImmediateAdPresenter.class.getSimpleName();

    public ImmediateAdPresenter(AdView view, final Context context) {
        mAdView = view;
        mAdView.setAdOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mList != null && mList.size() > 0) {
                    AdEntity ad = mList.get(0);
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
    }

    public void fetchAdData(int programId) {
        mAdRequestController.requestAd(programId, 2, this);

    }

    public void hideAd() {
        mAdView.endAd();
    }

    @Override
    public void onErrorResult(String msg) {

    }

    @Override
    public void onRequestResult(List<AdEntity> list) {
        if(DEBUG){
            Log.e(TAG,"---onRequestResult---"+list);
        }
        // Null or empty results are ignored, so an earlier non-empty list stays in mList.
        if (list != null && list.size() > 0) {
            mList = list;
            if (isImmediateShow) {
                showAd();
            }
        }
    }

    public void release() {
        // Uses the same 2 that fetchAdData passes to requestAd, pairing with that registration.
        mAdRequestController.removeRequestListener(-1, 2);
    }

    public void showAd() {
        if (mList != null && mList.size() > 0) {
            // The entry passes through updateAdUrl before display, and only the first ad of the
            // list is shown.
            mAdView.beginAd(mAdRequestController.updateAdUrl(mList.get(0)));
        }
    }
}
