/*
 * Declares the two sides of the serial file list screen. The view shows seasons and single video
 * files, exposes the current serial, and handles pull-to-refresh, context menu dialog actions and
 * clicks. The listener only adds the base REST-caller role.
 */
package tech.fenmerix.jamp.ui.modules.serial.files

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import java.util.ArrayList
import tech.fenmerix.jamp.data.dao.model.Serial
import tech.fenmerix.jamp.data.dao.model.TSeason
import tech.fenmerix.jamp.data.dao.model.VideoFile
import tech.fenmerix.jamp.ui.base.contract.BaseContract
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView

interface SerialFilesContract {

    interface SerialFilesView : BaseContract.View, SwipeRefreshLayout.OnRefreshListener, ContextMenuDialogView.ListDialogViewActionCallback, View.OnClickListener {
        fun showSeasons(seasons: ArrayList<TSeason>)
        val serial: Serial?
        fun showVideoFile(file: VideoFile)
    }

    interface SerialFilesListener : BaseContract.RestCaller
}
