package com.miralix.tv.controller.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.miralix.tvgeek.R;

/**
 * Helpers for the controller screens.
 */
public class ControllerTools {

    /**
     * Opens a QQ chat with the service account set in R.string.service_qq. Returns false (with a
     * toast) when no account is set or QQ is not installed.
     */
    public static boolean startQQChat(Context context) {
        String qq = context.getString(R.string.service_qq);
        if (TextUtils.isEmpty(qq)) {
            TipsUtil.toast(context, "暂无客服QQ");
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            TipsUtil.toast(context, "请先安装QQ");
            return false;
        }
    }
}
