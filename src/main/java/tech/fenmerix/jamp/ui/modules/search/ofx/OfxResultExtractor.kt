/*
 * Unwraps a Fuel search result for later pages: get() yields the response on success or throws its
 * FuelError, failing the stream.
 */
package tech.fenmerix.jamp.ui.modules.search.ofx

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import io.reactivex.functions.Function
import tech.fenmerix.jamp.data.dao.response.SearchResponse

internal class OfxResultExtractor : Function<Result<SearchResponse, FuelError>, SearchResponse> {
  override fun apply(it: Result<SearchResponse, FuelError>): SearchResponse = it.get()
}
