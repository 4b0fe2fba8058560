/*
 * Turns a page of serial search or listing HTML into a Pageable of SerialInList entries, acting as
 * a Fuel response deserializer. Each ".sections.come-in" block yields one entry from its image,
 * link and second info div. The pagination links set the page count, which together with the entry
 * count gives an estimated total.
 */
package tech.fenmerix.jamp.data.dao.response.ofx

import com.github.kittinunf.fuel.core.ResponseDeserializable
import org.jsoup.Jsoup
import org.jsoup.select.Elements
import tech.fenmerix.jamp.data.dao.Pageable
import tech.fenmerix.jamp.data.dao.model.SerialInList
import tech.fenmerix.jamp.util.AppSettings

data class SerialResponseOfx(val serials: Pageable<SerialInList>) {
    class SerialResponseDeserializer : ResponseDeserializable<SerialResponseOfx> {
        override fun deserialize(content: String): SerialResponseOfx {
            val serialInLists = arrayListOf<SerialInList>()

            val document = Jsoup.parse(content)

            // Defaults to a single page when no numbered pagination link is found.
            var page = 1

            val items = document.select(".sections.come-in")
            val name = AppSettings.getProviderName(AppSettings.Provider.OFX.ordinal)

            items.forEach {
                var ident = ""
                var title = ""
                var poster = ""
                var href = ""
                var description = ""
                val infoBlock = it.select(".col-md-9.col-sm-8.col-xs-7")
                val frame = it.select(".videobox")
                if (frame != null) {
                    poster = frame.select("img").attr("src")
                    title = frame.select("img").attr("alt")
                    href = frame.select("a").attr("href")
                }
                if (infoBlock != null) {
                    // The description is the text of the second div in the info block; a block
                    // with fewer than two divs throws IndexOutOfBoundsException.
                    description = infoBlock.select("div")[1].text()
                }
                // The id is always -1 and ident stays empty; the poster is prefixed with the
                // provider name, and the link with the name plus "/".
                serialInLists.add(SerialInList(-1, title, description, name + poster, name + "/" + href, ident))
            }

            val pagination: Elements? = document.select(".pagination").select("a")
            if (pagination != null) {
                if (pagination.size != 0) {
                    // Reads the highest page number among the links, e.g. "1 2 3 12 »" gives 12;
                    // arrows carry none, and without a numbered link the page stays the only one.
                    page = pagination.mapNotNull { it.text().toIntOrNull() }.maxOrNull() ?: page
                }
            }

            // This is an estimate that assumes every page is as full as this one: 20 entries and
            // 12 pages give 240.
            val total = serialInLists.size * page

            val pageable = Pageable(page, total, serialInLists)

            return SerialResponseOfx(pageable)
        }

    }
}
