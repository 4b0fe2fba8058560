package tech.fenmerix.jamp.script

import java.security.MessageDigest

/**
 * Hex SHA-1 of the UTF-8 bytes, lower case: the tokens of viewed files and saved moves.
 */
fun sha1(input: String): String =
        MessageDigest.getInstance("SHA-1").digest(input.toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }

// Same JVM signature as sha1(String) otherwise
@JvmName("sha1Of")
fun String.sha1(): String = sha1(this)
