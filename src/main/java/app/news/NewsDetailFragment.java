/*
 * Shows one article's HTML in a WebView and, below it, up to six suggested articles that share a
 * category with it. onCreate reads the content, id and category string from the arguments, and
 * onViewCreated finds the WebView, builds the suggestion grid and adapter, and gets the shared
 * ViewModel. onStart configures and loads the WebView and subscribes the suggestion query, and
 * onStop blanks the page and drops the subscription. The activity must implement NewsListListener
 * and NewsDetailListener; the latter hears when loading starts and when the page finishes, at
 * which point the suggestions are shown.
 */
package app.news;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;

import adapter.NewsAdapter;
import common.NetworkUtils;
import common.NewsListViewModel;
import util.SyncManager;
import common.Priority;
import items.NewsItemList;
import query.NewsQuery;

import org.elrivio.news.R;

public class NewsDetailFragment extends NewsListFragment {

    private static final String TAG = "m";

    /**
     * The article's HTML, from the "content" argument.
     */
    private String content;

    /**
     * Read with Bundle.getLong, so it is 0 when the "newsId" argument is missing.
     */
    private long newsId;

    /**
     * Comma-separated category ids from the "newsCategories" argument; buildQuery splits them.
     */
    private String categories;

    private View suggestedArticlesView;

    private WebView webView;


    private NewsDetailListener detailListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    /**
     * categories must be non-null. It is split on commas, and one extra slot holds newsId. For
     * "3,7" and id 42 the parameters are "%,3,%", "%,7,%", "42": each matches one whole id.
     */
    private NewsQuery buildQuery() {
        // Each id is trimmed before use, which matches the REPLACE that strips spaces from the
        // stored column.
        String[] list = categories.split(",");

        StringBuilder qString = new StringBuilder();

        // One slot per category id plus a final slot for newsId.
        String[] qParams = new String[list.length + 1];
        qString.append("SELECT * FROM newsitem where ");
        for (int i = 0; i < list.length; i++) {
            if (i == 0) {
                qString.append("( ',' || REPLACE(CATEGORIES, ' ', '') || ',' LIKE ? ");
            } else {
                qString.append(" OR ',' || REPLACE(CATEGORIES, ' ', '') || ',' LIKE ? ");
            }
            qParams[i] = "%," + list[i].trim() + ",%";
        }
        // Unread articles come before read ones, newest first within each group, capped at six
        // rows.
        qString.append(" ) AND NEWS_ID != ? ORDER BY READ ASC, DATE DESC LIMIT 6");
        // Last parameter excludes the article being shown
        qParams[qParams.length - 1] = String.valueOf(newsId);

        return new NewsQuery(qString.toString(), qParams);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof NewsListListener) {
            listener = (NewsListListener) context;
            // Both listeners come from the same context; the instanceof check covers only
            // NewsListListener.
            detailListener = (NewsDetailListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, so the fragment needs an arguments bundle.
        content = getArguments().getString("content");
        newsId = getArguments().getLong("newsId");
        categories = getArguments().getString("newsCategories");


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "ON_DESTROY_NEWS_FRAGMENT");
        // Tells SyncManager the article was closed each time the view is destroyed.
        SyncManager.onNewsClosed();
    }


    @Override
    public void onStart() {
        super.onStart();
        // webView is set in onViewCreated, which always runs before onStart, so the settings are
        // applied to it on every start.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(false);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(false);
        // Offline, cached resources are used when present, even if stale; online, the default
        // cache rules apply.
        if (NetworkUtils.isConnected(getActivity().getApplicationContext())) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Subscribed in onStart and cleared in onStop, so the suggestion query runs only while the
        // fragment is started.
        disposables.add(newsViewModel.getNews(buildQuery()).subscribe(this::showSuggestions, NewsDetailFragment::logError, NewsDetailFragment::onComplete));

        webView.setHorizontalScrollBarEnabled(false);
        // onPrepareLoad is called before loading starts; onPageLoaded follows from onPageFinished.
        detailListener.onPrepareLoad();
        webView.loadDataWithBaseURL("http://.", content, "text/html", "UTF-8", "about:blank");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                detailListener.onPageLoaded();
                // The suggestions are made visible only after the article has finished loading.
                suggestedArticlesView.setVisibility(View.VISIBLE);
            }

            // Every link opens through an ACTION_VIEW intent. Returning true keeps the WebView
            // from loading it itself; a link that no app opens does nothing.
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                return true;
            }
        });
        // Start and stop times are stored in static SyncManager fields on each onStart and onStop.
        SyncManager.startTime = new Date().getTime();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Replaces the article with a blank page when stopped; onStart loads the content again.
        webView.loadUrl("about:blank");
        SyncManager.stopTime = new Date().getTime();
        disposables.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.web_news);


        recyclerView = (RecyclerView) view.findViewById(R.id.list_suggested_articles);
        // The suggestion column count comes from a resource, and nested scrolling is turned off
        // for this list.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.suggest_article_column)));
        recyclerView.setNestedScrollingEnabled(false);

        // The adapter is built in the PRIORITY3 mode with an empty title.
        adapter = new NewsAdapter(getActivity(), listener, Priority.PRIORITY3, "");

        recyclerView.setAdapter(adapter);

        newsViewModel = new ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(NewsListViewModel.class);

        suggestedArticlesView = view.findViewById(R.id.view_suggested_articles);
    }


    /**
     * Replaces the adapter's items with each result of the suggestion query.
     */
    private void showSuggestions(NewsItemList items) {
        adapter.setItems(items);
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    private static void onComplete() {

    }

    public interface NewsDetailListener {
        void onPrepareLoad();

        void onPageLoaded();
    }
}
