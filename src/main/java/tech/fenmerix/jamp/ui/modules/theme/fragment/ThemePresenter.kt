/*
 * Gives the theme page a presenter with no behaviour beyond BasePresenter.
 */
package tech.fenmerix.jamp.ui.modules.theme.fragment

import tech.fenmerix.jamp.ui.base.presenter.BasePresenter

class ThemePresenter : BasePresenter<ThemeFragmentMvp.ThemeView>()
