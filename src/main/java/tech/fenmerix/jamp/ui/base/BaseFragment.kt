/*
 * Base fragment that ties a BasePresenter to the fragment lifecycle and passes progress, messages
 * and dialogs on to the host activity. In onCreate the presenter reads back the same bundle it
 * filled in onSaveInstanceState.
 */
package tech.fenmerix.jamp.ui.base

import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import butterknife.Unbinder
import tech.fenmerix.jamp.ui.base.contract.BaseContract
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter

/**
 * A fragment with a presenter: the presenter is made in onCreate (providePresenter), holds the
 * view from onStart to onStop and ends in onDestroy. The layout (getLayoutRes; 0 when the subclass
 * inflates itself) is inflated and bound (ButterKnife) before onFragmentCreated. Messages and
 * dialogs go to the host activity.
 */
abstract class BaseFragment<V : BaseContract.View, P : BasePresenter<V>> : Fragment(), BaseContract.View {

    lateinit var presenter: P

    private var unbinder: Unbinder? = null

    /** The host activity, which shows messages and dialogs. */
    protected val messageView: BaseContract.View?
        get() = activity as? BaseContract.View

    @LayoutRes
    abstract fun getLayoutRes(): Int

    abstract fun providePresenter(): P

    open fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = providePresenter()
        presenter.create()
        // Runs after create, so the presenter exists; savedInstanceState is null on a first start.
        presenter.restoreState(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no layout, the fragment's own onCreateView is used and nothing is bound, so
        // unbinder stays null and onDestroyView skips the unbind.
        if (getLayoutRes() == 0) return super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(getLayoutRes(), container, false)
        unbinder = ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onFragmentCreated runs after onCreateView has returned, so the bound fields are already
        // set.
        onFragmentCreated(view, savedInstanceState)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onStart() {
        super.onStart()
        // The cast is unchecked and erased, so it never fails here; a subclass that does not
        // itself implement V fails only later, when the presenter calls V's own methods.
        presenter.attachView(this as V)
    }

    override fun onStop() {
        presenter.detachView()
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.saveState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unbinder?.unbind()
        unbinder = null
    }

    override fun onDestroy() {
        presenter.destroy()
        super.onDestroy()
    }

    override fun showProgress(message: Int, show: Boolean) {
        // messageView is null when the fragment is detached or the host does not implement
        // BaseContract.View, and the call is then dropped.
        messageView?.showProgress(message, show)
    }

    override fun hideProgress() {
        messageView?.hideProgress()
    }

    /**
     * Empty defaults for subclasses to override.
     */
    override fun showContent() {}

    override fun showMessage(message: String) {
        messageView?.showMessage(message)
    }

    override fun showMessageDialog(title: Int, message: Int) {
        messageView?.showMessageDialog(title, message)
    }

    override fun onPageReselected(position: Int) {}
}
