/*
 * Checks the utility helpers with plain values and the host activity's resources, pinning down
 * their edge behaviour. This covers what a missing resource name falls back to, how a query string
 * is split and decoded, which inputs make the parser throw, and that logging stays silent when
 * debug_mode is false.
 */
package com.drabeza.playkids.voxel.utils

import com.drabeza.playkids.AppTest
import com.drabeza.playkids.voxel.R
import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog

class UtilsTest : AppTest() {

    @Test
    fun resourcesByNameFallBackToTheDefault() {
        val context = host.activity()
        assertEquals("Voxel", Utils.getStringByName(context, "app_name", android.R.string.ok))
        // A name with no matching resource gives the value of the fallback id.
        assertEquals(context.getString(android.R.string.ok), Utils.getStringByName(context, "missing_name", android.R.string.ok))
        assertEquals(context.resources.getInteger(android.R.integer.config_shortAnimTime),
            Utils.getIntByName(context, "missing_int", android.R.integer.config_shortAnimTime))
    }

    @Test
    fun splitQueryEdgeCases() {
        // Only the first = splits a pair, and keys and values are URL-decoded. A repeated key
        // keeps its last value in its first position, and the trailing & adds nothing.
        assertEquals(linkedMapOf("a" to "b=c", "x y" to "1", "k" to "2"),
            Utils.splitQuery(URI("craftylands://home?a=b=c&x%20y=1&k=1&k=2&")))
        assertEquals(listOf("a", "x y", "k"), Utils.splitQuery(URI("s://h?a=b=c&x%20y=1&k=1&k=2")).keys.toList())
        assertEquals(mapOf("empty" to ""), Utils.splitQuery(URI("s://h?empty=")))
        // %2B decodes to a plus sign, while a bare + decodes to a space, as form URL decoding
        // does.
        assertEquals(mapOf("q" to "a&b=1+2%", "p" to "x y"), Utils.splitQuery(URI("s://h?q=a%26b%3D1%2B2%25&p=x+y")))
        assertThrows(StringIndexOutOfBoundsException::class.java) { Utils.splitQuery(URI("s://h?novalue")) }
        assertThrows(NullPointerException::class.java) { Utils.splitQuery(URI("s://h")) }
    }

    @Test
    fun stringTransformIsItsOwnInverse() {
        // A is 65 and B is 66, and 65 XOR 3 is 66, which fits a transform that undoes itself when
        // applied again with the same key.
        assertEquals("B", Utils.stringTransform("A", 3))
        assertEquals("Crafty lands", Utils.stringTransform(Utils.stringTransform("Crafty lands", 42), 42))
    }

    @Test
    fun logUtilsFollowsDebugMode() {
        val context = host.activity()
        // debug_mode is false in these resources, so neither the call with a context nor the call
        // with a null context may log under PlayKidsVoxel.
        assertEquals(context.resources.getBoolean(R.bool.debug_mode), false)
        LogUtils.i(context, "quiet")
        LogUtils.d(null, "quiet")
        assertTrue(ShadowLog.getLogsForTag("PlayKidsVoxel").isEmpty())
    }

    @Test
    fun safeLetNeedsEveryArgument() {
        // safeLet runs the block only when no argument is null and returns null otherwise, in both
        // its two-argument and three-argument forms.
        assertEquals(3, safeLet(1, 2) { a, b -> a + b })
        assertNull(safeLet(1, null as Int?) { a, b -> a + b })
        assertNull(safeLet(null as String?, 2, 3) { _, b, c -> b + c })
        assertEquals(6, safeLet(1, 2, 3) { a, b, c -> a + b + c })
    }
}
