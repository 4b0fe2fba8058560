package tech.fenmerix.jamp.data.db.response

import io.reactivex.Maybe

interface SearchDao {

    /**
     * Yields plain query strings, not SearchQuery objects, wrapped in Maybe.
     */
    fun observeQueries(): Maybe<List<String>>

    fun insert(query: SearchQuery)

}
