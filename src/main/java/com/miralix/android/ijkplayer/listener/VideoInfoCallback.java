package com.miralix.android.ijkplayer.listener;

import android.view.View;

/**
 * Actions of the full-screen controller's buttons, carried out by the player page.
 */
public interface VideoInfoCallback {
    void share(View view);

    void download(View view);

    void showRecommend(View view);

    void moreMenu(View view);

    void serchWifi(View view);

    void purchaseVideo();

    void openMember();
}
