/*
 * Drives MainActivity and the NewsListActivity screens it starts, under Robolectric. Posts are
 * either written straight into LocalDatabase or synced from a FeedServer. Each test seeds two
 * categories, builds posts with post(), stores them through TestSupport.offMain and starts the
 * activity. shownList then waits until the adapter's count and the count of laid-out rows both
 * match the expected number, and the titles are compared. Robolectric only records the activities
 * an activity starts, so each follow-on screen is built by hand from the shadow's next started
 * intent. tearDown hands the app to TestSupport.reset after every test.
 */
package org.elrivio.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.model.Category;
import app.model.Post;
import data.NewsRepository;
import feedserver.FeedServer;
import org.elrivio.news.logic.db.LocalDatabase;
import resources.StyleIds;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowContentResolver;

/** The start and the news lists it leads to, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Saves categories 1 Science and 2 Gadgets; the category test relies on submenu item 1
        // carrying id "2" and the title Gadgets.
        NewsRepository.saveCategories(Arrays.asList(new Category("1", "Science"), new Category("2", "Gadgets")), app);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset(app);
    }

    /**
     * Builds an unread, unsaved post dated hoursAgo hours back, at 3_600_000 ms per hour, so each
     * test controls the newest-first order. The modified date equals the date, and categories is a
     * comma string such as "1" or "1,2".
     */
    private static Post post(long id, String title, String excerpt, String categories, int hoursAgo) {
        final Post post = new Post();
        post.setId(id);
        post.setTitle(title);
        post.setExcerpt(excerpt);
        post.setSuperCategories(categories);
        post.setLink("http://127.0.0.1:9/" + id);
        post.setDate(new Date(System.currentTimeMillis() - hoursAgo * 3_600_000L));
        post.setModifiedDate(post.getDate());
        post.setFlagged(false);
        post.setSaved(false);
        return post;
    }

    /**
     * DAO calls go through TestSupport.offMain rather than running on the test's main thread. The
     * lambda returns null because offMain takes a value-returning callable.
     */
    private void store(Post... posts) throws Exception {
        TestSupport.offMain(() -> {
            LocalDatabase.getInstance(app).getNewsCategoryDao().insert(posts);
            return null;
        });
    }

    private Post stored(long id) throws Exception {
        return TestSupport.offMain(() -> LocalDatabase.getInstance(app).getNewsCategoryDao().getByNewsId(id));
    }

    /**
     * Reads only the rows already laid out as child views, not the adapter's items, so callers
     * must wait for layout first. Every row must have a text_title TextView, or the cast or the
     * getText call fails.
     */
    private static List<String> titles(RecyclerView list) {
        final List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.text_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Waits until the adapter holds exactly count items and exactly count rows are attached, then
     * looks the list up again. With count 0 it waits for an empty adapter, which the empty-text
     * check depends on.
     */
    private static RecyclerView shownList(android.app.Activity activity, int count) throws InterruptedException {
        TestSupport.idleUntil(() -> {
            final RecyclerView list = activity.findViewById(R.id.list);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count;
        });
        return activity.findViewById(R.id.list);
    }

    /**
     * setup runs create through resume and makes the activity visible; the extra idle runs tasks
     * posted during setup.
     */
    private MainActivity start() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Menu menu(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void appThemeKeepsItsIdAndInflatesTheMaterialLayouts() {
        // Both checks guard the theme resource. StyleIds.THEME_STYLE must equal AppTheme, and
        // inflating activity_news under that theme must yield a material FloatingActionButton for
        // fab_goto_top.
        assertEquals(StyleIds.THEME_STYLE, R.style.AppTheme);
        final View root = LayoutInflater.from(new ContextThemeWrapper(app, StyleIds.THEME_STYLE))
                .inflate(R.layout.activity_news, null);
        assertTrue(root.findViewById(R.id.fab_goto_top) instanceof FloatingActionButton);
    }

    @Test
    public void latestListShowsSyncedPostsNewestFirst() throws Exception {
        final FeedServer server = new FeedServer(new File("stubs/feedserver/data"));
        server.start();
        try {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString(app.getString(R.string.feed_base_url_key), server.baseUrl()).commit();
            // After start() exactly one sync request must be recorded for the test account and
            // authority.
            final MainActivity activity = start();
            // MainActivity set up the account and the list asked for a refresh: run it as the system would.
            assertEquals(1, ShadowContentResolver.getStatus(TestSupport.ACCOUNT, TestSupport.AUTHORITY).syncRequests);
            TestSupport.runRequestedSync();
            final RecyclerView list = activity.findViewById(R.id.list);
            // The test expects the data in stubs/feedserver/data to yield 20 items once the sync
            // has stored them.
            TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 20);
            final List<Post> stored = TestSupport.offMain(() -> LocalDatabase.getInstance(app).getNewsCategoryDao().getAll());
            TestSupport.idleUntil(() -> list.getChildCount() > 1);
            // Rows are compared with the DAO's getAll order. The date check shows that this order,
            // and so the list, is newest first.
            assertEquals(stored.get(0).getTitle(), titles(list).get(0));
            assertEquals(stored.get(1).getTitle(), titles(list).get(1));
            assertTrue(stored.get(0).getDate().after(stored.get(1).getDate()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void latestListHidesReadPostsWhenShowReadIsOffAndShowsEmptyText() throws Exception {
        final Post read = post(2, "Read one", "", "1", 1);
        read.setFlagged(true);
        // Posts dated 5, 1 and 0 hours back give the order Newest, Read one, Older. With the
        // preference unset, the flagged post is still listed.
        store(post(1, "Older", "", "1", 5), read, post(3, "Newest", "", "2", 0));
        assertEquals(Arrays.asList("Newest", "Read one", "Older"), titles(shownList(start(), 3)));

        // Once show_read_items is off, a freshly started activity hides the flagged post; commit
        // finishes the write before that start.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.show_read_items), false).commit();
        final MainActivity activity = start();
        assertEquals(Arrays.asList("Newest", "Older"), titles(shownList(activity, 2)));
        assertEquals(View.GONE, activity.findViewById(R.id.text_empty).getVisibility());

        // All posts are deleted while the list is showing. The list then drops to zero rows and
        // text_empty turns visible, so the list follows later database changes, not just the query
        // made at start.
        TestSupport.offMain(() -> {
            LocalDatabase.getInstance(app).getNewsCategoryDao().deleteAll();
            return null;
        });
        shownList(activity, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_empty).getVisibility());
    }

    @Test
    public void categoryShowsOnlyItsPosts() throws Exception {
        // The post with categories "12" must not show under category 2, so matching works on whole
        // ids, not on digits.
        store(post(1, "Space", "", "1", 1), post(2, "Phone", "", "2", 2), post(3, "Radio", "", "12", 3));
        final MainActivity activity = start();
        // Submenu item 1 under the categories menu is the second category saved in setUp.
        // Selecting it starts NewsListActivity with its id in the extra "news-category".
        activity.onOptionsItemSelected(menu(activity).findItem(R.id.action_categories).getSubMenu().getItem(1));
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("news-category"));
        final ActivityController<NewsListActivity> category = Robolectric.buildActivity(NewsListActivity.class, intent).setup();
        assertEquals(Arrays.asList("Phone"), titles(shownList(category.get(), 1)));
        assertEquals("Gadgets", category.get().getTitle());

        // recreate rebuilds the activity, and the category filter must survive, still showing only
        // Phone.
        category.recreate();
        assertEquals(Arrays.asList("Phone"), titles(shownList(category.get(), 1)));
    }

    @Test
    public void searchForTwoWordsShowsPostsHoldingEither() throws Exception {
        store(post(1, "A comet returns", "", "1", 1), post(2, "Phones", "about a new chip", "2", 2),
                post(3, "Bees", "nothing else", "1", 3));
        // The query "comet chip" must match either word in the title or the excerpt: post 1 by its
        // title and post 2 by its excerpt, but not post 3.
        final MainActivity activity = start();
        ((SearchView) menu(activity).findItem(R.id.action_search).getActionView()).setQuery("comet chip", true);
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        final NewsListActivity search = Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
        assertEquals(Arrays.asList("A comet returns", "Phones"), titles(shownList(search, 2)));

        // The apostrophe in "bee's" must be searched as plain text; only post 4 matches.
        store(post(4, "The bee's knees", "", "1", 4));
        ((SearchView) menu(activity).findItem(R.id.action_search).getActionView()).setQuery("bee's", true);
        final NewsListActivity quoted = Robolectric.buildActivity(NewsListActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(Arrays.asList("The bee's knees"), titles(shownList(quoted, 1)));
    }

    @Test
    public void bookmarkedPostAppearsInBookmarks() throws Exception {
        store(post(1, "Keep me", "", "1", 1), post(2, "Other", "", "2", 2));
        final MainActivity activity = start();
        // The bookmark button saves through the database asynchronously. The test therefore polls
        // stored(1) every 10 ms and fails after 10_000 ms.
        shownList(activity, 2).getChildAt(0).findViewById(R.id.btn_bookmark).performClick();
        for (long end = System.currentTimeMillis() + 10_000; !stored(1).isSaved(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }

        // Selecting action_bookmarks through a RoboMenuItem switches this same activity to saved
        // posts, so one row remains.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_bookmarks));
        assertEquals(Arrays.asList("Keep me"), titles(shownList(activity, 1)));
    }

    @Test
    public void tappingAPostOpensItsArticle() throws Exception {
        store(post(7, "Open me", "", "1", 1));
        final MainActivity activity = start();
        shownList(activity, 1).getChildAt(0).performClick();
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        // The article is opened by the post's local database id under "news_index", not by its
        // feed id 7.
        final long localId = stored(7).getLocalId();
        assertEquals(localId, intent.getLongExtra("news_index", -1));
    }
}
