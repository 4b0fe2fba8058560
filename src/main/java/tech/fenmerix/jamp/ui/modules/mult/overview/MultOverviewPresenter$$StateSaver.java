/*
 * Copies one string between the presenter and a Bundle: save reads getMultUrl and writes it,
 * restore reads the same key and passes it to setMultUrl. restore can only return what an earlier
 * save wrote under that key.
 */
package tech.fenmerix.jamp.ui.modules.mult.overview;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

/**
 * Keeps the presenter's cartoon URL across a Bundle round trip under the key "SerialUrl".
 */
public class MultOverviewPresenter$$StateSaver<T extends MultOverviewPresenter> extends Injector.Object<T> {
  /**
   * Left empty because the only value this class saves is a plain String.
   */
  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final InjectionHelper HELPER = new InjectionHelper("tech.fenmerix.jamp.ui.modules.mult.overview.MultOverviewPresenter$$StateSaver", BUNDLERS);

  @Override
  public void save(T target, Bundle state) {
    HELPER.putString(state, "SerialUrl", target.getMultUrl());
  }

  @Override
  public void restore(T target, Bundle state) {
    target.setMultUrl(HELPER.getString(state, "SerialUrl"));
  }
}
