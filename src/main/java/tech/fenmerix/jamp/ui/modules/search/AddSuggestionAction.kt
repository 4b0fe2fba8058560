/*
 * A view action that hands one new query to the search view's suggestions when run.
 */
package tech.fenmerix.jamp.ui.modules.search

import net.grandcentrix.thirtyinch.ViewAction

/**
 * Adds new recent search query
 *
 */
internal class AddSuggestionAction(private val suggestion: String) : ViewAction<SearchContract.SearchView> {
    override fun call(view: SearchContract.SearchView) = view.notifyAdapter(suggestion)
}
