/*
 * Provides string helpers for form input and media metadata. The blank checks treat null, empty,
 * whitespace-only and the literal text "null" alike. The other helpers read text from edit fields,
 * take the last path segment of a URL, map resolution names to quality labels, and map Russian or
 * catalogue category labels to MediaType. They also look up a provider name in a string-array
 * resource.
 */
package tech.fenmerix.jamp.util

import android.support.design.widget.TextInputLayout
import android.text.TextUtils
import android.widget.EditText
import tech.fenmerix.jamp.App
import tech.fenmerix.jamp.R

object ContentUtils {

    enum class MediaType {
        FILM, SERIAL, CARTOON
    }

    /**
     * The regex must match the whole string, so "a b" is not whitespace. An empty string also
     * fails the match, which is why isBlank checks emptiness separately.
     */
    private fun isWhitespace(string: String?): Boolean {
        if (string != null && string.matches("\\s+".toRegex())) {
            return true
        }
        return false
    }

    fun isBlank(title: String?): Boolean {
        return title == null || TextUtils.isEmpty(title)
                || isWhitespace(title)
                || title.equals("null", ignoreCase = true)
    }

    /**
     * Because this goes through toString(), an object that prints as "null" counts as blank.
     */
    fun isBlank(title: Any?): Boolean {
        return title == null || isBlank(title.toString())
    }

    /**
     * For a null field, Kotlin's null.toString() gives the text "null", which isBlank then treats
     * as blank.
     */
    fun getText(text: EditText?) = text?.text.toString()

    fun getLayoutText(layout: TextInputLayout?): String {
        return if (layout?.editText != null) {
            getText(layout.editText)
        } else ""
    }

    fun getFileName(url: String): String {
        return url.subSequence(url.lastIndexOf('/') + 1, url.length).toString()
    }

    fun getQualityLabel(title: String): String? {
        return when (title) {
            "360p",
            "480p" -> null
            "720p" -> "HD"
            "1080p" -> "Full HD"
            else -> null
        }
    }

    fun toMediaType(title: String): MediaType {
        return when (title) {
        /* default */
            "Фильм" -> MediaType.FILM
            "Сериал" -> MediaType.SERIAL
            "Мультфильм" -> MediaType.CARTOON
            "serials" -> MediaType.SERIAL
            "multserial" -> MediaType.CARTOON
            else -> MediaType.FILM
        }
    }

    /**
     * A position outside the array bounds throws ArrayIndexOutOfBoundsException.
     */
    fun getDefaultProvider(position: Int): String {
        return App.getInstance().resources.getStringArray(R.array.default_providers_array)[position]
    }

}
