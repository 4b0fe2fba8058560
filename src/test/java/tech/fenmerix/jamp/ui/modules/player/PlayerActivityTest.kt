/*
 * Robolectric tests for the player activity, built directly from an intent carrying a title, url,
 * start position and token. Robolectric's media metadata shadow is given a duration or an
 * exception for the same url the intent carries. The main looper is idled after setup so that
 * posted work has run before anything is asserted. The tests cover resuming at a saved position,
 * toggling the scale type, seeking by double tap, refusing a blank url and showing a source error.
 */
package tech.fenmerix.jamp.ui.modules.player

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.devbrackets.android.exomedia.core.video.scale.ScaleType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import tech.fenmerix.jamp.ui.modules.film.Steps
import tech.fenmerix.jamp.util.ArgKeys

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {

    @Before
    fun setUp() = Steps.prepare()

    /**
     * The position is a Long in milliseconds. For example, 30_000 asks playback to start half way
     * into the 60000 ms video used below.
     */
    private fun intent(url: String, position: Long) = Intent(RuntimeEnvironment.getApplication(), PlayerActivity::class.java)
            .putExtra(ArgKeys.TITLE, "Тихая гавань").putExtra(ArgKeys.URL, url)
            .putExtra(ArgKeys.POSITION, position).putExtra(ArgKeys.TOKEN, "t")

    /**
     * Sends two down and up pairs 100 ms apart straight to onTouch at the given x, with y fixed at
     * 10. Each up comes 20 ms after its down and shares that down's time. For a start time T,
     * events land at T, T+20, T+100 and T+120. The looper is then idled so that any work posted by
     * the touch handling, including the seek, runs before the caller reads the position.
     */
    private fun doubleTap(player: PlayerActivity, x: Float) {
        val time = SystemClock.uptimeMillis()
        for (at in longArrayOf(time, time + 100)) {
            player.onTouch(player.videoView, MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, 10f, 0))
            player.onTouch(player.videoView, MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, x, 10f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun resumesCropsAndSeeks() {
        val url = "http://localhost:18084/files/x/360p.mp4"
        // The device reads a one-minute video there
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(url, HashMap()), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000")
        val player = Robolectric.buildActivity(PlayerActivity::class.java, intent(url, 30_000)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(player.videoView.isPlaying)
        // A 500 ms tolerance allows for the gap between seeking to 30 000 and reading the
        // position.
        assertEquals(30_000.0, player.videoView.currentPosition.toDouble(), 500.0)

        // The fullscreen button toggles the scale type: the first click sets CENTER_CROP and the
        // second returns to FIT_CENTER.
        player.fullscreenButton.performClick()
        assertEquals(ScaleType.CENTER_CROP, player.videoView.scaleType)
        player.fullscreenButton.performClick()
        assertEquals(ScaleType.FIT_CENTER, player.videoView.scaleType)

        // A double tap on the right half goes 10 s on, on the left half 10 s back
        player.videoView.layout(0, 0, 1000, 500)
        // After the 1000 px wide layout, x 900 falls in the right half and x 100 in the left. Each
        // jump is checked against the position read just before it, with 1000 ms of slack.
        var before = player.videoView.currentPosition
        doubleTap(player, 900f)
        assertEquals(before + 10_000.0, player.videoView.currentPosition.toDouble(), 1000.0)
        before = player.videoView.currentPosition
        doubleTap(player, 100f)
        assertEquals(before - 10_000.0, player.videoView.currentPosition.toDouble(), 1000.0)
    }

    @Test
    fun blankAddressIsRefused() {
        // An empty url makes the activity finish during setup.
        val player = Robolectric.buildActivity(PlayerActivity::class.java, intent("", 0)).setup().get()
        assertTrue(player.isFinishing)
    }

    @Test
    fun unreadableStreamShowsTheErrorAndDoesNotPlay() {
        val url = "http://localhost:18084/files/x/480p.mp4"
        // The shadow throws this exception for that url. Its message is exactly what the toast
        // must show, and playback must not start.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(url, HashMap()), IllegalArgumentException("Source error"))
        val player = Robolectric.buildActivity(PlayerActivity::class.java, intent(url, 0)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Source error", ShadowToast.getTextOfLatestToast())
        assertFalse(player.videoView.isPlaying)
    }
}
