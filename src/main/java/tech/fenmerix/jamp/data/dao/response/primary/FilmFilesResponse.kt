/*
 * Builds a film's playable files as a MultiVideoFile of (translation title, file groups) pairs. In
 * the translator-based case deserialize does network work itself. It pulls the balancer settings
 * out of the page. Then, for each translator, it posts to the provider's get_cdn_movie endpoint,
 * fetches the player page whose url comes back, and hands that page to the serial files parser.
 * The requests are blocking and run one after another, so sections keep the order of translators
 * and deserialize waits for every request.
 */
package tech.fenmerix.jamp.data.dao.response.primary

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.httpPost
import com.google.gson.JsonParser
import tech.fenmerix.jamp.data.dao.model.Balancer
import tech.fenmerix.jamp.data.dao.model.Frame
import tech.fenmerix.jamp.data.dao.model.MultiVideoFile
import tech.fenmerix.jamp.data.dao.model.Translator
import tech.fenmerix.jamp.data.dao.model.VideoFile
import tech.fenmerix.jamp.data.dao.response.hdrezka.SerialDataResponseHdrezka
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.util.AppSettings

/**
 * The files of a film, one section per translation.
 */
data class FilmFilesResponse(val filesContent: MultiVideoFile) {

    /**
     * [content] is the film's player page. When [translatorBased], the player page of each
     * translator is asked for as the serial files are; otherwise the page's own files make one
     * section titled [defaultTranslator].
     */
    class FilmFilesDeserializer(private var translatorBased: Boolean,
                                private var translators: ArrayList<Translator>,
                                private var defaultTranslator: String) : ResponseDeserializable<FilmFilesResponse> {

        override fun deserialize(content: String): FilmFilesResponse {
            val sections = ArrayList<Pair<String, ArrayList<VideoFile.FileGroup>>>()
            if (translatorBased) {
                // The balancer settings are embedded in the page as a JS object literal
                val balancerData = content.substring(content.indexOf("{"), content.indexOf("})") + 1)
                    .replace(Regex("\\};.*?\\}", RegexOption.DOT_MATCHES_ALL), "}")
                    .replace(Regex(",\\n\\s+\\}"), "}")
                // The substring runs from the first "{" to the first "})". The first regex cuts
                // everything from an inner "};" up to the next "}". The second drops a comma that
                // stands before a newline-indented closing brace, so JsonParser gets a plain
                // object. balancer.refUrl is later sent as the Referer on both requests.
                val balancer = SiteApi.gson.fromJson(JsonParser().parse(balancerData).asJsonObject, Balancer::class.java)

                translators.forEach {
                    // The t query parameter is the current time in milliseconds, so every request
                    // URL differs. The form body pairs this translator's pid with its id.
                    val (_, _, result) = "${AppSettings.getProviderName(AppSettings.Provider.HDREZKA.ordinal)}/ajax/get_cdn_movie/?t=${System.currentTimeMillis()}"
                        .httpPost(listOf("id" to it.pid, "translator_id" to it.id))
                        .header("Referer" to balancer.refUrl)
                        .header("X-Requested-With" to "XMLHttpRequest")
                        .responseString()
                    val (oData, oError) = result
                    // A failure of either request is rethrown, so one failing translator aborts
                    // the whole result instead of leaving out only its section.
                    if (oError == null) {
                        val frame = SiteApi.gson.fromJson(JsonParser().parse(oData).asJsonObject, Frame::class.java)
                        // A reply without a url falls back to an empty string as the request
                        // target.
                        val (_, _, page) = (frame.url ?: "").httpGet()
                            .header("Referer" to balancer.refUrl)
                            .responseString()
                        val (pageData, pageError) = page
                        if (pageError == null && pageData != null) {
                            // Only the file groups of the parsed player page are kept, filed under
                            // this translator's title.
                            sections.add(it.title to SerialDataResponseHdrezka.SerialDataDeserializer().deserialize(pageData)!!.filesContent.list)
                        } else {
                            println("error player page for ${it.title}: $pageError")
                            throw pageError!!
                        }
                    } else {
                        println("oError: $oError")
                        throw oError
                    }
                }
            } else {
                // Without translators, the content passed in is itself the player page. It is
                // parsed directly into a single section.
                sections.add(defaultTranslator to SerialDataResponseHdrezka.SerialDataDeserializer().deserialize(content)!!.filesContent.list)
            }
            return FilmFilesResponse(MultiVideoFile(sections))
        }
    }
}
