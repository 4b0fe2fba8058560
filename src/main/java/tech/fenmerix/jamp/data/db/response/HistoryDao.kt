package tech.fenmerix.jamp.data.db.response

import io.reactivex.Maybe

interface HistoryDao {

    fun observeTokens(token: String): Maybe<List<String>>

    fun getAll(): List<History>

    /**
     * Returns the matching tokens as a plain list, not wrapped in Maybe like observeTokens.
     */
    fun findTokens(token: String): List<String>

    fun insertAll(history: List<History>)

    fun insert(history: History)

    fun clear()

    fun delete(token: String)

}
