/*
 * Shows news from the categories the user selected in settings, with pull-to-refresh and a button
 * that opens the category dialog. Each onResume calls reloadItems, which drops the old
 * subscriptions and, when any category is selected, subscribes the shared NewsListViewModel to a
 * SQL query built from that selection; with none selected, a prompt view replaces the list.
 * showItems switches between the list and the empty text and asks for older items when fewer than
 * a page came back. Refreshes and scrolls to the end go through the base class's sync requests,
 * using the My News category stored in the fragment.
 */
package app.news;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapter.NewsAdapter;
import common.NewsListViewModel;
import data.NewsRepository;
import items.NewsItemList;
import app.model.Category;
import query.NewsQuery;

import java.util.List;

import org.elrivio.news.R;
import org.elrivio.news.SettingsActivity;

public class MyNewsFragment extends NewsListFragment {


    private static final String TAG = "h";

    public String title = "";


    /**
     * Shown when the query returns no rows.
     */
    private TextView emptyView;

    /**
     * Shown instead of the list and the empty text when no category is selected.
     */
    private View noSelectionView;

    /**
     * category is set directly on the new instance, so it is available before the view exists;
     * onCreateView sets it again.
     */
    public static MyNewsFragment newInstance(String title) {
        MyNewsFragment fragment = new MyNewsFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        fragment.category = NewsRepository.getMyNewsCategory();
        Log.d(TAG, "New instance:" + fragment.category.getName());
        return fragment;
    }

    /**
     * Clearing first leaves at most one query subscription live, so a changed selection replaces
     * the old stream. It relies on newsViewModel, which onViewCreated sets before onResume runs.
     */
    private void reloadItems() {
        disposables.clear();
        List<Category> list = NewsRepository.getSelectedCategories(getActivity());
        if (list.size() == 0) {
            noSelectionView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            disposables.add(newsViewModel.getNews(buildQuery()).subscribe(this::showItems));
        }
    }

    /**
     * Builds one LIKE per selected category, joined by OR inside parentheses, over the categories
     * list with its spaces dropped and a comma at each end. For ids 3 and 7 the parameters are
     * "%,3,%" and "%,7,%", so each matches one whole id and 3 does not match 33.
     */
    private NewsQuery buildQuery() {
        // The selection is read again here. The unfiltered branch is never reached from
        // reloadItems, which only calls this when the list is non-empty.
        List<Category> list = NewsRepository.getSelectedCategories(getActivity());
        if (list.size() == 0) {
            return new NewsQuery("SELECT * FROM newsitem");
        } else {
            StringBuilder qString = new StringBuilder();

            String[] qParams = new String[list.size()];
            qString.append("SELECT * FROM newsitem ");
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    // The READ=0 filter is added only for the first id and sits before the opening
                    // parenthesis, so it applies to the whole OR group. With two ids and read
                    // items hidden, the result is "where READ=0 AND ( ... LIKE ? OR ... LIKE ? )
                    // ORDER BY DATE DESC".
                    if (SettingsActivity.isShowReadItems(getActivity())) {
                        qString.append("where ( ',' || REPLACE(CATEGORIES, ' ', '') || ',' LIKE ? ");
                    } else {
                        qString.append("where READ=0 AND  ( ',' || REPLACE(CATEGORIES, ' ', '') || ',' LIKE ? ");
                    }
                } else {
                    qString.append(" OR ',' || REPLACE(CATEGORIES, ' ', '') || ',' LIKE ? ");
                }
                // Ids are bound as parameters, not spliced into the SQL text. The wildcards match
                // the id between two commas anywhere in the field.
                qParams[i] = "%," + list.get(i).getId() + ",%";
            }
            // Closes the parenthesis opened for the first id; rows are returned newest first.
            qString.append(" ) ORDER BY DATE DESC");
            return new NewsQuery(qString.toString(), qParams);
        }
    }

    /**
     * Runs for each query emission. If the page size is 20 and 8 rows arrive, 20 > 8, so
     * loadOldItems asks for a sync; the base class skips it when offline or already refreshing.
     */
    private void showItems(NewsItemList items) {
        noSelectionView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
        adapter.setItems(items);
        if (SettingsActivity.getPageSize(getContext()) > items.size()) {
            loadOldItems();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "OnCreate View");
        if (getArguments() != null) {
            title = getArguments().getString("title");
        }
        // Set here too, as newInstance's field is lost when the fragment is recreated.
        category = NewsRepository.getMyNewsCategory();
        return inflater.inflate(R.layout.fragment_my_news_list, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        // These views are found before anything here uses them; reloadItems and showItems depend
        // on all three.
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        noSelectionView = view.findViewById(R.id.no_selection_view);
        emptyView = view.findViewById(R.id.text_empty);

        Button button = view.findViewById(R.id.button_customize);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog reports true only on OK, which rebuilds the query from the new
                // selection; Cancel leaves the list as it is.
                CategorySelectionFragment categorySelectionFragment = CategorySelectionFragment.newInstance(new CategorySelectionFragment.OnSelectionDoneListener() {
                    @Override
                    public void onSelectionDone(boolean hasSelectionChanged) {
                        if (hasSelectionChanged) {
                            reloadItems();
                        }
                    }
                });
                categorySelectionFragment.show(getFragmentManager(), "dialog");
            }
        });

        // Sets the first visibility from the current selection; reloadItems in onResume sets it
        // again.
        List<Category> list = NewsRepository.getSelectedCategories(getActivity());
        if (list.size() > 0) {
            noSelectionView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {

            refreshLayout.setVisibility(View.GONE);
            noSelectionView.setVisibility(View.VISIBLE);
        }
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
        // The pull gesture is enabled only while the device is connected.
        updateRefreshEnabled();

        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        int column = getResources().getInteger(R.integer.news_column);

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), column);
        if (column > 1)
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position == 0 ? 2 : 1;
                }
            });
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new NewsAdapter(getActivity(), listener, NewsAdapter.AdapterMode.MY_NEWS, title);

        recyclerView.setAdapter(adapter);

        // No subscription is made here. reloadItems subscribes in onResume, which runs after this
        // method.
        newsViewModel = new ViewModelProvider(requireActivity(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()))
                .get(NewsListViewModel.class);


        // Load older items once the end of the list is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int visibleItemCount = gridLayoutManager.getChildCount();
                int itemCount = gridLayoutManager.getItemCount();
                int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                // The same end-of-list check as in the other list screens: when scrolling stops
                // and first visible + visible count reaches the item count, older items are
                // requested.
                if (firstVisibleItem + visibleItemCount >= itemCount
                        && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Log.d(TAG, "Scroll state :V:" + visibleItemCount + " T:" + itemCount + " P:" + firstVisibleItem);
                    loadOldItems();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up a selection that was changed in settings while this
        // screen was hidden. super.onResume also registers the content observer.
        reloadItems();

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
