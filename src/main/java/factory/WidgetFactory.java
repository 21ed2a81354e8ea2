/*
 * Feeds the home-screen widget's list from Room. Each time the widget's data is invalidated,
 * onDataSetChanged reloads all stored posts. getViewAt then builds one row per post with its
 * title, relative date and a fill-in intent holding the post's local id. Row ids are those local
 * ids, and the factory declares them stable.
 */
package factory;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;
import java.util.List;

import app.model.Post;

import org.elrivio.news.R;
import org.elrivio.news.logic.db.LocalDatabase;

/**
 * Rows of the news widget's list_news: the stored posts, newest first. Each row's fill-in intent
 * carries "news_index" (the post's local id) for the widget's click template, which opens
 * NewsActivity.
 */
public class WidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    private final Context context;
    /**
     * Starts empty, so the widget shows no rows until the first onDataSetChanged.
     */
    private List<Post> posts = new ArrayList<>();

    public WidgetFactory(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    /**
     * Runs on a binder thread, so the database may be read here.
     */
    @Override
    public void onDataSetChanged() {
        // Replaces the list as a whole; positions passed to getViewAt refer to this latest read.
        posts = LocalDatabase.getInstance(context).getNewsCategoryDao().getAll();
    }

    @Override
    public void onDestroy() {
        // Drops the posts so the factory holds no rows after it is destroyed.
        posts = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        final Post post = posts.get(position);
        final RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_news_row);
        row.setTextViewText(R.id.widget_news_title, post.getTitle());
        // getRelativeDate is reached only when a date exists; a post without one gets empty text.
        row.setTextViewText(R.id.widget_news_date, post.getDate() == null ? "" : post.getRelativeDate());
        final Intent fillInIntent = new Intent();
        fillInIntent.putExtra("news_index", post.getLocalId());
        row.setOnClickFillInIntent(R.id.widget_news_row, fillInIntent);
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the widget host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // All rows use widget_news_row.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // A local id stays with its post across reloads, which is what hasStableIds below
        // promises.
        return posts.get(position).getLocalId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
