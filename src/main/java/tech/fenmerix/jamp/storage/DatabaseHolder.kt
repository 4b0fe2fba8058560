/*
 * Builds the app's Room database once in init and hands out that same instance through both
 * getters.
 */
package tech.fenmerix.jamp.storage

import android.arch.persistence.room.Room
import android.content.Context
import tech.fenmerix.jamp.data.db.MainDatabase

/**
 * Holds the one database of the app; App calls init before any other use.
 */
object DatabaseHolder {

    /**
     * Reading it before init throws, because a lateinit property has no value until it is set.
     */
    private lateinit var database: MainDatabase

    fun init(context: Context) {
        // The file screens read the viewed tokens on the main thread while building their trees.
        database = Room.databaseBuilder(context, MainDatabase::class.java, "jamp.db")
                .allowMainThreadQueries()
                .build()
    }

    fun getDatabase() = database

    fun getInstance() = database
}
