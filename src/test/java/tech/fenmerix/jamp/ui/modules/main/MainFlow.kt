/*
 * Steps shared by the main and sign-in screen tests. Each test gets to the screens the way the app
 * does: the launcher redirects to LoginActivity, and sign-in or proceed-without-login starts
 * MainActivity. Each screen is built from the intent its predecessor recorded. waitFor and settle
 * bridge the gap between Rx io threads and the main looper: waitFor polls until a value appears,
 * settle just runs the looper for a while. tab, films, items, row and scrollDown read the visible
 * tab's list. tap and choose perform clicks that need extra setup, namely the ButterKnife
 * debouncer and context menu layout.
 */
package tech.fenmerix.jamp.ui.modules.main

import android.app.Activity
import android.os.Looper
import android.support.design.widget.TextInputLayout
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import butterknife.internal.DebouncingOnClickListener
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.FilmInList
import tech.fenmerix.jamp.ui.modules.login.LoginActivity
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseRecyclerAdapter
import tech.fenmerix.jamp.util.ActivityHelper

/** Steps shared by the main and sign-in screen tests: the app's own start, and waiting for its background work. */
object MainFlow {

    /** Runs the main looper until [get] gives a value (requests run on Rx io threads and post back). */
    fun <T> waitFor(get: () -> T?): T {
        // Waits at most 15 s; after that check fails with a message.
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            check(System.currentTimeMillis() < end) { "not there in 15 s" }
            Thread.sleep(20)
        }
    }

    /** Lets the background work of the last step finish (nothing to wait for in particular). */
    fun settle() {
        // 25 rounds of running the looper with a 20 ms sleep between them, about half a second,
        // give background work time to post back.
        repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    /** The launcher activity; without an account it sends the user to the sign-in screen. */
    fun startLogin(): LoginActivity {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The launcher finds no account and starts the sign-in screen; the test waits for that
        // intent.
        val intent = waitFor { shadowOf(launcher).nextStartedActivity }
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        // visible() attaches the window, so clicks and focus behave as they do on screen.
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().visible().get()
    }

    fun signIn(login: LoginActivity, user: String, password: String) {
        // The user name is set through the TextInputLayout's own edit text, and the password
        // through its field's id.
        login.findViewById<TextInputLayout>(R.id.username)!!.editText!!.setText(user)
        login.findViewById<TextView>(R.id.passwordEditText)!!.text = password
        login.findViewById<View>(R.id.login)!!.performClick()
    }

    /** The screen [from] starts, built from its intent; the user closes the changelog sheet of a first start. */
    fun startMain(from: Activity, closeChangelog: Boolean = true): MainActivity {
        val intent = waitFor { shadowOf(from).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().visible().get()
        // The sheet appears only on a first start, so the cast is safe-called and dismiss runs
        // only when the sheet exists.
        if (closeChangelog) (main.supportFragmentManager.findFragmentByTag("ChangelogBottomSheetDialog") as? DialogFragment)?.dismiss()
        // Applies the dismissal and any pending fragment transactions before the screen is
        // returned.
        main.supportFragmentManager.executePendingTransactions()
        return main
    }

    /** The main screen of a user who proceeded without login. */
    fun startMainWithoutLogin(): MainActivity {
        val login = startLogin()
        login.findViewById<View>(R.id.proceedWithoutLogin)!!.performClick()
        return startMain(login)
    }

    /**
     * Fails when no fragment is visible.
     */
    fun tab(main: MainActivity): Fragment = ActivityHelper.findVisibleFragment(main.supportFragmentManager)!!

    /** The current tab's list once it holds at least [count] films. */
    fun films(main: MainActivity, count: Int = 1): RecyclerView = waitFor {
        // takeIf gives null until the adapter holds count items, so waitFor keeps polling.
        tab(main).view!!.findViewById<RecyclerView>(R.id.recycler)!!.takeIf { it.adapter!!.itemCount >= count }
    }

    @Suppress("UNCHECKED_CAST")
    fun items(list: RecyclerView) = (list.adapter as BaseRecyclerAdapter<FilmInList, *, *>).let { a -> (0 until a.itemCount).map { a.getItem(it) } }

    /** Scrolls to the end of the list, which asks for the next page. */
    fun scrollDown(list: RecyclerView) {
        // 100 000 px scrolls past any list end, which triggers the request for the next page.
        list.scrollBy(0, 100_000)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Taps a view bound by ButterKnife's @OnClick. Its debouncer is one flag for the whole process, set again by a
     * post that is dropped when a test ends right after a tap, so it is set here first.
     */
    fun tap(view: View) {
        // The field is static, so it is read with a null receiver; setting it to true makes sure
        // the next click is handled.
        DebouncingOnClickListener::class.java.getDeclaredField("enabled").apply { isAccessible = true }.setBoolean(null, true)
        view.performClick()
    }

    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        // Lays the list out on each round until the scrolled-to position has a view holder.
        return waitFor { list.layout(0, 0, list.width, list.height); list.findViewHolderForAdapterPosition(position)?.itemView }
    }

    /** Picks the entry titled [title] from the context menu the fragment shows. */
    fun choose(fragment: Fragment, title: String) {
        val dialog = waitFor { fragment.childFragmentManager.findFragmentByTag("ContextMenuDialogView") as? ContextMenuDialogView }
        // Waits until the menu's list has an adapter, since the items are set after the dialog is
        // created.
        val recycler = waitFor { dialog.recycler.takeIf { it.adapter != null } }
        // AT_MOST lets the list take the height its rows need, up to 4000 px, so every item gets a
        // laid-out child.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        recycler.layout(0, 0, 720, recycler.measuredHeight)
        val rows = (0 until recycler.childCount).map { recycler.getChildAt(it) }
        // first throws when no row has the title, which fails the test.
        rows.first { it.findViewById<TextView>(R.id.title)!!.text == title }.performClick()
        // Runs the menu's dismissal and the action's posted work before the caller goes on.
        fragment.childFragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
