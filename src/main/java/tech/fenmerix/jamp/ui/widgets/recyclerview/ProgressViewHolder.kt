/*
 * A list row holder that inflates progress_layout and can only be created through create;
 * ListDividerDecoration draws no divider under it.
 */
package tech.fenmerix.jamp.ui.widgets.recyclerview

import android.view.View
import android.view.ViewGroup
import tech.fenmerix.jamp.R

class ProgressViewHolder private constructor(itemView: View) : BaseViewHolder<Any>(itemView) {
	companion object {
		fun create(viewGroup: ViewGroup): ProgressViewHolder {
			return ProgressViewHolder(BaseViewHolder.inflate(viewGroup, R.layout.progress_layout))
		}
	}
}
