package tech.fenmerix.jamp.data.dao.model

/**
 * A provider choice: the stored provider number and the label shown.
 */
data class AppProviderModel(val value: Int, val label: String)
