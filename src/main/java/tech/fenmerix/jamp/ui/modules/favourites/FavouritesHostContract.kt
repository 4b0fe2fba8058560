/*
 * Declares the callback through which favourites pages report a per-tab item count.
 */
package tech.fenmerix.jamp.ui.modules.favourites

import tech.fenmerix.jamp.ui.base.contract.BaseContract

interface FavouritesHostContract {
    interface FavouritesHost : BaseContract.View{
        fun setTabCount(tabIndex: Int, count: Int)
    }
}
