/*
 * Wraps an image view that shows a remote cover picture on a material_blue_grey_100 background.
 * The child layout is added when inflation of this view ends, and setUrl loads the image into it
 * as a bitmap through Glide.
 */
package tech.fenmerix.jamp.ui.widgets

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import butterknife.BindView
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import tech.fenmerix.jamp.R

class CoverLayout : FrameLayout {

  @BindView(R.id.image)
  lateinit var cover: ImageView

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

  override fun onFinishInflate() {
    super.onFinishInflate()
    View.inflate(context, R.layout.image_layout, this)
    // In the layout editor the method returns before binding, so cover stays unset there.
    if (isInEditMode) {
      return
    }
    ButterKnife.bind(this)
    cover.setBackgroundColor(ContextCompat.getColor(cover.context, R.color.material_blue_grey_100))
  }

  fun setUrl(url: String?) {
    val request = Glide.with(context)
        .asBitmap()
        .load(url)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .dontAnimate()
    request.into(cover)
  }
}
