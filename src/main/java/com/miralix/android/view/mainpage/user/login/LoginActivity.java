/*
 * Login screen that turns clicks into presenter calls and analytics events, then shows the
 * presenter's results. Messages appear as toasts, a resend countdown runs on the get-code button,
 * and a successful login saves the user record and closes the screen. Mobile login sends the
 * trimmed number and code as login type 1, and the two third-party buttons use types 2 and 4. The
 * register button opens RegistActivity for a result, and a result of 1 closes this screen too.
 */
package com.miralix.android.view.mainpage.user.login;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miralix.android.R;
import com.miralix.android.base.BaseMVPActivity;
import com.miralix.android.base.BasePresenter2;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.database.UserInfoDAO;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.login.LoginManager;
import com.miralix.android.model.UserInfo;
import com.miralix.android.view.mainpage.user.regist.regist.RegistActivity;
import com.miralix.android.view.mainpage.user.regist.regist.RegistView;

public class LoginActivity extends BaseMVPActivity implements RegistView {

    @BindView(R.id.et_input_mobile)
    EditText etInputMobile;
    /**
     * Assigned in initPresenter through createPresenter; every click handler except back uses it.
     */
    private LoginPresenter loginPresenter;
    @BindView(R.id.et_input_mobile_authcode)
    EditText etInputMobileAuthcode;
    @BindView(R.id.tv_get_auth_code)
    TextView tvGetAuthCode;
    @BindView(R.id.iv_login_default_head)
    ImageView ivLoginDefaultHead;

    @OnClick({R.id.iv_back, R.id.tv_get_auth_code, R.id.tv_login, R.id.tv_regist, R.id.tv_qq_login,
            R.id.tv_wechat_login})
    public void onViewClicked(View view) {
        // action and eventid are set only by the cases that break, and the shared postEvent after
        // the switch reads them; the cases that return post their own event or none.
        String action;
        String eventid;
        switch (view.getId()) {
            case R.id.iv_back:
                AnalyticsUtil.postEvent("analytics_event", LoginActivity.class.getName(), "EVENT_LOGIN_BACK");
                onBackPressed();
                return;
            case R.id.tv_get_auth_code: //登录发送验证码
                // The number is trimmed and sent with the flag false; validation happens in the
                // presenter.
                String mobile = etInputMobile.getText().toString().trim();
                loginPresenter.sendAuthCode(false, mobile);
                return;
            case R.id.tv_login:
                action = LoginActivity.class.getName();
                eventid = "EVENT_LOGIN_LOGIN";
                // Type 1 takes the mobile and code from the two inputs, while the third-party
                // types below pass null for both.
                String uname = etInputMobile.getText().toString().trim();
                String upwd = etInputMobileAuthcode.getText().toString().trim();
                //点击登录注册
                loginPresenter.login(1, uname, upwd);
                break;
            case R.id.tv_regist:
                action = LoginActivity.class.getName();
                eventid = "EVENT_LOGIN_REGISTER";
                // Request code 100 is what onActivityResult matches to close this screen after
                // registering.
                launchForResult(RegistActivity.class, 100);
                break;
            case R.id.tv_qq_login:
                action = LoginActivity.class.getName();
                eventid = "EVENT_LOGIN_QQ";
                //qq登录
                loginPresenter.login(2, null, null);
                break;
            case R.id.tv_wechat_login:
                action = LoginActivity.class.getName();
                eventid = "EVENT_LOGIN_WX";
                loginPresenter.login(4, null, null);
                break;
            default:
                return;
        }
        AnalyticsUtil.postEvent("analytics_event", action, eventid);
    }

    /**
     * Started from the application context, which is not an activity, so FLAG_ACTIVITY_NEW_TASK is
     * required for startActivity to work.
     */
    public static void launch(){
        Intent intent = new Intent(ApplicationData.globalContext, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationData.globalContext.startActivity(intent);
    }

    @Override
    public void onBindSuccess(int loginType, UserInfo userInfo) {
        Log.e("TAG","来自哪儿的登录——"+loginType);
        showToast("登录成功!");
        // The user record is saved before onBackPressed closes the screen.
        UserInfoDAO dao = new UserInfoDAO(this);
        dao.updateUserInfo(userInfo);
        onBackPressed();
    }

    @Override
    public void onBindError(int loginType, String msg) {
        showToast(msg);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void onCountdownTick(long millisUntilFinished) {
        // The selected state restyles the button and clickable false blocks resending until
        // onCountdownFinished restores both.
        tvGetAuthCode.setSelected(true);
        tvGetAuthCode.setClickable(false);
        tvGetAuthCode.setText(millisUntilFinished + "秒后可重新发送");
    }

    @Override
    public void onCountdownFinished() {
        tvGetAuthCode.setSelected(false);
        tvGetAuthCode.setClickable(true);
        tvGetAuthCode.setText("重新获取");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login2;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return initPresenter();
    }

    protected LoginPresenter initPresenter() {
        loginPresenter = new LoginPresenter(this, this);
        return loginPresenter;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the register request closes login; any other pair leaves the
        // screen open.
        if (requestCode == 100 && resultCode == 1) {
            onBackPressed();
        }
        // Forwarded for every request code, including 100, so third-party login results reach
        // LoginManager.
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
