/*
 * Adapts a list of any item type to a Spinner, showing each item's toString text. The closed view
 * and the drop-down rows use two different platform layouts. A ViewHolder kept in each view's tag
 * lets recycled rows skip both inflation and the view lookup.
 */
package tech.fenmerix.jamp.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import butterknife.internal.Utils

class SpinnerAdapter<O>(context: Context, items: List<O>) : BaseAdapter() {

    /**
     * items and context come from the constructor, so they are set before the spinner calls
     * getCount or getView.
     */
    private lateinit var items: List<O>
    private lateinit var context: Context

    init {
        this.items = items
        this.context = context
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): O {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createItemView(position, convertView, parent, false)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createItemView(position, convertView, parent, true)
    }

    /**
     * dropDown picks the layout: simple_list_item_1 for the selected view and
     * simple_dropdown_item_1line for rows in the open list.
     */
    private fun createItemView(position: Int, convertView: View?, parent: ViewGroup?, dropDown: Boolean): View {
        val view: View
        val holder: ViewHolder

        if (convertView == null) {
            view = if (!dropDown) {
                LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)
            } else {
                LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false)
            }
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            // A recycled view carries the ViewHolder that was set in its tag when this method
            // inflated it.
            holder = view.tag as ViewHolder
        }

        // title is non-null once binding has run, because findRequiredViewAsType throws rather
        // than leave the field null.
        holder.title!!.text = getItem(position).toString()

        return view
    }

    internal class ViewHolder(view: View) {

        @BindView(android.R.id.text1)
        var title: TextView? = null

        init {
            ButterKnife.bind(this, view)
        }

    }

    /**
     * ButterKnife.bind looks for a class named after the target plus _ViewBinding, and this nested
     * class matches that name. Its constructor finds text1 in the source view and throws if the
     * view is missing.
     */
    internal class ViewHolder_ViewBinding(target: ViewHolder, source: View) : Unbinder {

        private var target: ViewHolder? = target

        init {
            target.title = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'title'", TextView::class.java)
        }

        override fun unbind() {
            // A second call throws, since the first call clears target.
            val target = this.target ?: throw IllegalStateException("Bindings already cleared.")

            this.target = null

            target.title = null
        }

    }

}
