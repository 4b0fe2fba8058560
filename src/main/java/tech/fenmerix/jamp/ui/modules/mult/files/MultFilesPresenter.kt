/*
 * Fetches what the cartoon files screen shows: a trailer link, a movie's files or a series'
 * seasons, and later the qualities of one episode. provider is the state all these requests share.
 * It is -1 until loadContent or restoreContent reads it, and the second of the provider and the
 * cartoon to arrive starts the load.
 */
package tech.fenmerix.jamp.ui.modules.mult.files

import android.os.Bundle
import io.reactivex.functions.Consumer
import tech.fenmerix.jamp.App
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.Mult
import tech.fenmerix.jamp.data.dao.model.VideoFile
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ArgKeys

class MultFilesPresenter : BasePresenter<MultFilesContract.MultFilesView>(), MultFilesContract.MultFilesListener {

    private var mult: Mult? = null
    private var provider = -1

    /**
     * The content is asked for once both the arguments and the cartoon (handed over by the
     * overview page) are known.
     */
    fun loadContent(arguments: Bundle?) {
        // Uses the POSITION key. A missing key reads as 0 and a null bundle gives 0, so provider
        // is no longer -1 after this call.
        provider = arguments?.getInt(ArgKeys.POSITION) ?: 0
        mult?.let { load(it) } ?: showProgress(true)
    }

    /**
     * A list restored from saved state keeps its seasons; only the provider, which picks the
     * requests for an episode's files, is read again from the arguments.
     */
    fun restoreContent(arguments: Bundle?) {
        // No load starts here, but provider is no longer -1, so a later setMult still triggers
        // one.
        provider = arguments?.getInt(ArgKeys.POSITION) ?: 0
    }

    fun setMult(mult: Mult) {
        this.mult = mult
        if (provider != -1) load(mult)
    }

    /**
     * A cartoon without seasons is a movie and shows its files; one with seasons shows its
     * translations, seasons and episodes.
     */
    private fun load(mult: Mult) {
        val url = mult.url.orEmpty()
        val playerUrl = mult.playerUrl.orEmpty()
        when {
            // A trailer has no files: its link is offered as the only one
            mult.isTrailer -> {
                val trailer = VideoFile.single(App.getInstance().getString(R.string.trailer), playerUrl)
                sendToView { it.showVideo(trailer) }
            }
            // The trailer case is tested first, so a trailer without seasons never reaches this
            // request.
            mult.seasons.isEmpty() -> {
                // OFX loads the player url alone; other providers call loadItemWithReferer with
                // both urls.
                val rest = if (provider == AppSettings.Provider.OFX.ordinal) SiteApi.loadVideoFile(playerUrl).map { it.get().filesContent }
                else SiteApi.loadItemWithReferer(playerUrl, url).map { it.get().filesContent }
                makeRestCall(rest.toObservable(), Consumer { video -> sendToView { it.showVideo(video) } })
            }
            else -> {
                // The boolean argument is true exactly when the cartoon lists translators;
                // providers other than OFX also pass the seasons.
                val rest = if (provider == AppSettings.Provider.OFX.ordinal) SiteApi.loadSeasons(playerUrl, url, mult.translators.isNotEmpty(), mult.translators).map { it.get().filesContent }
                else SiteApi.loadSeriesEpisodes(playerUrl, url, mult.translators.isNotEmpty(), mult.translators, mult.seasons).map { it.get().filesContent }
                makeRestCall(rest.toObservable(), Consumer { seasons -> sendToView { it.showSeasons(seasons) } })
            }
        }
    }

    /**
     * Reads the qualities of one episode.
     */
    fun loadVideo(url: String, referer: String) {
        // Before provider is read it is -1, which equals no ordinal, so the request goes to
        // loadEpisodes.
        val rest = if (provider == AppSettings.Provider.OFX.ordinal) SiteApi.loadVideoFile(url).map { it.get().filesContent }
        else SiteApi.loadEpisodes(url, referer).map { it.get().filesContent }
        makeRestCall(rest.toObservable(), Consumer { video -> sendToView { it.showVideoOptions(video) } })
    }
}
