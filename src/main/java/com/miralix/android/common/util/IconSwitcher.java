/*
 * Switches the launcher icon by enabling one component named in launcherAliases and disabling the
 * others through PackageManager. applyIcon reads the chosen index from the "icon_show_type"
 * preference and calls switchIcon when that value is set. It then creates an IconShowTask. Passing
 * enabled as false makes it do nothing.
 */
package com.miralix.android.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.miralix.android.request.IconShowTask;

public class IconSwitcher {

	/**
	 * An array position is the index stored in "icon_show_type". switchIcon indexes the array
	 * directly, so stored values must be 0 to 3.
	 */
	public static final String[] launcherAliases = {
			"com.miralix.android.icon_launcher", // 默认0
			"com.miralix.android.icon_christmas", // 圣诞1
			"com.miralix.android.icon_newyear", // 新年2
			"com.miralix.android.icon_springfestival" };// 春节3

	/**
	 * 切换主题图标
	 * 
	 * @param ctx
	 *            上下文对象
	 * @param enabled
	 *            为false时不做任何操作
	 */
	public static void applyIcon(Context ctx, boolean enabled) {
		if (enabled) {

			String type = PreferenceUtil.getString("icon_show_type",
					"");

			if (!TextUtils.isEmpty(type)) {
				switchIcon(ctx, Integer.parseInt(type));
			}

			// Constructed whether or not a type was stored.
			new IconShowTask();
		}

	}

	public static void applyIconFromSettings(Context ctx) {
		// Passes false, so this call has no effect.
		applyIcon(ctx, false);
	}

	private static boolean isIconEnabled(Context ctx, String alias) {

		if (ctx == null) {
			return false;
		}

		if (TextUtils.isEmpty(alias)) {
			return false;
		}

		PackageManager pm = ctx.getPackageManager();

		final ComponentName iconName = new ComponentName(ctx, alias);

		int state = pm.getComponentEnabledSetting(iconName);

		// Only an explicit enabled state counts. A component whose setting was never changed
		// reports the default state and gives false.
		return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;

	}

	// 修改桌面图标
	private static void switchIcon(Context ctx, int index) {
		String alias = launcherAliases[index];

		// When the target is already enabled, nothing is written.
		if (isIconEnabled(ctx, alias)) {
			return;
		}

		try {
			PackageManager pm = ctx.getPackageManager();

			// Disable other switcher
			for (String s : launcherAliases) {
				if (!s.equals(alias)) {
					// DONT_KILL_APP keeps the process alive while the other aliases are disabled.
					// The chosen alias is enabled last, with flags 0.
					pm.setComponentEnabledSetting(new ComponentName(ctx, s),
							PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
							PackageManager.DONT_KILL_APP);
				}
			}

			// Enable current switcher
			pm.setComponentEnabledSetting(new ComponentName(ctx, alias),
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
