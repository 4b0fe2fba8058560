/*
 * Binds the login screen's input fields, buttons and progress bar onto the activity, and sends the
 * password field's keyboard action to the activity's onSendPassword. It builds on the base
 * activity binding, which binds first and unbinds last. The password view is kept in a field of
 * its own because the activity holds no reference to it, and unbind needs it to remove the
 * listener.
 */
package tech.fenmerix.jamp.ui.modules.login;

import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.base.BaseActivity_ViewBinding;

public final class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
    private LoginActivity target;

    private View passwordView;

    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        super(target, source);

        this.target = target;

        target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextInputLayout.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", TextInputLayout.class);
        target.login = Utils.findRequiredViewAsType(source, R.id.login, "field 'login'", FloatingActionButton.class);
        target.proceedWithoutLogin = Utils.findRequiredViewAsType(source, R.id.proceedWithoutLogin, "field 'proceedWithoutLogin'", Button.class);
        target.doRegister = Utils.findRequiredViewAsType(source, R.id.doRegister, "field 'doRegister'", TextView.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        // The quoted text names the handler method in the error thrown if the password field is
        // missing.
        passwordView = Utils.findRequiredView(source, R.id.passwordEditText, "method 'onSendPassword'");
        ((TextView) passwordView).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The result tells the TextView whether the action was handled. The anonymous
                // class calls the constructor's target directly, not the field.
                return target.onSendPassword();
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.username = null;
        target.password = null;
        target.login = null;
        target.proceedWithoutLogin = null;
        target.doRegister = null;
        target.progress = null;

        ((TextView) passwordView).setOnEditorActionListener(null);
        passwordView = null;

        super.unbind();
    }
}
