package tech.fenmerix.jamp.data.db.response

import io.reactivex.Maybe

interface MoveDao {

    /**
     * The result comes wrapped in Maybe, unlike insert and count, which work directly.
     */
    fun getPage(page: Int): Maybe<List<Move>>

    fun insert(move: Move)

    fun count(): Int

    fun clear()

    fun deleteByToken(token: String)

}
