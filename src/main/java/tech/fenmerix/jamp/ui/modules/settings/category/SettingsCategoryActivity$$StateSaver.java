/*
 * Copies one boolean through the activity's getter and setter under the key NeedRecreation, always
 * chaining to the BaseActivity saver first.
 */
package tech.fenmerix.jamp.ui.modules.settings.category;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;

import java.util.HashMap;

import tech.fenmerix.jamp.ui.base.BaseActivity$$StateSaver;

/**
 * Saves and restores the @State fields of SettingsCategoryActivity after those of BaseActivity.
 */
public class SettingsCategoryActivity$$StateSaver<T extends SettingsCategoryActivity> extends BaseActivity$$StateSaver<T> {
    /**
     * No custom bundlers are registered; the map stays empty.
     */
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("tech.fenmerix.jamp.ui.modules.settings.category.SettingsCategoryActivity$$StateSaver", BUNDLERS);

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        // save and restore must use the same key string, or the restored flag is read from an
        // absent entry.
        HELPER.putBoolean(state, "NeedRecreation", target.getNeedRecreation());
    }

    @Override
    public void restore(T target, Bundle state) {
        super.restore(target, state);
        target.setNeedRecreation(HELPER.getBoolean(state, "NeedRecreation"));
    }
}
