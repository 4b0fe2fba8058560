/*
 * Wraps a single database insert of a search query in a Callable, so SearchPresenter can run it on
 * the io scheduler through Single.fromCallable.
 */
package tech.fenmerix.jamp.ui.modules.search

import tech.fenmerix.jamp.data.db.response.SearchQuery
import tech.fenmerix.jamp.storage.DatabaseHolder
import java.util.concurrent.Callable

/**
 * Saves the text query to the database.
 *
 */
internal class SaveQueryCallable(private val query: String) : Callable<Unit> {

    override fun call() = saveQuery()

    private fun saveQuery() {
        DatabaseHolder.getDatabase().searchDao().insert(SearchQuery(query))
    }
}
