/*
 * A vertical, centred layout holding a hint and a reload button, whose visibility is driven by
 * calls from its list. Clicks on reload go to the listener set by setOnReloadListener; the
 * progress methods toggle only the children, while showEmptyState and setItemCount also decide
 * whether the whole layout shows.
 */
package tech.fenmerix.jamp.ui.widgets

import android.content.Context
import android.support.annotation.StringRes
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import tech.fenmerix.jamp.R

/**
 * Stands in for an empty list: a hint and a reload button. DynamicRecyclerView shows it while the
 * list has no items; while a request runs both children step aside.
 */
class StateLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    @BindView(R.id.empty_text)
    lateinit var emptyText: FontTextView

    @BindView(R.id.reload)
    lateinit var reload: FontButton

    private var onReloadListener: View.OnClickListener? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        View.inflate(context, R.layout.state_layout, this)
        // Binding must follow the inflate, since the bound views come from state_layout.
        ButterKnife.bind(this)
    }

    fun setEmptyText(@StringRes resId: Int) {
        emptyText.setText(resId)
    }

    fun setOnReloadListener(listener: View.OnClickListener?) {
        onReloadListener = listener
    }

    @OnClick(R.id.reload)
    fun onReload() {
        // The listener gets the reload button as the clicked view; with none set the click does
        // nothing.
        onReloadListener?.onClick(reload)
    }

    /** A request runs: the hint and the reload button are hidden. */
    fun showProgress() {
        emptyText.visibility = View.GONE
        reload.visibility = View.GONE
    }

    /** The request ended: the hint and the reload button are back. */
    fun hideProgress() {
        emptyText.visibility = View.VISIBLE
        reload.visibility = View.VISIBLE
    }

    /** Nothing to load (for example a blank query): the hint only. */
    fun showEmptyState() {
        visibility = View.VISIBLE
        emptyText.visibility = View.VISIBLE
        reload.visibility = View.GONE
    }

    /** After a failed request: the hint and the reload button show when the list is empty. */
    fun setItemCount(count: Int) {
        hideProgress()
        // For example, a count of 3 hides the whole layout, and 0 shows the hint with the reload
        // button.
        visibility = if (count == 0) View.VISIBLE else View.GONE
    }
}
