package tech.fenmerix.jamp.ui.modules.about

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.danielstone.materialaboutlibrary.b_2
import com.danielstone.materialaboutlibrary.c.c
import com.danielstone.materialaboutlibrary.d.a_2
import com.mikepenz.aboutlibraries.c_2
import tech.fenmerix.jamp.App
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.theme.ThemeManager
import tech.fenmerix.jamp.ui.modules.changelog.ChangelogBottomSheetDialog
import tech.fenmerix.jamp.util.ArgKeys
import tech.fenmerix.jamp.util.ClipboardHelper
import tech.fenmerix.jamp.util.DarkModeChecker

class AboutActivity : b_2() {

    private var recyclerView: View? = null

    override fun k(): CharSequence {
        return getAppName()
    }

    protected fun getAppName(): String {
        return getString(R.string.app_name)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be applied before super.onCreate sets up the layout. Views inflated
        // earlier would keep the old theme.
        ThemeManager.applyAboutTheme(this)
        super.onCreate(savedInstanceState)
        // This lookup must run after super.onCreate so the layout exists. findViewById returns
        // null if the id is absent.
        recyclerView = findViewById(R.id.mal_recyclerview)
    }

    override fun a(context: Context): com.danielstone.materialaboutlibrary.d.b_2 {
        //Prepare the Version Section
        val versionSection = a_2.a_3()
        addVersionSection(context, versionSection)

        //Prepare the general section
        val appSection = a_2.a_3()
        addAppSection(context, appSection)

        //Prepare the author section
        val authorSection = a_2.a_3()
        addContactSection(context, authorSection)

        // The sections are passed in author, app, version order, not the order they were built
        // above.
        return com.danielstone.materialaboutlibrary.d.b_2(authorSection.a(), appSection.a(), versionSection.a())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both checks are needed. A cancelled result or another request code shows no toast.
        if (resultCode == Activity.RESULT_OK && requestCode == ArgKeys.KEY_THANK_FOR_KARMA_DONE) {
            es.dmoral.toasty.a_2.c(App.getInstance(),
                    getString(R.string.thank_you_for_karma),
                    Toast.LENGTH_SHORT).show()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            this.finish()
        }
        // This returns false for every item, home included, so the event is never reported as
        // consumed here.
        return false
    }

    private fun addContactSection(context: Context, contactSection: a_2.a_3) {
        contactSection.a(R.string.author)

        contactSection
                .a(com.danielstone.materialaboutlibrary.c.a_2.a_3()
                        .a(getString(R.string.authorName))
                        .b(getString(R.string.authorCountry))
                        .a(android.support.v4.a.a_2.a(context, R.drawable.ic_profile))
                        .a(com.danielstone.materialaboutlibrary.a_2.a(context,
                                Uri.parse(getString(R.string.vkcom))))
                        .a())

                .a(com.danielstone.materialaboutlibrary.a_2.a(context,
                        android.support.v4.a.a_2.a(context, R.drawable.ic_email),
                        getString(R.string.send_email),
                        true,
                        getString(R.string.email_address),
                        getString(R.string.app_name)))

                .a(com.danielstone.materialaboutlibrary.c.a_2.a_3()
                        .a(getString(R.string.contact))
                        .b("@" + getString(R.string.telegram))
                        .a(android.support.v4.a.a_2.a(context, R.drawable.ic_telegram))
                        .a(object : c {
                            override fun a() {
                                ClipboardHelper
                                        .openTelegram(this@AboutActivity,
                                                getString(R.string.telegram))
                            }
                        })
                        .a())
    }

    private fun addAppSection(context: Context, appSection: a_2.a_3) {
        appSection
                .a(R.string.aboutApp)
                .a(com.danielstone.materialaboutlibrary.c.a_2.a_3()
                        .a(R.string.support_development)
                        .a(android.support.v4.a.a_2.a(context, R.drawable.ic_heart))
                        .a(object : c {
                            override fun a() {
                                // The thank-you toast is shown before the donation page opens. It
                                // uses the application context, not this activity.
                                es.dmoral.toasty.a_2.c(App.getInstance(),
                                        getString(R.string.thank_you),
                                        Toast.LENGTH_SHORT).show()

                                ClipboardHelper.openDonationPage(this@AboutActivity)
                            }
                        })
                        .a())
                .a(com.danielstone.materialaboutlibrary.c.a_2.a_3()
                        .a(R.string.changelog)
                        .a(android.support.v4.a.a_2.a(context, R.drawable.ic_change_history))
                        .a(object : c {
                            override fun a() {
                                val dialog = ChangelogBottomSheetDialog()
                                // The tag string names this dialog in the fragment manager passed
                                // as f().
                                dialog.a(f(), "ChangelogBottomSheetDialog")
                            }
                        })
                        .a())
                .a(com.danielstone.materialaboutlibrary.c.a_2.a_3()
                        .a(R.string.open_source_libs)
                        .a(android.support.v4.a.a_2.a(context, R.drawable.ic_github))
                        .a(object : c {
                            override fun a() {
                                com.mikepenz.aboutlibraries.d()
                                        .b("AboutLibraries")
                                        .a(if (DarkModeChecker.isDarkMode(resources)) c_2.a_2.DARK else c_2.a_2.LIGHT)
                                        .a(true)
                                        .a(resources.getString(R.string.open_source_libs))
                                        .b(true)
                                        .c(true)
                                        .a("rxandroid", "rxjava")
                                        .b(this@AboutActivity)
                            }
                        })
                        .a())
    }

    private fun addVersionSection(context: Context, versionSection: a_2.a_3) {
        versionSection
                .a(com.danielstone.materialaboutlibrary.c.a_2.a_3()
                        .a(getString(R.string.version))
                        .a(android.support.v4.a.a_2.a(context, R.drawable.ic_update))
                        .b(getString(R.string.app_name) + " v0.5, build 13")
                        .a(object : c {
                            override fun a() {
                                checkForUpdates()
                            }
                        })
                        .a())
    }

    private fun checkForUpdates() {
        // The toast appears before the check starts. Nothing here handles the result of
        // SiteApi.checkUpdate().
        es.dmoral.toasty.a_2.a(this, getString(R.string.checkingVersion)).show()
        SiteApi.checkUpdate()
    }
}
