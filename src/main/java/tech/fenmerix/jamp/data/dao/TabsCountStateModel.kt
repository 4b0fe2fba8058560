/*
 * Serializable state for one tab: a mutable count and index, and a fixed drawable id.
 */
package tech.fenmerix.jamp.data.dao

import java.io.Serializable

data class TabsCountStateModel(
        var count: Int = 0,
        var tabIndex: Int = 0,
        val drawableId: Int = 0) : Serializable
