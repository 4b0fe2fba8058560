/*
 * Turns one page of film cards into FilmInList items with Jsoup, and works out from the navigation
 * links how many pages the list has.
 */
package tech.fenmerix.jamp.data.dao.response.primary

import com.github.kittinunf.fuel.core.ResponseDeserializable
import org.jsoup.Jsoup
import tech.fenmerix.jamp.data.dao.Pageable
import tech.fenmerix.jamp.data.dao.model.FilmInList

/**
 * One page of the film list, in the card markup of the serial and cartoon lists.
 */
data class FilmResponse(val films: Pageable<FilmInList>) {
    class FilmResponseParser : ResponseDeserializable<FilmResponse> {
        override fun deserialize(content: String): FilmResponse {
            val films = ArrayList<FilmInList>()
            val doc = Jsoup.parse(content)
            doc.select(".b-content__inline_item").forEach {
                val link = it.select(".b-content__inline_item-link")
                val cover = it.select(".b-content__inline_item-cover")
                // data-id is read with toInt, so a card without a numeric data-id throws
                // NumberFormatException and the whole page fails to parse.
                films.add(FilmInList(
                    it.attr("data-id").toInt(),
                    link.select("a").text(),
                    link.select("div").text(),
                    cover.select("img").attr("src"),
                    link.select("a").attr("href"),
                    cover.select(".info").text()
                ))
            }

            // A page without navigation links counts as the only page.
            var lastPage = 1
            val navigation = doc.select(".b-navigation").select("a")
            if (navigation.size > 0) {
                // The highest page number among the links is the last page; arrows carry none
                lastPage = navigation.mapNotNull { it.text().toIntOrNull() }.maxOrNull() ?: lastPage
            }
            // The total is derived from this page alone. For example, 36 cards with a last page of
            // 10 give 360, which assumes every page holds as many cards as this one.
            return FilmResponse(Pageable(lastPage, films.size * lastPage, films))
        }
    }
}
