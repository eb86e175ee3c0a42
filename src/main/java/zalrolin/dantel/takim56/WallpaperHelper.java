package zalrolin.dantel.takim56;

import android.app.Activity;
import android.content.Intent;

/** No device-specific wallpaper picker is known here, so the "set as" chooser is the route. */
public final class WallpaperHelper {

    public static boolean prefersChooser() {
        return false;
    }

    public static boolean hasFallback() {
        return false;
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), null));
    }
}
