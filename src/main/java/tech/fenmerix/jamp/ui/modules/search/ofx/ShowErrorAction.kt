/*
 * View action that shows a generic "Error" message when the page-1 search redirects to the
 * provider root.
 */
package tech.fenmerix.jamp.ui.modules.search.ofx

import net.grandcentrix.thirtyinch.ViewAction
import tech.fenmerix.jamp.ui.modules.search.ofx.SearchOfxContract.SearchOfxView

internal class ShowErrorAction : ViewAction<SearchOfxView> {
  override fun call(view: SearchOfxView) {
    view.showMessage("Error")
  }
}
