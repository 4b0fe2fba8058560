/*
 * Declares the player screen's presenter and view contracts; the view also handles clicks, touches
 * and the player's prepared callback.
 */
package tech.fenmerix.jamp.ui.modules.player

import android.view.View
import com.devbrackets.android.exomedia.listener.OnPreparedListener
import tech.fenmerix.jamp.ui.base.contract.BaseContract

interface PlayerContract {

    interface Presenter : BaseContract.RestCaller

    interface PlayerView : View.OnClickListener, OnPreparedListener, View.OnTouchListener, BaseContract.View
}
