/*
 * Keeps the moves table of saved items. Each row holds a token, title, poster, url, caption and
 * two type numbers, written whole through an insert that replaces any row it conflicts with. Rows
 * are removed either by token or all at once. They are read back newest first in pages of thirty,
 * and the page count follows from count: 75 rows make pages 0 to 2. Every write and every shared
 * statement follows the same bracket as in the history DAO.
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
 * DAO over the moves table. Writes use the same transaction bracketing as the other DAOs, and
 * shared statements are always released in finally.
 */
public class MoveDao_Impl implements MoveDao {

    private final RoomDatabase database;
    private final EntityInsertionAdapter<Move> insertionAdapter;

    public MoveDao_Impl(RoomDatabase database) {
        this.database = database;
        // Positions 1 to 8 must follow the column order in createQuery below. A shift in either
        // place would write values into the wrong columns.
        this.insertionAdapter = new EntityInsertionAdapter<Move>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Move entity) {
                // id is a nullable Integer, so a missing id is written as NULL instead of 0.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    // The Integer id is unboxed and widened to a long for bindLong.
                    statement.bindLong(1, entity.getId());
                }
                if (entity.getToken() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getToken());
                }
                if (entity.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getTitle());
                }
                if (entity.getPoster() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getPoster());
                }
                if (entity.getUrl() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getUrl());
                }
                if (entity.getCaption() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getCaption());
                }
                // providerType and videoType are primitives and are always bound; they are never
                // written as NULL.
                statement.bindLong(7, entity.getProviderType());
                statement.bindLong(8, entity.getVideoType());
            }

            @Override
            public String createQuery() {
                // OR REPLACE removes the conflicting row and writes the new one, so every column
                // takes the incoming values, including nulls.
                return "INSERT OR REPLACE INTO `moves`(`id`,`token`,`title`,`poster`,`url`,`caption`,`providerType`,`videoType`) VALUES (?,?,?,?,?,?,?,?)";
            }
        };
        this.deleteByTokenStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // A null token matches no rows, so deleteByToken(null) removes nothing.
                return "DELETE FROM moves WHERE token == ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM moves";
            }
        };
    }

    @Override
    public void insert(Move entity) {
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(entity);
            this.database.setTransactionSuccessful();
        } finally {
            // An exception from the insert skips setTransactionSuccessful, so endTransaction rolls
            // the write back and the exception still reaches the caller.
            this.database.endTransaction();
        }
    }

    private final SharedSQLiteStatement deleteByTokenStatement;

    @Override
    public void deleteByToken(String token) {
        final SupportSQLiteStatement stmt = this.deleteByTokenStatement.acquire();
        this.database.beginTransaction();
        try {
            if (token == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, token);
            }
            // The number of rows removed is discarded, so a token with no rows passes silently.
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

    // Pages of 30 rows, newest first
    @Override
    public Maybe<List<Move>> getPage(int page) {
        // page is zero-based. For example, page 0 gives offset 0 and the 30 highest ids, while
        // page 2 gives offset 60 and rows 61–90 in descending id order.
        final String _sql = "SELECT * FROM moves ORDER BY id DESC LIMIT 30 OFFSET ?*30";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The page is bound as a long and multiplied inside SQLite with 64-bit integers. Even page
        // 2147483647 gives an offset of about 6.4e10 without overflowing.
        _statement.bindLong(_argIndex, page);
        return Maybe.fromCallable(new Callable<List<Move>>() {
            @Override
            public List<Move> call() throws Exception {
                // Each subscription runs the query again with the same bound page. A page past the
                // end yields an empty list, which the Maybe still emits as success.
                final Cursor _cursor = MoveDao_Impl.this.database.query(_statement);
                try {
                    // Column indexes are looked up once per query rather than once per row. A
                    // missing column throws before any row is read.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfPoster = _cursor.getColumnIndexOrThrow("poster");
                    final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
                    final int _cursorIndexOfCaption = _cursor.getColumnIndexOrThrow("caption");
                    final int _cursorIndexOfProviderType = _cursor.getColumnIndexOrThrow("providerType");
                    final int _cursorIndexOfVideoType = _cursor.getColumnIndexOrThrow("videoType");
                    // Presized to the cursor's row count, which is at most 30 because of the
                    // LIMIT.
                    final List<Move> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Move _item;
                        final Integer _tmpId;
                        // The isNull check keeps a NULL id as null. Without it, getInt would turn
                        // NULL into 0.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getInt(_cursorIndexOfId);
                        }
                        final String _tmpToken;
                        _tmpToken = _cursor.getString(_cursorIndexOfToken);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpPoster;
                        _tmpPoster = _cursor.getString(_cursorIndexOfPoster);
                        final String _tmpUrl;
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        final String _tmpCaption;
                        _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
                        final int _tmpProviderType;
                        // No null check here: a NULL providerType or videoType would come back as
                        // 0.
                        _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                        final int _tmpVideoType;
                        _tmpVideoType = _cursor.getInt(_cursorIndexOfVideoType);
                        // The arguments follow the Move constructor's parameter order, which
                        // matches the columns read above.
                        _item = new Move(_tmpId, _tmpToken, _tmpTitle, _tmpPoster, _tmpUrl, _tmpCaption, _tmpProviderType, _tmpVideoType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The statement is released only when the callable is collected, because the query
                // may be re-run many times before then.
                _statement.release();
            }
        });
    }

    @Override
    public int count() {
        // count(*) always yields one row. The 0 fallback below only applies if the cursor comes
        // back empty anyway.
        final String _sql = "SELECT count(*) FROM moves";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                // Reads column 0, the single count value, as an int.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
