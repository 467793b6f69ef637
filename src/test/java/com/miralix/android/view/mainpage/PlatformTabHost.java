package com.miralix.android.view.mainpage;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run the platform's own code: Robolectric's default TabHost shadow looks the tab
 * widget up in the activity's window, which the old home screen's host is not in yet when it
 * builds its tabs.
 */
@Implements(TabHost.class)
public class PlatformTabHost extends ShadowViewGroup {
}
