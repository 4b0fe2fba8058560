/*
 * Shows a list of SettingsModel entries in a RecyclerView through BaseRecyclerAdapter. The base
 * class calls onCreateItem for each new row and onBindItem for each shown position. Both hooks
 * forward to protected helpers, so a subclass can replace creation or binding on its own.
 */
package tech.fenmerix.jamp.ui.adapters

import android.view.ViewGroup
import tech.fenmerix.jamp.data.dao.model.SettingsModel
import tech.fenmerix.jamp.ui.adapters.viewholder.SettingsViewHolder
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseRecyclerAdapter
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder

class SettingsAdapter(settings: ArrayList<SettingsModel>) :
    BaseRecyclerAdapter<SettingsModel, SettingsViewHolder, BaseViewHolder.ItemClickListener<SettingsModel>>(settings) {

    override fun onCreateItem(parent: ViewGroup, viewType: Int): SettingsViewHolder =
        createSettingsViewHolder(parent, viewType)

    override fun onBindItem(holder: SettingsViewHolder, position: Int) =
        bindSettingsViewHolder(holder, position)

    /**
     * viewType is not passed on, so every row is made by the same SettingsViewHolder.create call,
     * whatever its view type.
     */
    protected fun createSettingsViewHolder(parent: ViewGroup, viewType: Int) =
        SettingsViewHolder.create(parent, this)

    protected fun bindSettingsViewHolder(holder: SettingsViewHolder, position: Int) {
        val data = getItem(position)
        holder.apply {
            bind(data)
        }
    }
}
