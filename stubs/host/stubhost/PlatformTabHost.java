package stubhost;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setup for every run of the app under Robolectric (robolectric.properties): lets TabHost run
 * the platform's own code. Robolectric's default TabHost shadow looks the tab widget up in the
 * activity's window, which the old home screen's and the book home's hosts are not in yet when they
 * build their tabs; a device looks it up in the host.
 */
@Implements(TabHost.class)
public class PlatformTabHost extends ShadowViewGroup {
}
