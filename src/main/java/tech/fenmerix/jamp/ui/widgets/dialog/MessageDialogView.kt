/*
 * A bottom-sheet dialog that shows a title and a message taken from its arguments; newInstance
 * builds it with those arguments.
 */
package tech.fenmerix.jamp.ui.widgets.dialog

import android.os.Bundle
import android.view.View
import butterknife.BindView
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.ui.base.BaseBottomSheetDialog
import tech.fenmerix.jamp.ui.widgets.FontButton
import tech.fenmerix.jamp.ui.widgets.FontTextView
import tech.fenmerix.jamp.util.BundleBuilder

/**
 * A message with a title; ok and cancel close it.
 */
class MessageDialogView : BaseBottomSheetDialog() {

    /**
     * The screens that show message dialogs.
     */
    interface MessageDialogListener

    @BindView(R.id.title)
    lateinit var title: FontTextView

    @BindView(R.id.message)
    lateinit var message: FontTextView

    @BindView(R.id.cancel)
    lateinit var cancel: FontButton

    @BindView(R.id.ok)
    lateinit var ok: FontButton

    override fun getLayoutId(): Int = R.layout.message_dialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments both texts are set to null.
        title.text = arguments?.getString(TITLE)
        message.text = arguments?.getString(MESSAGE)
        // Both buttons only dismiss; no choice is reported back to the caller.
        ok.setOnClickListener { dismiss() }
        cancel.setOnClickListener { dismiss() }
    }

    companion object {
        const val TAG = "MessageDialogView"
        /**
         * These private keys tie newInstance to onViewCreated; both write and read the same two
         * strings.
         */
        private const val TITLE = "title"
        private const val MESSAGE = "message"

        fun newInstance(title: String, message: String): MessageDialogView {
            return MessageDialogView().apply {
                // Kept in the fragment arguments so the texts return when the system recreates the
                // dialog.
                arguments = BundleBuilder.create().put(TITLE, title).put(MESSAGE, message).build()
            }
        }
    }
}
