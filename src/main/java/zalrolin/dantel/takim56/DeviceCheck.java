package zalrolin.dantel.takim56;

import android.os.Build;

public final class DeviceCheck {

    /** Amazon devices do not let apps set the wallpaper. */
    public static boolean isWallpaperUnsupported() {
        return "amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
