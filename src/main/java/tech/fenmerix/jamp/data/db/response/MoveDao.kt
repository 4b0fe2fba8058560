package tech.fenmerix.jamp.data.db.response

import a.a.c_2

interface MoveDao {

    /**
     * The result comes wrapped in c_2, unlike insert and count2, which work directly.
     */
    fun getMoviesByType(type: Int): c_2<List<Move>>

    fun insert(move: Move)

    fun count2(): Int

    fun clear()

    fun deleteByToken(token: String)

}
