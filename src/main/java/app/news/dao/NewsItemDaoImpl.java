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

import t0.h_2;
import t0.i_2;
import t0.q_2;
import t0.t_2;
import t0.w_2;

import z0.m_2;
import z0.n_2;

/**
 * Maps Post to the newsitem table with thirteen columns: _id, NEWS_ID, TITLE, SUMMARY, URL,
 * IMAGE_URL, IMAGE, CONTENT, DATE, DATE_MODIFIED, CATEGORIES, READ and OFFLINE. Dates go through
 * DateConverter, images through ImageConverter, and booleans are stored as 1 or 0. Renaming a
 * column means changing the INSERT, the UPDATE, every cursor lookup and readItem together.
 */
public final class NewsItemDaoImpl implements NewsCategoryDao {
  private final q_2 __db;

  private final i_2 __insertAdapterOfPost;

  private final h_2 __updateAdapterOfPost;

  private final w_2 __preparedStmtOfDeleteAll;

  public NewsItemDaoImpl(final q_2 __db) {
    this.__db = __db;
    this.__insertAdapterOfPost = new i_2(__db) {
      @Override
      protected String e() {
        // On a clash with a unique constraint, OR REPLACE removes the stored row and writes the
        // new one, so inserting a Post that is already stored overwrites it instead of failing.
        // The column order here must match bind positions 1 to 13 below.
        return "INSERT OR REPLACE INTO `newsitem` (`_id`,`NEWS_ID`,`TITLE`,`SUMMARY`,`URL`,`IMAGE_URL`,`IMAGE`,`CONTENT`,`DATE`,`DATE_MODIFIED`,`CATEGORIES`,`READ`,`OFFLINE`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Positions are 1-based and follow the column list in the INSERT. Every nullable field binds
      // NULL explicitly, so no position is left holding a value from an earlier Post in the batch.
      protected void bindInsertValues(final n_2 stmt, final Post value) {
        if (value.getId() == null) {
          stmt.N(1);
        } else {
          stmt.n0(1, value.getId());
        }
        if (value.getNewsId() == null) {
          stmt.N(2);
        } else {
          stmt.n0(2, value.getNewsId());
        }
        if (value.getTitle() == null) {
          stmt.N(3);
        } else {
          stmt.z(3, value.getTitle());
        }
        if (value.getSummary() == null) {
          stmt.N(4);
        } else {
          stmt.z(4, value.getSummary());
        }
        if (value.getUrl() == null) {
          stmt.N(5);
        } else {
          stmt.z(5, value.getUrl());
        }
        if (value.getImageUrl() == null) {
          stmt.N(6);
        } else {
          stmt.z(6, value.getImageUrl());
        }
        // Only the converter's result is checked, so NULL is written whenever toBytes returns
        // null.
        final byte[] _tmp = ImageConverter.toBytes(value.getImage());
        if (_tmp == null) {
          stmt.N(7);
        } else {
          stmt.w0(7, _tmp);
        }
        if (value.getContent() == null) {
          stmt.N(8);
        } else {
          stmt.z(8, value.getContent());
        }
        // Dates are stored as the Long that toTimestamp returns. A null return writes NULL, and
        // such rows never satisfy the DATE comparison in getNewerThan.
        final Long _tmp_1 = DateConverter.toTimestamp(value.getDate());
        if (_tmp_1 == null) {
          stmt.N(9);
        } else {
          stmt.n0(9, _tmp_1);
        }
        final Long _tmp_2 = DateConverter.toTimestamp(value.getDateModified());
        if (_tmp_2 == null) {
          stmt.N(10);
        } else {
          stmt.n0(10, _tmp_2);
        }
        // CATEGORIES is stored as one string, written exactly as the Post holds it.
        if (value.getCategories() == null) {
          stmt.N(11);
        } else {
          stmt.z(11, value.getCategories());
        }
        final Integer _tmp_3;
        if (value.getRead() == null) {
          _tmp_3 = null;
        } else {
          // Booleans are stored as 1 or 0, and null stays NULL, so READ has three states. Example:
          // TRUE writes 1, FALSE writes 0.
          _tmp_3 = (value.getRead() ? 1 : 0);
        }
        if (_tmp_3 == null) {
          stmt.N(12);
        } else {
          stmt.n0(12, _tmp_3);
        }
        final Integer _tmp_4;
        if (value.getOffline() == null) {
          _tmp_4 = null;
        } else {
          // OFFLINE uses the same 1/0/NULL mapping. observeOffline relies on true being stored as
          // exactly 1.
          _tmp_4 = (value.getOffline() ? 1 : 0);
        }
        if (_tmp_4 == null) {
          stmt.N(13);
        } else {
          stmt.n0(13, _tmp_4);
        }
      }

      @Override
      protected void i(final n_2 stmt, final Object value) {
        bindInsertValues(stmt, (Post) value);
      }
    };
    this.__updateAdapterOfPost = new h_2(__db) {
      @Override
      protected String e() {
        // There are thirteen SET placeholders followed by the WHERE placeholder, making fourteen
        // bind positions. On a constraint clash, OR ABORT stops the statement instead of replacing
        // rows.
        return "UPDATE OR ABORT `newsitem` SET `_id` = ?,`NEWS_ID` = ?,`TITLE` = ?,`SUMMARY` = ?,`URL` = ?,`IMAGE_URL` = ?,`IMAGE` = ?,`CONTENT` = ?,`DATE` = ?,`DATE_MODIFIED` = ?,`CATEGORIES` = ?,`READ` = ?,`OFFLINE` = ? WHERE `_id` = ?";
      }

      protected void bindUpdateValues(final n_2 stmt, final Post value) {
        if (value.getId() == null) {
          stmt.N(1);
        } else {
          stmt.n0(1, value.getId());
        }
        if (value.getNewsId() == null) {
          stmt.N(2);
        } else {
          stmt.n0(2, value.getNewsId());
        }
        if (value.getTitle() == null) {
          stmt.N(3);
        } else {
          stmt.z(3, value.getTitle());
        }
        if (value.getSummary() == null) {
          stmt.N(4);
        } else {
          stmt.z(4, value.getSummary());
        }
        if (value.getUrl() == null) {
          stmt.N(5);
        } else {
          stmt.z(5, value.getUrl());
        }
        if (value.getImageUrl() == null) {
          stmt.N(6);
        } else {
          stmt.z(6, value.getImageUrl());
        }
        final byte[] _tmp = ImageConverter.toBytes(value.getImage());
        if (_tmp == null) {
          stmt.N(7);
        } else {
          stmt.w0(7, _tmp);
        }
        if (value.getContent() == null) {
          stmt.N(8);
        } else {
          stmt.z(8, value.getContent());
        }
        final Long _tmp_1 = DateConverter.toTimestamp(value.getDate());
        if (_tmp_1 == null) {
          stmt.N(9);
        } else {
          stmt.n0(9, _tmp_1);
        }
        final Long _tmp_2 = DateConverter.toTimestamp(value.getDateModified());
        if (_tmp_2 == null) {
          stmt.N(10);
        } else {
          stmt.n0(10, _tmp_2);
        }
        if (value.getCategories() == null) {
          stmt.N(11);
        } else {
          stmt.z(11, value.getCategories());
        }
        final Integer _tmp_3;
        if (value.getRead() == null) {
          _tmp_3 = null;
        } else {
          // Same 1/0/NULL mapping as the insert, so an update can clear READ back to NULL.
          _tmp_3 = (value.getRead() ? 1 : 0);
        }
        if (_tmp_3 == null) {
          stmt.N(12);
        } else {
          stmt.n0(12, _tmp_3);
        }
        final Integer _tmp_4;
        if (value.getOffline() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = (value.getOffline() ? 1 : 0);
        }
        if (_tmp_4 == null) {
          stmt.N(13);
        } else {
          stmt.n0(13, _tmp_4);
        }
        // Position 14 is the WHERE placeholder and takes the same id as position 1, so a row is
        // matched by the _id the Post already carries. A null id binds NULL, and "_id = NULL" is
        // never true, so nothing is updated.
        if (value.getId() == null) {
          stmt.N(14);
        } else {
          stmt.n0(14, value.getId());
        }
      }

      @Override
      protected void i(final n_2 stmt, final Object value) {
        bindUpdateValues(stmt, (Post) value);
      }
    };
    this.__preparedStmtOfDeleteAll = new w_2(__db) {
      @Override
      public String e() {
        // There is no WHERE clause, so every row in newsitem is removed.
        final String _query = "DELETE FROM newsitem";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Post... users) {
    // C() is reached only when the whole batch ran without an exception. The call in finally runs
    // either way, including when an insert part way through throws.
    __db.d();
    __db.e();
    try {
      // Every Post in the varargs goes through this single call. An empty array writes nothing.
      __insertAdapterOfPost.k(users);
      __db.C();
    } finally {
      __db.i();
    }
  }

  @Override
  public x4.b_2 update(final Post... users) {
    // Nothing is updated when this method returns; the work runs only when the Callable is
    // invoked. The users array is read at that later time, so changes to it in between are seen.
    return x4.b_2.b(new Callable<Void>() {
          @Override
          public Void call() {
            __db.e();
            try {
              // C() follows the batch, so an exception from any Post skips it. The finally call
              // still runs.
              __updateAdapterOfPost.j(users);
              __db.C();
              return null;
            } finally {
              __db.i();
            }
          }
        });
  }

  @Override
  public void deleteAll() {
    __db.d();
    // The statement is obtained before the outer try, so it is handed back only if obtaining it
    // succeeded.
    final n_2 _stmt = __preparedStmtOfDeleteAll.b();
    try {
      __db.e();
      try {
        _stmt.F();
        __db.C();
      } finally {
        __db.i();
      }
    } finally {
      // The outer finally runs after the inner one, whether the delete succeeded or threw, so the
      // statement is always returned to the prepared-statement holder.
      __preparedStmtOfDeleteAll.h(_stmt);
    }
  }

  @Override
  public Post getByNewsId(final long id) {
    // There is no ORDER BY. If several rows share a NEWS_ID, the query does not fix which one
    // moveToFirst lands on. No matching row gives null.
    final String _sql = "SELECT * FROM newsitem WHERE NEWS_ID = ?";
    final t_2 _statement = t_2.i(_sql, 1);
    int _argIndex = 1;
    _statement.n0(_argIndex, id);
    __db.d();
    final Cursor _cursor = x0.b_2.b(__db, _statement, false, null);
    try {
      // SELECT * returns all thirteen columns, so each lookup here finds its column. readItem, by
      // contrast, handles columns that are absent.
      final int _cursorIndexOfId = x0.a_2.e(_cursor, "_id");
      final int _cursorIndexOfNewsId = x0.a_2.e(_cursor, "NEWS_ID");
      final int _cursorIndexOfTitle = x0.a_2.e(_cursor, "TITLE");
      final int _cursorIndexOfSummary = x0.a_2.e(_cursor, "SUMMARY");
      final int _cursorIndexOfGuid = x0.a_2.e(_cursor, "URL");
      final int _cursorIndexOfImageUrl = x0.a_2.e(_cursor, "IMAGE_URL");
      final int _cursorIndexOfImageBlob = x0.a_2.e(_cursor, "IMAGE");
      final int _cursorIndexOfContent = x0.a_2.e(_cursor, "CONTENT");
      final int _cursorIndexOfDate = x0.a_2.e(_cursor, "DATE");
      final int _cursorIndexOfDateModified = x0.a_2.e(_cursor, "DATE_MODIFIED");
      final int _cursorIndexOfCategories = x0.a_2.e(_cursor, "CATEGORIES");
      final int _cursorIndexOfRead = x0.a_2.e(_cursor, "READ");
      final int _cursorIndexOfOffline = x0.a_2.e(_cursor, "OFFLINE");
      final Post _result;
      // Only the first row is read; any further rows from the query are ignored.
      if (_cursor.moveToFirst()) {
        _result = new Post();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final Long _tmpNews_id;
        if (_cursor.isNull(_cursorIndexOfNewsId)) {
          _tmpNews_id = null;
        } else {
          _tmpNews_id = _cursor.getLong(_cursorIndexOfNewsId);
        }
        _result.setNewsId(_tmpNews_id);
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
        _result.setSummary(_tmpSummary);
        final String _tmpGuid;
        if (_cursor.isNull(_cursorIndexOfGuid)) {
          _tmpGuid = null;
        } else {
          _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
        }
        _result.setUrl(_tmpGuid);
        final String _tmpImage_url;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImage_url = null;
        } else {
          _tmpImage_url = _cursor.getString(_cursorIndexOfImageUrl);
        }
        _result.setImageUrl(_tmpImage_url);
        final byte[] _tmpImage_blobRaw;
        if (_cursor.isNull(_cursorIndexOfImageBlob)) {
          _tmpImage_blobRaw = null;
        } else {
          _tmpImage_blobRaw = _cursor.getBlob(_cursorIndexOfImageBlob);
        }
        final Bitmap _tmpImage_blob;
        _tmpImage_blob = ImageConverter.fromBytes(_tmpImage_blobRaw);
        _result.setImage(_tmpImage_blob);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _result.setContent(_tmpContent);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
        final Date _tmpDate;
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
        _result.setDateModified(_tmpDate_modified);
        final String _tmpCategories;
        if (_cursor.isNull(_cursorIndexOfCategories)) {
          _tmpCategories = null;
        } else {
          _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
        }
        _result.setCategories(_tmpCategories);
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
          // Any nonzero stored value reads as true. For example, 2 becomes true; only 0 gives
          // false, and NULL gives null.
          _tmpRead = _tmp_2 != 0;
        }
        _result.setRead(_tmpRead);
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
        _result.setOffline(_tmpOffline);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.J();
    }
  }

  @Override
  public List getNewerThan(final Long timestamp) {
    // Returns at most six rows, newest DATE first. The bound value is compared with the stored
    // DATE number, so it must be in the same unit that DateConverter.toTimestamp writes. Example:
    // with stored dates 900, 1200 and 1500 and a bound 1000, the list holds 1500, then 1200. Rows
    // whose DATE is NULL are never returned.
    final String _sql = "SELECT * FROM newsitem WHERE DATE > ?  ORDER BY DATE DESC limit 6";
    final t_2 _statement = t_2.i(_sql, 1);
    int _argIndex = 1;
    // A null timestamp binds NULL, and "DATE > NULL" is never true in SQL, so the result is an
    // empty list, not every row.
    if (timestamp == null) {
      _statement.N(_argIndex);
    } else {
      _statement.n0(_argIndex, timestamp);
    }
    __db.d();
    final Cursor _cursor = x0.b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = x0.a_2.e(_cursor, "_id");
      final int _cursorIndexOfNewsId = x0.a_2.e(_cursor, "NEWS_ID");
      final int _cursorIndexOfTitle = x0.a_2.e(_cursor, "TITLE");
      final int _cursorIndexOfSummary = x0.a_2.e(_cursor, "SUMMARY");
      final int _cursorIndexOfGuid = x0.a_2.e(_cursor, "URL");
      final int _cursorIndexOfImageUrl = x0.a_2.e(_cursor, "IMAGE_URL");
      final int _cursorIndexOfImageBlob = x0.a_2.e(_cursor, "IMAGE");
      final int _cursorIndexOfContent = x0.a_2.e(_cursor, "CONTENT");
      final int _cursorIndexOfDate = x0.a_2.e(_cursor, "DATE");
      final int _cursorIndexOfDateModified = x0.a_2.e(_cursor, "DATE_MODIFIED");
      final int _cursorIndexOfCategories = x0.a_2.e(_cursor, "CATEGORIES");
      final int _cursorIndexOfRead = x0.a_2.e(_cursor, "READ");
      final int _cursorIndexOfOffline = x0.a_2.e(_cursor, "OFFLINE");
      // The cursor's row count sizes the list up front. An empty result gives an empty list, never
      // null.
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
        _item.setId(_tmpId);
        final Long _tmpNews_id;
        if (_cursor.isNull(_cursorIndexOfNewsId)) {
          _tmpNews_id = null;
        } else {
          _tmpNews_id = _cursor.getLong(_cursorIndexOfNewsId);
        }
        _item.setNewsId(_tmpNews_id);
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
        _item.setSummary(_tmpSummary);
        final String _tmpGuid;
        if (_cursor.isNull(_cursorIndexOfGuid)) {
          _tmpGuid = null;
        } else {
          _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
        }
        _item.setUrl(_tmpGuid);
        final String _tmpImage_url;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImage_url = null;
        } else {
          _tmpImage_url = _cursor.getString(_cursorIndexOfImageUrl);
        }
        _item.setImageUrl(_tmpImage_url);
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
        _item.setContent(_tmpContent);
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
        _item.setDateModified(_tmpDate_modified);
        final String _tmpCategories;
        if (_cursor.isNull(_cursorIndexOfCategories)) {
          _tmpCategories = null;
        } else {
          _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
        }
        _item.setCategories(_tmpCategories);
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
        _item.setRead(_tmpRead);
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
        _item.setOffline(_tmpOffline);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.J();
    }
  }

  @Override
  public List getAll() {
    // Reads every row, newest first, including the IMAGE blobs, into one list in a single call.
    final String _sql = "SELECT * FROM newsitem ORDER BY DATE DESC";
    final t_2 _statement = t_2.i(_sql, 0);
    __db.d();
    final Cursor _cursor = x0.b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = x0.a_2.e(_cursor, "_id");
      final int _cursorIndexOfNewsId = x0.a_2.e(_cursor, "NEWS_ID");
      final int _cursorIndexOfTitle = x0.a_2.e(_cursor, "TITLE");
      final int _cursorIndexOfSummary = x0.a_2.e(_cursor, "SUMMARY");
      final int _cursorIndexOfGuid = x0.a_2.e(_cursor, "URL");
      final int _cursorIndexOfImageUrl = x0.a_2.e(_cursor, "IMAGE_URL");
      final int _cursorIndexOfImageBlob = x0.a_2.e(_cursor, "IMAGE");
      final int _cursorIndexOfContent = x0.a_2.e(_cursor, "CONTENT");
      final int _cursorIndexOfDate = x0.a_2.e(_cursor, "DATE");
      final int _cursorIndexOfDateModified = x0.a_2.e(_cursor, "DATE_MODIFIED");
      final int _cursorIndexOfCategories = x0.a_2.e(_cursor, "CATEGORIES");
      final int _cursorIndexOfRead = x0.a_2.e(_cursor, "READ");
      final int _cursorIndexOfOffline = x0.a_2.e(_cursor, "OFFLINE");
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
        _item.setId(_tmpId);
        final Long _tmpNews_id;
        if (_cursor.isNull(_cursorIndexOfNewsId)) {
          _tmpNews_id = null;
        } else {
          _tmpNews_id = _cursor.getLong(_cursorIndexOfNewsId);
        }
        _item.setNewsId(_tmpNews_id);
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
        _item.setSummary(_tmpSummary);
        final String _tmpGuid;
        if (_cursor.isNull(_cursorIndexOfGuid)) {
          _tmpGuid = null;
        } else {
          _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
        }
        _item.setUrl(_tmpGuid);
        final String _tmpImage_url;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImage_url = null;
        } else {
          _tmpImage_url = _cursor.getString(_cursorIndexOfImageUrl);
        }
        _item.setImageUrl(_tmpImage_url);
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
        _item.setContent(_tmpContent);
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
        _item.setDateModified(_tmpDate_modified);
        final String _tmpCategories;
        if (_cursor.isNull(_cursorIndexOfCategories)) {
          _tmpCategories = null;
        } else {
          _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
        }
        _item.setCategories(_tmpCategories);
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
        _item.setRead(_tmpRead);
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
        _item.setOffline(_tmpOffline);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.J();
    }
  }

  @Override
  public x4.n_2 getLatest() {
    // Newest DATE first, so the single row returned is the one with the largest stored DATE. Rows
    // with a NULL DATE sort last in SQLite's descending order.
    final String _sql = "SELECT * FROM newsitem ORDER BY DATE DESC limit 1";
    final t_2 _statement = t_2.i(_sql, 0);
    return w0.e_2.g(new Callable<Post>() {
      @Override
      public Post call() {
        final Cursor _cursor = x0.b_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = x0.a_2.e(_cursor, "_id");
          final int _cursorIndexOfNewsId = x0.a_2.e(_cursor, "NEWS_ID");
          final int _cursorIndexOfTitle = x0.a_2.e(_cursor, "TITLE");
          final int _cursorIndexOfSummary = x0.a_2.e(_cursor, "SUMMARY");
          final int _cursorIndexOfGuid = x0.a_2.e(_cursor, "URL");
          final int _cursorIndexOfImageUrl = x0.a_2.e(_cursor, "IMAGE_URL");
          final int _cursorIndexOfImageBlob = x0.a_2.e(_cursor, "IMAGE");
          final int _cursorIndexOfContent = x0.a_2.e(_cursor, "CONTENT");
          final int _cursorIndexOfDate = x0.a_2.e(_cursor, "DATE");
          final int _cursorIndexOfDateModified = x0.a_2.e(_cursor, "DATE_MODIFIED");
          final int _cursorIndexOfCategories = x0.a_2.e(_cursor, "CATEGORIES");
          final int _cursorIndexOfRead = x0.a_2.e(_cursor, "READ");
          final int _cursorIndexOfOffline = x0.a_2.e(_cursor, "OFFLINE");
          final Post _result;
          // LIMIT 1 means at most one row arrives. Ties on DATE are not ordered further by the
          // query.
          if (_cursor.moveToFirst()) {
            _result = new Post();
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final Long _tmpNews_id;
            if (_cursor.isNull(_cursorIndexOfNewsId)) {
              _tmpNews_id = null;
            } else {
              _tmpNews_id = _cursor.getLong(_cursorIndexOfNewsId);
            }
            _result.setNewsId(_tmpNews_id);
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
            _result.setSummary(_tmpSummary);
            final String _tmpGuid;
            if (_cursor.isNull(_cursorIndexOfGuid)) {
              _tmpGuid = null;
            } else {
              _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            }
            _result.setUrl(_tmpGuid);
            final String _tmpImage_url;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImage_url = null;
            } else {
              _tmpImage_url = _cursor.getString(_cursorIndexOfImageUrl);
            }
            _result.setImageUrl(_tmpImage_url);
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
            _result.setContent(_tmpContent);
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
            _result.setDateModified(_tmpDate_modified);
            final String _tmpCategories;
            if (_cursor.isNull(_cursorIndexOfCategories)) {
              _tmpCategories = null;
            } else {
              _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            }
            _result.setCategories(_tmpCategories);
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
            _result.setRead(_tmpRead);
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
            _result.setOffline(_tmpOffline);
          } else {
            _result = null;
          }
          // An empty table throws EmptyResultSetException rather than yielding null.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.e());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is released here rather than at the end of each call. That lets the same
      // callable run more than once against the one prepared statement, while only the cursor is
      // closed after each run.
      @Override
      protected void finalize() {
        _statement.J();
      }
    });
  }

  @Override
  public x4.n_2 findById(final long id) {
    final String _sql = "SELECT * FROM newsitem WHERE _id = ?";
    final t_2 _statement = t_2.i(_sql, 1);
    int _argIndex = 1;
    // The id is bound once, when findById is called. Every later run of the callable queries that
    // same id.
    _statement.n0(_argIndex, id);
    return w0.e_2.g(new Callable<Post>() {
      @Override
      public Post call() {
        final Cursor _cursor = x0.b_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = x0.a_2.e(_cursor, "_id");
          final int _cursorIndexOfNewsId = x0.a_2.e(_cursor, "NEWS_ID");
          final int _cursorIndexOfTitle = x0.a_2.e(_cursor, "TITLE");
          final int _cursorIndexOfSummary = x0.a_2.e(_cursor, "SUMMARY");
          final int _cursorIndexOfGuid = x0.a_2.e(_cursor, "URL");
          final int _cursorIndexOfImageUrl = x0.a_2.e(_cursor, "IMAGE_URL");
          final int _cursorIndexOfImageBlob = x0.a_2.e(_cursor, "IMAGE");
          final int _cursorIndexOfContent = x0.a_2.e(_cursor, "CONTENT");
          final int _cursorIndexOfDate = x0.a_2.e(_cursor, "DATE");
          final int _cursorIndexOfDateModified = x0.a_2.e(_cursor, "DATE_MODIFIED");
          final int _cursorIndexOfCategories = x0.a_2.e(_cursor, "CATEGORIES");
          final int _cursorIndexOfRead = x0.a_2.e(_cursor, "READ");
          final int _cursorIndexOfOffline = x0.a_2.e(_cursor, "OFFLINE");
          final Post _result;
          if (_cursor.moveToFirst()) {
            _result = new Post();
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final Long _tmpNews_id;
            if (_cursor.isNull(_cursorIndexOfNewsId)) {
              _tmpNews_id = null;
            } else {
              _tmpNews_id = _cursor.getLong(_cursorIndexOfNewsId);
            }
            _result.setNewsId(_tmpNews_id);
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
            _result.setSummary(_tmpSummary);
            final String _tmpGuid;
            if (_cursor.isNull(_cursorIndexOfGuid)) {
              _tmpGuid = null;
            } else {
              _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            }
            _result.setUrl(_tmpGuid);
            final String _tmpImage_url;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImage_url = null;
            } else {
              _tmpImage_url = _cursor.getString(_cursorIndexOfImageUrl);
            }
            _result.setImageUrl(_tmpImage_url);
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
            _result.setContent(_tmpContent);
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
            _result.setDateModified(_tmpDate_modified);
            final String _tmpCategories;
            if (_cursor.isNull(_cursorIndexOfCategories)) {
              _tmpCategories = null;
            } else {
              _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            }
            _result.setCategories(_tmpCategories);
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
            _result.setRead(_tmpRead);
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
            _result.setOffline(_tmpOffline);
          } else {
            _result = null;
          }
          // A missing row throws EmptyResultSetException instead of returning null, so callers get
          // either a Post or an error, never null.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.e());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As in getLatest, the statement outlives each call and is released only here. The cursor is
      // still closed after every run.
      @Override
      protected void finalize() {
        _statement.J();
      }
    });
  }

  @Override
  public r0.d_2.a_2 observeOffline() {
    // The filter matches only the stored value 1, which is what the insert and update adapters
    // write for true. Rows with OFFLINE 0 or NULL are left out.
    final String _sql = "SELECT * FROM newsitem WHERE OFFLINE = 1 ORDER BY DATE DESC";
    final t_2 _statement = t_2.i(_sql, 0);
    return new r0.d_2.a_2() {
      @Override
      public v0.a_2 a() {
        // The statement is created once in observeOffline and passed to every instance that a()
        // builds.
        return new v0.a_2(__db, _statement, false, true, new String[]{"newsitem"}) {
          @Override
          protected List m(Cursor _cursor) {
            final int _cursorIndexOfId = x0.a_2.e(_cursor, "_id");
            final int _cursorIndexOfNewsId = x0.a_2.e(_cursor, "NEWS_ID");
            final int _cursorIndexOfTitle = x0.a_2.e(_cursor, "TITLE");
            final int _cursorIndexOfSummary = x0.a_2.e(_cursor, "SUMMARY");
            final int _cursorIndexOfGuid = x0.a_2.e(_cursor, "URL");
            final int _cursorIndexOfImageUrl = x0.a_2.e(_cursor, "IMAGE_URL");
            final int _cursorIndexOfImageBlob = x0.a_2.e(_cursor, "IMAGE");
            final int _cursorIndexOfContent = x0.a_2.e(_cursor, "CONTENT");
            final int _cursorIndexOfDate = x0.a_2.e(_cursor, "DATE");
            final int _cursorIndexOfDateModified = x0.a_2.e(_cursor, "DATE_MODIFIED");
            final int _cursorIndexOfCategories = x0.a_2.e(_cursor, "CATEGORIES");
            final int _cursorIndexOfRead = x0.a_2.e(_cursor, "READ");
            final int _cursorIndexOfOffline = x0.a_2.e(_cursor, "OFFLINE");
            // Same sizing as the other list readers: an empty result gives an empty list.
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
              _item.setId(_tmpId);
              final Long _tmpNews_id;
              if (_cursor.isNull(_cursorIndexOfNewsId)) {
                _tmpNews_id = null;
              } else {
                _tmpNews_id = _cursor.getLong(_cursorIndexOfNewsId);
              }
              _item.setNewsId(_tmpNews_id);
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
              _item.setSummary(_tmpSummary);
              final String _tmpGuid;
              if (_cursor.isNull(_cursorIndexOfGuid)) {
                _tmpGuid = null;
              } else {
                _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
              }
              _item.setUrl(_tmpGuid);
              final String _tmpImage_url;
              if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                _tmpImage_url = null;
              } else {
                _tmpImage_url = _cursor.getString(_cursorIndexOfImageUrl);
              }
              _item.setImageUrl(_tmpImage_url);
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
              _item.setContent(_tmpContent);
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
              _item.setDateModified(_tmpDate_modified);
              final String _tmpCategories;
              if (_cursor.isNull(_cursorIndexOfCategories)) {
                _tmpCategories = null;
              } else {
                _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
              }
              _item.setCategories(_tmpCategories);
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
              _item.setRead(_tmpRead);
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
              _item.setOffline(_tmpOffline);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public r0.d_2.a_2 observeQuery(final m_2 query) {
    return new r0.d_2.a_2() {
      @Override
      public v0.a_2 a() {
        // The caller's query decides which columns come back, and therefore which Post fields are
        // filled.
        return new v0.a_2(__db, query, false, true, new String[]{"newsitem"}) {
          @Override
          protected List m(Cursor _cursor) {
            // A raw query may select any subset of columns, so each row goes through readItem,
            // which skips the ones that are missing.
            final List<Post> _result = new ArrayList<Post>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final Post _item;
              // Each row builds a fresh Post, so no field carries over from the previous row.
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
   * No type converters are listed here, because dates, images and booleans are converted inline in
   * this class.
   */
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  // Reads only the columns that are present in the cursor of a raw query.
  private Post readItem(Cursor _cursor) {
    // readItem is called once per row, so these thirteen lookups repeat for every row of the
    // cursor.
    final int _cursorIndexOfId = x0.a_2.d(_cursor, "_id");
    final int _cursorIndexOfNewsId = x0.a_2.d(_cursor, "NEWS_ID");
    final int _cursorIndexOfTitle = x0.a_2.d(_cursor, "TITLE");
    final int _cursorIndexOfSummary = x0.a_2.d(_cursor, "SUMMARY");
    final int _cursorIndexOfGuid = x0.a_2.d(_cursor, "URL");
    final int _cursorIndexOfImageUrl = x0.a_2.d(_cursor, "IMAGE_URL");
    final int _cursorIndexOfImageBlob = x0.a_2.d(_cursor, "IMAGE");
    final int _cursorIndexOfContent = x0.a_2.d(_cursor, "CONTENT");
    final int _cursorIndexOfDate = x0.a_2.d(_cursor, "DATE");
    final int _cursorIndexOfDateModified = x0.a_2.d(_cursor, "DATE_MODIFIED");
    final int _cursorIndexOfCategories = x0.a_2.d(_cursor, "CATEGORIES");
    final int _cursorIndexOfRead = x0.a_2.d(_cursor, "READ");
    final int _cursorIndexOfOffline = x0.a_2.d(_cursor, "OFFLINE");
    final Post _item;
    _item = new Post();
    // An index of -1 marks an absent column. The field then keeps whatever new Post() gives it
    // rather than being set to null.
    if (_cursorIndexOfId != -1) {
      final Long _tmp;
      if (_cursor.isNull(_cursorIndexOfId)) {
        _tmp = null;
      } else {
        _tmp = _cursor.getLong(_cursorIndexOfId);
      }
      _item.setId(_tmp);
    }
    if (_cursorIndexOfNewsId != -1) {
      final Long _tmp_1;
      if (_cursor.isNull(_cursorIndexOfNewsId)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = _cursor.getLong(_cursorIndexOfNewsId);
      }
      _item.setNewsId(_tmp_1);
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
      _item.setSummary(_tmp_3);
    }
    if (_cursorIndexOfGuid != -1) {
      final String _tmp_4;
      if (_cursor.isNull(_cursorIndexOfGuid)) {
        _tmp_4 = null;
      } else {
        _tmp_4 = _cursor.getString(_cursorIndexOfGuid);
      }
      _item.setUrl(_tmp_4);
    }
    if (_cursorIndexOfImageUrl != -1) {
      final String _tmp_5;
      if (_cursor.isNull(_cursorIndexOfImageUrl)) {
        _tmp_5 = null;
      } else {
        _tmp_5 = _cursor.getString(_cursorIndexOfImageUrl);
      }
      _item.setImageUrl(_tmp_5);
    }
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
      _item.setContent(_tmp_8);
    }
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
      _item.setDateModified(_tmp_12);
    }
    if (_cursorIndexOfCategories != -1) {
      final String _tmp_13;
      if (_cursor.isNull(_cursorIndexOfCategories)) {
        _tmp_13 = null;
      } else {
        _tmp_13 = _cursor.getString(_cursorIndexOfCategories);
      }
      _item.setCategories(_tmp_13);
    }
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
      _item.setRead(_tmp_15);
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
      _item.setOffline(_tmp_17);
    }
    return _item;
  }
}
