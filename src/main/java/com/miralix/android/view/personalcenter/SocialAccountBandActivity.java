/*
 * Lets the signed-in user link or unlink QQ and WeChat accounts with two switches. initData seeds
 * both switches from the comma-separated binding string in the stored UserInfo and builds the
 * shared checked-change listener, which onResume attaches. Switching on starts the platform's
 * authorization (QQ login through the Tencent SDK, or a WeChat auth request), and switching off
 * calls unbindAccount. The WeChat result comes back through preferences: onResume reads the
 * "WechatSuc" flag and the "code" value, and bindWechat exchanges the code for a token and profile
 * on a worker thread before handing openid, avatar and nickname to SnsBindTask. On cancelled or
 * failed callbacks the switch is reverted with its listener detached, so the revert does not start
 * another bind or unbind.
 */
package com.miralix.android.view.personalcenter;

import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miralix.android.R;
import com.miralix.android.request.AccountRequest;
import com.miralix.android.request.RequestCallBack;
import com.miralix.android.request.SnsBindTask;
import com.miralix.android.common.exception.DefaultException;
import com.miralix.android.common.exception.NetworkTimeoutException;
import com.miralix.android.common.exception.NetworkUnavailableException;
import com.miralix.android.common.exception.ResponseException;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.http.HttpManager;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.model.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialAccountBandActivity extends BaseActivity
{
    // 标题
    private TextView         titleText;

    // 应用qq
    private String           qqAppId;
    // qq对象
    private Tencent           tencent;
    // qqid
    private String qqOpenId;
    // qq昵称
    private String qqNickname;
    // qq头像
    private String qqAvatarUrl;
    // qq
    private CheckSwitchButton qqSwitch;
    // 微信
    private CheckSwitchButton wechatSwitch;
    // 微信
    private IWXAPI            wxApi;
    // 右图标
    private ImageView         titleRightButton;
    /**
     * Shared by both switches; created in initData and attached in onResume. Every programmatic
     * revert removes it and puts it back so that setChecked does not re-enter this listener.
     */
    private OnCheckedChangeListener checkedListener;

    /**
     * Sends an unlink request for "QQ" or "WECHAT". On success it removes that platform from the
     * locally saved binding string. On failure it flips the switch back on.
     */
    private void unbindAccount(final String platForm)
    {
    	AccountRequest request = new AccountRequest();
		request.setCallback(new RequestCallBack()
		{
			@Override
			public void callBack(Object result)
			{
				// The request reports its outcome as a Boolean, and true means the server accepted
				// the unlink.
				if ((Boolean)result)
				{
					System.out.println(result.toString());
					
					UserInfo userInfo = ApplicationData.globalContext.getUserManager().getUserInfo();
		            
					// Rebuilds the binding list without the removed platform. For example,
					// "QQ,WECHAT" with platForm "QQ" yields "WECHAT,". Every kept entry gets a
					// trailing comma, and that does not affect the contains checks in initData and
					// onResume.
					String[] bindStr = userInfo.getThirdBinding().split(",");
					
					StringBuffer sb = new StringBuffer();
					
					for (int i = 0; i < bindStr.length; i++)
					{
						if (!bindStr[i].equals(platForm))
						{
							sb.append(bindStr[i]);
							sb.append(",");
						}
					}
					
		            if(null != sb)
		            {
		            	sb.toString();
		            }
		            userInfo.setThirdBinding(sb.toString());
		            ApplicationData.globalContext.getUserManager().saveUser(userInfo);
	                AppUtils.showToast(SocialAccountBandActivity.this, getString(R.string.suc_unbinding_request), true);
				}
				else
				{
					System.out.println();
					// Any platForm other than "QQ" maps to the WeChat switch.
					CheckSwitchButton switchButton = "QQ".equals(platForm) ? qqSwitch : wechatSwitch;
					// Detaching the listener first keeps the revert to checked from calling
					// loginQQ or requestWechatAuth.
					switchButton.setOnCheckedChangeListener(null);
					switchButton.setChecked(true);
					switchButton.setOnCheckedChangeListener(checkedListener);
					Toast.makeText(SocialAccountBandActivity.this, R.string.bind_fail, Toast.LENGTH_LONG).show();
				}
				
			}
		});
		
		// The server identifies QQ by 1 and WeChat by 2. These match the "1" and "2" passed to
		// bindThird.
		if ("QQ".equals(platForm))
		{
			request.unbindThirdParty(this, 1);
			// The switch is re-enabled as soon as the request is issued, not when the callback
			// arrives.
			qqSwitch.setEnabled(true);
		}
		
		if ("WECHAT".equals(platForm))
		{
			request.unbindThirdParty(this, 2);
			wechatSwitch.setEnabled(true);
		}
    }

    /**
     * 微信授权请求
     */
    private void requestWechatAuth()
    {
        // 请求授权
        SendAuth.Req req = new SendAuth.Req();

        // Asks for the scope that allows reading the user's profile, which bindWechat later
        // fetches from /sns/userinfo.
        req.scope = "snsapi_userinfo";

        req.state = "wechat_sdk_demo_test";

        // The auth result does not come back here. The activity picks up the resulting code in
        // onResume from the "code" preference.
        wxApi.sendReq(req);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.social_account_banding;
    }

    /**
     * 根据微信返回的code通过微信获得openid
     * 
     * @param code
     */
    public void bindWechat(final String code)
    {
        // These are the parameters for the OAuth2 authorization-code exchange, which returns
        // access_token and openid.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("appid", "YOUR_WECHAT_APP_ID");
        params.put("secret", "YOUR_WECHAT_APP_SECRET");
        params.put("code", code);
        params.put("grant_type", "authorization_code");

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Gives the worker thread a Looper, so that objects that need one, such as a
                // Toast, can be constructed on it.
                Looper.prepare();
                try
                {
                    HttpManager httpManager = new HttpManager();
                    String url = AppUtils.getString(R.string.wechat_api_address) + "/sns/oauth2/access_token";

                    // Network calls run on this thread because Android does not allow blocking
                    // network I/O on the main thread.
                    String result = httpManager.doRequest(url, params);
                    JSONObject jsonObject = new JSONObject(result);
                    String access_token = jsonObject.getString("access_token");
                    String openid = jsonObject.getString("openid");
                    
                    String paramStr = "access_token=" + access_token + "&openid=" + openid;

                    String infoUrl = AppUtils.getString(R.string.wechat_api_address) + "/sns/userinfo?" + paramStr;
                    
                    // The second request uses the token and openid from the first to fetch the
                    // user's nickname and avatar URL.
                    String resultInfo = new HttpManager().doRequest(infoUrl, null);
                    
                    JSONObject infoObject = new JSONObject(resultInfo);
                    String avarterUrl = infoObject.getString("headimgurl");
                    String nickName = infoObject.getString("nickname");
                    
                    // Platform "2" marks the account as WeChat, the same code unbindAccount uses.
                    SnsBindTask bindTask = new SnsBindTask();
                    bindTask.setCallback(new RequestCallBack()
                    {
                        @Override
                        public void callBack(Object result)
                        {
                            // A null result means the bind did not go through, so the switch is
                            // turned back off without re-entering checkedListener.
                            if (result == null)
                            {
                                AppUtils.showToast(SocialAccountBandActivity.this, getString(R.string.cancel), true);
                                wechatSwitch.setOnCheckedChangeListener(null);
                                wechatSwitch.setChecked(false);
                                wechatSwitch.setOnCheckedChangeListener(checkedListener);
                            } 
                            else
                            {
                                AppUtils.showToast(SocialAccountBandActivity.this, getString(R.string.bind_suc), true);
                            }

                            // The switch is re-enabled on both outcomes. It was disabled when the
                            // user toggled it on.
                            wechatSwitch.setEnabled(true);
                        }
                    });
                    bindTask.bindThird(SocialAccountBandActivity.this, openid, avarterUrl, nickName, "2");
                }
                catch (DefaultException e)
                {
                    // Each failure on this path is only printed. No toast or switch change is made
                    // for it.
                    e.printStackTrace();
                } 
                catch (NetworkUnavailableException e)
                {
                    e.printStackTrace();
                } 
                catch (NetworkTimeoutException e)
                {
                    e.printStackTrace();
                } 
                catch (ResponseException e)
                {
                    e.printStackTrace();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void initView()
    {
        titleText = (TextView) findViewById(R.id.sub_title_tv);
        titleRightButton = (ImageView) findViewById(R.id.sub_title_button_right);
        
        titleText.setTextSize(18.0f);
        titleText.setText(R.string.social_account_binding);

        titleRightButton.setVisibility(View.GONE);

        // 返回
        findViewById(R.id.sub_title_button_back).setOnClickListener(this);
        // Both switches share checkedListener and are told apart by view id.
        qqSwitch     = (CheckSwitchButton) findViewById(R.id.QQ_switchbutton);
        wechatSwitch = (CheckSwitchButton) findViewById(R.id.wechat_switchbutton);
    }

    @Override
    protected void initData()
    {
        // The app must be registered with the WeChat API before sendReq in requestWechatAuth can
        // reach the WeChat client.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        UserInfo userInfo = ApplicationData.globalContext.getUserManager().getUserInfo();
        String bindstring = userInfo.getThirdBinding();

        // Checking is by substring, so a binding string such as "QQ,WECHAT," turns both switches
        // on. checkedListener does not exist yet at this point, so seeding the switches starts no
        // bind or unbind.
        qqSwitch.setChecked(bindstring.contains("QQ"));
        wechatSwitch.setChecked(bindstring.contains("WECHAT"));

        // Each toggle first disables its switch, which blocks repeated taps while authorization or
        // unlinking is in progress. The switch is re-enabled in the matching callback.
        checkedListener = new OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
            	Class<?> device = null;
            	String event = null;
                switch (buttonView.getId())
                {
                case R.id.QQ_switchbutton:
                    // qq绑定
                    if (isChecked)
                    {
                        qqSwitch.setEnabled(false);
                        loginQQ();
                    } 
                    else
                    {
                        qqSwitch.setEnabled(false);
                        unbindAccount("QQ");
                    }
                    
                    device = SocialAccountBandActivity.class;;
                    event = "EVENT_SETTING_BINDING_QQ";
                    break;
                case R.id.wechat_switchbutton:
                	// wechat绑定
                	if (isChecked)
                	{
                		wechatSwitch.setEnabled(false);
                		requestWechatAuth();
                	}
                	else
                	{
                		wechatSwitch.setEnabled(false);
                		unbindAccount("WECHAT");
                	}
                	
                	 device = SocialAccountBandActivity.class;;
                     event = "EVENT_SETTING_BINDING_WX";
                	break;
                // Changes from any other view return early, so no analytics event is posted for
                // them.
                default:
                	return;
                }
                // The analytics event is posted for both directions of a toggle, after the bind or
                // unbind has been started.
                AnalyticsUtil.postEvent("analytics_event", device.getName(), event);
            }
        };
    }

    /**
     * QQ登录及授权
     */
    public void loginQQ()
    {
        // A new Tencent instance is created on each login and kept in the field, because
        // QqAuthListener later reads its token.
        qqAppId = "YOUR_QQ_APP_ID";

        tencent = Tencent.createInstance(qqAppId, getApplicationContext());
        // Requests every permission scope. The result arrives in QqAuthListener.
        tencent.login(this, "all", new QqAuthListener());
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.sub_title_button_back:
            AnalyticsUtil.postEvent("analytics_event", SocialAccountBandActivity.class.getName(), "EVENT_SETTING_BINDING_BACK");
            finish();
            break;
        }
    }

    /**
     * Attaching listeners here rather than in initData keeps the initial setChecked calls from
     * triggering binds. The method also finishes a pending WeChat authorization.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        qqSwitch.setOnCheckedChangeListener(checkedListener);
        wechatSwitch.setOnCheckedChangeListener(checkedListener);
        
        // A true flag means a WeChat auth result is waiting. The code stored under "code" is then
        // bound, and an empty code is ignored.
        boolean appSuc = PreferenceUtil.getBoolean("WechatSuc", false);
        if (appSuc)
        {
        	String code = PreferenceUtil.getString("code");
        	if (!AppUtils.isEmpty(code))
        	{
        		bindWechat(code);
        	}
        }
        else
        {
        	// With no pending WeChat result, the WeChat switch is resynced to the saved binding.
        	// This undoes a toggle whose authorization was abandoned and re-enables the switch.
        	UserInfo userInfo = ApplicationData.globalContext.getUserManager().getUserInfo();
            String bindstring = userInfo.getThirdBinding();
            wechatSwitch.setOnCheckedChangeListener(null);
            wechatSwitch.setChecked(bindstring.contains("WECHAT"));
            wechatSwitch.setOnCheckedChangeListener(checkedListener);
            wechatSwitch.setEnabled(true);
        }
        // Clearing the flag keeps a later resume from binding the same code again.
        PreferenceUtil.putBoolean("WechatSuc", false);
    }

    /**
     * Receives the QQ login result. On success it fetches the QQ profile and binds openid,
     * nickname and avatar to the account. On cancel or error it turns the switch back off.
     */
    private class QqAuthListener implements IUiListener
    {
        @Override
        public void onCancel()
        {
            Toast.makeText(SocialAccountBandActivity.this, R.string.cancel, Toast.LENGTH_SHORT).show();
            qqSwitch.setOnCheckedChangeListener(null);
            qqSwitch.setChecked(false);
            qqSwitch.setOnCheckedChangeListener(checkedListener);
            qqSwitch.setEnabled(true);
        }

        @Override
        public void onComplete(Object response)
        {
            try
            {
                JSONObject object = (JSONObject) response;
                // The openid is stored in a field because the nested profile callback reads it.
                qqOpenId = object.getString("openid");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            // The token from the completed login authorizes the profile request that follows.
            QQToken qqtoken = tencent.getQQToken();

            com.tencent.connect.UserInfo qqInfo = new com.tencent.connect.UserInfo(getApplicationContext(), qqtoken);
            qqInfo.getUserInfo(new IUiListener()
            {
                @Override
                public void onCancel()
                {
                }

                @Override
                public void onComplete(Object response)
                {
                    JSONObject object = (JSONObject) response;
                    try
                    {
                        qqNickname  = object.getString("nickname");      // qq昵称
                        // "figureurl_qq_2" is the avatar URL field that gets bound to the account.
                        qqAvatarUrl = object.getString("figureurl_qq_2");// qq头像
                    } 
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    // Platform "1" marks the account as QQ, as in unbindAccount.
                    SnsBindTask bindTask = new SnsBindTask();
                    bindTask.setCallback(new RequestCallBack()
                    {
                        @Override
                        public void callBack(Object result)
                        {
                            // A null result means the bind failed, so the switch goes back to off
                            // without re-entering checkedListener.
                            if (result == null)
                            {
                                qqSwitch.setOnCheckedChangeListener(null);
                                qqSwitch.setChecked(false);
                                qqSwitch.setOnCheckedChangeListener(checkedListener);
                                qqSwitch.setEnabled(true);
                                Toast.makeText(SocialAccountBandActivity.this, R.string.bind_fail, Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                System.out.println(result.toString());
                                AppUtils.showToast(SocialAccountBandActivity.this, getString(R.string.bind_suc), true);
                                // The switch is normally already on from the user's toggle. An
                                // unchanged state fires no change callback, so this does not
                                // re-enter checkedListener.
                                qqSwitch.setChecked(true);
                            }
                        }
                    });
                    bindTask.bindThird(SocialAccountBandActivity.this, qqOpenId, qqAvatarUrl, qqNickname, "1");

                    // The switch is re-enabled once the bind request is issued, before its
                    // callback runs.
                    qqSwitch.setEnabled(true);
                }

                @Override
                public void onError(UiError e)
                {
                }
            });
        }

        @Override
        public void onError(UiError e)
        {
            // The SDK's error description is shown as-is, and the switch is reverted the same way
            // as in onCancel.
            Toast.makeText(SocialAccountBandActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            qqSwitch.setOnCheckedChangeListener(null);
            qqSwitch.setChecked(false);
            qqSwitch.setOnCheckedChangeListener(checkedListener);
            qqSwitch.setEnabled(true);
        }
    }
}
