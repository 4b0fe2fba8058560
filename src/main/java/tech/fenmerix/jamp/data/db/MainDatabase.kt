/*
 * Declares the Room database over four entity tables at schema version 1, with one DAO per table
 * exposed through abstract methods that Room implements. Room compares the stored schema with the
 * one declared here, so changing an entity's columns needs a new version number.
 */
package tech.fenmerix.jamp.data.db

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase
import tech.fenmerix.jamp.data.db.response.History
import tech.fenmerix.jamp.data.db.response.HistoryDao
import tech.fenmerix.jamp.data.db.response.Move
import tech.fenmerix.jamp.data.db.response.MoveDao
import tech.fenmerix.jamp.data.db.response.SearchDao
import tech.fenmerix.jamp.data.db.response.SearchQuery
import tech.fenmerix.jamp.data.db.response.Views
import tech.fenmerix.jamp.data.db.response.ViewsDao

/**
 * The app's database: saved search queries, history tokens, view positions and moves.
 * MainDatabase_Impl holds the tables and the DAOs.
 */
@Database(entities = [SearchQuery::class, History::class, Views::class, Move::class], version = 1)
abstract class MainDatabase : RoomDatabase() {

    abstract fun searchDao(): SearchDao

    abstract fun historyDao(): HistoryDao

    abstract fun moveDao(): MoveDao

    abstract fun viewsDao(): ViewsDao
}
