/*
 * Turns the JSON of a Zona serial overview page into a SerialOverviewResponseZona holding one
 * Serial. The deserializer reads the title fields and ratings, and builds an HTML info block from
 * year, premiere, genres, crew and runtime. Season 1's episodes come from the overview JSON
 * itself. Every further season is fetched with its own blocking HTTP request during
 * deserialization. All of it is assembled into one Serial whose link, seasons and actors are
 * Zona-specific.
 */
package tech.fenmerix.jamp.data.dao.response.zona

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.Result
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import tech.fenmerix.jamp.data.dao.model.Actor
import tech.fenmerix.jamp.data.dao.model.Season
import tech.fenmerix.jamp.data.dao.model.SeasonZona
import tech.fenmerix.jamp.data.dao.model.Serial
import tech.fenmerix.jamp.data.dao.model.SerialZona
import tech.fenmerix.jamp.data.dao.model.Translator
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.util.AppSettings

data class SerialOverviewResponseZona(
    val serial: Serial
) {
    /**
     * Passed to Fuel as the ResponseDeserializable, so Fuel calls deserialize with the raw
     * response body string.
     */
    class SerialOverviewDeserializer : ResponseDeserializable<SerialOverviewResponseZona> {
        private lateinit var serial: Serial

        /**
         * Any missing object or array read with getAsJsonObject/getAsJsonArray yields null, and
         * the following call then throws; this method does not catch it.
         */
        override fun deserialize(content: String): SerialOverviewResponseZona {

            val parser = JsonParser()
            val rootObject = parser.parse(content).getAsJsonObject()

            val actors = arrayListOf<Actor>()
            val seasons = arrayListOf<SeasonZona>()

            //construct serial object
            val serialObject = rootObject.getAsJsonObject("serial")
            // Each primitive is read with asString, so numeric ratings and the year arrive as text
            // exactly as the JSON gives them.
            val id = serialObject.getAsJsonPrimitive("name_id").asString
            val title = serialObject.getAsJsonPrimitive("name_rus").asString
            val originalTitle = serialObject.getAsJsonPrimitive("name_original").asString
            val poster = serialObject.getAsJsonPrimitive("image").asString
            val plot = serialObject.getAsJsonPrimitive("description").asString
            val ratingKP = serialObject.getAsJsonPrimitive("rating_kinopoisk").asString
            val ratingIMDB = serialObject.getAsJsonPrimitive("rating_imdb").asString
            val info: String
            // Each row is appended as a bold label, the value, then a <br> tag, so the result is
            // one HTML fragment for the Serial's info field.
            val infoHtmlBuilder = StringBuilder()

            val year = serialObject.getAsJsonPrimitive("year").asString
            infoHtmlBuilder.append("<b>Год: </b>$year").append("<br>")

            // Only one premiere row is written: release_date_int when it is not JSON null,
            // otherwise release_date_rus, and none if both are null.
            if(serialObject.get("release_date_int") != JsonNull.INSTANCE) {
                val releaseDate = serialObject.getAsJsonPrimitive("release_date_int").asString
                infoHtmlBuilder.append("<b>Премьера: </b>$releaseDate").append("<br>")
            }
            else if(serialObject.get("release_date_rus") != JsonNull.INSTANCE) {
                val releaseDate = serialObject.getAsJsonPrimitive("release_date_rus").asString
                infoHtmlBuilder.append("<b>Премьера: </b>$releaseDate").append("<br>")
            }

            // Names are joined with ", ", so [{"name":"A"},{"name":"B"}] gives "A, B"; an empty
            // array gives "" and the labelled row is still written.
            val genres = rootObject.getAsJsonArray("genres").joinToString(", ") {
                it.asJsonObject.getAsJsonPrimitive("name").asString
            }
            infoHtmlBuilder.append("<b>Жанр: </b>$genres").append("<br>")


            // Directors, scenarists, producers and actors all come from this one persons object.
            val persons = rootObject.getAsJsonObject("persons")
            val directors = persons.getAsJsonArray("director").joinToString(", ") {
                it.asJsonObject.getAsJsonPrimitive("name").asString
            }
            infoHtmlBuilder.append("<b>Режиссер: </b>$directors").append("<br>")

            val scenarist = persons.getAsJsonArray("scenarist").joinToString(", ") {
                it.asJsonObject.getAsJsonPrimitive("name").asString
            }
            infoHtmlBuilder.append("<b>Сценарист: </b>$scenarist").append("<br>")

            val producer = persons.getAsJsonArray("producer").joinToString(", ") {
                it.asJsonObject.getAsJsonPrimitive("name").asString
            }
            infoHtmlBuilder.append("<b>Продюсер: </b>$producer").append("<br>")

            // The runtime is taken from the nested runtime.convert value, not from a top-level
            // field.
            val runtime = serialObject.getAsJsonObject("runtime").getAsJsonPrimitive("convert").asString
            infoHtmlBuilder.append("<b>Время: </b>$runtime").append("<br>")

            info = infoHtmlBuilder.toString()

            val serialNameId = serialObject.getAsJsonPrimitive("name_id").asString

            // These episodes are the ones embedded in the overview response; the loop uses them as
            // season 1.
            val episodesJson = SiteApi.gson.fromJson(rootObject.getAsJsonObject("episodes"), SerialZona::class.java)

            val seasonsCount = rootObject.getAsJsonObject("seasons").getAsJsonPrimitive("count").asInt

            // the first season's episodes come with the overview, the others are requested one by one
            for (s in 0 until seasonsCount) {
                if(s == 0) {
                    seasons.add(SeasonZona("Сезон ${s+1}", episodesJson.items))
                }
                else {
                    // With seasonsCount = 3, s = 1 requests season-2 with Referer season-1, and s
                    // = 2 requests season-3 with Referer season-2. The ts query value is the
                    // current time in milliseconds.
                    val (request, response, result) = "${AppSettings.getProviderName(AppSettings.Provider.ZONA.ordinal)}/tvseries/$serialNameId/season-${s+1}?ts=${System.currentTimeMillis()}"
                        .httpGet()
                        .header(Pair("Referer", "${AppSettings.getProviderName(AppSettings.Provider.ZONA.ordinal)}/tvseries/$serialNameId/season-$s"), Pair("X-Requested-With", "XMLHttpRequest"))
                        .responseString()

                    // A season whose request fails with a FuelError is skipped. Later seasons
                    // still get the label s+1, so for example "Сезон 2" can be missing while
                    // "Сезон 3" is present.
                    if ((result as? Result.Failure)?.getException() is FuelError) {
                        continue
                    } else {
                        // The response is parsed as its own JSON object, and its episodes object
                        // is mapped just like the overview's.
                        val root = JsonParser().parse((result as Result.Success).get()).asJsonObject

                        val sData = SiteApi.gson.fromJson(root.getAsJsonObject("episodes"), SerialZona::class.java)

                        seasons.add(SeasonZona("Сезон ${s+1}", sData.items))
                    }
                }
            }

            // Each actor element must carry i, name and cover primitives; they become an Actor in
            // array order.
            for (actorObj in persons.getAsJsonArray("actors")) {
                val personId = actorObj.asJsonObject.getAsJsonPrimitive("i").asString
                val personName = actorObj.asJsonObject.getAsJsonPrimitive("name").asString
                val personCover = actorObj.asJsonObject.getAsJsonPrimitive("cover").asString
                actors.add(Actor(personId, personName, personCover))
            }

            // The Serial link is the Zona provider base plus /tvseries/ and name_id. ratingIMDB is
            // passed before ratingKP. The plain Season and Translator lists are empty, and the
            // Zona seasons go in the last argument.
            serial = Serial("${AppSettings.getProviderName(AppSettings.Provider.ZONA.ordinal)}/tvseries/$id", title, originalTitle, poster, plot, info, ratingIMDB, ratingKP, actors, "", arrayListOf<Season>(), arrayListOf<Translator>(), seasons)
            return SerialOverviewResponseZona(serial)
        }
    }
}
