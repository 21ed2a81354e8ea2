/*
 * Callbacks the host activity must provide; NewsListFragment2 enforces this in onAttach and passes
 * it to the adapter.
 */
package app.news;

import app.model.Post;

/**
 * This interface must be implemented by activities that contain this
 * fragment to allow an interaction in this fragment to be communicated
 * to the activity and potentially other fragments contained in that
 * activity.
 */
public interface NewsListListener {

    void onBookmarkClicked(Post newsItem);

    void onNewsSelected(Post newsItem, String title);


}
