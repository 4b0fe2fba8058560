/*
 * Hosts one settings category page. It takes the category type and title from the launching
 * intent, or from saved state after a recreation, and adds SettingsCategoryFragment only once. The
 * fragment reads settingType back through the host interface. When the fragment calls showContent,
 * this activity only raises needRecreation; pressing back then runs the base class showContent
 * instead of closing.
 */
package tech.fenmerix.jamp.ui.modules.settings.category

import android.app.Activity
import android.os.Bundle
import com.evernote.android.state.State
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.ui.base.BaseActivity
import tech.fenmerix.jamp.ui.base.contract.BaseContract
import tech.fenmerix.jamp.util.ArgKeys

class SettingsCategoryActivity : BaseActivity<BaseContract.View, SettingsCategoryPresenter>(),
        SettingsCategoryFragment.SettingsCategoryHost {

    /**
     * The state library saves and restores this flag with the instance state, so a pending change
     * survives rotation.
     */
    @State
    var needRecreation = false

    override var settingType = 0
        private set

    private var screenTitle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restored before super.onCreate, which brings back the fragment that reads settingType.
        savedInstanceState?.let {
            screenTitle = it.getString(ArgKeys.TITLE)
            settingType = it.getInt(ArgKeys.SETTING_TYPE)
        }
        // From here on the result starts as cancelled on every creation.
        super.onCreate(savedInstanceState)
        setResult(Activity.RESULT_CANCELED)

        if (savedInstanceState == null) {
            // This is the first launch; values come from the extras that
            // SettingsActivity.openSetting put in.
            intent.extras.let {
                screenTitle = it.getString(ArgKeys.TITLE)
                settingType = it.getInt(ArgKeys.SETTING_TYPE)
            }

            // Added only on a fresh start, because after a recreation the fragment manager brings
            // the fragment back itself.
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.settingsContainer, SettingsCategoryFragment(), SettingsCategoryFragment.getTag())
                    .commit()
        }

        title = screenTitle
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(ArgKeys.TITLE, screenTitle)
        outState.putInt(ArgKeys.SETTING_TYPE, settingType)
        super.onSaveInstanceState(outState)
    }


    /**
     * Replaces the base behaviour: it only records that a setting needing a refresh has changed.
     */
    override fun showContent() {
        needRecreation = true
    }

    override fun onBackPressed() {
        // With a change pending, back runs the base class showContent instead of leaving the
        // screen.
        if (needRecreation) {
            super.showContent()
        } else {
            super.onBackPressed()
        }
    }

    override fun providePresenter() = SettingsCategoryPresenter()

    override fun hasCustomStatusBar() = false

    override fun hasHomeButton() = true

    override fun getLayoutId() = R.layout.activity_settings_category
}
