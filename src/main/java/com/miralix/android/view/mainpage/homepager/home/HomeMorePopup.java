/*
 * Drop-down menu from the home tab bar with shortcuts to the controller, scanner, novel shelf,
 * history and downloads. onClick handles each tap and then dismisses the popup. The controller,
 * history and download entries need a session. With no session the login screen opens; with an
 * unchecked one, AccountRequest.checkSession runs asynchronously and the target opens only on a
 * true result. The scanner entry checks the camera permission first, and the novel entry opens
 * without any login check.
 */
package com.miralix.android.view.mainpage.homepager.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CmmbConfig;
import com.miralix.android.request.AccountRequest;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.view.mainpage.CbcScanCodeActivity;
import com.miralix.android.view.mainpage.mine.book.BookShelfActivity;
import com.miralix.android.view.mainpage.mine.download.DownloadActivity;
import com.miralix.android.view.mainpage.mine.favorite.ui.HistoryActivity;
import com.miralix.android.view.mainpage.user.login.LoginActivity;
import com.miralix.tv.controller.ui.activity.ControllerPanelActivity;
import com.miralix.tvgeek.business.guidepager.MultiTabActivity;

public class HomeMorePopup extends PopupWindow implements View.OnClickListener {

    private Context context;

    public HomeMorePopup(Context context) {
        super(context);
        this.context = context;
        // Inflated without a parent, so the popup's size comes from the WRAP_CONTENT settings
        // below.
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_home_multi, null);
        bindClickListeners(view);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and having a non-null background lets a tap outside or the back key
        // close the popup.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void requestScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissonCallCamera = context.checkSelfPermission(Manifest.permission.CAMERA);
            if (permissonCallCamera != PackageManager.PERMISSION_GRANTED) {
                // This cast requires context to be an Activity. When the permission is missing,
                // only the request is made and the scanner does not open; the user has to tap
                // again after granting it.
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.CAMERA}, 1);
                return;
            }
        }
        Intent intent = new Intent();
        intent.setClass(context, CbcScanCodeActivity.class);
        context.startActivity(intent);

    }

    private void openActivityWithLogin(final Class<? extends Activity> activity) {
        String session = ApplicationData.globalContext.getUserManager().getSessionId();
        // A null or empty session id goes straight to login.
        if (AppUtils.isEmpty(session)) {
            LoginActivity.launch();
            return;
        }
        if (!ApplicationData.isSessionValid) {// 校验会话
            new AccountRequest().checkSession(new ResultCallback() {
                @Override
                public void callBack(Object obj) {
                    boolean result = false;
                    if (obj != null) {
                        // A null result counts as an invalid session.
                        result = (Boolean) obj;
                    }
                    if (result) {
                        // Marking the session valid lets later taps skip the network check.
                        ApplicationData.isSessionValid = true;
                        Intent baby = new Intent(context, activity);
                        context.startActivity(baby);
                    } else {// 重新登录
                        LoginActivity.launch();
                    }
                }
            });
        } else {
            Intent baby = new Intent(context, activity);
            context.startActivity(baby);
        }
    }

    private void bindClickListeners(View view) {
        view.findViewById(R.id.tv_control).setOnClickListener(this);
        view.findViewById(R.id.tv_scan).setOnClickListener(this);
        view.findViewById(R.id.tv_novel).setOnClickListener(this);
        view.findViewById(R.id.tv_history).setOnClickListener(this);
        view.findViewById(R.id.tv_download).setOnClickListener(this);
    }

    public void show(View anchor) {
        // The offsets -280 and -35 move the popup left of and above the anchor's bottom start
        // corner.
        showAsDropDown(anchor,-280,-35,Gravity.START);
    }

    @Override
    public void onClick(View v) {

        Class<? extends Activity> clz;

        int id = v.getId();
        if (id == R.id.tv_control) {
            // Same login rules as openActivityWithLogin, repeated here because
            // CmmbConfig.isShowMovie chooses the target: the multi-tab screen when true, otherwise
            // the controller panel started with the application context.
            String session = ApplicationData.globalContext.getUserManager().getSessionId();
            if (AppUtils.isEmpty(session)) {
                LoginActivity.launch();
                dismiss();
                return;
            }
            if (!ApplicationData.isSessionValid) {
                new AccountRequest().checkSession(new ResultCallback() {
                    @Override
                    public void callBack(Object obj) {
                        boolean result = false;
                        if (obj != null) {
                            result = (Boolean) obj;
                        }
                        if (result) {
                            ApplicationData.isSessionValid = true;
                            if (CmmbConfig.isShowMovie()) {
                                MultiTabActivity.startMultiTabActivity(context, 0, 0);
                            }else {
                                ControllerPanelActivity.startControllerPanelActivity(context.getApplicationContext(), 3);
                            }
                        } else {
                            // 重新登录
                            LoginActivity.launch();
                        }
                    }
                });
                // The popup closes right away, so the check result may arrive after it has been
                // dismissed.
                dismiss();
                return;
            }
            if (CmmbConfig.isShowMovie()) {
                MultiTabActivity.startMultiTabActivity(context, 0, 0);
            }else {
                ControllerPanelActivity.startControllerPanelActivity(context.getApplicationContext(), 3);
            }
            dismiss();
            return;

        } else if (id == R.id.tv_scan) { // 扫码
            requestScan();
            dismiss();
            return;

        } else if (id == R.id.tv_novel) { // 小说
            Intent intent = new Intent(context, BookShelfActivity.class);
            intent.putExtra("bsa_tab_index", 1);
            context.startActivity(intent);
            dismiss();
            return;

        } else if (id == R.id.tv_history) { // 历史记录
            clz = HistoryActivity.class;

        } else if (id == R.id.tv_download) { // 下载列表
            clz = DownloadActivity.class;

        } else {
            dismiss();
            return;
        }
        // Only the history and download branches reach this line, and each of them sets clz.
        openActivityWithLogin(clz);
        dismiss();
    }
}
