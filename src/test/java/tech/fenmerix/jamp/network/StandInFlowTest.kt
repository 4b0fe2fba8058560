package tech.fenmerix.jamp.network

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.Result
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.sites.SiteStandIn
import tech.fenmerix.jamp.data.dao.response.SerialOverviewResponse
import tech.fenmerix.jamp.data.dao.response.hdrezka.MultOverviewResponseHdrezka
import tech.fenmerix.jamp.data.dao.response.ofx.SerialOverviewResponseOfx
import tech.fenmerix.jamp.data.dao.response.primary.FilmFilesResponse
import tech.fenmerix.jamp.data.dao.response.primary.FilmOverviewResponse
import tech.fenmerix.jamp.data.dao.response.serial.SerialFilesResponseOfx
import tech.fenmerix.jamp.storage.VideoJsStorage
import tech.fenmerix.jamp.util.ContentUtils
import tech.fenmerix.jamp.util.SharedPrefs

/**
 * The parsers against the site stand-in: pages, ajax, the player script and its signed playlist.
 */
@RunWith(RobolectricTestRunner::class)
class StandInFlowTest {

    @Before
    fun start() = SiteStandIn.start()

    @Test
    fun filmFilesOfEachTranslationComeFromTheSignedPlaylist() {
        val film = "${SiteStandIn.PROVIDER_0}/films/drama/101-the-quiet-harbor.html".httpGet()
            .responseObject(FilmOverviewResponse.FilmOverviewParser()).third.get().film
        val actor = film.actors[0]
        assertTrue(SiteApi.loadPersonInfo(actor.id, actor.pid).third.get().person.photo!!.endsWith("/persons/${actor.id}.png"))

        val sections = SiteApi.loadTranslatedVideo(film.playerUrl!!, film.url!!, true, film.translators, film.defaultTranslator)
            .blockingGet().get().filesContent.list

        assertEquals(listOf("Дубляж", "Многоголосый закадровый"), sections.map { it.first })
        sections.forEach { (_, groups) ->
            assertEquals(listOf("MP4", "M3U8"), groups.map { it.title })
            groups.forEach { group -> assertEquals(listOf("360p", "480p", "720p"), group.files.map { it.title }) }
        }
        assertTrue(VideoJsStorage.hasVideoJs(ContentUtils.getFileName("video-balancer-3.js")))
    }

    @Test
    fun ofxSerialSeasonsAreAskedForSeasonBySeason() {
        val serial = "${SiteStandIn.PROVIDER_1}/serials/201-lighthouse-keepers".httpGet()
            .responseObject(SerialOverviewResponseOfx.SerialOverviewDeserializer()).third.get().serial

        listOf(true, false).forEach { byTranslator ->
            val seasons = SiteApi.loadSeasons(serial.playerUrl!!, serial.url!!, byTranslator, serial.translators)
                .blockingGet().get().filesContent[0].seasons
            assertEquals(listOf(3, 2), seasons.map { it.series.size })
            assertTrue(seasons[1].series[1].url.endsWith("season=2&episode=2"))
        }
    }

    @Test
    fun searchPhraseWithASpaceIsEncodedOnce() {
        assertEquals(listOf(101), SiteApi.search("тихая гавань", 1).blockingGet().get().search.items.map { it.id })
    }

    @Test
    fun failedPlayerLinkPageFailsTheSerialPage() {
        val page = "${SiteStandIn.PROVIDER_0}/series/drama/201-lighthouse-keepers.html".httpGet().responseString().third.get()

        assertThrows(FuelError::class.java) { SerialOverviewResponse.Parser().deserialize(page.replace("/m/link/201/", "/m/link/999/")) }
    }

    @Test
    fun failedPlayerRequestFailsTheCartoonPage() {
        val page = "${SiteStandIn.PROVIDER_0}/cartoons/kids/302-beep-the-robot.html".httpGet().responseString().third.get()
        SharedPrefs.put("provider_0", "http://localhost:1")

        assertThrows(FuelError::class.java) { MultOverviewResponseHdrezka.MultOverviewDeserializer().deserialize(page) }
    }

    @Test
    fun failedSeriesRequestOfATranslatorFailsTheSerialFiles() {
        val serial = SiteApi.loadSerialItem("${SiteStandIn.PROVIDER_0}/series/drama/201-lighthouse-keepers.html").blockingGet().get().serial
        SharedPrefs.put("provider_0", "http://localhost:1")

        val result = SiteApi.loadSeriesEpisodes(serial.playerUrl!!, serial.url!!, true, serial.translators, serial.seasons).blockingGet()
        assertTrue(result is Result.Failure)
    }

    @Test
    fun refusedPlaylistFailsTheFilmFiles() {
        // An older player's signature: the playlist request (/vs) is refused
        VideoJsStorage.writeVideoJs("function signature(b) {\n  return b.video_token;\n}\n", "video-balancer-3.js")
        val film = "${SiteStandIn.PROVIDER_0}/films/drama/101-the-quiet-harbor.html".httpGet()
            .responseObject(FilmOverviewResponse.FilmOverviewParser()).third.get().film

        assertTrue(SiteApi.loadItemWithReferer(film.playerUrl!!, film.url!!).blockingGet() is Result.Failure)
    }
}
