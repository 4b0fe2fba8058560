package tech.fenmerix.jamp.ui.base.contract

import a.a.d.e
import a.a.f_2
import net.grandcentrix.thirtyinch.a.a_2
import net.grandcentrix.thirtyinch.k
import tech.fenmerix.jamp.ui.widgets.dialog.MessageDialogView

interface BaseContract {

    interface ProgressListener {
        fun onProgress(progress: Int)
    }

    interface View : k, ProgressListener, MessageDialogView.MessageDialogListener {

        @a_2()
        fun showProgress(message: Int, show: Boolean)

        fun showContent()

        @a_2()
        fun showMessage(message: String)

        @a_2
        fun showMessageDialog(title: Int, message: Int)

        @a_2
        fun hideProgress()

    }

    interface RestCaller {

        /**
         * Defaults mean progress is shown and not silenced. In BasePresenter, silent skips the
         * progress call entirely, whatever showProgress says.
         */
        fun <T : Any> makeRestCall(observable: f_2<T>, onNext: e<T>, showProgress: Boolean = true,
                                   silent: Boolean = false)
    }

    interface ResultCallback<in P> {

        fun onComplete(requestId: Int)

        fun onItem(requestId: Int, result: P): Boolean
    }
}
