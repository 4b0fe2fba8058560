/*
 * Shows the preference screen chosen by the host's settingType and reacts to changes on the
 * customization screen. onAttach casts the context to both BaseContract.View and
 * SettingsCategoryHost. It also keeps the color and language stored when the fragment attached.
 * onPreferenceChange compares new values with those saved copies and calls the view's showContent
 * only when a value actually differs. onDetach drops both references.
 */
package tech.fenmerix.jamp.ui.modules.settings.category

import android.content.Context
import android.os.Bundle
import android.support.v7.preference.Preference
import android.support.v7.preference.PreferenceFragmentCompat
import android.widget.Toast
import es.dmoral.toasty.Toasty
import io.reactivex.disposables.CompositeDisposable
import tech.fenmerix.jamp.App
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.SettingsModel
import tech.fenmerix.jamp.ui.base.contract.BaseContract
import tech.fenmerix.jamp.util.SharedPrefs

class SettingsCategoryFragment : PreferenceFragmentCompat(), Preference.OnPreferenceChangeListener {

    private var callback: BaseContract.View? = null
    private var host: SettingsCategoryHost? = null
    private var appColor: String? = null
    private var appLanguage: String? = null
    private val disposables = CompositeDisposable()

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The nullable casts accept a null context but throw if the context lacks either
        // interface.
        callback = context as BaseContract.View?
        host = context as SettingsCategoryHost?
        appColor = SharedPrefs.getString("appColor")
        appLanguage = SharedPrefs.getString("app_language")
    }

    override fun onDetach() {
        callback = null
        host = null
        super.onDetach()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // This needs an attached host; any type other than customization or the providers editor
        // shows a short toast and no preferences.
        when (host!!.settingType) {
            SettingsModel.SettingType.getCUSTOMIZATION() -> showCustomizationSettings()
            SettingsModel.SettingType.getPROVIDER_EDITOR() -> showProvidersSettings()
            else -> Toast.makeText(App.getInstance(), "Unbelievable! Error!:'(", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        // Keys are matched without regard to case. Returning true lets the preference save the new
        // value.
        if (preference.key.equals("recylerViewAnimation", true)) {
            callback!!.showContent()
            return true
        }
        if (preference.key.equals("appColor", true)) {
            // Picking the color that is already stored saves it again without a toast or
            // showContent.
            if (newValue.toString().equals(appColor, true)) {
                return true
            }

            Toasty.info(App.getInstance(), getString(R.string.change_theme_warning), Toast.LENGTH_LONG).show()
            callback!!.showContent()
            return true
        }
        if (preference.key.equals("app_language", true)) {
            // As with color, only a language that differs from the stored one reaches showContent.
            if (newValue.toString().equals(appLanguage!!, true)) {
                return true
            }

            callback!!.showContent()
            return true
        }
        // Any other key is refused, so its new value is not stored.
        return false
    }

    override fun onDestroyView() {
        // Cleared both when the view goes and when the fragment is destroyed.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    private fun showProvidersSettings() {
        addPreferencesFromResource(R.xml.providers_settings)
    }

    private fun showCustomizationSettings() {
        addPreferencesFromResource(R.xml.customization_settings)
        // Only these two keys get this fragment as their change listener.
        findPreference("recylerViewAnimation").onPreferenceChangeListener = this
        findPreference("appColor").onPreferenceChangeListener = this
    }

    /**
     * Implemented by SettingsCategoryActivity; onCreatePreferences reads settingType from it.
     */
    interface SettingsCategoryHost {
        val settingType: Int
    }

    companion object {
        private val TAG = SettingsCategoryFragment::class.java.simpleName

        /**
         * This tag is used when SettingsCategoryActivity adds the fragment.
         */
        fun getTag() = TAG
    }
}
