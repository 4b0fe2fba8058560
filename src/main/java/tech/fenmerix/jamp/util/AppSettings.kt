/*
 * Keeps the app's settings in SharedPrefs under fixed string keys and reads them back, with
 * fallbacks when nothing is stored. Stored theme and color strings are turned into Int codes by
 * comparing them, ignoring case, with string resources. The logged user is kept as JSON made with
 * SiteApi.gson, and whether it is present decides if each remote SiteApi call here runs. Token,
 * view and move records go to DAOs from DatabaseHolder in RxJava chains on the io scheduler, with
 * the result observed on the main thread. Most of these chains are fire-and-forget: their
 * Disposables are not kept.
 */
package tech.fenmerix.jamp.util

import android.content.Context
import android.content.res.Resources
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import tech.fenmerix.jamp.App
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.storage.DatabaseHolder
import tech.fenmerix.jamp.data.dao.model.User
import tech.fenmerix.jamp.data.db.response.History
import tech.fenmerix.jamp.data.db.response.Move
import tech.fenmerix.jamp.data.db.response.Views

object AppSettings {
    /**
     * Color codes 1 to 16 that resolveColorTheme returns. They share the Int range with
     * LIGHT_THEME and DARK_THEME, so RED and LIGHT_THEME are both 1 and the two sets must not be
     * mixed.
     */
    val RED = 1
    val PINK = 2
    val PURPLE = 3
    val DEEP_PURPLE = 4
    val INDIGO = 5
    val BLUE = 6
    val LIGHT_BLUE = 7
    val CYAN = 8
    val TEAL = 9
    val GREEN = 10
    val LIGHT_GREEN = 11
    val LIME = 12
    val YELLOW = 13
    val AMBER = 14
    val ORANGE = 15
    val DEEP_ORANGE = 16

    val LIGHT_THEME = 1
    val DARK_THEME = 2

    /**
     * Resolves against the application instance's resources rather than a caller's Context.
     */
    fun getCurrentThemeMode(): Int {
        val resources = App.getInstance().resources
        return getThemeMode(resources)
    }

    fun getThemeMode(context: Context): Int {
        val resources = context.resources
        return getThemeMode(resources)
    }

    /**
     * A stored value equal to the dark mode string in any case gives DARK_THEME (2). A missing,
     * blank or unmatched value gives LIGHT_THEME (1).
     */
    fun getThemeMode(resources: Resources): Int {
        val appTheme = SharedPrefs.getString("appTheme")
        if (!ContentUtils.isBlank(appTheme)) {
            // The !! relies on ContentUtils.isBlank having returned false for this value.
            if (appTheme!!.equals(resources.getString(R.string.dark_theme_mode), ignoreCase = true)) {
                return DARK_THEME
            }
            if (appTheme.equals(resources.getString(R.string.light_theme_mode), ignoreCase = true)) {
                return LIGHT_THEME
            }
        }
        return LIGHT_THEME

    }

    fun getColorTheme(context: Context): Int {
        val resources = context.resources
        return getColorTheme(resources)
    }

    private fun getColorTheme(resources: Resources): Int {
        val appColor = SharedPrefs.getString("appColor")
        return resolveColorTheme(resources, appColor)
    }

    /**
     * Checks appColor against the sixteen color strings in order and returns the first match.
     * Blank or unmatched input falls back to LIGHT_BLUE (7), not RED.
     */
    fun resolveColorTheme(resources: Resources, appColor: String?): Int {
        if (!ContentUtils.isBlank(appColor)) {
            if (appColor.equals(resources.getString(R.string.red_theme_mode), ignoreCase = true)) {
                return RED
            }

            if (appColor.equals(resources.getString(R.string.pink_theme_mode), ignoreCase = true)) {
                return PINK
            }

            if (appColor.equals(resources.getString(R.string.purple_theme_mode), ignoreCase = true)) {
                return PURPLE
            }

            if (appColor.equals(resources.getString(R.string.deep_purple_theme_mode), ignoreCase = true)) {
                return DEEP_PURPLE
            }

            if (appColor.equals(resources.getString(R.string.indigo_theme_mode), ignoreCase = true)) {
                return INDIGO
            }

            if (appColor.equals(resources.getString(R.string.blue_theme_mode), ignoreCase = true)) {
                return BLUE
            }

            if (appColor.equals(resources.getString(R.string.light_blue_theme_mode), ignoreCase = true)) {
                return LIGHT_BLUE
            }

            if (appColor.equals(resources.getString(R.string.cyan_theme_mode), ignoreCase = true)) {
                return CYAN
            }

            if (appColor.equals(resources.getString(R.string.teal_theme_mode), ignoreCase = true)) {
                return TEAL
            }

            if (appColor.equals(resources.getString(R.string.green_theme_mode), ignoreCase = true)) {
                return GREEN
            }

            if (appColor.equals(resources.getString(R.string.light_green_theme_mode), ignoreCase = true)) {
                return LIGHT_GREEN
            }

            if (appColor.equals(resources.getString(R.string.lime_theme_mode), ignoreCase = true)) {
                return LIME
            }

            if (appColor.equals(resources.getString(R.string.yellow_theme_mode), ignoreCase = true)) {
                return YELLOW
            }

            if (appColor.equals(resources.getString(R.string.amber_theme_mode), ignoreCase = true)) {
                return AMBER
            }

            if (appColor.equals(resources.getString(R.string.orange_theme_mode), ignoreCase = true)) {
                return ORANGE
            }

            if (appColor.equals(resources.getString(R.string.deep_orange_theme_mode), ignoreCase = true)) {
                return DEEP_ORANGE
            }
        }

        return LIGHT_BLUE
    }

    /**
     * getBoolean returns false for missing or non-Boolean entries, so these flags read as off
     * until true is stored.
     */
    fun isNavigationColorEnabled() = SharedPrefs.getBoolean("navigation_color")
    fun isAppAnimationEnabled() = SharedPrefs.getBoolean("app_animation")

    /**
     * Returns the flag as it was before it is marked shown. The first call returns false and
     * stores true, and every later call returns true.
     */
    fun consumeNavDrawerGuide(): Boolean {
        val guideShown = SharedPrefs.getBoolean("nav_drawer_guide")
        SharedPrefs.put("nav_drawer_guide", true)
        return guideShown
    }

    /**
     * A missing app_language reads as "ru", and setAppLanguage(null) also stores "ru".
     */
    fun getAppLanguage() = SharedPrefs.getString("app_language") ?: "ru"
    /**
     * getInt gives -1 for a missing or non-Int value, and that maps to provider 0.
     */
    fun getProvider(): Int = SharedPrefs.getInt("app_provider").let { if (it == -1) Provider.HDREZKA.ordinal else it }
    /**
     * clearLoggedUser removes this key, after which every remote call in this object is skipped.
     */
    fun getLoggedUser(): User? = SharedPrefs.getString("logged_user").let { SiteApi.gson.fromJson(it, User::class.java)}
    fun setLoggedUser(user: User) = SharedPrefs.put("logged_user", SiteApi.gson.toJson(user))

    fun setProceedWithoutLogin(value: Boolean) = SharedPrefs.put("proceed_without_login", value)
    fun isProceedWithoutLogin() = SharedPrefs.getBoolean("proceed_without_login")

    fun setAppLanguage(language: String?) = SharedPrefs.put("app_language", language ?: "ru")
    fun setProvider(provider: Int) = SharedPrefs.put("app_provider", provider)
    /**
     * A null or empty token removes the key, because SharedPrefs.put treats such values as a
     * delete.
     */
    fun setToken(token: String?) = SharedPrefs.put("token", token)
    /**
     * For provider 2 the key is "provider_2". With no stored name, ContentUtils.getDefaultProvider
     * supplies one.
     */
    fun getProviderName(provider: Int) = SharedPrefs.getString(String.format("provider_%d", provider)) ?: ContentUtils.getDefaultProvider(provider)

    /**
     * Adds the token locally, and remotely for a logged-in user, only when observeTokens finds no
     * existing row. This keeps one history row per token.
     */
    fun sendToken(token: String) {
        // Every emission with an empty list starts the local insert and, for a logged user,
        // SiteApi.addHistory. The subscription's Disposable is discarded, so it is not cancelled
        // here.
        DatabaseHolder.getDatabase().historyDao().observeTokens(token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (it.isEmpty()) {
                // The local insert and the remote add are separate chains with no order between
                // them.
                Single.fromCallable(Callable { DatabaseHolder.getDatabase().historyDao().insert(History(token)) })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe()
                if (getLoggedUser() != null) {
                    Single.fromCallable(Callable { SiteApi.addHistory(token) })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe()
                }
            }
        }
    }

    /**
     * The local delete runs first. SiteApi.removeHistory runs only after that delete emits, and
     * only for a logged user. The returned Disposable lets the caller cancel the chain.
     */
    fun removeTokenAsync(token: String): Disposable = Observable.fromCallable { DatabaseHolder.getDatabase().historyDao().delete(token) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (getLoggedUser() != null) {
                    Single.fromCallable(Callable { SiteApi.removeHistory(token) })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe()
                }
            }

    fun getToken() = SharedPrefs.getString("token")
    fun clearLoggedUser() = SharedPrefs.remove("logged_user")
    /**
     * getInt returns -1 when whats_new is missing, so this stays true until markWhatsNewSeen
     * stores 13.
     */
    fun shouldShowWhatsNew() = SharedPrefs.getInt("whats_new") != 13
    fun isBackButtonEnabled() = SharedPrefs.getBoolean("back_button")
    fun isRecyclerAnimationEnabled() = SharedPrefs.getBoolean("recylerViewAnimation")
    fun markWhatsNewSeen() = SharedPrefs.put("whats_new", 13)
    fun isExternalDownloaderEnabled() = SharedPrefs.getBoolean("ext_downloader")
    fun isInfinitePlayerEnabled() = SharedPrefs.getBoolean("inf_player")
    fun isSavePositionEnabled() = SharedPrefs.getBoolean("save_position")

    /**
     * Does nothing unless save_position is true. When it is, the Views row is inserted locally
     * and, for a logged user, SiteApi.addViews runs in a separate chain.
     */
    fun saveView(token: String, position: Long) {
        if (isSavePositionEnabled()) {
            Single.fromCallable(Callable { DatabaseHolder.getDatabase().viewsDao().insert(Views(token, position)) })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe()
            if (getLoggedUser() != null) {
                Single.fromCallable(Callable { SiteApi.addViews(token, position) })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe()
            }
        }
    }

    /**
     * Deletes only the Move rows for this token, through moveDao.
     */
    fun removeHistory(token: String) {
        Single.fromCallable(Callable { DatabaseHolder.getDatabase().moveDao().deleteByToken(token) })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

    fun clearAllLogs() {
        // Empties the table behind moveDao, the same one saveMove and removeHistory write to.
        Single.fromCallable(Callable { DatabaseHolder.getDatabase().moveDao().clear() })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

    fun clearAllFavorites() {
        // Empties the table behind viewsDao, the one saveView inserts into.
        Single.fromCallable(Callable { DatabaseHolder.getDatabase().viewsDao().clear() })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

    fun clearAllViews() {
        // Empties the table behind historyDao. Later sendToken calls then see empty results and
        // insert again.
        Single.fromCallable(Callable { DatabaseHolder.getDatabase().historyDao().clear() })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

    /**
     * Move entries with the same token are dropped first and then the insert runs, in one chain, so
     * the delete can never run after the insert and take the new entry with it.
     */
    fun saveMove(item: Move) {
        // subscribeOn applies to the whole chain, so both the delete callable and the insert in
        // map run on the io scheduler.
        Single.fromCallable(Callable { DatabaseHolder.getDatabase().moveDao().deleteByToken(item.token) })
                .map { DatabaseHolder.getDatabase().moveDao().insert(item) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

    /**
     * getProvider falls back to HDREZKA.ordinal (0), so stored ints are read as ordinals.
     * Reordering or inserting constants changes which provider a saved value selects.
     */
    enum class Provider {
        HDREZKA,
        OFX,
        ZONA
    }
}
