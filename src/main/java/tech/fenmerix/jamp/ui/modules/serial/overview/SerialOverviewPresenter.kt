/*
 * Loads one serial's page and hands the parsed serial to the view, with the request chosen by
 * PROVIDER_TYPE in the arguments.
 */
package tech.fenmerix.jamp.ui.modules.serial.overview

import android.os.Bundle
import com.evernote.android.state.State
import io.reactivex.functions.Consumer
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ArgKeys

class SerialOverviewPresenter : BasePresenter<SerialOverviewContract.SerialOverviewView>() {

    /**
     * Saved with the instance state, so the url outlives recreation; a missing URL argument leaves
     * it empty.
     */
    @State
    var serialUrl: String = ""

    /**
     * Loads the serial page with the parser of the provider in the arguments.
     */
    fun onFragmentCreated(arguments: Bundle?) {
        serialUrl = arguments?.getString(ArgKeys.URL).orEmpty()
        // A null Bundle makes this key null, which falls to loadSerialItem.
        val rest = when (arguments?.getInt(ArgKeys.PROVIDER_TYPE)) {
            AppSettings.Provider.OFX.ordinal -> SiteApi.loadSerialPage(serialUrl).map { it.get().serial }
            AppSettings.Provider.ZONA.ordinal -> SiteApi.loadTimedSerialPage(serialUrl).map { it.get().serial }
            else -> SiteApi.loadSerialItem(serialUrl).map { it.get().serial }
        }
        makeRestCall(rest.toObservable(), Consumer { serial -> sendToView { it.showSerial(serial) } })
    }
}
