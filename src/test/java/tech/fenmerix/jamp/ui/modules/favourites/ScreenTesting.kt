package tech.fenmerix.jamp.ui.modules.favourites

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.app.FragmentManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.github.kittinunf.fuel.httpPost
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.sites.SiteStandIn
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.ContextMenus
import tech.fenmerix.jamp.ui.adapters.ContextMenusAdapter
import tech.fenmerix.jamp.data.dao.model.User
import tech.fenmerix.jamp.ui.modules.history.HistoryActivity
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.SharedPrefs

/** What the list screens' tests share: the site stand-in, the account, the drawer and waiting for loads. */
object ScreenTesting {

    /** The stand-in's demo account. */
    const val TOKEN = "d3m0a1b2c3d4e5f6"

    fun prepare(provider: Int = 0, signedIn: Boolean = true) {
        SiteStandIn.start()
        SiteStandIn.reset()
        AppSettings.setProvider(provider)
        if (signedIn) {
            AppSettings.setToken(TOKEN)
            AppSettings.setLoggedUser(User(TOKEN, false))
        } else {
            SharedPrefs.remove2("token")
            SharedPrefs.remove2("logged_user")
            AppSettings.setProceedWithoutLogin(true)
        }
    }

    /** A request to the app's site, as the demo account. */
    fun site(vararg form: Pair<String, Any?>): String =
            (SiteStandIn.WEBSITE + "/jamp/").httpPost(form.toList() + ("token" to TOKEN)).responseString().third.get()

    fun favourites(videoType: Int): String = site("action" to "get_fav", "page" to 1, "limit" to 50, "videoType" to videoType)

    /** Runs the main looper until [get] gives a value (the loads post their results to it). */
    fun <T> waitFor(get: () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            check(System.currentTimeMillis() < end) { "not there in 15 s" }
            Thread.sleep(20)
        }
    }

    /** The intent the drawer item sends, picked in the drawer of another screen. */
    fun fromDrawer(item: Int, host: Class<out Activity> = HistoryActivity::class.java): Intent {
        val host = Robolectric.buildActivity(host).setup().get()
        host.findViewById<NavigationView>(R.id.navigation)!!.menu.performIdentifierAction(item, 0)
        return shadowOf(host).nextStartedActivity
    }

    fun <A : Activity> open(type: Class<A>, intent: Intent): A = Robolectric.buildActivity(type, intent).setup().visible().get()

    /** The row at [position], laid out. */
    fun row(recycler: RecyclerView, position: Int): View {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 4000)
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Long-presses a row, then picks the context menu entry [id]. */
    fun pick(recycler: RecyclerView, position: Int, fragments: FragmentManager, id: String) {
        row(recycler, position).performLongClick()
        menu(fragments) { it.id == id }
    }

    /** Taps the first entry that [matches] in the context menu shown. */
    fun menu(fragments: FragmentManager, matches: (ContextMenus.MenuItem) -> Boolean) {
        val entries = waitFor {
            (fragments.findFragmentByTag("ContextMenuDialogView") as ContextMenuDialogView?)?.recycler?.takeIf { items(it).any(matches) }
        }
        row(entries, items(entries).indexOfFirst(matches)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun items(entries: RecyclerView) = (entries.adapter as ContextMenusAdapter?)
            ?.let { adapter -> (0 until adapter.itemCount).map { adapter.getItem(it) } }.orEmpty()

    fun clipboard(): String = (RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .primaryClip!!.getItemAt(0).text.toString()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()
}
