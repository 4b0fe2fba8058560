/*
 * Hosts a horizontal pager of theme preview pages and recolors its own background and system bars
 * to match whichever page is showing. Each ThemeFragment page calls applyTheme when it becomes
 * visible, and onThemeApplied after its apply button saves a choice. The activity answers the
 * first with a circular reveal of the new color and the second with a success dialog. The
 * presenter is a bare BasePresenter.
 */
package tech.fenmerix.jamp.ui.modules.theme

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewAnimationUtils
import butterknife.BindView
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.FragmentPagerAdapterModel
import tech.fenmerix.jamp.ui.adapters.FragmentsPagerAdapter
import tech.fenmerix.jamp.ui.base.BaseActivity
import tech.fenmerix.jamp.ui.base.contract.BaseContract
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter
import tech.fenmerix.jamp.ui.modules.theme.fragment.ThemeFragmentMvp
import tech.fenmerix.jamp.ui.widgets.ElevationPageTransformer
import tech.fenmerix.jamp.ui.widgets.ViewPagerView
import tech.fenmerix.jamp.util.AppSettings

class ThemeActivity : BaseActivity<BaseContract.View, BasePresenter<BaseContract.View>>(), ThemeFragmentMvp.ThemeListener {

  @BindView(R.id.parentLayout)
  lateinit var parentLayout: View

  @BindView(R.id.pager)
  lateinit var pager: ViewPagerView

  override fun providePresenter() = BasePresenter<BaseContract.View>()

  override fun hasHomeButton() = false

  override fun hasCustomStatusBar() = false

  override fun getLayoutId() = R.layout.theme_viewpager

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val modelList = FragmentPagerAdapterModel.buildForTheme()
    pager.adapter = FragmentsPagerAdapter(supportFragmentManager, modelList)
    // With clipping to padding turned off, the neighbouring pages stay visible inside the padding
    // around the current one.
    pager.clipToPadding = false

    // add padding for first and last item
    val pagerPadding = resources.getDimensionPixelSize(R.dimen.spacing_s_large) + resources.getDimensionPixelSize(R.dimen.spacing_normal)
    pager.setPageMargin(resources.getDimensionPixelSize(R.dimen.spacing_normal))
    pager.setPageTransformer(true, ElevationPageTransformer(4, 10))
    pager.setPadding(pagerPadding, pagerPadding, pagerPadding, pagerPadding)
    // This runs only on a fresh start, so after recreation the pager keeps its restored page. The
    // stored mode is treated as one-based: mode 1 opens page 0.
    if (savedInstanceState == null) {
      val currentPosition = AppSettings.getThemeMode(this)
      pager.setCurrentItem(currentPosition - 1, true)
    }
  }

  override fun applyTheme(color: Int, isLightTheme: Boolean) {
    // dark status bar icons on light themes
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      val view = window.decorView
      if (isLightTheme) {
        view.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
      } else {
        // This clears only the light-status-bar bit and keeps the other flags.
        view.systemUiVisibility = view.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
      }
    }
    // The reveal grows from the layout's centre out to the half diagonal, which reaches every
    // corner. For a 1080x1920 layout that gives cx 540, cy 960 and a radius near 1101.
    val cx = parentLayout.width / 2
    val cy = parentLayout.height / 2
    if (parentLayout.isAttachedToWindow) {
      val finalRadius = Math.hypot(cx.toDouble(), cy.toDouble()).toFloat()
      val anim = ViewAnimationUtils.createCircularReveal(parentLayout, cx, cy, 0f, finalRadius)
      anim.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
          super.onAnimationEnd(animation)
          window?.statusBarColor = color
          setNavigationBarColor(color)
        }
      })
      // The new color is set before the reveal starts, so the growing circle uncovers it, while
      // the bar colors wait for onAnimationEnd.
      parentLayout.setBackgroundColor(color)
      anim.start()
    } else {
      parentLayout.setBackgroundColor(color)
      window.statusBarColor = color
      setNavigationBarColor(color)
    }
  }

  private fun setNavigationBarColor(color: Int) {
    window?.navigationBarColor = color
  }

  override fun onThemeApplied() {
    showMessageDialog(R.string.success, R.string.change_theme_warning)
    showContent()
  }
}
