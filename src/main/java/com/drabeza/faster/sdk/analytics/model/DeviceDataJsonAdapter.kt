/*
 * Converts DeviceData to and from a JSON object with Moshi, one field at a time. Reading matches
 * each key against a fixed name table by index and decodes the value with one of three delegate
 * adapters. It then checks that all six required strings arrived before building the object. An
 * optional key that is absent keeps the data class default, while a key present with an explicit
 * null becomes null. Writing emits all fifteen names in a fixed order.
 */
package com.drabeza.faster.sdk.analytics.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class DeviceDataJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceData>() {
  /**
   * The index of each name here is the branch number in fromJson's when. Reordering or inserting a
   * name must be matched there. selectName returns -1 for any name not in this list.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("platform", "system",
      "systemVersion", "manufacturer", "deviceModel", "appVersion", "sdkVersion", "vendorId",
      "advertisingId", "pushToken", "cloudId", "carrierId", "timezone", "language", "properties")

  /**
   * Used for platform, system, systemVersion, appVersion, timezone and language. fromJson still
   * checks its result for null, because a JSON null comes back from it as null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "platform")

  /**
   * Same String type as stringAdapter but typed nullable. It serves the eight optional fields,
   * where a JSON null is an accepted value.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "manufacturer")

  /**
   * Decodes properties as a map from string keys to values of any JSON type.
   */
  private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter(Types.newParameterizedType(
      Map::class.java, String::class.java, Any::class.java), emptySet(), "properties")

  /**
   * Reads one JSON object into a DeviceData. Each key is read into a local variable. After the
   * object closes, required fields are validated and the result is assembled from constructor
   * defaults plus whatever keys were present.
   */
  override fun fromJson(reader: JsonReader): DeviceData {
    var platform: String? = null
    var system: String? = null
    var systemVersion: String? = null
    var manufacturer: String? = null
    var deviceModel: String? = null
    var appVersion: String? = null
    var sdkVersion: String? = null
    var vendorId: String? = null
    var advertisingId: String? = null
    var pushToken: String? = null
    var cloudId: String? = null
    var carrierId: String? = null
    var timezone: String? = null
    var language: String? = null
    var properties: Map<String, Any>? = null
    // These flags tell an absent key apart from a key present with null. For example,
    // {"manufacturer": null} sets manufacturerSet and yields null. No manufacturer key leaves the
    // flag false, so the constructor default is kept.
    var manufacturerSet = false
    var deviceModelSet = false
    var sdkVersionSet = false
    var vendorIdSet = false
    var advertisingIdSet = false
    var pushTokenSet = false
    var cloudIdSet = false
    var carrierIdSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          platform = stringAdapter.fromJson(reader)
          // A JSON null in a required field fails at once, and the path in the message points at
          // that value, such as $.platform.
          if (platform == null) {
            throw JsonDataException("Non-null value 'platform' was null at ${reader.path}")
          }
        }
        1 -> {
          system = stringAdapter.fromJson(reader)
          if (system == null) {
            throw JsonDataException("Non-null value 'system' was null at ${reader.path}")
          }
        }
        2 -> {
          systemVersion = stringAdapter.fromJson(reader)
          if (systemVersion == null) {
            throw JsonDataException("Non-null value 'systemVersion' was null at ${reader.path}")
          }
        }
        3 -> {
          manufacturer = nullableStringAdapter.fromJson(reader)
          manufacturerSet = true
        }
        4 -> {
          deviceModel = nullableStringAdapter.fromJson(reader)
          deviceModelSet = true
        }
        5 -> {
          appVersion = stringAdapter.fromJson(reader)
          if (appVersion == null) {
            throw JsonDataException("Non-null value 'appVersion' was null at ${reader.path}")
          }
        }
        6 -> {
          sdkVersion = nullableStringAdapter.fromJson(reader)
          sdkVersionSet = true
        }
        7 -> {
          vendorId = nullableStringAdapter.fromJson(reader)
          vendorIdSet = true
        }
        8 -> {
          advertisingId = nullableStringAdapter.fromJson(reader)
          advertisingIdSet = true
        }
        9 -> {
          pushToken = nullableStringAdapter.fromJson(reader)
          pushTokenSet = true
        }
        10 -> {
          cloudId = nullableStringAdapter.fromJson(reader)
          cloudIdSet = true
        }
        11 -> {
          carrierId = nullableStringAdapter.fromJson(reader)
          carrierIdSet = true
        }
        12 -> {
          timezone = stringAdapter.fromJson(reader)
          if (timezone == null) {
            throw JsonDataException("Non-null value 'timezone' was null at ${reader.path}")
          }
        }
        13 -> {
          language = stringAdapter.fromJson(reader)
          if (language == null) {
            throw JsonDataException("Non-null value 'language' was null at ${reader.path}")
          }
        }
        14 -> {
          properties = mapOfStringAnyAdapter.fromJson(reader)
          if (properties == null) {
            throw JsonDataException("Non-null value 'properties' was null at ${reader.path}")
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue also consumes any nested object or array, so the loop resumes at the next
          // name. Unknown keys are therefore ignored rather than rejected.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Presence checks run only after the whole object is consumed. If a key appears twice, the
    // later value silently replaces the earlier one.
    if (platform == null) {
      throw JsonDataException("Required property 'platform' missing at ${reader.path}")
    }
    if (system == null) {
      throw JsonDataException("Required property 'system' missing at ${reader.path}")
    }
    if (systemVersion == null) {
      throw JsonDataException("Required property 'systemVersion' missing at ${reader.path}")
    }
    if (appVersion == null) {
      throw JsonDataException("Required property 'appVersion' missing at ${reader.path}")
    }
    if (timezone == null) {
      throw JsonDataException("Required property 'timezone' missing at ${reader.path}")
    }
    if (language == null) {
      throw JsonDataException("Required property 'language' missing at ${reader.path}")
    }
    // The object is built with only the required fields, so the constructor supplies defaults for
    // the rest. copy then replaces those defaults only where the JSON held the key.
    val result = DeviceData(
        platform = platform,
        system = system,
        systemVersion = systemVersion,
        appVersion = appVersion,
        timezone = timezone,
        language = language
    )
    // properties uses ?: instead of a flag because an explicit null for it already threw above. A
    // null here can only mean the key was missing, which yields the default empty map.
    return result.copy(
        manufacturer = if (manufacturerSet) manufacturer else result.manufacturer,
        deviceModel = if (deviceModelSet) deviceModel else result.deviceModel,
        sdkVersion = if (sdkVersionSet) sdkVersion else result.sdkVersion,
        vendorId = if (vendorIdSet) vendorId else result.vendorId,
        advertisingId = if (advertisingIdSet) advertisingId else result.advertisingId,
        pushToken = if (pushTokenSet) pushToken else result.pushToken,
        cloudId = if (cloudIdSet) cloudId else result.cloudId,
        carrierId = if (carrierIdSet) carrierId else result.carrierId,
        properties = properties ?: result.properties
    )
  }

  /**
   * Writes all fields under their property names in declaration order, delegating each value to
   * the same adapters fromJson uses. Optional fields holding null are passed to
   * nullableStringAdapter as null rather than skipped here.
   */
  override fun toJson(writer: JsonWriter, value: DeviceData?) {
    // A null DeviceData is rejected instead of being written as JSON null. Callers that need nulls
    // must wrap this adapter with nullSafe.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("platform")
    stringAdapter.toJson(writer, value.platform)
    writer.name("system")
    stringAdapter.toJson(writer, value.system)
    writer.name("systemVersion")
    stringAdapter.toJson(writer, value.systemVersion)
    writer.name("manufacturer")
    nullableStringAdapter.toJson(writer, value.manufacturer)
    writer.name("deviceModel")
    nullableStringAdapter.toJson(writer, value.deviceModel)
    writer.name("appVersion")
    stringAdapter.toJson(writer, value.appVersion)
    writer.name("sdkVersion")
    nullableStringAdapter.toJson(writer, value.sdkVersion)
    writer.name("vendorId")
    nullableStringAdapter.toJson(writer, value.vendorId)
    writer.name("advertisingId")
    nullableStringAdapter.toJson(writer, value.advertisingId)
    writer.name("pushToken")
    nullableStringAdapter.toJson(writer, value.pushToken)
    writer.name("cloudId")
    nullableStringAdapter.toJson(writer, value.cloudId)
    writer.name("carrierId")
    nullableStringAdapter.toJson(writer, value.carrierId)
    writer.name("timezone")
    stringAdapter.toJson(writer, value.timezone)
    writer.name("language")
    stringAdapter.toJson(writer, value.language)
    writer.name("properties")
    mapOfStringAnyAdapter.toJson(writer, value.properties)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(DeviceData)"
}
