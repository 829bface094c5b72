/*
 * Tests how DCMyxApplication starts as AppTestBase hosts it. In the main process it starts Koin,
 * the SDKs and one ongoing notification, while another process name only sets CONTEXT. The tests
 * also cover the activity registry for ad screens and the rule that a paused feature screen
 * finishes only when MainActivity is on top. The process name comes from
 * ShadowDCMyxApplication.cmdline, which a test may change and AppTestBase resets afterwards.
 */
package com.cytaria.powersave.bodyguard.app

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.cytaria.powersave.bodyguard.R
import com.cytaria.powersave.bodyguard.testing.AppTestBase
import com.cytaria.powersave.bodyguard.testing.ShadowDCMyxApplication
import com.cytaria.powersave.bodyguard.ui.home.DCDeepClearActivity
import com.cytaria.powersave.bodyguard.vm.DCFeedbackViewModel
import com.cytaria.powersave.bodyguard.vm.DCMainViewModel
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Activity
import com.talrevo.base.YSky
import com.talrevo.base.yuts.YIActivityUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class DCMyxApplicationTest : AppTestBase() {
    /**
     * Robolectric has already created this application and run its onCreate once in the main
     * process before each test.
     */
    private val app = RuntimeEnvironment.getApplication() as DCMyxApplication
    private val notificationManager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Test
    fun mainProcessStartsKoinTheSdksAndTheOngoingNotification() {
        val koin = GlobalContext.get()
        assertNotNull(koin.get<DCMainViewModel>())
        assertNotNull(koin.get<DCFeedbackViewModel>())
        assertSame(app, DCMyxApplication.CONTEXT)
        assertTrue(YSky.getYIsShow() && YSky.isYTagApp())

        // single() fails on zero notifications or on more than one, so start-up must post exactly
        // one.
        val notification = shadowOf(notificationManager).allNotifications.single()
        assertTrue(notification.flags and android.app.Notification.FLAG_ONGOING_EVENT != 0)
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).contentTitle)
    }

    @Test
    fun anotherProcessOnlySetsTheContext() {
        // Koin and the notification from the main-process start are cleared first, so the asserts
        // below see only what the second onCreate does.
        stopKoin()
        notificationManager.cancelAll()
        // This is a process name with a suffix after the package name, NUL-padded as the kernel
        // gives it, and it passes through the app's trim in the shadow.
        ShadowDCMyxApplication.cmdline = "com.cytaria.powersave.bodyguard:pushcore\u0000\u0000"

        app.onCreate()

        assertSame(app, DCMyxApplication.CONTEXT)
        assertNull(GlobalContext.getOrNull())
        assertTrue(shadowOf(notificationManager).allNotifications.isEmpty())
    }

    @Test
    fun resumedAdScreensAreRegistered() {
        val adScreen = Robolectric.buildActivity(Stub_Activity::class.java).setup().get()
        assertSame(adScreen, YIActivityUtil.getInstance().getActivity(Stub_Activity::class.java))
    }

    @Test
    fun pausedFeatureScreenFinishesOnlyWhenAnotherAppScreenIsOnTop() {
        val activityManager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val controller = Robolectric.buildActivity(DCDeepClearActivity::class.java).setup()

        // With another feature screen of the app on top, pausing must not finish this screen.
        shadowOf(activityManager).setTasks(listOf(task("com.cytaria.powersave.bodyguard.ui.home.DCPhoneSpeedActivity")))
        controller.pause()
        assertFalse(controller.get().isFinishing)

        controller.resume()
        // A top activity class from an ad SDK also leaves the screen running.
        shadowOf(activityManager).setTasks(listOf(task("com.baidu.mobads.sdk.api.AppActivity")))
        controller.pause()
        assertFalse(controller.get().isFinishing)

        controller.resume()
        // Only with MainActivity on top does pause finish the screen. Each earlier resume puts the
        // controller back in a state where pause is valid.
        shadowOf(activityManager).setTasks(listOf(task("com.cytaria.powersave.bodyguard.ui.MainActivity")))
        controller.pause()
        assertTrue(controller.get().isFinishing)
    }

    /**
     * Builds a running task whose top activity has the app's package and the given class name, so
     * only the class name differs between the cases.
     */
    private fun task(topClass: String) = ActivityManager.RunningTaskInfo().apply {
        topActivity = ComponentName(app.packageName, topClass)
    }
}
