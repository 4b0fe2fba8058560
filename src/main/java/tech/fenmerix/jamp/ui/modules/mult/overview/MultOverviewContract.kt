/*
 * Pairs a view that displays one Mult and handles clicks with a listener that is both a click
 * listener and a BaseContract.RestCaller.
 */
package tech.fenmerix.jamp.ui.modules.mult.overview

import android.view.View

import tech.fenmerix.jamp.data.dao.model.Mult
import tech.fenmerix.jamp.ui.base.contract.BaseContract

interface MultOverviewContract {

    interface MultOverviewView : View.OnClickListener, BaseContract.View {

        fun showMult(mult: Mult)
    }


    interface MultOverviewListener : View.OnClickListener, BaseContract.RestCaller {

    }

}
