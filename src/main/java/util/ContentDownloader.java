/*
 * Fetches an article page over HTTP and returns its text. One connection is opened per call with
 * fixed timeouts, and any status other than 200 is logged. The body is read in full into memory
 * and decoded with the charset named in the Content-Type header. The finally step always
 * disconnects the connection, on every return path.
 */
package util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the HTML page of an article.
 */
public final class ContentDownloader {

    private static final String TAG = ContentDownloader.class.getSimpleName();

    /**
     * Returns the body of the page at link, decoded with the charset its Content-Type names
     * (UTF-8 when it names none), or null when the status is not 200 or the download fails.
     */
    public static String download(String link) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(link).openConnection();
            // Connect timeout is 7000 ms; a timeout raises an IOException, which the catch below
            // turns into null.
            conn.setConnectTimeout(7000); // 7 seconds
            conn.setReadTimeout(20000); // 20 seconds
            // Reading the response code sends the request; a 404 or a redirect status both give
            // null here.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.log(TAG, "Status code: " + conn.getResponseCode());
                return null;
            }
            String type = conn.getContentType();
            // The header is lowercased only to find "charset=", so matching ignores case while the
            // value is cut from the original text.
            int at = type == null ? -1 : type.toLowerCase().indexOf("charset=");
            // For "text/html; charset=UTF-8", at points at "charset=", and at + 8 skips its eight
            // characters, leaving "UTF-8".
            String charset = at < 0 ? "UTF-8" : type.substring(at + 8).trim();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // try-with-resources closes the stream even when a read throws.
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            // An unknown charset name raises UnsupportedEncodingException, an IOException, so it
            // also ends in the catch and returns null.
            return body.toString(charset);
        } catch (IOException ex) {
            Logger.logError(TAG, "Download failed", ex);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private ContentDownloader() {
    }
}
