/*
 * Builds the app's about screen on MaterialAboutLibrary: getMaterialAboutList assembles three
 * cards whose items open a web page, email, Telegram, a donation flow, the changelog, a licence
 * list and an update check. The activity takes the saved locale in attachBaseContext and the about
 * theme before the library's onCreate runs. onActivityResult shows a thank-you toast for one
 * request code, and the toolbar home button closes the screen. Each card builder is filled in
 * place by a helper and built only when the list is returned.
 */
package tech.fenmerix.jamp.ui.modules.about

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import android.support.v4.content.ContextCompat
import com.danielstone.materialaboutlibrary.ConvenienceBuilder
import com.danielstone.materialaboutlibrary.MaterialAboutActivity
import com.danielstone.materialaboutlibrary.items.MaterialAboutActionItem
import com.danielstone.materialaboutlibrary.items.MaterialAboutItemOnClickAction
import com.danielstone.materialaboutlibrary.model.MaterialAboutCard
import com.danielstone.materialaboutlibrary.model.MaterialAboutList
import com.mikepenz.aboutlibraries.Libs
import com.mikepenz.aboutlibraries.LibsBuilder
import es.dmoral.toasty.Toasty
import tech.fenmerix.jamp.App
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.resource.AppLocale
import tech.fenmerix.jamp.theme.ThemeManager
import tech.fenmerix.jamp.ui.modules.changelog.ChangelogBottomSheetDialog
import tech.fenmerix.jamp.util.ArgKeys
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ActivityHelper

class AboutActivity : MaterialAboutActivity() {

    /**
     * Holds the library's list view, looked up by its id once the layout exists.
     */
    private var recyclerView: View? = null

    override fun getActivityTitle(): CharSequence {
        return getAppName()
    }

    protected fun getAppName(): String {
        return getString(R.string.app_name)
    }

    /** Shows the screen in the language chosen in the settings, as the other screens. */
    override fun attachBaseContext(newBase: Context) {
        // The wrap happens before the activity is attached, so every getString call in this class
        // reads from the wrapped context.
        super.attachBaseContext(AppLocale.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applied before super.onCreate so the theme is in place when the library sets up the
        // layout; the recycler view can only be found after that call.
        ThemeManager.applyAboutTheme(this)
        super.onCreate(savedInstanceState)
        recyclerView = findViewById(R.id.mal_recyclerview)
    }

    /**
     * Called by the library with a context; every icon is loaded from that context, while strings
     * come from the activity.
     */
    override fun getMaterialAboutList(context: Context): MaterialAboutList {
        //Prepare the Version Section
        val versionSection = MaterialAboutCard.Builder()
        addVersionSection(context, versionSection)

        //Prepare the general section
        val appSection = MaterialAboutCard.Builder()
        addAppSection(context, appSection)

        //Prepare the author section
        val authorSection = MaterialAboutCard.Builder()
        addContactSection(context, authorSection)

        // Cards are built version first but shown in the order of these arguments: author, app,
        // version.
        return MaterialAboutList(authorSection.build(), appSection.build(), versionSection.build())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both checks are needed: a cancelled result or any other request code shows nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == ArgKeys.KEY_THANK_FOR_KARMA_DONE) {
            Toasty.success(App.getInstance(),
                    getString(R.string.thank_you_for_karma),
                    Toast.LENGTH_SHORT).show()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the toolbar home item is handled; finish closes the screen without setting a
        // result.
        if (item.itemId == android.R.id.home) {
            this.finish()
        }
        // Returning false for every item, home included, reports the event as not consumed here.
        return false
    }

    /**
     * Adds to the given builder in place; the card itself is built later in getMaterialAboutList.
     */
    private fun addContactSection(context: Context, contactSection: MaterialAboutCard.Builder) {
        contactSection.title(R.string.author)

        // The name item opens the vkcom string as a web address; the email item shows the address
        // (the true argument) and uses the app name as the subject.
        contactSection
                .addItem(MaterialAboutActionItem.Builder()
                        .text(getString(R.string.authorName))
                        .subText(getString(R.string.authorCountry))
                        .icon(ContextCompat.getDrawable(context, R.drawable.ic_profile))
                        .setOnClickAction(ConvenienceBuilder.createWebsiteOnClickAction(context,
                                Uri.parse(getString(R.string.vkcom))))
                        .build())

                .addItem(ConvenienceBuilder.createEmailItem(context,
                        ContextCompat.getDrawable(context, R.drawable.ic_email),
                        getString(R.string.send_email),
                        true,
                        getString(R.string.email_address),
                        getString(R.string.app_name)))

                .addItem(MaterialAboutActionItem.Builder()
                        .text(getString(R.string.contact))
                        .subText("@" + getString(R.string.telegram))
                        .icon(ContextCompat.getDrawable(context, R.drawable.ic_telegram))
                        .setOnClickAction(object : MaterialAboutItemOnClickAction {
                            override fun onClick() {
                                // The handle is passed without the @ that the subtext adds.
                                ActivityHelper
                                        .openTelegram(this@AboutActivity,
                                                getString(R.string.telegram))
                            }
                        })
                        .build())
    }

    private fun addAppSection(context: Context, appSection: MaterialAboutCard.Builder) {
        appSection
                .title(R.string.aboutApp)
                .addItem(MaterialAboutActionItem.Builder()
                        .text(R.string.support_development)
                        .icon(ContextCompat.getDrawable(context, R.drawable.ic_heart))
                        .setOnClickAction(object : MaterialAboutItemOnClickAction {
                            override fun onClick() {
                                // On every tap the toast is shown first, then donate runs.
                                Toasty.success(App.getInstance(),
                                        getString(R.string.thank_you),
                                        Toast.LENGTH_SHORT).show()

                                ActivityHelper.donate(this@AboutActivity)
                            }
                        })
                        .build())
                .addItem(MaterialAboutActionItem.Builder()
                        .text(R.string.changelog)
                        .icon(ContextCompat.getDrawable(context, R.drawable.ic_change_history))
                        .setOnClickAction(object : MaterialAboutItemOnClickAction {
                            override fun onClick() {
                                val dialog = ChangelogBottomSheetDialog()
                                // The tag string names this dialog in the activity's fragment
                                // manager.
                                dialog.show(supportFragmentManager, "ChangelogBottomSheetDialog")
                            }
                        })
                        .build())
                .addItem(MaterialAboutActionItem.Builder()
                        .text(R.string.open_source_libs)
                        .icon(ContextCompat.getDrawable(context, R.drawable.ic_github))
                        .setOnClickAction(object : MaterialAboutItemOnClickAction {
                            override fun onClick() {
                                // AboutLibraries itself is left out of the list, and
                                // auto-detection is combined with rxandroid and rxjava added by
                                // name. The style is dark only when the theme mode equals
                                // DARK_THEME; any other mode gives the light style.
                                LibsBuilder()
                                        .withExcludedLibraries("AboutLibraries")
                                        .withActivityStyle(if (AppSettings.getThemeMode(resources) == AppSettings.DARK_THEME) Libs.ActivityStyle.DARK else Libs.ActivityStyle.LIGHT)
                                        .withAutoDetect(true)
                                        .withActivityTitle(resources.getString(R.string.open_source_libs))
                                        .withLicenseShown(true)
                                        .withVersionShown(true)
                                        .withLibraries("rxandroid", "rxjava")
                                        .start(this@AboutActivity)
                            }
                        })
                        .build())
    }

    private fun addVersionSection(context: Context, versionSection: MaterialAboutCard.Builder) {
        // The version text is a fixed string appended to the app name, not read at run time, so it
        // changes only when this line is edited.
        versionSection
                .addItem(MaterialAboutActionItem.Builder()
                        .text(getString(R.string.version))
                        .icon(ContextCompat.getDrawable(context, R.drawable.ic_update))
                        .subText(getString(R.string.app_name) + " v0.5, build 13")
                        .setOnClickAction(object : MaterialAboutItemOnClickAction {
                            override fun onClick() {
                                checkForUpdates()
                            }
                        })
                        .build())
    }

    private fun checkForUpdates() {
        // The tap gets immediate feedback from the toast, and then the update check starts through
        // SiteApi.
        Toasty.info(this, getString(R.string.checkingVersion)).show()
        SiteApi.checkUpdate(true)
    }
}
