/*
 * Writes FilmPagerActivity's saved fields into a Bundle and reads them back, after the
 * BaseActivity saver has handled its own part. Each field is stored under a fixed string key.
 * restore must use the same key and type that save used, or the field is not recovered.
 */
package tech.fenmerix.jamp.ui.modules.film

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import tech.fenmerix.jamp.data.dao.TabsCountStateModel
import tech.fenmerix.jamp.data.dao.model.Film
import tech.fenmerix.jamp.ui.base.`BaseActivity$$StateSaver`

open class `FilmPagerActivity$$StateSaver`<T : FilmPagerActivity> : `BaseActivity$$StateSaver`<T>() {

  companion object {

    private val BUNDLERS = HashMap<String, Bundler<*>>()

    private val HELPER = InjectionHelper("tech.fenmerix.jamp.ui.modules.film.FilmPagerActivity\$\$StateSaver", BUNDLERS)
  }

  override fun save(target: T, state: Bundle?) {
    super.save(target, state)
    HELPER.putInt(state, "ProviderType", target.providerType)
    HELPER.putInt(state, "Index", target.tabIndex)
    HELPER.putString(state, "FilmName", target.filmName)
    HELPER.putString(state, "FilmUrl", target.filmUrl)
    HELPER.putSerializable(state, "TabsCountSet", target.tabCounts)
    HELPER.putParcelable(state, "Film", target.film)
  }

  override fun restore(target: T, state: Bundle?) {
    super.restore(target, state)
    target.providerType = HELPER.getInt(state, "ProviderType")
    target.tabIndex = HELPER.getInt(state, "Index")
    target.filmName = HELPER.getString(state, "FilmName")
    target.filmUrl = HELPER.getString(state, "FilmUrl")
    // The unchecked cast needs a stored HashSet; save always writes one from the non-null
    // tabCounts field.
    target.tabCounts = HELPER.getSerializable(state, "TabsCountSet") as HashSet<TabsCountStateModel>

    target.film = HELPER.getParcelable<Film>(state, "Film")
  }
}
