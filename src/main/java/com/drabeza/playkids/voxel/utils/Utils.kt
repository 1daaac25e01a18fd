/*
 * Looks up resources by name with a fallback id, XOR-transforms strings and splits URL queries
 * into decoded key-value maps.
 */
package com.drabeza.playkids.voxel.utils

import android.content.Context
import java.io.UnsupportedEncodingException
import java.net.URI
import java.net.URLDecoder

object Utils {

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, and the callers take
     * 0 to mean "use the default".
     */
    private fun getIntId(context: Context, name: String): Int {
        return context.resources.getIdentifier(name, "integer", context.packageName)
    }

    private fun getStringId(context: Context, name: String): Int {
        return context.resources.getIdentifier(name, "string", context.packageName)
    }

    /**
     * XORs each char with enc, so applying the same enc twice restores the input; e.g. 'A' (65)
     * with enc 1 becomes '@' (64).
     */
    fun stringTransform(key: String, enc: Int): String {
        val keyArray = key.toCharArray()
        for (i in keyArray.indices) {
            keyArray[i] = (keyArray[i].toInt() xor enc).toChar()
        }
        return String(keyArray)
    }

    fun getStringByName(context: Context, name: String, val_default: Int): String {
        val id = getStringId(context, name)
        return if (id == 0) {
            context.resources.getString(val_default)
        } else {
            context.resources.getString(id)
        }
    }

    fun getIntByName(context: Context, name: String, val_default: Int): Int {
        val id = getIntId(context, name)
        LogUtils.d(context, "name: $name, id: $id, resources: ${context.resources}")
        return if (id == 0) {
            LogUtils.d(context, "default: ${context.resources.getInteger(val_default)}")
            context.resources.getInteger(val_default)
        } else {
            LogUtils.d(context, "particular: ${context.resources.getInteger(id)}")
            context.resources.getInteger(id)
        }
    }

    @Throws(UnsupportedEncodingException::class)
    fun splitQuery(url: URI): Map<String, String> {
        val query_pairs = LinkedHashMap<String, String>()
        val query = url.rawQuery
        val pairs = query.split("&".toRegex()).dropLastWhile { it.isEmpty() }
        for (pair in pairs) {
            val idx = pair.indexOf("=")
            val key = URLDecoder.decode(pair.substring(0, idx), "UTF-8")
            val value = URLDecoder.decode(pair.substring(idx + 1), "UTF-8")
            query_pairs[key] = value
        }
        return query_pairs
    }

}
