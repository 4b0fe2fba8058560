/*
 * Keeps the positions written for each token and reads them back through Room. insert, insertAll
 * and clear each run in their own transaction on the calling thread, and a failure inside one
 * rolls that whole call back. observePositions binds its query when it is called but runs it only
 * when the returned Maybe is subscribed. getAll queries and maps the rows at once. The insertion
 * adapter and the shared delete statement are built once in the constructor and reused by every
 * call.
 */
package tech.fenmerix.jamp.data.db.response;

import io.reactivex.Maybe;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO over the views table, which maps a token to a stored position.
 */
public class ViewsDao_Impl implements ViewsDao {

    private final RoomDatabase database;
    /**
     * Built once per DAO. insert and insertAll both go through it, so single and batch writes use
     * the same OR REPLACE statement.
     */
    private final EntityInsertionAdapter<Views> insertionAdapter;

    public ViewsDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Views>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Views entity) {
                // Placeholder 1 is token and placeholder 2 is position, matching the column order
                // in createQuery.
                if (entity.getToken() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getToken());
                }
                // position is a primitive long and is always bound, so a row is never written with
                // a NULL position.
                statement.bindLong(2, entity.getPosition());
            }

            @Override
            public String createQuery() {
                // OR REPLACE means saving a position for a token that conflicts with an existing
                // row overwrites the old position instead of adding a second one.
                return "INSERT OR REPLACE INTO `views`(`token`,`position`) VALUES (?,?)";
            }
        };
        // Built here so that clear() can acquire a compiled DELETE without building the SQL again
        // on each call.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM views";
            }
        };
    }

    @Override
    public void insert(Views entity) {
        // This is the one-row insert. If it fails, endTransaction rolls back because
        // setTransactionSuccessful was never reached.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertAll(List<Views> entities) {
        this.database.beginTransaction();
        try {
            // The whole list is written in one transaction, so if any row fails, the rows already
            // written from this list are rolled back too. An empty list commits without writing
            // anything.
            this.insertionAdapter.insert(entities);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Shared statement for clear(), reused across calls and returned to the pool in finally.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    @Override
    public void clear() {
        // The statement is taken before beginTransaction() and released after endTransaction(), so it is returned even if the
        // delete throws.
        final SupportSQLiteStatement stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            // Deletes every row whatever its token. The affected-row count it returns is not used.
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(stmt);
        }
    }

    @Override
    public Maybe<List<Long>> observePositions(String token) {
        // A null token matches nothing and yields an empty list.
        final String _sql = "SELECT position FROM views WHERE token == ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // The token is bound now, when observePositions is called, and every later subscription
        // reuses this value. For example, subscribing twice to observePositions("abc") returns the
        // positions of "abc" as they stand at each subscription.
        int _argIndex = 1;
        if (token == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, token);
        }
        return Maybe.fromCallable(new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                // Runs on the subscriber's thread at each subscription, so rows written after
                // observePositions returned are included.
                final Cursor _cursor = ViewsDao_Impl.this.database.query(_statement);
                try {
                    final List<Long> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Long _item;
                        // A NULL position stays null, so the returned list may contain null
                        // elements.
                        if (_cursor.isNull(0)) {
                            _item = null;
                        } else {
                            _item = _cursor.getLong(0);
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Released only on collection, because the callable can run the bound query
                // repeatedly.
                _statement.release();
            }
        });
    }

    @Override
    public List<Views> getAll() {
        // Unlike observePositions, this queries on the caller's thread right away and returns the
        // mapped rows, not a deferred source.
        final String _sql = "SELECT * FROM views";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.database.query(_statement);
        try {
            // Column indexes are resolved once. A renamed column makes this throw before any row
            // is read.
            final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
            final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
            final List<Views> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Views _item;
                final String _tmpToken;
                // A NULL token is read back as null.
                _tmpToken = _cursor.getString(_cursorIndexOfToken);
                final long _tmpPosition;
                // Unlike observePositions, there is no null check here: a NULL position is read as
                // 0.
                _tmpPosition = _cursor.getLong(_cursorIndexOfPosition);
                // Each row becomes a new Views carrying its token and position, and an empty table
                // returns an empty list.
                _item = new Views(_tmpToken, _tmpPosition);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Released after the cursor, because this query runs exactly once.
            _statement.release();
        }
    }
}
