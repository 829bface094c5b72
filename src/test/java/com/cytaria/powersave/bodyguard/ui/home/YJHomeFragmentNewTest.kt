/*
 * Robolectric tests of the home panel fragment YJHomeFragmentNew. Each test builds a
 * FragmentActivity, adds the fragment and drives it by clicks, battery and power broadcasts and
 * activity results. It then reads back the views, the values stored through DCMmkvUtil and the
 * Settings.System entries. setCanWrite sets whether the app holds the write-settings app-op, which
 * decides whether a toggle reaches the system settings or first goes through a permission dialog.
 * The update-check tests depend on the API server held by AppTestBase answering the request that
 * the fragment makes once it has started.
 */
package com.cytaria.powersave.bodyguard.ui.home

import android.app.Activity
import android.app.AppOpsManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.BatteryManager
import android.os.Looper
import android.os.Process
import android.os.Vibrator
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytaria.powersave.bodyguard.R
import com.cytaria.powersave.bodyguard.dlog.DCNewVersionDialog
import com.cytaria.powersave.bodyguard.dlog.YJSettingPermissionDialog
import com.cytaria.powersave.bodyguard.testing.AppTestBase
import com.cytaria.powersave.bodyguard.ui.mine.DCProtectActivity
import com.cytaria.powersave.bodyguard.util.DCMmkvUtil
import com.cytaria.powersave.bodyguard.view.BatteryPathView
import com.cytaria.powersave.bodyguard.view.CircleProgressView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.nio.file.Files
import java.util.concurrent.TimeUnit

class YJHomeFragmentNewTest : AppTestBase() {
    private lateinit var activity: FragmentActivity

    /**
     * canWrite is set before the activity is built, so the fragment sees the chosen permission
     * from its first check. commitNow and the idle make the views and their posted work ready
     * before any findViewById.
     */
    private fun startPanel(canWrite: Boolean = true): YJHomeFragmentNew {
        server
        setCanWrite(canWrite)
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = YJHomeFragmentNew()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    private fun setCanWrite(allowed: Boolean) {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.packageName,
            if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED
        )
    }

    private fun view(id: Int): View = activity.findViewById(id)

    private fun text(id: Int) = (view(id) as TextView).text.toString()

    /** A tap, then a pause longer than the repeat-tap interval. */
    private fun tap(id: Int) {
        view(id).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
    }

    /**
     * -1 is the fallback for an entry that was never written, so an assertion of -1 shows that the
     * fragment left that setting alone.
     */
    private fun system(name: String) = Settings.System.getInt(activity.contentResolver, name, -1)

    /**
     * Scale 100 makes the level a percentage. Voltage is in millivolts and temperature in tenths
     * of a degree, so 4123 and 291 are expected to read 4.1V and 29.
     */
    private fun battery(level: Int, status: Int) {
        activity.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_VOLTAGE, 4123).putExtra(BatteryManager.EXTRA_TEMPERATURE, 291)
            .putExtra(BatteryManager.EXTRA_STATUS, status))
        // Idling lets the fragment's receiver run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun gps(enabled: Boolean) {
        shadowOf(activity.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled)
    }

    @Test
    fun batteryFiguresTimeEstimatesAndChargingAnimationFollowTheBroadcasts() {
        startPanel()
        // CURRENT_NOW is in microamperes and is negative while discharging, so -1,500,000 shows as
        // 1500mA.
        shadowOf(activity.getSystemService(BatteryManager::class.java))
            .setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -1_500_000)
        val charging = activity.findViewById<BatteryPathView>(R.id.image_view)

        battery(55, BatteryManager.BATTERY_STATUS_DISCHARGING)
        assertEquals("55%", text(R.id.tv_battery_leve))
        assertEquals("55%", text(R.id.tv_battery_level))
        assertEquals("4.1V", text(R.id.tv_voltage))
        assertEquals("29", text(R.id.tv_temp))
        assertEquals("1500mA", text(R.id.tv_electricity))
        assertEquals(55, activity.findViewById<CircleProgressView>(R.id.circle_progress).progress)
        // Both time texts work out at ten minutes per percent: 55% left gives 550 min = 9h10m, and
        // 45% still to fill gives 450 min = 7h30m.
        assertEquals("预计可用9时10分", text(R.id.tv_time))
        assertNull(charging.animation)

        battery(55, BatteryManager.BATTERY_STATUS_CHARGING)
        assertEquals("预计需要7时30分充满", text(R.id.tv_time))
        assertNotNull(charging.animation)

        battery(100, BatteryManager.BATTERY_STATUS_CHARGING)
        assertEquals("已充满", text(R.id.tv_time))

        // Unplugging stops the animation, but the time text keeps its last value because no
        // battery broadcast follows.
        activity.sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(charging.animation)
        assertEquals("已充满", text(R.id.tv_time))
    }

    @Test
    fun brightnessCyclesThroughFiveLevelsAndWritesSettingsOnlyWhileSynchroIsOn() {
        startPanel()
        val brightness = view(R.id.image_1) as ImageView

        // With synchro off, a tap only stores and shows the level, and the brightness setting
        // stays unwritten (-1).
        tap(R.id.image_1)
        assertEquals(1, DCMmkvUtil.getInt("light_level"))
        assertEquals(1, brightness.drawable.level)
        assertEquals(-1, system(Settings.System.SCREEN_BRIGHTNESS))

        tap(R.id.image_3)
        assertTrue(DCMmkvUtil.getBoolean("synchro") && view(R.id.image_3).isSelected)
        // With synchro on, the levels go 2 → manual mode at 191, 3 → 255, 4 → automatic mode, then
        // wrap to 0 at 63: five levels, 0 to 4.
        tap(R.id.image_1)
        assertEquals(0, system(Settings.System.SCREEN_BRIGHTNESS_MODE))
        assertEquals(191, system(Settings.System.SCREEN_BRIGHTNESS))
        tap(R.id.image_1)
        assertEquals(255, system(Settings.System.SCREEN_BRIGHTNESS))
        tap(R.id.image_1)
        assertEquals(1, system(Settings.System.SCREEN_BRIGHTNESS_MODE))
        assertEquals(4, brightness.drawable.level)
        tap(R.id.image_1)
        assertEquals(0, DCMmkvUtil.getInt("light_level"))
        assertEquals(63, system(Settings.System.SCREEN_BRIGHTNESS))

        // These two clicks have no pause between them, so the level moves only once, from 0 to 1.
        view(R.id.image_1).performClick()
        view(R.id.image_1).performClick()
        assertEquals(1, DCMmkvUtil.getInt("light_level"))
    }

    @Test
    fun vibrationBluetoothAndRotationTogglesAreStoredAndShown() {
        startPanel()
        val vibrator = shadowOf(activity.getSystemService(Vibrator::class.java))
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // Bluetooth starts off, so the test can see when a toggle reaches the adapter.
        shadowOf(adapter).setEnabled(false)

        // With synchro off, each toggle is stored and selected, but only vibration acts at once
        // (1500 ms). The adapter and the rotation setting stay untouched.
        tap(R.id.image_2)
        assertTrue(DCMmkvUtil.getBoolean("shock") && view(R.id.image_2).isSelected)
        assertEquals(1500, vibrator.milliseconds)
        tap(R.id.image_4)
        assertTrue(DCMmkvUtil.getBoolean("bluetooth") && view(R.id.image_4).isSelected)
        assertFalse(adapter.isEnabled)
        tap(R.id.image_5)
        assertTrue(DCMmkvUtil.getBoolean("screen_rotation") && view(R.id.image_5).isSelected)
        assertEquals(-1, system(Settings.System.ACCELEROMETER_ROTATION))

        // Once synchro is on, the first tap on bluetooth and on rotation turns each off and the
        // second turns it back on. That second tap now writes through: the adapter is enabled and
        // rotation is 1.
        tap(R.id.image_3)
        tap(R.id.image_4)
        tap(R.id.image_4)
        assertTrue(adapter.isEnabled)
        tap(R.id.image_5)
        tap(R.id.image_5)
        assertEquals(1, system(Settings.System.ACCELEROMETER_ROTATION))
        tap(R.id.image_2)
        assertFalse(DCMmkvUtil.getBoolean("shock") || view(R.id.image_2).isSelected)
        // Toggling by hand leaves mode_type at 0, whereas the one-tap optimisation sets 2.
        assertEquals(0, DCMmkvUtil.getInt("mode_type"))
    }

    @Test
    fun locationIconFollowsTheProviderOnReturnFromItsSettings() {
        startPanel()
        tap(R.id.image_6)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, request.intent.action)

        gps(true)
        // The result is cancelled, so the icon is seen to follow the provider state rather than
        // the result code.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertTrue(view(R.id.image_6).isSelected)
    }

    @Test
    fun oneTapOptimisationSetsTheSmartMode() {
        startPanel()
        // GPS, synchro and bluetooth are on beforehand, so the asserts below show the one tap
        // turning synchro and bluetooth off.
        gps(true)
        tap(R.id.image_3)
        tap(R.id.image_4)

        tap(R.id.tv_yjyh)
        assertEquals(1, system(Settings.System.SCREEN_BRIGHTNESS_MODE))
        assertEquals(0, system(Settings.System.ACCELEROMETER_ROTATION))
        assertEquals(4, (view(R.id.image_1) as ImageView).drawable.level)
        assertTrue(DCMmkvUtil.getBoolean("shock") && view(R.id.image_2).isSelected)
        assertFalse(view(R.id.image_3).isSelected || view(R.id.image_4).isSelected || view(R.id.image_5).isSelected)
        assertEquals(2, DCMmkvUtil.getInt("mode_type"))
        assertEquals("已开启智能省电模式", ShadowToast.getTextOfLatestToast())
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun modeScreenOpensAndIconsRefreshOnReturn() {
        startPanel()
        tap(R.id.image_mode)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ModeActivity::class.java.name, request.intent.component!!.className)

        // These values are written straight to storage while ModeActivity is open. The icons pick
        // them up on return, which shows that the fragment re-reads storage.
        DCMmkvUtil.set("shock", true)
        DCMmkvUtil.set("light_level", 3)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertTrue(view(R.id.image_2).isSelected)
        assertEquals(3, (view(R.id.image_1) as ImageView).drawable.level)

        // The warning icon uses a plain start, not a start for result.
        view(R.id.iv_main_warn).performClick()
        assertEquals(DCProtectActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun withoutWriteSettingsTheDialogAsksAndThePendingActionRunsWhenGranted() {
        // Without the app-op, a settings toggle asks first, and the level stays 0 until the
        // permission is granted.
        startPanel(canWrite = false)
        val denied = askForWriteSettings()
        shadowOf(activity).receiveResult(denied, Activity.RESULT_CANCELED, null)
        assertEquals("此功能需要开启权限才可使用", ShadowToast.getTextOfLatestToast())
        assertEquals(0, DCMmkvUtil.getInt("light_level"))

        val granted = askForWriteSettings()
        // The app-op is granted while the system page is open. On return, the waiting brightness
        // tap runs once (level 0 to 1) even though the result code is still cancelled.
        setCanWrite(true)
        shadowOf(activity).receiveResult(granted, Activity.RESULT_CANCELED, null)
        assertEquals(1, DCMmkvUtil.getInt("light_level"))
    }

    /** Taps the brightness toggle and agrees in the permission dialog: the system page opens. */
    private fun askForWriteSettings(): Intent {
        tap(R.id.image_1)
        assertEquals(0, DCMmkvUtil.getInt("light_level"))
        // Dialogs from an earlier round stay in the shown list, so the last one still showing is
        // picked.
        ShadowDialog.getShownDialogs().filterIsInstance<YJSettingPermissionDialog>().last { it.isShowing }
            .findViewById<View>(R.id.tv_sure).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.action)
        assertEquals("package:${activity.packageName}", request.intent.dataString)
        return request.intent
    }

    @Test
    fun updateCheckShowsTheNewVersion() {
        startPanel()
        // The update check completes asynchronously after start, so the looper is idled until the
        // dialog appears.
        idleUntil { ShadowDialog.getLatestDialog() is DCNewVersionDialog }
        assertEquals("发现新版本 V1.1.0",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_version).text.toString())
    }

    @Test
    fun updateConfigThatDoesNotParseShowsNoDialog() {
        // configValue here is a plain string rather than an object. The server passes it on as a
        // JSON string under the appSource/channelName/configKey key, and the fragment must not
        // turn it into a dialog.
        val config = Files.createTempFile("update", ".json")
        Files.writeString(config, """{"dcsdws/official/version_message_info":{"status":1,"configValue":"soon"}}""")
        // The server reads the data file at each request, so the file has to be set before
        // startPanel triggers the check.
        server.setDataFile(config)
        val panel = startPanel()
        // Waiting for updateLiveData to get a value shows that the answer was handled before the
        // test checks for a dialog.
        idleUntil { panel.mViewModel.updateLiveData.value != null }
        assertNull(ShadowDialog.getLatestDialog())
    }
}
