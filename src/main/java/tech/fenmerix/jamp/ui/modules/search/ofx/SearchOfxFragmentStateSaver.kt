/*
 * Writes the fragment's searchQuery into a Bundle under the key "SearchQuery" and reads it back on
 * restore. Both directions go through one InjectionHelper shared by every instance. The helper is
 * built with an empty bundler map.
 */
package tech.fenmerix.jamp.ui.modules.search.ofx

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import java.util.HashMap

class `SearchOfxFragment$$StateSaver`<T : SearchOfxFragment> : Injector.Object<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()

        private val HELPER = InjectionHelper("tech.fenmerix.jamp.ui.modules.search.ofx.SearchOfxFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        HELPER.putString(state, "SearchQuery", target.searchQuery)
    }

    override fun restore(target: T, state: Bundle) {
        target.searchQuery = HELPER.getString(state, "SearchQuery")
    }


}
