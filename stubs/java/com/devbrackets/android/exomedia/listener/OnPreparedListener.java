// Stand-in for ExoMedia's OnPreparedListener (com.devbrackets.android.exomedia.listener), which is
// not served: told when the video view's media is ready to play.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {

    void onPrepared();
}
