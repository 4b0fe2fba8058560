package tech.fenmerix.jamp.data.dao.response.zona

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tech.fenmerix.jamp.util.AppSettings

@RunWith(RobolectricTestRunner::class)
class ZonaParsersTest {

    @Test
    fun searchTakesThePageCountFromPagination() {
        val search = SearchResponseZona.SearchResponseDeserializer().deserialize("""{"num": 45, "pagination": {"total_pages": 3},
            "items": [{"id": 7, "cover": "c.jpg", "name_rus": "Фильм", "name_eng": null, "name_id": "film-7", "year": "2019",
            "description": "", "serial": false}]}""").search

        assertEquals(3, search.last)
        assertEquals(45, search.totalCount)
        assertEquals("film-7", search.items[0].urlId)
    }

    private val persons = """"genres": [{"name": "Драма"}], "persons": {"director": [{"name": "Р"}], "scenarist": [],
        "producer": [], "actors": [{"i": "5", "name": "Актёр", "cover": "a.jpg"}]}"""

    @Test
    fun filmWithoutRatingsLeavesThemNull() {
        val film = FilmOverviewResponseZona.FilmOverviewDeserializer().deserialize("""{"movie": {"name_id": "film-7",
            "name_rus": "Фильм", "name_original": "Film", "image": "f.jpg", "description": "Про", "year": 2019,
            "country": "РФ", "runtime": {"convert": "1:30"}, "mobi_link_id": 77, "rating_kinopoisk": null,
            "release_date_int": null, "release_date_rus": "1 мая 2019"}, $persons}""").film

        assertEquals(AppSettings.getProviderName(2) + "/movies/film-7", film.url)
        assertEquals(77, film.vid)
        assertNull(film.rateKP)
        assertNull(film.rateImdb)
        assertTrue(film.info!!.startsWith("<b>Год: </b>2019<br><b>Премьера: </b>1 мая 2019<br>"))
        assertEquals(listOf("5"), film.actors.map { it.url })
    }

    @Test
    fun serialKeepsItsSeriesUrl() {
        val serial = SerialOverviewResponseZona.SerialOverviewDeserializer().deserialize("""{"serial": {"name_id": "serial-8",
            "name_rus": "Сериал", "name_original": "Serial", "image": "s.jpg", "description": "Про", "rating_kinopoisk": "7.0",
            "rating_imdb": "6.5", "year": 2018, "release_date_int": "2018-01-01", "runtime": {"convert": "0:45"}},
            "episodes": {"items": {"1": {"title": "Серия 1", "episode": 1, "mobi_link_id": 81}}}, "seasons": {"count": 1},
            $persons}""").serial

        assertEquals(AppSettings.getProviderName(2) + "/tvseries/serial-8", serial.url)
        assertEquals(1, serial.seasonsAll.size)
    }
}
