/*
 * Pairs a page title with a fragment and an optional key so a pager can show labelled pages. The
 * companion functions each build one screen's full page list, where list order is page order and
 * titles come from string resources through the given context. Film, serial and mult detail
 * screens get two pages that share one url and provider type and carry a key taken from each
 * fragment class. Theme, search and favourites pages are built with the key left null, and every
 * call creates new fragment instances.
 */
package tech.fenmerix.jamp.data.dao.model

import android.content.Context
import android.support.v4.app.Fragment
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.ui.modules.favourites.films.FavouritesFilmsFragment
import tech.fenmerix.jamp.ui.modules.favourites.mults.FavouritesMultsFragment
import tech.fenmerix.jamp.ui.modules.favourites.serials.FavouritesSerialsFragment
import tech.fenmerix.jamp.ui.modules.film.files.FilmFilesFragment
import tech.fenmerix.jamp.ui.modules.film.overview.FilmOverviewFragment
import tech.fenmerix.jamp.ui.modules.mult.files.MultFilesFragment
import tech.fenmerix.jamp.ui.modules.mult.overview.MultOverviewFragment
import tech.fenmerix.jamp.ui.modules.search.hdrezka.SearchHdrezkaFragment
import tech.fenmerix.jamp.ui.modules.search.ofx.SearchOfxFragment
import tech.fenmerix.jamp.ui.modules.search.zona.SearchZonaFragment
import tech.fenmerix.jamp.ui.modules.serial.files.SerialFilesFragment
import tech.fenmerix.jamp.ui.modules.serial.overview.SerialOverviewFragment
import tech.fenmerix.jamp.ui.modules.theme.fragment.ThemeFragment

/**
 * The title is the page label and the fragment is the page content. The key defaults to null and
 * is set only by the film, serial and mult builders. As a data class, equality and hashCode
 * compare all three fields, so two models with equal titles still differ when their fragment
 * instances differ.
 */
data class FragmentPagerAdapterModel(val title: String, val fragment: Fragment, val key: String? = null) {
    companion object {
        /**
         * Returns overview then files, in that order. Both pages get the same url and provider type.
         * Every call creates new fragment instances, so the list should not be shared between
         * pagers.
         */
        fun buildForFilm(context: Context, filmUrl: String, providerType: Int): List<FragmentPagerAdapterModel> {
            // Overview comes first, so it is at position 0 and the files page is at position 1.
            return listOf(
                FragmentPagerAdapterModel(
                    context.getString(R.string.overview),
                    FilmOverviewFragment.Companion.newInstance(filmUrl, providerType),
                    FilmOverviewFragment.getTag()
                ),
                FragmentPagerAdapterModel(
                    context.getString(R.string.files),
                    FilmFilesFragment.Companion.newInstance(filmUrl, providerType),
                    FilmFilesFragment.TAG
                )
            )
        }

        /**
         * Same layout as the film pages: overview then files, both built from the same url and provider type.
         */
        fun buildForSerial(context: Context, serialUrl: String, providerType: Int): List<FragmentPagerAdapterModel> {
            return listOf(
                FragmentPagerAdapterModel(
                    context.getString(R.string.overview),
                    SerialOverviewFragment.Companion.newInstance(serialUrl, providerType),
                    SerialOverviewFragment.TAG
                ),
                FragmentPagerAdapterModel(
                    context.getString(R.string.files),
                    SerialFilesFragment.Companion.newInstance(serialUrl, providerType),
                    SerialFilesFragment.tag
                )
            )
        }

        /**
         * Same layout as the film pages: overview then files, both built from the same url and provider type.
         */
        fun buildForMult(context: Context, multUrl: String, providerType: Int): List<FragmentPagerAdapterModel> {
            return listOf(
                FragmentPagerAdapterModel(
                    context.getString(R.string.overview),
                    MultOverviewFragment.Companion.newInstance(multUrl, providerType),
                    MultOverviewFragment.TAG
                ),
                FragmentPagerAdapterModel(
                    context.getString(R.string.files),
                    MultFilesFragment.Factory.newInstance(multUrl, providerType),
                    MultFilesFragment.TAG
                )
            )
        }

        /**
         * Returns two pages, light then dark, each given a style resource id to show. Both titles
         * are empty strings and neither page has a key, so any title strip attached to this pager
         * has no label text to show.
         */
        fun buildForTheme(): List<FragmentPagerAdapterModel> {
            return listOf(
                FragmentPagerAdapterModel("", ThemeFragment.newInstance(R.style.ThemeLight)),
                FragmentPagerAdapterModel("", ThemeFragment.newInstance(R.style.ThemeDark))
            )
        }

        /**
         * Returns three search pages in fixed order: hdrezka at position 0, ofx at 1 and zona at
         * 2. Titles come from the provider name resources. The fragments are built with
         * no-argument constructors and take no key.
         */
        fun buildForSearch(context: Context): List<FragmentPagerAdapterModel> {
            return listOf(
                FragmentPagerAdapterModel(
                    context.getString(R.string.provider_hdrezka),
                    SearchHdrezkaFragment()
                ),
                FragmentPagerAdapterModel(
                    context.getString(R.string.provider_ofx),
                    SearchOfxFragment()
                ),
                FragmentPagerAdapterModel(
                    context.getString(R.string.provider_zona),
                    SearchZonaFragment()
                )
            )
        }

        /**
         * Returns three pages in order: films, serials, mults. Each one is created with no
         * arguments and no key, so none gets a url or provider type.
         */
        fun buildForFavourites(context: Context): List<FragmentPagerAdapterModel> {
            return listOf(
                FragmentPagerAdapterModel(
                    context.getString(R.string.films),
                    FavouritesFilmsFragment()
                ),
                FragmentPagerAdapterModel(
                    context.getString(R.string.serials),
                    FavouritesSerialsFragment()
                ),
                FragmentPagerAdapterModel(
                    context.getString(R.string.mults),
                    FavouritesMultsFragment()
                )
            )
        }
    }
}
