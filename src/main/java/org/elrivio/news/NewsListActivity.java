package org.elrivio.news;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.d_2;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.l0_2;
import androidx.lifecycle.h0_2;

import data.NewsRepository;
import display.WindowSizeClass;
import display.WindowSizeClass.WindowSize;
import app.model.Category;
import app.model.Post;
import app.news.NewsListFragment2;
import app.news.NewsListListener;
import app.news.SearchFragment;
import app.sync.SyncScheduler;
import util.Logger;
import util.NetworkUtils;
import util.NewsListViewModel;

/**
 * 新聞列表
 */
public class NewsListActivity extends d_2 implements NewsListListener {
    /**
     * Only used as the log tag in onCreate.
     */
    private static final String TAG = "NewsListActivity";

    private NewsListViewModel viewModel;

    /**
     * Flips the saved flag on a copy, so the caller's post is never changed here; only the copy
     * goes to updatePost.
     */
    @Override
    public void onNewsClicked(Post post) {
        final Post copy = new Post();
        copy.copyFrom(post);
        copy.setSaved(!copy.isSaved());
        viewModel.updatePost(copy).f(q5.a_2.a()).c(w4.b_2.c()).d();
    }

    /**
     * Opens the detail screen only when the network is available or the post has a non-empty
     * caption. Otherwise it shows a toast and the post is not flagged.
     */
    @Override
    public void onNewsAction(Post post, String newsTitle) {
        if (NetworkUtils.isNetworkAvailable(this) || (post.getCaption() != null && !post.getCaption().isEmpty())) {
            // Works on a copy, as in onNewsClicked, so the caller's post keeps its old flag.
            final Post copy = new Post();
            copy.copyFrom(post);
            copy.setFlagged(true);
            viewModel.updatePost(copy).f(q5.a_2.c()).c(w4.b_2.c()).d();

            final Intent intent = new Intent(this, NewsActivity.class);
            // The extra named "news_index" carries the post's local id, not a position in the
            // list.
            intent.putExtra("news_index", post.getLocalId());
            intent.putExtra("title", newsTitle);
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Medium and expanded windows follow the sensor, and every other size is locked to
        // portrait. This is set before the layout is inflated.
        WindowSize windowSize = WindowSizeClass.getWindowSize(this);

        // Set orientation
        if (windowSize == WindowSize.EXPANDED || windowSize == WindowSize.MEDIUM) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_news_list);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        B0(toolbar);
        r0().s(true);
        final ViewGroup viewGroup = findViewById(R.id.view_news_list);

        viewModel = new h0_2(this, h0_2.a_2.h(getApplication())).a(NewsListViewModel.class);

        if (getIntent().getBooleanExtra("search-news", false)) {
            final String title = getString(R.string.search_activity_title);
            toolbar.setTitle(title);
            setTitle(title);
            final Fragment fragment = SearchFragment.newSearchInstance(title);
            // Relies on newSearchInstance having put an arguments bundle on the fragment. A null
            // bundle would throw on the next line.
            final Bundle b = fragment.getArguments();
            b.putString("searching_text", getIntent().getStringExtra("searching_text"));
            fragment.setArguments(b);

            // Unlike the category branch, this runs on every create, including after the activity
            // is recreated.
            g0()
                .r()
                .p(R.id.fragment, fragment)
                .h();
        } else {
            final Category newsCategory = NewsRepository.findCategory(getIntent().getStringExtra("news-category"));
            Logger.log(TAG, "onCreate newsCategory count: " + NewsRepository.getCategories().size());
            Logger.log(TAG, "onCreate newsCategory category ID : " + getIntent().getStringExtra("news-category"));
            Logger.log(TAG, "onCreate newsCategory is null : " + (newsCategory == null));
            final String title = newsCategory.getName();
            toolbar.setTitle(title);
            setTitle(title);

            final l0_2 fm = g0();

            // add the fragment only when it does not exist
            final NewsListFragment2 newsListFragment = (NewsListFragment2) fm.m0("NEWS_LIST_FRAGMENT");
            if (newsListFragment == null) {
                final NewsListFragment2 target = NewsListFragment2.newInstance(newsCategory, "");

                fm.r()
                        .b(R.id.fragment, target, "NEWS_LIST_FRAGMENT")
                        .h();
            }
        }
    }

    /**
     * Cancels sync on every pause, including when this screen only starts the detail screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        SyncScheduler.cancelSync();
    }
}
