/*
 * Robolectric tests of the news lists against the app's LocalDatabase. Each test writes posts
 * through the DAO, sets preferences, starts NewsListActivity or MainActivity and reads the titles
 * of the rows the RecyclerView lays out. setUp and tearDown reset app state through TestSupport.
 * setUp also stores two categories, id "3" Mobile and id "7" Web, which the posts' category ids
 * and the My News preference keys refer to. Rows are read only once the adapter and the laid-out
 * children both hold the expected count.
 */
package app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.elrivio.news.MainActivity;
import org.elrivio.news.NewsListActivity;
import org.elrivio.news.R;
import org.elrivio.news.SettingsActivity;
import org.elrivio.news.logic.db.LocalDatabase;
import org.elrivio.news.TestSupport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.model.Category;
import app.model.Post;
import data.NewsRepository;

/** The lists' own query rules: search words, hidden read posts, and the My News choice. */
@RunWith(RobolectricTestRunner.class)
public class NewsListsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The reset runs before the categories are saved, so nothing left over from an earlier
        // test mixes with them.
        TestSupport.reset(app);
        NewsRepository.saveCategories(Arrays.asList(new Category("3", "Mobile"), new Category("7", "Web")), app);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset(app);
    }

    private void insert(Post... posts) throws Exception {
        // Inserts go through TestSupport.offMain, like every other database call in these tests.
        TestSupport.offMain(() -> {
            LocalDatabase.getInstance(app).getNewsCategoryDao().insert(posts);
            return true;
        });
    }

    private static Post post(long id, String title, String summary, String categories, boolean read) {
        Post p = new Post();
        p.setId(id);
        p.setTitle(title);
        p.setExcerpt(summary);
        // Dates are one minute apart per id from a fixed base: id 1 gives 1_700_000_060_000 and id
        // 2 gives 1_700_000_120_000, so a larger id is always newer.
        p.setDate(new Date(1_700_000_000_000L + id * 60_000L));
        p.setSuperCategories(categories);
        // The read argument sets the flagged column. The tests with show read off expect flagged
        // posts to be hidden.
        p.setFlagged(read);
        p.setSaved(false);
        return p;
    }

    private void hideReadPosts() {
        // commit writes synchronously, so the setting is in place before the activity starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.show_read_items), false).commit();
    }

    /** Views of an id that are shown, in order, once the list holds count rows. */
    private static <V extends View> List<V> rows(View root, int listId, int rowViewId, int count) throws InterruptedException {
        RecyclerView list = root.findViewById(listId);
        // Both counts are checked because getChildAt needs the rows to be laid out, not only held
        // by the adapter.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        List<V> views = new ArrayList<>();
        for (int i = 0; i < count; i++) views.add(list.getChildAt(i).findViewById(rowViewId));
        return views;
    }

    private static List<String> titles(View root, int count) throws InterruptedException {
        List<String> titles = new ArrayList<>();
        // An explicit type witness is needed because an enhanced for gives no target type, so V
        // would otherwise be inferred as View.
        for (TextView t : NewsListsTest.<TextView>rows(root, R.id.list, R.id.text_title, count)) {
            titles.add(t.getText().toString());
        }
        return titles;
    }

    private static View content(FragmentActivity activity) {
        // Rows are looked up inside the R.id.fragment container.
        return activity.findViewById(R.id.fragment);
    }

    @Test
    public void categoryListWithShowReadOffHidesReadPostsOfThatCategory() throws Exception {
        hideReadPosts();
        // Only post 1 is both in category 3 and unflagged: post 2 is flagged and hidden, and post
        // 3 belongs to category 7.
        insert(post(1, "Unread mobile", "", "3", false),
                post(2, "Read mobile", "", "3", true),
                post(3, "Unread web", "", "7", false));
        // The category to list is passed in the "news-category" extra.
        Intent intent = new Intent(app, NewsListActivity.class).putExtra("news-category", "3");
        NewsListActivity activity = Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();

        assertEquals(Arrays.asList("Unread mobile"), titles(content(activity), 1));
    }

    @Test
    public void myNewsShowsOnlyUnreadPostsOfTheChosenCategoriesWhenShowReadIsOff() throws Exception {
        hideReadPosts();
        // The preference key is the category id, and true marks Web (7) as chosen for My News.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("7", true).commit();
        // Post 4's category "37" contains 7 but must not match, so ids are compared whole. Post 2
        // is read and hidden, so only post 3 remains.
        insert(post(1, "Unread mobile", "", "3", false),
                post(2, "Read web", "", "7", true),
                post(3, "Unread web", "", "7", false),
                post(4, "Unread other", "", "37", false));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_my_news);
        // Idling the main looper lets the fragment change started by the menu click complete.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("Unread web"), titles(content(activity), 1));
        // With a category chosen, the no-selection prompt is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.no_selection_view).getVisibility());
    }

    @Test
    public void myNewsCancelSavesNoChoiceAndOkShowsTheChosenCategory() throws Exception {
        // No category is chosen yet, so My News opens with the prompt visible.
        insert(post(1, "Mobile post", "", "3", false), post(2, "Web post", "", "7", false));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_my_news);
        shadowOf(Looper.getMainLooper()).idle();
        View prompt = activity.findViewById(R.id.no_selection_view);
        assertEquals(View.VISIBLE, prompt.getVisibility());

        // The dialog is opened twice, with the same toggle click each time: the first pass cancels
        // and the second confirms.
        for (int button : new int[]{R.id.btn_cancel, R.id.btn_ok}) {
            activity.findViewById(R.id.button_customize).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View dialog = ((CategorySelectionFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("dialog")).requireView();
            List<CheckBox> toggles = rows(dialog, R.id.list_category_selection, R.id.check_category, 2);
            assertEquals("Mobile", toggles.get(0).getText().toString());
            // On the second pass Mobile is still unchecked, which proves the cancel on the first
            // pass saved nothing.
            assertFalse(toggles.get(0).isChecked());
            toggles.get(0).performClick();
            dialog.findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // After cancel the prompt still shows; after OK it is checked below the loop.
            if (button == R.id.btn_cancel) assertEquals(View.VISIBLE, prompt.getVisibility());
        }
        // After OK, Mobile (id 3) is chosen, so only the Mobile post is listed.
        assertEquals(Arrays.asList("Mobile post"), titles(content(activity), 1));
        assertEquals(View.GONE, prompt.getVisibility());
    }

    @Test
    public void myNewsRecreatedKeepsItsCategoryAndItsOpenDialogStillSaves() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.action_my_news);
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().findViewById(R.id.button_customize).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys and rebuilds the activity while the dialog is open, as a configuration
        // change does.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        // The rebuilt fragment must still hold the My News category.
        assertEquals(NewsRepository.getMyNewsCategory(), ((MyNewsFragment) fragments.findFragmentById(R.id.fragment)).category);
        View dialog = ((CategorySelectionFragment) fragments.findFragmentByTag("dialog")).requireView();
        // Index 1 is Web, id "7". The dialog restored under the tag "dialog" must still save,
        // which is checked through preference "7".
        rows(dialog, R.id.list_category_selection, R.id.check_category, 2).get(1).performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SettingsActivity.isPreferenceEnabled("7", app));
    }
}
