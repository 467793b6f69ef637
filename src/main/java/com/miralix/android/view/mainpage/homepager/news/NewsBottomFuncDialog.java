/*
 * Bottom sheet for a news page that offers a font-size level bar and a row of share targets. The
 * seek bar starts from saved preferences. Each level change goes to the ShareActionListener and
 * marks the font preference as set. Share buttons pass a platform code to shareTo, which builds a
 * ShareKeeper request from the UserInfo2 fields with the dialog itself as callback. The dialog
 * then relays each share outcome to the same listener.
 */
package com.miralix.android.view.mainpage.homepager.news;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.miralix.android.R;
import com.miralix.android.base.BaseBottomSheetDialog2;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.PrefsUtil;
import com.miralix.android.login.model.UserInfo2;
import com.miralix.android.view.mainpage.setting.LevelSeekBar;
import com.miralix.tvgeek.business.share.OnShareListener;
import com.miralix.tvgeek.business.share.ShareKeeper;

public class NewsBottomFuncDialog extends BaseBottomSheetDialog2 implements LevelSeekBar.OnSeekChangeListener, OnShareListener {

    @BindView(R.id.level_seekbar)
    LevelSeekBar levelSeekbar;

    /**
     * Receives both level changes and share outcomes. While it is null those events go nowhere.
     */
    private ShareActionListener shareListener;

    private Context context;
    /**
     * Supplies the share fields. It may be null, in which case shareTo reports a failure instead
     * of sharing.
     */
    private UserInfo2 shareBean;

    public NewsBottomFuncDialog(@NonNull Context context, UserInfo2 shareBean) {
        super(context);
        this.context = context;
        this.shareBean = shareBean;
    }

    private void shareTo(int mSharePlatform) {
        // Field mapping: nickname becomes the title, detail the description, iconUrl the image and
        // openId the web link, with the launcher icon as the resource image.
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
            // Missing share data goes through the same onShareFailed path as a real failure, with
            // error code -1, so the listener handles one kind of event.
            onShareFailed(mSharePlatform, -1, "分享异常：分享内容为空!");
        }

        // The dialog closes in both branches, whether or not a share was started.
        dismiss();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Until the "defaultfont" flag is stored as true, the bar shows level 1. After that, the
        // saved "webfontsize" value is used.
        if (!PrefsUtil.getBoolean(context, "defaultfont")) {
            levelSeekbar.setProgress(1);
        } else {
            int progress = PrefsUtil.getInt(context, "webfontsize");
            levelSeekbar.setProgress(progress);
        }
        levelSeekbar.setOnSeekChangeListener(this);
    }

    public void setShareListener(ShareActionListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_news_bottom_func;
    }

    @Override
    public void onStartSeek(LevelSeekBar view) {

    }

    @Override
    public void onProgressChanged(LevelSeekBar view, int progress) {
        if (shareListener != null) {
            // The level is passed on unchanged; moving the bar to level 2 calls onFuncSelected(2).
            shareListener.onFuncSelected(progress);
        }
        // Any change sets the flag, so the next initViews reads "webfontsize" instead of forcing
        // level 1.
        PrefsUtil.putBoolean(context, "defaultfont", true);
    }

    @Override
    public void onStopSeek(LevelSeekBar view) {

    }

    /**
     * The three share callbacks relay ShareKeeper's arguments unchanged to the listener when one
     * is set.
     */
    @Override
    public void onCancleShare(int shareType, int errorCode, String errorMsg) {
        if (shareListener != null) {
            shareListener.onCancleShare(shareType, errorCode, errorMsg);
        }
    }

    @Override
    public void onShareFailed(int shareType, int errorCode, String errorMsg) {
        if (shareListener != null) {
            shareListener.onShareFailed(shareType, errorCode, errorMsg);
        }
    }

    @Override
    public void onShareSuccess(int shareType, int errorCode) {
        if (shareListener != null) {
            shareListener.onShareSuccess(shareType, errorCode);
        }
    }

    @OnClick({R.id.tv_share_wechat_friend, R.id.tv_share_wechat_moment, R.id.tv_share_qq_friend, R.id.tv_share_qq_zone, R.id.tv_share_weibo, R.id.btn_share_cancle})
    public void onViewClicked(View view) {
        // Each share button calls shareTo, which also dismisses the dialog, before posting its
        // analytics event. The codes are 3 and 4 for the two WeChat buttons and 1 and 2 for the
        // two QQ buttons.
        switch (view.getId()) {
            case R.id.tv_share_wechat_friend:
                shareTo(3);
                AnalyticsUtil.postEvent("analytics_event", NewsBottomFuncDialog.class.getName(), "EVENT_SHARE_WX_FRAEND");
                break;
            case R.id.tv_share_wechat_moment:
                shareTo(4);
                AnalyticsUtil.postEvent("analytics_event", NewsBottomFuncDialog.class.getName(), "EVENT_SHARE_WX_GROUP");
                break;
            case R.id.tv_share_qq_friend:
                shareTo(1);
                AnalyticsUtil.postEvent("analytics_event", NewsBottomFuncDialog.class.getName(), "EVENT_SHARE_QQ");
                break;
            case R.id.tv_share_qq_zone:
                shareTo(2);
                AnalyticsUtil.postEvent("analytics_event", NewsBottomFuncDialog.class.getName(), "EVENT_SHARE_QQ_SPACE");
                break;
            case R.id.tv_share_weibo:
                shareTo(2);
                break;
            case R.id.btn_share_cancle:

                // Cancel only closes the dialog. No cancel callback reaches the listener.
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * onFuncSelected receives the new font level. The other three methods mirror the share
     * outcomes, with platform code, error code and message.
     */
    public interface ShareActionListener {
        void onFuncSelected(int progress);

        void onCancleShare(int shareType, int errorCode, String errorMsg);

        void onShareFailed(int shareType, int errorCode, String errorMsg);

        void onShareSuccess(int shareType, int errorCode);
    }
}
