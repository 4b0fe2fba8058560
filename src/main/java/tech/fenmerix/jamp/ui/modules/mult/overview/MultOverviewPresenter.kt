/*
 * Loads one cartoon page for the overview screen and passes the parsed cartoon to showMult.
 */
package tech.fenmerix.jamp.ui.modules.mult.overview

import android.os.Bundle
import com.evernote.android.state.State
import io.reactivex.functions.Consumer
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ArgKeys

class MultOverviewPresenter : BasePresenter<MultOverviewContract.MultOverviewView>() {

    @State
    var multUrl: String = ""

    /**
     * Loads the cartoon page with the parser of the provider in the arguments.
     */
    fun loadMult(arguments: Bundle?) {
        // A null bundle or a missing key leaves multUrl empty; a null bundle also falls through to
        // the else branch below.
        multUrl = arguments?.getString(ArgKeys.URL).orEmpty()
        val rest = when (arguments?.getInt(ArgKeys.POSITION)) {
            // The OFX request receives multUrl for both of its arguments.
            AppSettings.Provider.OFX.ordinal -> SiteApi.loadCartoonPage(multUrl, multUrl).map { it.get().mult }
            else -> SiteApi.loadCartoonItem(multUrl).map { it.get().mult }
        }
        makeRestCall(rest.toObservable(), Consumer { mult -> sendToView { it.showMult(mult) } })
    }
}
