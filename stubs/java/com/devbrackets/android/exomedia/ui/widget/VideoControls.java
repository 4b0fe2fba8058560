// Stand-in for ExoMedia's VideoControls (com.devbrackets.android.exomedia.ui.widget), which is not
// served: the controls of a VideoView; draws nothing, tells the visibility listener when shown.
package com.devbrackets.android.exomedia.ui.widget;

import com.devbrackets.android.exomedia.listener.VideoControlsVisibilityListener;

public class VideoControls {

    private VideoControlsVisibilityListener visibilityListener;

    public void setVisibilityListener(VideoControlsVisibilityListener callback) {
        visibilityListener = callback;
    }

    public void show() {
        if (visibilityListener != null) {
            visibilityListener.onControlsShown();
        }
    }
}
