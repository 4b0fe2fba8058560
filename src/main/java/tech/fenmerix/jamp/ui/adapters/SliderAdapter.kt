/*
 * Feeds a pager with one page per SliderModel, each page an inflated slider_item_layout that shows
 * the slide's image and text. instantiateItem returns the inflated view itself as the page key.
 * That is why isViewFromObject compares the view with the key, and why destroyItem casts the key
 * back to a View to remove it from the container.
 */
package tech.fenmerix.jamp.ui.adapters

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.widget.CircularProgressDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import ru.mitadex.android.data.dao.model.SliderModel
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.ui.widgets.FontTextView
import tech.fenmerix.jamp.ui.widgets.ForegroundImageView
import java.util.ArrayList

class SliderAdapter constructor(private var mContext: Context, private val slides: ArrayList<SliderModel>?) : PagerAdapter() {

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int = slides!!.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(R.layout.slider_item_layout, container, false)
        // A spinning progress drawable serves as the Glide placeholder until the image arrives. It
        // is started here so that it animates while it is shown.
        val spinner = CircularProgressDrawable(view.context)
        spinner.setStrokeWidth(5f)
        spinner.setCenterRadius(30f)
        spinner.start()
        Glide.with(mContext).load(slides?.get(position)?.imageUrl).placeholder(spinner)
            .into(view.findViewById<ForegroundImageView>(R.id.imageView))

        view.findViewById<FontTextView>(R.id.imageText).text = slides?.get(position)?.text
        container.addView(view, 0)
        return view
    }
}
