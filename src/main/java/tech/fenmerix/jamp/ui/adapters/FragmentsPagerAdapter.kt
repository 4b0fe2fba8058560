package tech.fenmerix.jamp.ui.adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import tech.fenmerix.jamp.data.dao.model.FragmentPagerAdapterModel

class FragmentsPagerAdapter(fm: FragmentManager, fragments: List<FragmentPagerAdapterModel>) : FragmentPagerAdapter(fm) {

    private val models = fragments

    /**
     * Returns the stored instance, so a position always maps to the same Fragment object.
     */
    override fun getItem(position: Int): Fragment {
        return models[position].fragment
    }

    override fun getCount(): Int {
        return models.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return models[position].title
    }

    /**
     * Returns the first model with a matching key. If none matches, it returns a new empty
     * Fragment, never null.
     */
    fun getFragmentByKey(key: String): Fragment {
        models.filter { it.key == key }.forEach { return it.fragment }
        return Fragment()
    }
}
