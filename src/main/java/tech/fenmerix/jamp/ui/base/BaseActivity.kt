/*
 * Runs every screen's lifecycle around a retained presenter and the shared drawer shell. onCreate
 * either reuses the presenter handed over on a configuration change, or creates a new one and
 * restores it from presenterStateBundle. It then builds the layout, toolbar and drawer and checks
 * sign-in. The presenter holds the view only between onStart and onStop and writes its state
 * before the saver copies it. It is destroyed only when the screen finishes for good. Drawer items
 * open screens by class name, and a RESULT_OK from settings leads to showContent.
 */
package tech.fenmerix.jamp.ui.base

import android.app.ActivityManager
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.annotation.IdRes
import android.support.annotation.LayoutRes
import android.support.design.widget.AppBarLayout
import android.support.design.widget.NavigationView
import android.support.v4.app.DialogFragment
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.ViewGroup
import butterknife.ButterKnife
import butterknife.Unbinder
import com.evernote.android.state.State
import com.evernote.android.state.StateSaver
import es.dmoral.toasty.Toasty
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.resource.AppLocale
import tech.fenmerix.jamp.theme.ThemeManager
import tech.fenmerix.jamp.ui.base.contract.BaseContract
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter
import tech.fenmerix.jamp.ui.widgets.dialog.MessageDialogView
import tech.fenmerix.jamp.ui.widgets.dialog.ProgressDialogFragment
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ThemeUtils

/**
 * The base of every screen: applies the theme, puts the layout (getLayoutId) under the app bar
 * inside the navigation drawer, binds it (ButterKnife) and restores @State fields. The presenter
 * (providePresenter) is kept across configuration changes, holds the view from onStart to onStop
 * and ends when the screen finishes. A user neither signed in nor proceeding without login is
 * sent to the login screen (ensureAuthenticated).
 */
abstract class BaseActivity<V : BaseContract.View, P : BasePresenter<V>> : AppCompatActivity(), BaseContract.View,
        NavigationView.OnNavigationItemSelectedListener {

    /** The presenter's @State fields, kept for a restore after the process was dropped. */
    @State
    var presenterStateBundle = Bundle()

    /**
     * These views are used only through safe calls, so a layout without them simply skips the
     * toolbar, elevation or drawer steps.
     */
    @JvmField
    var toolbar: Toolbar? = null

    @JvmField
    var appbar: AppBarLayout? = null

    @JvmField
    var drawer: DrawerLayout? = null

    @JvmField
    var navigation: NavigationView? = null

    /**
     * Set in onCreate before anything reads it; touching it earlier throws because it is lateinit.
     */
    lateinit var presenter: P

    private var unbinder: Unbinder? = null

    val isLoggedIn: Boolean
        get() = AppSettings.getLoggedUser() != null

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun providePresenter(): P

    /** Shows the back arrow in the app bar. */
    abstract fun hasHomeButton(): Boolean

    /** The screen draws under a transparent status bar. */
    abstract fun hasCustomStatusBar(): Boolean

    /** Shows the screen in the language chosen in the settings. */
    override fun attachBaseContext(newBase: android.content.Context) {
        super.attachBaseContext(AppLocale.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so that views inflated afterwards already use
        // it.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        val retained = lastCustomNonConfigurationInstance as P?
        presenter = retained ?: providePresenter()
        if (retained == null) presenter.create()
        if (savedInstanceState != null) {
            // StateSaver must fill presenterStateBundle before the presenter reads it on the next
            // line.
            StateSaver.restoreInstanceState(this, savedInstanceState)
            if (retained == null) presenter.restoreState(presenterStateBundle)
        }

        setContentView(R.layout.drawer_layout)
        // The screen's layout goes inside content_frame of the shared drawer layout. ButterKnife
        // binds after this so it can find views from both layouts.
        layoutInflater.inflate(getLayoutId(), findViewById<ViewGroup>(R.id.content_frame), true)
        unbinder = ButterKnife.bind(this)
        setupToolbar()
        setupDrawer()
        // Runs last, once the screen is built, and may finish the screen at once.
        ensureAuthenticated()
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(hasHomeButton())
        if (hasCustomStatusBar()) {
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    private fun setupDrawer() {
        drawer?.setStatusBarBackgroundColor(ThemeUtils.getPrimaryDarkColor(this))
        navigation?.setNavigationItemSelectedListener(this)
    }

    /**
     * Sends a user who is neither signed in nor proceeding without login to the login screen and
     * closes this one. Returns whether the user may stay.
     */
    open fun ensureAuthenticated(): Boolean {
        if (isLoggedIn || AppSettings.isProceedWithoutLogin()) return true
        startActivity(Intent().setClassName(this, LOGIN_ACTIVITY))
        finish()
        return false
    }

    @Suppress("UNCHECKED_CAST")
    override fun onStart() {
        super.onStart()
        // The cast is unchecked: the screen is handed to the presenter as its view type V.
        presenter.attachView(this as V)
    }

    override fun onStop() {
        // Detaching before super.onStop means the presenter holds no view while the screen is
        // stopped.
        presenter.detachView()
        super.onStop()
    }

    override fun onRetainCustomNonConfigurationInstance(): Any = presenter

    override fun onSaveInstanceState(outState: Bundle) {
        // Order matters here: the presenter writes into presenterStateBundle first, and then
        // StateSaver copies that field into outState.
        presenter.saveState(presenterStateBundle)
        StateSaver.saveInstanceState(this, outState)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        unbinder?.unbind()
        // During a configuration change the presenter lives on in the next instance, so it is
        // destroyed only when the screen really ends.
        if (!isChangingConfigurations) presenter.destroy()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The settings changed the theme or the language.
        if (requestCode == SETTINGS_REQUEST && resultCode == RESULT_OK) showContent()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button goes back only on screens that show the back arrow. On other screens the
        // click is left to super and to subclasses.
        if (item.itemId == android.R.id.home && hasHomeButton()) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Back first closes an open drawer, and leaves the screen only when the drawer is already
        // shut.
        if (drawer?.isDrawerOpen(GravityCompat.START) == true) {
            drawer?.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // The drawer is closed before the item is checked, so an unknown item still closes it and
        // then returns false without navigating.
        drawer?.closeDrawer(GravityCompat.START)
        val target = when (item.itemId) {
            R.id.filmsView -> MAIN_ACTIVITY
            R.id.serialsView -> "tech.fenmerix.jamp.ui.modules.serials.SerialsActivity"
            R.id.multView -> "tech.fenmerix.jamp.ui.modules.mults.MultsActivity"
            R.id.favouritesView -> "tech.fenmerix.jamp.ui.modules.favourites.FavouritesPagerActivity"
            R.id.historyView -> "tech.fenmerix.jamp.ui.modules.history.HistoryActivity"
            R.id.settingsView -> "tech.fenmerix.jamp.ui.modules.settings.SettingsActivity"
            R.id.aboutView -> "tech.fenmerix.jamp.ui.modules.about.AboutActivity"
            else -> return false
        }
        when {
            // Choosing the current screen does nothing. The main screen is reached through
            // navigateToMain. Settings is started for a result so that a change made there comes
            // back through onActivityResult.
            target == javaClass.name -> {}
            target == MAIN_ACTIVITY -> navigateToMain()
            item.itemId == R.id.settingsView -> startActivityForResult(Intent().setClassName(this, target), SETTINGS_REQUEST)
            else -> startActivity(Intent().setClassName(this, target))
        }
        return true
    }

    /** Marks the screen's own drawer item. */
    fun setExtraNavItemChecked(@IdRes itemId: Int, checked: Boolean) {
        navigation?.menu?.findItem(itemId)?.isChecked = checked
    }

    fun setAppBarElevated(elevated: Boolean) {
        appbar?.elevation = if (elevated) resources.getDimension(R.dimen.appbar_elevation) else 0f
    }

    /** Sets the icon of the app bar's navigation button (the drawer icon on the main screen). */
    fun setToolbarIcon(@DrawableRes icon: Int) {
        supportActionBar?.setHomeAsUpIndicator(icon)
        // Enabling the button here shows the icon even on screens whose hasHomeButton returns
        // false.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun applyTaskDescription(title: String?) {
        // Sets how this task appears in recents: the title, the launcher icon and the theme's
        // primary color.
        setTaskDescription(ActivityManager.TaskDescription(title,
                BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher),
                ThemeUtils.getPrimaryColor(this)))
    }

    fun navigateToMain() {
        // CLEAR_TOP removes the screens above an existing main screen, and this screen finishes in
        // either case.
        startActivity(Intent().setClassName(this, MAIN_ACTIVITY).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }

    /** Starts the main screen in a new task, so every screen is built again. */
    fun navigateToMainFresh() {
        startActivity(Intent().setClassName(this, MAIN_ACTIVITY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    /** type is "success", "error" or anything else for an info toast. */
    open fun showToast(type: String, message: String) {
        // Any type other than success or error, including a misspelled one, shows an info toast.
        when (type) {
            "success" -> Toasty.success(this, message)
            "error" -> Toasty.error(this, message)
            else -> Toasty.info(this, message)
        }.show()
    }

    override fun showMessage(message: String) {
        Toasty.info(this, message).show()
    }

    override fun showMessageDialog(title: Int, message: Int) {
        // The progress dialog is closed first so the two dialogs are never shown at once.
        hideProgress()
        MessageDialogView.newInstance(getString(title), getString(message)).show(supportFragmentManager, MessageDialogView.TAG)
    }

    override fun showProgress(message: Int, show: Boolean) {
        // Shows at most one progress dialog: if one is already under the tag, nothing happens, and
        // showNow adds the new one at once so a quick second call finds it. Passing false for show
        // does nothing, because hideProgress is what closes the dialog.
        if (show && supportFragmentManager.findFragmentByTag(ProgressDialogFragment.getTag()) == null) {
            ProgressDialogFragment.newInstance(getString(message), false).showNow(supportFragmentManager, ProgressDialogFragment.getTag())
        }
    }

    /**
     * dismissAllowingStateLoss still works after the state was saved, where a plain dismiss would
     * throw.
     */
    override fun hideProgress() {
        (supportFragmentManager.findFragmentByTag(ProgressDialogFragment.getTag()) as? DialogFragment)?.dismissAllowingStateLoss()
    }

    /**
     * Applies a theme or language change: a screen started for a result returns RESULT_OK to its
     * caller, any other starts the app again from the main screen.
     */
    override fun showContent() {
        // Example: screen A opens settings for a result. When settings ends with RESULT_OK, A's
        // onActivityResult calls showContent. If A was not itself started for a result, it
        // restarts the app from the main screen so every screen is rebuilt. If A was started for a
        // result, it passes RESULT_OK one step further back instead.
        if (callingActivity != null) {
            setResult(RESULT_OK)
            finish()
        } else {
            navigateToMainFresh()
        }
    }

    override fun onPageReselected(position: Int) {}

    companion object {
        /**
         * The request code that onActivityResult matches to recognise a return from settings.
         */
        private const val SETTINGS_REQUEST = 531
        /**
         * Screens are started by class name, so renaming one of these classes breaks navigation
         * without any compile error.
         */
        private const val MAIN_ACTIVITY = "tech.fenmerix.jamp.ui.modules.main.MainActivity"
        private const val LOGIN_ACTIVITY = "tech.fenmerix.jamp.ui.modules.login.LoginActivity"
    }
}
