/*
 * Base dialog fragment whose presenter lives from onCreate to onDestroy, while its fields stay
 * bound from onCreateView to onDestroyView. The subclass hooks run in this order: onSetup after
 * the presenter is created, onFragmentCreated once the fields are bound, then onViewReady. No view
 * is ever attached to the presenter here.
 */
package tech.fenmerix.jamp.ui.base

import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v7.app.AppCompatDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import butterknife.Unbinder
import net.grandcentrix.thirtyinch.TiPresenter

/**
 * A dialog fragment with its own presenter, layout and ButterKnife binding.
 */
abstract class BaseDialogFragment<P : TiPresenter<*>> : AppCompatDialogFragment() {

    /**
     * lateinit: reading it before onCreate throws UninitializedPropertyAccessException.
     */
    protected lateinit var presenter: P

    private var unbinder: Unbinder? = null

    /** Runs once the presenter exists, before any view. */
    abstract fun onSetup()

    abstract fun createPresenter(): P

    abstract fun onFragmentCreated(view: View, savedInstanceState: Bundle?)

    abstract fun onViewReady(restoredState: Boolean, savedInstanceState: Bundle?)

    @LayoutRes
    abstract fun getLayoutResId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
        presenter.create()
        onSetup()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutResId(), container, false)
        unbinder = ButterKnife.bind(this, view)
        // Called after binding, so the bound fields can already be used inside it.
        onFragmentCreated(view, savedInstanceState)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // restoredState is true only when the dialog is being recreated from saved state.
        onViewReady(savedInstanceState != null, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unbinder?.unbind()
        unbinder = null
    }

    override fun onDestroy() {
        // The presenter is destroyed before the fragment's own teardown runs.
        presenter.destroy()
        super.onDestroy()
    }
}
