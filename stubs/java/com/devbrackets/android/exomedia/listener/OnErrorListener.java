// Stand-in for ExoMedia's OnErrorListener (com.devbrackets.android.exomedia.listener), which is not
// served: told when the video view's media cannot be read; returns whether it handled the error.
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {

    boolean onError(Exception e);
}
