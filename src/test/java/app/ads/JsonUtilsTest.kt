/*
 * Checks JsonUtils' typed readers. Each one returns the stored value when it converts, and the
 * fallback when the key is absent, the object is null or the value does not convert. The second
 * test checks that objects and arrays are told apart.
 */
package app.ads

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsonUtilsTest {

    @Test
    fun readsOrFallsBack() {
        val json = JSONObject("""{"name": "banner", "ratio": "1.5", "count": 3, "on": "true", "big": 12345678901, "obj": {}}""")
        assertEquals("banner", JsonUtils.optString(json, "name", "x"))
        assertEquals("x", JsonUtils.optString(json, "absent", "x"))
        assertEquals("x", JsonUtils.optString(null, "name", "x"))
        // A string that holds a number, such as "1.5", still reads as a float.
        assertEquals(1.5f, JsonUtils.optFloat(json, "ratio", 0f))
        assertEquals(9f, JsonUtils.optFloat(json, "name", 9f))
        assertEquals(3, JsonUtils.optInt(json, "count", 0))
        // An object value read as an int gives the fallback -1 instead of throwing.
        assertEquals(-1, JsonUtils.optInt(json, "obj", -1))
        assertTrue(JsonUtils.optBoolean(json, "on", false))
        assertTrue(JsonUtils.optBoolean(json, "name", true))
        // 12345678901 is beyond Int range, so this checks that the long reader keeps every digit.
        assertEquals(12345678901L, JsonUtils.optLong(json, "big", 0))
        assertEquals(5L, JsonUtils.optLong(null, "big", 5))
    }

    @Test
    fun recognisesObjectsAndArrays() {
        assertTrue(JsonUtils.isJsonObject("""{"a": 1}"""))
        assertFalse(JsonUtils.isJsonObject("[1]"))
        assertTrue(JsonUtils.isJsonArray("[1, 2]"))
        assertFalse(JsonUtils.isJsonArray("{}"))
        // Text that is not JSON at all gives false instead of an exception.
        assertFalse(JsonUtils.isJsonArray("not json"))
    }
}
