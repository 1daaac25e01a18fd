/*
 * Converts Session objects to and from JSON objects with Moshi, handing each field's value to an
 * adapter obtained from the Moshi instance at construction. Reading matches keys against a fixed
 * name table and collects values in locals. It then builds a Session from three constructor
 * arguments and copies in every other field that was read. Writing always emits the same eleven
 * names, in the table's order.
 */
package com.drabeza.faster.sdk.analytics.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.util.Date
import java.util.UUID

class SessionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Session>() {
  /**
   * The position of each name is the index selectName returns, so this order must match the when
   * branches 0 to 10 in fromJson; a name not in the table gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "userId", "geoPoint",
      "properties", "createdInBackground", "startedAt", "ntpStartedAt", "updatedAt",
      "ntpUpdatedAt", "closed", "remotelyPersisted")

  private val uUIDAdapter: JsonAdapter<UUID> = moshi.adapter<UUID>(UUID::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "userId")

  private val nullableGeoPointAdapter: JsonAdapter<GeoPoint?> = moshi.adapter<GeoPoint?>(GeoPoint::class.java, emptySet(), "geoPoint")

  private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter<Map<String, Any>>(Types.newParameterizedType(MutableMap::class.java, String::class.java, Any::class.java), emptySet(), "properties")

  /**
   * One instance is shared by createdInBackground, closed and remotelyPersisted, although the
   * field name passed here is only the first one's.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "createdInBackground")

  private val dateAdapter: JsonAdapter<Date> = moshi.adapter<Date>(Date::class.java, emptySet(), "startedAt")

  /**
   * Serves ntpStartedAt, updatedAt and ntpUpdatedAt, all of which accept JSON null, while
   * startedAt keeps the separate non-null dateAdapter.
   */
  private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter<Date?>(Date::class.java, emptySet(), "ntpStartedAt")

  override fun fromJson(reader: JsonReader): Session {
    var id: UUID? = null
    var userId: String? = null
    var geoPoint: GeoPoint? = null
    var properties: Map<String, Any>? = null
    var createdInBackground: Boolean? = null
    var startedAt: Date? = null
    var ntpStartedAt: Date? = null
    // Nullable fields also get a flag recording that the key appeared, because a null local alone
    // cannot tell an explicit JSON null from a missing key.
    var ntpStartedAtSet: Boolean = false
    var updatedAt: Date? = null
    var updatedAtSet: Boolean = false
    var ntpUpdatedAt: Date? = null
    var ntpUpdatedAtSet: Boolean = false
    var closed: Boolean? = null
    var remotelyPersisted: Boolean? = null
    var userIdSet: Boolean = false
    reader.beginObject()
    // A repeated key is read again and overwrites the earlier value, so the last occurrence wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // 'id' was declared non-null
          id = uUIDAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
        }

        1 -> {
          userId = nullableStringAdapter.fromJson(reader)
          userIdSet = true
        }

        2 -> {
          // 'geoPoint' is explicitly declared as nullable
          geoPoint = nullableGeoPointAdapter.fromJson(reader)
        }

        3 -> {
          // 'properties' was declared non-null
          properties = mapOfStringAnyAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'properties' was null at ${reader.path}")
        }

        4 -> {
          // 'createdInBackground' was declared non-null
          createdInBackground = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'createdInBackground' was null at ${reader.path}")
        }

        5 -> {
          // 'startedAt' was declared non-null
          startedAt = dateAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'startedAt' was null at ${reader.path}")
        }

        6 -> {
          // 'ntpStartedAt' is explicitly declared as nullable
          ntpStartedAt = nullableDateAdapter.fromJson(reader)
          ntpStartedAtSet = true
        }

        7 -> {
          // 'updatedAt' is explicitly declared as nullable
          updatedAt = nullableDateAdapter.fromJson(reader)
          updatedAtSet = true
        }

        8 -> {
          // 'ntpUpdatedAt' is explicitly declared as nullable
          ntpUpdatedAt = nullableDateAdapter.fromJson(reader)
          ntpUpdatedAtSet = true
        }

        9 -> {
          // 'closed' was declared non-null
          closed = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'closed' was null at ${reader.path}")
        }

        10 -> {
          // 'remotelyPersisted' was declared non-null
          remotelyPersisted = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'remotelyPersisted' was null at ${reader.path}")
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only id, geoPoint and startedAt go to the constructor, and the other properties take
    // Session's constructor defaults. This result is then the source of those defaults in the copy
    // below. A missing id or startedAt fails here, after the whole object has been consumed.
    val result = Session(
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        geoPoint = geoPoint,
        startedAt = startedAt ?: throw JsonDataException("Required property 'startedAt' missing at ${reader.path}"))

    // Flagged fields use their flag, and the rest fall back through the elvis. Input with
    // "updatedAt": null sets updatedAt to null, input without that key keeps result.updatedAt, and
    // input without "closed" keeps result.closed.
    return result.copy(userId = if (userIdSet) userId else result.userId,
        properties = properties ?: result.properties, 
        createdInBackground = createdInBackground ?: result.createdInBackground, 
        ntpStartedAt = if (ntpStartedAtSet) ntpStartedAt else result.ntpStartedAt,
        updatedAt = if (updatedAtSet) updatedAt else result.updatedAt, 
        ntpUpdatedAt = if (ntpUpdatedAtSet) ntpUpdatedAt else result.ntpUpdatedAt,
        closed = closed ?: result.closed, 
        remotelyPersisted = remotelyPersisted ?: result.remotelyPersisted)
  }

  override fun toJson(writer: JsonWriter, value: Session?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Every name is written even when its value is null, and whether a null pair reaches the
    // output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    uUIDAdapter.toJson(writer, value.id)

    writer.name("userId")
    nullableStringAdapter.toJson(writer, value.userId)

    writer.name("geoPoint")
    nullableGeoPointAdapter.toJson(writer, value.geoPoint)

    writer.name("properties")
    mapOfStringAnyAdapter.toJson(writer, value.properties)

    writer.name("createdInBackground")
    booleanAdapter.toJson(writer, value.createdInBackground)

    writer.name("startedAt")
    dateAdapter.toJson(writer, value.startedAt)

    writer.name("ntpStartedAt")
    nullableDateAdapter.toJson(writer, value.ntpStartedAt)

    writer.name("updatedAt")
    nullableDateAdapter.toJson(writer, value.updatedAt)

    writer.name("ntpUpdatedAt")
    nullableDateAdapter.toJson(writer, value.ntpUpdatedAt)

    writer.name("closed")
    booleanAdapter.toJson(writer, value.closed)

    writer.name("remotelyPersisted")
    booleanAdapter.toJson(writer, value.remotelyPersisted)

    writer.endObject()
  }

  /**
   * The capacity of 30 only presizes the builder for the 29-character text
   * GeneratedJsonAdapter(Session).
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Session").append(')') }
}
