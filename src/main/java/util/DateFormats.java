/*
 * Holds the shared SimpleDateFormat instances. DISPLAY_FORMAT has no locale argument, so its month
 * names follow the device's default locale. FORMAT and GMT_FORMAT share one pattern, but FORMAT
 * reads and writes in the device's zone and GMT_FORMAT in GMT.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formats shared by the feed parsing, the article links and the display of posts.
 */
public final class DateFormats {

    /**
     * Dates shown to the reader, e.g. "01 Apr 2014".
     */
    public static final SimpleDateFormat DISPLAY_FORMAT = new SimpleDateFormat("dd MMM yyyy");

    /**
     * Local date and time, as written in the sync log.
     */
    public static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * The feed's date_gmt and date_modified_gmt values, read in GMT.
     */
    public static final SimpleDateFormat GMT_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * The dated folder of an article link, e.g. "2014/04/01".
     */
    public static final SimpleDateFormat PATH_FORMAT = new SimpleDateFormat("yyyy/MM/dd", Locale.US);

    static {
        // The zone can only be set after construction, so the static block runs it once when the
        // class loads, before any caller can use GMT_FORMAT.
        GMT_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    private DateFormats() {
    }
}
