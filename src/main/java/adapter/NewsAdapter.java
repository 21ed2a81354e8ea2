/*
 * Binds stored posts to rows that each show a title, a relative date and a bookmark icon, and
 * sends taps to a NewsListListener. The list is empty until setItems hands over a NewsItemList.
 * Each bind attaches fresh click listeners that capture that row's post and the adapter's title.
 * The listener is then told which post was opened and from which list, or which post's bookmark to
 * flip.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Post;
import app.news.NewsListListener;
import common.Priority;
import items.NewsItemList;

import org.elrivio.news.R;

/**
 * Rows of posts, each with its title, its relative date and a bookmark toggle. A tap on a row
 * opens the post through the listener; the toggle hands the post to the listener to flip its
 * bookmark. The mode and priority name the list the adapter serves; its rows look the same in each.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    public enum AdapterMode {
        LATEST_NEWS,
        MY_NEWS,
        BOOKMARKED
    }

    private final LayoutInflater inflater;
    private final NewsListListener listener;
    private final String title;
    /**
     * Stays null until the first setItems; getItemCount treats that as zero rows, so binding never
     * runs on a null list.
     */
    private NewsItemList items;

    public NewsAdapter(Context context, NewsListListener listener, AdapterMode mode, String title) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.title = title;
    }

    public NewsAdapter(Context context, NewsListListener listener, Priority priority, String title) {
        this(context, listener, AdapterMode.LATEST_NEWS, title);
    }

    public void setItems(NewsItemList items) {
        this.items = items;
        // Rebinds every visible row, because the new list is not compared with the old one.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.list_item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Post post = items.get(position);
        holder.titleView.setText(post.getTitle());
        holder.dateView.setText(post.getRelativeDate());
        // A filled icon means the post is saved; an outlined icon means it is not.
        holder.bookmarkButton.setImageResource(post.isSaved()
                ? R.drawable.ic_bookmark_white_24dp : R.drawable.ic_bookmark_border_white_24dp);
        // The title passed to the constructor travels with every opened post, so the opened screen
        // can tell which list it came from.
        holder.itemView.setOnClickListener(v -> listener.onNewsSelected(post, title));
        holder.bookmarkButton.setOnClickListener(v -> listener.onBookmarkClicked(post));
    }

    @Override
    public int getItemCount() {
        // No list yet means zero rows, not an exception.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView dateView;
        final ImageButton bookmarkButton;

        ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.text_title);
            dateView = view.findViewById(R.id.text_date);
            bookmarkButton = view.findViewById(R.id.btn_bookmark);
        }
    }
}
