/*
 * Tests the sign-in screen, reached the way the app reaches it. MainFlow.startLogin builds the
 * launcher, waits for it to redirect and builds LoginActivity from that intent. The tests fill the
 * fields and tap sign-in, then check AppSettings, the started screens and the error dialogs. The
 * sync test seeds views and history both on the local site and in the app database, to show that
 * signing in pulls the remote rows and pushes the local ones. startSites runs before every test,
 * so the sign-in requests and the film lists are served locally.
 */
package tech.fenmerix.jamp.ui.modules.login

import android.support.design.widget.TextInputLayout
import android.view.View
import com.github.kittinunf.fuel.httpPost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.sites.SiteStandIn
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.db.response.History
import tech.fenmerix.jamp.data.db.response.Views
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.storage.DatabaseHolder
import tech.fenmerix.jamp.ui.modules.main.MainFlow
import tech.fenmerix.jamp.ui.widgets.dialog.MessageDialogView
import tech.fenmerix.jamp.util.AppSettings

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @Before
    fun startSites() = SiteStandIn.start()

    @Test
    fun proceedWithoutLoginOpensTheMainScreen() {
        val main = MainFlow.startMainWithoutLogin()

        assertTrue(AppSettings.isProceedWithoutLogin())
        // Proceeding without an account must still load the first tab, which shows 6 films.
        assertEquals(6, MainFlow.films(main, 6).adapter!!.itemCount)
    }

    @Test
    fun signInKeepsTheAccountAndSyncsHistoryAndViews() {
        // The token the local site issues for the demo account; after sign-in the app must store
        // exactly this value.
        val demo = "d3m0a1b2c3d4e5f6"
        "${SiteStandIn.WEBSITE}/jamp/".httpPost(listOf("action" to "add_views", "videoToken" to "remote-v", "videoPosition" to 7, "token" to demo)).responseString()
        "${SiteStandIn.WEBSITE}/jamp/".httpPost(listOf("action" to "add_history", "videoToken" to "remote-h", "token" to demo)).responseString()
        val login = MainFlow.startLogin()
        // Local rows are inserted before sign-in, so the sync has to push them to the site.
        DatabaseHolder.getDatabase().historyDao().insert(History("local-h"))
        DatabaseHolder.getDatabase().viewsDao().insert(Views("local-v", 42))

        MainFlow.signIn(login, "demo", "demo123")
        MainFlow.startMain(login)

        assertEquals(demo, AppSettings.getToken())
        assertFalse(AppSettings.isProceedWithoutLogin())
        // The sync runs in the background, so the test waits until the remote view has been pulled
        // into the database.
        MainFlow.waitFor { DatabaseHolder.getDatabase().viewsDao().getAll().takeIf { v -> v.any { it.token == "remote-v" } } }
        assertTrue(DatabaseHolder.getDatabase().historyDao().findTokens("remote-h").isNotEmpty())
        assertTrue(SiteApi.loadHistory().blockingGet().get().items.any { it.token == "local-h" })
        // The local view has to reach the site with its position, 42, intact.
        assertTrue(SiteApi.loadViews().blockingGet().get().items.any { it.token == "local-v" && it.position == 42L })
    }

    @Test
    fun blankFieldsAreRequiredAndSendNothing() {
        val login = MainFlow.startLogin()

        // A password of a single space counts as blank, just like the empty user name.
        MainFlow.signIn(login, "", " ")
        // Nothing is expected to happen, so the looper is run a while rather than waiting for a
        // condition.
        MainFlow.settle()

        val required = login.getString(R.string.required_field)
        assertEquals(required, login.findViewById<TextInputLayout>(R.id.username)!!.error)
        assertEquals(required, login.findViewById<TextInputLayout>(R.id.password)!!.error)
        // A refused sign-in leaves proceed-without-login enabled and starts no screen.
        assertTrue(login.findViewById<View>(R.id.proceedWithoutLogin)!!.isEnabled)
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun wrongPasswordIsRefused() {
        assertRefused("demo", "wrong", R.string.failed_login)
    }

    @Test
    fun blockedAccountIsRefused() {
        assertRefused("blocked", "blocked123", R.string.user_blocked_forever)
    }

    private fun assertRefused(user: String, password: String, message: Int) {
        val login = MainFlow.startLogin()

        MainFlow.signIn(login, user, password)

        // The refusal arrives from a request, so the test waits for the dialog by its tag.
        val dialog = MainFlow.waitFor { login.supportFragmentManager.findFragmentByTag(MessageDialogView.TAG) as? MessageDialogView }
        // The dialog's view may not exist yet, so the test waits for it before reading the
        // message.
        assertEquals(login.getString(message), MainFlow.waitFor { dialog.view }.let { dialog.message.text.toString() })
        assertNull(AppSettings.getLoggedUser())
        assertNull(shadowOf(login).nextStartedActivity)
        assertTrue(login.findViewById<View>(R.id.proceedWithoutLogin)!!.isEnabled)
    }
}
