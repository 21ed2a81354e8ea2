// Stand-in for the news feed server (https://feeds.example/SECRET_DIR/), which cannot be had:
// serves the feed's config, its daily post indexes and the articles from a local data folder.
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small feed server on 127.0.0.1 that answers what SyncAdapter, Post and ContentDownloader ask
 * for, built on each request from the files of its data folder:
 * <ul>
 * <li>{@code categories.txt}: one category a line, its id, a space and its name;</li>
 * <li>{@code posts/<content_filename>}: one file a post: header lines {@code key: value} (id,
 * title, excerpt, featured_image_type, featured_image, date_gmt, optional date_modified_gmt,
 * post_super_categories, post_categories), a blank line, then the article's HTML. The dates are
 * written relative to today, as {@code -Nd HH:mm:ss}: N days before the current GMT day, at
 * that GMT time of day.</li>
 * </ul>
 * It serves {@code <base>posts_config.json} (categories, home_url = base, secret_dir, media_path),
 * {@code <base>posts_index_yyyyMMdd.json} (the posts of that day, a 404 for a day without posts)
 * and each article at {@code <base>articles/yyyy/MM/dd/<content_filename>}. Days and article
 * folders are read in this machine's time zone, as the app does. A data folder that cannot be
 * read answers 500.
 *
 * <p>{@code stubs/feedserver/data} is a sample: two categories and twenty posts over the last
 * twelve days, a full page of the app's page size, as a first sync walks back until it has one.
 *
 * <p>Run alone: {@code java -cp <classes> feedserver.FeedServer <data dir> [port]}, then set the
 * app's feed base URL preference (feed_base_url) to the base it prints.
 */
public class FeedServer {

    private static final String SECRET_DIR = "articles/";

    private static final Pattern RELATIVE_DATE = Pattern.compile("-?(\\d+)d (\\d\\d):(\\d\\d):(\\d\\d)");

    private final File dataDir;
    private final int port;
    private HttpServer server;

    public FeedServer(File dataDir) {
        this(dataDir, 0);
    }

    FeedServer(File dataDir, int port) {
        this.dataDir = dataDir;
        this.port = port;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The feed's base URL, e.g. http://127.0.0.1:PORT/.
     */
    public String baseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        int status = 404;
        String type = "text/plain; charset=UTF-8";
        String body = "Not found";
        try {
            String answer = null;
            if (path.equals("posts_config.json")) {
                answer = config();
            } else if (path.matches("posts_index_\\d{8}\\.json")) {
                answer = index(path.substring(12, 20));
            } else if (path.startsWith(SECRET_DIR)) {
                answer = article(path.substring(SECRET_DIR.length()));
                type = "text/html; charset=UTF-8";
            }
            if (answer != null) {
                status = 200;
                body = answer;
                if (!type.startsWith("text/html")) {
                    type = "application/json";
                }
            }
        } catch (IOException | RuntimeException ex) {
            status = 500;
            body = "Bad data: " + ex;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String config() throws IOException {
        StringBuilder categories = new StringBuilder();
        for (String line : Files.readAllLines(new File(dataDir, "categories.txt").toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] idName = line.trim().split(" ", 2);
            categories.append(categories.length() == 0 ? "" : ",")
                    .append("{\"id\":").append(quote(idName[0]))
                    .append(",\"name\":").append(quote(idName[1])).append("}");
        }
        return "{\"categories\":[" + categories + "],\"home_url\":" + quote(baseUrl())
                + ",\"secret_dir\":" + quote(SECRET_DIR) + ",\"media_path\":" + quote(baseUrl() + "media/") + "}";
    }

    /**
     * The index of the day (yyyyMMdd), or null when no post falls on it.
     */
    private String index(String day) throws IOException {
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        StringBuilder posts = new StringBuilder();
        for (File file : postFiles()) {
            Map<String, String> post = header(file);
            if (!dayFormat.format(date(post.get("date_gmt")).getTime()).equals(day)) {
                continue;
            }
            StringBuilder json = new StringBuilder("{\"id\":").append(Long.parseLong(post.get("id")));
            for (Map.Entry<String, String> field : post.entrySet()) {
                String value = field.getValue();
                if (field.getKey().equals("id")) {
                    continue;
                } else if (field.getKey().startsWith("date_")) {
                    value = gmt(date(value));
                }
                json.append(",").append(quote(field.getKey())).append(":").append(quote(value));
            }
            json.append(",\"content_filename\":").append(quote(file.getName())).append("}");
            posts.append(posts.length() == 0 ? "" : ",").append(json);
        }
        return posts.length() == 0 ? null : "{\"posts\":[" + posts + "]}";
    }

    /**
     * The HTML of the article at yyyy/MM/dd/content_filename, or null when there is none.
     */
    private String article(String datedName) throws IOException {
        int slash = datedName.lastIndexOf('/');
        File file = new File(new File(dataDir, "posts"), datedName.substring(slash + 1));
        if (slash < 0 || !file.isFile()) {
            return null;
        }
        String folder = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(date(header(file).get("date_gmt")).getTime());
        if (!folder.equals(datedName.substring(0, slash))) {
            return null;
        }
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        return String.join("\n", lines.subList(lines.indexOf("") + 1, lines.size()));
    }

    private List<File> postFiles() throws IOException {
        File[] files = new File(dataDir, "posts").listFiles(File::isFile);
        if (files == null) {
            throw new IOException("No posts folder in " + dataDir);
        }
        Arrays.sort(files);
        return Arrays.asList(files);
    }

    /**
     * The header fields of a post file, in their order.
     */
    private static Map<String, String> header(File file) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty()) {
                break;
            }
            int colon = line.indexOf(':');
            fields.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
        return fields;
    }

    /**
     * Reads a relative date, -Nd HH:mm:ss: N days before the current GMT day, at that GMT time.
     */
    private static Calendar date(String relative) {
        Matcher m = RELATIVE_DATE.matcher(relative);
        if (!m.matches()) {
            throw new IllegalArgumentException("Not a relative date: " + relative);
        }
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US);
        calendar.add(Calendar.DATE, -Integer.parseInt(m.group(1)));
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(2)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(m.group(3)));
        calendar.set(Calendar.SECOND, Integer.parseInt(m.group(4)));
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static String gmt(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(calendar.getTime());
    }

    /**
     * A JSON string; everything outside printable ASCII is escaped, so any charset reads it.
     */
    private static String quote(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        FeedServer server = new FeedServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        server.start();
        System.out.println("Feed stand-in serving " + args[0] + " at " + server.baseUrl());
    }
}
