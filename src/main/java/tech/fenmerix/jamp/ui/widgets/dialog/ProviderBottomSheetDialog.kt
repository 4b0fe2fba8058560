/*
 * A bottom sheet that lists the providers as radio buttons sorted by label, with the provider in
 * AppSettings preselected. When the user checks a different provider, the sheet saves it and hands
 * its own dismiss to a callback. The callback is taken from the target fragment or the host
 * context in onAttach and cleared in onDetach.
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
import tech.fenmerix.jamp.data.dao.model.AppProviderModel
import tech.fenmerix.jamp.ui.base.BaseBottomSheetDialog
import tech.fenmerix.jamp.ui.widgets.FontTextView
import tech.fenmerix.jamp.util.AppSettings
import kotlin.reflect.KFunction

class ProviderBottomSheetDialog : BaseBottomSheetDialog() {

	private var callback: SelectorDialogViewActionCallback? = null

	@BindView(R.id.title) lateinit var title: FontTextView
	@BindView(R.id.picker) lateinit var radioGroup: RadioGroup

	override fun getLayoutId(): Int = R.layout.provider_dialog
	override fun onAttach(context: Context) {
		super.onAttach(context)
		// The target fragment wins over the host context; if neither implements the interface, a
		// new choice is still saved but nothing dismisses the sheet.
		if (targetFragment != null && targetFragment is SelectorDialogViewActionCallback) {
			callback = targetFragment as SelectorDialogViewActionCallback
		} else if (context is SelectorDialogViewActionCallback) {
			callback = context
		}
	}

	override fun onDetach() {
		super.onDetach()
		callback = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		val currentProvider = AppSettings.getProvider()
		// The values are matched to the labels by index, so this array must have at least as many
		// entries as providers_array or mapIndexed fails.
		val values = resources.getIntArray(R.array.providers_array_values)
		val spacing = resources.getDimensionPixelSize(R.dimen.spacing_xs_large)

		// Labels are paired with values before sorting so each keeps its value, e.g. labels [B, A]
		// with values [1, 2] become A→2, B→1.
		resources.getStringArray(R.array.providers_array)
				 .mapIndexed { i, label -> AppProviderModel(values[i], label) }
				 .sortedWith(LabelComparator())
				 .forEachIndexed { j, model ->
					 val button = RadioButton(context)
					 button.layoutParams = RadioGroup.LayoutParams(
							 RadioGroup.LayoutParams.MATCH_PARENT,
							 RadioGroup.LayoutParams.WRAP_CONTENT
					 )
					 button.text = model.label
					 // The id is the button's position after sorting, which equals its child index
					 // because buttons are added in that order; the listener relies on this in
					 // getChildAt(id).
					 button.id = j
					 button.tag = model.value
					 button.gravity = Gravity.CENTER_VERTICAL
					 button.setPadding(spacing, spacing, spacing, spacing)
					 radioGroup.addView(button)
					 // The initial check runs before the listener is set, so preselecting the
					 // current provider saves nothing and does not dismiss.
					 if (model.value == currentProvider) {
						 radioGroup.check(j)
					 }
				 }

		radioGroup.setOnCheckedChangeListener { _, id ->
			val button = radioGroup.getChildAt(id)
			val newProvider = button.tag as Int
			// currentProvider was read once when the view was created, so picking the provider the
			// sheet opened with does nothing.
			if (newProvider != currentProvider) {
				AppSettings.setProvider(newProvider)
				callback?.postAction(this::dismiss)
			}
		}
	}

	interface SelectorDialogViewActionCallback {
		fun postAction(action: KFunction<Unit>)
	}

	/**
	 * Labels are compared with String's natural, case-sensitive order.
	 */
	class LabelComparator : Comparator<AppProviderModel> {
		override fun compare(first: AppProviderModel, second: AppProviderModel): Int {
			return compareValues(first.label, second.label)
		}
	}
}
