package tech.fenmerix.jamp.data.dao.response.primary

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tech.fenmerix.jamp.data.dao.response.SerialListResponse
import tech.fenmerix.jamp.data.dao.response.hdrezka.SearchResponseHdrezka

@RunWith(RobolectricTestRunner::class)
class PrimaryParsersTest {

    private fun card(id: Int) = """<div class="b-content__inline_item" data-id="$id">
        <div class="b-content__inline_item-cover"><img src="/p$id.jpg"><span class="info">HD</span></div>
        <span class="b-content__inline_item-link"><a href="/films/drama/$id-f.html">Film $id</a><div>2019, Драма</div></span></div>"""

    @Test
    fun filmListReadsCardsAndLastPage() {
        val page = "<body>${card(4)}${card(9)}<div class=\"b-navigation\"><a>1</a><a>2</a><a>6</a><a>&gt;</a></div></body>"

        val films = FilmResponse.FilmResponseParser().deserialize(page).films

        assertEquals(6, films.last)
        assertEquals(12, films.totalCount)
        assertEquals(listOf(4, 9), films.items.map { it.id })
        assertEquals("2019, Драма", films.items[1].caption)
        assertEquals("/films/drama/9-f.html", films.items[1].url)
        assertEquals("/p9.jpg", films.items[1].poster)
        assertEquals(1, FilmResponse.FilmResponseParser().deserialize(card(3)).films.last)
    }

    @Test
    fun listsWithoutNextArrowOrWithOneLinkReadTheHighestPage() {
        val page = { nav: String -> "<body>${card(4)}<div class=\"b-navigation\">$nav</div></body>" }
        val lasts = { nav: String -> listOf(FilmResponse.FilmResponseParser().deserialize(page(nav)).films.last,
            SerialListResponse.Parser().deserialize(page(nav)).serials.last,
            SearchResponseHdrezka.SearchResponseDeserializer().deserialize(page(nav)).search.last) }

        assertEquals(listOf(3, 3, 3), lasts("<a>1</a><a>2</a><a>3</a>"))
        assertEquals(listOf(1, 1, 1), lasts("<a>1</a>"))
    }

    private fun filmPage(translators: String) = """<html><head>
        <meta property="og:url" content="http://localhost:18080/films/drama/12-film.html"></head><body>
        <h1 class="b-post__title">Фильм</h1><div class="b-post__origtitle">Film</div>
        <img itemprop="image" src="/p12.jpg"><div class="b-post__description_text">Про фильм</div>
        <span class="b-post__info_rates imdb"><span class="bold">7.1</span></span>
        <span class="b-post__info_rates kp"><span class="bold">7.5</span></span>
        <table class="b-post__info"><tr><td>Рейтинги</td></tr><tr><td>Год:</td><td>2019</td></tr><tr><td>В ролях</td></tr></table>
        <span itemprop="actor" data-id="3" data-pid="12"><a href="/person/3-a/"><span itemprop="name">Актёр</span></a></span>
        $translators
        <div id="videoplayer"><iframe src="http://localhost:18084/video/ab12/iframe"></iframe></div></body></html>"""

    @Test
    fun filmPageGivesFilmWithIdTranslatorsAndSelectedTranslation() {
        val film = FilmOverviewResponse.FilmOverviewParser().deserialize(filmPage(
            """<ul id="translators-list"><li title="Дубляж" data-translator_id="56"></li>
               <li class="active" title="Оригинал" data-translator_id="110"></li></ul>""")).film

        assertEquals(12, film.vid)
        assertEquals("Фильм", film.title)
        assertEquals("7.5", film.rateKP)
        assertEquals("<b>Год:</b> 2019<br>", film.info)
        assertEquals("http://localhost:18084/video/ab12/iframe", film.playerUrl)
        assertEquals(listOf(3 to 12), film.actors.map { it.id to it.pid })
        assertEquals(listOf(56, 110), film.translators.map { it.id })
        assertEquals(listOf(12, 12), film.translators.map { it.pid })
        assertEquals("Оригинал", film.defaultTranslator)
    }

    @Test
    fun filmPageWithoutTranslatorsKeepsTheDefaultTranslation() {
        val film = FilmOverviewResponse.FilmOverviewParser().deserialize(filmPage("")).film

        assertEquals(0, film.translators.size)
        assertEquals("HDRezka Studio", film.defaultTranslator)
    }
}
