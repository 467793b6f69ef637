package com.miralix.android.common.util;

/**
 * The name some book and main screens use for CommonUtils (joinPath, daysUntil, ...).
 */
public class UrlBuilder extends CommonUtils {
}
