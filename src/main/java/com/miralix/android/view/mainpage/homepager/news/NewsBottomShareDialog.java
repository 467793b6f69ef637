/*
 * Bottom sheet of share targets for a news page. A button picks a platform code, and shareTo sends
 * the UserInfo2 fields through ShareKeeper with this dialog as the callback. Outcomes go to an
 * optional OnShareListener. When none is set, the dialog shows its own toast instead, so the user
 * is told either way. Cancel reports a cancellation through the same path before closing.
 */
package com.miralix.android.view.mainpage.homepager.news;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import butterknife.OnClick;

import com.miralix.android.R;
import com.miralix.android.base.BaseBottomSheetDialog2;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.login.model.UserInfo2;
import com.miralix.tvgeek.business.share.OnShareListener;
import com.miralix.tvgeek.business.share.ShareKeeper;

public class NewsBottomShareDialog extends BaseBottomSheetDialog2 implements OnShareListener {

    /**
     * While this is null, outcomes are shown as toasts by this dialog instead of being forwarded.
     */
    private OnShareListener shareListener;

    private Context context;
    private UserInfo2 shareBean;

    public NewsBottomShareDialog(@NonNull Context context, UserInfo2 shareBean) {
        super(context);
        this.context = context;
        this.shareBean = shareBean;
    }

    private void shareTo(int mSharePlatform) {
        // Same mapping as the function dialog: nickname as title, detail as description, iconUrl
        // as image and openId as web link.
        if (shareBean != null) {
            ShareKeeper.getInstance()
                    .builder(context)
                    .setPlatform(mSharePlatform)
                    .setTitle(shareBean.nickname)
                    .setDesc(shareBean.detail)
                    .setImageUrl(shareBean.iconUrl)
                    .setmResImage(R.mipmap.cbc_launcher)
                    .setWebUrl(shareBean.openId)
                    .setOnShareListener(this)
                    .share();
        } else {
            // Missing share data is reported as a failure with code -1 and a fixed message.
            // Without a listener, that message appears as a global toast.
            onShareFailed(mSharePlatform, -1, "分享异常：分享内容为空!");
        }

        // The dialog closes in both branches, before any share result arrives.
        dismiss();
    }

    public void setShareListener(OnShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_news_bottom_share;
    }

    @Override
    public void onCancleShare(int shareType, int errorCode, String errorMsg) {
        // Without a listener, the cancel toast uses fixed text and ignores errorMsg.
        if (shareListener == null) {
            Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
        } else {
            shareListener.onCancleShare(shareType, errorCode, errorMsg);
        }
    }

    @Override
    public void onShareFailed(int shareType, int errorCode, String errorMsg) {
        if (shareListener == null) {
            // The failure toast shows the message as received, so the null-data case displays its
            // own text.
            AppUtils.showGlobalToast(errorMsg, true);
        } else {
            shareListener.onShareFailed(shareType, errorCode, errorMsg);
        }
    }

    @Override
    public void onShareSuccess(int shareType, int errorCode) {
        if (shareListener == null) {
            // The success toast text comes from the share_suc string resource, since success
            // carries no message.
            AppUtils.showGlobalToast(AppUtils.getString(R.string.share_suc), true);
        } else {
            shareListener.onShareSuccess(shareType, errorCode);
        }
    }


    @OnClick({R.id.tv_share_wechat_friend, R.id.tv_share_wechat_moment, R.id.tv_share_qq_friend, R.id.tv_share_qq_zone, R.id.btn_share_cancle})
    public void onViewClicked(View view) {
        // Each share button starts the share, which dismisses the dialog, and then posts its
        // analytics event. The codes are 3 and 4 for the two WeChat buttons and 1 and 2 for the
        // two QQ buttons.
        switch (view.getId()) {
            case R.id.tv_share_wechat_friend:
                shareTo(3);
                AnalyticsUtil.postEvent("analytics_event", NewsBottomShareDialog.class.getName(), "EVENT_SHARE_WX_FRAEND");
                break;
            case R.id.tv_share_wechat_moment:
                shareTo(4);
                AnalyticsUtil.postEvent("analytics_event", NewsBottomShareDialog.class.getName(), "EVENT_SHARE_WX_GROUP");
                break;
            case R.id.tv_share_qq_friend:
                shareTo(1);
                AnalyticsUtil.postEvent("analytics_event", NewsBottomShareDialog.class.getName(), "EVENT_SHARE_QQ");
                break;
            case R.id.tv_share_qq_zone:
                shareTo(2);
                AnalyticsUtil.postEvent("analytics_event", NewsBottomShareDialog.class.getName(), "EVENT_SHARE_QQ_SPACE");
                break;
            case R.id.btn_share_cancle:
                // Cancel goes through onCancleShare with -1 codes, so a set listener hears of it;
                // otherwise the fallback toast shows.
                onCancleShare(-1, -1, "取消分享");
                dismiss();
                break;
            default:
                break;
        }
    }
}
