package tech.fenmerix.jamp.data.dao.model

/**
 * A language choice: the stored value ("ru", ...) and the label shown.
 */
data class AppLanguageModel(val value: String, val label: String)
