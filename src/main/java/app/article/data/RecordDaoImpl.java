/*
 * Stores and reads Data records in the record_table table of a Room database, with each of the
 * eight Data fields mapped to its own column. Writes go through objects built once in the
 * constructor and reused on every call: an insert adapter, a delete adapter keyed on id, and a
 * shared statement that empties the table. Each write method wraps its work in its own transaction
 * and commits only if no exception escapes. Reads come in two forms: getAll queries once and
 * returns a list, while observeArticle and observeAll return LiveData whose query re-runs whenever
 * the invalidation tracker reports that record_table changed.
 */
package app.article.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.su.codeplus.Model.ArticleInfo.Data;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Column order is fixed across the class: placeholders 1 to 8 in the insert, the select aliases
 * and the cursor lookups all follow id, ArticleId, UserName, AvatarUrl, Title, Description,
 * NickName, label, so a new column has to be added to each of them.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RecordDaoImpl implements ArticleDao {
  // Supplies the transactions, the invalidation tracker used by the LiveData queries, and the
  // connection every statement here runs on.
  public final RoomDatabase database;

  // Reused by every insert call; for each record it fills the INSERT through bind below and
  // executes it.
  public final EntityInsertionAdapter<Data> insertionAdapter;

  public final EntityDeletionOrUpdateAdapter<Data> deleteAdapter;

  // Acquired at the start of each clear call and released in its finally block, so the next call
  // can reuse the same DELETE.
  public final SharedSQLiteStatement clearAllStatement;

  // Only builds the adapters and statements; no SQL runs until a DAO method is called.
  public RecordDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Data>(database) {
        @Override
        public String createQuery() {
          // OR ABORT means a constraint violation, such as a duplicate key, throws and undoes this
          // statement; inside insert the exception also rolls back the whole batch.
          return "INSERT OR ABORT INTO `record_table` (`id`,`ArticleId`,`UserName`,`AvatarUrl`,`Title`,`Description`,`NickName`,`label`) VALUES (?,?,?,?,?,?,?,?)";
        }

        // Null fields are bound with bindNull because bindString does not accept null; a record
        // whose fields are all null still inserts a row of NULLs unless a table constraint rejects
        // it.
        @Override
        public void bind(final SupportSQLiteStatement stmt, final Data value) {
          if (value.getId() == null) {
            stmt.bindNull(1);
          } else {
            stmt.bindString(1, value.getId());
          }
          if (value.getArticleId() == null) {
            stmt.bindNull(2);
          } else {
            stmt.bindString(2, value.getArticleId());
          }
          if (value.getUserName() == null) {
            stmt.bindNull(3);
          } else {
            stmt.bindString(3, value.getUserName());
          }
          if (value.getAvatarUrl() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, value.getAvatarUrl());
          }
          if (value.getTitle() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, value.getTitle());
          }
          if (value.getDescription() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, value.getDescription());
          }
          if (value.getNickName() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, value.getNickName());
          }
          if (value.getLabel() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, value.getLabel());
          }
        }
      };
    // Only the id is bound, so the other fields of a record play no part, and two records with
    // equal ids target the same row.
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Data>(database) {
        @Override
        public String createQuery() {
          return "DELETE FROM `record_table` WHERE `id` = ?";
        }

        @Override
        public void bind(final SupportSQLiteStatement stmt, final Data value) {
          // A null id binds NULL, and since id = NULL is never true in SQL, such a record removes
          // no row.
          if (value.getId() == null) {
            stmt.bindNull(1);
          } else {
            stmt.bindString(1, value.getId());
          }
        }
      };
    // Has no placeholders, so nothing is bound; it removes every row of the table.
    this.clearAllStatement = new SharedSQLiteStatement(database) {
        @Override
        public String createQuery() {
          final String _query = "DELETE FROM record_table";
          return _query;
        }
      };
    new SharedSQLiteStatement(database) {
        @Override
        public String createQuery() {
          final String _query = "DELETE FROM record_table WHERE substr(id,LENGTH(id)-2,LENGTH(id)-1)=?";
          return _query;
        }
      };
  }

  // The argument is compared with the id column. The returned LiveData runs no query until it has
  // an active observer, then re-runs it after each change to record_table.
  @Override
  public LiveData<Data> observeArticle(final String articleId) {
    final String _sql = "SELECT `record_table`.`id` AS `id`, `record_table`.`ArticleId` AS `ArticleId`, `record_table`.`UserName` AS `UserName`, `record_table`.`AvatarUrl` AS `AvatarUrl`, `record_table`.`Title` AS `Title`, `record_table`.`Description` AS `Description`, `record_table`.`NickName` AS `NickName`, `record_table`.`label` AS `label` FROM record_table WHERE id=?";
    // The second argument is the number of placeholders; the pooled query object stays held until
    // the callable below is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null id binds NULL, which matches no row under =, so observers receive null.
    if (articleId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, articleId);
    }
    // Listing record_table ties refreshes to writes on that table; false means call runs outside a
    // transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"record_table"}, false, new Callable<Data>() {
      @Override
      public Data call() throws Exception {
        final Cursor _cursor = DBUtil.query(RecordDaoImpl.this.database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "ArticleId");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "UserName");
          final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "AvatarUrl");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "Title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "Description");
          final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "NickName");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final Data _result;
          // Only the first row is read; with no matching row the result is null rather than an
          // empty Data.
          if(_cursor.moveToFirst()) {
            _result = new Data();
            _result.setId(_cursor.getString(_cursorIndexOfId));
            _result.setArticleId(_cursor.getString(_cursorIndexOfArticleId));
            _result.setUserName(_cursor.getString(_cursorIndexOfUserName));
            _result.setAvatarUrl(_cursor.getString(_cursorIndexOfAvatarUrl));
            _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
            _result.setNickName(_cursor.getString(_cursorIndexOfNickName));
            _result.setLabel(_cursor.getString(_cursorIndexOfLabel));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object is released here rather than at the end of call, because call may run
      // again on every table change and needs the bound statement each time.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Emits a new list after each change to record_table; an empty table gives an empty list, not
  // null.
  @Override
  public LiveData<List<Data>> observeAll() {
    final String _sql = "SELECT `record_table`.`id` AS `id`, `record_table`.`ArticleId` AS `ArticleId`, `record_table`.`UserName` AS `UserName`, `record_table`.`AvatarUrl` AS `AvatarUrl`, `record_table`.`Title` AS `Title`, `record_table`.`Description` AS `Description`, `record_table`.`NickName` AS `NickName`, `record_table`.`label` AS `label` FROM record_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.getInvalidationTracker().createLiveData(new String[]{"record_table"}, false, new Callable<List<Data>>() {
      @Override
      public List<Data> call() throws Exception {
        final Cursor _cursor = DBUtil.query(RecordDaoImpl.this.database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "ArticleId");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "UserName");
          final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "AvatarUrl");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "Title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "Description");
          final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "NickName");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          // getCount sizes the list up front; moveToNext then walks from the position before the
          // first row, so three rows yield three Data objects in cursor order.
          final List<Data> _result = new ArrayList<Data>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Data _item;
            _item = new Data();
            _item.setId(_cursor.getString(_cursorIndexOfId));
            _item.setArticleId(_cursor.getString(_cursorIndexOfArticleId));
            _item.setUserName(_cursor.getString(_cursorIndexOfUserName));
            _item.setAvatarUrl(_cursor.getString(_cursorIndexOfAvatarUrl));
            _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
            _item.setNickName(_cursor.getString(_cursorIndexOfNickName));
            _item.setLabel(_cursor.getString(_cursorIndexOfLabel));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Runs the query once on the calling thread and returns a list that later writes do not update.
  @Override
  public List<Data> getAll() {
    final String _sql = "SELECT `record_table`.`id` AS `id`, `record_table`.`ArticleId` AS `ArticleId`, `record_table`.`UserName` AS `UserName`, `record_table`.`AvatarUrl` AS `AvatarUrl`, `record_table`.`Title` AS `Title`, `record_table`.`Description` AS `Description`, `record_table`.`NickName` AS `NickName`, `record_table`.`label` AS `label` FROM record_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Throws if called from inside a suspending transaction, where this blocking read is not
    // allowed.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "ArticleId");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "UserName");
      final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "AvatarUrl");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "Title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "Description");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "NickName");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final List<Data> _result = new ArrayList<Data>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Data _item;
        _item = new Data();
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setArticleId(_cursor.getString(_cursorIndexOfArticleId));
        _item.setUserName(_cursor.getString(_cursorIndexOfUserName));
        _item.setAvatarUrl(_cursor.getString(_cursorIndexOfAvatarUrl));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _item.setNickName(_cursor.getString(_cursorIndexOfNickName));
        _item.setLabel(_cursor.getString(_cursorIndexOfLabel));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right after the cursor is closed, since this query runs just once.
      _statement.release();
    }
  }

  // Empties the whole table in one transaction; open observeArticle queries then emit null and
  // observeAll queries an empty list.
  @Override
  public void clear() {
    database.assertNotSuspendingTransaction();
    // Taken before the transaction opens and handed back in the finally block even when the delete
    // throws.
    final SupportSQLiteStatement _stmt = clearAllStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Without this mark endTransaction rolls the delete back; an exception from
      // executeUpdateDelete skips it, so the table stays unchanged.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      clearAllStatement.release(_stmt);
    }
  }

  // An empty array opens and commits a transaction that writes nothing. The exception from a
  // failed row reaches the caller only after endTransaction has run in the finally block.
  @Override
  public void insert(final Data... record) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(record);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  // Each record runs its own DELETE by id inside one shared transaction; records whose id matches
  // no row are passed over without error, and the count of removed rows is dropped.
  @Override
  public void delete(final Data... record) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      deleteAdapter.handleMultiple(record);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
