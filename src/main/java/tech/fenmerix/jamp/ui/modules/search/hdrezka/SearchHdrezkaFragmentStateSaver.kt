/*
 * Writes the fragment's searchQuery into the saved-state bundle under the key SearchQuery and
 * reads it back on restore, so a query survives fragment recreation. No custom bundlers are
 * registered, so the plain string helpers do the work.
 */
package tech.fenmerix.jamp.ui.modules.search.hdrezka

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

class `SearchHdrezkaFragment$$StateSaver`<T : SearchHdrezkaFragment> : Injector.Object<T>() {

    override fun save(target: T, state: Bundle) {
        HELPER.putString(state, "SearchQuery", target.searchQuery)
    }

    override fun restore(target: T, state: Bundle) {
        target.searchQuery = HELPER.getString(state, "SearchQuery")
    }

    companion object {

        private val BUNDLERS = HashMap<String, Bundler<*>>()

        private val HELPER = InjectionHelper(
                "tech.fenmerix.jamp.ui.modules.search.hdrezka." + "SearchHdrezkaFragment\$\$StateSaver", BUNDLERS)
    }
}
