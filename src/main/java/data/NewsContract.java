/*
 * Names the content Uri for stored posts under a single authority string.
 */
package data;

import android.net.Uri;

/**
 * The content Uri of the stored posts. SyncAdapter notifies it after each sync and the news
 * lists observe it, so both names stand for the same Uri.
 */
public final class NewsContract {

    private static final String CONTENT_AUTHORITY = "com.example.android.basicsyncadapter";

    public static final class NewsEntry {
        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/posts");
    }

    public static final class Posts {
        /**
         * Points at the same Uri object, so a notification on either name reaches observers of the
         * other.
         */
        public static final Uri CONTENT_URI = NewsEntry.CONTENT_URI;
    }

    private NewsContract() {
    }
}
