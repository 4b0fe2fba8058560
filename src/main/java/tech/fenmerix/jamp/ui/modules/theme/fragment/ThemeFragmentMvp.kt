/*
 * Declares the fragment's view type and the callbacks that a host activity must implement for
 * theme pages.
 */
package tech.fenmerix.jamp.ui.modules.theme.fragment

import tech.fenmerix.jamp.ui.base.contract.BaseContract

interface ThemeFragmentMvp {
  interface ThemeView : BaseContract.View

  interface ThemeListener {
    fun applyTheme(color: Int, isLightTheme: Boolean)
    fun onThemeApplied()
  }
}
