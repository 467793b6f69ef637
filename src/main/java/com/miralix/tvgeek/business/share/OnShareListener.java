package com.miralix.tvgeek.business.share;

/**
 * Outcome of a ShareKeeper share on the given platform (1 QQ, 2 Qzone, 3 WeChat friend, 4 WeChat moments).
 */
public interface OnShareListener {
    void onShareSuccess(int platform, int code);

    void onShareFailed(int platform, int code, String message);

    void onCancleShare(int platform, int code, String message);
}
