/*
 * Acts as the launcher screen. It creates the shared news view model, prepares the sync account,
 * loads the cached categories, and places the latest-news list in the fragment container. Its
 * options menu swaps in other lists in that container. A search or a chosen category opens
 * NewsListActivity with extras, and settings opens SettingsActivity. The category submenu is
 * rebuilt from NewsRepository each time the menu opens, and an entry's order is later used as its
 * index.
 */
package org.elrivio.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.model.Category;
import app.news.BookmarkNewsFragment;
import app.news.LatestNewsFragment;
import app.news.MyNewsFragment;
import app.sync.SyncScheduler;
import common.NewsListViewModel;
import data.NewsRepository;

/**
 * The launcher: sets up the sync account and the categories, shows the latest news, and leads
 * through its options menu to My News, the bookmarks, a category, a search and the settings.
 */
public class MainActivity extends NewsListHostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        setSupportActionBar(findViewById(R.id.toolbar));

        // Fills the viewModel field that the inherited bookmark and open-post callbacks use, so
        // this must run before any list can call them.
        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                .get(NewsListViewModel.class);

        SyncScheduler.setupAccount(this);
        // Reads the stored categories into memory before the menu or any list asks for them.
        NewsRepository.initialize(this);

        // After a recreation the fragment manager restores the last list itself, and adding one
        // here would replace it.
        if (savedInstanceState == null) {
            // Not yet synced, so the list asks for a refresh once it has shown the stored posts.
            show(LatestNewsFragment.newInstance("", false), R.string.latest_news);
        }
    }

    private void show(Fragment fragment, int titleRes) {
        setTitle(titleRes);
        // replace, not add, so the container always holds exactly one list.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                final Intent intent = new Intent(MainActivity.this, NewsListActivity.class);
                intent.putExtra("search-news", true);
                // NewsListActivity gets the search flag together with the submitted text.
                intent.putExtra("searching_text", query);
                startActivity(intent);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // False leaves the handling of each keystroke to SearchView.
                return false;
            }
        });
        return true;
    }

    /**
     * The categories arrive with the first sync, so their entries are rebuilt each time the menu
     * opens. Each entry's order is its index in the category list.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final SubMenu categories = menu.findItem(R.id.action_categories).getSubMenu();
        // Without the clear, every opening of the menu would add another copy of each category.
        categories.clear();
        int order = 0;
        for (Category category : NewsRepository.getCategories(this)) {
            // The group id is what onOptionsItemSelected checks; the item id is Menu.NONE, so no
            // id branch can match a category.
            categories.add(R.id.action_categories, Menu.NONE, order++, category.getName());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.action_latest) {
            show(LatestNewsFragment.newInstance("", true), R.string.latest_news);
        } else if (id == R.id.action_my_news) {
            show(MyNewsFragment.newInstance(""), R.string.my_news);
        } else if (id == R.id.action_bookmarks) {
            show(BookmarkNewsFragment.newInstance(""), R.string.bookmarks);
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (item.getGroupId() == R.id.action_categories) {
            final Intent intent = new Intent(this, NewsListActivity.class);
            // The order set in onPrepareOptionsMenu is the list index: the third category has
            // order 2 and maps back to get(2).
            intent.putExtra("news-category", NewsRepository.getCategories(this).get(item.getOrder()).getId());
            startActivity(intent);
        } else {
            // Items not handled here, such as the home button, go to the superclass.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
