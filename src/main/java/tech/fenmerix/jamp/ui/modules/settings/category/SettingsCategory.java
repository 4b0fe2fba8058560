package tech.fenmerix.jamp.ui.modules.settings.category;

import tech.fenmerix.jamp.ui.base.contract.BaseContract;

/**
 * Interface marker class
 */
public interface SettingsCategory extends BaseContract.RestCaller {
}
