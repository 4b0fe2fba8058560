/*
 * Parses a serial's detail page into one Serial with its metadata, rating strings, actors,
 * translators and seasons. The Parser's deserialize reads the page with Jsoup and finds the player
 * iframe's URL. When that URL is an intermediate "/m/link/" page, it makes a second, blocking Fuel
 * GET to find the real player. Episode URLs are built from the resolved player URL, so player
 * resolution must finish before the seasons are parsed.
 */
package tech.fenmerix.jamp.data.dao.response

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.kittinunf.fuel.httpGet
import org.jsoup.Jsoup
import tech.fenmerix.jamp.data.dao.model.Actor
import tech.fenmerix.jamp.data.dao.model.Season
import tech.fenmerix.jamp.data.dao.model.Seria
import tech.fenmerix.jamp.data.dao.model.Serial
import tech.fenmerix.jamp.data.dao.model.Translator
import java.util.ArrayList

data class SerialOverviewResponse(
    val serial: Serial
) {
    override fun toString(): String = "SerialOverviewResponseHdrezka(serial=$serial)"

    class Parser : ResponseDeserializable<SerialOverviewResponse> {
        /**
         * Assigned at the end of each deserialize call and overwritten by the next one.
         */
        private lateinit var serial: Serial

        override fun deserialize(content: String): SerialOverviewResponse {
            val document = Jsoup.parse(content)
            val actors = ArrayList<Actor>()
            val translators = ArrayList<Translator>()
            val seasons = ArrayList<Season>()
            var url: String
            var serialID = 0
            var title: String
            var originalTitle: String
            var poster: String
            var description: String
            var info: String? = null
            var player = ""
            var imdbRate: String
            var kpRate: String

            url = document.select("meta[property = og:url]").attr("content")

            // Takes the digits that follow the first slash and come before any character, so a
            // path segment "12345-title.html" gives 12345. Without a match, serialID stays 0.
            val matcherSerialId = "\\/(\\d+).".toRegex().find(url)
            if (matcherSerialId != null) serialID = matcherSerialId.groupValues[1].toInt()

            title = document.select(".b-post__title").text()
            originalTitle = document.select(".b-post__origtitle").text()
            poster = document.select("img[itemprop = image]").attr("src")
            description = document.select(".b-post__description_text").text()
            imdbRate = document.select(".b-post__info_rates.imdb").select(".bold").text()
            kpRate = document.select(".b-post__info_rates.kp").select(".bold").text()
            val videoPlayer = document.select("#videoplayer").select("iframe")
            // Jsoup's select gives an empty Elements rather than null, so with no iframe attr
            // returns "" and player stays empty.
            if (videoPlayer != null) player = videoPlayer.attr("src")

            // A "/m/link/" player page holds the real player iframe, so it is fetched once more
            if (player.contains("/m/link/")) {
                // responseString blocks until the reply arrives, and the page's own og:url is sent
                // as the Referer. Of the destructured triple, only the result is used.
                val (_, _, result) = player
                    .httpGet()
                    .header("Referer" to url)
                    .responseString()
                val (data, error) = result
                // On failure the error is printed and thrown, so the caller gets it.
                if (error == null) {
                    // Only the first iframe's src is taken; without one, player keeps the
                    // "/m/link/" URL.
                    val iFrameParse = Jsoup.parse(data).select("iframe").first()
                    if (iFrameParse != null) player =
                        iFrameParse.attr("src")
                } else {
                    println("[Get IFrame Second Step] Error: $error")
                    throw error
                }
            }

            // The first and last table rows are skipped. Each middle row becomes "<b>label</b>
            // value<br>", built from its first and last td, so 5 rows give 3 entries. With two
            // rows or fewer, info ends as an empty string.
            document.select(".b-post__info").select("tr").also { infoList ->
                if (infoList != null) {
                    val sb= StringBuilder()
                    infoList.forEachIndexed { index, eItem ->
                        if (index !=infoList.size -1 && index != 0 ) {
                            sb.append("<b>" +
                                    "${eItem.select("td").first().text()}" +
                                    "</b>")
                            sb.append(" ")
                            sb.append("${eItem.select("td").last().text()}<br>")
                        }
                    }
                    info = sb.toString()
                }
            }

            document.select("span[itemprop = actor]").forEach { itemElement ->
                itemElement.select("a").also {
                    // Both data-id and data-pid must be numeric, or toInt throws. The third Actor
                    // argument is always null.
                    actors.add(Actor(it.attr("href"),
                        it.select("span[itemprop = name]").text(),
                        null,
                        itemElement.attr("data-id").toInt(),
                        itemElement.attr("data-pid").toInt(),
                    ))
                }
            }

            document.select("#translators-list").also {
                if (it != null) {
                    // Each li is one translator, and its data-translator_id must be numeric. Every
                    // translator carries serialID, which is 0 when the URL had no id.
                    it.select("li").also { translatorList ->
                        if (translatorList != null) {
                            translatorList.forEach { translator ->
                                translators.add(Translator(
                                    translator.attr("title"),
                                    translator.attr("data-translator_id").toInt(),
                                    serialID,
                                    translator.attr("data-cdn_url")                                    ))
                            }
                        }
                    }
                }
            }

            document.select("#simple-episodes-tabs").also { seasonElements ->
                if (seasonElements != null) {
                    seasonElements.select("ul").also { eSeasons ->
                        if (eSeasons != null) {
                            // Each ul under "#simple-episodes-tabs" is one season, and each of its
                            // li elements is one episode.
                            eSeasons.forEach { season ->
                                var seriesInSeason = ""
                                // Ends up holding the last episode's data-season_id. In a ul with
                                // no li it stays "", and the toInt below throws.
                                var seasonNumber = ""
                                val series = ArrayList<Seria>()
                                season.select("li").forEach {
                                    seriesInSeason = it.attr("data-episode_id")
                                    seasonNumber = it.attr("data-season_id")
                                    // Strips everything from the first "?" of the player URL. For
                                    // season 2, episode 5, the episode URL is then that bare path
                                    // plus "?nocontrols=1&season=2&episode=5".
                                    val seasonURL = player.replace("\\?(.*)".toRegex(), "")
                                    val seriaURL = "$seasonURL?nocontrols=1&season=$seasonNumber&episode=$seriesInSeason"
                                    val seria = Seria(
                                        it.text(),
                                        it.attr("data-id"),
                                        seriesInSeason,
                                        seasonNumber,
                                        seriaURL,
                                        url
                                    )
                                    series.add(seria)
                                }
                                // The title is the fixed prefix plus the season number text, and
                                // the number must parse as an Int.
                                seasons.add(Season(
                                    "Сезон $seasonNumber",
                                    seasonNumber.toInt(),
                                    series
                                ))
                            }
                        }
                    }
                }
            }

            // The constructor arguments are positional, so their order must match Serial's
            // parameters.
            serial = Serial(url, title, originalTitle, poster, description, info, imdbRate, kpRate, actors, player, seasons, translators)
            return SerialOverviewResponse(serial)
        }
    }
}
