/*
 * Defines the film overview contract: the view renders a Film and handles clicks, and the listener
 * makes REST calls and also receives clicks.
 */
package tech.fenmerix.jamp.ui.modules.film.overview

import android.view.View
import tech.fenmerix.jamp.data.dao.model.Film
import tech.fenmerix.jamp.ui.base.contract.BaseContract

interface FilmOverviewContract {

    interface FilmOverviewView : BaseContract.View, View.OnClickListener  {

        fun showFilm(model: Film)

    }

    interface FilmOverviewListener : BaseContract.RestCaller, View.OnClickListener
}
