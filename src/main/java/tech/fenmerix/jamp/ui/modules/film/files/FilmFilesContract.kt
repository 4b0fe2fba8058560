/*
 * Declares what the film-files screen must handle: pull-to-refresh, clicks and context-menu dialog
 * actions. It opens either a single video file or a multi-part one, and its listener side only
 * makes REST calls.
 */
package tech.fenmerix.jamp.ui.modules.film.files

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import tech.fenmerix.jamp.data.dao.model.MultiVideoFile
import tech.fenmerix.jamp.data.dao.model.VideoFile
import tech.fenmerix.jamp.ui.base.contract.BaseContract
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView

interface FilmFilesContract {

    interface FilmFilesListener : BaseContract.RestCaller

    interface FilmFilesView : SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseContract.View, ContextMenuDialogView.ListDialogViewActionCallback {

        fun openVideoFile(file: VideoFile)

        fun openMultiVideoFile(file: MultiVideoFile)
    }

}
