/*
 * Holds the function-key (fkey) names used to look up IR codes in the active key table, so callers
 * pass a shared name rather than a literal, as sendIRMsg does with CONFIRM_FKEY.
 */
package com.miralix.tv.controller.utils;

/**
 * 保存一些业务有关的常量到这里，方便统一管理。
 */

public class CConstants {
    // ir code, fkey
    public static final String SET_POWER_FKEY = "power";      // 开机
    public static final String SET_MENU_FKEY = "menu";        // 菜单键

    public static final String NAVIGATE_UP_FKEY = "navigate_up";        //向上箭头
    public static final String NAVIGATE_LEFT_FKEY = "navigate_left";
    public static final String HOME_FKEY = "homepage";                  // 主页
    public static final String NAVIGATE_RIGHT_FKEY = "navigate_right";
    public static final String NAVIGATE_DOWN_FKEY = "navigate_down";
    public static final String CHANNEL_ADD_FKEY = "channel_up";
    public static final String SOUND_ADD_FKEY = "volume_up";
    public static final String CONFIRM_FKEY = "ok";            // 确认
    public static final String SOUND_SUB_FKEY = "volume_down";
    public static final String CHANNEL_SUB_FKEY = "channel_down";
    public static final String BACK_FKEY = "exit";             // 回退
    /**
     * Digit keys are named by the digit itself, which lets sendChannel look up each character of a
     * channel string directly in the key table.
     */
    public static final String NUM0_FKEY = "0";
    public static final String NUM1_FKEY = "1";
    public static final String NUM2_FKEY = "2";
    public static final String NUM3_FKEY = "3";
    public static final String NUM4_FKEY = "4";
    public static final String NUM5_FKEY = "5";
    public static final String NUM6_FKEY = "6";
    public static final String NUM7_FKEY = "7";
    public static final String NUM8_FKEY = "8";
    public static final String NUM9_FKEY = "9";

    /**
     * Identity mapping: the fkey comes back as given, e.g. "ok" stays "ok".
     */
    public static String transferKey(String fkey) {
        return fkey;
    }
}
