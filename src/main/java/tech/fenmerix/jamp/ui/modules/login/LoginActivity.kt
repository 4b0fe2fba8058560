/*
 * Runs the login screen and passes user input to LoginPresenter, which checks it, calls the server
 * and answers through the LoginContract.LoginView callbacks implemented here. The login button and
 * the password field's editor action both go through one submit path, which is guarded by the
 * progress bar's visibility. showProgress hides the login button and disables the skip button, and
 * hideProgress undoes both. Every message, dialog and toast override calls hideProgress first, so
 * a failed request leaves the form usable again, while success hides progress and navigates to the
 * main screen.
 */
package tech.fenmerix.jamp.ui.modules.login

import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.TextInputLayout
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import butterknife.BindView
import butterknife.OnEditorAction

import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.ui.base.BaseActivity
import tech.fenmerix.jamp.util.AnimationHelper
import tech.fenmerix.jamp.util.ActivityHelper
import tech.fenmerix.jamp.util.ContentUtils

class LoginActivity : BaseActivity<LoginContract.LoginView, LoginPresenter>(), LoginContract.LoginView {

    @BindView(R.id.login)
    lateinit var login: FloatingActionButton

    @BindView(R.id.username)
    lateinit var username: TextInputLayout

    @BindView(R.id.password)
    lateinit var password: TextInputLayout

    @BindView(R.id.progress)
    lateinit var progress: ProgressBar

    @BindView(R.id.doRegister)
    lateinit var doRegister: TextView

    @BindView(R.id.proceedWithoutLogin)
    lateinit var proceedWithoutLogin: Button

    override fun hasCustomStatusBar(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.login_layout
    }

    override fun hasHomeButton(): Boolean {
        return false
    }

    override fun providePresenter(): LoginPresenter {
        return LoginPresenter()
    }

    override fun ensureAuthenticated(): Boolean {
        return true
    }

    override fun onCreate(bundle: Bundle?) {
        // The theme is applied before super.onCreate so it is in place before any views are
        // created.
        setTheme(R.style.LoginTheme)

        super.onCreate(bundle)

        // FLAG_LAYOUT_NO_LIMITS lets the window draw past the screen bounds, under the status bar,
        // which fits hasCustomStatusBar returning true.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        login.setOnClickListener {
            submitLogin()
        }
        proceedWithoutLogin.setOnClickListener {
            presenter.proceedWithoutLogin()
        }

        doRegister.setOnClickListener {
            // The signup address is built by appending a fixed path to the website string
            // resource.
            ActivityHelper.openUrl(this@LoginActivity, getString(R.string.website) + "/jamp/signup")

        }
    }

    /**
     * Bound to the editor action of the password field; returning true marks the action as
     * handled.
     */
    @OnEditorAction(R.id.passwordEditText)
    fun onSendPassword(): Boolean {
        submitLogin()
        return true
    }

    private fun submitLogin() {
        // hideProgress sets the progress bar to GONE, and showProgress makes it visible while a
        // request runs, so taps and editor actions during a request are dropped instead of
        // starting a second sign-in.
        if (progress.visibility == View.GONE) {
            val usernameText = ContentUtils.getLayoutText(username)
            val passwordText = ContentUtils.getLayoutText(password)
            presenter.login(usernameText, passwordText)
        }
    }

    override fun showUsernameError(hasError: Boolean) {
        // Setting the error to null clears the message that an earlier failed attempt left on the
        // field.
        username.error = if (hasError) getString(R.string.required_field) else null
    }

    override fun showPasswordError(hasError: Boolean) =

            password.setError(if (hasError) getString(R.string.required_field) else null)

    /**
     * Progress is hidden before leaving, so the screen is not left in its busy state.
     */
    override fun onLoginComplete() {
        hideProgress()
        navigateToMainFresh()
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
        login.show()
        proceedWithoutLogin.isEnabled = true
    }

    override fun showMessage(msgRes: String) {
        hideProgress()
        super.showMessage(msgRes)
    }

    override fun showMessageDialog(titleRes: Int, msgRes: Int) {
        hideProgress()
        super.showMessageDialog(titleRes, msgRes)
    }

    override fun showToast(titleRes: String, msgRes: String) {
        hideProgress()
        super.showToast(titleRes, msgRes)
    }

    /**
     * This reverses hideProgress: it blocks skipping and swaps the login button for the animated
     * progress bar. messageRes and visible do not change what happens.
     */
    override fun showProgress(messageRes: Int, visible: Boolean) {
        proceedWithoutLogin.isEnabled = false
        login.hide()
        AnimationHelper.ViewAnimator.animate(login)
        AnimationHelper.animateVisibility(progress, true)
    }

    /**
     * This goes through the showMessageDialog override above, so progress is hidden as well.
     */
    override fun showLoginFailed() {
        showMessageDialog(R.string.error, R.string.failed_login)
    }

    override fun showUserBlocked() {
        showMessageDialog(R.string.error, R.string.user_blocked_forever)
    }

}
