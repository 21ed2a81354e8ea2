/*
 * Decides between dark and light page colours from two sources, the user's dark theme setting and
 * the system's night UI mode.
 */
package theme;

import android.content.Context;
import android.content.res.Configuration;

import org.elrivio.news.SettingsActivity;

/**
 * Tells whether pages are shown in dark colours: the dark theme setting or the system's night mode.
 */
public class ThemeChecker {

    public static boolean isDarkTheme(Context context) {
        // Either source alone is enough: with the setting off, night mode still gives true.
        return SettingsActivity.isDarkThemeEnabled(context) || isNightModeOn(context);
    }

    /**
     * Whether the context's configuration is in night UI mode.
     */
    public static boolean isNightModeOn(Context context) {
        // uiMode packs several fields; masking with UI_MODE_NIGHT_MASK keeps only the night bits
        // before comparing with UI_MODE_NIGHT_YES.
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
