/*
 * Checks that sha1 as a function and as a String extension both give a lowercase 40-character hex
 * digest, also for Cyrillic text.
 */
package tech.fenmerix.jamp.script

import org.junit.Assert.assertEquals
import org.junit.Test

class Sha1Test {

    @Test
    fun bothFormsGiveTheHexDigest() {
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", sha1("abc"))
        assertEquals("bb4a37963b30911a980e9b9b7c7a60d7f904c9d1", "Фильм".sha1())
    }
}
