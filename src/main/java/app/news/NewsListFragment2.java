/*
 * Shows news posts from the local newsitem table in a grid, either all posts or those of one
 * category, using a query that buildQuery builds from the settings. onCreateView restores the
 * title and category from the arguments, and onViewCreated wires the swipe refresh, grid, adapter
 * and scroll listener before it subscribes to the activity's view model with that query. Each
 * emitted list replaces the adapter's items and switches the empty view. Reaching the end of the
 * list calls loadOldItems unless a sync is running. Subscriptions live in disposables and are
 * cleared in onDestroyView.
 */
package app.news;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.Category;
import adapter.NewsAdapter;
import common.NewsListViewModel;
import data.NewsRepository;
import items.NewsItemList;
import query.NewsQuery;

import org.elrivio.news.R;
import org.elrivio.news.SettingsActivity;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link NewsListListener}
 * interface.
 */
public class NewsListFragment2 extends NewsListFragment {


    /**
     * Static, so newInstance can log with it as well.
     */
    private static final String TAG = "t";

    /**
     * Found in onViewCreated, so the list callbacks that toggle it rely on the view already
     * existing.
     */
    protected TextView emptyView;

    /**
     * Reference to interface listener
     */
    protected NewsListListener listener2;


    /**
     * Set from the "LATEST_NEWS_SYNCED" argument in onCreateView, which defaults to true when
     * arguments exist without that key; showLatestItems then skips loadNewItems.
     */
    protected boolean latestSynced = false;
    private String title = "";
    /**
     * Created in onViewCreated and read by checkScrollForMore on every scroll state change.
     */
    private GridLayoutManager layoutManager;

    public NewsListFragment2() {
    }

    // check while scrolling
    private void checkScrollForMore() {
        Log.d(TAG, "Check to old items");
        // Child count is the number of laid-out rows, not the adapter size.
        int visibleItemCount = layoutManager.getChildCount();
        int itemCount = layoutManager.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // The first visible position is -1 when no child is laid out; counting it as 0 lets an
        // empty list (0 + 0 >= 0) still ask for more.
        if (firstVisibleItem == -1)
            firstVisibleItem = 0;
        // Example: 6 visible from position 14 of 20 items gives 20 >= 20, so older items load; the
        // sync check keeps repeated scroll events from starting overlapping loads.
        if (!syncViewModel.isSyncing() && (visibleItemCount + firstVisibleItem >= itemCount)) {
            Log.d(TAG, "Scroll state :V:" + visibleItemCount + " T:" + itemCount + " P:" + firstVisibleItem);
            loadOldItems();
        }
    }

    /**
     * Called on every emission of the latest-news stream; the whole list replaces the adapter's
     * items.
     */
    private void showLatestItems(NewsItemList list) {
        Log.d(TAG, "Item count : " + list.size());
        if (list.size() == 0)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
        adapter.setItems(list);
        // The flag is set after the call, so only the first emission triggers loadNewItems.
        if (!latestSynced) {
            loadNewItems();
            latestSynced = true;
        }
    }

    /**
     * Despite its name, it hands the whole list to setItems, as showLatestItems does.
     */
    private void appendCategoryItems(NewsItemList list) {
        Log.d(TAG, "Item count : " + list.size());
        if (list.size() == 0)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
        adapter.setItems(list);
        // With a page size of 20 and 12 matching posts, loadOldItems runs; every emission still
        // below the page size calls it again.
        if (SettingsActivity.getPageSize(getContext()) > list.size()) {
            loadOldItems();
        }
    }

    /**
     * Picks one of four statements from the show-read setting and whether a category is set; only
     * the category variants bind an argument.
     */
    protected NewsQuery buildQuery() {
        StringBuilder build = new StringBuilder();
        if (SettingsActivity.isShowReadItems(getActivity())) {
            if (category == null)
                build.append("SELECT * FROM newsitem ORDER BY DATE DESC");
            else
                build.append("SELECT * FROM newsitem WHERE ',' || REPLACE(CATEGORIES, ' ', '') || ',' LIKE" +
                        " '%,' || ? || ',%' ORDER BY DATE DESC");

        } else {
            // Hiding read items adds READ=0 to either variant.
            if (category == null)
                build.append("SELECT * FROM newsitem where READ=0 ORDER BY DATE DESC");
            else
                build.append("SELECT * FROM newsitem WHERE ',' || REPLACE(CATEGORIES, ' ', '') || ',' LIKE " +
                        "'%,' || ? || ',%' AND READ=0 ORDER BY DATE DESC");
        }
        // A category matches one whole id of the comma-separated list, so 1 does not match 11.
        return new NewsQuery(build.toString(), category == null ? null : new String[] {category.getId()});
    }

    /**
     * The category object is kept directly and its id is also stored in the arguments.
     */
    public static NewsListFragment2 newInstance(Category category, String title) {
        NewsListFragment2 fragment = new NewsListFragment2();
        Bundle args = new Bundle();
        args.putString("title", title);
        // The id travels in the arguments too, so a recreated fragment finds its category again.
        args.putString("news-category", category == null ? null : category.getId());
        fragment.setArguments(args);
        // A fragment built here already has its category, so onCreateView skips the repository
        // lookup.
        fragment.category = category;
        Log.d(TAG, "New instance:" + (fragment.category != null ? fragment.category.getName() : null));
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement NewsListListener; otherwise attaching fails at once with an
        // exception.
        if (context instanceof NewsListListener) {
            listener2 = (NewsListListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        Log.d(TAG, "OnCreate View");
        // onCreateView runs after onAttach, so these arguments are read before onViewCreated
        // builds the query.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            if (category == null) {
                // Reached after recreation, when only the stored id survives.
                category = NewsRepository.findCategory(getArguments().getString("news-category"));
            }
            if (!latestSynced) {
                latestSynced = getArguments().getBoolean("LATEST_NEWS_SYNCED", true);
            }
        }
        return inflater.inflate(R.layout.fragment_news_list, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the list subscriptions so their callbacks no longer reach the destroyed views.
        disposables.clear();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The adapter created in onViewCreated still holds the listener it was given.
        listener2 = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        emptyView = (TextView) view.findViewById(R.id.text_empty);
        // Pulling down asks for new items with the same call the first latest list makes.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNewItems();
            }
        });

        // Configure the refreshing colors
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Called only after refreshLayout is assigned above.
        updateRefreshEnabled();


        recyclerView = (RecyclerView) view.findViewById(R.id.list);

        // Set the adapter
        int column = getResources().getInteger(R.integer.news_column);

        layoutManager = new GridLayoutManager(getActivity(), column);
        // With several columns, position 0 takes two spans and every other item one.
        if (column > 1) {
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int spanCount = 2; // 2 columns


                    return position == 0 ? spanCount : 1;
                }
            });
        }
        // listener2 is already set, because onAttach runs before onViewCreated.
        adapter = new NewsAdapter(getActivity(), listener2,
                NewsAdapter.AdapterMode.LATEST_NEWS, title);
        recyclerView.setLayoutManager(layoutManager);
        // Scoped to the activity, so the view model outlives this fragment's view.
        newsViewModel = new ViewModelProvider(requireActivity()).get(NewsListViewModel.class);

        recyclerView.setAdapter(adapter);
        // The end-of-list check runs on scroll state changes, not on every onScrolled.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                checkScrollForMore();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The category decides both the stream and which callback handles its lists.
        if (category == null) {
            disposables.add(newsViewModel.getNews(buildQuery())
                    .subscribe(list -> showLatestItems(list), error -> logLatestError(error), () -> onLatestDone()));

        } else {
            disposables.add(newsViewModel.getCategoryNews(buildQuery())
                    .subscribe(list -> appendCategoryItems(list), error -> logError(error), () -> onCategoryDone()));
        }
    }


    /**
     * Errors are only printed; the list keeps whatever it last showed.
     */
    private static void logLatestError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Nothing happens when the stream completes.
     */
    private static void onLatestDone() {

    }

    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    private static void onCategoryDone() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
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
