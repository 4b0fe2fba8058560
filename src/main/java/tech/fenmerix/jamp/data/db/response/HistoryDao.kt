package tech.fenmerix.jamp.data.db.response

import a.a.c_2

interface HistoryDao {

    fun observeTokens(token: String): c_2<List<String>>

    fun getAll(): List<History>

    /**
     * Returns the matching tokens as a plain list, not wrapped in c_2 like observeTokens.
     */
    fun findTokens(token: String): List<String>

    fun insertAll(search: List<History>)

    fun insert(search: History)

    fun clear()

    fun delete(token: String)

}
