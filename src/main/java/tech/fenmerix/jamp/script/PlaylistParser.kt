/*
 * Three parsers turn player responses into lists of VideoFile.File, each holding a title and a
 * URL. The inputs are a quality-keyed JSON object, an HLS master playlist, or an object holding a
 * single URL.
 */
package tech.fenmerix.jamp.script

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import tech.fenmerix.jamp.data.dao.model.VideoFile
import tech.fenmerix.jamp.util.ContentUtils

/**
 * Turns the playlists of the players into files titled by quality.
 */
object PlaylistParser {

    /**
     * {"360p": "url", "720p": "url"}: one file per quality, in the order given.
     */
    fun parsePlaylistJson(json: String?): ArrayList<VideoFile.File> {
        val files = ArrayList<VideoFile.File>()
        // A null input returns the empty list at once. Each value must be a JSON string, because
        // asString is read for every entry.
        JsonParser().parse(json ?: return files).asJsonObject.entrySet().forEach {
            files.add(VideoFile.File(it.key, it.value.asString))
        }
        return files
    }

    /**
     * An HLS master playlist: each #EXT-X-STREAM-INF line with RESOLUTION=WxH is followed by the
     * variant's URL, titled "<H>p".
     */
    fun parseHlsVariants(playlist: String?): ArrayList<VideoFile.File> {
        val files = ArrayList<VideoFile.File>()
        // Blank lines are dropped, so the URL is always the next non-empty line after the tag.
        val lines = (playlist ?: return files).lines().map { it.trim() }.filter { it.isNotEmpty() }
        lines.forEachIndexed { i, line ->
            val height = Regex("RESOLUTION=\\d+x(\\d+)").find(line)?.groupValues?.get(1)
            // Example: "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360" followed by
            // "low/index.m3u8" adds the file ("360p", "low/index.m3u8"). A tag without RESOLUTION,
            // or a tag on the last line, adds nothing.
            if (line.startsWith("#EXT-X-STREAM-INF") && height != null && i + 1 < lines.size) {
                files.add(VideoFile.File("${height}p", lines[i + 1]))
            }
        }
        return files
    }

    /**
     * {"url": "http://host/path/720p.mp4"}: one file titled by its file name without extension.
     */
    fun parseSingleUrl(json: JsonObject): ArrayList<VideoFile.File> {
        val url = json.getAsJsonPrimitive("url").asString
        // A file name that has no dot keeps its whole name as the title.
        return arrayListOf(VideoFile.File(ContentUtils.getFileName(url).substringBeforeLast('.'), url))
    }
}
