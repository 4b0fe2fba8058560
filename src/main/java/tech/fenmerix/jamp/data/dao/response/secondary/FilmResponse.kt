/*
 * Turns one OFX catalogue page into FilmInList items with Jsoup. The page's image and link paths
 * are prefixed with the provider's base name, and the last page number is read from the pagination
 * links.
 */
package tech.fenmerix.jamp.data.dao.response.secondary

import com.github.kittinunf.fuel.core.ResponseDeserializable
import org.jsoup.Jsoup
import tech.fenmerix.jamp.data.dao.Pageable
import tech.fenmerix.jamp.data.dao.model.FilmInList
import tech.fenmerix.jamp.util.AppSettings

/**
 * One page of a film catalogue, in the item markup of the serial catalogue.
 */
data class FilmResponse(val films: Pageable<FilmInList>) {
    class FilmListDeserializer : ResponseDeserializable<FilmResponse> {
        override fun deserialize(content: String): FilmResponse {
            val films = ArrayList<FilmInList>()
            val document = Jsoup.parse(content)
            val name = AppSettings.getProviderName(AppSettings.Provider.OFX.ordinal)

            document.select(".sections.come-in").forEach {
                val frame = it.select(".videobox")
                // These items carry no numeric id, so -1 is stored. The caption is the second div
                // in the description column, so a section with fewer than two such divs throws
                // IndexOutOfBoundsException. The image src is appended to the base name directly,
                // while the link gets a "/" in between, so "film/1" becomes name + "/film/1".
                films.add(FilmInList(-1,
                    frame.select("img").attr("alt"),
                    it.select(".col-md-9.col-sm-8.col-xs-7").select("div")[1].text(),
                    name + frame.select("img").attr("src"),
                    name + "/" + frame.select("a").attr("href")))
            }

            var page = 1
            val pagination = document.select(".pagination").select("a")
            if (pagination.size != 0) {
                // The highest page number among the links is the last page; arrows carry none
                page = pagination.mapNotNull { it.text().toIntOrNull() }.maxOrNull() ?: page
            }
            // The total is the item count of this page times the last page number. For example, 20
            // items and a last page of 5 give 100.
            return FilmResponse(Pageable(page, films.size * page, films))
        }
    }
}
