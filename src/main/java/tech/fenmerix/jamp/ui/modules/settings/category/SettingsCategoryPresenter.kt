package tech.fenmerix.jamp.ui.modules.settings.category

import tech.fenmerix.jamp.ui.base.contract.BaseContract
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter

/**
 * @usage Settings category presenter
 */
class SettingsCategoryPresenter : BasePresenter<BaseContract.View>(), SettingsCategory
