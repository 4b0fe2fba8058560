/*
 * A ThirtyInch view action whose only work, once run against the search view, is calling reset on
 * that view's loadMore object.
 */
package tech.fenmerix.jamp.ui.modules.search.ofx

import net.grandcentrix.thirtyinch.ViewAction
import tech.fenmerix.jamp.ui.modules.search.ofx.SearchOfxContract.SearchOfxView

/**
 * Sent on every page-1 load so a new search restarts paging.
 */
internal class ResetLoadMoreAction : ViewAction<SearchOfxView> {
  override fun call(view: SearchOfxView) {
    view.loadMore.reset()
  }
}
