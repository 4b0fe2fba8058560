/*
 * Unwraps the page-1 listing result: get() returns the search response or throws its FuelError
 * into the stream.
 */
package tech.fenmerix.jamp.ui.modules.search.ofx

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import io.reactivex.functions.Function
import tech.fenmerix.jamp.data.dao.response.SearchResponse

internal class SearchResultExtractor :
    Function<Result<SearchResponse, FuelError>, SearchResponse> {
  override fun apply(it: Result<SearchResponse, FuelError>): SearchResponse = it.get()
}
