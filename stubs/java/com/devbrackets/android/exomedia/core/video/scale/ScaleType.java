// Stand-in for ExoMedia's ScaleType (com.devbrackets.android.exomedia.core.video.scale), which is
// not served: how the video is scaled in its view.
package com.devbrackets.android.exomedia.core.video.scale;

/**
 * Only two of the library's scale types are defined here.
 */
public enum ScaleType {
    FIT_CENTER,
    CENTER_CROP
}
