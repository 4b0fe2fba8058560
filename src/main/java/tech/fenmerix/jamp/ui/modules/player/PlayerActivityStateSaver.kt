/*
 * Writes PlayerActivity's five @State fields into the saved Bundle and reads them back, after the
 * parent saver has handled the fields inherited from BaseActivity.
 */
package tech.fenmerix.jamp.ui.modules.player

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import java.util.HashMap
import tech.fenmerix.jamp.ui.base.`BaseActivity$$StateSaver`

/**
 * Saves and restores the @State properties of PlayerActivity.
 */
open class `PlayerActivity$$StateSaver`<T : PlayerActivity> : `BaseActivity$$StateSaver`<T>() {

    companion object {

        /**
         * Left empty, so every field goes through InjectionHelper's plain typed put and get calls
         * and no custom Bundler is used.
         */
        private val BUNDLERS: MutableMap<String, Bundler<*>?> = HashMap<String, Bundler<*>?>()
        private val HELPER = InjectionHelper("tech.fenmerix.jamp.ui.modules.player.PlayerActivity\$\$StateSaver", BUNDLERS)
    }

    /**
     * Each key string must match the one used in restore; if the two differ, that field comes back
     * as InjectionHelper's default instead of the saved value.
     */
    override fun save(target: T, state: Bundle?) {
        super.save(target, state)
        HELPER.putBoolean(state, "Scaled", target.scaled)
        HELPER.putString(state, "ItemUrl", target.itemUrl)
        HELPER.putString(state, "ItemTitle", target.itemTitle)
        HELPER.putString(state, "Token", target.token)
        HELPER.putLong(state, "VideoPosition", target.videoPosition)
    }

    /**
     * Calls super first, in the same order as save, so the base activity's state is in place
     * before the player fields are set.
     */
    override fun restore(target: T, state: Bundle?) {
        super.restore(target, state)
        target.scaled = HELPER.getBoolean(state, "Scaled")
        target.itemUrl = HELPER.getString(state, "ItemUrl")
        target.itemTitle = HELPER.getString(state, "ItemTitle")
        target.token = HELPER.getString(state, "Token")
        target.videoPosition = HELPER.getLong(state, "VideoPosition")
    }
}
