/*
 * Room's backing class for the app database, holding the SQL for four tables named search,
 * history, views and moves. createOpenHelper builds the schema on first create, drops it on
 * destructive reset and checks every table's layout after a migration. It also runs the registered
 * callbacks and sets the database and invalidation tracker on open. clearAllTables empties the
 * four tables in one transaction. Each DAO accessor builds its implementation lazily, once per
 * database object, using double-checked locking on volatile fields.
 */
package tech.fenmerix.jamp.data.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

import tech.fenmerix.jamp.data.db.response.HistoryDao;
import tech.fenmerix.jamp.data.db.response.HistoryDao_Impl;
import tech.fenmerix.jamp.data.db.response.MoveDao;
import tech.fenmerix.jamp.data.db.response.MoveDao_Impl;
import tech.fenmerix.jamp.data.db.response.SearchDao;
import tech.fenmerix.jamp.data.db.response.SearchDao_Impl;
import tech.fenmerix.jamp.data.db.response.ViewsDao_Impl;
import tech.fenmerix.jamp.data.db.response.ViewsDao;

public class MainDatabase_Impl extends MainDatabase {
    /**
     * The four DAO fields are volatile so a thread that reads one outside the lock sees a fully
     * built instance.
     */
    private volatile SearchDao searchDao;

    private volatile HistoryDao historyDao;

    private volatile MoveDao moveDao;

    private volatile ViewsDao viewsDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 passed to the delegate is the schema version that Room checks on open to decide
        // between create, migrate or leave as is.
        final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase database) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `search` (`search_query` TEXT NOT NULL, PRIMARY KEY(`search_query`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS `history` (`token` TEXT NOT NULL, PRIMARY KEY(`token`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS `views` (`token` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`token`))");
                // The id column is declared without NOT NULL, so an insert that leaves it null
                // gets a new row id. validateMigration therefore expects notNull false for it.
                database.execSQL("CREATE TABLE IF NOT EXISTS `moves` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `token` TEXT NOT NULL, `title` TEXT NOT NULL, `poster` TEXT NOT NULL, `url` TEXT NOT NULL, `caption` TEXT NOT NULL, `providerType` INTEGER NOT NULL, `videoType` INTEGER NOT NULL)");
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id 42 with INSERT OR REPLACE keeps exactly one row in
                // room_master_table, which stores the identity hash that is compared on later
                // opens.
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d9dcdcf17c5166d5b5a4d0d9e83d1f81\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase database) {
                // Only the four entity tables are dropped. room_master_table stays, and its one
                // row is rewritten by the INSERT OR REPLACE in createAllTables.
                database.execSQL("DROP TABLE IF EXISTS `search`");
                database.execSQL("DROP TABLE IF EXISTS `history`");
                database.execSQL("DROP TABLE IF EXISTS `views`");
                database.execSQL("DROP TABLE IF EXISTS `moves`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase database) {
                // mCallbacks may be null, and then no callbacks run. Its size is read once, before the
                // loop.
                if (MainDatabase_Impl.this.mCallbacks != null) {
                    int _size = MainDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) MainDatabase_Impl.this.mCallbacks.get(_i)).onCreate(database);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase database) {
                // Field mDatabase is assigned before the call on the next line runs.
                MainDatabase_Impl.this.mDatabase = database;
                // The tracker is set up on this connection before any registered onOpen callback
                // runs.
                MainDatabase_Impl.this.internalInitInvalidationTracker(database);
                if (MainDatabase_Impl.this.mCallbacks != null) {
                    int _size = MainDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) MainDatabase_Impl.this.mCallbacks.get(_i)).onOpen(database);
                    }
                }
            }

            // Compares each expected table layout with the one found in the opened database.
            @Override
            protected void validateMigration(SupportSQLiteDatabase database) {
                // The expected layouts must mirror the CREATE statements in createAllTables. Every NOT NULL
                // column is marked true, and only the primary-key column gets 1. A mismatch in any
                // column, key or index throws below.
                final HashMap<String, TableInfo.Column> _columnsSearch = new HashMap<String, TableInfo.Column>(1);
                _columnsSearch.put("search_query", new TableInfo.Column("search_query", "TEXT", true, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSearch = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSearch = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSearch = new TableInfo("search", _columnsSearch, _foreignKeysSearch, _indicesSearch);
                // TableInfo.read reads the layout SQLite reports for the named table. The equals
                // check then compares the expected and found columns, foreign keys and indices.
                final TableInfo _existingSearch = TableInfo.read(database, "search");
                if (!_infoSearch.equals(_existingSearch)) {
                    throw new IllegalStateException("Migration didn't properly handle search(tech.fenmerix.jamp.data.db.response.Search).\n"
                            + " Expected:\n" + _infoSearch + "\n"
                            + " Found:\n" + _existingSearch);
                }
                final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(1);
                _columnsHistory.put("token", new TableInfo.Column("token", "TEXT", true, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHistory = new TableInfo("history", _columnsHistory, _foreignKeysHistory, _indicesHistory);
                final TableInfo _existingHistory = TableInfo.read(database, "history");
                if (!_infoHistory.equals(_existingHistory)) {
                    throw new IllegalStateException("Migration didn't properly handle history(tech.fenmerix.jamp.data.db.response.History).\n"
                            + " Expected:\n" + _infoHistory + "\n"
                            + " Found:\n" + _existingHistory);
                }
                final HashMap<String, TableInfo.Column> _columnsViews = new HashMap<String, TableInfo.Column>(2);
                _columnsViews.put("token", new TableInfo.Column("token", "TEXT", true, 1));
                // position is NOT NULL but not part of the key, so its key position is 0. token
                // holds position 1 as the sole key column.
                _columnsViews.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysViews = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesViews = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoViews = new TableInfo("views", _columnsViews, _foreignKeysViews, _indicesViews);
                final TableInfo _existingViews = TableInfo.read(database, "views");
                if (!_infoViews.equals(_existingViews)) {
                    throw new IllegalStateException("Migration didn't properly handle views(tech.fenmerix.jamp.data.db.response.Views).\n"
                            + " Expected:\n" + _infoViews + "\n"
                            + " Found:\n" + _existingViews);
                }
                // The map capacity matches the eight columns of moves, just as the other tables'
                // maps are sized to their one or two columns.
                final HashMap<String, TableInfo.Column> _columnsMoves = new HashMap<String, TableInfo.Column>(8);
                // id is the only moves column with notNull false, matching the CREATE statement
                // where it has no NOT NULL.
                _columnsMoves.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
                _columnsMoves.put("token", new TableInfo.Column("token", "TEXT", true, 0));
                _columnsMoves.put("title", new TableInfo.Column("title", "TEXT", true, 0));
                _columnsMoves.put("poster", new TableInfo.Column("poster", "TEXT", true, 0));
                _columnsMoves.put("url", new TableInfo.Column("url", "TEXT", true, 0));
                _columnsMoves.put("caption", new TableInfo.Column("caption", "TEXT", true, 0));
                _columnsMoves.put("providerType", new TableInfo.Column("providerType", "INTEGER", true, 0));
                _columnsMoves.put("videoType", new TableInfo.Column("videoType", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMoves = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMoves = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMoves = new TableInfo("moves", _columnsMoves, _foreignKeysMoves, _indicesMoves);
                final TableInfo _existingMoves = TableInfo.read(database, "moves");
                if (!_infoMoves.equals(_existingMoves)) {
                    throw new IllegalStateException("Migration didn't properly handle moves(tech.fenmerix.jamp.data.db.response.Move).\n"
                            + " Expected:\n" + _infoMoves + "\n"
                            + " Found:\n" + _existingMoves);
                }
            }
        }, "d9dcdcf17c5166d5b5a4d0d9e83d1f81", "ef6de86431590a2e2b430efc1e2d965f");
        // The SQLite configuration takes its context and file name from Room's configuration. It
        // registers openHelper as the callback, so create, upgrade and open events reach the
        // delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        // The factory supplied in the configuration chooses the concrete helper implementation.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Keep these names in step with the tables created in createAllTables; a new table needs adding here as
        // well.
        return new InvalidationTracker(this, "search", "history", "views", "moves");
    }

    @Override
    public void clearAllTables() {
        // Room's assertion rejects calls from the main thread, since the deletes below are
        // blocking disk work.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All four deletes share one transaction. If any execSQL throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back all of them.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `search`");
            _db.execSQL("DELETE FROM `history`");
            _db.execSQL("DELETE FROM `views`");
            // DELETE keeps the tables and does not reset the moves AUTOINCREMENT counter. If the
            // largest id ever used was 10, the next inserted row still gets 11.
            _db.execSQL("DELETE FROM `moves`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction sits in finally so the transaction is closed on both success and
            // failure.
            super.endTransaction();
        }
    }

    @Override
    public SearchDao searchDao() {
        // This fast path reads the volatile field without locking once the DAO exists.
        if (searchDao != null) {
            return searchDao;
        } else {
            synchronized (this) {
                // The field is checked again under the lock because another thread may have
                // created the DAO between the first check and acquiring the lock.
                if (searchDao == null) {
                    searchDao = new SearchDao_Impl(this);
                }
                return searchDao;
            }
        }
    }

    @Override
    public HistoryDao historyDao() {
        // historyDao uses the same double-checked pattern as searchDao, locking on this database
        // object.
        if (historyDao != null) {
            return historyDao;
        } else {
            synchronized (this) {
                if (historyDao == null) {
                    historyDao = new HistoryDao_Impl(this);
                }
                return historyDao;
            }
        }
    }

    @Override
    public MoveDao moveDao() {
        // moveDao also locks on this, so all four accessors share one monitor with each other.
        if (moveDao != null) {
            return moveDao;
        } else {
            synchronized (this) {
                if (moveDao == null) {
                    moveDao = new MoveDao_Impl(this);
                }
                return moveDao;
            }
        }
    }

    @Override
    public ViewsDao viewsDao() {
        if (viewsDao != null) {
            return viewsDao;
        } else {
            synchronized (this) {
                // The second null check means that only one ViewsDao_Impl is ever created per
                // database object, however many threads race here.
                if (viewsDao == null) {
                    viewsDao = new ViewsDao_Impl(this);
                }
                return viewsDao;
            }
        }
    }
}
