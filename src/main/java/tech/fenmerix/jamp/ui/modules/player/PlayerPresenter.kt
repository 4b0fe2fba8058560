/*
 * Presenter for the player screen whose only behaviour of its own is turning errors into a fixed
 * message on the view.
 */
package tech.fenmerix.jamp.ui.modules.player

import net.grandcentrix.thirtyinch.ViewAction
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter

class PlayerPresenter : BasePresenter<PlayerContract.PlayerView>(), PlayerContract.Presenter {

    /**
     * Queues the message action before passing the throwable on to BasePresenter's own handling.
     */
    override fun showError(throwable: Throwable) {
        showError()
        super.showError(throwable)
    }

    fun showError() {
        sendToView(ShowErrorAction)
    }

    /**
     * One stateless object is reused for every error and calls the view's showMessage with a fixed
     * text.
     */
    private object ShowErrorAction : ViewAction<PlayerContract.PlayerView> {
        override fun call(view: PlayerContract.PlayerView) = view.showMessage("Ошибка")
    }
}
