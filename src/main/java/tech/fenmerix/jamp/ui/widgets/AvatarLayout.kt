/*
 * Wraps a shaped image view that shows a remote avatar as a rounded rectangle over a rect
 * background. The child layout is added once inflation of this view ends, and setUrl loads an
 * image into it with Glide.
 */
package tech.fenmerix.jamp.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import butterknife.BindView
import butterknife.ButterKnife
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import tech.fenmerix.jamp.R

class AvatarLayout : FrameLayout {

  @BindView(R.id.image)
  lateinit var avatar: ShapedImageView

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

  override fun onFinishInflate() {
    super.onFinishInflate()
    View.inflate(context, R.layout.image_layout, this)
    // In the layout editor the method stops after adding the child and skips binding and styling.
    if (isInEditMode) {
      return
    }
    ButterKnife.bind(this)
    setBackgroundResource(R.drawable.rect_shape)
    // Binding has to come first, because avatar is lateinit and ButterKnife fills it.
    avatar.setShape(ShapedImageView.SHAPE_MODE_ROUND_RECT, 15f)
  }

  fun setUrl(url: String?) {
    val request = Glide.with(context)
        .load(url)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .fitCenter()
    request.into(avatar)
  }
}
