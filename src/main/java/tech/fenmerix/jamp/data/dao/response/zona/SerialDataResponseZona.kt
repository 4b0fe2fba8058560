/*
 * Turns a JSON response into a SerialDataResponseZona: PlaylistParser.parseSingleUrl reads the
 * root object, and its result is wrapped in one MP4 group of a VideoFile.
 */
package tech.fenmerix.jamp.data.dao.response.zona

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.JsonParser
import tech.fenmerix.jamp.data.dao.model.VideoFile
import tech.fenmerix.jamp.script.PlaylistParser

data class SerialDataResponseZona(
        val filesContent: VideoFile
) {
    class VideoFilesDeserializer : ResponseDeserializable<SerialDataResponseZona> {
        /**
         * This list lives as long as the deserializer, so a reused instance keeps earlier groups
         * and each deserialize call appends one more.
         */
        private val fileGroups = arrayListOf<VideoFile.FileGroup>()

        override fun deserialize(content: String): SerialDataResponseZona {
            val rootObj = JsonParser().parse(content).asJsonObject
            val quality = PlaylistParser.parseSingleUrl(rootObj)
            // Every response yields exactly one group, labelled "MP4", holding whatever
            // PlaylistParser.parseSingleUrl extracted from the root object.
            fileGroups.add(VideoFile.FileGroup("MP4", quality))
            val videoFile = VideoFile(fileGroups)
            return SerialDataResponseZona(videoFile)
        }
    }
}
