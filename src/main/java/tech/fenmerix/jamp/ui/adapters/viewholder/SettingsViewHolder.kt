/*
 * Fills a settings row with an icon, a title and an optional summary from a SettingsModel. The
 * Factory companion inflates setting_row_item and builds the holder for the adapter, which calls
 * bind for each position. Unlike the poster rows, the icon here comes from a local drawable
 * resource, not from a loaded image.
 */
package tech.fenmerix.jamp.ui.adapters.viewholder

import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.SettingsModel
import tech.fenmerix.jamp.ui.widgets.FontTextView
import tech.fenmerix.jamp.ui.widgets.ForegroundImageView
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseRecyclerAdapter
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder

class SettingsViewHolder(itemView: View, adapter: BaseRecyclerAdapter<SettingsModel, SettingsViewHolder, *>) : BaseViewHolder<SettingsModel>(itemView, adapter) {

    @BindView(R.id.iconItemImage)
    lateinit var icon: ForegroundImageView
    @BindView(R.id.iconItemTitle)
    lateinit var title: FontTextView
    @BindView(R.id.iconItemSummary)
    lateinit var summary: FontTextView

    fun bind(setting: SettingsModel) {
        // setting.image is used as a drawable resource id, so it has to refer to a resource the
        // app ships.
        icon.setImageResource(setting.image)
        title.text = setting.title

        // An empty summary hides the summary line instead of showing a blank one; a reused row shows it
        // again.
        if (setting.summary.isNotEmpty()) {
            summary.text = setting.summary
            summary.visibility = View.VISIBLE
        } else {
            summary.visibility = View.GONE
        }
    }

    companion object Factory {

        fun create(viewGroup: ViewGroup, adapter: BaseRecyclerAdapter<SettingsModel, SettingsViewHolder, *>): SettingsViewHolder {
            val view = inflate(viewGroup, R.layout.setting_row_item)
            return SettingsViewHolder(view, adapter)
        }
    }
}
