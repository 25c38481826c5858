// Stand-in for the native platform library (libplatform): shadows of its natives (see below).
package naviengine;

import android.content.Context;
import android.location.Location;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native platform library (libplatform): Robolectric shadows of the natives that
 * NaviComponents.startup and the location feed need. Registered in
 * src/test/resources/robolectric.properties for the start and the tests.
 */
public final class PlatformShadows {
    private PlatformShadows() {
    }

    @Implements(className = "jp.co.ralmetro.navi.platform.NaviComponents", isInAndroidSdk = false)
    public static class ShadowNaviComponents {
        /** Reports the stand-in's expiry date; 0 means the date was delivered. */
        @Implementation
        protected int nativeGetExprirationTime(@ClassName("jp.co.ralmetro.navi.platform.ConfigData") Object config, int[] time) {
            time[0] = NaviEngine.expirationDate;
            return 0;
        }

        @Implementation
        protected void nativeNotifyLocationInfo(long time, Location location) {
            NaviEngine.get().onLocation(location);
        }
    }

    /**
     * The engine's configuration comes from files that only the native library can read; the
     * stand-in engine needs none, so there is nothing to load.
     */
    @Implements(className = "jp.co.ralmetro.navi.platform.ConfigData", isInAndroidSdk = false)
    public static class ShadowConfigData {
        @Implementation
        protected int initialize(Context context, String region) {
            return context == null || region == null ? -1 : 0;
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.platform.StorageManager", isInAndroidSdk = false)
    public static class ShadowStorageManager {
        /** The data region: Japan. */
        @Implementation
        protected static int getNativeCntType() {
            return 1;
        }
    }
}
