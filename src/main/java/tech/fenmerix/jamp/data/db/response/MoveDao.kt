package tech.fenmerix.jamp.data.db.response

import io.reactivex.Maybe

interface MoveDao {

    /**
     * The result comes wrapped in Maybe, unlike insert and count2, which work directly.
     */
    fun getMoviesByType(page: Int): Maybe<List<Move>>

    fun insert(move: Move)

    fun count2(): Int

    fun clear()

    fun deleteByToken(token: String)

}
