/*
 * Turns the HTML of a serial listing page into one page of SerialInList entries using Jsoup. Fuel
 * hands the response body as a string to the nested Parser, which is a ResponseDeserializable. The
 * Parser reads each ".b-content__inline_item" block in document order into an entry, then
 * estimates the paging totals from the pager links.
 */
package tech.fenmerix.jamp.data.dao.response

import com.github.kittinunf.fuel.core.ResponseDeserializable
import org.jsoup.Jsoup
import tech.fenmerix.jamp.data.dao.Pageable
import tech.fenmerix.jamp.data.dao.model.SerialInList
import java.util.ArrayList

data class SerialListResponse(
    val serials: Pageable<SerialInList>
) {
    override fun toString(): String =
        "SerialResponseHdrezka(serials=$serials)"

    class Parser : ResponseDeserializable<SerialListResponse> {

        /**
         * When a child element is absent, Jsoup's text() and attr() on an empty selection return
         * "", so those fields stay empty rather than null.
         */
        override fun deserialize(content: String): SerialListResponse {
            val serials = ArrayList<SerialInList>()
            val document = Jsoup.parse(content)
            val elements = document.select(".b-content__inline_item")
            elements.forEach {
                val id = it.attr("data-id")
                val outsideDiv = it.select(".b-content__inline_item-link")
                val cover = it.select(".b-content__inline_item-cover")

                var name = ""
                var url = ""
                var article = ""
                var image = ""
                var info:String? = null
                if (outsideDiv != null) {
                    name = outsideDiv.select("a").text()
                    url = outsideDiv.select("a").attr("href")
                    article = outsideDiv.select("div").text()
                }

                if (cover != null){
                    image = cover.select("img").attr("src")
                    info = cover.select(".info").text()
                }

                // A missing or non-numeric data-id makes toInt throw NumberFormatException, which
                // aborts the whole page.
                serials.add(SerialInList(id.toInt(), name, article, image, url, info))
            }
            // The highest page number among the pager links is the page count; arrows carry none
            val pagerLinks = document.select(".b-navigation").select("a")
            // Without a numbered link the listing is one page.
            val totalPages = pagerLinks.mapNotNull { it.text().toIntOrNull() }.maxOrNull() ?: 1
            // The total is this page's count times the page count: 36 entries and a highest pager
            // number of 5 give 180.
            val totalItems = serials.size * totalPages

            return SerialListResponse(Pageable(totalPages, totalItems, serials))
        }
    }
}
