/*
 * Checks the credentials, signs in through SiteApi and reports each outcome to the view as a
 * ViewAction object passed to sendToView. The Fuel response pair is reduced to its Result, run
 * through makeRestCall, and the body is parsed as a ServerUserResponse. The code then branches on
 * an error result, a blocked user or a usable user. A usable user is saved to AppSettings on an io
 * thread before completion is reported. Skipping login only sets a settings flag and reports
 * completion.
 */
package tech.fenmerix.jamp.ui.modules.login

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import net.grandcentrix.thirtyinch.ViewAction
import tech.fenmerix.jamp.data.dao.model.ServerUserResponse
import tech.fenmerix.jamp.data.dao.model.User
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ContentUtils

class LoginPresenter : BasePresenter<LoginContract.LoginView>(),
        LoginContract.LoginPresenterContract {


    fun login(username: String, password: String) {
        val usernameIsBlank = ContentUtils.isBlank(username)
        val passwordIsBlank = ContentUtils.isBlank(password)
        // Both flags are sent on every attempt, so a field marked earlier is cleared once it has
        // been filled in.
        view?.showUsernameError(usernameIsBlank)
        view?.showPasswordError(passwordIsBlank)

        // No request is made unless both fields are non-blank, for example a filled username with
        // an empty password only shows the password error.
        if (!usernameIsBlank && !passwordIsBlank) {
            val observable = SiteApi.signIn(username, password)
                    .map(ResultUnwrapper)
                    .toObservable()

            makeRestCall(observable, Consumer { result ->
                val response = SiteApi.gson
                        .fromJson(result.get(),
                                ServerUserResponse::class.java)

                // Only the exact result string "error" counts as a failure; any other value is
                // treated as success and its user is handled.
                if (response.result == "error") {
                    sendToView(ShowLoginFailedAction)
                } else {
                    handleUser(response.user)
                }
            })
        }
    }

    private fun handleUser(user: User) {
        // A blocked user is reported without being saved, so no session is stored.
        if (user.blocked)
            sendToView(ShowUserBlockedAction)
        else {
            // Completion is sent only after the user, token and flag have been stored by
            // SaveUserCallable.
            val disposable = Single.fromCallable(
                    SaveUserCallable(user))
                    .doOnSuccess({ sendToView(ShowLoginCompleteAction) })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe()

            addDisposables(disposable)
        }
    }

    fun proceedWithoutLogin() {
        // The flag is stored before the view is told to finish, with the same onLoginComplete used
        // for a real login.
        AppSettings.setProceedWithoutLogin(true)
        sendToView(ShowLoginSuccessAction)
    }


    internal object ShowLoginFailedAction : ViewAction<LoginContract.LoginView> {
        override fun call(view: LoginContract.LoginView) {
            view.showLoginFailed()
        }
    }


    internal object ShowUserBlockedAction : ViewAction<LoginContract.LoginView> {
        override fun call(view: LoginContract.LoginView) {
            view.showUserBlocked()
        }
    }


    /**
     * Stores the session for one user. As a Callable of Unit it lets Single.fromCallable run the
     * writes off the main thread.
     */
    internal class SaveUserCallable(private val user: User) : Callable<Unit> {
        override fun call() {
            saveUserSession()
        }

        private fun saveUserSession() {
            AppSettings.setLoggedUser(user)
            AppSettings.setToken(user.token)
            // Clears any skip flag set earlier by proceedWithoutLogin, so a logged-in session does
            // not also count as skipped.
            AppSettings.setProceedWithoutLogin(false)
        }

    }


    internal object ShowLoginCompleteAction : ViewAction<LoginContract.LoginView> {
        override fun call(view: LoginContract.LoginView) {
            view.onLoginComplete()
        }
    }

    /**
     * Has the same effect as ShowLoginCompleteAction and is sent only by proceedWithoutLogin.
     */
    internal object ShowLoginSuccessAction : ViewAction<LoginContract.LoginView> {
        override fun call(view: LoginContract.LoginView) {
            view.onLoginComplete()
        }
    }

    /**
     * Fuel's sign-in call yields a Response and Result pair, and only the Result is kept for
     * makeRestCall.
     */
    internal object ResultUnwrapper : Function<Pair<Response, out Result<String, FuelError>>, Result<String, FuelError>> {
        override fun apply(it: Pair<Response, out Result<String, FuelError>>): Result<String, FuelError> {
            return it.second
        }
    }

}
