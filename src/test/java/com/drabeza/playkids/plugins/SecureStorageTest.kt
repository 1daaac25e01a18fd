/*
 * Checks that SecureStoragePlugin keeps values encrypted in the "craftylands" shared preferences
 * yet returns them as written, and returns an empty string for unknown or removed keys.
 * CipherHandler output splits into two parts around IvSeparator, so encrypting the same text twice
 * gives different output, and decrypt rejects input that isn't in that two-part form.
 */
package com.drabeza.playkids.plugins

import android.content.Context
import com.drabeza.playkids.AppTest
import com.drabeza.playkids.utils.CipherHandler
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class SecureStorageTest : AppTest() {

    @Test
    fun valuesRoundTripEncrypted() {
        SecureStoragePlugin.init()
        SecureStoragePlugin.putString("token", "s3cret value")
        SecureStoragePlugin.save()
        assertEquals("s3cret value", SecureStoragePlugin.getString("token"))

        val stored = host.activity().getSharedPreferences("craftylands", Context.MODE_PRIVATE).getString("token", null)!!
        // The stored text differs from the plain value and contains the separator.
        assertNotEquals("s3cret value", stored)
        assertTrue(stored.contains(CipherHandler.IvSeparator))

        assertEquals("", SecureStoragePlugin.getString("unknown"))
        SecureStoragePlugin.remove("token")
        assertEquals("", SecureStoragePlugin.getString("token"))
    }

    @Test
    fun cipherKeepsItsIvAndRejectsInputWithout() {
        val key = SecretKeySpec(ByteArray(16) { it.toByte() }, "AES")
        val cipher = CipherHandler(CipherHandler.TransformationSymmetric)
        val first = cipher.encrypt("same", key)
        val second = cipher.encrypt("same", key)
        assertEquals(2, first.split(CipherHandler.IvSeparator).size)
        // Two encryptions of the same text with the same key differ.
        assertNotEquals(first, second)
        assertEquals("same", cipher.decrypt(second, key))
        assertThrows(IllegalArgumentException::class.java) { cipher.decrypt("no separator", key) }
        assertThrows(IllegalArgumentException::class.java) { cipher.decrypt("a]b]c", key) }
    }
}
