/*
 * Base for screen presenters: it runs rest calls, records whether they failed, and forwards
 * progress and error dialogs to the view through sendToView. A rest call's subscription goes to
 * the disposable handler. Subscribing sends progress, an error sets the flag and queues a dialog,
 * and completion clears the flag. Instance state goes through StateSaver in saveState and
 * restoreState.
 */
package tech.fenmerix.jamp.ui.base.presenter

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import android.os.Bundle
import com.evernote.android.state.StateSaver
import java.io.IOException
import java.util.concurrent.TimeoutException
import net.grandcentrix.thirtyinch.TiPresenter
import net.grandcentrix.thirtyinch.ViewAction
import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.ui.base.contract.BaseContract
import tech.fenmerix.jamp.util.subscribeAsync

open class BasePresenter<V : BaseContract.View> : TiPresenter<V>(), BaseContract.RestCaller {

    private val disposeOnStop: RxTiPresenterDisposableHandler = RxTiPresenterDisposableHandler(this)
    // Set when a rest call fails; a call that completes clears it
    private var errorOccurred = false

    open fun saveState(outState: Bundle) {
        StateSaver.saveInstanceState(this, outState)
    }

    open fun restoreState(savedInstanceState: Bundle?) {
        // A null bundle, as on first creation, leaves every field as it is.
        savedInstanceState?.let { StateSaver.restoreInstanceState(this, savedInstanceState) }
    }

    open fun addDisposables(vararg disposables: Disposable) {
        disposeOnStop.manageDisposables(*disposables)
    }

    open fun disposeWhenReady(vararg subscriptions: Disposable) {
        // If isViewAttached() is false, the subscriptions are not dropped. The action passed to
        // sendToView() calls this method again with them, so they reach
        // disposeOnStop.manageViewDisposables only once isViewAttached() holds.
        if (isViewAttached()) {
            disposeOnStop.manageViewDisposables(*subscriptions)
        } else {
            sendToView(object : ViewAction<V> {
                override fun call(view: V) {
                    disposeWhenReady(*subscriptions)
                }
            })
        }
    }

    override fun <T : Any> makeRestCall(observable: Observable<T>, onNext: Consumer<T>, showProgress: Boolean, silent: Boolean) {
        // With silent true no progress action is sent at all; otherwise the view gets
        // showProgress(showProgress), so passing false sends an explicit hide. Errors go to
        // showError, and the flag is cleared only when the stream completes, not on each item.
        addDisposables(observable.subscribeAsync()
                .doOnSubscribe { if (!silent) showProgress(showProgress) }
                .subscribe(onNext, Consumer { throwable ->
                    showError(throwable)
                }, Action {
                    errorOccurred = false
                }))
    }

    /**
     * True after a failed call, until a later call completes.
     */
    open fun isErrorOccurred() = errorOccurred

    open fun showProgress(show: Boolean) {
        sendToView(ShowProgressAction(show))
    }

    /**
     * Carries the show flag to the view; the progress text is always R.string.in_progress.
     */
    private class ShowProgressAction<V : BaseContract.View>(val show: Boolean) : ViewAction<V> {

        override fun call(view: V) {
            applyToView(view)
        }

        fun applyToView(view: V) {
            view.showProgress(R.string.in_progress, show)
        }
    }

    /**
     * The message is chosen when the view runs the action, so the dialog still appears if the
     * error arrives while no view is attached.
     */
    open fun showError(throwable: Throwable) {
        errorOccurred = true
        throwable.printStackTrace()
        sendToView(object : ViewAction<V> {
            override fun call(view: V) {
                view.showMessageDialog(title = R.string.error, message = mapErrorToMessage(throwable))
            }
        })
    }

    private fun mapErrorToMessage(throwable: Throwable) = when (throwable) {
        is IOException -> R.string.request_error
        is TimeoutException -> R.string.unexpected_error
        else -> R.string.network_error
    }
}
