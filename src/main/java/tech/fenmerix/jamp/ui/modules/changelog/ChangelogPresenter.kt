/*
 * Reads the changelog text through ChangelogReader using the app instance, keeps it in version,
 * and sends it to the attached view with a ThirtyInch ViewAction.
 */
package tech.fenmerix.jamp.ui.modules.changelog

import net.grandcentrix.thirtyinch.ViewAction
import tech.fenmerix.jamp.App
import tech.fenmerix.jamp.resource.ChangelogReader
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter

class ChangelogPresenter : BasePresenter<ChangelogContract.ChangelogView>() {

    var version: String? = null
        private set

    fun loadVersion() {
        version = ChangelogReader.readChangelog(App.getInstance())

        sendToView(ViewAction<ChangelogContract.ChangelogView> { view ->
            view.showVersion(version)
        })
    }
}
