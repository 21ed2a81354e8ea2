/*
 * Builds a short plain-text excerpt of an article by downloading the page with ContentDownloader
 * and extracting its body text with Jsoup.
 */
package util;

import org.jsoup.Jsoup;

/**
 * Turns articles into plain text.
 */
public final class HtmlUtils {

    private static final int EXCERPT_LENGTH = 200;

    /**
     * Downloads the article at link and returns the text of its body, cut at a word boundary
     * after at most EXCERPT_LENGTH characters and marked with an ellipsis when cut. Returns null
     * when the download fails.
     */
    public static String toExcerpt(String link) {
        String html = ContentDownloader.download(link);
        if (html == null) {
            return null;
        }
        // Jsoup's text() gives the visible body text with the markup removed.
        String text = Jsoup.parse(html).body().text();
        if (text.length() <= EXCERPT_LENGTH) {
            return text;
        }
        // lastIndexOf searches back from index 200. For a 250-character text with a space at 196,
        // the excerpt is the first 196 characters plus the ellipsis.
        int end = text.lastIndexOf(' ', EXCERPT_LENGTH);
        // end is -1 when there is no space, and 0 when the only space is the first character. Both
        // fall back to a hard cut at 200.
        return text.substring(0, end > 0 ? end : EXCERPT_LENGTH) + "\u2026";
    }

    private HtmlUtils() {
    }
}
