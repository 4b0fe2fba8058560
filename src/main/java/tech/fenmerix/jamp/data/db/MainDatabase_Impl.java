package tech.fenmerix.jamp.data.db;

import android.arch.persistence.room.e;
import android.arch.persistence.room.g;

import java.util.HashMap;
import java.util.HashSet;

import tech.fenmerix.jamp.data.db.response.HistoryDao;
import tech.fenmerix.jamp.data.db.response.HistoryDao2;
import tech.fenmerix.jamp.data.db.response.MoveDao;
import tech.fenmerix.jamp.data.db.response.MoveDao2;
import tech.fenmerix.jamp.data.db.response.SearchDao;
import tech.fenmerix.jamp.data.db.response.SearchDao2;
import tech.fenmerix.jamp.data.db.response.ViewDao;
import tech.fenmerix.jamp.data.db.response.ViewsDao;

public class MainDatabase_Impl extends MainDatabase {
    private volatile SearchDao searchDao;

    private volatile HistoryDao historyDao;

    private volatile MoveDao viewsDao;

    private volatile ViewsDao movesDao;

    @Override
    protected android.arch.persistence.a.c createOpenHelper(android.arch.persistence.room.a_2 configuration) {
        final g openHelper = new g(configuration, new g.a_2(1) {
            @Override
            public void b(android.arch.persistence.a.b_2 database) {
                // IF NOT EXISTS lets these statements run against a file that already holds the
                // tables without failing.
                database.c("CREATE TABLE IF NOT EXISTS `search` (`search_query` TEXT NOT NULL, PRIMARY KEY(`search_query`))");
                database.c("CREATE TABLE IF NOT EXISTS `history` (`token` TEXT NOT NULL, PRIMARY KEY(`token`))");
                database.c("CREATE TABLE IF NOT EXISTS `views` (`token` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`token`))");
                database.c("CREATE TABLE IF NOT EXISTS `moves` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `token` TEXT NOT NULL, `title` TEXT NOT NULL, `poster` TEXT NOT NULL, `url` TEXT NOT NULL, `caption` TEXT NOT NULL, `providerType` INTEGER NOT NULL, `videoType` INTEGER NOT NULL)");
                database.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the first string passed after the callback at the end of
                // this constructor call. Change both together whenever a table layout changes.
                database.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d9dcdcf17c5166d5b5a4d0d9e83d1f81\")");
            }

            @Override
            public void a(android.arch.persistence.a.b_2 database) {
                // Only the four app tables are dropped; room_master_table is left in place.
                database.c("DROP TABLE IF EXISTS `search`");
                database.c("DROP TABLE IF EXISTS `history`");
                database.c("DROP TABLE IF EXISTS `views`");
                database.c("DROP TABLE IF EXISTS `moves`");
            }

            @Override
            protected void d(android.arch.persistence.a.b_2 database) {
                // c_3 may be null, and then no callbacks run. Its size is read once, before the
                // loop.
                if (MainDatabase_Impl.this.c_3 != null) {
                    int _size = MainDatabase_Impl.this.c_3.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((e.b_2) MainDatabase_Impl.this.c_3.get(_i)).a(database);
                    }
                }
            }

            @Override
            public void c(android.arch.persistence.a.b_2 database) {
                // Field a is assigned before the call on the next line runs.
                MainDatabase_Impl.this.a = database;
                MainDatabase_Impl.this.a(database);
                if (MainDatabase_Impl.this.c_3 != null) {
                    int _size = MainDatabase_Impl.this.c_3.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((e.b_2) MainDatabase_Impl.this.c_3.get(_i)).b(database);
                    }
                }
            }

            // Compares each expected table layout with the one found in the opened database.
            @Override
            protected void e(android.arch.persistence.a.b_2 database) {
                // The expected layouts must mirror the CREATE statements in b. Every NOT NULL
                // column is marked true, and only the primary-key column gets 1. A mismatch in any
                // column, key or index throws below.
                final HashMap<String, android.arch.persistence.room.b.a_2.a_3> _columnsSearch = new HashMap<String, android.arch.persistence.room.b.a_2.a_3>(1);
                _columnsSearch.put("search_query", new android.arch.persistence.room.b.a_2.a_3("search_query", "TEXT", true, 1));
                // Both sets are empty, so a found table that has any foreign key or index fails
                // the equals check.
                final HashSet<android.arch.persistence.room.b.a_2.b_2> _foreignKeysSearch = new HashSet<android.arch.persistence.room.b.a_2.b_2>(0);
                final HashSet<android.arch.persistence.room.b.a_2.d> _indicesSearch = new HashSet<android.arch.persistence.room.b.a_2.d>(0);
                final android.arch.persistence.room.b.a_2 _infoSearch = new android.arch.persistence.room.b.a_2("search", _columnsSearch, _foreignKeysSearch, _indicesSearch);
                final android.arch.persistence.room.b.a_2 _existingSearch = android.arch.persistence.room.b.a_2.a(database, "search");
                // The message carries the expected and found layouts, so the failing column can be
                // read straight from the exception.
                if (!_infoSearch.equals(_existingSearch)) {
                    throw new IllegalStateException("Migration didn't properly handle search(tech.fenmerix.jamp.data.db.response.Search).\n"
                            + " Expected:\n" + _infoSearch + "\n"
                            + " Found:\n" + _existingSearch);
                }
                final HashMap<String, android.arch.persistence.room.b.a_2.a_3> _columnsHistory = new HashMap<String, android.arch.persistence.room.b.a_2.a_3>(1);
                _columnsHistory.put("token", new android.arch.persistence.room.b.a_2.a_3("token", "TEXT", true, 1));
                final HashSet<android.arch.persistence.room.b.a_2.b_2> _foreignKeysHistory = new HashSet<android.arch.persistence.room.b.a_2.b_2>(0);
                final HashSet<android.arch.persistence.room.b.a_2.d> _indicesHistory = new HashSet<android.arch.persistence.room.b.a_2.d>(0);
                final android.arch.persistence.room.b.a_2 _infoHistory = new android.arch.persistence.room.b.a_2("history", _columnsHistory, _foreignKeysHistory, _indicesHistory);
                final android.arch.persistence.room.b.a_2 _existingHistory = android.arch.persistence.room.b.a_2.a(database, "history");
                if (!_infoHistory.equals(_existingHistory)) {
                    throw new IllegalStateException("Migration didn't properly handle history(tech.fenmerix.jamp.data.db.response.History).\n"
                            + " Expected:\n" + _infoHistory + "\n"
                            + " Found:\n" + _existingHistory);
                }
                final HashMap<String, android.arch.persistence.room.b.a_2.a_3> _columnsViews = new HashMap<String, android.arch.persistence.room.b.a_2.a_3>(2);
                _columnsViews.put("token", new android.arch.persistence.room.b.a_2.a_3("token", "TEXT", true, 1));
                _columnsViews.put("position", new android.arch.persistence.room.b.a_2.a_3("position", "INTEGER", true, 0));
                final HashSet<android.arch.persistence.room.b.a_2.b_2> _foreignKeysViews = new HashSet<android.arch.persistence.room.b.a_2.b_2>(0);
                final HashSet<android.arch.persistence.room.b.a_2.d> _indicesViews = new HashSet<android.arch.persistence.room.b.a_2.d>(0);
                final android.arch.persistence.room.b.a_2 _infoViews = new android.arch.persistence.room.b.a_2("views", _columnsViews, _foreignKeysViews, _indicesViews);
                final android.arch.persistence.room.b.a_2 _existingViews = android.arch.persistence.room.b.a_2.a(database, "views");
                if (!_infoViews.equals(_existingViews)) {
                    throw new IllegalStateException("Migration didn't properly handle views(tech.fenmerix.jamp.data.db.response.Views).\n"
                            + " Expected:\n" + _infoViews + "\n"
                            + " Found:\n" + _existingViews);
                }
                final HashMap<String, android.arch.persistence.room.b.a_2.a_3> _columnsMoves = new HashMap<String, android.arch.persistence.room.b.a_2.a_3>(8);
                // id is the only column marked false because its CREATE statement has no NOT NULL.
                // Adding NOT NULL there without changing this entry makes the check throw.
                _columnsMoves.put("id", new android.arch.persistence.room.b.a_2.a_3("id", "INTEGER", false, 1));
                _columnsMoves.put("token", new android.arch.persistence.room.b.a_2.a_3("token", "TEXT", true, 0));
                _columnsMoves.put("title", new android.arch.persistence.room.b.a_2.a_3("title", "TEXT", true, 0));
                _columnsMoves.put("poster", new android.arch.persistence.room.b.a_2.a_3("poster", "TEXT", true, 0));
                _columnsMoves.put("url", new android.arch.persistence.room.b.a_2.a_3("url", "TEXT", true, 0));
                _columnsMoves.put("caption", new android.arch.persistence.room.b.a_2.a_3("caption", "TEXT", true, 0));
                _columnsMoves.put("providerType", new android.arch.persistence.room.b.a_2.a_3("providerType", "INTEGER", true, 0));
                _columnsMoves.put("videoType", new android.arch.persistence.room.b.a_2.a_3("videoType", "INTEGER", true, 0));
                final HashSet<android.arch.persistence.room.b.a_2.b_2> _foreignKeysMoves = new HashSet<android.arch.persistence.room.b.a_2.b_2>(0);
                final HashSet<android.arch.persistence.room.b.a_2.d> _indicesMoves = new HashSet<android.arch.persistence.room.b.a_2.d>(0);
                final android.arch.persistence.room.b.a_2 _infoMoves = new android.arch.persistence.room.b.a_2("moves", _columnsMoves, _foreignKeysMoves, _indicesMoves);
                final android.arch.persistence.room.b.a_2 _existingMoves = android.arch.persistence.room.b.a_2.a(database, "moves");
                if (!_infoMoves.equals(_existingMoves)) {
                    throw new IllegalStateException("Migration didn't properly handle moves(tech.fenmerix.jamp.data.db.response.Move).\n"
                            + " Expected:\n" + _infoMoves + "\n"
                            + " Found:\n" + _existingMoves);
                }
            }
        }, "d9dcdcf17c5166d5b5a4d0d9e83d1f81", "ef6de86431590a2e2b430efc1e2d965f");
        final android.arch.persistence.a.c.b_2 _sqliteConfig = android.arch.persistence.a.c.b_2.a(configuration.b).a(configuration.c).a(openHelper).a();
        final android.arch.persistence.a.c _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    protected android.arch.persistence.room.c createInvalidationTracker() {
        // Keep these names in step with the tables created in b; a new table needs adding here as
        // well.
        return new android.arch.persistence.room.c(this, "search", "history", "views", "moves");
    }

    @Override
    public SearchDao fileDao() {
        // The volatile field lets the unlocked read return an instance without taking the lock.
        // The second null check under the lock keeps two threads from each creating a DAO.
        if (searchDao != null) {
            return searchDao;
        } else {
            synchronized (this) {
                if (searchDao == null) {
                    searchDao = new SearchDao2(this);
                }
                return searchDao;
            }
        }
    }

    @Override
    public HistoryDao userDao() {
        if (historyDao != null) {
            return historyDao;
        } else {
            synchronized (this) {
                if (historyDao == null) {
                    historyDao = new HistoryDao2(this);
                }
                return historyDao;
            }
        }
    }

    @Override
    public MoveDao moveDao() {
        if (viewsDao != null) {
            return viewsDao;
        } else {
            synchronized (this) {
                if (viewsDao == null) {
                    viewsDao = new MoveDao2(this);
                }
                return viewsDao;
            }
        }
    }

    @Override
    public ViewsDao responseDao() {
        if (movesDao != null) {
            return movesDao;
        } else {
            synchronized (this) {
                if (movesDao == null) {
                    movesDao = new ViewDao(this);
                }
                return movesDao;
            }
        }
    }
}
