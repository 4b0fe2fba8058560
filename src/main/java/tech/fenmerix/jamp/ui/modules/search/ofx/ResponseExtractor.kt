/*
 * Keeps only the raw HTTP response from Fuel's response/result pair and drops the body result, so
 * the caller can read headers.
 */
package tech.fenmerix.jamp.ui.modules.search.ofx

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import io.reactivex.functions.Function

internal class ResponseExtractor : Function<Pair<Response, Result<ByteArray, FuelError>>, Response> {
  override fun apply(it: Pair<Response, Result<ByteArray, FuelError>>): Response = it.first
}
