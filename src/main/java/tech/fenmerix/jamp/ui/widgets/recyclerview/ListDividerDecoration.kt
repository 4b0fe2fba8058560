/*
 * Draws a horizontal divider line under each visible row, gathering all lines into one float array
 * for a single drawLines call. Progress rows are skipped, as are rows of other holder classes when
 * a type is given, activated rows, rows directly above an activated one, and the adapter's last
 * item.
 */
package tech.fenmerix.jamp.ui.widgets.recyclerview

import android.graphics.Canvas
import android.graphics.Paint
import android.support.v7.widget.RecyclerView

class ListDividerDecoration(dividerHeight: Int, private val leftOffset: Int, dividerColor: Int, private val dividedViewType: Class<*>? = null) : RecyclerView.ItemDecoration() {
	private val dividerHeight: Int
	private val paint: Paint

	override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
		val childCount = parent.childCount
		// With fewer than two children on screen, nothing is drawn.
		if (childCount < 2) {
			return
		}
		val layoutManager = parent.layoutManager ?: return

		// Four floats per child (x0, y0, x1, y1); the slots of skipped children stay zero.
		val lines = FloatArray(childCount * 4)
		var drawLine = false
		for (i in 0 until childCount) {
			val childView = parent.getChildAt(i)
			val holder = parent.getChildViewHolder(childView)

			if (holder is ProgressViewHolder) {
				continue
			}

			// when a type is given, only holders of exactly that class get a divider
			if (dividedViewType != null && holder.javaClass != dividedViewType) {
				continue
			}

			val currentAdapterPosition = parent.getChildAdapterPosition(childView)

			// Neither an activated row nor the row above it gets a line, so no divider touches a
			// highlighted row.
			if (childView.isActivated) {
				continue
			}

			if (i + 1 < childCount) {
				val followingChildView = parent.getChildAt(i + 1)
				if (followingChildView.isActivated) {
					continue
				}
			}

			if (currentAdapterPosition == state.itemCount - 1) {
				continue
			}

			// A nonzero offset is added to the child's decorated left, e.g. 16 + 0 → 16, while a
			// zero offset starts the line at x = 0.
			lines[i * 4] = if (leftOffset != 0) (leftOffset + layoutManager.getDecoratedLeft(childView)).toFloat() else leftOffset.toFloat()
			lines[i * 4 + 2] = layoutManager.getDecoratedRight(childView).toFloat()

			// The line sits dividerHeight above the decorated bottom and follows translationY,
			// e.g. bottom 200, height 2 → y 198.
			val y = (layoutManager.getDecoratedBottom(childView) + childView.translationY.toInt() - dividerHeight).toFloat()
			lines[i * 4 + 1] = y
			lines[i * 4 + 3] = y
			drawLine = true
		}

		if (drawLine) {
			canvas.drawLines(lines, paint)
		}

	}

	init {
		this.dividerHeight = dividerHeight
		paint = Paint()
		paint.color = dividerColor
		// The stroke is as wide as dividerHeight, so each line is drawn as a bar of that
		// thickness.
		paint.style = Paint.Style.STROKE
		paint.strokeWidth = this.dividerHeight.toFloat()
	}
}
