/*
 * Lists posts whose title or summary contains any word of a search text, by swapping in its own
 * query. The text comes from the "searching_text" argument; when it is absent, the parent's latest
 * or category query applies.
 */
package app.news;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import query.NewsQuery;

public class SearchFragment extends NewsListFragment2 {

    private static final String SEARCH_TAG = "v";
    private String searchQuery = "";
    private String[] searchArgs;

    /**
     * Also fills searchArgs, so the WHERE text and its arguments always match in count.
     */
    private String buildSearchWhere(String text) {
        StringBuilder where = new StringBuilder();
        // Splitting on single spaces means "cat  dog" yields an empty word, whose pattern "%%"
        // matches every row.
        String[] words = text.split(" ");
        // Each word is bound as a parameter, for the title and for the summary, so a quote in it
        // is only text.
        searchArgs = new String[words.length * 2];
        for (int i = 0; i < words.length; i++) {
            where.append("TITLE LIKE ? ");
            where.append("OR ");
            where.append("SUMMARY LIKE ? ");
            // For "cat dog" this gives four arguments: "%cat%" twice, then "%dog%" twice.
            searchArgs[2 * i] = searchArgs[2 * i + 1] = "%" + words[i] + "%";
            if (i != words.length - 1) {
                where.append("OR ");
            }
        }
        return where.toString();
    }

    public static SearchFragment newSearchInstance(String title) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // newSearchInstance does not set this key, so the text must be added to the arguments
        // elsewhere.
        if (args != null && args.getString("searching_text") != null) {
            // onCreate runs before onViewCreated, so the query is ready when the parent
            // subscribes.
            searchQuery = buildSearchWhere(args.getString("searching_text"));
            Log.d(SEARCH_TAG, "Searching Query: " + searchQuery);
        }
    }

    /**
     * The list shows the posts whose title or summary holds any of the words, newest first.
     */
    @Override
    protected NewsQuery buildQuery() {
        if (searchQuery.isEmpty())
            return super.buildQuery();
        // The built condition ends with a space, which separates it from ORDER BY.
        return new NewsQuery("SELECT * FROM newsitem WHERE " + searchQuery + "ORDER BY DATE DESC", searchArgs);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
