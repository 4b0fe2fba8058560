/*
 * Parses a film page in two passes. The serial parser builds a Serial whose fields are copied into
 * a Film with the trailer flag false, and a second Jsoup parse reads the active translation.
 */
package tech.fenmerix.jamp.data.dao.response.primary

import com.github.kittinunf.fuel.core.ResponseDeserializable
import org.jsoup.Jsoup
import tech.fenmerix.jamp.data.dao.model.Film
import tech.fenmerix.jamp.data.dao.response.SerialOverviewResponse

/**
 * A film page has the markup of a serial page without the seasons, so the serial page parser reads
 * it; the film id and the selected translation are read here.
 */
data class FilmOverviewResponse(val film: Film) {
    class FilmOverviewParser : ResponseDeserializable<FilmOverviewResponse> {
        override fun deserialize(content: String): FilmOverviewResponse {
            val serial = SerialOverviewResponse.Parser().deserialize(content).serial
            // Takes the first run of digits that follows a slash and precedes one more character.
            // For ".../films/12345-name.html" this gives 12345. A null url, or one with no such
            // run, gives -1.
            val vid = "\\/(\\d+).".toRegex().find(serial.url ?: "")?.groupValues?.get(1)?.toInt() ?: -1
            val active = Jsoup.parse(content).select("#translators-list li.active").attr("title")
            val film = Film(serial.url, serial.title, serial.titleOrig, serial.poster, serial.description, serial.info,
                serial.rateImdb, serial.rateKP, serial.actors, serial.playerUrl, false, vid, serial.translators)
            // When no translator item is active the title is empty, and the Film keeps its default
            // defaultTranslator.
            return FilmOverviewResponse(if (active.isEmpty()) film else film.copy(defaultTranslator = active))
        }
    }
}
