package tech.fenmerix.jamp.ui.base.presenter

import a.a.b.b_2
import a.a.d.a_2
import a.a.d.e
import a.a.f_2
import android.os.Bundle
import com.evernote.android.state.StateSaver
import java.io.IOException
import java.util.concurrent.TimeoutException
import net.grandcentrix.thirtyinch.j
import net.grandcentrix.thirtyinch.l
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.ui.base.contract.BaseContract
import tech.fenmerix.jamp.util.subscribeAsync

open class BasePresenter<V : BaseContract.View> : j<V>(), BaseContract.RestCaller {

    private val disposeOnStop: net.grandcentrix.thirtyinch.c.a_2 = net.grandcentrix.thirtyinch.c.a_2(this)
    // Set when a rest call fails or completes
    private var errorOccurred = false

    open fun saveState(outState: Bundle) {
        StateSaver.saveInstanceState(this, outState)
    }

    open fun restoreState(savedInstanceState: Bundle?) {
        // A null bundle, as on a first launch, restores nothing and leaves field values as they
        // are.
        savedInstanceState?.let { StateSaver.restoreInstanceState(this, savedInstanceState) }
    }

    open fun addDisposables(vararg disposables: b_2) {
        disposeOnStop.a(*disposables)
    }

    open fun disposeWhenReady(vararg subscriptions: b_2) {
        // If i() is false, the subscriptions are not dropped. The action passed to a() calls this
        // method again with them, so they reach disposeOnStop.b only once i() holds.
        if (i()) {
            disposeOnStop.b(*subscriptions)
        } else {
            a(object : l<V> {
                override fun a(view: V) {
                    disposeWhenReady(*subscriptions)
                }
            })
        }
    }

    override fun <T : Any> makeRestCall(observable: f_2<T>, onNext: e<T>, showProgress: Boolean, silent: Boolean) {
        addDisposables(observable.subscribeAsync()
                .b { if (!silent) showProgress(showProgress) }
                .a(onNext, e { throwable ->
                    run {
                        // Every failure goes through showError, which also sets errorOccurred.
                        showError(throwable)
                    }
                }, a_2 {
                    errorOccurred = true
                }))
    }

    /**
     * Nothing in this class sets the flag back to false, so it stays true once set.
     */
    open fun isErrorOccurred() = errorOccurred

    open fun showProgress(show: Boolean) {
        a(ShowProgressAction(show))
    }

    private class ShowProgressAction<V : BaseContract.View>(val show: Boolean) : l<V> {

        override fun a(view: V) {
            applyToView(view)
        }

        fun applyToView(view: V) {
            view.showProgress(R.string.in_progress, show)
        }
    }

    open fun showError(throwable: Throwable) {
        errorOccurred = true
        throwable.printStackTrace()
        a(object : l<V> {
            override fun a(view: V) {
                view.showMessageDialog(title = R.string.error, message = mapErrorToMessage(throwable))
            }
        })
    }

    /**
     * IOException maps to request_error and TimeoutException to unexpected_error. Any other
     * throwable maps to network_error. TimeoutException is not an IOException, so the order of the
     * first two branches does not change the result.
     */
    private fun mapErrorToMessage(throwable: Throwable) = when (throwable) {
        is IOException -> R.string.request_error
        is TimeoutException -> R.string.unexpected_error
        else -> R.string.network_error
    }
}
