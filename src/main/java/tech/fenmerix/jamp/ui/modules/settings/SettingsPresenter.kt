/*
 * Keeps the settings rows, so they survive activity recreation, and forwards a row click to the
 * attached view's openSetting.
 */
package tech.fenmerix.jamp.ui.modules.settings

import android.view.View
import tech.fenmerix.jamp.data.dao.model.SettingsModel
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter

class SettingsPresenter : BasePresenter<SettingsContract.SettingsView>(), SettingsContract.SettingsPresenterContract {

    val items = ArrayList<SettingsModel>()

    override fun onItemClick(position: Int, view: View?, item: SettingsModel) {
        // If no view is attached, the click is dropped.
        this.view?.openSetting(item)
    }

    /**
     * Long clicks are ignored.
     */
    override fun onItemLongClick(position: Int, view: View?, item: SettingsModel) {

    }
}
