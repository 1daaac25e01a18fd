/*
 * Turns a map of Unity-sent parameters into typed dimensions on an analytics event. Each value is
 * a JSON object holding a type name and a string payload. The constructor decodes it with Gson
 * into UnityEncodedPrimitiveData, then picks the dimension overload for its primitive type.
 */
package com.drabeza.playkids.faster.analytics

import com.google.gson.Gson
import com.drabeza.faster.sdk.analytics.builders.event.EventBuilder
import com.drabeza.playkids.pkcore.analytics.UnityEncodedPrimitiveData

class UnityGenericEventBuilder(eventName: String, parameters: HashMap<String, String>, eventRevision: Int) : EventBuilder(eventName, eventRevision) {

    init {
        // A new Gson is built for each entry, and a value that is not a JSON object makes fromJson
        // throw, which aborts the constructor.
        parameters.forEach { it ->

            val unityEncodedPrimitiveData = Gson().fromJson(it.value, UnityEncodedPrimitiveData::class.java)

            when (unityEncodedPrimitiveData.primitiveType) {
                UnityEncodedPrimitiveData.PrimitiveType.String -> dimension(it.key, unityEncodedPrimitiveData.dataAsString)
                UnityEncodedPrimitiveData.PrimitiveType.Bool -> dimension(it.key, unityEncodedPrimitiveData.dataAsBoolean)
                // Float and Int both go through dataAsNumber, so the payload decides the number
                // type: "2" gives Int 2 and "2.5" gives Float 2.5.
                UnityEncodedPrimitiveData.PrimitiveType.Float -> dimension(it.key, unityEncodedPrimitiveData.dataAsNumber)
                UnityEncodedPrimitiveData.PrimitiveType.Int -> dimension(it.key, unityEncodedPrimitiveData.dataAsNumber)
                // An unrecognised type keeps the whole raw JSON string as the dimension value, not
                // just its payload.
                UnityEncodedPrimitiveData.PrimitiveType.Unknown -> dimension(it.key, it.value)
            }
        }
    }


}
