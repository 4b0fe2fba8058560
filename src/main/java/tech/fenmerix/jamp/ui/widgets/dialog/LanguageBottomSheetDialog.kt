/*
 * Builds a bottom sheet of radio buttons, one per app language, and saves the language the user
 * picks. Labels and values come from two parallel string arrays paired by index, then sorted by
 * label; each button's id is its sorted position and its tag holds the value. Picking a language
 * other than the one saved when the view was created stores it and hands the host a reference to
 * dismiss, so the host decides when the sheet closes.
 */
package tech.fenmerix.jamp.ui.widgets.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import butterknife.BindView
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.AppLanguageModel
import tech.fenmerix.jamp.ui.base.BaseBottomSheetDialog
import tech.fenmerix.jamp.ui.widgets.FontTextView
import tech.fenmerix.jamp.util.AppSettings
import kotlin.reflect.KFunction

class LanguageBottomSheetDialog : BaseBottomSheetDialog() {

    @BindView(R.id.picker)
    lateinit var radioGroup: RadioGroup

    @BindView(R.id.title)
    lateinit var title: FontTextView

    interface LanguageDialogViewActionCallback {

        fun onLanguageChanged(callback: KFunction<Unit>)
    }

    private var callback: LanguageDialogViewActionCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (this.parentFragment != null && parentFragment is LanguageDialogViewActionCallback) {
            this.callback = parentFragment as LanguageDialogViewActionCallback
        } else if (context is LanguageDialogViewActionCallback) {
            this.callback = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        this.callback = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Read once; later picks are compared against this value, not the newly saved one.
        val appLanguage = AppSettings.getAppLanguage()
        val values = resources.getStringArray(R.array.languages_array_values)
        val dimension = resources.getDimensionPixelSize(R.dimen.spacing_xs_large)

        // The values array needs at least as many entries as the labels; labels English, Deutsch
        // with values en, de become Deutsch (id 0, tag de) and English (id 1, tag en).
        resources.getStringArray(R.array.languages_array).mapIndexed { index: Int, string: String ->
            AppLanguageModel(
                value = values[index],
                label = string
            )
        }.sortedBy { it.label }.forEachIndexed { index, appLanguageModel ->
            val radioButton = RadioButton(context)
            radioButton.layoutParams =
                RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT
                )
            radioButton.text = appLanguageModel.label
            radioButton.id = index
            radioButton.tag = appLanguageModel.value
            radioButton.gravity = Gravity.CENTER_VERTICAL
            radioButton.setPadding(dimension, dimension, dimension, dimension)
            radioGroup.addView(radioButton)

            // A case-insensitive match preselects the saved language; a saved value missing from
            // the array leaves nothing checked.
            if (appLanguageModel.value.equals(appLanguage, true)) {
                radioGroup.check(index)
            }
        }

        // Attached only after the loop, so the preselecting check calls do not save anything.
        radioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(
                group: RadioGroup?,
                checkedId: Int
            ) {
                // Finds the button by position, which works because each id equals the index it
                // was added at.
                val radioButton = radioGroup.getChildAt(checkedId)

                (radioButton.tag as String).let { language ->
                    if (language.equals(appLanguage, true).not()) {
                        AppSettings.setAppLanguage(language)
                        callback?.onLanguageChanged(this@LanguageBottomSheetDialog::dismiss)
                    }
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.picker_dialog
    }
}
