package tech.fenmerix.jamp.data.dao.response.secondary

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tech.fenmerix.jamp.data.dao.response.ofx.SerialResponseOfx
import tech.fenmerix.jamp.data.dao.response.MultsResponse
import tech.fenmerix.jamp.util.AppSettings

@RunWith(RobolectricTestRunner::class)
class SecondaryParsersTest {

    private fun item(id: Int) = """<div class="sections come-in">
        <div class="videobox"><a href="film/$id-f"><img src="/posters/$id.jpg" alt="Фильм $id"></a></div>
        <div class="col-md-9 col-sm-8 col-xs-7"><div><div>2019, Драма</div></div></div></div>"""

    @Test
    fun filmListReadsItemsAndPagination() {
        val p1 = AppSettings.getProviderName(1)
        val page = "<body>${item(15)}${item(16)}<ul class=\"pagination\"><a>1</a><a>2</a><a>7</a><a>»</a></ul></body>"

        val films = FilmResponse.FilmListDeserializer().deserialize(page).films

        assertEquals(7, films.last)
        assertEquals(14, films.totalCount)
        assertEquals("Фильм 16", films.items[1].title)
        assertEquals("2019, Драма", films.items[1].caption)
        assertEquals("$p1/posters/16.jpg", films.items[1].poster)
        assertEquals("$p1/film/16-f", films.items[1].url)
        assertEquals(1, FilmResponse.FilmListDeserializer().deserialize(item(3)).films.last)
    }

    @Test
    fun listsWithoutNextArrowOrWithOneLinkReadTheHighestPage() {
        val page = { nav: String -> "<body>${item(15)}<ul class=\"pagination\">$nav</ul></body>" }
        val lasts = { nav: String -> listOf(FilmResponse.FilmListDeserializer().deserialize(page(nav)).films.last,
            SerialResponseOfx.SerialResponseDeserializer().deserialize(page(nav)).serials.last,
            MultsResponse.MultsDeserializer().deserialize(page(nav)).mults.last) }

        assertEquals(listOf(3, 3, 3), lasts("<a>1</a><a>2</a><a>3</a>"))
        assertEquals(listOf(1, 1, 1), lasts("<a>1</a>"))
    }

    @Test
    fun filmPageGivesFilmWithRatingsTranslatorsAndTrailer() {
        // The site writes this label with a Latin "K"
        val kinopoisk = "K\u0438\u043d\u043e\u043f\u043e\u0438\u0441\u043a"
        val page = """<html><head><meta property="og:url" content="http://localhost:18081/film/15-f">
            <meta property="og:image" content="/posters/15.jpg"></head><body>
            <span itemprop="name">Фильм</span><div itemprop="alternativeHeadline">Film</div>
            <span itemprop="description">Про фильм</span><div class="cam">Трейлер</div>
            <iframe src="http://localhost:18084/embed/trailer-15"></iframe>
            <div class="table-responsive"><table><tr><td>Поле</td><td>Значение</td></tr>
            <tr><td>Рейтинг $kinopoisk</td><td>7.2 (1000)</td></tr>
            <tr><td>IMDB</td><td>6.9 (50)</td></tr><tr><td>Год</td><td>2019</td></tr></table></div>
            <div id="MT_overroll"><ul><li id="4" data-moonwalk="15">Дубляж</li></ul></div>
            <div itemprop="actors"><a href="/actor/1">Актёр</a></div></body></html>"""

        val film = FilmPageResponse.FilmPageDeserializer().deserialize(page).film

        assertTrue(film.isTrailer)
        assertEquals("http://localhost:18084/watch?v=trailer-15", film.playerUrl)
        assertEquals("7.2", film.rateKP)
        assertEquals("6.9", film.rateImdb)
        assertEquals("<b>Год</b> 2019<br>", film.info)
        assertEquals(AppSettings.getProviderName(1) + "/posters/15.jpg", film.poster)
        assertEquals(listOf(4 to 15), film.translators.map { it.id to it.pid })
        assertEquals(listOf("Актёр"), film.actors.map { it.name })
    }
}
