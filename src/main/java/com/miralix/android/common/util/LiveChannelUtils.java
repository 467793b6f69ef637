package com.miralix.android.common.util;

/**
 * The name some main screens use for CmmbConfig (getVipPayUrl, isShortcutWifi, ...).
 */
public class LiveChannelUtils extends CmmbConfig {
}
