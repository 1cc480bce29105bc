/*
 * Host configuration for Robolectric, not app code. Robolectric's own TabHost shadow never puts the
 * tab indicators into the TabWidget, and its null system context breaks LocalActivityManager's
 * sandbox check; these shadows let Android's own code run instead, as it does on a device.
 */
package com.eltefen.collocations.sgm;

import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

public class HostShadows {
    /** Empty: Android's TabHost runs unshadowed. */
    @Implements(TabHost.class)
    public static class TabHostShadow extends ShadowViewGroup {}

    /** Empty: Android's TabHost.TabSpec runs unshadowed. */
    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {}

    /** No intent of this app is an SDK sandbox activity. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class SandboxAuthorityShadow {
        /**
         * Stands in for the real static check, which needs a system context that is null under
         * Robolectric. Both parameters are ignored.
         */
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // Every intent, including a null one, is reported as not a sandbox activity, so
            // activities start through the normal path.
            return false;
        }
    }
}
