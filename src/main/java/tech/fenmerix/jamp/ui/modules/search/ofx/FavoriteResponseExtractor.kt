/*
 * Unwraps a Fuel result holding a favourites-add response for an RxJava map step: get() returns
 * the value or throws the carried FuelError.
 */
package tech.fenmerix.jamp.ui.modules.search.ofx

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import io.reactivex.functions.Function
import tech.fenmerix.jamp.data.dao.deserializer.FavouritesAddResponse

internal class FavoriteResponseExtractor :
    Function<Result<FavouritesAddResponse, FuelError>, FavouritesAddResponse> {
  override fun apply(it: Result<FavouritesAddResponse, FuelError>): FavouritesAddResponse = it.get()
}
