/*
 * Declares the view contract through which a changelog screen receives its version text.
 */
package tech.fenmerix.jamp.ui.modules.changelog

import tech.fenmerix.jamp.ui.base.contract.BaseContract

interface ChangelogContract {
    interface ChangelogView : BaseContract.View {
        fun showVersion(version: String?)
    }
}
