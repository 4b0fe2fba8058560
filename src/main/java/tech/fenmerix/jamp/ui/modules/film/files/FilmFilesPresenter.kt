/*
 * Fetches the playable files of one film and hands them to the view, choosing the request by
 * provider. The branches are tried in order, so a trailer never makes a request, and HDREZKA is
 * split on whether the film lists translators.
 */
package tech.fenmerix.jamp.ui.modules.film.files

import android.os.Bundle
import io.reactivex.functions.Consumer
import tech.fenmerix.jamp.App
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.Film
import tech.fenmerix.jamp.data.dao.model.VideoFile
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ArgKeys

class FilmFilesPresenter : BasePresenter<FilmFilesContract.FilmFilesView>(), FilmFilesContract.FilmFilesListener {

    private var film: Film? = null
    /**
     * -1 means loadFiles has not run yet; setFilm then only stores the film.
     */
    private var provider = -1

    /**
     * The files are asked for once both the arguments and the film (handed over by the overview
     * page) are known.
     */
    fun loadFiles(arguments: Bundle?) {
        // A missing EXTRA key reads as 0 and a null bundle becomes 0, so after this call provider
        // is never -1.
        provider = arguments?.getInt(ArgKeys.EXTRA) ?: 0
        // If the film is already set, loading starts now; otherwise showProgress(true) runs until
        // setFilm arrives.
        film?.let { load(it) } ?: showProgress(true)
    }

    fun setFilm(film: Film) {
        this.film = film
        if (provider != -1) load(film)
    }

    private fun load(film: Film) {
        // Null urls become empty strings before they reach the requests.
        val url = film.url.orEmpty()
        val playerUrl = film.playerUrl.orEmpty()
        when {
            // A trailer has no files: its link is offered as the only one
            film.isTrailer -> {
                val trailer = VideoFile.single(App.getInstance().getString(R.string.trailer), playerUrl)
                sendToView { it.openVideoFile(trailer) }
            }
            // This case is checked before the general HDREZKA one: with no translators, one file
            // list is loaded and opened through openVideoFile.
            provider == AppSettings.Provider.HDREZKA.ordinal && film.translators.isEmpty() ->
                makeRestCall(SiteApi.loadItemWithReferer(playerUrl, url).map { it.get().filesContent }.toObservable(),
                        Consumer { files -> sendToView { it.openVideoFile(files) } })
            // With translators, the request gets the translator list and the default translator,
            // and the result opens through openMultiVideoFile.
            provider == AppSettings.Provider.HDREZKA.ordinal ->
                makeRestCall(SiteApi.loadTranslatedVideo(playerUrl, url, true, film.translators, film.defaultTranslator)
                        .map { it.get().filesContent }.toObservable(),
                        Consumer { files -> sendToView { it.openMultiVideoFile(files) } })
            provider == AppSettings.Provider.OFX.ordinal ->
                makeRestCall(SiteApi.loadVideoFile(playerUrl).map { it.get().filesContent }.toObservable(),
                        Consumer { files -> sendToView { it.openVideoFile(files) } })
            else ->
                makeRestCall(SiteApi.loadVideoAjax(film.vid, url).map { it.get().filesContent }.toObservable(),
                        Consumer { files -> sendToView { it.openVideoFile(files) } })
        }
    }
}
