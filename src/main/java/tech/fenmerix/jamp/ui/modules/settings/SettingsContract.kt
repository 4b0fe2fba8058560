/*
 * Pairs a settings view that opens a chosen row with a presenter contract that receives item
 * clicks from the list's view holders.
 */
package tech.fenmerix.jamp.ui.modules.settings

import tech.fenmerix.jamp.data.dao.model.SettingsModel
import tech.fenmerix.jamp.ui.base.contract.BaseContract
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder

/**
 * @usage Settings main screen
 */
interface SettingsContract {

    interface SettingsView : BaseContract.View {
        fun openSetting(settingsModel: SettingsModel)
    }

    interface SettingsPresenterContract : BaseContract.RestCaller, BaseViewHolder.ItemClickListener<SettingsModel>
}
