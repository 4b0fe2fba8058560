package tech.fenmerix.jamp

import android.app.Application
import android.support.v7.preference.PreferenceManager
import com.github.kittinunf.fuel.core.FuelManager
import tech.fenmerix.jamp.storage.DatabaseHolder
import tech.fenmerix.jamp.util.FontManager

/**
 * Class holding a single instance of app
 *
 * Contains initialisation logic for all services
 */

class App : Application() {

    companion object {
        /**
         * Reading getInstance before onCreate has run throws UninitializedPropertyAccessException.
         */
        private lateinit var instance: App

        fun getInstance() = instance
    }

    override fun onCreate() {
        super.onCreate()

        // Initialise instance for singleton
        instance = this

        // Must follow the instance assignment, because initLibraries reads instance and would
        // throw otherwise.
        initLibraries()
    }

    private fun initLibraries() {
        // Database Library
        DatabaseHolder.init(this)

        // Font Library
        FontManager.loadFont(instance)

        // SharedPreferences Library
        initPreferences()

        // Network Library: timeouts and default headers
        FuelManager.instance.timeoutInMillisecond = 12_000
        FuelManager.instance.timeoutReadInMillisecond = 12_000
        FuelManager.instance.baseHeaders = mapOf("User-Agent" to instance.getString(R.string.useragent))
    }

    private fun initPreferences() {
        // With false, defaults are written only once, so values the user has already changed are
        // kept.
        PreferenceManager.setDefaultValues(this, R.xml.customization_settings, false)
    }
}
