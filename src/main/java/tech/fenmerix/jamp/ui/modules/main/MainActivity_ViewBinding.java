/*
 * Binds the activity's bottom navigation view on top of the base activity binding. On unbind it
 * clears that field before handing off to the base unbind.
 */
package tech.fenmerix.jamp.ui.modules.main;

import android.view.View;

import butterknife.internal.Utils;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.base.BaseActivity_ViewBinding;

public final class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        super(target, source);

        this.target = target;

        target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottomNavigation, "field 'bottomNavigation'", BottomNavigation.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // Throws on a second unbind, which would otherwise reach the base unbind again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bottomNavigation = null;

        super.unbind();
    }
}
