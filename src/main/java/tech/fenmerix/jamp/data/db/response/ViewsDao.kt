package tech.fenmerix.jamp.data.db.response

import io.reactivex.Maybe

interface ViewsDao {

    /**
     * Yields the positions stored for one token as a list, wrapped in Maybe.
     */
    fun observePositions(token: String): Maybe<List<Long>>

    fun getAll(): List<Views>

    fun insertAll(views: List<Views>)

    fun insert(views: Views)

    fun clear()

}
