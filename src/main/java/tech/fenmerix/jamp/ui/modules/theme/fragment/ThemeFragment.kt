/*
 * Shows one theme preview page. It inflates its layout under the theme style passed in its
 * arguments, reads that theme's dark primary color, and reports the color to the host when the
 * page becomes visible. Its floating apply button stores the theme's mode name in shared
 * preferences and then tells the host through onThemeApplied. The host activity must implement
 * ThemeFragmentMvp.ThemeListener.
 */
package tech.fenmerix.jamp.ui.modules.theme.fragment

import android.content.Context
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.Toolbar
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.ui.base.BaseFragment
import tech.fenmerix.jamp.util.ArgKeys
import tech.fenmerix.jamp.util.BundleBuilder
import tech.fenmerix.jamp.util.SharedPrefs
import tech.fenmerix.jamp.util.ThemeUtils

class ThemeFragment : BaseFragment<ThemeFragmentMvp.ThemeView, ThemePresenter>(), ThemeFragmentMvp.ThemeView {

  @BindView(R.id.toolbar)
  lateinit var toolbar: Toolbar

  @BindView(R.id.apply)
  lateinit var apply: FloatingActionButton

  private var unbinder: Unbinder? = null

  private var themeColor: Int = 0

  private var themeStyle: Int = 0

  private var listener: ThemeFragmentMvp.ThemeListener? = null

  private val themeKey = "appTheme"

  companion object Factory {
    /**
     * The style resource id goes into the arguments, where onCreateView reads it; a fragment built
     * without these arguments fails at arguments!!.
     */
    fun newInstance(style: Int): ThemeFragment {
      val fragment = ThemeFragment()
      fragment.setArguments(BundleBuilder.create()
          .put(ArgKeys.THEME_STYLE, style)
          .build())
      return fragment
    }
  }

  override fun providePresenter() = ThemePresenter()

  override fun onAttach(context: Context?) {
    super.onAttach(context)
    // The cast throws if the host activity does not implement ThemeListener.
    listener = context as ThemeFragmentMvp.ThemeListener
  }

  override fun onDetach() {
    // Clearing the listener makes the visibility and apply callbacks skip a host that has gone.
    listener = null
    super.onDetach()
  }

  override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
    apply.setOnClickListener { updateModeName() }
    toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    super.onCreateView(inflater, container, savedInstanceState)
    val bundle = arguments!!
    themeStyle = bundle.getInt(ArgKeys.THEME_STYLE)
    // apply style for each theme
    val wrapper = ContextThemeWrapper(activity, themeStyle)
    // The color is read through the wrapped context, so it is the page's own theme value rather
    // than the activity's.
    themeColor = ThemeUtils.getPrimaryDarkColor(wrapper)

    // apply theme on inflater
    val localInflater = inflater.cloneInContext(wrapper)
    val view = localInflater.inflate(R.layout.theme_layout, container, false)!!
    unbinder = ButterKnife.bind(this, view)
    return view
  }

  /**
   * Returns 0 because onCreateView inflates the layout itself.
   */
  override fun getLayoutRes(): Int {
    return 0
  }

  override fun setUserVisibleHint(isVisible: Boolean) {
    super.setUserVisibleHint(isVisible)
    // The null check covers calls made before onAttach or after onDetach. The light flag is true
    // only for ThemeLight.
    if (isVisible && listener != null) {
      // apply this page's theme when it becomes visible
      listener!!.applyTheme(themeColor, themeStyle == R.style.ThemeLight)
    }
  }

  private fun updateModeName() {
    // Any style other than ThemeDark or ThemeLight saves nothing and shows no confirmation.
    when (themeStyle) {
      R.style.ThemeDark -> {
        val darkThemeMode = getString(R.string.dark_theme_mode)
        saveThemePreference(darkThemeMode)
      }
      R.style.ThemeLight -> {
        val lightThemeMode = getString(R.string.light_theme_mode)
        saveThemePreference(lightThemeMode)
      }
    }
  }

  private fun saveThemePreference(mode: String) {
    SharedPrefs.put(themeKey, mode)
    listener?.onThemeApplied()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Releases the ButterKnife view bindings made in onCreateView.
    unbinder?.unbind()
  }
}
