/*
 * Keeps each fetched player script as a file named by its cache key in the app's files dir, read
 * and written as UTF-8 text.
 */
package tech.fenmerix.jamp.storage

import tech.fenmerix.jamp.App
import java.io.File
import java.io.FileNotFoundException

/**
 * The player script tails, one file per cache key under the app's files dir.
 */
object VideoJsStorage {

    private fun file(key: String) = File(App.getInstance().filesDir, key)

    fun hasVideoJs(key: String) = file(key).exists()

    @Throws(FileNotFoundException::class)
    fun readVideoJs(key: String) = file(key).readText()

    /**
     * writeText replaces any earlier content stored under the same key.
     */
    @Throws(FileNotFoundException::class)
    fun writeVideoJs(content: String, key: String) = file(key).writeText(content)

    /**
     * A tail fetched with Range starts inside a line: everything up to the first newline goes.
     */
    fun patchScript(script: String) = script.substring(script.indexOf('\n') + 1)
}
