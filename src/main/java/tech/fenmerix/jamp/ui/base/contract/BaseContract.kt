/*
 * Declares the contracts shared by screens and presenters: the view interface that presenters
 * drive, the rest-call entry point and a paged result callback. BasePresenter implements
 * RestCaller and is typed on View.
 */
package tech.fenmerix.jamp.ui.base.contract

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import net.grandcentrix.thirtyinch.TiView
import net.grandcentrix.thirtyinch.callonmainthread.CallOnMainThread
import tech.fenmerix.jamp.ui.widgets.dialog.MessageDialogView

interface BaseContract {

    interface ReselectListener {
        fun onPageReselected(position: Int)
    }

    interface View : TiView, ReselectListener, MessageDialogView.MessageDialogListener {

        @CallOnMainThread()
        fun showProgress(message: Int, show: Boolean)

        fun showContent()

        @CallOnMainThread()
        fun showMessage(message: String)

        @CallOnMainThread
        fun showMessageDialog(title: Int, message: Int)

        @CallOnMainThread
        fun hideProgress()

    }

    interface RestCaller {

        /**
         * Overrides cannot redeclare these defaults, so a call with only observable and onNext
         * shows progress and is not silent.
         */
        fun <T : Any> makeRestCall(observable: Observable<T>, onNext: Consumer<T>, showProgress: Boolean = true,
                                   silent: Boolean = false)
    }

    interface ResultCallback<in P> {

        fun onComplete(totalItemCount: Int)

        fun onItem(page: Int, value: P?): Boolean
    }
}
