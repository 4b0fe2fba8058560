/*
 * Shared user actions for the film, serial and cartoon page tests. Clicks and looper runs happen
 * on the test thread, while network and database work runs elsewhere and posts back. waitFor is
 * the single polling loop that the other steps use to bridge that gap. row gives lists a fixed
 * phone-sized layout so view holders exist, and tapFirstFile, menu, items and pick build on it to
 * walk the file tree and its context menus. startedPlayer and watch take the player intent the
 * page records, run PlayerActivity and read the positions it stores in the app database. prepare
 * must run first, because every later step assumes the local sites and the preferences it sets.
 */
package tech.fenmerix.jamp.ui.modules.film

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.sites.SiteStandIn
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.ContextMenus
import tech.fenmerix.jamp.storage.DatabaseHolder
import tech.fenmerix.jamp.ui.modules.player.PlayerActivity
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseRecyclerAdapter
import tech.fenmerix.jamp.util.ArgKeys
import tech.fenmerix.jamp.util.SharedPrefs
import java.time.Duration

/**
 * What a user does on the film, serial and cartoon pages, against the site stand-in.
 */
object Steps {

    /** Site stand-in up, no sign-in asked, the built-in player on and positions kept. */
    fun prepare() {
        // Starts the local sites that every page and file request in these tests goes to.
        SiteStandIn.start()
        SharedPrefs.put("proceed_without_login", true)
        SharedPrefs.put("inf_player", true)
        SharedPrefs.put("save_position", true)
    }

    /** Runs the main looper until [done] holds (requests run on other threads), 20 s at most. */
    fun waitFor(what: String, done: () -> Boolean) {
        // The deadline is checked only after done(), so a condition that becomes true right at the
        // limit still passes.
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            // idle runs every task posted to the main thread, including results that background
            // threads posted back, before each check.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // The short sleep gives background threads time to finish before the next check.
            Thread.sleep(20)
        }
    }

    /** The row at [position], after laying the list out as on a phone screen. */
    fun row(recycler: RecyclerView, position: Int): View? {
        // With no window the RecyclerView has no size and binds nothing, so it gets a fixed
        // 1080×4000 px size. Only rows that fall within those 4000 px get a view holder; for later
        // positions the method returns null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 4000)
        return recycler.findViewHolderForAdapterPosition(position)?.itemView
    }

    /** Taps down the file tree: opens closed groups on the way, taps the first file row, returns its position. */
    fun tapFirstFile(recycler: RecyclerView): Int {
        // The tree comes from a request, so the walk starts only after the adapter has at least
        // one row.
        waitFor("files") { (recycler.adapter?.itemCount ?: 0) > 0 }
        var position = 0
        while (true) {
            // Running out of laid-out rows before a file row is found ends the test with an error.
            val row = row(recycler, position) ?: error("no file row in the tree")
            val arrow = row.findViewById<ImageView>(R.id.arrow)
            // A row whose arrow is missing or hidden is a file, so it is tapped and its position
            // returned.
            if (arrow == null || arrow.visibility != View.VISIBLE) {
                row.performClick()
                return position
            }
            // A rotation of 0 marks a closed group. Tapping it inserts its children right after
            // it, so position + 1 is its first child. For example, a closed group at 0 is opened,
            // and if row 1 is a file, 1 is returned. An open group is not tapped, because tapping
            // would close it.
            if (arrow.rotation == 0f) row.performClick()
            position++
        }
    }

    /** The open context menu of [fragment] that offers [id]. */
    fun menu(fragment: Fragment, id: String): ContextMenuDialogView {
        var menu: ContextMenuDialogView? = null
        waitFor("a menu with $id") {
            // Skips menus whose view is not created yet, and menus that are being removed, such as
            // the menu a previous pick is still dismissing.
            menu = fragment.childFragmentManager.fragments.filterIsInstance<ContextMenuDialogView>()
                    .firstOrNull { it.view != null && !it.isRemoving && items(it).any { item -> item.id == id } }
            menu != null
        }
        // waitFor returns only after menu was set, so it is non-null here.
        return menu!!
    }

    fun items(menu: ContextMenuDialogView): List<ContextMenus.MenuItem> {
        // Reads every position from the menu's adapter, so items that are not laid out are
        // included too.
        val adapter = menu.recycler.adapter as BaseRecyclerAdapter<*, *, *>
        return (0 until adapter.itemCount).map { adapter.getItem(it) as ContextMenus.MenuItem }
    }

    /** Taps [id] (the [index]-th of that id) in the open menu of [fragment]. */
    fun pick(fragment: Fragment, id: String, index: Int = 0) {
        val menu = menu(fragment, id)
        // withIndex keeps the adapter positions through the filter; [index] picks the n-th item
        // with that id and throws when there are fewer.
        val position = items(menu).withIndex().filter { it.value.id == id }[index].index
        row(menu.recycler, position)!!.performClick()
        // Runs the work that the click posted, such as dismissing the menu and starting the
        // action.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The player screen the page started, once it was started. */
    fun startedPlayer(page: Activity): Intent {
        var intent: Intent? = null
        waitFor("the player") {
            // Each call consumes the recorded intent, so a second play sees only the activity
            // started after the first one.
            intent = shadowOf(page).nextStartedActivity
            intent != null
        }
        // Fails unless the started activity is the player screen.
        check(intent!!.component!!.className == PlayerActivity::class.java.name)
        return intent!!
    }

    /**
     * Plays in the player screen for [seconds], closes it and returns the position it saved.
     */
    fun watch(player: Intent, seconds: Long): Long {
        val token = player.getStringExtra(ArgKeys.TOKEN)!!
        // The player is built from the page's own intent, so it plays the same URL and token.
        val controller = Robolectric.buildActivity(PlayerActivity::class.java, player).setup()
        // idleFor moves the main looper's clock ahead by the given seconds and runs the delayed
        // tasks that fall due, such as the save at 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        // Reads the first stored position for the token, or 0 when none is stored yet.
        val saved = { DatabaseHolder.getDatabase().viewsDao().observePositions(token).blockingGet().firstOrNull() ?: 0 }
        // The player saves 5 s after it opened (playback starts once the video is prepared, a little
        // later), and again when it closes
        waitFor("the position saved at 5 s") { saved() in 4000..5000 }
        // The position is read before closing; the save made on closing must be at least this
        // value.
        val played = controller.get().videoView.currentPosition
        // Pause, stop and destroy follow the real lifecycle order, which triggers the save on
        // closing.
        controller.pause().stop().destroy()
        waitFor("the position saved on closing") { saved() >= played }
        return saved()
    }

    /** The rows of [recycler] once loaded, then again after [files] gets a new view, as on its return from the back stack. */
    fun rowsBeforeAndAfterANewView(page: FragmentActivity, files: Fragment, recycler: () -> RecyclerView): Pair<Int, Int> {
        waitFor("the seasons") { (recycler().adapter?.itemCount ?: 0) > 0 }
        val rows = recycler().adapter!!.itemCount
        // Detaching and attaching again destroys and rebuilds the fragment's view but keeps the
        // fragment and its state; commitNow applies each step at once.
        page.supportFragmentManager.beginTransaction().detach(files).commitNow()
        page.supportFragmentManager.beginTransaction().attach(files).commitNow()
        waitFor("the seasons again") { (recycler().adapter?.itemCount ?: 0) > 0 }
        return rows to recycler().adapter!!.itemCount
    }

    /** Once the [files] page's [rows] has rows, rebuilds the page from its saved state, as after a rotation, and gives its files page when the rows are back. */
    fun <A : Activity, F> recreatedWithRows(controller: ActivityController<A>, files: (A) -> F, rows: (F) -> RecyclerView): F {
        // The fragment is looked up through the lambdas every time, because recreate replaces the
        // activity and its fragments.
        waitFor("the rows") { (rows(files(controller.get())).adapter?.itemCount ?: 0) > 0 }
        // recreate saves the instance state, destroys the activity and builds a new one from that
        // state.
        controller.recreate()
        waitFor("the rows again") { (rows(files(controller.get())).adapter?.itemCount ?: 0) > 0 }
        return files(controller.get())
    }

    /** Once the loaded page's move of [title] is saved, runs [show] and waits until the history of moves holds it without a poster. */
    fun waitForMoveWithoutPoster(title: String, show: () -> Unit) {
        // The move is saved in the background after the page loads, so show must wait until a move
        // with this title is on the first page.
        waitFor("the move") { DatabaseHolder.getDatabase().moveDao().getPage(0).blockingGet().any { it.title == title } }
        show()
        waitFor("the move without a poster") {
            // A missing poster is stored as an empty string, so the check looks for that.
            DatabaseHolder.getDatabase().moveDao().getPage(0).blockingGet().any { it.title == title && it.poster == "" }
        }
    }
}
