/*
 * Stores history tokens in SQLite through Room and answers whether a token is present. Writes use
 * compiled statements that are kept for reuse and bound on each call: an insertion adapter for
 * rows and shared statements for the deletes. Reads come in two forms. getAll and findTokens run
 * their query at once and release it. observeTokens binds a query up front and returns a Maybe
 * that runs it each time it is subscribed.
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
 * DAO over the history table. Every write runs between beginTransaction() and endTransaction(), and
 * setTransactionSuccessful() is reached only when the write itself did not throw.
 */
public class HistoryDao_Impl implements HistoryDao {

    private final RoomDatabase database;
    private final EntityInsertionAdapter<History> insertionAdapter;

    public HistoryDao_Impl(RoomDatabase database) {
        this.database = database;
        // The adapter holds the compiled insert from createQuery and calls bind() with each
        // History before executing it. The bind positions must match the column list in that
        // query.
        this.insertionAdapter = new EntityInsertionAdapter<History>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, History entity) {
                // A null token is bound as SQL NULL, not passed to bindString; every bind in these
                // DAOs follows this pattern.
                if (entity.getToken() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getToken());
                }
            }

            @Override
            public String createQuery() {
                // OR IGNORE skips a row that breaks a uniqueness constraint without raising an
                // error, so storing a token that is already present leaves the existing row as it
                // is.
                return "INSERT OR IGNORE INTO `history`(`token`) VALUES (?)";
            }
        };
        // acquire() hands out the cached compiled statement when no other call holds it, and
        // release() returns it for the next caller. Each delete method therefore brackets its use
        // with acquire and release.
        this.deleteByTokenStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // SQL NULL compares equal to nothing, so binding a null token here matches no rows
                // and deletes nothing.
                return "DELETE FROM history WHERE token == ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM history";
            }
        };
    }

    @Override
    public void insert(History entity) {
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(entity);
            // Reached only when the insert did not throw. The finally block calls endTransaction() in both
            // cases.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * If any row throws, setTransactionSuccessful is skipped and endTransaction rolls back the
     * rows this call already inserted, so the list is stored all or nothing. Rows whose token is
     * already present are skipped by OR IGNORE and do not fail the call.
     */
    @Override
    public void insertAll(List<History> entities) {
        this.database.beginTransaction();
        try {
            // The whole list goes through the adapter inside a single transaction rather than
            // one bracket per row.
            this.insertionAdapter.insert(entities);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    private final SharedSQLiteStatement deleteByTokenStatement;

    @Override
    public void delete(String token) {
        // The shared statement is taken before beginTransaction() and handed back in the finally after endTransaction(), so it
        // is returned even when binding or execution throws.
        final SupportSQLiteStatement stmt = this.deleteByTokenStatement.acquire();
        this.database.beginTransaction();
        try {
            if (token == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, token);
            }
            // executeUpdateDelete returns the number of rows removed. That count is discarded
            // here, so deleting a token that is not stored gives no signal.
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByTokenStatement.release(stmt);
        }
    }

    private final SharedSQLiteStatement deleteAllStatement;

    @Override
    public void clear() {
        final SupportSQLiteStatement stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(stmt);
        }
    }

    /**
     * Maybe.fromCallable emits a non-null return as success. Because the list is never null, a
     * token that is not stored still succeeds with an empty list rather than completing empty. The
     * query runs on whichever thread subscribes.
     */
    @Override
    public Maybe<List<String>> observeTokens(String token) {
        // The argument is bound once, here, and the same bound statement is run on every call of
        // the callable below.
        final String _sql = "SELECT token FROM history WHERE token == ?";
        // RoomSQLiteQuery.acquire takes a query object from a shared pool with room for one
        // argument. The matching release() in finalize returns it to that pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (token == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, token);
        }
        return Maybe.fromCallable(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                final Cursor _cursor = HistoryDao_Impl.this.database.query(_statement);
                try {
                    // An empty match gives an empty list, never null. A null token always gives an
                    // empty list.
                    final List<String> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _item;
                        // The query selects only the token column, so index 0 is always the token.
                        _item = _cursor.getString(0);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed after each call. The statement itself is kept until
                    // finalize(), because the callable may be run more than once.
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
     * Runs at once on the caller's thread and returns the rows with no ORDER BY, so the list
     * follows SQLite's own row order.
     */
    @Override
    public List<History> getAll() {
        final String _sql = "SELECT * FROM history";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.database.query(_statement);
        try {
            // Fails fast if `SELECT *` stops returning a token column.
            final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
            final List<History> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final History _item;
                final String _tmpToken;
                // getString returns null for a NULL column, and that value goes straight into the
                // History constructor.
                _tmpToken = _cursor.getString(_cursorIndexOfToken);
                _item = new History(_tmpToken);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Released only after the cursor is closed, because this method runs its query exactly
            // once.
            _statement.release();
        }
    }

    @Override
    public List<String> findTokens(String token) {
        // With LIMIT 1 the list holds at most one element. An empty list means the token is not
        // stored.
        final String _sql = "SELECT token FROM history WHERE token == ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (token == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, token);
        }
        // Unlike observeTokens, the query runs synchronously on the caller's thread, and the
        // pooled statement is released before the method returns.
        final Cursor _cursor = this.database.query(_statement);
        try {
            final List<String> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
