package tech.fenmerix.jamp.ui.modules.search

import tech.fenmerix.jamp.ui.base.contract.BaseContract

/**
 * Contract for search view and presenter.
 *
 * @see SearchPresenter
 * @see SearchActivity
 */
interface SearchContract {

    /**
     * View side of the search screen.
     */
    interface SearchView : BaseContract.View {

        /**
         * Updates the name of the tab with passed content.
         *
         * @param count    Count of items to display
         * @param tabIndex Tab position to update.
         */
        fun updateTabCount(count: Int, tabIndex: Int)

        /**
         * Adds a search term to the suggestions list, or refreshes the list when null.
         *
         * @param suggestion String term to add to suggestions.
         */
        fun notifyAdapter(suggestion: String?)
    }

    /**
     * Presenter side; it adds nothing beyond the REST caller contract.
     */
    interface SearchPresenterContract : BaseContract.RestCaller
}
