/*
 * Runs SyncAdapter end to end against a FeedServer that serves files from a temporary folder.
 * setUp writes the categories file, starts the server and stores its base URL under
 * feed_base_url_key. Each test then writes post files, makes a SyncScheduler request and lets
 * TestSupport run the requested sync. The assertions read posts through the DAO and the sync dates
 * SettingsActivity keeps, compared as yyyyMMdd days. Fixture posts use small ids, and generated
 * ones start at 1000.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.model.Category;
import app.model.Post;
import app.news.dao.NewsCategoryDao;
import data.NewsContract;
import data.NewsRepository;
import feedserver.FeedServer;
import org.elrivio.news.R;
import org.elrivio.news.SettingsActivity;
import org.elrivio.news.TestSupport;
import org.elrivio.news.logic.db.LocalDatabase;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import util.DateUtils;

/**
 * SyncAdapter against the stand-in feed server, each sync run with the extras that a
 * SyncScheduler request puts. Post dates are days before today at 12:00 GMT.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncAdapterTest {
    private static final Category TECH = new Category("1", "Tech");
    private static final Category SCIENCE = new Category("2", "Science");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private File data;
    private FeedServer server;
    /**
     * Generated ids start at 1000, so posts() never clashes with ids 1 to 9 from post(), insert()
     * and the bad file.
     */
    private long nextId = 1000;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.reset(app);
        data = tmp.newFolder();
        // Each line is an id and a name, matching TECH and SCIENCE above.
        write("categories.txt", "1 Tech\n2 Science\n");
        server = new FeedServer(data);
        server.start();
        // commit writes synchronously, so the first sync already reads this server's URL.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.feed_base_url_key), server.baseUrl()).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        TestSupport.reset(app);
    }

    @Test
    public void refreshStoresNewPostsAndUpdatesOnlyNewerOnes() throws Exception {
        // Post a is dated today, b one day back and c three days back, each at 12:00 GMT.
        post("a", 1, "1", 0, "A", "-0d 12:00:00");
        post("b", 2, "2", 1, "B", "-1d 12:00:00");
        post("c", 3, "1", 3, "C", "-3d 12:00:00");
        SettingsActivity.setSyncTo(app, new Date());

        sync(SyncScheduler::requestRefresh);

        assertEquals(2, NewsRepository.getCategories().size());
        assertEquals("Science", NewsRepository.getCategory("2").getName());
        Post a = stored(1);
        assertEquals("A", a.getTitle());
        // The header gives the excerpt as "-", yet the stored excerpt is the page's body text.
        assertEquals("Body of a", a.getExcerpt());
        assertTrue(a.getLink().startsWith(server.baseUrl() + "articles/"));
        assertNotNull(stored(2));
        // The refresh reaches b one day back but not c three days back.
        assertNull(stored(3));
        assertEquals(day(0), DateUtils.DATE_FORMAT.format(SettingsActivity.getSyncTo(app)));
        // The last app time equals a's date, the newest stored post.
        assertEquals(a.getDate(), SettingsActivity.getLastAppTime(app));
        // The first broadcast is NEWS_UPDATE limited to the app's package, and the first notified
        // URI is the news content URI.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(SyncAdapter.SyncAction.NEWS_UPDATE.name(), broadcast.getAction());
        assertEquals(app.getPackageName(), broadcast.getPackage());
        assertEquals(NewsContract.NewsEntry.CONTENT_URI,
                shadowOf(app.getContentResolver()).getNotifiedUris().get(0).uri);

        a.setSaved(true);
        // a is marked saved locally, so the next sync must keep that flag while updating the post.
        TestSupport.offMain(() -> { dao().update(a).blockingAwait(); return null; });
        // a's modified time moves from 12:00 to 13:00, so A2 replaces A. b keeps 12:00, so B2 is
        // ignored and B stays.
        post("a", 1, "1", 0, "A2", "-0d 13:00:00");
        post("b", 2, "2", 1, "B2", "-1d 12:00:00");
        sync(SyncScheduler::requestRefresh);

        assertEquals("A2", stored(1).getTitle());
        assertTrue(stored(1).isSaved());
        assertEquals("B", stored(2).getTitle());
    }

    @Test
    public void staleCategoryRefreshReloadsUntilAPageOfTheCategory() throws Exception {
        // Post 1 exists before the sync and must be gone after it, because a stale category
        // refresh drops stored posts and reloads.
        insert(1, "Old");
        // Days 0 to 9 hold 2 Science and 1 Tech post each, giving 20 Science posts and 30 in all.
        // Day 10 holds one more Science post.
        for (int d = 0; d <= 9; d++) {
            posts(d, 2, "2");
            posts(d, 1, "1");
        }
        posts(10, 1, "2");

        sync(() -> SyncScheduler.requestCategoryRefresh(SCIENCE));

        assertNull(stored(1));
        // All 30 posts of days 0 to 9 are stored, Tech included, and the day-10 post is not. Both
        // sync-from days point at day 10, and syncTo is today.
        assertEquals(30, storedCount());
        assertEquals(day(10), syncFrom(TECH));
        assertEquals(day(10), syncFrom(SCIENCE));
        assertEquals(day(0), DateUtils.DATE_FORMAT.format(SettingsActivity.getSyncTo(app)));
    }

    @Test
    public void oldItemsWalkBackFromTheOldestSyncDate() throws Exception {
        // Tech is synced from day 2 and Science from day 4, so the older date, day 4, is where the
        // walk starts.
        SettingsActivity.setSyncCategoryFrom(app, TECH, daysAgo(2));
        SettingsActivity.setSyncCategoryFrom(app, SCIENCE, daysAgo(4));
        // The day-3 Tech post is newer than the walk's start, so it is never loaded.
        posts(3, 1, "1");
        for (int d = 4; d <= 8; d++) {
            posts(d, 2, "1");
            posts(d, 2, "2");
        }
        posts(9, 1, "1,2");

        sync(SyncScheduler::requestSync);

        // 20 = 5 days (4 to 8) × 4 posts. The day-9 post is not stored, and both sync-from days
        // move to day 9.
        assertEquals(20, storedCount());
        assertEquals(day(9), syncFrom(TECH));
        assertEquals(day(9), syncFrom(SCIENCE));
    }

    @Test
    public void categoryOldItemsKeepOnlyThatCategory() throws Exception {
        // Tech is synced from day 1 and Science from day 5. Days 1 to 5 hold 4 Tech posts and 1
        // Science post each.
        SettingsActivity.setSyncCategoryFrom(app, TECH, daysAgo(1));
        SettingsActivity.setSyncCategoryFrom(app, SCIENCE, daysAgo(5));
        for (int d = 1; d <= 5; d++) {
            posts(d, 4, "1");
            posts(d, 1, "2");
        }

        sync(() -> SyncScheduler.requestCategorySync(TECH));

        // Only Tech posts are kept, 5 × 4 = 20. Tech moves to day 6, while Science stays at day 5.
        assertEquals(20, storedCount());
        assertEquals(day(6), syncFrom(TECH));
        assertEquals(day(5), syncFrom(SCIENCE));
    }

    @Test
    public void myNewsSyncsOnlyTheSelectedCategories() throws Exception {
        SettingsActivity.setSyncCategoryFrom(app, SCIENCE, daysAgo(1));
        for (int d = 1; d <= 5; d++) {
            posts(d, 4, "2");
            posts(d, 1, "1");
        }

        // No category is chosen for My News yet, so nothing is stored and nothing is broadcast.
        sync(() -> SyncScheduler.requestCategorySync(NewsRepository.getMyNewsCategory()));
        assertEquals(0, storedCount());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        // Preference "2" chooses Science. Then 5 × 4 = 20 Science posts are stored, Tech posts are
        // skipped, and Science moves to day 6.
        SettingsActivity.setPreferenceEnabled("2", true, app);
        sync(() -> SyncScheduler.requestCategorySync(NewsRepository.getMyNewsCategory()));
        assertEquals(20, storedCount());
        assertEquals(day(6), syncFrom(SCIENCE));
    }

    @Test
    public void unreachableOrFailingServerLeavesStoredPostsUntouched() throws Exception {
        NewsRepository.saveCategories(Arrays.asList(TECH, SCIENCE), app);
        insert(1, "Stored");
        post("a", 1, "1", 0, "Fresh", "-0d 13:00:00");
        // With the server stopped the refresh cannot reach it, so post 1 keeps "Stored" rather
        // than "Fresh".
        server.stop();
        sync(SyncScheduler::requestRefresh);
        assertEquals("Stored", stored(1).getTitle());

        // "yesterday" is not in the "-Nd hh:mm:ss" form of the other files. With this file present
        // the refresh stores nothing, not even a, so the count stays 1.
        write("posts/bad.html", "id: 9\ndate_gmt: yesterday\n\n<p>Bad</p>\n");
        restartServer();
        SettingsActivity.setSyncTo(app, new Date());
        sync(SyncScheduler::requestRefresh);
        assertEquals("Stored", stored(1).getTitle());
        assertEquals(1, storedCount());
    }

    @Test
    public void oldItemsWithTheFeedUnreachableKeepTheSyncDates() throws Exception {
        NewsRepository.saveCategories(Arrays.asList(TECH, SCIENCE), app);
        SettingsActivity.setSyncCategoryFrom(app, TECH, daysAgo(2));
        SettingsActivity.setSyncCategoryFrom(app, SCIENCE, daysAgo(2));
        posts(3, 20, "1,2");
        server.stop();
        // While the feed is unreachable, both sync-from days stay at day 2.
        sync(SyncScheduler::requestSync);
        assertEquals(day(2), syncFrom(TECH));
        assertEquals(day(2), syncFrom(SCIENCE));

        restartServer();
        // After the restart the 20 day-3 posts are stored, and Tech's sync-from day moves to day
        // 4.
        sync(SyncScheduler::requestSync);
        assertEquals(20, storedCount());
        assertEquals(day(4), syncFrom(TECH));
    }

    @Test
    public void staleRefreshOfAFeedWithLessThanAPageEndsWhenTheSyncIsCancelled() throws Exception {
        posts(0, 2, "1");
        SyncScheduler.requestRefresh();
        // These are the extras requestRefresh put on the requested sync, so onPerformSync sees
        // what the scheduler asked for.
        Bundle extras = ShadowContentResolver.getStatus(TestSupport.ACCOUNT, TestSupport.AUTHORITY).syncExtras;
        SyncAdapter adapter = new SyncAdapter(app, true);
        // The sync runs on its own thread because, with fewer posts than a page, it does not end
        // by itself. This thread cancels it after two seconds.
        Future<?> sync = Executors.newSingleThreadExecutor().submit(() ->
                adapter.onPerformSync(TestSupport.ACCOUNT, extras, TestSupport.AUTHORITY, null, new SyncResult()));
        Thread.sleep(2000);

        adapter.onSyncCanceled();
        // The ten-second timeout bounds the wait. Returning in time shows the cancel ended the
        // sync, with the 2 posts stored and syncTo set to today.
        sync.get(10, TimeUnit.SECONDS);
        assertEquals(2, storedCount());
        assertEquals(day(0), DateUtils.DATE_FORMAT.format(SettingsActivity.getSyncTo(app)));
    }

    private void restartServer() throws Exception {
        // A stopped server is replaced by a new FeedServer on the same folder. The preference is
        // rewritten because the new server's base URL can differ.
        server = new FeedServer(data);
        server.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.feed_base_url_key), server.baseUrl()).commit();
    }

    /** Makes the request as the app does, then runs the sync as the system would, off main. */
    private void sync(Runnable request) throws Exception {
        request.run();
        TestSupport.runRequestedSync();
    }

    private void post(String name, long id, String cats, int daysAgo, String title, String modified)
            throws Exception {
        // The file has header lines, then a blank line, then the HTML page. date_gmt is always
        // 12:00 on the given day, while date_modified_gmt is passed in.
        write("posts/" + name + ".html", "id: " + id + "\ntitle: " + title + "\nexcerpt: -\n"
                + "featured_image_type: local\nfeatured_image: " + name + ".png\n"
                + "date_gmt: -" + daysAgo + "d 12:00:00\ndate_modified_gmt: " + modified + "\n"
                + "post_super_categories: " + cats + "\npost_categories: x\n\n"
                + "<html><head><title>" + title + "</title></head><body><p>Body of " + name + "</p></body></html>\n");
    }

    /** count posts of the categories on the day daysAgo. */
    private void posts(int daysAgo, int count, String cats) throws Exception {
        for (int i = 0; i < count; i++) {
            long id = nextId++;
            post("p" + id, id, cats, daysAgo, "P" + id, "-" + daysAgo + "d 12:00:00");
        }
    }

    private void write(String path, String text) throws Exception {
        File file = new File(data, path);
        // mkdirs creates the posts folder on the first write.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private void insert(long id, String title) throws Exception {
        Post p = new Post();
        p.setId(id);
        p.setTitle(title);
        p.setExcerpt("Excerpt");
        p.setLink("http://127.0.0.1/" + id);
        // The inserted post is dated three days back in category 1, with equal post and modified
        // dates.
        p.setDate(daysAgo(3));
        p.setModifiedDate(daysAgo(3));
        p.setSuperCategories("1");
        TestSupport.offMain(() -> { dao().insert(p); return null; });
    }

    private NewsCategoryDao dao() {
        return LocalDatabase.getInstance(app).getNewsCategoryDao();
    }

    private Post stored(long id) throws Exception {
        return TestSupport.offMain(() -> dao().getByNewsId(id));
    }

    private int storedCount() throws Exception {
        return TestSupport.offMain(() -> dao().getAll().size());
    }

    private String syncFrom(Category category) {
        return DateUtils.DATE_FORMAT.format(SettingsActivity.getSyncCategoryFrom(app, category));
    }

    private static Date daysAgo(int days) {
        // Local calendar today minus the given days, keeping the current time of day. day()
        // formats this as yyyyMMdd for comparison.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -days);
        return calendar.getTime();
    }

    private static String day(int daysAgo) {
        return DateUtils.DATE_FORMAT.format(daysAgo(daysAgo));
    }
}
