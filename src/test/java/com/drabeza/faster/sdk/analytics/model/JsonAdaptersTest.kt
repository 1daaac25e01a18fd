/*
 * Checks the Moshi adapters of AnalyticsService.moshi for DeviceData and Session: a full value
 * survives a write and a read, absent optional fields take their constructor defaults, unknown
 * keys are skipped, and a missing required field or a null in a non-nullable one fails with a
 * JsonDataException that names it.
 */
package com.drabeza.faster.sdk.analytics.model

import com.drabeza.faster.sdk.analytics.service.AnalyticsService
import com.squareup.moshi.JsonDataException
import java.util.Date
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class JsonAdaptersTest {

    private val devices = AnalyticsService.moshi.adapter(DeviceData::class.java)
    private val sessions = AnalyticsService.moshi.adapter(Session::class.java)

    /**
     * Runs the read, expects a JsonDataException and checks that its message contains the given
     * text.
     */
    private fun fails(about: String, read: () -> Any?) =
        assertTrue(assertThrows(JsonDataException::class.java) { read() }.message!!.contains(about))

    @Test
    fun deviceDataNeedsItsRequiredFieldsAndKeepsDefaultsForAbsentOnes() {
        val data = DeviceData("ANDROID", "ANDROID_OS", "15", "Maker", null, "1.0", pushToken = "token",
            timezone = "GMT+00:00", language = "en-US", properties = mapOf("level" to 3.0, "vip" to true))
        assertEquals(data, devices.fromJson(devices.toJson(data)))

        val required = """"platform":"A","system":"S","systemVersion":"1","appVersion":"2","timezone":"T","language":"L""""
        assertEquals(DeviceData("A", "S", "1", appVersion = "2", timezone = "T", language = "L"),
            devices.fromJson("""{$required,"manufacturer":null,"unknown":{"a":[1]}}"""))
        // substringBefore cuts the language field off the required set, so the JSON lacks it.
        fails("'language' missing") { devices.fromJson("{${required.substringBefore(",\"language\"")}}") }
        fails("'system' was null") { devices.fromJson("""{$required,"system":null}""") }
        // properties may be absent, as in the read above, but an explicit null for it is rejected.
        fails("'properties' was null") { devices.fromJson("""{$required,"properties":null}""") }
    }

    @Test
    fun sessionNeedsIdAndStartAndTakesNullOnlyWhereNullable() {
        val id = UUID.randomUUID()
        val session = Session(id, "user", GeoPoint(1.5, -2.0), mapOf("k" to "v"), true, Date(1_000), Date(2_000),
            Date(3_000), null, closed = true, remotelyPersisted = true)
        assertEquals(session, sessions.fromJson(sessions.toJson(session)))
        // Date(1_000), one second after the epoch, is written as ISO 8601 in UTC with
        // milliseconds.
        assertTrue(sessions.toJson(session).contains(""""startedAt":"1970-01-01T00:00:01.000Z""""))

        val start = """"id":"$id","startedAt":"2026-12-18T22:42:11.123Z""""
        // Explicit nulls for nullable fields are accepted, "extra" is ignored, and the startedAt
        // string parses to the exact milliseconds of the expected Date.
        assertEquals(Session(id, geoPoint = null, startedAt = Date(1797633731123)),
            sessions.fromJson("""{$start,"userId":null,"ntpStartedAt":null,"extra":1}"""))
        fails("'id' missing") { sessions.fromJson("""{"startedAt":"2026-12-18T22:42:11.123Z"}""") }
        fails("'startedAt' missing") { sessions.fromJson("""{"id":"$id"}""") }
        // For closed the message is matched by its JSON path rather than by a field name.
        fails("\$.closed") { sessions.fromJson("""{$start,"closed":null}""") }
        fails("'latitude' missing") { sessions.fromJson("""{$start,"geoPoint":{"longitude":1}}""") }
    }
}
