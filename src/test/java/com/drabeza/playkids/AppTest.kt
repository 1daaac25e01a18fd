package com.drabeza.playkids

import android.os.Looper
import com.drabeza.playkids.host.DeviceRunner
import com.drabeza.playkids.host.Host
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.io.PrintStream
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app from its manifest as a device does, and records what reaches Unity.
 */
@RunWith(DeviceRunner::class)
abstract class AppTest {
    protected lateinit var host: Host
    private val originalOut = System.out
    private val printed = ByteArrayOutputStream()

    @Before
    fun startApp() {
        System.setOut(PrintStream(object : OutputStream() {
            override fun write(b: Int) {
                printed.write(b)
                originalOut.write(b)
            }
        }, true))
        host = Host.start()
    }

    @After
    fun restoreOut() {
        System.setOut(originalOut)
    }

    /**
     * Leaves the app as its user does. The process lifecycle is a static that outlives the test: an activity left
     * started would keep the next test's app from coming to foreground.
     */
    @After
    fun leaveApp() {
        if (!::host.isInitialized) return
        if (host.activity().isResumed) host.controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** Lines printed since the app started, such as the Unity stand-in's "UnitySendMessage object.method(message)". */
    protected fun printed(): List<String> = printed.toString().lines()

    protected fun unityMessages(): List<String> =
        printed().filter { it.startsWith("UnitySendMessage ") }.map { it.removePrefix("UnitySendMessage ") }
}
