package zalrolin.dantel.takim56;

import android.content.Context;

public final class AppSettings {

    /** The theme resource id that the manifest gives the application. */
    public static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
