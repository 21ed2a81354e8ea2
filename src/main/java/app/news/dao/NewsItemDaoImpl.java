/*
 * Stores Post objects as rows of the newsitem table and rebuilds them from rows, using the
 * RoomDatabase passed to the constructor and shared by every method. Writes bind the thirteen Post
 * values to positional parameters in a fixed column order. On the way in, ImageConverter turns the
 * image into bytes, DateConverter turns the dates into longs, and the two flags become 1 or 0.
 * Reads copy each cursor column into a new Post through its setters and reverse those conversions.
 * insert, deleteAll, getByNewsId, getNewerThan and getAll block the calling thread; update,
 * getLatest and findById return Rx types that run later; observeOffline and observeQuery return
 * paging factories.
 */
package app.news.dao;

import android.database.Cursor;
import android.graphics.Bitmap;

import androidx.room.rxjava3.EmptyResultSetException;

import app.converter.DateConverter;
import app.converter.ImageConverter;
import app.model.Post;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

/**
 * Every statement and query in this class reads or writes only the newsitem table, so both
 * implemented interfaces act on the same rows.
 */
public final class NewsItemDaoImpl implements NewsCategoryDao, NewsItemDao {
  /**
   * Database handle shared by every method here; the two adapters and the shared delete statement
   * are built against it in the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Binds one Post for each execution of the INSERT OR REPLACE statement; insert hands it the
   * whole array, so every element goes through the same compiled statement.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPost;

  /**
   * Runs the UPDATE statement once per Post and matches rows by _id; update is the only method
   * that uses it.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPost;

  /**
   * Reusable DELETE FROM newsitem statement; acquire and release must be paired, as in deleteAll,
   * so the compiled statement can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only defines the SQL and the binding rules for the three write statements; nothing is run
   * against the database while the object is constructed.
   */
  public NewsItemDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPost = new EntityInsertionAdapter(__db) {
      @Override
      protected String createQuery() {
        // The thirteen column names and the thirteen placeholders follow the order of the bind
        // indexes below, so index 3 fills TITLE and index 12 fills READ. OR REPLACE means that a
        // row clashing on a primary key or unique constraint is removed and this Post is written
        // in its place, so the insert does not fail.
        return "INSERT OR REPLACE INTO `newsitem` (`_id`,`NEWS_ID`,`TITLE`,`SUMMARY`,`URL`,`IMAGE_URL`,`IMAGE`,`CONTENT`,`DATE`,`DATE_MODIFIED`,`CATEGORIES`,`READ`,`OFFLINE`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Every column has a null branch, so a Post whose getters all return null still inserts,
      // with NULL in each column; a non-null value is bound with the call that matches its Java
      // type.
      protected void bindInsertValues(final SupportSQLiteStatement stmt, final Post value) {
        // _id comes from getLocalId and NEWS_ID comes from getId. These are two separate
        // identifiers: findById searches the first and getByNewsId searches the second.
        if (value.getLocalId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getLocalId());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getExcerpt() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getExcerpt());
        }
        if (value.getLink() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLink());
        }
        if (value.getFeaturedImageUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFeaturedImageUrl());
        }
        // A null result from ImageConverter stores NULL in IMAGE; any other result goes in as a
        // blob, which the read paths turn back into a Bitmap with ImageConverter.fromBytes.
        final byte[] _tmp = ImageConverter.toBytes(value.getImage());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindBlob(7, _tmp);
        }
        // CONTENT is filled from getCaption, and the read paths restore it with setCaption.
        if (value.getCaption() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCaption());
        }
        // DATE and DATE_MODIFIED hold the longs that DateConverter.toTimestamp returns, so ORDER
        // BY DATE and DATE > ? sort and compare these stored numbers, not Date objects.
        final Long _tmp_1 = DateConverter.toTimestamp(value.getDate());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_1);
        }
        final Long _tmp_2 = DateConverter.toTimestamp(value.getModifiedDate());
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_2);
        }
        // CATEGORIES holds the single string from getSuperCategories; this class neither splits
        // nor parses it.
        if (value.getSuperCategories() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSuperCategories());
        }
        // A null Boolean stays null and becomes a NULL column rather than 0, so after a round trip
        // through the read paths the flag is null again.
        final Integer _tmp_3;
        if (value.isFlagged() == null) {
          _tmp_3 = null;
        } else {
          // Booleans are stored as 1 or 0; isFlagged reads an unset flag as false. Example:
          // TRUE writes 1, FALSE writes 0.
          _tmp_3 = (value.isFlagged() ? 1 : 0);
        }
        // The Integer temporary carries null through to bindNull; using a null Boolean directly as
        // a condition would throw when it is unboxed.
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_3);
        }
        // A null isSaved stores NULL in OFFLINE, and OFFLINE = 1 is not true for NULL, so
        // observeOffline leaves such a row out, just as it does for false.
        final Integer _tmp_4;
        if (value.isSaved() == null) {
          _tmp_4 = null;
        } else {
          // OFFLINE uses the same 1/0 mapping. observeOffline relies on true being stored as
          // exactly 1.
          _tmp_4 = (value.isSaved() ? 1 : 0);
        }
        if (_tmp_4 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_4);
        }
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final Object value) {
        // Room passes the entity as Object, and the cast makes any argument that is not a Post
        // fail here with ClassCastException.
        bindInsertValues(stmt, (Post) value);
      }
    };
    this.__updateAdapterOfPost = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      protected String createQuery() {
        // Bind indexes 1 to 13 set every column, _id included, and index 14 is the _id used in
        // WHERE. Both come from getLocalId, so _id is rewritten with its own value. OR ABORT makes
        // a constraint violation stop this statement with an exception.
        return "UPDATE OR ABORT `newsitem` SET `_id` = ?,`NEWS_ID` = ?,`TITLE` = ?,`SUMMARY` = ?,`URL` = ?,`IMAGE_URL` = ?,`IMAGE` = ?,`CONTENT` = ?,`DATE` = ?,`DATE_MODIFIED` = ?,`CATEGORIES` = ?,`READ` = ?,`OFFLINE` = ? WHERE `_id` = ?";
      }

      // Binds indexes 1 to 13 exactly as bindInsertValues does, so a column change made in one
      // must also be made in the other, in both createQuery strings and in every read path.
      protected void bindUpdateValues(final SupportSQLiteStatement stmt, final Post value) {
        if (value.getLocalId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getLocalId());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getExcerpt() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getExcerpt());
        }
        if (value.getLink() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLink());
        }
        if (value.getFeaturedImageUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFeaturedImageUrl());
        }
        final byte[] _tmp = ImageConverter.toBytes(value.getImage());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindBlob(7, _tmp);
        }
        if (value.getCaption() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCaption());
        }
        final Long _tmp_1 = DateConverter.toTimestamp(value.getDate());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_1);
        }
        final Long _tmp_2 = DateConverter.toTimestamp(value.getModifiedDate());
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_2);
        }
        if (value.getSuperCategories() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSuperCategories());
        }
        final Integer _tmp_3;
        if (value.isFlagged() == null) {
          _tmp_3 = null;
        } else {
          // Same 1/0 mapping as the insert.
          _tmp_3 = (value.isFlagged() ? 1 : 0);
        }
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_3);
        }
        final Integer _tmp_4;
        if (value.isSaved() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = (value.isSaved() ? 1 : 0);
        }
        if (_tmp_4 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_4);
        }
        // A null local id binds NULL into the WHERE clause, and _id = NULL is never true in SQL,
        // so such a Post updates no row and raises no error.
        if (value.getLocalId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getLocalId());
        }
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final Object value) {
        bindUpdateValues(stmt, (Post) value);
      }
    };
    // One statement object is reused across calls, and createQuery supplies its SQL when it is
    // compiled.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM newsitem";
        return _query;
      }
    };
  }

  /**
   * Writes all given posts in one transaction, so either every post is stored or, if one fails,
   * none is. An empty array begins and commits a transaction that writes nothing.
   */
  @Override
  public void insert(final Post... posts) {
    // setTransactionSuccessful() is reached only when the whole batch ran without an exception. The
    // call in finally runs either way, including when an insert part way through throws.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPost.insert(posts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Each subscription to the returned Completable runs the whole batch again in a new transaction,
   * on the thread that subscribes unless a scheduler is given. An exception from the batch ends
   * the Completable with an error instead of normal completion.
   */
  @Override
  public Completable update(final Post... posts) {
    // Nothing is updated when this method returns; the work runs only when the Callable is
    // invoked. The posts array is read at that later time, so changes to it in between are seen.
    return Completable.fromCallable(new Callable<Void>() {
          @Override
          public Void call() {
            __db.beginTransaction();
            try {
              // setTransactionSuccessful() follows the batch, so an exception from any Post skips
              // it. The finally call still runs.
              __updateAdapterOfPost.handleMultiple(posts);
              __db.setTransactionSuccessful();
              // Completable.fromCallable ignores the value the Callable returns, so returning null
              // here is allowed.
              return null;
            } finally {
              __db.endTransaction();
            }
          }
        });
  }

  /**
   * Removes every row, posts marked OFFLINE included. The shared statement is acquired before the
   * transaction starts and released in the outer finally, so it is given back even when
   * beginTransaction or the delete throws.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // The count of deleted rows that executeUpdateDelete returns is not used, and an empty
        // table is not treated as an error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Blocking lookup by NEWS_ID that returns null, not an exception, when no row matches. If
   * several rows share the NEWS_ID, only the first cursor row becomes the result, and with no
   * ORDER BY it is up to SQLite which row that is.
   */
  @Override
  public Post getByNewsId(final long id) {
    final String _sql = "SELECT * FROM newsitem WHERE NEWS_ID = ?";
    // Takes a pooled query object sized for one argument; the release in the finally hands it
    // back, so it must not be used after this method returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws when a column is absent, so a change to the table's columns
      // shows up here as an exception instead of fields left unset; readItem uses the lenient
      // lookup instead.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfNewsId = CursorUtil.getColumnIndexOrThrow(_cursor, "NEWS_ID");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "TITLE");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "SUMMARY");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "URL");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "IMAGE_URL");
      final int _cursorIndexOfImageBlob = CursorUtil.getColumnIndexOrThrow(_cursor, "IMAGE");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "CONTENT");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_MODIFIED");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORIES");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "READ");
      final int _cursorIndexOfOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "OFFLINE");
      final Post _result;
      // moveToFirst returns false on an empty cursor, which sends control to the null result
      // below.
      if (_cursor.moveToFirst()) {
        _result = new Post();
        final Long _tmpId;
        // Each column is checked with isNull before it is read, because getLong returns a
        // primitive and could not give null; the check keeps a NULL _id as a null Long instead of
        // a number.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        // _id goes back to setLocalId and NEWS_ID to setId, the reverse of bind indexes 1 and 2 in
        // the insert.
        _result.setLocalId(_tmpId);
        final Long _tmpNews_id;
        if (_cursor.isNull(_cursorIndexOfNewsId)) {
          _tmpNews_id = null;
        } else {
          _tmpNews_id = _cursor.getLong(_cursorIndexOfNewsId);
        }
        _result.setId(_tmpNews_id);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _result.setTitle(_tmpTitle);
        final String _tmpSummary;
        if (_cursor.isNull(_cursorIndexOfSummary)) {
          _tmpSummary = null;
        } else {
          _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        }
        _result.setExcerpt(_tmpSummary);
        final String _tmpGuid;
        if (_cursor.isNull(_cursorIndexOfGuid)) {
          _tmpGuid = null;
        } else {
          _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
        }
        _result.setLink(_tmpGuid);
        final String _tmpImage_url;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImage_url = null;
        } else {
          _tmpImage_url = _cursor.getString(_cursorIndexOfImageUrl);
        }
        _result.setFeaturedImageUrl(_tmpImage_url);
        final byte[] _tmpImage_blobRaw;
        if (_cursor.isNull(_cursorIndexOfImageBlob)) {
          _tmpImage_blobRaw = null;
        } else {
          _tmpImage_blobRaw = _cursor.getBlob(_cursorIndexOfImageBlob);
        }
        final Bitmap _tmpImage_blob;
        // fromBytes receives either the raw bytes or null, and whatever it returns, null included,
        // is set on the Post.
        _tmpImage_blob = ImageConverter.fromBytes(_tmpImage_blobRaw);
        _result.setImage(_tmpImage_blob);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _result.setCaption(_tmpContent);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
        final Date _tmpDate;
        // A NULL DATE reaches DateConverter as a null Long, and the converter decides which Date,
        // if any, comes back.
        _tmpDate = DateConverter.fromTimestamp(_tmp);
        _result.setDate(_tmpDate);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateModified)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateModified);
        }
        final Date _tmpDate_modified;
        _tmpDate_modified = DateConverter.fromTimestamp(_tmp_1);
        _result.setModifiedDate(_tmpDate_modified);
        final String _tmpCategories;
        if (_cursor.isNull(_cursorIndexOfCategories)) {
          _tmpCategories = null;
        } else {
          _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
        }
        _result.setSuperCategories(_tmpCategories);
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfRead)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfRead);
        }
        final Boolean _tmpRead;
        if (_tmp_2 == null) {
          _tmpRead = null;
        } else {
          // Any nonzero integer reads as true and 0 reads as false, while NULL stays a null
          // Boolean. For example, a stored 2 gives true here, but only a stored 1 passes
          // observeOffline's filter.
          _tmpRead = _tmp_2 != 0;
        }
        _result.setFlagged(_tmpRead);
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfOffline)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfOffline);
        }
        final Boolean _tmpOffline;
        if (_tmp_3 == null) {
          _tmpOffline = null;
        } else {
          _tmpOffline = _tmp_3 != 0;
        }
        _result.setSaved(_tmpOffline);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns at most six posts whose DATE is strictly greater than timestamp, newest first. For
   * example, with timestamp 1000 and rows dated 1000, 1500 and 2000, the result is the 2000 row
   * and then the 1500 row; the strict comparison leaves out the 1000 row.
   */
  @Override
  public List getNewerThan(final Long timestamp) {
    final String _sql = "SELECT * FROM newsitem WHERE DATE > ?  ORDER BY DATE DESC limit 6";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null timestamp binds NULL, and DATE > NULL is never true in SQL, so the result is then an
    // empty list, not every row.
    if (timestamp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, timestamp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfNewsId = CursorUtil.getColumnIndexOrThrow(_cursor, "NEWS_ID");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "TITLE");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "SUMMARY");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "URL");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "IMAGE_URL");
      final int _cursorIndexOfImageBlob = CursorUtil.getColumnIndexOrThrow(_cursor, "IMAGE");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "CONTENT");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_MODIFIED");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORIES");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "READ");
      final int _cursorIndexOfOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "OFFLINE");
      // getCount sizes the list to the number of rows, which the LIMIT caps at 6 here.
      final List<Post> _result = new ArrayList<Post>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once; an empty
      // cursor leaves the list empty, not null.
      while (_cursor.moveToNext()) {
        final Post _item;
        _item = new Post();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setLocalId(_tmpId);
        final Long _tmpNews_id;
        if (_cursor.isNull(_cursorIndexOfNewsId)) {
          _tmpNews_id = null;
        } else {
          _tmpNews_id = _cursor.getLong(_cursorIndexOfNewsId);
        }
        _item.setId(_tmpNews_id);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpSummary;
        if (_cursor.isNull(_cursorIndexOfSummary)) {
          _tmpSummary = null;
        } else {
          _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        }
        _item.setExcerpt(_tmpSummary);
        final String _tmpGuid;
        if (_cursor.isNull(_cursorIndexOfGuid)) {
          _tmpGuid = null;
        } else {
          _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
        }
        _item.setLink(_tmpGuid);
        final String _tmpImage_url;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImage_url = null;
        } else {
          _tmpImage_url = _cursor.getString(_cursorIndexOfImageUrl);
        }
        _item.setFeaturedImageUrl(_tmpImage_url);
        final byte[] _tmp;
        if (_cursor.isNull(_cursorIndexOfImageBlob)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfImageBlob);
        }
        final Bitmap _tmpImage_blob;
        _tmpImage_blob = ImageConverter.fromBytes(_tmp);
        _item.setImage(_tmpImage_blob);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setCaption(_tmpContent);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        final Date _tmpDate;
        _tmpDate = DateConverter.fromTimestamp(_tmp_1);
        _item.setDate(_tmpDate);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDateModified)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDateModified);
        }
        final Date _tmpDate_modified;
        _tmpDate_modified = DateConverter.fromTimestamp(_tmp_2);
        _item.setModifiedDate(_tmpDate_modified);
        final String _tmpCategories;
        if (_cursor.isNull(_cursorIndexOfCategories)) {
          _tmpCategories = null;
        } else {
          _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
        }
        _item.setSuperCategories(_tmpCategories);
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfRead)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfRead);
        }
        final Boolean _tmpRead;
        if (_tmp_3 == null) {
          _tmpRead = null;
        } else {
          _tmpRead = _tmp_3 != 0;
        }
        _item.setFlagged(_tmpRead);
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfOffline)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfOffline);
        }
        final Boolean _tmpOffline;
        if (_tmp_4 == null) {
          _tmpOffline = null;
        } else {
          _tmpOffline = _tmp_4 != 0;
        }
        _item.setSaved(_tmpOffline);
        _result.add(_item);
      }
      // Returned as a raw List whose entries are Post objects in the query's date order.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking read of the whole table, newest DATE first; rows with a NULL DATE come last, because
   * SQLite sorts NULL below every other value. Every row, image blob included, is loaded into
   * memory at once, so the list grows with the table.
   */
  @Override
  public List getAll() {
    final String _sql = "SELECT * FROM newsitem ORDER BY DATE DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfNewsId = CursorUtil.getColumnIndexOrThrow(_cursor, "NEWS_ID");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "TITLE");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "SUMMARY");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "URL");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "IMAGE_URL");
      final int _cursorIndexOfImageBlob = CursorUtil.getColumnIndexOrThrow(_cursor, "IMAGE");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "CONTENT");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_MODIFIED");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORIES");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "READ");
      final int _cursorIndexOfOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "OFFLINE");
      final List<Post> _result = new ArrayList<Post>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Post _item;
        _item = new Post();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setLocalId(_tmpId);
        final Long _tmpNews_id;
        if (_cursor.isNull(_cursorIndexOfNewsId)) {
          _tmpNews_id = null;
        } else {
          _tmpNews_id = _cursor.getLong(_cursorIndexOfNewsId);
        }
        _item.setId(_tmpNews_id);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpSummary;
        if (_cursor.isNull(_cursorIndexOfSummary)) {
          _tmpSummary = null;
        } else {
          _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        }
        _item.setExcerpt(_tmpSummary);
        final String _tmpGuid;
        if (_cursor.isNull(_cursorIndexOfGuid)) {
          _tmpGuid = null;
        } else {
          _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
        }
        _item.setLink(_tmpGuid);
        final String _tmpImage_url;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImage_url = null;
        } else {
          _tmpImage_url = _cursor.getString(_cursorIndexOfImageUrl);
        }
        _item.setFeaturedImageUrl(_tmpImage_url);
        final byte[] _tmp;
        if (_cursor.isNull(_cursorIndexOfImageBlob)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfImageBlob);
        }
        final Bitmap _tmpImage_blob;
        _tmpImage_blob = ImageConverter.fromBytes(_tmp);
        _item.setImage(_tmpImage_blob);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setCaption(_tmpContent);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        final Date _tmpDate;
        _tmpDate = DateConverter.fromTimestamp(_tmp_1);
        _item.setDate(_tmpDate);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDateModified)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDateModified);
        }
        final Date _tmpDate_modified;
        _tmpDate_modified = DateConverter.fromTimestamp(_tmp_2);
        _item.setModifiedDate(_tmpDate_modified);
        final String _tmpCategories;
        if (_cursor.isNull(_cursorIndexOfCategories)) {
          _tmpCategories = null;
        } else {
          _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
        }
        _item.setSuperCategories(_tmpCategories);
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfRead)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfRead);
        }
        final Boolean _tmpRead;
        if (_tmp_3 == null) {
          _tmpRead = null;
        } else {
          _tmpRead = _tmp_3 != 0;
        }
        _item.setFlagged(_tmpRead);
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfOffline)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfOffline);
        }
        final Boolean _tmpOffline;
        if (_tmp_4 == null) {
          _tmpOffline = null;
        } else {
          _tmpOffline = _tmp_4 != 0;
        }
        _item.setSaved(_tmpOffline);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The query object is acquired here, but the query runs only when the Single is subscribed, and
   * each subscription runs it again against the current data. An empty table makes the Single fail
   * with EmptyResultSetException, because a Single cannot emit null.
   */
  @Override
  public Single getLatest() {
    // LIMIT 1 with DATE DESC selects the newest dated row; if every row has a NULL DATE, one of
    // those rows is returned.
    final String _sql = "SELECT * FROM newsitem ORDER BY DATE DESC limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<Post>() {
      @Override
      public Post call() {
        // Runs on whichever thread subscribes to the Single, and this single SELECT opens no
        // transaction.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfNewsId = CursorUtil.getColumnIndexOrThrow(_cursor, "NEWS_ID");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "TITLE");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "SUMMARY");
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "URL");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "IMAGE_URL");
          final int _cursorIndexOfImageBlob = CursorUtil.getColumnIndexOrThrow(_cursor, "IMAGE");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "CONTENT");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE");
          final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_MODIFIED");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORIES");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "READ");
          final int _cursorIndexOfOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "OFFLINE");
          final Post _result;
          if (_cursor.moveToFirst()) {
            _result = new Post();
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _result.setLocalId(_tmpId);
            final Long _tmpNews_id;
            if (_cursor.isNull(_cursorIndexOfNewsId)) {
              _tmpNews_id = null;
            } else {
              _tmpNews_id = _cursor.getLong(_cursorIndexOfNewsId);
            }
            _result.setId(_tmpNews_id);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _result.setTitle(_tmpTitle);
            final String _tmpSummary;
            if (_cursor.isNull(_cursorIndexOfSummary)) {
              _tmpSummary = null;
            } else {
              _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
            }
            _result.setExcerpt(_tmpSummary);
            final String _tmpGuid;
            if (_cursor.isNull(_cursorIndexOfGuid)) {
              _tmpGuid = null;
            } else {
              _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            }
            _result.setLink(_tmpGuid);
            final String _tmpImage_url;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImage_url = null;
            } else {
              _tmpImage_url = _cursor.getString(_cursorIndexOfImageUrl);
            }
            _result.setFeaturedImageUrl(_tmpImage_url);
            final byte[] _tmp;
            if (_cursor.isNull(_cursorIndexOfImageBlob)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getBlob(_cursorIndexOfImageBlob);
            }
            final Bitmap _tmpImage_blob;
            _tmpImage_blob = ImageConverter.fromBytes(_tmp);
            _result.setImage(_tmpImage_blob);
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            _result.setCaption(_tmpContent);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
            }
            final Date _tmpDate;
            _tmpDate = DateConverter.fromTimestamp(_tmp_1);
            _result.setDate(_tmpDate);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDateModified)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfDateModified);
            }
            final Date _tmpDate_modified;
            _tmpDate_modified = DateConverter.fromTimestamp(_tmp_2);
            _result.setModifiedDate(_tmpDate_modified);
            final String _tmpCategories;
            if (_cursor.isNull(_cursorIndexOfCategories)) {
              _tmpCategories = null;
            } else {
              _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            }
            _result.setSuperCategories(_tmpCategories);
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfRead)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfRead);
            }
            final Boolean _tmpRead;
            if (_tmp_3 == null) {
              _tmpRead = null;
            } else {
              _tmpRead = _tmp_3 != 0;
            }
            _result.setFlagged(_tmpRead);
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfOffline)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfOffline);
            }
            final Boolean _tmpOffline;
            if (_tmp_4 == null) {
              _tmpOffline = null;
            } else {
              _tmpOffline = _tmp_4 != 0;
            }
            _result.setSaved(_tmpOffline);
          } else {
            _result = null;
          }
          // Turning a missing row into an exception here is what makes the Single signal failure;
          // the message carries the SQL text from getSql.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Only the cursor is closed on each call; the statement stays acquired because later
          // subscriptions reuse it.
          _cursor.close();
        }
      }

      // The pooled statement is released only when this Callable is garbage collected, not after a
      // query, because the Single may be subscribed again at any time before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Looks up by the local _id, whereas getByNewsId uses NEWS_ID. The id is bound once here, so
   * every subscription to the returned Single queries that same id. When no row matches, the
   * Single fails with EmptyResultSetException instead of emitting null.
   */
  @Override
  public Single findById(final long id) {
    final String _sql = "SELECT * FROM newsitem WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return RxRoom.createSingle(new Callable<Post>() {
      @Override
      public Post call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfNewsId = CursorUtil.getColumnIndexOrThrow(_cursor, "NEWS_ID");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "TITLE");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "SUMMARY");
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "URL");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "IMAGE_URL");
          final int _cursorIndexOfImageBlob = CursorUtil.getColumnIndexOrThrow(_cursor, "IMAGE");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "CONTENT");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE");
          final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_MODIFIED");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORIES");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "READ");
          final int _cursorIndexOfOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "OFFLINE");
          final Post _result;
          // If several rows share the _id, only the first cursor row is read.
          if (_cursor.moveToFirst()) {
            _result = new Post();
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _result.setLocalId(_tmpId);
            final Long _tmpNews_id;
            if (_cursor.isNull(_cursorIndexOfNewsId)) {
              _tmpNews_id = null;
            } else {
              _tmpNews_id = _cursor.getLong(_cursorIndexOfNewsId);
            }
            _result.setId(_tmpNews_id);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _result.setTitle(_tmpTitle);
            final String _tmpSummary;
            if (_cursor.isNull(_cursorIndexOfSummary)) {
              _tmpSummary = null;
            } else {
              _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
            }
            _result.setExcerpt(_tmpSummary);
            final String _tmpGuid;
            if (_cursor.isNull(_cursorIndexOfGuid)) {
              _tmpGuid = null;
            } else {
              _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            }
            _result.setLink(_tmpGuid);
            final String _tmpImage_url;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImage_url = null;
            } else {
              _tmpImage_url = _cursor.getString(_cursorIndexOfImageUrl);
            }
            _result.setFeaturedImageUrl(_tmpImage_url);
            final byte[] _tmp;
            if (_cursor.isNull(_cursorIndexOfImageBlob)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getBlob(_cursorIndexOfImageBlob);
            }
            final Bitmap _tmpImage_blob;
            _tmpImage_blob = ImageConverter.fromBytes(_tmp);
            _result.setImage(_tmpImage_blob);
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            _result.setCaption(_tmpContent);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
            }
            final Date _tmpDate;
            _tmpDate = DateConverter.fromTimestamp(_tmp_1);
            _result.setDate(_tmpDate);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDateModified)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfDateModified);
            }
            final Date _tmpDate_modified;
            _tmpDate_modified = DateConverter.fromTimestamp(_tmp_2);
            _result.setModifiedDate(_tmpDate_modified);
            final String _tmpCategories;
            if (_cursor.isNull(_cursorIndexOfCategories)) {
              _tmpCategories = null;
            } else {
              _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            }
            _result.setSuperCategories(_tmpCategories);
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfRead)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfRead);
            }
            final Boolean _tmpRead;
            if (_tmp_3 == null) {
              _tmpRead = null;
            } else {
              _tmpRead = _tmp_3 != 0;
            }
            _result.setFlagged(_tmpRead);
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfOffline)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfOffline);
            }
            final Boolean _tmpOffline;
            if (_tmp_4 == null) {
              _tmpOffline = null;
            } else {
              _tmpOffline = _tmp_4 != 0;
            }
            _result.setSaved(_tmpOffline);
          } else {
            _result = null;
          }
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns a paging factory over rows with OFFLINE = 1, newest first. Each data source it builds
   * loads pages with LIMIT and OFFSET and is invalidated when the newsitem table changes; the
   * paging layer then calls create() for a new one.
   */
  @Override
  public DataSource.Factory observeOffline() {
    // Rows whose OFFLINE is NULL or 0 are left out, so a post appears here once insert or update
    // has written it with isSaved true.
    final String _sql = "SELECT * FROM newsitem WHERE OFFLINE = 1 ORDER BY DATE DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory() {
      @Override
      public LimitOffsetDataSource create() {
        // The statement is created once in observeOffline and passed to every instance that
        // create() builds.
        return new LimitOffsetDataSource(__db, _statement, false, true, new String[]{"newsitem"}) {
          @Override
          protected List convertRows(Cursor _cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfNewsId = CursorUtil.getColumnIndexOrThrow(_cursor, "NEWS_ID");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "TITLE");
            final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "SUMMARY");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "URL");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "IMAGE_URL");
            final int _cursorIndexOfImageBlob = CursorUtil.getColumnIndexOrThrow(_cursor, "IMAGE");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "CONTENT");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_MODIFIED");
            final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORIES");
            final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "READ");
            final int _cursorIndexOfOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "OFFLINE");
            // The list is sized to this page's row count, since this cursor holds only one page.
            final List<Post> _result = new ArrayList<Post>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final Post _item;
              _item = new Post();
              final Long _tmpId;
              if (_cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getLong(_cursorIndexOfId);
              }
              _item.setLocalId(_tmpId);
              final Long _tmpNews_id;
              if (_cursor.isNull(_cursorIndexOfNewsId)) {
                _tmpNews_id = null;
              } else {
                _tmpNews_id = _cursor.getLong(_cursorIndexOfNewsId);
              }
              _item.setId(_tmpNews_id);
              final String _tmpTitle;
              if (_cursor.isNull(_cursorIndexOfTitle)) {
                _tmpTitle = null;
              } else {
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
              }
              _item.setTitle(_tmpTitle);
              final String _tmpSummary;
              if (_cursor.isNull(_cursorIndexOfSummary)) {
                _tmpSummary = null;
              } else {
                _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
              }
              _item.setExcerpt(_tmpSummary);
              final String _tmpGuid;
              if (_cursor.isNull(_cursorIndexOfGuid)) {
                _tmpGuid = null;
              } else {
                _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
              }
              _item.setLink(_tmpGuid);
              final String _tmpImage_url;
              if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                _tmpImage_url = null;
              } else {
                _tmpImage_url = _cursor.getString(_cursorIndexOfImageUrl);
              }
              _item.setFeaturedImageUrl(_tmpImage_url);
              final byte[] _tmp;
              if (_cursor.isNull(_cursorIndexOfImageBlob)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getBlob(_cursorIndexOfImageBlob);
              }
              final Bitmap _tmpImage_blob;
              _tmpImage_blob = ImageConverter.fromBytes(_tmp);
              _item.setImage(_tmpImage_blob);
              final String _tmpContent;
              if (_cursor.isNull(_cursorIndexOfContent)) {
                _tmpContent = null;
              } else {
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
              }
              _item.setCaption(_tmpContent);
              final Long _tmp_1;
              if (_cursor.isNull(_cursorIndexOfDate)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
              }
              final Date _tmpDate;
              _tmpDate = DateConverter.fromTimestamp(_tmp_1);
              _item.setDate(_tmpDate);
              final Long _tmp_2;
              if (_cursor.isNull(_cursorIndexOfDateModified)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getLong(_cursorIndexOfDateModified);
              }
              final Date _tmpDate_modified;
              _tmpDate_modified = DateConverter.fromTimestamp(_tmp_2);
              _item.setModifiedDate(_tmpDate_modified);
              final String _tmpCategories;
              if (_cursor.isNull(_cursorIndexOfCategories)) {
                _tmpCategories = null;
              } else {
                _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
              }
              _item.setSuperCategories(_tmpCategories);
              final Integer _tmp_3;
              if (_cursor.isNull(_cursorIndexOfRead)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getInt(_cursorIndexOfRead);
              }
              final Boolean _tmpRead;
              if (_tmp_3 == null) {
                _tmpRead = null;
              } else {
                _tmpRead = _tmp_3 != 0;
              }
              _item.setFlagged(_tmpRead);
              final Integer _tmp_4;
              if (_cursor.isNull(_cursorIndexOfOffline)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getInt(_cursorIndexOfOffline);
              }
              final Boolean _tmpOffline;
              if (_tmp_4 == null) {
                _tmpOffline = null;
              } else {
                _tmpOffline = _tmp_4 != 0;
              }
              _item.setSaved(_tmpOffline);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Pages any caller-supplied query and converts its rows with readItem, so the query may select a
   * subset of the columns. Invalidation is tied to newsitem only, so a query that joins other
   * tables is not refreshed when only those tables change.
   */
  @Override
  public DataSource.Factory observeQuery(final SupportSQLiteQuery query) {
    return new DataSource.Factory() {
      @Override
      public LimitOffsetDataSource create() {
        // Every data source that create() builds reuses the same query object, so any arguments
        // bound to it apply to every page and to every new data source.
        return new LimitOffsetDataSource(__db, query, false, true, new String[]{"newsitem"}) {
          @Override
          protected List convertRows(Cursor _cursor) {
            final List<Post> _result = new ArrayList<Post>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final Post _item;
              // readItem looks up the column indexes again for each row, because it receives only
              // the cursor.
              _item = readItem(_cursor);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Returns an empty, unmodifiable list. ImageConverter and DateConverter are called here as
   * static methods and are not listed.
   */
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  // Reads only the columns that are present in the cursor of a raw query.
  private Post readItem(Cursor _cursor) {
    // getColumnIndex returns -1 for a column the query did not select, where getColumnIndexOrThrow
    // would throw.
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
    final int _cursorIndexOfNewsId = CursorUtil.getColumnIndex(_cursor, "NEWS_ID");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "TITLE");
    final int _cursorIndexOfSummary = CursorUtil.getColumnIndex(_cursor, "SUMMARY");
    final int _cursorIndexOfGuid = CursorUtil.getColumnIndex(_cursor, "URL");
    final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndex(_cursor, "IMAGE_URL");
    final int _cursorIndexOfImageBlob = CursorUtil.getColumnIndex(_cursor, "IMAGE");
    final int _cursorIndexOfContent = CursorUtil.getColumnIndex(_cursor, "CONTENT");
    final int _cursorIndexOfDate = CursorUtil.getColumnIndex(_cursor, "DATE");
    final int _cursorIndexOfDateModified = CursorUtil.getColumnIndex(_cursor, "DATE_MODIFIED");
    final int _cursorIndexOfCategories = CursorUtil.getColumnIndex(_cursor, "CATEGORIES");
    final int _cursorIndexOfRead = CursorUtil.getColumnIndex(_cursor, "READ");
    final int _cursorIndexOfOffline = CursorUtil.getColumnIndex(_cursor, "OFFLINE");
    final Post _item;
    _item = new Post();
    // For a query that selects only _id and TITLE, only the _id and TITLE blocks run, and every
    // other field keeps the value that new Post() gave it; a selected column that is NULL still
    // sets its field to null.
    if (_cursorIndexOfId != -1) {
      final Long _tmp;
      if (_cursor.isNull(_cursorIndexOfId)) {
        _tmp = null;
      } else {
        _tmp = _cursor.getLong(_cursorIndexOfId);
      }
      _item.setLocalId(_tmp);
    }
    if (_cursorIndexOfNewsId != -1) {
      final Long _tmp_1;
      if (_cursor.isNull(_cursorIndexOfNewsId)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = _cursor.getLong(_cursorIndexOfNewsId);
      }
      _item.setId(_tmp_1);
    }
    if (_cursorIndexOfTitle != -1) {
      final String _tmp_2;
      if (_cursor.isNull(_cursorIndexOfTitle)) {
        _tmp_2 = null;
      } else {
        _tmp_2 = _cursor.getString(_cursorIndexOfTitle);
      }
      _item.setTitle(_tmp_2);
    }
    if (_cursorIndexOfSummary != -1) {
      final String _tmp_3;
      if (_cursor.isNull(_cursorIndexOfSummary)) {
        _tmp_3 = null;
      } else {
        _tmp_3 = _cursor.getString(_cursorIndexOfSummary);
      }
      _item.setExcerpt(_tmp_3);
    }
    if (_cursorIndexOfGuid != -1) {
      final String _tmp_4;
      if (_cursor.isNull(_cursorIndexOfGuid)) {
        _tmp_4 = null;
      } else {
        _tmp_4 = _cursor.getString(_cursorIndexOfGuid);
      }
      _item.setLink(_tmp_4);
    }
    if (_cursorIndexOfImageUrl != -1) {
      final String _tmp_5;
      if (_cursor.isNull(_cursorIndexOfImageUrl)) {
        _tmp_5 = null;
      } else {
        _tmp_5 = _cursor.getString(_cursorIndexOfImageUrl);
      }
      _item.setFeaturedImageUrl(_tmp_5);
    }
    // IMAGE is converted only when it is selected, so a query that leaves IMAGE out skips reading
    // the blob and decoding it.
    if (_cursorIndexOfImageBlob != -1) {
      final byte[] _tmp_6;
      if (_cursor.isNull(_cursorIndexOfImageBlob)) {
        _tmp_6 = null;
      } else {
        _tmp_6 = _cursor.getBlob(_cursorIndexOfImageBlob);
      }
      final Bitmap _tmp_7;
      _tmp_7 = ImageConverter.fromBytes(_tmp_6);
      _item.setImage(_tmp_7);
    }
    if (_cursorIndexOfContent != -1) {
      final String _tmp_8;
      if (_cursor.isNull(_cursorIndexOfContent)) {
        _tmp_8 = null;
      } else {
        _tmp_8 = _cursor.getString(_cursorIndexOfContent);
      }
      _item.setCaption(_tmp_8);
    }
    // DATE goes through DateConverter only when it is selected, and DATE_MODIFIED is handled the
    // same way below.
    if (_cursorIndexOfDate != -1) {
      final Long _tmp_9;
      if (_cursor.isNull(_cursorIndexOfDate)) {
        _tmp_9 = null;
      } else {
        _tmp_9 = _cursor.getLong(_cursorIndexOfDate);
      }
      final Date _tmp_10;
      _tmp_10 = DateConverter.fromTimestamp(_tmp_9);
      _item.setDate(_tmp_10);
    }
    if (_cursorIndexOfDateModified != -1) {
      final Long _tmp_11;
      if (_cursor.isNull(_cursorIndexOfDateModified)) {
        _tmp_11 = null;
      } else {
        _tmp_11 = _cursor.getLong(_cursorIndexOfDateModified);
      }
      final Date _tmp_12;
      _tmp_12 = DateConverter.fromTimestamp(_tmp_11);
      _item.setModifiedDate(_tmp_12);
    }
    if (_cursorIndexOfCategories != -1) {
      final String _tmp_13;
      if (_cursor.isNull(_cursorIndexOfCategories)) {
        _tmp_13 = null;
      } else {
        _tmp_13 = _cursor.getString(_cursorIndexOfCategories);
      }
      _item.setSuperCategories(_tmp_13);
    }
    // READ and OFFLINE follow the same rule as the other read paths: 0 is false, any other integer
    // is true, and NULL stays null.
    if (_cursorIndexOfRead != -1) {
      final Integer _tmp_14;
      if (_cursor.isNull(_cursorIndexOfRead)) {
        _tmp_14 = null;
      } else {
        _tmp_14 = _cursor.getInt(_cursorIndexOfRead);
      }
      final Boolean _tmp_15;
      if (_tmp_14 == null) {
        _tmp_15 = null;
      } else {
        _tmp_15 = _tmp_14 != 0;
      }
      _item.setFlagged(_tmp_15);
    }
    if (_cursorIndexOfOffline != -1) {
      final Integer _tmp_16;
      if (_cursor.isNull(_cursorIndexOfOffline)) {
        _tmp_16 = null;
      } else {
        _tmp_16 = _cursor.getInt(_cursorIndexOfOffline);
      }
      final Boolean _tmp_17;
      if (_tmp_16 == null) {
        _tmp_17 = null;
      } else {
        _tmp_17 = _tmp_16 != 0;
      }
      _item.setSaved(_tmp_17);
    }
    // The Post is returned even when none of the known columns was found, in which case it holds
    // only the values that new Post() set.
    return _item;
  }
}
