/*
 * Shows either a news list for one category or a search screen, depending on the extras of the
 * starting intent, beneath a toolbar whose title names what is shown. The screen orientation comes
 * from the window size class, the intent picks which fragment fills the container, and any
 * scheduled sync is cancelled each time the screen pauses.
 */
package org.elrivio.news;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import data.NewsRepository;
import display.WindowSizeClass;
import display.WindowSizeClass.WindowSize;
import app.model.Category;
import app.news.NewsListFragment2;
import app.news.SearchFragment;
import app.sync.SyncScheduler;
import util.Logger;
import common.NewsListViewModel;

/**
 * 新聞列表
 */
public class NewsListActivity extends NewsListHostActivity {
    private static final String TAG = "NewsListActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowSize windowSize = WindowSizeClass.getWindowSize(this);

        // Set orientation
        if (windowSize == WindowSize.EXPANDED || windowSize == WindowSize.MEDIUM) {
            // Medium and expanded windows follow the sensor and may rotate; every other size
            // class, compact included, is locked to portrait.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_news_list);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final ViewGroup viewGroup = findViewById(R.id.view_news_list);

        // Assigns the inherited viewModel field; the AndroidViewModelFactory builds it with the
        // Application, and scoping it to this activity lets the same instance survive rotation.
        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(NewsListViewModel.class);

        // The extra defaults to false, so an intent without it takes the category branch below.
        if (getIntent().getBooleanExtra("search-news", false)) {
            final String title = getString(R.string.search_activity_title);
            toolbar.setTitle(title);
            setTitle(title);
            final Fragment fragment = SearchFragment.newSearchInstance(title);
            // Reuses the fragment's existing argument bundle, adds the query text from the intent
            // under "searching_text", and sets the bundle back.
            final Bundle args = fragment.getArguments();
            args.putString("searching_text", getIntent().getStringExtra("searching_text"));
            fragment.setArguments(args);

            // Replace swaps out whatever the container holds, including a fragment restored after
            // the activity was recreated.
            getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment, fragment)
                .commit();
        } else {
            // The category is looked up by the id string in the "news-category" extra; the three
            // log lines record the category count, that id and whether the lookup found nothing,
            // before the name is read for the title.
            final Category newsCategory = NewsRepository.findCategory(getIntent().getStringExtra("news-category"));
            Logger.log(TAG, "onCreate newsCategory count: " + NewsRepository.getCategories().size());
            Logger.log(TAG, "onCreate newsCategory category ID : " + getIntent().getStringExtra("news-category"));
            Logger.log(TAG, "onCreate newsCategory is null : " + (newsCategory == null));
            final String title = newsCategory.getName();
            toolbar.setTitle(title);
            setTitle(title);

            final FragmentManager fm = getSupportFragmentManager();

            // add the fragment only when it does not exist
            final NewsListFragment2 newsListFragment = (NewsListFragment2) fm.findFragmentByTag("NEWS_LIST_FRAGMENT");
            // After recreation the FragmentManager restores the tagged fragment itself, so adding
            // again would stack a second list in the same container.
            if (newsListFragment == null) {
                final NewsListFragment2 target = NewsListFragment2.newInstance(newsCategory, "");

                fm.beginTransaction()
                        .add(R.id.fragment, target, "NEWS_LIST_FRAGMENT")
                        .commit();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels sync whenever this screen leaves the foreground, including when another activity
        // covers it.
        SyncScheduler.cancelSync();
    }
}
