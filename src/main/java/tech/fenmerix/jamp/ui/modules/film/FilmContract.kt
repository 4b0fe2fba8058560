/*
 * Defines the film screen's view contract: provider type, loaded film, binding a film and looking
 * up fragments by key.
 */
package tech.fenmerix.jamp.ui.modules.film

import android.support.v4.app.Fragment
import tech.fenmerix.jamp.data.dao.model.Film
import tech.fenmerix.jamp.ui.base.contract.BaseContract

interface FilmContract {

  interface FilmListener : BaseContract.View {

    val provider: Int

    val loadedFilm: Film?

    fun bindFilm(film: Film)

    fun findFragment(key: String): Fragment?
  }
}
