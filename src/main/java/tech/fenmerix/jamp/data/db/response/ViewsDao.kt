package tech.fenmerix.jamp.data.db.response

import a.a.c_2

interface ViewsDao {

    /**
     * Yields the positions stored for one token as a list, wrapped in c_2.
     */
    fun observePositions(token: String): c_2<List<Long>>

    fun getAll(): List<Views>

    fun insertAll(search: List<Views>)

    fun insert(search: Views)

    fun clear()

}
