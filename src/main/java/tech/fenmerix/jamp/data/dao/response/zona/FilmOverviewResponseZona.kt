/*
 * Builds a Film from a JSON movie response. Core fields come from the "movie" object, genres come
 * from a top-level array, and crew and actors come from the "persons" object. While doing so,
 * deserialize assembles an HTML info string made of bold labels, each followed by a value and
 * "<br>", in this fixed order: year, premiere, country, genre, director, scenarist, producer and
 * runtime. The finished Film is stored in the film field and returned wrapped in
 * FilmOverviewResponseZona.
 */
package tech.fenmerix.jamp.data.dao.response.zona

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import tech.fenmerix.jamp.data.dao.model.Actor
import tech.fenmerix.jamp.data.dao.model.Film
import tech.fenmerix.jamp.util.AppSettings

data class FilmOverviewResponseZona(val film: Film) {

    /**
     * Custom deserializer for parsing Film data from API call
     */
    class FilmOverviewDeserializer : ResponseDeserializable<FilmOverviewResponseZona> {

        /**
         * Overwritten on every deserialize call; because it is lateinit, reading it before the
         * first call throws.
         */
        private lateinit var film: Film

        override fun deserialize(content: String): FilmOverviewResponseZona {
            val jsonObject = JsonParser().parse(content).asJsonObject

            // Accumulates the HTML info text; each section appends its bold label, its value and
            // then "<br>".
            var description = ""
            // Both ratings stay null when the key holds JSON null or is absent. An absent key
            // makes get return null, which differs from JsonNull.INSTANCE, so getAsJsonPrimitive
            // yields null and the safe call leaves the rating null.
            var rating: String? = null
            var ratingKinopoisk: String? = null
            val actors: ArrayList<Actor> = ArrayList<Actor>()
            val movieJson = jsonObject.getAsJsonObject("movie")
            val id = movieJson.getAsJsonPrimitive("name_id").asString
            val title = movieJson.getAsJsonPrimitive("name_rus").asString
            val originalTitle = movieJson.getAsJsonPrimitive("name_original").asString
            val poster = movieJson.getAsJsonPrimitive("image").asString
            val overview = movieJson.getAsJsonPrimitive("description").asString
            if (movieJson.get("rating_kinopoisk") != JsonNull.INSTANCE) {
                val jsonRatingKinopoisk = movieJson.getAsJsonPrimitive("rating_kinopoisk")
                ratingKinopoisk = jsonRatingKinopoisk?.asString
            }
            if (movieJson.get("rating_imdb") != JsonNull.INSTANCE) {
                val jsonRatingImbd = movieJson.getAsJsonPrimitive("rating_imdb")
                rating = jsonRatingImbd?.asString
            }

            val year = movieJson.getAsJsonPrimitive("year")
            // The year section is always written, and its key is read without a JsonNull check.
            description += "<b>Год: </b>" + year.asString
            description += "<br>"

            // At most one premiere line is written. release_date_int wins when it is not JSON
            // null, release_date_rus is used only otherwise, and if both are JSON null the section
            // is skipped.
            if (movieJson.get("release_date_int") != JsonNull.INSTANCE) {
                val releaseDate = movieJson.getAsJsonPrimitive("release_date_int")
                description += "<b>Премьера: </b>" + releaseDate.asString
                description += "<br>"
            } else if (movieJson.get("release_date_rus") != JsonNull.INSTANCE) {
                val releaseDate = movieJson.getAsJsonPrimitive("release_date_rus")
                description += "<b>Премьера: </b>" + releaseDate.asString
                description += "<br>"
            }

            val country = movieJson.getAsJsonPrimitive("country")
            description += "<b>Страна: </b>" + country.asString
            description += "<br>"
            val genreItems = jsonObject.getAsJsonArray("genres")
            val genreList: MutableList<String> = ArrayList<String>()
            // Names are collected in array order and joined with ", ", so
            // [{"name":"A"},{"name":"B"}] gives "A, B". An empty array still writes the label,
            // with an empty value.
            genreItems.forEach { jsonElement ->
                genreList.add(jsonElement.asJsonObject.getAsJsonPrimitive("name").asString)
            }
            val genre = genreList.joinToString(", ")
            description += "<b>Жанр: </b>$genre"
            description += "<br>"

            val persons = jsonObject.getAsJsonObject("persons")
            // The director, scenarist and producer arrays under persons follow the same pattern as
            // genres, each becoming one comma-joined line.
            val directorItems = persons.getAsJsonArray("director")
            val directorList: MutableList<String> = ArrayList<String>()
            directorItems.forEach { jsonElement ->
                directorList.add(jsonElement.asJsonObject.getAsJsonPrimitive("name").asString)
            }
            val director = directorList.joinToString(", ")
            description += "<b>Режиссер: </b>$director"
            description += "<br>"

            val scenarists = persons.getAsJsonArray("scenarist")
            val scenaristList: MutableList<String> = ArrayList<String>()
            scenarists.forEach { jsonElement ->
                scenaristList.add(jsonElement.asJsonObject.getAsJsonPrimitive("name").asString)
            }
            val scenarist = scenaristList.joinToString(", ")
            description += "<b>Сценарист: </b>$scenarist"
            description += "<br>"

            val producers = persons.getAsJsonArray("producer")
            val producerList: MutableList<String> = ArrayList<String>()
            producers.forEach { jsonElement ->
                producerList.add(jsonElement.asJsonObject.getAsJsonPrimitive("name").asString)
            }
            val producer = producerList.joinToString(", ")
            description += "<b>Продюсер: </b>$producer"
            description += "<br>"

            val runtime = movieJson.getAsJsonObject("runtime")
            // The runtime text comes from the "convert" field of the nested runtime object and is
            // inserted unchanged.
            val duration = runtime.getAsJsonPrimitive("convert")
            description += "<b>Время: </b>" + duration.asString
            description += "<br>"

            // mobi_link_id is read as an Int and becomes the Film's vid.
            val mobiId = movieJson.getAsJsonPrimitive("mobi_link_id").asInt
            val actorsJson = persons.getAsJsonArray("actors")
            // Actors keep their array order; each actor's url comes from its "i" field.
            actorsJson.forEach { jsonElement ->
                val act = Actor(
                    url = jsonElement.asJsonObject.getAsJsonPrimitive("i").asString,
                    name = jsonElement.asJsonObject.getAsJsonPrimitive("name").asString,
                    cover = jsonElement.asJsonObject.getAsJsonPrimitive("cover").asString
                )
                actors.add(act)
            }

            // The url combines the provider name at index 2, "/movies/" and name_id. playerUrl
            // and isTrailer are always fixed at "" and false here.
            film = Film(
                url = "${AppSettings.getProviderName(AppSettings.Provider.ZONA.ordinal)}/movies/$id",
                title = title,
                titleOrig = originalTitle,
                poster = poster,
                description = overview,
                info = description,
                rateImdb = rating,
                rateKP = ratingKinopoisk,
                actors = actors,
                playerUrl = "",
                isTrailer = false,
                vid = mobiId
            )
            return FilmOverviewResponseZona(film)
        }
    }

}
