/*
 * Gives the activity's current window width as one of three size classes.
 */
package display;

import android.app.Activity;

/**
 * Sorts the activity's window into a width class by its width in dp: below 600 compact, below
 * 840 medium, else expanded.
 */
public class WindowSizeClass {

    public enum WindowSize {
        COMPACT,
        MEDIUM,
        EXPANDED
    }

    public static WindowSize getWindowSize(Activity activity) {
        int widthDp = activity.getResources().getConfiguration().screenWidthDp;
        // Each bound belongs to the larger class: 599 dp is COMPACT, 600 dp is MEDIUM, and 840 dp
        // is EXPANDED.
        if (widthDp < 600) {
            return WindowSize.COMPACT;
        } else if (widthDp < 840) {
            return WindowSize.MEDIUM;
        }
        return WindowSize.EXPANDED;
    }
}
