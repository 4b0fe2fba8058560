/*
 * A dialog that blocks the user while work runs. The back button and outside touches cannot
 * dismiss it, and its window has no background or dimming, so only progress_dialog_layout
 * (supplied to the base class) shows over the screen. newInstance stores a message and a
 * cancelable flag in the arguments, and the instance is retained across configuration changes.
 */
package tech.fenmerix.jamp.ui.widgets.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.ui.base.BaseDialogFragment
import tech.fenmerix.jamp.ui.base.contract.BaseContract
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter
import tech.fenmerix.jamp.util.BundleBuilder

class ProgressDialogFragment : BaseDialogFragment<BasePresenter<BaseContract.View>>() {

	override fun onCreateDialog(savedInstanceState: Bundle?) : Dialog {
		return super.onCreateDialog(savedInstanceState).apply {
			setCancelable(false)
			// DialogFragment copies its own cancelable flag onto the dialog after creation, so the
			// fragment flag must also be false or the line above would be overwritten.
			this@ProgressDialogFragment.isCancelable = false
			window?.apply {
				// A transparent window background and zero dim leave the screen behind fully
				// visible around the layout.
				setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
				setDimAmount(0f)
			}
		}
	}

	companion object {
		private val TAG = ProgressDialogFragment::class.java.simpleName
		fun getTag() = TAG
		fun newInstance(msg: String, isCancelable: Boolean): ProgressDialogFragment {
			return ProgressDialogFragment().apply {
				arguments = BundleBuilder.create()
						.put("msg", msg)
						.put("isCancelable", isCancelable)
						.build()
			}
		}
	}

	/**
	 * The fragment instance is kept across configuration changes instead of being recreated.
	 */
	init {
		retainInstance = true
	}

	override fun onSetup() {}
	override fun createPresenter(): BasePresenter<BaseContract.View> = BasePresenter()
	override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {}
	override fun onViewReady(restoredState: Boolean, savedInstanceState: Bundle?) {}
	override fun getLayoutResId(): Int = R.layout.progress_dialog_layout
}
