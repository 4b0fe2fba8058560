/*
 * Turns a JSON response into a FilmFilesResponseZona. PlaylistParser.parseSingleUrl reads the file
 * list from the parsed object, and the deserializer wraps that list in a single group labelled
 * "MP4" inside a VideoFile.
 */
package tech.fenmerix.jamp.data.dao.response.zona

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.JsonParser
import tech.fenmerix.jamp.script.PlaylistParser
import tech.fenmerix.jamp.data.dao.model.VideoFile

data class FilmFilesResponseZona(val filesContent: VideoFile) {

    /**
     * Custom deserializer for parsing film files from API call
     */
    class FilmFilesDeserializer : ResponseDeserializable<FilmFilesResponseZona> {

        /**
         * This list belongs to the deserializer instance and is never cleared, so each deserialize
         * call on the same instance appends one more group.
         */
        private val fileGroups: ArrayList<VideoFile.FileGroup> = ArrayList()

        override fun deserialize(content: String): FilmFilesResponseZona {
            val jsonObject = JsonParser().parse(content).asJsonObject

            val fileItems: ArrayList<VideoFile.File> = PlaylistParser.parseSingleUrl(jsonObject)
            fileGroups.add(VideoFile.FileGroup("MP4", fileItems))

            val files = VideoFile(fileGroups)
            return FilmFilesResponseZona(files)
        }
    }
}
