// Stand-in for ExoPlayer's MediaSource (com.google.android.exoplayer2.source), which is not served:
// the media a VideoView is given to play.
package com.google.android.exoplayer2.source;

/**
 * No methods are declared here, unlike the library's interface.
 */
public interface MediaSource {
}
