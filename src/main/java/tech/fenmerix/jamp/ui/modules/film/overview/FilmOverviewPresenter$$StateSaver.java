/*
 * Writes the presenter's film URL into a Bundle and reads it back into the presenter through its
 * getter and setter.
 */
package tech.fenmerix.jamp.ui.modules.film.overview;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class FilmOverviewPresenter$$StateSaver<T extends FilmOverviewPresenter> extends Injector.Object<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("tech.fenmerix.jamp.ui.modules.film.overview.FilmOverviewPresenter$$StateSaver", BUNDLERS);

    @Override
    public void save(T target, Bundle state) {
        // Save and restore must use the same "FilmUrl" key, or the value will not be found on
        // restore.
        HELPER.putString(state, "FilmUrl", target.getFilmUrl());
    }

    @Override
    public void restore(T target, Bundle state) {
        target.setFilmUrl(HELPER.getString(state, "FilmUrl"));
    }
}
