/*
 * Plays one video stream from a URL passed in intent extras, along with a title, a start position
 * and a token. onCreate takes these from the extras only on a fresh start and otherwise keeps the
 * restored @State values; a blank URL ends the screen before any player setup. setupPlayer builds
 * an HLS or extractor media source and routes the video view's prepare, touch, error and click
 * callbacks back to this activity. Once the player is prepared, playback seeks to the saved
 * position and starts; double taps seek by 10 seconds and the fullscreen button switches between
 * fit and crop. The system bars follow the player controls through two inner listeners that share
 * the last reported visibility flags, and the playback position is stored in AppSettings under the
 * token.
 */
package tech.fenmerix.jamp.ui.modules.player

import android.app.Application
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.RelativeLayout
import butterknife.BindView
import com.devbrackets.android.exomedia.core.video.scale.ScaleType
import com.devbrackets.android.exomedia.listener.VideoControlsVisibilityListener
import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.evernote.android.state.State
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.ui.base.BaseActivity
import tech.fenmerix.jamp.ui.widgets.ForegroundImageView
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ArgKeys
import tech.fenmerix.jamp.util.BundleBuilder
import tech.fenmerix.jamp.util.ActivityHelper
import tech.fenmerix.jamp.util.ContentUtils

/**
 * Экран плеера
 */
class PlayerActivity : BaseActivity<PlayerContract.PlayerView, PlayerPresenter>(), PlayerContract.PlayerView {

    @BindView(R.id.seekView)
    lateinit var seekView: ForegroundImageView

    @BindView(R.id.video_view)
    lateinit var videoView: VideoView

    @BindView(R.id.videoBlock)
    lateinit var videoBlock: RelativeLayout

    @BindView(R.id.fullscreenButton)
    lateinit var fullscreenButton: ForegroundImageView

    /**
     * Null until setupPlayer runs; while it is null, onTouch returns false.
     */
    private var gestureDetector: GestureDetector? = null
    /**
     * Holds the last system UI flags reported by the window; onConfigurationChanged and
     * VisibilityListener read them.
     */
    private val systemUiListener: SystemUiListener = SystemUiListener()
    private val handler: Handler = Handler()
    /**
     * onDoubleTap compares isRight with these values: forward (true) matches a tap on the right
     * half and rewind (false) matches a tap on the left half.
     */
    val forward = true
    var rewind = false
        private set

    @State
    var itemUrl: String = ""
    @State
    var itemTitle: String? = null
    @State
    var scaled: Boolean = false
    /**
     * Same units as videoView.currentPosition; onPrepared seeks to it only when it is above 1000.
     */
    @State
    var videoPosition: Long = 0
    @State
    var token: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupSystemUi()
        // When the activity is recreated these reads are skipped, so the intent extras do not
        // overwrite the restored values.
        if (savedInstanceState == null) {
            itemTitle = intent?.extras?.getString(ArgKeys.TITLE)
            itemUrl = intent?.extras?.getString(ArgKeys.URL) ?: ""
            videoPosition = intent?.extras?.getLong(ArgKeys.POSITION, 0) ?: 0
            token = intent?.extras?.getString(ArgKeys.TOKEN) ?: ""
        }

        // Returning here skips setupPlayer, so no listeners are attached and savePositionTask is
        // never posted.
        if (ContentUtils.isBlank(itemUrl)) {
            showMessage("Ошибка получения потока")
            finish()
            return
        }

        applyTaskDescription(itemTitle)
        title = itemTitle
        setupPlayer()
    }

    /**
     * Starts with only the layout flags set, so content is laid out behind the status and
     * navigation bars while both bars stay visible.
     */
    private fun setupSystemUi() {
        window.decorView.apply {
            systemUiVisibility = visibleFlags
            setOnSystemUiVisibilityChangeListener(systemUiListener)
        }
    }

    private fun hideSystemUi() {
        applyStatusBarColor(true)
    }

    private fun showSystemUi() {
        applyStatusBarColor(false)
    }

    /**
     * Switches the decor view between immersiveFlags and visibleFlags; each change is reported to
     * systemUiListener.
     */
    private fun applyStatusBarColor(hide: Boolean) {
        window.decorView.apply {
            systemUiVisibility = if (hide) immersiveFlags else visibleFlags
        }
    }

    /**
     * Hides both bars. The three layout flags are the same as in visibleFlags, so the layout does
     * not shift when the bars appear or disappear.
     */
    private val immersiveFlags: Int
        get() = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LOW_PROFILE

    private val visibleFlags: Int
        get() = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

    private fun setupPlayer() {
        val dataSourceFactory = DefaultDataSourceFactory(this, getString(R.string.useragent))
        // Any URL containing ".m3u8", including in its query string, uses HLS. Every other URL
        // goes to the extractor source, which handles progressive files.
        val mediaSource: MediaSource = if (itemUrl.contains(".m3u8")) {
            HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(itemUrl))
        } else {
            ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(itemUrl))
        }

        gestureDetector = GestureDetector(this, GestureListener())
        // videoControls can be null; in that case no visibility listener is set and the bars do
        // not follow the controls.
        videoView.videoControls?.setVisibilityListener(VisibilityListener())
        // The mediaSource built above is handed over together with the URI, so the type chosen at
        // the ".m3u8" check is the one that plays.
        videoView.setVideoURI(Uri.parse(itemUrl), mediaSource)
        videoView.setHandleAudioFocus(false)
        videoView.requestFocus()
        videoView.setOnPreparedListener(this)
        // The view does not resize itself to the video's aspect ratio, which leaves the choice
        // between fit and crop to scaleType in toggleFullscreen.
        videoView.setMeasureBasedOnAspectRatioEnabled(false)
        videoView.setOnTouchListener(this)
        // Returning true marks the error as handled once the message has been shown.
        videoView.setOnErrorListener(object: com.devbrackets.android.exomedia.listener.OnErrorListener {
            override fun onError(e: Exception): Boolean {
                showMessage(e.message ?: "Play stream error")
                return true
            }
        })

        fullscreenButton.setOnClickListener(this)

        // Posted once only, 5 seconds after setup; the task does not post itself again, and
        // onDestroy saves the position a second time.
        handler.postDelayed(savePositionTask, 5000)
    }

    /**
     * A stored position of 1000 or less is treated as the start; for example 800 plays from 0,
     * while 90000 seeks to 90000.
     */
    override fun onPrepared() {
        if (videoPosition > 1000) {
            videoView.seekTo(videoPosition)
        }

        videoView.start()
    }

    /**
     * Because GestureListener.onDown returns true, the detector keeps receiving the touch sequence
     * that follows.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean = gestureDetector?.onTouchEvent(event) ?: false

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.fullscreenButton -> toggleFullscreen()
        }
    }

    /**
     * FIT_CENTER shows the whole frame with bars; CENTER_CROP fills the view and cuts off the
     * edges. The icon shows what the next tap will do, and scaled is flipped in both branches.
     */
    private fun toggleFullscreen() {
        if (scaled) {
            videoView.scaleType = ScaleType.FIT_CENTER
            fullscreenButton.setImageResource(R.drawable.ic_fullscreen)
            scaled = !scaled
        } else {
            videoView.scaleType = ScaleType.CENTER_CROP
            fullscreenButton.setImageResource(R.drawable.ic_fullscreen_exit)
            scaled = !scaled
        }
    }

    private val savePositionTask = Runnable {
        AppSettings.saveView(token, videoView.currentPosition)
    }

    /**
     * The pending task is removed first so that it cannot run after release; the position is saved
     * before stopPlayback while the player still reports it.
     */
    override fun onDestroy() {
        handler.removeCallbacks(savePositionTask)
        AppSettings.saveView(token, videoView.currentPosition)
        videoView.stopPlayback()
        videoView.release()
        window.decorView.systemUiVisibility = 0

        // Last: the base class unbinds the views
        super.onDestroy()
    }

    /**
     * Portrait always falls back to fit scaling with the button hidden. In landscape the button is
     * shown only when the last reported flags were 0, that is, when the bars are visible.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            fullscreenButton.visibility = View.INVISIBLE

            if (scaled) {
                toggleFullscreen()
            }
        } else {
            if (systemUiListener.visibility == 0) {
                fullscreenButton.visibility = View.VISIBLE
            }
        }
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Ties the system bars to the player controls: the bars return when the controls appear (only
     * if any flag is still set) and go immersive when the controls hide.
     */
    private inner class VisibilityListener : VideoControlsVisibilityListener {
        override fun onControlsShown() {
            if (systemUiListener.visibility != 0) {
                showSystemUi()
            }
        }

        override fun onControlsHidden() {
            hideSystemUi()
        }
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * Without true here the detector drops the gesture and onDoubleTap is never called.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        /**
         * Runs only once the duration is known. With half = videoView.x + width / 2, only taps
         * beyond half plus or minus 0.25 * half count; for x = 0 and width = 1000 that means taps
         * below 375 or above 625. Taps in the middle fall through and return true.
         */
        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (videoView.duration > 0) {
                val isRight = e.x >= videoView.x + videoView.width / 2
                if (e.x < (videoView.x + videoView.width / 2) - 0.25 * (videoView.x + videoView.width / 2) ||
                        e.x > (videoView.x + videoView.width / 2) + 0.25 * (videoView.x + videoView.width / 2)) {

                    // seekView fades in to 0.8 opacity over 500 ms with the icon for the chosen
                    // direction, then is cleared and set to GONE when the animation ends.
                    val anim = AlphaAnimation(0.0f, 0.8f)
                    anim.duration = 500
                    anim.repeatMode = Animation.REVERSE
                    anim.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            if (isRight == forward) {
                                seekView.setImageResource(R.drawable.ic_fast_forward)
                            } else if (isRight == rewind) {
                                seekView.setImageResource(R.drawable.ic_fast_rewind)
                            }

                            seekView.visibility = View.VISIBLE
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            seekView.setImageDrawable(null)
                            seekView.visibility = View.GONE
                        }

                        override fun onAnimationRepeat(animation: Animation) {}
                    })
                    seekView.startAnimation(anim)

                    // A forward seek happens only if more than 10000 remains past the current
                    // position; with duration 60000 and position 55000 nothing happens. A rewind
                    // clamps at 0: 25000 goes to 15000 and 7000 goes to 0.
                    if (isRight == forward) {
                        if (videoView.duration > videoView.currentPosition + 10000) {
                            videoView.seekTo(videoView.currentPosition + 10000)

                            if (videoView.isPlaying) {
                                videoView.start()
                            }
                        }
                    } else if (isRight == rewind) {
                        if (videoView.currentPosition > 10000) {
                            videoView.seekTo(videoView.currentPosition - 10000)
                        } else {
                            videoView.seekTo(0)
                        }

                        if (videoView.isPlaying) {
                            videoView.start()
                        }
                    }

                    return false
                }
            }

            return true
        }
    }

    /**
     * A cleared FULLSCREEN flag means the bars are showing, so the controls are shown too, plus
     * the fullscreen button in landscape; a set flag hides the button.
     */
    private inner class SystemUiListener : View.OnSystemUiVisibilityChangeListener {
        var visibility: Int = 0
            private set

        override fun onSystemUiVisibilityChange(visibility: Int) {
            this.visibility = visibility
            if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                videoView.showControls()

                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    fullscreenButton.visibility = View.VISIBLE
                }
            } else {
                fullscreenButton.visibility = View.INVISIBLE
            }
        }
    }

    override fun providePresenter(): PlayerPresenter = PlayerPresenter()

    override fun getLayoutId(): Int = R.layout.player_layout

    override fun hasHomeButton(): Boolean = true

    override fun hasCustomStatusBar(): Boolean = true

    companion object {

        /**
         * A Service or Application context has no task of its own to start into, so it gets
         * FLAG_ACTIVITY_NEW_TASK. v is the view the transition starts from.
         */
        fun start(context: Context, itemTitle: String, itemUrl: String, videoPosition: Long, token: String, v: View) {

            val intent = Intent(context, PlayerActivity::class.java)
            val bundle = BundleBuilder.create()
                    .put(ArgKeys.TITLE, itemTitle)
                    .put(ArgKeys.URL, itemUrl)
                    .put(ArgKeys.POSITION, videoPosition)
                    .put(ArgKeys.TOKEN, token)
                    .build()
            intent.putExtras(bundle)

            if (context is Service || context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            ActivityHelper.startActivityWithTransition(context, intent, v)
        }
    }
}
