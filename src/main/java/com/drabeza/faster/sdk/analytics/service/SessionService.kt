/*
 * Manages the current session kept in sessionStore: creating it, finding out when it has expired,
 * closing it, updating it, and queuing the matching server requests. A session's create request is
 * queued only through push, which marks it remotelyPersisted. Close and update requests are queued
 * only for sessions that already carry that mark. Expiry is measured from a checkpoint timestamp
 * against configuration.sessionInactivity, and create and refresh renew that checkpoint. One
 * ReentrantLock guards reads and writes of the store; because it is reentrant, reset, push and get
 * can call close, create and checkpoint, which take the same lock again. Three conflated channels
 * notify subscribers of creation, update and close.
 */
package com.drabeza.faster.sdk.analytics.service

import com.drabeza.faster.sdk.analytics.model.Device
import com.drabeza.faster.sdk.analytics.model.Session
import com.drabeza.faster.sdk.analytics.model.requests.CloseSessionRequestBody
import com.drabeza.faster.sdk.analytics.model.requests.CreateSessionRequestBody
import com.drabeza.faster.sdk.analytics.model.requests.Request
import com.drabeza.faster.sdk.analytics.model.requests.RequestPriority
import com.drabeza.faster.sdk.analytics.model.requests.UpdateSessionRequestBody
import com.drabeza.faster.sdk.analytics.persistence.SessionStore
import com.drabeza.faster.sdk.configuration.SessionConfiguration
import com.drabeza.faster.sdk.extensions.subscribe
import com.drabeza.faster.sdk.extensions.systemCurrentDate
import com.drabeza.faster.sdk.extensions.systemCurrentTime
import com.drabeza.faster.sdk.services.http.FasterAnalyticsServerAPI
import com.drabeza.faster.sdk.services.lifecycle.LifecycleService
import com.drabeza.faster.sdk.services.lifecycle.LifecycleState
import com.drabeza.faster.sdk.services.ntp.NtpService
import com.drabeza.faster.sdk.services.queue.PersistentRequestQueue
import com.drabeza.faster.sdk.util.Log

import java.util.Date
import java.util.UUID
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel

internal class SessionService (
        private val lifecycleService: LifecycleService,
        private val sessionStore: SessionStore,
        private val ntpService: NtpService,
        private val queue: PersistentRequestQueue,
        private val configuration: SessionConfiguration
) {

    /**
     * With a conflated channel, offer never suspends; if a subscriber is slow, only the most
     * recent undelivered session is kept.
     */
    private val onCreateChannel: Channel<Session> = Channel(Channel.CONFLATED)
    private val onUpdateChannel: Channel<Session> = Channel(Channel.CONFLATED)
    private val onCloseChannel: Channel<Session> = Channel(Channel.CONFLATED)

    private val lock = ReentrantLock()

    /**
     * The timestamps come from the caller; close passes the last checkpoint, so the server
     * receives the time of last activity rather than the moment of closing.
     */
    private fun buildCloseSessionRequest(sessionId: UUID, localTimestamp: Date, ntpLocalTimestamp: Date?)
            = Request(
            method = FasterAnalyticsServerAPI.CLOSE_SESSION_METHOD,
            path = "v1/session/{id}/close".replace("{id}", sessionId.toString()),
            body = CloseSessionRequestBody(
                    sessionId = sessionId,
                    localTimestamp = localTimestamp,
                    ntpLocalTimestamp = ntpLocalTimestamp
            ).toMap(),
            priority = RequestPriority.NORMAL
    )

    /**
     * The request combines device fields with session fields and is stamped with the session's
     * start times. It is sent with HIGH priority, while close and update use NORMAL and events use
     * LOW.
     */
    private fun buildCreateSessionRequest(session: Session, device: Device) = Request(
            method = FasterAnalyticsServerAPI.CREATE_SESSION_METHOD,
            path = FasterAnalyticsServerAPI.CREATE_SESSION_PATH,
            body = CreateSessionRequestBody(
                    sessionId = session.id,

                    deviceId = device.id,
                    userId = session.userId,
                    geoPoint = session.geoPoint,

                    systemVersion = device.systemVersion,
                    appVersion = device.appVersion,
                    sdkVersion = device.sdkVersion,
                    pushToken = device.pushToken,
                    cloudId = device.cloudId,
                    carrierId = device.carrierId,
                    timezone = device.timezone,
                    language = device.language,

                    deviceProperties = device.properties,
                    sessionProperties = session.properties,
                    createdInBackground = session.createdInBackground,

                    localTimestamp = session.startedAt,
                    ntpLocalTimestamp = session.ntpStartedAt
            ).toMap(),
            priority = RequestPriority.HIGH
    )

    /**
     * When the session has no updatedAt, the current time is used as localTimestamp.
     */
    private fun buildUpdateSessionRequest(session: Session) = Request(
            method = FasterAnalyticsServerAPI.UPDATE_SESSION_METHOD,
            path = FasterAnalyticsServerAPI.UPDATE_SESSION_PATH.replace("{id}", session.id.toString()),
            body = UpdateSessionRequestBody(
                    sessionId = session.id,
                    userId = session.userId,
                    geoPoint = session.geoPoint,
                    sessionProperties = session.properties,
                    localTimestamp = session.updatedAt ?: systemCurrentDate(),
                    ntpLocalTimestamp = session.ntpUpdatedAt
            ).toMap(),
            priority = RequestPriority.NORMAL
    )

    /**
     * The NTP checkpoint is overwritten only when ntpService.now() returns a value; otherwise the
     * previous NTP checkpoint stays in the store.
     */
    private fun checkpoint() {
        lock.withLock {
            this.sessionStore.checkpoint = systemCurrentTime()
            this.ntpService.now()?.let { this.sessionStore.ntpCheckpoint = it.time }
        }
    }

    /**
     * A session that was never pushed still triggers the close notification, but no request is
     * queued for it and it is not marked closed in the store. A session already marked closed
     * produces no effect at all.
     */
    private fun close(session: Session) {
        lock.withLock {
            if (session.closed) {
                return
            }

            /**
             * Notify that the session is closing.
             */
            this.onCloseChannel.offer(session)
            if (!session.remotelyPersisted) {
                return
            }

            /**
             * Send the session close request
             */
            this.send(this.buildCloseSessionRequest(
                    sessionId = session.id,
                    localTimestamp = Date(this.sessionStore.checkpoint ?: systemCurrentTime()),
                    ntpLocalTimestamp = this.sessionStore.ntpCheckpoint?.let { Date(it) }
            ))

            /**
             * Save this closed session in the store.
             */
            this.sessionStore.session = (
                    session.copy(closed = true)
            )
        }
    }

    /**
     * A missing checkpoint counts as expired. For example, with sessionInactivity 30000,
     * checkpoint 1000 and a current time of 32000, the gap is 31000, which is greater than 30000,
     * so the session is expired; both values use the unit of systemCurrentTime.
     */
    private fun isExpired(): Boolean = lock.withLock {
        val checkpoint = this.sessionStore.checkpoint

        if (checkpoint != null) systemCurrentTime() - checkpoint > this.configuration.sessionInactivity else true
    }

    /**
     * The session's id is random. createdInBackground records the lifecycle state at this moment,
     * and refresh uses it to replace the session when the app comes to the foreground.
     */
    private fun new(): Session {
        val sessionUuid = UUID.randomUUID()
        return Session(
                geoPoint = null,
                startedAt = systemCurrentDate(),
                ntpStartedAt = this.ntpService.now(),
                createdInBackground = this.lifecycleService.state == LifecycleState.BACKGROUND,
                id = sessionUuid
        )
    }
    private fun send(request: Request): Unit = this.queue.add(request)

    /**
     * Creates a new session and sets it as the current session
     * @return Returns the created session
     */
    fun create(remotelyPersisted: Boolean = false): Session {
        // The session is stored before checkpoint runs, so a fresh session is never reported as
        // expired straight away. Subscribers are notified last.
        val session = this.new().copy(remotelyPersisted = remotelyPersisted)

        lock.withLock {
            this.sessionStore.session = session
        }
        this.checkpoint()

        onCreateChannel.offer(session)
        return session
    }

    /**
     * When the session has expired, including when no checkpoint exists, reset closes it and
     * creates a new one before block runs. A non-null result from block is returned but not
     * stored. The result is null only when the store is empty and the checkpoint is still fresh.
     */
    fun get(block: ((Session) -> Session?)? = null): Session? = lock.withLock {
        var session: Session? = sessionStore.session
        // An expired session is replaced, and the block is applied to the replacement
        val current = (if (isExpired()) this.reset() else session).also { session = it }

        if (current != null) {
            if (block != null) {
                val copy = block(current)
                if (copy != null) {
                    session = copy
                }
            }
        } else {
            session = null
        }
        session
    }

    /**
     * Subscribe to session close events.
     * @param block Code block to execute when a session close occurs.
     */
    fun onClose(block: (Session) -> Unit): Job = this.onCloseChannel.subscribe(block, AnalyticsService.subscriberCoroutineContext)

    /**
     * Subscribe to session creation events.
     * @param block Code block to execute when a session creation occurs.
     */
    fun onCreate(block: (Session) -> Unit): Job = this.onCreateChannel.subscribe(block, AnalyticsService.subscriberCoroutineContext)
    /**
     * Subscribe to session update events.
     * @param block Code block to execute when a session update occurs.
     */
    fun onUpdate(block: (Session) -> Unit): Job = this.onUpdateChannel.subscribe(block, AnalyticsService.subscriberCoroutineContext)

    /**
     * Push the current session to the server. If there's no session, it creates a new one.
     * @param device Device associated with this said session.
     */
    fun push(device: Device): Session = lock.withLock {
        // The remotelyPersisted mark is set as soon as the request is queued, not when the server
        // confirms it; a second push of the same session queues nothing.
        var session = this.sessionStore.session
        if (session == null) {
            session = create()
        }
        if (session.remotelyPersisted) return@withLock session

        this.send(this.buildCreateSessionRequest(session, device))
        this.sessionStore.session = (session.copy(
                remotelyPersisted = true
        ))

        session
    }

    /**
     * Refreshes the current session according to the lifecycle state.
     */
    fun refresh(): Boolean {
        // The lifecycle state is read before the lock is taken. Every path returns false. A
        // background session that has not expired gets no checkpoint, so time spent in the
        // background counts toward inactivity.
        val state = lifecycleService.state
        lock.withLock {
            val session = this.sessionStore.session
            if (session == null) {
                return false
            }

            val sessionExpired = this.isExpired()
            when {
                // 1) if foreground and expired or created in background, reset session
                (state == LifecycleState.FOREGROUND && (sessionExpired || session.createdInBackground)) -> {
                    // The replacement is created while the app is in the foreground, so its
                    // createdInBackground is false and the next refresh does not reset it again.
                    if (session.createdInBackground) {
                        Log.info("Resetting session because it was created in background")
                    } else if (sessionExpired) {
                        Log.info("Resetting session because it expired")
                    }
                    this.reset()
                }
                // 2) else if not expired, checkpoint
                (!sessionExpired && state == LifecycleState.FOREGROUND) -> {
                    this.checkpoint()
                }
                // 3) else if background and expired, close session
                (sessionExpired && state == LifecycleState.BACKGROUND && !session.closed) -> {
                    this.close(session)
                }
            }
            return false
        }
    }

    /**
     * Resets the current session. Closes and creates a new session.
     */
    fun reset(): Session? = lock.withLock {
        // The new session is not remotely persisted; it reaches the server only when push is next
        // called, for example through EventService.register.
        val session = this.sessionStore.session
        if (session != null) {
            this.close(session)
        }

        this.create()
    }

    fun update(session: Session) {
        lock.withLock {
            // A session equal to the stored one causes no timestamps, notification or request.
            if (session == this.sessionStore.session) {
                return
            }

            val updated = session.copy(
                    updatedAt = systemCurrentDate(),
                    ntpUpdatedAt = this.ntpService.now()
            )
            // The persistence mark is read from the stored session before it is replaced, not from
            // the argument, so an update request is queued only if the stored session had already
            // been pushed.
            val remotelyPersisted = this.sessionStore.session?.remotelyPersisted ?: false
            this.sessionStore.session = updated

            /**
             * Notify that the session got updated
             */
            this.onUpdateChannel.offer(updated)

            if (!remotelyPersisted) {
                return@update
            }
            this.send(this.buildUpdateSessionRequest(updated))
        }
    }

}
