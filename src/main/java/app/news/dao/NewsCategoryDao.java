/*
 * Declares the Room access methods for stored posts: blocking writes and lookups, Rx-wrapped
 * update and single reads, and paging data source factories for the lists.
 */
package app.news.dao;

import androidx.paging.DataSource;
import androidx.sqlite.db.SupportSQLiteQuery;

import app.model.Post;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

/**
 * The news DAO over the newsitem table, as NewsItemDaoImpl implements it.
 */
public interface NewsCategoryDao {

  void insert(Post... posts);

  /**
   * The returned Completable writes nothing until someone subscribes to it.
   */
  Completable update(Post... posts);

  void deleteAll();

  /** The stored post with this server id, or null. */
  Post getByNewsId(long id);

  List<Post> getNewerThan(Long timestamp);

  List<Post> getAll();

  Single<Post> getLatest();

  /** The post with this local id; errors with EmptyResultSetException when there is none. */
  Single<Post> findById(long id);

  /**
   * NewsListViewModel casts each source these factories create to LimitOffsetDataSource, so they
   * must produce that type.
   */
  DataSource.Factory<Integer, Post> observeOffline();

  /**
   * The query decides which posts appear and in what order; NewsListViewModel passes a NewsQuery
   * here.
   */
  DataSource.Factory<Integer, Post> observeQuery(SupportSQLiteQuery query);
}
