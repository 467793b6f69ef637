/*
 * Static holder filled by setControllerApplication, which stores the application context, session
 * id and nickname and initialises the Kookong SDK and RetrofitManager with that context. The
 * database helper and the Lelink helper are each created on first request and then shared by every
 * caller.
 */
package com.miralix.tv.controller;

import android.content.Context;

import com.hzy.tvmao.KookongSDK;
import com.miralix.tv.controller.cast.LelinkHelper;
import com.miralix.tv.controller.db.DatabaseOpenHelper;
import com.miralix.tvgeek.common.http.RetrofitManager;

/**
 * Holds the state the controller module shares: the application context, the user's session id
 * and nickname (set by the main app at start, login and registration) and the controller database.
 */
public class ControllerApplication {

    public static Context globalContext;
    public static String mSessionId;
    public static String mNickName;

    private static DatabaseOpenHelper sDatabaseHelper;
    private static LelinkHelper sLelinkHelper;

    public static void setControllerApplication(Context context, String sessionId) {
        // The two-argument form keeps the nickname already stored; on a first call that is null.
        setControllerApplication(context, sessionId, mNickName);
    }

    public static void setControllerApplication(Context context, String sessionId, String nickName) {
        // The application context is preferred so that the static reference does not hold on to an
        // activity.
        globalContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mSessionId = sessionId;
        mNickName = nickName;
        KookongSDK.init(globalContext, globalContext.getPackageName());
        RetrofitManager.getInstance().init(globalContext);
    }

    /**
     * Synchronized so concurrent first calls create a single helper; it reads globalContext, so
     * setControllerApplication has to have run first.
     */
    public static synchronized DatabaseOpenHelper getDatabaseHelper() {
        if (sDatabaseHelper == null) {
            sDatabaseHelper = new DatabaseOpenHelper(globalContext);
        }
        return sDatabaseHelper;
    }

    /**
     * Same lazy, shared creation as the database helper, with the same need for globalContext.
     */
    public static synchronized LelinkHelper getLelinkHelper() {
        if (sLelinkHelper == null) {
            sLelinkHelper = new LelinkHelper(globalContext);
        }
        return sLelinkHelper;
    }
}
