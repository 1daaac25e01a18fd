/*
 * Holds one Unity-encoded value as a type name plus its payload string, and converts the payload
 * on demand. Each accessor parses data afresh, so a malformed numeric payload throws only when a
 * numeric accessor is read.
 */
package com.drabeza.playkids.pkcore.analytics

data class UnityEncodedPrimitiveData (val type: String, val data: String) {

    val primitiveType: PrimitiveType
    get() {
        // Matching is case-sensitive against the enum names, so "bool" or "int" map to Unknown.
        return when (type) {
            PrimitiveType.String.name -> PrimitiveType.String
            PrimitiveType.Bool.name-> PrimitiveType.Bool
            PrimitiveType.Float.name -> PrimitiveType.Float
            PrimitiveType.Int.name-> PrimitiveType.Int
            else -> PrimitiveType.Unknown
        }
    }

    enum class PrimitiveType {
        String, Bool, Int, Float, Unknown
    }

    /**
     * A dot anywhere picks the Float parse: "3.0" gives Float 3.0 and "3" gives Int 3.
     */
    val dataAsNumber: Number get() = if (data.contains('.')) dataAsFloat else dataAsInt
    val dataAsFloat: Float get() = data.toFloat()
    val dataAsInt: Int get() = data.toInt()
    val dataAsString: String get() = data
    /**
     * Any text other than "true" (case-insensitive) gives false, never an exception.
     */
    val dataAsBoolean: Boolean get() = data.toBoolean()

}
