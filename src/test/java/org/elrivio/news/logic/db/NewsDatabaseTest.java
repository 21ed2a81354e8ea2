/*
 * Exercises the app's Room storage end to end: posts written through NewsCategoryDao are read back
 * through NewsListViewModel. It also covers bookmark and table changes that re-emit, older files
 * migrating, categories reloading, and missing rows. Each test starts from a deleted file, and
 * setUp saves categories 3 and 7, which post() and assertSame rely on. DAO calls go through
 * TestSupport.offMain, and stream values are awaited with last(), which idles the main looper.
 */
package org.elrivio.news.logic.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.room.rxjava3.EmptyResultSetException;

import org.elrivio.news.SettingsActivity;
import org.elrivio.news.TestSupport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import app.model.Category;
import app.model.Post;
import app.news.dao.NewsCategoryDao;
import common.NewsListViewModel;
import data.NewsRepository;
import io.reactivex.rxjava3.observers.TestObserver;
import io.reactivex.rxjava3.subscribers.TestSubscriber;
import items.NewsItemList;
import query.NewsQuery;

/**
 * NATIVE mode draws Bitmap pixels with the native graphics library, so the image round trip in
 * assertSame compares real pixel data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsDatabaseTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.reset(app);
        // assertSame expects every read post's categories to equal this whole saved set, which
        // post() matches by naming both in superCategories "3,7".
        NewsRepository.saveCategories(Arrays.asList(new Category("3", "Mobile"), new Category("7", "Web")), app);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset(app);
    }
    private NewsCategoryDao dao() {
        return LocalDatabase.getInstance(app).getNewsCategoryDao();
    }
    private static void insert(NewsCategoryDao dao, Post... posts) throws Exception {
        TestSupport.offMain(() -> { dao.insert(posts); return true; });
    }

    /**
     * Waits for count emissions and returns the count-th, counting from 1. For example, last(ts,
     * 2) is the first emission after a change.
     */
    private static NewsItemList last(TestSubscriber<NewsItemList> ts, int count) throws InterruptedException {
        TestSupport.idleUntil(() -> ts.values().size() >= count);
        return ts.values().get(count - 1);
    }

    /**
     * Sets every field, so assertSame checks each column's round trip. The modified date is date +
     * 5000 ms. The 2x2 image is red at (0,0) and blue at (1,1), so a lost or moved pixel fails
     * sameAs.
     */
    private static Post post(long newsId, String title, long date, boolean saved) {
        Post p = new Post();
        p.setId(newsId);
        p.setTitle(title);
        p.setExcerpt("Excerpt " + title);
        p.setLink("http://127.0.0.1/" + newsId + ".html");
        p.setFeaturedImageUrl("http://127.0.0.1/" + newsId + ".png");
        p.setCaption("<p>Article " + title + "</p>");
        p.setDate(new Date(date));
        p.setModifiedDate(new Date(date + 5000));
        p.setSuperCategories("3,7");
        p.setFlagged(true);
        p.setSaved(saved);
        Bitmap image = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        image.setPixel(0, 0, Color.RED);
        image.setPixel(1, 1, Color.BLUE);
        p.setImage(image);
        return p;
    }

    /**
     * Compares column by column because Post equality, as the bookmark test shows, holds for any
     * posts with the same local id. Categories are compared with the repository's saved list,
     * since post() never sets them.
     */
    private static void assertSame(Post expected, Post actual) {
        assertEquals(expected.getId(), actual.getId());
        assertEquals(expected.getTitle(), actual.getTitle());
        assertEquals(expected.getExcerpt(), actual.getExcerpt());
        assertEquals(expected.getLink(), actual.getLink());
        assertEquals(expected.getFeaturedImageUrl(), actual.getFeaturedImageUrl());
        assertEquals(expected.getCaption(), actual.getCaption());
        assertEquals(expected.getDate(), actual.getDate());
        assertEquals(expected.getModifiedDate(), actual.getModifiedDate());
        assertEquals(expected.getSuperCategories(), actual.getSuperCategories());
        assertEquals(new HashSet<>(NewsRepository.getCategories()), actual.getCategories());
        assertEquals(expected.isFlagged(), actual.isFlagged());
        assertEquals(expected.isSaved(), actual.isSaved());
        assertTrue(expected.getImage().sameAs(actual.getImage()));
    }

    @Test
    public void insertedPostComesBackIntactThroughEachViewModelCall() throws Exception {
        // Saved is true so bookmarkedNews holds the post too, and all four reads below see it.
        Post stored = post(42, "Room", 1_700_000_000_000L, true);
        insert(dao(), stored);
        NewsListViewModel vm = new NewsListViewModel(app);
        NewsQuery query = new NewsQuery("SELECT * FROM newsitem WHERE NEWS_ID = ?", new String[]{"42"});

        Post fromNews = last(vm.getNews(query).test(), 1).get(0);
        assertSame(stored, fromNews);
        assertSame(stored, last(vm.getCategoryNews(query).test(), 1).get(0));
        assertSame(stored, last(vm.bookmarkedNews.test(), 1).get(0));
        // getPost takes the local row id, which post() never sets on stored, so it comes from the
        // read-back post.
        TestObserver<Post> byId = vm.getPost(fromNews.getLocalId()).test();
        TestSupport.idleUntil(() -> byId.values().size() == 1);
        assertSame(stored, byId.values().get(0));
    }

    @Test
    public void bookmarkToggledWithUpdatePostEntersAndLeavesBookmarks() throws Exception {
        insert(dao(), post(1, "One", 1000, false));
        NewsListViewModel vm = new NewsListViewModel(app);
        TestSubscriber<NewsItemList> bookmarks = vm.bookmarkedNews.test();
        assertEquals(0, last(bookmarks, 1).size());

        // Read back through the DAO, so p carries its local id, which a post built by post()
        // lacks.
        Post p = TestSupport.offMain(() -> dao().getByNewsId(1));
        p.setSaved(true);
        vm.updatePost(p).test();
        assertEquals(p, last(bookmarks, 2).get(0));
        Post sameRow = new Post();
        sameRow.setLocalId(p.getLocalId());
        // A post holding only p's local id is found in a set of the bookmarked post, so equals and
        // hashCode must agree on local id alone.
        assertTrue(new HashSet<>(Arrays.asList(last(bookmarks, 2).get(0))).contains(sameRow));

        p.setSaved(false);
        vm.updatePost(p).test();
        assertEquals(0, last(bookmarks, 3).size());
    }

    @Test
    public void tableChangeMakesGetNewsEmitAgain() throws Exception {
        NewsListViewModel vm = new NewsListViewModel(app);
        TestSubscriber<NewsItemList> news = vm.getNews(new NewsQuery("SELECT * FROM newsitem ORDER BY DATE DESC")).test();
        assertEquals(0, last(news, 1).size());

        // Both are inserted in one call. Under ORDER BY DATE DESC the date 2000 sorts first, so
        // the head of the second emission is "Newer".
        insert(dao(), post(1, "Older", 1000, false), post(2, "Newer", 2000, false));
        NewsItemList list = last(news, 2);
        assertEquals(2, list.size());
        assertEquals("Newer", list.get(0).getTitle());
    }

    @Test
    public void olderVersionFilesMigrateToTheCurrentSchema() throws Exception {
        // The columns each schema version added, from version 5 on.
        List<String> columns = new ArrayList<>(Arrays.asList("`_id` INTEGER PRIMARY KEY AUTOINCREMENT",
                "`NEWS_ID` INTEGER", "`TITLE` TEXT", "`SUMMARY` TEXT", "`URL` TEXT", "`IMAGE_URL` TEXT",
                "`DATE` INTEGER", "`CATEGORIES` TEXT", "`READ` INTEGER"));
        // Version 6 adds IMAGE, 7 adds CONTENT and 8 adds DATE_MODIFIED. For version v above 5 the
        // entry at v - 6 is appended, so each pass keeps the columns of earlier ones.
        List<String> added = Arrays.asList("`IMAGE` BLOB", "`CONTENT` TEXT", "`DATE_MODIFIED` INTEGER");
        for (int version = 5; version <= 8; version++) {
            TestSupport.reset(app);
            if (version > 5) columns.add(added.get(version - 6));
            app.getDatabasePath("technologyorg.db").getParentFile().mkdirs();
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("technologyorg.db"), null);
            old.execSQL("CREATE TABLE `newsitem` (" + String.join(", ", columns) + ")");
            old.execSQL("CREATE TABLE `newscategory` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `CATEGORY_ID` TEXT, `NAME` TEXT)");
            old.execSQL("INSERT INTO newsitem (NEWS_ID, TITLE, DATE) VALUES (?, ?, ?)", new Object[]{version, "v" + version, 1000});
            // Room reads this user_version on open to choose the migrations to run up to the
            // current schema.
            old.setVersion(version);
            old.close();

            final long newsId = version;
            Post kept = TestSupport.offMain(() -> dao().getByNewsId(newsId));
            assertEquals("v" + version, kept.getTitle());
            // Before version 8 there was no modified date, so the test requires the migrated value
            // to equal DATE. The version 8 row leaves DATE_MODIFIED empty, so it is not checked.
            if (version < 8) assertEquals(kept.getDate(), kept.getModifiedDate());
        }
    }

    @Test
    public void savedCategoriesSurviveANewRepositoryLoad() throws Exception {
        Field field = NewsRepository.class.getDeclaredField("categories");
        field.setAccessible(true);
        // Empties the loaded categories, so initialize must bring them back from what setUp saved
        // rather than from memory.
        field.set(null, new ArrayList<Category>());
        SettingsActivity.setPreferenceEnabled("7", true, app);

        NewsRepository.initialize(app);
        // Category equality must ignore the name: the loaded 7 named "Web" still equals
        // Category("7", "").
        assertEquals(Arrays.asList(new Category("3", ""), new Category("7", "")), NewsRepository.getCategories());
        assertEquals("Web", NewsRepository.getCategory("7").getName());
        assertEquals(Arrays.asList(new Category("7", "")), NewsRepository.getSelectedCategories(app));
    }

    @Test
    public void missingRowsGiveEmptyResultErrorAndNull() throws Exception {
        Throwable[] error = new Throwable[1];
        // A missing row ends getPost's stream with an error rather than an empty success; the
        // error callback keeps it for the check.
        new NewsListViewModel(app).getPost(999).subscribe(p -> { }, e -> error[0] = e);
        TestSupport.idleUntil(() -> error[0] != null);
        assertTrue(error[0] instanceof EmptyResultSetException);
        assertNull(TestSupport.offMain(() -> dao().getByNewsId(999)));
    }
}
