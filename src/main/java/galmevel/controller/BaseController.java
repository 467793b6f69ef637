package galmevel.controller;

import android.app.Activity;
import android.os.Handler;

/** Base of the SDK screens' view controllers: the screen, its handler and the lifecycle calls it forwards. */
public abstract class BaseController {
    protected Activity mActivity;
    protected Handler mHandler;

    public BaseController(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    public abstract void onCreate();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();
}
