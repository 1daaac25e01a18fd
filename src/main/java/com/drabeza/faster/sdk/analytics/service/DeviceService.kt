/*
 * Builds a snapshot of the device from system values and stored state, keeps it in DeviceStore,
 * and reports its creation and changes to the analytics server through a persistent request queue.
 * create collects a fresh Device and stores its data. It then notifies onCreate subscribers, opens
 * a remotely persisted session and enqueues a create request that carries both device and session
 * fields. refresh collects the system values again while keeping the stored push token and
 * properties, and passes any differing data to update. update stores the data, notifies onUpdate
 * subscribers and enqueues an update request, and each request carries the local time and an NTP
 * time that may be null.
 */
package com.drabeza.faster.sdk.analytics.service

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build

import com.drabeza.faster.sdk.analytics.model.Device
import com.drabeza.faster.sdk.analytics.model.DeviceData
import com.drabeza.faster.sdk.analytics.model.Session
import com.drabeza.faster.sdk.analytics.model.requests.CreateDeviceRequestBody
import com.drabeza.faster.sdk.analytics.model.requests.Request
import com.drabeza.faster.sdk.analytics.model.requests.RequestPriority
import com.drabeza.faster.sdk.analytics.model.requests.UpdateDeviceRequestBody
import com.drabeza.faster.sdk.analytics.persistence.DeviceStore
import com.drabeza.faster.sdk.extensions.advertisingId
import com.drabeza.faster.sdk.extensions.androidId
import com.drabeza.faster.sdk.extensions.getCarrier
import com.drabeza.faster.sdk.extensions.packageInfo
import com.drabeza.faster.sdk.extensions.subscribe
import com.drabeza.faster.sdk.extensions.systemCurrentDate
import com.drabeza.faster.sdk.extensions.systemLanguage
import com.drabeza.faster.sdk.extensions.systemTimezone
import com.drabeza.faster.sdk.services.cloud.CloudService
import com.drabeza.faster.sdk.services.http.FasterAnalyticsServerAPI
import com.drabeza.faster.sdk.services.lifecycle.LifecycleService
import com.drabeza.faster.sdk.services.lifecycle.LifecycleState
import com.drabeza.faster.sdk.services.ntp.NtpService
import com.drabeza.faster.sdk.services.queue.PersistentRequestQueue

import java.util.Date
import java.util.UUID

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel

class DeviceService internal constructor(
    private val lifecycleService: LifecycleService,
    private val context: Context,
    private val deviceStore: DeviceStore,
    private val sessionService: SessionService,
    private val cloudService: CloudService,
    private val ntpService: NtpService,
    private val queue: PersistentRequestQueue
) {

    /**
     * Conflated channels hold only the latest device, so a slow subscriber receives the most
     * recent device rather than every one sent before it.
     */
    private val onCreateChannel: Channel<Device> = Channel(Channel.CONFLATED)
    private val onUpdateChannel: Channel<Device> = Channel(Channel.CONFLATED)

    /**
     * Merges device fields with the session's id, user id, geo point and properties into one
     * ESSENTIAL request, so the server gets the device and its first session together.
     */
    private fun buildCreateDeviceRequest(device: Device, session: Session, trackInstall: Boolean, createInBackground: Boolean, timestamp: Date, ntpTimestamp: Date?): Request {
        return Request(
            method = FasterAnalyticsServerAPI.CREATE_DEVICE_METHOD,
            body = CreateDeviceRequestBody(
                deviceId = device.id,
                sessionId = session.id,
                userId = session.userId,
                trackInstall = trackInstall,
                platform = device.platform,
                system = device.system,
                systemVersion = device.systemVersion,
                manufacturer = device.manufacturer,
                deviceModel = device.deviceModel,
                appVersion = device.appVersion,
                sdkVersion = device.sdkVersion,
                vendorId = device.vendorId,
                advertisingId = device.advertisingId,
                pushToken = device.pushToken,
                cloudId = device.cloudId,
                carrierId = device.carrierId,
                timezone = device.timezone,
                language = device.language,
                geoPoint = session.geoPoint,
                deviceProperties = device.properties,
                sessionProperties = session.properties,
                createdInBackground = createInBackground,
                localTimestamp = timestamp,
                ntpLocalTimestamp = ntpTimestamp
            ).toMap(),
            path = "v1/device",
            priority = RequestPriority.ESSENTIAL
        )
    }

    /**
     * The update body carries only a subset of device fields: platform, system, manufacturer,
     * model, vendor id and advertising id are left out. The device UUID is substituted into the
     * path, giving v1/device/ followed by that UUID.
     */
    private fun buildUpdateDeviceRequest(device: Device, timestamp: Date, ntpTimestamp: Date?): Request {
        return Request(
            method = FasterAnalyticsServerAPI.UPDATE_DEVICE_METHOD,
            body = UpdateDeviceRequestBody(
                device.id,
                device.systemVersion,
                device.appVersion,
                device.sdkVersion,
                device.pushToken,
                device.cloudId,
                device.carrierId,
                device.timezone,
                device.language,
                device.properties,
                localTimestamp = timestamp,
                ntpLocalTimestamp = ntpTimestamp
            ).toMap(),
            path = "v1/device/{id}".replace("{id}", device.id.toString()),
            priority = RequestPriority.ESSENTIAL
        )
    }

    /**
     * Requests are only enqueued here; delivery and retries are left to PersistentRequestQueue.
     */
    private fun send(request: Request) {
        queue.add(request)
    }

    /**
     * The HardwareIds suppression covers the androidId read. Push token and properties are not set
     * here, which is why refresh copies them from the stored data.
     */
    @SuppressLint("HardwareIds")
    internal suspend fun collectDeviceData(): DeviceData {
        return DeviceData(
            platform = "ANDROID",
            system = "ANDROID_OS",
            systemVersion = Build.VERSION.RELEASE,
            manufacturer = Build.MANUFACTURER,
            deviceModel = Build.MODEL,
            appVersion = packageInfo(context).versionName,
            sdkVersion = "0.2.7",
            vendorId = androidId(context),
            advertisingId = advertisingId(context),
            cloudId = cloudService.getCloudId(),
            carrierId = getCarrier(context),
            timezone = systemTimezone(),
            language = systemLanguage()
        )
    }

    suspend fun create(trackInstall: Boolean): Device {
        val device = newInstance()

        // The data is stored before subscribers are notified and the request is queued, so get
        // already returns the new device by then.
        deviceStore.data = DeviceData(device)

        onCreateChannel.send(device)

        val session = sessionService.create(remotelyPersisted = true)
        // The lifecycle state is read at creation time and marks the create request as made in the
        // background.
        val isBackground: Boolean = lifecycleService.state == LifecycleState.BACKGROUND
        send(buildCreateDeviceRequest(device, session, trackInstall, isBackground, systemCurrentDate(), ntpService.now()))

        return device
    }

    /**
     * Returns null when nothing is stored. If the block returns null, the stored device is
     * returned unchanged. The block's result is never written back to the store.
     */
    fun get(block: ((Device) -> Device?)? = null): Device? {
        val device = deviceStore.device ?: return null

        return if (block != null) {
            val updatedDevice = block(device)
            updatedDevice ?: device
        } else {
            device
        }
    }

    /**
     * The id and the new-install flag come from the store, while the data is collected fresh from
     * the system.
     */
    internal suspend fun newInstance(): Device {
        return Device(
            id = deviceStore.id,
            data = collectDeviceData(),
            isNewInstall = deviceStore.isNewInstall
        )
    }

    /**
     * Each call starts its own subscriber in AnalyticsService's subscriber context and returns its
     * Job.
     */
    fun onCreate(block: (Device) -> Unit): Job {
        return onCreateChannel.subscribe(block, AnalyticsService.subscriberCoroutineContext)
    }

    fun onUpdate(block: (Device) -> Unit): Job {
        return onUpdateChannel.subscribe(block, AnalyticsService.subscriberCoroutineContext)
    }

    suspend fun refresh(): Boolean {
        val id: UUID = deviceStore.id
        val isFirstInstall = deviceStore.isNewInstall
        // Returns false when no data is stored, for example before create has run, so refresh
        // never creates a device.
        val oldDeviceData = deviceStore.data ?: return false

        // push token and properties are not collected from the system, so the stored ones are kept
        val newDeviceData = collectDeviceData().copy(pushToken = oldDeviceData.pushToken, properties = oldDeviceData.properties)
        // The comparison uses DeviceData equality, so a change in any collected field, such as
        // language or timezone, triggers an update.
        if (oldDeviceData != newDeviceData) {
            val device = Device(id = id, data = newDeviceData, isNewInstall = isFirstInstall)

            update(device)
            return true
        }

        return false
    }

    fun update(device: Device) {
        val newDeviceData = DeviceData(device)
        // An update whose data equals the stored data is dropped, so repeated calls send no
        // request and no notification.
        if (newDeviceData == deviceStore.data) return

        deviceStore.data = newDeviceData

        // offer on a conflated channel does not suspend, which lets update stay a non-suspending
        // function.
        onUpdateChannel.offer(device)

        send(buildUpdateDeviceRequest(device, systemCurrentDate(), ntpService.now()))
    }
}
