package com.cytaria.powersave.bodyguard.testing

import android.os.Looper
import com.cytaria.powersave.stubserver.ApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Runs a test with the app as Robolectric hosts it, in the main process, with the stand-in API
 * server on this machine. Koin is global, so it is stopped after each test.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDCMyxApplication::class], instrumentedPackages = ["com.cytaria.powersave.bodyguard.app"])
abstract class AppTestBase {
    private val crashes = mutableListOf<Throwable>()

    /** An exception that nothing catches would end the app on a device, so it fails the test. */
    @Before
    fun recordCrashes() {
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
    }

    @After
    fun stopApp() {
        stopKoin()
        ShadowDCMyxApplication.cmdline = ShadowDCMyxApplication.MAIN_CMDLINE
        server.setDataFile(ApiServer.DEFAULT_DATA)
        Thread.setDefaultUncaughtExceptionHandler(null)
        assertEquals(emptyList<Throwable>(), crashes)
    }

    /** Runs the main looper until the condition holds, while network threads do their part. */
    fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition() || System.currentTimeMillis() > end) return
            Thread.sleep(20)
        }
    }

    companion object {
        val server: ApiServer by lazy { ApiServer.start(ApiServer.DEFAULT_PORT, ApiServer.DEFAULT_DATA) }
    }
}
