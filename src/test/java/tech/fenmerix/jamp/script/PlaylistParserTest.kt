/*
 * Checks how PlaylistParser turns three kinds of site answer into lists of VideoFile.File: a JSON
 * object that maps qualities to links, an HLS master playlist, and a JSON object with a single
 * link.
 */
package tech.fenmerix.jamp.script

import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import tech.fenmerix.jamp.data.dao.model.VideoFile

class PlaylistParserTest {

    @Test
    fun mp4ListKeepsQualityOrder() {
        // The files keep the JSON object's key order, 360p and then 720p. Each key becomes a title
        // and its value becomes the link.
        assertEquals(listOf(VideoFile.File("360p", "http://h/a/360p.mp4"), VideoFile.File("720p", "http://h/a/720p.mp4")),
            PlaylistParser.parsePlaylistJson("""{"360p": "http://h/a/360p.mp4", "720p": "http://h/a/720p.mp4"}"""))
    }

    @Test
    fun hlsMasterGivesOneFilePerVariantTitledByHeight() {
        // The second stream line ends in CRLF, so the height is read from "1920x1080\r". It must
        // still give the title 1080p, with no stray carriage return.
        val master = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1440000,RESOLUTION=640x360\nhttp://h/a/360p/index.m3u8\n" +
                "#EXT-X-STREAM-INF:BANDWIDTH=4320000,RESOLUTION=1920x1080\r\nhttp://h/a/1080p/index.m3u8\n"

        assertEquals(listOf(VideoFile.File("360p", "http://h/a/360p/index.m3u8"), VideoFile.File("1080p", "http://h/a/1080p/index.m3u8")),
            PlaylistParser.parseHlsVariants(master))
        // A null playlist gives an empty list, not an exception.
        assertEquals(0, PlaylistParser.parseHlsVariants(null).size)
    }

    @Test
    fun singleUrlIsTitledByItsFileName() {
        // The title is the link's file name without its extension, so 720p.mp4 gives 720p.
        val json = JsonParser().parse("""{"url": "http://localhost:18082/files/7/720p.mp4"}""").asJsonObject

        assertEquals(listOf(VideoFile.File("720p", "http://localhost:18082/files/7/720p.mp4")), PlaylistParser.parseSingleUrl(json))
    }
}
