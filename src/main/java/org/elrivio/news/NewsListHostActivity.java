/*
 * Implements the list callbacks shared by the news list screens, working through a view model that
 * a subclass provides. A bookmark tap writes a copy of the post with its saved flag reversed.
 * Opening a post first checks the network or the post's caption. When the check passes, it writes
 * a flagged copy and starts NewsActivity with the post's local id and the list title.
 */
package org.elrivio.news;

import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.model.Post;
import app.news.NewsListListener;
import common.NetworkUtils;
import common.NewsListViewModel;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * An activity that shows news lists: a tapped post opens in NewsActivity and its bookmark control
 * toggles the saved flag. Subclasses set viewModel in onCreate.
 */
public abstract class NewsListHostActivity extends AppCompatActivity implements NewsListListener {
    /**
     * Both callbacks use this field, so it must be set before a list can call them.
     */
    protected NewsListViewModel viewModel;

    /**
     * Flips the saved flag on a copy, so the caller's post is never changed here; only the copy
     * goes to updatePost.
     */
    @Override
    public void onBookmarkClicked(Post post) {
        final Post copy = new Post();
        copy.copyFrom(post);
        copy.setSaved(!copy.isSaved());
        // The update happens only because of this subscribe; without it the Completable would
        // never run.
        viewModel.updatePost(copy).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Opens the detail screen only when the network is available or the post has a non-empty
     * caption. Otherwise it shows a toast and the post is not flagged.
     */
    @Override
    public void onNewsSelected(Post post, String newsTitle) {
        // For example, a device with no connection and a post whose caption is "" lands in the
        // toast branch.
        if (NetworkUtils.isConnected(this) || (post.getCaption() != null && !post.getCaption().isEmpty())) {
            // Works on a copy, as in onBookmarkClicked, so the caller's post keeps its old flag.
            final Post copy = new Post();
            copy.copyFrom(post);
            copy.setFlagged(true);
            // The flag write is started and not awaited, so the detail screen opens at the same
            // time.
            viewModel.updatePost(copy).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();

            final Intent intent = new Intent(this, NewsActivity.class);
            // The extra named "news_index" carries the post's local id, not a position in the
            // list.
            intent.putExtra("news_index", post.getLocalId());
            // The title is the one the list adapter passed, which names the list the post came
            // from.
            intent.putExtra("title", newsTitle);
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_LONG).show();
        }
    }
}
