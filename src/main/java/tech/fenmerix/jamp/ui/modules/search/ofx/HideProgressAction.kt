/*
 * View action that hides the search view's progress indicator; sent when the presenter declines to
 * load a page.
 */
package tech.fenmerix.jamp.ui.modules.search.ofx

import net.grandcentrix.thirtyinch.ViewAction
import tech.fenmerix.jamp.ui.modules.search.ofx.SearchOfxContract.SearchOfxView

internal class HideProgressAction : ViewAction<SearchOfxView> {
  override fun call(view: SearchOfxView) {
    view.hideProgress()
  }
}
