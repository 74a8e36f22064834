package jlzn.com.android.compass;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Tells which theme the screens follow: "DARKTHEME" in night mode, "LIGHTTHEME" otherwise.
 */
public class GnThemeUtils {
    public static String getThemeType(Context context) {
        int night = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES ? "DARKTHEME" : "LIGHTTHEME";
    }
}
