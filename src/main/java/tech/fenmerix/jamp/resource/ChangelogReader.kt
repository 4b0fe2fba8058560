/*
 * Returns the whole changelog resource as UTF-8 text, and use closes the reader even if reading
 * throws.
 */
package tech.fenmerix.jamp.resource

import android.content.Context
import tech.fenmerix.jamp.R

/**
 * Reads the changelog the app ships as a raw resource.
 */
object ChangelogReader {

    fun readChangelog(context: Context): String? =
            context.resources.openRawResource(R.raw.changelog).bufferedReader().use { it.readText() }
}
