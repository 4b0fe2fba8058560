/*
 * Saves the presenter's serial URL into a Bundle under the key "SerialUrl" and reads it back from
 * that same key on restore, using the Evernote state library's helper.
 */
package tech.fenmerix.jamp.ui.modules.serial.overview;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class SerialOverviewPresenter$$StateSaver<T extends SerialOverviewPresenter> extends Injector.Object<T> {
	private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
	private static final InjectionHelper HELPER = new InjectionHelper("tech.fenmerix.jamp.ui.modules.serial.overview.SerialOverviewPresenter$$StateSaver", BUNDLERS);

	@Override
	public void save(T target, Bundle state) {
		HELPER.putString(state, "SerialUrl", target.getSerialUrl());
	}

	@Override
	public void restore(T target, Bundle state) {
		// The key here must match the one used in save, or the restored URL will not be the one
		// that was saved.
		target.setSerialUrl(HELPER.getString(state, "SerialUrl"));
	}
}
