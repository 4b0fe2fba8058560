package tech.fenmerix.jamp.ui.modules.mult

import android.support.v4.app.Fragment

import tech.fenmerix.jamp.ui.base.contract.BaseContract

/**
 * This specifies the contract between the view and the presenter.
 */
interface MultContract {
    /**
     * Lets page fragments read the host's launch arguments and find sibling pages by key.
     */
    interface MultHost : BaseContract.View {
        fun getName(): String
        fun getUrl(): String
        fun getProvider(): Int
        fun findFragment(key: String): Fragment?
    }
}
