package app.news.dao;

import app.model.Post;

import java.util.List;

/**
 * The part of the news DAO that NotificationWorker reads.
 */
public interface NewsItemDao {

  /** At most six posts newer than the timestamp, newest first. */
  List<Post> getNewerThan(Long timestamp);
}
