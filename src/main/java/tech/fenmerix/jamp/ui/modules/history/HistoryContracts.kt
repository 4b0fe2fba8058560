/*
 * Defines the contract between the history screen and its presenter. The view also acts as the
 * refresh, click and context-menu callback, and it exposes the shared load-more listener and the
 * display methods. The presenter combines a String result callback, a rest caller and the
 * item-click listener for Move rows.
 */
package tech.fenmerix.jamp.ui.modules.history

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import tech.fenmerix.jamp.data.db.response.Move
import tech.fenmerix.jamp.provider.api.loadmore.OnLoadMore
import tech.fenmerix.jamp.ui.base.contract.BaseContract
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder

interface HistoryContracts {

    interface HistoryView : SwipeRefreshLayout.OnRefreshListener,
            View.OnClickListener,
            BaseContract.View,
            ContextMenuDialogView.ListDialogViewActionCallback {
        fun getLoadMore(): OnLoadMore<String>
        fun showContextMenu(position: Int, itemView: View?, item: Move)
        fun showMoves(items: MutableList<Move>, page: Int)
        fun openMove(item: Move, transitionView: View?)
        fun showFavoriteAdded(position: Int)
    }

    interface HistoryPresenterContract : BaseContract.ResultCallback<String>,
            BaseContract.RestCaller,
            BaseViewHolder.ItemClickListener<Move>
}
