/*
 * Links list scrolling to a presenter's paging: when more items are needed, it first reports the
 * current item count and then asks for the page using the current value.
 */
package tech.fenmerix.jamp.provider.api.loadmore

import tech.fenmerix.jamp.ui.base.contract.BaseContract
import tech.fenmerix.jamp.ui.widgets.recyclerview.scroll.ScrollListener

/**
 * The scroll paging of the lists: near the end of the list it hands the presenter the list size
 * (onComplete) and asks it for the next page with value (a query, a sort...) as onItem.
 */
class OnLoadMore<P> @JvmOverloads constructor(private val callback: BaseContract.ResultCallback<P>?, var value: P? = null) : ScrollListener() {

    override fun onLoadMore(page: Int, totalItemCount: Int): Boolean {
        // With no callback, nothing is requested and false is returned.
        val presenter = callback ?: return false
        presenter.onComplete(totalItemCount)
        return presenter.onItem(page, value)
    }
}
