/*
 * Settings screen showing the account header, cache size, app version, and the push and skip-intro
 * switches. Taps and lifecycle events are passed to SettingPresenter, which reports back through
 * the SettingView methods implemented here. The presenter is created in createPresenter, which
 * also stores it in settingPresenter, and later calls rely on that field. The loggedIn flag is set
 * by the user-info callbacks and decides what the login/logout entry does. User info is reloaded
 * on every resume, while cache and version are loaded once.
 */
package com.miralix.android.view.mainpage.setting.setting;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miralix.android.R;
import com.miralix.android.base.BaseMVPActivity;
import com.miralix.android.base.BasePresenter2;
import com.miralix.android.common.util.CmmbConfig;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.PrefsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.login.model.UserInfo2;
import com.miralix.android.model.UserInfo;
import com.miralix.android.view.mainpage.homepager.news.NewsBottomShareDialog;
import com.miralix.android.view.mainpage.setting.PrivacyActivity;
import com.miralix.android.view.mainpage.user.CircleImageView;
import com.miralix.android.view.mainpage.user.avatar.AvatarLoader;
import com.miralix.android.view.mainpage.user.login.LoginActivity;
import com.miralix.android.view.mainpage.user.modify.bindacount.ModifyAcountActivity;
import com.miralix.android.view.personalcenter.AboutUsActivity;
import com.miralix.tvgeek.business.my.ChooseImageTask;

import java.io.File;

public class SettingActivity extends BaseMVPActivity implements SettingView, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_mobile)
    TextView tvMobile;
    @BindView(R.id.switch_push)
    Switch switchPush;
    @BindView(R.id.switch_skip_head)
    Switch switchSkipHead;
    @BindView(R.id.tv_app_version)
    TextView tvAppVersion;
    @BindView(R.id.tv_app_cache)
    TextView tvAppCache;
    @BindView(R.id.tv_privacy)
    TextView tvPrivacy;
    @BindView(R.id.cl_user_info)
    ConstraintLayout clUserInfo;
    @BindView(R.id.iv_unlogin)
    TextView ivUnlogin;
    @BindView(R.id.view_bottom)
    View viewBottom;
    /**
     * Stored by showPicker and handed back to ChooseImageTask in onActivityResult. It stays null
     * until a pick has been started.
     */
    private ChooseImageTask.Builder imageBuilder;
    private SettingPresenter settingPresenter;
    /**
     * Set true only by showUserInfo and false by both logged-out callbacks. It switches iv_unlogin
     * between logout and opening LoginActivity.
     */
    private boolean loggedIn;


    @Override
    protected BasePresenter2 createPresenter() {
        // Goes through initPresenter so that settingPresenter is assigned as a side effect.
        return initPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_newsetting;
    }

    @Override
    protected void initData() {
        // Listeners are attached before showCacheAndVersion runs, so its setChecked calls also
        // reach onCheckedChanged.
        switchPush.setOnCheckedChangeListener(this);
        switchSkipHead.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        settingPresenter.loadCacheInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so coming back from LoginActivity or ModifyAcountActivity shows the
        // current account state.
        settingPresenter.loadUserInfo();
    }

    @OnClick({R.id.tv_app_cache, R.id.iv_back, R.id.iv_unlogin, R.id.tv_head, R.id.tv_nick_name, R.id.tv_band_mobile,
            R.id.tv_share, R.id.tv_update, R.id.tv_clear_cache, R.id.tv_privacy, R.id.tv_company})
    public void onViewClicked(View view) {
        // Cases that only open a screen set this, and the single launch after the switch starts
        // it. Cases that act directly leave it null.
        Class activityToStart = null;
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_unlogin:
                if (loggedIn) {
                    settingPresenter.logout();
                } else {
                    activityToStart = LoginActivity.class;
                }
                break;
            case R.id.tv_nick_name:
                settingPresenter.showNickNameDialog(getSupportFragmentManager());
                break;
            case R.id.tv_head:
                settingPresenter.pickHeadImage();
                break;
            case R.id.tv_band_mobile:
                // Request code 100 is matched in onActivityResult, where result code 1 closes this
                // screen too.
                launchForResult(ModifyAcountActivity.class, 100);
                break;
            case R.id.tv_share:
                // Sharing needs a non-empty share URL from CmmbConfig. Otherwise only a toast is
                // shown.
                String logoUrl = CmmbConfig.getShareAppUrl();
                if (!AppUtils.isEmpty(logoUrl)) {
                    String title = AppUtils.getString(R.string.app_name);
                    String description = AppUtils.getString(R.string.app_name_slogan);

                    UserInfo2 shareUserInfo = new UserInfo2(logoUrl, R.mipmap.cbc_launcher, title,
                            description);
                    new NewsBottomShareDialog(this, shareUserInfo).show();
                } else {
                    AppUtils.showGlobalToast("没有获取到分享内容!", true);
                }

                break;
            case R.id.tv_update:
                settingPresenter.checkUpdate();
                break;
            case R.id.tv_clear_cache:
                settingPresenter.clearCache();
                AnalyticsUtil.postEvent("analytics_event", SettingActivity.class.getName(),
                        "EVENT_SETTING_PLAY_CLEARN");
                break;
            case R.id.tv_privacy:
                activityToStart = PrivacyActivity.class;
                break;
            case R.id.tv_company:
                activityToStart = AboutUsActivity.class;
                // This case launches and logs the event itself, then returns, so the shared launch
                // below does not start AboutUsActivity a second time.
                launch(activityToStart);
                AnalyticsUtil.postEvent("analytics_event", SettingActivity.class.getName(),
                        "EVENT_SETTING_ABOUT_GUIDE_PAGE");
                return;
        }
        if (activityToStart != null) {
            launch(activityToStart);
        }
    }

    protected SettingPresenter initPresenter() {
        settingPresenter = new SettingPresenter(this, this);
        return settingPresenter;
    }

    @Override
    public void showPicker(ChooseImageTask.Builder builder) {
        // This only keeps the builder so a later activity result can be handed back with it.
        imageBuilder = builder;
    }

    @Override
    public void showUploaded(File imgFile, String url) {
        showToast("修改头像成功");
        // The header is refreshed through AvatarLoader after the upload completes.
        AvatarLoader.loadUserAvatar(this, ivHead);
    }


    @Override
    public void showError(String error) {
        showToast(error);
    }

    @Override
    public void onCacheCleared(String formatedFileSize, String message) {
        showToast(message);
        tvAppCache.setText(formatedFileSize);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the account screen started with code 100 returns result 1, this screen passes
        // result 1 to its own caller and closes.
        if (requestCode == 100 && resultCode == 1) {
            setResult(1);
            finish();
        }
        // Every result, including code 100, is also given to ChooseImageTask with the stored
        // builder.
        ChooseImageTask.getInstance().handleResult(requestCode, resultCode, data, imageBuilder);
    }

    @Override
    public void showNickName(String nickName) {
        tvNickname.setText(nickName);
    }

    @Override
    public void showCacheAndVersion(String formatedFileSize, String versionName) {
        tvAppCache.setText(formatedFileSize);
        tvAppVersion.setText(versionName);
        // The stored flag is the inverse of the switch. For example, push_switch true shows the
        // switch off. The listener then writes !false = true back, so the stored value is
        // unchanged.
        final boolean pushSetting = !PrefsUtil.getBoolean(this, "push_switch");
        switchPush.setChecked(pushSetting);

        // A missing key defaults to false, so the switch starts off.
        final boolean skipHead = PreferenceUtil.getBoolean("isStepOverStart", false);
        switchSkipHead.setChecked(skipHead);

    }

    @Override
    public void showNickNameError(String error) {
        showToast(error);
    }

    @Override
    public void showUserInfo(UserInfo info) {
        // The mobile text arrives already masked, or replaced by a placeholder, by the presenter.
        loggedIn = true;
        clUserInfo.setVisibility(View.VISIBLE);
        viewBottom.setVisibility(View.VISIBLE);
        ivUnlogin.setText("退出登录");
        AvatarLoader.loadUserAvatar(this, ivHead);
        tvNickname.setText(info.getNickname());
        String mobile = info.getMobile();
        tvMobile.setText(mobile);
    }

    /**
     * Used when loading finds no logged-in user. It hides the same views as showLogoutSuccess but
     * shows no toast.
     */
    @Override
    public void showLoggedOut() {
        loggedIn = false;
        clUserInfo.setVisibility(View.GONE);
        viewBottom.setVisibility(View.GONE);
        ivUnlogin.setText("登录");
    }

    @Override
    public void showLogoutSuccess() {
        loggedIn = false;
        showToast("退出登录成功!");
        clUserInfo.setVisibility(View.GONE);
        viewBottom.setVisibility(View.GONE);
        ivUnlogin.setText("登录");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Matched by instance because both switches share this listener.
        if (buttonView == switchPush) {
            // the stored flag is the inverse of the switch state
            final boolean pushSetting = !isChecked;
            PrefsUtil.putBoolean(this, "push_switch", pushSetting);
        } else if (buttonView == switchSkipHead) {
            PreferenceUtil.putBoolean("isStepOverStart", isChecked);
        }
    }
}
