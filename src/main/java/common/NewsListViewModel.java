/*
 * Builds the Rx streams that the news screens read from the Room DAO. For each subscriber, a list
 * stream makes a Loader that creates a fresh data source, reads all of its rows on an io worker,
 * and reads again whenever Room invalidates that source. Single-post reads and updates run on io
 * and report on the main thread. Subscribing starts the work, and cancelling disposes the Loader's
 * worker so that pending reloads stop.
 */
package common;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.paging.DataSource;
import androidx.room.paging.LimitOffsetDataSource;

import org.elrivio.news.logic.db.LocalDatabase;

import app.model.Post;
import app.news.dao.NewsCategoryDao;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Cancellable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import items.NewsItemList;
import query.NewsQuery;

/**
 * The stored posts for the lists and the article screen. The lists are read on the io scheduler,
 * again whenever the newsitem table changes, and arrive on the main thread.
 */
public class NewsListViewModel extends AndroidViewModel {

    /**
     * Comes from the LocalDatabase singleton, so every instance of this view model reads the same
     * tables.
     */
    private final NewsCategoryDao dao;

    /** The bookmarked posts, newest first. */
    public final Flowable<NewsItemList> bookmarkedNews;

    public NewsListViewModel(@NonNull Application application) {
        super(application);
        dao = LocalDatabase.getInstance(application).getNewsCategoryDao();
        // The Flowable is made once, but it is cold, so each subscriber runs its own Loader and
        // its own data source.
        bookmarkedNews = observe(dao.observeOffline());
    }

    public Flowable<NewsItemList> getNews(NewsQuery query) {
        // This compiles only because NewsQuery is a SupportSQLiteQuery; getCategoryNews below runs
        // the same path.
        return observe(dao.observeQuery(query));
    }

    public Flowable<NewsItemList> getCategoryNews(NewsQuery query) {
        return observe(dao.observeQuery(query));
    }

    public Completable updatePost(Post post) {
        // The update runs only once the caller subscribes.
        return dao.update(post).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single<Post> getPost(long localId) {
        // A missing row arrives as onError on the main thread.
        return dao.findById(localId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static Flowable<NewsItemList> observe(DataSource.Factory<Integer, Post> factory) {
        // LATEST keeps only the newest list when the main thread falls behind; skipping the ones
        // in between loses nothing because each list is the complete result.
        return Flowable.<NewsItemList>create(emitter -> {
            final Loader loader = new Loader(factory, emitter);
            // Registered before the first load, so disposing the subscription always disposes the
            // worker.
            emitter.setCancellable(loader);
            // The first load goes through the same path as a table change.
            loader.onInvalidated();
        }, BackpressureStrategy.LATEST).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the whole result of a new data source, one load at a time on an io worker, and loads
     * again when a table change invalidates that source. It holds the source, whose table observer
     * Room keeps only weakly, until the subscriber cancels.
     */
    private static final class Loader implements DataSource.InvalidatedCallback, Cancellable {
        private final DataSource.Factory<Integer, Post> factory;
        private final FlowableEmitter<NewsItemList> emitter;
        /**
         * One worker per Loader runs its scheduled tasks one after another, so two loads never
         * overlap or emit out of order.
         */
        private final Scheduler.Worker worker = Schedulers.io().createWorker();
        /**
         * Replaced on every load; the strong reference keeps the current source, and with it
         * Room's observer, alive.
         */
        private LimitOffsetDataSource<Post> source;

        Loader(DataSource.Factory<Integer, Post> factory, FlowableEmitter<NewsItemList> emitter) {
            this.factory = factory;
            this.emitter = emitter;
        }

        private void load() {
            try {
                // A factory that yields any other type throws ClassCastException here, and the
                // catch below turns it into onError.
                source = (LimitOffsetDataSource<Post>) factory.create();
                // The callback is added before the rows are read, so a change made during the read
                // still brings another load.
                source.addInvalidatedCallback(this);
                // For example, 25 matching rows give loadRange(0, 25), which returns the whole
                // result as a single list.
                emitter.onNext(new NewsItemList(source.loadRange(0, source.countItems())));
            } catch (RuntimeException e) {
                // The error ends the stream, and the emitter drops anything a later load would
                // emit.
                emitter.onError(e);
            }
        }

        @Override
        public void onInvalidated() {
            // The load is queued instead of run inline, so it never runs on the thread that
            // reported the invalidation; once the worker is disposed, nothing more is queued.
            worker.schedule(this::load);
        }

        @Override
        public void cancel() {
            worker.dispose();
        }
    }
}
