/*
 * Tests ModeActivity's four power modes. The stored mode_type selects one of four images, and
 * modes 2 to 4 go through YJModeSwitchDialog to write system settings and MMKV values. Mode 1
 * opens ModeCustomActivity and is recorded on return. Without write-settings permission, a mode
 * asks for that permission first. start sets the WRITE_SETTINGS app op before building the
 * activity, so the activity's permission check sees it.
 */
package com.cytaria.powersave.bodyguard.ui.home

import android.app.Activity
import android.app.AppOpsManager
import android.location.LocationManager
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.cytaria.powersave.bodyguard.R
import com.cytaria.powersave.bodyguard.dlog.YJModeSwitchDialog
import com.cytaria.powersave.bodyguard.dlog.YJSettingPermissionDialog
import com.cytaria.powersave.bodyguard.testing.AppTestBase
import com.cytaria.powersave.bodyguard.util.DCMmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ModeActivityTest : AppTestBase() {

    /**
     * MODE_ERRORED denies the op, and the default of true allows it.
     */
    private fun start(canWrite: Boolean = true): ModeActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.packageName,
            if (canWrite) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED
        )
        return Robolectric.buildActivity(ModeActivity::class.java).setup().get()
    }

    /**
     * Reads the selection state of the four mode images in order, so exactly one true means one
     * mode is chosen.
     */
    private fun ModeActivity.selected() =
        listOf(R.id.image_mode1, R.id.image_mode2, R.id.image_mode3, R.id.image_mode4).map { findViewById<View>(it).isSelected }

    /**
     * Reads a system setting as an int, with -1 when it was never written.
     */
    private fun ModeActivity.system(name: String) = Settings.System.getInt(contentResolver, name, -1)

    @Test
    fun onlyTheStoredModeIsSelectedAndBackCloses() {
        // A stored mode_type of 3 must select the third image only.
        DCMmkvUtil.set("mode_type", 3)
        val activity = start()
        assertEquals(listOf(false, false, true, false), activity.selected())

        activity.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun modesTwoToFourConfirmThroughTheSwitchDialogAndWriteTheirValues() {
        val activity = start()
        // The GPS provider is on before mode 4 is chosen, and with it on the test expects the
        // location settings screen to start.
        shadowOf(activity.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)

        activity.findViewById<View>(R.id.ll_mode4).performClick()
        val dialog = ShadowDialog.getLatestDialog() as YJModeSwitchDialog
        assertEquals(activity.getString(R.string.yj_mode_name_4), dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        dialog.findViewById<View>(R.id.tv_sure).performClick()

        assertFalse(dialog.isShowing)
        assertEquals(4, DCMmkvUtil.getInt("mode_type"))
        // Mode 4 must store manual brightness at 63, turn off auto-rotation and clear shock.
        assertEquals(0, activity.system(Settings.System.SCREEN_BRIGHTNESS_MODE))
        assertEquals(63, activity.system(Settings.System.SCREEN_BRIGHTNESS))
        assertEquals(0, activity.system(Settings.System.ACCELEROMETER_ROTATION))
        assertFalse(DCMmkvUtil.getBoolean("shock"))
        assertEquals(listOf(false, false, false, true), activity.selected())
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivityForResult.intent.action)

        // Main looper time moves on one second before the next click.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        activity.findViewById<View>(R.id.ll_mode2).performClick()
        (ShadowDialog.getLatestDialog() as YJModeSwitchDialog).findViewById<View>(R.id.tv_sure).performClick()
        // Mode 2 switches brightness back to automatic, stores light_level 4 and turns shock on.
        assertEquals(1, activity.system(Settings.System.SCREEN_BRIGHTNESS_MODE))
        assertEquals(4, DCMmkvUtil.getInt("light_level"))
        assertTrue(DCMmkvUtil.getBoolean("shock"))
        assertEquals(listOf(false, true, false, false), activity.selected())
    }

    @Test
    fun customModeOpensItsScreenAndIsRecordedOnReturn() {
        val activity = start()
        activity.findViewById<View>(R.id.ll_mode1).performClick()
        // Mode 1 only opens ModeCustomActivity, and no image is selected until a result comes
        // back.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ModeCustomActivity::class.java.name, request.intent.component!!.className)
        assertEquals(listOf(false, false, false, false), activity.selected())

        // Even a cancelled result records mode 1 and selects the first image.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertEquals(1, DCMmkvUtil.getInt("mode_type"))
        assertEquals(listOf(true, false, false, false), activity.selected())
    }

    @Test
    fun withoutWriteSettingsAModeAsksForThePermissionFirst() {
        val activity = start(canWrite = false)
        activity.findViewById<View>(R.id.ll_mode3).performClick()

        val dialog = ShadowDialog.getLatestDialog() as YJSettingPermissionDialog
        // Confirming opens the write-settings screen. No switch dialog is shown, and mode_type
        // stays at 0.
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).nextStartedActivityForResult.intent.action)
        assertNull(ShadowDialog.getShownDialogs().filterIsInstance<YJModeSwitchDialog>().firstOrNull())
        assertEquals(0, DCMmkvUtil.getInt("mode_type"))
    }
}
