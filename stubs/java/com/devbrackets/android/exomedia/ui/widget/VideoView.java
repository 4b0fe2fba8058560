// Stand-in for ExoMedia's VideoView (com.devbrackets.android.exomedia.ui.widget), which is not
// served: a device stand-in that decodes nothing. It keeps the URI and media source, reads the
// duration from the platform's MediaMetadataRetriever, keeps the position (advancing with the clock
// while playing) and the playing state, and calls the prepared and error listeners.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.HashMap;

public class VideoView extends RelativeLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable prepareTask = new Runnable() {
        @Override
        public void run() {
            prepare();
        }
    };
    private final VideoControls videoControls = new VideoControls();
    private Uri videoUri;
    private MediaSource mediaSource;
    private long duration;
    private long position;
    private long playStartedAt;
    private boolean playing;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private boolean handleAudioFocus = true;
    private boolean measureBasedOnAspectRatio = true;
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoControls getVideoControls() {
        return videoControls;
    }

    public void showControls() {
        videoControls.show();
    }

    public void setVideoURI(Uri uri, MediaSource mediaSource) {
        handler.removeCallbacks(prepareTask);
        videoUri = uri;
        this.mediaSource = mediaSource;
        duration = 0;
        position = 0;
        playing = false;
        handler.post(prepareTask);
    }

    private void prepare() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoUri.toString(), new HashMap<String, String>());
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = millis == null ? 0 : Long.parseLong(millis);
            retriever.release();
        } catch (RuntimeException | IOException e) {
            if (onErrorListener != null) {
                onErrorListener.onError(e);
            }
            return;
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    /**
     * These two setters and setScaleType only store their values, and nothing else here reads
     * them; the library's view acts on them, managing audio focus and sizing and scaling the
     * picture.
     */
    public void setHandleAudioFocus(boolean handleAudioFocus) {
        this.handleAudioFocus = handleAudioFocus;
    }

    public void setMeasureBasedOnAspectRatioEnabled(boolean measureBasedOnAspectRatioEnabled) {
        measureBasedOnAspectRatio = measureBasedOnAspectRatioEnabled;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /** Milliseconds, 0 while unknown. */
    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        // The position comes from the clock rather than from a player. For example, position 2000
        // with play started 1500 ms ago gives 3500, which a duration of 3000 caps at 3000.
        long now = position + SystemClock.elapsedRealtime() - playStartedAt;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    public boolean isPlaying() {
        return playing && (duration == 0 || getCurrentPosition() < duration);
    }

    public void start() {
        if (!playing) {
            playStartedAt = SystemClock.elapsedRealtime();
            playing = true;
        }
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
    }

    public void seekTo(long milliSeconds) {
        long target = Math.max(0, milliSeconds);
        position = duration > 0 ? Math.min(target, duration) : target;
        playStartedAt = SystemClock.elapsedRealtime();
    }

    public void stopPlayback() {
        handler.removeCallbacks(prepareTask);
        playing = false;
        position = 0;
    }

    public void release() {
        stopPlayback();
        videoUri = null;
        mediaSource = null;
        onPreparedListener = null;
        onErrorListener = null;
    }
}
