/*
 * Applies the language chosen in the settings both to the application-wide resources and to each
 * screen's own context.
 */
package tech.fenmerix.jamp.resource

import android.content.Context
import android.content.res.Configuration
import java.util.Locale
import tech.fenmerix.jamp.util.AppSettings

/**
 * Puts the screens in the language chosen in the settings (AppSettings.getAppLanguage).
 */
object AppLocale {

    /**
     * The screen's base context in the chosen language. The application's resources, which the
     * toasts use, follow it.
     */
    @Suppress("DEPRECATION")
    fun wrap(base: Context): Context {
        val locale = Locale(AppSettings.getAppLanguage())
        val app = base.applicationContext.resources
        // Copies the configuration before setting the locale, then updates the application's
        // resources in place. This call is deprecated, hence the suppression.
        app.updateConfiguration(Configuration(app.configuration).apply { setLocale(locale) }, app.displayMetrics)
        // Returns a new context and leaves the configuration of base itself unchanged.
        return base.createConfigurationContext(Configuration(base.resources.configuration).apply { setLocale(locale) })
    }
}
