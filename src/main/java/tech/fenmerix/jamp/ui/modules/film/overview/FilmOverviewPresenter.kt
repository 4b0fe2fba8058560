/*
 * Loads one film page for the overview screen and passes the parsed film to showFilm.
 */
package tech.fenmerix.jamp.ui.modules.film.overview

import android.os.Bundle
import com.evernote.android.state.State
import io.reactivex.functions.Consumer
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ArgKeys

class FilmOverviewPresenter : BasePresenter<FilmOverviewContract.FilmOverviewView>() {

    @State
    var filmUrl: String = ""

    /**
     * Loads the film page with the parser of the provider in the arguments: 0 the HTML page, 1 the
     * catalogue page, 2 the JSON page.
     */
    fun onFragmentCreated(arguments: Bundle?) {
        // A missing URL key or a null bundle gives an empty filmUrl.
        filmUrl = arguments?.getString(ArgKeys.URL).orEmpty()
        // A null bundle makes the subject null, which matches no ordinal and falls through to
        // loadFilmItem; a missing POSITION key reads as 0.
        val rest = when (arguments?.getInt(ArgKeys.POSITION)) {
            AppSettings.Provider.OFX.ordinal -> SiteApi.loadFilmPage(filmUrl).map { it.get().film }
            AppSettings.Provider.ZONA.ordinal -> SiteApi.loadTimedFilmPage(filmUrl).map { it.get().film }
            else -> SiteApi.loadFilmItem(filmUrl).map { it.get().film }
        }
        makeRestCall(rest.toObservable(), Consumer { film -> sendToView { it.showFilm(film) } })
    }
}
