/*
 * Base class for the app's activities that builds the screen in a fixed order and handles payment
 * results. onCreate registers the activity with the global ApplicationData map and sets the
 * content from getLayoutId() or from a preset contentView. It then calls initView, initData,
 * applies getStatusBarColor() and registers the analytics receiver. onDestroy removes the activity
 * from the map and unregisters the receiver. onActivityResult reads request code 10 as a payment
 * result and uses the stored payUrl to decide what happens after a successful payment.
 */
package com.miralix.android.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.view.LayoutInflater;
import android.view.View;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.ijkplayer.FlagHolder;
import com.miralix.android.ijkplayer.util.RxBus2;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.coupon.change.data.PaymentStore;
import com.miralix.tvgeek.common.statusbar.StatusBarCompat;
import com.calbedex.dopoolanalytics.eventbus.receiver.AnalyticsEventReceiver;

/**
 * Activity基类
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener
{
	public LayoutInflater m_inflater; //布局加载器
	protected View contentView; //内容View
	/**
	 * Stored by setPayUrl before a payment and read only in onActivityResult; when null or empty,
	 * a successful payment does nothing.
	 */
	private String payUrl;

	/**
	 * 设置payUrl
	 * @param payUrl
	 */
	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}
	public static boolean isRunning = false;
	public final int FLAG_NONE = 0;
	public final int FLAG_ONE = 1;
	public final int FLAG_TWO = 2;
    protected long lastTime;
	private final int timeoutMillis = 2000;

	protected abstract void initView();// 在setContentView之后调用

	protected abstract void initData();// 在initView之后调用

	/**
	 * The check runs inside onCreate, so a subclass returning 0 must assign contentView before
	 * calling super.onCreate, or an IllegalStateException is thrown.
	 */
	protected abstract int getLayoutId();// 返回0时需先设置contentView

	@ColorInt
	protected int getStatusBarColor(){
		return getResources().getColor(R.color.white);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// With no result Intent neither the success nor the cancel branch runs.
		if (data == null) {
			return;
		}
		// 支付结果：success 或 cancel
		if (requestCode == 10) {
			// Any value other than "success" or "cancel" (compared ignoring case) falls through
			// with no action.
			String result = data.getExtras().getString("pay_result");
			if ("success".equalsIgnoreCase(result)) {
				if(!android.text.TextUtils.isEmpty(payUrl)){
					// 购买vip成功后需要更新登录信息
					if (payUrl.contains("&vip=true")){
						CommonUtils.autoLogin();
					}
                    // The FlagHolder event is posted before the browser is reopened, so
                    // subscribers hear about the payment first.
                    RxBus2.getDefault().post(new FlagHolder(true));
					Intent publicIntent = new Intent();
					Bundle b = new Bundle();
					// The URL travels inside a Bundle stored under the browser class's full name,
					// not as a direct extra.
					b.putString(MainBrowserActivity.urlKey,payUrl);
					publicIntent.putExtra(MainBrowserActivity.class.getName(),b);
					// CLEAR_TOP brings back an existing MainBrowserActivity in the task and
					// finishes the activities above it, instead of stacking a new copy.
					publicIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					publicIntent.setClass(this, MainBrowserActivity.class);
					startActivity(publicIntent);
				}
				

			} else if ("cancel".equalsIgnoreCase(result)) {
				PaymentStore.cancelIfReady(1);
				AppUtils.showGlobalToast("您已取消支付，请重试！",false);
				
			}
		}
	}
	
	/**
	 * 启动指定Activity并结束当前Activity
	 * 
	 * @param argsForFutureExpansion 目前未使用
	 */
	public void startActivityAndFinish(Class<?> activityName, int argsForFutureExpansion)
	{
		// The new activity is started before this one is finished; the switch below has no effect
		// for any argument value.
		Intent intent = new Intent();
		intent.setClass(this, activityName);
		startActivity(intent);
		this.finish();
		switch (argsForFutureExpansion)
		{
		case 0:

			break;

		default:
			break;
		}
	}
	


	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Paired with removeActivity in onDestroy, so the map holds only activities that have not
		// been destroyed yet.
		ApplicationData.globalContext.addActivityToMap(this);

		this.m_inflater = LayoutInflater.from(this);
		int layoutId = getLayoutId();
		if (layoutId!=0) {
			setContentView(layoutId);
		}else {
			if (contentView==null) {
				throw new IllegalStateException("layoutId can not be 0 or contentView should be setted");
			}else {
				setContentView(contentView);
			}
		}
		
		// initView runs first so that the views already exist when initData fills them.
		initView();
		initData();
		StatusBarCompat.setStatusBarColor(this,getStatusBarColor());
		// Registered once per creation and matched by unregister in onDestroy.
		AnalyticsEventReceiver.getInstance(this).register();
	}


	@Override
	protected void onDestroy() {
		ApplicationData.globalContext.removeActivity(this);
		
		AnalyticsEventReceiver.getInstance(this).unregister();
		super.onDestroy();
	}

	@Override 
	protected void onPause() { 
		super.onPause(); 

	} 

	@Override 
	protected void onResume() { 
		super.onResume(); 

	} 

	@Override 
	protected void onSaveInstanceState(Bundle outState) { 
		super.onSaveInstanceState(outState); 

	} 
	@Override 
	protected void onStart() { 
		super.onStart(); 

	} 
	@Override 
	protected void onStop() { 
		super.onStop(); 

	}


}
