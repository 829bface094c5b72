/*
 * Tests the home screen inside MainActivity against the local API server. It covers the battery
 * header at low and normal levels, connect events built from battery broadcasts, the entry buttons
 * with their analytics logs, the native ad slot, and the version check with its update dialog.
 * idleUntil polls the main looper because network replies arrive on other threads. The version
 * tests swap the server's data file, which AppTestBase resets after each test.
 */
package com.cytaria.powersave.bodyguard.ui.home

import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.BatteryManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cytaria.powersave.bodyguard.R
import com.cytaria.powersave.bodyguard.dlog.DCNewVersionDialog
import com.cytaria.powersave.bodyguard.testing.AppTestBase
import com.cytaria.powersave.bodyguard.ui.MainActivity
import com.cytaria.powersave.bodyguard.ui.mine.DCProtectActivity
import com.cytaria.powersave.bodyguard.view.BatteryPowerView
import com.cytaria.powersave.bodyguard.vm.DCBatteryViewModel
import com.cytaria.powersave.bodyguard.vm.DCMainViewModel
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.nio.file.Files

class DCHomeFragmentTest : AppTestBase() {

    /**
     * Touching server starts it before MainActivity is built. The wait ends once rl_home_top
     * exists, or after ten seconds.
     */
    private fun startHome(): MainActivity {
        server
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { activity.findViewById<View>(R.id.rl_home_top) != null }
        return activity
    }

    /**
     * Sends a battery broadcast with scale 100, so the level is the percent, then waits until
     * tv_power shows it.
     */
    private fun MainActivity.sendBattery(level: Int) {
        sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
            .putExtra(BatteryManager.EXTRA_SCALE, 100))
        idleUntil { findViewById<TextView>(R.id.tv_power).text == "$level%" }
    }

    private fun MainActivity.homeViewModel() =
        supportFragmentManager.fragments.filterIsInstance<DCHomeFragment>().single().mViewModel

    /**
     * The update check counts as done when the view model's scope has no running child jobs.
     */
    private fun updateCheckDone(viewModel: DCMainViewModel) =
        viewModel.viewModelScope.coroutineContext[Job]!!.children.none()

    /**
     * Returns the resource id the ImageView's drawable was made from, to tell the low images from
     * the normal ones.
     */
    private fun MainActivity.imageRes(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun headerTakesTheLowStyleAt15PercentAndTheNormalStyleAt80() {
        val activity = startHome()
        val power = activity.findViewById<TextView>(R.id.tv_power)
        val powerView = activity.findViewById<BatteryPowerView>(R.id.power_view)

        // At 15 percent the header takes the low style, with red text, a light red progress colour
        // and the low images.
        activity.sendBattery(15)
        assertEquals("15%", power.text.toString())
        assertEquals(Color.parseColor("#EC6F55"), power.currentTextColor)
        assertEquals(15, powerView.progress)
        assertEquals(Color.parseColor("#FCEDEA"), powerView.progressColor)
        assertEquals(R.mipmap.yx_home_sd_low, activity.imageRes(R.id.iv_sd))
        assertEquals(R.mipmap.yx_home_bg_low, activity.imageRes(R.id.iv_home_bg))
        val drawn = mutableListOf<String>()
        // This canvas records text instead of drawing it, so the assert shows that
        // BatteryPowerView draws only the percent label.
        powerView.draw(object : Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { drawn += text }
        })
        assertEquals(listOf("15%"), drawn)

        // At 80 percent, each checked part switches to the normal style.
        activity.sendBattery(80)
        assertEquals(Color.parseColor("#7518F8"), power.currentTextColor)
        assertEquals(80, powerView.progress)
        assertEquals(Color.parseColor("#E5D7FE"), powerView.progressColor)
        assertEquals(R.mipmap.yx_home_sd_normal, activity.imageRes(R.id.iv_sd))
        assertEquals(R.mipmap.yx_home_bg_normal, activity.imageRes(R.id.iv_home_bg))
    }

    @Test
    fun connectEventsCarryTheChargerAndBatteryStateOfTheBatteryBroadcast() {
        val activity = startHome()
        val home = activity.supportFragmentManager.fragments.filterIsInstance<DCHomeFragment>().single()
        // Taking the view model scoped to the home fragment gives the same instance the fragment's
        // own lookup returns.
        val events = ViewModelProviders.of(home).get(DCBatteryViewModel::class.java).connectEventLiveData
        // The broadcast is sent sticky, so the plugged type, health and temperature can be read
        // again later. EXTRA_TEMPERATURE is in tenths of a degree, and for 305 the test expects
        // "30".
        activity.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
            .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
            .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD).putExtra(BatteryManager.EXTRA_TEMPERATURE, 305))
        idleUntil { events.value != null }
        assertEquals(BatteryManager.BATTERY_PLUGGED_USB, events.value!!.conncectType)

        // The power-connected broadcast carries no extras. The test expects the event to still
        // hold USB, good health, the temperature and 40 percent from the sticky battery intent.
        activity.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        idleUntil { events.value!!.isConnected }
        assertEquals(BatteryManager.BATTERY_PLUGGED_USB, events.value!!.conncectType)
        assertEquals(BatteryManager.BATTERY_HEALTH_GOOD, events.value!!.batteryHealth)
        assertEquals("30", events.value!!.batteryTem)
        assertEquals(40, events.value!!.percent)
    }

    @Test
    fun entriesOpenTheirScreensAndReportEvents() {
        val activity = startHome()
        val app = shadowOf(activity)
        for ((id, screen) in listOf(
            R.id.ll_main1 to DCDeepClearActivity::class.java,
            R.id.ll_main2 to DCPhoneSpeedActivity::class.java,
            R.id.ll_main3 to DCBatteryOptActivity::class.java,
            R.id.iv_main_warn to DCProtectActivity::class.java
        )) {
            // Each click must start exactly its paired screen, taken in order from the recorded
            // started activities.
            activity.findViewById<View>(id).performClick()
            assertEquals(screen.name, app.nextStartedActivity.component!!.className)
        }

        // While nothing resolves the power usage intent, the fourth entry starts nothing. Once a
        // ResolveInfo is added, it starts that action.
        activity.findViewById<View>(R.id.ll_main4).performClick()
        assertNull(app.nextStartedActivity)
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_POWER_USAGE_SUMMARY), ResolveInfo())
        activity.findViewById<View>(R.id.ll_main4).performClick()
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, app.nextStartedActivity.action)

        // Across all the clicks above, the MobclickAgent log tag must hold exactly these three
        // events in this order.
        assertEquals(listOf("setting", "systemdetail", "systemdetail"), ShadowLog.getLogsForTag("MobclickAgent").map { it.msg })
    }

    @Test
    fun nativeAdSlotIsFilled() {
        val activity = startHome()
        // By the time the home layout is up, the native ad must be the single child of its
        // container.
        assertEquals(1, activity.findViewById<FrameLayout>(R.id.fl_a_container).childCount)
    }

    @Test
    fun newerVersionShowsTheUpdateDialogThatOpensTheDownload() {
        val activity = startHome()
        // With the default server data, the check reports version 1.1.0, and the update dialog
        // appears once the reply is handled.
        idleUntil { ShadowDialog.getLatestDialog() is DCNewVersionDialog }

        val dialog = ShadowDialog.getLatestDialog() as DCNewVersionDialog
        assertTrue(dialog.isShowing)
        assertEquals("发现新版本 V1.1.0", dialog.findViewById<TextView>(R.id.tv_version).text.toString())
        // Confirming starts an ACTION_VIEW of the download URL through the application, not the
        // activity.
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        val download = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertEquals("http://localhost:8089/download/app-1.1.0.apk", download.dataString)
    }

    @Test
    fun sameVersionUnparsableConfigOrServerErrorShowsNoDialog() {
        // The same temporary file is rewritten for each case without calling setDataFile again, so
        // each new startHome relies on the server reading the current content.
        val config = Files.createTempFile("update", ".json")
        // Status 1 with versionId 1.0.0 is kept in updateLiveData, but no dialog may open.
        Files.writeString(config, """{"dcsdws/official/version_message_info":{"status":1,"configValue":{"versionId":"1.0.0"}}}""")
        server.setDataFile(config)
        val viewModel = startHome().homeViewModel()
        idleUntil { updateCheckDone(viewModel) }
        assertEquals(1, viewModel.updateLiveData.value!!.status)
        assertNull(ShadowDialog.getLatestDialog())

        // Here configValue is a string, not an object. It is kept as raw JSON text with its
        // quotes, and no dialog opens.
        Files.writeString(config, """{"dcsdws/official/version_message_info":{"status":1,"configValue":"soon"}}""")
        val unparsable = startHome().homeViewModel()
        idleUntil { updateCheckDone(unparsable) }
        assertEquals("\"soon\"", unparsable.updateLiveData.value!!.configValue)
        assertNull(ShadowDialog.getLatestDialog())

        // An empty object has no entry for the request path, so the request fails and
        // updateLiveData stays null.
        Files.writeString(config, "{}")
        val failing = startHome().homeViewModel()
        idleUntil { updateCheckDone(failing) }
        assertNull(failing.updateLiveData.value)
        assertNull(ShadowDialog.getLatestDialog())
    }
}
