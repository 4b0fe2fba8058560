/*
 * Bottom sheet that shows the version text its presenter reports through showVersion. The
 * presenter is created along with the dialog, attached once the message field is bound, and
 * detached before the binding is released.
 */
package tech.fenmerix.jamp.ui.modules.changelog

import android.os.Bundle
import android.view.View
import butterknife.BindView
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.ui.base.BaseBottomSheetDialog
import tech.fenmerix.jamp.ui.widgets.FontTextView

/**
 * Shows the changelog the app ships, read by ChangelogPresenter.
 */
class ChangelogBottomSheetDialog : BaseBottomSheetDialog(), ChangelogContract.ChangelogView {

    @BindView(R.id.message)
    lateinit var message: FontTextView

    private val presenter = ChangelogPresenter()

    override fun getLayoutId() = R.layout.changelog_dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.create()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
        // This call comes after attachView, so the result reaches this dialog through showVersion.
        presenter.loadVersion()
    }

    override fun onDestroyView() {
        // The presenter is detached before super.onDestroyView nulls message, so it no longer
        // holds this view once the field is gone.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter.destroy()
        super.onDestroy()
    }

    override fun showVersion(version: String?) {
        message.text = version
    }

    /**
     * The remaining view callbacks do nothing in this dialog.
     */
    override fun showProgress(message: Int, show: Boolean) {}

    override fun showContent() {}

    override fun showMessage(message: String) {}

    override fun showMessageDialog(title: Int, message: Int) {}

    override fun hideProgress() {}

    override fun onPageReselected(position: Int) {}
}
