// Stand-in for ExoMedia's VideoControlsVisibilityListener
// (com.devbrackets.android.exomedia.listener), which is not served: told when the video controls
// are shown or hidden.
package com.devbrackets.android.exomedia.listener;

public interface VideoControlsVisibilityListener {

    void onControlsShown();

    void onControlsHidden();
}
