package tech.fenmerix.jamp.util

/**
 * Keys of intent extras and fragment arguments, and the request codes. An extra is put and read
 * back under the same key.
 */
object ArgKeys {
    const val EXTRA = "extra"
    const val ITEM = "item"
    const val LIST_ITEM = "list_item"
    const val POSITION = "position"
    const val URL = "url"
    const val PROVIDER_TYPE = "provider_type"
    const val INDEX = "index"
    const val NAME = "name"
    const val TITLE = "title"
    const val TOKEN = "token"
    const val SETTING_TYPE = "setting_type"
    const val THEME_STYLE = "theme_style"
    const val LANG_CHANGED = "lang_changed"

    const val KEY_THANK_FOR_KARMA_DONE = 1001
}
