/*
 * Drives NewsActivity, the article screen opened by a stored post's local id, under Robolectric.
 * Posts are inserted through the NewsCategoryDao inside TestSupport.offMain. open() brings the
 * activity to resume with its window shown and waits until the NewsDetailFragment's WebView has
 * received HTML. page() reads that HTML back from the WebView shadow, so tests can check its text
 * and styling. Menu actions go through the detail toolbar's menu, suggestion rows are bound by
 * hand with row(), and offline() removes the active network. setUp resets the app and seeds
 * categories 1 and 2 so the toolbar title can name one of them.
 */
package org.elrivio.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.model.Category;
import app.model.Post;
import app.news.NewsDetailFragment;
import app.news.dao.NewsCategoryDao;
import data.NewsRepository;
import feedserver.FeedServer;
import org.elrivio.news.logic.db.LocalDatabase;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import ui.settings.FontSizeDialogFragment;
import util.DateFormats;

/**
 * The article screen: NewsActivity opened with a stored post's local id ("news_index").
 */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
    /**
     * One paragraph with two sentences. The speech test expects it split at the full stops, and
     * other tests store it as a caption so the article is already in the database.
     */
    private static final String ARTICLE = "<p>Light drives the chip. It saves power.</p>";

    /**
     * Gives each test a fresh folder, which the first test fills with feed data.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    /**
     * Fetched after reset in setUp and used here only inside TestSupport.offMain.
     */
    private NewsCategoryDao dao;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.reset(app);
        NewsRepository.saveCategories(Arrays.asList(new Category("1", "Technology"), new Category("2", "Science")), app);
        dao = LocalDatabase.getInstance(app).getNewsCategoryDao();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset(app);
    }

    @Test
    public void showsTitleAndLoadsArticleFromServerOnceThenFromDatabaseOffline() throws Exception {
        // Writes one post file as header lines, a blank line and then the article body;
        // categories.txt names the same two categories as setUp.
        File data = tmp.newFolder();
        new File(data, "posts").mkdirs();
        Files.write(new File(data, "categories.txt").toPath(), "1 Technology\n2 Science\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(data, "posts/chip.html").toPath(), ("id: 103\ntitle: Chip\nexcerpt: Chip\n"
                + "featured_image_type: local\nfeatured_image: chip.png\ndate_gmt: -1d 12:00:00\n"
                + "post_super_categories: 1,2\npost_categories: Chips\n\n" + ARTICLE).getBytes(StandardCharsets.UTF_8));
        FeedServer server = new FeedServer(data);
        server.start();
        // Builds yesterday at 12:00:00 GMT, matching the post's date_gmt line, and formats it with
        // DateFormats.PATH_FORMAT for the article path in the link.
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        day.add(Calendar.DATE, -1);
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        String link = server.baseUrl() + "articles/" + DateFormats.PATH_FORMAT.format(day.getTime()) + "/chip.html";
        // Stored with no caption, so the first open has to fetch the article over the link.
        // Because the post is in categories 1 and 2, the toolbar may name either one.
        Post post = store(103, "A chip that learns from light", "1,2", link, null);
        ActivityController<NewsActivity> first;
        try {
            first = open(post);
            NewsActivity a = first.get();
            assertEquals("A chip that learns from light", ((TextView) a.findViewById(R.id.text_heading)).getText().toString());
            String title = String.valueOf(((Toolbar) a.findViewById(R.id.detail_toolbar)).getTitle());
            assertTrue(title, title.equals("Technology") || title.equals("Science"));
            assertTrue(page(a), page(a).contains("Light drives the chip."));
            // Waits until the fetched HTML is written back as the post's caption; the offline open
            // below depends on that stored copy.
            TestSupport.idleUntil(() -> ARTICLE.equals(TestSupport.offMain(() -> dao.getByNewsId(103).getCaption())));
        } finally {
            // The server is stopped even if an assertion fails. Once offline() has also removed
            // the network, the second open can only show the stored caption.
            server.stop();
        }
        // The first activity is fully torn down before the second one opens.
        first.pause().stop().destroy();

        offline();
        NewsActivity again = open(post).get();
        assertTrue(page(again).contains("Light drives the chip."));
    }

    @Test
    public void pageIsStyledWithTheTextSizeAndLightOrDarkColours() throws Exception {
        // A stored caption lets the page load without a server. The light default gives 18px text,
        // opaque black text and a reference to the Exo2 font.
        String light = page(open(store(1, "Main", "1", "http://127.0.0.1:9/1", ARTICLE)).get());
        assertTrue(light.contains("font-size:18px"));
        assertTrue(light.contains("color:rgba(0,0,0,255)"));
        assertTrue(light.contains("Exo2-VariableFont_wght.ttf"));

        // After enable_dark_theme is committed, a second post opened in a new activity gets white
        // text on a dark background.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.enable_dark_theme), true).commit();
        String dark = page(open(store(2, "Other", "1", "http://127.0.0.1:9/2", ARTICLE)).get());
        assertTrue(dark.contains("color:rgba(255,255,255,255)"));
        assertTrue(dark.contains("background-color:rgba(40,40,40,100)"));
    }

    @Test
    public void suggestionsListCategorySiblingsButNotThePost() throws Exception {
        // The main post is in categories 1 and 2, the sibling shares 2, and the stranger only has
        // "12". The post itself is left out, so exactly one suggestion, Sibling, is expected.
        NewsActivity a = openWithSiblings();
        RecyclerView list = detail(a).getView().findViewById(R.id.list_suggested_articles);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Sibling", titleAt(list, 0));
    }

    @Test
    public void bookmarkFlipsStoredFlagAndIcon() throws Exception {
        NewsActivity a = openWithSiblings();
        MenuItem bookmark = menu(a).findItem(R.id.action_bookmark);
        // getCreatedFromResId shows which drawable the icon came from; the border variant is shown
        // while the post is not saved.
        assertEquals(R.drawable.ic_bookmark_border_white_24dp, shadowOf(bookmark.getIcon()).getCreatedFromResId());

        // performIdentifierAction runs the menu handler. The save is asynchronous, so the test
        // waits on the stored flag before checking the filled icon; the second call flips both
        // back.
        menu(a).performIdentifierAction(R.id.action_bookmark, 0);
        TestSupport.idleUntil(() -> TestSupport.offMain(() -> dao.getByNewsId(1).isSaved()));
        assertEquals(R.drawable.ic_bookmark_white_24dp, shadowOf(bookmark.getIcon()).getCreatedFromResId());

        menu(a).performIdentifierAction(R.id.action_bookmark, 0);
        TestSupport.idleUntil(() -> !TestSupport.offMain(() -> dao.getByNewsId(1).isSaved()));
        assertEquals(R.drawable.ic_bookmark_border_white_24dp, shadowOf(bookmark.getIcon()).getCreatedFromResId());
    }

    @Test
    public void shareSendsThePostUrl() throws Exception {
        NewsActivity a = openWithSiblings();
        menu(a).performIdentifierAction(R.id.action_share, 0);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND whose text is not the stored link but a share URL
        // carrying post id 1.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://www.sample-site.example/?p=1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void textSizeDialogChangesThePageFontSize() throws Exception {
        NewsActivity a = openWithSiblings();
        menu(a).performIdentifierAction(R.id.action_zoom, 0);
        // The font dialog sits in the platform fragment manager under tag "tag".
        // executePendingTransactions makes it findable and gives it a view at once.
        a.getFragmentManager().executePendingTransactions();
        FontSizeDialogFragment dialog = (FontSizeDialogFragment) a.getFragmentManager().findFragmentByTag("tag");
        View view = dialog.getView();
        // The default size is checked first. Choosing Large and pressing Apply must restyle the
        // loaded page to 23px, store 130 percent and dismiss the dialog.
        assertEquals(R.id.radio_default, ((RadioGroup) view.findViewById(R.id.radio_group_zoom)).getCheckedRadioButtonId());
        ((RadioGroup) view.findViewById(R.id.radio_group_zoom)).check(R.id.radio_large);
        view.findViewById(R.id.btn_apply).performClick();
        TestSupport.idleUntil(() -> page(a) != null && page(a).contains("font-size:23px"));
        assertEquals(130, SettingsActivity.getWebTextSizePercent(a));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void textSizeAppliedWhenTheArticleCouldNotLoadOnlyClosesTheDialog() throws Exception {
        // No caption, and a link that no server in this test answers, so the article does not
        // load. open() would wait forever for page HTML, so this waits only for the detail
        // fragment, and Apply must just close the dialog.
        Post post = store(4, "Unreachable", "1", "http://127.0.0.1:9/4", null);
        NewsActivity a = Robolectric.buildActivity(NewsActivity.class, new Intent(app, NewsActivity.class)
                .putExtra("news_index", post.getLocalId())).create().start().postCreate(null).visible().resume().get();
        TestSupport.idleUntil(() -> detail(a) != null);
        menu(a).performIdentifierAction(R.id.action_zoom, 0);
        a.getFragmentManager().executePendingTransactions();
        FontSizeDialogFragment dialog = (FontSizeDialogFragment) a.getFragmentManager().findFragmentByTag("tag");
        dialog.getView().findViewById(R.id.btn_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void textToSpeechQueuesTheSentences() throws Exception {
        NewsActivity a = openWithSiblings();
        menu(a).performIdentifierAction(R.id.action_text_to_speech, 0);
        // Robolectric's TextToSpeech shadow records what is spoken; the article arrives as its two
        // sentences, queued in order.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals(Arrays.asList("Light drives the chip.", "It saves power."), tts.getSpokenTextList());
    }

    @Test
    public void tapOnASuggestionOpensItAndMarksItRead() throws Exception {
        NewsActivity a = openWithSiblings();
        RecyclerView list = detail(a).getView().findViewById(R.id.list_suggested_articles);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // Tapping the bound suggestion shows Sibling in this same activity and, asynchronously,
        // marks post 2 as flagged in the database.
        row(list, 0).itemView.performClick();
        assertEquals("Sibling", ((TextView) a.findViewById(R.id.text_heading)).getText().toString());
        TestSupport.idleUntil(() -> TestSupport.offMain(() -> dao.getByNewsId(2).isFlagged()));
    }

    @Test
    public void offlineTapOnAPostWithNothingStoredShowsNoNetworkToast() throws Exception {
        NewsActivity a = openWithSiblings();
        RecyclerView list = detail(a).getView().findViewById(R.id.list_suggested_articles);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // The network goes away after the suggestions have loaded. Sibling has no stored caption,
        // so the tap shows the no_network toast and the heading stays on Main.
        offline();
        row(list, 0).itemView.performClick();
        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertEquals("Main", ((TextView) a.findViewById(R.id.text_heading)).getText().toString());
    }

    /** The post (id 1, stored article), a sibling in one of its categories and a stranger. */
    private NewsActivity openWithSiblings() throws Exception {
        Post post = store(1, "Main", "1,2", "http://127.0.0.1:9/1", ARTICLE);
        store(2, "Sibling", "2", "http://127.0.0.1:9/2", null);
        store(3, "Stranger", "12", "http://127.0.0.1:9/3", ARTICLE);
        return open(post).get();
    }

    /**
     * Stores a post dated now whose excerpt repeats the title; caption is the stored article HTML
     * or null. The post is read back from the DAO so open() can use its local id.
     */
    private Post store(long id, String title, String categories, String link, String caption) throws Exception {
        Post p = new Post();
        p.setId(id);
        p.setTitle(title);
        p.setExcerpt(title);
        p.setLink(link);
        p.setCaption(caption);
        p.setDate(new Date());
        p.setSuperCategories(categories);
        return TestSupport.offMain(() -> {
            dao.insert(p);
            return dao.getByNewsId(id);
        });
    }

    private ActivityController<NewsActivity> open(Post post) throws Exception {
        Intent intent = new Intent(app, NewsActivity.class).putExtra("news_index", post.getLocalId());
        // The window is shown first: the article's progress dialog comes and goes before it otherwise.
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class, intent)
                .create().start().postCreate(null).visible().resume();
        // Waits until the WebView has HTML; the extra idle runs work posted along with it.
        TestSupport.idleUntil(() -> page(controller.get()) != null);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static NewsDetailFragment detail(NewsActivity a) {
        // Looked up in the support fragment manager, whereas the font dialog lives in the platform
        // one.
        return (NewsDetailFragment) a.getSupportFragmentManager().findFragmentById(R.id.news_detail_container);
    }

    /** The HTML the article's WebView was given, or null before it has one. */
    private static String page(NewsActivity a) {
        NewsDetailFragment f = detail(a);
        if (f == null || f.getView() == null) return null;
        // The shadow keeps only the last loadDataWithBaseURL call, so after a text size change
        // this returns the restyled page.
        ShadowWebView.LoadDataWithBaseURL load = shadowOf((WebView) f.getView().findViewById(R.id.web_news)).getLastLoadDataWithBaseURL();
        return load == null ? null : load.data;
    }

    private static android.view.Menu menu(NewsActivity a) {
        return ((Toolbar) a.findViewById(R.id.detail_toolbar)).getMenu();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a fresh holder outside the RecyclerView's layout, so a row can be read
        // or clicked without being laid out. The holder is never attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static String titleAt(RecyclerView list, int position) {
        return ((TextView) row(list, position).itemView.findViewById(R.id.text_title)).getText().toString();
    }

    private void offline() {
        // Clearing the active network info makes ConnectivityManager report no network for the
        // rest of the test.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }
}
