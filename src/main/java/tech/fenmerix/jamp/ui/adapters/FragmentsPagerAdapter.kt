package tech.fenmerix.jamp.ui.adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import tech.fenmerix.jamp.data.dao.model.FragmentPagerAdapterModel

class FragmentsPagerAdapter(private val fm: FragmentManager, fragments: List<FragmentPagerAdapterModel>) : FragmentPagerAdapter(fm) {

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
     * Returns the first model with a matching key, or after a recreation the page of its class
     * that the fragment manager restored (the model then holds an unused new instance). If none
     * matches, it returns a new empty
     * Fragment, never null.
     */
    fun getFragmentByKey(key: String): Fragment {
        models.filter { it.key == key }.forEach { model -> return fm.fragments.firstOrNull { it.javaClass == model.fragment.javaClass } ?: model.fragment }
        return Fragment()
    }
}
