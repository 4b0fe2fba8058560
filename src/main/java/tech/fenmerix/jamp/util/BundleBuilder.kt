/*
 * Builds an Android Bundle through chained put calls, each returning the same builder so calls can
 * be strung together. Parcelable and Serializable values are first written into a throwaway Bundle
 * and measured as a Parcel, and they are added only when that size is under 500000 bytes;
 * otherwise they are dropped silently. build() measures the whole accumulated Bundle the same way
 * and clears it if the size exceeds that limit, so a caller may get back an empty Bundle.
 */
package tech.fenmerix.jamp.util

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class BundleBuilder {

    companion object Factory {
        fun create() = BundleBuilder()
    }

    private val bundle = Bundle()

    fun put(key: String, value: Boolean): BundleBuilder {
        bundle.putBoolean(key, value)
        return this
    }

    fun put(key: String, value: Int): BundleBuilder {
        bundle.putInt(key, value)
        return this
    }

    fun put(key: String, value: Bundle?): BundleBuilder {
        bundle.putBundle(key, value)
        return this
    }

    fun put(key: String, value: String): BundleBuilder {
        bundle.putString(key, value)
        return this
    }

    fun put(key: String, value: Long): BundleBuilder {
        bundle.putLong(key, value)
        return this
    }

    /**
     * A value too large to add leaves any earlier entry under the same key untouched.
     */
    fun put(key: String, value: Parcelable): BundleBuilder {
        val tempBundle = Bundle()
        tempBundle.putParcelable(key, value)
        if (isWithinLimit(tempBundle))
            bundle.putParcelable(key, value)
        clearBundle(tempBundle)
        return this
    }

    fun put(key: String, value: Serializable): BundleBuilder {
        val tempBundle = Bundle()
        tempBundle.putSerializable(key, value)
        if (isWithinLimit(tempBundle))
            bundle.putSerializable(key, value)
        clearBundle(tempBundle)
        return this
    }

    fun build(): Bundle {
        val parcel = Parcel.obtain()
        bundle.writeToParcel(parcel, 0)
        val size = parcel.dataSize()
        if (size > 500000)
            clearBundle(bundle)
        return bundle
    }

    private fun clearBundle(bundle: Bundle?) {
        bundle?.clear()
    }

    /**
     * The size counts what Bundle.writeToParcel writes, including keys and type information, not
     * just the raw value.
     */
    fun isWithinLimit(bundle: Bundle): Boolean {
        val parcel = Parcel.obtain()
        bundle.writeToParcel(parcel, 0)
        val size = parcel.dataSize()
        return size < 500000 //500 kb
    }
}
