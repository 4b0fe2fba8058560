/*
 * Builds AboutActivity and taps its rows by label text, checking the intents, toasts and dialogs
 * each row produces. The version row asks SiteStandIn's site for updates, and setServerBuild
 * changes the build number the site answers with, by reflection. tearDown sets the build back to
 * 13 and starts the site again, because one test raises the build and another stops the site.
 */
package tech.fenmerix.jamp.ui.modules.about

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mikepenz.aboutlibraries.ui.LibsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import standin.sites.SiteStandIn
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.ui.modules.changelog.ChangelogBottomSheetDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class AboutActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var about: AboutActivity

    @Before
    fun setUp() {
        SiteStandIn.start()
        about = Robolectric.buildActivity(AboutActivity::class.java, Intent(app, AboutActivity::class.java)).setup().get()
    }

    @After
    fun tearDown() {
        setServerBuild(13)
        SiteStandIn.start()
    }

    /** Taps the row whose text is the given string. */
    private fun tap(text: Int) {
        // Finds the label by comparing its text with the string resource. It then clicks the
        // label's grandparent, the row view that takes the click, and idles the main looper so
        // that what the click posts gets run.
        val label = find(about.findViewById<View>(R.id.mal_recyclerview)!!) { it is TextView && it.text == about.getString(text) }!!
        (label.parent.parent as View).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Depth-first search in pre-order. Returns the first view that passes the test, or null when
     * none does.
     */
    private fun find(view: View, test: (View) -> Boolean): View? {
        if (test(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), test)?.let { return it }
        return null
    }

    /** Waits (bounded) for the toast that follows "checking for updates". */
    private fun resultToast(): String? {
        // Polls for up to 10 seconds while the latest toast is still the checking message, idling
        // the looper so posted results get shown. On timeout it returns whatever toast was last
        // shown, which may still be the checking message.
        val end = System.currentTimeMillis() + 10_000
        while (ShadowToast.getTextOfLatestToast() == about.getString(R.string.checkingVersion) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        return ShadowToast.getTextOfLatestToast()
    }

    /** The build number the site's update check answers with. */
    private fun setServerBuild(build: Int) {
        // Calls the static get() of Catalogue, then reads its app field, then sets the int field
        // build. Each is made accessible first.
        val catalogue = Class.forName("standin.sites.Catalogue").getDeclaredMethod("get").apply { isAccessible = true }.invoke(null)
        val info = catalogue.javaClass.getDeclaredField("app").apply { isAccessible = true }.get(catalogue)
        info.javaClass.getDeclaredField("build").apply { isAccessible = true }.setInt(info, build)
    }

    @Test
    fun linksEmailAndSupportPage() {
        tap(R.string.authorName)
        assertEquals(about.getString(R.string.vkcom), shadowOf(about).nextStartedActivity.dataString)
        tap(R.string.send_email)
        val mail = shadowOf(about).nextStartedActivity
        assertEquals("mailto:" + about.getString(R.string.email_address), mail.dataString)
        assertEquals(about.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT))
        tap(R.string.contact)
        // The contact row starts an intent that carries the real target under EXTRA_INTENT. That
        // target's data is checked here.
        val telegram = shadowOf(about).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("tg:resolve?domain=" + about.getString(R.string.telegram), telegram.dataString)
        tap(R.string.support_development)
        // The support row shows a thank-you toast and also opens the donate link.
        assertEquals(about.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast())
        assertEquals(about.getString(R.string.donate), shadowOf(about).nextStartedActivity.dataString)
    }

    @Test
    fun changelogAndOpenSourceLibraries() {
        tap(R.string.changelog)
        val dialog = about.supportFragmentManager.findFragmentByTag("ChangelogBottomSheetDialog") as ChangelogBottomSheetDialog
        // The changelog message starts with build 13, the same build the site answers with in
        // sameBuildIsUpToDate.
        assertTrue(dialog.message.text.startsWith("v0.5, build 13"))
        tap(R.string.open_source_libs)
        assertEquals(LibsActivity::class.java.name, shadowOf(about).nextStartedActivity.component!!.className)
    }

    @Test
    fun sameBuildIsUpToDate() {
        tap(R.string.version)
        assertEquals(about.getString(R.string.up_to_date), resultToast())
    }

    @Test
    fun newerBuildIsDownloadedAndHandedToTheInstaller() {
        // The site answers 14 against the app's 13, so the check reports a new version and then
        // downloads it.
        setServerBuild(14)
        tap(R.string.version)
        assertEquals(about.getString(R.string.new_version), resultToast())
        var install: Intent? = null
        val end = System.currentTimeMillis() + 10_000
        // The installer intent is started from the application, not the activity, so the loop
        // polls the application's shadow for up to 10 seconds.
        while (install == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            install = shadowOf(app).nextStartedActivity
            Thread.sleep(20)
        }
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The downloaded file is saved in filesDir and must not be empty.
        assertTrue(File(app.filesDir, about.getString(R.string.app_name) + " v1.3, build 14.apk").length() > 0)
    }

    @Test
    fun failedCheckIsReported() {
        // With the site stopped, the check cannot get an answer.
        SiteStandIn.stop()
        tap(R.string.version)
        val text = resultToast()
        // Any toast other than the three known outcomes passes. The toast text is used as the
        // failure message.
        assertTrue(text, text !in listOf(about.getString(R.string.checkingVersion), about.getString(R.string.up_to_date), about.getString(R.string.new_version)))
    }
}
