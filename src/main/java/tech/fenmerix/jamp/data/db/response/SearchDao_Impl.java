/*
 * Stores past search queries and reads them back through Room. insert writes one query inside its
 * own transaction through a prepared INSERT OR REPLACE statement. observeQueries returns a lazy
 * Maybe that reads every stored query when it is subscribed. The two methods share only the
 * RoomDatabase given to the constructor, and neither needs the other to be called first.
 */
package tech.fenmerix.jamp.data.db.response;

import io.reactivex.Maybe;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO over the search table, which holds only the search_query column.
 */
public class SearchDao_Impl implements SearchDao {

    private final RoomDatabase database;
    /**
     * Turns one SearchQuery into a bound run of the INSERT below, where placeholder 1 is the query
     * text.
     */
    private final EntityInsertionAdapter<SearchQuery> insertionAdapter;

    public SearchDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<SearchQuery>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, SearchQuery entity) {
                // A null query is written as SQL NULL, so bindString is only reached with a
                // non-null value.
                if (entity.getQuery() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getQuery());
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE makes storing an already-saved query overwrite the existing row
                // instead of failing on a uniqueness conflict.
                return "INSERT OR REPLACE INTO `search`(`search_query`) VALUES (?)";
            }
        };
    }

    @Override
    public void insert(SearchQuery entity) {
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls the write back.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public Maybe<List<String>> observeQueries() {
        // There is no ORDER BY, so the order of the returned queries is whatever SQLite yields and
        // is not guaranteed to be insertion order.
        final String _sql = "SELECT search_query FROM search";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The statement has no arguments. It is kept alive across repeated calls and released in
        // finalize().
        return Maybe.fromCallable(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                // The query runs at each subscription, on whichever thread subscribes, not when
                // observeQueries is called.
                final Cursor _cursor = SearchDao_Impl.this.database.query(_statement);
                try {
                    // The list is sized to the row count up front. An empty table yields an empty
                    // list, which the Maybe emits as a success rather than completing empty.
                    final List<String> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _item;
                        // Column 0 is search_query, the only selected column, and a stored NULL
                        // comes back as a null element.
                        _item = _cursor.getString(0);
                        _result.add(_item);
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
}
