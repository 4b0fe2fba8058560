/*
 * Base bottom sheet that inflates the subclass's layout, binds its annotated fields, and releases
 * the binding when the view is destroyed.
 */
package tech.fenmerix.jamp.ui.base

import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.design.widget.BottomSheetDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import butterknife.Unbinder

/**
 * A bottom sheet whose layout is inflated and bound (ButterKnife) before onViewCreated.
 */
abstract class BaseBottomSheetDialog : BottomSheetDialogFragment() {

    private var unbinder: Unbinder? = null

    @LayoutRes
    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        val view = inflater.inflate(getLayoutId(), container, false)
        unbinder = ButterKnife.bind(this, view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unbinder?.unbind()
        // Clearing the reference means a later call cannot unbind twice, which would throw.
        unbinder = null
    }
}
