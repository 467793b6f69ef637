/*
 * Settings screen with two switches kept in preferences, mobile-network download and floating
 * video window, plus rows that each open another screen or start an update check. initView
 * restores the switch states and wires the click listeners. initData and onActivityResult set the
 * phone binding label and mobileBound from whether the current user has a mobile number. Turning
 * the floating window on asks FloatWindowManager for permission before the preference is saved,
 * and onActivityResult treats request code 1 as the return from that permission flow.
 */
package com.miralix.android.view.personalcenter;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miralix.android.R;
import com.miralix.android.view.mainpage.user.login.LoginActivity;
import com.miralix.android.request.UpdateChecker;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.common.manager.UpdateManager;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.ijkplayer.floatwindow.FloatWindowManager;
import com.miralix.android.ijkplayer.player.FloatPlayer;

/**
 * 用户信息设置
 */
public class UserSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private TextView titleText;
    private ImageView titleRightButton;
    private TextView mobileBindingText;
    private CheckSwitchButton downloadSwitch,floatWindowSwitch;
    /**
     * 0 when the user has no mobile number, 1 when one is set; passed to PhoneCodeSendActivity as
     * "mobile_bundling".
     */
    int mobileBound = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.user_setting;
    }

    @Override
    protected void initView() {
        titleText = (TextView) findViewById(R.id.sub_title_tv);
        titleRightButton = (ImageView) findViewById(R.id.sub_title_button_right);
        downloadSwitch = (CheckSwitchButton) findViewById(R.id.use_2G_3G_4G_switchbutton);
        // Mobile-network download defaults to on and the floating window to off when no preference
        // is stored.
        downloadSwitch.setChecked(PreferenceUtil.getBoolean("MONETDownload", true));
        downloadSwitch.setOnCheckedChangeListener(this);
        floatWindowSwitch = (CheckSwitchButton) findViewById(R.id.video_float_window);
        PreferenceUtil.getBoolean("FLOAT_WINDOW", false);
        floatWindowSwitch.setChecked(PreferenceUtil.getBoolean("FLOAT_WINDOW", false));
        floatWindowSwitch.setOnCheckedChangeListener(this);
        titleText.setTextSize(18);
        titleText.setText(R.string.setting);
        titleRightButton.setVisibility(View.GONE);
        findViewById(R.id.sub_title_button_back).setOnClickListener(this);
        findViewById(R.id.change_password_layout).setOnClickListener(this);
        findViewById(R.id.edit_userinfo_layout).setOnClickListener(this);
        findViewById(R.id.social_account_binding).setOnClickListener(this);
        findViewById(R.id.check_update).setOnClickListener(this);
        findViewById(R.id.banding_cellphone_num).setOnClickListener(this);
        findViewById(R.id.change_user).setOnClickListener(this);
        findViewById(R.id.user_feedback).setOnClickListener(this);
        findViewById(R.id.about_us).setOnClickListener(this);
        findViewById(R.id.play_cache_setting_layout).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mobileBindingText = (TextView) findViewById(R.id.mobile_bundling);
        if(AppUtils.isEmpty(ApplicationData.globalContext.getUserManager().getUserInfo().getMobile())){
            mobileBound = 0;
            mobileBindingText.setText(R.string.cell_phone_number_binding);
        }else{
            mobileBound = 1;
            mobileBindingText.setText(R.string.cell_phone_number_unbinding);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("TAG","kaiqi");
        // Code 1 rechecks overlay permission and syncs the preference and switch; code 2 only
        // refreshes the label; any other code returns before the refresh.
        switch (requestCode) {
            case 1:
                if (FloatWindowManager.getInstance().checkPermission(UserSettingActivity.this)) {
                    //具有了权限，记录开启悬浮窗
                    PreferenceUtil.putBoolean("FLOAT_WINDOW", true);
                    floatWindowSwitch.setChecked(true);
                    Log.e("TAG","开启成功");
                } else {
                    Log.e("TAG","开启失败");
                    PreferenceUtil.putBoolean("FLOAT_WINDOW", false);
                    floatWindowSwitch.setChecked(false);
                    Toast.makeText(UserSettingActivity.this,"权限授予失败，无法开启悬浮窗",Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                break;
            default:
                return;
        }
        // Reads the current user's mobile number again so the label and mobileBound follow it.
        if(AppUtils.isEmpty(ApplicationData.globalContext.getUserManager().getUserInfo().getMobile())){
            mobileBound = 0;
            mobileBindingText.setText(R.string.cell_phone_number_binding);
        }else{
            mobileBound = 1;
            mobileBindingText.setText(R.string.cell_phone_number_unbinding);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case  R.id.use_2G_3G_4G_switchbutton:
                AnalyticsUtil.postEvent("analytics_event", UserSettingActivity.class.getName(), "EVENT_SETTING_DOWNLOAD_WAY");
                PreferenceUtil.putBoolean("MONETDownload", isChecked);
                break;
            case  R.id.video_float_window:
                 // Enabling without permission requests it and returns before the preference
                 // write; the callback only acts on a refusal, resetting preference and switch and
                 // showing a toast.
                 if (isChecked) {
                     if (!FloatWindowManager.getInstance().checkPermission(this)) {
                         FloatWindowManager.getInstance().applyPermission(this, new FloatWindowManager.PermissionCallback() {
                             @Override
                             public void onResult(boolean res) {
                                 Log.e("TAG","是否开启成功---"+res);
                                 if (!res) {
                                     PreferenceUtil.putBoolean("FLOAT_WINDOW", res);
                                     floatWindowSwitch.setChecked(res);
                                     Toast.makeText(UserSettingActivity.this,"取消开启悬浮窗",Toast.LENGTH_SHORT).show();
                                 }
                             }
                         });
                         return;
                     }
                 } else {
                     // Turning the switch off also stops and hides the floating player when it is
                     // showing.
                     FloatPlayer floatPlayer = FloatPlayer.getInstance();
                     if(floatPlayer.isShowing()) {
                         floatPlayer.stop();
                         floatPlayer.hide();
                     }
                 }
                // Reached when enabling with permission already granted, or when disabling.
                PreferenceUtil.putBoolean("FLOAT_WINDOW", isChecked);
                 break;
        }
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sub_title_button_back) {
            this.finish();
            return;
        }
        Intent intent = null;
        // Each branch picks a target screen; the update check and phone binding branches handle
        // themselves and return, and unknown ids return without starting anything.
        if (v.getId() == R.id.social_account_binding) {
            intent = new Intent(this, SocialAccountBandActivity.class);
        } else if(v.getId() == R.id.check_update){
            UpdateChecker uc = new UpdateChecker(new UpdateManager(this));
            uc.checkUpdate(this);
            return;
        }else if(v.getId() == R.id.banding_cellphone_num){
            intent = new Intent(this,PhoneCodeSendActivity.class);
            intent.putExtra("mobile_bundling", mobileBound);
            // Started for result with code 2 so onActivityResult refreshes the binding label on
            // return.
            startActivityForResult(intent, 2);
            return;
        }else if(v.getId() == R.id.change_user){
            AnalyticsUtil.postEvent("analytics_event", UserSettingActivity.class.getName(), "EVENT_SETTING_SWITCH_USER");
            intent = new Intent(this,LoginActivity.class);
            // Passes "ifSet" as true to LoginActivity when switching user from this screen.
            intent.putExtra("ifSet", true);
        } else if (v.getId() == R.id.user_feedback) {
            intent = new Intent(this, UserFeedBackActivity.class);
        } else if (v.getId() == R.id.about_us) {
            AnalyticsUtil.postEvent("analytics_event", UserSettingActivity.class.getName(), "EVENT_SETTING_ABOUT_GUIDE_PAGE");
            intent = new Intent(this, AboutUsActivity.class);
        }else if(v.getId() == R.id.play_cache_setting_layout){
            intent = new Intent(this, PlayAndCacheSettingActivity.class);
        }else if(v.getId() == R.id.change_password_layout){
                intent = new Intent(this,ChangePWDActivity.class);
        }else if(v.getId() == R.id.edit_userinfo_layout){
            intent = new Intent(this,UserInfoActivity.class);
        }else{
            return;
        }
        startActivity(intent);
    }
}
