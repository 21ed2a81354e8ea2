/*
 * Base for the news list screens. It holds the views, adapter, ViewModels and subscription set
 * that subclasses fill in, and turns refresh and load-more requests into sync requests. While the
 * fragment is resumed, a ContentObserver on the news content URI stops the refresh spinner
 * whenever that data changes. loadNewItems and loadOldItems do nothing while the SyncViewModel
 * reports a refresh, and request a sync for category when it is set, or a general sync otherwise.
 */
package app.news;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapter.NewsAdapter;
import common.NetworkUtils;
import common.NewsListViewModel;
import data.NewsContract;
import disposables.CompositeDisposable;
import app.model.Category;
import app.sync.SyncScheduler;
import viewmodel.SyncViewModel;

public abstract class NewsListFragment extends Fragment {
    private static final String TAG = "a";
    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;

    /**
     * Subclasses add their stream subscriptions here and clear them when their views are
     * destroyed.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    protected SyncViewModel syncViewModel;

    protected NewsListViewModel newsViewModel;

    /**
     * Null means syncs cover all news; subclasses set it to limit syncs to one category.
     */
    protected Category category;

    protected NewsAdapter adapter;

    /**
     * Runs on the main looper so it can change the view; any change to the news data ends the
     * spinner.
     */
    protected ContentObserver newsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            updateRefreshing(false);
        }
    };

    protected NewsListListener listener;

    /**
     * Shows the spinner only when asked and connected, and hides it in all other cases; it does
     * nothing when the subclass never set refreshLayout.
     */
    private void updateRefreshing(boolean value) {
        if (refreshLayout != null) {
            if (value && NetworkUtils.isConnected(getActivity())) {
                refreshLayout.setRefreshing(true);
            } else {
                refreshLayout.setRefreshing(false);

            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof NewsListListener) {
            listener = (NewsListListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to this fragment, unlike the activity-scoped NewsListViewModel.
        syncViewModel = new ViewModelProvider(this).get(SyncViewModel.class);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so the observer is active
        // only while resumed; the spinner is also stopped.
        getActivity().getContentResolver().unregisterContentObserver(newsObserver);
        updateRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // notifyForDescendants is false, so only changes reported for this exact URI reach the
        // observer.
        getActivity().getContentResolver().registerContentObserver(NewsContract.NewsEntry.CONTENT_URI, false, newsObserver);
    }


    /**
     * Returns at once when offline. Otherwise the spinner starts and a sync is requested, unless
     * one is already running.
     */
    protected void loadOldItems() {
        if (!NetworkUtils.isConnected(getActivity())) {
            return;
        }
        Log.d(TAG, "Load old items");
        if (!syncViewModel.isRefreshing()) {
            updateRefreshing(true);
            if (category == null) {
                SyncScheduler.requestSync();
            } else {
                SyncScheduler.requestCategorySync(category);
            }
        } else {
            Log.d(TAG, "Already refreshing");
        }
    }

    /**
     * Unlike loadOldItems this does not check connectivity, but updateRefreshing still keeps the
     * spinner off when offline.
     */
    protected void loadNewItems() {
        Log.d(TAG, "Load new items");
        if (!syncViewModel.isRefreshing()) {
            updateRefreshing(true);
            if (category == null) {
                SyncScheduler.requestRefresh();
            } else {
                SyncScheduler.requestCategoryRefresh(category);
            }

        } else {
            Log.d(TAG, "Already refreshing");
        }
    }


    /**
     * When offline, the spinner is stopped before the pull gesture is disabled; when connected,
     * only the gesture is enabled again.
     */
    protected void updateRefreshEnabled() {
        if (refreshLayout != null) {
            if (NetworkUtils.isConnected(getActivity())) {
                refreshLayout.setEnabled(true);
            } else {
                updateRefreshing(false);
                refreshLayout.setEnabled(false);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Lets the host re-run the connectivity check when the network state changes.
     */
    public void onConnectivityChanged() {
        updateRefreshEnabled();
    }

    /**
     * Takes the same path as a pull to refresh.
     */
    public void refresh() {
        loadNewItems();
    }

}
