/*
 * Declares the serial overview screen's contract: the view renders one Serial and takes clicks,
 * and the listener joins REST calls with click handling.
 */
package tech.fenmerix.jamp.ui.modules.serial.overview

import android.view.View
import tech.fenmerix.jamp.data.dao.model.Serial
import tech.fenmerix.jamp.ui.base.contract.BaseContract

interface SerialOverviewContract {
    interface SerialOverviewView : BaseContract.View, View.OnClickListener{
        fun showSerial(serial: Serial)
    }

    interface SerialOverviewListener : BaseContract.RestCaller, View.OnClickListener {

    }
}
