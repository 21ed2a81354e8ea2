/*
 * Holds the day pattern and day length used to step through the feed's daily post indexes.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Day arithmetic for the feed's daily post indexes.
 */
public final class DateUtils {

    /**
     * The day in a post index name, e.g. "20140401" in posts_index_20140401.json.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.US);

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    public static final long MILLIS_PER_DAY = 24L * 60L * 60L * 1000L;

    private DateUtils() {
    }
}
