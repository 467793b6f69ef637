package stubhost;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** The platform's own TabSpec, used with {@link PlatformTabHost}. */
@Implements(TabHost.TabSpec.class)
public class PlatformTabSpec {
}
