/*
 * Defines what the cartoon files screen and its presenter expect of each other: the view handles
 * refresh, click and context-menu callbacks and can be told to show video options, a list of
 * seasons or a video.
 */
package tech.fenmerix.jamp.ui.modules.mult.files

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View

import java.util.ArrayList

import tech.fenmerix.jamp.data.dao.model.TSeason
import tech.fenmerix.jamp.data.dao.model.VideoFile
import tech.fenmerix.jamp.ui.base.contract.BaseContract
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView

interface MultFilesContract {

    interface MultFilesView : SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseContract.View,
            ContextMenuDialogView.ListDialogViewActionCallback {

        fun showVideoOptions(video: VideoFile)

        fun showSeasons(seasons: ArrayList<TSeason>)

        fun showVideo(video: VideoFile)
    }


    /**
     * Adds nothing to BaseContract.RestCaller.
     */
    interface MultFilesListener : BaseContract.RestCaller {
    }

}
