package tech.fenmerix.jamp.util

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.preference.PreferenceManager
import tech.fenmerix.jamp.App

object SharedPrefs {

    /**
     * Set a value for a preference key. Supports String, Int, Long, Boolean and Float;
     * other values are stored as their string form. A null or empty value removes the key.
     *
     * @param key String key indicating the name of the key
     * @param o value being set
     */
    @SuppressLint("ApplySharedPref")
    fun <T> put(key: String, o: T) {
        // A blank key throws before any editor is opened.
        if (key.isBlank())
            throw NullPointerException("Key must not be null! (key = $key), (value = $o)")

        val editor = PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit()

        // A null value, or one whose string form is empty, removes the key instead of storing it.
        // For example, put("token", "") deletes "token".
        if (null == o || o.toString().isEmpty()) {
            remove(key)
        } else {
            when (o) {
                is String -> editor.putString(key, o)
                is Int -> editor.putInt(key, o)
                is Long -> editor.putLong(key, o)
                is Boolean -> editor.putBoolean(key, o)
                is Float -> editor.putFloat(key, o)
                else -> editor.putString(key, o.toString())
            }
            // Writes are committed synchronously, while remove uses apply.
            editor.commit()
        }
    }

    private val preferences: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(App.getInstance())

    fun getString(key: String): String? = preferences.getString(key, null)
    /**
     * This gives false when the key is missing or holds a non-Boolean, so a stored "true" string
     * reads as false.
     */
    fun getBoolean(key: String): Boolean = preferences.all[key] is Boolean && preferences.getBoolean(key, false)
    /**
     * -1 means missing or not an Int, so a stored -1 cannot be told apart from absence.
     */
    fun getInt(key: String): Int = if (preferences.all[key] is Int) preferences.getInt(key, 0) else -1
    fun remove(key: String) = preferences.edit().remove(key).apply()
}
