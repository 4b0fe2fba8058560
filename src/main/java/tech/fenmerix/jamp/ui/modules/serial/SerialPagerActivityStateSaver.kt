/*
 * Writes the activity's @State fields into a Bundle and reads them back under fixed string keys,
 * with each call first running the base activity's save or restore. save and restore must use the
 * same key and type for each field, because restore overwrites every field with what it reads.
 */
package tech.fenmerix.jamp.ui.modules.serial

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper

import java.util.HashMap
import java.util.HashSet

import tech.fenmerix.jamp.data.dao.TabsCountStateModel
import tech.fenmerix.jamp.ui.base.`BaseActivity$$StateSaver`

class `SerialPagerActivity$$StateSaver`<T : SerialPagerActivity> : `BaseActivity$$StateSaver`<T>() {
    companion object {

        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER: InjectionHelper
        //providerType
        private val KEY_PROVIDER_TYPE = "ProviderType"

        //Index
        private val KEY_INDEX = "Index"

        //serialName
        private val KEY_SERIAL_NAME = "SerialName"

        //serialUrl
        private val KEY_SERIAL_URL = "SerialUrl"

        //tabsCountSet
        private val KEY_TABS_COUNT_SET = "TabsCountSet"

        //Serial
        private val KEY_SERIAL = "Serial"

        init {
            // The helper is named after the activity class with the $$StateSaver suffix and shares
            // the BUNDLERS map.
            HELPER = InjectionHelper(SerialPagerActivity::class.java.getName() + "\$\$StateSaver", BUNDLERS)
        }
    }

    override fun save(target: T, state: Bundle) {
        // Base fields are saved before this class's fields, so both sets end up in the same
        // Bundle.
        super.save(target, state)
        HELPER.putInt(state, KEY_PROVIDER_TYPE, target.providerType)
        HELPER.putInt(state, KEY_INDEX, target.index)
        HELPER.putString(state, KEY_SERIAL_NAME, target.serialName)
        HELPER.putString(state, KEY_SERIAL_URL, target.serialUrl)
        HELPER.putSerializable(state, KEY_TABS_COUNT_SET, target.tabsCountSet)
        HELPER.putParcelable(state, KEY_SERIAL, target.serial)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        target.providerType = HELPER.getInt(state, KEY_PROVIDER_TYPE)
        target.index = HELPER.getInt(state, KEY_INDEX)
        target.serialName = HELPER.getString(state, KEY_SERIAL_NAME)
        target.serialUrl = HELPER.getString(state, KEY_SERIAL_URL)
        // The unchecked cast relies on save having stored the HashSet instance under this key.
        target.tabsCountSet = HELPER.getSerializable(state, KEY_TABS_COUNT_SET) as HashSet<TabsCountStateModel>
        target.serial = HELPER.getParcelable(state, KEY_SERIAL)
    }
}
