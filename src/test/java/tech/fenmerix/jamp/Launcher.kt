package tech.fenmerix.jamp

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.design.widget.TextInputLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.sites.SiteStandIn
import tech.fenmerix.jamp.ui.modules.login.LoginActivity
import tech.fenmerix.jamp.ui.modules.main.MainActivity
import java.io.File
import java.io.FileOutputStream
import java.util.Properties

/**
 * The start command (README, "Start"): `mvn -B test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false`.
 * Starts the site stand-in and the app's launcher activity under Robolectric. A fresh start has no account
 * and goes to the sign-in screen; the launcher signs in there with the stand-in's demo account (its own
 * fields and button), then prints what the main screen shows and writes it to start.png in the build
 * directory (target, or the -Dbuild.dir given; the sign-in screen to login.png there).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Launcher {

    @Test
    fun start() {
        SiteStandIn.start()
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        val toLogin = waitFor { shadowOf(launcher).nextStartedActivity }
        val login = Robolectric.buildActivity(LoginActivity::class.java, toLogin).setup().visible().get()
        show("Sign-in screen", login, "login.png")

        login.findViewById<TextInputLayout>(R.id.username)!!.editText!!.setText("demo")
        login.findViewById<TextView>(R.id.passwordEditText)!!.text = "demo123"
        login.findViewById<View>(R.id.login)!!.performClick()
        val toMain = waitFor { shadowOf(login).nextStartedActivity }

        val main = Robolectric.buildActivity(MainActivity::class.java, toMain).setup().visible().get()
        waitFor { firstList(main.window.decorView)?.takeIf { it.adapter!!.itemCount > 0 } }
        show("Main screen (signed in as demo)", main, "start.png")
    }

    /** Runs the main looper until [get] gives a value (background loads post their results to it). */
    private fun <T> waitFor(get: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            check(System.currentTimeMillis() < end) { "the screen did not get there in 20 s" }
            Thread.sleep(50)
        }
    }

    private fun show(title: String, activity: Activity, png: String) {
        println("==== $title: ${activity.javaClass.simpleName}")
        printTexts(activity.window.decorView)
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File(buildDir(), png)
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("==== picture: ${file.absolutePath}")
    }

    /** The build directory (`target`, or the `-Dbuild.dir` given): the one holding the resources the build made. */
    private fun buildDir() = Properties().apply { ClassLoader.getSystemResourceAsStream("com/android/tools/test_config.properties")!!.use { load(it) } }
            .getProperty("android_resource_apk").let { File(it).parentFile }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is TextView && view.text.isBlank() && !view.hint.isNullOrBlank()) println("[${view.hint}]")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }

    private fun firstList(view: View): RecyclerView? = when {
        view is RecyclerView && view.isShown -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { firstList(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }
}
