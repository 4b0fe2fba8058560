package tech.fenmerix.jamp.data.db.response

import a.a.c_2

interface SearchDao {

    /**
     * Yields plain query strings, not SearchQuery objects, wrapped in c_2.
     */
    fun observeQueries(): c_2<List<String>>

    fun insert(query: SearchQuery)

}
