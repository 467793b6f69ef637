/*
 * Input panel events: send, touch outside, show or hide toggle, back press and page switch.
 */
package com.miralix.tvgeek.business.cinema.listener;

public interface OnInputListener {
    void onSendMessage();

    void onCanceledOnTouchOutside();

    void onSwithInputState(boolean isShow);

    void onBackPressed();

    void onSwithPager();
}
