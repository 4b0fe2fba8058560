/*
 * Builds a Film from the OFX provider's page by running its serial overview parser and copying the
 * fields across. The page is then parsed once more with Jsoup for the trailer flag.
 */
package tech.fenmerix.jamp.data.dao.response.secondary

import com.github.kittinunf.fuel.core.ResponseDeserializable
import org.jsoup.Jsoup
import tech.fenmerix.jamp.data.dao.model.Film
import tech.fenmerix.jamp.data.dao.response.ofx.SerialOverviewResponseOfx

/**
 * A film page has the markup of a serial page without the seasons, so the serial page parser reads
 * it; whether the player is a trailer is read here.
 */
data class FilmPageResponse(val film: Film) {
    class FilmPageDeserializer : ResponseDeserializable<FilmPageResponse> {
        override fun deserialize(content: String): FilmPageResponse {
            val serial = SerialOverviewResponseOfx.SerialOverviewDeserializer().deserialize(content).serial
            // True when the text of the .cam elements contains the trailer label. A page without
            // .cam yields empty text, and so false.
            val trailer = Jsoup.parse(content).select(".cam").text().contains("Трейлер")
            // Only translators is passed by name, so the film id and the default translation keep
            // Film's default values.
            return FilmPageResponse(Film(serial.url, serial.title, serial.titleOrig, serial.poster, serial.description,
                serial.info, serial.rateImdb, serial.rateKP, serial.actors, serial.playerUrl, trailer,
                translators = serial.translators))
        }
    }
}
