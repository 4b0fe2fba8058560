/*
 * Shows the top-level settings list and sends each row to its own screen or dialog. The rows live
 * in the presenter's list. A click goes from the adapter to the presenter, then back to
 * openSetting here, which picks by settingType. Theme opens ThemeActivity for a result, language
 * and provider open bottom sheets, and the other types open SettingsCategoryActivity. On a fresh
 * start the activity's result is cancelled. It becomes RESULT_OK and the activity finishes when
 * the theme screen returns OK or the language changes.
 */
package tech.fenmerix.jamp.ui.modules.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import butterknife.BindView
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.SettingsModel
import tech.fenmerix.jamp.ui.adapters.SettingsAdapter
import tech.fenmerix.jamp.ui.base.BaseActivity
import tech.fenmerix.jamp.ui.modules.settings.category.SettingsCategoryActivity
import tech.fenmerix.jamp.ui.modules.theme.ThemeActivity
import tech.fenmerix.jamp.ui.widgets.dialog.LanguageBottomSheetDialog
import tech.fenmerix.jamp.ui.widgets.dialog.ProviderBottomSheetDialog
import tech.fenmerix.jamp.ui.widgets.recyclerview.DynamicRecyclerView
import tech.fenmerix.jamp.util.ArgKeys
import tech.fenmerix.jamp.util.BundleBuilder
import tech.fenmerix.jamp.util.ActivityHelper
import kotlin.reflect.KFunction

/**
 * Acts as the list view and as the callback target of both bottom sheet dialogs.
 */
class SettingsActivity : BaseActivity<SettingsContract.SettingsView, SettingsPresenter>(),
        SettingsContract.SettingsView,
        LanguageBottomSheetDialog.LanguageDialogViewActionCallback,
        ProviderBottomSheetDialog.SelectorDialogViewActionCallback {

    @BindView(R.id.recycler)
    lateinit var recycler: DynamicRecyclerView

    /**
     * Built over the presenter's list, so the rows added below go into the list that onCreate
     * checks for emptiness.
     */
    private val adapter: SettingsAdapter by lazy {
        SettingsAdapter(presenter.items)
    }

    /**
     * Marks the theme launch so onActivityResult can recognise its reply.
     */
    private val themeRequestCode = 532

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.settings)

        // Cancelled is the default result, set only on a first creation and not again after a
        // recreation.
        if (savedInstanceState == null)
            setResult(Activity.RESULT_CANCELED)

        // Row clicks go to the presenter, which calls openSetting back on this view.
        adapter.setItemClickListener(presenter)
        recycler.addDividerDecoration()
        recycler.adapter = adapter

        // Rows are added once: the presenter, which keeps them, outlives a recreation. The order of
        // these calls is the order shown in the list.
        if (presenter.items.isNotEmpty()) return
        adapter.addItem(SettingsModel(R.drawable.ic_color, getString(R.string.theme_title), "", SettingsModel.SettingType.getTHEME()))
        adapter.addItem(SettingsModel(R.drawable.ic_language, getString(R.string.language), "", SettingsModel.SettingType.getLANGUAGE()))
        adapter.addItem(SettingsModel(R.drawable.ic_custom, getString(R.string.customization), getString(R.string.customizationHint), SettingsModel.SettingType.getCUSTOMIZATION()))
        adapter.addItem(SettingsModel(R.drawable.ic_provider, getString(R.string.provider), getString(R.string.providerHint), SettingsModel.SettingType.getPROVIDER()))
        adapter.addItem(SettingsModel(R.drawable.ic_servers, getString(R.string.providers_editor),  getString(R.string.providersEditorHint), SettingsModel.SettingType.getPROVIDER_EDITOR()))
    }

    override fun openSetting(item: SettingsModel) {
        when (item.settingsType) {
            // Only the theme screen is started for a result, through themeRequestCode.
            SettingsModel.SettingType.getTHEME() -> ActivityHelper.startActivityWithTransition(this, Intent(this, ThemeActivity::class.java), getWindow().decorView, themeRequestCode)
            SettingsModel.SettingType.getLANGUAGE() -> openLanguageDialog()
            SettingsModel.SettingType.getPROVIDER() -> openProviderDialog()
            else -> {
                // Customization and the providers editor fall here; SettingsCategoryActivity reads
                // the type and title back from these extras in its onCreate.
                val intent = Intent(this, SettingsCategoryActivity::class.java)
                intent.putExtras(BundleBuilder
                        .create()
                        .put(ArgKeys.SETTING_TYPE, item.settingsType)
                        .put(ArgKeys.TITLE, item.title)
                        .build())
                startActivity(intent)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // An OK from the theme screen is passed on to this activity's caller and the activity
        // closes; any other request or result is ignored.
        if (requestCode == themeRequestCode && resultCode == RESULT_OK) {
            setResult(resultCode)
            finish()
        }
    }

    override fun providePresenter() = SettingsPresenter()

    override fun hasCustomStatusBar() = false

    override fun hasHomeButton() = true

    override fun getLayoutId() = R.layout.activity_settings

    private fun openLanguageDialog() {
        val dialog = LanguageBottomSheetDialog()
        // The dialog gets this activity before show, matching the callback interfaces this class
        // implements.
        dialog.onAttach(this)
        dialog.show(supportFragmentManager, LanguageBottomSheetDialog::class.java.simpleName)
    }

    private fun openProviderDialog() {
        val dialog = ProviderBottomSheetDialog()
        dialog.onAttach(this)
        dialog.show(supportFragmentManager, ProviderBottomSheetDialog::class.java.simpleName)
    }

    /**
     * Any language change reports OK and closes this screen; the passed action is not invoked
     * here.
     */
    override fun onLanguageChanged(action: KFunction<Unit>) {
        setResult(Activity.RESULT_OK)
        finish()
    }


    /**
     * After a provider choice this goes to the main screen; the action is not invoked.
     */
    override fun postAction(action: KFunction<Unit>) {
        navigateToMain()
    }
}
