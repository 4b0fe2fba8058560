/*
 * Drives a minimal BaseActivity subclass through Robolectric to check the sign-in gate. A user who
 * is neither signed in nor allowed to proceed without login is sent to LoginActivity, and the
 * screen finishes. With proceed-without-login set, the screen stays and its drawer items start
 * other screens.
 */
package tech.fenmerix.jamp.ui.base

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.ui.base.contract.BaseContract
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter
import tech.fenmerix.jamp.util.AppSettings

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    /**
     * Screen supplies only the abstract hooks, with a plain BasePresenter and the progress layout,
     * so the behaviour checked comes from BaseActivity itself.
     */
    class Screen : BaseActivity<BaseContract.View, BasePresenter<BaseContract.View>>() {
        override fun getLayoutId() = R.layout.progress_layout
        override fun providePresenter() = BasePresenter<BaseContract.View>()
        override fun hasHomeButton() = true
        override fun hasCustomStatusBar() = false
    }

    @Test
    fun aUserNeitherSignedInNorProceedingWithoutLoginIsSentToSignIn() {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()

        // The gate has already run by the end of setup(), so its intent is the next one started.
        assertEquals("tech.fenmerix.jamp.ui.modules.login.LoginActivity", shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun proceedingWithoutLoginStaysAndTheDrawerOpensTheScreens() {
        // This must be set before setup(), because the gate runs while the activity is created.
        AppSettings.setProceedWithoutLogin(true)
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        assertNull(shadowOf(screen).nextStartedActivity)
        assertFalse(screen.isFinishing)

        // Calls the drawer listener directly with the historyView item, instead of tapping it.
        // That item starts HistoryActivity.
        screen.onNavigationItemSelected(screen.navigation!!.menu.findItem(R.id.historyView))
        assertEquals("tech.fenmerix.jamp.ui.modules.history.HistoryActivity", shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
