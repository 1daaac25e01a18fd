/*
 * Checks how UnityGenericEventBuilder turns each {type, data} parameter into a dimension: Int
 * gives an Int, Float gives a Float unless whole ("2" becomes Int 2), Bool is true for "TRUE" and
 * false for "yes", String keeps its text, and the lowercase type "int" is not matched, so the raw
 * JSON stays as the value. Int data such as "1e3" throws NumberFormatException.
 */
package com.drabeza.playkids.pkcore.analytics

import com.drabeza.playkids.faster.analytics.UnityGenericEventBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class UnityEncodedPrimitiveDataTest {

    private fun unity(type: String, data: String) = """{"type":"$type","data":"$data"}"""

    @Test
    fun theDeclaredTypeAndTheDataMakeTheDimension() {
        val parameters = hashMapOf("int" to unity("Int", "3"), "float" to unity("Float", "1.5"), "wholeFloat" to unity("Float", "2"),
            "yes" to unity("Bool", "TRUE"), "no" to unity("Bool", "yes"), "text" to unity("String", "3"), "lower" to unity("int", "3"))
        assertEquals(
            mapOf("int" to 3, "float" to 1.5f, "wholeFloat" to 2, "yes" to true, "no" to false, "text" to "3", "lower" to unity("int", "3")),
            UnityGenericEventBuilder("e", parameters, 1).build().dimensions)
        assertThrows(NumberFormatException::class.java) { UnityEncodedPrimitiveData("Int", "1e3").dataAsNumber }
    }
}
