/*
 * Share outcome callbacks tagged by an int share type; cancel adds a message.
 */
package com.miralix.tvgeek.business.cinema.listener;

public interface OnShareListener {

    void onShareSuccess(int type);

    void onShareFailed(int type);

    void onCancleShare(int type, String msg);


}
