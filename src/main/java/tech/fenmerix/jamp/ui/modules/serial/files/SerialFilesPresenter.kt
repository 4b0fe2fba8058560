/*
 * Shows a serial's seasons and, on demand, one episode's files, picking requests by a provider
 * index read from the arguments. Seasons load once both the index and the serial are known, so
 * whichever of loadSeasons and loadFiles runs second starts load. HDREZKA and OFX fetch seasons
 * over the network; any other index builds them from the serial's seasonsAll.
 */
package tech.fenmerix.jamp.ui.modules.serial.files

import android.os.Bundle
import io.reactivex.functions.Consumer
import tech.fenmerix.jamp.data.dao.model.Serial
import tech.fenmerix.jamp.data.dao.model.TSeason
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ArgKeys

class SerialFilesPresenter : BasePresenter<SerialFilesContract.SerialFilesView>(), SerialFilesContract.SerialFilesListener {

    private var serial: Serial? = null
    /**
     * -1 means the arguments are unread, so loadFiles only stores the serial; a null Bundle gives
     * 0.
     */
    private var provider = -1

    /**
     * The seasons are asked for once both the arguments and the serial (handed over by the
     * overview page) are known.
     */
    fun loadSeasons(arguments: Bundle?) {
        provider = arguments?.getInt(ArgKeys.POSITION) ?: 0
        // With no serial yet, progress shows until loadFiles arrives and loads.
        serial?.let { load(it) } ?: showProgress(true)
    }

    /**
     * A list restored from saved state keeps its seasons; only the provider, which picks the
     * requests for an episode's files, is read again from the arguments.
     */
    fun restoreSeasons(arguments: Bundle?) {
        // Provider is no longer -1 afterwards, so a later loadFiles still loads seasons.
        provider = arguments?.getInt(ArgKeys.POSITION) ?: 0
    }

    fun loadFiles(serial: Serial) {
        this.serial = serial
        if (provider != -1) load(serial)
    }

    private fun load(serial: Serial) {
        val url = serial.url.orEmpty()
        val playerUrl = serial.playerUrl.orEmpty()
        when (provider) {
            AppSettings.Provider.HDREZKA.ordinal -> makeRestCall(SiteApi.loadSeriesEpisodes(playerUrl, url, serial.translators.isNotEmpty(), serial.translators, serial.seasons)
                    .map { it.get().filesContent }.toObservable(), Consumer { seasons -> sendToView { it.showSeasons(seasons) } })
            AppSettings.Provider.OFX.ordinal -> makeRestCall(SiteApi.loadSeasons(playerUrl, url, serial.translators.isNotEmpty(), serial.translators)
                    .map { it.get().filesContent }.toObservable(), Consumer { seasons -> sendToView { it.showSeasons(seasons) } })
            else -> {
                // The JSON page already lists every episode; each one's files come from the video ajax
                val seasons = ArrayList(serial.seasonsAll.map { season ->
                    TSeason.TSeasons(season.title, ArrayList(season.series.values.map {
                        // Episode id 42 gives the id "42" and, as its url, the ZONA provider name
                        // plus "/ajax/video/42".
                        TSeason.TSeria(it.title, it.id.toString(), season.title, it.episode,
                                AppSettings.getProviderName(AppSettings.Provider.ZONA.ordinal) + "/ajax/video/" + it.id, url)
                    }))
                })
                // All built seasons sit in one TSeason with an empty title.
                sendToView { it.showSeasons(arrayListOf(TSeason("", seasons))) }
            }
        }
    }

    /**
     * Reads the qualities of one episode.
     */
    fun loadFile(url: String, referer: String) {
        // Same provider index as the seasons; only the OFX request leaves out the referer.
        val rest = when (provider) {
            AppSettings.Provider.HDREZKA.ordinal -> SiteApi.loadEpisodes(url, referer).map { it.get().filesContent }
            AppSettings.Provider.OFX.ordinal -> SiteApi.loadVideoFile(url).map { it.get().filesContent }
            else -> SiteApi.loadVideoFiles(url, referer).map { it.get().filesContent }
        }
        makeRestCall(rest.toObservable(), Consumer { file -> sendToView { it.showVideoFile(file) } })
    }
}
