/*
 * Base for tasks that must send the user to LoginActivity when the server answers with code 121.
 * Each subclass here calls super.handleCode first and stops if it returns true.
 */
package com.miralix.android.request;

import android.content.Context;
import android.content.Intent;

import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.callback.AsyncRequest;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.view.mainpage.user.login.LoginActivity;

public abstract class LoginAwareTask extends AsyncRequest implements RequestCallback {

	@Override
	public boolean handleCode(int responseCode, String responseMessage) {
		if (responseCode == 121) {
			Context context;
			if (getContext() == null) {
				context = ApplicationData.globalContext;
			} else {
				context = getContext();
			}
			Intent intent = new Intent(context, LoginActivity.class);
			// A non-Activity context cannot start an activity without NEW_TASK, so the flag is
			// added when falling back to the application context.
			if (context == ApplicationData.globalContext) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		} else {
			return false;
		}
	}

	
}
