package tech.fenmerix.jamp.ui.modules.serial

import android.support.v4.app.Fragment

import tech.fenmerix.jamp.data.dao.model.Serial
import tech.fenmerix.jamp.ui.base.contract.BaseContract

/**
 * This is a contract between the serial pager activity and its fragments
 */
interface SerialModule {
    /**
     * This is the code for letting the Fragment ask the hosting Activity for data
     */
    interface SerialHost : BaseContract.View {
        /**
         * Gets the url from the host so the fragment can load the serial
         *
         * @return
         */
        fun getUrl(): String

        /**
         * Gets the serial name from the host
         *
         * @return
         */
        fun getName(): String

        /**
         * Gets the current serial
         *
         * @return {@link Serial}
         */
        fun getCurrentSerial(): Serial?

        /**
         * Sets the current serial
         *
         * @param serial An instance of Serial Container Object
         */
        fun setCurrentSerial(serial: Serial)

        /**
         * Returns provider type
         *
         * @return {@link Integer}
         */
        fun getProvider(): Int

        /**
         * Returns an instance of the fragment being managed by the activity's page adapter
         */
        fun getFragment(key: String): Fragment?
    }
}
