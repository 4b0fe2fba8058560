/*
 * Ties the login presenter, a REST caller, to the view callbacks it drives: completion, failure,
 * blocked user and per-field required errors.
 */
package tech.fenmerix.jamp.ui.modules.login

import tech.fenmerix.jamp.ui.base.contract.BaseContract

interface LoginContract {

    interface LoginPresenterContract : BaseContract.RestCaller

    interface LoginView : BaseContract.View {

        fun onLoginComplete()

        fun showLoginFailed()

        fun showUserBlocked()

        fun showUsernameError(hasError: Boolean)

        fun showPasswordError(hasError: Boolean)
    }

}
