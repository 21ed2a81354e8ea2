/*
 * Shows bookmarked news items in a grid, fed by the bookmarkedNews stream of the activity-scoped
 * NewsListViewModel. onCreateView reads the title argument and finds the empty-state text, then
 * onViewCreated builds the grid, the adapter and the subscription, so title is already set when
 * the adapter receives it. Each emission passes through showItems, which hands the list to the
 * adapter and switches between the list and the empty text. Stopping a scroll at the bottom asks
 * the base class to sync older items, and onDestroyView drops the subscription.
 */
package app.news;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.NewsAdapter;
import common.NewsListViewModel;
import items.NewsItemList;

import org.elrivio.news.R;

/**
 * A fragment representing a list of Items.
 * <p>
 * Activities containing this fragment MUST implement the {@link NewsListListener}
 * interface.
 */
public class BookmarkNewsFragment extends NewsListFragment {
    private static final String TAG = "e";

    /**
     * Filled from the "title" argument in onCreateView and passed to the adapter; stays empty when
     * no arguments were set.
     */
    public String title = "";


    /**
     * Shown in place of the list when there are no bookmarks; it is found in onCreateView, before
     * onViewCreated subscribes, because showItems uses it.
     */
    protected TextView emptyView;


    /**
     * The title goes into the arguments bundle rather than a field, so onCreateView can read it
     * again when the system recreates the fragment.
     */
    public static BookmarkNewsFragment newInstance(String title) {
        BookmarkNewsFragment bookmarkNewsFragment = new BookmarkNewsFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        bookmarkNewsFragment.setArguments(args);
        return bookmarkNewsFragment;
    }

    /**
     * Error handler for the bookmark stream; it only prints the stack trace and leaves the views
     * as they are.
     */
    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    private static void onComplete() {

    }

    /**
     * A size of zero or less hides the list and shows emptyView, and any other size does the
     * reverse; the adapter receives the list in both cases.
     */
    private void showItems(NewsItemList items) {
        if (items.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        adapter.setItems(items);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement NewsListListener, because the listener is handed to
        // the adapter in onViewCreated; any other context makes attaching fail with a
        // RuntimeException.
        if (context instanceof NewsListListener) {
            listener = (NewsListListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "OnCreate View");
        // Arguments are null when the fragment is not built through newInstance; title then keeps
        // its empty default.
        if (getArguments() != null) {
            title = getArguments().getString("title");
        }
        View root = inflater.inflate(R.layout.fragment_bookmark_news_list, container, false);
        emptyView = root.findViewById(R.id.text_empty);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the subscriptions here keeps showItems from running against views that no
        // longer exist, and lets the next onViewCreated subscribe again without doubling.
        disposables.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //        Set the adapter
        recyclerView = (RecyclerView) view.findViewById(R.id.list);

        // The column count comes from a resource integer, so it can differ per device
        // configuration.
        int column = getResources().getInteger(R.integer.news_column);

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), column);
        // With more than one column, the item at position 0 spans two columns and every other item
        // spans one; with a single column the default span is kept.
        if (column > 1)
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position == 0 ? 2 : 1;
                }
            });
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new NewsAdapter(getActivity(), listener, NewsAdapter.AdapterMode.BOOKMARKED, title);

        recyclerView.setAdapter(adapter);

        // Scoped to the activity, so every fragment of that activity that asks for it gets the
        // same NewsListViewModel.
        newsViewModel = new ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(NewsListViewModel.class);

        disposables.add(newsViewModel.bookmarkedNews.subscribe(this::showItems, BookmarkNewsFragment::logError, BookmarkNewsFragment::onComplete));

        // Load older items once the end of the list is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int visibleItemCount = gridLayoutManager.getChildCount();
                int itemCount = gridLayoutManager.getItemCount();
                int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                // The check runs only once a scroll comes to rest. With 20 items, the first
                // visible at 14 and 6 children on screen, 14 + 6 = 20 >= 20, so loadOldItems is
                // called.
                if (firstVisibleItem + visibleItemCount >= itemCount
                        && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Log.d(TAG, "Scroll state :V:" + visibleItemCount + " T:" + itemCount + " P:" + firstVisibleItem);
                    loadOldItems();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }
}
