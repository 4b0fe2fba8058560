/*
 * Turns the HTML of a serial's detail page into one Serial wrapped in SerialOverviewResponseOfx,
 * acting as a Fuel response deserializer. deserialize parses the page once with Jsoup and runs
 * independent selector queries against it. These queries collect the title, poster and
 * description, the trailer link, the info table, translators, seasons and actors. The ratings are
 * split out of the info table, and its other rows become an HTML fragment. The built Serial is
 * also kept in the deserializer's serial field, so one instance holds whatever it parsed last.
 */
package tech.fenmerix.jamp.data.dao.response.ofx

import com.github.kittinunf.fuel.core.ResponseDeserializable
import org.jsoup.Jsoup
import org.jsoup.select.Elements
import tech.fenmerix.jamp.data.dao.model.Actor
import tech.fenmerix.jamp.data.dao.model.Season
import tech.fenmerix.jamp.data.dao.model.Seria
import tech.fenmerix.jamp.data.dao.model.Serial
import tech.fenmerix.jamp.data.dao.model.Translator
import tech.fenmerix.jamp.util.AppSettings

data class SerialOverviewResponseOfx(val serial: Serial) {
    class SerialOverviewDeserializer : ResponseDeserializable<SerialOverviewResponseOfx> {
        /**
         * Set only at the end of deserialize; reading it before a first successful parse throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var serial: Serial

        override fun deserialize(content: String): SerialOverviewResponseOfx {

            val doc = Jsoup.parse(content)
            val actors: ArrayList<Actor> = ArrayList()
            val translators: ArrayList<Translator> = ArrayList()
            val seriesSeason: ArrayList<Season> = ArrayList()
            val seria: ArrayList<Seria> = ArrayList()
            val szInfoUrl = doc.select("meta[property = og:url]").attr("content")
            val szInfoName = doc.select("span[itemprop = name]").text()
            val szInfoNameAlt = doc.select("div[itemprop = alternativeHeadline]").text()
            val szInfoImg = doc.select("meta[property = og:image]").attr("content")
            val szInfoDesc = doc.select("span[itemprop = description]").text()

            // Трейлер определяется по тексту блока .cam
            var stTrailer = false
            if (doc.select(".cam").size > 0) {
                val szTrailer = doc.select(".cam").text()
                stTrailer = szTrailer.contains("Трейлер")
            }

            // Only the first iframe on the page is used as the trailer source.
            val iframes = doc.select("iframe").first()
            var trailer: String

            if (iframes != null) {
                trailer = iframes.attr("src")
                if (stTrailer) {
                    // A trailer embed address becomes a watch address, e.g. ".../embed/abc" gives
                    // ".../watch?v=abc"; with no iframe the trailer is an empty string.
                    trailer = trailer.replace("embed/", "watch?v=")
                }
            } else {
                trailer = ""
            }

            val info = StringBuilder()
            val tableResponsive: Elements? = doc.select(".table-responsive");
            var kinoPoisk: String? = null
            var imdb: String? = null

            if (tableResponsive != null) {
                val list = tableResponsive.html()
                    .replace("<dd>\n</dd>".toRegex(), "")
                val tableBody = Jsoup.parse(list).body()
                val tr = tableBody.select("tr")
                var i = -1
                for (row in tr) {
                    ++i
                    // Row 0 is skipped; the loop reads rows by index i rather than through row.
                    if (i == 0) continue

                    // The label comes from the first cell and the value from the last, so a
                    // one-cell row uses the same text for both.
                    val label = tr[i].select("td").first().text()
                    val value = tr[i].select("td").last().text()

                    if (label.contains("Kинопоиск") || label.contains("IMDB")) {
                        // Strips a space and a parenthesised number, e.g. "7.5 (1234)" gives
                        // "7.5".
                        val r = value.replace("\\s\\((\\d+)\\)".toRegex(), "")
                        val s1 = r.trim()
                        if (label.contains("Kинопоиск")) {
                            kinoPoisk = s1
                        } else if (label.contains("IMDB")) {
                            imdb = s1
                        }
                    } else {
                        // Each other row adds "<b>label</b> value<br>" to the info HTML.
                        info.append("<b>$label</b>")
                        info.append(" ")
                        info.append(value)
                        info.append("<br>")
                    }
                }
            }

            // Получение списка переводов
            val transUl = doc.select("#MT_overroll").select("ul")
            if (transUl != null) {
                val liList = transUl.select("li")
                if (liList != null) {
                    for (li in liList) {
                        val title = li.text()
                        // Both ids must be numeric, or toInt throws NumberFormatException and the
                        // whole parse fails.
                        val id = li.attr("id").toInt()
                        val moonwalkId = li.attr("data-moonwalk").toInt()
                        translators.add(Translator(title, id, moonwalkId))
                    }
                }
            }

            // Получение сезонов сериала
            val seasonsSelector = doc.select("#seasons_selector")
            if (seasonsSelector != null) {
                val seasonsList = seasonsSelector.select("option")
                if (seasonsList != null) {
                    for (season in seasonsList) {
                        val title = season.text()
                        val id = season.attr("value").toInt()
                        // Every season gets the same seria list, which is still empty here.
                        seriesSeason.add(Season(title, id, seria))
                    }
                }
            }

            //$Актёры
            val szActors: Elements = doc.select("*[itemprop = actors]").select("a")
            szActors.forEach {
                actors.add(
                    Actor(
                        it.attr("href"),
                        it.text(),
                        null
                    ))
            }

            // The poster path is prefixed with the provider name from AppSettings, and the ratings
            // stay null when their rows are absent.
            serial = Serial(
                szInfoUrl,
                szInfoName,
                szInfoNameAlt,
                AppSettings.getProviderName(AppSettings.Provider.OFX.ordinal) + szInfoImg,
                szInfoDesc,
                info.toString(),
                imdb,
                kinoPoisk,
                actors,
                trailer,
                seriesSeason,
                translators
            )
            return SerialOverviewResponseOfx(serial)
        }

    }
}
