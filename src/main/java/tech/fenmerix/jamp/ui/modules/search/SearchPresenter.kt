/*
 * Drives the search screen: loads stored queries into a suggestion list the view's adapter also
 * reads, and sends each valid query to all three provider fragments in the pager. Queries not yet
 * in that list, ignoring case, are saved and added as suggestions.
 */
package tech.fenmerix.jamp.ui.modules.search

import android.support.v4.view.ViewPager
import android.widget.AutoCompleteTextView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.storage.DatabaseHolder
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter
import tech.fenmerix.jamp.ui.modules.search.hdrezka.SearchHdrezkaFragment
import tech.fenmerix.jamp.ui.modules.search.ofx.SearchOfxFragment
import tech.fenmerix.jamp.ui.modules.search.zona.SearchZonaFragment
import tech.fenmerix.jamp.util.ContentUtils
import tech.fenmerix.jamp.util.KeyboardHelper

/**
 * Presenter class for [SearchContract.SearchView]
 *
 * @see SearchActivity
 * @see SearchContract.SearchPresenterContract
 */

class SearchPresenter : BasePresenter<SearchContract.SearchView>(), SearchContract.SearchPresenterContract {

    private val suggestions = ArrayList<String>()

    override fun onAttachView(view: SearchContract.SearchView) {
        getSuggestions(view)
    }

    protected fun getSuggestions(view: SearchContract.SearchView) {
        super.onAttachView(view)
        // Skipped once the list holds suggestions, so reattaching a view does not start another
        // database observation.
        if (suggestions.isEmpty()) {
            addDisposables(DatabaseHolder.getDatabase().searchDao().observeQueries()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { suggestions ->
                        this@SearchPresenter.suggestions.clear()
                        // Clear then addAll keeps the same list instance the adapter reads, so
                        // notifyAdapter(null) is enough to refresh it.
                        this@SearchPresenter.suggestions.addAll(suggestions)
                        view.notifyAdapter(null)
                    })
            )
        }
    }

    fun getSuggestionList() = suggestions

    fun search(viewPager: ViewPager, editText: AutoCompleteTextView) {
        // A query under three characters, e.g. "ab", sets an error on the field and stops here; a
        // long enough query clears that error.
        val isTooShort = ContentUtils.isBlank(editText) || ContentUtils.getText(editText).length < 3
        editText.error = if (isTooShort)
            editText.resources.getString(R.string.minimum_three_chars) else null

        if (!isTooShort) {
            editText.dismissDropDown()
            KeyboardHelper.hideKeyboard(editText)
            val query = ContentUtils.getText(editText)
            // Positions 0, 1 and 2 are cast to fixed fragment types, so this relies on the pager's
            // page order.
            val searchHdrezkaFragment = viewPager.adapter?.instantiateItem(viewPager, 0) as SearchHdrezkaFragment
            val searchOfxFragment = viewPager.adapter?.instantiateItem(viewPager, 1) as SearchOfxFragment
            val searchZonaFragment = viewPager.adapter?.instantiateItem(viewPager, 2) as SearchZonaFragment
            searchHdrezkaFragment.submitQuery(query)
            searchOfxFragment.search(query)
            searchZonaFragment.onQuerySubmit(query)
            // Case-insensitive check: "Matrix" is not saved again when "matrix" is already a
            // suggestion.
            if (!suggestions.any { it.equals(query, true) }) {
                // The insert runs on the io scheduler; the suggestion reaches the view right away
                // without waiting for it.
                addDisposables(Single.fromCallable(SaveQueryCallable(query))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe()
                )
                sendToView(AddSuggestionAction(query))
            }
        }
    }
}
