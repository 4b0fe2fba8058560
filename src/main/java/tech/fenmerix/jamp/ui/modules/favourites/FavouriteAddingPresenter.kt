/*
 * Gives subclass presenters one request path for adding a row to the favourites, with the reply
 * routed to the view.
 */
package tech.fenmerix.jamp.ui.modules.favourites

import io.reactivex.functions.Consumer
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.ui.base.contract.BaseContract
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter

/**
 * A list whose rows can be added to the account's favourites (the catalogues and the history).
 */
abstract class FavouriteAddingPresenter<V : BaseContract.View> : BasePresenter<V>() {

    /**
     * Sends [item] as JSON; an "error" reply shows its caption, any other runs [added] on the view.
     */
    protected fun addFavourite(item: Any, providerType: Int, videoType: Int, added: (V) -> Unit) {
        // The whole item is serialised with the shared Gson instance. it.get() unwraps each reply.
        // Progress is hidden on the view whatever the outcome, and a null caption is shown as an
        // empty message.
        makeRestCall(SiteApi.addFavorite(SiteApi.gson.toJson(item), providerType, videoType)
                .map { it.get() }.toObservable(), Consumer { result ->
            getView()?.hideProgress()
            if (result.response.result == "error") {
                sendToView { it.showMessage(result.response.caption ?: "") }
            } else {
                sendToView { added(it) }
            }
        })
    }
}
