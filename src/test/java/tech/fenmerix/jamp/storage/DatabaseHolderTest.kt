/*
 * Tests the DAOs reached through DatabaseHolder on the Robolectric application: history tokens,
 * view positions, paged moves and saved search queries. Each test starts by calling
 * DatabaseHolder.init in setUp.
 */
package tech.fenmerix.jamp.storage

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tech.fenmerix.jamp.data.db.response.History
import tech.fenmerix.jamp.data.db.response.Move
import tech.fenmerix.jamp.data.db.response.SearchQuery
import tech.fenmerix.jamp.data.db.response.Views

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DatabaseHolderTest {

    @Before
    fun setUp() {
        // init runs before every test. The last test also closes the database and calls init again
        // to reopen it.
        DatabaseHolder.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun historyTokensAreFoundAndRemoved() {
        val dao = DatabaseHolder.getDatabase().historyDao()
        dao.insertAll(listOf(History("a"), History("b")))
        // Inserting "a" a second time still leaves two rows in total (checked below), so a
        // duplicate token does not add a row.
        dao.insert(History("a"))

        assertEquals(listOf("a"), dao.findTokens("a"))
        assertEquals(listOf("b"), dao.observeTokens("b").blockingGet())
        assertEquals(2, dao.getAll().size)

        dao.delete("a")
        // The delete went through getDatabase and is checked through getInstance, so both reach
        // the same data.
        assertTrue(DatabaseHolder.getInstance().historyDao().findTokens("a").isEmpty())
        dao.clear()
        assertTrue(dao.getAll().isEmpty())
    }

    @Test
    fun viewPositionIsReplaced() {
        val dao = DatabaseHolder.getDatabase().viewsDao()
        dao.insert(Views("t", 10))
        // A second insert for the same token replaces the first. Only one row is left, with
        // position 20.
        dao.insert(Views("t", 20))

        assertEquals(listOf(20L), dao.observePositions("t").blockingGet())
        assertEquals(listOf(Views("t", 20)), dao.getAll())
    }

    @Test
    fun movesArePagedNewestFirst() {
        val dao = DatabaseHolder.getDatabase().moveDao()
        (1..32).forEach { dao.insert(Move(null, "t$it", "m$it", "p", "u", "c", 0, 1)) }
        dao.deleteByToken("t2")

        val first = dao.getPage(0).blockingGet()
        assertEquals(31, dao.count())
        assertEquals(30, first.size)
        assertEquals("m32", first[0].title)
        assertEquals(listOf("m1"), dao.getPage(1).blockingGet().map { it.title })
    }

    @Test
    fun searchQueriesAreKeptOnReopen() {
        val dao = DatabaseHolder.getDatabase().searchDao()
        dao.insert(SearchQuery("x"))
        dao.insert(SearchQuery("y"))
        dao.insert(SearchQuery("x"))
        // Closing and calling init again checks that the queries were kept. The duplicate "x" is
        // stored once, and the list is sorted because its order is not asserted.
        DatabaseHolder.getDatabase().close()

        DatabaseHolder.init(RuntimeEnvironment.getApplication())
        assertEquals(listOf("x", "y"), DatabaseHolder.getDatabase().searchDao().observeQueries().blockingGet().sorted())
    }
}
