/*
 * Writes BaseActivity's presenter state bundle into the saved-state Bundle under a single key and
 * reads it back on restore.
 */
package tech.fenmerix.jamp.ui.base;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

/**
 * Saves and restores the @State fields of BaseActivity; the screens' savers extend it.
 */
public class BaseActivity$$StateSaver<T extends BaseActivity> extends Injector.Object<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("tech.fenmerix.jamp.ui.base.BaseActivity$$StateSaver", BUNDLERS);

    @Override
    public void save(T target, Bundle state) {
        // This bundle is what the presenter filled in BaseActivity.onSaveInstanceState just before
        // saving.
        HELPER.putBundle(state, "PresenterStateBundle", target.getPresenterStateBundle());
    }

    @Override
    public void restore(T target, Bundle state) {
        Bundle saved = HELPER.getBundle(state, "PresenterStateBundle");
        // A missing key leaves the field's existing empty Bundle in place.
        if (saved != null) target.setPresenterStateBundle(saved);
    }
}
